package com.galtevik.tapwizardrpgarcanequest;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import host.HostedLauncher;
import host.StandInGL;
import ntp.NtpServer;

/**
 * Starts the game through its Android start under Robolectric with the GL stand-in, and plays the
 * render thread: frames, taps and drags on the game's view, all on the test's thread.
 */
public final class GameDriver {
	public static final int WIDTH = 540, HEIGHT = 960;

	public final HostedLauncher activity;
	public final AndroidGraphics graphics;
	private final GL10 gl10 = StandInGL.gl10();
	private static final Field LAST_FRAME_TIME;

	static {
		try {
			LAST_FRAME_TIME = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			LAST_FRAME_TIME.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private GameDriver() throws Exception {
		NtpServer.start(System.getProperty("ntp.host"));
		activity = Robolectric.buildActivity(HostedLauncher.class).setup().get();
		graphics = (AndroidGraphics) activity.getGraphics();
		graphics.onSurfaceCreated(gl10, null);
		graphics.setGL20(StandInGL.gl20());
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	public static GameDriver start() throws Exception {
		return new GameDriver();
	}

	/** Runs n frames of 1/60 s each of game time (the device clock moves on 16 ms a frame). */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			try {
				LAST_FRAME_TIME.setLong(graphics, System.nanoTime() - 1_000_000_000L / 60);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			graphics.onDrawFrame(gl10);
		}
	}

	/** Runs frames while real time passes, for what waits on the wall clock or another thread. */
	public boolean framesWhileWaiting(BooleanSupplier condition, int maxMillis) throws InterruptedException {
		for (int i = 0; i < maxMillis / 10 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			frames(1);
		}
		return condition.getAsBoolean();
	}

	/** Runs frames until the condition holds, at most maxFrames; true when it holds. */
	public boolean framesUntil(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++)
			frames(1);
		return condition.getAsBoolean();
	}

	/** A tap at a point of the 1080 x 1920 world (y up), as a finger on the screen would. */
	public void tap(float worldX, float worldY) {
		touch(MotionEvent.ACTION_DOWN, worldX, worldY);
		frames(1);
		touch(MotionEvent.ACTION_UP, worldX, worldY);
		frames(2);
	}

	public void touch(int action, float worldX, float worldY) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, worldX * WIDTH / 1080f, HEIGHT - worldY * HEIGHT / 1920f, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}
}
