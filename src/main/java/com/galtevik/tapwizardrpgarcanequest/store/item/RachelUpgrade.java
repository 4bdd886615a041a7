/*
 * A store entry that upgrades the assistant whose level is IdleManager.autoLevel, at a price of
 * 500. The constructor picks a description and caster height from the current level and builds one
 * caster from Wizard.types[18]. The entry can be bought while the level is below 2, and grant
 * raises and clamps the level, starting a round on the first purchase.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class RachelUpgrade extends ShopItem {

    public RachelUpgrade() {

        title = "Random Rachel - Level " + IdleManager.autoLevel + "/2";
        Dungeon.setTexts("Assistants", "Assistants are permanent and can be upgraded once!\n\nRachel's XP gain bonus while you are offline.");

        highlighted = false;
        price = 500;

        float spriteY;
        label = PooledLabel.obtainSmall();
        // Levels 0 and 2 or higher place the label at -100 and the caster at +110, while level 1
        // uses -90 and +130 for its three-sentence text.
        if (IdleManager.autoLevel == 0) {
            label.addWrapped("Rachel casts a random Spell from your Loadout every 10 s!\nThe Spell Rachel casts gains 1 s of XP at 100% rate.", centerX, centerY - 100, 580, 1, true);
            spriteY = centerY + 110;
        } else if (IdleManager.autoLevel == 1){
            label.addWrapped("Rachel casts a random Spell from your Loadout every 10 s!\nThe Spell Rachel casts gains 1 s of XP at 100% rate.\nUpgrading will make her cast a spell every 5 s instead.", centerX, centerY - 90, 580, 1, true);
            spriteY = centerY + 130;
        } else {
            label.addWrapped("Rachel casts a random Spell from your Loadout every 5 s!\nThe Spell Rachel casts gains 1 s of XP at 100% rate.", centerX, centerY - 100, 580, 1, true);
            spriteY = centerY + 110;
        }
        // The caster is built once after the branches, and only its y position depends on the
        // level.
        spellCaster = new SpellCaster();
        spellCaster.sprite.setScale(6.0f);
        spellCaster.spriteOffset = 6;
        spellCaster.setSpell(Wizard.types[18]);
        spellCaster.targetX = centerX;
        spellCaster.targetY = spriteY;
        spellCaster.moveTo(centerX, spriteY);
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
        // Levels 0 and 1 can be bought, and level 2 is the maximum.
        return IdleManager.autoLevel < 2;
    }

    @Override
    public boolean validatePurchase() {
        if (!canPurchase()) {
            Transition.stop(false, 0, 0.1f);
            Transition.show("Not Possible!", "Rachel is already at max level!");
        }
        return canPurchase();
    }

    @Override
    public void grant() {
        IdleManager.autoLevel++;
        // Every purchase clamps, which sets the level's speed at once; only the first (0 to 1)
        // starts a round.
        IdleManager.clampAutoLevel();
        // Because the clamp runs first, this check sees the clamped level.
        if (IdleManager.autoLevel == 1) {
            IdleManager.startRound();
        }
    }
}
