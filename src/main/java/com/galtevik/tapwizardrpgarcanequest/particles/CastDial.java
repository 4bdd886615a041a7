/*
 * Draws a radial cooldown dial from four sprites placed around a centre point, each shown, hidden,
 * rotated, flipped and faded as needed. setPosition stores the centre, places the base sprite and
 * lays out a full dial. setProgress takes a fill fraction, picks one of eight 45-degree bands and
 * fades in the piece for that band. tintAll draws the pieces to the shared render batch.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class CastDial {
	
	public float centerX;
	public float centerY;
	public float angle;
	
	public TouchSprite sweepBase;
	public TouchSprite sweepLeft;
	public TouchSprite sweepRight;
	public TouchSprite sweepTip;
	
	/**
	 * These are static, so every dial shares them; each constructor call sets dialSize to 59.5 and
	 * dialHalf to 29.75, replacing the 60 and 30 from the static initializer.
	 */
	public static float dialSize = 60;
	public static float dialHalf = dialSize / 2;
	public static float dialAlpha = 0.6f;
	
	public CastDial()
	{
		sweepBase = TouchSprite.createWhite();
		sweepBase.setRegion(GameTextures.dial1);
		
		sweepLeft = TouchSprite.createWhite();
		sweepLeft.setRegion(GameTextures.dial2);
		
		sweepRight = TouchSprite.createWhite();
		sweepRight.setRegion(GameTextures.dial3);
		
		sweepTip = TouchSprite.createWhite();
		sweepTip.setRegion(GameTextures.dial3b);
		
		sweepBase.setScale(3.5f);
		sweepLeft.setScale(3.5f);
		sweepRight.setScale(3.5f);
		sweepTip.setScale(3.5f);

		sweepBase.setOriginCenter();
		sweepLeft.setOriginCenter();
		sweepRight.setOriginCenter();
		sweepTip.setOriginCenter();
		
		dialSize = 59.5f;
		dialHalf = dialSize / 2;
	}
	
	/**
	 * Draws base, left, right, then tip, so the tip lands on top; the alpha set in setProgress
	 * decides which pieces show.
	 */
	public void tintAll()
	{
		sweepBase.draw(Game.renderBatch);
		sweepLeft.draw(Game.renderBatch);
		sweepRight.draw(Game.renderBatch);
		sweepTip.draw(Game.renderBatch);
	}
	
	// Builds the dial from 45-degree segments for a fill fraction between 0 and 1
	public void setProgress(double fin)
	{
		// Clamping keeps the band tests and alpha ramps in range; 1.3 becomes 1, which is 360
		// degrees: the top band with the tip fully opaque.
		if (fin >= 1)
			fin = 1;
		else if (fin <= 0)
			fin = 0;
								
		angle = (float)fin * 360;		
		
		// Bands are tested from the top down, so one branch runs; 0.8 gives 288 degrees, the 270
		// band: base and left at 0.6, right at 0.6 * 18 / 45 = 0.24, tip hidden.
		if (angle >= 315)
		{
			sweepBase.setAlpha(dialAlpha);
			sweepLeft.setAlpha(dialAlpha);
			sweepRight.setAlpha(dialAlpha);
			sweepTip.setAlpha(dialAlpha * (angle - 315) / 45);
			
			sweepLeft.setPosition(centerX + dialHalf, centerY - dialHalf);
			
			sweepRight.setPosition(centerX + dialHalf, centerY + dialHalf);
			sweepTip.setPosition(centerX + dialHalf, centerY + dialHalf);
			
			// The left piece is flipped on both axes in the two top bands and unflipped only in
			// the 90 to 180 bands, so its flip persists between those.
			sweepLeft.setFlip(true, true);
			sweepRight.setRotation(0);
			sweepTip.setRotation(0);
		}
		else if (angle >= 270)
		{
			sweepBase.setAlpha(dialAlpha);
			sweepLeft.setAlpha(dialAlpha);
			sweepRight.setAlpha(dialAlpha * (angle - 270) / 45);
			sweepTip.setAlpha(0);
			
			sweepLeft.setPosition(centerX + dialHalf, centerY - dialHalf);
			
			sweepRight.setPosition(centerX + dialHalf, centerY + dialHalf);
			
			sweepLeft.setFlip(true, true);
			sweepRight.setRotation(0);
		}
		else if (angle >= 225)
		{
			sweepBase.setAlpha(dialAlpha);
			sweepLeft.setAlpha(0);
			sweepRight.setAlpha(dialAlpha);
			sweepTip.setAlpha(dialAlpha * (angle - 225) / 45);
			
			sweepRight.setPosition(centerX + dialHalf, centerY - dialHalf);
			sweepTip.setPosition(centerX + dialHalf, centerY - dialHalf);
			
			sweepRight.setRotation(-90);
			sweepTip.setRotation(-90);
		}
		else if (angle >= 180)
		{
			sweepBase.setAlpha(dialAlpha);
			sweepLeft.setAlpha(0);
			sweepRight.setAlpha(dialAlpha * (angle - 180) / 45);
			sweepTip.setAlpha(0);
			
			sweepRight.setPosition(centerX + dialHalf, centerY - dialHalf);
			sweepRight.setRotation(-90);
		}
		else if (angle >= 135)
		{
			sweepBase.setAlpha(0);
			sweepLeft.setAlpha(dialAlpha);
			sweepRight.setAlpha(dialAlpha);
			sweepTip.setAlpha(dialAlpha * (angle - 135) / 45);
			
			sweepLeft.setPosition(centerX - dialHalf, centerY + dialHalf);
			sweepLeft.setFlip(false, false);
			
			sweepRight.setPosition(centerX - dialHalf, centerY - dialHalf);
			sweepTip.setPosition(centerX - dialHalf, centerY - dialHalf);
			
			sweepRight.setRotation(180);
			sweepTip.setRotation(180);
		}
		else if (angle >= 90)
		{
			sweepBase.setAlpha(0);
			sweepLeft.setAlpha(dialAlpha);
			sweepRight.setAlpha(dialAlpha * (angle - 90) / 45);
			sweepTip.setAlpha(0);
			
			sweepLeft.setPosition(centerX - dialHalf, centerY + dialHalf);
			sweepLeft.setFlip(false, false);
			
			sweepRight.setPosition(centerX - dialHalf, centerY - dialHalf);
			sweepRight.setRotation(180);
		}
		else if (angle >= 45)
		{
			sweepBase.setAlpha(0);
			sweepLeft.setAlpha(0);
			sweepRight.setAlpha(dialAlpha);
			sweepTip.setAlpha(dialAlpha * (angle - 45) / 45);
			
			sweepRight.setPosition(centerX - dialHalf, centerY + dialHalf);
			sweepTip.setPosition(centerX - dialHalf, centerY + dialHalf);
			
			sweepRight.setRotation(90);
			sweepTip.setRotation(90);
		}
		else
		{
			// Under 45 degrees only the right piece shows, its alpha rising from 0 at angle 0
			// toward dialAlpha at 45.
			sweepBase.setAlpha(0);
			sweepLeft.setAlpha(0);
			sweepRight.setAlpha(dialAlpha * angle / 45);
			sweepTip.setAlpha(0);
			
			sweepRight.setPosition(centerX - dialHalf, centerY + dialHalf);
			
			sweepRight.setRotation(90);
		}
	}
	
	public void setPosition(float x, float y)
	{
		this.centerX = x;
		this.centerY = y;
		// The base sprite is positioned only here, never in setProgress, so moving the dial needs
		// this call; setProgress(1) then places the other pieces.
		sweepBase.setPosition(centerX - dialHalf, centerY);	
		setProgress(1);
	}
}
