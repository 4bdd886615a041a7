/*
 * Holds a fixed set of frame animations for visual effects, each keeping its atlas frames in play
 * order and a period, the number of advance calls that each frame stays on screen. loadAllFrames
 * fills every constant's frames from Game.atlas, so it has to run before any other method reads
 * texs. The static helpers bind a PooledFlash to an animation and reset its counters: p13 counts
 * calls within the current frame and p14 is the frame index. After that, the instance advance
 * methods step those counters once per call and change the sprite's region whenever the frame
 * changes. The random pickers return one of several look-alike variants, each equally likely.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/**
 * Each constant is a single shared instance, so texs and period belong to the animation itself,
 * and every PooledFlash playing it reads the same array; changing either field affects all effects
 * that use that constant.
 */
public enum EffectAnimation{
	fireballTiny, fireballMid, firebomb, icicle1, icicle2, icicle3, iceImpactTiny, frozenSpark1,
	shockSpark1, shockSpark2, shockSpark3, burningSpark1, burningSpark2, burningSpark3, burningSpark4,
	conduit, eleAmpA, eleAmpB, sparkCharged, sparkUncharged, ember, magicAttackRed, magicAttackPurple,
	mobFireball, bone, arrow, mobFireball2, inferno1, inferno2, inferno3, shockMine, firefly, fireflyFast,
	frozenOrbsSmall, frozenOrbsBig, flurryBig, flurrySmall, shieldAura, frostLanceB, frostLanceM, frostLanceT,
	fdisc1, iceImpactMid, iceWall1, iceWall2, iceWall3, fdisc2, fdisc3, iceSpikes1, iceSpikes2, iceSpikes3,
	doomstoneA, emberParticle, nickEmpty, nickFull, icePrismProjectile, lightRay1, lightRay2, lightRay3,
	icyPrismRayB, icyPrismRayM, fireEleIdle, fireEleAttack, lightEleIdle, lightEleAttack, icePrismProjectile2,
	sparkChargedMid, plasmaGrenade, staticCloud, staticChargeBig, staticChargeSmall, iceEleAttack, iceEleIdle,
	voltaicSword, voltaicSwordSlash, meteorBig, meteorMid, meteorSmall, voltaicOrb, plasmaVortexBody,
	plasmaRaySplash, plasmaBodySplash, plasmaRayM, plasmaRayB, staticLeap, teleportOut, teleportIn, spellNullify,
	iceChunk, iceChunkMid, iceChunkBreak, iceChunkBreakMid, torrent, torrentAux, blizzardSmall, blizzardBurst,
	heal, spellCastYellow, spellCastBlack, spellCastGreen, spellCastPurple, spellCastBlue, drainLifeBeamM,
	drainLifeBeamB, paralyzeBeamM, paralyzeBeamB, hpSparkle, djinnWindBurst, djinnWind, djinnExtra, sandBlast,
	sandBlastSlow, spellWall, teleportInGreen, recallBubble, deathRayB, deathRayM, firebombTrail,
	firebombExplosion, meteorExplosionBig, firestormSplash, bouncingFlameSplash, meteorExplosionSmall,
	meteorExplosionMid, templarSlash, chest, fancyChest, lizard, candle, cache, cacheGilded;
	
	/**
	 * Frame regions in play order, indexed by a PooledFlash's p14; null until loadAllFrames has
	 * run for this constant.
	 */
	public com.badlogic.gdx.graphics.g2d.TextureRegion texs[];
	/**
	 * How many advance calls each frame is held for, e.g. 3 with 6 frames gives a full loop every
	 * 18 calls.
	 */
	public int period;
	
	/**
	 * Scratch prefix written by each case in loadAllFrames and read by loadFrames and
	 * loadFramesWithSuffix right after it; it is shared by all constants, so loads must not
	 * overlap.
	 */
	static String path;
	
	/**
	 * Starts the effect on a random frame so that several copies of one animation do not play in
	 * step, and centres the sprite origin, which the other start helpers do not do.
	 */
	public static void startAtRandomFrame(PooledFlash effect, EffectAnimation anim){
		effect.source = anim;
		// MathUtils.random(n) is inclusive of n, so this picks any index from 0 to length-1.
		effect.p14 = MathUtils.random(anim.texs.length-1);
		// Priming the counter to period-1 makes the advance call below step at once and set the
		// region on this call, so the frame shown is the picked index plus one, wrapped; for 6
		// frames a pick of 5 becomes 6, which wraps to 0.
		effect.p13 = effect.source.period-1;
		anim.advance(effect);
		effect.sprite.setOriginCenter();
	}
	
