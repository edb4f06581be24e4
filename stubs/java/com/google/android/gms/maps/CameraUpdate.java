/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps, not served).
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
