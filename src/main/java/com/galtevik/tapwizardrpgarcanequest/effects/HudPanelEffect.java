/*
 * Keeps a three-piece panel (orb icon, rune cache, arrow) at a fixed offset below half height,
 * shifted each update by Game.colorPrimary.position.y. It lives only while ChestEffect.cacheActive
 * is set. Once the active cache's angle drops below -Battle.angle + halfHeight + 720, scale falls
 * 1/60 per tick from 0.5 and every alpha is set to scale/0.5, so the fade lasts about 30 ticks
 * before dispose. Here scale works as a fade counter, not a sprite scale.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

public class HudPanelEffect extends Effect {
	public TouchSprite orbIcon, runeCache, arrow;

	/**
	 * 144 units wide; orbIcon is scaled by this over its getHeight().
	 */
	final float width = 72 * 2;
	final float height = 75;
	public float scale;
	float baseY;

	public HudPanelEffect() {
		orbIcon = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Orb);
		runeCache = TouchSprite.obtainFromRegion(GameTextures.UI_Rune_Cache_Open_01);
		arrow = TouchSprite.obtainFromRegion(GameTextures.rightArrow);
		arrow.setRotation(90);
		orbIcon.setScale(width / orbIcon.getHeight());
		// Scales runeCache to 100.8 units by its getHeight().
		runeCache.setScale(100.799995f / runeCache.getHeight());
		arrow.setScale(7);
		// The same height the constructor uses to place the sprites; update adds the vertical
		// shift to it.
		baseY = GameState.halfHeight - 72;
		orbIcon.setCenter(3, GameState.halfHeight - 72);
		runeCache.setCenter(3, GameState.halfHeight - 72 + 15);
		arrow.setCenter(147, GameState.halfHeight - 72);

		EffectManager.effects.add(this);
		scale = 0.5f;
	}

	@Override
	public void draw() {
		orbIcon.draw(Game.renderBatch);
		runeCache.draw(Game.renderBatch);
		arrow.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		orbIcon.release();
		runeCache.release();
		arrow.release();

		EffectManager.effects.removeValue(this, true);
	}

	@Override
	public void update() {
		float yDiff = Game.colorPrimary.position.y;
		orbIcon.setCenter(3, baseY + yDiff);
		runeCache.setCenter(3, baseY + yDiff + 15);
		arrow.setCenter(147, baseY + yDiff);

		if (!ChestEffect.cacheActive) 
			this.dispose();
		else if (ChestEffect.cacheActive) {
			if (ChestEffect.activeCache.angle < -Battle.angle + GameState.halfHeight + 720) {
				// Worked: 0.5 reaches 0 in about 30 steps of 1/60; after 15 ticks, alpha is
				// 0.25/0.5 = 0.5.
				scale -= 0.016666667f; 
				if (scale <= 0)
					this.dispose();
				else {
					orbIcon.setAlpha(scale / 0.5f);
					runeCache.setAlpha(scale / 0.5f);
					arrow.setAlpha(scale / 0.5f);
				}
			}
		}
	}
}
