/*
 * Drives LoginActivity on a phone with a device id set. With no stored licence a key dialog opens
 * first; once loggedIn has run, the form checks credentials and can remember them, and a LoggedIn
 * status in the default preferences skips straight to HomeActivity1.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

	@Before
	public void phone() throws Exception {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("359881030314356");
		// serve() with no rows still starts the server the screens talk to.
		serve();
	}

	@Test
	public void licenceDialogRefusesKeysAndCancelCloses() {
		// loggedIn() is not called here, so no licence is stored and the dialog shows at once.
		LoginActivity login = open(LoginActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		click(dialog.findViewById(R.id.btnSubmit));
		assertEquals("Please enter the license key provided in the email", toast());

		((EditText) dialog.findViewById(R.id.etLicense)).setText("ANY-KEY");
		click(dialog.findViewById(R.id.btnSubmit));
		// A key the server does not accept is refused; the dialog stays open and nothing is
		// written to the licence table.
		assertEquals("Invalid license key", toast());
		assertTrue(dialog.isShowing());
		assertEquals(0, db.fetchLicense().getCount());

		click(dialog.findViewById(R.id.btncancel));
		// Cancelling the dialog finishes the login screen itself.
		assertTrue(login.isFinishing());
	}

	@Test
	public void storedUserLogsInToHome() {
		loggedIn();
		LoginActivity login = open(LoginActivity.class);
		click(login, "Login");
		assertEquals("Please enter both username and password", toast());

		((EditText) login.findViewById(R.id.edtUser)).setText(USER);
		((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
		click(login, "Login");
		assertEquals("Invalid username or password", toast());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.edtPassword)).setText(PASSWORD);
		// Ticking remember password makes the next LoginActivity refill both fields and the box.
		click(login.findViewById(R.id.remPwd));
		click(login, "Login");
		assertEquals(HomeActivity1.class.getName(), startedClass());
		assertTrue(login.isFinishing());
		// The password must not reach the server log as plain text.
		assertFalse(server.log().toString().contains(PASSWORD));

		LoginActivity again = open(LoginActivity.class);
		assertEquals(USER, text(again, R.id.edtUser));
		assertEquals(PASSWORD, text(again, R.id.edtPassword));
		assertTrue(((CheckBox) again.findViewById(R.id.remPwd)).isChecked());

		((EditText) again.findViewById(R.id.edtUser)).setText("someone");
		// After the user name changes, touching the password field leaves the remembered password
		// in place.
		again.findViewById(R.id.edtPassword).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(PASSWORD, text(again, R.id.edtPassword));
	}

	@Test
	public void loggedInStatusGoesStraightHome() {
		loggedIn();
		// commit() stores the status synchronously, so it is in place before the activity opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("LogStatus", "LoggedIn").commit();
		LoginActivity login = open(LoginActivity.class);
		assertEquals(HomeActivity1.class.getName(), startedClass());
		assertTrue(login.isFinishing());
	}

	@Test
	public void helpIconOpensHelp() {
		loggedIn();
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.help);
		assertEquals(Help.class.getName(), startedClass());
		// Opening Help only checks that it starts without error.
		open(Help.class);
	}
}
