/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.maps.model;

/** A marker image: a drawable resource of the app, or the default pin in a hue. */
public final class BitmapDescriptor {

	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** 0 for a default pin. */
	public int getResourceId() {
		return resourceId;
	}

	public float getHue() {
		return hue;
	}
}
