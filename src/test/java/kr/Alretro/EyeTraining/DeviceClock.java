/*
 * A Robolectric SystemClock shadow, enabled through a test's Config shadows, whose sleep blocks
 * the calling thread briefly and then moves the paused virtual clock on by the full amount.
 */
package kr.Alretro.EyeTraining;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Gives Start's worker a device's pace: each SystemClock.sleep waits a tenth of its time for real
 * before the virtual clock moves on, so the worker posts one tick at a time instead of a flood.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class DeviceClock extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			// For example, sleep(250) blocks for 25 ms of real time. Integer division means
			// anything under 10 ms blocks not at all.
			Thread.sleep(millis / 10);
		} catch (InterruptedException e) {
			// The interrupt flag is restored, and the virtual clock still advances.
			Thread.currentThread().interrupt();
		}
		ShadowPausedSystemClock.sleep(millis);
	}
}