	/**
	 * Restarts the effect on anim with counters reset; because p13 is primed to period-1, the
	 * advance call steps p14 from 0 to 1 before returning, so the region set here is texs[1], or
	 * texs[0] when the animation has a single frame.
	 */
	public static void advance(PooledFlash effect, EffectAnimation anim){
		effect.source = anim;
		effect.p14 = 0;
		effect.p13 = effect.source.period-1;
		anim.advance(effect);
	}
	
	/**
	 * Only binds the animation and redraws the current p14 without touching the counters, so p14
	 * must already be below anim.texs.length or the array read throws.
	 */
	public static void showCurrentFrame(PooledFlash effect, EffectAnimation anim){
		effect.source = anim;
		effect.sprite.setRegion(anim.texs[effect.p14]);
	}
	
	/**
	 * MathUtils.random(3) returns 0 to 3 inclusive, so each of the four variants has a one in four
	 * chance.
	 */
	public static EffectAnimation randomBurningSpark(){
		switch(MathUtils.random(3)){
		case 0: return burningSpark1;
		case 1: return burningSpark2;
		case 2: return burningSpark3;
		case 3: return burningSpark4;
		}
		return null;
	}
	
	/**
	 * Both bounds of MathUtils.random(0, 2) are inclusive, giving three equally likely variants.
	 */
	public static EffectAnimation randomInferno(){
		switch(MathUtils.random(0, 2)){
		case 0: return inferno1;
		case 1: return inferno2;
		case 2: return inferno3;
		}
		return null;
	}
	
	/**
	 * Same three-way pick as randomInferno, over the ice wall variants.
	 */
	public static EffectAnimation randomIceWall(){
		switch(MathUtils.random(0, 2)){
		case 0: return iceWall1;
		case 1: return iceWall2;
		case 2: return iceWall3;
		}
		return null;
	}
	
	/**
	 * Three-way inclusive pick over the ice spike variants; iceSpikes1 has 3 frames and the other
	 * two have 4.
	 */
	public static EffectAnimation randomIceSpikes(){
		switch(MathUtils.random(0, 2)){
		case 0: return iceSpikes1;
		case 1: return iceSpikes2;
		case 2: return iceSpikes3;
		}
		return null;
	}
	
	/**
	 * Fifty-fifty choice between the big and small static charge sparks.
	 */
	public static EffectAnimation randomStaticCharge(){
		if(MathUtils.randomBoolean()) return staticChargeBig;
		return staticChargeSmall;
	}
	
	public static EffectAnimation randomLightRay(){
		switch(MathUtils.random(0, 2)){
		case 0: return lightRay1;
		case 1: return lightRay2;
		case 2: return lightRay3;
		}
		return null;
	}
	
	/**
	 * MathUtils.random(2) covers 0, 1 and 2, one for each shock spark variant.
	 */
	public static EffectAnimation randomShockSpark(){
		switch(MathUtils.random(2)){
		case 0: return shockSpark1;
		case 1: return shockSpark2;
		case 2: return shockSpark3;
		}
		return null;
	}
	
	/**
	 * Value 2 has no case and falls through to the return after the switch, so all three icicles
	 * stay equally likely.
	 */
	public static EffectAnimation randomIcicle(){
		switch(MathUtils.random(2)){
		case 0: return icicle1;
		case 1: return icicle2;
		}
		return icicle3;
	}
	
