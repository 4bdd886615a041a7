/*
 * Store entry priced at 1400 that adds ten raw spellstones when granted, shown with an x10
 * caption. That is 140 per stone, against 150 for the single pack.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RawStonePack10 extends ItemShopEntry {
    public RawStonePack10() {
        this.title = "x10 Raw Spellstones";
        this.price = 1400;
        this.setup(GameTextures.rawStone, "x10");
    }

    @Override
    public void grant() {
        PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(10.0)));
    }
}
