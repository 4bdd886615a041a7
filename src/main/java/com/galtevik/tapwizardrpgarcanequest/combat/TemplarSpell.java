/*
 * Models the Templar companion's eight prestige spells as an enum. Each constant carries its own
 * level, countdown and cast-animation flag, and static helpers scale bonuses by distance.
 * initSpells must run first, because saveState, resetCasts, updateSpells and totalPrestigeBonus
 * all iterate allSpells. resetCasts staggers the starting countdowns; updateSpells then ticks once
 * per frame to play cast animations, fire each learned spell and restart its cooldown. castAegis
 * grants invulnerability and arms the four-wave Retribution sequence that updateSpells drains, and
 * saveState writes every constant's level and timer into one string.
 */
package com.galtevik.tapwizardrpgarcanequest.combat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.AnimatedSprite;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune.RuneType;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Declaration order fixes the order of values(), and so the order of allSpells and of the fields
 * written by saveState; spellPool keeps its own separate order.
 */
public enum TemplarSpell  {
    healing,  bulwark,  aegis,
    retribution,  bravery,  precision,
    haste,  alacrity;
    public static Array<TemplarSpell> spellPool;
    /**
     * Reusable BigNumber scratch value: the healing cast copies Battle.focus into it and scales it
     * in place, so no new BigNumber is made per heal.
     */
    public static BigNumber effectTable = new BigNumber();
    /**
     * Cached values() array, null until initSpells runs.
     */
    public static TemplarSpell[] allSpells;
    /**
     * Seconds until this spell next fires; updateSpells lowers it by one 60 fps frame while combat
     * is enabled, and the spell fires once it drops below zero.
     */
    public float castTimer;
    /**
     * Set once the cast animation has been spawned in the last 0.3 seconds before firing, so it
     * plays once per cycle; cleared when the cooldown restarts and by resetCasts.
     */
    public boolean castAnimation;
    /**
     * Retribution waves still to cast; castAegis sets it to 4 and each wave lowers it by one.
     */
    public static int retributionCounter = 0;
    /**
     * Seconds until the next Retribution wave; castAegis sets it to 0 so the first wave fires on
     * the next tick, then each wave sets 2.5.
     */
    public static float retributionTimer = 0.0F;

    /**
     * Learned rank; at 0, updateSpells skips the spell's effect, but its timer still counts down
     * and restarts.
     */
    public int level;

    /**
     * Converts distance to a 1-based column and returns 0 below column 50, then 1 plus one per
     * further 10 columns, unrounded; e.g. dis of 69 column widths gives x = 70 and (70 - 50) / 10
     * + 1 = 3.
     */
    private static double bonusLevel(double dis) {
        double x = (dis / EncounterController.columnWidth) + 1.0;
        if (x < 50.0) {
            return 0.0;
        }
        return ((x - 50.0) / 10.0) + 1.0;
    }

    /**
     * Returns 1.0 before column 50, then jumps straight to 1.2 + 1/8 * 0.7 = 1.2875 at column 50;
     * with bonusLevel 3 it gives 1.2 + 0.375 * 0.7 = 1.4625.
     */
    public static double prestigeMultiplier(double dis) {
        if (bonusLevel(dis) <= 0.0) {
            return 1.0;
        }
        return 1.2+ (bonusLevel(dis) / 8.0) * 0.7;
    }

    /**
     * Returns 1.0 unless GameState.dialogOpen is set; otherwise sums every spell's level and
     * counts whole groups of eight by int division, e.g. a total of 10 gives 10 / 8 = 1 and 1.2 +
     * 0.7 = 1.9, while totals 0 to 7 all give 1.2.
     */
    public static double totalPrestigeBonus() {
        if (!GameState.dialogOpen) {
            return 1.0;
        }
        int l = 0;
        for (TemplarSpell s : allSpells) {
            l += s.level;
        }
        return 1.2+ (((double) (l / 8)) * 0.7);
    }

