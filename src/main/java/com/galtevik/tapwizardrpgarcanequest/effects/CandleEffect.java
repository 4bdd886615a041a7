/*
 * Looping candle animation added to the scenery layer: the sprite is centred at the given point at
 * scale 7 with a random horizontal mirror, and each update advances one frame per period ticks,
 * wrapping to the first frame.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;

public class CandleEffect extends Effect {
	public int frameIndex = 0, frameTimer = 0;

	public CandleEffect(float x, float y) {
		this.sprite = TouchSprite.createFromRegion(EffectAnimation.candle.texs[0]);
		this.sprite.setScale(7);
		this.sprite.setOriginCenter();
		this.sprite.setCenter(x, y);
		this.sprite.setFlip(MathUtils.randomBoolean(), false);

		SceneryManager.layerPieces.add(this);
	}


	@Override
	public void update() {
		frameTimer++;
		if (frameTimer == EffectAnimation.candle.period) {
			//advance animation
			frameIndex++;
			frameTimer = 0;

			if (frameIndex == EffectAnimation.candle.texs.length) {
				// animation is complete, reset to the start
				frameIndex = 0;
			}

			// The mirror is saved and reapplied around the region swap so the random flip holds.
			boolean s = this.sprite.isFlipX();
			this.sprite.setRegionOnly(EffectAnimation.candle.texs[frameIndex]);
			this.sprite.setFlip(s, false);
		}
	}
}
