/*
 * Shows one vehicle's route on a Google map. onCreate reads the server base URL from the local
 * config table, builds the journey page URL from the intent extras, and starts ProgressTask. The
 * task's background step fills the shared route list with points parsed from the reply. Its UI
 * step then draws a blue polyline with a green start marker and a red end marker, and centres the
 * camera on the last point. The url and route fields are the only state handed from onCreate to
 * the task.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the journey of the vehicle in the "noplate" extra: every point when "sub" is false, the
 * points of the "datee" day (dd-MM-yyyy) when it is true.
 */
public class JourneyRoute extends FragmentActivity implements View.OnClickListener {

	private GoogleMap googleMap;
	private String jsp_url, url;
	private ArrayList<LatLng> route = new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		((TextView) findViewById(R.id.header_text)).setText("Route Map");
		findViewById(R.id.back_button).setOnClickListener(this);
		findViewById(R.id.home_button).setOnClickListener(this);
		findViewById(R.id.logout_button).setVisibility(View.GONE);
		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		FleeetDatabase db = new FleeetDatabase(this);
		db.open();
		// getString is called without moving the cursor first, so fetchConfigAccounts must return
		// a cursor that is already on a row.
		Cursor mCursor = db.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		// The cursor and database are closed before any network work starts, because only jsp_url
		// is needed from them.
		mCursor.close();
		db.close();

		// Spaces are encoded as %20, as JourneyListView does for the same pages.
		String vehicle = getIntent().getStringExtra("noplate").replace(" ", "%20");
		if (getIntent().getBooleanExtra("sub", false)) {
			url = jsp_url + "date_journey.jsp?vehicle_number=" + vehicle + "&datee="
					+ getIntent().getStringExtra("datee").replace(" ", "%20");
		} else {
			url = jsp_url + "journey1.jsp?vehicle_number=" + vehicle;
		}
		// The request runs on the task's background thread. Android does not allow network access
		// on the main thread.
		new ProgressTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.home_button:
			// Going home builds a new HomeActivity1, whose onCreate stores the logged-in flag
			// again and re-registers the alert alarm. This screen then finishes.
			startActivity(new Intent(getApplicationContext(), HomeActivity1.class));
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			finish();
			break;
		}
	}

	/**
	 * Shows val as a long, vertically centred toast built from the custom toast layout. Here it
	 * carries the no-data message.
	 */
	public void display(String val) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(val);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Reads the points' lat and lon off the UI thread, then draws the line and its end markers.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Built with the activity as its context so it can show over this screen. onPreExecute
		 * makes it non-cancelable, so the back key cannot dismiss it while the route loads.
		 */
		private ProgressDialog dialog = new ProgressDialog(JourneyRoute.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// json is null when the request or the parse failed. getJSONArray on null then throws
			// a NullPointerException, which the catch below turns into an empty route.
			JSONObject json = new JSONParser().getJSONFromUrl(url);
			try {
				// The reply must hold a "journey" array whose entries each have numeric lat and
				// lon. For example, {"journey":[{"lat":12.97,"lon":77.59}]} yields one point.
				JSONArray journey = json.getJSONArray("journey");
				for (int i = 0; i < journey.length(); i++) {
					JSONObject c = journey.getJSONObject(i);
					route.add(new LatLng(c.getDouble("lat"), c.getDouble("lon")));
				}
			} catch (JSONException | NullPointerException e) {
				// A failure partway through drops the points already added, so the map never shows
				// part of a route.
				route.clear();
			}
			// True when at least one point was read. A single point still draws both markers, at
			// the same place.
			return !route.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean found) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (!found) {
				display("No data available");
				return;
			}
			// Points keep the order of the reply, so the first one is the start and the last one
			// is the end.
			LatLng start = route.get(0);
			LatLng end = route.get(route.size() - 1);
			googleMap.addPolyline(new PolylineOptions().addAll(route).color(Color.BLUE).width(5));
			googleMap.addMarker(new MarkerOptions().position(start).title("Start")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker)));
			googleMap.addMarker(new MarkerOptions().position(end).title("End")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.redmarker)));
			// The camera centres on the end point at zoom 12, not on the whole route.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(end, 12.0f));
		}
	}
}
