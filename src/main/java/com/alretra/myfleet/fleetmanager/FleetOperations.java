/*
 * Shows a table of per-fleet operation figures (utilization, contracted and available hours,
 * revenue, maintenance, fuel and total expense) for a date range passed in the launching Intent.
 * Each time the screen resumes, onResume copies the "sDate" and "eDate" extras into static fields
 * and starts ProgressTask. The task reads the server base URL and user id from FleeetDatabase,
 * requests fleetoperation.jsp off the UI thread and turns the "fleetoperation" JSON array into one
 * map per row. Back on the UI thread the rows are bound to the list through a SimpleAdapter; when
 * none came back, a toast is shown and the activity closes.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.ListActivity;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetOperations extends ListActivity {
    
    /**
     * Key of the array in the response; the other TAG_ names are both the JSON fields read from
     * each element and the map keys the adapter binds, except TAG_SLNO, which is generated on the
     * device.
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
    
	private static int SET_START_DATE = 1;
	private static int SET_END_DATE = 2;
	 private FleeetDatabase mDbHelper;
	    private static Cursor mCursor,mCursor1,mCursor2;
	    private static String startingDate;
		private static String endingDate;
		
		
	   
	    private static String sDate;
	    private static String eDate;
	 
	    private Button endDate;
	    private Button startDate;
	    
	  
	    private static Button back;
	  
	    private static Button backLeft;
	    private static Button reports_details;
	    private static String cust_location,totalVeh,track,nontrack,jobs_pending,jobs_started,jobs_completed,jobs_rejected;
	    private static TableLayout layout;
	    
	    
	    private static TextView at_cust_loc;
	    private static TextView tracking ;
	    private static TextView nontracking;
	    private static TextView totalfleet;
	    private static TextView completed;
	    private static TextView rejected;
	    private String username,jsp_url;
	    private static String url;
	    JSONArray fleetOperatoin = null;
	  ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	  
	  
   @Override
 protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Has to run before setContentView, since window features cannot be requested once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE); 
  
   
    setContentView(R.layout. fleet_operation1);
   
   // Default date labels from resources; this screen keeps them, but its range comes from the
   // Intent in onResume.
   startingDate = getString(R.string.start_date1);
	 endingDate = getString(R.string.end_date1);
	 startDate=(Button)findViewById(R.id.btnStartDate);
 	 endDate=(Button)findViewById(R.id.btnEndDate);
	
  
   }
   
 @Override     
protected void onResume() {           
	super.onResume();  
	  // Runs on every resume, not only the first, so returning to this screen fetches the data
	  // again; both extras are expected to be set because the task passes them to
	  // URLEncoder.encode.
	  Intent i = getIntent();

		sDate = i.getStringExtra("sDate");
		eDate=i.getStringExtra("eDate");
		  new ProgressTask(FleetOperations.this).execute();
}
 
 @Override
 public void onBackPressed(){
	finish();
 }
 
 @Override
 protected void onRestart() {
	  
	    
 	// Sets the slide animation used when this activity comes back to the front.
 	overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
 	super.onRestart();
 } 
   public void display(String val){
	    
		  // Builds a long, vertically centered toast from the custom R.layout.toast with val in
		  // its R.id.text view; the no-data path of the task uses it.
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
		   * The activity serves as the Context for both the progress dialog and the adapter; the
		   * dialog is created here, on the thread that constructs the task.
		   */
		  public ProgressTask(FleetOperations fleetOperations) {
			  context=fleetOperations;
			  dialog = new ProgressDialog(context);
	    	
		  }
	 
		  @Override
		  protected void onPreExecute() {
			  // Non-cancelable, so the spinner stays up until the dismiss at the end of
			  // onPostExecute.
			  dialog.setMessage("Please Wait...");
			    dialog.setCancelable(false);
			    dialog.show();
		  }
	 
		  @Override
		  protected void onPostExecute(Boolean result) {
			  if(result){
		        
		       // Each key in the from-array fills the view at the same position in the to-array of
		       // every fleet_operation_list row, so the two arrays must keep the same length and
		       // order.
		       ListAdapter adapter = new SimpleAdapter(context, driverList,
			               R.layout.fleet_operation_list,
			                new String[] {TAG_SLNO, TAG_FLEET, TAG_UTILIZATION,TAG_CONTRACTEDHRS,TAG_AVAILABLEHRS,TAG_REVENUE,TAG_MAINTENANCEAMT,TAG_FUELAMT,TAG_EXPENSE }, new int[] {
			               R.id.SlNo, R.id.Fleet,R.id.Utilization,R.id.ContractedHrs,R.id.AvailableHrs,R.id.Revenue,R.id.MaintenanceAmt,R.id.FuelAmt,R.id.Expense});
			       
			       setListAdapter(adapter);
		        
			  }
			  else {
				  display("No data available");
				  // With no rows, the screen is closed instead of showing an empty list.
				  finish();
			  }
			dialog.dismiss();
	}   
	 
		  @Override
		  protected Boolean doInBackground(final String... args) {
			  // A new list, so a rerun on resume replaces the previous rows instead of appending to
			  // them, and the list behind the adapter on screen is left alone.
			  driverList = new ArrayList<HashMap<String, String>>();
			try {
				 // Reads the base URL from the config table and the user id from the first users
				 // row, then closes the database before the network call.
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
	    		    
	    		    
				// Query values are form-encoded, so a space becomes "+" and ":" becomes "%3A";
				// jsp_url is used as stored, with the file name appended directly to it.
				url =  jsp_url+"fleetoperation.jsp?username="+URLEncoder.encode(username,"UTF-8").trim()+"&from_date="+URLEncoder.encode(sDate,"UTF-8")+"&to_date="+URLEncoder.encode(eDate,"UTF-8")+"";
				
			
			} catch (UnsupportedEncodingException e) {
			}
	    
	     
	    	JSONParser jParser = new JSONParser();
	    	
	    	// getting JSON string from URL
	    	JSONObject json = jParser.getJSONFromUrl(url);
	    	
	    
	    	try {
	    		
				// A null response or a missing key ends parsing here; rows already added are kept
				// and shown, and with none the task reports no data.
				fleetOperatoin = json.getJSONArray(TAG_OPERATION);
				
				for(int i = 0; i < fleetOperatoin.length(); i++){
					JSONObject c = fleetOperatoin.getJSONObject(i);
					// Row numbers are 1-based from the array position: element 0 gets "1", element
					// 4 gets "5".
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
