/*
 * Checks FleetSummary's date-range checks and its report, FleetOperations showing the same report
 * from its sDate and eDate extras, DateTimePicker's result, and FleetContract's creation and SMS.
 * The served data is one customer, one contract, one road tax entry for KA 02 and one trip for KA
 * 01 yesterday. Each report row is compared as its columns joined by "/", in the order of
 * OPERATIONS.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

/** The operations report over a date range, the date picker, and contracts. */
public class OperationsTest extends AppTestBase {

	/**
	 * Column ids in the order rows() reads them, so reordering these changes every expected report
	 * string.
	 */
	private static final int[] OPERATIONS = { R.id.SlNo, R.id.Fleet, R.id.Utilization, R.id.ContractedHrs,
			R.id.AvailableHrs, R.id.Revenue, R.id.MaintenanceAmt, R.id.FuelAmt, R.id.Expense };

	@Before
	public void data() throws Exception {
		// The trip and the tax entry give the two report rows; the long customer name is what
		// later makes the SMS take two parts.
		serve("customer\t501\tALRETRA\tBangalore Logistics and Cold Chain Warehousing Private Limited, Peenya", "contract\t101\t11\t501\t-2\t3",
				"statutory\tKA 02\tRoad Tax\t1\t4500", "trip\tKA 01\t-1\t120\t180\t60\t10\t1000");
		loggedIn();
	}

	@Test
	public void summaryChecksTheRangeThenShowsTheReport() {
		FleetSummary summary = open(FleetSummary.class);
		click(summary, "Submit");
		assertEquals("Please set the From and To Date", toast());

		pick(summary, R.id.btnStartDate, day(-5) + " 00:00:00");
		pick(summary, R.id.btnEndDate, day(-5) + " 00:00:00");
		click(summary, "Submit");
		// Equal From and To dates are rejected before their order is checked.
		assertEquals("From and To date should be different", toast());

		pick(summary, R.id.btnStartDate, day(5) + " 00:00:00");
		click(summary, "Submit");
		// From after To is refused, and the report header stays hidden.
		assertEquals("From Date should be less than To date", toast());
		assertEquals(View.GONE, summary.findViewById(R.id.hS).getVisibility());

		pick(summary, R.id.btnStartDate, day(-5) + " 00:00:00");
		pick(summary, R.id.btnEndDate, day(5) + " 00:00:00");
		click(summary, "Submit");
		assertEquals(View.VISIBLE, summary.findViewById(R.id.hS).getVisibility());
		ListView table = (ListView) summary.findViewById(R.id.lv);
		// The numbers agree with utilization as contracted over available hours in percent (120 of
		// 240 is 50) and expense as maintenance plus fuel (0+1000 and 4500+0). The ten-day range
		// gives both fleets 240 available hours.
		assertEquals("1/KA 01/50/120/240/30000/0/1000/1000;2/KA 02/0/0/240/0/4500/0/4500;", rows(table, OPERATIONS));

		click(summary, "Clear");
		// Clear puts the start button back to its initial label.
		assertEquals("From Date", text(summary, R.id.btnStartDate));
	}

	@Test
	public void operationsShowsTheReportForItsRange() {
		ActivityController<FleetOperations> controller = Robolectric.buildActivity(FleetOperations.class,
				new Intent().putExtra("sDate", day(-5) + " 00:00:00").putExtra("eDate", day(5) + " 00:00:00")).setup();
		settle();
		FleetOperations operations = controller.get();
		assertEquals("1/KA 01/50/120/240/30000/0/1000/1000;2/KA 02/0/0/240/0/4500/0/4500;",
				rows(operations.getListView(), OPERATIONS));

		FleetOperations unreadable = open(FleetOperations.class, new Intent().putExtra("sDate", "today")
				.putExtra("eDate", "tomorrow"));
		// Dates that do not parse give a toast, and the screen finishes instead of showing an
		// empty report.
		assertEquals("No data available", toast());
		assertTrue(unreadable.isFinishing());

		// A rerun on resume leaves the rows on screen alone until it has its own.
		server.stop();
		controller.pause().resume();
		background.runAll();
		assertEquals(2, operations.getListAdapter().getCount());
		settle();
		// Once the failed rerun's result is delivered, the screen finishes as it does with no
		// data.
		assertTrue(operations.isFinishing());
	}

