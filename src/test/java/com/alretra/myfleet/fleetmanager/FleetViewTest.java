/*
 * Tests the fleet list, the vehicle map screen and the immobilize flow. Setup serves a third
 * vehicle plus position points for KA 01 at offset 0 and KA 02 at offset -2. KA 03 has no point.
 * The tests check list search, tracking counts, the intents and markers of the map screens, the
 * map-type switch, and the SMS the immobilize screen sends. That SMS is read back from
 * Robolectric's SmsManager shadow.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Fleet view, its map and immobilizing. */
public class FleetViewTest extends AppTestBase {

	@Before
	public void fleet() throws Exception {
		// Going by the assertions, the point fields are vehicle, day offset, time, lat, lon, speed
		// and place.
		serve("vehicle\tKA 03\t103\tALRETRA\t9800000003\t12\tON\t200",
				"point\tKA 01\t0\t08:15:00\t12.9716\t77.5946\t35\tMG Road",
				"point\tKA 02\t-2\t18:05:00\t12.2958\t76.6394\t0\tMysore");
		loggedIn();
	}

	@Test
	public void listsTheFleetAndSearchNarrowsAndRestoresIt() throws Exception {
		ViewActivity view = open(ViewActivity.class);
		ListView list = (ListView) view.findViewById(R.id.listView1);
		assertEquals("KA 01;KA 02;KA 03;", rows(list, R.id.textView1));
		// The three vehicles split into one tracking and two non-tracking.
		assertEquals("Tracking = 1", text(view, R.id.tracking));
		assertEquals("NonTracking = 2", text(view, R.id.nontracking));
		assertEquals("Speed : 35 km", text(row(list, 0), R.id.textView4));

		EditText search = (EditText) view.findViewById(R.id.searcheditText);
		// Lower-case "a 02" matches "KA 02", so the search ignores case and matches anywhere
		// within the number.
		search.setText("a 02");
		settle();
		assertEquals("KA 02;", rows(list, R.id.textView1));
		search.setText("zz");
		// A search with no match leaves the list empty.
		assertEquals("", rows(list, R.id.textView1));
		search.setText("");
		settle();
		assertEquals("KA 01;KA 02;KA 03;", rows(list, R.id.textView1));
		// Clearing the search leaves the tracking count as it was.
		assertEquals("Tracking = 1", text(view, R.id.tracking));

		server.stop();
		// With no records added, only FLEET's two vehicles are served, and neither has a point, so
		// both count as non-tracking.
		serve();
		ViewActivity again = open(ViewActivity.class);
		assertEquals("Tracking = 0", text(again, R.id.tracking));
		assertEquals("NonTracking = 2", text(again, R.id.nontracking));
	}

