/*
 * Plays a new game frame by frame under Robolectric and checks the tutorial through static game
 * state: the stage in GameState.goalType, the dialog title in DialogManager, the notification
 * queue and the current scene. Tests move forward in one of two ways. Some dismiss each dialog in
 * turn with dismiss. Others jump ahead with intoTheWilds and mapUnlocked, which write the stage
 * and counters directly and then let frames run.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.mapzones.RaidArea;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/** The tutorial's stages and the tappable in-game notifications. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobsTest {

	/** Waits for the tutorial's next step and taps it away (anywhere, once it takes input). */
	private static void dismiss(GameDriver game, String title) {
		// Passes only when, within 1200 frames, the transition is still and the dialog on screen
		// has this title. A dialog repeated under the same title, such as the two "Recalling" and
		// two "Raids" steps, needs one call for each.
		assertTrue(game.framesUntil(() -> Transition.phase == Transition.Phase.still && title.equals(DialogManager.titleText), 1200));
		// The 60 frames cover the time before the dialog takes input, so the tap at (0, 0) is not
		// lost.
		game.frames(60);
		game.tap(0, 0);
	}

	@Test
	public void aNewPlayerIsTaughtPowerAndRecallsOnTheResourceWindow() throws Exception {
		GameDriver game = GameDriver.newGame();
		dismiss(game, "It Begins");
		dismiss(game, "Tap Wizard RPG");
		dismiss(game, "Practice Time!");
		assertSame(TutorialStage.power, GameState.goalType);
		dismiss(game, "Not very effective!");
		dismiss(game, "Power!");
		dismiss(game, "Recalling");
		assertEquals(0, GameState.bonusValue.compareTo(99));
		// a tap beside the resource window does not recall
		dismiss(game, "Recalling");
		// Both hold after the tap beside the window: the stage has not moved on and no recall has
		// begun.
		assertSame(TutorialStage.power, GameState.goalType);
		assertFalse(Battle.recalling);

		// The class name is written out because the imported GameState is the bootstrap one. This
		// tap on the resource bar moves the stage from power to runes.
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
		assertSame(TutorialStage.runes, GameState.goalType);
		assertTrue(Battle.recalling);
		game.frames(90);
		assertEquals(0, GameState.playerBalance.compareTo(100));
	}

	@Test
	public void aPlayerWhoLeavesDuringTheBasicTutorialStartsItAgain() throws Exception {
		GameDriver game = GameDriver.newGame();
		dismiss(game, "It Begins");
		dismiss(game, "Tap Wizard RPG");
		dismiss(game, "Practice Time!");
		GameState.playerBalance.setValue(500);
		// Leaving for a second, starting again and waiting out the logo puts the stage back to
		// goal and drops the balance of 500 back to 1.
		game.leaveFor(Duration.ofSeconds(1));
		GameDriver.start().framesWhileWaiting(() -> Game.keepLogo, 5000);
		assertSame(TutorialStage.goal, GameState.goalType);
		assertEquals(0, GameState.playerBalance.compareTo(1));
	}

	/** A player through the basic tutorial recalls into the Wilds. */
	private static GameDriver intoTheWilds() throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		// Skips the opening dialogs by setting the stage to waiting at sub-step 0. The
		// resource-bar tap then reaches the map stage within 120 frames.
		GameState.goalType = TutorialStage.waiting;
		TutorialManager.subStep = 0;
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
		assertTrue(game.framesUntil(() -> GameState.goalType == TutorialStage.map, 120));
		return game;
	}

	/** ... and completes Zone 1. */
	private static GameDriver mapUnlocked() throws Exception {
		GameDriver game = intoTheWilds();
		// A count of two stands for a completed Zone 1, which queues a notification within 60
		// frames.
		GameState.bonusCount = 2;
		assertTrue(game.framesUntil(() -> NotificationQueue.messageTexts.size > 0, 60));
		return game;
	}

	@Test
	public void anUnlockWaitsAsANotificationThatOpensItsSceneWhenTapped() throws Exception {
		GameDriver game = mapUnlocked();
		assertEquals("Map Unlocked!", NotificationQueue.messageTexts.first());
		// a tap while the banner still slides in is ignored
		game.tap(NotificationQueue.badgeSprite);
		assertEquals(1, NotificationQueue.messageTexts.size);

		// After 30 frames the banner takes taps. One tap empties the queue, opens the wilds scene
		// and shows The Map dialog.
		game.frames(30);
		game.tap(NotificationQueue.badgeSprite);
		assertEquals(0, NotificationQueue.messageTexts.size);
		assertEquals("wilds", SceneManager.currentScene.name);
		assertTrue(TutorialManager.isPastMap());
		assertEquals("The Map", DialogManager.titleText);
	}

	@Test
	public void theMapStageSendsTheNewPlayerOnTheCriticalRaid() throws Exception {
		GameDriver game = mapUnlocked();
		game.frames(30);
		game.tap(NotificationQueue.badgeSprite);
		dismiss(game, "The Map");
		// Waits for a transition tick listener and then 60 more frames before tapping the second
		// menu entry, which opens the raid scene.
		assertTrue(game.framesUntil(() -> Transition.tickListener != null, 120));
		game.frames(60);
		game.tap(Menus.menus.get(1).backing);
		assertEquals("raid", SceneManager.currentScene.name);
		dismiss(game, "Raids");
		dismiss(game, "Raids");
		assertTrue(game.framesUntil(() -> Transition.tickListener != null, 120));
		game.frames(60);
		// The raid status button moves the stage to waitingForRaid, and the zone theme turns to
		// raid within 300 frames.
		game.tap(((RaidArea) SceneManager.currentScene).statusButton.body);
		assertSame(TutorialStage.waitingForRaid, GameState.goalType);
		assertTrue(game.framesUntil(() -> GameState.theme == ZoneType.raid, 300));
	}

	@Test
	public void aRawSpellstoneGotOutsideARaidStillUnlocksTheWorkshop() throws Exception {
		GameDriver game = intoTheWilds();
		GameState.goalType = TutorialStage.waitingForRaid;
		// The raw spellstone goes straight into the pack rather than coming from a raid, yet it
		// still queues the Workshop notification.
		PackInventory.addItem(new Item(Item.ItemType.rawStone, BigNumber.ONE));
		assertTrue(game.framesUntil(() -> NotificationQueue.messageTexts.size > 0, 120));
		assertEquals("Workshop Unlocked!", NotificationQueue.messageTexts.first());
		game.frames(30);
		game.tap(NotificationQueue.badgeSprite);
		assertEquals("anvil", SceneManager.currentScene.name);
		assertTrue(TutorialManager.isPastForge());
		assertEquals("The Anvil", DialogManager.titleText);
	}
}