    /**
     * Unlike prestigeMultiplier there is no jump: 1.0 below column 50, and bonusLevel 3 gives 1 +
     * 0.375 * 0.75 = 1.28125.
     */
    public static double prestigeDamageScale(double dis) {
        return 1.0+ (bonusLevel(dis) / 8.0) * 0.75;
    }

    /**
     * Must run before any static method that walks allSpells, which would otherwise hit a null
     * array; calling it again replaces spellPool with a fresh array.
     */
    public static void initSpells() {
        allSpells = TemplarSpell.values();
        // Ordered libGDX Array sized for all eight constants, so the adds below never grow it.
        spellPool = new Array(true, 8);
        spellPool.add(healing);
        spellPool.add(bravery);
        spellPool.add(bulwark);
        spellPool.add(haste);
        spellPool.add(aegis);
        spellPool.add(alacrity);
        spellPool.add(retribution);
        spellPool.add(precision);
    }

    /**
     * Writes level then castTimer for each constant in declaration order, each followed by "@",
     * and ends with WizardCombat.spellIndex, giving 8 * 2 + 1 = 17 fields; any change to the
     * constant order or this field list changes the layout stored under the "templar" key.
     */
    public static void saveState() {
        String s = "";
        for (TemplarSpell spell : allSpells) {
            s = (s + spell.level) + "@";
            s = (s + spell.castTimer) + "@";
        }
        s = (s + WizardCombat.spellIndex) + "@";
        SaveGame.putEntry("templar", s);
    }

    /**
     * Clears every castAnimation flag but only assigns a starting countdown where the timer is
     * exactly 0, so a nonzero timer is kept. The staggered values spread the first casts apart;
     * aegis and bravery are set to 0, so a learned bravery fires on the first combat tick, and
     * bulwark and retribution have no case.
     */
    public static void resetCasts() {
        for (TemplarSpell spell : allSpells) {
            spell.castAnimation = false;
            if (spell.castTimer == 0.0F) {
                switch (spell) {
                    case healing:
                        spell.castTimer = 1.5F;
                        break;
                    case aegis:
                        spell.castTimer = 0.0F;
                        break;
                    case bravery:
                        spell.castTimer = 0.0F;
                        break;
                    case precision:
                        spell.castTimer = 6.0F;
                        break;
                    case haste:
                        spell.castTimer = 12.0F;
                        break;
                    case alacrity:
                        spell.castTimer = 18.0F;
                        break;
                }
            }
        }
    }

    /**
     * Maps a level to the spell's strength: healing gives a fraction of Battle.focus (level 2
     * gives 0.1), bulwark gives 1 + level, the four auras give 0.5 per level, and aegis and
     * retribution keep the default 1.0 whatever the level.
     */
    public double effectValue(double l) {
        double value = 1.0;
        switch (this) {
            case healing:
                value = 0.05 * l;//5% heal per level
                break;
            case bulwark:
                value = 1.0+ l;
                break;
            case aegis:

                break;
            case bravery:
                value = 0.5 * l;//+50% damage per level
                break;
            case precision:
                value = 0.5 * l;//+50% damage per level
                break;
            case haste:
                value = 0.5 * l;//+50% CS per level
                break;
            case alacrity:
                value = 0.5 * l;//+50% CS per level
                break;
            case retribution:

                break;
        }
        return value;
    }

    /**
     * effectValue at the current level; updateSpells uses it for the heal amount.
     */
    public double currentEffect() {
        return effectValue((double) this.level);
    }

    /**
     * Every constant has a case, so the null start value comes back only for a constant added
     * without one; haste maps to prestigeCldn2 and alacrity to prestigeCldn.
     */
    public TextureRegion getPrestigeIcon() {
        TextureRegion icon = null;
        switch (this) {
            case healing:
                icon = GameTextures.prestigeHeal;
                break;
            case bulwark:
                icon = GameTextures.prestigeBulwark;
                break;
            case aegis:
                icon = GameTextures.prestigeAegis;
                break;
            case retribution:
                icon = GameTextures.prestigeRetribution;
                break;
            case bravery:
                icon = GameTextures.prestigeBravery;
                break;
            case precision:
                icon = GameTextures.prestigePrecision;
                break;
            case haste:
                icon = GameTextures.prestigeCldn2;
                break;
            case alacrity:
                icon = GameTextures.prestigeCldn;
                break;
        }
        return icon;
    }

