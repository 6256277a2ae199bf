/*
 * Asks the user to confirm logging out, in a dialog-styled activity whose back button does
 * nothing. On OK with a network, LogoutUser sends the stored account's user id, password and
 * license key to the server's logout page. On "Success" it sets LogStatus to LoggedOut so that
 * LoginActivity no longer skips to the home screen, cancels the MyAlarmService alarm, notification
 * and service, and restarts LoginActivity in a fresh task. Any other reply is shown as a toast and
 * the dialog stays open.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * It allows user to logout from application
 * 
 */

public class Logout extends Activity {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private PendingIntent pendingIntent;
	private String jsp_url;
	private String result;

	FleeetDatabase db;
	Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		// Touching outside the dialog does not dismiss it; only Cancel or a completed logout
		// leaves it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		db = new FleeetDatabase(this);
		db.open();
		mCursor = db.fetchConfigAccounts();
		// Base URL to which logout_user.jsp is appended.
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		((TextView) findViewById(R.id.txtDialogTitle)).setText("Are you sure you want to logout ?");
		Button cancel = (Button) findViewById(R.id.btnCancel);
		Button ok = (Button) findViewById(R.id.btnOk);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInternet()){
				new LogoutUser(v.getContext()).execute();
			}else{
				display("Check Internet Connection!");
			}
			}
		});
	}

	/**
	 * Disable the back button
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * It checks whether internet is available
	 * 
	 */
	public boolean checkInternet() {
		boolean connected = false;

		ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

			connected = true;

		} else

			connected = false;

		return connected;
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		db.close();
	}

	/**
	 * Shows the message in the custom toast layout, centred vertically, with the long duration.
	 */
	public void display(String val) {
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
	 * It logs the user out on the server and stops the alarm service
	 * 
	 */
	class LogoutUser extends AsyncTask<String, String, String> {
		private Context context;
		private ProgressDialog pgdialog;

		public LogoutUser(Context c) {
			context = c;
			pgdialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			pgdialog.setMessage("Please Wait...");
			pgdialog.setCancelable(false);
			pgdialog.show();
		}

		@Override
		protected String doInBackground(String... params) throws NullPointerException {
			// The credentials come from the stored account, not from anything typed on this
			// screen.
			mCursor = db.fetchUsersAccount();
			String user = mCursor.getString(mCursor.getColumnIndex("User_id"));
			String pwd = mCursor.getString(mCursor.getColumnIndex("password"));
			mCursor.close();
			mCursor = db.fetchLicense();
			String license_key = mCursor.getString(mCursor.getColumnIndex("license"));
			mCursor.close();
			String form = "username=" + encodeParam(user) + "&password=" + encodeParam(pwd)
					+ "&license=" + encodeParam(license_key);
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(jsp_url + "logout_user.jsp", form);
			try {
				result = json.getString("Result");
			} catch (Exception e) {
				result = "Failure";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pgdialog.isShowing()) {
				pgdialog.dismiss();
			}
			if (result.equals("Success")) {

				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = prefs.edit();
				editor.putString("LogStatus", "LoggedOut");
				editor.commit();
				Intent myIntent = new Intent(Logout.this, MyAlarmService.class);
				// cancel removes only an alarm whose PendingIntent matches this one: the same
				// MyAlarmService intent with request code 0.
				pendingIntent = PendingIntent.getService(Logout.this, 0, myIntent, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				editor = prefs.edit();
				editor.putString("LogStatus", "LoggedOut");
				editor.commit();
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
				// Removes the notification the alarm service posted under its fixed id.
				nMgr.cancel(MyAlarmService.MY_NOTIFICATION_ID);
				stopService(new Intent(getApplicationContext(), MyAlarmService.class));
				Intent inn = new Intent(Logout.this, LoginActivity.class);
				inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// setFlags overwrites the flags set before it, so the intent ends with NEW_TASK
				// plus CLEAR_TASK, which starts LoginActivity with the old task's activities
				// removed.
				inn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(inn);
				overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_down);
			} else {
				// Any non-"Success" reply, including "Failure", is shown, and the user stays
				// logged in.
				display(result);
			}

		}
	}
	
}
