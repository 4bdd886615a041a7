/*
 * Store entry for a wizard skin paired with an emblem, configured through static fields. setup
 * must be called before construction, because the constructor reads pendingEmblem as the price and
 * builds the caster and emblem displays from pendingWizard and pendingAssistant. Purchase is
 * refused once the wizard's starter flag is set. grant sets that flag, unlocks the emblem,
 * recalculates bonuses, refreshes the skins screen and adds a change avatar orb if none is held.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.store.SkinsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class SkinEmblemPurchase extends ShopItem {
    public static BalanceConfig pendingAssistant;
    public static Wizard pendingWizard;
    public static int pendingEmblem;

    public SkinEmblemPurchase() {
        this.price = pendingEmblem;
        Dungeon.setTexts("Skin + Emblem", "Wizard Skins can be used to change the look of the Wizard or Apprentices!\n\nEmblems provide small permanent bonuses.");
        setupWizard(pendingWizard, centerX, centerY + 50f);
        setupAssistant(pendingAssistant, centerX, centerY - 160f);
        this.title = pendingWizard.name;
        this.highlighted = false;
    }

    public static void setup(int emblem, Wizard wizard, BalanceConfig assistantVO) {
        pendingEmblem = emblem;
        pendingWizard = wizard;
        pendingAssistant = assistantVO;
    }

    @Override
    public void drawBack() {
        drawCaster();
        spin();
    }

    @Override
    public void drawFront() {
        drawAssistantFront();
    }

    @Override
    public void release() {
        releaseAssistant();
        releaseCasterAndLabels();
    }

    @Override
    public boolean canPurchase() {
        return !pendingWizard.starter;
    }

    @Override
    public boolean validatePurchase() {
        if (!canPurchase()) {
            // Stops any running transition before showing the refusal message.
            Transition.stop(false, 0f, 0.1f);
            Transition.show("Not Possible!", "You already own this Skin and Emblem!");
        }
        return canPurchase();
    }

    @Override
    public void grant() {
        pendingWizard.starter = true;
        pendingAssistant.unlocked = true;
        BalanceConfig.recalcBonuses();
        ((SkinsShopScreen) SceneManager.currentScene).refreshSlots();
        // An orb is added only when the count is zero, so a player who already holds one gets
        // nothing extra.
        if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0) {
            PackInventory.addItem(new Item(Item.ItemType.changeAvatarOrb,
                    BigNumber.ONE));
        }
    }
}
