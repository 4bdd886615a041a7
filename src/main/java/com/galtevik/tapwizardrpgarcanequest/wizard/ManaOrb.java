package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.math.c;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.effects.Effect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ManaOrb extends Effect {
    public float offsetX = c.a(-25, 25);
    public float offsetY = c.a(0, 50);
    public float speed = c.a(240, 720) * 0.016666668f;
    public float maxDistance = (float) Math.max(Math.min(1.0, 0.5 + (TravelController.currentSpeed - TravelController.baseSpeed) / (TravelController.maxSpeed - TravelController.baseSpeed)), 0.0) * c.a(0, 100) + 200;
    public float angle = 90 + c.a(-60, 60);

    public ManaOrb() {
        sprite = TouchSprite.obtainFromRegion(GameTextures.Mana_Orb);
        sprite.setSize(4);
        sprite.refresh();
        sprite.setRotation(c.a(), false);
        EffectManager.effects.a(this);
        update();
    }

    @Override
    public void draw() {
        sprite.draw(Game.renderBatch);
    }

    @Override
    public void dispose() {
        sprite.release();
        sprite = null;
        EffectManager.effects.c(this, true);
    }

    @Override
    public void update() {
        offsetX += speed * c.d(angle);
        offsetY += speed * c.c(angle);
        if (offsetY > maxDistance) {
            dispose();
        } else {
            sprite.setPosition(Battle.offsetX + offsetX, Battle.offsetY + offsetY);
            sprite.setAlpha(0.9f * (1 - offsetY / maxDistance));
        }
    }
}
