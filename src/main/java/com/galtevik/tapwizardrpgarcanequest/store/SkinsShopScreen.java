/*
 * Skin shop page with six slots built from three parallel tables indexed by slot: the Wizard type
 * shown, the BalanceConfig entry and the price. onSlotSelected passes all three to
 * SkinEmblemPurchase before creating the item, and refreshSlots colors each slot from its Wizard
 * type's starter flag.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.store.item.SkinEmblemPurchase;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class SkinsShopScreen extends ShopScreen {

    /**
     * Example: slot 2 shows Wizard type 5, uses BalanceConfig entry 6 and costs 800.
     */
    public static int[] wizardIndices = {6, 8, 5, 4, 9, 12};
    public static int[] skinIndices = {4, 5, 6, 7, 8, 9};
    public static int[] prices = {1200, 1000, 800, 600, 400, 400};


    public SkinsShopScreen() {
        super();
        name = "shopSkins";

        ScreenHost.showMessage("Wizard Skins");

        for (int i = 0; i < 6; i++) {
            // The walk frame is offset by the negated hitY of the same Wizard type.
            slots.add(new SelectorItem(Wizard.types[wizardIndices[i]].walkAnim[0], 5, -Wizard.types[wizardIndices[i]].hitY));
        }

        select(0);
        layoutSlots();
        // Runs after select and layoutSlots, once every slot exists.
        refreshSlots();
    }

    @Override
    public void onSlotSelected(int idx) {
        SkinEmblemPurchase.setup(prices[idx],
                Wizard.types[wizardIndices[idx]],
                BalanceConfig.items.get(skinIndices[idx]));
        currentItem = new SkinEmblemPurchase();
    }

    public void refreshSlots() {
        for (int i = 0; i < 6; i++) {
            // Wizard types not marked as starter are tinted disabled. The rest reset to Color.GREEN.
            if (!Wizard.types[wizardIndices[i]].starter) {
                slots.get(i).tintDisabled();
            }else{
                slots.get(i).background.setColor(Color.GREEN);
            }
        }
    }

}