    /**
     * Display names; same covering switch, with "" as the fallback.
     */
    public String getName() {
        String s = "";
        switch (this) {
            case healing:
                s = "Healing";
                break;
            case bulwark:
                s = "Bulwark";
                break;
            case aegis:
                s = "Aegis";
                break;
            case retribution:
                s = "Retribution";
                break;
            case bravery:
                s = "Bravery";
                break;
            case precision:
                s = "Precision";
                break;
            case haste:
                s = "Haste";
                break;
            case alacrity:
                s = "Alacrity";
                break;
        }
        return s;
    }

    /**
     * Player-facing text whose numbers are written by hand, not read from the timers in
     * updateSpells, castAegis or castRetributionWave, so changing those values needs a matching
     * text edit.
     */
    public String getDescription() {
        String s = "";
        switch (this) {
            case healing:
                s = "The Templar casts a healing spell, restoring 5% of The Wizard's health per cast.\nThis spell has a 3 second CD.";
                break;
            case bulwark:
                s = "The Templar's healing spell, as well as Healing Runes, can now increase The Wizard's health up to 200% of the normal maximum. The Wizard Starts Raids and Dungeons with 120% health.";
                break;
            case aegis:
                s = "When The Wizard would receive crippling damage ending the run, The Templar casts a spell providing Invulnerbility to the Wizard for 10 seconds.\nThis spell has a 1 minute CD.";
                break;
            case retribution:
                s = "When The Templar casts Aegis, they also cast multiple damaging spells, raining vengeance on enemies. Meteor, Plasma Vortex, Torrent, Ice Lance, Voltaic Orb and Voltaic Sword are each cast 4 times, once every 2.5 seconds.";
                break;
            case bravery:
                s = "The Templar creates an aura that enhances the 2nd Spell in The Wizard's Loadout.  The aura increases the Spell's damage by +50% for 29 seconds, and causes the Spell to target distant enemies if possible.\nThis Aura has 30 second CD.";
                break;
            case precision:
                s = "The Templar creates an aura that enhances the 4th Spell in The Wizard's Loadout.  The aura increases the Spell's damage by +50% for 29 seconds, and causes the Spell to target close enemies if possible.\nThis Aura has 30 second CD.";
                break;
            case haste:
                s = "The Templar creates an aura that enhances the 5th Spell in The Wizard's Loadout.  The aura increases the Spell's CS by +50% for 29 seconds, and causes the Spell to target distant enemies if possible.\nThis Aura has 30 second CD.";
                break;
            case alacrity:
                s = "The Templar creates an aura that enhances the 3rd Spell in The Wizard's Loadout.  The aura increases the Spell's CS by +50% for 29 seconds, and causes the Spell to target close enemies if possible.\nThis Aura has 30 second CD.";
                break;
        }
        return s;
    }

