/*
 * Store entry priced at 150 that adds one raw spellstone to the pack inventory when granted, shown
 * with the raw stone icon and an x1 caption.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RawStonePack1 extends ItemShopEntry {
    public RawStonePack1() {
        this.title = "x1 Raw Spellstone";
        this.price = 150;
        this.setup(GameTextures.rawStone, "x1");
    }

    @Override
    public void grant() {
        PackInventory.addItem(new Item(Item.ItemType.rawStone, new BigNumber(1.0)));
    }
}
