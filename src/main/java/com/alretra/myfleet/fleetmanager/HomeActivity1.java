/*
 * Builds the home menu, sends each button click to its module screen, and on creation stores a
 * LoggedIn flag in the default shared preferences and schedules a repeating alarm that starts
 * MyAlarmService. onCreate makes this activity the listener for every id in MODULE_BUTTONS, so
 * onClick is the one place that dispatches clicks. A new button must be added both to that array
 * and to the switch in onClick. The alarm is registered through a PendingIntent built from the
 * service Intent with request code 0, and any later cancel has to match that Intent and request
 * code.
 */
package com.alretra.myfleet.fleetmanager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Home menu shown after login: one button per module. It marks the user as logged in and starts
 * the alert polling that Logout cancels.
 */
public class HomeActivity1 extends Activity implements View.OnClickListener {

	/**
	 * MyAlarmService fetches alert.jsp once per interval while the user stays logged in.
	 */
	private static final long ALERT_INTERVAL = 60 * 1000;

	/**
	 * Every id here gets this activity as its click listener. An id that is not in the home layout
	 * makes findViewById return null, and the loop in onCreate then throws a NullPointerException.
	 */
	private static final int[] MODULE_BUTTONS = { R.id.btnFleetView, R.id.btnJourney, R.id.btnAlerts,
			R.id.btnOperations, R.id.btnMileage, R.id.btnMaintenance, R.id.btnContract, R.id.btnSafety,
			R.id.btnUtilization, R.id.back_button, R.id.logout_button };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		((TextView) findViewById(R.id.header_text)).setText("Home");
		for (int id : MODULE_BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putString("LogStatus", "LoggedIn");
		// commit() writes the value synchronously, so the flag is already stored when the alarm
		// below is set.
		editor.commit();

		// The same PendingIntent that Logout cancels.
		Intent myIntent = new Intent(this, MyAlarmService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first trigger is now, and later ones follow every ALERT_INTERVAL, which is 60 * 1000
		// ms, or one minute. RTC_WAKEUP wakes the device for each trigger. Each onCreate calls
		// this again, and setRepeating with a matching PendingIntent replaces the earlier alarm
		// instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALERT_INTERVAL, pendingIntent);
	}

	@Override
	public void onClick(View v) {
		// Only the module cases set screen. Logout, back and unknown ids return from inside the
		// switch, so the startActivity call after the switch always has a class.
		Class<?> screen;
		switch (v.getId()) {
		case R.id.btnFleetView:
			screen = ViewActivity.class;
			break;
		case R.id.btnJourney:
			screen = JourneyActivity.class;
			break;
		case R.id.btnAlerts:
			screen = AlertListActivity.class;
			break;
		case R.id.btnOperations:
			screen = FleetSummary.class;
			break;
		case R.id.btnMileage:
			screen = FleetMileage.class;
			break;
		case R.id.btnMaintenance:
			screen = FleetMaintenance.class;
			break;
		case R.id.btnContract:
			screen = FleetContract.class;
			break;
		case R.id.btnSafety:
			screen = SafetySource.class;
			break;
		case R.id.btnUtilization:
			screen = UtilizationSummary.class;
			break;
		case R.id.logout_button:
			startActivity(new Intent(this, Logout.class));
			// Logout uses slide_up_dialog in place of slide_up and returns before reaching the
			// common start below.
			overridePendingTransition(R.anim.slide_out, R.anim.slide_up_dialog);
			return;
		case R.id.back_button:
			finish();
			return;
		// Clicks from any view without a case are ignored.
		default:
			return;
		}
		startActivity(new Intent(getApplicationContext(), screen));
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
	}

	@Override
	protected void onRestart() {
		// Plays the slide transition again when the user comes back to this menu from a module
		// screen.
		overridePendingTransition(R.anim.slide_out, R.anim.slide_up);
		super.onRestart();
	}
}
