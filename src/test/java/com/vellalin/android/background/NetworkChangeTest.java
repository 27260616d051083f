/*
 * Plays out connectivity changes on a signed-in main screen. Each change sets the shadow
 * ConnectivityManager's active network, sends CONNECTIVITY_ACTION and idles the main looper so
 * receivers run. A connected Wi-Fi network must start UploadQueuedDataServices and, given location
 * permission and a simulated GPS fix, end with that fix stored in AppPreference. A null network
 * must start no service and schedule no GPSTrackerJob, yet still produce a network_check
 * broadcast.
 */
package com.vellalin.android.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.vellalin.android.AppTestBase;
import com.vellalin.android.activities.MainActivity;
import com.vellalin.android.preferences.AppPreference;
import com.vellalin.android.services.GPSTrackerJob;
import com.vellalin.android.services.UploadQueuedDataServices;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkChangeTest extends AppTestBase {

    /** The device's connection changes to this and Android announces it. */
    private static void networkChanges(MainActivity main, NetworkInfo network) {
        // The network is set before the broadcast so receivers read the new state when the intent
        // arrives. A null value means no connection.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReturningNetworkStartsTheUploadQueueAndTheGpsJobStoresTheLocation() {
        MainActivity main = signedIn();
        Application app = main.getApplication();
        // Permission, an enabled GPS provider and a simulated fix are all in place before the
        // change, so the location work has something to read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        networkChanges(main, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // UploadQueuedDataServices must be the first service the application started after the
        // change.
        assertEquals(UploadQueuedDataServices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The location is written later, so the latitude is polled. The longitude is then compared
        // with a tolerance of 1e-9.
        waitUntil("the location", () -> AppPreference.getCurrentLocation(app).getLatitude() == 51.5);
        assertEquals(-0.12, AppPreference.getCurrentLocation(app).getLongitude(), 1e-9);
    }

    @Test
    public void aLostNetworkStartsNothingButIsStillAnnounced() {
        MainActivity main = signedIn();
        Application app = main.getApplication();

        networkChanges(main, null);

        assertNull(shadowOf(app).getNextStartedService());
        // JobManager is asked directly for requests under GPSTrackerJob.TAG. An empty result means
        // the lost network scheduled no GPS job.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(GPSTrackerJob.TAG).isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "network_check".equals(i.getAction())));
    }
}
