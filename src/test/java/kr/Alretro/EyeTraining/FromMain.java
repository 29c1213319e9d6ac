/*
 * Test helpers that launch screens through Robolectric. launcherIntent asks the package manager
 * for the app's launch intent, start builds the activity its component names, and open chains the
 * two by clicking a button on a new Main and starting whatever Main recorded next.
 */
package kr.Alretro.EyeTraining;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as the launcher does, and opens its screens through Main's buttons. */
final class FromMain {

	static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kr.Alretro.EyeTraining");
	}

	static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
		// The intent must name a component. A null component throws NullPointerException, and a
		// class that is not an Activity throws ClassCastException.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives the whole launch lifecycle through resume and makes the window visible.
		return Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
	}

	static Activity main() throws ClassNotFoundException {
		return start(launcherIntent()).get();
	}

	/** Presses one of Main's buttons and starts the screen that it asked for. */
	static ActivityController<Activity> open(int buttonId) throws ClassNotFoundException {
		Activity main = main();
		main.findViewById(buttonId).performClick();
		// If the click started nothing, this gives null and start then fails.
		return start(shadowOf(main).getNextStartedActivity());
	}
}
