/*
 * Defines the spells and abilities that monsters use in battle, and runs their timers and effects
 * each frame. Each enum constant names one behavior. The constants hold no data: the switches in
 * playCastAnimation and applyEffect decide what each one does. updateCastTimer and
 * updateAttackTimer count down a per-slot timer in mob.debuffValues, show a cast animation just
 * before it expires, and then call applyEffect and re-arm the timer. apply, trigger and cast are
 * entry points that feed a slot's interval from castIntervals into these paths. The static scratch
 * lists spells, squads and squads2 are shared by all constants, so initSpellLists must run before
 * any spell uses them.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.ParticleEffects;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * A constant does nothing until a case for it is added to applyEffect, and, if it needs a pre-cast
 * flash, to playCastAnimation. Several constants, such as floatAround, jellyShock and flip, have
 * no case in either switch and so have no effect here.
 */
public enum Spell {
    shockMine,
    bossSummon,
    powerSquad,
    floatAround,
    haltMage,
    shieldRandomAlly,
    statusImmune,
    nullifyClients,
    clientRetarget,
    meleeAttack,
    floatAndAttack,
    nullifyRandomSpell,
    dodge,
    healAtRange,
    healRandomAlly,
    undoDodge,
    summon,
    blinkBack,
    jellyShock,
    taunt,
    removeTaunt,
    arrowAttack,
    nullifyAllSpells,
    nullifyFlyingItem,
    pullMage,
    reverseClientDir,
    speedFrontAlly,
    speedRandomAlly,
    shieldSelf,
    powerFrontAlly,
    nullifyRandomClient,
    disableBolt,
    summonDecoy,
    spawnMidSandDemon,
    divertClients,
    paralyze,
    drainLife,
    floatAround2,
    attackAndDissapear,
    poisonDude,
    meleeAttackSlow,
    flip,
    fireAttack,
    inflictDisease,
    blinkAround,
    summonRedImp,
    transformIntoHydra,
    summonSkele,
    boneAttack,
    blinkBack2,
    silentTaunt,
    blinkOnDmg,
    floatAndAttack2,
    floatAround3,
    confuse,
    healSquad,
    frenzy,
    spellWall,
    magicAttack,
    callbackDamage,
    skeletonMage,
    necroDrainLife,
    healRandomAlly2,
    meleeAttackMidRange,
    djinnWind,
    spawnTinySandDemon;


    /**
     * The per-frame step that tickCastTimer computed most recently. It is shared by every mob and
     * overwritten on each call, so it only holds the current mob's step right after that call.
     */
    public static float frameTime;
    /**
     * Scratch copy of one mob's aura list. divertClients, clientRetarget and nullifyClients walk
     * this copy while they remove or redirect entries in the real list, and each of them clears it
     * when done.
     */
    public static Array<PooledFlash> spells;
    /**
     * Scratch copy of MonsterManager.lanes. It is drained at random indices into squads2, which
     * shuffles the lanes.
     */
    public static Array<EntityList> squads;
    /**
     * Lanes in shuffled order. Spawning spells walk this list and use the first lane that still
     * has room, so a spawn doesn't always favour the same lane.
     */
    public static Array<EntityList> squads2;
    /**
     * Factor on the timer step while a mob is frozen. With CharmPouch.freezeBonus at 1, a frozen
     * timer drops by 0.8/60 per frame, so a cast due in 1 second takes 1.25 seconds.
     */
    public static float frozenImpact = .8f;
    /**
     * Time left on a timer when updateCastTimer starts the cast animation. At 1/60 per frame, 0.05
     * is three frames before the effect fires.
     */
    public static float preCastAnimationDelay = .05f;
    public static BigNumber tempSprite = new BigNumber();
    /**
     * Shared scratch value used to build scaled copies of a mob's stats without allocating. Each
     * use overwrites it, so its value must not be kept across calls.
     */
    public static BigNumber scratchSprite = new BigNumber();

    /**
     * Must run before any spell that touches spells, squads or squads2, because those fields are
     * null until then. The lists are ordered, and they grow past their initial capacity of 4 as
     * needed.
     */
    public static void initSpellLists() {
        spells = new Array<>(true, 4);
        squads = new Array<>(true, 4);
        squads2 = new Array<>(true, 4);
    }

    /**
     * Shields stack into a single buff. If the mob already has a shieldBehavior aura, value is
     * added to that aura's p7 and nothing else changes. Only the first shield raises recoil and
     * attaches a new buff. For example, two shieldSelf casts leave one buff with p7 = 2.
     */
    private void addShieldEffect(Mob mob, float value) {
        for (int i = 0, n = mob.auras.size; i < n; i++) {
            if (mob.auras.get(i).levelInfo == SpellBehaviors.shieldBehavior) {
                mob.auras.get(i).p7 += value;
                return;
            }
        }
        // The product anchor × powerMultiplier is built in scratchSprite, so mob.anchor itself is
        // not scaled. Only its product is added to recoil.
        mob.recoil.add(scratchSprite.copyFrom(mob.anchor).multiply(1 * PickupManager.powerMultiplier));
        // The HP bars are refreshed because recoil has just changed.
        mob.updateHpBars();
        PooledFlash buff = PooledFlash.acquire(SpellBehaviors.shieldBehavior);
        // Buffs created here have finished set to true. The nullify and divert cases skip auras
        // with finished set, so this shield is never removed or redirected by them.
        buff.finished = true;
        buff.owner = mob;
        mob.addBuff(buff);
        buff.p7 = value;
        buff.p9 = 0;
        EffectManager.spawnedParticles.add(buff);
    }

    /**
     * Same stacking pattern as addShieldEffect, using powerBehavior. Only the first application
     * multiplies the target's knockback by recoilVal, so frenzy and powerSquad (recoilVal 2)
     * double it once. Later casts only add value to p7. recoilVal is kept in p9.
     */
    private void addStatusEffect(Mob mob, float value, float recoilVal) {
        for (int i = 0, n = mob.auras.size; i < n; i++) {
            if (mob.auras.get(i).levelInfo == SpellBehaviors.powerBehavior) {
                mob.auras.get(i).p7 += value;
                return;
            }
        }
        mob.knockback.multiply(recoilVal);
        PooledFlash buff = PooledFlash.acquire(SpellBehaviors.powerBehavior);
        buff.finished = true;
        buff.owner = mob;
        buff.p9 = recoilVal;
        buff.p6 = 0;
        // MathUtils.random() returns a value in [0, 1), so p6 lies in [1, 2).
        buff.p6 = 1 + MathUtils.random();
        mob.addBuff(buff);
        buff.p7 = value;
        EffectManager.spawnedParticles.add(buff);
    }

