/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng latLng : latLngs) {
			points.add(latLng);
		}
		return this;
	}

	/** Colour and width matter only to drawing, which the stand-in does not do. */
	public PolylineOptions color(int argb) {
		// The colour is dropped here, unlike the real PolylineOptions, which keeps it.
		return this;
	}

	public PolylineOptions width(float pixels) {
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
