/*
 * Flings a hydra head up from a mob's position and spins it while gravity pulls it down. When it
 * falls below a bound tied to Battle.angle, it releases itself. Head 1 uses the right texture, 2
 * the left, and any other value the middle.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class HydraHead extends Effect {
	float vx;
	float vy;
	float spin;
	float x;
	float y;
	
	public HydraHead(Mob mob, int head){
		if(head == 1)
			sprite = TouchSprite.obtainFromRegion(GameTextures.Hydra_Right_Head);
		else if(head == 2)
			sprite = TouchSprite.obtainFromRegion(GameTextures.Hydra_Left_Head);
		else
			sprite = TouchSprite.obtainFromRegion(GameTextures.Hydra_Middle_Head);
		
		// The launch direction is 90° ± 35°, which is mostly upward, converted to radians for cos
		// and sin.
		float angle = (90 + MathUtils.random(-35, 35)) * 0.017453292f;
		float speed = GameState.scale(100) * 0.016666668f * MathUtils.random(0.5f, 1.1f);
		vx = MathUtils.cos(angle) * speed;
		// TravelController.speed / 60 is added once to the starting vertical speed.
		vy = (MathUtils.sin(angle) * speed) + (TravelController.speed * 0.016666668f);
		
		spin = MathUtils.randomSign() * MathUtils.random(5, 10);
		
		x = mob.posX;
		y = mob.posY;
		
		sprite.setScale(mob.scale);		
		sprite.setOriginCenter();
		sprite.setPosition(x, y);
		
		EffectManager.effects.add(this);
	}

	@Override
	public void dispose() {
		sprite.release();
		EffectManager.effects.removeValue(this, true);
	}

	@Override
	public void update() {
		x+=vx;
		y+=vy;
		// The removal bound is -Battle.angle minus 0.7 of the world height; the check runs before
		// rotating, so a removed head is not updated further.
		if(y < -Battle.angle - GameState.worldHeight * 0.7f){
			dispose();
			return;
		}
		sprite.rotate(spin);
		sprite.setPosition(x,y);
		
		// Gravity lowers vy by 2 on every update, so the head slows, turns around and falls.
		vy -= 2f;
	}

}
