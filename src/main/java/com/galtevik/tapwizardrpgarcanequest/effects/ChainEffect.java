/*
 * Draws a one-shot chain of sprites along the line from a start point toward an end point: a start
 * piece, a run of middle pieces spaced one scaled region height apart, and an end piece, all
 * rotated to the line's angle. LineMath works as shared scratch state, so its length and angle are
 * read right after setAngleDegrees. All pieces step through their frames together on the first
 * type's period; when those frames run out, dispose releases every pooled sprite and removes the
 * effect from EffectManager.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ChainEffect extends Effect {
	Array<TouchSprite> sprites;
	public TouchSprite startSprite;
	public int frameIndex = 0, frameTimer = 0;

	EffectAnimation firstType, middleType, lastType;

	/**
	 * Three-type form with first passed through; the end piece reuses the first type and is
	 * flipped vertically so it mirrors the start.
	 */
	public ChainEffect(EffectAnimation firstType, EffectAnimation middleType, float startX, float startY, float endX, float endY, boolean first) {
		this(firstType, middleType, firstType, startX, startY, endX, endY, first);
		this.sprite.setFlip(false, true);
	}

	public ChainEffect(EffectAnimation firstType, EffectAnimation middleType, EffectAnimation lastType, float startX, float startY, float endX, float endY, boolean first) {
		this.firstType = firstType;
		this.middleType = middleType;
		this.lastType = lastType;

		LineMath.setAngleDegrees(startX, startY, endX, endY);

		float length = LineMath.length;
		float angle = LineMath.angle;

		float scale = 7;
		// Spacing is the first type's frame-0 region height times the scale, e.g. a 10-unit region
		// gives 70.
		float spacing = firstType.texs[0].getRegionHeight() * scale;
		int lastOneHalf = 0;

		float currentLength = 0;

		// With first set, the start piece is pulled back a quarter spacing behind the start point,
		// and the loop below runs at least once.
		if (first) {
			currentLength = -spacing * 0.25f;
		}

		float xInterval = MathUtils.cosDeg(angle);
		float yInterval = MathUtils.sinDeg(angle);

		// Spacing runs along the region height, so the rotation is the line angle less 90, which
		// lays that axis on the line.
		float spriteAngle = angle - 90;

		frameIndex = 0;
		frameTimer = 0;

		startSprite = TouchSprite.obtainFromRegion(this.firstType.texs[0]);
		startSprite.setScale(scale);
		startSprite.setSize(startSprite.getRegionWidth(), startSprite.getRegionHeight());
		startSprite.setOriginCenter();
		startSprite.setCenter(currentLength * xInterval + startX, currentLength * yInterval + startY);
		startSprite.setRotation(spriteAngle);

		sprites = new Array<TouchSprite>(false, 8);

		// the loop bound runs one spacing ahead of the placed sprites
		for (float loopLength = spacing; loopLength < length - spacing / 2 || first; loopLength += spacing) {
			// Example with length 200 and spacing 70: the loop runs while below 165, giving
			// middles at 70 and 140 and the end at 210. With length 50 and first set, the only
			// middle overshoots, which marks the end piece for setAlpha(0).
			if (loopLength > length - spacing / 2) lastOneHalf = 1;
			// Cleared so the or-first term forces only one pass.
			first = false;
			currentLength += spacing;
			TouchSprite sprite6 = TouchSprite.obtainFromRegion(this.middleType.texs[0]);
			sprite6.setScale(scale);
			sprite6.setSize(sprite6.getRegionWidth(), sprite6.getRegionHeight());
			sprite6.setOriginCenter();
			sprite6.setCenter(currentLength * xInterval + startX, currentLength * yInterval + startY);
			sprite6.setRotation(spriteAngle);

			sprites.add(sprite6);
		}
		currentLength += spacing;
		this.sprite = TouchSprite.obtainFromRegion(this.lastType.texs[0]);
		this.sprite.setScale(scale);
		this.sprite.setSize(this.sprite.getRegionWidth(), this.sprite.getRegionHeight());
		this.sprite.setOriginCenter();
		this.sprite.setCenter(currentLength * xInterval + startX, currentLength * yInterval + startY);
		this.sprite.setRotation(spriteAngle);

		if (lastOneHalf == 1) this.sprite.setAlpha(0);

		// Runs one tick at once, so frameTimer starts at 1; with a period of 1 the pieces already
		// show frame 1 before the first draw.
		update();
		EffectManager.effects.add(this);
	}

	/**
	 * Same as the flipped form above with first false.
	 */
	public ChainEffect(EffectAnimation firstType, EffectAnimation middleType, float startX, float startY, float endX, float endY) {
		this(firstType, middleType, firstType, startX, startY, endX, endY, false);
		this.sprite.setFlip(false, true);
	}

	public ChainEffect(EffectAnimation firstType, EffectAnimation middleType, EffectAnimation lastType, float startX, float startY, float endX, float endY) {
		this(firstType, middleType, lastType, startX, startY, endX, endY, false);
	}

	@Override
	public void update() {
		frameTimer++;
		// Every piece follows the first type's period and frame count, so the middle and last
		// types need at least as many frames as the first.
		if (frameTimer == firstType.period) {
			frameIndex++;
			frameTimer = 0;

			if (frameIndex == firstType.texs.length) {
				// animation is complete, remove
				this.dispose();
			} else {
				startSprite.setRegionOnly(firstType.texs[frameIndex]);

				int i;
				int n = sprites.size;
				for (i = 0; i < n; i++) {
					sprites.get(i).setRegionOnly(middleType.texs[frameIndex]);
				}

				this.sprite.setRegionOnly(lastType.texs[frameIndex]);

				// first and last share a type: flip the end piece
				if (lastType == firstType) this.sprite.setFlip(false, true);
			}
		}
	}

	@Override
	public void draw() {
		startSprite.draw(Game.renderBatch);
		int i;
		int n = sprites.size;
		for (i = 0; i < n; i++) {
			sprites.get(i).draw(Game.renderBatch);
		}

		this.sprite.draw(Game.renderBatch);
	}

	/**
	 * Returns each pooled sprite and removes the effect, so EffectManager no longer updates or
	 * draws it.
	 */
	@Override
	public void dispose() {
		int i;
		int n = sprites.size;
		for (i = 0; i < n; i++) {
			sprites.get(i).release();
		}
		sprites.clear();
		startSprite.release();

		this.sprite.release();

		EffectManager.effects.removeValue(this, true);
	}
}
