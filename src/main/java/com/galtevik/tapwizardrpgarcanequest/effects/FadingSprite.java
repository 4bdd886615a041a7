/*
 * Widens a sprite while fading it out over a set duration. Each update adds 1/60 to elapsed and
 * recomputes scale and alpha from the progress. Once elapsed passes duration, the sprite is
 * released and the object unregisters from EffectManager.tints.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class FadingSprite {
	public TouchSprite sprite;
	public float duration = 0;
	public float elapsed = 0;
	
	public float startX = 0;
	public float drift = 0;
	
	public FadingSprite(TextureRegion frame, float duration){
		this(frame,duration,120,1560);
	}
	
	public FadingSprite(TextureRegion frame, float duration, float startWidth, float drift){
		this.duration = duration;
		elapsed = 0;
		startX = startWidth;
		this.drift = drift;
		this.sprite = TouchSprite.obtainFromRegion(frame);
		sprite.setPosition(0,0);
		// The sprite stays invisible until the first update sets its alpha from the progress.
		sprite.setAlpha(0f);
		
		EffectManager.tints.add(this);
	}
	
	public void update(){
		elapsed += 0.016666668f;
		if(elapsed > duration){
			remove();			
		} else {
			float progress = elapsed / duration;
			// The scale makes the width grow from startX to startX + drift. With the defaults,
			// that is from 120 to 1680.
			sprite.setScale(( startX + (drift * progress)) / sprite.getWidth());
			sprite.setAlpha(Math.min(1, Math.max(0, 1 - progress)));
		} 
	}
	
	public void remove(){
		sprite.release();
		sprite = null;
		EffectManager.tints.removeValue(this, true);
	}
}
