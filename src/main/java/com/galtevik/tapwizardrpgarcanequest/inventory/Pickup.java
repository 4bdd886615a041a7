/*
 * Moves a dropped entity each frame under one of three Target modes. In field mode the item
 * bounces inside screen bounds and fades until it is tapped or expires. In pack mode it is pulled
 * toward a point near the bottom centre and handed to PackInventory. In resource mode it is pulled
 * toward the top-right corner and collected. launchFlying and placeOnField pick the mode, spawnAt
 * sets a random start velocity and registers the pickup, update steps it at a fixed 1/60 per call,
 * and dispose unregisters it. The per-mode constants are static and come from configureTargets,
 * which must run before any pickup moves.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.Effect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;

public class Pickup extends Effect {
    /**
     * The default of 10 is replaced with 120 by configureTargets. It serves as the field entity's
     * speed, the half-size margin for wall bounces, and, divided by 4, the touch padding.
     */
    public static float itemSize = 10;
    /**
     * Resource pickups closer than this to their target fade, with alpha equal to distance / 200,
     * so at 100 units alpha is 0.5.
     */
    public static float arriveDistance = 200;
    public Entity entity;
    public float posX, posY, velX, velY;
    public float age;
    /**
     * Selects both the branch that spawnAt and update take and the friction, acceleration and
     * target point they read.
     */
    public Target target;
    // bounds for items bouncing on the field
    public static float bottomBound, leftBound, cornerTopY;
    public static float rightBound, cornerBottomY;

    /**
     * Locked entities fly to the pack and unlocked ones fly to the resource corner; y is shifted
     * by Battle.angle before spawning.
     */
    public static void launchFlying(Entity entity, float x, float y, boolean locked) {
        Pickup pickup = new Pickup();
        pickup.entity = entity;
        if (locked) {
            pickup.target = Target.pack;
        } else {
            pickup.target = Target.resource;
        }
        pickup.spawnAt(x, Battle.angle + y);
    }

    /**
     * Unlike launchFlying, unlocked entities stay bouncing on the field, where they expire after
     * six seconds unless tapped.
     */
    public static void placeOnField(Entity entity, float x, float y, boolean locked) {
        Pickup pickup = new Pickup();
        pickup.age = 0;
        pickup.entity = entity;
        if (locked) {
            pickup.target = Target.pack;
        } else {
            pickup.target = Target.field;
        }
        pickup.spawnAt(x, Battle.angle + y);
    }

    /**
     * The acceleration converts scale(350) per second squared into per-frame units by dividing
     * twice by 60. Field mode gets no acceleration and only slows by friction. leftBound sits 300
     * in from the right edge and rightBound 400 in from the left edge. Together with cornerTopY
     * and cornerBottomY they mark two top corner regions that update pushes field items out of.
     */
    public static void configureTargets() {
        Target.pack.friction = 0.95f;
        Target.pack.acc = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(350) * (1 / 60f) * (1 / 60f);
        Target.pack.targetY = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(34);
        Target.field.friction = 0.98f;
        Target.resource.friction = 0.95f;
        Target.resource.acc = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(350) * (1 / 60f) * (1 / 60f);
        Target.resource.targetY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 120;
        Target.resource.targetX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 120;
        itemSize = 120;
        bottomBound = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 650;
        cornerTopY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 380;
        leftBound = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 300;
        cornerBottomY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 280;
        rightBound = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + 400;
    }


    /**
     * Needs a non-null entity, so it must not be called after dispose or after update has cleared
     * the entity.
     */
    public void setPosition(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
        // push changes into entity position directly
        entity.moveTo(this.posX, this.posY);
    }

    @Override
    public void draw() {
        entity.draw();
    }

    /**
     * Expects entity and target to be set first. Velocities are per frame. Field items start in
     * any direction at scale(66)/60 times 0.9 to 1.3. Pack items start at angles 30 to 150
     * degrees, so they first move upward before being pulled down. Resource items start at -150 to
     * -30 degrees, so they first move downward before being pulled up and right.
     */
    public void spawnAt(float x, float y) {
        posX = x;
        posY = y;
        float vectorLength, vectorAngle;
        switch (target) {
            case field:
                entity.setSpeed(itemSize);
                vectorAngle = MathUtils.random(0, 360);
                vectorLength = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(66) * (1 / 60f) * MathUtils.random(0.9f, 1.3f);
                velX = MathUtils.cosDeg(vectorAngle) * vectorLength;
                velY = MathUtils.sinDeg(vectorAngle) * vectorLength;
                setPosition(x, y);
                break;
            case pack:
                entity.setSpeed(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(8));
                vectorAngle = MathUtils.random(30, 150);
                vectorLength = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(80) * (1 / 60f) * MathUtils.random(0.7f, 1.3f);
                velX = MathUtils.cosDeg(vectorAngle) * vectorLength;
                velY = MathUtils.sinDeg(vectorAngle) * vectorLength;
                setPosition(x, y);
                break;
            case resource:
                entity.setSpeed(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(7.5f));
                vectorAngle = MathUtils.random(30, 150) - 180;
                vectorLength = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(80) * (1 / 60f) * MathUtils.random(0.7f, 1.3f);
                velX = MathUtils.cosDeg(vectorAngle) * vectorLength;
                velY = MathUtils.sinDeg(vectorAngle) * vectorLength;
                setPosition(x, y);
                break;
        }
        EffectManager.resources.add(this);
    }

    @Override
    public void dispose() {
        EffectManager.resources.removeValue(this, true);
        if (entity != null) entity.destroy();
        entity = null;
    }

    public void onLanded(float x, float y) {
    }

    @Override
    public void update() {
        float a, b, alpha;
        switch (target) {
            case field:
                // Age advances by a fixed 1/60 per call. Alpha stays 1 for three seconds, then
                // falls linearly to 0 at six, where the pickup is disposed. For example, at age
                // 4.5 alpha is (6 - 4.5) / 3 = 0.5.
                age += (1 / 60f);
                if (age >= 6) {
                    dispose();
                    break;
                }
                if (age < 3) {
                    alpha = 1;
                } else {
                    alpha = Math.min(1, (6 - age) / 3);
                }
                entity.sprite.setAlpha(alpha);
                entity.shadow.setAlpha(alpha);
                // A tap counts only during the adventure scene state, on the shadow, with padding
                // itemSize / 4, which is 30 once itemSize is 120.
                if ((com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown || com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDrag)
                        && SceneTransition.state == SceneTransition.State.adventure
                        && entity.shadow.isTouchedWithPadding(itemSize / 4)) {
                    SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
                    entity.onStageEnter();
                    // A collectable entity is collected at once only when it is auto-collect, at
                    // stage 1, and sound is muted. Otherwise it is restored to full alpha and
                    // given to PackInventory. A non-collectable entity is finished in place.
                    if (entity.isCollectable) {
                        if (entity.isAutoCollect() && entity.stage == 1 && GameState.soundMuted) {
                            entity.collect();
                            entity.destroy();
                        } else {
                            entity.sprite.setAlpha(1f);
                            entity.shadow.setAlpha(1f);
                            onLanded(posX, posY);
                            PackInventory.tapItem(entity);
                        }
                    } else {
                        entity.finish();
                    }
                    // Clearing the entity before dispose stops dispose from destroying an entity
                    // that was given away or already destroyed.
                    entity = null;
                    dispose();
                    break;
                }
                // Clamping plus Math.abs keeps velocity pointing inward, so an item that is still
                // past a wall on the next frame does not flip back outward.
                if (posX > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - (itemSize / 2)) {
                    posX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - (itemSize / 2);
                    velX = -Math.abs(velX);
                } else if (posX < -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + (itemSize / 2)) {
                    posX = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + (itemSize / 2);
                    velX = Math.abs(velX);
                }
                if (posY > com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - (itemSize / 2)) {
                    posY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - (itemSize / 2);
                    velY = -Math.abs(velY);
                } else if (posY < bottomBound) {
                    posY = bottomBound;
                    velY = Math.abs(velY);
                }
                // a and b are how far the item has gone into the top-right region. It is pushed
                // out along the shallower axis: with a = 10 and b = 40, x is set to leftBound and
                // velX is made negative. The second region is checked only when the item is not in
                // the first.
                a = posX - leftBound;
                b = posY - cornerTopY;
                if ((a > 0) && (b > 0)) {
                    if (b > a) {
                        posX = leftBound;
                        velX = -Math.abs(velX);
                    } else {
                        posY = cornerTopY;
                        velY = -Math.abs(velY);
                    }
                } else {
                    a = rightBound - posX;
                    b = posY - cornerBottomY;
                    if ((a > 0) && (b > 0)) {
                        if (b > a) {
                            posX = rightBound;
                            velX = Math.abs(velX);
                        } else {
                            posY = cornerBottomY;
                            velY = -Math.abs(velY);
                        }
                    }
                }
                // Motion is integrated before friction is applied. At field friction 0.98, speed
                // falls to about 0.30 of its start after 60 frames (0.98^60).
                posX = posX + velX;
                posY = posY + velY;
                velX = velX * target.friction;
                velY = velY * target.friction;
                setPosition(posX, posY);
                break;
            case pack:
                // Arrival is crossing below targetY, whatever x is, and it uses the same
                // auto-collect rule as a tapped field item.
                if (posY < target.targetY) {
                    entity.onStageEnter();
                    if (entity.isAutoCollect() && entity.stage == 1 && GameState.soundMuted) {
                        entity.collect();
                        entity.destroy();
                    } else {
                        PackInventory.tapItem(entity);
                    }
                    entity = null;
                    dispose();
                } else {
                    // The pull uses dirX and dirY from LineMath.setVector toward (0, targetY),
                    // scaled by the per-frame acceleration.
                    LineMath.setVector(posX, posY, 0, target.targetY);
                    // accelerate towards target
                    velX += target.acc * LineMath.dirX;
                    velY += target.acc * LineMath.dirY;
                    // move towards target according to our velocity
                    posX += velX;
                    posY += velY;
                    velX *= target.friction;
                    velY *= target.friction;
                    setPosition(posX, posY);
                }
                break;
            case resource:
                // Arrival needs both coordinates past the corner point. The entity is not cleared
                // here, so dispose also destroys it after collect.
                if ((posY > target.targetY) && (posX > target.targetX)) {
                    entity.collect();
                    dispose();
                } else {
                    LineMath.setVector(posX, posY, target.targetX, target.targetY);
                    // accelerate towards target
                    if (LineMath.dirX > 0) {
                        velX += target.acc * LineMath.dirX;
                    }
                    if (LineMath.dirY > 0) {
                        velY += target.acc * LineMath.dirY;
                    }
                    // move towards target according to our velocity
                    posX += velX;
                    posY += velY;
                    velX *= target.friction;
                    velY *= target.friction;
                    setPosition(posX, posY);
                    if (LineMath.length < arriveDistance) {
                        // target is near, fade out
                        entity.setAlpha(LineMath.length / arriveDistance);
                    }
                }
                break;
        }
    }

    /**
     * Fields that configureTargets does not set stay 0: field acc and target point, and pack
     * targetX, which update does not read since it steers to x = 0.
     */
    public enum Target {
        field, resource,
        pack;
        float friction, acc, targetX, targetY;

    }


}
