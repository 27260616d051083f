/*
 * Shows one job or a list of jobs as pins on an embedded Google map; tapping a pin's tooltip opens
 * that job's detail screen. The MapView is created from the saved state and receives this
 * fragment's lifecycle events. When the map is ready, a background task geocodes jobs that have no
 * coordinates from their postal code or street. On completion the updated MapData replaces the
 * field, and updateUIs redraws the pins. A single job is centred at zoom 12, and a list is fitted
 * to the bounds of its pins.
 */
package com.vellalin.android.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vellalin.android.R;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.MapData;

import java.util.ArrayList;
import java.util.List;

public class JobMapFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback {
    private MapView mapView;

    private GoogleMap map;
    private MapData mapData = null;
    /**
     * Positions of every pin drawn in the last updateUIs pass, kept so moveMap can fit the camera
     * around them.
     */
    private ArrayList<LatLng> posList = new ArrayList<>();

    /**
     * Kept from onCreateView so the info-window adapter can inflate tooltip views later, after the
     * map calls back.
     */
    private LayoutInflater inflater;

    public static JobMapFragment newInstance(MapData mapData) {
        JobMapFragment fragment = new JobMapFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("map_data", mapData);

        fragment.setArguments(arguments);
        return fragment;
    }
    public JobMapFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_job_map, container, false);
        this.inflater = inflater;
        mapData = (MapData) getArguments().getSerializable("map_data");

        initView(view);
        configureMap(savedInstanceState);

        return view;
    }

    /**
     * MapView must be told about the host's lifecycle events, so these overrides pass resume,
     * pause, low memory and destroy on to it.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initView(View view) {
        mapView = (MapView) view.findViewById(R.id.mapView);

        view.findViewById(R.id.btnBack).setOnClickListener(this);

        applyTheme(view);
    }

    private void applyTheme(View view) {
        ImageView btnBack = (ImageView) ((RelativeLayout) view.findViewById(R.id.btnBack)).getChildAt(0);

        applyThemeColorFiltersOnImage(btnBack);

    }

    private void configureMap (Bundle model){
        // Passing savedInstanceState lets the MapView restore its own state; getMapAsync then
        // calls onMapReady once the map is usable.
        mapView.onCreate(model);
        mapView.getMapAsync(this);
    }

    /**
     * Each run clears the old pins and positions first, so redrawing after geocoding does not
     * duplicate markers.
     */
    private void updateUIs() {
        map.clear();
        posList.clear();

        List<JobData> jobsList = new ArrayList<>();
        Marker lastMarker = null;

        if (!mapData.isSingleJob()) {
            jobsList.addAll(mapData.getJobsList());
        } else {
            jobsList.add(mapData.getJobData());
        }

        for (int i = 0; i < jobsList.size(); i ++ ) {
            JobData jobData = jobsList.get(i);
            // A job is pinned only when at least one of its coordinates is non-zero; jobs at (0,
            // 0) get no marker and are left out of the bounds.
            if (jobData.getLatitude() != 0 || jobData.getLongitude() != 0) {
                LatLng latLng = new LatLng(jobData.getLatitude(), jobData.getLongitude());

                lastMarker = addMarker(jobData);
                posList.add(latLng);
            }
        }

        if (!mapData.isSingleJob()) {
            moveMap();
        } else {
            // A single job is centred at zoom 12 on its own coordinates whether or not a pin was
            // drawn, and its pin's tooltip is opened at once.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapData.getJobData().getLatitude(), mapData.getJobData().getLongitude()), (float)12));
            if (lastMarker != null) {
                lastMarker.showInfoWindow();
            }
        }
    }

    private Marker addMarker(JobData jobData) {
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(jobData.getLatitude(), jobData.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin));
        final Marker marker = map.addMarker(markerOptions);
        // Snippet holds "<job id>$<job name>"
        marker.setSnippet(jobData.getId() + "$" + jobData.getName());

        try {
            // The adapter and click listener are set on the whole map, so each call replaces the
            // last; all markers share them and read their job from their own snippet.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    View myView = inflater.inflate(R.layout.view_map_tooltip, null);
                    String value = marker.getSnippet();
                    try {
                        // For example, the snippet "42$Roof repair" splits into "42" and "Roof
                        // repair"; if there is no part after the "$", the exception is swallowed
                        // and the tooltip shows with its name unset.
                        String[] s = value.split("\\$");
                        TextView textView = (TextView) myView.findViewById(R.id.txtName);
                        textView.setText(s[1]);
                    } catch (Exception e) {

                    }
                    return myView;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    // Returning null is fine here because the map only calls this when
                    // getInfoWindow returns null, which it never does.
                    return null;
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    String value = marker.getSnippet();
                    try {
                        // The job id is the text before the first "$"; it is then looked up in the
                        // current MapData, ignoring case.
                        String jobId = value.split("\\$")[0];
                        JobData jobData = findJobForMapPin(jobId);

                        JobDetailFragment fragment = JobDetailFragment.newInstance(jobData, false);
                        // The back-stack count goes into the tag and the back-stack name so that
                        // detail screens opened one after another get distinct names.
                        int stackCount = getFragmentManager().getBackStackEntryCount();

                        getFragmentManager()
                                .beginTransaction()
                                .addToBackStack("job_detail_" + stackCount)
                                .add(((ViewGroup) getView().getParent()).getId(), fragment, "job_detail_" + stackCount)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);

                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return marker;
    }

    /**
     * For a list, returns the first job whose id matches and null if none does; for a single job,
     * it returns that job without checking the id.
     */
    private JobData findJobForMapPin(String jobId) {
        JobData jobData = null;
        if (!mapData.isSingleJob()) {
            for ( int i = 0; i < mapData.getJobsList().size(); i ++ ) {
                if (mapData.getJobsList().get(i).getId().equalsIgnoreCase(jobId)) {
                    jobData = mapData.getJobsList().get(i);
                    break;
                }
            }
        } else {
            jobData = mapData.getJobData();
        }

        return jobData;
    }

    private void moveMap() {
        // The bounds move waits for the map to finish loading, because newLatLngBounds with
        // padding needs the map to have been laid out.
        map.setOnMapLoadedCallback(() -> {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < posList.size(); i++) {
                builder.include(posList.get(i));
            }

            // An empty builder cannot be built, so when no job has coordinates the camera is left
            // where it is; otherwise it fits every pin with 50 pixels of padding.
            if (posList.size() > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        if (map == null) {
            return;
        }

        // MapsInitializer prepares the map classes, such as BitmapDescriptorFactory used for the
        // pin icon, before any marker is made.
        MapsInitializer.initialize(getActivity());
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // Pins are drawn only after geocoding finishes, since updateUIs is called from the task's
        // onPostExecute, which runs on the UI thread.
        new GetAddressTask().execute(mapData);
    }

    /**
     * Runs Geocoder lookups off the main thread and hands back the MapData, with coordinates
     * filled in where a lookup succeeded.
     */
    public class GetAddressTask extends AsyncTask<MapData, Void, MapData> {
        @Override
        protected MapData doInBackground(MapData... params) {
            Address address = null;
            MapData updatedMapData = null;

            try {
                Geocoder coder = new Geocoder(getActivity());
                updatedMapData = params[0];
                if (updatedMapData.isSingleJob()) {
                    JobData jobData = updatedMapData.getJobData();
                    // Like jobs in a list, a single job falls back to the street when it has no
                    // postal code.
                    if (jobData.getLatitude() == 0 || jobData.getLongitude() == 0) {
                        address = getAddress(coder, !TextUtils.isEmpty(jobData.getPostalCode()) ? jobData.getPostalCode() : jobData.getStreet());
                        if (address == null) {
                            // A single job that cannot be geocoded is returned unchanged and is
                            // still centred on its stored coordinates.
                            return updatedMapData;
                        }

                        jobData.setLat(String.valueOf(address.getLatitude()));
                        jobData.setLng(String.valueOf(address.getLongitude()));

                        updatedMapData.setJobData(jobData);
                    }
                } else {
                    List<JobData> jobsList = new ArrayList<>();
                    for (int i = 0; i < updatedMapData.getJobsList().size(); i++) {
                        JobData jobData = updatedMapData.getJobsList().get(i);
                        if (jobData.getLatitude() == 0 || jobData.getLongitude() == 0) {
                            if (!TextUtils.isEmpty(jobData.getPostalCode())) {
                                address = getAddress(coder, jobData.getPostalCode());
                            } else {
                                address = getAddress(coder, jobData.getStreet());
                            }

                            if (address == null) {
                                // A list job that needs geocoding and gets no address is dropped
                                // from the new list, so it has no pin and cannot be found from a
                                // tooltip.
                                continue;
                            }

                            jobData.setLat(String.valueOf(address.getLatitude()));
                            jobData.setLng(String.valueOf(address.getLongitude()));

                            jobsList.add(jobData);
                        } else {
                            jobsList.add(jobData);
                        }
                    }

                    updatedMapData.setJobsList(jobsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure returns the input MapData, so the map still draws whatever
                // coordinates it already had.
                return params[0];
            }

            return updatedMapData;
        }

        private Address getAddress(Geocoder coder, String address) {
            try {
                if (TextUtils.isEmpty(address)) {
                    return null;
                }

                // Up to five matches are requested and only the first is used; an empty result
                // throws on get(0), and that is caught, logged and turned into null.
                List<Address> places = coder.getFromLocationName(address, 5);
                if (places == null) {
                    return null;
                }

                Address addr = places.get(0);
                double latitude = addr.getLatitude();
                double longitude = addr.getLongitude();

                return addr;
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }

            return null;
        }

        @Override
        protected void onPostExecute(MapData mapData) {
            super.onPostExecute(mapData);
            // The geocoded data replaces the field before redrawing, so later tooltip clicks look
            // jobs up in the updated list.
            JobMapFragment.this.mapData = mapData;
            updateUIs();
        }
    }
}
