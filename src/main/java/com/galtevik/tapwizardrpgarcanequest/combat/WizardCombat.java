package com.galtevik.tapwizardrpgarcanequest.combat;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/** Controls wizard spell casting: manages cast animations (charge, melee), schedules spell effects, and handles turn lifecycle. */
public class WizardCombat {
    /** Aegis rune sprite; its alpha follows the aegis cast timer. */
    public static TouchSprite runeSprite;
    /** Wizard character caster instance; controls animation sequences and position. */
    public static com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster spellSequence;
    /** Damage value applied by the melee slash; set in configureCast. */
    public static BigNumber castPlan = new BigNumber();
    /** Lerp factor for X movement toward target position. */
    public static float easeX = 0.15f;
    /** Lerp factor for Y movement toward target position. */
    public static float easeY = 0.2f;
    /** Maximum vertical distance from the target line before clamping. */
    public static float maxDrift = 150f;

    /** Horizontal offset (-150 or 150) of the casting position. */
    public static float targetX;
    /** Vertical offset subtracted from Battle.offsetY for the casting position. */
    public static float spellOffset;

    /** Next cast time; decrements each frame. Spell effect fires when it reaches 0. */
    public static float castDelay;
    /** Display X position of the spell during aiming/casting. */
    public static float spellX;
    /** Display Y position of the spell during aiming/casting. */
    public static float spellY;
    /** Horizontal flip state of the wizard sprite. */
    public static boolean facingLeft;
    /** True after a melee slash has been performed in the current slash cycle. */
    public static boolean slashed;

    /** Currently active spell type. */
    public static SpellFactory.SpellType currentSpell;
    /** Currently active spell ID to cast; -10 = none, 100 = a new random spell after each cast. */
    public static int spellIndex;
    /** Stage counter; cleared by resetSpell. */
    public static int stage;
    /** Runtime spell logic instance created by SpellFactory for the current spell. */
    public static com.galtevik.tapwizardrpgarcanequest.particles.Spell spellData;
    /** Slot that holds the current spell instance. */
    public static com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot spellHolder;

    /** Bubble effect that follows the wizard's position. */
    public static com.galtevik.tapwizardrpgarcanequest.wizard.RecallBubble effects;

    /**
     * Resets cast timer and spell index to defaults. Re-runs TemplarSpell
     * init, rebuilds the spell caster, clears the stage, and creates the rune sprite
     * and bubble effect.
     */
    public static void resetSpell() {
        // Reset scheduling state
        castDelay = 0;
        // Any negative index stops auto-casting, since updateSpell only counts down for indexes of
        // 0 or more.
        spellIndex = -10;
        currentSpell = null;

        TemplarSpell.initSpells();

        // Recreate wizard character with all animation sequences
        spellSequence = new com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster();
        spellSequence.setSpell(com.galtevik.tapwizardrpgarcanequest.wizard.Wizard.templar);

        stage = 0;

        // Aegis rune sprite, scaled to 60 units wide near the left screen edge
        runeSprite = new TouchSprite().withRegion(GameTextures.runeInvulnerbilityT);
        // The scale makes the rune render 60 units wide whatever the texture width.
        runeSprite.setScale(60f / runeSprite.getWidth());
        runeSprite.setPosition(-halfWidth + 60, -264);

        effects = new com.galtevik.tapwizardrpgarcanequest.wizard.RecallBubble();
    }

    /** Creates a new spell of the given type, initializes it, and recalculates cast delay. */
    public static void setSpell(com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType spell) {
        currentSpell = spell;

        spellData = com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.createSpell(spell);
        spellData.onRankChanged(spell.augLevel);

        // spellHolder is not assigned in this class; it must be set before setSpell runs.
        spellHolder.spellInstance = spellData;
        spellHolder.initSpell(currentSpell);

        // A new spell always waits a full cooldown before its first cast.
        castDelay = (float) spellHolder.computeCooldown();
    }

    /**
     * Ticks all spell internals: melee slash effects during the slash frame, and auto-cast
     * cooldown countdown that fires the spell effect when it reaches zero.
     */
    public static void updateSpell() {
        TemplarSpell.updateSpells();

        // Slash timing: at frame 13 of the melee sequence, create the slash animation effect and apply damage
        if (spellSequence.currentSequence == spellSequence.meleeSequence) {
            // Frame 13 can last several updates. slashed limits damage to one hit per melee cycle
            // and is cleared when the sequence returns to frame 0.
            if (spellSequence.currentSequence.frameIndex == 13 && !slashed) {
                // With no visible lane the slash is still marked done, so that cycle deals no
                // damage.
                if (MonsterManager.visibleLanes.size > 0) {
                    com.galtevik.tapwizardrpgarcanequest.entity.Mob t = MonsterManager.visibleLanes.first().entities.first();
                    new com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect(t.posX, t.posY, EffectAnimation.templarSlash).sprite5.setFlip(facingLeft, false);
                    t.mobType.hit(t, castPlan, null);
                }
                slashed = true;
            } else if (spellSequence.currentSequence.frameIndex == 0) slashed = false;
        }

        // Auto-cast timer: countdown until next cast fires.
        // Only the active spell index (>= 0) and only when combat is enabled.
        if (spellIndex >= 0 && Battle.combatEnabled) {
            // The countdown drops a fixed 1/60 per call, regardless of real frame time; a cooldown
            // of 2 fires after 120 calls.
            castDelay -= 0.01666666666666666666666666666667f;

            // At most one cast happens per call, and any overshoot below zero is discarded when
            // the cooldown is reloaded.
            if (castDelay <= 0) {
                spellHolder.spellInstance.onEffect(spellHolder, null, spellX, spellY);
                // For index 100, pickRandomSpell goes through setSpell, which reloads castDelay
                // itself.
                if (spellIndex == 100) pickRandomSpell(); else castDelay = (float) spellHolder.computeCooldown();
            }
        }
    }

