/*
 * Runs the Start screen in real time under the DeviceClock shadow, so its worker's sleeps both
 * pace it and advance Robolectric's virtual clock. Each test saves a level and a user speed, opens
 * Start from Main, and polls the main looper until a condition holds. The tests cover the
 * countdown from five and the time per step. They also cover pausing by touch, by a ringing call
 * and by leaving, and resuming at the same step. Completion at step 350 must write one history
 * row, show a toast, and offer a replay that starts over.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceClock.class)
public class StartTest {

	/**
	 * Set by open. The step, count and play helpers and leave all need it, so leave fails with
	 * NullPointerException if a test never opened Start.
	 */
	private ActivityController<Activity> controller;

	/** Saves the level and user speed as Option does, then opens Start from Main. */
	private Activity open(int level, int userSpeed) throws Exception {
		// commit writes synchronously, so the values are stored before Start reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Option", Context.MODE_PRIVATE).edit()
				.putInt("level", level).putInt("user_speed", userSpeed).commit();
		controller = FromMain.open(R.id.img_main_start);
		return controller.get();
	}

	@After
	public void leave() {
		controller.pause().stop().destroy();
	}

	private int step() {
		return ((StartGLSurfaceView) controller.get().findViewById(R.id.start_surfaceview)).getStepCount();
	}

	private TextView count() {
		return controller.get().findViewById(R.id.txt_count);
	}

	private ImageButton play() {
		return controller.get().findViewById(R.id.img_play_button);
	}

	/** Runs the main looper as the worker posts to it until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A real-time limit of one minute.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short real sleep lets the worker's paced sleeps go on; idle then runs what it
			// has posted.
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Mean virtual time per step over fifty steps. */
	private double stepTime() throws InterruptedException {
		int first = step();
		long start = SystemClock.uptimeMillis();
		waitFor(() -> step() >= first + 50);
		// Virtual milliseconds per step, divided by the steps actually taken, which may be more
		// than 50. For example, 12500 ms over 50 steps gives 250.
		return (SystemClock.uptimeMillis() - start) / (double) (step() - first);
	}

	@Test
	public void countsDownFromFiveThenStepsAtTheLevelsTime() throws Exception {
		open(5, 240);
		assertEquals("5", count().getText().toString());
		// Timing starts at a change of the count, not at the moment the screen opened.
		waitFor(() -> count().getText().toString().equals("4"));
		for (String next : new String[] { "3", "2", "1" }) {
			long start = SystemClock.uptimeMillis();
			waitFor(() -> count().getText().toString().equals(next));
			// Each count must last 1500 virtual ms, give or take 300, with no step taken yet.
			assertEquals(1500, SystemClock.uptimeMillis() - start, 300);
			assertEquals(0, step());
		}
		waitFor(() -> step() == 1);
		assertEquals(View.GONE, count().getVisibility());
		// Level 5 must take 250 ms per step, give or take 25.
		assertEquals(250, stepTime(), 25);
	}

	private int assertPaused() throws InterruptedException {
		assertEquals(View.VISIBLE, play().getVisibility());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.adView).getVisibility());
		Thread.sleep(100); // about a hundred ticks: one posted before the pause may still land
		shadowOf(Looper.getMainLooper()).idle();
		int paused = step();
		// A second window with no change proves nothing is stepping while paused.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, step());
		return paused;
	}

	private void resumeAt(int paused) throws InterruptedException {
		play().performClick();
		assertEquals(View.GONE, play().getVisibility());
		assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
		// Pressing play itself does not advance the step; progress is then awaited.
		assertEquals(paused, step());
		waitFor(() -> step() > paused);
	}

	@Test
	public void touchCallAndLeavingPauseAndPlayResumesAtTheSameStep() throws Exception {
		Activity start = open(5, 240);
		waitFor(() -> step() >= 3);

		// A touch-down anywhere on the surface pauses.
		start.findViewById(R.id.start_surfaceview)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		resumeAt(assertPaused());

		TelephonyManager phone = (TelephonyManager) start.getSystemService(Context.TELEPHONY_SERVICE);
		// An idle call state alone must not pause.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(View.GONE, play().getVisibility());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		int paused = assertPaused();
		// The step stays where the call paused it until play is pressed.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		resumeAt(paused);

		// Pausing and resuming the activity leaves it paused until play.
		controller.pause().resume();
		resumeAt(assertPaused());

		int before = step();
		controller.recreate();
		int restored = assertPaused();
		// One tick may still land between reading the step and recreating the screen.
		assertTrue(restored == before || restored == before + 1);
		resumeAt(restored);
	}

	@Test
	public void completionWritesOneRowToastsAndReplayCountsDownAgain() throws Exception {
		// Level 6 uses the saved user speed of 100 ms per step.
		Activity start = open(6, 100);
		waitFor(() -> step() == 1);
		assertEquals(100, stepTime(), 10);
		// At step 350 the run ends, and the screen must show the paused controls.
		waitFor(() -> step() == 350);
		assertPaused();

		Cursor row = new HistoryDBHelper(start).getReadableDatabase().rawQuery(
				"SELECT s_year, s_month, s_day, s_info, e_info, process_info FROM history", null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		String day = String.format("%d-%02d-%02d", row.getInt(0), row.getInt(1), row.getInt(2));
		// s_info must begin with the row's own stored date, followed by a time in hours and
		// minutes.
		assertTrue(row.getString(3), row.getString(3).matches(day + " \\d\\d:\\d\\d"));
		assertTrue(row.getString(4), row.getString(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// For the user level, the process column records the speed in ms.
		assertEquals("100 ms", row.getString(5));
		assertEquals(start.getString(R.string.complete), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.replay_button, shadowOf(play().getDrawable()).getCreatedFromResId());

		// Replay restores the countdown from 5 and resets the step to 0.
		play().performClick();
		assertEquals(View.VISIBLE, count().getVisibility());
		assertEquals("5", count().getText().toString());
		assertEquals(0, step());
	}
}
