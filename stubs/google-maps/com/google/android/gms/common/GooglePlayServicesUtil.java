/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	/** The status for services that are present and usable. */
	private static final int SUCCESS = 0;

	private GooglePlayServicesUtil() {
	}

	/** The stand-in map is always there. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services are not available (" + errorCode + ")")
				.create();
	}
}
