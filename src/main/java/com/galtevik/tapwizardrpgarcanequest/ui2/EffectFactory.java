/*
 * Produces PooledLabels that are cleared, white and tagged with their FontSize. obtain reuses one
 * from the size's pool, while create builds a new one from the size's font.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader.FontSize;

public class EffectFactory {
	public static PooledLabel obtain(FontSize fontSize) {
		// The cast needs the size's pool to hold PooledLabel instances.
		PooledLabel result = (PooledLabel) fontSize.pool.obtain();
		result.actionType = fontSize;
		result.clear();
		result.setColor(Color.WHITE);
		return result;
	}
	
	public static PooledLabel create(FontSize fontSize) {
		PooledLabel result = new PooledLabel(fontSize.bf);
		result.actionType = fontSize;
		result.clear();
		result.setColor(Color.WHITE);
		return result;
	}
}
