/*
 * Store entry priced at 13000 that adds one hundred raw spellstones when granted, shown with an
 * x100 caption. That is 130 per stone, below the 140 and 150 of the smaller packs.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RawStonePack100 extends ItemShopEntry {
    public RawStonePack100() {
        this.title = "x100 Raw Spellstones";
        this.price = 13000;
        this.setup(GameTextures.rawStone, "x100");
    }

    @Override
    public void grant() {
        PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(100.0)));
    }
}
