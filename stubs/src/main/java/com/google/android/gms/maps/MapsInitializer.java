// Stand-in for Google Play services Maps (play-services-maps needs Google Play services on the device, which Robolectric has not): the calls JobMapFragment makes.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Nothing to load: the stand-in map draws itself.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** 0, ConnectionResult.SUCCESS. */
    public static int initialize(Context context) {
        return 0;
    }
}
