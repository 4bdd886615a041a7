/*
 * A short-lived mana orb effect. It starts at a random point relative to Battle's offset, moves
 * each update at a random angle and speed, fades as it rises, and disposes itself once it passes
 * maxDistance. The constructor registers it in EffectManager.effects and positions it at once;
 * dispose releases the sprite and unregisters it.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.effects.Effect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ManaOrb extends Effect {
    public float offsetX = MathUtils.random(-25, 25);
    public float offsetY = MathUtils.random(0, 50);
    /**
     * Distance per update: 240 to 720 units per second times 1/60, which is 4 to 12 per update.
     */
    public float speed = MathUtils.random(240, 720) * 0.016666668f;
    /**
     * The travel speed is mapped to 0.5 + (speed - base) / (max - base) and clamped to 0..1. That
     * value scales a random 0..100 added to 200, so an orb at base speed ends between 200 and 250,
     * and at max speed between 200 and 300.
     */
    public float maxDistance = (float) Math.max(Math.min(1.0, 0.5 + (TravelController.speed - TravelController.baseSpeed) / (TravelController.maxSpeed - TravelController.baseSpeed)), 0.0) * MathUtils.random(0, 100) + 200;
    /**
     * The angle lies between 30 and 150 degrees, so the sine is at least 0.5 and offsetY grows on
     * every update.
     */
    public float angle = 90 + MathUtils.random(-60, 60);

    public ManaOrb() {
        sprite = TouchSprite.obtainFromRegion(GameTextures.Mana_Orb);
        sprite.setScale(4);
        sprite.setOriginCenter();
        sprite.setFlip(MathUtils.randomBoolean(), false);
        EffectManager.effects.add(this);
        update();
    }

    @Override
    public void draw() {
        sprite.draw(Game.renderBatch);
    }

    @Override
    public void dispose() {
        // After this the sprite is null, so the orb must not be drawn or updated again.
        sprite.release();
        sprite = null;
        EffectManager.effects.removeValue(this, true);
    }

    @Override
    public void update() {
        offsetX += speed * MathUtils.cosDeg(angle);
        offsetY += speed * MathUtils.sinDeg(angle);
        // The fade is 0.9 * (1 - y / max); for example, y = 100 and max = 200 gives 0.45. Disposal
        // happens before y can exceed max, so alpha never goes negative.
        if (offsetY > maxDistance) {
            dispose();
        } else {
            sprite.setPosition(Battle.offsetX + offsetX, Battle.offsetY + offsetY);
            sprite.setAlpha(0.9f * (1 - offsetY / maxDistance));
        }
    }
}
