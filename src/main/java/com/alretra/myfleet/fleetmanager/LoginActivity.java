/*
 * Signs a user in against a server whose base URL is read from the local config table. On first
 * launch with no stored account, a dialog that cannot be dismissed asks for a license key, which
 * CheckLicense verifies and stores. After that, login runs InsertUser to register the first
 * account, or UpdateUser to verify an existing one. All three background tasks share the
 * activity's fields (mCursor, result, license, compy and the text fields) and read them directly
 * in doInBackground. A saved LogStatus of LoggedIn skips straight to HomeActivity1, and the
 * PwdStatus preference decides whether stored credentials are filled in.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.Dialog;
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
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This activity for user login
 * 
 */
public class LoginActivity extends Activity {
	/**
	 * Window in milliseconds within which a second back press closes the activity instead of
	 * prompting again.
	 */
	private static final int PERIOD = 2000;

	private EditText edtUser, edtPassword;
	/**
	 * log_status holds the saved LogStatus, or "Nothing" when none is stored; result is written by
	 * each task's doInBackground and returned from it.
	 */
	private String log_status = "", result = "";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	Cursor mCursor;
	FleeetDatabase db;
	private String jsp_url = "";

	private CheckBox chkRemPwd;

	/**
	 * license and compy are refilled from the license table before each InsertUser or UpdateUser
	 * request; imei is read once in onCreate.
	 */
	private String license = "";
	private String compy = "";
	private String imei = "";

	private EditText etLicense;

	private Button btnSubmit, btnCancel;

	private Dialog dialog;

	/**
	 * Event time of the back press that last showed the exit prompt, compared against the next
	 * press's down time.
	 */
	private long lastPressedTime;

	/**
	 * Mirror of the PwdStatus preference, read in onResume and checked by the password field's
	 * touch listener.
	 */
	private Boolean remem = false;

	private ImageView help;

	JSONArray company = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		db = new FleeetDatabase(this);

		chkRemPwd = (CheckBox) findViewById(R.id.remPwd);
		edtUser = (EditText) findViewById(R.id.edtUser);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		help = (ImageView) findViewById(R.id.help);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();
		log_status = prefs.getString("LogStatus", "Nothing");

