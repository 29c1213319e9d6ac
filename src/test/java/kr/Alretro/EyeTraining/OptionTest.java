/*
 * Checks the option screen through the Option preferences file. The level steps through 1 to 6,
 * wrapping both ways, and each click is saved before the next check; level 6 swaps the level image
 * for the user layout. The user-speed gallery lists 240 down to 50 in steps of 10, saves the
 * chosen speed only when the screen is torn down, and selects it again on reopening.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OptionTest {

	private static int savedLevel(Activity option) {
		// A missing key reads as 0, which no check accepts, since assertShows expects 1 to 6.
		return option.getSharedPreferences("Option", Context.MODE_PRIVATE).getInt("level", 0);
	}

	private static void assertShows(Activity option, int level) {
		assertEquals(level, savedLevel(option));
		// Level 6 is the user setting: it shows layoutUser and hides layoutNormal, and there is no
		// level image to check.
		boolean user = level == 6;
		assertEquals(user ? View.GONE : View.VISIBLE, option.findViewById(R.id.layoutNormal).getVisibility());
		assertEquals(user ? View.VISIBLE : View.GONE, option.findViewById(R.id.layoutUser).getVisibility());
		if (!user) {
			int[] images = { R.drawable.option_1, R.drawable.option_2, R.drawable.option_3,
					R.drawable.option_4, R.drawable.option_5 };
			ImageView image = option.findViewById(R.id.img_option_level);
			// Level 3, for example, must show option_3.
			assertEquals(images[level - 1], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void levelWrapsBothWaysAndIsSavedAtOnce() throws Exception {
		Activity option = FromMain.open(R.id.img_main_option).get();
		View previous = option.findViewById(R.id.img_option_previous);
		View next = option.findViewById(R.id.img_option_next);

		// The first previous lands on 6 and the next click on 1, covering the wrap in both
		// directions.
		previous.performClick();
		assertShows(option, 6);
		next.performClick();
		assertShows(option, 1);
		for (int level = 2; level <= 6; level++) {
			next.performClick();
			assertShows(option, level);
		}
		previous.performClick();
		assertShows(option, 5);
	}

	@Test
	public void userSpeedIsSavedOnLeavingAndSelectedOnReturn() throws Exception {
		ActivityController<Activity> controller = FromMain.open(R.id.img_main_option);
		Gallery gallery = controller.get().findViewById(R.id.galleryOption);
		assertEquals(20, gallery.getCount());
		for (int position = 0; position < 20; position++) {
			TextView page = gallery.getAdapter().getView(position, null, gallery)
					.findViewById(R.id.txtValue);
			// Position 0 shows 240 and position 19 shows 50.
			assertEquals(String.valueOf(240 - 10 * position), page.getText().toString());
		}
		assertEquals(0, gallery.getSelectedItemPosition());

		// Position 14 stands for 240 − 140 = 100, the speed expected after teardown.
		gallery.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences pref = controller.get().getSharedPreferences("Option", Context.MODE_PRIVATE);
		// Still not 100 while the screen stays open.
		assertEquals(240, pref.getInt("user_speed", 240));
		// The full teardown is what writes the chosen speed.
		controller.pause().stop().destroy();
		assertEquals(100, pref.getInt("user_speed", 0));

		Gallery reopened = FromMain.open(R.id.img_main_option).get().findViewById(R.id.galleryOption);
		// On reopening, the saved 100 maps back to position 14.
		assertEquals(14, reopened.getSelectedItemPosition());
	}
}
