/*
 * Checks the journey screens against a server that serves three position points for KA 01: one
 * from yesterday and two from today, the last of which has "--" as its place. JourneyActivity
 * lists each tracked vehicle with its latest point and passes the plate to JourneyListView.
 * JourneyListView lists every point, narrows them to one picked day and hands plate, day and a
 * submitted flag to JourneyRoute, which draws them on a map. Each test runs after journeys has
 * served the points and logged in.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Tracked fleets, a vehicle's journey and its route map. */
public class JourneyTest extends AppTestBase {

	@Before
	public void journeys() throws Exception {
		// Each point row carries the vehicle, a day offset from today, a time, latitude,
		// longitude, a number and the place; the day filters below split on the offsets -1, 0 and
		// 0.
		serve("point\tKA 01\t-1\t17:30:00\t12.9600\t77.5800\t0\tMajestic",
				"point\tKA 01\t0\t08:15:00\t12.9716\t77.5946\t35\tMG Road",
				"point\tKA 01\t0\t09:40:00\t13.0358\t77.5970\t42\t--");
		loggedIn();
	}

	@Test
	public void trackedFleetsOpenTheirJourney() {
		JourneyActivity journey = open(JourneyActivity.class);
		ListView list = (ListView) journey.findViewById(R.id.listview1);
		// Three points are served but there is only one row, because each vehicle is listed once
		// with its latest point: today at 09:40, place "--".
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		// Unlike the details list, this row keeps the raw "--" place instead of "Location not
		// available".
		assertEquals("Place : --", text(row, R.id.textView4));
		assertEquals("Date : " + day(0) + " 09:40:00 ", text(row, R.id.textView2));
		click(row.findViewById(R.id.btnByFleet));
		Intent details = started();
		assertEquals(JourneyListView.class.getName(), details.getComponent().getClassName());
		assertEquals("KA 01", details.getStringExtra("vehicle"));
	}

	@Test
	public void detailsListEveryPointThenOneDay() {
		JourneyListView details = open(JourneyListView.class, new Intent().putExtra("vehicle", "KA 01"));
		ListView list = details.getListView();
		// Rows come in served order, and the "--" place is replaced, which also raises the toast
		// checked next.
		assertEquals("Majestic;MG Road;Location not available;", rows(list, R.id.textView4));
		assertEquals("Location not available", toast());
		assertEquals(View.GONE, details.findViewById(R.id.btnViewRouteMap).getVisibility());

		// Submitting before any day is picked does not filter; it only warns.
		click(details, "Submit");
		assertEquals("Select the date", toast());

		// A day after today is refused, and the list is emptied rather than left showing the whole
		// journey.
		pick(details, R.id.btnStartDate, day(1) + " 10:00:00");
		click(details, "Submit");
		assertEquals("Select Different Date", toast());
		assertEquals(null, details.getListAdapter());

		pick(details, R.id.btnStartDate, day(-1) + " 10:00:00");
		// The button label keeps only the date part of the picked value and drops the time.
		assertEquals(day(-1), text(details, R.id.btnStartDate));
		click(details, "Submit");
		assertEquals("Majestic;", rows(list, R.id.textView4));
		// The route map button only appears once a day has been submitted.
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnViewRouteMap).getVisibility());

		click(details, R.id.btnViewRouteMap);
		Intent route = started();
		assertEquals(JourneyRoute.class.getName(), route.getComponent().getClassName());
		// noplate, datee and sub are the extras routeDrawsTheJourneyOrTheChosenDay hands to
		// JourneyRoute, so these keys and those must match.
		assertEquals("KA 01", route.getStringExtra("noplate"));
		assertEquals(day(-1), route.getStringExtra("datee"));
		assertTrue(route.getBooleanExtra("sub", false));
	}

	@Test
	public void aDaySubmittedDuringTheFirstLoadShowsOnlyThatDay() {
		// setup() without settle leaves the whole-journey load pending while a day is submitted;
		// the final assertion proves that the late whole result does not overwrite the one-day
		// list.
		JourneyListView details = Robolectric.buildActivity(JourneyListView.class,
				new Intent().putExtra("vehicle", "KA 01")).setup().get();
		// The null view stands in for the button click; the picker's result is then delivered
		// through the shadow with a DateTime extra, as DateTimePicker returns it.
		details.selectDate(null);
		shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("DateTime", day(-1) + " 10:00:00"));
		details.submit(null);
		settle();
		assertEquals("Majestic;", rows(details.getListView(), R.id.textView4));
	}

	@Test
	public void trackedRowsKeepTheirOwnDateAndAnEarlyPauseIsSafe() throws Exception {
		// An activity paused straight after setup must not fail when its load ends later.
		Robolectric.buildActivity(JourneyActivity.class).setup().pause();
		// From here the server answers from the replies map, so the JSON below replaces the served
		// points.
		answerFromReplies();
		replies.put("trackfleets.jsp", "{\"trackfleets\":[{\"vehicle\":\"KA 01\",\"utctime\":\"09:40:00\","
				+ "\"place\":\"MG Road\",\"status\":\"1\",\"date\":\"2026-12-15\"},{\"vehicle\":\"KA 02\","
				+ "\"utctime\":\"9.40\",\"place\":\"Mysore\",\"status\":\"0\",\"date\":\"2026-12-14\"}]}");
		ListView list = (ListView) open(JourneyActivity.class).findViewById(R.id.listview1);
		// The first row's year-first date is shown day-first, followed by its time and a trailing
		// space. The second row, whose time 9.40 is not in hh:mm:ss form, keeps both as sent, so
		// each row formats its own date.
		assertEquals("Date : 15-12-2026 09:40:00 ;Date : 2026-12-14 9.40;", rows(list, R.id.textView2));
	}

	/**
	 * The polylines, markers and camera asserted below are read from the map fragment in the route
	 * screen's layout.
	 */
	private static GoogleMap map(JourneyRoute route) {
		return ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void routeDrawsTheJourneyOrTheChosenDay() {
		GoogleMap all = map(open(JourneyRoute.class, new Intent().putExtra("noplate", "KA 01")
				.putExtra("datee", "Select Date").putExtra("sub", false)));
		// All three points join one line with two markers: the first marker sits on yesterday's
		// point at 12.96, and the camera on today's last point at 13.0358.
		assertEquals(3, all.getPolylines().get(0).getPoints().size());
		assertEquals(2, all.getMarkers().size());
		assertEquals(12.96, all.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(13.0358, all.getCameraPosition().target.latitude, 1e-9);

		GoogleMap today = map(open(JourneyRoute.class, new Intent().putExtra("noplate", "KA 01")
				.putExtra("datee", day(0)).putExtra("sub", true)));
		// With sub true and today's date, yesterday's point drops out, so the line has today's two
		// points, starting at 12.9716.
		assertEquals(12.9716, today.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
		assertEquals(2, today.getPolylines().get(0).getPoints().size());

		// KA 02 has no served points, so nothing is drawn and a toast says so.
		GoogleMap none = map(open(JourneyRoute.class, new Intent().putExtra("noplate", "KA 02")
				.putExtra("sub", false)));
		assertTrue(none.getPolylines().isEmpty());
		assertEquals("No data available", toast());
		assertFalse(none.getMarkers().size() > 0);
	}
}
