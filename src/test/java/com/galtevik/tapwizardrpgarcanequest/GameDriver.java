package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertTrue;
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
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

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
		// The same dice every test, so that a run does not hang on luck.
		MathUtils.random.setSeed(1);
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

	/** Taps the nav bar's button icon (0-5 the hubs, 6 the arrow, 7 More, 8 Help) and lets it settle. */
	public void openHub(int icon) {
		tap(NavMenu.buttons.get(icon).backing);
		frames(60);
	}

	/**
	 * Opens a hub through the nav icon hubIcon, then the top row with the arrow, then the top row's
	 * button (7 More, 8 Help).
	 */
	public void openTopRow(int hubIcon, int topButton) {
		openHub(hubIcon);
		tap(NavMenu.buttons.get(6).backing);
		frames(30);
		tap(NavMenu.buttons.get(topButton).backing);
		frames(60);
	}

	/** The player quits: as when the activity pauses and finishes, the backend pauses the game on a frame and disposes it on the next. */
	public void quit() throws ReflectiveOperationException {
		lifecycle(false, "pause");
		frames(1);
		lifecycle(false, "destroy");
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

	/**
	 * A new player through the basic tutorial: a tap on the resource bar Recalls the Wizard into the
	 * Wilds, and once the travel starts the tutorial counts as done.
	 */
	public static GameDriver recalledIntoTheWilds() throws Exception {
		GameDriver game = newGame();
		Transition.hideImmediately();
		com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goalType = TutorialStage.waiting;
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
		game.framesUntil(() -> Battle.running && TravelController.phase == TravelController.TravelPhase.travelling, 300);
		com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goalType = TutorialStage.done;
		return game;
	}

	/**
	 * A player past the tutorial, whose end Recalls the Wizard into zone 1 of the Wilds. There the
	 * weak Wizard soon falls and waits in the Recall bubble, which keeps the field quiet.
	 */
	public static GameDriver veteran() throws Exception {
		GameDriver game = recalledIntoTheWilds();
		TutorialManager.transitioning = false;
		game.framesUntil(() -> !Battle.combatEnabled, 60 * 90);
		for (int i = 0; i < 10 && Transition.isActive(); i++) {
			game.waitForDialog();
			game.tap(0, -200);
			game.frames(30);
		}
		return game;
	}

	/** A new player with the tutorial set done, in the adventure view with no dialog up. */
	public static GameDriver pastTheTutorial() throws Exception {
		GameDriver game = newGame();
		com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goalType = TutorialStage.done;
		TutorialManager.transitioning = false;
		Transition.hideImmediately();
		game.frames(30);
		return game;
	}

	/** Runs frames until the dialog on screen takes input (still, past its hold time), at most maxFrames. */
	public void waitForDialog(int maxFrames) {
		framesUntil(() -> Transition.phase == Transition.Phase.still && Transition.tickTime > Transition.holdSeconds, maxFrames);
	}

	/** waitForDialog within 300 frames. */
	public void waitForDialog() {
		waitForDialog(300);
	}

	/** Waits until the dialog takes input, then taps its option n (1-based, as the game counts) and runs framesAfter frames. */
	public void answer(int n, int framesAfter) {
		waitForDialog();
		tap(DialogManager.entries.get(n - 1).shadowSprite.background);
		frames(framesAfter);
	}

	/** answer with 30 frames after. */
	public void answer(int n) {
		answer(n, 30);
	}

	/** Taps dialogs without options away (below them) until none is up, at most 20. */
	public void tapAway() {
		for (int i = 0; i < 20 && Transition.isActive(); i++) {
			waitForDialog();
			tap(0, -600);
			frames(30);
		}
	}

	/** Waits (at most 180 frames) until the dialog takes input, taps outside its buttons and lets it start to leave. */
	public void dismiss() {
		waitForDialog(180);
		tap(0, -400);
		framesUntil(() -> Transition.phase != Transition.Phase.outgoing, 60);
	}

	/** Closes the dialog on screen with a tap once it stands still, and checks that it goes. */
	public void closeDialog() {
		frames(45);
		if (Transition.phase == Transition.Phase.still)
			tap(0, 0);
		assertTrue(framesUntil(() -> !Transition.isActive(), 60));
	}

	/** Taps every menu tab of this name (none if there is none), then runs 30 frames. */
	public void tapTab(String name) {
		for (int i = 0; i < Menus.menus.size; i++)
			if (Menus.menus.get(i).name.equals(name))
				tap(Menus.menus.get(i).backing);
		frames(30);
	}

	/** Taps the menu tab of this name, which must be there, then runs 20 frames. */
	public void tab(String name) {
		for (MenuTab tab : Menus.menus)
			if (tab.name.equals(name)) {
				tap(tab.backing);
				frames(20);
				return;
			}
		throw new AssertionError("no tab " + name);
	}

	/** The value of an object's own declared field, private or not. */
	public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) field.get(owner);
		return value;
	}
}
