/*
 * A store entry that sells one pure spellstone for 500, using the setup inherited from
 * ItemShopEntry with the stone texture and an "x1" caption.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class PureStonePack extends ItemShopEntry {

    public PureStonePack() {
        title = "x1 Pure Spellstone";
        price = 500;
        setup(GameTextures.pureStone, "x1");

    }

    @Override
    public void grant() {
        // One pure stone is added to the pack inventory as a single Item with a count of 1.
        PackInventory.addItem((Entity) new Item(Item.ItemType.pureStone, new BigNumber(1.0)));
    }
}