    /** Re-applies the current spell data by calling setSpell again. */
    public static void refreshSpell() {
        // currentSpell must be set whenever spellIndex is 0 or more.
        if (spellIndex >= 0) setSpell(currentSpell);
    }

    /** Begins a new wizard turn: picks a casting position target, faces the wizard, and enters charge animation. */
    public static void startTurn() {
        // Pick a random horizontal target side
        if (MathUtils.randomBoolean()) targetX = -150f;
        else targetX = 150f;

        // This applies the previous facingLeft before it is re-rolled below; advanceCasting
        // applies the new value on its next call.
        spellSequence.sprite.setFlip(facingLeft, false);

        // Random flip state for the next turn
        facingLeft = MathUtils.randomBoolean();

        // Calculate vertical offset and prepare the next cast data.
        // With an active arm system the wizard stands further from the center line.
        if (IdleManager.autoLevel == 0 && IdleManager.gatherLevel == 0) spellOffset = 60;
        else spellOffset = 100;

        // Melee damage is fixed at turn start from the dpsTotal of that moment.
        configureCast();

        spellSequence.setSequence(spellSequence.chargeSequence);

        // The wizard snaps to its target at turn start instead of easing in.
        spellX = computeX();
        spellY = computeY();
    }

    /** Returns the target X position for the wizard during casting based on Battle.offsetX. */
    public static float computeX() {
        if (IdleManager.autoLevel == 0 && IdleManager.gatherLevel == 0) return Battle.offsetX + targetX;
        // With an arm system the wizard follows only a fifth of offsetX, so offsetX 200 and
        // targetX 150 give 190.
        return Battle.offsetX / 5 + targetX;
    }

    /** Returns the vertical position for the spell effect display (Battle.offsetY minus spellOffset). */
    public static float computeY() {
        return Battle.offsetY - spellOffset;
    }

    /** Sets the melee damage value to dpsTotal times difficultyRatio divided by 3. */
    public static void configureCast() {
        // For example, dpsTotal 900 and difficultyRatio 2 give 600.
        castPlan.copyFrom(Assets.dpsTotal).multiply(GameState.difficultyRatio).divide(3D);
    }

    /** Draws the aegis rune sprite when the dialog is open and aegis has a level. */
    public static void playRuneEffect() {
        if (GameState.dialogOpen && TemplarSpell.aegis.level > 0) runeSprite.draw(Game.renderBatch);
    }

    /** Equips a random spell type from the SpellType spell types array. */
    public static void pickRandomSpell() {
        // random(29) is inclusive, so indexes 0 to 29 are drawn and spellTypes needs at least 30
        // entries.
        setSpell(com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType.spellTypes[MathUtils.random(29)]);
    }

    /** Ticks wizard animation sequences, handles melee/charge transitions, updates the bubble effect, and moves the wizard toward its target. */
    public static void advanceCasting() {
        // Outside the end-of-level phase, switch between charge and melee by height
        if (TravelController.phase != TravelController.TravelPhase.endLevel) {
            // When the wizard is above the charge line of the focus lane, enter melee stance
            if (spellY > MonsterManager.focusLane.elapsed - spellOffset - 180) {
                if (spellSequence.currentSequence == spellSequence.chargeSequence) spellSequence.setSequence(spellSequence.meleeSequence);
            } else if (spellSequence.currentSequence == spellSequence.meleeSequence && spellSequence.currentSequence.frameIndex < 13) spellSequence.setSequence(spellSequence.chargeSequence);

            spellSequence.updateSimple();
        } else spellSequence.updateSlow();

        spellSequence.sprite.setFlip(facingLeft, false);
        effects.updateFade();

        // Position and rune updates are skipped while recalling
        if (Battle.recalling) return;

        float moveTargetX = computeX();
        // Each call closes 15% of the X gap and 20% of the Y gap.
        spellX += (moveTargetX - spellX) * easeX;
        spellY += (computeY() - spellY) * easeY;

        // This keeps spellY within maxDrift of its target: offsetY 400, spellOffset 60 and
        // maxDrift 150 allow 190 to 410.
        if (Battle.offsetY - spellOffset - spellY > maxDrift) spellY = Battle.offsetY - spellOffset - maxDrift;
        else if (spellY - Battle.offsetY + spellOffset > maxDrift) spellY = Battle.offsetY - spellOffset + maxDrift;

        spellSequence.moveTo(spellX, spellY);
        effects.sprite.setPosition(spellX, spellY);

        if (TemplarSpell.aegis.level > 0) {
            // A castTimer of 60 gives alpha 1 and 30 gives 0.6; at 0 or below the rune is hidden.
            float cdPercent = TemplarSpell.aegis.castTimer / 60f;
            if (cdPercent > 0) runeSprite.setAlpha(cdPercent * 0.8f + 0.2f); else runeSprite.setAlpha(0f);
        }
    }

    /** Returns the current auto-cast spell X position. */
    public static float getSpellX() {
        return spellX;
    }

    /** Returns the current auto-cast spell Y position. */
    public static float getSpellY() {
        return spellY;
    }
}
