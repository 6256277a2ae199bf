/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
