/*
 * Robolectric tests of the map hub that start from a player recalled into the Wilds with the hub
 * open, switch tabs with game.tab, press the area's status button and follow the resulting dialogs
 * and travel. The asserts read static state such as GameState.theme, RaidManager.raidState, pack
 * counts and the text a label shows. shown flattens a label's glyphs into a string without
 * whitespace, so assertShows compares text regardless of spacing and line breaks. answer and
 * dismiss wait up to 180 frames for a dialog and then up to 60 for its transition to end, and
 * travel waits for RaidManager.transitioning to turn on and then off.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.GlyphLayout.GlyphRun;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.mapzones.AdventureScreen;
import com.galtevik.tapwizardrpgarcanequest.mapzones.DungeonScreen;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research2.DungeonRun;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager.RaidState;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.CaptionBox;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/** The map hub's Wilds, raids with the daily Critical Raid, dungeons and the portal. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

	/** A player past the tutorial (whose end Recalls the Wizard into the Wilds), on the map. */
	private static GameDriver onTheMap() throws Exception {
		GameDriver game = GameDriver.recalledIntoTheWilds();
		game.openHub(1);
		return game;
	}

	private static AdventureScreen area() {
		// The cast holds only while the current scene is an AdventureScreen, which is why the
		// dungeon tests read their page as a DungeonScreen.
		return (AdventureScreen) SceneManager.currentScene;
	}

	/** The text a label shows, without the spaces and line breaks its layout leaves out. */
	private static String shown(PooledLabel label) {
		// Chars are built from glyph ids, so the result holds only what the layouts draw.
		StringBuilder text = new StringBuilder();
		for (GlyphLayout layout : label.getLayouts())
			for (GlyphRun run : layout.runs)
				for (Glyph glyph : run.glyphs)
					text.append((char) glyph.id);
		// Removes all whitespace, for example "Raid Available in" becomes "RaidAvailablein".
		return text.toString().replaceAll("\\s", "");
	}

	private static void assertShows(String expected, PooledLabel label) {
		// The shown text is the failure message, so a failing check prints what the label actually
		// holds.
		assertTrue(shown(label), shown(label).contains(expected.replaceAll("\\s", "")));
	}

	/** Waits until the dialog takes input, then taps its option n (1-based, as the game counts). */
	private static void answer(GameDriver game, int n) {
		game.waitForDialog(180);
		// Option n is entries index n - 1, and the tap goes to the background of that option's
		// shadow sprite; the result of the 60-frame wait is not checked, so a later assert is what
		// catches a dialog that stays open.
		game.tap(DialogManager.entries.get(n - 1).shadowSprite.background);
		game.framesUntil(() -> !Transition.isActive(), 60);
	}

	private static void dismiss(GameDriver game) {
		game.waitForDialog(180);
		// A tap at (0, -400), below the options, closes a dialog that has none.
		game.tap(0, -400);
		game.framesUntil(() -> !Transition.isActive(), 60);
	}

	/** Runs the frames of the Wizard's move to another place. */
	private static void travel(GameDriver game) {
		// Up to 10 frames for the move to start, unchecked, then up to 300 for it to end, which is
		// asserted.
		game.framesUntil(() -> RaidManager.transitioning, 10);
		assertTrue(game.framesUntil(() -> !RaidManager.transitioning, 300));
	}

	@Test
	public void theWildsShowTheObjectiveAndGoLeavesAnUnfinishedRaidOnlyWhenConfirmed() throws Exception {
		GameDriver game = onTheMap();
		// With the lantern goal set, the Wilds breakdown is read after a tab round trip to raid
		// and back.
		GameState.goalType = TutorialStage.lantern;
		game.tab("raid");
		game.tab("wilds");
		assertShows("Complete Zone 4 to obtain the Lantern of Recovery!", area().breakdown.style);
		GameState.goalType = TutorialStage.done;

		// Go! while already in the Wilds neither starts a move nor opens a dialog.
		game.tap(area().statusButton.body);
		assertFalse("Go! in the Wilds stays put", RaidManager.transitioning || Transition.isActive());

		game.tab("raid");
		game.tap(area().statusButton.body);
		travel(game);
		assertSame(ZoneType.raid, GameState.theme);
		game.tab("wilds");
		// From inside a raid, Go! in the Wilds asks "Abandon Raid?": option 1 keeps the raid, and
		// option 2 travels back to the Wilds.
		game.tap(area().statusButton.body);
		game.waitForDialog(180);
		assertEquals("Abandon Raid?", DialogManager.titleText);
		answer(game, 1);
		assertSame("Cancel keeps the raid", ZoneType.raid, GameState.theme);
		game.tap(area().statusButton.body);
		answer(game, 2);
		travel(game);
		assertSame(ZoneType.wilds, GameState.theme);
		assertSame("an abandoned Critical Raid stays Critical", RaidState.waitingForCriticalRaid, RaidManager.raidState);
	}

	@Test
	public void theFirstRaidOfTheDayIsCriticalAndEndsInAChestWithARawSpellstone() throws Exception {
		GameDriver game = onTheMap();
		// Power is set to 1e4 before the first raid of the day.
		GameState.playerBalance.setValue(1e4);
		game.tab("raid");
		assertShows("Critical Raid Available!", area().breakdown.style);
		game.tap(area().statusButton.body);
		travel(game);
		assertSame(ZoneType.raid, GameState.theme);
		assertSame(RaidState.inCriticalRaid, RaidManager.raidState);
		// fadeAmount counts seconds, so 1800 is the 30-minute wait before the next raid, allowing
		// 2 seconds of drift.
		assertEquals("the next raid waits 30 minutes", 1800f, GameState.fadeAmount, 2f);

		// a new player's raid runs below level 1, where the Wizard clears it
		assertTrue("the raid ends", game.framesUntil(() -> GameState.tutorialDone, 60 * 60 * 5));
		assertTrue(game.framesUntil(() -> PackInventory.countOfType(Item.ItemType.rawStone) == 1, 600));
	}

	@Test
	public void afterTheDaysCriticalChestARaidWaitsItsCooldownAndIsNormal() throws Exception {
		GameDriver game = onTheMap();
		// tickCount takes the store's code for the current time, RunState is marked uninitialised
		// and the raid waits with 2 seconds of cooldown left.
		GameState.tickCount = StoreFacade.store.getCodeFor(GameClock.getCurrentTime());
		RunState.initialized = false;
		RaidManager.raidState = RaidState.waitingForRaid;
		GameState.fadeAmount = 2;
		game.tab("raid");
		assertShows("Raid Available in", area().breakdown.style);
		game.tap(area().statusButton.body);
		// Ten frames are within the 2-second cooldown, so Go! does not start a move.
		game.frames(10);
		assertFalse("GO! waits for the cooldown", RaidManager.transitioning);

		// fadeAmount fell by 10 over 600 frames in the idle tests, so 200 frames outlast the 2
		// seconds; the tab round trip then brings up "Raid Available!".
		game.frames(200);
		game.tab("wilds");
		game.tab("raid");
		assertShows("Raid Available!", area().breakdown.style);
		game.tap(area().statusButton.body);
		travel(game);
		assertSame(ZoneType.raid, GameState.theme);
		assertSame(RaidState.inRaid, RaidManager.raidState);
	}

	@Test
	public void aDungeonKeyOpensTheLowestDungeonBeforeTheForgeAndAtZoneOne() throws Exception {
		GameDriver game = onTheMap();
		// Two energy for the two dungeon entries the loop makes.
		GameState.energy = 2;
		// The estimated depth is 0.8 while the Forge is ahead, and 0.1 past it at zone 1. The first
		// dungeon is abandoned from the Wilds.
		for (TutorialStage stage : new TutorialStage[] { TutorialStage.waitingForRaid, TutorialStage.done }) {
			GameState.goalType = stage;
			PackInventory.addItem(new Item(Item.ItemType.dungeonKey, BigNumber.ONE));
			game.tab("dungeon");
			assertEquals("dungeon", SceneManager.currentScene.name);
			// enterButton is a private field of the dungeon page, read through GameDriver.field.
			game.tap(GameDriver.<TextButton>field(SceneManager.currentScene, "enterButton").body);
			answer(game, 2);
			travel(game);
			assertSame(ZoneType.dungeon, GameState.theme);
			// Both tutorial stages open a run with capacity 1, after which option 2 on the Wilds'
			// Go! leaves it.
			assertEquals(1, DungeonManager.activeRun.capacity);
			game.tab("wilds");
			game.tap(area().statusButton.body);
			answer(game, 2);
			travel(game);
		}
	}

	@Test
	public void aDungeonKeyIsSpentOnEnteringAndInfusingCostsRunite() throws Exception {
		GameDriver game = onTheMap();
		// toughness records damageMultiplier before the page opens, to show that opening it leaves
		// the Wilds monsters unchanged.
		GameState.bonusCount = 25;
		GameState.energy = 2;
		double toughness = DungeonManager.damageMultiplier;
		game.tab("dungeon");
		DungeonScreen gate = (DungeonScreen) SceneManager.currentScene;
		// the page previews each level's cards, but the Wizard still fights in the Wilds
		assertEquals("no dungeon cards are in play in the Wilds", 0, DungeonManager.hand.size);
		assertEquals("Wilds monsters keep their health and armour", toughness, DungeonManager.damageMultiplier, 0);
		TextButton enter = GameDriver.field(gate, "enterButton");
		// With no key, Enter shows the "Dungeon Keys" dialog instead of entering.
		game.tap(enter.body);
		game.waitForDialog(180);
		assertEquals("Dungeon Keys", DialogManager.titleText);
		dismiss(game);

		com.badlogic.gdx.utils.Array<ButtonPanel> rows = GameDriver.field(gate, "panels");
		// Tapping level row 0 sets activeStage to 0 for the preview, and dismissing every dialog
		// resets it to -1.
		game.tap(rows.get(0));
		game.waitForDialog(180);
		assertTrue("a level row previews its aspects", DungeonRun.activeStage == 0 && !DialogManager.titleText.equals("Test"));
		while (Transition.isActive())
			dismiss(game);
		assertEquals(-1, DungeonRun.activeStage);

		int runite = GameState.pointsTotal;
		// Infusing costs 5 Runite from pointsTotal, and the run's level is 2 afterwards.
		game.tap(GameDriver.<CaptionBox>field(gate, "infuseButton").box);
		assertEquals(runite - 5, GameState.pointsTotal);
		assertEquals(2, DungeonManager.activeRun.level);

		// With a key, Enter asks "Enter Dungeon"; option 2 travels in and spends the key.
		PackInventory.addItem(new Item(Item.ItemType.dungeonKey, BigNumber.ONE));
		game.tap(enter.body);
		game.waitForDialog(180);
		assertEquals("Enter Dungeon", DialogManager.titleText);
		answer(game, 2);
		travel(game);
		assertSame(ZoneType.dungeon, GameState.theme);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.dungeonKey));

		game.tab("wilds");
		assertEquals("wilds", SceneManager.currentScene.name);
	}

	@Test
	public void aPortalKeyAndTheOtherworldSphereOpenTheDoomRealm() throws Exception {
		GameDriver game = onTheMap();
		game.tab("portal");
		// Without a key and a sphere, the portal tab only shows "The Doom Realm" dialog and the
		// scene stays the Wilds.
		assertEquals("The Doom Realm", DialogManager.titleText);
		assertEquals("wilds", SceneManager.currentScene.name);
		dismiss(game);

		PackInventory.addItem(new Item(Item.ItemType.portalKey, BigNumber.ONE));
		PackInventory.addItem(new Item(Item.ItemType.otherworldSphere, BigNumber.ONE));
		game.tab("portal");
		assertShows("Open", area().statusButton.font);
		// With both items, the first press uses both and sets menuOpen, and the button turns to
		// Go!, whose press travels to the portal.
		game.tap(area().statusButton.body);
		assertTrue(GameState.menuOpen);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.portalKey));
		assertEquals(0, PackInventory.countOfType(Item.ItemType.otherworldSphere));
		assertShows("Go!", area().statusButton.font);
		game.tap(area().statusButton.body);
		travel(game);
		assertSame(ZoneType.portal, GameState.theme);
	}
}
