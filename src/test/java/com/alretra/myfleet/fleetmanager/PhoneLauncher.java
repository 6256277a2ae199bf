/*
 * The start command's launcher (mvn -q test-compile exec:exec), not a test: it plays the phone's
 * part and no more. It starts the fleet server stand-in on 127.0.0.1 with the sample data,
 * installs the app in Robolectric as a phone would (device id set, requested permissions
 * granted), points the jsp_url setting at the server, launches the manifest's launcher activity,
 * waits out the splash and prints what the screen it reaches shows.
 */
package com.alretra.myfleet.fleetmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fleetserver.FleetServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Run under Robolectric's runner so that phone gets an Application built from the app's manifest
 * and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

	/**
	 * args[0] is the path of the sample data file; without it the array access throws before
	 * anything starts.
	 */
	public static void main(String[] args) {
		// Robolectric hosts the app only inside a JUnit runner, in its own class loader: the data
		// file goes in as a system property.
		System.setProperty("fleet.data", args[0]);
		// Request.method runs only phone.
		Result result = new JUnitCore().run(Request.method(PhoneLauncher.class, "phone"));
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit status is 0 on success and 1 on any failure, after the traces have gone to
		// standard error.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void phone() throws Exception {
		// 0 is passed as the port, so the address is read back from jspUrl() and not assumed.
		FleetServer server = FleetServer.start(0, new File(System.getProperty("fleet.data")));
		System.out.println("Fleet server stand-in: " + server.jspUrl());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
		// Grants exactly the permissions the manifest requests, as a user accepting every prompt
		// would.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// The URL goes into the app's config before any activity opens, so the first request
		// already reaches this server.
		new FleeetDatabase(app).open().updateConfig("jsp_url", server.jspUrl());

		// The launcher activity is looked up through the package manager, so a change of launcher
		// in the manifest needs no change here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("Launched " + screen.getLocalClassName() + "; waiting out the splash...");
		Intent next = null;
		// Polls every 200 ms for up to 40 seconds for the activity the splash starts, which
		// StartPageTest times at about thirty seconds.
		for (long end = System.currentTimeMillis() + 40000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
			next = shadowOf(app).getNextStartedActivity();
		}
		// The next screen is built from the very intent the splash sent, so any extras it carried
		// arrive too.
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Idling the main looper runs the work the new screen posted, such as showing a dialog,
		// before anything is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Screen: " + screen.getLocalClassName());
		print(screen.getWindow().getDecorView(), "  ");
		// A dialog has its own window, outside the activity's decor view, so it is printed
		// separately.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		server.stop();
	}

	/** Prints each shown text, field hint and button of the view tree. */
	private static void print(View view, String indent) {
		// A view that is not visible hides its whole subtree, which is why this returns before the
		// children are visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews, so they take this branch and are printed under
		// their own class's simple name.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String kind = view.getClass().getSimpleName();
			// An empty EditText prints its hint in parentheses, while an empty plain TextView
			// prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: view instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + kind + ": " + shown);
			}
		} else if (view.getContentDescription() != null) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so the output is one flat list in tree order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
