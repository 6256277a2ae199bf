/*
 * Full-screen list of mileage per fleet for one period, taken from the "Result" extra of the
 * starting intent. onCreate reads the server base address and user id from the local database,
 * builds the fleetMileageList.jsp request URL into the shared url field and starts ProgressTask.
 * The task parses the response into driverList in the background. It then binds the rows to the
 * activity's list with a SimpleAdapter, or shows a no-data toast.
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

public class FleetMileageList extends ListActivity implements View.OnClickListener{
	private Button back_btn,home_btn,logout,btnback;
	private FleeetDatabase mDbHelper;
	/**
	 * Rows keyed by SlNo, fleet and mileage; ProgressTask clears and refills this list before
	 * binding it to the screen's list.
	 */
	ArrayList<HashMap<String, String>> driverList = new ArrayList<HashMap<String, String>>();
	private ProgressTask task;
	private Cursor mCursor;
	private String username;
	private static String jsp_url;
	private static final String TAG_MILEAGELIST = "fleetMileageList";
	private static final String TAG_VEH = "fleet";
	private static final String TAG_SLNO = "SlNo";
	private static final String TAG_DISTANCE = "distance";
	private static final String TAG_MILEAGE = "mileage";
	private static  final String TAG_FUEL = "fuel";
	/**
	 * ProgressTask.doInBackground reads this field instead of its arguments, so it must be set
	 * before execute.
	 */
	private static String url;
	 
	// JSONArray for the fleet mileage list
	JSONArray fleetMileageList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleet_mileage_details);
		TextView header_text1 = (TextView)findViewById(R.id.header_text);
		header_text1.setText("Mileage by Fleet");
		
		task=new ProgressTask(this);
		mDbHelper = new FleeetDatabase(this);
		mDbHelper.open();		
		back_btn=(Button)findViewById(R.id.back_button);
		home_btn=(Button)findViewById(R.id.home_button);
		logout = (Button)findViewById(R.id.logout_button);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		mCursor=mDbHelper.fetchConfigAccounts();	
		//	database 		
		jsp_url=mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		mCursor=mDbHelper.fetchUsersAccount();
		mCursor.moveToFirst();
		 username = mCursor.getString(mCursor
				 .getColumnIndex("User_id"));
		 mCursor.close();
		 Intent in=getIntent();
		 // If the extra is absent, result is null and string concatenation puts the text "null"
		 // into the query.
		 String result=in.getStringExtra("Result");		
		// Example: Result "week" and user id "u1 " give jsp_url +
		// "fleetMileageList.jsp?result=week&username=u1".
		url=jsp_url+"fleetMileageList.jsp?result="+result+"&username="+username.trim();			
		task.execute(url);
		// btnback is the same back_button view, so this listener replaces the activity listener
		// set above; both paths call finish().
		btnback=(Button)findViewById(R.id.back_button);
		btnback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
	}
	@Override
	public void onClick(View v) 
	{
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
		@Override
		protected void onRestart() 
		{
			overridePendingTransition( R.anim.slide_out, R.anim.slide_up);
			super.onRestart();		
		}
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
	 * The instance made in onCreate is the only one executed, so the list loads once per activity.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog dialog;
	    private Context context;
	    public ProgressTask(FleetMileageList fleetMileageList) {
	        context = fleetMileageList;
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
				// SimpleAdapter fills R.id.SlNo, Fleet1 and mileage from the keys at the same
				// positions.
				ListAdapter adapter = new SimpleAdapter(context, driverList,
						R.layout.fleet_mileage_list, new String[] {						
						TAG_SLNO, TAG_VEH,TAG_MILEAGE }, new int[] {
						R.id.SlNo, R.id.Fleet1, R.id.mileage });
				// updating list view fleet
				setListAdapter(adapter);
	    	}
	    	else{
	    		display("No data available");
	    	}
	    	
	    	
			// The dialog is dismissed on both branches.
			dialog.dismiss(); // dismiss the dialog after loading
	    }
	    @Override
	    protected Boolean doInBackground(final String...args) 
	    {
	    	try {
	    		// Clearing first means the list holds only rows from this response.
	    		driverList.clear();
	    		// looping through all items in the  JSONArray
	    		JSONParser jParser = new JSONParser();
	           	// getting JSON from URL
	           	JSONObject json = jParser.getJSONFromUrl(url);		
	    		// Getting JSON Array from URL
	    		fleetMileageList = json.getJSONArray(TAG_MILEAGELIST);
	    		
	    		// Rows are numbered from 1 in array order; for example, the first entry gets SlNo
	    		// "1".
	    		for (int i = 0; i < fleetMileageList.length(); i++) 
	    		{
	    			JSONObject c = fleetMileageList.getJSONObject(i);
	    			String slno=String.valueOf(i+1);
	    			// Storing  JSON item  in a Variable
	    			String Fleet = c.getString(TAG_VEH);
	    			// A missing fleet or mileage key throws JSONException and fails the whole
	    			// load.
	    			String mileage=c.getString(TAG_MILEAGE);
	    			
	    			// Adding item  child in an individual list
	    			HashMap<String, String> map = new HashMap<String, String>();
		    		
		            map.put(TAG_SLNO, slno);
		            map.put(TAG_VEH, Fleet);
		            map.put(TAG_MILEAGE, mileage);
		          
		          driverList.add(map);
	    		}
		} catch (JSONException e) {
			return false;
		} catch (NullPointerException e) {
			// A null JSON object from the parser surfaces here as a NullPointerException.
			return false;
		}
		// An empty array is treated like a failure and leads to the no-data toast.
		return driverList.isEmpty() ? false : true;	    	       
	    }
	}  

}
