// Stand-in for Google Play services Maps (play-services-maps needs Google Play services on the device, which Robolectric has not): the calls JobMapFragment makes.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

/**
 * A plain map: a flat grid with the markers drawn where the camera puts them (no tiles), and the info
 * window of one marker above it; a tap on the info window goes to the map's info window click listener.
 */
public class MapView extends FrameLayout {
    private static final float MAX_ZOOM = 21;

    private GoogleMap map;
    private View infoWindow;
    private Marker infoWindowMarker;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xE6));
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    /**
     * Empty here, and likewise onPause and onLowMemory, while the real MapView passes these
     * lifecycle calls on to the map it hosts.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    /**
     * Hands the map over once the view's message queue runs (after onCreate).
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    void whenLaidOut(Runnable action) {
        if (isLaidOut() && getWidth() > 0) {
            post(action);
            return;
        }
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                removeOnLayoutChangeListener(this);
                post(action);
            }
        });
    }

    void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            map.cameraTarget = update.target;
            map.cameraZoom = Math.min(MAX_ZOOM, update.zoom);
        } else {
            if (getWidth() == 0 || getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            LatLngBounds b = update.bounds;
            map.cameraTarget = b.getCenter();
            double lngSpan = Math.max(1e-9, b.northeast.longitude - b.southwest.longitude);
            double latSpan = Math.max(1e-9, b.northeast.latitude - b.southwest.latitude);
            double width = Math.max(1, getWidth() - 2 * update.padding);
            double height = Math.max(1, getHeight() - 2 * update.padding);
            double fit = Math.min(width * 360 / (256 * lngSpan), height * 360 / (256 * latSpan));
            map.cameraZoom = (float) Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2));
        }
        requestLayout();
        invalidate();
    }

    private float scale() {
        return (float) (256 * Math.pow(2, map.cameraZoom) / 360);
    }

    private float x(LatLng point) {
        return getWidth() / 2f + (float) (point.longitude - map.cameraTarget.longitude) * scale();
    }

    /**
     * Points are placed linearly in longitude and latitude at 256·2^zoom/360 pixels per degree.
     * Google Maps uses the Mercator projection, so away from the equator markers sit closer
     * together vertically here than on the real map.
     */
    private float y(LatLng point) {
        return getHeight() / 2f - (float) (point.latitude - map.cameraTarget.latitude) * scale();
    }

    void showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
            infoWindow = null;
        }
        infoWindowMarker = marker;
        if (marker == null || map.infoWindowAdapter == null) {
            return;
        }
        View view = map.infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = map.infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            if (map.onInfoWindowClickListener != null) {
                map.onInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        infoWindow = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && infoWindowMarker != null) {
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int cx = (int) x(infoWindowMarker.getPosition());
            int bottomEdge = (int) y(infoWindowMarker.getPosition()) - markerHeight();
            infoWindow.layout(cx - w / 2, bottomEdge - h, cx - w / 2 + w, bottomEdge);
        }
    }

    private int markerHeight() {
        return (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        for (Marker marker : map.markers) {
            // A marker with no icon is not drawn here, while Google Maps draws its default marker
            // when no icon is given.
            if (marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
            if (icon != null) {
                canvas.drawBitmap(icon, x(marker.getPosition()) - icon.getWidth() / 2f,
                        y(marker.getPosition()) - icon.getHeight(), null);
            }
        }
    }
}
