package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

/** Mileage per period and per fleet; the maintenance tabs. */
public class FleetReportsTest extends AppTestBase {

	@Before
	public void data() throws Exception {
		serve("trip\tKA 01\t-3\t240\t300\t120\t20\t2000", "trip\tKA 02\t-2\t150\t200\t90\t15\t1500",
				"trip\tKA 01\t-20\t300\t360\t240\t30\t3000", "statutory\tKA 01\tInsurance\t10\t12000",
				"checkup\tKA 02\tSouth\t-5\tBrakes\tPads replaced", "breakdown\tKA 02\tTyre puncture\t-4\t10:30:00\tMandya");
		loggedIn();
	}

	private static String mileage(Activity a) {
		return text(a, R.id.dispTotalFleet) + "/" + text(a, R.id.dispAvgMileage);
	}

	private static String fleets(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			sb.append(text(row, R.id.SlNo)).append(' ').append(text(row, R.id.Fleet1)).append(' ')
					.append(text(row, R.id.mileage)).append(';');
		}
		return sb.toString();
	}

	@Test
	public void mileagePerPeriodAndPerFleet() {
		FleetMileage mileage = open(FleetMileage.class);
		assertEquals("0/0", mileage(mileage));
		click(mileage, R.id.btnmileage);
		assertEquals("No data available", toast());
		assertEquals(View.GONE, mileage.findViewById(R.id.lMileage).getVisibility());

		click(mileage, R.id.btnWeek);
		assertEquals("2/11.14", mileage(mileage));
		click(mileage, R.id.btnmileage);
		assertEquals(View.VISIBLE, mileage.findViewById(R.id.lMileage).getVisibility());
		assertEquals("1 KA 01 12;2 KA 02 10;", fleets((ListView) mileage.findViewById(R.id.lv)));

		click(mileage, R.id.btnMonth);
		assertEquals("2/10.62", mileage(mileage));
		assertEquals(View.GONE, mileage.findViewById(R.id.lMileage).getVisibility());
	}

	@Test
	public void mileageListForItsPeriod() {
		FleetMileageList list = open(FleetMileageList.class, new Intent().putExtra("Result", "month"));
		assertEquals("1 KA 01 10.80;2 KA 02 10;", fleets(list.getListView()));
	}

	@Test
	public void maintenanceTabsShowTheirRowsWithDayMonthYearDates() {
		FleetMaintenance maintenance = open(FleetMaintenance.class);
		View statutory = row(maintenance.getListView(), 0);
		assertEquals("KA 01 Insurance " + day(10) + " 12000", text(statutory, R.id.txtVehNo) + " "
				+ text(statutory, R.id.txtMaintence) + " " + text(statutory, R.id.txtDueDate) + " "
				+ text(statutory, R.id.txtAmt));

		click(maintenance, R.id.btnCheckup);
		View checkup = row(maintenance.getListView(), 0);
		assertEquals("KA 02 South Brakes " + day(-5) + " Pads replaced", text(checkup, R.id.txtVehNo) + " "
				+ text(checkup, R.id.txtZone) + " " + text(checkup, R.id.txtComponent) + " "
				+ text(checkup, R.id.txtDate) + " " + text(checkup, R.id.txtRemark));
		assertEquals(View.VISIBLE, maintenance.findViewById(R.id.checkLayout).getVisibility());

		click(maintenance, R.id.btnBreakdown);
		View breakdown = row(maintenance.getListView(), 0);
		assertEquals("Tyre puncture " + day(-4) + " Mandya", text(breakdown, R.id.txtType) + " "
				+ text(breakdown, R.id.txtDate) + " " + text(breakdown, R.id.txtPlace));
		assertEquals(View.GONE, maintenance.findViewById(R.id.statLayout).getVisibility());
	}
}
