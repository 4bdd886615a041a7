/*
 * Base for store entries. It holds shared listing data (title, product id, price, sort order,
 * highlight flag) and optional display pieces, and it defines the hooks subclasses override:
 * update, drawBack, drawFront, release, canPurchase, validatePurchase and grant. The defaults do
 * nothing or allow the purchase. Entries that show a wizard skin and emblem call setupWizard and
 * setupAssistant first. They then render with drawCaster, drawLabels, spin and drawAssistantFront,
 * and free the pieces with releaseCasterAndLabels and releaseAssistant, which assume the matching
 * setup ran.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ShopItem {
    /**
     * These are the layout anchor for every entry and must be set before any subclass constructor
     * or setup runs, since those read them when positioning.
     */
    public static float centerX;
    public static float centerY;

    public String title;
    public String productId;
    public int price;
    public int sortOrder;
    public boolean highlighted;
    public PooledLabel label;
    public PooledLabel titleLabel;
    public PooledLabel exclusiveLabel;
    public TouchSprite icon;
    public SpellCaster spellCaster = null;
    public PooledLabel emblemLabel;
    public TouchSprite assistantSprite;
    MarkupLabel nameText;
    float animTime;

    public void update() {
    }

    public void setupAssistant(BalanceConfig vo, float x, float y) {
        // The emblem icon is scaled 5x around its center so spin rotates it in place. It sits 220
        // left of x, and the name text and title sit 50 right of x.
        assistantSprite = TouchSprite.createFromRegion(vo.getIcon());
        assistantSprite.setScale(5f);
        assistantSprite.setOriginCenter();
        assistantSprite.setPosition(x - 220f, y);
        // Resets the spin cycle so the emblem title label shows first, while animTime is at or
        // below 2.5.
        animTime = 0f;
        nameText = vo.createLabel(0);
        nameText.setPosition(x + 50, y);
        emblemLabel = PooledLabel.obtainMedium();
        emblemLabel.setText(vo.getTitle(), x + 50f, y);
    }

    public void setupWizard(Wizard wizard, float x, float y) {
        spellCaster = new SpellCaster();
        spellCaster.setSpell(wizard);
        spellCaster.targetX = x;
        spellCaster.targetY = y;
        // Setting the target and moving to it places the caster at x,y. The wizard name goes 185
        // to the right and the exclusive label 185 to the left.
        spellCaster.moveTo(x, y);
        titleLabel = PooledLabel.obtainMedium();
        titleLabel.addAligned(wizard.name, x + 185f, y, 225f, 1, true);
        exclusiveLabel = PooledLabel.obtainMedium();
        exclusiveLabel.setText("Exclusive\nSkin!", x - 185f, y);
    }

    public void drawBack() {
    }

    public void drawFront() {
    }

    public void release() {
    }

    public boolean canPurchase() {
        return true;
    }

    public boolean validatePurchase() {
        // By default validation is just canPurchase, with no message on failure.
        return canPurchase();
    }

    public void grant() {
    }

    public void drawCaster() {
        spellCaster.sprite.draw(Game.renderBatch);
    }

    public void drawLabels() {
        exclusiveLabel.draw(Game.renderBatch);
        titleLabel.draw(Game.renderBatch);
    }

    public void releaseCasterAndLabels() {
        spellCaster.pause();
        titleLabel.release();
        exclusiveLabel.release();
    }

    public void releaseAssistant() {
        assistantSprite.release();
        emblemLabel.release();
        nameText.dispose();
    }

    // rotates the emblem over a 5 second cycle; the name text shows in the second half
    public void spin() {
        // Each call advances a fixed 1/60 second, so the cycle speed follows the call rate rather
        // than real time. At 60 calls per second one turn takes 5 seconds.
        float time = (1 / 60f);
        animTime += time;
        if (animTime > 5f) {
            animTime -= 5f;
        }

        // Eases from 0 to 360 degrees across the 5 second cycle. At the 2.5 second midpoint the
        // symmetric sine ease gives 180 degrees, which is when the text switches.
        float degree = Easing.sineInOut.interpolate(animTime, 0, 360, 5f);
        assistantSprite.setRotation(-degree);
        assistantSprite.draw(Game.renderBatch);

        if (animTime > 2.5f) {
            nameText.renderGlyphs();
        }
    }

    public void drawAssistantFront() {
        // This uses the same 2.5 threshold as spin: before it the emblem title label shows, after
        // it the name text, whose glyphs spin rendered in the back pass.
        if (animTime > 2.5f) {
            nameText.render();
        } else {
            emblemLabel.draw(Game.renderBatch);
        }
    }
}
