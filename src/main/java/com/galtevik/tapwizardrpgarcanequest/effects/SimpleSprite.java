/*
 * A scenery piece drawn at posX, posY. The creator must set the sprite and the coordinates. update
 * copies the coordinates to the sprite, and dispose releases the sprite and removes the piece from
 * SceneryManager.pieceLayers.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class SimpleSprite extends Effect {

	public float posX;
	public float posY;

	@Override
	public void draw() {
		sprite.draw(Game.renderBatch);
	}

	@Override
	public void adjust(float drop) {
	}

	@Override
	public void dispose() {
		sprite.release();
		SceneryManager.pieceLayers.removeValue(this, true);
	}

	@Override
	public void update() {
		sprite.setPosition(posX, posY);
	}
}
