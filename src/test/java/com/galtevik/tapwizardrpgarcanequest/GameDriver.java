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
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;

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
		// A new process starts with no emblem bought; the sandbox keeps the last test's.
		if (BalanceConfig.items != null)
			for (BalanceConfig emblem : BalanceConfig.items)
				emblem.unlocked = false;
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

	/** A tap at a point in the game's touch coordinates (those of GameState.cameraX and cameraY). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(2);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(2);
	}

	/** A tap on the middle of a sprite, as TouchSprite.isTouched measures it. */
	public void tap(Sprite sprite) {
		tap(sprite.getX() + sprite.getWidth() / 2f, sprite.getY() + sprite.getHeight() / 2f);
	}

	/** A finger put down, moved or lifted at a point in the game's touch coordinates. */
	public void touch(int action, float x, float y) {
		float screenX = (x - GameState.originX) / ScreenLayout.zoomLevel + TouchInputHandler.pointerCount / 2;
		float screenY = TouchInputHandler.screenHeight - ((y - GameState.originY) / ScreenLayout.zoomLevel + TouchInputHandler.screenHeight / 2);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A new player's way into the game: skips the opening cinematic, takes the first wizard and
	 * the fire elemental, and runs until the main game shows.
	 */
	public static GameDriver newGame() throws Exception {
		GameDriver game = start();
		game.framesWhileWaiting(() -> com.galtevik.tapwizardrpgarcanequest.ui2.Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000);
		game.frames(30);
		game.tap(0, 0);
		game.frames(30);
		game.tap(IntroScreen.skipButton.offsetX, IntroScreen.skipButton.centerY);
		game.framesUntil(() -> SceneTransition.currentScene instanceof NewGameState && NewGameState.slots != null, 600);
		game.frames(60);
		game.tap(NewGameState.slots[0].sprite);
		game.tap(NewGameState.continueButton.shadowSprite.background);
		game.framesUntil(() -> NewGameState.phase == 1, 120);
		game.frames(60);
		game.tap(NewGameState.fireSlot);
		game.tap(NewGameState.continueButton.shadowSprite.background);
		game.framesUntil(() -> SceneTransition.currentScene == MainMenuState.INSTANCE, 600);
		game.frames(60);
		return game;
	}

	/**
	 * The player leaves the game (another screen covers it) and comes back after a while: as when
	 * the activity pauses and resumes, the backend pauses the game on a frame, the device clock
	 * moves on, and the next frame resumes it.
	 */
	public void leaveFor(Duration away) throws ReflectiveOperationException {
		lifecycle(false, "pause");
		frames(1);
		shadowOf(Looper.getMainLooper()).idleFor(away);
		lifecycle(true, "resume");
		frames(1);
	}

	private void lifecycle(boolean running, String event) throws ReflectiveOperationException {
		for (String flag : new String[] { "running", event }) {
			Field field = AndroidGraphics.class.getDeclaredField(flag);
			field.setAccessible(true);
			field.setBoolean(graphics, flag.equals(event) || running);
		}
	}

	/** A tap on the middle of a panel button, the box ButtonPanel.isTouched measures. */
	public void tap(com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel button) {
		tap(button.centerX, button.centerY);
	}

	/** Waits until the dialog on screen takes input, then taps its i-th button (in the order given to it). */
	public void choose(int i) {
		frames(45);
		tap(com.galtevik.tapwizardrpgarcanequest.ui.DialogManager.entries.get(i).shadowSprite.background);
	}
}
