/*
 * Sells a three day super boost rune at price 300 through ConsumablePack's setup, and blocks
 * purchase while a super boost rune is active. canPurchase scans PickupManager's items for a
 * locked super boost entity. validatePurchase shows a refusal message when that fails. grant
 * builds a collectable stage 4 super boost rune and passes it to the pack inventory.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SuperBoostRune3Day extends ConsumablePack {
    public SuperBoostRune3Day() {
        setup("3 Day Super Boost Rune", "+50% Spell XP, Research Rate, and Reclamation Rate for 3 days!", "3 Day", GameTextures.runeSuperBoostT, 300);
        Dungeon.setTexts("Super Boost Rune", "Only 1 Super Boost Rune can be active at a time.\nBonus is active while online or offline!");
    }

    @Override
    public boolean canPurchase() {
        int len = PickupManager.items.size;
        for (int index = 0; index < len; index ++) {
            Entity entity = PickupManager.items.get(index);
            // Each locked entity is cast to Rune, so any locked entry in this list must be a Rune
            // for the check to succeed.
            if (entity.isLocked() && ((Rune)entity).type == Rune.RuneType.superBoostT) {

                return false;
            }
        }
        return true;
    }

    @Override
    public boolean validatePurchase() {
        if (!canPurchase()) {
            Transition.stop(false, 0f, 0.1f);
            Transition.show("Not Possible!", "A Super Boost Rune is already active\n\nYou can only have 1 SBR active at a time.");
        }
        return canPurchase();
    }

    @Override
    public void grant() {
        Rune rune = Rune.newInstance();
        // Stage 4 is the only field that differs from the ten day pack's grant, which uses stage
        // 5; type and flag are set before reinit.
        rune.stage = 4;
        rune.type = Rune.RuneType.superBoostT;
        rune.isCollectable = true;
        rune.reinit();
        PackInventory.tapItem(rune);
    }
}
