package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.save.IdleProgress;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/** Offline progress ("Welcome Back!"), live timers and autosave, the idle XP hint. */
@RunWith(RobolectricTestRunner.class)
public class IdleJobsTest {

	private static com.galtevik.tapwizardrpgarcanequest.balance.GameState world() {
		return com.galtevik.tapwizardrpgarcanequest.balance.GameState.INSTANCE;
	}

	/** A new player at the end of the tutorial, Recalled into the Wilds with the given Power. */
	private static GameDriver intoTheWilds(double power) throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		GameState.goalType = TutorialStage.waiting;
		GameState.playerBalance.setValue(power);
		game.tap(world().resourceBar);
		assertTrue(game.framesUntil(() -> Battle.running && TravelController.phase == TravelPhase.travelling, 300));
		return game;
	}

	/** The app started again, as far as the loaded game. */
	private static GameDriver restart() throws Exception {
		GameDriver game = GameDriver.start();
		game.frames(1);
		assertTrue(game.framesWhileWaiting(() -> GameLifecycle.wasGameLoaded, 5000));
		return game;
	}

	/** Plays until the minute's autosave and returns the Power it stored (the run's included). */
	private static BigNumber autosave(GameDriver game) {
		String saved = storedSave();
		assertTrue(game.framesUntil(() -> !saved.equals(storedSave()), 60 * 61));
		return new BigNumber(GameState.playerBalance).add(GameState.bonusValue);
	}

	/** The stored save, as the game keeps it in its preferences. */
	private static String storedSave() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("IM.save1", Context.MODE_PRIVATE).getString("data", "");
	}

	@Test
	public void everySecondTheRaidCooldownRunsAndEveryMinuteTheGameSavesItself() throws Exception {
		GameDriver game = intoTheWilds(1000);
		GameState.fadeAmount = 100;
		GameState.playerBalance.setValue(12345);
		String saved = storedSave();
		game.frames(60 * 10);
		assertEquals(90, GameState.fadeAmount, 1);
		game.frames(60 * 45);
		assertEquals(saved, storedSave());
		game.frames(60 * 6);
		assertNotEquals(saved, storedSave());
		// The next start loads what the minute's save stored (the run's Power joins it).
		restart();
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		assertTrue(GameState.playerBalance.compareTo(12345) >= 0);
	}

	@Test
	public void afterHoursAwayTheGameWelcomesThePlayerBackWithOfflinePower() throws Exception {
		GameDriver game = intoTheWilds(1e5);
		GameState.goalType = TutorialStage.done;
		BigNumber power = autosave(game);
		// Offline Power: the three best runs x 0.83 x (1 - e^(-t / 4 h)).
		BigNumber reward = new BigNumber(GameState.goldValue).add(GameState.gemValue).add(GameState.keyValue)
				.multiply(0.83 * (1 - Math.exp(-1)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(4));
		game = restart();
		assertTrue(Transition.isActive());
		assertEquals("Welcome Back!", DialogManager.titleText);
		assertEquals(1.0, new BigNumber(GameState.playerBalance).subtract(power).divide(reward).toDouble(), 1e-3);
		// Back again within a minute: no catch-up and no welcome.
		game.frames(60);
		game.tap(0, 0);
		game.frames(60);
		power = new BigNumber(GameState.playerBalance);
		game = restart();
		game.frames(60);
		assertFalse(Transition.isActive());
		assertEquals(0, GameState.playerBalance.compareTo(power));
	}

	@Test
	public void anAbsenceOfMonthsCountsAsOneDayAndBringsTheLanternBack() throws Exception {
		GameDriver game = intoTheWilds(1e5);
		GameState.goalType = TutorialStage.done;
		assertEquals(0, PackInventory.countOfType(Item.ItemType.lantern));
		BigNumber power = autosave(game);
		BigNumber dayReward = new BigNumber(GameState.goldValue).add(GameState.gemValue).add(GameState.keyValue)
				.multiply(0.83 * (1 - Math.exp(-6)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(100));
		restart();
		assertEquals("Welcome Back!", DialogManager.titleText);
		assertEquals(24 * 3600, IdleProgress.idleSeconds, 0);
		assertEquals(1.0, new BigNumber(GameState.playerBalance).subtract(power).divide(dayReward).toDouble(), 1e-4);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.lantern));
		assertEquals("Lantern!", NotificationQueue.messageTexts.first());
	}

	@Test
	public void theIdleXpIconExplainsTheIdleRateOnceTheWizardHasDefeatedNoSquadForAMinute() throws Exception {
		GameDriver game = intoTheWilds(1000);
		// While the Wizard fights, the icon is hidden and a tap on its place shows nothing.
		game.frames(60 * 5);
		assertFalse(world().idle);
		game.tap(world().idleXpIcon);
		assertFalse(Transition.isActive());
		Battle.playerPos.setValue(0.001);
		assertTrue(game.framesUntil(() -> !Battle.combatEnabled, 60 * 30));
		// The player taps away the Recall tutorial.
		for (int i = 0; i < 3 && Transition.isActive(); i++) {
			game.frames(90);
			game.tap(0, 600);
			game.frames(30);
		}
		assertTrue(game.framesUntil(() -> world().idle, 60 * 150));
		game.tap(world().idleXpIcon);
		assertTrue(Transition.isActive());
		assertEquals("Idle XP Rate", DialogManager.titleText);
	}
}
