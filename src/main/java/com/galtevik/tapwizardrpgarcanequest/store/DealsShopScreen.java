/*
 * Deals page whose slots depend on what the player can still buy. The constructor adds a slot only
 * for each bundle whose availability check passes, and always ends with the offerwall slot. It
 * records in the static kinds table which item kind each slot position holds, and onSlotSelected
 * reads that table back to build the matching item.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.AssistantBundle;
import com.galtevik.tapwizardrpgarcanequest.store.item.OfferwallItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.PrecogBundle;
import com.galtevik.tapwizardrpgarcanequest.store.item.StarterBundle;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class DealsShopScreen extends ShopScreen {

    /**
     * Filled by the constructor: the position is a slot index and the value is the item kind. Four
     * entries cover the most slots that can be added.
     */
    public static int[] kinds = null; //0 StarterBundle, 1 PrecogBundle, 2 AssistantBundle, 3 OfferwallItem

    public DealsShopScreen() {
        super();
        name = "shopDeals";

        Dungeon.setTexts("The Market", "Purchase more Runite, and spend Runite on Spellstones, Assistants, Skins, Boosts, and more!");
        ScreenHost.showMessage("Bundles and Deals");

        // Example: with no starter bundle, the Precog bundle already bought and the assistant
        // bundle upgradable, kinds becomes {2, 3, 0, 0} and only two slots exist.
        kinds = new int[4];
        int slot = 0;

        if (StarterBundle.isAvailable()) {
            slots.add(new SelectorItem(GameTextures.UI_Wizard_Starter_Bundle));
            kinds[0] = 0;
            slot++;
        }
        if (PrecogBundle.isNotPurchased()) {
            slots.add(new SelectorItem(GameTextures.orb));
            kinds[slot] = 1;
            slot++;
        }
        if (AssistantBundle.isUpgradable()) {
            slots.add(new SelectorItem(GameTextures.UI_Assistant_Bundle));
            kinds[slot] = 2;
            slot++;
        }

        slots.add(new SelectorItem(GameTextures.Offerwall_Icon_Big));
        kinds[slot] = 3;

        select(0);
        layoutSlots();
    }

    @Override
    public void onSlotSelected(int idx) {

        int kind = kinds[idx];
        if (kind == 0) {
            currentItem = new StarterBundle();
        } else if (kind == 1) {
            currentItem = new PrecogBundle();
        } else if (kind == 2) {
            currentItem = new AssistantBundle();
        } else if (kind == 3) {
            currentItem = new OfferwallItem();
        }
    }

}
