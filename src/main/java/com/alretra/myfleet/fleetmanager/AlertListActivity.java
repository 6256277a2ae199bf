/*
 * Shows the logged-in user's alert summary and lets the user filter it or open one entry. onCreate
 * wires the navigation buttons, starts ProgressTask and attaches a TextWatcher to the search box.
 * The task reads the server base URL and user id from FleeetDatabase off the UI thread, requests
 * alert.jsp, and parses the alert array into alertList. onPostExecute then binds that list through
 * SpecialAdapter. Each row's button starts AlertByFleet with that row's alert id, driver id and
 * vehicle. A search builds a new list from alertList and swaps in a fresh adapter, leaving
 * alertList unchanged.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertListActivity extends Activity implements View.OnClickListener {

	/**
	 * getView reassigns imgFleet to the button of the row it is binding.
	 */
	private Button back_btn, home_btn, logout, imgFleet;
	private String jsp_url;
	private FleeetDatabase mDbHelper;
	private Cursor mCursor;
	private TextView txtType, txtVehicle, txtCount;
	private String username, url;
	private EditText search_textbox;
	private ListView lv;
	private SpecialAdapter adapter;
	/**
	 * The full result set, filled by ProgressTask; the search filter reads it but never changes
	 * it.
	 */
	private ArrayList<AlertDetails> alertList = new ArrayList<AlertDetails>();
	JSONArray alert = null;
	private String val = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_list);
		back_btn = (Button) findViewById(R.id.back_button);
		home_btn = (Button) findViewById(R.id.home_button);
		logout = (Button) findViewById(R.id.logout_button);
		back_btn.setOnClickListener(this);
		home_btn.setOnClickListener(this);
		logout.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview1);
		// Starts the load. The search box below filters alertList, so it finds nothing until the
		// task has added rows.
		new ProgressTask(this).execute();
		// Text box To Search Alert List
		search_textbox = (EditText) findViewById(R.id.searcheditText);
		((TextView) findViewById(R.id.header_text)).setText("Alert");
		search_textbox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// cursor holds the index of the last item found to match and temp the index last
				// added. An item is therefore added once, even when its alert type contains the
				// text at several positions.
				int cursor = -1;
				int temp = -2;
				ArrayList<AlertDetails> searchList = new ArrayList<AlertDetails>();
				for (int i = 0; i < alertList.size(); i++) {
					AlertDetails forSearch = alertList.get(i);
					// Splits the alert type into single characters. The two inner loops rebuild
					// each substring that starts at a and compare it with the typed text, ignoring
					// case. Example: type "Overspeed" with text "SPEED" matches once a reaches the
					// "s".
					String[] driverNameSplit = forSearch.getTAG_ALERTTYPE()
							.split("");
					for (int a = 0; a < driverNameSplit.length; a++) {
						String n = "";
						for (int b = a; b < driverNameSplit.length; b++) {
							n += driverNameSplit[b];
							if (n.toString().toLowerCase()
									.equals(s.toString().toLowerCase())) {
								cursor = i;
							}
							if (cursor != -1 && temp != cursor) {
								searchList.add(forSearch);
								temp = cursor;
							}
						}
					}
				}
				// If search text return results based on search text only
				// Search based on alert type
				if (searchList.size() > 0) {
					// A new adapter over the filtered copy; because alertList is never narrowed,
					// clearing the text can bring every row back.
					adapter = new SpecialAdapter(getApplicationContext(),
							searchList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
					// If search is empty retrun full list
				} else if (s.length() == 0) {
					// Shows the list already loaded; a reload would append it to itself again.
					adapter = new SpecialAdapter(getApplicationContext(), alertList);
					lv.setAdapter(adapter);
				} else {
					// Text that matches nothing shows an empty list rather than the full one.
					adapter = new SpecialAdapter(getApplicationContext(),
							searchList);
					adapter.notifyDataSetChanged();
					lv.setAdapter(adapter);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent i;
		switch (id) {
		case R.id.back_button:
			// Finishing returns to whichever activity started this one.
			finish();

			break;

		case R.id.home_button:

			// Opens the home screen on top of this one without finishing this activity.
			i = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
			break;
		case R.id.logout_button:

			i = new Intent(AlertListActivity.this, Logout.class);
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
		// Plays the slide animation when the user comes back from home, logout or AlertByFleet.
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
	 * Runs the fetch off the UI thread and returns "Success" or "Failure"; its String arguments
	 * are not read.
	 */
	private class ProgressTask extends AsyncTask<String, Void, String> {
		private Context context;
		private ProgressDialog dialog;

		public ProgressTask(Activity act) {
			this.context = act;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please Wait...");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(final String success) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Bound even on failure, so rows parsed before an error still appear.
			adapter = new SpecialAdapter(context, alertList);
			lv.setAdapter(adapter);
			if (success.equals("Failure")) {
				display("Data not found");
			}

		}

		@Override
		protected String doInBackground(String... args) {

			// Reads the server base URL from the config table and the user id from the first users
			// row, closing each cursor before the next query.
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
			// Example: base URL B and user id " abc " give Balert.jsp?username=abc; the id is
			// trimmed but not otherwise encoded.
			url = jsp_url + "alert.jsp" + "?username=" + username.trim();
			JSONParser jParser = new JSONParser();
			// A null result makes json.length() throw NullPointerException, which the catch turns
			// into "Failure".
			JSONObject json = jParser.getJSONFromUrl(url);
			try {
				// "Failure" makes onPostExecute show "Data not found" on the UI thread.
				if (json.length() == 0) {
					val = "Failure";

				} else if (!json.equals("[]")) {

					// Every element needs alertype, alertcount, alert_id, vehicle and driver_id.
					// The three numeric fields are read with getInt, so a non-numeric value throws
					// JSONException, which ends the loop and reports "Data not found".
					alert = json.getJSONArray("alert");

					for (int i = 0; i < alert.length(); i++) {

						AlertDetails ad = new AlertDetails();
						JSONObject c = alert.getJSONObject(i);
						ad.setTAG_ALERTTYPE(c.getString("alertype"));
						// Numbers are stored as strings, e.g. alertcount 5 becomes "5", because
						// AlertDetails holds only strings and the ids travel on as Intent string
						// extras.
						ad.setTAG_COUNT(String.valueOf(c.getInt("alertcount")));
						ad.setTAG_ALERTID(String.valueOf(c.getInt("alert_id")));
						ad.setTAG_VEHICLE(c.getString("vehicle"));
						ad.setTAG_DRIVERID(String.valueOf(c.getInt("driver_id")));
						alertList.add(ad);
					}

					// A present but empty alert array still counts as "Failure".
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
			return val;

		}
	}

	/**
	 * Used both for the full list and for each filtered copy; it inflates alert_list_view only
	 * when no recycled view is passed in.
	 */
	class SpecialAdapter extends BaseAdapter {

		/** Remember our context so we can use it when constructing views. */
		Context ctx;

		ArrayList<AlertDetails> alertlist;

		public SpecialAdapter(Context context, ArrayList<AlertDetails> items) {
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
				view = inflater.inflate(R.layout.alert_list_view, null);
			} else {
				view = convertView;
			}

			txtType = (TextView) view.findViewById(R.id.txtType);
			txtVehicle = (TextView) view.findViewById(R.id.txtVehicle);
			txtCount = (TextView) view.findViewById(R.id.txtCount);
			// The per-row button that opens the detail screen for that row.
			imgFleet = (Button) view.findViewById(R.id.btnByFleet);		

			AlertDetails ad = alertlist.get(position);

			txtVehicle.setText("Vehicle\t: " + ad.getTAG_VEHICLE());
			txtType.setText(ad.getTAG_ALERTTYPE());						
			txtCount.setText("Count\t: " + ad.getTAG_COUNT());
			
			// Each bind sets a new listener on the button, replacing the one left on a recycled
			// view, so the button opens the entry now at position.
			imgFleet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// Reads from alertlist, which may be the filtered copy, so the extras
						// belong to the row the user tapped.
						AlertDetails ad = alertlist.get(position);
						 Intent i = new Intent(getApplicationContext(), AlertByFleet.class);
						 i.putExtra("alert_id", ad.getTAG_ALERTID());
						 i.putExtra("driver_id", ad.getTAG_DRIVERID());
						 i.putExtra("vehicle", ad.getTAG_VEHICLE());
						 startActivity(i);
						 // Slides the detail screen in as a dialog-style panel.
						 overridePendingTransition(R.anim.slide_up_dialog, R.anim.slide_out_down);
				}
			});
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
