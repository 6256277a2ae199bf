/*
 * Fetches per-driver safety alert counts from a server and shows them as a numbered list. onCreate
 * reads the server base address from the config table and the user id from the users table. It
 * joins these with the "Result" extra to build the query, then starts ProgressTask. In the
 * background the task parses the "fleetDriverSafety" array into maps in driverList. On the UI
 * thread it binds that list to a SimpleAdapter, or shows a toast when nothing was loaded. The
 * header buttons go back, go home or open the logout screen.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverSafetyDetails extends ListActivity implements View.OnClickListener{

	//Database helper
	private FleeetDatabase mDbHelper;
	/**
	 * One field reused for both queries; each cursor is closed as soon as its value is read.
	 */
	private Cursor mCursor;

	/**
	 * The task reads the static url field directly, so url must be set before execute is called.
	 */
	private static String jsp_url,url;

	private String username;

	//buttons
	private Button back_btn,home_btn,logout;

	/**
	 * An AsyncTask can run only once, so a new one is built in each onCreate.
	 */
	private ProgressTask task;

	//JSON Node names
	private static final String TAG_DRIVERSAFETY = "fleetDriverSafety";
	/**
	 * Not a JSON key: the serial number is generated from the row position.
	 */
	private static final String TAG_SLNO = "SlNo";
	private static final String TAG_DRIVERNAME = "dm_driver_name";
	private static final String TAG_ALERTCOUNT = "count1";
	private static final String TAG_VEH = "fm_vehicle_no_pk";

	//An array list for driver safety details
	ArrayList<HashMap<String, String>> driverList =  new ArrayList<HashMap<String,String>>();

	JSONArray fleetDriverSafety = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fleet_safety_details);

		task = new ProgressTask(DriverSafetyDetails.this);

		//setting the header text
		TextView vehhead = (TextView) findViewById(R.id.header_text); 
		vehhead.setText("Safety Details");	

		mDbHelper = new FleeetDatabase(this);
		// Opened here and closed in onDestroy; both cursor reads below depend on it being open.
		mDbHelper.open();

		back_btn = (Button)findViewById(R.id.back_button);
		home_btn = (Button)findViewById(R.id.home_button);
		logout = (Button)findViewById(R.id.logout_button);

		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);

		mCursor = mDbHelper.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();

		// moveToFirst is needed before getString, and only the first row's User_id is used.
		mCursor = mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		username = mCursor.getString(mCursor.getColumnIndex("User_id"));
		mCursor.close();

		String result = getIntent().getStringExtra("Result");

		// jsp_url is joined with no separator, so the stored value must already end with the path
		// separator. Only the username is trimmed.
		url = jsp_url+"fleetdriversafety.jsp?result="+result+"&username="+username.trim();

		// The argument is passed, but doInBackground reads the url field instead.
		task.execute(new String[] { url });
	}
	
	@Override
    	public void onClick(View v) {
    		int id = v.getId();
    		switch(id){
    		case R.id.back_button:
    			finish();
    			break;

    		case R.id.home_button:
    			// This screen is not finished, so it stays on the back stack under the home
    			// screen.
    			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
    			startActivity(in);
    			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
    			break;
    			
    		case R.id.logout_button:
    			Intent inn = new Intent(DriverSafetyDetails.this,Logout.class);
    			startActivity(inn);
    			overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
    			break;

    		}
    	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
	}

	@Override
	protected void onPause() {
	    	super.onPause();
	}
	
	@Override
    	public void onBackPressed() {
        		finish();
    	}

	  protected void onRestart() {
          	overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
          	super.onRestart();
          }


	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private Context context;

		/**
		 * Kept as the Context for both the progress dialog and the list adapter.
		 */
		public ProgressTask(DriverSafetyDetails fleetDriverSafetyDetails) {
			context = fleetDriverSafetyDetails;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			// Touches outside the dialog do not close it, so the spinner stays until onPostExecute
			// dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {

			// A null response makes getJSONArray throw NullPointerException, and that returns
			// false. A JSONException keeps the rows parsed before it. For example, if the third
			// entry lacks "count1", rows 1 and 2 still display after the error toast.
			try{

				// Cleared first so a rerun never appends to stale rows.
				driverList.clear();

				JSONParser jParser = new JSONParser();

				// get JSON data from URL
				JSONObject json = jParser.getJSONFromUrl(url);

				// Getting array of driver safety entries
				fleetDriverSafety = json.getJSONArray(TAG_DRIVERSAFETY);

				// The serial number is i+1, so the first entry is numbered 1 whatever the server
				// sends.
				for(int i = 0; i < fleetDriverSafety.length(); i++){
					JSONObject c = fleetDriverSafety.getJSONObject(i);

					// Storing  JSON item in a Variable
					String slno = String.valueOf(i+1);
					String fleet = c.getString(TAG_VEH);
					String name = c.getString(TAG_DRIVERNAME);
					String count = c.getString(TAG_ALERTCOUNT);

					//Adding value HashMap key => value
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TAG_SLNO, slno);
					map.put(TAG_VEH, fleet);
					map.put(TAG_DRIVERNAME, name);
					map.put(TAG_ALERTCOUNT, count);

					driverList.add(map);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Toasts must be shown on the UI thread, so the message goes through
				// onProgressUpdate.
				publishProgress();
			}catch(NullPointerException e) {
				return false;
			}
			// An empty list returns false, so a parse failure on the very first entry shows both
			// toasts.
			return driverList.isEmpty()?false:true;	
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			Toast.makeText(getApplicationContext(), "Could not retrieve details. Please try again later", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(final Boolean final_result) {
			if(final_result){
				// The key array and the view-id array pair up by position: SlNo goes to R.id.SlNo
				// and the vehicle number to R.id.Fleet1.
				ListAdapter adapter = new SimpleAdapter(context, driverList,
						R.layout.fleet_safety_list, new String[] {TAG_SLNO,TAG_VEH,TAG_DRIVERNAME,TAG_ALERTCOUNT }, new int[] { R.id.SlNo, R.id.Fleet1,
						R.id.Driver,R.id.Count1});
				setListAdapter(adapter);
			}
			else{
				Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_SHORT).show();
			}
			// Dismissed on both outcomes, so the dialog never outlives the task.
			dialog.dismiss();
		}
	}
}
