/*
 * Builds and moves short-lived pooled sprite effects for combat, and attaches burn and frost
 * states to mobs. Spawn methods fill a PooledFlash's position (p1, p2), per-frame velocity (p3,
 * p4) and launch speed (p5), often register it on a target mob through addBuff, and put it into
 * one of EffectManager's lists. The update methods then move it each frame until it comes within a
 * stop radius of its goal and is detached through its levelInfo, or, for orbiters, until its age
 * passes its lifetime. Many methods share LineMath's static results (length, dirX, dirY, angle),
 * so each reads them right after its own setVector or setAngle call. damping and targets hold 0
 * and null until init runs.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MotionState;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

/**
 * Particle factories and per-frame updaters for one-shot motion effects. Each spawn method sets the
 * start position, velocity and behaviour fields of a PooledFlash and adds it to one of EffectManager's
 * lists (particles, foregroundParticles or spawnedParticles). Each update method handles one movement
 * pattern: orbiting, damped flight toward the owner, or damped flight toward Battle's offset point.
 */
public class ParticleEffects {

    /**
     * Set to 0.999 by init; the update methods in this class use their own damping parameter, not
     * this field.
     */
    public static float damping;
    /**
     * Null until init creates it; nothing in this class adds to it.
     */
    public static Array<Mob> targets;
    /**
     * Read only by addEffect, which scales the burn velocity by offsetY * 0.25 (0.075 with the
     * default) and draws posY from 0 to offsetY.
     */
    public static float offsetY = 0.3f;

    /**
     * Calling it again replaces targets with a new empty array, dropping any mobs held in the old
     * one.
     */
    public static void init () {
        damping = 0.999f;
        targets = new Array<>();
    }

    /**
     * Moves an orbiting particle one frame, fading it in and out, and frees it when its lifetime ends.
     * @param effect the effect to update
     */
    public static void updateOrbit (PooledFlash effect) {
        // Stays 1 in the middle of the lifetime unless a recall branch below lowers it.
        float opacity = 1f;
        // Age p7 grows by a fixed 1/60 per call, not by real frame time, so the lifetime p8 counts
        // frames at 60 per second. timer is counted down too but is not read here.
        effect.p7 += 0.016666668f;
        effect.timer -= 0.016666668f;
        if (effect.p7 >= effect.p8) {
            // Removal from the foreground list comes before freeing, so the pool never hands out
            // an object this list still updates.
            EffectManager.foregroundParticles.removeValue(effect, true);
            Pools.effectsPool.free(effect);
        } else {
            // At 5 degrees per call a full circle takes 72 calls. The circle has radius 12 and is
            // centred on Battle's offset point plus the fixed offset p11, p12 set by spawnOrbiter.
            effect.p6 += 5f;
            effect.p1 = Battle.offsetX + effect.p11 + MathUtils.cosDeg(effect.p6) * 12f;
            effect.p2 = Battle.offsetY + effect.p12 + MathUtils.sinDeg(effect.p6) * 12f;
            effect.sprite.setCenter(effect.p1, effect.p2);

            // Fade-in over the first 0.3 and fade-out over the last 0.3 take precedence over the
            // recall checks. For example, p8 2 and p7 1.85 give (2 - 1.85) / 0.3 = 0.5.
            if (effect.p7 < 0.3f) {
                opacity = effect.p7 / 0.3f;
            } else if (effect.p7 > effect.p8 - 0.3f) {
                opacity = (effect.p8 - effect.p7) / 0.3f;
            }  else if (TravelController.phase == TravelController.TravelPhase.teleportingOut) {
                opacity = Math.max(0f, 1f - Battle.recallTimer / 0.5f);
            } else if (Battle.recallTimer < 0.5f) {
                opacity = Math.min(1f, Math.max(0, Battle.recallTimer) / 0.5f);
            }

            effect.sprite.setAlpha(opacity);
        }
    }

