/*
 * Base for visual effects: holds one TouchSprite, draws it to Game.renderBatch and releases it on
 * dispose, while update and adjust do nothing unless overridden.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Effect
    {
    public TouchSprite sprite;
    
	public void draw()
		{
		sprite.draw(Game.renderBatch);
		}
	
	public void adjust(float amount)
		{
		}
	
	public void dispose()
		{
		sprite.release();
		}
	
	public void update()
	    {
	    }
	}
