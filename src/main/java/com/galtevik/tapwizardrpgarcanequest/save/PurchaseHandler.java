/*
 * Maps a fulfilled store SKU to its in-game grant. Plain runite packs add a fixed score amount
 * every time. The tier bundles and the wizard and precog bundles grant only while their wizard
 * type's starter flag is false, then set it, so a repeat fulfillment of the same SKU adds nothing.
 * The assistants bundle has no such guard. Every branch except the assistants bundle passes the
 * SKU and amount to the store's onPurchaseFailed hook before granting.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.store.RuniteShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public class PurchaseHandler {

	/**
	 * Besides the score and the dialog, marks the wizard type at tiers[bundleIndex] as starter and
	 * unlocks the BalanceConfig item at indices[bundleIndex]. recalcBonuses runs after the unlock
	 * so the recalculation sees it. bundleIndex 0 to 3 corresponds to runite2bundle through
	 * runite5bundle.
	 */
	private static void grantBundleRewards(int reward, int bundleIndex, TextureRegion bundleTexture) {
		GameState.addScore(reward);
		
		Transition.show(
				"Purchase Complete!",
				"Thank you for your purchase!\n\n:-D",
				null,
				bundleTexture,
				240);
		
		Wizard.types[RuniteShopScreen.tiers[bundleIndex]].starter = true;
		
		BalanceConfig.items.get(RuniteShopScreen.indices[bundleIndex]).unlocked = true;
		BalanceConfig.recalcBonuses();
	}

	/**
	 * Score and dialog only, with no unlocks; used by the plain runite packs.
	 */
	private static void grantRewards(int reward, TextureRegion bundleTexture) {
		GameState.addScore(reward);
        Transition.show(
                "Purchase Complete!",
                "Thank you for your purchase!\n\n:-D",
                null,
                bundleTexture,
                240);
	}

	public static void fulfillPurchase(String sku)
	{
		Logger.logText("     purchase fulfilled! " + sku);

		// Any open transition is closed before the purchase-complete dialog is shown.
		Transition.hideImmediately();
		
		if (sku.equals("com.galtevik.twr.runite1")) {
			StoreFacade.store.onPurchaseFailed("IAP", sku, 500);
			grantRewards(500, GameTextures.Bunch_of_Runite);
			
		} else if (sku.equals("com.galtevik.twr.runite2")) {
			StoreFacade.store.onPurchaseFailed("IAP", sku, 1100);
			grantRewards(1100, GameTextures.Bag_of_Runite);
			
		} else if (sku.equals("com.galtevik.twr.runite3")) {
			StoreFacade.store.onPurchaseFailed("IAP", sku, 1800);
			grantRewards(1800, GameTextures.Chest_of_Runite);
			
		} else if (sku.equals("com.galtevik.twr.runite4")) {
			StoreFacade.store.onPurchaseFailed("IAP", sku, 4000);
			grantRewards(4000, GameTextures.Big_Chest_of_Runite);
			
		} else if (sku.equals("com.galtevik.twr.runite5")) {
			StoreFacade.store.onPurchaseFailed("IAP", sku, 7800);
			grantRewards(7800, GameTextures.Mountain_of_Runite);
		
		} else if (sku.equals("com.galtevik.twr.runite2bundle")) {
			// The starter flag serves as the owned marker: once grantBundleRewards sets it, a
			// later fulfillment of this SKU falls through and grants nothing.
			if (!Wizard.types[RuniteShopScreen.tiers[0]].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 1100);
				grantBundleRewards(1100, 0, GameTextures.Bag_of_Runite);
			}
			
		} else if (sku.equals("com.galtevik.twr.runite3bundle")) {
			if (!Wizard.types[RuniteShopScreen.tiers[1]].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 1800);
				grantBundleRewards(1800, 1, GameTextures.Chest_of_Runite);
			}
	
		} else if (sku.equals("com.galtevik.twr.runite4bundle")) {
			if (!Wizard.types[RuniteShopScreen.tiers[2]].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 4000);
				grantBundleRewards(4000, 2, GameTextures.Big_Chest_of_Runite);
			}
	
		} else if (sku.equals("com.galtevik.twr.runite5bundle")) {
			if (!Wizard.types[RuniteShopScreen.tiers[3]].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 7800);
				grantBundleRewards(7800, 3, GameTextures.Mountain_of_Runite);
			}
			
		} else if (sku.equals("com.galtevik.twr.wizardbundle")) {
			// Unlike the tier bundles, this branch checks and sets Wizard.types[10] itself and
			// adds stones to the pack instead of unlocking a BalanceConfig item.
			if (!Wizard.types[10].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 600);
				GameState.addScore(600.0);
				PackInventory.addItem(new Item(ItemType.rawStone, new BigNumber(4.0)));
				PackInventory.addItem(new Item(ItemType.pureStone, new BigNumber(1.0)));
				
				Transition.show(
						"Purchase Complete!",
						"Thank you for your purchase!\n\n:-D",
						null,
						GameTextures.UI_Wizard_Starter_Bundle,
						240);
				
				Wizard.types[10].starter = true;
			}
		
		} else if (sku.equals("com.galtevik.twr.precogbundle")) {
			// Same pattern as the wizard bundle, applied to type 13, with 400 score and four raw
			// stones only.
			if (!Wizard.types[13].starter) {
				StoreFacade.store.onPurchaseFailed("IAP", sku, 400);
				GameState.addScore(400.0);
				PackInventory.addItem(new Item(ItemType.rawStone, new BigNumber(4.0)));
		
		        Transition.show(
		                "Purchase Complete!",
		                "Thank you for your purchase!\n\n:-D",
		                null,
		                GameTextures.orb,
		                240);
		                
				Wizard.types[13].starter = true;
			}
		
		} else if ((sku.equals("com.galtevik.twr.assistantsbundle")) || (sku.equals("com.galtevik.twr.assistantsbundle2"))) {
			PackInventory.addItem(new Item(ItemType.rawStone, 	new BigNumber(3.0)));
			
			Transition.show(
					"Purchase Complete!",
					"Thank you for your purchase!\n\n:-D",
					null,
					GameTextures.UI_Assistant_Bundle,
					240);
			
			IdleManager.idleLevel++;
			IdleManager.autoLevel++;
			IdleManager.gatherLevel++;
			
			// Each level goes through its clamp after the increment, and startRound is called only
			// after all three are clamped.
			IdleManager.clampIdleLevel();
			IdleManager.clampAutoLevel();
			IdleManager.clampGatherLevel();
			
			IdleManager.startRound();
		}
	}
}
