/*
 * Stand-in for Google Play services Maps, which no served package provides: the app renders no
 * map tiles here; the map keeps what the app gives it (markers, line, camera, map type, info
 * window adapter) so a run can read it back.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The map fragment: its view is a plain placeholder panel; getMap() gives the map it holds.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView placeholder = new TextView(getActivity());
		placeholder.setText("Map");
		placeholder.setGravity(Gravity.CENTER);
		placeholder.setTextColor(Color.BLACK);
		placeholder.setBackgroundColor(Color.rgb(200, 230, 201));
		return placeholder;
	}

	public GoogleMap getMap() {
		return map;
	}
}
