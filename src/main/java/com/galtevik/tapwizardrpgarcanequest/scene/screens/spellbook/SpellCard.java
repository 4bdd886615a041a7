/*
 * Draws one spell as a draggable card: its icon, a small XP bar, a mark.rank label and a quantity
 * label. The constructor places the bar 90 units below the icon, and showProgress obtains fresh
 * labels from the spell's XP and counts. setSpell reuses the same sprites for another spell by
 * releasing the old labels before showProgress obtains new ones. enter draws the sprites, exit
 * draws the labels, and pause returns them all to their pools.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellCard implements Drag.DragHandle {
    public final float width = 200;
    public SpellType spellType;

    public TouchSprite icon;
    public TouchSprite xpBg;
    public TouchSprite xpFill;

    public PooledLabel levelLabel;
    public PooledLabel quantityLabel;

    /**
     * Fill is 21 steps of 7 units. Example: percent 0.5 gives floor(10.5) = 10 steps, width 70, x
     * offset 35 - 73 = -38; a full bar gives 147 wide at offset 73 - 73 = 0.
     */
    private void setXpBar(double percent, float x, float y){
        int pixelsWide = (int)Math.floor(21 * MathUtils.clamp(percent, 0, 1));
        xpFill.setU2(xpFill.getU() + (pixelsWide/2048f) );
        xpFill.setSize(7 * pixelsWide, 42);
        xpFill.setOriginCenter();
        xpFill.setPosition((7 * pixelsWide)/2 + (x - 73), y);
    }

    public SpellCard(SpellType spellType, float x, float y){
        super();
        this.spellType = spellType;
        icon = TouchSprite.obtainFromRegion(this.spellType.tr);
        icon.fitTo(200);
        icon.setPosition(x, y);
        // A spell with zero quantity is tinted gray.
        if (this.spellType.quantity == 0) icon.setColor(Color.GRAY);

        xpBg = TouchSprite.obtainFromRegion(GameTextures.xpBarGrey);
        xpFill = TouchSprite.obtainFromRegion(GameTextures.xpBarGreen);
        xpBg.setScale(7);
        xpBg.setOriginCenter();
        xpBg.setPosition(x, y -90);
        showProgress(x, y);
    }

    /** The XP bar and the level and quantity labels of spellType, for a card at (x, y). */
    private void showProgress(float x, float y) {
        // Fraction of the way to the next rank; setXpBar clamps it to 0..1.
        double percent = this.spellType.xp  / Assets.rateAt(this.spellType.mark,  this.spellType.rank);
        setXpBar(percent, x, y -90);

        levelLabel = PooledLabel.obtainSmall();
        levelLabel.addText(this.spellType.mark + "." + this.spellType.rank, x, xpBg.getTop());
        quantityLabel = PooledLabel.obtainSmall();
        quantityLabel.addLine("x" + this.spellType.quantity, x + 45, y + 55, 8);
    }

    /**
     * The icon, tint, XP bar and labels all take the new spell's values.
     */
    public void setSpell(SpellType spellType){
        this.spellType = spellType;
        icon.withRegion(spellType.tr);
        icon.setColor(spellType.quantity == 0 ? Color.GRAY : Color.WHITE);
        levelLabel.release();
        quantityLabel.release();
        // xpBg was placed at (x, y - 90), so its position gives back the card's origin.
        showProgress(xpBg.getX(), xpBg.getY() + 90);
    }

    @Override
    public Drag.DragHandle copy() {
        // Drag image is a new sprite at the icon's 200-unit size, separate from the card's own
        // icon.
        TouchSprite copy = TouchSprite.createFromRegion(spellType.tr);
        copy.fitTo(200);
        return copy;
    }

    @Override
    public boolean isBlocked() {
        return icon.isTouchedUnscaled();
    }

    @Override
    public void moveTo(float x, float y) {

    }

    @Override
    public void cancel() {
    }

    @Override
    public void end() {
    }

    public void enter() {
        xpBg.draw(Game.renderBatch);
        xpFill.draw(Game.renderBatch);
        icon.draw(Game.renderBatch);
    }

    public void exit() {
        levelLabel.draw(Game.renderBatch);
        // The count is drawn only when more than one copy is held.
        if (spellType.quantity > 1) 	quantityLabel.draw(Game.renderBatch);
    }

    public void pause() {
        xpBg.release();
        xpFill.release();
        icon.release();
        levelLabel.release();
        quantityLabel.release();
    }
}
