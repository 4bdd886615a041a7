/*
 * Makes a short-lived spark thrown at an angle in degrees. Gravity pulls it down, the travel speed
 * shifts it, and it fades out over MAX_AGE seconds. update moves and fades it, draw applies the
 * position, and dispose releases the sprite and unregisters it from EffectManager.effects.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Spark extends Effect {
	public static float MAX_AGE = 0.5f;
	
	public float x = 0;
	public float y = 0;
	public float age = 0;
	public float velocityX = 0;
	public float velocityY = 0;
	public float spin = 0;
	
	public Spark(float x, float y, float angle){
		this.x = x;
		this.y = y;
		this.age = 0;
		// scale(90–150) divided by 60 gives the distance moved per update.
		float speed = GameState.scale((float)MathUtils.random(90, 150)) * 0.016666668f;
		velocityX = speed * MathUtils.cosDeg(angle);			
		velocityY = speed * MathUtils.sinDeg(angle);
		spin = MathUtils.random(-5, 5);
		
		if(MathUtils.randomBoolean()){
			sprite = TouchSprite.obtainFromRegion(GameTextures.sparkA);
			// One of two textures is picked at random and scaled to 24 or 12 units wide.
			sprite.setScale( 24f / sprite.getWidth() );
		} else {
			sprite = TouchSprite.obtainFromRegion(GameTextures.sparkB);
			sprite.setScale( 12f / sprite.getWidth() );
		}
		sprite.setAlpha(1f);
		sprite.setRotation(MathUtils.random(0, 360));
		
		EffectManager.effects.add(this);
	}
	public void draw(){
		sprite.setPosition(x, y);
		sprite.draw(Game.renderBatch);
	}
	
	public void dispose(){
		// The null check means a second dispose does not release the sprite again.
		if( sprite != null ) sprite.release();
		sprite = null;
		EffectManager.effects.removeValue(this, true);
	}
	public void update(){
		age += 0.016666668f;
		// The spark ends after 0.5 s (about 30 updates) or once it is below -Battle.angle minus
		// GameState.halfHeight.
		if(y < -Battle.angle - GameState.halfHeight || age > MAX_AGE){
			dispose();
		} else {
			// 0.0002777778 is 1/3600, that is (1/60)², so the velocity drops by scale(250) / 3600
			// on each update.
			velocityY -= 0.0002777778f * GameState.scale(250);
			x += velocityX;
			// The travel speed shifts the position on each update without being stored in
			// velocityY.
			y += ( velocityY - TravelController.speed * 0.016666668f);
			
			sprite.rotate(spin);
			sprite.setAlpha( 1f -(age / MAX_AGE));			
		}
	}
}
