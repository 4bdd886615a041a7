package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/** Jobs 33-35: the Beastiary, the Codex and the Archives' help sections. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

	/**
	 * What the Beastiary and the Codex have seen is kept over a startup: each test starts from a
	 * player who has seen nothing, and leaves it so.
	 */
	@After
	public void forgetWhatWasSeen() {
		for (EnemyType type : EnemyType.values())
			type.encountered = type.slain = 0;
		for (Rune.RuneType type : Rune.RuneType.values())
			for (int stage = 0; stage < 5; stage++)
				type.encountered[stage] = type.activations[stage] = 0;
	}

	/**
	 * A player past the tutorial, whose end Recalls the Wizard into zone 1 of the Wilds. There the
	 * weak Wizard soon falls and waits in the Recall bubble, which keeps the field quiet.
	 */
	private static GameDriver veteran() throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		GameState.goalType = TutorialStage.waiting;
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
		game.framesUntil(() -> Battle.running && TravelController.phase == TravelController.TravelPhase.travelling, 300);
		GameState.goalType = TutorialStage.done;
		TutorialManager.transitioning = false;
		game.framesUntil(() -> !Battle.combatEnabled, 60 * 90);
		for (int i = 0; i < 10 && Transition.isActive(); i++) {
			game.framesUntil(() -> Transition.phase == Transition.Phase.still && Transition.tickTime > Transition.holdSeconds, 300);
			game.tap(0, -200);
			game.frames(30);
		}
		return game;
	}

	/** The text a label shows, without its spaces and line breaks. */
	private static String shown(PooledLabel label) {
		StringBuilder text = new StringBuilder();
		for (GlyphLayout layout : label.getLayouts())
			for (GlyphLayout.GlyphRun run : layout.runs)
				for (int i = 0; i < run.glyphs.size; i++)
					text.append((char) run.glyphs.get(i).id);
		return text.toString();
	}

	/** Opens the menu panel through the Workshop icon, then the top row's Help button. */
	private static void openHelp(GameDriver game) {
		game.tap(NavMenu.buttons.get(4).backing);
		game.frames(60);
		game.tap(NavMenu.buttons.get(6).backing);
		game.frames(30);
		game.tap(NavMenu.buttons.get(8).backing);
		game.frames(30);
	}

	private static void tapTab(GameDriver game, String name) {
		for (int i = 0; i < Menus.menus.size; i++)
			if (Menus.menus.get(i).name.equals(name))
				game.tap(Menus.menus.get(i).backing);
		game.frames(30);
	}

	/** Waits until the dialog takes input, then taps its option n (1-based, as the game counts). */
	private static void answer(GameDriver game, int n) {
		waitForDialog(game);
		game.tap(DialogManager.entries.get(n - 1).shadowSprite.background);
		game.frames(5);
	}

	/** Taps a dialog without options away, which answers it as a tap beside the options would. */
	private static void tapAway(GameDriver game) {
		waitForDialog(game);
		game.tap(0, -600);
		game.frames(5);
	}

	private static void waitForDialog(GameDriver game) {
		game.framesUntil(() -> Transition.phase == Transition.Phase.still && Transition.tickTime > Transition.holdSeconds, 300);
	}

	/** A slow swipe along y from x0 to x1 that comes to rest before the finger lifts. */
	private static void swipe(GameDriver game, float x0, float x1, float y) {
		game.touch(MotionEvent.ACTION_DOWN, x0, y);
		game.frames(2);
		for (int i = 1; i <= 20; i++) {
			game.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y);
			game.frames(1);
		}
		game.frames(2);
		game.touch(MotionEvent.ACTION_UP, x1, y);
		game.frames(120);
	}

	@Test
	public void theBeastiaryCountsTheMonstersMetAndSlainAndTellsWhatIsNew() throws Exception {
		GameDriver game = veteran();
		forgetWhatWasSeen();
		EnemyType met = BeastiaryScreen.beastiaryEntries.get(3), seen = BeastiaryScreen.beastiaryEntries.get(5);
		met.encountered = seen.encountered = 2;
		met.slain = 5;
		seen.slain = 3;
		openHelp(game);
		assertEquals("beastiary", SceneManager.currentScene.name);
		assertEquals("Encountered:2 / " + BeastiaryScreen.beastiaryEntries.size + "Total Slain:8", shown(Dungeon.bodyLabel));
		// new entries come first, and the one shown is no longer new
		assertEquals(1, met.encountered);
		// a swipe back past the first entry stays on it
		swipe(game, -200, 200, 665);
		assertTrue(BeastiaryScreen.hasNewEntry());
		swipe(game, 100, -100, 665);
		assertEquals(1, seen.encountered);
		assertFalse(BeastiaryScreen.hasNewEntry());
	}

	@Test
	public void theCodexCountsTheRuneStagesDiscoveredAndTheirActivations() throws Exception {
		GameDriver game = veteran();
		forgetWhatWasSeen();
		Rune.RuneType.ldmgT.encountered[0] = Rune.RuneType.healI.encountered[1] = 2;
		Rune.RuneType.ldmgT.activations[0] = 3;
		Rune.RuneType.healI.activations[1] = 1;
		openHelp(game);
		tapTab(game, "codex");
		assertEquals("codex", SceneManager.currentScene.name);
		int stages = 0;
		for (RuneData data : PowerupDeck.allPowerups)
			stages += data.delay - data.frames + 1;
		assertEquals("Discovered:2 / " + stages + "Total Activations:4", shown(Dungeon.bodyLabel));
		assertEquals(1, Rune.RuneType.healI.encountered[1]);
		swipe(game, -200, 200, 665);
		assertEquals(2, Rune.RuneType.ldmgT.encountered[0]);
		swipe(game, 100, -100, 665);
		assertEquals(1, Rune.RuneType.ldmgT.encountered[0]);
	}

	@Test
	public void theArchivesOpenTheHelpSectionsAndTheGlossary() throws Exception {
		GameDriver game = veteran();
		openHelp(game);
		tapTab(game, "archives");
		// Places, the right-hand button of the second row
		game.tap(250, 495);
		waitForDialog(game);
		assertEquals("Places", DialogManager.titleText);
		assertEquals("Workshop", HelpArchives.topicHistory.get(0));
		answer(game, 1);
		waitForDialog(game);
		assertEquals("The Anvil", DialogManager.titleText);
		tapAway(game);
		waitForDialog(game);
		assertEquals("The Forge", DialogManager.titleText);
		tapAway(game);
		waitForDialog(game);
		assertEquals("Places", DialogManager.titleText);
		tapAway(game);
		game.frames(60);
		assertFalse(Transition.isActive());

		// the Glossary, left of Places: seven entries a page, Arcane ones hidden without Arcane Essence
		game.tap(-250, 495);
		waitForDialog(game);
		assertEquals("Glossary", DialogManager.titleText);
		assertTrue(DialogManager.bodyText.startsWith("Academy\nThe place to conduct Research Projects."));
		assertTrue(DialogManager.bodyText.contains("Arcane Essence\n???????? ?? ????????"));
		answer(game, 1);
		waitForDialog(game);
		assertTrue(DialogManager.bodyText.startsWith("Armor\n"));
		answer(game, 2);
		waitForDialog(game);
		assertTrue(DialogManager.bodyText.startsWith("Academy\n"));
		// Back on the first page closes the Archives
		answer(game, 2);
		game.frames(60);
		assertFalse(Transition.isActive());
	}
}
