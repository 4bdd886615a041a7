package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.crafting.Anvil;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.crafting.Furnace;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/** The Workshop's Anvil, Furnace, Cauldron and Runic Table. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopJobsTest {

	private static GameDriver inTheWorkshop() throws Exception {
		GameDriver game = GameDriver.veteran();
		game.openHub(4);
		return game;
	}

	private static int spellstones() {
		int total = 0;
		for (SpellType spell : SpellType.spellTypes)
			total += spell.quantity;
		return total;
	}

	/** Puts an item straight into the pack, where the Cauldron takes runes from. */
	private static void pack(Entity item) {
		RuneInstance stack = RuneInstance.obtain();
		stack.initNew(item);
		PackInventory.addStack(stack);
	}

	@Test
	public void theAnvilRefinesARawSpellstoneIntoARandomSpell() throws Exception {
		GameDriver game = inTheWorkshop();
		Anvil anvil = (Anvil) SceneManager.currentScene;
		int before = spellstones();
		// with no Raw Spellstone, Refine points to the Market instead
		game.tap(anvil.button.body);
		game.waitForDialog();
		assertEquals("Refinement", DialogManager.titleText);
		game.answer(1);
		assertEquals(before, spellstones());

		PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(2)));
		game.tap(anvil.button.body);
		game.waitForDialog();
		assertEquals("Refinement Complete!", DialogManager.titleText);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.rawStone));
		assertEquals(before + 1, spellstones());
	}

	@Test
	public void theFurnaceForgesAPureSpellstoneIntoTheChosenSpell() throws Exception {
		GameDriver game = inTheWorkshop();
		PackInventory.addItem(new Item(Item.ItemType.pureStone, BigNumber.ONE));
		game.tapTab("furnace");
		Furnace furnace = (Furnace) SceneManager.currentScene;
		// Forge before a spell is chosen only asks for one
		game.tap(furnace.button.body);
		game.waitForDialog();
		assertEquals("You must select a Spellstone to use the Furnace!", DialogManager.bodyText);
		game.tapAway();

		game.tap(furnace.selectLabel.body);
		// the grid's top row holds fire spells 0-4; the third sits at (0, 750) from its corner
		game.tap(50, 800);
		SpellType chosen = SpellFactory.School.fire.spells.get(2);
		int owned = chosen.quantity;
		game.tap(furnace.button.body);
		game.answer(2);
		game.frames(60);
		assertEquals("Forge Complete!", DialogManager.titleText);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.pureStone));
		assertEquals(owned + 1, chosen.quantity);
	}

	@Test
	public void theCauldronBrewsRunesIntoRunicPotential() throws Exception {
		GameDriver game = inTheWorkshop();
		// before two Meditations the Cauldron stays shut
		game.tapTab("cauldron");
		assertEquals("Runic Cauldron", DialogManager.titleText);
		assertEquals("anvil", SceneManager.currentScene.name);
		game.tapAway();

		GameState.questCount = 2;
		pack(Rune.obtain(Rune.RuneType.ldmgT, 1, true));
		pack(Rune.obtain(Rune.RuneType.fdmgT, 2, true));
		game.tapTab("cauldron");
		game.tapAway();
		Cauldron cauldron = (Cauldron) SceneManager.currentScene;
		game.tap(cauldron.brewButton);
		while (PackInventory.packItems.size > 0)
			game.tap(PackInventory.packItems.get(0).posX, PackInventory.packItems.get(0).posY);
		// a tap beside the pack closes it, then Brew
		game.tap(-400, 600);
		game.tap(cauldron.brewBar.body);
		// 60 for the Q2 rune, 40 less one for the Q1 added after it; the Q2 rune caps the brew at 30 min
		assertEquals(99, Cauldron.finishedPotential);
		assertEquals(1800, Cauldron.brewTimer, 1);

		// the brew goes on while the player is elsewhere; when it is done the Workshop opens on it
		game.tapTab("anvil");
		Cauldron.brewTimer = 2;
		game.frames(180);
		game.tap(NavMenu.buttons.get(4).backing);
		game.frames(30);
		game.tap(((Cauldron) SceneManager.currentScene).brewBar.body);
		assertEquals(99, Cauldron.storedPotential);
		assertEquals(0, Cauldron.finishedPotential);
	}

	@Test
	public void theRunicTableCraftsARuneForPotentialAtARisingCost() throws Exception {
		GameDriver game = inTheWorkshop();
		GameState.questCount = 2;
		game.tapTab("table");
		game.tapAway();
		com.galtevik.tapwizardrpgarcanequest.crafting.GameState table = (com.galtevik.tapwizardrpgarcanequest.crafting.GameState) SceneManager.currentScene;
		ResearchUpgrade recipe = com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(0);
		int items = PackInventory.inventoryItems.size;
		// without the Potential nothing is crafted
		game.tap(table.firstPanel.body);
		game.waitForDialog();
		assertEquals("Not Enough Potential!", DialogManager.titleText);
		assertEquals(items, PackInventory.inventoryItems.size);
		game.tapAway();

		Cauldron.storedPotential = 1000;
		int cost = recipe.getCost();
		game.tap(table.firstPanel.body);
		assertEquals(1000 - cost, Cauldron.storedPotential);
		assertEquals(items + 1, PackInventory.inventoryItems.size);
		assertEquals(recipe.effect.typeId, PackInventory.inventoryItems.peek().rune.typeId);
		assertEquals(Math.round(cost * 1.15), recipe.getCost());
	}
}
