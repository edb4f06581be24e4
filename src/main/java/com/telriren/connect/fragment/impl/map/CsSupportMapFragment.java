package com.telriren.connect.fragment.impl.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telriren.connect.eventbus.event.misc.MapCreatedEvent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.greenrobot.event.EventBus;

/**
 * Support map fragment that shows a single marker at a given location, with map gestures disabled.
 */
public class CsSupportMapFragment extends SupportMapFragment {

    private GoogleMap mMap;
    private double mLat, mLng;
    private float mZoom;

    public static CsSupportMapFragment newInstance() {
        return new CsSupportMapFragment();
    }

    /**
     * Requires mMap to be non-null. Clearing first keeps exactly one marker on the map.
     */
    private void update() {
        mMap.clear();
        LatLng location = new LatLng(mLat, mLng);
        MarkerOptions marker = new MarkerOptions();
        marker.position(location);
        mMap.addMarker(marker);

        // Move the camera to the marker location and zoom in
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(location, mZoom);
        mMap.moveCamera(center);
        mMap.getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * Adds a transparent view on top of the map so that input for the map view is not passed
     * on to a parent scroll view.
     */
    private void workaroundForMapViewInsideScrollView() {
        // Assumes getView() already has a parent; the overlay is added as that parent's last
        // child, after the map's view.
        ViewGroup parent = (ViewGroup) getView().getParent();
        View stopGestureOverlay = new View(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stopGestureOverlay.setBackgroundColor(Color.TRANSPARENT);
        stopGestureOverlay.setLayoutParams(params);
        parent.addView(stopGestureOverlay);
    }

    //region Lifecycle stuff

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setParams may be called before this callback; its stored values are applied here.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;

                if (mMap != null) {
                    update();
                }
                // Posted even when the map is null, so listeners can hide the map area.
                EventBus.getDefault().post(new MapCreatedEvent(mMap != null));

                // do the workaround to prevent any touch events from being passed
                // down to the map
                workaroundForMapViewInsideScrollView();

            }
        });
    }

    //endregion Lifecycle stuff

    //region External interface

    /**
     * Set params for the map (the lat/lng and zoom-level)
     * @param lat - lat where we want our map center
     * @param lng - lng where we want our map center
     * @param zoom - zoom level for the map
     */
    public void setParams(double lat, double lng, float zoom) {
        // Values are kept so they can be applied once the map is ready; calls made before then
        // only store them.
        mLat = lat;
        mLng = lng;
        mZoom = zoom;
        if (mMap != null) {
            update();
        }
    }

    //endregion External interface
}
