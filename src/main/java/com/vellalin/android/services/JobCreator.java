/*
 * Maps a job tag to a new job for the job library; only the two tags in the switch produce a job,
 * and any other tag gets null.
 */
package com.vellalin.android.services;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;

public class JobCreator implements com.evernote.android.job.JobCreator {
    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case "GPSTrackerJob":
                return new GPSTrackerJob();
            case "timer_notification_job":
                return new TimerNotificationJob();
            default:
                return null;
        }
    }
}
