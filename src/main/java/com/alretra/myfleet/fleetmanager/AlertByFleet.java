/*
 * Shows the individual alerts behind one row of the alert summary. onCreate reads driver_id,
 * alert_id and vehicle from the launching Intent, wires the back, home and logout buttons, and
 * starts ProgressTask. The task shows a blocking progress dialog, reads the server base URL and
 * user id from FleeetDatabase on a background thread, requests driveralertcount.jsp with those
 * values, and fills alertList from the byfleet array. onPostExecute then binds alertList to the
 * ListView through SpecialAdapter, which renders vehicle, type, time, place and message for each
 * row. alertList and val are activity fields: the background thread writes them and onPostExecute
 * reads them.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertByFleet extends Activity implements View.OnClickListener {

	private Button back_btn, home_btn,logout;
	private String jsp_url;
	private FleeetDatabase mDbHelper;
	private Cursor mCursor;
	/**
	 * Row views from the most recent getView call; every call reassigns them, so they carry
	 * nothing from one row to the next.
	 */
	private TextView txtType, txtVehicle,txtTime,txtPlace,txtMessage;
	private String username ;
	private String url;
	private ListView lv;
	private SpecialAdapter adapter ;
	/**
	 * Filled only by ProgressTask.doInBackground and handed by reference to SpecialAdapter in
	 * onPostExecute; nothing clears it, so a second run on the same instance would append its rows
	 * after the first.
	 */
	private ArrayList<AlertDetails> alertList = new ArrayList<AlertDetails>();
	JSONArray byfleet =null;
	/**
	 * Result code that doInBackground returns, either "Success" or "Failure".
	 */
	private String val ="";
	private String driver_id ="";
	private String  alert_id ="";
	private String vehicle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_byfleet_list);
		// These extras are put by the row button in AlertListActivity and are copied into the
		// request URL by ProgressTask.
		driver_id = getIntent().getStringExtra("driver_id");
		alert_id = getIntent().getStringExtra("alert_id");
		vehicle = getIntent().getStringExtra("vehicle");
		lv = (ListView) findViewById(R.id.listview1);
		((TextView)findViewById(R.id.header_text)).setText("Alert Details");
		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		// Background task that loads the alerts into the list view
		new ProgressTask(this).execute();
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent i;
		switch (id) {
		case R.id.back_button:
			// Finishing returns to whichever activity started this one, normally the alert
			// summary.
			finish();

			break;

		case R.id.home_button:

			// Opens the home screen on top of this one without finishing this activity.
			i = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			break;
		case R.id.logout_button:
			
			i = new Intent(AlertByFleet.this, Logout.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
			
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key does the same as the back button.
		finish();
	}

	@Override
	protected void onRestart() {
		// Plays the slide animation when the user comes back to this activity from home or logout.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}
	
	// Toast Message Alert
		public void display(String val) {
			// Get the layout inflater
	        LayoutInflater inflater = getLayoutInflater();
	 
	        // Inflate the layout into a view and configure it the way you like
	        View layout = inflater.inflate(R.layout.toast, 
	          (ViewGroup) findViewById(R.id.toast_layout_root));
	        // The custom toast layout shows val in its text view, centred vertically, for the long
	        // duration; onPostExecute uses it for "Data not found".
	        TextView text = (TextView) layout.findViewById(R.id.text);
	        text.setText(val);
	 
	        // Create a toast and set the view
	        Toast toast = new Toast(getApplicationContext());
	        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.setView(layout);
	        toast.show();
		}
	
	/**
	 * Runs the fetch off the UI thread and returns the val code; its String arguments are not
	 * read.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {
		private Context context;
		private ProgressDialog dialog;

		public ProgressTask(Activity act) {
			this.context = act;
			// The dialog is created in the constructor so that onPreExecute can show it straight
			// away.
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final String success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			 // The adapter is bound even on failure, so rows parsed before an error still appear,
			 // and an empty list shows no rows.
			 adapter = new SpecialAdapter(context,alertList);
			 lv.setAdapter(adapter);
			 if (success.equals("Failure")) {
				 display("Data not found");
			 }

		}

		@Override
		protected String doInBackground(String... args) {

			

				// Reads the server base URL from the config table and the user id from the users
				// table, closing each cursor before the next query.
				mDbHelper = new FleeetDatabase(context);
				mDbHelper.open();
				mCursor = mDbHelper.fetchConfigAccounts();
				jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
				mCursor.close();
				mCursor = mDbHelper.fetchUsersAccount();
				// Puts the cursor on the first user row; User_id is read from that row.
				mCursor.moveToFirst();
				
				username = mCursor
						.getString(mCursor.getColumnIndex("User_id"));
				mCursor.close();
				mDbHelper.close();
				

				// Example: base URL B, user id "abc ", driver 7, alert 3 and vehicle "KA 01" give
				// Bdriveralertcount.jsp?username=abc&driverid=7&alertid=3&vehicle=KA%2001; the
				// user id is trimmed, and only the spaces in vehicle are encoded.
				url = jsp_url	+ "driveralertcount.jsp"+"?username="+ username.trim()+"&driverid="+driver_id+"&alertid="+alert_id+"&vehicle="+ vehicle.replace(" ", "%20");
				JSONParser jParser = new JSONParser(); 
				// If the parser returns null, json.length() throws NullPointerException, which the
				// catch below turns into "Failure".
				JSONObject json = jParser.getJSONFromUrl(url);
				try {
					// "Failure" makes onPostExecute show "Data not found" on the UI thread.
					if (json.length() == 0) {
						val ="Failure";
					

					} else if (!json.equals("[]")) {
						
					// A response without a byfleet array throws JSONException, which is reported
					// as "Failure".
					byfleet = json.getJSONArray("byfleet");
					// Writes the raw array to standard output.
					System.out.println("By Fleet :"+byfleet);
					// Every element needs vehicle, alerttype, time, place and alertmsg. A missing
					// key throws JSONException, which ends the loop and reports "Data not found";
					// rows added before it stay in alertList.
					for (int i = 0; i < byfleet.length(); i++) {
						
						AlertDetails ad = new AlertDetails();
						JSONObject c = byfleet.getJSONObject(i);
						ad.setTAG_VEHICLE(c.getString("vehicle"));
						ad.setTAG_ALERTTYPE(c.getString("alerttype"));
						ad.setTAG_TIME(c.getString("time"));
						ad.setTAG_PLACE(c.getString("place"));
						ad.setTAG_ALERT_MSG(c.getString("alertmsg"));
						
						alertList.add(ad);
					}
					
					
					// An array that is present but empty counts as "Failure": byfleet = [] skips
					// the loop and leaves alertList empty.
					val = alertList.isEmpty() ? "Failure" : "Success";
					

					} else {
						
						val = "Failure";
					}
				}

				 catch (JSONException e) {
					val = "Failure";
				} catch (NullPointerException e) {
					val = "Failure";
				}
			// Returns "Success" or "Failure". onPostExecute always shows alertList, and on
			// "Failure" also says that no data was found.
			return val;

		}
	}

	/**
	 * Shows the list it was given by reference; getView inflates alert_byfleet_view only when no
	 * recycled view is passed in.
	 */
	class SpecialAdapter extends BaseAdapter {

		/** Remember our context so we can use it when constructing views. */
		Context ctx;

		ArrayList<AlertDetails> alertlist;

		public SpecialAdapter(Context context,
				ArrayList<AlertDetails> items) {
			ctx = context;
			alertlist = items;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.alert_byfleet_view, null);
			} else {
				view = convertView;
			}

			// Looked up on every call because recycled rows keep no view holder; their tag holds
			// the AlertDetails instead.
			txtType = (TextView) view.findViewById(R.id.txtType);
			txtVehicle = (TextView) view.findViewById(R.id.txtVehicle);
			txtTime = (TextView) view.findViewById(R.id.txtTime);			
			txtPlace = (TextView)view.findViewById(R.id.txtPlace);
			txtMessage = (TextView)view.findViewById(R.id.txtMessage);
			
			
			
			AlertDetails ad = alertlist.get(position);
			
			txtVehicle.setText(ad.getTAG_VEHICLE());
			// Every field except vehicle gets a label prefix, e.g. "Type : " followed by the alert
			// type.
			txtType.setText("Type : "+ad.getTAG_ALERTTYPE());
			txtPlace.setText("Place : "+ad.getTAG_PLACE());
			txtTime.setText("Time : "+ad.getTAG_TIME());
			txtMessage.setText("Message : "+ad.getTAG_ALERT_MSG());

			// Attaches the row's AlertDetails to the view.
			view.setTag(ad);

			return view;
		}

		@Override
		public int getCount() {
			return alertlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return alertlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

	}
	
}