    /**
     * Spawns at most one mob. The lanes are shuffled, then the first lane with fewer than 5
     * members gets the new mob. A null type builds the next regular encounter; otherwise the given
     * type is built at level mana. If every lane is full, nothing is built or placed.
     */
    private void spawnMageFromSquad(Mob mob, MonsterBehavior type, int mana) {
        squads.clear();
        squads2.clear();
        squads.addAll(MonsterManager.lanes);
        // Removing a random index until squads is empty moves the lanes into squads2 in random
        // order. For example, lanes A, B, C might come out as C, A, B.
        while (squads.size > 0) {
            squads2.add(squads.removeIndex(MathUtils.random(0, squads.size - 1)));
        }
        for (int i = 0, n = squads2.size; i < n; i++) {
            if (squads2.get(i).entities.size >= 5) continue;
            Mob enemy;
            if (type == null) {
                enemy = EncounterController.buildNextEncounter();
            } else {
                enemy = EncounterController.buildEncounter(type, mana);
            }
            enemy.lane = squads2.get(i);
            // Lanes with 0 to 2 members get the new mob close to the lane centre, on a side chosen
            // to avoid the existing members. Lanes with 3 or 4 members place it further out, on a
            // random side.
            if (squads2.get(i).entities.size < 3) {
                int directionEnemy, directionLane;
                // An empty lane allows any side: -1 left, 0 centre or 1 right.
                if (enemy.lane.entities.size == 0) {
                    directionEnemy = MathUtils.random(-1, 1);
                } else {
                    Mob mobDodge1 = enemy.lane.entities.first();
                    // Sorts the first member onto a side: left if it is more than 72 left of
                    // lane.age (used as the lane's centre X), right if more than 72 right, and
                    // centre otherwise.
                    if (mobDodge1.posX < enemy.lane.age - 4 * 18 /*--72*/) {
                        directionEnemy = -1;
                    } else if (mobDodge1.posX > enemy.lane.age + 4 * 18 /*--72*/) {
                        directionEnemy = 1;
                    } else {
                        directionEnemy = 0;
                    }
                    // With two members, the new mob takes a side that neither of them holds,
                    // trying left, then centre, then right. For example, members at centre and
                    // right give left. Members at left and centre give right.
                    if (enemy.lane.entities.size == 2) {
                        mobDodge1 = enemy.lane.entities.get(1);
                        if (mobDodge1.posX < enemy.lane.age - 4 * 18 /*--72*/) {
                            directionLane = -1;
                        } else if (mobDodge1.posX > enemy.lane.age + 4 * 18 /*--72*/) {
                            directionLane = 1;
                        } else {
                            directionLane = 0;
                        }
                        if (directionEnemy != -1 && directionLane != -1) {
                            directionEnemy = -1;
                        } else if (directionEnemy != 0 && directionLane != 0) {
                            directionEnemy = 0;
                        } else {
                            directionEnemy = 1;
                        }
                    } else {
                        // With one member, the new mob picks at random between the two sides the
                        // member doesn't hold. A member on the left yields 0 or 1, one in the
                        // centre yields -1 or 1, and one on the right yields -1 or 0.
                        if (directionEnemy == -1) {
                            directionEnemy = MathUtils.random(0, 1);
                        } else if (directionEnemy == 0) {
                            directionEnemy = MathUtils.randomSign();
                        } else {
                            directionEnemy = MathUtils.random(-1, 0);
                        }
                    }
                }
                enemy.lane.entities.add(enemy);
                // 37 / 3 is integer division, which gives 12. The offset is therefore 132, 144 or
                // 156 in the chosen direction, and a direction of 0 puts the mob exactly at the
                // lane centre.
                enemy.posX = enemy.lane.age + directionEnemy * (MathUtils.random(-1, 1) * (37 / 3) + 36 * 4);
                // The base Y is computed from the casting mob, not from the new one, and 0 to 36
                // of random height is added.
                enemy.posY = enemy.lane.elapsed + MathUtils.random(0, 12 * 3 /*36*/) + EncounterLayout.computeBaseY(mob);
            } else {
                int direction = MathUtils.randomSign();
                enemy.lane.entities.add(enemy);
                // The spread is the same as above, but around 180, giving 168 to 192 to one side,
                // and placed 40 to 100 higher.
                enemy.posX = enemy.lane.age + direction * (MathUtils.random(-1, 1) * (37 / 3) + 180);
                enemy.posY = enemy.lane.elapsed + MathUtils.random(40, 100) + EncounterLayout.computeBaseY(mob);

            }
            enemy.updateFacing();
            // The teleport animation is scaled by the ratio of the new mob's bodySprite getRegionWidth() to the
            // first frame's getRegionWidth(), times 7, with a floor of 7. A ratio of 2 gives 14.
            new FrameAnimEffect(enemy.posX,
                    enemy.posY,
                    EffectAnimation.teleportIn, Math.max(7, enemy.bodySprite.getRegionWidth() / EffectAnimation.teleportIn.texs[0].getRegionWidth() * 7))
                    .randomizeRotation();
            // Stops after the first lane that had room, so each call adds one mob at most.
            break;
        }

    }

    /**
     * Haste stacks the same way as shield and power: an existing speedBehavior aura just gains
     * power in p7. Unlike the other two, the first application changes none of the mob's stats
     * here.
     */
    private void addHasteEffect(Mob mob, float power) {
        for (int i = 0, n = mob.auras.size; i < n; i++) {
            if (mob.auras.get(i).levelInfo == SpellBehaviors.speedBehavior) {
                mob.auras.get(i).p7 += power;
                return;
            }
        }
        PooledFlash buff = PooledFlash.acquire(SpellBehaviors.speedBehavior);
        buff.finished = true;
        buff.owner = mob;
        buff.p9 = 0;
        mob.addBuff(buff);
        buff.p7 = power;
        EffectManager.spawnedParticles.add(buff);
    }

    /**
     * The step is a fixed 1/60 per call, whatever the elapsedTime argument is. Callers use
     * elapsedTime only as the amount to add back when re-arming. A frozen mob's timer runs slower,
     * by frozenImpact × freezeBonus.
     */
    public static void tickCastTimer(Mob mob, float elapsedTime, int castIndex) {
        frameTime = 1 / 60f;
        if (mob.frozen) {
            frameTime = frozenImpact * (1 / 60f) * CharmPouch.freezeBonus;
        }
        mob.debuffValues[castIndex] -= frameTime;
    }

    /**
     * A mob counts as in play once its posY plus Battle.angle is below half the screen height.
     * Both timer paths do nothing outside this area, so timers pause there.
     */
    public static boolean isInPlayArea(Mob mob) {
        return mob.posY + Battle.angle < GameState.halfHeight;
    }

    /**
     * Attaches a gray ghost of the mob's own sprite: 1.25 × its scaled size, alpha 0.4, centred on
     * the mob. It then scales knockback, recoil, velocity and anchor by 1.25. The scaling
     * compounds, so two calls give 1.5625 times the original values.
     */
    public static void spawnFlashEffect(Mob mob) {
        PooledFlash buff = PooledFlash.acquire(SpellBehaviors.orbitBehavior);
        buff.finished = true;
        buff.owner = mob;
        buff.sprite.set(mob.bodySprite);
        buff.sprite.setScale(1f);
        buff.sprite.setSize(buff.sprite.getRegionWidth() * mob.scale * 1.25f, buff.sprite.getRegionHeight() * mob.scale * 1.25f);
        buff.sprite.setColor(com.badlogic.gdx.graphics.Color.GRAY);
        buff.sprite.setAlpha(.4f);
        buff.sprite.setRotation(0);
        buff.sprite.setCenter(buff.owner.posX, buff.owner.posY);
        EffectManager.spawnedParticles.add(buff);
        mob.addBuff(buff);

        mob.knockback.multiply(1.25d);
        mob.recoil.multiply(1.25d);
        mob.velocity.multiply(1.25d);
        mob.anchor.multiply(1.25d);
        mob.updateHpBars();
    }

    /**
     * Runs only while PickupManager.isLocked and Battle.combatEnabled are both true. It then picks
     * one of three outcomes with equal chance: freeze the mob for 1, add a particle effect for a
     * random spell-bar slot, or add a timed one.
     */
    private void playRandomVisual(Mob mob) {
        if (PickupManager.isLocked && Battle.combatEnabled) {
            switch (MathUtils.random(0, 2)) {
                case 0:
                    mob.freeze(1f);
                    break;
                case 1:
                    ParticleEffects.addEffect(mob, 1, SpellBar.slots.random());
                    break;
                case 2:
                    ParticleEffects.addTimedEffect(mob, 1, SpellBar.slots.random());
                    break;
            }
        }
    }

    /**
     * Applies slot 0's effect at once, with no countdown. castIntervals[0] is passed as
     * elapsedTime, which cases that run their own timer, such as meleeAttack, add back when they
     * re-arm.
     */
    public void apply(Mob mob) {
        applyEffect(mob, mob.castIntervals[0], 0);
    }

    /**
     * Per-frame driver for timed casts. Nothing happens off-screen or during speedQuesting. The
     * cast animation starts once per cycle, when the timer first drops below
     * preCastAnimationDelay. The effect fires when the timer goes negative.
     */
    public void updateCastTimer(Mob mob, float elapsedTime, int castIndex) {
        if (!Spell.isInPlayArea(mob) || TravelController.phase == TravelController.TravelPhase.speedQuesting) {
            return;
        }
        Spell.tickCastTimer(mob, elapsedTime, castIndex);
        // statFlags[castIndex] is set inside playCastAnimation and cleared only after the effect
        // fires. This keeps the animation from restarting on each of the last few frames.
        if (mob.debuffValues[castIndex] < preCastAnimationDelay && !mob.statFlags[castIndex]) {
            playCastAnimation(mob, castIndex);
        }
        if (mob.debuffValues[castIndex] < 0) {
            // The interval is added to the timer rather than assigned, so any overshoot carries
            // over. With interval 3 and the timer at -0.01, the next wait is 2.99, and the average
            // period stays at 3.
            mob.debuffValues[castIndex] += elapsedTime;
            applyEffect(mob, elapsedTime, castIndex);
            mob.statFlags[castIndex] = false;
        }
    }

