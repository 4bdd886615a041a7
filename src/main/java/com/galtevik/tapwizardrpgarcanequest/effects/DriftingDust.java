/*
 * A short-lived particle that drifts in a straight line along a heading in degrees while it spins
 * and fades out. It adds itself to EffectManager.effects on creation and removes itself when its
 * random lifetime runs out. Its position lives in posX and posY and is copied to the sprite only
 * in draw.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DriftingDust extends Effect {

	public float posX;
	public float posY;
	public float step;

	public float elapsed;
	public float lifetime;
	public float spin;

	public float heading;

	public DriftingDust(float x, float y, float heading, TextureRegion region, int kind) {
		posX = x;
		posY = y;
		// Distance moved per update: a speed of 5 to 25 passed through GameState.scale, then
		// divided by 60 for one 1/60-second step.
		step = GameState.scale(MathUtils.random(5, 25)) * 0.016666668f;
		elapsed = 0;
		// Lifetime is in seconds of that step, so 0.75 to 1.5 means 45 to 90 updates.
		lifetime = MathUtils.random(0.75f, 1.5f);
		spin = MathUtils.random(-8, 8);

		this.heading = heading;

		this.sprite = TouchSprite.obtainFromRegion(region);

		// Scales the sprite so its drawn width is 12, e.g. a 4-wide region gets scale 3.
		sprite.setScale(12 / sprite.getWidth());
		sprite.setAlpha(1f);
		sprite.setRotation(MathUtils.random(0, 360));

		if (MathUtils.randomBoolean()) {
			sprite.flip(true, false);
		}

		EffectManager.effects.add(this);
	}

	@Override
	public void draw() {
		sprite.setPosition(posX, posY);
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
			// Alpha falls linearly from 1 to 0 over the lifetime, e.g. elapsed 0.5 of lifetime 1.0
			// gives 0.5, and the max keeps it from going below 0.
			sprite.setAlpha(Math.max(0, 1 - elapsed / lifetime));
			// spin is a whole number of degrees, from -8 to 8, added on every update.
			sprite.rotate(spin);
		}
	}
}
