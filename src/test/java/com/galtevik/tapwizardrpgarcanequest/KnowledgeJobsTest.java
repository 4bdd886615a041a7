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
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/** The Beastiary, the Codex and the Archives' help sections. */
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
		game.openTopRow(4, 8);
	}

	/** Taps a dialog without options away, which answers it as a tap beside the options would. */
	private static void tapAway(GameDriver game) {
		game.waitForDialog();
		game.tap(0, -600);
		game.frames(5);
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
		GameDriver game = GameDriver.veteran();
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
		GameDriver game = GameDriver.veteran();
		forgetWhatWasSeen();
		Rune.RuneType.ldmgT.encountered[0] = Rune.RuneType.healI.encountered[1] = 2;
		Rune.RuneType.ldmgT.activations[0] = 3;
		Rune.RuneType.healI.activations[1] = 1;
		openHelp(game);
		game.tapTab("codex");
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
		GameDriver game = GameDriver.veteran();
		openHelp(game);
		game.tapTab("archives");
		// Places, the right-hand button of the second row
		game.tap(250, 495);
		game.waitForDialog();
		assertEquals("Places", DialogManager.titleText);
		assertEquals("Workshop", HelpArchives.topicHistory.get(0));
		game.answer(1, 5);
		game.waitForDialog();
		assertEquals("The Anvil", DialogManager.titleText);
		tapAway(game);
		game.waitForDialog();
		assertEquals("The Forge", DialogManager.titleText);
		tapAway(game);
		game.waitForDialog();
		assertEquals("Places", DialogManager.titleText);
		tapAway(game);
		game.frames(60);
		assertFalse(Transition.isActive());

		// the Glossary, left of Places: seven entries a page, Arcane ones hidden without Arcane Essence
		game.tap(-250, 495);
		game.waitForDialog();
		assertEquals("Glossary", DialogManager.titleText);
		assertTrue(DialogManager.bodyText.startsWith("Academy\nThe place to conduct Research Projects."));
		assertTrue(DialogManager.bodyText.contains("Arcane Essence\n???????? ?? ????????"));
		game.answer(1, 5);
		game.waitForDialog();
		assertTrue(DialogManager.bodyText.startsWith("Armor\n"));
		game.answer(2, 5);
		game.waitForDialog();
		assertTrue(DialogManager.bodyText.startsWith("Academy\n"));
		// Back on the first page closes the Archives
		game.answer(2, 5);
		game.frames(60);
		assertFalse(Transition.isActive());
	}
}
