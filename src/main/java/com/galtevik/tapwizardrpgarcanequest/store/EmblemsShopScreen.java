/*
 * Emblem shop page with four slots, each tied to a BalanceConfig emblem entry. Slot i maps to
 * entry RuniteShopScreen.indices[3 - i] and price costs[i] in the constructor, onSlotSelected and
 * refreshSlots alike. All three must keep that same mapping.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.store.item.EmblemPurchase;

public class EmblemsShopScreen extends ShopScreen {

    /**
     * Prices by slot position: slot 0 costs 2500 and is paired with indices[3], down to slot 3 at
     * 1000 with indices[0].
     */
    public static int[] costs = {2500, 2000, 1500, 1000};

    public EmblemsShopScreen() {
        super();
        name = "shopEmblems";

        ScreenHost.showMessage("Emblems");
        BackgroundSwitcher.openHub("marketB");
        Dungeon.setTexts("Emblem",
                "Emblems provide small permanent bonuses!\nThese Emblems can be obtained 1 of 2 ways: with Runite here, or through purchasing Runite Chests.");

        for (int i = 0; i < 4; i++) {
            slots.add(new SelectorItem(BalanceConfig.items.get(RuniteShopScreen.indices[3 - i]).getIcon(), 6, 0));
        }

        select(0);
        layoutSlots();
        // Must run after slots exist. Unowned emblems are tinted disabled and owned ones reset to
        // Color.GREEN.
        refreshSlots();
    }

    @Override
    public void onSlotSelected(int idx) {
        // Sets the shared EmblemPurchase cost and emblem first, then creates the item. select
        // reads that item's title and price right after this returns.
        EmblemPurchase.setEmblem(costs[idx], BalanceConfig.items.get(RuniteShopScreen.indices[3 - idx]));
        currentItem = new EmblemPurchase();
    }

    /**
     * Uses the same indices[3 - i] lookup as the constructor, so slot i is colored by the unlocked
     * flag of the emblem it shows.
     */
    public void refreshSlots() {
        for (int i = 0; i < 4; i++) {
            if (!BalanceConfig.items.get(RuniteShopScreen.indices[3 - i]).unlocked) {
                slots.get(i).tintDisabled();
            } else {
                slots.get(i).background.setColor(Color.GREEN);
            }
        }
    }

}
