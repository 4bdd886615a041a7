/*
 * Page selling five Runite packs, each built as an AssistantPack configured per slot from literal
 * values and entries of the tiers and indices tables. Those static tables are shared with
 * EmblemsShopScreen, which pairs its slots with the same indices entries. A pulsing best-value
 * badge is placed against the second slot.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.AssistantPack;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class RuniteShopScreen extends ShopScreen {

    /**
     * The tables are read from the end: slot 0 uses tiers[3] and indices[3], and slot 3 uses
     * tiers[0] and indices[0].
     */
    public static final int[] tiers = {11, 15, 14, 7};
    public static final int[] indices = {0,1,2,3};
    float elapsed;

    public RuniteShopScreen() {
        super();
        Dungeon.setTexts("The Market", "Purchase more Runite, and spend Runite on Spellstones, Assistants, Skins, Boosts, and more!");

        name = "shopRunite";

        ScreenHost.showMessage("Purchase Runite");

        slots.add(new SelectorItem(GameTextures.Mountain_of_Runite, 4, 0));
        slots.add(new SelectorItem(GameTextures.Big_Chest_of_Runite, 4, 0));
        slots.add(new SelectorItem(GameTextures.Chest_of_Runite, 4, 0));
        slots.add(new SelectorItem(GameTextures.Bag_of_Runite, 4, 0));
        slots.add(new SelectorItem(GameTextures.Bunch_of_Runite, 4, 0));

        select(0);
        layoutSlots();

        elapsed = 0;

        bestValueBadge = TouchSprite.createFromRegion(GameTextures.bestValue);
        // Anchored to the right edge of slot 1 after layoutSlots has placed it. animateBestValue
        // immediately moves it 15 units left of that edge, at height 650.
        bestValueBadge.setPosition(slots.get(1).background.getRight(), 660);
        animateBestValue();
    }

    @Override
    public void onSlotSelected(int idx) {
        AssistantPack item = new AssistantPack();
        if (idx == 0) {
            item.configure("Mountain of Runite", "com.galtevik.twr.runite5", 59, tiers[3], indices[3], 7800, "Runite Mountain");
        } else if (idx == 1) {
            item.configure("Big Chest of Runite", "com.galtevik.twr.runite4", 29, tiers[2], indices[2], 4000, "Big Runite Chest");
        } else if (idx == 2) {
            item.configure("Chest of Runite", "com.galtevik.twr.runite3", 14, tiers[1], indices[1], 1800, "Runite Chest");
        } else if (idx == 3) {
            item.configure("Bag of Runite", "com.galtevik.twr.runite2", 9, tiers[0], indices[0], 1100, "Bag of Runite");
        } else if (idx == 4) {
            // The smallest pack passes 0 and -1 instead of table entries.
            item.configure("Bunch of Runite", "com.galtevik.twr.runite1", 4, 0, -1, 500, "Bunch of Runite");
        }
        currentItem = item;
    }

}
