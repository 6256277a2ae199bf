/*
 * Lists the vehicles of one fleet with their current state, and lets the user send an SMS command
 * to each vehicle's SIM to switch that state. onCreate reads the fleet name and speed from the
 * intent and starts ProgressTask, which queries mobilize.jsp, fills immoblizeList and binds it
 * through CustomAdapter1. Each row's action icon copies that row's label and SIM number into the
 * shared fields st and simno. The confirmation dialogs then read those fields to choose the
 * message text and the number to send it to.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Immobilize extends ListActivity {
	FleeetDatabase db;
	private String jsp_url, url;
	Cursor mCursor;
	private String username = "";
	private String fleet = "";
	/**
	 * Label computed for each JSON row in doInBackground; it is not reset between rows, so a
	 * status other than "OF" or "ON" keeps the label set for the previous row.
	 */
	private String status_val = "";
	/**
	 * simno and st hold the SIM text and label of the row whose action icon was tapped last; every
	 * OK handler reads them when it sends.
	 */
	private String simno = "";
	private String st = "";
	private String speed = "";
	SmsManager sms;
	Dialog dialog, dialog1;

	JSONArray jaContacts = null;

	ArrayList<HashMap<String, String>> immoblizeList = new ArrayList<HashMap<String, String>>();

	TextView tStatus, tSim;
	/**
	 * Parsed from the "speed" extra; only the immobilize path compares it, against 10.
	 */
	int speed_val = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immobilize_list);
		
		db = new FleeetDatabase(this);
		db.open();

		// jsp_url is read here and read again in ProgressTask.doInBackground, which overwrites it
		// before the request URL is built.
		mCursor = db.fetchConfigAccounts();
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		db.close();

		fleet = getIntent().getStringExtra("fleet");
		speed = getIntent().getStringExtra("speed");		
		// The "speed" extra must be a decimal integer string; a missing or non-numeric value makes
		// Integer.valueOf throw, and onCreate fails before the list loads.
		speed_val = Integer.valueOf(speed);

		// The list is loaded at any speed; above 10, immobilizing asks a second confirmation.
		new ProgressTask(Immobilize.this).execute();
		
	}

	public void back(View v) {
		this.finish();
	}


	/**
	 * Binds each map's fleet_no, status and sim through SimpleAdapter, then reads the status and
	 * SIM text back from the bound views to wire up the row's action icon.
	 */
	public class CustomAdapter1 extends SimpleAdapter {

		public CustomAdapter1(Context context,
				List<HashMap<String, String>> fillMaps, int taskListItems,
				String[] from, int[] to) {
			super(context, fillMaps, taskListItems, from, to);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			tStatus = (TextView) v.findViewById(R.id.textView2);

			tSim = (TextView) v.findViewById(R.id.textView3);
			simno = tSim.getText().toString();
			st = tStatus.getText().toString();

			// Keep this row's values; the fields are overwritten by every row drawn
			final String rowSimno = simno;
			final String rowSt = st;

			ImageView btnAction = (ImageView) v.findViewById(R.id.btnAction);

			btnAction.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					simno = rowSimno;
					st = rowSt;

					dialog = new Dialog(Immobilize.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog);
					TextView dialogTitle = (TextView) dialog
							.findViewById(R.id.txtDialogTitle);

					// A row labelled "Mobilize" (server status "ON") asks to immobilize, and one
					// labelled "Immobilize" (server status "OF") asks to mobilize; any other label
					// leaves the layout's default title.
					if (st.equals("Mobilize")){							
						dialogTitle.setText("Are you sure you want to Immobilize ?");
					}else if (st.equals("Immobilize")){
						dialogTitle.setText("Are you sure you want to Mobilize ?");
					}
					
					dialog.show();
					
					Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							dialog.dismiss();
						}
					});
					Button ok = (Button) dialog.findViewById(R.id.btnOk);
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v)
						{
							sms = SmsManager.getDefault();

							
							if (st.equals("Mobilize")) {
								// Only the immobilize path checks speed. Above 10 (for example
								// 25), a second dialog asks again, and the SMS goes out only from
								// that dialog's OK. At 10 or below, it is sent at once.
								if (speed_val > 10){
									dialog1 = new Dialog(Immobilize.this);
									dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog1.setContentView(R.layout.dialog);
									TextView dialogTitle = (TextView) dialog1
											.findViewById(R.id.txtDialogTitle);
									
									dialogTitle.setText("Are you sure you want to Immobilize? The speed is "+speed_val);	
									
									dialog1.show();
									Button cancel = (Button) dialog1.findViewById(R.id.btnCancel);
									cancel.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											
											dialog1.dismiss();
										}
									});
									Button ok = (Button) dialog1.findViewById(R.id.btnOk);
									ok.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {																				
											
											// The destination is "+91" put before the row's SIM
											// text; no sent or delivery intents are passed, so the
											// result is not reported back to this screen.
											sms.sendTextMessage("+91" + simno, null,
													"FX,OF,C2B5", null, null);											
											
										}
									});
								}else{
									sms.sendTextMessage("+91" + simno, null,
											"FX,OF,C2B5", null, null);	
								}								

							} else if (st.equals("Immobilize")) {

								sms.sendTextMessage("+91" + simno, null,
										"FX,ON,04B4", null, null);
							}

							// Runs on every path, so the first dialog closes even when the speed
							// confirmation has just been opened over it.
							dialog.dismiss();							
						}
					});


				}
			});
			return v;
		}
	}

	/**
	 * Sends to "+91" plus simno, choosing the message by the shared st label as the row dialog's
	 * OK does, but with its own fixed message texts.
	 */
	public class OkOnClickListener implements
	DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog,
				int which) {

			SmsManager sms = SmsManager.getDefault();

			if (st.equals("Mobilize")) {
				sms.sendTextMessage("+91" + simno, null,
						"FX,OF,04B4", null, null);
			} else if (st.equals("Immobilize")) {

				sms.sendTextMessage("+91" + simno, null,
						"FX,ON,C2B5", null, null);
			}
			

		}
	}

	public class CancelOnClickListener implements
	DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {		


			dialog.dismiss();
		}
	}

		/**
		 * Shows a progress dialog that cannot be cancelled, loads the fleet's rows off the UI
		 * thread into immoblizeList, then binds them on the UI thread.
		 */
		private class ProgressTask extends AsyncTask<String, Void, Boolean> {

			private ProgressDialog dialog;
			private ListActivity activity;
			private Context context;

			public ProgressTask(Immobilize immobilize) {
				this.activity = immobilize;
				context = activity;
				dialog = new ProgressDialog(context);
				dialog.setCancelable(false);
			}

			protected void onPreExecute() {
				this.dialog.setMessage("Please Wait...");
				this.dialog.show();
			}

			protected void onPostExecute(final Boolean success) {

				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!success) {
					display("Data not found");
				}

				// Keys and view ids pair by position: fleet_no goes to textView1, status to
				// textView2 and sim to textView3, and CustomAdapter1 reads textView2 and textView3
				// back.
				CustomAdapter1 adapter1 = new CustomAdapter1(
						getApplicationContext(), immoblizeList,
						R.layout.immobilize_list_view, new String[] { "fleet_no",
								"status", "sim" }, new int[] { R.id.textView1,
										R.id.textView2, R.id.textView3 });

				setListAdapter(adapter1);  

			}

			protected Boolean doInBackground(final String... args) {

				db = new FleeetDatabase(context);
				db.open();

				mCursor = db.fetchConfigAccounts();
				jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
				mCursor.close();

				mCursor = db.fetchUsersAccount();
				mCursor.moveToFirst();
				username = mCursor.getString(mCursor
						.getColumnIndex("User_id"));
				mCursor.close();
				db.close();

				// Spaces in the fleet name become %20, so fleet "North Zone" gives
				// fleet_no=North%20Zone; every other character is sent as it is.
				url = jsp_url + "mobilize.jsp?" + "fleet_no="+ fleet.replace(" ", "%20");				

				JSONParser jParser = new JSONParser();
				JSONObject json = jParser.getJSONFromUrl(url);				
				
				try {
					// A null reply throws NullPointerException here, which is caught below; an
					// empty JSON object returns false before any row is added.
					if (json.length() == 0) {
						return false;
					} else {
						jaContacts = json.getJSONArray("mobilize");
						for (int j = 0; j < jaContacts.length(); j++) {
							JSONObject c = jaContacts.getJSONObject(j);

							String fleetno = c.getString("fleet_no");
							String status = c.getString("status");
							String sim = c.getString("sim");
							
							if (status.equals("OF")) {
								status_val = "Immobilize";
							} else if (status.equals("ON")) {

								status_val = "Mobilize";
							}

							
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("fleet_no", fleetno);
							map1.put("status", status_val);
							map1.put("sim", sim);

							immoblizeList.add(map1);
						}
					}
					
					
				} catch (JSONException e) {
					return false;
				} catch (NullPointerException e) {
					return false;
				}
				// onPostExecute binds whatever rows were added, and on false says no data was found.
				return true;
			}

		}
		
		/**
		 * Shows val in a long custom toast inflated from R.layout.toast and centred vertically.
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

}
