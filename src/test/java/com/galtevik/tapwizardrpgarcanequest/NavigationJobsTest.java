/*
 * Drives the game through GameDriver to check moves between the adventure and the menu scenes made
 * by the navigation bar. Each test taps nav icons, hub tabs or screen points, runs frames, then
 * checks SceneTransition.state and SceneManager.currentScene; whenever the state is adventure the
 * tests expect Scene.EMPTY as the current scene. Item pickups are checked against the anvil and
 * meditate icons' visibility. openHub must also keep the player in the adventure when a tutorial
 * goal short of done locks the map, or while Meditation.meditating is set.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition.State;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/** The main game screen between adventure and menu, the navigation bar and its gates. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {

	@Test
	public void aNavIconSlidesTheBattleIntoTheMapTileAndTheTileLeadsBack() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		game.openHub(1);
		assertEquals("wilds", SceneManager.currentScene.name);
		assertSame(State.menu, SceneTransition.state);
		// The point (270, -500) is the map tile of the Wilds menu; tapping it must slide back to
		// the adventure within 120 frames and clear the current scene.
		game.tap(270, -500);
		assertTrue(game.framesUntil(() -> SceneTransition.state == State.adventure, 120));
		assertSame(Scene.EMPTY, SceneManager.currentScene);
	}

	@Test
	public void aTapOnTheTileWhileTheMenuSlidesInIsIgnored() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		// The icon is tapped directly and no frames run before the tile tap, so the menu is still
		// sliding in; after 60 frames the state must still be menu, so that early tap was dropped.
		game.tap(NavMenu.buttons.get(1).backing);
		game.tap(270, -500);
		game.frames(60);
		assertSame(State.menu, SceneTransition.state);
		assertEquals("wilds", SceneManager.currentScene.name);
	}

	@Test
	public void theIconsOpenTheirHubsByWhatThePlayerHolds() throws Exception {
		GameDriver game = GameDriver.pastTheTutorial();
		game.openHub(0);
		assertEquals("spellbookFire", SceneManager.currentScene.name);
		// The second top-row entry switches the open spellbook from fire to ice; the 30 frames let
		// the new scene come up before the name is read.
		game.tap(Menus.menus.get(1).backing);
		game.frames(30);
		assertEquals("spellbookIce", SceneManager.currentScene.name);
		// One rawStone in the pack makes the anvil icon visible, and opening that hub hides it
		// again.
		PackInventory.addItem(new Item(Item.ItemType.rawStone, BigNumber.ONE));
		assertTrue(NavTarget.anvil.navBarElement.visible);
		game.openHub(4);
		assertEquals("anvil", SceneManager.currentScene.name);
		assertFalse(NavTarget.anvil.navBarElement.visible);
		PackInventory.addItem(new Item(Item.ItemType.arcaneEssence, BigNumber.ONE));
		assertTrue(NavTarget.meditate.navBarElement.visible);
		game.openHub(3);
		assertEquals("towerLower", SceneManager.currentScene.name);
		// Hub 6 is only passed through; hub 7 is the one whose scene name is checked.
		game.openHub(6);
		game.openHub(7);
		assertEquals("more", SceneManager.currentScene.name);
	}

	@Test
	public void aLockedSceneIsRefusedWithItsPopupAndABusyWizardStaysPut() throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		// With the goal back at the map stage, subStep at 0 and transitioning off, the map counts
		// as locked, so openHub(1) must show the lock popup and leave the state in adventure.
		GameState.goalType = TutorialStage.map;
		TutorialManager.subStep = 0;
		TutorialManager.transitioning = false;
		game.openHub(1);
		assertEquals("The Map", DialogManager.titleText);
		assertEquals("Complete Zone 1 to unlock the Map!", DialogManager.bodyText);
		assertSame(State.adventure, SceneTransition.state);
		assertSame(Scene.EMPTY, SceneManager.currentScene);

		GameState.goalType = TutorialStage.done;
		Transition.hideImmediately();
		// Meditation.meditating is static, so the finally block resets it even when an assertion
		// fails, keeping it from reaching later tests.
		Meditation.meditating = true;
		try {
			game.openHub(2);
			assertSame(Scene.EMPTY, SceneManager.currentScene);
		} finally {
			Meditation.meditating = false;
		}
	}
}
