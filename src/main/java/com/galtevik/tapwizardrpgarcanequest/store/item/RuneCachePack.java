/*
 * A consumable pack that sells five rune caches for a price of 250. It reuses the caption and
 * description layout of ConsumablePack and has no purchase conditions of its own.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RuneCachePack extends ConsumablePack {

    public RuneCachePack() {

        // Set Title, Icon, and Text of Info Label
        setup("Portable Rune Cache Pack", "Each Rune Cache contains 4 or 5 random Runes.", "x5", GameTextures.runeCache, 250);
        Dungeon.setTexts("Rune Caches", "Runes from Rune Caches have a higher chance to be high-quality compared to Runes collected individually.");
    }

    @Override
    public void grant() {
        // The five caches are added as one Item with a count of 5.
        PackInventory.addItem((Entity) new Item(Item.ItemType.runeCache, new BigNumber(5d)));
    }
}
