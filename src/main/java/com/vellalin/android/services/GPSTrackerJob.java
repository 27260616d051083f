package com.vellalin.android.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.vellalin.android.preferences.AppPreference;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the device's last known location in AppPreference.setCurrentLocation, where the job timer
 * reads the position it posts. Runs every 15 minutes once scheduled; scheduling again replaces the
 * pending run.
 */
public class GPSTrackerJob extends Job {
    public static final String TAG = "GPSTrackerJob";

    public static void schedule() {
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    /**
     * Stores the newest fix of the enabled providers; without one, or without the location
     * permission, the stored location stays as it was.
     */
    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return Result.FAILURE;
        }
        if (newest == null) {
            return Result.FAILURE;
        }
        AppPreference.setCurrentLocation(getContext(), newest);
        return Result.SUCCESS;
    }
}
