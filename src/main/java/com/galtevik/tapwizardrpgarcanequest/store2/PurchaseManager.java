/*
 * Runs in-app purchases as a state machine. initialize loads history and starts in attemptSetup;
 * update, called repeatedly, acts on the current state by calling the active PlatformStore's hooks
 * or fulfilling queued orders. requestPurchase either grants the item at once on desktop or starts
 * or defers a store purchase. Purchases awaiting fulfilment sit in purchases, fed from
 * PurchaseHistory records not yet fulfilled, and are marked fulfilled and saved once handled.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.store.ShopScreen;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.save.PurchaseHandler;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public class PurchaseManager
{
  public static Array<ProductEntry> products;
  public static boolean setupDone;
  public static boolean pendingSetup;
  public static Array<Purchase> purchases;
  public static PurchaseState state;
  public static Purchase activePurchase;
  public static String pendingSku;
  public static boolean purchaseRequested;

  public static void update()
  {
    // attemptSetup and emptyInventory each make one call and move to waitingForIAPSetup, so the
    // call is not repeated on the next update. States without a case are left unchanged by update.
    switch (PurchaseManager.state)
    {
    case attemptSetup:
      PurchaseManager.state = PurchaseManager.PurchaseState.waitingForIAPSetup;
      StoreFacade.store.onResume();
      break;
    case emptyInventory:
      PurchaseManager.state = PurchaseManager.PurchaseState.waitingForIAPSetup;
      StoreFacade.store.onPause();
      break;
    case completeOrders:
      // Fulfilment waits until the current scene's nextScreenId is 2, no tutorial transition is
      // running and Game.keepLogo is set; until then, each update checks again.
      if (SceneTransition.currentScene.nextScreenId() == 2 && !TutorialManager.transitioning && Game.keepLogo)
      {
        PurchaseHistory.queueUnfulfilled();
        PurchaseManager.fulfillPending();
        PurchaseManager.state = PurchaseManager.PurchaseState.readyForPurchase;
      }
      break;
    case waitingForIosInventoryQuery:
      // Unlike the setup states, this one does not change state, so onPause is called on every
      // update while it holds.
      StoreFacade.store.onPause();
      break;
    case readyForPurchase:
      // Picks up a purchase that requestPurchase deferred while the store was not set up, using
      // the saved pendingSku.
      if (purchaseRequested)
      {
        purchaseRequested = false;
        PurchaseManager.state = PurchaseManager.PurchaseState.waitingForPurchaseResolution;
        PurchaseManager.activePurchase = new Purchase(PurchaseManager.pendingSku, 0L, false, false);
        // The store purchase starts through onDispose, after the state and the placeholder record
        // are in place.
        StoreFacade.store.onDispose();
      }
      break;
    default:
      break;
    }
  }

  public static void initialize(Array<ProductEntry> products)
  {
    PurchaseManager.products = products;
    setupDone = false;
    pendingSetup = false;
    purchases = new Array<>();
    PurchaseHistory.init();
    PurchaseHistory.load();
    purchaseRequested = false;
    PurchaseManager.state = PurchaseManager.PurchaseState.attemptSetup;
  }

  public static void requestPurchase(String sku)
  {
    // Desktop has no store flow, so the item is granted at once and the game saved, with the same
    // orb grant, shop refresh and HUD update as fulfillPending.
    if (StoreFacade.store.platform == PlatformStore.Platform.desktop)
    {
      PurchaseHandler.fulfillPurchase(sku);
      if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0)
      {
        PackInventory.addItem((Entity) new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
      }
      // The length check keeps substring(0, 4) from throwing on scene names shorter than four
      // characters.
      if ((SceneManager.currentScene.name.length() >= 4) && (SceneManager.currentScene.name.substring(0, 4).equals("shop")))
      {
        ((ShopScreen)SceneManager.currentScene).select(((ShopScreen)SceneManager.currentScene).selectedIndex);
      }
      RuneHud.updateTexts();
      SaveGame.saveNow();
    } else {
      // Any earlier deferred request is dropped first; only the notSetup branch raises the flag
      // again.
      purchaseRequested = false;
      Logger.logText("  Purchase requested " + sku);
      // In any state other than readyForPurchase or notSetup, the request is only logged and
      // nothing is kept.
      if (PurchaseManager.state == PurchaseManager.PurchaseState.readyForPurchase)
      {
        Logger.logText("  ready for purchase " + sku);
        PurchaseManager.state = PurchaseManager.PurchaseState.waitingForPurchaseResolution;
        PurchaseManager.activePurchase = new Purchase(sku, 0L, false, false);
        StoreFacade.store.onDispose();
      } else if (PurchaseManager.state == PurchaseManager.PurchaseState.notSetup)
      {
        Logger.logText("  not ready for purchase " + sku);
        purchaseRequested = true;
        PurchaseManager.pendingSku = sku;
        // update then starts setup, and its readyForPurchase case later completes the request from
        // pendingSku.
        PurchaseManager.state = PurchaseManager.PurchaseState.attemptSetup;
      }
    }
  }

  /**
   * Adds a store-reported purchase to history unless a record with the same SKU and date already
   * exists, so a purchase reported twice is stored once; the id is kept in the date field.
   */
  public static void addUnfulfilled(String sku, long id)
  {
    boolean match = false;
    for (Purchase record : PurchaseHistory.records)
    {
      if ((record.sku.equals(sku)) && (record.date == id))
      {
        match = true;
        break;
      }
    }

    if (!match)
    {
      Logger.logText("                        item needs attention: " + sku + "   " + id);
      Purchase restoredItem = new Purchase(sku, id, false, false);
      PurchaseHistory.records.add(restoredItem);
      PurchaseHistory.save();
    }
  }

  /**
   * Marks every queued purchase fulfilled without passing it to the backend, then saves history.
   * Because the queued items are the history's own records, the saved file no longer lists them as
   * unfulfilled.
   */
  public static void clearPurchases()
  {
    PurchaseHistory.queueUnfulfilled();
    for (Purchase item : purchases)
    {
      item.fulfilled = true;
    }
    purchases.clear();
    PurchaseHistory.save();
  }

  /**
   * Returns the flag of the first entry with this SKU; an unlisted SKU gives false.
   */
  public static boolean isAvailable(String sku)
  {
    boolean available = false;
    for (int i = 0; i < products.size; i++)
    {
      if (products.get(i).sku.equals(sku))
      {
        available = products.get(i).available;
        break;
      }
    }
    return available;
  }

  private static void fulfillPending()
  {
    // Each item is handed to the backend and marked fulfilled before the list is cleared and
    // history saved, so the next queueUnfulfilled skips it.
    for (Purchase item : purchases)
    {
      StoreFacade.backend.fulfill(item);
      item.fulfilled = true;
    }
    purchases.clear();
    PurchaseHistory.save();
    // Grants a changeAvatarOrb only when the pack holds none, so this step never adds a second
    // one.
    if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0)
    {
      PackInventory.addItem((Entity) new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
    }
    // The length check keeps substring(0, 4) from throwing on short scene names.
    if ((SceneManager.currentScene.name.length() >= 4) && (SceneManager.currentScene.name.substring(0, 4).equals("shop")))
    {
      ((ShopScreen)SceneManager.currentScene).select(((ShopScreen)SceneManager.currentScene).selectedIndex);
    }
    RuneHud.updateTexts();
    SaveGame.saveNow();
  }
 
  public static enum PurchaseState
  {
    readyForPurchase, completeOrders, fulfillingPurchase, waitingForIAPSetup, waitingForPurchaseResolution, notSetup, emptyInventory, attemptSetup, waitingForIosInventoryQuery;
  }
}