	/**
	 * Fills texs and period for every constant from Game.atlas.findRegion lookups, so Game.atlas must exist
	 * first. Calling again replaces every array and resets every period.
	 */
	public static void loadAllFrames(){
		// A case that ends in break falls through to loadFrames below, which builds frame names
		// from path; a case that ends in continue has filled texs itself and skips it.
		for(EffectAnimation anim : EffectAnimation.values()){
			// Default period; cases that set no period of their own, such as fireballTiny, the
			// icicles and the status sparks, keep 3.
			anim.period = 3;
			// Every constant needs a case here, since one without a case would reach loadFrames
			// with the previous constant's path and a null texs on the first load.
			switch(anim){
			case fireballTiny: path = "FX_Fireball_Tiny_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			// fireballMid and mobFireball load the same regions and differ only in period, 3
			// against 4, so the same 6 frames loop every 18 or every 24 calls.
			case fireballMid: path = "Mob_Effect_Fireball_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case mobFireball: path = "Mob_Effect_Fireball_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case mobFireball2: path = "Mob_Effect_Fireball_2_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case ember: path = "Spell_Ember_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case magicAttackRed: path = "Magic_Ball_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case magicAttackPurple: path = "Disable_Spell_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case bone: path = "Mob_Effect_Bone_"; anim.period = 5; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case firebomb: path = "FX_Fireball_Big_"; anim.period = 7; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case eleAmpA: path = "Elemental_Amp_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case eleAmpB: path = "Elemental_Amp_Triggered_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			// With 12 frames, loadFrames asks for FX_Ice_Icicle1_01 through _09 and then _10
			// through _12 without padding.
			case icicle1: path = "FX_Ice_Icicle1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[12]; break;
			case icicle2: path = "FX_Ice_Icicle2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[12]; break;
			case icicle3: path = "FX_Ice_Icicle3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[12]; break;
			case iceImpactTiny: path = "FX_Ice_Impact_Tiny_"; anim.texs= new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; anim.period = 3; break;
			case iceImpactMid: path = "FX_Ice_Impact_Mid_"; anim.texs= new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; anim.period = 3; break;
			case frozenSpark1: path = "Status_Frozen_Spark1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case shockSpark1: path = "Status_Shocked_Spark1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case shockSpark2: path = "Status_Shocked_Spark2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case shockSpark3: path = "Status_Shocked_Spark3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case burningSpark1: path = "Status_Burning_Spark1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case burningSpark2: path = "Status_Burning_Spark2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case burningSpark3: path = "Status_Burning_Spark3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case burningSpark4: path = "Status_Burning_Spark4_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[9]; break;
			case staticChargeBig: anim.period = 5; path = "Static_Cloud_Spark_Big_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case staticChargeSmall: anim.period = 5; path = "Static_Cloud_Spark_Small_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case staticCloud: anim.period = 5; path = "Static_Cloud_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case conduit: anim.period = 5; path = "Spell_Conduit_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case inferno1: anim.period = 5; path = "Spell_Inferno_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case inferno2: anim.period = 5; path = "Spell_Inferno_2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case inferno3: anim.period = 5; path = "Spell_Inferno_3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case sparkCharged: path = "Spark_Charged_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case sparkUncharged: anim.period = 6; path = "Spark_Uncharged_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case sparkChargedMid: anim.period = 4; path = "Spark_Charged_Mid_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case shockMine: anim.period = 5; path = "Shock_Mine_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case frozenOrbsSmall: anim.period = 5; path = "Ice_Orb_Small_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case frozenOrbsBig: anim.period = 5; path = "Ice_Orb_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case arrow: anim.period = 5; path = "Arrow_Bolt_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case shieldAura: anim.period = 7; path = "Shield_Aura_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			// Same regions as firefly, but with period 3 instead of 5 the loop takes 18 calls
			// instead of 30.
			case fireflyFast: anim.period = 3; path = "Firefly_Red_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case firefly: anim.period = 5; path = "Firefly_Red_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			
			case fdisc1: anim.period = 3; path = "Frozen_Disc_Big_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case fdisc2: anim.period = 3; path = "Frozen_Disc_Mid_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case fdisc3: anim.period = 3; path = "Frozen_Disc_Small_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case flurrySmall: anim.period = 5; path = "Flurry_Small_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[3]; break;
			case flurryBig: anim.period = 5; path = "Flurry_Big_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			// the suffixed lances load their own frames and skip loadFrames()
			case frostLanceB:
				// With this suffix the names come out as Frost_Lance_Middle_01_Bottom through
				// Frost_Lance_Middle_22_Bottom.
				anim.period = 2; path = "Frost_Lance_Middle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[22];
				anim.loadFramesWithSuffix("_Bottom"); continue;
			// The middle lance has no suffix and goes through loadFrames, giving
			// Frost_Lance_Middle_01 through _22.
			case frostLanceM: anim.period = 2; path = "Frost_Lance_Middle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[22]; break;
			case frostLanceT:
				// Same prefix and count as the middle piece; the _Top suffix goes after the
				// number, e.g. Frost_Lance_Middle_05_Top.
				anim.period = 2; path = "Frost_Lance_Middle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[22];
				anim.loadFramesWithSuffix("_Top"); continue;
			case iceWall1: anim.period = 5; path = "Spell_Ice_Shield_1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case iceWall2: anim.period = 5; path = "Spell_Ice_Shield_2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case iceWall3: anim.period = 5; path = "Spell_Ice_Shield_3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case iceSpikes1: anim.period = 5; path = "Spell_Ice_Shield_Spikes_1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[3]; break;
			case iceSpikes2: anim.period = 5; path = "Spell_Ice_Shield_Spikes_2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case iceSpikes3: anim.period = 5; path = "Spell_Ice_Shield_Spikes_3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			
			case doomstoneA: anim.period = 5; path = "Doom_Stone_A_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[18]; break;
			case emberParticle: anim.period = 10; path = "Volcano_Particle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case nickEmpty: anim.period = 5; path = "Knee_High_Nick_Empty_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case nickFull: anim.period = 5; path = "Knee_High_Nick_Full_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
		
			case icePrismProjectile: anim.period = 4; path = "Icy_Prism_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case icePrismProjectile2: anim.period = 4; path = "Icy_Prism_2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case lightRay1: anim.period = 3; path = "Icy_Prism_Light_Ray_1_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[19]; break;
			case lightRay2: anim.period = 3; path = "Icy_Prism_Light_Ray_2_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[19]; break;
			case lightRay3: anim.period = 3; path = "Icy_Prism_Light_Ray_3_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[19]; break;
			case icyPrismRayB: anim.period = 2; path = "Icy_Prism_Damage_Ray_End_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[16]; break;
			case icyPrismRayM: anim.period = 2; path = "Icy_Prism_Damage_Ray_Middle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[16]; break;
			case fireEleIdle: anim.period = 5; path = "Fire_Elemental_Idle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case fireEleAttack: anim.period = 5; path = "Fire_Elemental_Attack_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[12]; break;
			case lightEleIdle: anim.period = 5; path = "Electric_Elemental_Idle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case lightEleAttack: anim.period = 5; path = "Electric_Elemental_Attack_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[12]; break;
			case iceEleIdle: anim.period = 5; path = "Frost_Elemental_Idle_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case iceEleAttack: anim.period = 5; path = "Frost_Elemental_Attack_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case plasmaGrenade: anim.period = 4; path = "Plasma_Grenade_Projectile_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case voltaicSword: anim.period = 4; path = "Voltaic_Sword_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case voltaicSwordSlash: anim.period = 3; path = "Voltaic_Sword_Swipe_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case meteorBig: anim.period = 4; path = "Meteor_Big_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case meteorMid: anim.period = 4; path = "Meteor_Mid_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case meteorSmall: anim.period = 4; path = "Meteor_Small_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case voltaicOrb: anim.period = 4; path = "Voltaic_Orb_Big_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case plasmaVortexBody: path = "Plasma_Vortex_2_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case plasmaRaySplash: path = "Plasma_Splash_Ray_Hit_2_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case plasmaBodySplash: path = "Plasma_Splash_Body_2_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[9]; break;
			// plasma rays use frames 01-03, 12, 05, 13-15
			case plasmaRayB: path = "Plasma_Vortex_Ray_2_End_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8];
			// Slot i gets region number i for i below 6 and i+7 from 6 on, and the i=4 slot is
			// then remapped to 12; for i=1..8 that gives 1, 2, 3, 12, 5, 13, 14, 15.
			for(int i=1; i<=anim.texs.length; i++){
				int name;
				if(i>=6) name = i+7; else name = i;
				// Only slot 4 can hold 4 here, since slots from 6 on start at 13, so this remap
				// touches exactly one slot.
				if(name == 4) name = 12;
				String base = path;
				// Numbers below 10 get a leading zero to match two-digit atlas names, so slot 4
				// asks for ..._End_12 and slot 1 for ..._End_01.
				if(name < 10){
					anim.texs[i-1] = Game.atlas.findRegion(base+"0"+name);
				}
				else anim.texs[i-1] = Game.atlas.findRegion(base+name);
			}
			// continue is needed because loadFrames would overwrite these slots with plain frames
			// 01 to 08.
			continue;
			// Uses the same slot-to-number mapping as plasmaRayB, so the middle and end pieces
			// stay frame-aligned when both are advanced together.
			case plasmaRayM: path = "Plasma_Vortex_Ray_2_Middle_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8];
			for(int i=1; i<=anim.texs.length; i++){
				int name;
				if(i>=6) name = i+7; else name = i;
				if(name == 4) name = 12;
				String base = path;
				if(name < 10){
					anim.texs[i-1] = Game.atlas.findRegion(base+"0"+name);
				}
				else anim.texs[i-1] = Game.atlas.findRegion(base+name);
			}
			// Skips loadFrames for the same reason as the end piece.
			continue;
			case staticLeap: path = "Static_Leap_Explosion_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case teleportIn: path = "Teleport_Reappear_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case teleportInGreen: path = "Teleport_Reappear_Green_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case teleportOut: path = "Teleport_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case spellNullify: path = "Spell_Nullification_Small_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case iceChunk: path = "Ice_Chunk_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case iceChunkMid: path = "Ice_Chunk_Mid_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case iceChunkBreak: path = "Ice_Chunk_Explosion_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case iceChunkBreakMid: path = "Ice_Chunk_Explosion_Mid_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case torrent: path = "Torrent_Body_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case torrentAux: path = "Torrent_Body_Aux_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			// The prefix has no trailing underscore, so loadFrames asks for FX_Green_Tornado01
			// through FX_Green_Tornado05.
			case djinnWind: path = "FX_Green_Tornado"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			case blizzardSmall: path = "FX_Tornado"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[5]; break;
			// tornado bursts use frames 05-10
			case djinnWindBurst: 
				path = "FX_Green_Tornado"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for(int i=1; i<=anim.texs.length; i++){
					// Offset by 4, slots 1 to 6 map to region numbers 5 to 10, so the burst begins
					// on frame 05, which is also the last frame djinnWind loops over.
					int name = i+4;
					// Only number 10 reaches the unpadded branch, giving FX_Green_Tornado10.
					if(name < 10){
						anim.texs[i-1] = Game.atlas.findRegion(path+"0"+name);
					}
					else anim.texs[i-1] = Game.atlas.findRegion(path+name);
				} continue;
			case blizzardBurst:
				// Same offset-by-4 loop as djinnWindBurst over the FX_Tornado prefix, giving
				// FX_Tornado05 through FX_Tornado10 after blizzardSmall's 01 to 05.
				path = "FX_Tornado"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for(int i=1; i<=anim.texs.length; i++){
					int name = i+4;
					if(name < 10){
						anim.texs[i-1] = Game.atlas.findRegion(path+"0"+name);
					}
					else anim.texs[i-1] = Game.atlas.findRegion(path+name);
				} continue;
			case heal: path = "Heal_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case spellCastYellow: path = "Spell_Cast_Yellow_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; break;
			case spellCastBlack: path = "Spell_Cast_Black_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; break;
			case spellCastGreen: path = "Spell_Cast_Green_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; break;
			case spellCastBlue: path = "Spell_Cast_A_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; break;
			case spellCastPurple: path = "Spell_Cast_Purple_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[11]; break;
			// No underscore in the prefix, so the names are hpSparkle01 through hpSparkle04.
			case hpSparkle: path = "hpSparkle"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case paralyzeBeamM: path = "Paralyze_Beam_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case paralyzeBeamB: path = "Paralyze_Beam_End_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case drainLifeBeamM: path = "Drain_Life_Beam_Middle_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case drainLifeBeamB: path = "Drain_Life_Beam_End_"; anim.period = 2; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case djinnExtra: path = "Djinn_Extra_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			// sand blasts start at frame 02
			case sandBlast:
				path = "Sand_Blast_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for(int i=1; i<=anim.texs.length; i++){
					// Offset by 1, six slots map to Sand_Blast_02 through Sand_Blast_07.
					int name = i+1;
					if(name < 10){
						anim.texs[i-1] = Game.atlas.findRegion(path+"0"+name);
					}
					else anim.texs[i-1] = Game.atlas.findRegion(path+name);
				} continue;
			case sandBlastSlow: 
				// Same six regions as sandBlast; period 6 instead of 4 stretches a loop from 24 to
				// 36 calls.
				path = "Sand_Blast_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6];
				for(int i=1; i<=anim.texs.length; i++){
					int name = i+1;
					if(name < 10){
						anim.texs[i-1] = Game.atlas.findRegion(path+"0"+name);
					}
					else anim.texs[i-1] = Game.atlas.findRegion(path+name);
				} continue;
			case spellWall: path = "Spell_Wall_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[14]; break;
			case recallBubble: path = "Dead_Bubble_Opaque_"; anim.period = 5; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[8]; break;
			case deathRayM: path = "Death_Ray_Beam_Middle_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[15]; break;
			case deathRayB: path = "Death_Ray_Beam_End_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[15]; break;
			case firebombTrail: path = "FX_Fireball_Trail_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[4]; break;
			case firebombExplosion: path = "FX_Fire_Explosion_Big_a_"; anim.period = 4; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case meteorExplosionBig: path = "FX_Meteor_Explosion_Big_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case meteorExplosionMid: path = "FX_Meteor_Explosion_Mid_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case meteorExplosionSmall: path = "FX_Meteor_Explosion_Small_"; anim.period = 6; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[10]; break;
			case firestormSplash: path = "Mob_Effect_Fireball_2_Explosion_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case bouncingFlameSplash: path = "Mob_Effect_Bouncing_Flame_Explosion_"; anim.period = 3; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			// Three frames at period 9 hold each slash frame nine calls, 27 calls per loop.
			case templarSlash: path = "templarSlash_"; anim.period = 9; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[3]; break;
			case chest: anim.period = 6; path = "UI_Chest_Open_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case fancyChest: anim.period = 6; path = "UI_Gilded_Chest_Open_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			case lizard: anim.period = 6; path = "Desert_Lizard_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[13]; break;
			case candle: anim.period = 6; path = "Dungeon_Props_Chandeleer_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[6]; break;
			case cache: anim.period = 6; path = "UI_Rune_Cache_Open_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			// Same 7-frame count as cache, but period 9 against 6 makes a loop 63 calls instead of
			// 42.
			case cacheGilded: anim.period = 9; path = "UI_Gilded_Rune_Cache_Open_"; anim.texs = new com.badlogic.gdx.graphics.g2d.TextureRegion[7]; break;
			}
			
			// Reads the static path set by the case just above, so it must run before the next
			// iteration overwrites that field.
			anim.loadFrames();
		}
	}

	/**
	 * Fills texs slot i-1 with path plus the 1-based frame number, zero-padded below 10, e.g.
	 * Spell_Wall_01 to Spell_Wall_14; a name the atlas lacks leaves null in that slot, since
	 * findRegion returns null when nothing matches.
	 */
	private void loadFrames() {
		for(int i=1; i<=texs.length; i++){
			String base = path;
			if(i < 10){
				texs[i-1] = Game.atlas.findRegion(base+"0"+i);
			}
			else texs[i-1] = Game.atlas.findRegion(base+i);
		}
	}
	
	/**
	 * Same numbering as loadFrames, with s appended after the number rather than before it.
	 */
	private void loadFramesWithSuffix(String s) {
		for(int i=1; i<=texs.length; i++){
			String base = path;
			if(i < 10){
				texs[i-1] = Game.atlas.findRegion(base+"0"+i+s);
			}
			else texs[i-1] = Game.atlas.findRegion(base+i+s);
		}
	}

	/**
	 * Counts one call; once p13 reaches this constant's period the frame index moves forward and
	 * the sprite gets the new region, so with period 4 the region changes on every fourth call.
	 */
	public void advance(PooledFlash effect){
		effect.p13++;
		// Using >= rather than == means a counter already past period, e.g. left by an animation
		// with a longer period, still steps on the next call instead of running on unchecked.
		if(effect.p13 >= period){
			effect.p14++;
			effect.p13 = 0;
			// Wraps only on an exact match with length, so p14 must enter below texs.length for
			// this constant; an index left from a longer animation would skip the wrap and read
			// past the array.
			if(effect.p14==texs.length)
				effect.p14 = 0;
			// The region is set only when the frame changes; calls in between leave the sprite on
			// its current region.
			effect.sprite.setRegion(texs[effect.p14]);
		}
	}
	
	/**
	 * Same stepping as advance, but the caller's i replaces the constant's period; an i of 1 or
	 * less changes frame on every call.
	 */
	public void advanceWithPeriod(PooledFlash effect, int i){
		effect.p13++;
		if(effect.p13 >= i){
			effect.p14++;
			effect.p13 = 0;
			if(effect.p14==texs.length)
				effect.p14 = 0;
			effect.sprite.setRegion(texs[effect.p14]);
		}
	}
	
	/**
	 * Steps backward through the frames with caller period i, wrapping from the first frame to the
	 * last; with 6 frames, p14 goes 0 to -1, which becomes 5.
	 */
	public void advanceReverse(PooledFlash effect, int i){
		effect.p13++;
		if(effect.p13 >= i){
			effect.p14--;
			effect.p13 = 0;
			// The wrap check only matches -1, so p14 must enter between 0 and texs.length-1.
			if(effect.p14==-1)
				effect.p14 = texs.length-1;
			effect.sprite.setRegion(texs[effect.p14]);
		}
	}
}
