/*
 * Draws a rising ember spark in the scenery layer. The constructor places it at a random point
 * inside the screen margins and adds it to SceneryManager.pieceLayers. Each update moves it up by
 * riseSpeed with a sine-wave sideways sway, steps the ember animation and repositions it relative
 * to Battle.angle. It shows five frames of ten updates each and disposes itself on the fiftieth
 * update, leaving pieceLayers.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;

public class EmberEffect extends Effect
    {
    int variant;
    
    float posX;
    float posY;
    float drift;
    float riseSpeed;
    float sway;
    float time;
    float swayPeriod;
    int frameIndex;
    int frameTick;
	
	public EmberEffect()
		{
		variant = MathUtils.random(0, 3);
		
            {
            sprite = TouchSprite.createFromRegion(
                    EffectAnimation.emberParticle.texs[0]
                    );
            }

        posX = MathUtils.random(-GameState.halfWidth + 150, GameState.halfWidth - 150);
        posY = MathUtils.random(-GameState.halfHeight + 300, GameState.halfHeight - 200);
        
        drift = 0;
        // Integer MathUtils.random is inclusive, so riseSpeed is 2, 3 or 4 per update and sway
        // ranges from -3 to 3.
        riseSpeed = MathUtils.random(2, 4);
        sway = MathUtils.random(-3, 3);
        swayPeriod = MathUtils.random(4f, 10f);
        frameIndex = 0;
        frameTick = 0;
        
        // The random starting time puts each ember at a different point in its sway cycle;
        // swayPeriod is in seconds.
        time = MathUtils.random(0, 1000);
        
        sprite.setScale(7);
        sprite.setCenter(posX, posY);
        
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
	    time += 1f/60f;
	    
	    // Example: swayPeriod 4 and time 1 give sinDeg(90) = 1, so posX moves by the full sway
	    // that update.
	    posX += drift + sway * MathUtils.sinDeg(time * 360f / swayPeriod);
	    posY += riseSpeed;
	    
	    frameTick++;
	    // Frame 0 is set in the constructor and frames 1 to 4 follow every ten updates. Reaching
	    // index 5 disposes and returns before the released sprite is touched again.
	    if (frameTick == 10)
	        {
	        frameIndex++;
	        if (frameIndex == 5)
	            {
	            dispose();
	            return;
	            }
	        else
	            {
	            frameTick = 0;
	            sprite.setRegion(EffectAnimation.emberParticle.texs[frameIndex]);
	            }
	        
	        }
	    
	    // y is offset by -Battle.angle, so the ember moves with Battle.angle.
	    sprite.setCenter(posX, -Battle.angle + posY);
	    }
	}
