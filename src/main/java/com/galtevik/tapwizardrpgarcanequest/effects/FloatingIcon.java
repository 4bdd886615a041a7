/*
 * Draws a drifting particle in the scenery layer. The constructor picks one of three variants at
 * random, each with its own pair of DoomRealmLayer regions and its own ranges for radius, speed
 * and spin. It places the sprite in polar coordinates around the point (0, 650) and adds it to
 * SceneryManager.pieceLayers. Each update fades the particle in and out over a three-second life
 * and pushes it outward at growing speed while turning it around that point. Once age passes 3, it
 * disposes itself and leaves pieceLayers.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.scenery.DoomRealmLayer;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;

public class FloatingIcon extends Effect
    {
    float age;
    float radius;
    float angle;
    float speed;
    float spin;
    
    /**
     * Inclusive 0 to 2, assigned before the constructor body reads it.
     */
    int variant = MathUtils.random(0, 2);
    
	public FloatingIcon()
		{
		if (variant == 0)
		    {
	        if (MathUtils.randomBoolean())
    	        {
    	        sprite = TouchSprite.createFromRegion(
    	                DoomRealmLayer.bigParticleA
    	                );
    	        }
    	    else
    	        {
    	        sprite = TouchSprite.createFromRegion(
    	                DoomRealmLayer.bigParticleB
                    );
    	        }
    	    radius = MathUtils.random(25, 200);
    	    angle = MathUtils.random(0, 360);
    	    // The sprite's own rotation stays at this random value; spin turns only its position
    	    // around the centre.
    	    sprite.setRotation(MathUtils.random(0, 360));
    	    sprite.setAlpha(0);
    	    
    	    age = 0;
    	    speed = MathUtils.random(5, 15);
    	    // MathUtils.random returns an int here and the division is integer. So spin is -1
    	    // degree per update for 90 to 119, -2 for 120 to 179 and -3 for 180.
    	    spin = -MathUtils.random(90, 180) / 60;
    	    }
		else if (variant == 1)
            {
            if (MathUtils.randomBoolean())
                {
                sprite = TouchSprite.createFromRegion(
                        DoomRealmLayer.midParticleA
                        );
                }
            else
                {
                sprite = TouchSprite.createFromRegion(
                        DoomRealmLayer.midParticleB
                    );
                }
            radius = MathUtils.random(25, 200);
            angle = MathUtils.random(0, 360);
            sprite.setRotation(MathUtils.random(0, 360));
            sprite.setAlpha(0);
            
            age = 0;
            speed = MathUtils.random(1, 9);
            // The same integer division gives a spin of -2 to -5 for this variant.
            spin = -MathUtils.random(150, 300) / 60;
            }
		else if (variant == 2)
            {
            if (MathUtils.randomBoolean())
                {
                sprite = TouchSprite.createFromRegion(
                        DoomRealmLayer.smallParticleA
                        );
                }
            else
                {
                sprite = TouchSprite.createFromRegion(
                        DoomRealmLayer.smallParticleB
                    );
                }
            radius = MathUtils.random(0, 100);
            angle = MathUtils.random(0, 360);
            sprite.setRotation(MathUtils.random(0, 360));
            sprite.setAlpha(0);
            
            age = 0;
            speed = MathUtils.random(10, 25);
            // Draws of 50 to 59 give a spin of 0, so some small particles travel straight outward.
            spin = -MathUtils.random(50, 120) / 60;
            }
	    
	    sprite.setScale(7);
	    sprite.setCenter(radius * MathUtils.cosDeg(angle), 650f + radius * MathUtils.sinDeg(angle));
	    
	    SceneryManager.pieceLayers.add(this);
		}
	
	@Override
	public void draw()
		{
		sprite.draw(Game.renderBatch);
		}
	
	@Override
	public void dispose()
		{
		sprite.release();
		
		SceneryManager.pieceLayers.removeValue(this, true);
		}
	
	@Override
	public void update()
		{
		age += 1f/60f;
		float a = 1;
		// Alpha rises over the first 0.25 s, falls over the last 0.25 s and peaks at 0.70.
		// Example: age 0.1 gives a = 0.4 and an alpha of 0.28.
		if (age < 0.25f) a = age / 0.25f;
		else if (age > 3 - 0.25f) a = (3-age) / 0.25f;  
		
		sprite.setAlpha(0.70f * a);
		
		radius += speed;
        angle += spin;
        // speed grows by 0.03 each update, so the radius widens faster the longer the particle
        // lives.
        speed += 0.03;
        
		// The else keeps setCenter off the released sprite on the update that disposes it.
		if (age > 3) dispose();
		else sprite.setCenter(radius * MathUtils.cosDeg(angle), 650f + radius * MathUtils.sinDeg(angle));
		}
	}
