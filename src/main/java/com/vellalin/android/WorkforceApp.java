package com.vellalin.android;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;

import com.evernote.android.job.JobManager;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;
import com.vellalin.android.fcm.NotificationUtils;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.UserData;
import com.vellalin.android.models.handlers.DBHelper;
import com.vellalin.android.mvvm.data.sync.TimesheetSyncService;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.services.JobCreator;
import com.vellalin.android.utils.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The application: starts what the screens and services rely on, and holds the signed-in user.
 * WorkManager starts on its first use with the configuration given here.
 */
public class WorkforceApp extends Application implements Configuration.Provider {

    private static WorkforceApp instance;
    private UserData user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidThreeTen.init(this);
        new GlobalConstant(this);
        ImageLoader.initImageLoader(this);
        DBHelper.getHelper(this);
        TimesheetSyncService.init(this);
        JobManager.create(this).addJobCreator(new JobCreator());
        new NotificationUtils(this).createGroupsAndChannels();
        Analytics.setSingletonInstance(new Analytics.Builder(this, getString(R.string.analytics_write_key))
                .connectionFactory(new AnalyticsConnectionFactory())
                .build());
    }

    /**
     * Segment's settings and uploads go to the server named by the system property vellalin.baseUrl
     * (the stand-in on this machine) when it is set, else to Segment's own hosts.
     */
    private static class AnalyticsConnectionFactory extends ConnectionFactory {
        @Override
        protected HttpURLConnection openConnection(String url) throws IOException {
            String server = System.getProperty("vellalin.baseUrl");
            return super.openConnection(server == null ? url : url.replaceFirst("^https://[^/]+/", server));
        }
    }

    public static WorkforceApp getInstance() {
        return instance;
    }

    public static DBHelper getDBHelper() {
        return DBHelper.getHelper(instance);
    }

    /**
     * The whole Authorization header value, "<token type> <access token>", as sign-in stored it;
     * "" when nobody is signed in.
     */
    public String getToken() {
        String token = AppPreference.getAccessToken(this);
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        String type = AppPreference.getAccessTokenType(this);
        return TextUtils.isEmpty(type) ? token : type + " " + token;
    }

    /**
     * The signed-in user, read from what sign-in stored; reload reads it again. Null when nobody
     * is signed in.
     */
    public UserData getUser(boolean reload) {
        if (user == null || reload) {
            String json = AppPreference.getUserInfo(this);
            user = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    user = new UserData(new JSONObject(json));
                } catch (JSONException e) {
                    user = null;
                }
            }
        }
        return user;
    }

    /**
     * WorkManager's own start-up provider is not in this build's manifest, so WorkManager asks the
     * application for its configuration the first time it is used.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }
}