    /**
     * Per-frame driver: subtracts 1/60 s from every timer while Battle.combatEnabled, runs each
     * learned spell's behaviour, then restarts any healing or aura timer that went below zero. The
     * effect pass runs before the restart pass, so each spell sees its negative timer and fires
     * once per cycle.
     */
    public static void updateSpells() {
        for (TemplarSpell spell : allSpells) {
            if (Battle.combatEnabled) {
                // 0.016666668 is one frame at 60 fps, so timing is counted in fixed frames, not
                // measured time.
                spell.castTimer -= 0.016666668F;
            }
            // Unlearned spells skip this block but still count down and have their timers
            // restarted below.
            if (spell.level > 0) {
                switch (spell) {
                    case healing:
                        // The green cast sprite appears when under 0.3 s remain, about 18 frames
                        // before the heal lands; the flag stops it from respawning every frame.
                        if (healing.castTimer < 0.3F && !healing.castAnimation) {
                            healing.castAnimation = true;
                            new AnimatedSprite(WizardCombat.getSpellX(), WizardCombat.getSpellY(), EffectAnimation.spellCastGreen);
                        }
                        if (healing.castTimer < 0.0F) {
                            new AnimatedSprite(Battle.offsetX, Battle.offsetY, EffectAnimation.heal);
                            // Battle.focus is copied into effectTable and multiplied there,
                            // leaving focus itself untouched; at level 1 the nudge is 0.05 times
                            // focus.
                            Battle.nudgePosition(effectTable.copyFrom(Battle.focus).multiply(healing.currentEffect()));
                            break;
                        }
                        break;
                    case bravery:
                        if (spell.castTimer < 0.3F && !spell.castAnimation) {
                            spell.castAnimation = true;
                            new AnimatedSprite(WizardCombat.getSpellX(), WizardCombat.getSpellY(), EffectAnimation.spellCastBlue);
                        }
                        if (spell.castTimer < 0.0F) {
                            // Each aura is a templar rune obtained with argument 6 and applied
                            // straight to one spell-bar slot: bravery to index 1, alacrity 2,
                            // precision 3, haste 4. When the slot refuses it, the rune is
                            // destroyed instead.
                            Rune r = Rune.obtain(RuneType.templarBraveryT, 6, false);
                            if (r.canCollect(SpellBar.slots.get(1))) {
                                r.onCollect(SpellBar.slots.get(1));
                                break;
                            } else {
                                r.destroy();
                                break;
                            }
                        }
                        break;
                    case precision:
                        if (spell.castTimer < 0.3F && !spell.castAnimation) {
                            spell.castAnimation = true;
                            new AnimatedSprite(WizardCombat.getSpellX(), WizardCombat.getSpellY(), EffectAnimation.spellCastBlue);
                        }
                        if (spell.castTimer < 0.0F) {
                            Rune r = Rune.obtain(RuneType.templarPrecisionT, 6, false);
                            if (r.canCollect(SpellBar.slots.get(3))) {
                                r.onCollect(SpellBar.slots.get(3));
                                break;
                            } else {
                                r.destroy();
                                break;
                            }
                        }
                        break;
                    case haste:
                        if (spell.castTimer < 0.3F && !spell.castAnimation) {
                            spell.castAnimation = true;
                            new AnimatedSprite(WizardCombat.getSpellX(), WizardCombat.getSpellY(), EffectAnimation.spellCastBlue);
                        }
                        if (spell.castTimer < 0.0F) {
                            Rune r = Rune.obtain(RuneType.templarHasteT, 6, false);
                            if (r.canCollect(SpellBar.slots.get(4))) {
                                r.onCollect(SpellBar.slots.get(4));
                                break;
                            } else {
                                r.destroy();
                                break;
                            }
                        }
                        break;
                    case alacrity:
                        if (spell.castTimer < 0.3F && !spell.castAnimation) {
                            spell.castAnimation = true;
                            new AnimatedSprite(WizardCombat.getSpellX(), WizardCombat.getSpellY(), EffectAnimation.spellCastBlue);
                        }
                        if (spell.castTimer < 0.0F) {
                            Rune r = Rune.obtain(RuneType.templarAlacrityT, 6, false);
                            if (r.canCollect(SpellBar.slots.get(2))) {
                                r.onCollect(SpellBar.slots.get(2));
                                break;
                            } else {
                                r.destroy();
                                break;
                            }
                        }
                        break;
                    case retribution:
                        // Waves run only while retribution has a level above 0, and unlike the
                        // cast timers this countdown is not gated by Battle.combatEnabled.
                        if (retributionCounter > 0) {
                            retributionTimer -= 0.016666668F;
                            if (retributionTimer <= 0.0F) {
                                castRetributionWave();
                                break;
                            }
                        }
                        break;
                }
            }
            // Aegis, bulwark and retribution have no case here, so their castTimer keeps falling;
            // aegis is set back to 60 only by castAegis.
            if (spell.castTimer < 0.0F) {
                switch (spell) {
                    case healing:
                        spell.castAnimation = false;
                        spell.castTimer = 3.0F;
                        break;
                    case bravery:
                    case precision:
                    case haste:
                    case alacrity:
                        spell.castAnimation = false;
                        spell.castTimer = 30.0F;
                        break;
                }
            }
        }
    }

