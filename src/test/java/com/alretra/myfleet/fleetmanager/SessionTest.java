/*
 * Checks the home screen and Logout against an empty server. Home records LoggedIn in the default
 * preferences and schedules an alarm for MyAlarmService; Logout's OK clears both only when the
 * server answers.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home after login, and logging out. */
public class SessionTest extends AppTestBase {

	/**
	 * Both fields are read when the test object is built and are shared by home and each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private AlarmManager alarms;

	@Before
	public void home() throws Exception {
		serve();
		loggedIn();
		// Taken from the same Application the app schedules on, so its shadow sees the app's
		// alarms.
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	@Test
	public void homeOpensEachModuleAndStartsAlertPolling() {
		HomeActivity1 home = open(HomeActivity1.class);
		assertEquals("LoggedIn", prefs.getString("LogStatus", null));
		// The inner shadowOf unwraps the next alarm's PendingIntent to the Intent it was made
		// from.
		assertEquals(MyAlarmService.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());

		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i, so they change together.
		int[] buttons = { R.id.btnFleetView, R.id.btnJourney, R.id.btnAlerts, R.id.btnOperations, R.id.btnMileage,
				R.id.btnMaintenance, R.id.btnContract, R.id.btnSafety, R.id.btnUtilization, R.id.logout_button };
		Class<?>[] screens = { ViewActivity.class, JourneyActivity.class, AlertListActivity.class, FleetSummary.class,
				FleetMileage.class, FleetMaintenance.class, FleetContract.class, SafetySource.class,
				UtilizationSummary.class, Logout.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), startedClass());
		}
	}

	@Test
	public void logoutCancelKeepsTheSessionAndOkEndsIt() {
		open(HomeActivity1.class);
		Logout logout = open(Logout.class);
		click(logout, R.id.btnCancel);
		assertTrue(logout.isFinishing());
		assertEquals("LoggedIn", prefs.getString("LogStatus", null));
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

		logout = open(Logout.class);
		click(logout, R.id.btnOk);
		assertEquals("LoggedOut", prefs.getString("LogStatus", null));
		// OK cancels every scheduled alarm as well as recording LoggedOut.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(LoginActivity.class.getName(), startedClass());
		// Neither the password nor the licence key may appear in the server log.
		assertFalse(server.log().toString().contains(PASSWORD));
		assertFalse(server.log().toString().contains(LICENSE));
	}

	@Test
	public void logoutWithoutTheServerKeepsTheSession() {
		// This test never opens the home screen, so it sets the status itself.
		prefs.edit().putString("LogStatus", "LoggedIn").commit();
		server.stop();
		Logout logout = open(Logout.class);
		click(logout, R.id.btnOk);
		assertEquals("Failure", toast());
		// With the server stopped, the logout fails and the status is not changed to LoggedOut.
		assertFalse("LoggedOut".equals(prefs.getString("LogStatus", null)));
	}
}
