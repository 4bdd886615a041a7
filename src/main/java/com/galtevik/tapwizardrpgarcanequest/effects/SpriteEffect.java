/*
 * A spell effect that steps through a SpellEffectType's textures by age while its scale grows and
 * its alpha fades, and that disposes after the last frame's time. The constructors differ only in
 * how they set the base size. draw places the sprite according to mode, and dispose removes the
 * effect from EffectManager.effects through tint.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpriteEffect extends Effect {
	/**
	 * The list this effect removes itself from; no constructor here adds it.
	 */
	public com.badlogic.gdx.utils.DelayedRemovalArray tint = EffectManager.effects;

	SpellEffectType config;
	public TouchSprite sprite2;
	public float originX;
	public float originY;
	public float size;
	/**
	 * Index into config.texs and config.times.
	 */
	public int frame;
	public float age;
	public float rotation;

	/**
	 * 0 places the sprite at originX/originY, 1 adds Battle.offsetX/Y, and 2 adds
	 * WizardCombat.spellX/Y; draw applies this on every call.
	 */
	public int mode = 0;

	public SpriteEffect(float originX, float originY, float size, SpellEffectType config) {
		this.config = config;

		this.originX = originX;
		this.originY = originY;
		this.size = size;

		frame = 0;
		age = 0;
		rotation = 0;

		sprite2 = TouchSprite.obtainFromRegion(this.config.texs[frame]);
		// size is the target drawn width, so a 10-wide region with size 70 gets scale 7.
		sprite2.setScale(this.size / sprite2.getWidth());
	}

	public SpriteEffect(float originX, float originY, float size, SpellEffectType config, TextureRegion region) {
		// Writes into the passed config itself, so any other effect sharing that config object
		// also starts from this region.
		config.texs[0] = region;

		this.config = config;

		this.originX = originX;
		this.originY = originY;
		this.size = size;

		frame = 0;
		age = 0;
		rotation = 0;

		sprite2 = TouchSprite.obtainFromRegion(this.config.texs[frame]);
		sprite2.setScale(this.size / sprite2.getWidth());
	}

	public SpriteEffect(float originX, float originY, SpellEffectType config) {
		this.config = config;

		this.originX = originX;
		this.originY = originY;

		frame = 0;
		age = 0;
		rotation = 0;

		sprite2 = TouchSprite.obtainFromRegion(this.config.texs[frame]);
		// Here size is derived instead, as seven times the region width.
		size = sprite2.getWidth() * 7;
		sprite2.setScale(7);
	}

	public SpriteEffect(float originX, float originY, SpellEffectType config, float sprite2Size) {
		this.config = config;

		this.originX = originX;
		this.originY = originY;

		frame = 0;
		age = 0;
		rotation = 0;

		sprite2 = TouchSprite.obtainFromRegion(this.config.texs[frame]);
		size = sprite2.getWidth() * sprite2Size;
		sprite2.setScale(sprite2Size);
	}

	@Override
	public void draw() {
		if (mode == 1) {
			sprite2.setPosition(Battle.offsetX + originX, Battle.offsetY + originY);
		}
		else if (mode == 2) {
			sprite2.setPosition(WizardCombat.spellX + originX, WizardCombat.spellY + originY);
		}
		else {
			sprite2.setPosition(originX, originY);
		}

		sprite2.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		sprite2.release();
		sprite2 = null;
		tint.removeValue(this, true);
	}

	@Override
	public void update() {
		age += 0.016666668f;
		// Alpha reaches 0 when age equals 1/alphaSpeed, e.g. after 2 seconds for alphaSpeed 0.5.
		sprite2.setAlpha(1f - config.alphaSpeed * age);
		// Drawn width grows linearly with age: size 70, scaleSpeed 0.5 and age 2 give 140.
		sprite2.setScale(size * (1f + age * config.scaleSpeed) / sprite2.getWidth());

		// times holds ages counted from creation, since age is never reset, and at most one frame
		// advances per update. With times {0.2, 0.5}, frame 0 shows until age passes 0.2, frame 1
		// until it passes 0.5, and then the effect disposes.
		if (age > config.times[frame]) {
			if (frame == config.times.length - 1) {
				dispose();
			}
			else {
				frame++;
				sprite2.withRegion(config.texs[frame]);
				// Rescaled because the new region's width may differ.
				sprite2.setScale(size * (1f + age * config.scaleSpeed) / sprite2.getWidth());
			}
		}
	}

}
