package host;

import static org.lwjgl.glfw.GLFW.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the device's screen and render thread when a person plays: a GLFW window with
 * libGDX's desktop GL drives the Android backend's renderer on Robolectric's main thread, 60 frames
 * a second; the mouse becomes touch events on the game's view. Closing the window ends the game.
 */
public final class WindowHost {
	private WindowHost() {
	}

	public static void run(AndroidApplication activity, int width, int height, String title) throws Exception {
		AndroidGraphics graphics = (AndroidGraphics) activity.getGraphics();
		View view = graphics.getView();
		GLFWErrorCallback.createPrint(System.err).set();
		if (!glfwInit())
			throw new IllegalStateException("no display: start it under xvfb-run or with DISPLAY set");
		glfwDefaultWindowHints();
		glfwWindowHint(GLFW_RESIZABLE, GLFW_FALSE);
		long window = glfwCreateWindow(width, height, title, 0L, 0L);
		glfwMakeContextCurrent(window);
		GL.createCapabilities();
		glfwShowWindow(window);

		// libGDX's desktop GL20 is package-private; the renderer keeps a GL20 that is already set
		java.lang.reflect.Constructor<?> desktopGL = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
		desktopGL.setAccessible(true);
		graphics.setGL20((GL20) desktopGL.newInstance());

		long[] downTime = { 0 };
		boolean[] down = { false };
		glfwSetMouseButtonCallback(window, (w, button, action, mods) -> {
			if (button != GLFW_MOUSE_BUTTON_LEFT)
				return;
			double[] x = new double[1], y = new double[1];
			glfwGetCursorPos(w, x, y);
			long now = SystemClock.uptimeMillis();
			if (action == GLFW_PRESS)
				downTime[0] = now;
			down[0] = action == GLFW_PRESS;
			touch(view, downTime[0], now, action == GLFW_PRESS ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x[0], y[0]);
		});
		glfwSetCursorPosCallback(window, (w, x, y) -> {
			if (down[0])
				touch(view, downTime[0], SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y);
		});

		int[] fw = new int[1], fh = new int[1];
		glfwGetFramebufferSize(window, fw, fh);
		graphics.onSurfaceCreated(StandInGL.gl10(), null);
		graphics.onSurfaceChanged(StandInGL.gl10(), fw[0], fh[0]);
		long last = System.nanoTime();
		while (!glfwWindowShouldClose(window)) {
			long start = System.nanoTime();
			glfwPollEvents();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(start - last));
			last = start;
			graphics.onDrawFrame(StandInGL.gl10());
			glfwSwapBuffers(window);
			long sleep = 1_000_000_000L / 60 - (System.nanoTime() - start);
			if (sleep > 0)
				Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
		}
		// what the activity's pause and finish would do
		activity.getApplicationListener().pause();
		activity.getApplicationListener().dispose();
		glfwDestroyWindow(window);
		glfwTerminate();
	}

	private static void touch(View view, long downTime, long now, int action, double x, double y) {
		MotionEvent event = MotionEvent.obtain(downTime, now, action, (float) x, (float) y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
