/*
 * Shows fleet mileage figures for a chosen period (day, week or month): a summary of fleet count
 * and mileage in two text fields and, on request, a numbered per-fleet mileage list. onCreate
 * reads the server base address and user id from the local database. These are combined with the
 * period into request URLs held in the shared url field. ProgressTask fetches the summary and
 * ProgressTask1 fetches the list, each behind a progress dialog the user cannot cancel, and both
 * read url rather than their arguments. Switching period clears and hides the list, then starts a
 * fresh summary request.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetMileage extends Activity implements View.OnClickListener{
	private Button back_btn,home_btn,logout;
	private ListView lv;
	private LinearLayout lMileage;
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows for the per-fleet list, each map keyed by SlNo, fleet and mileage; ProgressTask1
	 * replaces it and binds it to lv on success.
	 */
	ArrayList<HashMap<String, String>> driverList1 = new ArrayList<HashMap<String, String>>();
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private FleeetDatabase mDbHelper;
	private ProgressTask task;
	private ProgressTask1 task1;
	private Cursor mCursor;
	private String username;
	private String jsp_url;
	/**
	 * Current period, "day", "week" or "month"; it goes into the list request URL when the mileage
	 * button is pressed.
	 */
	private String result="";
	private TextView dispTotalFleet,dispAvgMileage;
	private Button today,week,month,btnFleet;
	
	private static final String TAG_Fleets = "fleet";
	
	private static final String TAG_MILEAGELIST = "fleetMileageList";
	private static final String TAG_VEH = "fleet";
	private static final String TAG_SLNO = "SlNo";
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_MILEAGE = "mileage";
	private static  final String TAG_FUEL = "fuel";
	private static  final String TAG_AVG_MILEAGE = "mileage";
	/**
	 * Request URL shared with both tasks; their doInBackground methods read this field, so it must
	 * be set before execute is called.
	 */
	private static String url;
	 
	// JSONArray for the fleet mileage list
	JSONArray fleetMileageList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleet_mileage);	
		TextView header_text1 = (TextView)findViewById(R.id.header_text);
		header_text1.setText("Mileage Details");
		back_btn=(Button)findViewById(R.id.back_button);
		home_btn=(Button)findViewById(R.id.home_button);
		lv = (ListView) findViewById(R.id.lv);
		lMileage = (LinearLayout)findViewById(R.id.lMileage);
		// The list area stays hidden until a list request succeeds.
		lMileage.setVisibility(View.GONE);
		logout = (Button)findViewById(R.id.logout_button);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();
		task=new ProgressTask(this);
		mDbHelper = new FleeetDatabase(this);
		mDbHelper.open();	
		today = (Button)findViewById(R.id.btnToday);
		week = (Button)findViewById(R.id.btnWeek);
		month = (Button)findViewById(R.id.btnMonth);		
		
		today.setBackgroundResource(R.drawable.select_btn);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);
		dispTotalFleet = (TextView)findViewById(R.id.dispTotalFleet);
		dispAvgMileage = (TextView)findViewById(R.id.dispAvgMileage);	
		
		
		// jsp_url is the server base that every request page name is appended to.
		mCursor=mDbHelper.fetchConfigAccounts();	
		jsp_url=mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		// The chosen period is also saved in the default shared preferences under "Selected";
		// commit writes it synchronously.
		editor.putString("Selected", "day");
		editor.commit();
		mCursor=mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		username = mCursor.getString(mCursor
				 .getColumnIndex("User_id"));
		mCursor.close();
		result = "day";
		// Example: with base B and user id "u1 ", trim gives B +
		// "fleetMileage.jsp?result=day&username=u1".
		url=jsp_url+"fleetMileage.jsp?result=day&username="+username.trim();			
		task.execute(url);
		btnFleet=(Button)findViewById(R.id.btnmileage);
		btnFleet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// ProgressTask writes "0" into both fields when nothing is parsed, so two zeros
				// are taken to mean there is nothing to list.
				if(dispTotalFleet.getText().toString().equals("0")  &&
						 dispAvgMileage.getText().toString().equals("0"))
				{
					display("No data available");
					
				}
				else
					{
							url=jsp_url+"fleetMileageList.jsp?result="+result+"&username="+username.trim();	
							// A new task is created on each press because an AsyncTask instance
							// can run only once.
							task1=new ProgressTask1(FleetMileage.this);
							task1.execute(url);
					}
			}
		});
	}
	/**
	 * today, week and month share one pattern: clear and hide the old list, record the period,
	 * highlight the matching button, then request that period's summary with a new ProgressTask.
	 */
	public void today(View view)
	{	
		driverList1.clear();
		lv.setAdapter(null);
		lMileage.setVisibility(View.GONE);
		result="day";
		
		editor.putString("Selected", "day");
		editor.commit();
		today.setBackgroundResource(R.drawable.select_btn);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.btnback);
		task=new ProgressTask(this);
		url=jsp_url+"fleetMileage.jsp?result=day&username="+username.trim();
		task.execute(url);
	}
	public void week(View view)
	{
		driverList1.clear();
		lv.setAdapter(null);
		lMileage.setVisibility(View.GONE);		
		result="week";
		
		editor.putString("Selected", "week");
		editor.commit();
		today.setBackgroundResource(R.drawable.btnback);
		week.setBackgroundResource(R.drawable.select_btn);
		month.setBackgroundResource(R.drawable.btnback);
		task=new ProgressTask(this);
		url=jsp_url+"fleetMileage.jsp?result=week&username="+username.trim();
		task.execute(url);
	}
	public void month(View view)
	{
		driverList1.clear();
		lv.setAdapter(null);
		lMileage.setVisibility(View.GONE);		
		result="month";
		editor.putString("Selected", "month");
		editor.commit();
		today.setBackgroundResource(R.drawable.btnback);
		week.setBackgroundResource(R.drawable.btnback);
		month.setBackgroundResource(R.drawable.select_btn);
		task=new ProgressTask(this);
		url=jsp_url+"fleetMileage.jsp?result=month&username="+username.trim();
		task.execute(url);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        mDbHelper.close();
	}	
	@Override
	public void onClick(View v) 
	{
		// Back closes this screen; home and logout start their activities with a custom transition
		// without finishing this one.
		switch(v.getId()){
		case R.id.back_button:
			finish();
			break;
		case R.id.home_button:
			Intent in=new Intent(getApplicationContext(),HomeActivity1.class);
			startActivity(in);
			overridePendingTransition( R.anim.slide_out, R.anim.slide_up);
			break;
		case R.id.logout_button:
			Intent inn=new Intent(this, Logout.class);
			startActivity(inn);
			overridePendingTransition( R.anim.slide_out, R.anim.slide_up_dialog);
			
			break;
		}		
	}	
		@Override
		public void onBackPressed() {
			finish();
		}
		@Override
		protected void onRestart() 
		{
			// The slide transition is applied when the screen comes back after being stopped.
			overridePendingTransition( R.anim.slide_out, R.anim.slide_up);
			super.onRestart();		
		}
		/**
		 * Shows val in the custom toast layout, centred vertically, for the long duration; every
		 * "No data available" message here goes through it.
		 */
		public void display(String val)
	    {
	    	 LayoutInflater inflater = getLayoutInflater();
	    	 View layout = inflater.inflate(R.layout.toast,
	    	                                (ViewGroup) findViewById(R.id.toast_layout_root));
	    	 TextView text = (TextView) layout.findViewById(R.id.text);
	    	 text.setText(val);
	    	 final Toast toast = new Toast(getApplicationContext());
	    	 toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    	 toast.setDuration(Toast.LENGTH_LONG);
	    	 toast.setView(layout);
	    	 toast.show();
	    }

	/**
	 * Loads the summary and returns a two-element array, fleet value first and mileage value
	 * second, for the two text fields.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String[]> 
	{
		String mileage;
		String fleets;
	    private ProgressDialog dialog;
	    private Context context;	    
	    public ProgressTask(FleetMileage fleetMileage) {
	        context = fleetMileage;
	        dialog = new ProgressDialog(context);
	    }
	 
	    @Override
	    protected void onPreExecute() 
	    {
	    	
	    	dialog.setMessage("Please Wait...");
	        dialog.setCancelable(false);
	        dialog.show();
	    }
	    @Override
	    protected String[] doInBackground(final String...args) 
	    {
	    	JSONParser jParser = new JSONParser();
	    	// getting JSON from URL
	    	JSONObject json = jParser.getJSONFromUrl(url);		
	    	// These defaults make the screen show "0" when the request or parsing fails.
	    	fleets ="0";
	    	mileage="0";
	    	try {
	    		JSONArray fleetMileage = json.getJSONArray("fleet_mileage");	    		
	    		// Each entry overwrites the previous one, so only the last entry's values are
	    		// kept; an empty array leaves both at "0".
	    		for (int i = 0; i < fleetMileage.length(); i++) 
	    		{
	    			JSONObject jObj = fleetMileage.getJSONObject(i);
	    			// Storing each json item in variable
	    			fleets = jObj.getString(TAG_Fleets);
	    			mileage = jObj.getString(TAG_MILEAGE);
	    		}
	    	
	    		}catch (JSONException e) {
	    		}
	    		catch (NullPointerException e) {
	    		}
			// Reached on success or after a swallowed JSONException or NullPointerException, for
			// example when the parser yields null; in that case the defaults are returned.
			String[]result={fleets,mileage};
			return result;
	    	
	    }
	    @Override
	    protected void onPostExecute(final String[] result) 
	    {
	    	if(result.length!=0)
	    	{
	    		
	    		// result[0] is the fleet value and result[1] the mileage value.
	    		dispTotalFleet.setText(result[0]);
		    	dispAvgMileage.setText(result[1]);	    		
	    	}
	    	else
	    	{
	    		lMileage.setVisibility(View.GONE);
	    		display("No data available");
	    	}
		    
	    	
	    	       	
			// The dialog is dismissed on both branches, after the fields are updated.
			dialog.dismiss(); // dismiss the dialog after loading
	    }
	}
	/**
	 * Loads the per-fleet list for the current period; it returns true only when at least one row
	 * was parsed.
	 */
	private class ProgressTask1 extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog dialog;
	    private Context context;
	    public ProgressTask1(FleetMileage fleetMileage) {
	        context = fleetMileage;
	        dialog = new ProgressDialog(context);
	    }
	 
	    @Override
	    protected void onPreExecute() 
	    {
	    	
	    	dialog.setMessage("Please Wait...");
	        dialog.setCancelable(false);
	        dialog.show();
	    }
	    @Override
	    protected void onPostExecute(final Boolean result) 
	    {
	    	
	    	if (result) {
				lMileage.setVisibility(View.VISIBLE);
				// SimpleAdapter copies each row's SlNo, fleet and mileage values into the views at
				// the same positions in the id array.
				ListAdapter adapter = new SimpleAdapter(context, driverList1,
						R.layout.fleet_mileage_list, new String[] {						
						TAG_SLNO, TAG_VEH,TAG_MILEAGE }, new int[] {
						R.id.SlNo, R.id.Fleet1, R.id.mileage });
				// updating list view fleet
				lv.setAdapter(adapter);
	    	}
	    	else{
	    		display("No data available");
	    	}
	    	
	    	
			dialog.dismiss(); // dismiss the dialog after loading
	    }
	    @Override
	    protected Boolean doInBackground(final String...args) 
	    {
	    	try {
	    		// A new list, so repeated requests replace rows instead of appending to them, and
	    		// the list behind the adapter on screen is left alone until onPostExecute.
	    		driverList1 = new ArrayList<HashMap<String, String>>();
	    		// looping through all items in the  JSONArray
	    		JSONParser jParser = new JSONParser();
	           	// getting JSON from URL
	           	JSONObject json = jParser.getJSONFromUrl(url);		
	    		// Getting JSON Array from URL
	    		fleetMileageList = json.getJSONArray(TAG_MILEAGELIST);
	    		System.out.println("LIST :"+fleetMileageList);
	    		// Rows are numbered from 1 in array order; for example, the third entry becomes
	    		// SlNo "3" with its fleet and mileage strings.
	    		for (int i = 0; i < fleetMileageList.length(); i++) 
	    		{
	    			JSONObject c = fleetMileageList.getJSONObject(i);
	    			String slno=String.valueOf(i+1);
	    			// Storing  JSON item  in a Variable
	    			String Fleet = c.getString(TAG_VEH);
	    			String mileage=c.getString(TAG_MILEAGE);
	    			System.out.println("Fleet :"+Fleet);
	    			// Adding item  child in an individual list
	    			HashMap<String, String> map = new HashMap<String, String>();
		    		
		            map.put(TAG_SLNO, slno);
		            map.put(TAG_VEH, Fleet);
		            map.put(TAG_MILEAGE, mileage);
		            
		          
		          driverList1.add(map);
	    		}
		} catch (JSONException e) {
			// An entry missing the fleet or mileage key makes getString throw, so one bad entry
			// fails the whole list.
			return false;
		} catch (NullPointerException e) {
			// A null JSON object from the parser ends up here.
			return false;
		}
		// An empty array counts as failure, so onPostExecute shows the no-data message.
		return driverList1.isEmpty() ? false : true;	    	       
	    }
	}  
}
