/*
 * Makes a spark that flies straight at a given angle, spinning and fading over 0.3–0.6 s. The
 * constructor adds it to no list, and dispose removes it from EffectManager.overlayEffects. update
 * both moves the sprite and draws it.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpinningSpark extends Effect {

	public float x = 0;
	public float y = 0;
	public float speed = 0;
	public float angle = 0;
	public float age = 0;
	public float life = 0;
	public float spin = 0;
	
	public SpinningSpark(float x, float y, float angle){
		this.x = x;
		this.y = y;
		// scale(5–50) / 60 is the distance per update, and it stays constant for the spark's life.
		this.speed = GameState.scale((float)MathUtils.random(5, 50)) * 0.016666668f;
		this.age = 0;
		this.life = MathUtils.random(0.3f, 0.6f);
		this.spin = MathUtils.random(-5, 5);
		this.angle = angle;
		
		if(MathUtils.randomBoolean()){
			sprite = TouchSprite.obtainFromRegion(GameTextures.sparkA);
			sprite.setScale( 36f / sprite.getWidth() );
		} else {
			sprite = TouchSprite.obtainFromRegion(GameTextures.sparkB);
			sprite.setScale( 18f / sprite.getWidth() );
		}
		sprite.setAlpha(1f);
		sprite.setRotation(MathUtils.random(0, 360));
	}
	
	public void draw(){
		sprite.setPosition(x, y);
		sprite.draw(Game.renderBatch);
	}
	
	public void dispose() {
		sprite.release();
		sprite = null;
		EffectManager.overlayEffects.removeValue(this, true);
	}

	public void update() {
		age += 0.016666668f;
		if(age > life){
			dispose();
		} else {
			x += (speed * MathUtils.cosDeg(angle));
			y += (speed * MathUtils.sinDeg(angle));
			
			// Alpha drops linearly from 1 to 0 as age reaches life.
			sprite.setAlpha( (1 - (age / life)));
			sprite.rotate(spin);
			sprite.setPosition(x, y);
			// The sprite is drawn into Game.renderBatch here as well as in draw.
			sprite.draw(Game.renderBatch);
		}
	}

}
