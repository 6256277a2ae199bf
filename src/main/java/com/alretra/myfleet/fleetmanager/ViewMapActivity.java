/*
 * Shows fleet vehicles as markers on a Google map, in one of two modes chosen by the "OPTION"
 * intent extra. Without it, one vehicle's position and details come from separate extras. With it,
 * a serialized list of VehicleDetails is read from a bundle and each vehicle gets a marker. A
 * marker is green when the status is "1" and red otherwise, and its info window is built from the
 * marker layout. The option button opens a dialog that switches between normal and satellite map
 * types, while getMyLocation asks for location updates that drawMarker turns into a single "ME"
 * marker.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class ViewMapActivity extends FragmentActivity implements View.OnClickListener {
	private Button back_btn, home_btn, option_btn;
	private GoogleMap googleMap;
	/**
	 * Stays empty in single-vehicle mode; in list mode getIntentData replaces it, and its order
	 * must match markerIds.
	 */
	private ArrayList<VehicleDetails> totalVehicle = new ArrayList<VehicleDetails>();
	/** The id of each vehicle's marker, at that vehicle's position in totalVehicle. */
	private ArrayList<String> markerIds = new ArrayList<String>();

	private long rowId;
	/**
	 * A null option selects single-vehicle mode, where these fields come straight from the intent
	 * extras.
	 */
	private String status,simNo,place,latLonText,destinationLat, destinationLong, option="";
	private String[] latLon;
	private String gpsValue = "no status", driver, vehicle, date, speed;
	/**
	 * Static and reassigned for every marker placed, so after the list loop it holds the last
	 * vehicle's position.
	 */
	static LatLng MYLOC;
	/**
	 * The open map-type dialog; the item click listener dismisses it through this field.
	 */
	Dialog d;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		final TextView heading_Text=(TextView)findViewById(R.id.header_text);
		heading_Text.setText("Map View");
		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		option_btn=(Button)findViewById(R.id.logout_button);
		option_btn.setBackgroundResource(R.drawable.option_menuu);
		option = getIntent().getStringExtra("OPTION");
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		if (option == null) {
			rowId = getIntent().getLongExtra("RowId", 0);
			latLonText = getIntent().getStringExtra("LatLon");
			// LatLon must be "lat,lon", for example "12.97,77.59", which gives destinationLat
			// "12.97" and destinationLong "77.59" for the parse below.
			latLon = latLonText.split(",");
			destinationLat = latLon[0];
			destinationLong = latLon[1];
			status = getIntent().getStringExtra("status");
			simNo = getIntent().getStringExtra("Sim_No");
			place = getIntent().getStringExtra("Place");
			speed = getIntent().getStringExtra("speed");
			date = getIntent().getStringExtra("date");
			driver = getIntent().getStringExtra("driver");
			vehicle = getIntent().getStringExtra("vehicle");
			MYLOC = new LatLng(Double.parseDouble(destinationLat),Double.parseDouble(destinationLong));
			// Status "1" gives a green marker and "Tracking..."; any other value gives a red
			// marker and "No GPS...".
			if(status.equals("1")){
				gpsValue = "Tracking...";
				googleMap=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
				googleMap.addMarker(new MarkerOptions().position(MYLOC).icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker)));
				// Returning null from getInfoWindow keeps the map's default frame and makes it
				// call getInfoContents, which here reads the activity's fields whichever marker
				// was tapped.
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker arg0) {
						return null;
					}
					
					@Override
					public View getInfoContents(Marker marker) {
						View v = getLayoutInflater().inflate(R.layout.marker,
								null);
						TextView info = (TextView) v
								.findViewById(R.id.marker_text);
						TextView title = (TextView) v
								.findViewById(R.id.marker_title);
						title.setText(vehicle);
						info.setText("Date :" + date + "\nSpeed :" + speed
								+ " kmph\nPlace :" + place);
						return v;
						
					}
				});
			}else{
				gpsValue = "No GPS...";
				googleMap=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
				googleMap.addMarker(new MarkerOptions().position(MYLOC).icon(BitmapDescriptorFactory.fromResource(R.drawable.redmarker)));
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker arg0) {
						return null;
					}
					
					@Override
					public View getInfoContents(Marker marker) {
						View v = getLayoutInflater().inflate(R.layout.marker,
								null);
						TextView info = (TextView) v
								.findViewById(R.id.marker_text);
						TextView title = (TextView) v
								.findViewById(R.id.marker_title);
						title.setText(vehicle);
						info.setText("Date :" + date + "\nSpeed :" + speed
								+ " kmph\nPlace :" + place);
						return v;
						
					}
				});
				
			}
			// Centers on the single marker at zoom 7; the animation that follows keeps the same
			// zoom over 2000 ms.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MYLOC,7.0f));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(7.0f), 2000, null);
		} else {
			// Must run before the loop, because it replaces totalVehicle with the list passed in
			// the intent.
			getIntentData();
			for (int i = 0; i < totalVehicle.size(); i++) {

				VehicleDetails myVehicle = totalVehicle.get(i);
				MYLOC = new LatLng(Double.parseDouble(myVehicle.getTAG_LAT()),
						Double.parseDouble(myVehicle.getTAG_LON()));
				if (myVehicle.getTAG_STATUS().equals("1")) {
					googleMap=((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
					// Ids are appended in the same order the vehicles are read, so index i in
					// markerIds matches index i in totalVehicle for the lookup in getInfoContents.
					markerIds.add(googleMap.addMarker(new MarkerOptions().position(MYLOC).icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker))).getId());

					// The map holds only one adapter, so each pass replaces the previous one and
					// the last one set serves every marker. Both branches build the same contents,
					// so the color of the marker is the only thing the branch changes.
					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {
							// The marker's vehicle is found by the id it was given when added.
							int markerPos = markerIds.indexOf(marker.getId());
							VehicleDetails vDetails = totalVehicle.get(markerPos);
							View v = getLayoutInflater().inflate(R.layout.marker, null);
							TextView info = (TextView) v.findViewById(R.id.marker_text);
							TextView title = (TextView) v.findViewById(R.id.marker_title);
							title.setText(vDetails.getTAG_VEH());
							// Date and UTC time are joined with no separator between them.
							info.setText("Date :"+vDetails.getTAG_DATE()+ vDetails.getTAG_UTCTIME()+ "\nSpeed :"+ vDetails.getTAG_SPEED()+" kmph\nPlace :"+vDetails.getTAG_PLACE());
							return v;
						}
					});
				} else {
					googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
					markerIds.add(googleMap.addMarker(new MarkerOptions().position(MYLOC).icon(BitmapDescriptorFactory.fromResource(R.drawable.redmarker))).getId());

					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker arg0) {
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {
							int markerPos = markerIds.indexOf(marker.getId());
							VehicleDetails vDetails = totalVehicle.get(markerPos);
							View v = getLayoutInflater().inflate(R.layout.marker, null);
							TextView info = (TextView) v.findViewById(R.id.marker_text);
							TextView title = (TextView) v
									.findViewById(R.id.marker_title);
							title.setText(vDetails.getTAG_VEH());
							info.setText("Date :"+vDetails.getTAG_DATE()+ vDetails.getTAG_UTCTIME()+ "\nSpeed :"+vDetails.getTAG_SPEED()+" kmph\nPlace :"+vDetails.getTAG_PLACE());
							return v;
						}
					});
				}
				// Runs on every pass, so the camera ends up centered on the last vehicle in the
				// list.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MYLOC,7.0f));
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(7.0f), 2000, null);
			}
		}
		option_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					final ListView myList = new ListView(ViewMapActivity.this);
					// Item order matters: position 0 selects normal and position 1 selects
					// satellite in the click handler.
					String[] values = new String[] { "Normal", "Satellite" };
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ViewMapActivity.this,android.R.layout.simple_list_item_1, values);
					myList.setAdapter(adapter);
					AlertDialog.Builder builder = new AlertDialog.Builder(ViewMapActivity.this);
					builder.setView(myList);
					d = builder.create();
					d.show();
					d.setCanceledOnTouchOutside(true);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int ht = displaymetrics.heightPixels;
					int wt = displaymetrics.widthPixels;
					System.out.println("SIZE Screen :" + ht + "," + wt);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					// A screen 720 px wide gets a 250x330 dialog and any other width gets 180x300;
					// both are anchored top-left and shifted 610 px to the right.
					if (wt == 720) {
						lp.copyFrom(d.getWindow().getAttributes());
						lp.width = 250;
						lp.height =330;
						lp.gravity = Gravity.TOP | Gravity.LEFT;
						lp.x=610;
	
					} else {
						lp.copyFrom(d.getWindow().getAttributes());
						lp.width = 180;
						lp.height = 300;
						lp.gravity = Gravity.TOP | Gravity.LEFT;
						lp.x=610;		
					}
					// Applied after show so these sizes take the place of the dialog's default
					// window attributes.
					d.getWindow().setAttributes(lp);
					// ListView Item Click Listener
					myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView parent, View v, int position, long id) {
							if (position == 0) {
								googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
								d.dismiss();
								option_btn.setBackgroundResource(R.drawable.option_menuu);
								heading_Text.setText("Map View");
							} else if (position == 1) {
								googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
								d.dismiss();
								option_btn.setBackgroundResource(R.drawable.option_menuu);
								// The header follows the chosen type, and choosing "Normal" sets
								// it back to "Map View".
								heading_Text.setText("Satellite View");
							}
						}

					});

			}
		});
	}

	public void drawMarker(Location location) {
		// Removes every marker on the map, vehicle markers included, so only the "ME" marker
		// remains.
		googleMap.clear();
		LatLng currentPosition = new LatLng(location.getLatitude(),location.getLongitude());
		// The snippet has no separator, e.g. "Lat:12.9Lng:77.6".
		googleMap.addMarker(new MarkerOptions().position(currentPosition).snippet("Lat:" + location.getLatitude() + "Lng:" + location.getLongitude()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).title("ME"));
	}

	public void getIntentData() {
		Bundle b2 = getIntent().getBundleExtra("bundle");
		// Expects a bundle under "bundle" whose "data" entry is a serializable list of
		// VehicleDetails.
		this.totalVehicle = (ArrayList<VehicleDetails>) b2.getSerializable("data");
	}

	public void getMyLocation() {
		// Status 0 means Play Services is available; any other code shows the library's error
		// dialog with request code 10.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		if (status != 0) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
			dialog.show();
		} else {
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			googleMap = fm.getMap();
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			// Empty Criteria with enabledOnly true lets the manager pick the best provider that is
			// currently enabled.
			String provider = locationManager.getBestProvider(criteria, true);
			Location myLocation = locationManager.getLastKnownLocation(provider);
			LocationListener locationListener = new LocationListener() {

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}

				public void onLocationChanged(Location location) {
					if (location != null) {
						drawMarker(location);
					}

				}
			};
			// Asks for updates at most every 20000 ms with no minimum distance, and each non-null
			// fix is redrawn through drawMarker.
			locationManager.requestLocationUpdates(provider, 20000, 0, locationListener);
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Back closes this screen; home opens HomeActivity1 with slide animations and then finishes
	 * this activity.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_button:
			finish();
			break;

		case R.id.home_button:
			Intent in = new Intent(getApplicationContext(),
					HomeActivity1.class);
			startActivity(in);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Finishes directly, the same as the back button.
	 */
	public void onBackPressed() {
		finish();

	}
	/**
	 * Plays the same slide animations when the activity comes back into view.
	 */
	protected void onRestart() {
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();

	}
}
