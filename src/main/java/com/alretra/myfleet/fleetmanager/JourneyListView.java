/*
 * Shows the journey records of one vehicle, whose id comes from the "vehicle" extra of the
 * launching intent. On creation a background task reads a base URL from the local database,
 * fetches that vehicle's journeys as JSON and builds JourneyDetails rows, which its onPostExecute
 * hands to a SpecialAdapter on the UI thread. submit runs a second task that does the same for a
 * date chosen in a picker activity. Both tasks write the activity's helper, cursor, URL, vehicle
 * id and JSON array fields, and the route button opens the route screen only after one of the two
 * adapters has been set.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyListView extends ListActivity implements OnClickListener{
	private Button startDate,back_btn,home_btn,logout;
	private FleeetDatabase mDbHelper;
	private Cursor mCursor1;
	private String jsp_url,url;
	/**
	 * Holds the last parsed "journey" array and is written on the background thread of whichever
	 * task ran last.
	 */
	JSONArray journey = null;
	/**
	 * The rows on screen. Each load fills a list of its own in the background and hands it over
	 * here on the UI thread.
	 */
	private ArrayList<JourneyDetails> driverList = new ArrayList<JourneyDetails>();
	/**
	 * adapter is assigned by the load on open, adapter1 by the date load; the route button treats
	 * either being non-null as a load having succeeded.
	 */
	ListAdapter adapter,adapter1;
	/**
	 * Request code sent by selectDate and matched in onActivityResult.
	 */
	private static int SET_START_DATE=1;
	/**
	 * Starts as today in yyyy-MM-dd; after a pick it holds the picker's raw "DateTime" string,
	 * which ProgressTask1 sends as the datee query parameter.
	 */
	private String datee;
	/**
	 * Turns true on the first submit and is not reset here; it is passed to the route screen and
	 * makes the route button check for the "Select Date" placeholder.
	 */
	boolean sub=false;
	private Button btnroute;
	private String veh_id;
	ListView lv;
	/**
	 * JSON keys of each journey row; TAG_VEH also names the extra given to JourneyRoute, and
	 * TAG_VEHICLE the extra read from the launching intent.
	 */
	private static final String TAG_VEH = "noplate";
	private static final String TAG_UTCTIME = "time";
	private static final String TAG_PLACE = "place";
	private static final String TAG_JOURNEY = "journey";
	private static final String TAG_VEHICLE = "vehicle";
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journey_details);
		// execute runs onPreExecute at once, but onPostExecute is posted to the UI thread and so
		// runs after this method has assigned btnroute.
		ProgressTask progresstask = new ProgressTask(this);
		progresstask.execute();
		TextView t=(TextView)findViewById(R.id.header_text);
		t.setText("Journey Details");
		back_btn=(Button)findViewById(R.id.back_button);
		home_btn=(Button)findViewById(R.id.home_button);
		logout=(Button)findViewById(R.id.logout_button);
		startDate=(Button)findViewById(R.id.btnStartDate);
			
		Calendar cal = Calendar.getInstance(); 
		Date fromDate=cal.getTime();
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	    datee = dateFormat.format(fromDate).trim();
		
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		
		btnroute=(Button)findViewById(R.id.btnViewRouteMap);
		btnroute.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			// Neither adapter set means no load has succeeded yet.
			if(adapter1 == null && adapter == null){
				display("No Data available");
				
			}else{
				// After a submit, the placeholder label means no date was picked.
				if(sub==true && startDate.getText().toString().equals("Select Date")){
					display("No Data available");
				} else{
				   if(checkInternet()) {
					Intent in = getIntent(); 
						veh_id=in.getStringExtra(TAG_VEHICLE);
						 Intent i = new Intent(getApplicationContext(), JourneyRoute.class);
						 i.putExtra(TAG_VEH, veh_id);
						 // Before any submit the label may still be the placeholder; the sub extra
						 // lets the route screen tell the two cases apart.
						 i.putExtra("datee", startDate.getText().toString());
						 i.putExtra("sub", sub);
						 startActivity(i);
						 JourneyListView.this.overridePendingTransition(R.anim.slide_up_dialog,	R.anim.slide_out_down);
					}
					else{
					display("Check Internet Connection!");
					}
							
				}
				}
			}
		});
	}
	/**
	 * Returns true while a connection is still being set up, and false when there is no active
	 * network.
	 */
	public boolean checkInternet(){
		ConnectivityManager connec =(ConnectivityManager)
				getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&	activeNetwork.isConnectedOrConnecting();
		return isConnected;

	}
	
	/**
	 * Rejects a missing or future date and otherwise starts the date load; each path first empties
	 * the list.
	 */
	public void submit(View v) {
		sub=true;
		if(startDate.getText().toString().equals("Select Date"))
		{
			display("Select the date");
				setListAdapter(null);
				driverList.clear();
		}
		else
		{
			// Today is formatted and re-parsed with the same dd-MM-yyyy pattern, so it becomes
			// midnight and the comparison is by whole days.
			Calendar s = Calendar.getInstance();
			String dt=startDate.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			String ss = sdf.format(s.getTime());
			Date date1 = null, date2 = null;
			try {
				date1 = sdf.parse(dt);
				date2 = sdf.parse(ss);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}			
			// A picked date equal to today is not after it and goes on to load; tomorrow is after
			// it and is refused.
			if(date1.after(date2))	
			{			
				setListAdapter(null);
				driverList.clear();
				display("Select Different Date");
			}
			else	
			{
				// Empties the list before loading so the old rows are not shown while the new ones
				// are fetched.
				setListAdapter(null);
				driverList.clear();
				ProgressTask1 progresstask1 = new ProgressTask1(JourneyListView.this);
				progresstask1.execute();
				
			}
			}
			
	}

	/**
	 * The chosen date comes back through onActivityResult under SET_START_DATE.
	 */
	public void selectDate(View view){
		Intent in =new Intent(getApplicationContext(),DateTimePicker.class);
		startActivityForResult(in,SET_START_DATE );
		overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_down);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled pick, keeps the previous label and datee.
		if (requestCode == SET_START_DATE && resultCode == RESULT_OK) {	
			// datee takes the raw string even if parsing fails; only the label waits for a
			// successful parse.
			datee = data.getStringExtra("DateTime");

			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
			Date date1;
			try {
				// parse reads only the leading date and ignores any text after it, so the label
				// shows just the day in two-digit dd-MM-yyyy form.
				date1 = sdf1.parse(datee);
				String dt = sdf1.format(date1);
				startDate.setText(dt);
			} catch (ParseException e) {
			}
			
		}else{
			display("Date not set");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is opened inside the loading tasks, not in onCreate, and may not exist yet.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Handles the three header buttons registered in onCreate.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
			
		case R.id.home_button:
			Intent i = new Intent(getApplicationContext(), HomeActivity1.class);
			// Launching Home Screen
			startActivity(i);
			overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
			break;
			
		case R.id.logout_button:
			Intent in1 = new Intent(this,Logout.class);
			startActivity(in1);
			overridePendingTransition(R.anim.slide_out,R.anim.slide_up_dialog);
			break;

		default:
			break;
		}
		
 }
	@Override
	public void onBackPressed() {
		finish();
	};
	
	/**
	 * Sets the animation used when this screen comes back into view.
	 */
	protected void onRestart() {
		overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
		super.onRestart();		
	}
	
	/**
	 * Shows the message in the custom toast layout, centred vertically, for the long duration.
	 */
	public void display(String val){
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
	 * Renders each JourneyDetails as vehicle, time and place; it keeps the list it is given, and
	 * each load passes a list of its own.
	 */
	class SpecialAdapter extends BaseAdapter {
		ArrayList<JourneyDetails> driverList;
		Context ctx;
		TextView textView1,textView2,textView3; 
		
		public SpecialAdapter(Context context, ArrayList<JourneyDetails> items) {
			ctx = context;
			driverList = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// Inflates a row only when no recycled view is offered; otherwise the old row's
				// views are filled again.
				if (convertView == null) {
					LayoutInflater li = (LayoutInflater) ctx
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = li.inflate(R.layout.journey_detailes_list,
							null);
				}
				
				textView1 = (TextView) convertView.findViewById(R.id.textView1);
				textView2 = (TextView) convertView.findViewById(R.id.textView2);
				// The third field is the view with id textView4.
				textView3 = (TextView) convertView.findViewById(R.id.textView4);
				JourneyDetails driver = driverList.get(position);

				textView1.setText(driver.getTAG_VEH());
				textView2.setText(driver.getTAG_UTCTIME());
				textView3.setText(driver.getTAG_PLACE());
			
				// This runs for every row drawn, so the last row rendered decides whether the route
				// button shows.
				btnroute.setVisibility(View.VISIBLE);
				if(textView3.getText().toString().equals("Location not available")){
					btnroute.setVisibility(View.GONE);
					display("Location not available");
				}
				else{
					btnroute.setVisibility(View.VISIBLE);
				}
				
						
			} catch (Exception e) {				
			}	
			return convertView;
		}

		public int getCount() {
			return driverList.size();

		}

		public Object getItem(int arg0) {
			return driverList.get(arg0);
		}

		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;

		}
	}

	/**
	 * Loads every journey of the vehicle with no date filter; onCreate starts it.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		ListActivity activity;
		private ProgressDialog dialog;
		private Context context;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;
		private HashMap<String, String> map;
		private ArrayList<JourneyDetails> rows = new ArrayList<JourneyDetails>();
		
		public ProgressTask(ListActivity activity){
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Please Wait...");
			this.dialog.setCanceledOnTouchOutside(false);
			this.dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			if (result) {	
				// Rows built off the UI thread are swapped in only here, and the adapter is
				// cleared before the new one is set.
				driverList = rows;
				setListAdapter(null);
				adapter = new SpecialAdapter(context, driverList);
				btnroute.setVisibility(View.VISIBLE);
				setListAdapter(adapter);			
			}else{
				btnroute.setVisibility(View.GONE);
				// noData marks an empty JSON object; any other failure (an unparsable reply, a
				// null reply or zero rows) shows the second message.
				display(noData ? "Data not found" : "No data available");		
			}
			dialog.dismiss();
		}
		
		@Override
		protected Boolean doInBackground(String... args) {
			mDbHelper= new FleeetDatabase(context);
			mDbHelper.open();
			Intent in = getIntent();
			veh_id=in.getStringExtra(TAG_VEHICLE);
			// Spaces are escaped before the URL is built; for example "AB 12" becomes "AB%2012",
			// giving jsp_url + "journey1.jsp?vehicle_number=AB%2012".
			veh_id=veh_id.replace(" ", "%20");
			mCursor1=mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor1.getString(mCursor1.getColumnIndex("jsp_url"));
			mCursor1.close();
			mDbHelper.close();
			url = jsp_url+"journey1.jsp?vehicle_number="+veh_id.trim();

			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			
			try {
				// A null reply throws here and reaches the NullPointerException handler, which
				// returns false.
				if(json.length() == 0){
					noData = true;
				}else{
				journey = json.getJSONArray(TAG_JOURNEY);
				for(int i =0;i<journey.length();i++)
				{
					JourneyDetails jd = new JourneyDetails();
					
					JSONObject jsn = journey.getJSONObject(i);

					jd.setTAG_VEH(jsn.getString(TAG_VEH));	
					jd.setTAG_UTCTIME(jsn.getString(TAG_UTCTIME));
					
					String vehicle = jsn.getString(TAG_VEH);
					String utc = jsn.getString(TAG_UTCTIME);
					String place = jsn.getString(TAG_PLACE);
					
					// "--" marks a row without a place; SpecialAdapter hides the route button when
					// it draws the replacement text.
					if(place.equals("--")){
				    	place="Location not available";
					}
					jd.setTAG_PLACE(place);
				
					map = new HashMap<String, String>();
					map.put(TAG_VEH, vehicle);
					map.put(TAG_UTCTIME, utc);
					map.put(TAG_PLACE, place);
									
					rows.add(jd);
				} 
				}
				// Succeeds only when at least one row was parsed, so an empty array is reported as
				// a failure.
				if(rows.isEmpty()) {
					return false;}
				    else {return true;}
			}
			catch (JSONException e) {
				return false;
			}
			catch (NullPointerException e) {
				return false;
			}
		}
	}
	
	/**
	 * Same load as ProgressTask, but it asks date_journey.jsp for the picked date; submit starts
	 * it.
	 */
	private class ProgressTask1 extends AsyncTask<String, Void, Boolean> {

		ListActivity activity;
		private ProgressDialog dialog;
		private Context context;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;
		private HashMap<String, String> map;
		private ArrayList<JourneyDetails> rows = new ArrayList<JourneyDetails>();

		public ProgressTask1(ListActivity activity){
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread, emptying the current list before the background work starts.
			driverList.clear();
			this.dialog.setMessage("Please Wait...");
			// Unlike ProgressTask's dialog, this one cannot be dismissed with back as well as by
			// touching outside.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			if (result) {	
				driverList = rows;
				setListAdapter(null);
				adapter1 = new SpecialAdapter(context, driverList);
				btnroute.setVisibility(View.VISIBLE);
				setListAdapter(adapter1);			
			}else{
				btnroute.setVisibility(View.GONE);
				display(noData ? "Data not found" : "No data available");		
			}
			dialog.dismiss();
		}
		
		@Override
		protected Boolean doInBackground(String... args) {
			mDbHelper= new FleeetDatabase(context);
			mDbHelper.open();
			Intent in = getIntent();
			veh_id=in.getStringExtra(TAG_VEHICLE);
			veh_id=veh_id.replace(" ", "%20");
			mCursor1=mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor1.getString(mCursor1.getColumnIndex("jsp_url"));
			mCursor1.close();
			mDbHelper.close();
			
			// For example, vehicle "AB 12" and datee "05-03-xxxx 10:30" give jsp_url +
			// "date_journey.jsp?vehicle_number=AB%2012&datee=05-03-xxxx%2010:30".
			url = jsp_url+"date_journey.jsp?vehicle_number="+veh_id.trim()+"&datee="+datee.replace(" ", "%20");
					
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
		
			try {
				if(json.length() == 0){
					noData = true;
				}else{		
				journey = json.getJSONArray(TAG_JOURNEY);
				for(int i =0;i<journey.length();i++)
				{
					JourneyDetails jd = new JourneyDetails();
					
					JSONObject jsn = journey.getJSONObject(i);

					jd.setTAG_VEH(jsn.getString(TAG_VEH));	
					jd.setTAG_UTCTIME(jsn.getString(TAG_UTCTIME));
					
					String vehicle = jsn.getString(TAG_VEH);
					String utc = jsn.getString(TAG_UTCTIME);
					String place = jsn.getString(TAG_PLACE);
					
					if(place.equals("--")){
				    	place="Location not available";
					}
					jd.setTAG_PLACE(place);
				
					map = new HashMap<String, String>();
					map.put(TAG_VEH, vehicle);
					map.put(TAG_UTCTIME, utc);
					map.put(TAG_PLACE, place);
								
					rows.add(jd);
				}
				}
				if(rows.isEmpty()) {
					return false;}
				    else {return true;}
					    
			}
			catch (JSONException e) {
				return false;
			}
			catch (NullPointerException ne) {
				return false;
			}
			
		}
	}
	
}
