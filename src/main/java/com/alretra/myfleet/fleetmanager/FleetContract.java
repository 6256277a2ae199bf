/*
 * Lets the user choose a fleet vehicle, a driver, a customer and a start and end time, records
 * that contract on the server, and can then text the details to the chosen driver. onCreate reads
 * the server base URL and the user id from the local database. It then starts ProgressTask, which
 * downloads the three lists and fills the spinners. Spinner listeners copy the chosen row's ids
 * into fields. The Ok handler of the submit dialog checks the dates and runs ProgressTask3, which
 * sends those ids and shows the send button on success; its Ok handler builds the SMS from values
 * the submit step stored.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetContract extends Activity implements android.view.View.OnClickListener {
	private static Button startDate;
	private static Button endDate;
	private static Button fleet;
	private static Button btnCompany;
	private static Button btnDriver;
	private static Button btnSend;
	private static Button btnSubmit1;
	private static String startingDate;
	private static String endingDate;
	private String vehicle;
	private static String Fleet ;
	private static String Driver ;
	private static String Customer_name ;
	private String sim_no;
	private String contact;
	private String company_id, customer_id;
	private static String sDate, eDate ;
	/**
	 * Opened in onCreate and closed in onDestroy; supplies the config row with the base URL and
	 * the user row with the user id.
	 */
	private FleeetDatabase mDbHelper;
	private String username;
	private String jsp_url;
	private static String url;
	private static String url1;
	private static String url2;
	private Cursor mCursor;
	private String vehicle_id;
	/**
	 * Each adapter gets its "Select" entry in ProgressTask.onPreExecute, one name per downloaded
	 * row in doInBackground, and is attached to its spinner only in onPostExecute; this one backs
	 * the fleet spinner, the next two back the driver and customer spinners.
	 */
	private ArrayAdapter<CharSequence> spinner_adapter;
	private ArrayAdapter<CharSequence> spinner_adapter1;
	private ArrayAdapter<CharSequence> spinner_adapter2;
	private static final String TAG_RESULT = "result";
	private static final String TAG_VEH = "vehicle";
	private static final String TAG_VEH_ID = "vehicle_id";
	private static final String TAG_DRIVER = "DriverName";
	private static final String TAG_SIM_NO = "driver_contact_no";
	private static final String TAG_DRIVER_NAME = "driver_name";
	private static final String TAG_DRIVER_ID = "driver_id";
	private static final String TAG_CAMPANY_ID = "Company_id";
	private static final String TAG_CUSTOMER = "Customer";
	private static final String TAG_CUSTOMER_ID = "crm_id";
	private static final String TAG_CUSTOMER_NAME = "Customer_name";
	private static final String TAG_FLEETS = "fleets";
	private String driver;
	private String driver_id;
	private String customer;
	/**
	 * The downloaded arrays are kept so that a spinner position minus one indexes the matching
	 * JSON row.
	 */
	JSONArray Result = null;
	JSONArray fleets = null;
	JSONArray DriverName = null;
	JSONArray Customer = null;
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	private final static String TAG_RESULT1 = "Result";
	private static String result;
	private static Spinner txtStatus;
	private static Spinner spinnerDriver, spinnerCompany;
	private static Button back;
	/**
	 * Request codes that tell onActivityResult which date button gets the picked date and time.
	 */
	private static int SET_START_DATE = 1;
	private static int SET_END_DATE = 2;
	private Button back_btn, home_btn, logout;
	/**
	 * Assigned by ProgressTask3's constructor, so onPause can dismiss the contract upload's
	 * progress dialog; ProgressTask keeps a separate dialog of its own.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract);
		dialog = null;
		mDbHelper = new FleeetDatabase(this);
		mDbHelper.open();
		TextView user_val = (TextView) findViewById(R.id.header_text);
		user_val.setText("Contract");
		mCursor = mDbHelper.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();

		mCursor = mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		username = mCursor.getString(mCursor.getColumnIndex("User_id"));
		mCursor.close();
		startingDate = getString(R.string.start_date);
		endingDate = getString(R.string.end_date);
		startDate = (Button) findViewById(R.id.btnStartDate);
		endDate = (Button) findViewById(R.id.btnEndDate);
		btnSubmit1 = (Button) findViewById(R.id.btnSubmit);
		txtStatus = (Spinner) findViewById(R.id.spinnerStatus);
		spinnerDriver = (Spinner) findViewById(R.id.spinnerDriver);
		spinnerCompany = (Spinner) findViewById(R.id.spinnerCompany);

		// The spinners get adapters only in onPostExecute, which runs on the main thread after
		// onCreate returns, so the listeners registered below are in place before any item can be
		// selected.
		new ProgressTask(FleetContract.this).execute();
		txtStatus.setVisibility(View.VISIBLE);
		spinnerDriver.setVisibility(View.VISIBLE);
		spinnerCompany.setVisibility(View.VISIBLE);
		btnSend = (Button) findViewById(R.id.btnSend);
		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);

		// Position 0 of each spinner is the "Select" placeholder
		txtStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// Choosing the placeholder asks for index -1, which throws JSONException, and
					// a selection before the list loaded hits a null array; both are caught and
					// leave vehicle and vehicle_id unchanged.
					JSONObject c = fleets.getJSONObject(position - 1);
					vehicle = c.getString(TAG_VEH);
					vehicle_id = c.getString(TAG_VEH_ID);
				} catch (JSONException | NullPointerException e) {}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		spinnerDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				try {
					// Same mapping for drivers: position 2 reads DriverName row 1, and contact
					// takes that row's phone number for the later SMS.
					JSONObject c = DriverName.getJSONObject(position - 1);
					driver = c.getString(TAG_DRIVER_NAME);
					sim_no = c.getString(TAG_SIM_NO);
					driver_id = c.getString(TAG_DRIVER_ID);
					contact = sim_no;
				} catch (JSONException | NullPointerException e) {}
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		spinnerCompany.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				try {
					// Same mapping for customers; company_id and customer_id become query
					// parameters of the contract request.
					JSONObject c = Customer.getJSONObject(position - 1);
					customer = c.getString(TAG_CUSTOMER_NAME);
					company_id = c.getString(TAG_CAMPANY_ID);
					customer_id = c.getString(TAG_CUSTOMER_ID);
				} catch (JSONException | NullPointerException e) {}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
	}

	/**
	 * Opens the date-time picker with SET_START_DATE; endDate below does the same with
	 * SET_END_DATE, so one picker activity serves both buttons.
	 */
	public void startDate(View v) {
		Intent i = new Intent(getApplicationContext(), DateTimePicker.class);
		startActivityForResult(i, SET_START_DATE);
		overridePendingTransition(android.R.anim.slide_in_left,R.anim.slide_out_down);
	}

	public void endDate(View v) {
		Intent i = new Intent(getApplicationContext(), DateTimePicker.class);
		startActivityForResult(i, SET_END_DATE);
		overridePendingTransition(android.R.anim.slide_in_left,R.anim.slide_out_down);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// The picker's "DateTime" extra becomes the button's text, which OkOnClickListener later
		// parses; a cancel or an unknown request code only shows "Date not set" and leaves the
		// text as it was.
		if (requestCode == SET_START_DATE && resultCode == RESULT_OK) {
			startDate.setText(data.getStringExtra("DateTime"));
		} else if (requestCode == SET_END_DATE && resultCode == RESULT_OK) {
			endDate.setText(data.getStringExtra("DateTime"));
		} else {
			display("Date not set");
		}

	}

	public void btnSubmit1(View v) {
		// Only the visible spinner texts are compared with the placeholder here; the dates are
		// checked after the user confirms, in OkOnClickListener.
		if (txtStatus.getSelectedItem().toString().equals("Select") || spinnerDriver.getSelectedItem().toString().equals("Select") || spinnerCompany.getSelectedItem().toString().equals("Select"))
			display("Select all the fields to create contract");
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to create Contract for this Fleet ");
			builder.setCancelable(true);
			builder.setPositiveButton("Ok", new OkOnClickListener());
			builder.setNegativeButton("Cancel", new CancelOnClickListener1());
			AlertDialog dialog = builder.create();
			dialog.show();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper opened in onCreate.
		mDbHelper.close();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses a progress dialog still showing when the activity leaves the foreground; the
		// field stays null until ProgressTask3 is constructed.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void btnSend(View v) {
		// The button is shown only once ProgressTask3 reports success, so by then the fields the
		// SMS reads have been set.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to send contract details to driver? ");
		builder.setCancelable(true);
		builder.setPositiveButton("Ok", new OkOnClickListener1());
		builder.setNegativeButton("Cancel", new CancelOnClickListener());
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	
	@Override
	public void onClick(View v) {
		// Handles the header buttons: back closes this screen, home opens HomeActivity1, logout
		// opens Logout.
		int id = v.getId();
		switch (id) {
		case R.id.back_button:
			finish();
			break;
		case R.id.home_button:
			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(in);
			overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
			break;

		case R.id.logout_button:
			Intent inn = new Intent(this, Logout.class);
			startActivity(inn);
			overridePendingTransition(R.anim.slide_out,R.anim.slide_up_dialog);
			break;
		}

	}

	public class OkOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			sDate = startDate.getText().toString();
			eDate = endDate.getText().toString();
			// Button texts must match dd-MM-yyyy HH:mm:ss exactly; a text that fails to parse,
			// such as a placeholder, leaves its Date null, which the first check below reports as
			// a missing field.
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			Date date1 = null;
			Date date2 = null;
			 try {
				 date1 = sdf.parse(sDate);
				 date2 = sdf.parse(eDate);
			 } catch (ParseException e) {}
			// These static fields are what OkOnClickListener1 later puts into the SMS, so they
			// hold the confirmed contract values.
			Fleet = String.valueOf(txtStatus.getSelectedItem());
			Driver = String.valueOf(spinnerDriver.getSelectedItem());
			Customer_name = String.valueOf(spinnerCompany.getSelectedItem());
			sDate = startDate.getText().toString();
			eDate = endDate.getText().toString();

			if (Fleet.equals("Select") || Driver.equals("Select") || Customer_name.equals("Select") || sDate.equals("Click to enter from date")|| eDate.equals("Click to enter to date")|| date1 == null|| date2 == null) {
				
				display("Please enter All the fields");
			} else if (sDate.equals(eDate)) {
				display("Start and End date should be different");
			} else if (date1.after(date2)) {
				display("From Date should be less than To date");
			} else {
				new ProgressTask3(FleetContract.this).execute();
			}
		}
	}

	public class CancelOnClickListener1 implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which)

		{
			display("Contract creation cancelled");
		}
	}

	public class CancelOnClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which)

		{
			display("Sending cancel");
		}
	}

	public class OkOnClickListener1 implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			// Produces one comma-separated line of the form
			// Customer=A,Fleet=B,Driver=C,from_Date=...,to_Date=..., with the customer taken from
			// the spinner field and the rest from the values OkOnClickListener stored.
			String smsreply = "Customer=" + customer + "," + "Fleet=" + Fleet
					+ "," + "Driver=" + Driver + "," + "from_Date="
					+ sDate + "," + "to_Date=" + eDate;
			SmsManager sms = SmsManager.getDefault();
			// "+91" is prepended to the stored contact number, so the number is expected without a
			// country code. A text longer than one SMS goes in parts, with no sent or delivery
			// callback.
			sms.sendMultipartTextMessage("+91" + contact, null, sms.divideMessage(smsreply), null, null);
			display("Contract details sent to driver");
			// The screen closes right after the message is queued, whatever happens to its
			// delivery.
			finish();

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onRestart() {
		// Plays the slide animation when the user comes back to this screen from another activity.
		overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
		super.onRestart();
	}

	public void display(String val){
		// Shows val in the custom toast layout, centred vertically, for the long duration; every
		// message on this screen goes through here.
		LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.toast,(ViewGroup) findViewById(R.id.toast_layout_root));
	    TextView text = (TextView) layout.findViewById(R.id.text);
	    text.setText(val);
	    Toast toast = new Toast(getApplicationContext());
	    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();

	}

	/**
	 * Runs the three list downloads off the main thread behind a progress dialog that cannot be
	 * cancelled, and returns one word per list in fleet, driver, customer order.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {
		private Context context;

		ProgressDialog dialog;

		public ProgressTask(FleetContract dashboard) {
			this.context = dashboard;
			this.dialog = new ProgressDialog(this.context);
		}

		private String res;
		private String res1;
		private String res2;

		protected void onPreExecute() {
			this.dialog.setMessage("Please Wait...");
			this.dialog.setCancelable(false);
			this.dialog.show();

			spinner_adapter = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_layout);
			spinner_adapter.add("Select");
			spinner_adapter1 = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_layout);
			spinner_adapter1.add("Select");
			spinner_adapter2 = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.spinner_layout);
			spinner_adapter2.add("Select");
		}

		@Override
		protected void onPostExecute(String result) {
			// The three space-separated words line up with the fleet, driver and customer lists;
			// for "Found Empty Found" the fleet and customer spinners get their adapters, while
			// the driver spinner gets none and "No data available" is shown.
			String[] returnedRes = result.split(" ");
			if (returnedRes[0].equals("Empty"))
				display("No data available");
			else
				txtStatus.setAdapter(spinner_adapter);
			if (returnedRes[1].equals("Empty"))
				display("No data available");
			else
				spinnerDriver.setAdapter(spinner_adapter1);
			if (returnedRes[2].equals("Empty"))
				display("No data available");
			else
				spinnerCompany.setAdapter(spinner_adapter2);
			this.dialog.dismiss();

		}

		@Override
		protected String doInBackground(String... args) {
			// All three lists are requested for the trimmed user id read in onCreate, each added
			// to the configured base URL.
			url = jsp_url + "fleetlist.jsp?username=" + username.trim();
			url1 = jsp_url + "drivername.jsp?username=" + username.trim();
			url2 = jsp_url + "customername.jsp?username=" + username.trim();
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			JSONObject json1 = jParser.getJSONFromUrl(url1);
			JSONObject json2 = jParser.getJSONFromUrl(url2);
			try {
				// A missing key, a row without a needed field or a null reply leaves the remaining
				// loops, and the lists filled before that keep their entries.
				fleets = json.getJSONArray(TAG_FLEETS);
				for (int i = 0; i < fleets.length(); i++) {
					JSONObject c = fleets.getJSONObject(i);
					vehicle = c.getString(TAG_VEH);
					vehicle_id = c.getString(TAG_VEH_ID);
					spinner_adapter.add(vehicle);
				}
				DriverName = json1.getJSONArray(TAG_DRIVER);
				for (int i = 0; i < DriverName.length(); i++) {
					JSONObject c = DriverName.getJSONObject(i);
					driver = c.getString(TAG_DRIVER_NAME);
					sim_no = c.getString(TAG_SIM_NO);
					driver_id = c.getString(TAG_DRIVER_ID);
					spinner_adapter1.add(driver);
				}
				Customer = json2.getJSONArray(TAG_CUSTOMER);
				for (int i = 0; i < Customer.length(); i++) {
					JSONObject c = Customer.getJSONObject(i);
					customer = c.getString(TAG_CUSTOMER_NAME);
					company_id = c.getString(TAG_CAMPANY_ID);
					customer_id = c.getString(TAG_CUSTOMER_ID);
					spinner_adapter2.add(customer);
				}
			} catch (JSONException | NullPointerException e) {
				res = "Empty";
			}
			// Each adapter holds the "Select" entry, so only more than that counts as data.
			if (spinner_adapter.getCount() <= 1)
				res = "Empty";
			else
				res = "Found";
			if (spinner_adapter1.getCount() <= 1){
				res1 = "Empty";
				
			}
			else
				res1 = "Found";
			if (spinner_adapter2.getCount() <= 1)
				res2 = "Empty";
			else
				res2 = "Found";
			// For example, three vehicles, no drivers and two customers give "Found Empty Found".
			return res+" "+res1+" "+res2;
		}
	}

	/**
	 * Sends the chosen contract to the server and returns true unless the reply reports failure or
	 * cannot be read.
	 */
	private class ProgressTask3 extends AsyncTask<String, Void, Boolean> {

		private Context context;

		public ProgressTask3(FleetContract dashboard) {
			this.context = dashboard;
			// Stores the dialog in the activity's field rather than in a field of its own, so it
			// is the one onPause dismisses.
			dialog = new ProgressDialog(this.context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		protected void onPostExecute(final Boolean success) {

			// On success the submit button is hidden and the send button shown, so the contract is
			// created once on this screen and then texted; on failure submit stays visible so
			// another fleet can be tried.
			if (success) {
				display("Contract created successfully");
				btnSend.setVisibility(View.VISIBLE);
				btnSubmit1.setVisibility(View.GONE);
			} else {
				display("This fleet is already Assigned");
				btnSend.setVisibility(View.GONE);
				btnSubmit1.setVisibility(View.VISIBLE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			try {
				// Each value is URL-encoded as UTF-8 so that names and date strings with spaces or
				// colons arrive intact as query parameters.
				url = jsp_url
						+ "contract.jsp?"
						+ "company_id="
						+ URLEncoder.encode(company_id, "UTF-8")
						+ "&customer_id=" + URLEncoder.encode(customer_id, "UTF-8")
						+ "&customer="
						+ URLEncoder.encode(customer, "UTF-8") + "&fleet_id="
						+ URLEncoder.encode(vehicle_id, "UTF-8")
						+ "&driver_id=" + URLEncoder.encode(driver_id, "UTF-8")
						+ "&from_Date=" + URLEncoder.encode(sDate, "UTF-8") + "&to_Date=" + URLEncoder.encode(eDate, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			try {
				// If the array has several entries the last "result" value wins; a null reply or a
				// missing "Result" array returns false.
				Result = json.getJSONArray(TAG_RESULT1);
				for (int i = 0; i < Result.length(); i++) {
					JSONObject c = Result.getJSONObject(i);
					result = c.getString(TAG_RESULT);

				}
			} catch (JSONException | NullPointerException e) {
				return false;
			}
			// Only the exact text "Failure" counts as a rejection; any other value is treated as
			// success.
			if (result.equals("Failure"))
				return false;
			else
				return true;
		}
	}

}
