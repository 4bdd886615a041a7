/*
 * A straight-line particle that moves a random step along a heading and spins by a given amount
 * per update. It fades out over a random lifetime of 0.75 to 1.5 seconds, then removes itself from
 * EffectManager.effects. The scale argument sets the peak opacity, not the size, which is fixed at
 * 7.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SparkParticle extends Effect {

	public float posX;
	public float posY;
	public float step;
	public float elapsed;
	public float lifetime;

	public float spin;
	public float heading;
	public float scale;

	public SparkParticle(float x, float y, float heading, float spin, float scale, TextureRegion region) {
		posX = x;
		posY = y;
		// GameState.scale of a speed from 5 to 25, divided by 60 for one 1/60-second update.
		step = GameState.scale(MathUtils.random(5, 25)) * 0.016666668f;
		elapsed = 0;
		lifetime = MathUtils.random(0.75f, 1.5f);

		this.spin = spin;

		this.heading = heading;
		this.scale = scale;

		this.sprite = TouchSprite.obtainFromRegion(region);

		sprite.setScale(7);
		sprite.setAlpha(this.scale);
		sprite.setRotation(MathUtils.random(0, 360));

		if (MathUtils.randomBoolean()) {
			sprite.flip(true, false);
		}

		EffectManager.effects.add(this);
	}

	@Override
	public void draw() {
		sprite.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		if (sprite != null) sprite.release();
		sprite = null;
		EffectManager.effects.removeValue(this, true);
	}

	@Override
	public void update() {
		elapsed += 0.016666668f;

		if (elapsed > lifetime) {
			dispose();
		}
		else {
			posX += step * MathUtils.cosDeg(heading);
			posY += step * MathUtils.sinDeg(heading);
			// The fade is multiplied by scale, so scale 0.5 at half the lifetime gives alpha 0.25.
			sprite.setAlpha(Math.max(0, 1 - elapsed / lifetime) * scale);
			sprite.rotate(spin);
			// The position is set here in update, so draw only renders.
			sprite.setPosition(posX, posY);
		}
	}
}
