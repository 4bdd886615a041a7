/*
 * Plays an EffectAnimation once at a fixed spot. The constructor takes a pooled sprite showing the
 * first texture and registers the effect in EffectManager.batchEffects. update advances one
 * texture every animation.period calls, and dispose releases the sprite and unregisters the effect
 * once the last texture has had its turn.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class AnimatedSprite extends Effect {

	public int frameIndex;
	public int frameTimer;

	public EffectAnimation animation;
	public TouchSprite sprite3;

	public AnimatedSprite(float x, float y, EffectAnimation animation) {
		frameIndex = 0;
		frameTimer = 0;

		this.animation = animation;

		this.sprite3 = TouchSprite.obtainFromRegion(this.animation.texs[0]);
		sprite3.placeRotated(x, y, 7);

		EffectManager.batchEffects.add(this);
	}

	@Override
	public void draw() {
		sprite3.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		if (sprite3 != null) sprite3.release();
		sprite3 = null;
		EffectManager.batchEffects.removeValue(this, true);
	}

	@Override
	public void update() {
		// With period 3 and four textures, the texture changes on updates 3, 6 and 9, and update
		// 12 disposes, so each texture shows for three updates.
		frameTimer++;
		if (frameTimer == animation.period) {
			frameIndex++;
			frameTimer = 0;

			if (frameIndex == animation.texs.length) {
				dispose();
				return;
			}
			else {
				sprite3.setRegionOnly(animation.texs[frameIndex]);
			}
		}
	}
}
