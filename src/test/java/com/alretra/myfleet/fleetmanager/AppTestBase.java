/*
 * Base for the app's Robolectric tests. Before each test it opens the app's local database and
 * routes AsyncTask work to a paused executor. It points the jsp_url config at an HTTP server on
 * 127.0.0.1. That server is either FleetServer, fed FLEET plus the test's records through serve(),
 * or a JDK HttpServer that answers from replies through answerFromReplies(). open, click and pick
 * drive screens and then call settle(), so assertions see finished background work. The static
 * helpers read texts, list rows, toasts and started intents back for the assertions.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import fleetserver.FleetServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app against the fleet server stand-in on a free 127.0.0.1 port, the jsp_url setting
 * pointed at it, with background tasks run to completion by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * USER and PASSWORD match the user record at the head of FLEET. loggedIn() stores LICENSE as
	 * the license key.
	 */
	static final String USER = "manager", PASSWORD = "fleet123", LICENSE = "KEY-FROM-EMAIL";
	/** The company every test serves; days are offsets from today. */
	static final String[] FLEET = { "user\tmanager\tfleet123\tALRETRA\t7",
			"vehicle\tKA 01\t101\tALRETRA\t9800000001\t11\tON\t250",
			"vehicle\tKA 02\t102\tALRETRA\t9800000002\t12\tOF\t300", "driver\t11\tALRETRA\tRavi\t9000000011",
			"driver\t12\tALRETRA\tSuresh\t9000000012" };

	/**
	 * Set by serve(). A test may stop it to make the app's requests fail, and stopServer stops it
	 * again after the test.
	 */
	FleetServer server;
	/** Page name to JSON text, for the replies that the fleet server stand-in never gives. */
	final Map<String, String> replies = new HashMap<String, String>();
	HttpServer replier;
	FleeetDatabase db;
	/**
	 * Every AsyncTask is queued here instead of running at once. Nothing in the queue runs until
	 * settle() drains it.
	 */
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void openDatabase() {
		// Must be in place before any activity starts a task, which is why it is done in @Before.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Tests use this same instance both to seed rows and to point jsp_url at a server.
		db = new FleeetDatabase(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void stopServer() {
		// Both checks are needed because a test may start neither server.
		if (server != null) {
			server.stop();
		}
		if (replier != null) {
			replier.stop(0);
		}
	}

	/** Answers each page with its text in replies ({} when it has none) in place of the fleet server. */
	void answerFromReplies() throws IOException {
		// Port 0 lets the OS pick a free port, which is read back below to build jsp_url.
		replier = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		replier.createContext("/", exchange -> {
			// Only the last path segment is kept, so a request for /x/statutory.jsp looks up
			// "statutory.jsp". getPath excludes the query string.
			String page = exchange.getRequestURI().getPath().replaceAll(".*/", "");
			// The "{}" default makes a page with no reply parse as an empty JSON object instead of
			// failing.
			byte[] body = replies.getOrDefault(page, "{}").getBytes(StandardCharsets.UTF_8);
			// The length is the byte count of the UTF-8 body, which can differ from its character
			// count.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		replier.start();
		// The trailing slash matters because the app appends page names directly, as in jsp_url +
		// "journey1.jsp".
		db.updateConfig("jsp_url", "http://127.0.0.1:" + replier.getAddress().getPort() + "/");
	}

	/** Serves FLEET plus these records. */
	void serve(String... records) throws IOException {
		File data = File.createTempFile("fleet", ".tsv");
		data.deleteOnExit();
		// The records are copied into an ArrayList because Arrays.asList is fixed-size, and addAll
		// on it would throw.
		List<String> lines = new ArrayList<String>(Arrays.asList(FLEET));
		lines.addAll(Arrays.asList(records));
		// Files.write writes one record per line, in UTF-8.
		Files.write(data.toPath(), lines);
		server = FleetServer.start(0, data);
		// The server's own jspUrl() supplies the address for its chosen port.
		db.updateConfig("jsp_url", server.jspUrl());
	}

	/** The rows that an activation and a first login leave behind. */
	void loggedIn() {
		// The license row is created first, then the user row that refers to it by the same
		// LICENSE key.
		db.createLicense(LICENSE, "ALRETRA");
		db.createUser(USER, PASSWORD, LICENSE, "", "359881030314356", "ALRETRA", "7");
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume. settle() then finishes
		// whatever tasks those steps started.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	<T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** Runs queued background work and the main looper until neither has anything left. */
	void settle() {
		// Each pass delivers finished tasks' results on the main looper, and those results may
		// queue further tasks. The loop stops when a pass runs none.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(View view) {
		view.performClick();
		settle();
	}

	void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Clicks the view showing this text, for the buttons that have no id. */
	void click(Activity activity, String text) {
		click(find(activity.getWindow().getDecorView(), text));
	}

	static View find(View view, String text) {
		// A depth-first search that returns the first view whose text matches exactly, case
		// included. Buttons match too, since Button extends TextView.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks a date button and answers its DateTimePicker with this dd-MM-yyyy HH:mm:ss text. */
	void pick(Activity activity, int button, String dateTime) {
		click(activity, button);
		// This call consumes the recorded start. Checking its class makes a wrong button fail here
		// rather than later.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(DateTimePicker.class.getName(), picker.getComponent().getClassName());
		// Delivers RESULT_OK with the "DateTime" extra to the activity's onActivityResult, as if
		// the picker had returned it.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("DateTime", dateTime));
	}

	/** A day as dd-MM-yyyy, offset from today. */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over months and years. For example, offset -1 gives yesterday.
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of these views, joined with '/'. */
	static String texts(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between texts, so the texts "2" and "11.14" give "2/11.14".
			sb.append(sb.length() > 0 ? "/" : "").append(text(root, id));
		}
		return sb.toString();
	}

	static String texts(Activity activity, int... ids) {
		return texts(activity.getWindow().getDecorView(), ids);
	}

	/** Each drawn row's texts of these views, each row ending with ';'. */
	static String rows(ListView list, int... ids) {
		StringBuilder sb = new StringBuilder();
		// A list with no adapter yields "" instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(texts(row(list, i), ids)).append(';');
		}
		return sb.toString();
	}

	/** Row i of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so rows outside the visible area
		// can be read too.
		return list.getAdapter().getView(i, null, list);
	}

	/** The latest toast, from the app's custom toast view or a plain one. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// Toasts with a custom view are read from its R.id.text. Plain toasts fall back to the
		// text Robolectric recorded.
		TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static Intent started() {
		// Each call consumes the next recorded start intent and returns null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String startedClass() {
		Intent next = started();
		return next == null ? null : next.getComponent().getClassName();
	}
}
