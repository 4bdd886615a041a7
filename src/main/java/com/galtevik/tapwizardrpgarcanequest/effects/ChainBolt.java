/*
 * Draws a lightning bolt between two points from sprites taken from Pools.buttonsPool. When
 * GameState.pendingSave is not set, spawnBolt lays 266-long segments end to end and ends with a
 * two-segment bend that lands on the target. When it is set, spawnBolt stretches one link between
 * the points instead. Each instance adds itself to EffectManager.effects when initialised and
 * steps through the shared static frames at its own pace. After its last frame it removes itself
 * and goes back to the pool.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ChainBolt extends Effect implements Pool.Poolable {
	public static boolean active = false;
	public static int segmentCount = 0;
	/**
	 * dirX and dirY hold the target coordinates passed to spawnBolt, not a normalized direction.
	 */
	public static float dirX;
	public static float dirY;
	public static TextureRegion[] frames;
	
	public int age;
	public int frameIndex;
	public int frameStep = 4;
	
	public static ChainBolt spawnSegment(float x, float y, float angle){
		ChainBolt bolt = Pools.buttonsPool.obtain();
		bolt.initSegment(x, y, angle);
		return bolt;
	}
	
	public static ChainBolt spawnBolt(float x, float y, float tx, float ty){
		active = true;
		dirX = tx;
		dirY = ty;
		LineMath.setAngleRadians(x, y, tx, ty);
		float angle = LineMath.angle * 57.295776f;
		float length = LineMath.length;
		
		if(!GameState.pendingSave){
			// The straight runs leave the bend a remainder of at most 532: length 1000 gives
			// ceil(3.76) - 2 = 2 segments with 468 left over, while length 400 gives no straight
			// segments and leaves all 400.
			int segments = ((int) Math.ceil(length / 266f)) - 2;
			
			for(int i = 0; i < segments; i++){
				spawnSegment(x, y, angle);
				x += (MathUtils.cosDeg(angle) * 266f);
				y += (MathUtils.sinDeg(angle) * 266f);
				length -= 266f;
			}
			
			// This is the half-angle of the bend, in degrees. Two sides of length 266 at ±a span
			// exactly the remainder: for 468, acos(468/532) ≈ 28.4°.
			float a = ((float) Math.acos(length / 2f / 266f)) * 57.295776f;
			
			float aLeft = angle - a;
			float aRight = angle + a;
			// The random swap picks which side of the straight line the bend bulges toward.
			if(!MathUtils.randomBoolean()){
				float temp = aRight;
				aRight = aLeft;
				aLeft = temp;
			}
			spawnSegment(x, y, aRight);
			
			float dx = MathUtils.cosDeg(aRight) * 266f;
			float dy = MathUtils.sinDeg(aRight) * 266f;
			
			// The second side starts where the first one ends and comes back onto the line at the
			// target; the caller gets this last segment.
			return spawnSegment(x + dx, y + dy, aLeft);
		} else {
			return spawnLink(x, y, tx, ty, length, angle);
		}
	}
	
	public static ChainBolt spawnLink(float x, float y, float tx, float ty, float length, float angle){
		ChainBolt bolt = Pools.buttonsPool.obtain();
		bolt.initLink(x, y, tx, ty, length, angle);
		return bolt;
	}
	
	@Override
	public void draw() {
		sprite.draw(Game.renderBatch);
	}

	public ChainBolt(){
		sprite = TouchSprite.createWhite();
	}
	
	public void initSegment(float x, float y, float angle){
		frameIndex = 0;
		// A random starting age staggers frame changes, so neighbouring segments flicker out of
		// step with each other.
		age = MathUtils.random(0, 1000);
		frameStep = MathUtils.random(4, 5);
		
		// The sprite is placed at the segment's midpoint, 133 units along the angle from (x, y).
		float mx = x + (MathUtils.cosDeg(angle) * 266f / 2f);
		float my = y + (MathUtils.sinDeg(angle) * 266f / 2f);
		
		sprite.setRegion(frames[0]);
		sprite.setScale(7f);
		sprite.setRotation(angle);		
		sprite.setOriginCenter();
		sprite.setPosition(mx, my);
		
		EffectManager.effects.add(this);
	}	
	
	public void initLink(float x, float y, float tx, float ty, float length, float angle){
		frameIndex = 0;
		age = MathUtils.random(0, 1000);
		frameStep = MathUtils.random(4, 5);
		
		float mx = (x + tx) / 2;
		float my = (y + ty) / 2;
				
		sprite.setRegion(frames[0]);
		// Scale 7 covers one 266-long span, so the link scales in proportion. For length 532 the
		// scale is 14, which is above the 9.1 cap, so the width scales by 14 while the height
		// stays at 9.1.
		float targetLength = 7f * length / 266f;
		if(targetLength < 9.099999f)
			sprite.setScale(targetLength);
		else
			sprite.setScale(targetLength, 9.099999f);
		
		sprite.setRotation(angle);		
		sprite.setOriginCenter();
		sprite.setPosition(mx, my);
		
		EffectManager.effects.add(this);
	}
	
	@Override
	public void update() {
		age++;
		// The frame advances every frameStep updates (4 or 5). When the index reaches
		// frames.length, the bolt disposes instead of showing a frame.
		if(age % frameStep == 0){
			frameIndex++;
			if(frameIndex == frames.length){
				dispose();
			} else {
				sprite.setRegionOnly(frames[frameIndex]);
			}			
		}
	}

	@Override
	public void dispose() {
		EffectManager.effects.removeValue(this, true);	
		Pools.buttonsPool.free(this);
	}

	@Override
	public void reset() { }

}