    /**
     * Homing flight toward the owner mob, so owner must be set; spawnAttached,
     * spawnAttachedScattered and launchTowardTarget do not set it.
     */
    public static void updateFlight (PooledFlash effect, float damping, float delta) {
        LineMath.setVector(effect.p1, effect.p2, effect.owner.posX, effect.owner.posY);
        // Within 36 units the effect is detached and neither moved nor recentred in that call.
        if (LineMath.length < 36f) {
            effect.levelInfo.detach(effect);
        } else {
            // Acceleration is delta / 3600, so delta 36 gives 0.01 along LineMath's direction.
            // Velocity is damped before this is added, so the new acceleration is not damped in
            // the same call.
            float d = delta * 0.0002777778f;
            effect.p3 *= damping;
            effect.p4 *= damping;
            effect.p3 += d * LineMath.dirX;
            effect.p4 += d * LineMath.dirY;
            effect.p1 += effect.p3;
            effect.p2 += effect.p4;

            // Only spawnRandomTextured, spawnTexturedAt, spawnTexturedWithSpin and the two
            // spawnAttached methods assign source; the launch methods leave it as it was.
            if (effect.source != null) {
                effect.source.advance(effect);
            }
            effect.sprite.setCenter(effect.p1, effect.p2);
        }
    }

    /**
     * Same steps as updateFlight with a caller-chosen arrival radius; stopDist 36 behaves exactly
     * like updateFlight.
     */
    public static void updateFlightWithLimit (PooledFlash e, float damping, float delta, float stopDist) {
        LineMath.setVector(e.p1, e.p2, e.owner.posX, e.owner.posY);
        if (LineMath.length < stopDist) { e.levelInfo.detach(e); }
        else {
            float d = delta * 0.0002777778f;
            e.p3 *= damping; e.p4 *= damping;
            e.p3 += d * LineMath.dirX; e.p4 += d * LineMath.dirY;
            e.p1 += e.p3; e.p2 += e.p4;
            if (e.source != null) { e.source.advance(e); }
            e.sprite.setCenter(e.p1, e.p2);
        }
    }

    public static void updateFlightWithSpin (PooledFlash effect, float damping, float delta) {
        // The degree-based setter makes LineMath.angle usable directly by setRotation below, so
        // the sprite turns to face the owner while it flies.
        LineMath.setAngleDegrees(effect.p1, effect.p2, effect.owner.posX, effect.owner.posY);
        if (LineMath.length < 36f) {
            effect.levelInfo.detach(effect);
        } else {
            float d = delta * 0.0002777778f;
            effect.p3 *= damping;
            effect.p4 *= damping;
            effect.p3 += d * LineMath.dirX;
            effect.p4 += d * LineMath.dirY;
            effect.p1 += effect.p3;
            effect.p2 += effect.p4;
            if (effect.source != null) {
                effect.source.advance(effect);
            }
            effect.sprite.setCenter(effect.p1, effect.p2);
            // Rotation is set only while flying; on arrival the last rotation stays.
            effect.sprite.setRotation(LineMath.angle);
        }
    }

    /**
     * Homes on Battle's offset point rather than an owner, so it needs no owner.
     */
    public static void updateFlightPlain (PooledFlash e, float damping, float delta) {
        LineMath.setVector(e.p1, e.p2, Battle.offsetX, Battle.offsetY);
        if (LineMath.length < 36f) { e.levelInfo.detach(e); }
        else {
            float d = delta * 0.0002777778f;
            e.p3 *= damping; e.p4 *= damping;
            e.p3 += d * LineMath.dirX;
            e.p4 += d * LineMath.dirY;
            e.p1 += e.p3; e.p2 += e.p4;
            if (e.source != null) { e.source.advance(e); }
            e.sprite.setCenter(e.p1, e.p2);
        }
    }

