/*
 * Items shop page offering four packs: dungeon keys, a rune cache and two super boost runes. The
 * constructor sets the page texts and background, adds one icon per pack and selects the first.
 * onSlotSelected creates the pack object for the slot index.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.DungeonKeyPack;
import com.galtevik.tapwizardrpgarcanequest.store.item.RuneCachePack;
import com.galtevik.tapwizardrpgarcanequest.store.item.SuperBoostRune3Day;
import com.galtevik.tapwizardrpgarcanequest.store.item.SuperBoostRune10Day;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class ItemsShopScreen extends ShopScreen {

    public ItemsShopScreen() {
        super();
        name = "shopItems";

        Dungeon.setTexts("Items", "Purchase various Items here!");
        ScreenHost.showMessage("Items");
        BackgroundSwitcher.openHub("marketB");

        // Slot order must match onSlotSelected: 0 key pack, 1 rune cache, 2 SuperBoostRune3Day, 3
        // SuperBoostRune10Day.
        slots.add(new SelectorItem(GameTextures.keyPack5x));
        slots.add(new SelectorItem(GameTextures.runeCachePack));
        slots.add(new SelectorItem(GameTextures.runeSuperBoostT));
        slots.add(new SelectorItem(GameTextures.runeSuperBoostT2));

        // select(0) needs the slots added first, and layoutSlots then sizes them around the
        // selection.
        select(0);
        layoutSlots();
    }

    @Override
    public void onSlotSelected(int idx) {
        if (idx == 0) {
            currentItem = new DungeonKeyPack();
        } else if (idx == 1) {
            currentItem = new RuneCachePack();
        } else if (idx == 2) {
            currentItem = new SuperBoostRune3Day();
        } else if (idx == 3) {
            currentItem = new SuperBoostRune10Day();
        }
    }

}