		// A session already marked LoggedIn goes straight to the home screen, and this activity is
		// closed.
		if (log_status.equals("LoggedIn")) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity1.class);
			startActivity(intent);
			finish();
		}
		db.open();
		mCursor = db.fetchConfigAccounts();
		// jsp_url is the base that every request appends a page name to, e.g. jsp_url +
		// "insert_user.jsp".
		jsp_url = mCursor.getString(mCursor.getColumnIndex("jsp_url"));
		mCursor.close();
		mCursor = db.fetchUsersAccount();
		// No stored account means this is the first run, so a license must be entered before an
		// account can be registered.
		if (mCursor.getCount() == 0) {
			showCustomDialog();
		}
		mCursor.close();
		
		/**
		 * when clicked that starts new activity
		 * 
		 */
		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Help.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_down);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are re-read here so a PwdStatus change saved by login is seen when the user
		// comes back to this screen.
		mCursor = db.fetchUsersAccount();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();

		/**
		 * To remember the entered user credentials
		 * 
		 */
		remem = prefs.getBoolean("PwdStatus", false);
		// Fields are pre-filled only when an account exists and remembering is on; the checkbox is
		// ticked to match.
		if (mCursor.getCount() > 0 && remem == true) {
			mCursor.close();
			// A fresh cursor is moved to its first row before the stored user id and password are
			// read from it.
			mCursor = db.fetchUsersAccount();
			mCursor.moveToFirst();
			edtUser.setText(mCursor.getString(mCursor.getColumnIndex("User_id")));
			edtPassword.setText(mCursor.getString(mCursor.getColumnIndex("password")));
			chkRemPwd.setChecked(true);
		}
		mCursor.close();

		/**
		 * when clicked after entering credentials auto completes user password
		 * 
		 */
		edtPassword.setOnTouchListener(new OnTouchListener() {

			// Returns false so the touch still reaches the EditText and focus and the keyboard
			// behave normally.
			public boolean onTouch(View v, MotionEvent event) {
				// The stored password for the typed user id is looked up only when a name is
				// entered and remembering is on.
				if (!(edtUser.getText().toString().equals("")) && remem == true) {
					mCursor = db.fetchPwd(edtUser.getText().toString());
					// a name with no stored account has no password to fill in
					if (mCursor.getCount() > 0) {
						edtPassword.setText(mCursor.getString(mCursor.getColumnIndex("password")));
					}
					mCursor.close();
				}
				return false;
			}
		});

	}

	/**
	 * when clicked on login button that calls asyncTask and connects to
	 * server,gets results and stores it into database or stores in local
	 * database
	 * 
	 */
	public void login(View v) {
		// Both fields must be non-empty here; whitespace-only input passes this check but is
		// trimmed to empty before it is sent.
		if (!edtUser.getText().toString().equals("") && !edtPassword.getText().toString().equals("")) {
			if (checkInternet()) {
				mCursor = db.fetchUsersAccount();
				int users = mCursor.getCount();
				mCursor.close();
				// The first account on the device goes through InsertUser, which registers it with
				// company and imei and then stores it locally; later logins only verify through
				// UpdateUser.
				if (users == 0) {
					new InsertUser(LoginActivity.this).execute();
				} else {
					// The checkbox is saved to PwdStatus only on this path, before the update
					// request runs.
					if (chkRemPwd.isChecked()) {
						prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						editor = prefs.edit();
						editor.putBoolean("PwdStatus", true);
						editor.commit();
					} else {
						prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						editor = prefs.edit();
						editor.putBoolean("PwdStatus", false);
						editor.commit();
					}
					new UpdateUser(LoginActivity.this).execute();
				}
			} else {
				display("Check Internet Connection!");
			} 
		} else {
			display("Please enter both username and password");
		}
	}

	/**
	 * exits if back button pressed twice within the period
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// Example: a press at event time 10000 sets lastPressedTime; a press down at 11500
				// gives 1500 < 2000 and finishes, while one at 12500 gives 2500, prompts again and
				// resets the time.
				if (event.getDownTime() - lastPressedTime < PERIOD) {
					finish();
				} else {
					display("Press again to exit.");
					lastPressedTime = event.getEventTime();
				}
				// Only the key-down of back is consumed; every other key and action returns false
				// to default handling.
				return true;
			}

		}
		return false;
	}

	/**
	 * we can enter product licence key
	 */
	@SuppressWarnings("deprecation")
	private void showCustomDialog() {
		dialog = new Dialog(LoginActivity.this, R.anim.slide_up);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.security_key);
		// Not cancelable, so the dialog closes only on a successful license check or through
		// Cancel, which finishes the activity.
		dialog.setCancelable(false);
		etLicense = (EditText) dialog.findViewById(R.id.etLicense);
		btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
		btnCancel = (Button) dialog.findViewById(R.id.btncancel);
		btnSubmit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (etLicense.getText().toString().equals("")) {
					display("Please enter the license key provided in the email");
				} else {
					new CheckLicense(LoginActivity.this).execute();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * URL-encodes a request value as UTF-8; String.valueOf turns null into the text "null". UTF-8
	 * is supported on every Java platform, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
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
	 * It checks whether internet is available
	 * 
	 */
	public boolean checkInternet() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts, so true does not guarantee that the
		// request will go through.
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

			connected = true;

		} else

			connected = false;

		return connected;
	}

	/**
	 * It verifies the entered license key with the server and stores it
	 * 
	 */
	class CheckLicense extends AsyncTask<String, String, String> {
		private Context context;
		private ProgressDialog pgdialog;

		public CheckLicense(Activity activity) {
			context = activity;
			pgdialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			pgdialog.setMessage("Please Wait...");
			pgdialog.setCancelable(false);
			pgdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The trimmed key is sent as a query parameter on check_device.jsp.
			String url = jsp_url + "check_device.jsp?license=" + encodeParam(etLicense.getText().toString().trim());
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			try {
				// A null reply raises NullPointerException, which becomes "Failure" and is later
				// shown to the user.
				result = json.getString("License");
			} catch (JSONException e) {
			} catch (NullPointerException e) {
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
			// A reply such as "Success,X" is split on commas, and val[1] ("X") is stored with the
			// key as typed; InsertUser later reads license and company_name from this table.
			if (result.contains("Success")) {
				String[] val = result.split(",");
				db.createLicense(etLicense.getText().toString(), val[1]);
				// Closing the license dialog leaves the login form usable for the first
				// registration.
				dialog.dismiss();
			} else {
				display(result);
			}
		}
	}

	/**
	 * It inserts user credential when it is connected to internet
	 * 
	 */
	class InsertUser extends AsyncTask<String, String, String> {
		private Context context;
		private ProgressDialog pgdialog;

		public InsertUser(Activity activity) {
			context = activity;
			pgdialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			pgdialog.setMessage("Please Wait...");
			pgdialog.setCancelable(false);
			pgdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The stored license row supplies both the key and the company name sent as cmny_id.
			mCursor = db.fetchLicense();
			license = mCursor.getString(mCursor.getColumnIndex("license"));
			compy = mCursor.getString(mCursor.getColumnIndex("company_name"));
			mCursor.close();
			// The form carries username, password, cmny_id, imei and license, each trimmed and
			// URL-encoded.
			String form = "username=" + encodeParam(edtUser.getText().toString().trim())
					+ "&password=" + encodeParam(edtPassword.getText().toString().trim()) + "&cmny_id="
					+ encodeParam(compy.trim()) + "&imei=" + encodeParam(imei.trim()) + "&license="
					+ encodeParam(license.trim());
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(jsp_url + "insert_user.jsp", form);
			try {
				// Any failure, including a null reply or a missing "Result" field, becomes
				// "Failure".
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
			// A reply such as "Success,17" passes this check, and val[1] ("17") becomes the last
			// createUser argument.
			if (result.contains("Success")) {
				String[] val = result.split(",");
				// The credentials are stored exactly as typed, untrimmed, together with the
				// license, imei and company used in the request.
				db.createUser(edtUser.getText().toString(), edtPassword.getText().toString(), license, "", imei, compy,
						val[1]);
				Intent i = new Intent(getApplicationContext(), HomeActivity1.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_down);
				// Finishing means pressing back on the home screen does not return to the login
				// form.
				finish();
			} else {
				/**
				 * when user credential wrong it displays below line
				 * 
				 */
				display(result);
			}
		}
	}

	/**
	 * Verifies an existing account with the server and writes nothing locally; unlike InsertUser,
	 * it accepts only a reply exactly equal to "Success".
	 */
	class UpdateUser extends AsyncTask<String, String, String> {
		private Context context;
		private ProgressDialog pgdialog;

		public UpdateUser(Activity activity) {
			context = activity;
			pgdialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			pgdialog.setMessage("Logging in...");
			pgdialog.setCancelable(false);
			pgdialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			mCursor = db.fetchLicense();
			license = mCursor.getString(mCursor.getColumnIndex("license"));
			compy = mCursor.getString(mCursor.getColumnIndex("company_name"));
			mCursor.close();
			// Only username, password and license are sent; company and imei are not.
			String form = "username=" + encodeParam(edtUser.getText().toString().trim())
					+ "&password=" + encodeParam(edtPassword.getText().toString().trim()) + "&license="
					+ encodeParam(license.trim());
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(jsp_url + "update_user.jsp", form);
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
				Intent i = new Intent(getApplicationContext(), HomeActivity1.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_down);
				finish();
			} else {
				/**
				 * when user credential wrong it displays below line
				 * 
				 */

				display(result);
			}
		}
	}

}
