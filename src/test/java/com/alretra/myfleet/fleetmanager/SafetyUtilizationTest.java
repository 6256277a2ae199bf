/*
 * Checks the safety and utilization screens against alerts and trips served at day offsets of 0,
 * -2, -3, -12 and -20, so each period button takes in a known set of them. Safety counts each
 * alert type per period and, for week and month, draws a trend graph into graph2. Utilization sums
 * trips per period, both overall and per vehicle. The last safety test switches the server to the
 * replies map to feed it exact JSON.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jjoe64.graphview.LineGraphView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/** Safety counts, their trend graph and per-driver list; utilization totals and per vehicle. */
public class SafetyUtilizationTest extends AppTestBase {

	@Before
	public void data() throws Exception {
		// In each trip, after the vehicle and day offset, come distance, run minutes and halt
		// minutes, as the utilization sums below show; in each alert, the sixth field is the day
		// offset.
		serve("alert\tKA 01\t11\t1\tOverspeed\t0\t09:10:00\tMG Road\tSpeed 92",
				"alert\tKA 01\t11\t2\tHarsh Brake\t-3\t11:45:00\tHebbal\tSudden stop",
				"alert\tKA 02\t12\t3\tHarsh Acceleration\t-2\t18:30:00\tMysore\tRapid start",
				"alert\tKA 02\t12\t1\tOverspeed\t-12\t14:00:00\tMandya\tSpeed 98",
				"trip\tKA 01\t0\t120\t180\t60\t10\t1000", "trip\tKA 01\t-3\t240\t300\t120\t20\t2000",
				"trip\tKA 02\t-2\t150\t200\t90\t15\t1500", "trip\tKA 01\t-20\t300\t360\t240\t30\t3000");
		loggedIn();
	}

	/** Draws the graph the screen added: its line path, the area below it, and its labels. */
	private static ShadowCanvas drawnGraph(Activity a) {
		// graph2 must hold exactly one child, so a screen that adds a new graph without removing
		// the old one fails here.
		LinearLayout graphs = (LinearLayout) a.findViewById(R.id.graph2);
		assertEquals(1, graphs.getChildCount());
		View graph = graphs.getChildAt(0);
		assertTrue(graph instanceof LineGraphView);
		// The graph is not in a laid-out window, so it is given a 300 by 200 size by hand before
		// drawing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		graph.layout(0, 0, 300, 200);
		graph.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Two path draws: the line and the filled area below it.
		assertEquals(2, drawn.getPathPaintHistoryCount());
		return drawn;
	}

	@Test
	public void safetyCountsPerPeriodWithTrendAndDriverDetails() {
		SafetySource safety = open(SafetySource.class);
		// Today only the overspeed at offset 0 counts, giving 1/0/0/1; a single day shows no
		// graph.
		assertEquals("1/0/0/1", texts(safety, R.id.dispSpeed, R.id.Break, R.id.Accelerator, R.id.edCount));
		assertEquals(View.GONE, safety.findViewById(R.id.trend_graph).getVisibility());

		click(safety, R.id.btnWeek);
		// The week adds the alerts at -3 and -2, making one of each type and 3 in all, and the
		// graph appears.
		assertEquals("1/1/1/3", texts(safety, R.id.dispSpeed, R.id.Break, R.id.Accelerator, R.id.edCount));
		assertEquals(View.VISIBLE, safety.findViewById(R.id.trend_graph).getVisibility());
		drawnGraph(safety);

		click(safety, R.id.btnMonth);
		// The month adds the overspeed at -12, giving 2/1/1/4.
		assertEquals("2/1/1/4", texts(safety, R.id.dispSpeed, R.id.Break, R.id.Accelerator, R.id.edCount));
		drawnGraph(safety);

		click(safety, R.id.btnByDrive);
		Intent drivers = started();
		assertEquals(DriverSafetyDetails.class.getName(), drivers.getComponent().getClassName());
		// Both the driver list and the trend screen receive the last chosen period as Result.
		assertEquals("month", drivers.getStringExtra("Result"));
		click(safety, "Trend");
		assertEquals("month", started().getStringExtra("Result"));
	}

	@Test
	public void driverDetailsCountEachDriversAlerts() {
		DriverSafetyDetails drivers = open(DriverSafetyDetails.class, new Intent().putExtra("Result", "week"));
		ListView list = drivers.getListView();
		// Two drivers in the week; the -12 alert falls outside it, so the second row counts only
		// the -2 alert.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Suresh", text(row(list, 1), R.id.Driver));
		assertEquals("1", text(row(list, 1), R.id.Count1));
		assertEquals("KA 01", text(row(list, 0), R.id.Fleet1));
	}