    /** Spawns a single orbiting particle in the foreground list. */
    public static void spawnOrbiter (PooledFlash effect, EffectAnimation source, float lifetime) {
        effect.sprite.setScale(7f);
        EffectAnimation.startAtRandomFrame(effect, source);

        float path;
        // Either half is picked with equal chance, so path falls in 0-60 or 120-180 degrees and
        // never in between. Because the sine is multiplied by -200, the offset lies below the
        // centre: path 30 gives p11 about 173.2 and p12 -100.
        if (MathUtils.randomBoolean()) {
            path = MathUtils.random(0, 60);
        } else {
            path = MathUtils.random(120, 180);
        }

        effect.p11 = MathUtils.cosDeg(path) * 200f;
        effect.p12 = MathUtils.sinDeg(path) * -200f;
        // A random start phase spreads several orbiters around their circles.
        effect.p6 = MathUtils.random(360);
        // Age is reset because a pooled effect can carry values from its last use. p9, p4 and p3
        // are set here but not read by updateOrbit.
        effect.p8 = lifetime;
        effect.p7 = 0f;
        effect.p9 = 0.5f;
        effect.p4 = 1f;
        effect.p3 = -1f;
        // p1 and p2 are not assigned here, so this centres on whatever they hold; updateOrbit
        // replaces them on its first call.
        effect.sprite.setCenter(effect.p1, effect.p2);
        EffectManager.foregroundParticles.add(effect);
    }

    /** Launches a randomly-textured projectile in a random direction. Registered as a buff on the target. */
    public static void spawnRandomTextured (PooledFlash effect, EffectAnimation source, Mob target, float scale, float x, float y) {
        effect.source = source;
        // MathUtils.random(int) includes its bound, so the index runs 0 to length - 1; texs must
        // not be empty.
        effect.p14 = MathUtils.random(source.texs.length - 1);
        effect.p13 = 0;
        effect.sprite.withRegion(source.texs[effect.p14]);
        effect.sprite.setScale(7f);

        effect.p1 = x;
        effect.p2 = y;
        effect.owner = target;

        // Degrees become radians through 0.017453292 (pi / 180). launchScale is scale / 60, so
        // scale 120 gives 2 units per frame.
        float angle = MathUtils.random(0, 360) * 0.017453292f;
        float launchScale = scale * 0.016666668f;

        effect.p3 = MathUtils.cos(angle) * launchScale;
        effect.p4 = MathUtils.sin(angle) * launchScale;
        // TravelController.speed / 60 is added only to the vertical part, e.g. speed 30 adds 0.5;
        // p5 keeps the launch speed without it.
        effect.p4 += TravelController.speed * 0.016666668f;
        effect.p5 = launchScale;
        effect.sprite.setCenter(effect.p1, effect.p2);
        effect.owner.addBuff(effect);
        EffectManager.particles.add(effect);
    }

    /** Fires a randomly-textured projectile from a point straight at the target. Registered as a buff. */
    public static void spawnTexturedAt (PooledFlash e, EffectAnimation source, float startScale, Mob target, float x, float y, float scale) {
        e.source = source;
        e.p14 = MathUtils.random(source.texs.length - 1);
        e.p13 = 0;
        e.sprite.withRegion(source.texs[e.p14]);
        // Unlike spawnRandomTextured, the caller chooses the start scale and the origin is
        // centred.
        e.sprite.setScale(startScale);
        e.sprite.setOriginCenter();

        e.p1 = x;
        e.p2 = y;
        e.owner = target;
        e.owner.addBuff(e);
        // Radians here because MathUtils.cos and sin below take radians.
        LineMath.setAngleRadians(e.p1, e.p2, e.owner.posX, e.owner.posY);

        float angle = LineMath.angle;
        float launchScale = scale * 0.016666668f;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p4 += TravelController.speed * 0.016666668f;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        EffectManager.particles.add(e);
    }

