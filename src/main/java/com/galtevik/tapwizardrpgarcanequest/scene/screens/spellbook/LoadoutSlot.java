/*
 * Pairs a spell type with its sprite as a drag handle whose moveTo, cancel and end callbacks do
 * nothing. It reports itself blocked while its sprite is touched. copy returns a new sprite built
 * from the spell type's region and fitted to the 200-unit size.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag.DragHandle;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class LoadoutSlot implements DragHandle {
	public final float size = 200;
	public SpellType spellType;
	public TouchSprite sprite;

	public LoadoutSlot(SpellType type, TouchSprite src) {
		spellType = type;
		sprite = src;
	}

	@Override
	public void moveTo(float x, float y) {
	}

	@Override
	public void cancel() {
	}

	@Override
	public void end() {
	}

	@Override
	public boolean isBlocked() {
		return sprite.isTouchedUnscaled();
	}

	@Override
	public DragHandle copy() {
		TouchSprite copy = TouchSprite.createFromRegion(spellType.tr);
		copy.fitTo(size);
		return copy;
	}
}
