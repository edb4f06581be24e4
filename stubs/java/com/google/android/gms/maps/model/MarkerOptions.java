/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps, not served).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng mPosition;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