	@Test
	public void safetyGraphDrawsTheWeekAndTheMonth() {
		ShadowCanvas week = drawnGraph(open(SafetyGraph.class, new Intent().putExtra("Result", "week")));
		assertEquals("Full View", week.getDrawnTextEvent(0).text);
		// Text events are in draw order; the week's labels reach "7" at index 7, and the month's
		// labels are weeks.
		assertEquals("7", week.getDrawnTextEvent(7).text);
		ShadowCanvas month = drawnGraph(open(SafetyGraph.class, new Intent().putExtra("Result", "month")));
		assertEquals("4th week", month.getDrawnTextEvent(5).text);

		server.stop();
		open(SafetyGraph.class, new Intent().putExtra("Result", "week"));
		// With the server stopped, the failed load must not leave its dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void safetyWithoutDataSaysSoAndDrawsNothingStale() throws Exception {
		answerFromReplies();
		// Seven daily counts, one per day of the week.
		String week = "{\"count\":\"1\"},{\"count\":\"0\"},{\"count\":\"2\"},{\"count\":\"0\"},{\"count\":\"0\"},"
				+ "{\"count\":\"1\"},{\"count\":\"0\"}";
		replies.put("fleettotalsafety.jsp", "{\"fleettotalSafety\":[" + week + "]}");
		replies.put("fleetsafety.jsp", "{\"fleetSafety\":[{\"speed\":\"1\",\"harshbreak\":\"0\","
				+ "\"harshaccelerator\":\"2\",\"totalCount\":\"3\"}]}");
		SafetySource safety = open(SafetySource.class);
		click(safety, R.id.btnWeek);
		assertEquals(1, ((LinearLayout) safety.findViewById(R.id.graph2)).getChildCount());
		// When both replies have data there is a graph and no toast.
		assertEquals(null, toast());

		replies.put("fleettotalsafety.jsp", "{\"fleettotalSafety\":[]}");
		replies.remove("fleetsafety.jsp");
		click(safety, R.id.btnMonth);
		assertEquals("No data available", toast());
		// The week's graph is taken away rather than left stale, and the trend section is hidden.
		assertEquals(0, ((LinearLayout) safety.findViewById(R.id.graph2)).getChildCount());
		assertEquals(View.GONE, safety.findViewById(R.id.trend_graph).getVisibility());
	}

	@Test
	public void utilizationTotalsPerPeriod() {
		UtilizationSummary summary = open(UtilizationSummary.class);
		// Opened without pressing a period button, the totals are the week's. The trips at 0, -3
		// and -2 give 2 fleets, 180+300+200=680 run minutes shown as 11:20, 60+120+90=270 halt
		// minutes shown as 4:30, and a distance of 120+240+150=510.
		assertEquals("2/11:20/4:30/510", texts(summary, R.id.dispfleets, R.id.RunTime1, R.id.HaltTime1, R.id.Rundistance));
		click(summary, R.id.btnToday);
		// Today only the offset 0 trip counts: 1 fleet, 180 minutes as 3:00, 60 as 1:00, and 120.
		assertEquals("1/3:00/1:00/120", texts(summary, R.id.dispfleets, R.id.RunTime1, R.id.HaltTime1, R.id.Rundistance));
		click(summary, R.id.btnMonth);
		// The month adds the -20 trip: 680+360=1040 minutes is 17:20, 270+240=510 is 8:30, and
		// 510+300=810.
		assertEquals("2/17:20/8:30/810", texts(summary, R.id.dispfleets, R.id.RunTime1, R.id.HaltTime1, R.id.Rundistance));
		click(summary, R.id.btnByDrive);
		assertEquals(UtilizationByFleet.class.getName(), startedClass());
	}

	@Test
	public void utilizationByFleetPerPeriod() {
		UtilizationByFleet byFleet = open(UtilizationByFleet.class);
		ListView list = (ListView) byFleet.findViewById(R.id.listview1);
		// Unlike the summary, this screen opens on today, so only KA 01's 120 shows.
		assertEquals("KA 01/Distance\t: 120;", rows(list, R.id.txtVehNo, R.id.txtDistance));
		click(byFleet, R.id.btnWeek);
		// The week sums per vehicle: KA 01 gets 120+240=360 and KA 02 gets 150.
		assertEquals("KA 01/Distance\t: 360;KA 02/Distance\t: 150;", rows(list, R.id.txtVehNo, R.id.txtDistance));
		assertNotEquals("", text(row(list, 0), R.id.txtRunTime));
		click(byFleet, R.id.btnMonth);
		// The month adds KA 01's -20 trip: 360+300=660.
		assertEquals("KA 01/Distance\t: 660;KA 02/Distance\t: 150;", rows(list, R.id.txtVehNo, R.id.txtDistance));
	}
}
