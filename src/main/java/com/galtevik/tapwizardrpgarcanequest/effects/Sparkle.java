/*
 * Runs an hp sparkle animation that its owner drives, rather than EffectManager. start resets the
 * position and frame, and randomizes rotation, flip, drift and frame length. advance is then
 * called once per update until it returns false.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Sparkle {
	public TouchSprite sprite;
	
	public EffectAnimation frames;
	public int frame;
	public int tick;
	public int frameCount;
	public float x;
	public float y;
	public float dx;
	public float dy;
	
	public Sparkle(){
		frames = EffectAnimation.hpSparkle;
		sprite = TouchSprite.createFromRegion(frames.texs[0]);
		sprite.setScale(7f);
		sprite.setOriginCenter();
		sprite.setAlpha(0.5f);
	}
	
	public Sparkle start(float x, float y){
		this.x = x;
		this.y = y;
		this.frame = 0;
		tick = 0;
		sprite.setRegionOnly(frames.texs[0]);
		sprite.setPosition(x, y);
		randomize();
		
		// The sparkle moves right by 1–4 per call and up or down by up to 2; each frame is held
		// for 3–6 calls.
		dx = MathUtils.random(1f, 4f);
		dy = MathUtils.random(-2f, 2f);
		frameCount = MathUtils.random(3, 6);
		return this;
	}
	
	// returns false if done
	public boolean advance(){
		x+=dx;
		y+=dy;
		tick++;
		if(tick == frameCount){
			frame++;
			if(frame == frames.texs.length){
				// This returns before the position update, so the sprite stays where it was on its
				// last frame.
				return false;
			}
			sprite.setRegionOnly(frames.texs[frame]);
			tick = 0;
		}
		sprite.setPosition(x,y);
		return true;
	}
	
	public void randomize(){
		sprite.setRotation(MathUtils.random(0, 360));
		sprite.setFlip(MathUtils.randomBoolean(), false);
	}
}
