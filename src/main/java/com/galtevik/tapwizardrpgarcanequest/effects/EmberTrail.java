/*
 * Flies an ember toward the Battle offset point and then plays an explosion. If the explosion ends
 * within 500 units of that point, it passes a third of the given amount to Battle.moveWizard. The
 * ember keeps moving on every update, and both frame sequences advance every second update.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class EmberTrail extends Effect {
	BigNumber trail = new BigNumber();
	float vx;
	float vy;
	float x;
	float y;
	int tick;
	int frame;
	boolean exploded;
	
	public EmberTrail(float x, float y, float scale, BigNumber t){
		// Only the internal copy is divided, so the caller's BigNumber keeps its value.
		trail.copyFrom(t);
		trail.divide(3.0);
		sprite = TouchSprite.obtainFromRegion(EffectAnimation.ember.texs[0]);
		
		LineMath.setAngleDegrees(x, y, Battle.offsetX, Battle.offsetY);		
		float angle = LineMath.angle + MathUtils.random(-10, 10);
		// The ember covers the distance plus 75 in 0.4 × 60 = 24 updates. A distance of 525 gives
		// 600 / 24 = 25 per update, before the ±10% jitter.
		float speed = ((LineMath.length + 75) / 0.4f / 60f) * MathUtils.random(0.9f, 1.1f);
		vx = MathUtils.cosDeg(angle) * speed;
		vy = MathUtils.sinDeg(angle) * speed;
		this.x = x;
		this.y = y;
		sprite.setScale(scale);
		sprite.setOriginCenter();
		sprite.setPosition(this.x,this.y);
		EffectManager.effects.add(this);
		tick = 0;
		frame = 0;
		exploded = false;
	}
	
	@Override
	public void dispose() {
		sprite.release();
		EffectManager.effects.removeValue(this, true);		
	}

	@Override
	public void update() {
		tick++;
		if(tick == 2){
			frame++;
			tick = 0;
			// Reaching frame 6 the first time starts the explosion frames at 1. Reaching it the
			// second time checks the distance and finishes the effect.
			if(frame == 6){
				if(exploded){
					LineMath.setLength(x, y, Battle.offsetX, Battle.offsetY);
					if(LineMath.length < 500)
						Battle.moveWizard(trail);
					dispose();
					return;
				} else {
					exploded = true;
					frame = 1;
				}				
			}
			if(!exploded)
				sprite.setRegionOnly(EffectAnimation.ember.texs[frame]);
			else
				sprite.setRegionOnly(SpellEffectType.emberExplode.texs[frame]);
		}
		
		x += vx;
		y += vy;		
		sprite.setPosition(x, y);
	}
}
