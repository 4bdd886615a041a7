/*
 * A store entry for a bundle tied to the three assistant levels kept in IdleManager (idleLevel,
 * autoLevel, gatherLevel). The constructor picks a product id from those levels and lays out a
 * spellstone caption, a text label, two spell casters and a sprite cycled through eight animation
 * frames. update advances all the animations once per call, drawBack and drawFront draw two
 * layers, and release frees the label, caption and sprite and pauses both casters. A purchase is
 * offered only while every assistant level is below 2 and the store reports it is online.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class AssistantBundle extends ShopItem {

    Caption stoneIcon;
    public SpellCaster leftSprite, rightSprite;

    int frameCounter;
    int frameIndex;

    public AssistantBundle() {

        // The alternate product id is used only when all three levels are exactly 1; any other
        // mix, such as 0, 1, 1, falls through to the standard id.
        if (IdleManager.idleLevel == 1 && IdleManager.autoLevel == 1 && IdleManager.gatherLevel == 1) {
            productId = "com.galtevik.twr.assistantsbundle2";
        }else {
            productId = "com.galtevik.twr.assistantsbundle";
        }

        title = "Assistant Bundle";
        Dungeon.setTexts(title, "Unlock or Upgrade Nick, Rachel, and Ivan - plus x3 Raw Spellstones! Can be purchased until any one assistant is both unlocked and upgraded.");

        highlighted = true;
        sortOrder = 9;

        stoneIcon = new Caption(centerX, centerY + 180, 120, 1, 100, GameTextures.rawStone, FontLoader.FontSize.L);
        stoneIcon.setText("x3");
        label = PooledLabel.obtainMedium();
        label.addText("Unlock or Upgrade\neach Assistant!", centerX, centerY + 55);

        // All three figures share one row 130 below center: the sprite at centerX - 200, the left
        // caster at +20 and the right caster at +200.
        float spriteY = centerY - 130;
        float centerLeftX = centerX + 20;
        leftSprite = new SpellCaster();
        leftSprite.spriteOffset = 6;
        leftSprite.sprite.setScale(6.0f);
        leftSprite.setSpell(Wizard.types[18]);
        // Target and position are set to the same point, so each caster is placed where it is
        // aimed.
        leftSprite.targetX = centerLeftX;
        leftSprite.targetY = spriteY;
        leftSprite.moveTo(centerLeftX, spriteY);

        float centerRightX = centerX + 200;
        rightSprite = new SpellCaster();
        rightSprite.spriteOffset = 6;
        rightSprite.sprite.setScale(6.0f);
        rightSprite.setSpell(Wizard.types[19]);
        rightSprite.targetX = centerRightX;
        rightSprite.targetY = spriteY;
        rightSprite.moveTo(centerRightX, spriteY);

        frameCounter = 0;
        frameIndex = 0;
        icon = TouchSprite.createFromRegion(EffectAnimation.nickFull.texs[0]);
        icon.setScale(6.0f);
        icon.setOriginCenter();
        icon.setPosition(centerX - 200, spriteY);
        // The horizontal flip is set again in update after every region change, and the animation
        // starts at frame 0 to match frameIndex.
        icon.setFlip(true, false);
    }

    /**
     * This is true only while all three levels are below 2, so one maxed assistant blocks the
     * bundle; for example, levels 2, 0, 0 give false.
     */
    public static boolean isUpgradable() {
        return IdleManager.idleLevel < 2 && IdleManager.autoLevel < 2 && IdleManager.gatherLevel < 2;
    }

    @Override
    public void update() {
        leftSprite.advanceFrame();
        rightSprite.advanceFrame();

        // The frame advances on every fifth call, and frameIndex wraps from 8 back to 0, so one
        // full eight-frame loop takes 40 calls.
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
        // The caption's label and the figures go in the back layer, while its frame and the text
        // label go in the front layer, so drawBack must run before drawFront.
        stoneIcon.label.draw(Game.renderBatch);
        leftSprite.sprite.draw(Game.renderBatch);
        rightSprite.sprite.draw(Game.renderBatch);
        icon.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        label.draw(Game.renderBatch);
        stoneIcon.frame.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        label.release();
        stoneIcon.dispose();
        icon.release();
        // The casters are paused rather than disposed, unlike the label, caption and sprite.
        leftSprite.pause();
        rightSprite.pause();
    }

    @Override
    public boolean canPurchase() {
        return isUpgradable() && StoreFacade.store.isOnline();
    }

    @Override
    public boolean validatePurchase() {
        boolean canPurchase = false;
        // The online check comes first, so a player who is offline sees "No Internet!" even when
        // the bundle can no longer be bought.
        if (!StoreFacade.store.isOnline()) {
            StoreFacade.store.showMessage("No Internet!");
        }
        else if (!isUpgradable()) {
            StoreFacade.store.showMessage("You already own this!");
        }
        else {
            canPurchase = true;
        }

        return canPurchase;
    }
}
