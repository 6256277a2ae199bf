/*
 * Shows fleet-wide totals for the logged-in user over a day, week or month: vehicle count, run
 * time, halt time and distance, with week loaded first. onCreate reads the server base address and
 * the user id from the local database, zeroes the four values and starts a ProgressTask on
 * fleetsummary.jsp. Today, week and month zero the values again and start a new task. The task
 * parses the reply off the main thread and returns four strings, which onPostExecute writes to the
 * text views, or shows a toast instead when it gets an empty array. A button opens the per-vehicle
 * list screen.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilizationSummary extends Activity implements View.OnClickListener {
			
	/**
	 * Replaced on every period change, because an AsyncTask instance runs only once.
	 */
	private ProgressTask task; 
	ProgressBar progressBar;
	int progress_status;
	
	// Buttons
	private Button back_btn, home_btn, logout, today, week, month, btnByFleets;

	private FleeetDatabase mDbHelper;

	private Cursor mCursor;
	private String username, jsp_url;
	private TextView NoOfVeh, RunTime, HaltTime, runDistance;

	/**
	 * Set before each execute and read by doInBackground in place of its argument.
	 */
	private static String url;

	// Utilization JSONArray
	JSONArray fleetsummary = null;
	/**
	 * Hold the values of the latest parsed entry and persist across loads; doInBackground returns
	 * them.
	 */
	private String count = "0",runtime = "0",halttime = "0",distance = "0";

	// Array list kept alongside the summary values
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();

	// Utilization JSON node names
	private static final String TAG_UTILIZATION = "fleetsummary";
	private static final String TAG_COUNT = "count";
	private static final String TAG_RUNTIME = "runtime";
	private static final String TAG_HALTTIME = "halttime";
	private static final String TAG_DISTANCE = "distance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleet_utilization_summary);

		
    	task = new ProgressTask(UtilizationSummary.this);   	
		
		TextView header = (TextView) findViewById(R.id.header_text);
		header.setText("Utilization");

		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);

		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		
		mDbHelper = new FleeetDatabase(this);
		// Left open until onDestroy closes it.
		mDbHelper.open();

		today = (Button) findViewById(R.id.btnToday);
		week = (Button) findViewById(R.id.btnWeek);
		month = (Button) findViewById(R.id.btnMonth);

		// Week button is the default enabled button
		week.setTextColor(Color.WHITE);
		today.setBackgroundResource(R.drawable.btnback);
		// The week button is shown as selected because week is what the first load requests.
		week.setBackgroundResource(R.drawable.select_btn);
		month.setBackgroundResource(R.drawable.btnback);

		// Text view
		NoOfVeh = (TextView) findViewById(R.id.dispfleets);
		RunTime = (TextView) findViewById(R.id.RunTime1);
		HaltTime = (TextView) findViewById(R.id.HaltTime1);
		runDistance = (TextView) findViewById(R.id.Rundistance);
		
		mCursor = mDbHelper.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		mCursor = mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		username = mCursor.getString(mCursor.getColumnIndex("User_id"));
		mCursor.close();
		

		// initially set the default values to 0
		NoOfVeh.setText("0");
		RunTime.setText("0");
		HaltTime.setText("0");
		runDistance.setText("0");
		
		
		// For a username of " ab ", this builds jsp_url followed by
		// fleetsummary.jsp?result=week&username=ab.
		url = jsp_url+"fleetsummary.jsp?result=week&username="+username.trim();

		task.execute(url);

		btnByFleets = (Button) findViewById(R.id.btnByDrive);

		// Creating on click listener to the view utilization on fleet basis button
		btnByFleets.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), UtilizationByFleet.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_up_dialog,
						R.anim.slide_out_down);
			}
		});
	}

	/**
	 * v is the clicked view and gets the selected background, and the other two buttons are reset.
	 * The values are zeroed so old numbers don't show during the load, then result=day is fetched.
	 */
	public void today(View v) {

		// change button color
		v.setBackgroundResource(R.drawable.select_btn);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);

		// Initially set the default values to 0 before loading the new data.
		NoOfVeh.setText("0");
		RunTime.setText("0");
		HaltTime.setText("0");
		runDistance.setText("0");

		task = new ProgressTask(UtilizationSummary.this);
		url = jsp_url+"fleetsummary.jsp?result=day&username="+username.trim();
		task.execute(url);
	}

	/**
	 * Same steps as today, with result=week.
	 */
	public void week(View v) {
		
		// Change button color
		v.setBackgroundResource(R.drawable.select_btn);
		today.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);

		// Initially set the default values to 0 before loading the new data.
		NoOfVeh.setText("0");
		RunTime.setText("0");
		HaltTime.setText("0");
		runDistance.setText("0");

		task = new ProgressTask(UtilizationSummary.this);
		url = jsp_url+"fleetsummary.jsp?result=week&username="+username.trim();
		task.execute(url);
	}

	/**
	 * Same steps as today, with result=month.
	 */
	public void month(View v) {

		// change button color as active
		v.setBackgroundResource(R.drawable.select_btn);
		today.setBackgroundResource(R.drawable.btnback);
		week.setBackgroundResource(R.drawable.btnback);

		// Initially set the default values to 0 before loading the new data.
		NoOfVeh.setText("0");
		RunTime.setText("0");
		HaltTime.setText("0");
		runDistance.setText("0");

		task = new ProgressTask(UtilizationSummary.this);
		url = jsp_url+"fleetsummary.jsp?result=month&username="+username.trim();
		task.execute(url);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper that onCreate opened.
		mDbHelper.close();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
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
		default:
			break;
		}
	}

	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onRestart() {
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}
	
	/**
	 * Inflates the custom toast layout with val as its text and shows it centered vertically for
	 * the long duration.
	 */
	public void display(String val){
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
	 * Shows a wait dialog, fetches and parses the summary on a background thread, and hands the
	 * four values to the main thread.
	 */
	private class ProgressTask extends AsyncTask<String, Integer, String[]>{
		 
        private ProgressDialog dialog;
        private Context context;

        public ProgressTask(UtilizationSummary utilizationSummary) {
            context = utilizationSummary;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Please Wait...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

       

		/**
		 * Fetches url outside the try. Each object of "fleetsummary" overwrites count, runtime,
		 * halttime and distance, so with two entries only the second one's values remain. A
		 * missing key or a null object from the parser returns an empty array. A reply whose array
		 * is empty skips the loop and returns the fields' current values ("0" on a first load), so
		 * it still counts as data.
		 */
		@Override
		protected String[] doInBackground(String... args) {
			 		// Creating JSON Parser instance
					JSONParser jParser = new JSONParser();
					
					// getting JSON object from URL
					JSONObject json = jParser.getJSONFromUrl(url);
					try{
					// getting JSON array
					fleetsummary = json.getJSONArray(TAG_UTILIZATION);
					
					// looping through each entry
					for (int i = 0; i < fleetsummary.length(); i++) {
						// Storing each json item in variable
						JSONObject c = fleetsummary.getJSONObject(i);

						// Storing JSON items in variable
						count = c.getString(TAG_COUNT);
						runtime = c.getString(TAG_RUNTIME);
						halttime = c.getString(TAG_HALTTIME);
						distance = c.getString(TAG_DISTANCE);
					}
	
			 } catch (JSONException e) {
				 	// no entries, so onPostExecute says there is no data
				 	return new String[0];
	        } catch (NullPointerException em) {
					// no reply: the same
					return new String[0];
				}
					// The order matters: onPostExecute reads index 0 as count, 1 as run time, 2 as
					// halt time and 3 as distance.
					String utils[] = {count,runtime,halttime,distance};
	        return utils;
		}

		
        /**
         * Length 0 is the only failure signal; any four-element result is shown. The dialog is
         * dismissed in both cases.
         */
        protected void onPostExecute(final String result[]) {
        	
        	if(result.length != 0){
        		// show the loaded summary values
        		NoOfVeh.setText(result[0]);
    			RunTime.setText(result[1]);
    			HaltTime.setText(result[2]);
    			runDistance.setText(result[3]);
        	}else{
        		display("No data available");
        	}

            this.dialog.dismiss();
        }
    }

}