	@Test
	public void rowsOpenTheMapOrSayThereIsNoPosition() {
		ViewActivity view = open(ViewActivity.class);
		ListView list = (ListView) view.findViewById(R.id.listView1);
		click(row(list, 0).findViewById(R.id.table_layout));
		Intent map = started();
		assertEquals(ViewMapActivity.class.getName(), map.getComponent().getClassName());
		// LatLon carries latitude and longitude joined by a comma.
		assertEquals("12.9716,77.5946", map.getStringExtra("LatLon"));
		assertEquals("1", map.getStringExtra("status"));

		click(row(list, 2).findViewById(R.id.table_layout));
		// Row 2 is KA 03, which has no point, so a dialog appears and no screen is started.
		assertEquals("Location not availabe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(started());
	}

	@Test
	public void selectedAndAllVehiclesOpenTheMapWithTheirLists() {
		ViewActivity view = open(ViewActivity.class);
		click(view, R.id.selectedVehicle_button);
		// With nothing checked, the selected-vehicles button only shows a toast.
		assertEquals("Please select atleast one Vehicle", toast());
		assertNull(started());

		ListView list = (ListView) view.findViewById(R.id.listView1);
		// Checking row 1 (KA 02) makes the selected button send a one-item list.
		click(row(list, 1).findViewById(R.id.vehicle_checkBox));
		click(view, R.id.selectedVehicle_button);
		assertEquals(1, mapList(started()).size());
		// The all-vehicles button sends every vehicle, and index 1 of that list is KA 02.
		assertEquals("KA 02", mapList(started(view, R.id.allVehicle_button)).get(1).getTAG_VEH());
	}

	private Intent started(ViewActivity view, int button) {
		click(view, button);
		return started();
	}

	@SuppressWarnings("unchecked")
	private static List<VehicleDetails> mapList(Intent intent) {
		// Both map buttons send "OPTION" with the same value, along with a bundle holding the list
		// under "data".
		assertEquals("OPTION", intent.getStringExtra("OPTION"));
		return (ArrayList<VehicleDetails>) intent.getBundleExtra("bundle").getSerializable("data");
	}

	private static GoogleMap map(ViewMapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static String info(GoogleMap map, Marker marker) {
		// The info contents come from the map's custom adapter. Title and text are joined with "|"
		// so one assertion covers both.
		View v = map.getInfoWindowAdapter().getInfoContents(marker);
		return text(v, R.id.marker_title) + "|" + text(v, R.id.marker_text);
	}

	@Test
	public void mapShowsOneVehicleWithItsStatusColourAndInfo() {
		Intent one = new Intent().putExtra("LatLon", "12.9716,77.5946").putExtra("status", "1")
				.putExtra("Place", "MG Road").putExtra("speed", "35").putExtra("date", "16-12-2026,08:15 AM")
				.putExtra("vehicle", "KA 01");
		GoogleMap map = map(open(ViewMapActivity.class, one));
		Marker marker = map.getMarkers().get(0);
		// Status "1" gives the green marker. The reopen below with status "0" gives red.
		assertEquals(R.drawable.greenmarker, marker.getIcon().getResourceId());
		assertEquals(12.9716, marker.getPosition().latitude, 1e-9);
		assertEquals("KA 01|Date :16-12-2026,08:15 AM\nSpeed :35 kmph\nPlace :MG Road", info(map, marker));
		// The camera targets the single vehicle's position.
		assertEquals(77.5946, map.getCameraPosition().target.longitude, 1e-9);

		one.putExtra("status", "0");
		assertEquals(R.drawable.redmarker, map(open(ViewMapActivity.class, one)).getMarkers().get(0).getIcon()
				.getResourceId());
	}

	@Test
	public void mapShowsAListAndSwitchesToSatellite() {
		ViewActivity view = open(ViewActivity.class);
		click(view, R.id.allVehicle_button);
		// The intent that the all-vehicles button started is used to open the map screen.
		ViewMapActivity activity = open(ViewMapActivity.class, started());
		GoogleMap map = map(activity);
		List<Marker> markers = map.getMarkers();
		assertEquals(3, markers.size());
		assertEquals(R.drawable.greenmarker, markers.get(0).getIcon().getResourceId());
		assertEquals(R.drawable.redmarker, markers.get(1).getIcon().getResourceId());
		assertTrue(info(map, markers.get(1)).startsWith("KA 02|Date :14-12"));

		// On this screen logout_button opens a map-type choice. Item 1 selects satellite and
		// changes the header text.
		click(activity, R.id.logout_button);
		ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		choices.performItemClick(null, 1, 1);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		assertEquals("Satellite View", text(activity, R.id.header_text));
	}

	/**
	 * Opens Immobilize for one vehicle and speed, confirms on the first row, and returns the row
	 * label, SMS destination and SMS text joined by "|".
	 */
	private String immobilize(String fleet, String speed) {
		Immobilize screen = open(Immobilize.class, new Intent().putExtra("fleet", fleet).putExtra("speed", speed));
		ListView list = screen.getListView();
		View row = row(list, 0);
		String label = text(row, R.id.textView2);
		click(row.findViewById(R.id.btnAction));
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.btnOk));
		// The destination is the vehicle's phone number from FLEET with +91 in front, so
		// 9800000001 becomes +919800000001.
		return label + "|" + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
				+ "|" + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	@Test
	public void immobilizeSendsTheCommandForTheVehicleState() {
		// KA 01 is served as ON and KA 02 as OF. The row label and the ON/OF field of the message
		// follow that state.
		assertEquals("Mobilize|+919800000001|FX,OF,C2B5", immobilize("KA 01", "5"));
		assertEquals("Immobilize|+919800000002|FX,ON,04B4", immobilize("KA 02", "0"));

		// At speed 42, unlike speed 5 above, a second confirmation shows the speed, and no SMS
		// goes out until it is accepted.
		Immobilize moving = open(Immobilize.class, new Intent().putExtra("fleet", "KA 01").putExtra("speed", "42"));
		// Clears the message left by the earlier calls, so the assertNull below sees only this
		// run.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		click(row(moving.getListView(), 0).findViewById(R.id.btnAction));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
		Dialog speed = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to Immobilize? The speed is 42",
				text(speed.getWindow().getDecorView(), R.id.txtDialogTitle));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		click(speed.findViewById(R.id.btnOk));
		assertEquals("FX,OF,C2B5", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
