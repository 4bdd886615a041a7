/*
 * Builds the spell behaviours as anonymous Spell subclasses inside init() and publishes each
 * through a static field, which stays null until init() runs. A Spell's onAttach drives one
 * PooledFlash per frame; most advance a fixed 1/60 s step (0.016666668f) and reuse the flash's
 * generic p-fields as timers, tick counters, velocity and mode flags. Several finish inside
 * onAttach once a counter runs out, while detach and redirectTarget apply any final effect to
 * Battle or a mob and then dispose the flash. tempVectorB and chanceThreshold are shared by every
 * behaviour.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PoisonBubble;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.ParticleEffects;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.BattleHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;

public class SpellBehaviors {
    public static Spell fireballBehavior;
    public static Spell explosionBehavior;
    public static Spell bouncingBehavior;
    public static Spell speedBehavior;
    public static Spell shieldBehavior;
    public static Spell powerBehavior;
    public static Spell freezeBehavior;
    public static Spell spawnBehavior;
    public static Spell lightningBehavior;
    public static Spell fadeBehavior;
    public static Spell diseaseBehavior;
    public static Spell scatterBehavior;
    public static Spell dispelBehavior;
    public static Spell removeBehavior;
    public static Spell confuseBehavior;
    public static Spell nullifyBehavior;
    public static Spell orbitBehavior;
    public static Spell windBehavior;
    public static BigNumber tempVectorA = new BigNumber();
    /**
     * Scratch value used by shield and explosion; each use starts with copyFrom, so none relies on
     * what a previous use left in it.
     */
    public static BigNumber tempVectorB = new BigNumber();
    /**
     * Chance for the deflect tests, read only while Battle.frozen is true; randomBoolean succeeds
     * when a draw in [0,1) is below it, so the default 0 never deflects through that branch.
     */
    public static float chanceThreshold = 0;

    /**
     * Each call builds new Spell objects and reassigns every field, so references taken earlier
     * keep the old instances.
     */
    public static void init() {
        nullifyBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // The height is saved before dispose(); particles with p2 below it, e.g. 350
                // against 400, are left alone.
                final float minHeight = flash.p2;
                flash.dispose();
                for (int i = EffectManager.particles.size - 1; i >= 0; i--) {
                    final PooledFlash next = EffectManager.particles.get(i);
                    // Only timers strictly between -5 and 6 count here; a success sets timer to 6,
                    // which takes the particle out of this window for any later sweep.
                    if (next.timer < 6f && next.timer > -5) {
                        if (next.p2 >= minHeight) {
                            new FrameAnimEffect(next.p1, next.p2, EffectAnimation.spellNullify).randomizeRotation();
                            // The animation plays for every matching particle, but the buff is
                            // stripped only on an active level and on a separate roll at
                            // PickupManager.sizeMultiplier for each particle.
                            if (next.levelInfo.active && MathUtils.randomBoolean(PickupManager.sizeMultiplier)) {
                                // After removeBuff, owner is pointed at
                                // MonsterManager.nullMonster, which this check excludes, so
                                // removeBuff is not repeated for the same particle.
                                if (next.owner != null && next.owner != MonsterManager.nullMonster) {
                                    next.owner.removeBuff(next);
                                    next.owner = MonsterManager.nullMonster;
                                }
                                next.timer = 6f;
                            }
                        }
                    }
                }
            }
        };
        dispelBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // Same sweep as nullifyBehavior without the height filter.
                flash.dispose();
                for (int i = EffectManager.particles.size - 1; i >= 0; i--) {
                    final PooledFlash next = EffectManager.particles.get(i);
                    if (next.timer < 6f && next.timer > -5) {
                        new FrameAnimEffect(next.p1, next.p2, EffectAnimation.spellNullify).randomizeRotation();
                        if (next.levelInfo.active && MathUtils.randomBoolean(PickupManager.sizeMultiplier)) {
                            if (next.owner != null && next.owner != MonsterManager.nullMonster) {
                                next.owner.removeBuff(next);
                                next.owner = MonsterManager.nullMonster;
                            }
                            next.timer = 6f;
                        }
                    }
                }
            }
        };
        lightningBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // p7 is the age that decides disposal; p10 is a latch choosing between two flight
                // modes.
                flash.timer += 0.016666668f;
                flash.p7 += 0.016666668f;
                // Coming within 300 units above Battle.offsetY, or going below it, sets p10, and
                // nothing here clears it.
                if (flash.p2 - Battle.offsetY < 300) flash.p10 = 1;
                if (flash.p10 == 1) {
                    // Latched flashes live up to 1.75 s under updateFlightPlain; unlatched ones
                    // end at 0.75 s and are moved by their source, so at age 1.0 only a latched
                    // flash remains.
                    if (flash.p7 > 1.75) flash.dispose();
                    else {
                        ParticleEffects.updateFlightPlain(flash, 0.90f, 9000);
                        flash.sprite.setCenter(flash.p1, flash.p2);
                    }
                } else {
                    if (flash.p7 > 0.75) flash.dispose();
                    else {
                        flash.source.advance(flash);
                        flash.sprite.setCenter(flash.p1, flash.p2);
                    }
                }
            }

            @Override
            public void detach(PooledFlash flash) {
                // The strike is drawn through batchEffects and the wizard moved by pathA, both
                // reading the flash before dispose().
                final SpriteEffect strike = new SpriteEffect(flash.p1, flash.p2, SpellEffectType.blueLightning);
                strike.tint = EffectManager.batchEffects;
                EffectManager.batchEffects.add(strike);
                Battle.moveWizard(flash.pathA);
                flash.dispose();
            }
        };
        orbitBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // Without an owner the flash is dropped at once; otherwise its timer counts down
                // while it stays centred on the owner.
                if (flash.owner == null) flash.dispose();
                else {
                    flash.timer -= 0.016666668f;
                    flash.sprite.setCenter(flash.owner.posX, flash.owner.posY);
                }
            }

            @Override
            public void redirectTarget(PooledFlash flash) {
                flash.dispose();
            }
        };
        powerBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                if (flash.owner == null) flash.dispose();
                else {
                    // p6 counts down to the next aura puff; adding 0.25 instead of resetting keeps
                    // overshoot, giving a steady four puffs per second.
                    flash.p6 -= 0.016666668f;
                    if (flash.p6 <= 0) {
                        flash.p6 += 0.25f;
                        // random(-1, 1) with int bounds gives -1, 0 or 1, so interp is 1, 0 or 1:
                        // a side puff sits 75 units left or right, 30 higher, at 0.8 of the
                        // owner's scale; a centre puff uses full scale.
                        final float side = MathUtils.random(-1, 1);
                        final float interp = Math.abs(MathUtils.sinDeg(side * 90));
                        EffectManager.effects.add(new SpriteEffect(flash.owner.posX + side * 75, flash.owner.posY - flash.owner.bodySprite.getHeight() / 2 + 100 + interp * 30, SpellEffectType.powerAura, (1 - interp * 0.2f) * flash.owner.scale));
                    }
                    flash.timer -= 0.016666668f;
                    flash.p7 -= 0.016666668f;
                    // p7 is the remaining duration; once negative the buff ends through
                    // redirectTarget.
                    if (flash.p7 < 0) redirectTarget(flash);
                }
            }

            @Override
            public void redirectTarget(PooledFlash flash) {
                if (flash.owner != null) {
                    // Multiplies knockback by 1 / p9, so p9 = 2 halves it and p9 = 0.5 doubles it.
                    flash.owner.knockback.multiply(1 / flash.p9);
                }
                flash.dispose();
            }
        };
        shieldBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                if (flash.owner == null) flash.dispose();
                else {
                    // Here p9 is the aura countdown, repeating every 0.5 s.
                    flash.p9 -= 0.016666668f;
                    if (flash.p9 <= 0) {
                        flash.p9 += 0.5f;
                        final float side = MathUtils.random(-1, 1);
                        final float interp = Math.abs(MathUtils.sinDeg(side * 90));
                        EffectManager.effects.add(new SpriteEffect(flash.owner.posX + side * 75, flash.owner.posY - flash.owner.bodySprite.getHeight() / 2 + 100 + interp * 30, SpellEffectType.shieldAura, (1 - interp * 0.2f) * flash.owner.scale));
                    }
                    flash.timer -= 0.016666668f;
                    flash.p7 -= 0.016666668f;
                    if (flash.p7 < 0) redirectTarget(flash);
                }
            }

            @Override
            public void redirectTarget(PooledFlash flash) {
                if (flash.owner != null) {
                    // Subtracts anchor times PickupManager.powerMultiplier, computed in
                    // tempVectorB: recoil 100, anchor 40, multiplier 2 leaves 20; multiplier 3
                    // gives -20, which the next line clamps to zero.
                    flash.owner.recoil.subtract(tempVectorB.copyFrom(flash.owner.anchor).multiply(1.0 * PickupManager.powerMultiplier));
                    if (flash.owner.recoil.compareTo(BigNumber.ZERO) < 0) flash.owner.recoil.copyFrom(BigNumber.ZERO);
                    flash.owner.updateHpBars();
                }
                flash.dispose();
            }


        };
        speedBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                if (flash.owner == null) flash.dispose();
                else {
                    flash.p9 -= 0.016666668f;
                    if (flash.p9 <= 0) {
                        flash.p9 += 0.25f;
                        final float side = MathUtils.random(-1, 1);
                        final float interp = Math.abs(MathUtils.sinDeg(side * 90));
                        EffectManager.effects.add(new SpriteEffect(flash.owner.posX + side * 75, flash.owner.posY - flash.owner.bodySprite.getHeight() / 2 + 100 + interp * 30, SpellEffectType.speedAura, (1 - interp * 0.2f) * flash.owner.scale));
                    }

                    // While attached, each frame lowers all four debuffValues entries by one step
                    // and advances frameTimer by one.
                    flash.owner.debuffValues[0] -= 0.016666668f;
                    flash.owner.debuffValues[1] -= 0.016666668f;
                    flash.owner.debuffValues[2] -= 0.016666668f;
                    flash.owner.debuffValues[3] -= 0.016666668f;
                    flash.owner.frameTimer += 0.016666668f;
                    flash.timer -= 0.016666668f;
                    flash.p7 -= 0.016666668f;
                    if (flash.p7 < 0) redirectTarget(flash);
                }
            }

            @Override
            public void redirectTarget(PooledFlash flash) {
                flash.dispose();
            }
        };
        bouncingBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                flash.source.advance(flash);
                // p7 stays 0 until detach deflects the projectile and sets it to 1; then it drifts
                // along p3/p4 without steering.
                if (flash.p7 == 0) {
                    // LineMath leaves the distance and angle from the flash to
                    // Battle.offsetX/offsetY in its static length and angle, read right after.
                    LineMath.setAngleRadians(flash.p1, flash.p2, Battle.offsetX, Battle.offsetY);
                    // Within 36 units the flash counts as arrived and goes to its levelInfo's
                    // detach instead of moving.
                    if (LineMath.length < 36) flash.levelInfo.detach(flash);
                    else {
                        // home in on the target, turning at most 0.1 rad per step
                        float accel = GameState.scale(750) * 0.016666668f * 0.016666668f;
                        // Velocity loses 10% each frame before the acceleration is added.
                        flash.p3 *= 0.9f;
                        flash.p4 *= 0.9f;
                        // With p6 = 0.5 and LineMath.angle 1.0 the heading used is 0.6; an angle
                        // of 0.45 lies inside the band and is used as is.
                        float target = Math.max(Math.min(LineMath.angle, flash.p6 + 0.1f), flash.p6 - 0.1f);
                        flash.p3 += MathUtils.cos(target) * accel;
                        flash.p4 += MathUtils.sin(target) * accel;
                        flash.p1 += flash.p3;
                        flash.p2 += flash.p4;
                        flash.sprite.setCenter(flash.p1, flash.p2);
                    }
                } else {
                    flash.p1 += flash.p3;
                    flash.p2 += flash.p4;
                    flash.sprite.setCenter(flash.p1, flash.p2);
                }
                // 57.295776 turns the radian heading into degrees, so rotation follows velocity in
                // both branches.
                flash.sprite.setRotation(MathUtils.atan2(flash.p4, flash.p3) * 57.295776f - 90);
            }

            @Override
            public void detach(PooledFlash flash) {
                // on a successful roll the projectile is deflected in a random direction instead of hitting
                if (Battle.frozen && MathUtils.randomBoolean(chanceThreshold) || MathUtils.randomBoolean(PickupManager.startOffset)) {
                    // Only the direction changes: components (3, 4) have speed 5, and the new ones
                    // keep magnitude 5.
                    final float speed = (float) Math.sqrt(flash.p3 * flash.p3 + flash.p4 * flash.p4);
                    final float angle = MathUtils.random(0, 360);
                    flash.p3 = MathUtils.cos(angle) * speed;
                    flash.p4 = MathUtils.sin(angle) * speed;
                    flash.p7 = 1;
                } else {
                    Battle.moveWizard(flash.pathA);
                    flash.dispose();
                }
            }
        };
        freezeBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                // Flies through updateFlightPlain for its whole life; freeze has no deflect
                // branch.
                ParticleEffects.updateFlightPlain(flash, 0.95f, GameState.scale(220));
            }

            @Override
            public void detach(PooledFlash flash) {
                // Arrival adds one charge via SpellBar.addChargeToLast instead of moving the
                // wizard.
                SpellBar.addChargeToLast(1f);
                flash.dispose();
            }
        };
        windBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                if (flash.p7 == 0) {
                    ParticleEffects.updateFlightPlain(flash, 0.95f, 3000);
                } else {
                    flash.p1 += flash.p3;
                    flash.p2 += flash.p4;
                    flash.sprite.setCenter(flash.p1, flash.p2);
                }
            }

            @Override
            public void detach(PooledFlash flash) {
                Battle.moveWizard(flash.pathA);
                // The burst takes the flash's position and sprite x scale, read before dispose(),
                // and is drawn at 70% opacity.
                final FrameAnimEffect anim = new FrameAnimEffect(flash.p1, flash.p2, EffectAnimation.djinnWindBurst);
                anim.sprite5.placeRotated(flash.p1, flash.p2, flash.sprite.getScaleX());
                anim.sprite5.setAlpha(0.7f);
                flash.dispose();
            }
        };
        fireballBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                if (flash.p7 == 0) {
                    ParticleEffects.updateFlightPlain(flash, 0.95f, GameState.scale(220));
                } else {
                    flash.p1 += flash.p3;
                    flash.p2 += flash.p4;
                    flash.sprite.setCenter(flash.p1, flash.p2);
                }
            }

            @Override
            public void detach(PooledFlash flash) {
                // Same deflect rule and speed-keeping redirect as bouncingBehavior.
                if (Battle.frozen && MathUtils.randomBoolean(chanceThreshold) || MathUtils.randomBoolean(PickupManager.startOffset)) {
                    final float speed = (float) Math.sqrt(flash.p3 * flash.p3 + flash.p4 * flash.p4);
                    final float angle = MathUtils.random(0, 360);
                    flash.p3 = MathUtils.cos(angle) * speed;
                    flash.p4 = MathUtils.sin(angle) * speed;
                    flash.p7 = 1;
                } else {
                    Battle.moveWizard(flash.pathA);
                    flash.dispose();
                }
            }
        };
        fadeBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                // p6 is the fade-in clock: alpha is p6 / 0.2 capped at 1, so after six frames p6
                // is 0.1 and alpha 0.5, fully opaque from twelve frames.
                flash.p6 += 0.016666668f;
                final float alpha = Math.min(flash.p6 / 0.2f, 1);
                flash.sprite.setAlpha(alpha);
                if (flash.p7 == 0) ParticleEffects.updateFlightPlain(flash, 0.96f, 3480 * 1);
                else {
                    flash.p1 += flash.p3;
                    flash.p2 += flash.p4;
                    flash.sprite.setCenter(flash.p1, flash.p2);
                }
            }

            @Override
            public void detach(PooledFlash flash) {
                if (Battle.frozen && MathUtils.randomBoolean(chanceThreshold) || MathUtils.randomBoolean(PickupManager.startOffset)) {
                    final float speed = (float) Math.sqrt(flash.p3 * flash.p3 + flash.p4 * flash.p4);
                    final float angle = MathUtils.random(0, 360);
                    flash.p3 = MathUtils.cos(angle) * speed;
                    flash.p4 = MathUtils.sin(angle) * speed;
                    flash.p7 = 1;
                } else {
                    Battle.moveWizard(flash.pathA);
                    flash.dispose();
                }
            }
        };
        scatterBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                // Same as fireballBehavior apart from the scaled 290 argument.
                if (flash.p7 == 0) ParticleEffects.updateFlightPlain(flash, 0.95f, GameState.scale(290));
                else {
                    flash.p1 += flash.p3;
                    flash.p2 += flash.p4;
                    flash.sprite.setCenter(flash.p1, flash.p2);
                }
            }

            @Override
            public void detach(PooledFlash flash) {
                if (Battle.frozen && MathUtils.randomBoolean(chanceThreshold) || MathUtils.randomBoolean(PickupManager.startOffset)) {
                    final float speed = (float) Math.sqrt(flash.p3 * flash.p3 + flash.p4 * flash.p4);
                    final float angle = MathUtils.random(0, 360);
                    flash.p3 = MathUtils.cos(angle) * speed;
                    flash.p4 = MathUtils.sin(angle) * speed;
                    flash.p7 = 1;
                } else {
                    Battle.moveWizard(flash.pathA);
                    flash.dispose();
                }
            }
        };
        explosionBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // Runs in full on the first onAttach call and needs flash.owner and its lane set;
                // the splash is skipped when the owner is alone in its lane.
                if (flash.owner.lane.entities.size > 1) {
                    // pathA is halved in place, so each push uses half the stored value.
                    flash.pathA.multiply(0.5);
                    // Looping over a copy keeps iteration stable if hitWithPush removes mobs from
                    // the lane's own list.
                    final Array<Mob> targets = new Array<Mob>(true, 5);
                    targets.addAll(flash.owner.lane.entities);
                    for (int i = targets.size - 1; i >= 0; i--) {
                        final Mob next = targets.get(i);
                        if (next != flash.owner && next.attackable) {
                            EffectManager.effects.add(new SpriteEffect(next.posX, next.posY, SpellEffectType.gasExplosionSafe));
                            // The push uses the halved pathA, copied into tempVectorB for each hit.
                            next.mobType.hitWithPush(next, tempVectorB.copyFrom(flash.pathA), null);
                        }
                    }
                }
                // Statuses are cleared and the sprite hidden before dieSilently; dispose() comes
                // last because every step reads flash.owner.
                flash.owner.clearFrost();
                flash.owner.clearBurn();
                flash.owner.unfreeze();
                flash.owner.bodySprite.setAlpha(0);
                flash.owner.mobType.dieSilently(flash.owner);
                flash.dispose();
            }

            @Override
            public void detach(PooledFlash flash) {

            }
        };
        spawnBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                flash.timer += 0.016666668f;
                flash.p7 += 0.016666668f;
                // p7 accumulates toward a 0.5 s tick; subtracting 0.5 carries overshoot into the
                // next period.
                if (flash.p7 > 0.5f) {
                    flash.p7 -= 0.5f;
                    flash.p9 += 1;
                    Battle.moveWizard(flash.pathA);
                    new PoisonBubble();
                }
                // Ten ticks, about five seconds, end the spell.
                if (flash.p9 >= 10) flash.dispose();
            }
        };
        diseaseBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // pathB tracks the lowest playerPos seen: a higher playerPos is pushed back down
                // and the meters refreshed, a lower one is copied into pathB. E.g. pathB 50 and
                // playerPos 70 sets playerPos to 50.
                if (flash.pathB.compareTo(Battle.playerPos) < 0) {
                    Battle.playerPos.copyFrom(flash.pathB);
                    BattleHud.updateMeters();
                } else flash.pathB.copyFrom(Battle.playerPos);
                flash.timer += 0.016666668f;
                flash.p7 -= 0.016666668f;
                // Unlike spawnBehavior, p7 counts down, so the first tick fires when p7 first
                // reaches zero from its starting value.
                if (flash.p7 <= 0) {
                    flash.p7 += 0.5f;
                    flash.p9 += 1;
                    final SpriteEffect effect = new SpriteEffect(Battle.offsetX + MathUtils.random(-60, 60), Battle.offsetY + MathUtils.random(-60, 60), SpellEffectType.disease);
                    effect.tint = EffectManager.batchEffects;
                    Battle.moveWizard(flash.pathA);
                    EffectManager.batchEffects.add(effect);
                }
                // p9 grows by whole ticks, so 2.5 ends the spell on the third tick.
                if (flash.p9 >= 2.5f) flash.dispose();
            }
        };
        removeBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                final Mob owner = flash.owner;
                // With an owner, statuses are cleared and this buff removed before the mob dies
                // silently and is hidden.
                if (owner == null) flash.dispose();
                else {
                    owner.clearBurn();
                    owner.unfreeze();
                    owner.clearFrost();
                    owner.removeBuff(flash);
                    owner.mobType.dieSilently(owner);
                    owner.bodySprite.setAlpha(0);
                    flash.dispose();
                }
            }

            @Override
            public void detach(PooledFlash flash) {

            }

            @Override
            public void redirectTarget(PooledFlash flash) {
                flash.dispose();
            }

        };
        confuseBehavior = new Spell(1) {
            @Override
            public void onAttach(PooledFlash flash) {
                // Battle.wizardDown is set true on every attached frame; nothing here sets it
                // back.
                Battle.wizardDown = true;
                flash.timer += 0.016666668f;
                flash.p7 += 0.016666668f;
                // Same 0.5 s tick as spawnBehavior, but each tick adds a confuse sprite within 60
                // units of the battle offset.
                if (flash.p7 > 0.5f) {
                    flash.p7 -= 0.5f;
                    flash.p9 += 1;
                    Battle.moveWizard(flash.pathA);
                    final SpriteEffect effect = new SpriteEffect(Battle.offsetX + MathUtils.random(-60, 60), Battle.offsetY + MathUtils.random(-60, 60), SpellEffectType.confuse);
                    effect.tint = EffectManager.batchEffects;
                    EffectManager.batchEffects.add(effect);
                }
                // Six ticks, about three seconds, end the spell.
                if (flash.p9 >= 6) flash.dispose();
            }
        };

    }
}
