/*
 * Drives the mileage and maintenance screens against served trip, statutory, checkup and breakdown
 * records, each dated by a day offset from today. The mileage figures follow from the trip records
 * by plain division, as traced in the comments below. The last test replaces the server with fixed
 * JSON replies to check how dates that do not parse are shown.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/** Mileage per period and per fleet; the maintenance tabs. */
public class FleetReportsTest extends AppTestBase {

	@Before
	public void data() throws Exception {
		// In each trip record the mileage figures come from the fourth field divided by the
		// seventh. For example, KA 01's -3 trip gives 240 / 20 = 12, and KA 02's -2 trip gives 150
		// / 15 = 10.
		serve("trip\tKA 01\t-3\t240\t300\t120\t20\t2000", "trip\tKA 02\t-2\t150\t200\t90\t15\t1500",
				"trip\tKA 01\t-20\t300\t360\t240\t30\t3000", "statutory\tKA 01\tInsurance\t10\t12000",
				"checkup\tKA 02\tSouth\t-5\tBrakes\tPads replaced", "breakdown\tKA 02\tTyre puncture\t-4\t10:30:00\tMandya");
		loggedIn();
	}

	@Test
	public void mileagePerPeriodAndPerFleet() {
		FleetMileage mileage = open(FleetMileage.class);
		// Before a period is chosen, both totals show 0. The list button then reports no data and
		// keeps the list hidden.
		assertEquals("0/0", texts(mileage, R.id.dispTotalFleet, R.id.dispAvgMileage));
		click(mileage, R.id.btnmileage);
		assertEquals("No data available", toast());
		assertEquals(View.GONE, mileage.findViewById(R.id.lMileage).getVisibility());

		click(mileage, R.id.btnWeek);
		// The week covers offsets -3 and -2: two vehicles, with an average of (240 + 150) / (20 +
		// 15) = 390 / 35 = 11.14.
		assertEquals("2/11.14", texts(mileage, R.id.dispTotalFleet, R.id.dispAvgMileage));
		click(mileage, R.id.btnmileage);
		assertEquals(View.VISIBLE, mileage.findViewById(R.id.lMileage).getVisibility());
		// Per fleet for the week, KA 01 gives 240 / 20 = 12 and KA 02 gives 150 / 15 = 10.
		assertEquals("1/KA 01/12;2/KA 02/10;", rows((ListView) mileage.findViewById(R.id.lv), R.id.SlNo, R.id.Fleet1, R.id.mileage));

		click(mileage, R.id.btnMonth);
		// The month adds the -20 trip: (240 + 150 + 300) / (20 + 15 + 30) = 690 / 65 = 10.62.
		// Changing the period hides the list again.
		assertEquals("2/10.62", texts(mileage, R.id.dispTotalFleet, R.id.dispAvgMileage));
		assertEquals(View.GONE, mileage.findViewById(R.id.lMileage).getVisibility());
	}

	@Test
	public void mileageListWithoutTheServerSaysSoAndKeepsItsRows() {
		FleetMileage mileage = open(FleetMileage.class);
		click(mileage, R.id.btnWeek);
		click(mileage, R.id.btnmileage);
		ListView list = (ListView) mileage.findViewById(R.id.lv);
		server.stop();
		// The failed second request shows the toast, while the list keeps the rows drawn before.
		click(mileage, R.id.btnmileage);
		assertEquals("No data available", toast());
		assertEquals("1/KA 01/12;2/KA 02/10;", rows(list, R.id.SlNo, R.id.Fleet1, R.id.mileage));

		// FleetMileageList takes its period from the "Result" extra.
		open(FleetMileageList.class, new Intent().putExtra("Result", "week"));
		assertEquals("No data available", toast());
	}

	@Test
	public void mileageListForItsPeriod() {
		FleetMileageList list = open(FleetMileageList.class, new Intent().putExtra("Result", "month"));
		// For the month, KA 01 gives (240 + 300) / (20 + 30) = 540 / 50 = 10.80, and KA 02 stays
		// at 10.
		assertEquals("1/KA 01/10.80;2/KA 02/10;", rows(list.getListView(), R.id.SlNo, R.id.Fleet1, R.id.mileage));
	}

	@Test
	public void maintenanceTabsShowTheirRowsWithDayMonthYearDates() {
		FleetMaintenance maintenance = open(FleetMaintenance.class);
		View statutory = row(maintenance.getListView(), 0);
		// The served dates are day offsets but are shown as dd-MM-yyyy, so day(10) builds the
		// expected text.
		assertEquals("KA 01/Insurance/" + day(10) + "/12000",
				texts(statutory, R.id.txtVehNo, R.id.txtMaintence, R.id.txtDueDate, R.id.txtAmt));

		click(maintenance, R.id.btnCheckup);
		View checkup = row(maintenance.getListView(), 0);
		assertEquals("KA 02/South/Brakes/" + day(-5) + "/Pads replaced",
				texts(checkup, R.id.txtVehNo, R.id.txtZone, R.id.txtComponent, R.id.txtDate, R.id.txtRemark));
		// Each tab switch changes which layout is visible: the checkup tab shows checkLayout, and
		// the breakdown tab below hides statLayout.
		assertEquals(View.VISIBLE, maintenance.findViewById(R.id.checkLayout).getVisibility());

		click(maintenance, R.id.btnBreakdown);
		View breakdown = row(maintenance.getListView(), 0);
		assertEquals("Tyre puncture/" + day(-4) + "/Mandya", texts(breakdown, R.id.txtType, R.id.txtDate, R.id.txtPlace));
		assertEquals(View.GONE, maintenance.findViewById(R.id.statLayout).getVisibility());
	}

	@Test
	public void maintenanceDatesThatDoNotParseShowAsTheyCame() throws Exception {
		// Points jsp_url at the replies server, so the maintenance pages below are answered only
		// from the map.
		answerFromReplies();
		replies.put("statutory.jsp", "{\"statutory\":[{\"veh_no\":\"KA 01\",\"maintenance\":\"Insurance\","
				+ "\"due_date\":\"\",\"amt\":\"12000\"}]}");
		replies.put("general_checkup.jsp", "{\"checkup\":[{\"veh_no\":\"KA 02\",\"zone\":\"South\","
				+ "\"gcm_date\":\"2026-12-11 00:00:00\",\"component\":\"Brakes\",\"remarks\":\"-\"},"
				+ "{\"veh_no\":\"KA 01\",\"zone\":\"North\",\"gcm_date\":\"11/12/2026\",\"component\":\"Oil\",\"remarks\":\"-\"}]}");
		replies.put("breakdown.jsp", "{\"breakdown\":[{\"veh_no\":\"KA 02\",\"sub_type\":\"Tyre puncture\","
				+ "\"bm_date\":\"12-12-2026\",\"bm_place\":\"Mandya\"}]}");
		FleetMaintenance maintenance = open(FleetMaintenance.class);
		// An empty due_date is shown as an empty field.
		assertEquals("KA 01/", texts(row(maintenance.getListView(), 0), R.id.txtVehNo, R.id.txtDueDate));
		click(maintenance, R.id.btnCheckup);
		// A yyyy-MM-dd HH:mm:ss date is shown as dd-MM-yyyy, while a slashed date that does not
		// parse is shown exactly as it came.
		assertEquals("11-12-2026;11/12/2026;", rows(maintenance.getListView(), R.id.txtDate));
		click(maintenance, R.id.btnBreakdown);
		// A date already in dd-MM-yyyy form is shown unchanged.
		assertEquals("12-12-2026", text(row(maintenance.getListView(), 0), R.id.txtDate));
	}
}
