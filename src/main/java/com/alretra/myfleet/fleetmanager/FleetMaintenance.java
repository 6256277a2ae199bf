/*
 * Shows a fleet's maintenance records in three tabs (statutory, checkup and breakdown), with one
 * list visible at a time. onCreate and each tab method show that tab's row, clear its list and
 * start an AsyncTask. The task reads a base address and user id from the local database, fetches a
 * JSON reply, and turns each array element into a HashMap row with a 1-based serial number and a
 * reformatted date. onPostExecute then binds the rows through a SimpleAdapter or shows a toast.
 * The row lists, mCursor, jsp_url, username, url, c_date and desiredDateFormat are activity fields
 * that background threads write.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.ListActivity;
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
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetMaintenance extends ListActivity implements View.OnClickListener {
	/**
	 * Each map is one list row keyed by the TAG constants, filled in a task's doInBackground and
	 * bound in its onPostExecute. The tab methods clear their own list first, so a reload does not
	 * append to the previous run's rows.
	 */
	ArrayList<HashMap<String, String>> statutoryList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> checkupList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> breakdownList = new ArrayList<HashMap<String, String>>();
	/**
	 * Base address read from the local database on every task run; a page name and query are
	 * appended to it to build url.
	 */
	private String jsp_url;
	private Button back_btn, home_btn, logout, btnStatutory,btnCheckup,btnBreakdown,btnback;
	private static String url;

	// JSON keys
	private static final String TAG_MAINTENANCE = "fleetMaintenace";
	/**
	 * These keys name fields in each JSON element and are reused as map keys, so each adapter's
	 * from-array must name the same constants its task put into the map.
	 */
	private static final String TAG_TYPE = "maintenance";
	private static final String TAG_DATE = "due_date";
	private static final String TAG_AMT = "amt";
	private static final String TAG_VEH = "veh_no";
	private static final String TAG_SLNO = "SlNo";
	private static final String TAG_GCMDATE="gcm_date";
	private static final String TAG_COMP="component";
	private static final String TAG_REMARKS="remarks";
	private static final String TAG_ZONE="zone";
	private static final String TAG_BMTYPE="sub_type";
	private static final String TAG_BMPLACE="bm_place";
	private static final String TAG_BMDATE="bm_date";
	// JSONArray
	JSONArray fleetMaintenace = null;

	/**
	 * Holds whichever query result a task is reading at the moment; each task closes it before
	 * assigning the next query.
	 */
	private Cursor mCursor;

	// JSONArray
	JSONArray statutory = null;
	JSONArray checkup=null;
	JSONArray breakdown=null;
	
	/**
	 * Names of the top-level array in each of the three replies.
	 */
	private static final String TAG_STATUTORY = "statutory";
	private static final String TAG_CHECKUP = "checkup";
	private static final String TAG_BREAKDOWN = "breakdown";
	Date c_date;// date
	private String desiredDateFormat;// date

	private String username;

	/**
	 * One row per tab in the layout; onCreate and the tab methods keep exactly one of them
	 * visible.
	 */
	private TableRow tRStat,tRCheck,tRBreak;

	/**
	 * Starts with the statutory tab highlighted and its row shown, matching the task it launches.
	 * Only back, home and logout get this listener here; the three tab methods take a View and are
	 * not registered in this method.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleet_maintenance);

		// header name
		TextView tv = (TextView) findViewById(R.id.header_text);
		tv.setText("Maintenance");
		
		tRStat = (TableRow) findViewById(R.id.statLayout);
		tRCheck = (TableRow) findViewById(R.id.checkLayout);
		tRBreak = (TableRow) findViewById(R.id.breakLayout);

		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		
		btnBreakdown=(Button)findViewById(R.id.btnBreakdown);
		btnCheckup=(Button)findViewById(R.id.btnCheckup);
		btnStatutory=(Button)findViewById(R.id.btnStatutory);
		
		
        btnStatutory.setTextColor(Color.WHITE);
        btnStatutory.setBackgroundResource(R.drawable.select_btn);
        btnCheckup.setBackgroundResource(R.drawable.btnback);
        btnBreakdown.setBackgroundResource(R.drawable.btnback);

        tRStat.setVisibility(TableRow.VISIBLE);
	 	tRCheck.setVisibility(TableRow.GONE);
	 	tRBreak.setVisibility(TableRow.GONE);

		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		new Statutory(this).execute();
	}
	
	/**
	 * Hides the other rows and empties statutoryList. It also detaches the adapter so old rows
	 * disappear while loading, marks v as the selected button and reloads from the server.
	 */
	public void statutory(View v){
  		tRStat.setVisibility(TableRow.VISIBLE);
  		tRCheck.setVisibility(TableRow.GONE);
  		tRBreak.setVisibility(TableRow.GONE);
  		statutoryList.clear();
        setListAdapter(null);
        
        v.setBackgroundResource(R.drawable.select_btn);
        btnCheckup.setBackgroundResource(R.drawable.btnback);
        btnBreakdown.setBackgroundResource(R.drawable.btnback);

        new Statutory(this).execute();
      }
	 /**
	  * Same steps as statutory, for the checkup tab; the statutory and breakdown buttons get the
	  * unselected background.
	  */
	 public void checkup(View v){
    tRStat.setVisibility(TableRow.GONE);
	 tRCheck.setVisibility(TableRow.VISIBLE);
	  tRBreak.setVisibility(TableRow.GONE);
	  checkupList.clear();
     setListAdapter(null);
     
     v.setBackgroundResource(R.drawable.select_btn);
     btnStatutory.setBackgroundResource(R.drawable.btnback);
     btnBreakdown.setBackgroundResource(R.drawable.btnback);

     new Checkup(this).execute();
   }
   /**
    * Same steps as statutory, for the breakdown tab; the statutory and checkup buttons get the
    * unselected background.
    */
   public void breakdown(View v){
  tRStat.setVisibility(TableRow.GONE);
  tRCheck.setVisibility(TableRow.GONE);
  tRBreak.setVisibility(TableRow.VISIBLE);
  breakdownList.clear();
     setListAdapter(null);
     
     v.setBackgroundResource(R.drawable.select_btn);
     btnStatutory.setBackgroundResource(R.drawable.btnback);
     btnCheckup.setBackgroundResource(R.drawable.btnback);

     new Breakdown(this).execute();
   }

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Logout and home open new activities with slide animations and leave this one on the back
	 * stack; back closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_button:
			Intent inn = new Intent(this, Logout.class);
        	startActivity(inn);
            overridePendingTransition(R.anim.slide_out,R.anim.slide_up_dialog);
			break;

		case R.id.home_button:
			Intent in = new Intent(getApplicationContext(), HomeActivity1.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
			break;

		case R.id.back_button:
			finish();
			break;

		}

	}

	/**
	 * Closes the activity, the same as the back button.
	 */
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Applies the slide transition when this screen comes back to the front.
	 */
	@Override
	protected void onRestart() {
		overridePendingTransition(R.anim.slide_out,R.anim.slide_up);
		super.onRestart();
	}

	/**
	 * Inflates the custom toast layout, puts val into its text view and shows it as a long toast
	 * centered vertically; the tasks call it only from onPostExecute, on the UI thread.
	 */
	public void display(String val) {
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

	/**
	 * onPreExecute shows a non-cancelable dialog, doInBackground fills statutoryList off the UI
	 * thread, and onPostExecute binds it or reports failure, then dismisses the dialog in both
	 * cases.
	 */
	private class Statutory extends AsyncTask<String, Void, Boolean> {
		private Context context;
		private ProgressDialog dialog;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;

		/**
		 * The dialog is built here from the activity so onPreExecute only has to configure and
		 * show it.
		 */
		public Statutory(ListActivity activity) {
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		/**
		 * A true result means at least one row was parsed.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {
				ListAdapter adapter = new SimpleAdapter(context,
						statutoryList, R.layout.statuatory_list, new String[] {
								TAG_SLNO, TAG_VEH, TAG_TYPE, TAG_DATE, 
								TAG_AMT, }, new int[] { R.id.txtSlNo,
								R.id.txtVehNo, R.id.txtMaintence,
								R.id.txtDueDate, R.id.txtAmt });
				setListAdapter(adapter);
			} else {
				// The message depends on noData: "Data not found" when the reply was an object
				// with no keys; "No data available" after a parse failure, a null reply or an
				// empty array.
				display(noData ? "Data not found" : "No data available");
			}
			dialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			// Reads the base address and the stored user id, closing both cursors and the helper
			// before the network request starts.
			FleeetDatabase mDbHelper = new FleeetDatabase(context);
			mDbHelper.open();
			mCursor = mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
			mCursor.close();

			mCursor = mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username = mCursor.getString(mCursor.getColumnIndex("User_id"));
			mCursor.close();
			mDbHelper.close();

			// The user id is trimmed and sent as the username query parameter to the statutory
			// page under the stored base address.
			url = jsp_url + "statutory.jsp?username=" + username.trim();
			// Getting JSON from URL
			JSONParser jParser = new JSONParser();
			// If this returns null, json.length() below throws NullPointerException, which the
			// catch turns into false.
			JSONObject json = jParser.getJSONFromUrl(url);

			try {
				// An object with no keys leaves the list empty, so the method returns false with
				// noData set.
				if (json.length() == 0) {
					noData = true;

				} else {
					// Getting JSON Array
					statutory = json.getJSONArray(TAG_STATUTORY);
					// getString throws JSONException when an element lacks a key; the catch then
					// returns false even if earlier rows were added, so nothing gets bound.
					for (int i = 0; i < statutory.length(); i++) {
						// Serial numbers are positional, 1 for the first element, and are not read
						// from the reply.
						JSONObject c = statutory.getJSONObject(i);

						// Storing Each JSON item in variable
						String slno = String.valueOf(i + 1);
						String veh = c.getString(TAG_VEH);
						String type = c.getString(TAG_TYPE);
						String date = c.getString(TAG_DATE);
						String amt = c.getString(TAG_AMT);

						// Dates arrive as year-month-day with a time and are shown as
						// day-month-year with the time dropped.
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						// A date that does not parse is shown as it arrived.
						try {
							c_date = outputFormat.parse(date);
						} catch (ParseException e) {
							c_date = null;
						}
						SimpleDateFormat newFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						// c_date is set on both branches for every element, so a failed parse
						// never reuses the previous element's date.
						desiredDateFormat = c_date == null ? date : newFormat.format(c_date);

						// Adding value HashMap key => value
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_SLNO, slno);
						map.put(TAG_VEH, veh);
						map.put(TAG_TYPE, type);
						map.put(TAG_DATE, desiredDateFormat);
						map.put(TAG_AMT, amt);

						statutoryList.add(map);

					}
				}
			} catch (JSONException e) {
				return false;
			} catch (NullPointerException e) {
				return false;
			}

			// An empty array also returns false, so the user sees the toast instead of an empty
			// list.
			if (statutoryList.isEmpty()) {

				return false;
			} else
				return true;

		}
	}

	/**
	 * Same flow as Statutory against the general checkup page, filling checkupList with zone,
	 * component, date and remarks.
	 */
	private class Checkup extends AsyncTask<String, Void, Boolean> {
		private Context context;
		private ProgressDialog dialog;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;

		public Checkup(ListActivity activity) {
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				// The from and to arrays pair by position: TAG_ZONE goes to txtZone, TAG_GCMDATE
				// to txtDate and TAG_REMARKS to txtRemark.
				ListAdapter adapter = new SimpleAdapter(context,
						checkupList,R.layout.checkup_list, new String[] {
								TAG_SLNO, TAG_VEH,TAG_ZONE,
								TAG_COMP, TAG_GCMDATE, TAG_REMARKS }, new int[] { R.id.txtSlNo, R.id.txtVehNo,R.id.txtZone,
								R.id.txtComponent, R.id.txtDate,
								R.id.txtRemark });
				setListAdapter(adapter);
			} else {
				display(noData ? "Data not found" : "No data available");
			}
			dialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			FleeetDatabase mDbHelper = new FleeetDatabase(context);
			mDbHelper.open();
			mCursor = mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
			mCursor.close();

			mCursor = mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username = mCursor.getString(mCursor.getColumnIndex("User_id"));
			mCursor.close();
			mDbHelper.close();

			// The same base address and trimmed user id as the statutory request, with the general
			// checkup page.
			url = jsp_url + "general_checkup.jsp?username=" + username.trim();
			// Getting JSON from URL
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);

			try {
				if (json.length() == 0) {
					noData = true;

				} else {
					// Getting JSON Array
					checkup = json.getJSONArray(TAG_CHECKUP);
					// Each element needs all five keys; a single missing key ends the loop and the
					// task returns false.
					for (int i = 0; i < checkup.length(); i++) {
						JSONObject c = checkup.getJSONObject(i);

						// Storing Each JSON item in variable
						String slno = String.valueOf(i + 1);
						String veh = c.getString(TAG_VEH);
						String zone = c.getString(TAG_ZONE);
						String date = c.getString(TAG_GCMDATE);
						String comp = c.getString(TAG_COMP);
						String remark = c.getString(TAG_REMARKS);

						// Same input pattern as the statutory reply; the output keeps only
						// day-month-year.
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");

						// A date that does not parse is shown as it arrived.
						try {
							c_date = outputFormat.parse(date);
						} catch (ParseException e) {
							c_date = null;
						}
						SimpleDateFormat newFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						desiredDateFormat = c_date == null ? date : newFormat.format(c_date);

						// Adding value HashMap key => value
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_SLNO, slno);
						map.put(TAG_VEH, veh);
						map.put(TAG_ZONE, zone);
						map.put(TAG_GCMDATE, desiredDateFormat);
						map.put(TAG_COMP, comp);
						map.put(TAG_REMARKS, remark);
						checkupList.add(map);

					}
				}
			} catch (JSONException e) {
				return false;
			} catch (NullPointerException e) {
				return false;
			}

			// False for an empty array or a keyless reply, which onPostExecute tells apart through
			// noData.
			if (checkupList.isEmpty()) {

				return false;
			} else
				return true;

		}
	}
	
	/**
	 * Same flow as Statutory against the breakdown page, filling breakdownList with type, date and
	 * place.
	 */
	private class Breakdown extends AsyncTask<String, Void, Boolean> {
		private Context context;
		private ProgressDialog dialog;
		/** Set for an empty reply, which onPostExecute reports on the UI thread. */
		private boolean noData;

		public Breakdown(ListActivity activity) {
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				// Pairs by position: TAG_BMTYPE goes to txtType, TAG_BMDATE to txtDate and
				// TAG_BMPLACE to txtPlace.
				ListAdapter adapter = new SimpleAdapter(context,
						breakdownList,R.layout.break_list, new String[] {
								TAG_SLNO, TAG_VEH,TAG_BMTYPE,
								TAG_BMDATE, TAG_BMPLACE }, new int[] { R.id.txtSlNo, R.id.txtVehNo,R.id.txtType,
								R.id.txtDate,
								R.id.txtPlace });
				setListAdapter(adapter);
			} else {
				display(noData ? "Data not found" : "No data available");
			}
			dialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(String... args) {
			FleeetDatabase mDbHelper = new FleeetDatabase(context);
			mDbHelper.open();
			mCursor = mDbHelper.fetchConfigAccounts();
			jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
			mCursor.close();

			mCursor = mDbHelper.fetchUsersAccount();
			mCursor.moveToFirst();
			username = mCursor.getString(mCursor.getColumnIndex("User_id"));
			mCursor.close();
			mDbHelper.close();

			// The same base address and trimmed user id, with the breakdown page.
			url = jsp_url + "breakdown.jsp?username=" + username.trim();
			// Getting JSON from URL
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);

			try {
				if (json.length() == 0) {
					noData = true;

				} else {
					// Getting JSON Array
					breakdown = json.getJSONArray(TAG_BREAKDOWN);
					// Needs all four keys in each element, or the task returns false.
					for (int i = 0; i < breakdown.length(); i++) {
						JSONObject c = breakdown.getJSONObject(i);

						// Storing Each JSON item in variable
						String slno = String.valueOf(i + 1);
						String veh = c.getString(TAG_VEH);
						String type = c.getString(TAG_BMTYPE);
						String date = c.getString(TAG_BMDATE);
						String place=c.getString(TAG_BMPLACE);

						// Breakdown dates arrive day-first, unlike the other two replies, so the
						// conversion only drops the time and keeps the day-month-year order.
						SimpleDateFormat outputFormat = new SimpleDateFormat(
								"dd-MM-yyyy HH:mm:ss");

						// A date that does not parse is shown as it arrived.
						try {
							c_date = outputFormat.parse(date);
						} catch (ParseException e) {
							c_date = null;
						}
						SimpleDateFormat newFormat = new SimpleDateFormat(
								"dd-MM-yyyy");
						desiredDateFormat = c_date == null ? date : newFormat.format(c_date);

						// Adding value HashMap key => value
						HashMap<String, String> map = new HashMap<String, String>();

						map.put(TAG_SLNO, slno);
						map.put(TAG_VEH, veh);
						map.put(TAG_BMTYPE, type);
						map.put(TAG_BMDATE, desiredDateFormat);
						map.put(TAG_BMPLACE, place);
						breakdownList.add(map);

					}
				}
			} catch (JSONException e) {
				return false;
			} catch (NullPointerException e) {
				return false;
			}

			// False for an empty array or a keyless reply; onPostExecute picks the message from
			// noData.
			if (breakdownList.isEmpty()) {

				return false;
			} else
				return true;

		}
	}

}
