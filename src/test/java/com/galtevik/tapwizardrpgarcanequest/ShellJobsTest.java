/*
 * These tests drive a GameDriver through launch, resume after an absence, quitting, the opening
 * cinematic and the new-game screen, and check static game state afterwards. atTheIntro starts the
 * game and waits until the logo phase and the IntroScreen are both reached. skipTheIntro first
 * taps the screen to show the intro's buttons and then taps Skip. ExitTrap is installed as the
 * security manager so that System.exit throws instead of ending the test process, and the @After
 * hook removes it after every test. The removal warning is suppressed because the SecurityManager
 * API is deprecated for removal.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.badlogic.gdx.graphics.Texture;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.save.IdleProgress;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/** Launch and boot, pause and resume, the opening cinematic, the new-game screen. */
@SuppressWarnings("removal")
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/** Stands in for the process's end: System.exit throws instead and keeps its status. */
	private static final class ExitTrap extends SecurityManager {
		/**
		 * Stays null until checkExit runs, so a non-null value proves an exit was attempted.
		 */
		Integer status;

		/**
		 * An empty override allows every other permission check, so installing the trap blocks
		 * nothing but exits.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int code) {
			// The code is kept before throwing, so the test can read it after catching the
			// exception.
			status = code;
			throw new SecurityException("exit " + code);
		}
	}

	@After
	public void removeExitTrap() {
		// Without this reset, a trap left installed would turn any later System.exit in the run
		// into a SecurityException.
		System.setSecurityManager(null);
	}

	private static GameDriver atTheIntro() throws Exception {
		GameDriver game = GameDriver.start();
		assertTrue(game.framesWhileWaiting(() -> Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000));
		game.frames(30);
		return game;
	}

	private static void skipTheIntro(GameDriver game) {
		// The first tap shows the intro's buttons, and 30 frames later the Skip button can be hit
		// at its offsetX and centerY.
		game.tap(0, 0);
		game.frames(30);
		game.tap(IntroScreen.skipButton.offsetX, IntroScreen.skipButton.centerY);
	}

	@Test
	public void aReturningPlayerBootsStraightIntoTheMainGameWithTheProgressSavedOnPause() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		GameState.playerBalance.setValue(500);
		game.leaveFor(Duration.ofSeconds(1));
		GameDriver.start().framesWhileWaiting(() -> Game.keepLogo, 5000);
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		// An idleState of 2 marks a loaded game here, against 0 for a new one in the short-save
		// test.
		assertEquals(2, SaveManager.idleState);
		assertEquals(0, GameState.playerBalance.compareTo(500));
		assertSame(TutorialStage.done, GameState.goalType);
	}

	@Test
	public void aPlayerWhoMeditatedFiveTimesBootsIntoTheWildsWithScenery() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		GameState.questCount = 5;
		game.leaveFor(Duration.ofSeconds(1));
		// a new process starts with no scenery chosen
		SceneryManager.currentScenery = null;
		GameDriver restarted = GameDriver.start();
		assertTrue(restarted.framesWhileWaiting(() -> Game.keepLogo, 5000));
		restarted.frames(30);
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		// Five meditations, kept in questCount, are what the start turns into the Wilds theme.
		assertSame(ZoneType.wilds, GameState.theme);
		assertEquals(5, GameState.questCount);
		assertNotNull("the Wilds show a scenery", SceneryManager.currentScenery);
	}

	@Test
	public void aSaveTooShortToHoldAGameStartsANewOne() throws Exception {
		// Three characters are too short to hold a game, so the start must fall through to the
		// intro in new-game mode.
		RuntimeEnvironment.getApplication().getSharedPreferences("IM.save1", Context.MODE_PRIVATE).edit().putString("data", "abc").commit();
		atTheIntro();
		assertTrue(IntroScreen.newGame);
		assertEquals(0, SaveManager.idleState);
	}

	@Test
	public void aLongAbsenceIsCaughtUpOnResumeAndBanksTheRun() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		GameState.bonusValue.setValue(50);
		// With 1800 set and 20 minutes away, the catch-up must take 1200 seconds off and leave
		// 600, with a tolerance of 5.
		GameState.fadeAmount = 1800;
		game.leaveFor(Duration.ofMinutes(20));
		assertEquals("Welcome Back!", DialogManager.titleText);
		assertEquals(1200, IdleProgress.idleSeconds, 5);
		assertEquals(600, GameState.fadeAmount, 5);
		assertEquals(0, GameState.bonusValue.compareTo(0));
		// The run's bonus of 50 is banked and cleared, so the balance moves from the starting 1 to
		// 51.
		assertEquals(0, GameState.playerBalance.compareTo(51));
	}

	@Test
	public void aBriefSwitchAwayLetsTheRunGoOn() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		GameState.bonusValue.setValue(50);
		game.leaveFor(Duration.ofSeconds(30));
		assertNotEquals("Welcome Back!", DialogManager.titleText);
		// After only 30 seconds there is no Welcome Back, the bonus is not banked and the balance
		// stays at 1.
		assertTrue(GameState.bonusValue.compareTo(50) >= 0);
		assertEquals(0, GameState.playerBalance.compareTo(1));
	}

	@Test
	public void quittingFreesTheAtlasAndTheFonts() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		Texture atlas = Game.atlas.getTextures().first();
		Texture font = FontLoader.FontSize.M.bf.getRegion().getTexture();
		game.quit();
		// libGDX sets a texture's handle to 0 when it is disposed, so a zero handle on both
		// textures shows that quitting disposed them.
		assertEquals(0, atlas.getTextureObjectHandle());
		assertEquals(0, font.getTextureObjectHandle());
	}

	@Test
	public void theCinematicReplayedFromOptionsReturnsToTheGameWithARecall() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		game.openTopRow(1, 7);
		assertEquals("more", SceneManager.currentScene.name);
		game.tap(-350, 85); // Options' "Opening Cinematic" button
		assertTrue(game.framesUntil(() -> SceneTransition.currentScene instanceof IntroScreen, 120));
		// A replay from Options runs the intro without new-game mode, so skipping it returns to
		// the main game rather than the new-game screen.
		assertFalse(IntroScreen.newGame);
		game.frames(30);
		skipTheIntro(game);
		assertTrue(game.framesUntil(() -> SceneTransition.currentScene == MainMenuState.INSTANCE, 120));
		assertTrue(Battle.recalling);
	}

	@Test
	public void aTapOnContinueOnlyHidesTheButtonsAndTheStoryGoesOn() throws Exception {
		GameDriver game = atTheIntro();
		game.tap(0, 0);
		// A plain tap only reveals the buttons; it neither skips nor ends the story.
		assertTrue(IntroScreen.buttonsVisible);
		int phase = IntroScreen.phase;
		game.tap(IntroScreen.continueButton.offsetX, IntroScreen.continueButton.centerY);
		assertFalse(IntroScreen.buttonsVisible);
		game.frames(600);
		assertTrue(SceneTransition.currentScene instanceof IntroScreen);
		// A higher phase after 600 frames shows that the story kept advancing after Continue hid
		// the buttons.
		assertTrue(IntroScreen.phase > phase);
	}

	@Test
	public void continueBeforeAnyWizardIsPickedDoesNothing() throws Exception {
		GameDriver game = atTheIntro();
		skipTheIntro(game);
		assertTrue(game.framesUntil(() -> SceneTransition.currentScene instanceof NewGameState && NewGameState.slots != null, 600));
		game.frames(60);
		game.tap(NewGameState.continueButton.shadowSprite.background);
		game.frames(60);
		// With no wizard picked, Continue leaves the screen at phase 0 and coins at -1.
		assertEquals(0, NewGameState.phase);
		assertEquals(-1, GameState.coins);
	}

	@Test
	public void aNewGameCarryingOverPowerEndsTheProcessWithoutSaving() throws Exception {
		GameDriver game = atTheIntro();
		// A carried-over balance of 5000 at the intro is what makes skipping into a new game take
		// the exit path.
		GameState.playerBalance.setValue(5000);
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			skipTheIntro(game);
			game.frames(120);
			// Reaching this line means 120 frames ran without any System.exit call.
			fail("the game went on");
		} catch (SecurityException expected) {
			// ExitTrap's SecurityException ends the frames early, and the status it kept must be
			// 1.
			assertEquals(Integer.valueOf(1), trap.status);
		}
		// Both flags stay false, showing that the process ended before any save was written or any
		// game was loaded.
		assertFalse(SaveGame.enabled);
		assertFalse(GameLifecycle.wasGameLoaded);
	}
}
