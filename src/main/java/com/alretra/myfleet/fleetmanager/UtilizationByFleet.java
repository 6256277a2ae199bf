/*
 * Shows run time, halt time and distance for each vehicle of the logged-in user over a day, week
 * or month. onCreate reads the server base address and the user id from the local database, builds
 * a fleet.jsp query for the day and starts a ProgressTask. The today, week and month handlers
 * clear the list and start a new task for their period. The task fetches the reply and parses it
 * into utilList off the main thread, then binds it through SpecialAdapter or shows a toast. The
 * task reads the static url field, not its argument, so url must be set before execute.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilizationByFleet extends Activity implements View.OnClickListener {

	/**
	 * Holds the running fetch. Each period change replaces it because an AsyncTask instance can be
	 * executed only once; a second execute throws IllegalStateException.
	 */
	private ProgressTask task; 
	
	private ListView lv;

	// Buttons
	private Button today, week, month,back_btn, home_btn, back, logout;

	// Utilization JSONArray
	JSONArray fleetutilization = null;
	//Array list to store utilization data
	private ArrayList<UtilizationDetails> utilList = new ArrayList<UtilizationDetails>();	

	// Array list cleared before each load
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();

	// Utilization JSON node names
	private static final String TAG_UTILIZATION = "fleetutilization";
	private static final String TAG_SLNO = "SlNo";
	private static final String TAG_VEH = "noplate";
	private static final String TAG_HALTTIME = "halttime";
	private static final String TAG_RUNTIME = "runtime";
	private static final String TAG_DISTANCE = "distance";

	/**
	 * Shared by every instance and read inside doInBackground. Each handler overwrites it just
	 * before calling execute.
	 */
	private static String url, jsp_url;
	private Cursor mCursor;
	private String username;

	private FleeetDatabase mDbHelper;
	/**
	 * Reassigned on each getView call to the views of the row being filled, so they point at
	 * whichever row was drawn last.
	 */
	private TextView txtVehNo, txtRunTime, txtHaltTime, txtDistance;

	// Adapter to display
	private SpecialAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_u_list);
		
		// Created here so its dialog belongs to this activity. It is started further down, once
		// url is built.
		task = new ProgressTask(UtilizationByFleet.this); 
		
		lv = (ListView) findViewById(R.id.listview1);

		// Toggle Buttons
		today = (Button) findViewById(R.id.btnToday);
		week = (Button) findViewById(R.id.btnWeek);
		month = (Button) findViewById(R.id.btnMonth);

		// Default button selection
		today.setBackgroundResource(R.drawable.select_btn);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);

		mDbHelper = new FleeetDatabase(this);
		mDbHelper.open();
		
		
		// header
		TextView header = (TextView) findViewById(R.id.header_text);
		header.setText("Utilization by fleet");

		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		
		// Both reads happen while the database is open, and it is closed right after. Later loads
		// reuse the jsp_url and username kept in fields instead of querying again.
		mCursor = mDbHelper.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		mCursor = mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		// Only the first user row is read, after moveToFirst.
		username = mCursor.getString(mCursor.getColumnIndex("User_id"));
		mCursor.close();
		mDbHelper.close();
		
		// Default Url
		url = jsp_url+"fleet.jsp?result=day&username="+username.trim();
		// The first load asks for result=day, matching the Today styling set above. For a username
		// of " ab ", trim sends username=ab.
		task.execute(url);
		
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	/**
	 * Invoked with the clicked view. It clears the shown rows and the backing list first so the
	 * new period's rows are not appended to the old ones, then restyles the buttons and fetches
	 * result=day.
	 */
	public void today(View v) {
		
		lv.setAdapter(null);
		utilList.clear();

		// Changing button color
		today.setTextColor(Color.WHITE);
		today.setBackgroundResource(R.drawable.select_btn);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);
		
		task = new ProgressTask(UtilizationByFleet.this);
		
		url = jsp_url+"fleet.jsp?result=day&username="+username.trim();
		task.execute(url);
	}

	/**
	 * Same steps as today but for result=week. Unlike today and month, it leaves the button text
	 * color unchanged.
	 */
	public void week(View v) {
		
		lv.setAdapter(null);
		utilList.clear();

		// Changing button color
		today.setBackgroundResource(R.drawable.btnback);
		week.setBackgroundResource(R.drawable.select_btn);
		month.setBackgroundResource(R.drawable.btnback);

		task = new ProgressTask(UtilizationByFleet.this);
		
		url =  jsp_url+"fleet.jsp?result=week&username="+username.trim();
		task.execute(url);
	}

	/**
	 * Same steps as today but for result=month.
	 */
	public void month(View v) {
		
		lv.setAdapter(null);
		utilList.clear();

		// Changing button color
		month.setTextColor(Color.WHITE);
		today.setBackgroundResource(R.drawable.btnback);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.select_btn);

		task = new ProgressTask(UtilizationByFleet.this);
		
		url =  jsp_url+"fleet.jsp?result=month&username="+username.trim();
		task.execute(url);
	}
	
	@Override
	protected void onRestart() {
		// Sets the slide transition before the super call, for when this activity comes back to
		// the front.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}
	
	@Override
	public void onClick(View v) {
		// Back finishes this screen. Home and logout start their screens on top without finishing
		// this one.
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
	
	/**
	 * Ends the activity directly, the same as the back button.
	 */
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Inflates the custom toast layout, puts val into its text view and shows it centered
	 * vertically for the long duration.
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
	 * Shows a wait dialog, loads and parses the data on a background thread, and then on the main
	 * thread either fills the list or reports that there is no data.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean>{
		 
        private ProgressDialog dialog;
        private Context context;

        public ProgressTask(Activity activity) {
            context = activity;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            this.dialog.setMessage("Please Wait...");
            // Not cancelable, so the user can't dismiss it while the request runs. onPostExecute
            // always dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

       

		/**
		 * Reads url rather than args. Each object of the "fleetutilization" array becomes a
		 * UtilizationDetails holding its serial number, plate, halt time, run time and distance,
		 * and is appended to utilList. A missing array or key throws JSONException, and a null
		 * object from the parser throws NullPointerException; both return false. A parsed but
		 * empty array also returns false, so three vehicles give true and zero give false.
		 */
		@Override
		protected Boolean doInBackground(String... args) {
			 try{				 
				
					// Only cleared here; the parsed rows go into utilList.
					driverList.clear();
					// Creating JSON Parser instance
					JSONParser jParser = new JSONParser();
					
					// getting JSON object from URL
					JSONObject json = jParser.getJSONFromUrl(url);
					
					// getting JSON array
					fleetutilization = json.getJSONArray(TAG_UTILIZATION);
					
					// looping through each vehicle
					for (int i = 0; i < fleetutilization.length(); i++) {
						
						UtilizationDetails ud = new UtilizationDetails();
						
						// Storing each json item in variable
						JSONObject c = fleetutilization.getJSONObject(i);

						// Storing JSON items in variable
						ud.setTAG_SLNO(c.getString(TAG_SLNO));
						ud.setTAG_VEH(c.getString(TAG_VEH));
						ud.setTAG_HALTTIME(c.getString(TAG_HALTTIME));
						ud.setTAG_RUNTIME(c.getString(TAG_RUNTIME));
						ud.setTAG_DISTANCE(c.getString(TAG_DISTANCE));
						
						utilList.add(ud);
						
					}
	
			 } catch (JSONException e) {
				 	return false;
	        } catch (NullPointerException em) {
					return false;
				}
	        // True only when at least one row was added.
	        return(utilList.isEmpty())?false:true;
		}


        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            display("Could not retrieve details. Please try again later");
        }

        /**
         * Runs on the main thread. It builds a fresh adapter over utilList for each successful
         * load and dismisses the dialog in both outcomes.
         */
        protected void onPostExecute(final Boolean success) {
        	
        	if(success){
        		adapter = new SpecialAdapter(context, utilList);
        		lv.setAdapter(adapter);
        		
        	}else{
        		display("No data available");
        	}

            this.dialog.dismiss();
        }
    }
	
	// Adapter showing the utilization of each vehicle
	
	class SpecialAdapter extends BaseAdapter {

		Context ctx;
		ArrayList<UtilizationDetails> utilList;

		public SpecialAdapter(Context context, ArrayList<UtilizationDetails> items) {
			ctx = context;
			utilList = items;
		
		}

		/**
		 * Reuses convertView when the list passes one and otherwise inflates the row layout. It
		 * then fills the four text views from the item at position, putting a label and a tab
		 * before the run time, halt time and distance values.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.f_u_list_view, null);  
			}
				
			txtVehNo = (TextView) v.findViewById(R.id.txtVehNo);
			txtRunTime = (TextView) v.findViewById(R.id.txtRunTime);
			txtHaltTime = (TextView) v.findViewById(R.id.txtHaltTime);
			txtDistance = (TextView) v.findViewById(R.id.txtDistance);
			
			UtilizationDetails ud = utilList.get(position);
							
			txtVehNo.setText(ud.getTAG_VEH());
			txtRunTime.setText("Run Time\t: "+ud.getTAG_RUNTIME());
			txtHaltTime.setText("Halt Time\t: "+ud.getTAG_HALTTIME());
			txtDistance.setText("Distance\t: "+ud.getTAG_DISTANCE());		

			return v;
		}

		
		@Override
		public int getCount() {
			return utilList.size();
		}

		@Override
		public Object getItem(int position) {
			return utilList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

	}

}
