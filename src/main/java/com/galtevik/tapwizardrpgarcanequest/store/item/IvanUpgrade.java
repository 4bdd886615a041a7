/*
 * A store entry that upgrades the assistant whose level is IdleManager.gatherLevel, at a price of
 * 500. The constructor picks a description and caster position from the current level, drawBack
 * draws the caster and drawFront draws the text. The entry can be bought while the level is below
 * 2, and grant raises and clamps the level, starting a round on the first purchase.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class IvanUpgrade extends ShopItem {

    public IvanUpgrade() {
        // The title shows the current level, for example "Level 1/2" after one purchase.
        title = "Imitating Ivan - Level " + IdleManager.gatherLevel + "/2";
        Dungeon.setTexts("Assistants", "Assistants are permanent and can be upgraded once!\n\nIvan's XP gain bonus while you are offline.");

        highlighted = false;
        price = 500;

        // Set label
        label = PooledLabel.obtainSmall();
        // There are three cases: level 0, level 1, and any other value, which covers 2. The level
        // 1 text is longer, so the label sits at -90 and the caster at +130, instead of -100 and
        // +110.
        if (IdleManager.gatherLevel == 0) {
            label.addWrapped("Ivan casts the Spell in the 5th Loadout slot, at 1/4 of the speed of the Wizard.\nThis Spell also gains\nan extra +10% XP.", centerX, centerY - 100, 580, 1, true);
            // Every branch builds the same caster from Wizard.types[19], and only the y position
            // differs between them.
            spellCaster = new SpellCaster();
            spellCaster.sprite.setScale(6.0f);
            spellCaster.spriteOffset = 6;
            spellCaster.setSpell(Wizard.types[19]);
            spellCaster.targetX = centerX;
            spellCaster.targetY = centerY + 110;
            spellCaster.moveTo(centerX, centerY + 110);

        } else if (IdleManager.gatherLevel == 1){
            label.addWrapped("Ivan casts the Spell in the 5th Loadout slot, at 1/4 of the speed of the Wizard. This Spell also gains an extra +10% XP.\nUpgrading makes Ivan cast at 1/2 the speed of the Wizard and the spell gains an extra +20% XP instead.", centerX, centerY - 90, 580, 1, true);
            spellCaster = new SpellCaster();
            spellCaster.sprite.setScale(6.0f);
            spellCaster.spriteOffset = 6;
            spellCaster.setSpell(Wizard.types[19]);
            spellCaster.targetX = centerX;
            spellCaster.targetY = centerY + 130;
            spellCaster.moveTo(centerX, centerY + 130);
        } else {
            label.addWrapped("Ivan casts the Spell in the 5th Loadout slot, at 1/2 of the speed of the Wizard.\nThis Spell also gains\nan extra +20% XP.", centerX, centerY - 100, 580, 1, true);
            spellCaster = new SpellCaster();
            spellCaster.sprite.setScale(6.0f);
            spellCaster.spriteOffset = 6;
            spellCaster.setSpell(Wizard.types[19]);
            spellCaster.targetX = centerX;
            spellCaster.targetY = centerY + 110;
            spellCaster.moveTo(centerX, centerY + 110);
        }

    }

    @Override
    public void drawBack() {
        drawCaster();
    }

    @Override
    public void drawFront() {
        label.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        label.release();
        // The caster is paused rather than freed.
        spellCaster.pause();
    }

    @Override
    public boolean canPurchase() {
        // The levels run from 0 to 2, so purchases are allowed at 0 and 1.
        return IdleManager.gatherLevel < 2;
    }

    @Override
    public boolean validatePurchase() {
        // The "already at max level" message is shown only when canPurchase fails, and the same
        // check decides the return value.
        if (!canPurchase()) {
            Transition.stop(false, 0, 0.1f);
            Transition.show("Not Possible!", "Ivan is already at max level!");
        }
        return canPurchase();
    }

    @Override
    public void grant() {
        // Every purchase clamps, which sets the level's rates at once; only the first (0 to 1)
        // starts a round.
        IdleManager.gatherLevel++;
        // The clamp runs before the comparison, so the check for level 1 sees the clamped value.
        IdleManager.clampGatherLevel();
        if (IdleManager.gatherLevel == 1) {
            IdleManager.startRound();
        }
    }
}
