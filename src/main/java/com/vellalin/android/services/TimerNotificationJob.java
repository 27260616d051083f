package com.vellalin.android.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.vellalin.android.R;
import com.vellalin.android.fcm.NotificationUtils;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.NotificationData;
import com.vellalin.android.preferences.AppPreference;

import java.util.concurrent.TimeUnit;

/**
 * The reminder of a running job timer: while the timer runs (its start time and job are in the
 * timer's preferences) it shows the job and the time on the timer, once when scheduled and then
 * every hour. Once the timer has stopped it removes the reminder and stops itself.
 */
public class TimerNotificationJob extends Job {
    public static final String TAG = "timer_notification_job";
    private static final int NOTIFICATION_ID = 1;

    public static void schedule() {
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Context context = getContext();
        NotificationUtils notificationUtils = new NotificationUtils(context);
        long startedAt = AppPreference.getJobStartedTime(context);
        JobData job = AppPreference.getStartedJob(context);
        if (startedAt == -1 || job == null) {
            notificationUtils.getManager().cancel(TAG, NOTIFICATION_ID);
            JobManager.instance().cancelAllForTag(TAG);
            return Result.SUCCESS;
        }
        long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - startedAt);
        NotificationData data = new NotificationData.Builder()
                .title(context.getString(R.string.timer_notification_title))
                .body(context.getString(R.string.timer_notification_body, job.getName(), minutes / 60, minutes % 60))
                .androidChannelId(NotificationUtils.NOTIFICATIONS_WORKFORCE)
                .build();
        notificationUtils.getManager().notify(TAG, NOTIFICATION_ID, notificationUtils.buildNotification(data));
        return Result.SUCCESS;
    }
}
