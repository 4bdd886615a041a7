/*
 * Besides holding the last texture and fading it, each update also moves the sprite vertically to
 * follow changes in Battle.angle since the sprite was made, and it does this through the whole
 * fade.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/*
 * This is an animated sprite initilaly static and stays static until animation completes,
 * then if fades out.
 */
public class FadingAnimatedSprite extends AnimatedSprite {

	/**
	 * At 1/60 second per update, 0.75 seconds is 45 updates of fading.
	 */
	public static float FADE_TIME = 0.75f;

	float startX;
	float startY;
	float drop;
	float fadeTimer;

	public FadingAnimatedSprite(float x, float y, EffectAnimation animation) {
		super(x, y, animation);
		startX = x;
		startY = y;
		// Storing the angle at creation makes the y used below startY - Battle.angle + that angle,
		// so the offset starts at zero.
		drop = -Battle.angle;
		fadeTimer = 0;
	}

	@Override
	public void update() {
		if (frameTimer < 50) {
			frameTimer++;

			if (frameTimer == animation.period) {
				frameIndex++;
				frameTimer = 0;

				if (frameIndex == animation.texs.length) {
					// 99 is above the 50 guard, so the frame branch never runs again and every
					// later update takes the fade branch.
					frameTimer = 99;
					// Trigger fade out.
				}
				else {
					sprite3.setRegionOnly(animation.texs[frameIndex]);
				}
			}
		}
		else {
			fadeTimer += 0.016666668f;

			if (fadeTimer >= FADE_TIME) {
				dispose();
				return;
			}

			// At fadeTimer 0.375 the alpha is 1 - 0.5 = 0.5.
			float alpha = fadeTimer / FADE_TIME;
			sprite3.setAlpha(1f - alpha);
		}

		sprite3.setPosition(startX, startY - Battle.angle - drop);
	}
}