    /** Fires a randomly-textured projectile 70-180 degrees off the direction of the target. Registered as a buff. */
    public static void spawnTexturedWithSpin (PooledFlash e, EffectAnimation source, float startScale, Mob target, float x, float y, float scale) {
        e.source = source;
        e.p14 = MathUtils.random(source.texs.length - 1);
        e.p13 = 0;
        e.sprite.withRegion(source.texs[e.p14]);
        e.sprite.setScale(startScale);
        e.sprite.setOriginCenter();

        e.p1 = x;
        e.p2 = y;
        e.owner = target;

        LineMath.setAngleRadians(e.p1, e.p2, e.owner.posX, e.owner.posY);
        // The signed offset turns the shot away from the target. Target due right (angle 0),
        // random 90 and sign -1 give -pi/2, straight down.
        float angle = LineMath.angle + MathUtils.randomSign() * MathUtils.random(70, 180) * 0.017453292f;
        float launchScale = scale * 0.016666668f;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p4 += TravelController.speed * 0.016666668f;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        e.owner.addBuff(e);
        EffectManager.particles.add(e);
    }

    /** Fires a projectile with a large random spread (70-180 degrees) from the target direction. Registered as a buff but not added to a particle list. */
    public static void spawnScattered (PooledFlash e, Mob target, float x, float y, float scale) {
        // No texture, scale or source is set and no list is joined, so the sprite keeps its
        // current state and the caller must place the effect in a list for it to be updated.
        e.p1 = x;
        e.p2 = y;
        e.owner = target;

        LineMath.setAngleRadians(e.p1, e.p2, e.owner.posX, e.owner.posY);
        float angle = LineMath.angle + MathUtils.randomSign() * MathUtils.random(70, 180) * 0.017453292f;
        float launchScale = scale * 0.016666668f;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p4 += TravelController.speed * 0.016666668f;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        e.owner.addBuff(e);
    }

    /** Fires an effect from an offset on the given mob toward Battle's offset point. */
    public static void spawnAttached (PooledFlash e, EffectAnimation source, float spread, Mob target, float scale, float x, float y) {
        e.source = source;
        e.p14 = MathUtils.random(source.texs.length - 1);
        e.p13 = 0;
        e.sprite.withRegion(source.texs[e.p14]);
        e.sprite.setScale(spread);
        // The x offset is mirrored depending on target.bodySprite.isFlipX(), and both offsets are scaled
        // by target.scale. For example, posX 100, scale 2 and x 10 give 80 or 120.
        if (target.bodySprite.isFlipX()) {
            // Flipping mirrors the offset around posX; the vertical offset is never mirrored.
            e.p1 = target.posX - target.scale * x;
        } else {
            e.p1 = target.posX + target.scale * x;
        }
        e.p2 = target.posY + target.scale * y;

        // Aims from the mob's offset point at Battle's offset point; owner is not set, so
        // updateFlightPlain fits this effect.
        LineMath.setAngleRadians(e.p1, e.p2, Battle.offsetX, Battle.offsetY);
        float angle = LineMath.angle;
        float launchScale = 0.016666668f * scale;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p5 = launchScale;
        // p6 keeps the launch angle in radians; the scattered variant below does not store it.
        e.p6 = angle;
        e.sprite.setCenter(e.p1, e.p2);
        EffectManager.spawnedParticles.add(e);
    }

    /** Same as spawnAttached but with a large random spread (70-180 degrees). */
    public static void spawnAttachedScattered (PooledFlash e, EffectAnimation source, float spread, Mob target, float scale, float x, float y) {
        e.source = source;
        e.p14 = MathUtils.random(source.texs.length - 1);
        e.p13 = 0;
        e.sprite.withRegion(source.texs[e.p14]);
        e.sprite.setScale(spread);
        if (target.bodySprite.isFlipX()) {
            e.p1 = target.posX - target.scale * x;
        } else {
            e.p1 = target.posX + target.scale * x;
        }
        e.p2 = target.posY + target.scale * y;

        LineMath.setAngleRadians(e.p1, e.p2, Battle.offsetX, Battle.offsetY);
        // No TravelController.speed term is added in either attached variant.
        float angle = LineMath.angle + MathUtils.randomSign() * MathUtils.random(70, 180) * 0.017453292f;
        float launchScale = 0.016666668f * scale;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        EffectManager.spawnedParticles.add(e);
    }

