/*
 * Lets the user choose a From and a To date-time, checks the range, then downloads and shows the
 * per-fleet operation table. Each date button launches DateTimePicker for a result, and
 * onActivityResult writes the chosen value into that button's label. submit reads the labels back
 * into the static sDate and eDate, validates them and only then starts ProgressTask. The task
 * reads the server base URL and user id from FleeetDatabase, fetches fleetoperation.jsp in the
 * background and fills driverList; onPostExecute reveals the hidden table and binds the rows, or
 * closes the screen when none arrive. Header buttons handle back, home and logout.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

public class FleetSummary extends Activity implements View.OnClickListener  {
    
    /**
     * Key of the array in the response; the other TAG_ names are both the per-element JSON fields
     * and the adapter keys, while TAG_SLNO is generated on the device.
     */
    private static final String TAG_OPERATION = "fleetoperation";
    private static final String TAG_SLNO = "SlNo";
    private static final String TAG_FLEET = "fleet";
    private static final String TAG_UTILIZATION = "utilization";
    private static final String TAG_CONTRACTEDHRS = "contractedHours";
    private static final String TAG_AVAILABLEHRS = "availableHours";
    private static final String TAG_REVENUE = "revenue";
    private static final String TAG_MAINTENANCEAMT = "maintenanceAmount";
    private static final String TAG_FUELAMT = "fuelAmount";
    private static final String TAG_EXPENSE = "totalExpense"; 
    
	/**
	 * Request codes that let onActivityResult tell which date button's picker has returned.
	 */
	private static int SET_START_DATE = 1;
	private static int SET_END_DATE = 2;
	 private FleeetDatabase mDbHelper;
	    Cursor mCursor;
	    /**
	     * Placeholder labels from resources; submit treats a button that still shows one of them
	     * as an unset date, and clear restores them.
	     */
	    private static String startingDate;
		private static String endingDate;
		
		private static String sDate;
	    private static String eDate;
	 
	    private Button endDate;
	    private Button startDate;
	    private String username,jsp_url;
	    private static String url;
	    JSONArray fleetOperatoin = null;
	    ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	    private ListView lv;
	    private HorizontalScrollView hS;
	    private Button back_btn,home_btn,logout;
	  
   @Override
 protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fleet_operation); 
    TextView header=(TextView)findViewById(R.id.header_text);
    header.setText("Operations");
    hS=(HorizontalScrollView)findViewById(R.id.hS);
    lv=(ListView) findViewById(R.id.lv);
    // The table stays hidden until a fetch returns at least one row.
    hS.setVisibility(View.GONE);
    back_btn=(Button)findViewById(R.id.back_button);
	home_btn=(Button)findViewById(R.id.home_button);
	logout=(Button)findViewById(R.id.logout_button);
	back_btn.setOnClickListener(this);
	home_btn.setOnClickListener(this);
	logout.setOnClickListener(this);
	 
     
   
   startingDate = getString(R.string.start_date1);
	 endingDate = getString(R.string.end_date1);
	 
	 startDate=(Button)findViewById(R.id.btnStartDate);
 	 endDate=(Button)findViewById(R.id.btnEndDate);
	
  
   }
   
 @Override     
