package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.world.WorldView;

public class HudPanelEffect extends Effect {
	public TouchSprite orbIcon, runeCache, arrow;

	/**
	 * 144 units wide; orbIcon is scaled by this over its h().
	 */
	final float width = 72 * 2;
	final float height = 75;
	public float scale;
	float baseY;

	public HudPanelEffect() {
		orbIcon = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Orb);
		runeCache = TouchSprite.obtainFromRegion(GameTextures.UI_Rune_Cache_Open_01);
		arrow = TouchSprite.obtainFromRegion(GameTextures.rightArrow);
		arrow.h(90);
		orbIcon.j(width / orbIcon.h());
		// Scales runeCache to 100.8 units by its h().
		runeCache.j(100.799995f / runeCache.h());
		arrow.j(7);
		baseY = GameState.halfHeight - 72;
		orbIcon.d(3, GameState.halfHeight - 72);
		runeCache.d(3, GameState.halfHeight - 72 + 15);
		arrow.d(147, GameState.halfHeight - 72);

		EffectManager.effects.a(this);
		// Sprites get scale / 0.5, so they start at factor 1. Once shrinking starts they lose 1/60
		// of scale per tick and vanish after 30 ticks.
		scale = 0.5f;
	}

	@Override
	public void draw() {
		orbIcon.a(Game.renderBatch);
		runeCache.a(Game.renderBatch);
		arrow.a(Game.renderBatch);
	}

	@Override
	public void dispose() {
		orbIcon.release();
		runeCache.release();
		arrow.release();

		EffectManager.effects.c(this, true);
	}

	@Override
	public void update() {
		// Read every tick so all three pieces move together, keeping the constructor's x of 3 and
		// 147 and runeCache's +15.
		float yDiff = Game.colorPrimary.a.b;
		orbIcon.d(3, baseY + yDiff);
		runeCache.d(3, baseY + yDiff + 15);
		arrow.d(147, baseY + yDiff);

		// Removes the panel as soon as no cache is active.
		if (!ChestEffect.cacheActive) 
			this.dispose();
		else if (ChestEffect.cacheActive) {
			// Shrinking begins only after the cache's y falls below this camera-relative line.
			if (ChestEffect.activeCache.y < -WorldView.angle + GameState.halfHeight + 720) {
				scale -= 0.016666667f; 
				if (scale <= 0)
					this.dispose();
				else {
					orbIcon.g(scale / 0.5f);
					runeCache.g(scale / 0.5f);
					arrow.g(scale / 0.5f);
				}
			}
		}
	}
}