    /** Fires a projectile from the given mob's position toward Battle's offset point. Added to spawnedParticles; not registered as a buff. */
    public static void launchTowardTarget (PooledFlash e, TextureRegion texture, float size, Mob target, float scale) {
        e.sprite.withRegion(texture);
        // For example, size 64 with e.sprite.getWidth() returning 32 passes 2.
        e.sprite.setScale(size / e.sprite.getWidth());

        // Starts exactly at the mob's position, with no offset or flip handling.
        e.p1 = target.posX;
        e.p2 = target.posY;
        LineMath.setAngleRadians(e.p1, e.p2, Battle.offsetX, Battle.offsetY);
        float angle = LineMath.angle;
        float launchScale = 0.016666668f * scale;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p5 = launchScale;
        e.p6 = angle;
        e.sprite.setCenter(e.p1, e.p2);
        EffectManager.spawnedParticles.add(e);
    }

    /** Fires a projectile from a custom screen point toward the target. Registered as a buff. */
    public static void launchFromPoint (PooledFlash e, TextureRegion texture, float size, Mob target, float x, float y, float scale) {
        e.sprite.withRegion(texture);
        // Scale is size divided by the sprite's width, as in launchTowardTarget.
        e.sprite.setScale(size / e.sprite.getWidth());

        e.p1 = x;
        e.p2 = y;
        e.owner = target;
        e.owner.addBuff(e);
        LineMath.setAngleRadians(e.p1, e.p2, e.owner.posX, e.owner.posY);
        float angle = LineMath.angle;
        float launchScale = scale * 0.016666668f;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p4 += TravelController.speed * 0.016666668f;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        EffectManager.particles.add(e);
    }

    /** Fires a projectile from a custom screen point, 70-180 degrees off the direction of the target. Registered as a buff. */
    public static void launchWithSpin (PooledFlash e, TextureRegion texture, float size, Mob target, float x, float y, float scale) {
        e.sprite.withRegion(texture);
        e.sprite.setScale(size / e.sprite.getWidth());

        e.p1 = x;
        e.p2 = y;
        e.owner = target;
        // The owner is registered after the angle is worked out here, while launchFromPoint
        // registers it first; either way both calls happen before the list add.
        LineMath.setAngleRadians(e.p1, e.p2, e.owner.posX, e.owner.posY);
        float angle = LineMath.angle + MathUtils.randomSign() * MathUtils.random(70, 180) * 0.017453292f;
        float launchScale = scale * 0.016666668f;

        e.p3 = MathUtils.cos(angle) * launchScale;
        e.p4 = MathUtils.sin(angle) * launchScale;
        e.p4 += TravelController.speed * 0.016666668f;
        e.p5 = launchScale;
        e.sprite.setCenter(e.p1, e.p2);
        e.owner.addBuff(e);
        EffectManager.particles.add(e);
    }

    /**
     * Adds a burn effect for the given spell to the target.
     */
    public static void addEffect (Mob target, float duration, SpellSlot spell) {
        // A new MotionState is created on each call, so repeated calls add separate burns.
        MotionState state = new MotionState();
        // Burn velocity is the spell's school damage times offsetY * 0.25, e.g. 40 * 0.075 = 3.
        // posX is fireBoost * duration * burnBonus, so 1.5, 4 and 1.2 give 7.2.
        state.velocity.copyFrom(Assets.schoolDamage(spell)).multiply(offsetY * 0.25);
        state.behavior = spell;
        state.posX = DungeonManager.fireBoost * duration * CharmPouch.burnBonus;
        // posY is random between 0 and offsetY.
        state.posY = MathUtils.random(offsetY);
        target.addBurn(state);
    }

    /** Adds a timed effect for the given spell to the target. */
    public static void addTimedEffect (Mob target, float duration, SpellSlot spell) {
        MotionState state = new MotionState();
        // Frost uses twice the school damage and the plain duration, with no boost factors and no
        // random posY.
        state.velocity.copyFrom(Assets.schoolDamage(spell)).multiply(2.0);
        state.behavior = spell;
        state.posX = duration;
        target.addFrost(state);
    }

}
