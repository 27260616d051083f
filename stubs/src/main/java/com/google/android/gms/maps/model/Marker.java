// Stand-in for Google Play services Maps (play-services-maps needs Google Play services on the device, which Robolectric has not): the calls JobMapFragment makes.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker on the map: its place, image and snippet; showInfoWindow asks the map to show its info window.
 */
public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Consumer<Marker> infoWindowShower;
    private String snippet;

    public Marker(MarkerOptions options, Consumer<Marker> infoWindowShower) {
        this.position = options.position;
        this.icon = options.icon;
        this.infoWindowShower = infoWindowShower;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }
}
