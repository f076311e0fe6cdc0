/*
 * waitFor lets background threads finish by polling. click and waitFor both run pending
 * main-looper work, so handler messages posted from other threads are delivered before assertions.
 */
package com.calsalix.hrwealththrough;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the app's background requests, and types and taps as a user does. */
public class TestSupport {

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first delivers messages posted by background threads, which the condition may
			// depend on.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			// Fails after 10 seconds; each round sleeps 20 ms.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		// performClick returns false when no listener is set, so a tap on a view with no listener
		// fails the test.
		assertTrue(activity.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
