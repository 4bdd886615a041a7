/*
 * Makes a flame puff that trails a PooledFlash. Each puff starts within 100 units of (p1, p2) and
 * drifts along the (p3, p4) vector with a ±40° spread. It grows, fades in and out, and steps
 * through four frames over a random 0.4–0.5 second life, then unregisters and releases its sprite.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class FirebombTrail extends Effect {
	public static float MAX_ALPHA = 0.6f;
	float x;
	float y;
	float velocityX;
	float velocityY;
	float scale;
	float growth;
	int frame;
	float age;
	float lifetime;
	
	public FirebombTrail(PooledFlash flash){
		
		sprite = TouchSprite.createFromRegion(EffectAnimation.firebombTrail.texs[0]);
		sprite.setScale(7f);
		sprite.setOriginCenter();
		sprite.setPosition(x, y);
		sprite.setAlpha(0f);
		
		
		sprite.setRotation(MathUtils.random(3) * 90);
		x = flash.p1 + MathUtils.random(-100, 100);
		y = flash.p2 + MathUtils.random(-100, 100);
		
		float angle = (MathUtils.atan2(flash.p4, flash.p3) * 57.295776f) + MathUtils.random(-40, 40);
		// Speed is the length of (p3, p4), capped at 5, then jittered by ±20%.
		float speed = Math.min(5,(float) Math.sqrt(flash.p3 * flash.p3 + flash.p4 * flash.p4)) * MathUtils.random(0.8f, 1.2f);
		velocityX = MathUtils.cosDeg(angle) * speed;
		velocityY = MathUtils.sinDeg(angle) * speed;
		
		scale = 7f;
		growth = MathUtils.random(0.1f, 0.12f);
		frame = 0;
		lifetime = MathUtils.random(0.4f, 0.5f);
		EffectManager.effects.add(this);
	}
	
	public void dispose() {
		EffectManager.effects.removeValue(this, true);
		sprite.release();		
	}

	public void update() {
		age += 0.016666668f;
		if(age >= lifetime){
			dispose();
		} else {			
			x += velocityX;
			y += velocityY;
			scale += growth;
			
			sprite.setScale(scale);
			sprite.setOriginCenter();
			sprite.setPosition(x, y);
			
			// age / lifetime is below 1 in this branch, so nf runs from 0 to 3 and indexes only
			// the first four frames.
			int nf = (int) Math.floor(( age * 4) / lifetime);
			// The puff fades in to MAX_ALPHA over 0.1 s and fades out over the last 0.2 s; between
			// the two, alpha keeps its last value. With a lifetime of 0.4, alpha holds steady from
			// 0.1 to 0.2.
			if(age <= 0.1f){
				sprite.setAlpha( (age / 0.1f) * MAX_ALPHA);
			} else if(age > (lifetime - 0.2f)) {
				sprite.setAlpha(((lifetime - age) / 0.2f) * MAX_ALPHA);
			}
			if(nf != this.frame){
				sprite.setRegionOnly(EffectAnimation.firebombTrail.texs[nf]);
				this.frame = nf;
			}
		}
	}

}