    /**
     * Sets the slot's flag before anything else, so the flag is set even for spells with no
     * visual. The burst is placed at the mob type's preCast offset, scaled by mob.scale. The X
     * offset is mirrored when the body sprite is flipped.
     */
    public void playCastAnimation(Mob mob, int castIndex) {
        mob.statFlags[castIndex] = true;

        // All the cast animations will need the positioning logic:
        int direction = 1;
        if (mob.bodySprite.isFlipX()) {
            direction = -1;
        }

        // Summoning and offensive bolts flash blue, curses flash black and heals flash green.
        // bossSummon and all unlisted spells show nothing.
        switch (this){
            case bossSummon:
                break;
            case summon:
            case magicAttack:
            case disableBolt:
                new FrameAnimEffect(mob.posX + mob.scale * mob.mobType.stats.preCastX * direction, mob.posY + mob.scale * mob.mobType.stats.preCastY, EffectAnimation.spellCastBlue, mob.scale);
                break;

            case inflictDisease:
            case nullifyRandomSpell:
                new FrameAnimEffect(mob.posX + mob.scale * mob.mobType.stats.preCastX * direction, mob.posY + mob.scale * mob.mobType.stats.preCastY, EffectAnimation.spellCastBlack, mob.scale);
                break;

            case healAtRange:
            case healRandomAlly:
            case healSquad:
                new FrameAnimEffect(mob.posX + mob.scale * mob.mobType.stats.preCastX * direction, mob.posY + mob.scale * mob.mobType.stats.preCastY, EffectAnimation.spellCastGreen, mob.scale);
                break;
        }
    }

    /**
     * Timed cast on slot 0. Meant to be called once per frame, with slot 0's interval used for
     * re-arming.
     */
    public void cast(Mob mob) {
        updateCastTimer(mob, mob.castIntervals[0], 0);
    }

    /**
     * Two-phase driver for attacks that follow an animation. When the mob is idle, the timer
     * ticks, and at zero or below it is re-armed and the attack animation starts. During the
     * animation, the effect fires once, on the damage frame. The cast flash plays when the
     * animation reaches the slot's preCast frame.
     */
    public void updateAttackTimer(Mob mob, float elapsedTime, int castIndex) {
        if (!Spell.isInPlayArea(mob) || TravelController.phase == TravelController.TravelPhase.speedQuesting) {
            return;
        }
        if (!mob.attacking) {
            Spell.tickCastTimer(mob, elapsedTime, castIndex);
            if (mob.debuffValues[castIndex] <= 0) {
                mob.debuffValues[castIndex] += elapsedTime;
                mob.startAttackAnim();
            }
        } else if (!mob.attackLanded) {
            if (mob.frameIndex == mob.mobType.stats.damageFrame) {
                mob.attackLanded = true;
                // The timer was already re-armed when the animation started, so 0 is passed. Cases
                // that add elapsedTime therefore change nothing here.
                applyEffect(mob, 0, 0);
                mob.statFlags[castIndex] = false;
            }
            // Checked after the damage-frame test. If preCast equals damageFrame, the flag was
            // just cleared on the same frame, so the flash plays as well.
            if (mob.frameIndex == mob.mobType.stats.preCast[castIndex] && !mob.statFlags[castIndex]) {
                playCastAnimation(mob, castIndex); //animate particles
            }
        }
    }

    /**
     * Fires the effect of the given slot at once, with that slot's interval as elapsedTime.
     */
    public void trigger(Mob mob, int slot) {
        applyEffect(mob, mob.castIntervals[slot], slot);
    }

    /**
     * Attack-timer driver for slot 0. Meant to be called once per frame.
     */
    public void trigger(Mob mob) {
        updateAttackTimer(mob, mob.castIntervals[0], 0);
    }

