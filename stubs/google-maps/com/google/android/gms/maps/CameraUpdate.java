/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target (or null to keep the current one) and a zoom level. */
public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target, zoom);
	}
}
