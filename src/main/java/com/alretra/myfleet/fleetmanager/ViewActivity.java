/*
 * Shows a user's fleet as a scrollable list with tracking counts, search, and links to map and
 * immobilize screens. When the screen is created, an AsyncTask reads the server base address and
 * user id from the local database and fetches a JSON fleet list. It turns each entry into a
 * VehicleDetails in driverList and counts status "1" as tracking and "0" as non-tracking.
 * onPostExecute binds driverList to a SpecialAdapter and shows the counts, and typing in the
 * search box rebinds the list to the matching subset. Row checkboxes fill vehicleChecked_List,
 * which the selected-vehicles button sends to the map screen, while the all-vehicles button sends
 * driverList.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewActivity extends Activity implements View.OnClickListener {
	private ListView lv;
	private SpecialAdapter adapter;
	private Cursor mCursor;
	private FleeetDatabase mDbHelper;
	private Button back_btn, home_btn, logout, selectedVehicle_btn,
			allVehicle_btn, immobilize;
	private EditText search_textbox;
	JSONArray fleets = null;
	private Calendar cal;
	private TextView textView1, textView2, textView3, textView4, textView5;
	private Date c_date;
	private String url;
	private String username, jsp_url;
	/**
	 * Running counts of status "1" and "0" vehicles, raised once per entry in doInBackground and
	 * mirrored as text into track and nontrack for display.
	 */
	private int Tracking = 0, NonTracking = 0;
	private ImageView call_btn;
	private ImageView trackingImage;
	private TextView tracking, nontracking;
	/**
	 * Null means no vehicle with that status has been counted yet, and it is shown as 0.
	 */
	private String track, nontrack;

	/**
	 * Every vehicle parsed from the server reply; it is shown when the search box is empty and
	 * sent whole by the all-vehicles button.
	 */
	private ArrayList<VehicleDetails> driverList = new ArrayList<VehicleDetails>();
	/**
	 * Vehicles ticked in the list, matched by vehicle number rather than by object; the
	 * selected-vehicles button sends this list to the map.
	 */
	private ArrayList<VehicleDetails> vehicleChecked_List = new ArrayList<VehicleDetails>();
	ArrayList<VehicleDetails> searchdriverList = new ArrayList<VehicleDetails>();
	JSONArray trip = null;
	private String desiredDateFormat;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view);
		TextView tvTitle = (TextView)findViewById(R.id.header_text);
		tvTitle.setText("Fleet View");

		back_btn = (Button) findViewById(R.id.back_button);

		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		lv = (ListView) findViewById(R.id.listView1);
		tracking = (TextView) findViewById(R.id.tracking);
		nontracking = (TextView) findViewById(R.id.nontracking);
		// Started only after lv, tracking and nontracking are looked up, because onPostExecute
		// writes to all three on the UI thread.
		new ProgressTask(ViewActivity.this).execute();

		cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, -1);
		selectedVehicle_btn = (Button) findViewById(R.id.selectedVehicle_button);
		allVehicle_btn = (Button) findViewById(R.id.allVehicle_button);
		selectedVehicle_btn.setOnClickListener(this);
		allVehicle_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		search_textbox = (EditText) findViewById(R.id.searcheditText);

		search_textbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// itag_r_check holds the index of the last vehicle that matched and temp the last
				// index added, so each matching vehicle enters searchList once.
				int itag_r_check = -1, temp = -2;
				String i_1 = "";
				ArrayList<VehicleDetails> searchList = new ArrayList<VehicleDetails>();

				// Collect the vehicles whose number contains the typed text
				for (int i = 0; i < driverList.size(); i++) {
					VehicleDetails forSearch = driverList.get(i);
					// Splitting on the empty pattern gives the vehicle number's characters one by
					// one.
					String driverNameSplit[] = forSearch.getTAG_VEH().split("");

					// Builds every run of consecutive characters, starting at each position a and
					// growing to the end, and compares each run case-insensitively with the typed
					// text. This amounts to a "contains" test: typing "12" against "KA12" matches
					// the run "12" that starts at the third character.
					for (int a = 0; a < driverNameSplit.length; a++) {
						i_1 = "";
						for (int b = a; b < driverNameSplit.length; b++) {
							i_1 = i_1 + driverNameSplit[b];

							if (i_1.toString().toLowerCase()
									.equals(s.toString().toLowerCase())) {
								itag_r_check = i;
							}

							// After a match, later runs of the same vehicle still see itag_r_check
							// == temp and add nothing. The next vehicle is only added once its own
							// match moves itag_r_check to its index.
							if (itag_r_check != -1 && temp != itag_r_check) {
								searchList.add(forSearch);
								temp = itag_r_check;

							}
						}
					}
				}

				if (searchList.size() > 0)

				{
					adapter = new SpecialAdapter(getApplicationContext(),
							searchList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				}

				else if (s.length() == 0) {
					// Shows the list already loaded; a reload would append it to itself again.
					adapter = new SpecialAdapter(getApplicationContext(), driverList);
					lv.setAdapter(adapter);
				} else {

					// No vehicle matched non-empty text, so an empty adapter is bound and the list
					// is cleared.
					adapter = new SpecialAdapter(getApplicationContext(),
							searchList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

		});

	}

	/*** AsyncTask that loads the fleet list from the server ***/

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Shown for the whole load and not cancelable, so the list can't be used until the reply
		 * has been handled.
		 */
		private ProgressDialog dialog;
		private Context context;

		public ProgressTask(Activity activity) {
			context = activity;
			dialog = new ProgressDialog(context);

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The adapter holds driverList by reference and is rebuilt from it on every run. A
			// false result (no reply, an empty or unreadable one) also says so.
			adapter = new SpecialAdapter(context, driverList);
			lv.setAdapter(adapter);
			if (!success) {
				display("Data not found");
			}

			if (track != null)
				tracking.setText("Tracking = " + track);
			else
				tracking.setText("Tracking = 0");

			if (nontrack != null)
				nontracking.setText("NonTracking = " + nontrack);
			else
				nontracking.setText("NonTracking = 0");

		}

		@Override
		protected Boolean doInBackground(final String... args) {
			// The base address comes from the config table and the user id from the users table,
			// and the database is closed before the network call.
			mDbHelper = new FleeetDatabase(context);
			mDbHelper.open();

			mCursor = mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
			mCursor.close();
			mCursor = mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username = mCursor.getString(mCursor.getColumnIndex("User_id"));
			mCursor.close();
			mDbHelper.close();

			// jsp_url is joined directly to the page name, so it must end with a path separator;
			// the user id is trimmed of surrounding spaces.
			url = jsp_url + "totalfleets.jsp?username=" + username.trim();
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			try {

				// An empty object returns false. A null reply throws NullPointerException here,
				// which the catch below also turns into false.
				if (json.length() == 0) {
					return false;
				} else {
					fleets = json.getJSONArray("fleets");
					// Every key read below must be present in each entry, or getString throws
					// JSONException and the task returns false. Entries already added to
					// driverList stay in it.
					for (int i = 0; i < fleets.length(); i++) {
						VehicleDetails vd = new VehicleDetails();
						JSONObject c = fleets.getJSONObject(i);
						vd.setTAG_VEH(c.getString("vehicle"));
						vd.setTAG_SIM(c.getString("sim"));
						vd.setTAG_LAT(c.getString("lat"));
						vd.setTAG_LON(c.getString("lon"));
						vd.setTAG_SPEED(c.getString("speed"));
						vd.setTAG_PLACE(c.getString("place"));
						vd.setTAG_DRIVER_ID(c.getString("driver_id"));
						vd.setTAG_DRIVER_NAME(c.getString("drivername"));
						vd.setTAG_STATUS(c.getString("status"));
						vd.setTAG_TSTATUS(c.getString("tstatus"));
						String tim = "";
						// Turns "HH:mm" into 12-hour text, e.g. "14:05" becomes "02:05 PM" in the
						// default locale. If the value fails to parse, tim stays "".
						try {
							String _24HourTime = c.getString("utctime");

							SimpleDateFormat _24HourSDF = new SimpleDateFormat(
									"HH:mm");
							SimpleDateFormat _12HourSDF = new SimpleDateFormat(
									"hh:mm a");
							Date _24HourDt = _24HourSDF.parse(_24HourTime);

							tim = _12HourSDF.format(_24HourDt);
						}

						catch (Exception e) {

						}

						// A "yyyy-MM-dd" date is rewritten as "dd-MM-yyyy" for display.
						String date = c.getString("date");
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// If this parse fails, the date is shown as it arrived.
						try {
							c_date = outputFormat.parse(date);
						} catch (ParseException e) {
							c_date = null;
						}
						SimpleDateFormat newFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						desiredDateFormat = c_date == null ? date : newFormat.format(c_date);

						// Statuses other than "0" and "1" are listed but counted in neither total.
						if (c.getString("status").equals("0")) {
							NonTracking++;
							nontrack = String.valueOf(NonTracking);

						} else if (c.getString("status").equals("1")) {
							Tracking++;
							track = String.valueOf(Tracking);

						}

						// The date is stored with a trailing comma so the row reads as "date,
						// time".
						vd.setTAG_DATE(desiredDateFormat + ",");
						vd.setTAG_UTCTIME(tim);

						driverList.add(vd);

					}
				}
			} catch (JSONException e) {
				return false;
			} catch (NullPointerException e) {
				return false;
			}

			return true;

		}

	}

	/**
	 * Builds list rows from the list it was given, held by reference. Every row reports item id 0.
	 */
	class SpecialAdapter extends BaseAdapter {

		Context ctx;

		ArrayList<VehicleDetails> vehiclelist;

		public SpecialAdapter(Context context, ArrayList<VehicleDetails> items) {
			ctx = context;
			vehiclelist = items;

		}

		@Override
		public int getCount() {
			return vehiclelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return vehiclelist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int posi, View convertView, ViewGroup arg2) {

			View view = convertView;

			try {

				// Recycled rows are reused. The activity's textView1–5, trackingImage and
				// immobilize fields are pointed at the current row's views on each call.
				if (convertView == null) {

					LayoutInflater inflater = (LayoutInflater) ctx
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.list_view, null);

				}

				final CheckBox vehicle_checkbox = ((CheckBox) view
						.findViewById(R.id.vehicle_checkBox));
				LinearLayout linear1 = (LinearLayout) view
						.findViewById(R.id.table_layout);
				textView1 = (TextView) view.findViewById(R.id.textView1);
				textView2 = (TextView) view.findViewById(R.id.textView2);
				textView3 = (TextView) view.findViewById(R.id.textView3);
				textView4 = (TextView) view.findViewById(R.id.textView4);
				textView5 = (TextView) view.findViewById(R.id.textView5);
				trackingImage = (ImageView) view
						.findViewById(R.id.trackimageView);
				immobilize = (Button) view.findViewById(R.id.immobilize);

				vehicle_checkbox.setDuplicateParentStateEnabled(false);

				final VehicleDetails vd = vehiclelist.get(posi);
				view.setTag(vd);

				String b = vd.getTAG_DATE() + " " + vd.getTAG_UTCTIME();
				b = b.replace(",", "");

				String status = vd.getTAG_STATUS();

				// Only status "1" gets the green icon and speed colour, and any other value is
				// shown red.
				if (status.equals("1")) {
					trackingImage.setImageDrawable(getResources().getDrawable(
							R.drawable.greenfleet));

					textView4.setTextColor(getResources()
							.getColor(R.color.green));
				}

				else {
					trackingImage.setImageDrawable(getResources().getDrawable(
							R.drawable.redfleet));

					textView4
							.setTextColor(getResources().getColor(R.color.red));
				}

				// The row text is rebuilt here with the comma kept, so textView2 shows e.g.
				// "dd-MM-yyyy, hh:mm a".
				b = vd.getTAG_DATE() + " " + vd.getTAG_UTCTIME();

				// A placeholder entry with this vehicle text hides every detail and control in its
				// row.
				if (!vd.getTAG_VEH().equals("No Vehicle Available")) {
					textView1.setText(vd.getTAG_VEH());
					textView2.setText(b);
					textView3.setText("Driver : " + vd.getTAG_DRIVER_NAME());
					textView4.setText("Speed : " + vd.getTAG_SPEED() + " km");
					textView5.setText(vd.getTAG_PLACE());

					String newTAG;

					// Marks as selected every entry in this adapter's list whose vehicle number is
					// in vehicleChecked_List. This way ticks survive search rebuilds that bind new
					// adapters over other lists.
					ArrayList<Integer> array = new ArrayList<Integer>();

					// Mark the vehicles that are already in the checked list
					for (int i = 0; i < vehiclelist.size(); i++) {
						newTAG = vehiclelist.get(i).getTAG_VEH();
						for (int j = 0; j < vehicleChecked_List.size(); j++) {
							if (newTAG.equals(vehicleChecked_List.get(j)
									.getTAG_VEH())) {
								array.add(i);
								break;
							}
						}
					}
					for (int i = 0; i < array.size(); i++) {
						vehiclelist.get((array.get(i))).setSelected(true);
					}

				} else {
					textView1.setText(vd.getTAG_VEH());

					trackingImage.setVisibility(View.GONE);
					textView2.setVisibility(View.GONE);
					textView3.setVisibility(View.GONE);
					textView4.setVisibility(View.GONE);
					textView5.setVisibility(View.GONE);
					vehicle_checkbox.setVisibility(View.GONE);
					call_btn.setVisibility(View.GONE);
					
					immobilize.setVisibility(View.GONE);
					lv.setClickable(false);
				}

				linear1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VehicleDetails vd = vehiclelist.get(posi);
						// Latitude and longitude both "0" are treated as no known position, so an
						// alert is shown instead of the map.
						if (vd.getTAG_LAT().equals("0") && vd.getTAG_LON().equals("0")) {
							AlertDialog.Builder al = new AlertDialog.Builder(ViewActivity.this);
							al.setTitle("Location not availabe");
							al.setIcon(R.drawable.nontrack);
							al.show();
						} else {
							Intent i = new Intent();
							i.putExtra("LatLon", vd.getTAG_LAT() + ","
									+ vd.getTAG_LON());
							i.putExtra("status", vd.getTAG_STATUS());
							i.putExtra("Sim_No", vd.getTAG_SIM());
							i.putExtra("Place", vd.getTAG_PLACE());
							i.putExtra("driver", vd.getTAG_DRIVER_NAME());
							// The date already ends in a comma, so this extra reads "date,time"
							// with no space.
							i.putExtra("date", vd.getTAG_DATE() + vd.getTAG_UTCTIME());
							i.putExtra("speed", vd.getTAG_SPEED());
							i.putExtra("vehicle", vd.getTAG_VEH());
							i.setClass(getApplicationContext(), ViewMapActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.slide_up_dialog,
									R.anim.slide_out_down);
						}

					}
				});

				// Set from isSelected on every bind, because a recycled checkbox would otherwise
				// keep the previous row's state.
				vehicle_checkbox.setChecked((vehiclelist.get(posi)).isSelected());
				vehicle_checkbox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						VehicleDetails checkDetails = vehiclelist
								.get(posi);

						// The first loop removes one entry with this vehicle number and clears the
						// row's selection. The second loop removes one more matching entry if one
						// remains.
						if (vehicle_checkbox.isChecked() == false) {
							for (int i = 0; i < vehicleChecked_List.size(); i++) {
								if (checkDetails.getTAG_VEH().equals(
										vehicleChecked_List.get(i).getTAG_VEH())) {
									vehicleChecked_List.remove(i);
									(vehiclelist.get(posi)).setSelected(false);
									vehicle_checkbox
											.setChecked((vehiclelist.get(posi))
													.isSelected());

									break;
								}
							}

							for (int i = 0; i < vehicleChecked_List.size(); i++) {
								if (vehiclelist.get(posi).getTAG_VEH()
										.equals(vehicleChecked_List.get(i).getTAG_VEH())) {
									vehicleChecked_List.remove(i);

									break;
								}
							}

						} else {
							(vehiclelist.get(posi)).setSelected(true);
							vehicle_checkbox
									.setChecked((vehiclelist.get(posi))
											.isSelected());

							// The object added is the same VehicleDetails held in the adapter's
							// list, so its selected flag and this list stay linked.
							vehicleChecked_List.add(checkDetails);
						}
					}
				});

				// Hands the vehicle number and current speed to the Immobilize screen.
				immobilize.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						VehicleDetails vd = vehiclelist.get(posi);

						Intent in = new Intent(
								getApplicationContext(), Immobilize.class);
						in.putExtra("fleet", vd.getTAG_VEH());
						in.putExtra("speed", vd.getTAG_SPEED());
						startActivity(in);

						overridePendingTransition(R.anim.slide_out,
								R.anim.slide_up);
					}
				});

			} catch (Exception ex) {
			}
			return view;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.back_button: {
			
			this.finish();
			break;
		}

		case R.id.home_button: {
			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(in);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);

			break;
		}

		case R.id.logout_button: {
			Intent inn = new Intent(ViewActivity.this, Logout.class);
			startActivity(inn);
			overridePendingTransition(R.anim.slide_out,
					R.anim.slide_up_dialog);

			break;
		}

		case R.id.selectedVehicle_button: {

			// At least one ticked vehicle is required; otherwise a toast is shown and no screen
			// opens.
			if (vehicleChecked_List.size() > 0) {

				Intent selectedin = new Intent();
				Bundle selbundle = new Bundle();
				// Both map buttons send the same extras, a bundle holding the list as a
				// Serializable under "data" plus an "OPTION" extra, and differ only in which list
				// they send.
				selbundle.putSerializable("data", vehicleChecked_List);
				selectedin.putExtra("bundle", selbundle);
				selectedin.putExtra("OPTION", "OPTION");
				selectedin.setClass(ViewActivity.this, ViewMapActivity.class);
				startActivity(selectedin);
				overridePendingTransition(R.anim.slide_up_dialog,
						R.anim.slide_out_down);

			} else {

				display("Please select atleast one Vehicle");

			}
			break;

		}

		case R.id.allVehicle_button: {

			Intent allin = new Intent();
			Bundle bundle = new Bundle();
			// Sends every loaded vehicle whatever the search box currently shows.
			bundle.putSerializable("data", driverList);
			allin.putExtra("bundle", bundle);
			allin.putExtra("OPTION", "OPTION");
			allin.setClass(ViewActivity.this, ViewMapActivity.class);
			startActivity(allin);
			overridePendingTransition(R.anim.slide_up_dialog,
					R.anim.slide_out_down);

			break;

		}

		}
	}

	/**
	 * Back closes this screen without the custom transition used by the other buttons.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onRestart() {
		// Runs when the screen returns from a screen it opened, applying the slide animation
		// before the normal restart.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}

	/**
	 * Shows text in the custom toast layout, centred vertically for the long duration. It is used
	 * for the load failure and the empty-selection messages.
	 */
	public void display(String val) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(val);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

}
