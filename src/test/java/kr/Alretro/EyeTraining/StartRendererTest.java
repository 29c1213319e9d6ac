/*
 * Drives StartRenderer with a GL10 made by java.lang.reflect.Proxy, which records calls instead of
 * drawing. The latest glColor4f red value and glTranslatef x and y are copied at each
 * glDrawElements, giving one {red, x, y} per ball. Each check creates the surface, sizes it to
 * 800x480 and draws one frame at a chosen step. It then expects a given number of background
 * balls, followed by the green ball at a worked position.
 */
package kr.Alretro.EyeTraining;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRendererTest {

	/** Draws one step into a GL10 that records each ball as {red, x, y}. */
	private static List<float[]> balls(StartRenderer renderer, int step) {
		List<float[]> balls = new ArrayList<float[]>();
		float[] state = new float[3];
		// The handler answers every call with null. A GL10 method with a primitive return type
		// would therefore throw NullPointerException from the proxy.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glColor4f"))
						state[0] = (Float) args[0];
					else if (method.getName().equals("glTranslatef")) {
						state[1] = (Float) args[0];
						state[2] = (Float) args[1];
					} else if (method.getName().equals("glDrawElements")) {
						assertEquals(GL10.GL_TRIANGLES, args[0]);
						assertEquals(60, args[1]); // twenty triangles of a 20-gon
						assertEquals(GL10.GL_UNSIGNED_SHORT, args[2]);
						// A copy, because state keeps changing for the balls that follow.
						balls.add(state.clone());
					}
					return null;
				});
		renderer.onSurfaceCreated(gl, null);
		// These sizes fix all the worked coordinates in the test below.
		renderer.onSurfaceChanged(gl, 800, 480);
		renderer.setStepCount(step);
		renderer.onDrawFrame(gl);
		return balls;
	}

	/** The green ball's place, after the given number of background balls. */
	private static void assertGreenAt(List<float[]> balls, int background, float x, float y) {
		// The green ball must be drawn last, after all the background balls.
		assertEquals(background + 1, balls.size());
		float[] green = balls.get(background);
		assertEquals(0.117647f, green[0], 1e-6);
		assertEquals(x, green[1], 0.01);
		assertEquals(y, green[2], 0.01);
	}

	@Test
	public void rendererDrawsEachPhasesBallsWhereItsCommentsSay() {
		// At 800x480: radius 17.76, margins 16 and 38.88, row pitch 72.96, top-row pitch 122.56.
		StartRenderer renderer = new StartRenderer(new Point(800, 480));
		// x is 800 − 16 − 17.76 = 766.24. Rows count downward with y growing upward, so row 5 is
		// at 58.56 and row 0 at 423.36.
		assertGreenAt(balls(renderer, 11), 12, 766.24f, 480 - 38.88f - 17.76f - 5 * 72.96f); // right row 5
		assertGreenAt(balls(renderer, 21), 12, 766.24f, 480 - 38.88f - 17.76f); // right row 0
		// Top ball 6 lands at 33.76 + 735.36 = 769.12, at the height of 423.36.
		assertGreenAt(balls(renderer, 154 + 12), 13, 33.76f + 6 * 122.56f, 480 - 56.64f); // top ball 6
		assertGreenAt(balls(renderer, 154 + 13), 13, 104.8f + 5 * 122.56f, 56.64f); // bottom ball 5
		assertGreenAt(balls(renderer, 322 + 3), 4, 766.24f, 56.64f); // right bottom
		// At step 350 nothing is drawn.
		assertEquals(0, balls(renderer, 350).size());
	}
}
