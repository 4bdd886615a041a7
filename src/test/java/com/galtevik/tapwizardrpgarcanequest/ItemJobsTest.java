/*
 * Robolectric tests that start from a veteran game, set static game state directly, then drive it
 * with GameDriver taps and frames and check the inventory row, the pack, runes, special items,
 * Charms, New Game Plus, emblems and skins through static fields and dialog titles. The helpers
 * work as a chain: give adds items, stackOf finds a stack in a row by typeId, tap and tapInRow
 * press that stack's screen position, and next and tapAway clear dialogs. Each open dialog has to
 * be cleared before the next row tap, since the following asserts read DialogManager for the
 * newest one.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Enchantment;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.skin.SkinChangeScreen;
import com.galtevik.tapwizardrpgarcanequest.screens.RuneListDialog;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.store.SkinsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

/** The inventory and pack, runes, special items, charms, New Game Plus, emblems, skins. */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {

	/** Answers a dialog without options by a tap beside it. */
	private static void next(GameDriver game) {
		// Waits before tapping so the tap lands once the dialog takes input, taps at (0, -200),
		// then waits again so that a following dialog in a chain is ready before the caller reads
		// its title.
		game.waitForDialog();
		game.tap(0, -200);
		game.frames(5);
		game.waitForDialog();
	}

	private static void tapAway(GameDriver game) {
		// At most 20 dialogs are answered, so a dialog that never closes ends the loop and fails a
		// later assert instead of looping forever; the 30 frames afterwards let the last one
		// finish closing.
		for (int i = 0; i < 20 && Transition.isActive(); i++)
			next(game);
		game.frames(30);
	}

	/**
	 * Matches on typeId alone, so the first stack of that kind is returned whatever its level or
	 * count; null means the row holds none, which the tests use to assert absence.
	 */
	private static RuneInstance stackOf(Iterable<RuneInstance> stacks, Entity kind) {
		for (RuneInstance stack : stacks)
			if (stack.rune.typeId == kind.typeId)
				return stack;
		return null;
	}

	/**
	 * Taps the position stored on the stack, so the row must already be laid out; the ten frames
	 * let the tap take effect before the caller checks anything.
	 */
	private static void tap(GameDriver game, RuneInstance stack) {
		game.tap(stack.posX, stack.posY);
		game.frames(10);
	}

	/** A tap on an item of this kind in the inventory row. */
	private static void tapInRow(GameDriver game, Entity kind) {
		// The kind must be in the inventory row: otherwise stackOf returns null and tap fails when
		// it reads the position.
		tap(game, stackOf(PackInventory.inventoryItems, kind));
	}

	/**
	 * The n items go in as one Item, and a separate one-count Item of the same type is returned
	 * without being added; callers use it only as a kind for stackOf's typeId match. For example,
	 * give(runeCache, 2) adds a stack of 2.
	 */
	private static Item give(Item.ItemType type, int n) {
		Item item = new Item(type, new BigNumber(n));
		PackInventory.addItem(item);
		return new Item(type, BigNumber.ONE);
	}

	@Test
	public void aShortTapMovesItemsBetweenTheInventoryRowAndThePack() throws Exception {
		GameDriver game = GameDriver.veteran();
		// A level-1 gold rune; tapItem puts it into the inventory row, where tapInRow finds it
		// later.
		Rune gold = Rune.obtain(Rune.RuneType.goldDropsT, 1, true);
		PackInventory.tapItem(gold);
		// The first opening of the pack shows the "Inventory and Pack" dialog, and tapAway clears
		// it so the row taps below reach the items.
		game.tap(PackInventory.packLabel);
		assertTrue(PackInventory.packOpen);
		assertEquals("Inventory and Pack", DialogManager.titleText);
		tapAway(game);

		// A short tap on a row stack moves it to the pack, and a tap on the packed stack moves it
		// back.
		tapInRow(game, gold);
		assertNull(stackOf(PackInventory.inventoryItems, gold));
		RuneInstance packed = stackOf(PackInventory.packItems, gold);
		assertNotNull(packed);
		tap(game, packed);
		assertNotNull(stackOf(PackInventory.inventoryItems, gold));

		// back in the pack, it cannot go to a full row
		tapInRow(game, gold);
		// Adds runes of successive types, starting from the second type, until the row reaches
		// maxInventorySlots; the loop's only exit is a full row.
		for (int i = 0; PackInventory.inventoryItems.size < PackInventory.maxInventorySlots; i++)
			PackInventory.tapItem(Rune.obtain(Rune.RuneType.values()[i + 1], 1, true));
		// With the row full, the tap on the packed gold rune leaves it in the pack.
		tap(game, stackOf(PackInventory.packItems, gold));
		assertNotNull(stackOf(PackInventory.packItems, gold));
		assertNull(stackOf(PackInventory.inventoryItems, gold));
	}

	@Test
	public void aTappedRuneRunsForItsTimeAndTheLeftEdgeListsTheActiveRunes() throws Exception {
		GameDriver game = GameDriver.veteran();
		// with no rune running the left edge opens nothing
		game.tap(-520, 0);
		assertFalse(Transition.isActive());

		Rune gold = Rune.obtain(Rune.RuneType.goldDropsT, 1, true);
		PackInventory.tapItem(gold);
		// A second gold rune is added so that after one is activated a stack remains in the row,
		// whose level the next assert reads as 1.
		PackInventory.tapItem(Rune.obtain(Rune.RuneType.goldDropsT, 1, true));
		tapInRow(game, gold);
		assertEquals(1, stackOf(PackInventory.inventoryItems, gold).level);
		// Activation puts exactly one entity of the rune's type into PickupManager.items, and its
		// lifetime drops over the next 120 frames.
		assertEquals(1, PickupManager.items.size);
		Entity running = PickupManager.items.get(0);
		assertEquals(gold.typeId, running.typeId);
		float left = running.lifetime;
		game.frames(120);
		assertTrue(running.lifetime < left);

		game.tap(-520, 0);
		game.waitForDialog();
		assertEquals("Active Runes", DialogManager.titleText);
		assertTrue(RuneListDialog.runeColumn.contains(gold.getName()));
	}

	@Test
	public void specialItemsActWhenTapped() throws Exception {
		GameDriver game = GameDriver.veteran();
		// the Lantern pays carried totals; with none carried it pays nothing
		BigNumber power = new BigNumber(GameState.playerBalance);
		tapInRow(game, give(Item.ItemType.lantern, 1));
		assertEquals(0, GameState.playerBalance.compareTo(power));
		assertEquals(0, TurnLoop.pendingDamage.compareTo(BigNumber.ZERO));

		// in a dungeon run the overview shows the fire factors without writing them into the school's
		// bonuses as well, which would apply them twice
		DungeonManager.elementMultipliers[0] = 1.5;
		// Both the dungeon factors for element 0 and the fire school's own bonuses get known
		// values, so the asserts after the Overview opens can tell whether the school fields were
		// written.
		DungeonManager.elementBonuses[0] = 1.3;
		SpellFactory.School.fire.cldnBonus = 0.2;
		SpellFactory.School.fire.dmgBonus = 0.5;
		tapInRow(game, give(Item.ItemType.statsScroll, 1));
		game.waitForDialog();
		assertEquals("Overview", DialogManager.titleText);
		assertEquals(0.2, SpellFactory.School.fire.cldnBonus, 0);
		assertEquals(0.5, SpellFactory.School.fire.dmgBonus, 0);
		// Each next moves one page along: Overview, then Spell Bonuses, then Loadout.
		next(game);
		assertEquals("Spell Bonuses", DialogManager.titleText);
		next(game);
		assertEquals("Loadout", DialogManager.titleText);
		tapAway(game);
		// Element 0's factors go back to 1 because this static state carries on into the rest of
		// the test.
		DungeonManager.elementMultipliers[0] = DungeonManager.elementBonuses[0] = 1;

		tapInRow(game, give(Item.ItemType.otherworldSphere, 1));
		game.waitForDialog();
		assertEquals("Otherworld Sphere", DialogManager.titleText);
		tapAway(game);

		int onField = EffectManager.resources.size;
		// Two Rune Caches are given and one tap uses one, leaving 1; within 60 frames at least
		// four new resources are on the field.
		tapInRow(game, give(Item.ItemType.runeCache, 2));
		assertEquals(1, PackInventory.countOfType(Item.ItemType.runeCache));
		game.frames(60);
		assertTrue(EffectManager.resources.size >= onField + 4);

		// a Raw Spellstone in the row's second line, under the nav bar's reach, opens the Anvil
		for (int i = 1; PackInventory.inventoryItems.size < PackInventory.slotsPerRow; i++)
			PackInventory.tapItem(Rune.obtain(Rune.RuneType.values()[i], 1, true));
		Item stone = give(Item.ItemType.rawStone, 1);
		// The stone landed at index slotsPerRow or beyond, so it sits in the row's second line.
		assertTrue(PackInventory.inventoryItems.indexOf(stackOf(PackInventory.inventoryItems, stone), true) >= PackInventory.slotsPerRow);
		tapInRow(game, stone);
		game.frames(30);
		assertEquals("anvil", SceneManager.currentScene.name);
	}

	@Test
	public void aPrecursorBecomesACharmInThePouchUpToTheCharmLimit() throws Exception {
		GameDriver game = GameDriver.veteran();
		// Using the Precursor removes it, adds one Charm, puts a pouch item in the row and opens
		// the "Charms!" dialog.
		tapInRow(game, give(Item.ItemType.precursor, 1));
		assertEquals(1, CharmPouch.charms.size);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.precursor));
		assertEquals(1, PackInventory.countOfType(Item.ItemType.pouch));
		game.waitForDialog();
		assertEquals("Charms!", DialogManager.titleText);
		tapAway(game);
		tapInRow(game, new Item(Item.ItemType.pouch, BigNumber.ONE));
		game.waitForDialog();
		assertEquals("Charm Pouch", DialogManager.titleText);
		tapAway(game);
		// a Charm lasts its time, then leaves the pouch
		CharmPouch.charms.get(0).value = 30;
		game.frames(60 * 61);
		assertEquals(0, CharmPouch.charms.size);
		tapAway(game);

		// eight Charms fill the pouch: a Precursor then only offers to replace one
		while (CharmPouch.charms.size < 8)
			CharmPouch.charms.add(Enchantment.create());
		tapInRow(game, give(Item.ItemType.precursor, 1));
		game.waitForDialog();
		assertEquals("Too Many Charms!", DialogManager.titleText);
		// Option 1 declines: the pouch keeps its 8 Charms and the Precursor stays in the row.
		game.answer(1);
		assertEquals(8, CharmPouch.charms.size);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.precursor));

		// with Yes, the Charm whose row is tapped gives way to a new one
		Enchantment replaced = CharmPouch.charms.get(2);
		// The row's remaining Precursor is tapped again; option 2 accepts, which leads to choosing
		// the Charm to replace.
		tapInRow(game, new Item(Item.ItemType.precursor, BigNumber.ONE));
		game.answer(2);
		game.waitForDialog();
		assertEquals("Select Charm to Replace", DialogManager.titleText);
		TouchSprite row = CharmPouch.displaySprites.get(2);
		// Taps at x = 0 on the vertical centre of the third row sprite, getY() plus half of
		// getHeight(), to pick Charm index 2.
		game.tap(0, row.getY() + row.getHeight() / 2);
		game.waitForDialog();
		assertEquals("Confirm Replacement", DialogManager.titleText);
		game.answer(2);
		assertEquals(8, CharmPouch.charms.size);
		// The identity check (the second argument, true) proves that the very instance at index 2
		// left the pouch while the size stayed 8.
		assertFalse(CharmPouch.charms.contains(replaced, true));
		assertEquals(0, PackInventory.countOfType(Item.ItemType.precursor));
	}

	@Test
	public void theDoomstoneShardTakesThePlayerToNewGamePlus() throws Exception {
		GameDriver game = GameDriver.veteran();
		// Known Power, XP and spell quantity, so the reset can be checked field by field
		// afterwards.
		GameState.playerBalance.setValue(777);
		GameState.experienceValue.setValue(5000);
		SpellType.spellTypes[3].quantity = 4;
		Item shard = give(Item.ItemType.doomstoneShard, 1);
		// the last question, answered No, leaves everything as it was
		tapInRow(game, shard);
		// Two dialogs without options come before the question; option 1, No, leaves resetCount at
		// 0 and the shard in the row.
		next(game);
		next(game);
		assertEquals("Proceed to New Game Plus?", DialogManager.bodyText);
		game.answer(1);
		assertEquals(0, GameState.resetCount);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.doomstoneShard));

		// The 30 frames let the declined dialog close before the shard is tapped again.
		game.frames(30);
		tapInRow(game, shard);
		next(game);
		next(game);
		// Yes resets: resetCount becomes 1, the shard is spent, Arcane Knowledge is added,
		// startValue takes the 777 Power, XP drops to 0 and the spell quantity of 4 is kept.
		game.answer(2);
		assertEquals(1, GameState.resetCount);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.doomstoneShard));
		assertEquals(1, PackInventory.countOfType(Item.ItemType.arcaneKnowledge));
		assertEquals(777, GameState.startValue.toDouble(), 0.01);
		assertEquals(0, GameState.experienceValue.toDouble(), 0);
		assertEquals(4, SpellType.spellTypes[3].quantity);
	}

	@Test
	public void theEmblemCaseListsTheOwnedEmblemsAndTheirBonuses() throws Exception {
		GameDriver game = GameDriver.veteran();
		// the Secret Recipe emblem comes with the fourth skin of the Skins shop
		Wizard.types[SkinsShopScreen.wizardIndices[3]].starter = true;
		BalanceConfig.recalcBonuses();
		assertEquals(1.25, BalanceConfig.brewingBonus, 1e-9);
		tapInRow(game, new Item(Item.ItemType.emblemItem, BigNumber.ONE));
		game.waitForDialog();
		assertEquals("Emblem Case", DialogManager.titleText);
		// Each page of the case puts a newline before its text: the first page lists names, the
		// next one bonuses.
		assertEquals("\nSecret Recipe", CharmPouch.dialogNames);
		next(game);
		assertEquals("\n+25% Brewing Speed", CharmPouch.dialogNames);
	}

	@Test
	public void theOrbOfTransfigurationChangesTheWizardsLook() throws Exception {
		GameDriver game = GameDriver.veteran();
		// The Orb opens the skin screen after 30 frames; the cast throws if any other scene is
		// current.
		tapInRow(game, new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
		game.frames(30);
		SkinChangeScreen screen = (SkinChangeScreen) SceneManager.currentScene;
		// a slow swipe one skin along the carousel
		game.touch(MotionEvent.ACTION_DOWN, 100, 665);
		game.frames(2);
		for (int i = 1; i <= 20; i++) {
			game.touch(MotionEvent.ACTION_MOVE, 100 - 10 * i, 665);
			game.frames(1);
		}
		game.frames(2);
		game.touch(MotionEvent.ACTION_UP, -100, 665);
		game.frames(120);
		// without Rachel the Apprentice button does nothing
		game.tap(-360, -155);
		// After the tap on the left button at (-360, -155), primaryIndex reads 18.
		assertEquals(18, IdleManager.primaryIndex);
		// The centre button at the same height leaves coins at 1 and the skin screen still
		// current.
		game.tap(0, -155);
		assertEquals(1, GameState.coins);
		assertSame(screen, SceneManager.currentScene);
	}
}
