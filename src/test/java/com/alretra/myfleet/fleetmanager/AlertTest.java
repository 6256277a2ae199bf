/*
 * Checks the alert list, the per-type alert screen and MyAlarmService against a served fleet with
 * four alert records. Going by the assertions, the fields after "alert" are vehicle, driver id,
 * alert type id, type name, day offset, time, place and message. Before each test, the records are
 * served and the logged-in rows are created. The service test depends on the alert count being
 * remembered from one service instance to the next.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Alert counts, one kind's alerts, and the alert notification service. */
public class AlertTest extends AppTestBase {

	private static final String[] ALERTS = { "alert\tKA 01\t11\t1\tOverspeed\t0\t09:10:00\tMG Road\tSpeed 92",
			"alert\tKA 01\t11\t1\tOverspeed\t-1\t17:00:00\tMajestic\tSpeed 85",
			"alert\tKA 01\t11\t2\tHarsh Brake\t-3\t11:45:00\tHebbal\tSudden stop",
			"alert\tKA 02\t12\t3\tHarsh Acceleration\t-2\t18:30:00\tMysore\tRapid start" };

	@Before
	public void alerts() throws Exception {
		// serve comes first because it points jsp_url at the new server that the screens will
		// query.
		serve(ALERTS);
		loggedIn();
	}

	@Test
	public void alertsCountedByTypeAndSearchNarrowsByType() {
		AlertListActivity alerts = open(AlertListActivity.class);
		ListView list = (ListView) alerts.findViewById(R.id.listview1);
		// Overspeed counts both KA 01 records with type id 1. Harsh Brake and Harsh Acceleration
		// have one record each.
		String all = "Overspeed/Count\t: 2;Harsh Brake/Count\t: 1;Harsh Acceleration/Count\t: 1;";
		assertEquals(all, rows(list, R.id.txtType, R.id.txtCount));
		// Row 2 is the Harsh Acceleration group, whose only record is on KA 02.
		assertEquals("Vehicle\t: KA 02", text(row(list, 2), R.id.txtVehicle));

		EditText search = (EditText) alerts.findViewById(R.id.searcheditText);
		// The capitalised "BRAKE" still matches "Harsh Brake", so the filter ignores case. It is
		// applied without settle(), because the check follows immediately.
		search.setText("BRAKE");
		assertEquals("Harsh Brake/Count\t: 1;", rows(list, R.id.txtType, R.id.txtCount));
		click(row(list, 0).findViewById(R.id.btnByFleet));
		Intent byFleet = started();
		assertEquals(AlertByFleet.class.getName(), byFleet.getComponent().getClassName());
		// The filtered row passes its group's type id 2, driver 11 and vehicle KA 01 to
		// AlertByFleet.
		assertEquals("2", byFleet.getStringExtra("alert_id"));
		assertEquals("11", byFleet.getStringExtra("driver_id"));
		assertEquals("KA 01", byFleet.getStringExtra("vehicle"));

		search.setText("");
		// settle() lets any queued work that restores the full list finish before the check.
		settle();
		assertEquals(all, rows(list, R.id.txtType, R.id.txtCount));
	}

	@Test
	public void byFleetListsThoseAlerts() {
		AlertByFleet byFleet = open(AlertByFleet.class, new Intent().putExtra("alert_id", "1")
				.putExtra("driver_id", "11").putExtra("vehicle", "KA 01"));
		ListView list = (ListView) byFleet.findViewById(R.id.listview1);
		// Type id 1 for driver 11 on KA 01 matches the two Overspeed records. Row 1 is the one at
		// Majestic, with day offset -1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Type : Overspeed", text(row(list, 0), R.id.txtType));
		assertEquals("Place : Majestic", text(row(list, 1), R.id.txtPlace));
		assertEquals("Message : Speed 85", text(row(list, 1), R.id.txtMessage));
	}

	@Test
	public void alertsWithoutTheServerSayNoDataWasFound() {
		// Once the server is stopped, every request fails and JSONParser returns null, so both
		// screens show "Data not found".
		server.stop();
		open(AlertListActivity.class);
		assertEquals("Data not found", toast());
		// Clearing the toast record keeps the second assertion from passing on the first screen's
		// toast.
		ShadowToast.reset();
		open(AlertByFleet.class, new Intent().putExtra("alert_id", "1").putExtra("driver_id", "11")
				.putExtra("vehicle", "KA 01"));
		assertEquals("Data not found", toast());
	}

	@Test
	public void serviceNotifiesOnlyWhenTheCountRises() throws Exception {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// startCommand(0, 1) passes flags 0 and start id 1. Each call builds a fresh service
		// instance.
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 1);
		settle();
		Notification alert = shadowOf(notifications).getNotification(1);
		assertEquals("Alert Received", alert.tickerText);
		assertEquals(AlertListActivity.class.getName(),
				shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clears the notifications so the next size check counts only new ones.
		notifications.cancelAll();
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 2);
		settle();
		// A second run sees the same four alerts, so nothing is posted. The count from the first
		// run must survive into this new service instance for that to hold.
		assertEquals(0, shadowOf(notifications).size());

		server.stop();
		// A new server is started with a fifth alert. Its port differs from the last one, and
		// serve() updates jsp_url to match. The count rises from 4 to 5, so exactly one
		// notification is posted.
		serve(ALERTS[0], ALERTS[1], ALERTS[2], ALERTS[3], "alert\tKA 02\t12\t1\tOverspeed\t0\t10:00:00\tMandya\tSpeed 99");
		Robolectric.buildService(MyAlarmService.class).create().startCommand(0, 3);
		settle();
		assertEquals(1, shadowOf(notifications).size());
	}
}
