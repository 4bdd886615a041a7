/*
 * Each test builds a game with a GameDriver, saves it by leaving the app with leaveFor, then
 * starts again with restart and checks the static game state that comes back. The older-save tests
 * first edit the stored text. They parse it with SaveManager.parseSaveData, split saveData into
 * records on "~" and each record into fields on "@", and change the records. Then they join the
 * records, reverse the text and Base64-encode it before putting it back under "data", because a
 * start reads the stored value back in that form. The @After hook clears the version-1 loader's
 * purchase counts so they cannot carry into the next test.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.badlogic.gdx.utils.Base64Coder;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.save2.SaveLoader;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

/** The local save, written when the game pauses and read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SaveJobsTest {

	@Test
	public void whatThePlayerHasIsSavedOnPauseAndBackAtTheNextStart() throws Exception {
		// A new game holds 100 points, so the 1234 added here must come back as 1334.
		GameDriver game = GameDriver.newGame();
		GameState.goalType = TutorialManager.TutorialStage.done;
		GameState.addScore(1234);
		GameState.playerBalance.copyFrom(new BigNumber(5e12));
		PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(3)));
		SpellType.icicle.quantity = 4;
		IdleManager.idleLevel = 1;
		Wizard.types[6].starter = true;
		// A zero-length absence is enough to pause the game, which writes the save, without any
		// idle time being credited.
		game.leaveFor(Duration.ZERO);

		restart();
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		assertEquals(TutorialManager.TutorialStage.done, GameState.goalType);
		assertEquals(1334, GameState.pointsTotal);
		// BigNumber.compareTo returning 0 means the restored balance equals 5e12 exactly.
		assertEquals(0, GameState.playerBalance.compareTo(5e12));
		assertEquals(3, PackInventory.countOfType(Item.ItemType.rawStone));
		assertEquals(4, SpellType.icicle.quantity);
		assertEquals(1, IdleManager.idleLevel);
		assertTrue(Wizard.types[6].starter);
	}

	@Test
	public void aSaveTooShortToHoldAGameStartsANewOne() throws Exception {
		// A two-character value sits under the "data" key of the save preferences before any
		// start, too short to hold a game.
		RuntimeEnvironment.getApplication().getSharedPreferences("IM.save1", Context.MODE_PRIVATE).edit().putString("data", "ab").commit();
		GameDriver game = GameDriver.start();
		assertTrue(game.framesWhileWaiting(() -> SceneTransition.currentScene instanceof IntroScreen, 5000));
		// An idleState of 0 and the starting 100 points show that nothing from the short save was
		// loaded.
		assertEquals(0, SaveManager.idleState);
		assertEquals(100, GameState.pointsTotal);
	}

	/** A version-2 save had two more flags in "misc" and no score in "assistant". */
	@Test
	public void aVersionTwoSaveLoadsThroughItsLoaderAndIsBroughtUpToDate() throws Exception {
		// The flags are set to values the version-2 loader must keep (exitRequested, bannerShown)
		// or override (speed, infoShown), so each assertion after the restart shows which way the
		// loader handled it.
		GameDriver game = GameDriver.newGame();
		GameState.exitRequested = true;
		GameState.bannerShown = true;
		GameState.speed = 2;
		GameState.infoShown = false;
		game.leaveFor(Duration.ZERO);
		SaveManager.parseSaveData(SaveManager.prefs.getString("data", ""));
		List<String> records = new ArrayList<>(Arrays.asList(SaveManager.saveData.split("~", -1)));
		for (int i = 0; i < records.size(); i++) {
			List<String> fields = new ArrayList<>(Arrays.asList(records.get(i).split("@", -1)));
			if (records.get(i).startsWith("misc#"))
				fields.addAll(34, Arrays.asList("1", "1"));
			if (records.get(i).startsWith("assistant#"))
				fields.remove(fields.size() - 2);
			records.set(i, String.join("@", fields));
		}
		// The last record holds the save version.
		records.set(records.size() - 1, "2");
		SaveManager.prefs.putString("data", Base64Coder.encodeString(new StringBuilder(String.join("~", records)).reverse().toString())).flush();

		restart();
		// The same game that was saved with speed 2 and infoShown false must come back with speed
		// 1 and infoShown true, and with autoSave on.
		assertEquals(2, SaveManager.saveVersion);
		assertEquals(100, GameState.pointsTotal);
		assertTrue(GameState.exitRequested);
		assertTrue(GameState.bannerShown);
		assertTrue(GameState.autoSave);
		assertEquals(1, GameState.speed);
		assertTrue(GameState.infoShown);
	}

	/** A version-1 save: its own "misc" layout and tutorial stages, and a "shop" of goods since retired. */
	@Test
	public void aVersionOneSaveMapsItsTutorialStageByNameAndRefundsRetiredGoods() throws Exception {
		GameDriver game = GameDriver.newGame();
		game.leaveFor(Duration.ZERO);
		SaveManager.parseSaveData(SaveManager.prefs.getString("data", ""));
		// The 25 shop counts are all zero except one purchase at index 9, so whatever the loader
		// grants comes from that single retired good.
		String[] shop = new String[25];
		Arrays.fill(shop, "0");
		shop[9] = "1";
		SaveManager.prefs.putString("data", versionOneSave("~shop#" + String.join("@", shop))).flush();

		restart();
		assertEquals(1, SaveManager.saveVersion);
		assertEquals(TutorialManager.TutorialStage.waitingForRaid, GameState.goalType);
		// A new game holds 100 points, so 200 here, the extra starter and the one orb are what
		// loading that shop record adds.
		assertEquals(200, GameState.pointsTotal);
		assertTrue(Wizard.types[13].starter);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.changeAvatarOrb));
	}

	/** Saves of versions 1 and 2 may have no "fieldRunes" record: the game starts with no runes lying in the field. */
	@Test
	public void anOldSaveWithoutFieldRunesStartsWithItsProgressAndAnEmptyField() throws Exception {
		GameDriver game = GameDriver.newGame();
		PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(3)));
		game.leaveFor(Duration.ZERO);
		SaveManager.parseSaveData(SaveManager.prefs.getString("data", ""));
		// Both older saves come from the same parsed save: a version-1 text with its own pack
		// record, and a version-2 record list with no "fieldRunes" record.
		String v1 = versionOneSave("~pack#138,");
		List<String> v2 = new ArrayList<>();
		for (String record : SaveManager.saveData.split("~", -1)) {
			List<String> fields = new ArrayList<>(Arrays.asList(record.split("@", -1)));
			if (record.startsWith("misc#"))
				fields.addAll(34, Arrays.asList("1", "1"));
			if (record.startsWith("assistant#"))
				fields.remove(fields.size() - 2);
			if (!record.startsWith("fieldRunes#"))
				v2.add(String.join("@", fields));
		}
		v2.set(v2.size() - 1, "2");

		// versionOneSave already returns encoded text, so it is stored as is, unlike the version-2
		// list, which is encoded further down.
		SaveManager.prefs.putString("data", v1).flush();
		restart();
		assertEquals(1, SaveManager.saveVersion);
		assertEquals(TutorialManager.TutorialStage.waitingForRaid, GameState.goalType);
		assertEquals("runes lying in the field", 0, PickupManager.items.size);
		SaveManager.prefs.putString("data", Base64Coder.encodeString(new StringBuilder(String.join("~", v2)).reverse().toString())).flush();
		restart();
		assertEquals(2, SaveManager.saveVersion);
		// The 3 raw stones added before saving survive in the version-2 pack record, so progress
		// loads while the field stays empty.
		assertEquals(3, PackInventory.countOfType(Item.ItemType.rawStone));
		assertEquals("runes lying in the field", 0, PickupManager.items.size);
	}

	/**
	 * The stored text of a version-1 save with the parsed save's records that version shared, its own
	 * "misc" layout, and the given records after it.
	 */
	private static String versionOneSave(String records) {
		// The 108 "misc" fields use the version-1 layout, with zeros everywhere except the ranges
		// and indices set here.
		String[] misc = new String[108];
		Arrays.fill(misc, "0");
		Arrays.fill(misc, 2, 12, "1.0 0");
		misc[63] = "0.01";
		misc[92] = "wilds";
		misc[93] = "5";
		misc[100] = "wilds";
		StringBuilder text = new StringBuilder();
		// saveRecords is filled by parseSaveData, so each caller parses the current save before
		// calling this.
		for (String[] record : SaveManager.saveRecords)
			if (Arrays.asList("time", "templar", "spells", "bestiary", "codex", "dungeon").contains(record[0]))
				text.append('~').append(record[0]).append('#').append(record[1]).append(record[0].equals("time") ? "1@" : "");
		text.append("~v#2~misc#").append(String.join("@", misc)).append(records);
		// The loadout record is built field by field, and the final "~1" record is the version
		// number a start reads.
		text.append("~loadout#0@").append("0@".repeat(35)).append("0.0@0@".repeat(5)).append("0@~1");
		return Base64Coder.encodeString(text.reverse().toString());
	}

	/** The version-1 loader keeps its retired purchase counts in statics that a start does not clear. */
	@After
	public void forgetRetiredPurchases() throws ReflectiveOperationException {
		// setAccessible lets the test write the count regardless of its declared access.
		Field count = SaveLoader.ShopItem.class.getDeclaredField("timesPurchased");
		count.setAccessible(true);
		// Each enum constant's count goes back to zero, so a later version-1 load does not start
		// with earlier purchases.
		for (SaveLoader.ShopItem item : SaveLoader.ShopItem.values())
			count.setInt(item, 0);
	}

	private static void restart() throws Exception {
		// Starts a new GameDriver and fails the test unless framesWhileWaiting reports true for
		// the wait on Game.keepLogo, with a limit of 5000.
		assertTrue(GameDriver.start().framesWhileWaiting(() -> Game.keepLogo, 5000));
	}
}
