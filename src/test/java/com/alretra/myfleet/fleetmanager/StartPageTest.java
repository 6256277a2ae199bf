/*
 * Times the splash screen on the real clock: it must start LoginActivity about thirty seconds
 * after setup, exactly once, and a splash destroyed earlier must never start it.
 */
package com.alretra.myfleet.fleetmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

	@Test
	public void splashOpensLoginAfterThirtySecondsUnlessLeftBefore() throws Exception {
		// This splash is left at once; if its timer still fired, a second start would show up in
		// the final check.
		Robolectric.buildActivity(StartPage.class).setup().pause().stop().destroy();
		ActivityController<StartPage> splash = Robolectric.buildActivity(StartPage.class).setup();
		// Real sleeps, because the delay runs on wall-clock time: nothing may start before 29
		// seconds, then one start is expected within the next 5.
		Thread.sleep(29000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		Intent next = null;
		for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Thread.sleep(1000);
		// A second later nothing else has started, so only one of the two splashes opened
		// LoginActivity.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
