package kr.Alretro.EyeTraining;

import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/** Records whether Start last paused, resumed or destroyed its ad view. */
@Implements(value = AdView.class, isInAndroidSdk = false)
public class AdLifecycle extends ShadowView {

	String state = "loaded";

	@Implementation
	protected void pause() {
		state = "paused";
	}

	@Implementation
	protected void resume() {
		state = "resumed";
	}

	@Implementation
	protected void destroy() {
		state = "destroyed";
	}
}
