/*
 * Turns each incoming push intent into a user-visible notification. IntentService handles the
 * intents one at a time on its worker thread, and startForground runs from onCreate and again for
 * each intent. onHandleIntent drops the push when no access token type is stored. Otherwise
 * sendNotification reads the alert extra, posts a notification that opens SignInActivity under a
 * fresh ID from NotificationID, and broadcasts gcm_arrived. Exceptions are logged to Crashlytics,
 * and completeWakefulIntent is called in every case.
 */
package com.vellalin.android.globals;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.vellalin.android.R;
import com.vellalin.android.activities.SignInActivity;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.utils.NotificationID;

/* GcmIntentService handles incoming push messages: when a push notification is received
 * it fetches the content of the push notification and shows the notification.
 */
public class GcmIntentService extends IntentService {
    private NotificationManager mNotificationManager;
    private static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForground();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startForground();
        try {
            Log.i(getClass().getName(), "onHandleIntent:" + intent);
            // A push with no extras makes getExtras() return null, so this line throws. The catch
            // below logs it, and no notification is shown.
            Log.e(TAG, "PUSH ARRIVED: data=" + intent.getExtras().toString());
            // An empty access token type means nothing is posted, but the finally block still
            // runs.
            if (AppPreference.getAccessTokenType(this).isEmpty()) {
                return;
            }
            sendNotification(intent);

        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // This runs after success, after the early return and after any exception alike, so
            // the intent is always handed back to GcmBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void sendNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        String alert = extras.getString("alert");
        Log.d(TAG, "alert:" + alert + ", sound:" + extras.getString("sound"));
        // Setup the Notification Manager:
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This importance applies only if this method is the first to create the channel.
        // startForground may already have registered the same workforce_channel ID with default
        // importance.
        int importance = NotificationManager.IMPORTANCE_LOW;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("workforce_channel", "Workforce Channel", importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        //show notification
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setTicker(alert)
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSmallIcon(getNotificationIcon())
                .setContentText(alert)
                .setSound(Uri.parse("android.resource://com.vellalin.android/2131886085"));

        // From Android O a notification must name a channel to be shown, so the builder is tied to
        // the channel registered above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mBuilder.setChannelId("workforce_channel");
        }
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        // When Notification is tapped, call up the SignInActivity:
        Intent mIntent = new Intent(this, SignInActivity.class);
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP together
        // with SINGLE_TOP reuses a running SignInActivity rather than stacking another one.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Each notification uses its own request code, so FLAG_CANCEL_CURRENT does not cancel
        // the PendingIntent of an earlier notification.
        int nextID = NotificationID.getID();
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, nextID, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(mPendingIntent);
        Log.i(getClass().getName(), "NotificationId: " + nextID);
        // The notification is posted under nextID, the same value used as the PendingIntent
        // request code. This keeps each push as its own notification instead of replacing the
        // previous one.
        mNotificationManager.notify(nextID, mBuilder.build());
        // Announces the arrival to any receiver listening for the gcm_arrived action, after the
        // notification is posted.
        sendBroadcast(new Intent("gcm_arrived"));
    }

    private int getNotificationIcon() {

        // From Lollipop onward, small icons are drawn only from their alpha channel, so the white
        // variant is used there. Older versions get the full-color icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.drawable.ic_notification;
    }

    private void startForground() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("workforce_channel",
                    "workforce_channel", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
            Notification notification = new NotificationCompat.Builder(this, "workforce_channel")
                    .setLargeIcon(icon)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle("Workforce")
                    .setContentText("Updating data").build();

            // The fixed ID 120 means repeated calls update the same ongoing notification instead
            // of adding new ones.
            startForeground(120, notification);
        }
    }

}
