/*
 * Delays a loot drop: elapsed rises by 1/60 per tick only while no transition runs, fading the
 * cache sprite's alpha up from 0 over the first 0.6 s, then at 0.6 it calls dropLoot and removes
 * itself; draw does nothing.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

public class DropEffect extends Effect {
	FadingAnimatedSprite sprite4;
	public float posX, posY;
	public float elapsed;
	public float startY;

	public boolean finished;

	public DropEffect(float startX, float z) {
		EffectManager.effects.add(this);
		// Starts at -0.6, so about 36 ticks fade in and the drop fires about 72 ticks in.
		elapsed = -0.6f;
		startY = -Battle.angle; 

		posX = startX;
		posY = startY + 200 + z;
		finished = false;
		sprite4 = new FadingAnimatedSprite(posX, posY, EffectAnimation.cache);
		sprite4.sprite3.setScale(10);
		sprite4.sprite3.setOriginCenter();
		sprite4.sprite3.setCenter(posX, 0);
		sprite4.sprite3.setAlpha(0);
	}

	@Override
	public void update() {
		// Decremented every tick and restored only when elapsed is non-negative outside a
		// transition, so the timer runs backward otherwise.
		sprite4.frameTimer--;

		if (Transition.phase == Transition.Phase.off) {
			elapsed += 0.016666667f;
			if (elapsed < 0) 
				sprite4.sprite3.setAlpha(1 + elapsed / 0.6f); // -0.6f to 0
			else 		
				sprite4.frameTimer++;
			
			if (elapsed >= 0.6f)  {
					// Shifts posY by how far Battle.angle has moved since construction.
					LootSource.cache.dropLoot(posX, posY - Battle.angle - startY);
					this.dispose();
			}
		}

	}

	@Override
	public void draw() {

	}

	@Override
	public void dispose() {
		EffectManager.effects.removeValue(this, true);
	}
}
