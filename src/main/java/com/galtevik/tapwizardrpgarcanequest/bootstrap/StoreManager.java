/*
 * Sets up in-app purchases during startup and passes store callbacks on to the game. initStore
 * clears the pending callbacks and the ready flag, and fills the StoreBase page and share text
 * fields. It then builds the product list for the current platform and hands it to PurchaseManager
 * after setting the save key. The pending restore and purchase callbacks are held in static
 * fields; each is dismissed once and then cleared.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.save.PurchaseHandler;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.store2.ProductEntry;
import com.galtevik.tapwizardrpgarcanequest.store2.Purchase;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreBase;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class StoreManager extends StoreBase {
    /**
     * Dismissed and cleared by disposeStore.
     */
    public static ResultCallback pendingRestore;
    /**
     * Dismissed only after startup has finished, by flushPendingPurchase.
     */
    public static ResultCallback pendingPurchase;
    public static float storeTimer;
    public static byte[] receiptData = null;
    public static boolean storeReady = false;

    public static void initStore() {
        pendingRestore = null;
        pendingPurchase = null;
        receiptData = null;
        storeReady = false;
        storeTimer = 0.0f;
        androidDeveloperUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio";
        iosDeveloperUrl = "https://itunes.apple.com/us/developer/idYOUR_DEVELOPER_ID";
        androidAppUrl = "https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID";
        iosAppUrl = "https://itunes.apple.com/us/app/idle-wizard-attack/idYOUR_APP_STORE_ID?ls=1&mt=8";
        androidShareText = "Check out this game I found called Tap Wizard RPG: " + StoreManager.androidAppUrl;
        iosShareText = "Check out this game I found called Tap Wizard RPG: " + StoreManager.iosAppUrl;

        Array<ProductEntry> products = new Array<ProductEntry>();
        switch (StoreFacade.store.platform) {
            // The empty iOS case has no break, so iOS falls through to the Android list and gets
            // the same thirteen products; other platforms, desktop included, get an empty list.
            case ios: {
                
            }
            case android: {
                // Bundles are registered with false and the five single runite items with true.
                products.add(new ProductEntry("com.galtevik.twr.runite2bundle", false));
                products.add(new ProductEntry("com.galtevik.twr.runite3bundle", false));
                products.add(new ProductEntry("com.galtevik.twr.runite4bundle", false));
                products.add(new ProductEntry("com.galtevik.twr.runite5bundle", false));
                products.add(new ProductEntry("com.galtevik.twr.runite1", true));
                products.add(new ProductEntry("com.galtevik.twr.runite2", true));
                products.add(new ProductEntry("com.galtevik.twr.runite3", true));
                products.add(new ProductEntry("com.galtevik.twr.runite4", true));
                products.add(new ProductEntry("com.galtevik.twr.runite5", true));
                products.add(new ProductEntry("com.galtevik.twr.wizardbundle", false));
                products.add(new ProductEntry("com.galtevik.twr.precogbundle", false));
                products.add(new ProductEntry("com.galtevik.twr.assistantsbundle", false));
                products.add(new ProductEntry("com.galtevik.twr.assistantsbundle2", false));
            }
            default: {
                break;
            }
        }
        StoreBase.iapSaveKey = "com.galtevik.idlemage.iapSave";
        PurchaseManager.initialize(products);
    }

    public static void flushPendingPurchase() {
        // Does nothing until the last startup task sets Game.keepLogo. Clearing the callback
        // afterwards means each pending purchase is dismissed only once.
        if (pendingPurchase != null && Game.keepLogo) {
            pendingPurchase.onDismiss();
            pendingPurchase = null;
        }
    }

    @Override
    public void onPurchase(Purchase purchase) {
        // Only the sku is passed on; PurchaseHandler does the fulfilment.
        PurchaseHandler.fulfillPurchase(purchase.sku);
    }

    @Override
    public void disposeStore() {
        if (pendingRestore != null) {
            // Cleared after dismissing, so a second dispose does nothing.
            pendingRestore.onDismiss();
            pendingRestore = null;
        }
    }
}
