/*
 * On every broadcast it receives, starts both queued-upload services and schedules the GPS
 * tracking job, but only when Utils.isOnline reports a connection; in every case it then sends a
 * plain "network_check" broadcast.
 */
package com.vellalin.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vellalin.android.services.GPSTrackerJob;
import com.vellalin.android.services.UploadQueuedDataServices;
import com.vellalin.android.services.UploadQueuedFormDataService;
import com.vellalin.android.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Utils.isOnline(context)) {
            //Call services
            UploadQueuedDataServices.startService(context);
            UploadQueuedFormDataService.startService(context);
            GPSTrackerJob.schedule();
        }
        context.sendBroadcast(new Intent("network_check"));
    }
}