    /**
     * One case per constant. Most cases act once per call, but meleeAttack, meleeAttackMidRange
     * and pullMage run their own timers, and blinkAround and undoDodge step per call. Those five
     * expect to be called every frame. Many cases also set MonsterManager.targetMonster to the
     * caster.
     */
    public void applyEffect(Mob mob, float elapsedTime, int castIndex) {
        switch (this){
            case djinnWind:
                // randomBoolean(0.5f) is false half the time, so about half the calls add a
                // semi-transparent, randomly mirrored extra animation within ±7 by ±3 of the mob,
                // scaled.
                if (!MathUtils.randomBoolean(0.5f)) {
                    FrameAnimEffect extra = new FrameAnimEffect(mob.posX + MathUtils.random(-7, 7) * mob.scale, mob.posY + MathUtils.random(-3, 3) * mob.scale, EffectAnimation.djinnExtra);
                    extra.sprite.setAlpha(.8f);
                    extra.sprite.setFlip(MathUtils.randomBoolean(), false);
                    MonsterManager.targetMonster = mob;
                }
                break;
            case callbackDamage:
                // Hands the whole effect to the mob type's render method.
                mob.mobType.render(mob);
                break;
            case meleeAttackMidRange:
                // Only acts while the lane is less than 390 above Battle.offsetY. It runs the same
                // idle/attack cycle as updateAttackTimer, but always ticks slot 0. On the damage
                // frame it calls render and playRandomVisual.
                if ((mob.lane.elapsed - Battle.offsetY) < 390) {
                    if (!mob.attacking) {
                        Spell.tickCastTimer(mob, elapsedTime, 0);
                        if (mob.debuffValues[0] <= 0) {
                            mob.debuffValues[castIndex] += elapsedTime;
                            mob.startAttackAnim();
                        }
                        // Leaving right after the attack starts means the damage-frame check only
                        // begins on a later call, once attacking is true.
                        break;
                    }
                    if (!mob.attackLanded && mob.frameIndex == mob.mobType.stats.damageFrame) {
                        mob.attackLanded = true;
                        mob.mobType.render(mob);
                        playRandomVisual(mob);
                    }
                }
                break;
            case meleeAttack:
                // The same cycle as meleeAttackMidRange, but it only runs during the melee travel
                // phase, and only for mobs in the focus lane.
                if (TravelController.phase == TravelController.TravelPhase.melee && mob.lane == MonsterManager.focusLane) {
                    if (!mob.attacking) {
                        Spell.tickCastTimer(mob, elapsedTime, 0);
                        if (mob.debuffValues[0] <= 0) {
                            mob.debuffValues[castIndex] += elapsedTime;
                            mob.startAttackAnim();
                        }
                        break;
                    }
                    if (!mob.attackLanded && mob.frameIndex == mob.mobType.stats.damageFrame) {
                        mob.attackLanded = true;
                        mob.mobType.render(mob);
                        playRandomVisual(mob);
                    }
                }
                break;
            case shockMine:
                // Lightning projectile with pathA at twice the caster's knockback. p1 and p2
                // record where the caster stood when it fired.
                PooledFlash flash = PooledFlash.acquire(SpellBehaviors.lightningBehavior);
                flash.finished = true;
                flash.pathA.copyFrom(mob.knockback).multiply(2f);
                ParticleEffects.spawnAttached(flash, EffectAnimation.shockMine, 7, mob, 360, 0, 0);
                flash.p1 = mob.posX;
                flash.p2 = mob.posY;
                flash.p7 = 0;
                flash.p10 = 0;
                break;
            case poisonDude:
                // An invisible carrier: an empty-pixel sprite at alpha 0 with pathA at 20 ×
                // knockback. Everything that shows comes from spawnBehavior.
                PooledFlash poison = PooledFlash.acquire(SpellBehaviors.spawnBehavior);
                poison.p13 = 0;
                poison.finished = true;
                poison.pathA.copyFrom(mob.knockback).multiply(20f);
                poison.p7 = 0;
                poison.p9 = 0;
                ParticleEffects.launchTowardTarget(poison, GameTextures.emptyPixel, 72, mob, 360);
                poison.sprite.setAlpha(0);
                break;
            case bossSummon:
                // Shuffles the lanes and gives the first lane with fewer than 10 members one boss
                // add. The mob type depends on Chapter.phase and on castIndex: higher phases use
                // level 5, 15 or 30 and have more options per slot. squads and squads2 are emptied
                // again afterwards.
                squads.clear();
                squads2.clear();
                squads.addAll(MonsterManager.lanes);
                while (squads.size > 0) {
                    squads2.add(squads.removeIndex(MathUtils.random(0, squads.size - 1)));
                }
                for (int i = 0, n = squads2.size; i < n; i++) {
                    if (squads2.get(i).entities.size >= 10) continue;
                    int direction = MathUtils.randomSign();
                    Mob newMob;
                    switch (Chapter.phase) {
                        case 1:
                            if (castIndex == 0) {
                                newMob = EncounterController.buildEncounter(EnemyType.troll.mobDef, 5.0);
                            } else {
                                newMob = EncounterController.buildEncounter(EnemyType.iceDemon.mobDef, 5.0);
                            }
                            break;
                        case 2:
                            if (castIndex == 0) {
                                if (MathUtils.randomBoolean()) {
                                    newMob = EncounterController.buildEncounter(EnemyType.armorMage.mobDef, 15.0);
                                } else {
                                    newMob = EncounterController.buildEncounter(EnemyType.armorKnight.mobDef, 15.0);
                                }
                            } else if (castIndex == 1) {
                                newMob = EncounterController.buildEncounter(EnemyType.goblinMage.mobDef, 15.0);
                            } else {
                                newMob = EncounterController.buildEncounter(EnemyType.fireDemon.mobDef, 15.0);
                            }
                            // In phases 2 and 3, damageAccum is raised by 15 before initialize
                            // runs, and later lowered by 7 after placement.
                            newMob.damageAccum += 15;
                            break;
                        case 3:
                            if (castIndex == 0) {
                                if (MathUtils.randomBoolean()) {
                                    newMob = EncounterController.buildEncounter(EnemyType.armorMage.mobDef, 30.0);
                                } else {
                                    newMob = EncounterController.buildEncounter(EnemyType.ironMinotaur.mobDef, 30.0);
                                }
                            } else if (castIndex == 1) {
                                if (MathUtils.randomBoolean()) {
                                    newMob = EncounterController.buildEncounter(EnemyType.necromancer.mobDef, 30.0);
                                } else {
                                    newMob = EncounterController.buildEncounter(EnemyType.goblinMage.mobDef, 30.0);
                                }
                            } else if (castIndex == 2) {
                                newMob = EncounterController.buildEncounter(EnemyType.hydra.mobDef, 30.0);
                            } else {
                                newMob = EncounterController.buildEncounter(EnemyType.skeletalHorror.mobDef, 30.0);

                            }
                            newMob.damageAccum += 15;
                            break;
                        default:
                            newMob = null;
                    }
                    newMob.mobType.initialize(newMob, MonsterBehavior.MonsterType.standard); //<-- re-apply level ups
                    newMob.lane = squads2.get(i);
                    newMob.lane.entities.add(newMob);
                    // The add lands up to 360 either side of the lane centre and 88 to 160 above
                    // the lane's Y.
                    newMob.posX = newMob.lane.age + MathUtils.random(-60 * 6 /*--360*/, 60 * 6 /*360*/) * direction;

                    newMob.posY = newMob.lane.elapsed + 100 + MathUtils.random(-12, 12 * 5 /*60*/);
                    newMob.damageAccum -= 7;
                    // Uses the same teleport scaling as spawnMageFromSquad: 7 × the width ratio,
                    // with 7 as the floor.
                    new FrameAnimEffect(newMob.posX, newMob.posY, EffectAnimation.teleportIn, Math.max(7, newMob.bodySprite.getRegionWidth() / EffectAnimation.teleportIn.texs[0].getRegionWidth() * 7)).randomizeRotation();
                    break;
                }
                squads.clear();
                squads2.clear();
                break;
            case summon:
                // A null type makes spawnMageFromSquad build the next regular encounter.
                spawnMageFromSquad(mob, null, 0);

                MonsterManager.targetMonster = mob;
                break;
            case inflictDisease:
                // Disease carrier aimed at the player: pathB holds the player's position and pathA
                // is 5 × knockback. The sprite is hidden, so only diseaseBehavior's visuals show.
                PooledFlash flash2 = PooledFlash.acquire(SpellBehaviors.diseaseBehavior);
                flash2.finished = true;
                flash2.p7 = 0;
                flash2.p9 = 0;
                flash2.pathB.copyFrom(Battle.playerPos);
                flash2.pathA.copyFrom(mob.knockback).multiply(5f);
                ParticleEffects.launchTowardTarget(flash2, GameTextures.emptyPixel, 72, mob, 360);
                flash2.sprite.setAlpha(0);

                MonsterManager.targetMonster = mob;
                break;
            case disableBolt:
                // A purple freeze bolt with a zero pathA, launched from the preCast point.
                PooledFlash flash3 = PooledFlash.acquire(SpellBehaviors.freezeBehavior);
                flash3.finished = true;
                flash3.pathA.copyFrom(BigNumber.ZERO);
                ParticleEffects.spawnAttached(flash3, EffectAnimation.magicAttackPurple, 7, mob, 360, mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);

                MonsterManager.targetMonster = mob;
                break;
            case magicAttack:
                // A red fireball whose pathA is the caster's knockback, not scaled.
                PooledFlash flash4 = PooledFlash.acquire(SpellBehaviors.fireballBehavior);
                flash4.finished = true;
                flash4.pathA.copyFrom(mob.knockback);
                ParticleEffects.spawnAttached(flash4, EffectAnimation.magicAttackRed, 7, mob, 360, mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);
                flash4.p7 = 0;

                MonsterManager.targetMonster = mob;
                break;
            case paralyze:
                // Draws a beam from the cast point to Battle.offsetX/offsetY. It then resets
                // TravelController.elapsed and sets momentum to -2 × baseSpeed, which pushes
                // travel backwards. It also adds 0.75 charge to the last spell-bar slot.
                int option5 = 1;
                if (mob.bodySprite.isFlipX()) {
                    option5 = -1;
                }
                new ChainEffect(EffectAnimation.paralyzeBeamB, EffectAnimation.paralyzeBeamM, mob.posX + mob.scale * mob.mobType.stats.preCastX * option5, mob.posY + mob.scale * mob.mobType.stats.preCastY, Battle.offsetX, Battle.offsetY, true);
                TravelController.elapsed = 0;
                TravelController.momentum = -TravelController.baseSpeed * 2;
                SpellBar.addChargeToLast(.75f);
                MonsterManager.targetMonster = mob;
                break;
            case drainLife:
                // Beam from the cast point (mirrored with the sprite) to the battle offset.
                // Battle.moveWizard receives the caster's knockback, and takeDamage is called on
                // the caster with 0.16 × healthMultiplier.
                int option7 = 1;
                if (mob.bodySprite.isFlipX()) {
                    option7 = -1;
                }
                EffectAnimation beam, head;
                beam = EffectAnimation.drainLifeBeamB;
                head = EffectAnimation.drainLifeBeamM;
                new ChainEffect(beam, head, mob.posX + mob.scale * mob.mobType.stats.preCastX * option7, mob.posY + mob.scale * mob.mobType.stats.preCastY, Battle.offsetX, Battle.offsetY, true);

                Battle.moveWizard(mob.knockback);

                mob.takeDamage(.16* PickupManager.healthMultiplier);

                MonsterManager.targetMonster = mob;
                break;
            case necroDrainLife:
                // spawnOffset = 1 makes undoDodge count down for about 60 calls before it restores
                // alpha. The beam starts 25 × scale below the mob's centre and is not mirrored.
                // takeDamage on the caster uses 0.3 × healthMultiplier.
                mob.spawnOffset = 1;
                EffectAnimation beam2, head2;
                beam2 = EffectAnimation.drainLifeBeamB;
                head2 = EffectAnimation.drainLifeBeamM;

                new ChainEffect(beam2, head2, mob.posX,
                        mob.posY - mob.scale * 25,
                        Battle.offsetX, Battle.offsetY, true);

                Battle.moveWizard(mob.knockback);

                mob.takeDamage(.3* PickupManager.healthMultiplier);

                MonsterManager.targetMonster = mob;
                break;
            case divertClients:
                // Walks a copy of the aura list backwards. Each unfinished aura is taken off the
                // mob and given to its behavior's redirectTarget. If its owner is still the caster
                // afterwards, it is put back, so only auras that changed owner leave the list.
                // Finished auras are never touched.
                spells.clear();
                spells.addAll(mob.auras);
                for (int i = spells.size - 1; i >= 0; i--) {
                    PooledFlash buff2 = spells.get(i);
                    if (!buff2.finished) {
                        mob.auras.removeValue(buff2, true);
                        buff2.levelInfo.redirectTarget(buff2);
                        if (buff2.owner == mob) {
                            if (!mob.auras.contains(buff2, true)) {
                                mob.auras.add(buff2);
                            }
                        }
                    }
                }
                spells.clear();
                break;
             case spawnMidSandDemon:
                 // Two mid-size sand demons at level 0. Each gets half the caster's anchor as both
                 // anchor and velocity, so a caster anchor of 100 gives each child 50. Each also
                 // gets the caster's recoil. They land within ±120 by ±30 of the caster, in the
                 // same lane.
                 for (int i = 0; i < 2; i++) {
                     Mob newMob = EncounterController.buildEncounter(EnemyType.sandDemonMid.mobDef, 0.0);
                     scratchSprite.copyFrom(mob.anchor).multiply(.5d);
                     newMob.anchor.copyFrom(scratchSprite);
                     newMob.velocity.copyFrom(scratchSprite);
                     newMob.recoil.copyFrom(mob.recoil);
                     newMob.lane = mob.lane;
                     newMob.lane.entities.add(newMob);
                     newMob.posX = mob.posX + MathUtils.random(-120, 120);
                     newMob.posY = mob.posY + MathUtils.random(-30, 30);
                     newMob.updateFacing();
                 }
                break;
            case spawnTinySandDemon:
                // Like spawnMidSandDemon, but the children take the caster's full anchor instead
                // of half.
                for (int i = 0; i < 2; i++) {
                    Mob newMob = EncounterController.buildEncounter(EnemyType.sandDemonTiny.mobDef, 0.0);
                    scratchSprite.copyFrom(mob.anchor);
                    newMob.anchor.copyFrom(scratchSprite);
                    newMob.velocity.copyFrom(scratchSprite);
                    newMob.recoil.copyFrom(mob.recoil);
                    newMob.lane = mob.lane;
                    newMob.lane.entities.add(newMob);
                    newMob.posX = mob.posX + MathUtils.random(-120, 120);
                    newMob.posY = mob.posY + MathUtils.random(-30, 30);
                    newMob.updateFacing();
                }
                break;
            case summonDecoy:
                // Only when the caster's lane has fewer than 6 members. It builds a faded clone of
                // the caster's type from the Mob pool, initialized as tiny, with velocity, anchor
                // and recoil all set to ONE. The clone is added to pendingMonsters and to the
                // lane.
                if (mob.lane.entities.size<6) {
                    int direction2 = MathUtils.randomSign();
                    Mob newMob = Mob.obtain();
                    newMob.mobType = mob.mobType;
                    newMob.damageAccum = 0;
                    newMob.mobType.initialize(newMob, MonsterBehavior.MonsterType.tiny);
                    newMob.velocity.copyFrom(BigNumber.ONE);
                    newMob.anchor.copyFrom(BigNumber.ONE);
                    newMob.recoil.copyFrom(BigNumber.ONE);
                    newMob.updateHpBars();
                    newMob.bodySprite.setAlpha(.6f);
                    MonsterManager.pendingMonsters.add(newMob);
                    newMob.lane = mob.lane;
                    newMob.lane.entities.add(newMob);
                    // Lands on a random side: 0 to 240 away, plus 25 × scale so it clears the
                    // caster's body.
                    newMob.posX = mob.posX + direction2 * (MathUtils.random(0, 20 * 12/*240*/) + 25 * mob.scale);
                    newMob.posY = mob.lane.elapsed + MathUtils.random(-120, 60) + EncounterLayout.computeBaseY(newMob);
                    newMob.updateFacing();
                    new FrameAnimEffect(newMob.posX, newMob.posY, EffectAnimation.teleportIn).randomizeRotation();

                    MonsterManager.targetMonster = mob;
                }
                break;
            case frenzy:
                // A burst that lasts 4 × 60. Then every mob in every visible lane except the
                // caster gets power 1.5 and haste 1.5. Knockback doubles only for mobs that had no
                // power aura before. This case does not set targetMonster.
                EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, 4 * 60, SpellEffectType.burst, mob.bodySprite));
                for (int j = 0, m = MonsterManager.visibleLanes.size; j < m; j++) {
                    EntityList list = MonsterManager.visibleLanes.get(j);
                    for (int k = 0, q = list.entities.size; k < q; k++) {
                        Mob monch = list.entities.get(k);
                        if (monch != mob) {
                            addStatusEffect(monch, 1.5f, 2);
                            addHasteEffect(monch, 1.5f);
                        }
                    }
                }
                break;
            case powerSquad:
                // Affects only the caster's own lane. A lane where the caster is alone gets
                // nothing, but targetMonster is still set.
                if (mob.lane.entities.size > 1) {
                    for (int j = 0, n = mob.lane.entities.size; j < n; j++) {
                        Mob monch = mob.lane.entities.get(j);
                        if (monch != mob) {
                            addStatusEffect(monch, 1.5f, 2);
                        }
                    }
                }
                MonsterManager.targetMonster = mob;

