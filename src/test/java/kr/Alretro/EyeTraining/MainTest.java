/*
 * Checks that the launcher intent opens Main with four visible buttons. It also checks that each
 * button starts its own screen with the fade and hold transitions, and that the started screen can
 * be created.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launcherIntentOpensMainWithItsFourButtons() throws Exception {
		Activity main = FromMain.main();
		assertTrue(main instanceof Main);
		for (int id : new int[] { R.id.img_main_start, R.id.img_main_history,
				R.id.img_main_option, R.id.img_main_help }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
	}

	@Test
	public void eachButtonStartsItsScreenWithFadeAndHold() throws Exception {
		int[] ids = { R.id.img_main_start, R.id.img_main_history, R.id.img_main_option,
				R.id.img_main_help };
		Class<?>[] screens = { Start.class, History.class, Option.class, Help.class };
		for (int i = 0; i < ids.length; i++) {
			// A new Main for every button, so getNextStartedActivity sees only this click's
			// intent.
			Activity main = FromMain.main();
			main.findViewById(ids[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(R.anim.fade, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.hold, shadowOf(main).getPendingTransitionExitAnimationResourceId());
			// Launches the recorded intent through setup to prove the target screen really starts.
			assertTrue(screens[i].isInstance(FromMain.start(started).get()));
		}
	}
}
