// Stand-in for Google Play services Maps (play-services-maps needs Google Play services on the device, which Robolectric has not): the calls JobMapFragment makes.
package com.google.android.gms.maps.model;

/**
 * A marker image: a drawable resource of the app.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