                break;
            case boneAttack:
                // Bone projectile using scatterBehavior, with pathA at 2 × knockback. It is
                // mirrored half the time.
                PooledFlash flash5 = PooledFlash.acquire(SpellBehaviors.scatterBehavior);
                flash5.finished = true;
                flash5.pathA.copyFrom(mob.knockback).multiply(2f);
                ParticleEffects.spawnAttachedScattered(flash5, EffectAnimation.bone, 7, mob, 1800, mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);
                flash5.p7 = 0;
                if (MathUtils.randomBoolean()) {
                    flash5.sprite.setFlip(true, false);
                }
                break;
            case fireAttack:
                // Two fireballs per cast, each at a random offset: ±10 across and 12 to 18 up.
                // Each has random rotation and full alpha.
                for (int k = 0; k < 2; k++) {
                    PooledFlash flash6 = PooledFlash.acquire(SpellBehaviors.fadeBehavior);
                    flash6.finished = true;
                    flash6.pathA.copyFrom(mob.knockback).multiply(2f);
                    ParticleEffects.spawnAttachedScattered(flash6, EffectAnimation.mobFireball, 7, mob, 1800, MathUtils.random(-10, 10), MathUtils.random(-3, 3) + 5 * 3);
                    flash6.randomizeRotation();
                    flash6.p7 = 0;
                    flash6.p6 = 0;
                    flash6.sprite.setAlpha(1);
                }
                break;
            case arrowAttack:
                // Bouncing arrow sized by mob.scale, where the other projectiles use 7. pathA is
                // the caster's knockback.
                PooledFlash flashA = PooledFlash.acquire(SpellBehaviors.bouncingBehavior);
                flashA.finished = true;
                flashA.pathA.copyFrom(mob.knockback);
                ParticleEffects.spawnAttached(flashA, EffectAnimation.arrow, mob.scale, mob, 960, mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);
                flashA.p7 = 0;
                break;
            case reverseClientDir:
                // With at least one aura present, shows a burst mirrored with the caster and
                // negates p3 and p4 of every aura. The exception is auras whose behavior power
                // equals 2.1f × 2; those keep their values.
                if (mob.auras.size > 0) {
                    SpriteEffect burst = new SpriteEffect(mob.posX, mob.posY, mob.bodySprite.getWidth(), SpellEffectType.burst2, mob.bodySprite);
                    if (mob.bodySprite.isFlipX()) {
                        burst.sprite2.setFlip(true, false);
                    }
                    EffectManager.effects.add(burst);
                    for (int j = mob.auras.size - 1; j >= 0; j--) {
                        PooledFlash buff2 = mob.auras.get(j);
                        if (buff2.levelInfo.power != 2.1f * 2) {
                            buff2.p3 *= -1;
                            buff2.p4 *= -1;
                        }
                    }
                }
                break;
            case clientRetarget:
                // Moves every aura, finished ones included, into the scratch list and empties the
                // mob's list before redirecting them. Unlike divertClients, nothing is put back
                // here.
                if (mob.auras.size > 0) {
                    spells.clear();
                    spells.addAll(mob.auras);
                    mob.auras.clear();
                    for (int j = spells.size - 1; j >= 0; j--) {
                        spells.get(j).levelInfo.redirectTarget(spells.get(j));
                    }

                    spells.clear();
                }
                break;
            case pullMage:
                // This case runs its own timer. It returns, skipping the rest of the switch, when
                // the mob is off-screen or not in the focus lane. The timer ticks in every travel
                // phase but fires only while travelling. For example, a timer at -5 with interval
                // 3 fires on two frames in a row when travelling resumes (-5 → -2 → 1).
                if (!Spell.isInPlayArea(mob) || mob.lane != MonsterManager.focusLane) {
                    return;
                }
                Spell.tickCastTimer(mob, elapsedTime, castIndex);
                if (TravelController.phase == TravelController.TravelPhase.travelling && mob.debuffValues[castIndex] < 0) {
                    mob.debuffValues[castIndex] += elapsedTime;
                    mob.statFlags[castIndex] = false;
                    MonsterManager.targetMonster = mob;
                    EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, mob.bodySprite.getWidth(), SpellEffectType.burst, mob.bodySprite));
                    // Each firing adds 300 to the travel momentum.
                    TravelController.momentum += 300;
                }
                break;
            case powerFrontAlly:
                if (MonsterManager.visibleLanes.size != 0) {
                    // Picks one random member of the focus lane. If it isn't the caster, it gets
                    // power 1, and its knockback doubles if it had no power aura yet.
                    Mob monch = MonsterManager.focusLane.entities.random();
                    if (monch != mob) {
                        addStatusEffect(monch, 1, 2);
                    }
                    MonsterManager.targetMonster = mob;
                }
                break;
            case haltMage:
                // Only acts while speed minus momentum is positive and the caster isn't attacking.
                // A melee-phase caster in the focus lane exits early without setting
                // targetMonster. Otherwise it subtracts speed from momentum. For example, with
                // speed 100 and momentum 0, momentum drops to -100, and the next cast takes it to
                // -200.
                if ((TravelController.speed - TravelController.momentum) > 0 && !mob.attacking) {
                    if (TravelController.phase == TravelController.TravelPhase.melee && mob.lane == MonsterManager.focusLane) {
                        break;
                    }
                    SpriteEffect halt = new SpriteEffect(mob.posX, mob.posY, mob.bodySprite.getWidth(), SpellEffectType.burst,  mob.mobType.stats.attackStack[5]);
                    if (mob.bodySprite.isFlipX()) {
                        halt.sprite2.setFlip(true, false);
                    }
                    EffectManager.effects.add(halt);
                    TravelController.momentum -= TravelController.speed;
                }
                MonsterManager.targetMonster = mob;
                break;
            case shieldSelf:
                // Stacks onto any shield the caster already has.
                addShieldEffect(mob, 1);
                MonsterManager.targetMonster = mob;
                break;
            case shieldRandomAlly:
                if (MonsterManager.visibleLanes.size == 0) {
                    break;
                }
                // Up to three random picks from random visible lanes to find a mob other than the
                // caster. The first pick that isn't the caster ends the loop. If all three picks
                // land on the caster, no shield is given. A found ally gets a shield of 2, which
                // stacks onto any existing one.
                int tries = 0;
                Mob monch = null;
                while (tries < 3) {
                    monch = MonsterManager.visibleLanes.random().entities.random();
                    if (monch == mob) {
                        tries++;
                    } else {
                        for (int j = 0, n = monch.auras.size; j < n; j++) {
                            if (monch.auras.get(j).levelInfo == SpellBehaviors.shieldBehavior) {
                                break;
                            }
                        }
                        break;
                    }
                }
                if (tries < 3) {
                    addShieldEffect(monch, 2);
                }
                MonsterManager.targetMonster = mob;
                break;
            case statusImmune:
                // Clears each of frozen, chill and burn that is currently active on the caster.
                if (mob.frozen) {
                    mob.unfreeze();
                }
                if (mob.chillActive) {
                    mob.clearFrost();
                }
                if (mob.burnActive) {
                    mob.clearBurn();
                }
                break;
            case speedRandomAlly:
                // One random mob from one random visible lane gets haste 1. If the pick is the
                // caster, nothing is given, but targetMonster is still set.
                if (MonsterManager.visibleLanes.size == 0) {
                    break;
                }
                monch = MonsterManager.visibleLanes.random().entities.random();
                if (monch != mob) {
                    addHasteEffect(monch, 1);
                }
                MonsterManager.targetMonster = mob;
                break;
            case speedFrontAlly:
                // Like speedRandomAlly, but the pick comes from the focus lane.
                if (MonsterManager.visibleLanes.size == 0) {
                    break;
                }
                monch = MonsterManager.focusLane.entities.random();
                if (monch != mob) {
                    addHasteEffect(monch, 1);
                }
                MonsterManager.targetMonster = mob;
                break;
            case skeletonMage:
                // Two haste picks, one from the focus lane and one from a random visible lane. If
                // both land on the same mob, its p7 grows by 2. A bone projectile sized by
                // mob.scale is fired as well.
                if (MonsterManager.visibleLanes.size == 0) {
                    break;
                }
                monch = MonsterManager.focusLane.entities.random();
                if (monch != mob) {
                    addHasteEffect(monch, 1);
                }

                monch = MonsterManager.visibleLanes.random().entities.random();
                if (monch != mob) {
                    addHasteEffect(monch, 1);
                }


                PooledFlash flash7 = PooledFlash.acquire(SpellBehaviors.scatterBehavior);
                flash7.finished = true;
                flash7.pathA.copyFrom(mob.knockback).multiply(2f);
                ParticleEffects.spawnAttachedScattered(flash7, EffectAnimation.bone, mob.scale, mob, 1800, mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);
                flash7.p7 = 0;
                if (MathUtils.randomBoolean()) {
                    flash7.sprite.setFlip(true, false);
                }

                MonsterManager.targetMonster = mob;
                break;
            case nullifyRandomClient:
                // Picks one random aura. Finished auras are skipped, with no animation. For an
                // unfinished one, the nullify flash always plays at its p1, p2. The aura is
                // removed only if its behavior is active and a roll with chance sizeMultiplier
                // succeeds. If that check fails, the method returns early and targetMonster is not
                // set.
                if (mob.auras.size > 0) {
                    PooledFlash buff2 = mob.auras.random();
                    if (!buff2.finished) {

                        new FrameAnimEffect(buff2.p1, buff2.p2, EffectAnimation.spellNullify).randomizeRotation();
                        if (!buff2.levelInfo.active || !MathUtils.randomBoolean(PickupManager.sizeMultiplier)) {
                            return;
                        }
                        buff2.owner.removeBuff(buff2);
                        // Setting the timer to 6 puts this flash outside the -5 to 6 window that
                        // nullifyRandomSpell accepts, so it won't be picked there again.
                        buff2.timer = 6;
                    }
                    MonsterManager.targetMonster = mob;
                }
                break;
            case nullifyClients:
                // Gives every unfinished aura its own flash and its own sizeMultiplier roll. The
                // copy is walked backwards, so removeBuff can change the owner's list without
                // disturbing the loop.
                spells.clear();
                spells.addAll(mob.auras);
                for (int j = spells.size - 1; j >= 0; j--) {
                    PooledFlash buff2 = spells.get(j);
                    if (!buff2.finished) {
                        new FrameAnimEffect(buff2.p1, buff2.p2, EffectAnimation.spellNullify).randomizeRotation();
                        if (!buff2.levelInfo.active || !MathUtils.randomBoolean(PickupManager.sizeMultiplier)) {
                            continue;
                        }
                        buff2.owner.removeBuff(buff2);
                        buff2.timer = 6;
                    }
                }
                spells.clear();
                MonsterManager.targetMonster = mob;
                break;
            case spellWall:
                // The wall animation shows 10 × scale below the mob. The nullifyBehavior flash
                // that does the work is hidden (empty pixel, alpha 0). Its p1 and its sprite
                // centre are placed at -999999, with p2 at the wall's height.
                new FrameAnimEffect(mob.posX, mob.posY - mob.scale * 10, EffectAnimation.spellWall);
                PooledFlash flash8 = PooledFlash.acquire(SpellBehaviors.nullifyBehavior);
                flash8.finished = true;

                flash8.sprite.withRegion(GameTextures.emptyPixel);
                flash8.p1 = -999999;
                flash8.p2 = mob.posY - mob.scale * 10;
                flash8.sprite.setCenter(flash8.p1, flash8.p2);

                flash8.sprite.setAlpha(0);

                EffectManager.spawnedParticles.add(flash8);
                MonsterManager.targetMonster = mob;
                break;
            case nullifyAllSpells:
                // Like spellWall, but with no visible animation, dispelBehavior, and p2 set to 0.
                PooledFlash flash9 = PooledFlash.acquire(SpellBehaviors.dispelBehavior);
                flash9.finished = true;

                flash9.sprite.withRegion(GameTextures.emptyPixel);
                flash9.p1 = -999999;
                flash9.p2 = 0;
                flash9.sprite.setCenter(flash9.p1, flash9.p2);

                flash9.sprite.setAlpha(0);

                EffectManager.spawnedParticles.add(flash9);
                MonsterManager.targetMonster = mob;
                break;
            case nullifyFlyingItem:
                // Looks for a pickup whose target is field, with at most three re-picks after the
                // first. If none is found, the case exits without setting targetMonster. A found
                // pickup is pushed in a random direction at 24 to 36. For example, an angle of 90
                // with power 30 adds 30 to velY.
                if (EffectManager.resources.size > 0) {
                    Pickup rez = EffectManager.resources.random();
                    int limit = 0;
                    while (rez.target != Pickup.Target.field && limit < 3) {
                        rez = EffectManager.resources.random();
                        limit++;
                    }
                    if (rez.target != Pickup.Target.field) {
                        break;
                    }
                    new FrameAnimEffect(rez.posX, rez.posY, EffectAnimation.spellNullify).randomizeRotation();
                    float angle = (float) MathUtils.random(0, 360);
                    float power = 24 * MathUtils.random(1, 1.5f);
                    rez.velX += MathUtils.cosDeg(angle) * power;
                    rez.velY += MathUtils.sinDeg(angle) * power;
                }
                MonsterManager.targetMonster = mob;
                break;
            case taunt:
                // The taunt icon sits 17% of the sprite width to one side, mirrored with the
                // facing, and 8% of its height up. SpellBar.target then points at the caster.
                if (mob.bodySprite.isFlipX()) {
                    EffectManager.effects.add(new SpriteEffect(mob.posX + mob.bodySprite.getWidth() * .17f, mob.posY + mob.bodySprite.getHeight() * .08f, SpellEffectType.taunt));
                } else {
                    EffectManager.effects.add(new SpriteEffect(mob.posX - mob.bodySprite.getWidth() * .17f, mob.posY + mob.bodySprite.getHeight() * .08f, SpellEffectType.taunt));
                }
                SpellBar.target = mob;
                break;
            case silentTaunt:
                // Takes SpellBar.target like taunt, but shows nothing.
                SpellBar.target = mob;
                break;
            case removeTaunt:
                // Clears the target only if this mob holds it, so another mob's taunt stays in
                // place.
                if (SpellBar.target == mob) {
                    SpellBar.target = null;
                }
                break;
            case confuse:
                PooledFlash flash10;
                // The invisible confuse carrier launches only when the mob is less than 360 above
                // Battle.offsetY. targetMonster is set either way.
                if ((mob.posY - Battle.offsetY) < 60 * 6) {
                    flash10 = PooledFlash.acquire(SpellBehaviors.confuseBehavior);
                    flash10.finished = true;
                    flash10.pathA.copyFrom(mob.knockback).multiply(6f);
                    flash10.p7 = 0;
                    flash10.p9 = 0;
                    ParticleEffects.launchTowardTarget(flash10, GameTextures.emptyPixel, 72, mob, 360);
                    flash10.sprite.setAlpha(0);
                }
                MonsterManager.targetMonster = mob;
                break;
            case blinkBack:
                // Needs at least two lanes, a phase other than speedQuesting, and the mob within
                // 276 (4.6 × 60) of Battle.offsetY. The mob then moves to the next lane index,
                // which is kept in mobLevel. For example, with three lanes, lane 0 moves to lane
                // 1, while a mob already in lane 2 stays put.
                if (MonsterManager.lanes.size < 2) {
                    break;
                }
                if (TravelController.phase != TravelController.TravelPhase.speedQuesting && (mob.posY - Battle.offsetY) < 60 * 4.6f) {
                    mob.mobLevel = MonsterManager.lanes.indexOf(mob.lane, true);
                    if (MonsterManager.lanes.size - 1 > mob.mobLevel) {
                        mob.mobLevel++;
                        EntityList laneTarget = MonsterManager.lanes.get(mob.mobLevel);
                        EntityList oldLane = mob.lane;
                        oldLane.entities.removeValue(mob, true);
                        mob.lane = laneTarget;
                        laneTarget.entities.add(mob);
                        new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportOut).randomizeRotation();
                        // The new X is scale(4) to scale(14) to a random side of the lane centre.
                        // The new Y is scale(10) to scale(13) above the lane.
                        mob.posX = laneTarget.age + MathUtils.randomSign() * GameState.scale(MathUtils.random(-2, 8) + 6);
                        mob.posY = laneTarget.elapsed + GameState.scale(MathUtils.random(4, 7) + 6);

                        new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportIn).randomizeRotation();
                        mob.updateHpBars();

                        // The old lane is collapsed only after the mob has been removed from it
                        // and placed in the new lane.
                        MonsterManager.collapseLane(oldLane);
                    }
                }
                break;
            case blinkBack2:
                if (MonsterManager.lanes.size < 2) {
                    break;
                }
                // Same move as blinkBack, but only within scale(23) of the offset, and never while
                // the mob is frozen, burning or chilled.
                if (TravelController.phase != TravelController.TravelPhase.speedQuesting && (mob.posY - Battle.offsetY) < GameState.scale(23) && !mob.frozen && !mob.burnActive && !mob.chillActive) {
                    mob.mobLevel = MonsterManager.lanes.indexOf(mob.lane, true);
                    if (MonsterManager.lanes.size - 1 > mob.mobLevel) {
                        mob.mobLevel++;
                        EntityList laneTarget = MonsterManager.lanes.get(mob.mobLevel);
                        EntityList oldLane = mob.lane;
                        oldLane.entities.removeValue(mob, true);
                        mob.lane = laneTarget;
                        laneTarget.entities.add(mob);
                        new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportOut).randomizeRotation();
                        mob.posX = laneTarget.age + MathUtils.randomSign() * GameState.scale(MathUtils.random(-2, 8) + 6);
                        mob.posY = laneTarget.elapsed + GameState.scale(MathUtils.random(4, 7) + 6);

                        new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportIn).randomizeRotation();
                        mob.updateHpBars();
                        MonsterManager.collapseLane(oldLane);
                    }
                }
                break;
            case healRandomAlly:
            case healRandomAlly2:
                // The guard checks that the focus lane isn't empty, but the ally is drawn from
                // MonsterManager.pendingMonsters. Only attackable mobs get the heal flash and
                // takeDamage with 0.15 × healthMultiplier.
                if (MonsterManager.focusLane.entities.size > 0) {
                    Mob ally = MonsterManager.pendingMonsters.random();
                    if (ally.attackable) {
                        new FrameAnimEffect(ally.posX + MathUtils.random(-25, 25), ally.posY + MathUtils.random(-75, 0), EffectAnimation.heal);
                        ally.takeDamage(.15* PickupManager.healthMultiplier);
                    }
                }
                MonsterManager.targetMonster = mob;
                break;
            case healSquad:
                if (MonsterManager.visibleLanes.size > 0) {
                    // Every attackable member of one random visible lane gets a flash and
                    // takeDamage with 0.15 × healthMultiplier.
                    EntityList list = MonsterManager.visibleLanes.random();
                    for (int i = 0, n = list.entities.size; i < n; i++) {
                        Mob ally = list.entities.get(i);
                        if (ally.attackable) {
                            new FrameAnimEffect(ally.posX + MathUtils.random(-25, 25), ally.posY + MathUtils.random(-75, 0), EffectAnimation.heal);
                            ally.takeDamage(.15* PickupManager.healthMultiplier);
                        }
                    }
                }
                MonsterManager.targetMonster = mob;
                break;
            case healAtRange:
                if (MonsterManager.focusLane.entities.size > 0) {
                    // One random member of the focus lane gets takeDamage with 0.1 ×
                    // healthMultiplier, if it is attackable.
                    Mob ally = MonsterManager.focusLane.entities.random();
                    if (ally.attackable) {
                        new FrameAnimEffect(ally.posX + MathUtils.random(-25, 25), ally.posY + MathUtils.random(-75, 0), EffectAnimation.heal);
                        ally.takeDamage(.1* PickupManager.healthMultiplier);
                    }
                }
                MonsterManager.targetMonster = mob;
                break;
            case nullifyRandomSpell:
                if (EffectManager.particles.size > 0) {
                    // at most two picks for a spell whose timer lies between -5 and 6
                    PooledFlash buff2;
                    int m = 0;
                    // m counts picks. The loop keeps picking while the pick's timer is outside the
                    // window, and after two failed picks it ends with null. For example, a first
                    // pick with timer 7 is rejected and a second pick with timer 2 is kept.
                    do {
                        if (m >= 2) {
                            buff2 = null;
                            break;
                        }
                        m++;
                        buff2 = EffectManager.particles.random();
                    } while (!(buff2.timer < 6) || !(buff2.timer > -5));
                    if (buff2 != null) {
                        new FrameAnimEffect(buff2.p1, buff2.p2, EffectAnimation.spellNullify).randomizeRotation();
                        if (buff2.levelInfo.active && MathUtils.randomBoolean(PickupManager.sizeMultiplier)) {
                            // Particles are not always attached to a mob, so removeBuff is called
                            // only when an owner exists. The timer is set to 6 either way.
                            if (buff2.owner != null) {
                                buff2.owner.removeBuff(buff2);
                            }
                            buff2.timer = 6;
                        }
                    }
                }
                MonsterManager.targetMonster = mob;
                break;
            case blinkAround:
                // Rolls a 1/60 chance per call, about once a second when called each frame. It
                // needs more than one lane and a phase other than speedQuesting.
                if (TravelController.phase != TravelController.TravelPhase.speedQuesting && MathUtils.randomBoolean(1 / 60f) && MonsterManager.lanes.size > 1) {
                    mob.mobLevel = MonsterManager.lanes.indexOf(mob.lane, true);
                    // Steps one lane up or down and bounces off the ends. From index 0 a step of
                    // -1 gives -1, which becomes 1. From the last index L−1 a step of +1 gives L,
                    // which becomes L−2. With exactly two lanes, the mob always moves to the other
                    // lane.
                    mob.mobLevel += MathUtils.randomSign();
                    if (mob.mobLevel < 0) {
                        mob.mobLevel += 2;
                    } else if (mob.mobLevel == MonsterManager.lanes.size) {
                        mob.mobLevel -= 2;
                    }
                    EntityList laneTarget = MonsterManager.lanes.get(mob.mobLevel);
                    EntityList oldLane = mob.lane;
                    oldLane.entities.removeValue(mob, true);
                    mob.lane = laneTarget;
                    laneTarget.entities.add(mob);
                    new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportOut).randomizeRotation();
                    mob.posX = laneTarget.age + MathUtils.randomSign() * GameState.scale(MathUtils.random(-2, 8) + 6);
                    mob.posY = laneTarget.elapsed + GameState.scale(MathUtils.random(4, 7) + 6);
                    new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportIn).randomizeRotation();
                    mob.updateHpBars();
                    MonsterManager.collapseLane(oldLane);
                }
                break;
            case blinkOnDmg:
                // Teleports within the mob's own lane: up to scale(20) either side of the centre,
                // and 0 to scale(7) above it. Does nothing during speedQuesting.
                if (TravelController.phase != TravelController.TravelPhase.speedQuesting) {
                    new FrameAnimEffect(EffectAnimation.teleportOut, mob).randomizeRotation();
                    mob.posX = mob.lane.age + GameState.scale(MathUtils.random(-20, 20));
                    mob.posY = mob.lane.elapsed + GameState.scale(MathUtils.random(0, 7));
                    mob.updateHpBars();
                    new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.teleportIn).randomizeRotation();
                }
                break;
            case summonRedImp:
                // Summoning stops once more than 50 mobs are pending. Otherwise the lanes are
                // shuffled and the first lane with fewer than 6 members gets one level -3 red imp.
                if (MonsterManager.pendingMonsters.size > 50) {
                    break;
                }
                squads.clear();
                squads2.clear();
                squads.addAll(MonsterManager.lanes);
                while (squads.size > 0) {
                    squads2.add(squads.removeIndex(MathUtils.random(0, squads.size - 1)));
                }

                for (int i = 0, n = squads2.size; i < n; i++) {
                    if (squads2.get(i).entities.size < 6) {
                        Mob newMob = EncounterController.buildEncounter(EnemyType.redImp.mobDef, -3.0);
                        newMob.lane = squads2.get(i);
                        int directionEnemy, directionLane;
                        // Uses the same side-avoiding choice as spawnMageFromSquad: left, centre
                        // or right of lane.age, judged against the members' positions relative to
                        // the ±72 band.
                        if (newMob.lane.entities.size == 0) {
                            directionEnemy = MathUtils.random(-1, 1);
                        } else {
                            Mob mobDodge1 = newMob.lane.entities.first();
                            if (mobDodge1.posX < newMob.lane.age - 4 * 18 /*--72*/) {
                                directionEnemy = -1;
                            } else if (mobDodge1.posX > newMob.lane.age + 4 * 18 /*--72*/) {
                                directionEnemy = 1;
                            } else {
                                directionEnemy = 0;
                            }
                            if (newMob.lane.entities.size == 2) {
                                mobDodge1 = newMob.lane.entities.get(1);
                                if (mobDodge1.posX < newMob.lane.age - 4 * 18 /*--72*/) {
                                    directionLane = -1;
                                } else if (mobDodge1.posX > newMob.lane.age + 4 * 18 /*--72*/) {
                                    directionLane = 1;
                                } else {
                                    directionLane = 0;
                                }
                                if (directionEnemy != -1 && directionLane != -1) {
                                    directionEnemy = -1;
                                } else if (directionEnemy != 0 && directionLane != 0) {
                                    directionEnemy = 0;
                                } else {
                                    directionEnemy = 1;
                                }
                            } else {
                                if (directionEnemy == -1) {
                                    directionEnemy = MathUtils.random(0, 1);
                                } else if (directionEnemy == 0) {
                                    directionEnemy = MathUtils.randomSign();
                                } else {
                                    directionEnemy = MathUtils.random(-1, 0);
                                }
                            }
                        }
                        newMob.lane.entities.add(newMob);
                        // The imp lands scale(11) to scale(13) from the centre in the chosen
                        // direction, or exactly at the centre for direction 0, and 0 to scale(3)
                        // above the lane.
                        newMob.posX = newMob.lane.age + directionEnemy * (GameState.scale(MathUtils.random(-1, 1) + 12));
                        newMob.posY = newMob.lane.elapsed + GameState.scale(MathUtils.random(0, 3));
                        new FrameAnimEffect(newMob.posX, newMob.posY, EffectAnimation.teleportIn).randomizeRotation();

                        MonsterManager.targetMonster = mob;

                        break;
                    }
                }
                break;
            case transformIntoHydra:
                // Once the lane is within 200 of Battle.offsetY, three green teleport flashes play
                // around the mob. The mob then moves up 50, becomes a hydra, and is re-initialized
                // as standard, which rebuilds it from the hydra definition.
                if ((mob.lane.elapsed - Battle.offsetY) < 50 * 4f) {
                    new FrameAnimEffect(mob.posX - 60, mob.posY - 60, EffectAnimation.teleportInGreen).randomizeRotation();
                    new FrameAnimEffect(mob.posX + 60, mob.posY - 60, EffectAnimation.teleportInGreen).randomizeRotation();
                    new FrameAnimEffect(mob.posX, mob.posY + 60 * 1.5f, EffectAnimation.teleportInGreen).randomizeRotation();
                    mob.posY += 50;

                    mob.mobType = EnemyType.hydra.mobDef;
                    mob.mobType.initialize(mob, MonsterBehavior.MonsterType.standard);
                    mob.updateFacing();
                }
                break;
            case summonSkele:
                // Summons a level -3 skeleton, using the same lane choice and placement as summon.
                spawnMageFromSquad(mob, EnemyType.skeleton.mobDef, -3);

                MonsterManager.targetMonster = mob;
                break;
            case dodge:
                // Half-fades the mob and starts the undoDodge countdown at 0.25.
                mob.bodySprite.setAlpha(.5f);
                mob.spawnOffset = .25f;
                break;
            case undoDodge:
                // Counts spawnOffset down by 1/60 per call. When it falls into (-10, 0], the mob
                // becomes opaque again and the value jumps to -20, which keeps further calls from
                // restoring alpha until the countdown is restarted. Starting from 0.25, this takes
                // about 15 calls.
                mob.spawnOffset -= 1 / 60f;
                if (mob.spawnOffset <= 0 && mob.spawnOffset > -10) {
                    mob.bodySprite.setAlpha(1);
                    mob.spawnOffset = -20;
                }
                break;
        }
    }

    /**
     * Timed cast on the given slot, re-armed with that slot's interval. Meant to be called once
     * per frame.
     */
    public void cast(Mob mob, int slot) {
        updateCastTimer(mob, mob.castIntervals[slot], slot);
    }

}
