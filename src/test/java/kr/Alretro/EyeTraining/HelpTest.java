/*
 * Opens Help from Main and presses its four page buttons out of order. Each press must select that
 * gallery page, give only that button the selected background, and show the page's image at a
 * height derived from the display's.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Test
	public void pageButtonsSelectTheirPageAndOnlyItIsHighlighted() throws Exception {
		Activity help = FromMain.open(R.id.img_main_help).get();
		Gallery gallery = help.findViewById(R.id.help_gallery);
		int[] buttons = { R.id.help_ib_0, R.id.help_ib_1, R.id.help_ib_2, R.id.help_ib_3 };
		int[] images = { R.drawable.help_smartphone_user, R.drawable.intro_logo,
				R.drawable.help_batter, R.drawable.help_reading_woman };
		int height = help.getWindowManager().getDefaultDisplay().getHeight();

		assertEquals(4, gallery.getCount());
		// The order jumps both forward and back between pages.
		for (int page : new int[] { 3, 1, 0, 2 }) {
			help.findViewById(buttons[page]).performClick();
			// Runs whatever the click posted before the selection is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, gallery.getSelectedItemPosition());
			for (int b = 0; b < 4; b++) {
				int expected = b == page ? R.drawable.help_page_button_selected : R.drawable.help_page_button;
				assertEquals(expected, shadowOf(help.findViewById(buttons[b]).getBackground()).getCreatedFromResId());
			}

			ImageView image = gallery.getSelectedView().findViewById(R.id.image_help);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			Bitmap original = BitmapFactory.decodeResource(help.getResources(), images[page]);
			// Page 1 is expected at a third of the display height and the others at two thirds; on
			// a display 800 high that is 266 and 533.
			double scaled = (page == 1 ? 1 : 2) * (height / 3.0);
			assertEquals((int) scaled, shown.getHeight());
			// The width keeps the decoded image's aspect ratio, truncated to an int.
			assertEquals((int) (original.getWidth() / (double) original.getHeight() * scaled), shown.getWidth());
		}
	}
}