	@Test
	public void pickerReturnsTheChosenDateTimeOrCancels() {
		DateTimePicker picker = open(DateTimePicker.class);
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(2026, 0, 5);
		((TimePicker) picker.findViewById(R.id.TimePicker)).setHour(14);
		((TimePicker) picker.findViewById(R.id.TimePicker)).setMinute(30);
		// The month 0 given to updateDate is January, and the picker returns it as 01 in
		// dd-MM-yyyy HH:mm:ss form.
		click(picker, R.id.SetDateTime);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("05-01-2026 14:30:00", shadowOf(picker).getResultIntent().getStringExtra("DateTime"));

		DateTimePicker cancelled = open(DateTimePicker.class);
		click(cancelled, R.id.CancelDialog);
		// Cancel answers RESULT_CANCELED and finishes the picker.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	/** Chooses the first fleet, driver and customer, the range, and confirms. */
	private FleetContract contract(String from, String to) {
		// Selection 1 is the first real choice in each spinner; settle lets any work started by
		// the selections finish before the dates are picked.
		FleetContract contract = open(FleetContract.class);
		for (int spinner : new int[] { R.id.spinnerStatus, R.id.spinnerDriver, R.id.spinnerCompany }) {
			((Spinner) contract.findViewById(spinner)).setSelection(1);
		}
		settle();
		pick(contract, R.id.btnStartDate, from);
		pick(contract, R.id.btnEndDate, to);
		click(contract, R.id.btnSubmit);
		// The confirm dialog's positive button is what actually submits the contract.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		return contract;
	}

	@Test
	public void contractIsCreatedOnceAndSentToTheDriver() {
		FleetContract empty = open(FleetContract.class);
		// Index 0 and the two served fleets.
		assertEquals(3, ((Spinner) empty.findViewById(R.id.spinnerStatus)).getAdapter().getCount());
		assertEquals("Ravi", ((Spinner) empty.findViewById(R.id.spinnerDriver)).getAdapter().getItem(1));
		click(empty, R.id.btnSubmit);
		// Submitting with nothing chosen is refused.
		assertEquals("Select all the fields to create contract", toast());

		String from = day(10) + " 09:00:00", to = day(12) + " 18:00:00";
		FleetContract contract = contract(from, to);
		assertEquals("Contract created successfully", toast());
		// After creation the submit button hides and the send button shows, so one screen creates
		// one contract.
		assertEquals(View.VISIBLE, contract.findViewById(R.id.btnSend).getVisibility());
		assertEquals(View.GONE, contract.findViewById(R.id.btnSubmit).getVisibility());

		click(contract, R.id.btnSend);
		// Confirming the send dialog sends the text through SmsManager, which SegmentingSmsManager
		// splits.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault())
				.getLastSentMultipartTextMessageParams();
		assertEquals("+919000000011", sms.getDestinationAddress());
		// The long customer name pushes the text just past 160 characters, so it is cut into parts
		// of 153, giving two.
		assertEquals(2, sms.getParts().size());
		assertEquals("Customer=Bangalore Logistics and Cold Chain Warehousing Private Limited, Peenya,Fleet=KA 01,"
				+ "Driver=Ravi,from_Date=" + from + ",to_Date=" + to, String.join("", sms.getParts()));
		assertTrue(contract.isFinishing());

		// A new screen whose range overlaps the one just created for the same first fleet is
		// refused.
		contract(day(11) + " 09:00:00", day(20) + " 09:00:00");
		assertEquals("This fleet is already Assigned", toast());
	}
}
