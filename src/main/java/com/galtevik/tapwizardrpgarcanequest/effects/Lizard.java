/*
 * Makes a lizard that waits a random 0.5–4 seconds, then plays its remaining frames for
 * EffectAnimation.lizard.period updates each before waiting again. state doubles as the frame
 * index.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * Added to SceneryManager.layerPieces and never removes itself; it loops idle and animation forever.
 */
public class Lizard extends Effect {
	public int state;
	public float timer;
	public int tick;
	
	public Lizard(float x, float y){
		sprite = TouchSprite.createFromRegion(EffectAnimation.lizard.texs[0]);
		timer = MathUtils.random(0.5f, 4f);
		sprite.setScale(7f);
		
		sprite.setOriginCenter();
		sprite.setPosition(x, y);
		sprite.setFlip(MathUtils.randomBoolean(), false);
		
		SceneryManager.layerPieces.add(this);
	}
	
	public void update(){
		if(state == 0){
			timer -= 0.016666668f;
			if(timer <= 0){
				state = 1;
				// The flip is read before the region swap and set again after it, so the facing
				// picked at random in the constructor is kept.
				boolean flip = sprite.isFlipX();
				sprite.setRegionOnly(EffectAnimation.lizard.texs[state]);
				sprite.setFlip(flip, false);
			}
		} else {
			tick++;
			if(tick == EffectAnimation.lizard.period){
				state++;
				tick = 0;
				// Wrapping to 0 also makes the code below show frame 0, and a new wait time is
				// drawn here.
				if(state == EffectAnimation.lizard.texs.length){
					state = 0;
					timer = MathUtils.random(0.5f, 4f);
				}
				boolean flip = sprite.isFlipX();
				sprite.setRegionOnly(EffectAnimation.lizard.texs[state]);
				sprite.setFlip(flip, false);
			}
		}	
	}
}
