/*
 * One-shot sprite animation taken from the TouchSprite pool and placed with placeRotated, either
 * at a fixed point or at a random offset around a mob. Each update counts ticks and swaps to the
 * next frame every period ticks, keeping the current flips. After the last frame, dispose returns
 * the sprite to the pool and removes the effect from EffectManager.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;

public class FrameAnimEffect extends Effect {
	public EffectAnimation type;
	public TouchSprite sprite5;
	public int frameIndex = 0, frameTimer = 0;

	public FrameAnimEffect(float x, float y, EffectAnimation type, float scale) {
		this.type = type;

		sprite5 = TouchSprite.obtainFromRegion(type.texs[0]);
		sprite5.placeRotated(x, y, scale);

		EffectManager.effects.add(this);
	}

	public FrameAnimEffect(float x, float y, EffectAnimation type) {
		this.type = type;

		sprite5 = TouchSprite.obtainFromRegion(type.texs[0]);
		sprite5.placeRotated(x, y, 7);

		EffectManager.effects.add(this);
	}

	public FrameAnimEffect(EffectAnimation type, Mob mob) {
		// The offset is up to 0.3 of heightOffset either way on each axis; with heightOffset 100
		// the point lands within 30 units of the mob's position on each axis.
		float x = mob.posX + MathUtils.random(-0.3f, 0.3f) * mob.heightOffset;
		float y = mob.posY + MathUtils.random(-0.3f, 0.3f) * mob.heightOffset;

		this.type = type;

		sprite5 = TouchSprite.obtainFromRegion(type.texs[0]);
		sprite5.placeRotated(x, y, 7);

		EffectManager.effects.add(this);
	}

	@Override
	public void update() {
		frameTimer++;
		if (frameTimer == type.period) {
			frameIndex++;
			frameTimer = 0;

			if (frameIndex == type.texs.length) {
				// animation is complete, remove
				this.dispose();
			} else {
				boolean flipX = sprite5.isFlipX();
				boolean flipY = sprite5.isFlipY();
				sprite5.setRegionOnly(type.texs[frameIndex]);
				sprite5.setFlip(flipX, flipY);
			}
		}
	}

	@Override
	public void draw() {
		sprite5.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		// sprite5 is nulled after release, so a second dispose skips the release.
		if (sprite5 != null) {
			sprite5.release();
		}
		sprite5 = null;
		EffectManager.effects.removeValue(this, true);
	}

	public void randomizeRotation() {
		sprite5.setRotation(MathUtils.random(0, 360));
		sprite5.setFlip(MathUtils.randomBoolean(), false);
	}
}
