/*
 * A consumable pack that sells five dungeon keys for a price of 300. It can be bought once the
 * player shows progress, and grant adds the keys to the pack inventory as a single stack.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class DungeonKeyPack extends ConsumablePack {
    public DungeonKeyPack() {

        // Set Title, Icon, and Text of Info Label
        setup("Dungeon Key Pack", "Each Dungeon Key will let you attempt a Dungeon.", "x5", GameTextures.dungeonKey, 300);
        Dungeon.setTexts("Dungeon Keys", "Complete Dungeons to earn Charms, which provide various temporary bonuses!");
    }

    @Override
    public boolean canPurchase() {
        // Any one condition is enough: bonusCount of at least 10, or any reset, or any quest. For
        // example, a bonusCount of 9 with a resetCount of 1 returns true.
        return GameState.bonusCount >= 10 || GameState.resetCount > 0 || GameState.questCount > 0;
    }

    @Override
    public boolean validatePurchase() {
        boolean canPurchase = false;
        if (canPurchase()) {
            canPurchase = true;
        } else {
            // Any running transition is stopped before the "Not yet!" message is shown.
            Transition.stop(false, 0, 0.1f);
            Transition.show("Not yet!", "Please wait till Zone 10 before buying any Dungeon keys!");
        }

        return canPurchase;
    }

    @Override
    public void grant() {
        // One Item with a count of 5 is added, not five separate items.
        PackInventory.addItem((Entity) new Item(Item.ItemType.dungeonKey, new BigNumber(5d)));
    }
}
