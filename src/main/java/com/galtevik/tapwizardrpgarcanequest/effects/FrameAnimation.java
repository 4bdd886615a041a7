/*
 * Plays one randomly chosen ice-spike animation after a delay, then fades it out. The sprite stays
 * transparent while timer counts down. After that it shows at 0.8 alpha and advances one frame
 * every four updates. After the last frame, timer is reused as a fade countdown, and then the
 * sprite is released and the object leaves EffectManager.effects.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class FrameAnimation extends Effect {
	boolean fading;
	float timer;
	float fadeTime;
	/**
	 * Field initializers run before constructor bodies, so frames is already chosen when frames[0]
	 * is used.
	 */
	TextureRegion[] frames = EffectAnimation.randomIceSpikes().texs;
	int tick = 0;
	int frameIndex = 0;
	int ticksPerFrame;
	
	public FrameAnimation(float x, float y, float timer){
		sprite = TouchSprite.obtainFromRegion(frames[0]);
		sprite.setScale(7f);
		sprite.setOriginCenter();
		sprite.setPosition(x, y);
		sprite.setAlpha(0f);
		this.timer = timer;
		fading = false;
		ticksPerFrame = 4;		
		EffectManager.effects.add(this);
	}
	
	public FrameAnimation(float x, float y, float timer, float scale){
		sprite = TouchSprite.obtainFromRegion(frames[0]);
		sprite.setScale(scale);
		sprite.setOriginCenter();
		sprite.setPosition(x, y);
		sprite.setAlpha(0f);
		this.timer = timer;
		fading = false;
		ticksPerFrame = 4;		
		EffectManager.effects.add(this);
	}
	
	@Override
	public void dispose() {
		sprite.release();		
		EffectManager.effects.removeValue(this, true);
	}

	@Override
	public void update() {
		if(!fading){
			timer -= 0.016666668f;
			if(timer <= 0){				
				sprite.setAlpha(0.8f);
				tick++;
				if(tick == ticksPerFrame){
					tick = 0;
					frameIndex ++;
					if(frameIndex == frames.length){
						fading = true;
						// timer is reloaded with the fade length, so timer / fadeTime gives the
						// remaining fraction of the 0.8 alpha.
						fadeTime = MathUtils.random(0.25f, 0.4f);
						timer = fadeTime;
					} else {
						sprite.setRegionOnly(frames[frameIndex]);
					}
				}
			}
		} else {
			timer -= 0.016666668f;
			if(timer <= 0){
				dispose();
			} else {
				sprite.setAlpha((timer / fadeTime) * 0.8f);
			}
		}
		
	}

}
