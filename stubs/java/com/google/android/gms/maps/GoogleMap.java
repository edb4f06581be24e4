/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps, not served; no map is drawn). It
 * keeps the markers and the camera and shows them as text in the fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	private final TextView mView;
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraUpdate mCamera;

	GoogleMap(TextView view) {
		mView = view;
	}

	public void clear() {
		mMarkers.clear();
		show();
	}

	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
		show();
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = update;
		show();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	private void show() {
		StringBuilder text = new StringBuilder();
		for (MarkerOptions marker : mMarkers) {
			LatLng p = marker.getPosition();
			text.append(p.latitude).append(", ").append(p.longitude).append('\n');
		}
		if (mCamera != null) {
			text.append("zoom ").append(mCamera.zoom);
		}
		mView.setText(text);
	}

	public static final class UiSettings {
		public void setAllGesturesEnabled(boolean enabled) {
		}
	}
}
