/*
 * Plays one random static-charge animation at a random spot around the battle offset. The
 * constructor picks the offset and rotation and registers the effect in
 * EffectManager.batchEffects. Each update advances a frame every period updates and re-places the
 * sprite at Battle.offsetX/Y plus the fixed offset, so the effect follows that point until it
 * disposes after the last frame.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/*
 * Hold a random frame sprite like magic charge in a random place, rotated.
 */
public class SpinningFrameSprite extends Effect {

	/**
	 * Field initializers run before the constructor body, so frames is set before texs[0] is read.
	 */
	EffectAnimation frames = EffectAnimation.randomStaticCharge();
	float offsetX;
	float offsetY;
	int frameTimer;
	int frameIndex;

	public SpinningFrameSprite() {
		this.sprite = TouchSprite.obtainFromRegion(frames.texs[0]);
		sprite.setScale(7);

		offsetX = MathUtils.random(-150, 150);
		// Offsets are whole numbers, with x in -150..150 and y in -150..125.
		offsetY = MathUtils.random(-150, 125);

		sprite.setRotation(MathUtils.random(0, 360));
		sprite.setPosition(Battle.offsetX + offsetX, Battle.offsetY + offsetY);

		frameTimer = 0;
		frameIndex = 0;

		EffectManager.batchEffects.add(this);
	}

	@Override
	public void dispose() {
		sprite.release();
		EffectManager.batchEffects.removeValue(this, true);
	}

	@Override
	public void update() {
		frameTimer++;
		if (frameTimer == frames.period) {
			frameIndex++;
			frameTimer = 0;

			if (frameIndex == frames.texs.length) {
				dispose();
				return;
			}
			else {
				sprite.setRegionOnly(frames.texs[frameIndex]);
			}
		}

		sprite.setPosition(Battle.offsetX + offsetX, Battle.offsetY + offsetY);
	}
}
