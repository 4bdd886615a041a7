/*
 * Rune clone that circles the cauldron. It starts within 25 units of Cauldron.originX/originY at
 * speed 14 in a random direction, and each update adds a 0.9 pull toward the origin.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;

public class Wisp{
	public RuneInstance sprite;
	public float velocityX;
	public float velocityY;
	
	public Wisp(RuneInstance r){
		this.sprite=r;
		sprite.posX=Cauldron.originX+MathUtils.random(-25,25);
		sprite.posY=Cauldron.originY+MathUtils.random(-25,25);
		float angle = MathUtils.random(0,360);
		this.velocityX=(14)*MathUtils.cosDeg(angle);
		this.velocityY=(14)*MathUtils.sinDeg(angle);
	}
	public void update(){
		sprite.posX+=velocityX;
		sprite.posY+=velocityY;
		// steer back towards the cauldron
		LineMath.setAngleDegrees(sprite.posX,sprite.posY,Cauldron.originX,Cauldron.originY);
		
		// Reads the angle setAngleDegrees just stored in LineMath.angle.
		velocityX+=0.9f*MathUtils.cosDeg(LineMath.angle);
		velocityY+=0.9f*MathUtils.sinDeg(LineMath.angle);
		sprite.moveTo2(sprite.posX,sprite.posY);
	}
}
