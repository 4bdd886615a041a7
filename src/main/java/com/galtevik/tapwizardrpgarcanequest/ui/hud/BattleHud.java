/*
 * Draws the battle HUD: a scroll for the zone name, an HP frame, two crop-filled meters with end
 * caps, and a small pool of sparkles along the filled part. The constructor loads every sprite
 * into static fields and sets up the free list of sparkles. updateZoneLabel, updateMeters and
 * updateParticles then change that shared state each frame, and draw renders it. updateMeters
 * writes meterFill, which updateParticles reads to decide whether and how far right to spawn, so
 * the meters should update before the particles in a frame.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.hud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.Sparkle;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class BattleHud {
	
	public static TouchSprite hpBar;
	public static TouchSprite zoneScroll;
	public static TouchSprite hpMeterLeft;
	public static TouchSprite hpMeterRight;
	public static TouchSprite hpMeterLeftOver;
	public static TouchSprite hpMeterRightOver;
	
	public static PooledLabel zoneLabel;
	public static String zoneText;
	public static float labelX;
	public static float labelY;
	public static float barY;
	
	public static float meterLeftStart;

	
	public static float particleTimer;
	public static float meterFill;
	public static float meterOverStart;
	
	public static Array<Sparkle> activeParticles;
	public static Array<Sparkle> freeParticles;
	
	private static final int MAX_PARTICLES = 16;
		
	/**
	 * Assigns static fields, so building a second instance replaces the sprites and sparkle pools
	 * that every static method uses.
	 */
	public BattleHud() {		
		
		hpBar = TouchSprite.createFromRegion(Game.atlas.findRegion("HP_Bar"));
		zoneScroll = TouchSprite.createFromRegion(Game.atlas.findRegion("Zone_Scroll"));
		hpMeterLeft = TouchSprite.createFromRegion(Game.atlas.findRegion("HP_Meter_Left_my"));
		hpMeterRight = TouchSprite.createFromRegion(Game.atlas.findRegion("HP_Meter_Right"));
		hpMeterLeftOver = TouchSprite.createFromRegion(Game.atlas.findRegion("HP_Meter_Left_over"));
		hpMeterRightOver = TouchSprite.createFromRegion(Game.atlas.findRegion("HP_Meter_Right_over"));
		
		hpBar.setAlpha(0.9f);
		zoneScroll.setAlpha(0.9f);
		
		// Every sprite is scaled by 7, which is why the meter code turns segment counts into
		// screen x by multiplying by 7.
		float sc = 7f;
		
		hpBar.setScale(sc);
		zoneScroll.setScale(sc);
		
		hpBar.setOriginCenter();
		zoneScroll.setOriginCenter();
		
		float width = hpBar.getWidth() * sc;
		float height = hpBar.getHeight() * sc;
		
		// Places the HP frame flush with the top and left edges, with its scaled height taken into
		// account.
		barY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - height/2f;
		
		hpBar.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + width/2f, barY);
		
		// Records the left texture coordinate of each meter region so that setU2 can crop relative
		// to it later.
		meterLeftStart = hpMeterLeft.getU();
		meterOverStart = hpMeterLeftOver.getU();
		
		hpMeterLeft.setScale(sc);
		hpMeterRight.setScale(sc);
		
		// The meter starts one scaled pixel (sc) to the right of the frame's left edge, inside its
		// border.
		hpMeterLeft.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + hpMeterLeft.getWidth()*sc/2f + sc, barY);
		
		hpMeterLeftOver.setScale(sc);
		hpMeterRightOver.setScale(sc);
		
		hpMeterLeftOver.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + hpMeterLeftOver.getWidth()*sc/2f + sc, barY);
		
		
		width = zoneScroll.getWidth() * sc;
		zoneScroll.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + width/2f - 20f, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - height/2f - 110f);
		
		zoneText = "";
		zoneLabel = new PooledLabel(FontLoader.FontSize.L.bf);
		
		labelX = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + 170f;
		labelY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 140f;
		
		particleTimer = 0f;
		
		// The arrays are unordered (false), so removeIndex moves the last element into the gap,
		// and all 16 sparkles start on the free list.
		freeParticles = new Array<Sparkle>(false, MAX_PARTICLES);
		activeParticles = new Array<Sparkle>(false, MAX_PARTICLES);
		
		for (int i = 0; i < MAX_PARTICLES; ++i) {
			
			freeParticles.add(new Sparkle());
		}
	}
	
	/**
	 * Rebuilds the zone caption from the theme, or "Practice" while a tutorial transition runs,
	 * and pushes it to the label only when it changes. In wilds, scaleFactor 3 with volumeLevel 0
	 * gives "Zone 3.1" because the second number is at least 1. At the maximum difficulty level, a
	 * volumeLevel above 5 shows "Victory!" instead. A theme that matches no branch leaves the
	 * caption empty.
	 */
	public static void updateZoneLabel() {  

		String str = "";

		if (!TutorialManager.transitioning)
		{
			if (GameState.theme == ZoneType.wilds)
			{
				str = "Zone " + ((long)GameState.scaleFactor) +"."+ ((long)Math.max(1, GameState.volumeLevel));
			
				if (GameState.scaleFactor == Difficulty.maxLevel() && GameState.volumeLevel > 5.0)
					str = "Victory!";
			}
			else if (GameState.theme == ZoneType.raid)
			{
				str = "Raid 1." + ((long)GameState.volumeLevel);
			}
			else if (GameState.theme == ZoneType.portal)
			{
				str = "Portal " + ((long)GameState.profile.level) +"."+ ((long)GameState.volumeLevel);
			}
			else if (GameState.theme == ZoneType.dungeon)
			{
				str = "Level " + ((long)GameState.profile.level) +"."+ ((long)GameState.volumeLevel);
			}
		}
		else
		{
			str = "Practice";
		}
		
		// Compares by reference, so label text is reset only when str is not the same String
		// object as the last one shown.
		if (str == zoneText)
			return;
		
		zoneLabel.setText(str, labelX, labelY);
		zoneText = str;
	}
	
	public static void updateMeters() {
		
		// The bar holds 42 segments; anything past a full bar goes to the "over" meter
		int hpNow = (int) Math.ceil(Math.max(0.0, ( Battle.touchVector.copyFrom(Battle.playerPos).divide(Battle.focus).toDouble())) * 42);
		
		// With no HP, both meters turn invisible and their end caps move offscreen, and meterFill
		// of 0 stops sparkles from spawning.
		if (hpNow == 0) {
			
			hpMeterLeftOver.setAlpha(0f);
			hpMeterRightOver.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.offscreenDistance, 0f);
			
			hpMeterLeft.setAlpha(0f);
			hpMeterRight.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.offscreenDistance, 0f);
			
			meterFill = 0f;
			
		} else {
			
			// For 51 segments, overage is 9 and the main meter caps at 42. For 21 segments,
			// overage is -21 and the over meter stays hidden.
			int overage = hpNow - 42;
			hpNow = Math.min(hpNow, 42);
			
			// Screen x of the filled edge, for example -halfWidth + 147 for 21 segments.
			meterFill = (-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + hpNow*7);
			
			// Adds one texel so that the crop and the size include the final segment: 21 becomes a
			// 22-texel crop with its right cap at (24)*7 - halfWidth.
			hpNow++;
			
			
			hpMeterLeft.setAlpha(1f);
			// Crop the texture to the filled width (2048 px texture)
			hpMeterLeft.setU2(meterLeftStart + hpNow/2048f);
			// The width is in unscaled texels, and the scale of 7 set in the constructor enlarges
			// it on screen.
			hpMeterLeft.setSize(hpNow, 5f);
			hpMeterRight.setCenter((hpNow+2)*7 + -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth, barY);
			
			if (overage <= 0) {
				
				hpMeterLeftOver.setAlpha(0f);
				hpMeterRightOver.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.offscreenDistance, 0f);
				
			} else {
				
				// Replaces the main fill edge, so sparkles follow the over meter when one shows.
				// For example, overage 9 gives -halfWidth + 63.
				meterFill = (-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + overage*7);
				
				overage++;
				
				hpMeterLeftOver.setAlpha(1f);
				hpMeterLeftOver.setU2(meterOverStart + overage/2048f);
				hpMeterLeftOver.setSize(overage, 5f);
				hpMeterRightOver.setCenter((overage+2)*7 + -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth, barY);
			}
		}
	}
	
	/**
	 * Frees each finished sparkle, then spawns one from the pool every 0.25 to 0.5 s of assumed
	 * frame time while the meter has a fill.
	 */
	public static void updateParticles() {
		
		
		// Walks backward because removeIndex in an unordered Array swaps the last element into
		// slot i, and that element has already been visited.
		for (int i = activeParticles.size-1; i >= 0; --i) {
			
			Sparkle p = activeParticles.get(i);
			
			if (!p.advance()) {
				
				freeParticles.add(activeParticles.removeIndex(i));
			}
		}
		
		// One frame at 60 fps
		particleTimer -= 0.016666668f;
		
		if (particleTimer <=0) {
			
			// Adds to the timer rather than setting it, so any time left below zero carries over
			// into the next interval.
			particleTimer += MathUtils.random(0.25f) + 0.25f;
			
			if (meterFill != 0) {
				
				// x falls between the meter's inner start and the fill edge, and y jitters by an
				// integer from -10 to 10 around the bar.
				activeParticles.add(freeParticles.pop().start(MathUtils.random(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + 21f, meterFill), barY + MathUtils.random(-10, 10)));
			}
		}
	}
	
	/**
	 * Draws from back to front: scroll, frame, main meter, over meter, then sparkles on top.
	 */
	public void draw() {
		
		zoneScroll.draw(Game.renderBatch);
		hpBar.draw(Game.renderBatch);
		hpMeterLeft.draw(Game.renderBatch);
		hpMeterRight.draw(Game.renderBatch);
		hpMeterLeftOver.draw(Game.renderBatch);
		hpMeterRightOver.draw(Game.renderBatch);
		
		for (int i = activeParticles.size-1; i >= 0; --i) {
			
			Sparkle p = activeParticles.get(i);
			p.sprite.draw(Game.renderBatch);
		}
	}
}
