/*
 * Per-type animation tables filled in one pass by loadAll, which calls
 * EffectAnimation.loadAllFrames first. Multi-frame types load numbered textures and give frame i a
 * start time of i times the total duration over the frame count. Single-frame types instead set
 * growth and fade rates plus one hold time. Each call resets every type's speeds to zero before
 * its case runs.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public enum SpellEffectType {
	gasExplosion, blueShock, burst, poison, blueCast, orbBreakSmall, orbBreakBig, confuse, gasExplosionSafe,
	newExplosionBig, newExplosionTiny, newExplosionTinyFast, taunt, lightningImpactMid,emberExplode,disease,
	blueLightning, iceImpactSmall, speedAura, powerAura, shieldAura, plasmaExplosion, burst2, burst3, burst4;

	/**
	 * Rates that only the single-frame cases and taunt set; every case leaves rotationSpeed at
	 * zero.
	 */
	public float rotationSpeed, scaleSpeed, alphaSpeed;
	public com.badlogic.gdx.graphics.g2d.TextureRegion[] texs;
	/**
	 * Frame start times in seconds, parallel to texs; for multi-frame types times[0] is 0.
	 */
	public float[] times;

	public static void loadAll() {
		EffectAnimation.loadAllFrames();

		for (SpellEffectType effect : values()) {
			effect.rotationSpeed = 0;
			effect.scaleSpeed = 0;
			effect.alphaSpeed = 0;

			switch (effect) {
			case shieldAura:
				effect.times = new float[9];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[9];
				for (int i = 0; i < 9; i++) {
					// Example: index 3 starts at 3*0.75/9 = 0.25 s and index 8 at about 0.667 s.
					effect.times[i] = (i * 0.75f) / 9; //0.75 seconds
					// i + 1 because the texture names are numbered from 1.
					effect.texs[i] = GameTextures.load("Shield_Aura_", i + 1);
				}
				break;
			case powerAura:
				effect.times = new float[8];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8];
				for (int i = 0; i < 8; i++) {
					effect.times[i] = (i * 0.26666667f) / 8; //0.26666667 seconds
					effect.texs[i] = GameTextures.load("Power_Aura_", i + 1);
				}
				break;
			case speedAura:
				effect.times = new float[8];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8];
				for (int i = 0; i < 8; i++) {
					effect.times[i] = (i * 0.26666667f) / 8; //0.26666667 seconds
					effect.texs[i] = GameTextures.load("Speed_Aura_", i + 1);
				}
				break;
			case iceImpactSmall:
				effect.times = new float[8];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8];
				for (int i = 0; i < 8; i++) {
					effect.times[i] = (i * 0.45f) / 8; //0.45 seconds
					effect.texs[i] = GameTextures.load("FX_Ice_Impact_Tiny_", i + 1);
				}
				break;
			case orbBreakSmall:
				effect.times = new float[6];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for (int i = 0; i < 6; i++) {
					effect.times[i] = (i * 0.4f) / 6; //0.4 second
					effect.texs[i] = GameTextures.load("Ice_Orb_Shatter_Small_", i + 1);
				}
				break;
			case orbBreakBig:
				effect.times = new float[6];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for (int i = 0; i < 6; i++) {
					effect.times[i] = (i * 0.4f) / 6; //0.4 second
					effect.texs[i] = GameTextures.load("Ice_Orb_Shatter_", i + 1);
				}
				break;
			case emberExplode:
				effect.times = new float[6];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for (int i = 0; i < 6; i++) {
					effect.times[i] = (i * 0.3f) / 6; //0.3 second
					effect.texs[i] = GameTextures.load("Spell_Ember_Trigger_", i + 1);
				}
				break;
			case blueLightning:
				effect.times = new float[6];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for (int i = 0; i < 6; i++) {
					effect.times[i] = (i * 0.3f) / 6; //0.3 second
					effect.texs[i] = GameTextures.load("Blue_Lightning_Impact_Small_", i + 1);
				}
				break;
			case lightningImpactMid:
				effect.times = new float[6];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for (int i = 0; i < 6; i++) {
					effect.times[i] = (i * 0.3f) / 6; //0.3 second
					effect.texs[i] = GameTextures.load("Lightning_Impact_Mid_", i + 1);
				}
				break;
			case newExplosionBig:
				effect.times = new float[11];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11];
				for (int i = 0; i < 11; i++) {
					effect.times[i] = (i * 1f) / 11; //1 second
					effect.texs[i] = GameTextures.load("FX_Fire_Explosion_Big_", i + 1);
				}
				break;
			case newExplosionTiny:
				effect.times = new float[11];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11];
				for (int i = 0; i < 11; i++) {
					effect.times[i] = (i * 0.7f) / 11; //0.7 seconds
					effect.texs[i] = GameTextures.load("FX_Fire_Explosion_Tiny_", i + 1);
				}
				break;
			case newExplosionTinyFast:
				effect.times = new float[11];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11];
				for (int i = 0; i < 11; i++) {
					// Same frames as newExplosionTiny, played in about 0.367 s instead of 0.7.
					effect.times[i] = (i * 0.36666667f) / 11; //0.36666667 seconds
					effect.texs[i] = GameTextures.load("FX_Fire_Explosion_Tiny_", i + 1);
				}
				break;
			case taunt:
				// Four ticks per frame at 60 per second: 4*11/60 is about 0.733 s, so each frame
				// spans about 0.0667 s.
				float duration = 4 * (11 / 60f);
				effect.times = new float[11];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11];
				// The only multi-frame type with a nonzero rate.
				effect.alphaSpeed = 1.25f;
				for (int i = 0; i < 11; i++) {
					effect.times[i] = (i * duration) / 11; //duration
					effect.texs[i] = GameTextures.load("Taunt_", i + 1);
				}
				break;
			case plasmaExplosion:
				effect.times = new float[13];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13];
				for (int i = 0; i < 13; i++) {
					// 13 frames over about 0.867 s, about 0.0667 s each.
					effect.times[i] = (i * 0.8666667f) / 13;
					effect.texs[i] = GameTextures.load("Plasma_Explosion_", i + 1);
				}
				break;
			case gasExplosion:
				// frames 13 - 19 inclusive
				duration = 4 * (7 * (1 / 60f));
				effect.times = new float[7];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7];
				for (int i = 0; i < 7; i++) {
					effect.times[i] = (i * duration) / 7;
					effect.texs[i] = GameTextures.load("Green_Imp_Attack_", i + 13);
				}
				break;
			case gasExplosionSafe:
				// 4*5/60 is about 0.333 s for the last five of gasExplosion's frames.
				duration = 4 * (5 * (1 / 60f));
				effect.times = new float[5];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5];
				for (int i = 0; i < 5; i++) {
					effect.times[i] = (i * duration) / 5;
					// frames 15 - 19 inclusive
					effect.texs[i] = GameTextures.load("Green_Imp_Attack_", i + 15);
				}
				break;
			// The burst types share one texture and differ only in rates and hold time; burst3 and
			// burst4 shrink with a negative scaleSpeed, while burst and burst2 grow.
			case burst4:
				effect.scaleSpeed = -1.5f;
				effect.alphaSpeed = 10f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				// alphaSpeed times the hold time gives 1 here (10*0.1), and likewise in each
				// single-frame case: 4*0.25, 3.333*0.3 and 2.5*0.4.
				effect.times[0] = 0.1f;
				effect.texs[0] = GameTextures.taunt;
				break;
			case burst3:
				effect.scaleSpeed = -1.5f;
				effect.alphaSpeed = 4f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.25f;
				effect.texs[0] = GameTextures.taunt;
				break;
			case burst2:
				effect.scaleSpeed = 1.5f;
				effect.alphaSpeed = 3.3333333f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.3f;
				effect.texs[0] = GameTextures.taunt;
				break;
			case burst:
				effect.scaleSpeed = 3.75f;
				effect.alphaSpeed = 2.5f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.4f;
				effect.texs[0] = GameTextures.taunt;
				break;

			// disease, poison and confuse share rates of 1.25 and 2.5 and a 0.4 s hold, differing
			// only in texture.
			case disease:
				effect.scaleSpeed = 1.25f;
				effect.alphaSpeed = 2.5f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.4f;
				effect.texs[0] = GameTextures.Poison_Skull;
				break;

			case poison:
				effect.scaleSpeed = 1.25f;
				effect.alphaSpeed = 2.5f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.4f;
				effect.texs[0] = GameTextures.Poison_Skull_2;
				break;

			// No arrays are assigned, so on a first call texs and times stay null for this type
			// and blueShock.
			case blueCast:
				break;

			case blueShock:
				break;

			case confuse:
				effect.scaleSpeed = 1.25f;
				effect.alphaSpeed = 2.5f;
				effect.times = new float[1];
				effect.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[1];
				effect.times[0] = 0.4f;
				effect.texs[0] = GameTextures.Confusion_Mid;
				break;
			}
		}
	}
}
