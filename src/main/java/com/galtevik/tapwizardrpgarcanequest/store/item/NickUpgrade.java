/*
 * A store entry that upgrades the assistant whose level is IdleManager.idleLevel, at a price of
 * 500. The constructor picks a description and sprite height from the current level and sets up a
 * flipped sprite. update cycles that sprite through eight frames, drawBack draws the sprite and
 * drawFront draws the text. The entry can be bought while the level is below 2, and grant raises
 * and clamps the level.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class NickUpgrade extends ShopItem {

    int frameCounter;
    int frameIndex;

    public NickUpgrade() {
        // The title shows the current level, for example "Level 0/2" before any purchase.
        title = "Knee High Nick - Level " + IdleManager.idleLevel + "/2";
        Dungeon.setTexts("Assistants", "Assistants are permanent and can be upgraded once!\nNick can collect 1 item every 30 seconds, and collects at a reduced rate while offline.");

        highlighted = false;
        price = 500;

        // Set label
        float spriteY;
        label = PooledLabel.obtainSmall();
        // Levels 0 and 2 or higher place the label at -100 and the sprite at +110, while level 1
        // uses -90 and +130 to make room for its longer text.
        if (IdleManager.idleLevel == 0) {
            label.addWrapped("A trusty helper, Nick will collect Stable Runes that you miss!\nAt Level 1, Nick can hold up to 5 Runes.\nAt Level 2, Nick can also hold\n1 Rune Cache.", centerX, centerY - 100, 580, 1, true);
            spriteY = centerY + 110;

        } else if (IdleManager.idleLevel == 1){
            label.addWrapped("A trusty helper, Nick will collect Stable Runes that you miss!\nNick can hold up to 5 Runes.\nUpgrading will allow him to also collect 1 Rune Cache!", centerX, centerY - 90, 580, 1, true);
            spriteY = centerY + 130;
        } else {
            label.addWrapped("A trusty helper, Nick will collect Stable Runes and Rune Caches that you miss!\nNick can hold up to\n5 Runes and 1 Rune Cache!", centerX, centerY - 100, 580, 1, true);
            spriteY = centerY + 110;
        }

        frameCounter = 0;
        frameIndex = 0;
        // The sprite starts on frame 0, which matches frameIndex, and is flipped horizontally.
        icon = TouchSprite.createFromRegion(EffectAnimation.nickFull.texs[0]);
        icon.setScale(6.0f);
        icon.setOriginCenter();
        icon.setPosition(centerX, spriteY);
        icon.setFlip(true, false);
    }

    @Override
    public void update() {
        // The frame advances every fifth call and wraps after frame 7, so one full loop takes 40
        // calls; the flip is set again after each region change.
        frameCounter++;
        if (frameCounter == 5) {
            frameCounter = 0;
            frameIndex++;
            if (frameIndex == 8) frameIndex = 0;
            icon.setRegion(EffectAnimation.nickFull.texs[frameIndex]);
            icon.setFlip(true, false);
        }
    }

    @Override
    public void drawBack() {
        icon.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        label.draw(Game.renderBatch);
    }


    @Override
    public void release() {
        label.release();
        icon.release();
    }


    @Override
    public boolean canPurchase() {
        // Levels 0 and 1 can be bought, and level 2 is the maximum.
        return IdleManager.idleLevel < 2;
    }

    @Override
    public boolean validatePurchase() {
        if (!canPurchase()) {
            Transition.stop(false, 0, 0.1f);
            Transition.show("Not Possible!", "Nick is already at max level!");
        }
        return canPurchase();
    }

    @Override
    public void grant() {
        // Every grant clamps here, as the Ivan and Rachel entries do.
        IdleManager.idleLevel++;
        // Unlike the Ivan and Rachel entries, this grant starts no round after the first purchase.
        IdleManager.clampIdleLevel();
    }
}
