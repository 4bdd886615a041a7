/*
 * Drives the options menu reached through openOptions, pressing its buttons at fixed screen points
 * and checking dialog text, started activities and GameState fields. openOptions builds a new
 * game, marks the tutorial done and opens More through the top row; tab switches between the four
 * option tabs by their Menus.menus index. The settings test flips ten switches, checks ten fields
 * with assertChanged, then leaves and restarts the game to see the save bring them back. Other
 * tests cover the link buttons offline, the gate on Fast Swapping, the obelisk trigger's floor of
 * one and the shop with popups turned off.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.net.ConnectivityManager;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.store.ShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreBase;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/** The options menu and the four options tabs. */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest {

	@Test
	public void theMoreButtonOpensTheOptionsMenuWhoseButtonsAnswer() throws Exception {
		GameDriver game = openOptions();
		assertEquals("more", SceneManager.currentScene.name);
		// The trailing comments name the button at each fixed point, so a layout change on the
		// More screen breaks these taps.
		game.tap(200, 700); // About
		assertEquals("About", DialogManager.titleText);
		game.closeDialog();
		game.tap(-200, 700); // Discuss
		// getNextStartedActivity takes the next intent recorded by Robolectric's shadow activity;
		// its data string is the link the button opened.
		assertEquals("https://community.example/r/TapWizardRPG/", shadowOf(game.activity).getNextStartedActivity().getDataString());
		game.tap(-200, 495); // Rate
		assertEquals(StoreBase.androidRateUrl, shadowOf(game.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void offlineALinkButtonSaysThereIsNoInternet() throws Exception {
		GameDriver game = openOptions();
		// A null active network makes ConnectivityManager report no connection, so the button must
		// show the popup and start no activity.
		shadowOf((ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game.tap(200, 495); // More Games
		assertEquals("No Internet Connection!", DialogManager.bodyText);
		assertNull(shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void theOptionTabsSwitchTheirSettingsAndTheSaveKeepsThem() throws Exception {
		GameDriver game = openOptions();
		tab(game, 1);
		game.tap(280, 472); // Screen Transitions
		game.tap(280, 194); // Lightning Effect
		tab(game, 2);
		game.tap(280, 611); // Number Format
		game.tap(280, 472); // Gain Display
		tab(game, 3);
		game.tap(280, 612); // Dup. Runes to Pack
		game.tap(280, 334); // Mob Armor
		game.tap(280, 56); // Spell Transparency
		tab(game, 4);
		game.tap(280, 611); // Enchant Confirmation
		game.tap(280, 333); // Mark Up Notification
		game.tap(280, 194); // Can't Afford Popups
		assertChanged();

		// leaveFor(Duration.ZERO) ends the session at once; start() loads the save, and
		// framesWhileWaiting runs frames while Game.keepLogo holds, with 5000 as its limit, before
		// the second check.
		game.leaveFor(Duration.ZERO);
		assertTrue(GameDriver.start().framesWhileWaiting(() -> Game.keepLogo, 5000));
		assertChanged();
	}

	@Test
	public void fastSwappingCannotBeSwitchedOnBeforeLoadoutSets() throws Exception {
		GameDriver game = openOptions();
		tab(game, 3);
		// At the lantern stage the tap must do nothing at all, neither banner nor transition; once
		// the goal is done the same tap opens the explanation dialog.
		GameState.goalType = TutorialManager.TutorialStage.lantern;
		game.tap(280, 751); // Fast Swapping
		assertFalse(GameState.bannerShown);
		assertFalse(Transition.isActive());
		GameState.goalType = TutorialManager.TutorialStage.done;
		game.tap(280, 751);
		assertTrue(GameState.bannerShown);
		assertEquals("Fast Loadout Swapping", DialogManager.titleText);
	}

	@Test
	public void theObeliskTriggerEditorStepsTheTriggerButNeverBelowOne() throws Exception {
		GameDriver game = openOptions();
		tab(game, 4);
		game.tap(280, 472); // Obelisk Trigger
		assertEquals("Obelisk Notification Trigger", DialogManager.titleText);
		// Trace: the trigger goes from 1 to 2 on +1, back to 1 on -1, and a second -1 leaves it at
		// 1; the editor dialog is still open afterwards, so the transition stays active.
		game.choose(1); // +1
		assertEquals(2, GameState.stepSize);
		game.choose(0); // -1
		game.choose(0);
		assertEquals(1, GameState.stepSize);
		assertTrue(Transition.isActive());
	}

	@Test
	public void withCantAffordPopupsOffTheShopRefusesSilently() throws Exception {
		GameDriver game = openOptions();
		tab(game, 4);
		// With the popups off, the price tap in the shop's second tab must show no transition, and
		// pointsTotal must stay at 100, so nothing was spent.
		game.tap(280, 194); // Can't Afford Popups
		game.tap(NavMenu.buttons.get(5).backing);
		game.frames(30);
		tab(game, 2);
		ShopScreen shop = (ShopScreen) SceneManager.currentScene;
		game.tap(shop.priceButton.body);
		game.frames(30);
		assertFalse(Transition.isActive());
		assertEquals(100, GameState.pointsTotal);
	}

	/**
	 * Called both before and after the restart, so the same ten expectations check the live state
	 * and the state loaded back from the save.
	 */
	private static void assertChanged() {
		assertTrue(GameState.loginPending);
		assertTrue(GameState.pendingSave);
		assertEquals(1, GameState.goldCount);
		assertTrue(GameState.inventoryLoaded);
		assertFalse(GameState.iapEnabled);
		assertTrue(GameState.exitRequested);
		assertEquals(8, GameState.maxLevel);
		assertFalse(GameState.adsEnabled);
		assertFalse(GameState.ratingPrompted);
		assertFalse(GameState.gameActive);
	}

	/** A new player past the tutorial opens a hub, then the top row, then More. */
	private static GameDriver openOptions() throws Exception {
		GameDriver game = GameDriver.newGame();
		// Marking the goal done lifts the tutorial gates that otherwise refuse a new game's hubs.
		GameState.goalType = TutorialManager.TutorialStage.done;
		Transition.hideImmediately();
		game.frames(10);
		game.openTopRow(2, 7);
		return game;
	}

	private static GameDriver tab(GameDriver game, int i) {
		// The 30 frames let the tab's scene come up before the next tap lands on it.
		game.tap(Menus.menus.get(i).backing);
		game.frames(30);
		return game;
	}

}
