/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps, not served; no map is
 * drawn). Its view is a plain text view that GoogleMap fills with the marker's position.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;
	private OnMapReadyCallback mPendingCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		mMap = new GoogleMap(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mPendingCallback != null) {
			mPendingCallback.onMapReady(mMap);
			mPendingCallback = null;
		}
	}

	/** Calls back at once when the view exists, else once it is created. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		if (mMap != null) {
			callback.onMapReady(mMap);
		} else {
			mPendingCallback = callback;
		}
	}
}
