/*
 * Spellstone shop page with four slots: RawStonePack1, RawStonePack10, RawStonePack100, then pure
 * stones. The constructor sets the page texts, adds the icons in that order and selects the first.
 * onSlotSelected creates the pack for the slot index, so both orders must agree.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.store.item.PureStonePack;
import com.galtevik.tapwizardrpgarcanequest.store.item.RawStonePack1;
import com.galtevik.tapwizardrpgarcanequest.store.item.RawStonePack10;
import com.galtevik.tapwizardrpgarcanequest.store.item.RawStonePack100;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SpellstonesShopScreen extends ShopScreen {

    public SpellstonesShopScreen() {
        super();
        name = "shopSpellstones";
        Dungeon.setTexts("Spellstones", "Raw Spellstones are Refined into random Spells.\n\nPure Spellstones are Forged into Spells of your choosing!");
        ScreenHost.showMessage("Spellstones");
        // Icons must stay in the order onSlotSelected expects: 0 single raw stone, 1 raw pack, 2
        // hundred pack, 3 pure stone.
        slots.add(new SelectorItem(GameTextures.rawStone));
        slots.add(new SelectorItem(GameTextures.rawStonePack));
        slots.add(new SelectorItem(GameTextures.rawStonePack100));
        slots.add(new SelectorItem(GameTextures.pureStone));

        select(0);
        layoutSlots();
    }

    @Override
    public void onSlotSelected(int idx) {
        if (idx == 0) {
            currentItem = new RawStonePack1();
        } else if (idx == 1) {
            currentItem = new RawStonePack10();
        } else if (idx == 2) {
            currentItem = new RawStonePack100();
        } else if (idx == 3) {
            currentItem = new PureStonePack();
        }
    }

}