    /**
     * Adds a purple power-aura effect, then either extends existing invulnerability or grants it
     * anew, and starts the 60 s aegis cooldown. When SpellFactory.orbitTarget is set, it adds 10
     * to that object's p7 and to the lifetime and timer of only the first invulnerability entry in
     * Battle.effects, because of the break. Otherwise it collects two new invulnerability runes
     * obtained with arguments 1 and 3.
     */
    public static void castAegis() {
        SpriteEffect aegisEffect = new SpriteEffect(0.0F, 0.0F, 240.0F, SpellEffectType.powerAura);
        aegisEffect.sprite2.setColor(Color.PURPLE);
        aegisEffect.mode = 1;
        EffectManager.effects.add(aegisEffect);
        if (SpellFactory.orbitTarget != null) {
            SpellFactory.orbitTarget.p7 += 10.0F;
            for (int i = 0; i < Battle.effects.size; i++) {
                if (Battle.effects.get(i).type == RuneType.invulnerbilityT) {
                    Battle.effects.get(i).lifetime += 10.0F;
                    Battle.effects.get(i).timer += 10.0F;
                    break;
                }
            }
        } else {
            Rune.obtain(RuneType.invulnerbilityT, 1, false).collect();
            Rune.obtain(RuneType.invulnerbilityT, 3, false).collect();
        }
        aegis.castTimer = 60.0F;
        // Arms four waves; with the timer at 0, the next updateSpells tick (0 - 1/60 <= 0) casts
        // the first, and later waves follow every 2.5 s, at about 0, 2.5, 5 and 7.5 s after Aegis.
        if (retribution.level > 0) {
            retributionCounter = 4;
            retributionTimer = 0.0F;
        }
    }

    /**
     * Resets the timer and lowers the counter before casting, so after the fourth wave the counter
     * is 0 and updateSpells stops ticking the timer; each wave casts six spell types in a fixed
     * order.
     */
    private static void castRetributionWave() {
        retributionTimer = 2.5F;
        retributionCounter--;
        applyAugmentedEffect(SpellType.meteor);
        applyAugmentedEffect(SpellType.plasmaVortex);
        applyAugmentedEffect(SpellType.torrent);
        applyAugmentedEffect(SpellType.iceLance);
        applyAugmentedEffect(SpellType.voltaicOrb);
        applyAugmentedEffect(SpellType.voltaicSword);
    }

    /**
     * Casts one spell outside the player's bar: a fresh instance ranked at the type's augLevel,
     * fired through a throwaway SpellSlot with index 6 and neutral speed, power and rate
     * multipliers, from Battle.offsetX/offsetY with a null target.
     */
    private static void applyAugmentedEffect(SpellType spell) {
        Spell spellInstance = SpellFactory.createSpell(spell);
        spellInstance.onRankChanged(spell.augLevel);
        SpellSlot slot = new SpellSlot();
        slot.slotIndex = 6;
        slot.speedMult = 1.0;
        // Cooldown multiplier is 0.7 times the type's cldnBonus; e.g. a cldnBonus of 1.0 gives
        // 0.7.
        slot.cooldownMult = 0.7f * spell.cldnBonus;
        slot.powerMult = 1.0;
        slot.rateMult = 1.0;
        slot.baseCooldown = SpellBar.timeScale;
        slot.spell = spell;
        slot.spellInstance = spellInstance;
        spellInstance.onEffect(slot, null, Battle.offsetX, Battle.offsetY);
        // Takes the top entry of EffectManager.particles right after onEffect and moves it to
        // WizardCombat.spellX/spellY, so nothing may be pushed between the two calls.
        PooledFlash flash = EffectManager.particles.peek();
        flash.p1 = WizardCombat.spellX;
        flash.p2 = WizardCombat.spellY;
    }
}
