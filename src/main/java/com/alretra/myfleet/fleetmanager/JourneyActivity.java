/*
 * Shows the logged-in user's tracked vehicles with each one's last reported date and place, and
 * opens a per-vehicle journey screen from each row. onCreate wires up the header buttons and
 * starts ProgressTask. Its doInBackground reads the server base URL and user id from
 * FleeetDatabase, fetches trackfleets.jsp and fills driverList with one JourneyDetails per entry.
 * onPostExecute then either binds driverList through SpecialAdapter or shows a toast explaining
 * why nothing was loaded.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyActivity extends Activity implements OnClickListener {

	private Button back_btn, home_btn, logout, startDate;
	Date c_date;
	private ListAdapter adapter;
	private String vehicle, utctime, place, status, date, desiredDateFormat,
	username, jsp_url;
	/**
	 * Static, so these values are shared by every instance of this activity and outlive any one of
	 * them.
	 */
	private static String url, track;
	private static final String TAG_FLEETS = "trackfleets";
	private static final String TAG_VEH = "vehicle";
	private static final String TAG_UTCTIME = "utctime";
	private static final String TAG_DATE = "date";
	private static final String TAG_PLACE = "place";
	private static final String TAG_STATUS = "status";
	private static final String TAG_DATETIME = "datetime";

	JSONArray trackfleets = null;
	private Cursor mCursor;
	private FleeetDatabase mDbHelper;
	/**
	 * Counts fetched rows whose status is "1"; track holds the same count as text.
	 */
	private int Tracking = 0;
	/**
	 * Filled by doInBackground and passed to SpecialAdapter as the same list object, so the
	 * adapter shows exactly these rows.
	 */
	private ArrayList<JourneyDetails> driverList = new ArrayList<JourneyDetails>();
	private ListView lv;
	private TextView tracking, txtFleet, txtDate, txtPlace;
	private static int SET_START_DATE = 1;

	private Button btnByFleet;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_list);

		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);

		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);

		TextView mTitle = (TextView) findViewById(R.id.header_text);
		mTitle.setText("Journey");

		startDate = (Button) findViewById(R.id.btnStartDate);

		tracking = (TextView) findViewById(R.id.tracking);
		lv = (ListView) findViewById(R.id.listview1);


		new ProgressTask(JourneyActivity.this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();
		// the helper is created by the background task and may not exist yet
		if (mDbHelper != null) {
			mDbHelper.close();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Handles the three header buttons; home and logout start new screens without finishing
		// this one, so going back returns here.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		case R.id.home_button:
			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(in);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			break;

		case R.id.logout_button:
			Intent inn = new Intent(this, Logout.class);
			startActivity(inn);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
			break;

		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onRestart() {
		// Applies the slide animation when the user returns to this screen from another activity.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}

	/**
	 * Inflates journey_list_view for each JourneyDetails and gives each row a button that opens
	 * JourneyListView for that row's vehicle.
	 */
	class SpecialAdapter extends BaseAdapter {

		Context ctx;
		ArrayList<JourneyDetails> driverList = new ArrayList<JourneyDetails>();

		public SpecialAdapter(Context context, ArrayList<JourneyDetails> items) {

			this.ctx = context;
			this.driverList = items;
		}

		@Override
		public int getCount() {
			return driverList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return driverList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			// A recycled view is reused as it is and only a missing one is inflated, so every
			// value set below must be set again for each row.
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) ctx
						.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.journey_list_view, null);

			} else {
				view = convertView;
			}

			// These views are stored in activity fields, so after drawing they point at the last
			// row rendered.
			txtFleet = (TextView) view.findViewById(R.id.textView1);
			txtDate = (TextView) view.findViewById(R.id.textView2);

			txtPlace = (TextView) view.findViewById(R.id.textView4);		




			btnByFleet = (Button) view.findViewById(R.id.btnByFleet);



			JourneyDetails jd = driverList.get(position);


			txtFleet.setText(jd.getTAG_VEH());
			txtDate.setText("Date : " + jd.getTAG_DATE());
			txtPlace.setText("Place : " + jd.getTAG_PLACE());



			btnByFleet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The item is looked up again at click time by the captured position, and its
					// vehicle is passed as the "vehicle" extra.
					JourneyDetails jd = driverList
							.get(position);

					Intent i = new Intent(getApplicationContext(),
							JourneyListView.class);
					i.putExtra("vehicle", jd.getTAG_VEH()
							);
					startActivity(i);
					overridePendingTransition(R.anim.slide_up_dialog,
							R.anim.slide_out_down);

				}
			});

			view.setTag(jd);
			return view;
		}

	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private Context context;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;

		public ProgressTask(Activity activity) {
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Please Wait...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		protected void onPostExecute(final Boolean success) {

			// success is true only when at least one row was parsed. Otherwise noData picks the
			// message: an empty JSON object gives "Data not found", while a parse error or null
			// reply gives "No data available".
			if (success) {
				adapter = new SpecialAdapter(context, driverList);

				lv.setAdapter(adapter);


			}

			else {

				display(noData ? "Data not found" : "No data available");

			}
			dialog.dismiss();

		}

		protected Boolean doInBackground(final String... args) {

			mDbHelper = new FleeetDatabase(context);
			mDbHelper.open();

			// jsp_url is the base that the request path is appended to; username is taken from the
			// first row of the user account cursor.
			mCursor = mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor
					.getString(mCursor.getColumnIndex("jsp_url"));


			mCursor = mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username = mCursor.getString(mCursor
					.getColumnIndex("User_id"));

			// The user id is trimmed of surrounding spaces, so " ab " gives username=ab; nothing
			// else in it is encoded.
			url = jsp_url + "trackfleets.jsp?username=" + username.trim(); 

			JSONParser jParser = new JSONParser();

			try {

				JSONObject json = jParser.getJSONFromUrl(url);


				// A null reply throws NullPointerException here, which the catch below turns into
				// false with noData unset.
				if (json.length() == 0) {
					noData = true;

				} else {
					trackfleets = json.getJSONArray("trackfleets");
					for (int i = 0; i < trackfleets.length(); i++) {
						JourneyDetails jd = new JourneyDetails();
						JSONObject c = trackfleets.getJSONObject(i);

						jd.setTAG_VEH(c.getString("vehicle"));
						vehicle = c.getString("vehicle");
						utctime = c.getString("utctime");
						place = c.getString("place");
						status = c.getString("status");
						date = c.getString("date");

						// date and utctime are joined with a space and parsed as yyyy-MM-dd
						// HH:mm:ss, then shown day first as dd-MM-yyyy HH:mm:ss with a trailing
						// space. SimpleDateFormat.parse reads from the start, so extra text after
						// a valid time does not make it fail.
						String dateTime = date + " " + utctime;

						java.text.SimpleDateFormat outputFormat = new java.text.SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						// If parsing fails, the row shows the date and time as they arrived.
						try {
							c_date = outputFormat.parse(dateTime);
						} catch (ParseException e) {
							c_date = null;
						}

						java.text.SimpleDateFormat newFormat = new java.text.SimpleDateFormat(
								"dd-MM-yyyy HH:mm:ss ");

						desiredDateFormat = c_date == null ? dateTime : newFormat.format(c_date);

						jd.setTAG_DATE(desiredDateFormat);

						jd.setTAG_UTCTIME(c.getString("utctime"));
						jd.setTAG_PLACE(c.getString("place"));

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("vehicle", vehicle);
						map.put("datetime", desiredDateFormat);
						map.put("place", place);
						map.put("status", status);
						if (status.equals("1")) {
							Tracking = Tracking + 1;
							track = String.valueOf(Tracking);
							
						}
						
						driverList.add(jd);
					}

				}
			} catch (JSONException e) {				

				// A missing key or a non-array reply ends the loop; rows already added stay in
				// driverList, but returning false means none of them are shown.
				e.printStackTrace();

				return false;
			} catch (NullPointerException ne) {

				ne.printStackTrace();
				return false;
			}

			// Also false when the reply parsed but held no entries, such as an empty trackfleets
			// array; noData stays false, so the toast reads "No data available".
			if (driverList.isEmpty()) {

				return false;
			} else {
				return true;
			}

		}

		/**
		 * Shows the retry toast on the UI thread whenever progress is published for this task.
		 */
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			display("Could not retrieve details. Please try again later");
		}
	}

	/**
	 * Shows val in a long custom toast inflated from R.layout.toast and centred vertically.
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
