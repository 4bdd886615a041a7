/*
 * These tests drive the shop through a new player who has finished the tutorial. openShop taps the
 * Shop icon, tab switches to one of the shop menus and returns the ShopScreen it shows, and buy
 * confirms a purchase and closes the result. Runite is read back as the rounded reciprocal of
 * GameState.scoreRate, not from a points field. A new player holds 100, so each test adds a known
 * amount with addScore and checks each price against that start.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.store.RuniteShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store.ShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store.SkinsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

/** The shop framework and the goods sold for Runite. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	@Test
	public void theShopSpendsRuniteOnlyOnceTheBuyIsConfirmed() throws Exception {
		GameDriver game = openShop();
		assertEquals("shopDeals", SceneManager.currentScene.name);
		ShopScreen shop = tab(game, 2); // Spellstones
		game.tap(shop.slots.get(1).background);
		assertEquals("x10 Raw Spellstones", shop.currentItem.title);
		// Adding 1400 to the starting 100 gives 1500, so a completed buy leaving 100 shows that
		// the ten stones cost 1400.
		GameState.addScore(1400);

		game.tap(shop.priceButton.body);
		assertEquals("Confirm Purchase", DialogManager.titleText);
		// Cancel in the confirmation must leave both the 1500 Runite and the stone count
		// untouched.
		game.choose(0); // Cancel
		game.closeDialog();
		assertEquals(1500, runite());
		assertEquals(0, PackInventory.countOfType(Item.ItemType.rawStone));

		game.tap(shop.priceButton.body);
		game.choose(1); // Buy!
		assertEquals("Yahoo!", DialogManager.titleText);
		assertEquals(100, runite());
		assertEquals(10, PackInventory.countOfType(Item.ItemType.rawStone));
	}

	@Test
	public void withTooLittleRuniteTheShopRefusesAndAsksNothing() throws Exception {
		GameDriver game = openShop();
		ShopScreen shop = tab(game, 2); // Spellstones
		// The 150 price is above a new player's 100, so the shop must refuse before it asks for
		// any confirmation.
		assertEquals(150, shop.currentItem.price);
		game.tap(shop.priceButton.body);
		assertEquals("Not Possible!", DialogManager.titleText);
		assertEquals("You do not have enough Runite!", DialogManager.bodyText);
		assertEquals(100, runite());
		assertEquals(0, PackInventory.countOfType(Item.ItemType.rawStone));
	}

	@Test
	public void anAssistantLevelIsBoughtForRuniteUpToItsCap() throws Exception {
		GameDriver game = openShop();
		ShopScreen shop = tab(game, 3); // Assistants
		// Adding 500 gives 600, and the 100 left after the buy shows a level price of 500.
		GameState.addScore(500);
		game.tap(shop.priceButton.body);
		assertTrue(DialogManager.bodyText.contains("Knee High Nick - Level 1"));
		game.choose(1);
		assertEquals(1, IdleManager.idleLevel);
		assertEquals(100, runite());
		assertEquals("Knee High Nick - Level 1/2", shop.currentItem.title);
		game.closeDialog();

		// Setting level 2 reaches the cap shown as "1/2", so the next tap must refuse and leave
		// the 600 Runite as it was.
		IdleManager.idleLevel = 2;
		GameState.addScore(500);
		game.tap(shop.priceButton.body);
		assertEquals("Nick is already at max level!", DialogManager.bodyText);
		assertEquals(600, runite());
	}

	@Test
	public void skinsEmblemsAndItemsGrantWhatWasBoughtOnce() throws Exception {
		GameDriver game = openShop();
		// Adding 9900 to the starting 100 gives exactly 10000, the base for the final total.
		GameState.addScore(10000 - 100);
		ShopScreen shop = tab(game, 4); // Skins
		buy(game, shop);
		assertTrue(Wizard.types[SkinsShopScreen.wizardIndices[0]].starter);
		assertTrue(BalanceConfig.items.get(SkinsShopScreen.skinIndices[0]).unlocked);
		game.tap(shop.priceButton.body);
		assertEquals("You already own this Skin and Emblem!", DialogManager.bodyText);
		game.closeDialog();
		// Only the first Skins buy spent anything: 1200, while the second tap was refused as
		// already owned.
		assertEquals(10000 - 1200, runite());

		shop = tab(game, 5); // the arrow to Items
		assertEquals("shopItems", SceneManager.currentScene.name);
		game.tap(shop.priceButton.body);
		assertEquals("Not yet!", DialogManager.titleText);
		game.closeDialog();
		// Items refuse with "Not yet!" until bonusCount is raised, here to 10.
		GameState.bonusCount = 10;
		buy(game, shop);
		assertEquals(5, PackInventory.countOfType(Item.ItemType.dungeonKey));
		game.tap(shop.slots.get(2).background); // 3 Day Super Boost Rune
		buy(game, shop);
		assertEquals(Rune.RuneType.superBoostT, ((Rune) PackInventory.inventoryItems.peek().rune).type);

		shop = tab(game, 1); // Emblems
		buy(game, shop);
		assertTrue(BalanceConfig.items.get(RuniteShopScreen.indices[3]).unlocked);
		// The total subtracts the 1200 skin, 300 for the keys, 300 for the rune and 2500 for the
		// emblem from the 10000.
		assertEquals(10000 - 1200 - 300 - 300 - 2500, runite());
	}

	/** A new player past the tutorial taps the Shop icon. */
	private static GameDriver openShop() throws Exception {
		GameDriver game = GameDriver.newGame();
		GameState.goalType = TutorialManager.TutorialStage.done;
		Transition.hideImmediately();
		game.frames(10);
		game.tap(NavMenu.buttons.get(5).backing);
		game.frames(30);
		return game;
	}

	private static ShopScreen tab(GameDriver game, int i) {
		game.tap(Menus.menus.get(i).backing);
		game.frames(30);
		// The cast requires that the tapped menu opens a ShopScreen.
		return (ShopScreen) SceneManager.currentScene;
	}

	private static void buy(GameDriver game, ShopScreen shop) {
		game.tap(shop.priceButton.body);
		assertEquals("Confirm Purchase", DialogManager.titleText);
		// Index 1 is the confirm button, "Buy!", as in the Spellstones test.
		game.choose(1);
		assertEquals("Yahoo!", DialogManager.titleText);
		game.closeDialog();
	}

	private static long runite() {
		// Guards the division, which would turn a zero rate into infinity and Math.round into a
		// meaningless huge number.
		assertFalse(GameState.scoreRate == 0);
		return Math.round(1 / GameState.scoreRate);
	}
}
