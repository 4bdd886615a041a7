/*
 * Animates a wizard sprite through three SpellAnimation sequences: charge, melee and rest.
 * setSpell copies a Wizard type's frames, frame counts and offsets into them and starts at rest.
 * One update method is called per tick to step frames, and moveTo places the sprite using the
 * current sequence's offset times the sprite scale. The constructor creates the sequences before
 * calling setSpell, because setSpell writes into them.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellCaster {
    public SpellAnimation chargeSequence, meleeSequence, restSequence, currentSequence;
    public float frameTimer;
    public int stage = 0;
    public Wizard currentSpell;
    public TouchSprite sprite;
    /**
     * targetX and targetY are the position advanceFrame passes to moveTo. spriteOffset always
     * equals the scale last given to the sprite.
     */
    public float targetX, targetY, spriteOffset;

    public void playIdle() {
        this.sprite.draw(Game.renderBatch);
    }

    public void moveTo(float x, float y) {
        // The offset is scaled like the sprite; for example, offsetX 10 at scale 7 moves the
        // sprite 70 to the left of x.
        this.sprite.setPosition(x - currentSequence.offsetX * spriteOffset, y - currentSequence.offsetY * spriteOffset);
    }

    public void setSpell(Wizard wizard) {
        // Wizard types 18 and 19 use the Cryo_Team size (6); every other type uses Me (7).
        if (wizard == Wizard.types[18] || wizard == Wizard.types[19]) {
            this.sprite.setScale(SpellCaster.Size.Cryo_Team);
            spriteOffset = Size.Cryo_Team;
        } else {
            this.sprite.setScale(SpellCaster.Size.Me);
            spriteOffset = Size.Me;
        }
        currentSpell = wizard;
        chargeSequence.frameIndex = 0;
        meleeSequence.frameIndex = 0;
        restSequence.frameIndex = 0;
        chargeSequence.frameCount = this.currentSpell.runFrames;
        meleeSequence.frameCount = this.currentSpell.castFrames;
        restSequence.frameCount = this.currentSpell.walkFrames;
        chargeSequence.frames = this.currentSpell.runAnim;
        meleeSequence.frames = this.currentSpell.castAnim;
        restSequence.frames = this.currentSpell.walkAnim;
        // Charge takes offsetX/offsetY, melee takes hitW/hitH, and rest takes hitX/hitY from the
        // Wizard.
        chargeSequence.offsetX = this.currentSpell.offsetX;
        chargeSequence.offsetY = this.currentSpell.offsetY;

        meleeSequence.offsetX = this.currentSpell.hitW;
        meleeSequence.offsetY = this.currentSpell.hitH;

        restSequence.offsetX = this.currentSpell.hitX;
        restSequence.offsetY = this.currentSpell.hitY;
        // Clearing the current sequence forces setSequence to apply rest even if rest was already
        // current, which resets the stage and the sprite region.
        currentSequence = null;
        setSequence(restSequence);
    }

    /**
     * Static, so it is shared by every instance; each constructor resets it to 6. Only
     * updateCharging and updateSimple read it, while advanceFrame uses 6 and updateSlow uses 9
     * directly.
     */
    public static float frameLength = 6;

    public SpellCaster() {
        frameLength = 6;
        this.sprite = TouchSprite.obtainWhite();
        this.sprite.setScale(SpellCaster.Size.Me);
        spriteOffset = Size.Me;
        frameTimer = 0;
        chargeSequence = new SpellAnimation();
        meleeSequence = new SpellAnimation();
        restSequence = new SpellAnimation();

        setSpell(Wizard.types[0]);
    }

    public void setSequence(SpellAnimation pandaSpellAnimation) {
        if (currentSequence != pandaSpellAnimation) {
            stage = 0;
            currentSequence = pandaSpellAnimation;
            // The sequence keeps its own frameIndex, so switching resumes from wherever that
            // sequence stopped.
            sprite.setRegion(currentSequence.frames[currentSequence.frameIndex]);
            sprite.setOriginCenter();
        }
    }

    public void pause() {
        // Gives the sprite back; the caster should not be drawn after this.
        sprite.release();
    }

    // Rest loops three times, then charge, then melee, then back to rest.
    public void advanceFrame() {
        // Steps one frame every 6 ticks and wraps with modulo. Each time rest wraps, stage goes up
        // by one, and on the third wrap charge begins; with 4 rest frames that takes 72 ticks.
        // Charge wraps into melee, and melee wraps back to rest, which resets stage to 0.
        frameTimer++;
        if (frameTimer >= 6) {
            frameTimer -= 6;
            currentSequence.frameIndex++;
            currentSequence.frameIndex = currentSequence.frameIndex % currentSequence.frameCount;
            if (currentSequence.frameIndex == 0) {
                if (currentSequence == restSequence) {
                    stage++;
                    if (stage == 3) {
                        setSequence(chargeSequence);
                    }
                } else if (currentSequence == chargeSequence) {
                    setSequence(meleeSequence);
                } else if (currentSequence == meleeSequence) {
                    setSequence(restSequence);
                }
            }
            sprite.setRegion(currentSequence.frames[currentSequence.frameIndex]);
            // The position is reapplied because the new frame or sequence may carry a different
            // offset.
            moveTo(targetX, targetY);
        }
    }

    public void updateCharging() {
        // While combat is enabled, the sequence follows the travel phase: melee during the melee
        // phase, charge otherwise. No stage counting happens here.
        if (Battle.combatEnabled) {
            if (com.galtevik.tapwizardrpgarcanequest.balance.TravelController.phase == com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase.melee)
                setSequence(meleeSequence);
            else
                setSequence(chargeSequence);
        }
        frameTimer++;
        if (frameTimer >= frameLength) {
            frameTimer -= frameLength;
            currentSequence.frameIndex++;
            currentSequence.frameIndex = currentSequence.frameIndex % currentSequence.frameCount;
            sprite.setRegion(currentSequence.frames[currentSequence.frameIndex]);
        }
    }

    public void updateSimple() {
        frameTimer++;
        if (frameTimer >= frameLength) {
            frameTimer -= frameLength;
            currentSequence.frameIndex++;
            currentSequence.frameIndex = currentSequence.frameIndex % currentSequence.frameCount;
            sprite.setRegion(currentSequence.frames[currentSequence.frameIndex]);
        }
    }

    public void updateSlow() {
        // Same as updateSimple, but with a fixed 9-tick frame length and charge forced while
        // combat is enabled.
        if (Battle.combatEnabled)
            setSequence(chargeSequence);
        frameTimer++;
        if (frameTimer >= 9) {
            frameTimer -= 9;
            currentSequence.frameIndex++;
            currentSequence.frameIndex = currentSequence.frameIndex % currentSequence.frameCount;
            sprite.setRegion(currentSequence.frames[currentSequence.frameIndex]);
        }
    }

    /**
     * Sprite scale factors, also used to scale the frame offsets in moveTo.
     */
    public class Size {
        public static final float Me = 7;
        public static final float Cryo_Team = 6;
    }
}
