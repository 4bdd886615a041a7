/*
 * Holds back a loot drop behind a marker that fades in. The object registers in
 * EffectManager.effects and counts its timer up only while Transition.phase is off. At 0.6 it
 * calls dropLoot and removes itself.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition.Phase;

public class DelayedCallout extends Effect {

	public float x;
	public float top;
	public float bottom;
	public float timer;
	public boolean done;
	public LootSource hud;
	
	FadingAnimatedSprite marker;
	
	public DelayedCallout(LootSource drop){		
		EffectManager.effects.add(this);		
		
		// timer
		timer = -0.6f;
		
		// y coordinates
		bottom = -Battle.angle;
		top = bottom + 200f;	
		
		// done?
		done = false;
		
		// item drop
		this.hud = drop;
		
		// visual effect
		marker = new FadingAnimatedSprite(0, top, EffectAnimation.cacheGilded);
		marker.sprite3.setScale(10f);
		marker.sprite3.setOriginCenter();
		marker.sprite3.setPosition(0,0);
		marker.sprite3.setAlpha(0f);
		
	}
	
	public void draw() { }
	
	/**
	 * An early dispose still delivers the loot. The normal path arrives here with timer at 0.6 or
	 * more, so the loot is not dropped twice.
	 */
	public void dispose() {		
		if(timer < 0.6f)		
			hud.dropLoot(x, top - Battle.angle - bottom);		
		EffectManager.effects.removeValue(this, true);
	}
	
	public void update() {
		// frameTimer is decremented on every call and incremented back only after the fade-in,
		// when no transition is running.
		marker.frameTimer--;
		if(Transition.phase == Phase.off){
			timer += 0.016666668f;
			if(timer < 0){
				// Alpha goes from 0 to 1 as timer runs from -0.6 to 0; for example, -0.3 gives
				// 0.5.
				float alpha = 1 + (timer / 0.6f);
				marker.sprite3.setAlpha(alpha);
			} else {
				marker.frameTimer++;
			}
			if(timer >= 0.6f){
				hud.dropLoot(x, top - Battle.angle - bottom);	
				dispose();
			}
		}
	}	
}
