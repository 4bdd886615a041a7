/*
 * A store entry for a single emblem, read from the static fields that setEmblem fills. setEmblem
 * must be called before the constructor runs, because the constructor reads emblem's title and
 * uses emblemIndex as the price. grant unlocks the emblem, recalculates the bonuses and refreshes
 * the slots of the current scene.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.store.EmblemsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class EmblemPurchase extends ShopItem {

    public static  BalanceConfig emblem;
    public static int emblemIndex;


    public EmblemPurchase() {

        title = emblem.getTitle();
        // The price is taken directly from the emblem's index.
        price = emblemIndex;

        setupAssistant(emblem, centerX, centerY);

        highlighted = false;
    }

    public static void setEmblem(int emblemIndex, BalanceConfig emblem) {
        EmblemPurchase.emblemIndex = emblemIndex;
        EmblemPurchase.emblem = emblem;
    }

    @Override
    public void drawBack() {
        spin();
    }

    @Override
    public void drawFront() {
        drawAssistantFront();
    }

    @Override
    public void release() {
        releaseAssistant();
    }

    @Override
    public boolean canPurchase() {
        // Any emblem that is already unlocked cannot be bought again.
        return !emblem.unlocked;
    }

    @Override
    public boolean validatePurchase() {
        if (!canPurchase()) {
            Transition.stop(false, 0, 0.1f);
            Transition.show("Not Possible!", "You already own this Emblem!");
        }
        // canPurchase is evaluated a second time here to produce the result after the message is
        // shown.
        return canPurchase();
    }

    @Override
    public void grant() {
        emblem.unlocked = true;
        BalanceConfig.recalcBonuses();

        ((EmblemsShopScreen)SceneManager.currentScene).refreshSlots();
    }
}