protected void onResume() {           
	super.onResume();  
}
 
 
  
   /**
    * The View argument is not read; the request code tells onActivityResult to write the result
    * into the start button.
    */
   public void startDate(View v){
   	  
  		Intent i = new Intent(getApplicationContext(),DateTimePicker.class);
  				
  		 	   	startActivityForResult(i, SET_START_DATE);
  		 	   	overridePendingTransition(android.R.anim.slide_in_left,R.anim.slide_out_down);
    }
    
    public void endDate(View v){
    	  
  		Intent i = new Intent(getApplicationContext(),DateTimePicker.class);
  				
  		 	   	startActivityForResult(i, SET_END_DATE);
  		 	   	overridePendingTransition(android.R.anim.slide_in_left,R.anim.slide_out_down);
   }

  @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	super.onActivityResult(requestCode, resultCode, data);
 	// Any other outcome, including a cancelled picker, shows "Date not set" and leaves both labels
 	// as they were.
 	if (requestCode == SET_START_DATE && resultCode == Activity.RESULT_OK) {
 		
 		startDate.setText(data.getStringExtra("DateTime"));
 		 
 	}
 	else if  (requestCode == SET_END_DATE && resultCode == Activity.RESULT_OK) {
 		
 		endDate.setText(data.getStringExtra("DateTime"));
 		
 	}
 	else {
 		display("Date not set");
 	}
 }
   /**
    * Restores the placeholder labels, so the next submit asks for both dates again.
    */
   public void clear(View v){
        startDate.setText(startingDate);
        endDate.setText(endingDate);
    }

   public void submit(View v) {
   	   
	  
   	   // The background task encodes these static fields into the URL, so they are assigned here,
   	   // before execute is called.
   	   sDate=startDate.getText().toString();
   	   	eDate=endDate.getText().toString();
   		
   		// Picker results are parsed in this day-month-year, 24-hour pattern; only the
   		// From-after-To check uses the parsed values.
   		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
   		Date date1 = null;
   		Date date2 = null;
   		try {
   			
   			date1 = sdf.parse(sDate);
   			date2 = sdf.parse(eDate);
   		} catch (ParseException j) {

   		}
   		
   	
   		// The checks run in this order: an unset date first, then identical labels, then From
   		// later than To. The task starts only when all three pass, so two identical labels are
   		// rejected before any time comparison.
   		if(sDate.equals(startingDate) || eDate.equals(endingDate))
   	     {
   	   	  
   			display("Please set the From and To Date");
   	     }
   	   	else if (sDate.equals(eDate)) 
   	 	{
   		 display("From and To date should be different");
   	 	}
   	 	else if (date1.after(date2)) 
   	 	{
   		 
   		 display("From Date should be less than To date");
   	 	}
   	   	else{
   	   		new ProgressTask(FleetSummary.this).execute();
   	   	}
   
   }
   
   @Override
   public void onClick(View v) {
	     
	 	int id = v.getId();
	 	switch (id) {
	      
	 	
			
	 	// Ids other than these three buttons are ignored.
	 	case R.id.back_button :
	 	    
	 		finish();
	 	
	 		break;
	 	case R.id.home_button:
		    
	 	
		 	// Opens the home screen without finishing this one.
		 	Intent in = new Intent(getApplicationContext(),
					HomeActivity1.class);
		 	startActivity(in);
		 	overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		 	break;
	 	case R.id.logout_button:
	 	    
	 		
	 		
	 		
	 		// Starts the Logout activity; this screen is not finished here.
	 		Intent inn = new Intent(this,Logout.class);
	 		startActivity(inn);
	 		overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
	 	break;
	 	
	 	
	  	}
	     }
 @Override
 public void onBackPressed(){
	finish();
 }
 
 @Override
 protected void onRestart() {
	  
	    
 	// Sets the slide animation used when returning to this activity.
 	overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
 	super.onRestart();
 } 
   /**
    * Builds a long, vertically centered toast from the custom R.layout.toast with val in its text
    * view; it shows validation messages and the no-data result.
    */
   public void display(String val){
	    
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
       
	  
   
   private class ProgressTask extends AsyncTask<String, Void, Boolean> {
	  
		private ProgressDialog dialog;
	 
		private Context context;
	  
		  /**
		   * The activity serves as the Context for both the progress dialog and the list adapter.
		   */
		  public ProgressTask(FleetSummary fleetSummary) {
			  context=fleetSummary;
			  dialog = new ProgressDialog(context);
	    	
		  }
	 
		  @Override
		  protected void onPreExecute() {
			  // Non-cancelable, so the modal dialog stays up until onPostExecute dismisses it.
			  dialog.setMessage("Please Wait...");
			    dialog.setCancelable(false);
			    dialog.show();
		  }
	 
		  @Override
		  protected void onPostExecute(Boolean result) {
			  if(result){
			    
		       hS.setVisibility(View.VISIBLE);
		      
		      // Keys and view ids pair by position, so both arrays must keep the same length and
		      // order.
		      ListAdapter adapter = new SimpleAdapter(context, driverList,
			               R.layout.fleet_operation_list,
			                new String[] {TAG_SLNO, TAG_FLEET, TAG_UTILIZATION,TAG_CONTRACTEDHRS,TAG_AVAILABLEHRS,TAG_REVENUE,TAG_MAINTENANCEAMT,TAG_FUELAMT,TAG_EXPENSE }, new int[] {
			               R.id.SlNo, R.id.Fleet,R.id.Utilization,R.id.ContractedHrs,R.id.AvailableHrs,R.id.Revenue,R.id.MaintenanceAmt,R.id.FuelAmt,R.id.Expense});
			       
			       lv.setAdapter(adapter);
		        
			  }
			  else {
				  display("No data available");
				  // With no rows, the whole screen closes and the chosen dates are lost with it.
				  finish();
			  }
			dialog.dismiss();
	}   
	 
		  @Override
		  protected Boolean doInBackground(final String... args) {
			  // A new list, so repeated submits replace the table rather than extend it, and the
			  // list behind the adapter on screen is left alone.
			  driverList = new ArrayList<HashMap<String, String>>();
			try {
				 // The config row supplies the base URL and the first users row supplies the user
				 // id; the database is closed before the network call.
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
	    		    
	    		    
				// Form encoding turns a space into "+" and ":" into "%3A", which keeps the
				// date-time values intact in the query.
				url =  jsp_url+"fleetoperation.jsp?username="+URLEncoder.encode(username,"UTF-8").trim()+"&from_date="+URLEncoder.encode(sDate,"UTF-8")+"&to_date="+URLEncoder.encode(eDate,"UTF-8")+"";
				
			
			} catch (UnsupportedEncodingException e) {
			}
		

	    
	     
	    	JSONParser jParser = new JSONParser();
	    	
	    	// getting JSON string from URL
	    	JSONObject json = jParser.getJSONFromUrl(url);
	    	
	    	try {
				// A null response or a missing field stops parsing here; rows added before that
				// point are kept and shown.
				fleetOperatoin = json.getJSONArray(TAG_OPERATION);
				
				for(int i = 0; i < fleetOperatoin.length(); i++){
					JSONObject c = fleetOperatoin.getJSONObject(i);
					// Serial numbers are 1-based, so array element 0 becomes row "1".
					String slno=String.valueOf(i+1);
					// Storing each json item in variable
					String fleet = c.getString(TAG_FLEET);
					String utilization = c.getString(TAG_UTILIZATION);
					String contractedhrs = c.getString(TAG_CONTRACTEDHRS);
					String availablehrs = c.getString(TAG_AVAILABLEHRS);
					String revenue = c.getString(TAG_REVENUE);
					String maintenanceamt = c.getString(TAG_MAINTENANCEAMT);
					String fuelamt = c.getString(TAG_FUELAMT);
					String expense = c.getString(TAG_EXPENSE);
	
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					

					// adding each child node to HashMap key => value

					map.put(TAG_SLNO,slno );
					map.put(TAG_FLEET, fleet);
					map.put(TAG_UTILIZATION, utilization);
					map.put(TAG_CONTRACTEDHRS, contractedhrs);
					map.put(TAG_AVAILABLEHRS, availablehrs);
					map.put(TAG_REVENUE, revenue);
					map.put(TAG_MAINTENANCEAMT, maintenanceamt);
					map.put(TAG_FUELAMT, fuelamt);
					map.put(TAG_EXPENSE, expense);
					// adding HashMap to ArrayList
					driverList.add(map);
				}

				} catch (JSONException | NullPointerException e) {
	    	}
	    	
			
			return  (!(driverList.isEmpty()))?true:false;
		   
	     }
   }
}
