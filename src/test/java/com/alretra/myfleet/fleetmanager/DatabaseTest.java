/*
 * Stores three fleet rows and one utilization row in the local database, then checks how many rows
 * each lookup returns. The first two lookups filter by a date-time range and by a comma-separated
 * list of vehicle numbers. The last one depends on the utilization row being stamped with the day
 * it was stored.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import org.junit.Test;

/** The local store's lookups by date range and by chosen vehicles. */
public class DatabaseTest extends AppTestBase {

	@Test
	public void recordsAreFoundByRangeByVehicleAndByTheDayTheyWereStored() {
		db.createFleeetAccount("KA 01", "9800000001", "12.97", "77.59", "09:40:00", "2026-12-15", "90", "35", "MG Road",
				"11", "4", "1", "1");
		db.createFleeetAccount("KA 02", "9800000002", "12.29", "76.63", "18:05:00", "2026-12-01", "80", "0", "Mysore",
				"12", "4", "0", "0");
		db.createFleeetAccount("KA 03", "9800000003", "13.03", "77.59", "10:00:00", "2026-12-14", "70", "20", "Hebbal",
				"12", "4", "1", "1");
		// Two of the three stored dates fall between the bounds; the third lies before the start.
		assertEquals(2, db.fetchDateTime("2026-12-10 00:00:00", "2026-12-16 00:00:00").getCount());
		// The comma-separated argument names two of the three stored vehicles, so two rows match.
		assertEquals(2, db.fetchselectedrecords("KA 01, KA 02").getCount());

		db.createUtilizationAccount("KA 01", "3:00", "1:00");
		// createUtilizationAccount is given no date, so the range from yesterday to tomorrow finds
		// the row only if it was stamped with today's date.
		assertEquals(1, db.fetchJobsAccount(LocalDate.now().minusDays(1) + " 00:00:00",
				LocalDate.now().plusDays(1) + " 00:00:00").getCount());
	}
}
