package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.crafting.Anvil;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.crafting.Furnace;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/** Jobs 29-32: the Workshop's Anvil, Furnace, Cauldron and Runic Table. */
@RunWith(RobolectricTestRunner.class)
public class WorkshopJobsTest {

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

	private static GameDriver inTheWorkshop() throws Exception {
		GameDriver game = veteran();
		game.tap(NavMenu.buttons.get(4).backing);
		game.frames(60);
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

	private static void tapTab(GameDriver game, String name) {
		for (int i = 0; i < Menus.menus.size; i++)
			if (Menus.menus.get(i).name.equals(name))
				game.tap(Menus.menus.get(i).backing);
		game.frames(30);
	}

	private static void waitForDialog(GameDriver game) {
		game.framesUntil(() -> Transition.phase == Transition.Phase.still && Transition.tickTime > Transition.holdSeconds, 300);
	}

	/** Waits until the dialog takes input, then taps its option n (1-based, as the game counts). */
	private static void answer(GameDriver game, int n) {
		waitForDialog(game);
		game.tap(DialogManager.entries.get(n - 1).shadowSprite.background);
		game.frames(30);
	}

	/** Taps dialogs without options away until none is up. */
	private static void tapAway(GameDriver game) {
		for (int i = 0; i < 20 && Transition.isActive(); i++) {
			waitForDialog(game);
			game.tap(0, -600);
			game.frames(30);
		}
	}

	@Test
	public void theAnvilRefinesARawSpellstoneIntoARandomSpell() throws Exception {
		GameDriver game = inTheWorkshop();
		Anvil anvil = (Anvil) SceneManager.currentScene;
		int before = spellstones();
		// with no Raw Spellstone, Refine points to the Market instead
		game.tap(anvil.button.body);
		waitForDialog(game);
		assertEquals("Refinement", DialogManager.titleText);
		answer(game, 1);
		assertEquals(before, spellstones());

		PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(2)));
		game.tap(anvil.button.body);
		waitForDialog(game);
		assertEquals("Refinement Complete!", DialogManager.titleText);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.rawStone));
		assertEquals(before + 1, spellstones());
	}

	@Test
	public void theFurnaceForgesAPureSpellstoneIntoTheChosenSpell() throws Exception {
		GameDriver game = inTheWorkshop();
		PackInventory.addItem(new Item(Item.ItemType.pureStone, BigNumber.ONE));
		tapTab(game, "furnace");
		Furnace furnace = (Furnace) SceneManager.currentScene;
		// Forge before a spell is chosen only asks for one
		game.tap(furnace.button.body);
		waitForDialog(game);
		assertEquals("You must select a Spellstone to use the Furnace!", DialogManager.bodyText);
		tapAway(game);

		game.tap(furnace.selectLabel.body);
		// the grid's top row holds fire spells 0-4; the third sits at (0, 750) from its corner
		game.tap(50, 800);
		SpellType chosen = SpellFactory.School.fire.spells.get(2);
		int owned = chosen.quantity;
		game.tap(furnace.button.body);
		answer(game, 2);
		game.frames(60);
		assertEquals("Forge Complete!", DialogManager.titleText);
		assertEquals(0, PackInventory.countOfType(Item.ItemType.pureStone));
		assertEquals(owned + 1, chosen.quantity);
	}

	@Test
	public void theCauldronBrewsRunesIntoRunicPotential() throws Exception {
		GameDriver game = inTheWorkshop();
		// before two Meditations the Cauldron stays shut
		tapTab(game, "cauldron");
		assertEquals("Runic Cauldron", DialogManager.titleText);
		assertEquals("anvil", SceneManager.currentScene.name);
		tapAway(game);

		GameState.questCount = 2;
		pack(Rune.obtain(Rune.RuneType.ldmgT, 1, true));
		pack(Rune.obtain(Rune.RuneType.fdmgT, 2, true));
		tapTab(game, "cauldron");
		tapAway(game);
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
		tapTab(game, "anvil");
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
		tapTab(game, "table");
		tapAway(game);
		com.galtevik.tapwizardrpgarcanequest.crafting.GameState table = (com.galtevik.tapwizardrpgarcanequest.crafting.GameState) SceneManager.currentScene;
		ResearchUpgrade recipe = com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(0);
		int items = PackInventory.inventoryItems.size;
		// without the Potential nothing is crafted
		game.tap(table.firstPanel.body);
		waitForDialog(game);
		assertEquals("Not Enough Potential!", DialogManager.titleText);
		assertEquals(items, PackInventory.inventoryItems.size);
		tapAway(game);

		Cauldron.storedPotential = 1000;
		int cost = recipe.getCost();
		game.tap(table.firstPanel.body);
		assertEquals(1000 - cost, Cauldron.storedPotential);
		assertEquals(items + 1, PackInventory.inventoryItems.size);
		assertEquals(recipe.effect.typeId, PackInventory.inventoryItems.peek().rune.typeId);
		assertEquals(Math.round(cost * 1.15), recipe.getCost());
	}
}
