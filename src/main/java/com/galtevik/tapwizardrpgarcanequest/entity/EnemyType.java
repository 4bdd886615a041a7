/*
 * Defines every enemy type as an enum constant. Each constant holds mutable fields for its display
 * text, animation frames, cooldowns and scale factors, plus a MonsterBehavior that overrides
 * attack, hit, death, render and setup hooks for that type. init must run before any of this is
 * read: it resets the chapter statics, caches values() and calls resetStats on each constant.
 * resetStats loads the frame stacks, applies the per-type numbers and links the behavior back to
 * its constant through mobDef.stats. Behaviors act on the Mob passed to them and keep per-mob
 * scratch state in its debuffValues, spawnOffset and castIntervals slots, while the type-wide
 * counters live on the constants themselves.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EmberTrail;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.HydraHead;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.ParticleEffects;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public enum EnemyType {
	shade,
	boogeymanDruid,
	skeletalHorror,
	serpentZealot,
	boogeymanShaman,
	necromancer,
	jellyMan,
	blackImp,
	redImp,
	greaterShade,
	fireDemon,
	darkEel,
	ironMinotaur,
	skeletonAssassin,
	gazer,
	sandDemon,
	specter,
	boogeymanScraper,
	targetDummy,
	jellyTentacle,
	skeletonMage,
	boogeyman,
	boogeymanCaptain,
	screechingButterfly,
	elvenHighMage,
	elvenSpeedMage,
	elvenArcanist,
	armorKnight,
	armorMage,
	banshee,
	skeletonBowman,
	goblinAncientMage,
	goblinBerserker,
	goblinWarrior,
	goblinScrapper,
	skeleton,
	ogre,
	elvenMage,
	hydra,
	greenImp,
	stoneTroll,
	djinn,
	iceDemon,
	goblinMage,
	zealot,
	ogreMaji,
	crawler,
	troll,
	goldImp,
	minotaur,
	elvenSummoner,
	purpleImp,
	jellyShock,
	ogreGlutton,
	finalBoss,
	greyImp,
	jellyBewilder,
	elvenHealer,
	greaterGazer,
	ashTroll,
	sheep,
	sandDemonMid,
	sandDemonTiny,
	hydra2,
	hydra1;
	
	/**
	 * Assigned only by init, so it stays null until init has run. Nothing in this enum reads or
	 * fills pool.
	 */
	public static EnemyType[] allValues;
	public static Array<EnemyType> pool;
	
	/**
	 * Per-type counters. resetStats zeroes slain but never touches encountered. hydra1's die
	 * records the kill on hydra rather than on itself, so all three hydra stages share one tally.
	 */
	public int encountered;
	public int slain;
	
	/**
	 * Placeholders until resetStats reaches this constant's case. Every case shown assigns both
	 * fields.
	 */
	public String name = "?";
	public String description = "?";
	/**
	 * setAttack sets cldn1 to the attack cooldown minus the attack animation's length, and the end
	 * of resetStats also multiplies dmgScale by it. Cases set cldn2 to cldn4 directly, and
	 * resetStats first resets all four to 0.
	 */
	public float cldn1,cldn2,cldn3,cldn4;
	/**
	 * The behavior object for this type. resetStats points mobDef.stats back at this constant, so
	 * behavior code can reach the type's fields, as djinn's render does with
	 * mob.mobType.stats.preCastX.
	 */
	public MonsterBehavior mobDef;
	/**
	 * resetStats resets these to 1, 1, 1 and 0.01 before each case overrides only the ones that
	 * differ, so a case that omits a scale gets the default.
	 */
	public float hpScale, resScale, dmgScale, armorScale;
	public boolean spellcaster;
	
	/**
	 * Filled by loadStacks. An attack stack of length 0 is allowed and makes setAttack subtract
	 * nothing from the cooldown.
	 */
	public TextureRegion[] idleStack, attackStack;
	/**
	 * Seconds per frame, converted by loadStacks from a count of 60ths of a second.
	 */
	public float idleFrameDelay, attackFrameDelay;
	/**
	 * Zero-based frame index, because setAttack subtracts 1 from the one-based value it is given.
	 */
	public float damageFrame;
	public float attackOffsetY, attackOffsetX;
	/**
	 * Four slots indexed by setPreCast's region argument, so any region outside 0 to 3 throws.
	 * preCastX and preCastY are single values shared by all regions, so the last setPreCast call
	 * wins. resetStats does not clear preCast, preCastX or preCastY.
	 */
	public int[] preCast = new int[4];
	public float baseOffsetY,baseOffsetX;
	public float hpBarOffsetY;
	public int sortOrder;
	public float preCastX, preCastY;
	
	/** Resets the chapter state and the stats of every type, then reloads the spell tables. */
	public static void init() {
		Chapter.phase = 0;
		Chapter.stoneFramesA = null;
		Chapter.stoneFramesB = null;
		Chapter.stoneFramesC = null;
		Chapter.bossSprite = null;
		// values() returns a fresh array on every call, so the result is cached once here for
		// iteration.
		allValues = values();
		for(int i=0; i < allValues.length; i++) 
			allValues[i].resetStats();
		// These loaders run only after every constant has finished resetStats, so each type
		// already has its mobDef and stats when they start.
		Spell.initSpellLists();
		SpellBehaviors.init();
		BeastiaryScreen.loadEntries();
	}
	
	// the cooldown given excludes the duration of the attack animation
	private void setAttack(float cd, int dmgFrm, float offX, float offY) {
		// The animation time is taken out of the given cooldown. For shade, 9 attack frames at
		// 5/60 s last 0.75 s, so cldn1 = 1 − 0.75 = 0.25. Because attackStack and attackFrameDelay
		// are read here, loadStacks must run before setAttack.
		cldn1 = cd - attackStack.length * attackFrameDelay;
		// Callers pass a one-based frame number. For example, 9 becomes damageFrame 8.
		damageFrame = dmgFrm - 1;
		attackOffsetX = offX;
		attackOffsetY = offY;
	}
	
	/**
	 * Only the slot given by region is written, but the position fields are overwritten whatever
	 * the region. Every call in this enum uses region 0.
	 */
	private void setPreCast(int region, int precastid, float posX, float posY) { 
		preCast[region] = precastid;
		preCastX = posX;
		preCastY = posY;
	}
	
	// 19 attack frames: frames 1-5, frame 16, then frames 4-16 again
	private void loadStacks(String prefix, int idleCount, float idleDelay, float attackDelay) {
		idleStack = new TextureRegion[idleCount];
		// The attack array is always 19 long here, whatever frames the asset set contains, because
		// the frame pattern is fixed.
		attackStack = new TextureRegion[19];
		String idlePrefix = prefix + "_Idle_";
		for(int i=0; i < idleStack.length; i++)
			idleStack[i] = GameTextures.load(idlePrefix, i + 1);
		String attackPrefix = prefix + "_Attack_";
		int frame = 1;
		// The first pass loads six frames: frame is bumped after each load, and after the fifth
		// load (i == 4) it jumps by 10 more, so the sixth load reads frame 16.
		for(int i=0; i < 6; i++) {
			attackStack[i] = GameTextures.load(attackPrefix, frame);
			frame++;
			if(i == 4)
				frame += 10;
		}
		// The second pass restarts numbering at 4 and fills indices 6 to 18. Index 6 therefore
		// holds frame 4 and index 18 holds frame 16.
		for(int i = 6, repeatFrame = 4; i < 19; i++, repeatFrame++)
			attackStack[i] = GameTextures.load(attackPrefix, repeatFrame);
		// Delays are counted in 60ths of a second. For example, 6f becomes 0.1 s per frame.
		idleFrameDelay = idleDelay / 60f;
		attackFrameDelay = attackDelay / 60f;
	}
	
	/**
	 * Loads frames 1 to idleCount and 1 to attackCount in order. An attackCount of 0 leaves an
	 * empty attack array, as for sheep or ogreGlutton.
	 */
	private void loadStacks(String prefix, int idleCount, int attackCount, float idleDelay, float attackDelay) {
		idleStack = new TextureRegion[idleCount];
		attackStack = new TextureRegion[attackCount];
		String idlePrefix = prefix + "_Idle_";
		for(int i=0; i < idleStack.length; i++)
			idleStack[i] = GameTextures.load(idlePrefix, i + 1);
		String attackPrefix = prefix + "_Attack_";
		for(int i=0; i < attackStack.length; i++)
			attackStack[i] = GameTextures.load(attackPrefix, i + 1);
		idleFrameDelay = idleDelay / 60f;
		attackFrameDelay = attackDelay / 60f;
	}
	
	/**
	 * True when the mob sits less than 200 units above Battle.offsetY, which includes any mob
	 * below it. Crawler uses it to skip its dodge roll.
	 */
	public static boolean isNearTop(Mob m) {
		return m.posY - Battle.offsetY < 200;
	}
	
	/**
	 * Fills every per-type field from scratch. The shared defaults are written first, then the
	 * switch overrides them, then cldn1 scales dmgScale, and finally the behavior is linked back
	 * to this constant.
	 */
	private void resetStats() {
		// Only slain is reset. encountered, preCast, preCastX, preCastY and sortOrder keep the
		// values they held before, unless the case below sets them.
		slain = 0;
		cldn1=cldn2=cldn3=cldn4=0;
		hpScale = resScale = 1f;
		dmgScale = 1f;
		armorScale = 0.01f;
		baseOffsetX = 0;
		hpBarOffsetY = 0;
		baseOffsetY = -2;
		spellcaster = false;
    	// Each case must call loadStacks before setAttack, because setAttack reads the frame
    	// arrays loadStacks creates.
    	switch(this) {
    	case shade:
    		loadStacks("Shade", 6, 9, 5f, 5f);
    		setAttack(1f, 9, 0f, 0f);
    		setPreCast(0, 4, -11.5f, -6.5f);
    		baseOffsetY = -3;
    		hpBarOffsetY = -3;
    		spellcaster = true;
    		
    		name = "Shade";
    		description = "The Shade will retreat when the Wizard draws near, "
    				+ "has a 40% chance to dodge spells, may scramble Runes making them harder to collect, "
    				+ "may inflict the Wizard with a disease preventing healing, "
    				+ "and possesses an ally after dying, boosting their dmg, armor, and hp by +25%.";
    		// Second cooldown, which the behavior uses for the flying-item cast.
    		cldn2 = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// Runs on every attack call. The blink, the disease cast and the flying-item
					// cast each decide inside Spell whether they actually fire.
					Spell.blinkBack.apply(mob);
					Spell.inflictDisease.cast(mob);
					Spell.nullifyFlyingItem.cast(mob,1);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// The dodge chance is 0.4 × PickupManager.fadeMultiplier. With a multiplier of
					// 0.5 it drops to 20%. On a dodge the base hit is skipped entirely, so that
					// hit does no damage.
					if(MathUtils.randomBoolean(0.4f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.4f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
				
				@Override
				public void die(Mob mob) {
					// A second pending monster is needed so that a different mob can be found. The
					// loop rerolls whenever the random pick is the dying mob itself. The flash
					// runs before the base die.
					if(MonsterManager.pendingMonsters.size > 1) {
						Mob replacement = MonsterManager.pendingMonsters.random();
						while(replacement == mob)
							replacement = MonsterManager.pendingMonsters.random();
						Spell.spawnFlashEffect(replacement);
					}
					super.die(mob);
				}
    		};
    		break;
    	case greaterShade:
    		loadStacks("Greater_Shade", 6, 10, 5f, 4f);
    		setAttack(1f, 9, 0f, 0f);
    		setPreCast(0, 4, -5.5f, -1f);
    		baseOffsetY = -3;
    		hpBarOffsetY = -3;
    		spellcaster = true;
    		name = "Greater Shade";
    		description = "The Greater Shade is a truly fearsome foe. "
    				+ "It has all the abilities of a Shade, but also nullifies spells targeting it, "
    				+ "and upon taking lethal damage has a 70% chance to instead absorb the life-force of"
    				+ " an adjacent ally.";
    		cldn2 = 0.8f;
    		cldn3 = 1f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// Same kit as the Shade, plus a nullify cast on a separate cooldown slot.
					Spell.blinkBack.apply(mob);
					Spell.inflictDisease.cast(mob);
					Spell.nullifyRandomClient.cast(mob,1);
					Spell.nullifyFlyingItem.cast(mob, 2);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.4f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.4f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
				
				@Override
				public void die(Mob mob) {
					// A lane with only this mob has no neighbour to drain, so the else branch dies
					// exactly like a Shade.
					if(mob.lane.entities.size > 1) {
						Mob replace = null;
						// A coin flip picks one end of the lane. If that end is the dying mob, the
						// next entity inward is taken, which always exists because the lane holds
						// at least two.
						if(MathUtils.randomBoolean())
							replace = mob.lane.entities.get(0) != mob ? 
							mob.lane.entities.get(0) : mob.lane.entities.get(1);
						else
							replace = mob.lane.entities.get(mob.lane.entities.size - 1) != mob ? 
								mob.lane.entities.get(mob.lane.entities.size - 1) : mob.lane.entities.get(mob.lane.entities.size - 2);
						
						// A boss neighbour is never drained. Otherwise the drain succeeds when
						// randomBoolean(0.3f) is false, a 70% chance.
						if(replace.currentState != MonsterType.boss && !MathUtils.randomBoolean(0.3f)) {
							// The neighbour's velocity, times healthMultiplier, goes into the
							// dying mob through applyImpulse. The neighbour is left at 0.001 × its
							// anchor. super.die is not called on this path, so the mob survives.
							mob.applyImpulse(replace.velocity.multiply(PickupManager.healthMultiplier));
							replace.velocity.copyFrom(replace.anchor).multiply(0.001);
						}
						else {
							// Failed drain: the Shade's pending-monster flash, then a normal
							// death.
							if(MonsterManager.pendingMonsters.size > 1) {
								Mob replacement = MonsterManager.pendingMonsters.random();
								while(replacement == mob)
									replacement = MonsterManager.pendingMonsters.random();
								Spell.spawnFlashEffect(replacement);
							}
							super.die(mob);
						}
					}
					else {
						if(MonsterManager.pendingMonsters.size > 1) {
							Mob replacement = MonsterManager.pendingMonsters.random();
							while(replacement == mob)
								replacement = MonsterManager.pendingMonsters.random();
							Spell.spawnFlashEffect(replacement);
						}
						super.die(mob);
					}
				}
    		};
    		break;
    	case skeletalHorror:
    		loadStacks("Skeletal_Horror", 8, 8, 5f, 5f);
    		// 8 attack frames at 5/60 s last about 0.667 s, so cldn1 = 1.8 − 0.667 ≈ 1.133. The
    		// final scaling then gives dmgScale 0.8 × 1.133 ≈ 0.907.
    		setAttack(1.8f, 5, -2f, 0f);
    		setPreCast(0, 1000, 0, 0f);
    		baseOffsetX = 2;
    		hpBarOffsetY = -13f;
    		spellcaster = true;
    		name = "Skeletal Horror";
    		description = "A skeletal being of immense power, the Skeletal Horror "
    				+ "summons minor skeletons and launches bone sabres at the Wizard when attacked.";
    		cldn2 = 2.1f;
    		cldn3 = 0.5f;
    		armorScale = 0.05f;
    		dmgScale = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					Spell.summonSkele.cast(mob, 1);
					// debuffValues[2] serves as the bone-attack timer and loses 1/60 on every
					// attack call.
					mob.debuffValues[2] -= 1f / 60f;
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hit(mob, dmg, cause);
					// The bone counterattack only follows a hit that leaves the mob attackable.
					// Once the timer reaches 0 it is reset to 0.5, so at 1/60 per attack call 30
					// calls pass before the next one.
					if(mob.attackable) {
						if(mob.debuffValues[2] <= 0) {
							mob.debuffValues[2] = 0.5f;
							Spell.boneAttack.apply(mob);
						}
					}
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hitWithPush(mob, dmg, cause);
					if(mob.attackable) {
						if(mob.debuffValues[2] <= 0) {
							mob.debuffValues[2] = 0.5f;
							Spell.boneAttack.apply(mob);
						}
					}
				}
    		};
    		break;
    	case serpentZealot:
    		// Zero attack frames, so setAttack subtracts nothing: cldn1 stays 1.5 and dmgScale
    		// becomes 1.5 at the end of this method.
    		loadStacks("Sepent_Zealot", 16, 0, 5f, 5f);
    		setAttack(1.5f, 7, 0f, 0f);
    		setPreCast(0, 0, -18f, -3f);
    		
    		hpBarOffsetY = -10f;
    		baseOffsetY = 0;
    		name = "Serpent Zealot";
    		description = "At a distance the Serpent Zealot casts a speed aura upon allies - but beware! "
    				+ "At close range, they transform into a Hydra!";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.speedRandomAlly.trigger(mob);
					Spell.transformIntoHydra.apply(mob);
					// The bars are refreshed after the transform call, so any stat change it makes
					// shows at once.
					mob.updateHpBars();
				}
    		};
    	break;
    	case zealot:
    		loadStacks("Zealot", 8, 9, 5f, 5f);
    		// 9 frames at 5/60 s last 0.75 s, so cldn1 = 0.85, and with dmgScale 0.7 the final
    		// scaling gives 0.595.
    		setAttack(1.6f, 7, 0f, 0f);
    		setPreCast(0, 0, -18f, -3f);
    		
    		hpBarOffsetY = -10f;
    		baseOffsetY = 0;
    		spellcaster = true;
    		name = "Deluded Zealot";
    		description = "Once the Wizard's allies, these skilled fighters defected to the Doomstone's side. "
    				+ "They still practice some of their old ways, however, and "
    				+ "can heal their now allies when not engaged in close combat.";
    		hpScale = 0.9f;
    		dmgScale = 0.7f;
    		armorScale = 0.1f;
    		cldn2 = 1.3f;
    		
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// More than 300 units above Battle.offsetY counts as range, where the heal
					// timer in slot 1 runs with castIntervals[1]. Anything closer falls back to a
					// melee attack.
					if(mob.posY - Battle.offsetY > 300f)
						Spell.healAtRange.updateCastTimer(mob, mob.castIntervals[1], 1);
					else
						Spell.meleeAttack.apply(mob);
				}
    		};
    	break;
    	case gazer:
    		// Uses the 19-frame pattern. The attack lasts 19 × 5/60 ≈ 1.583 s, so cldn1 = 1.75 −
    		// 1.583 ≈ 0.167, and dmgScale becomes 0.75 × 0.167 ≈ 0.125.
    		loadStacks("Gazer", 12, 6f, 5f);
    		setAttack(1.75f, 4, -1f, 0f);
    		setPreCast(0, 999, 0f, 4.5f);
    		
    		baseOffsetX = 1f;
    		baseOffsetY = -4f;
    		hpBarOffsetY = -8f;
    		spellcaster = true;
    		name = "Gazer";
    		description = "A disembodied floating eye, the Gazer can divert spells targeting it. " +
    				"From a distance, it will briefly paralyze the Wizard. If close enough, it will drain life from the Wizard.";
    		cldn2 = 0.1f;
    		cldn3 = 0.4f;
    		dmgScale = 0.75f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// The divert cast runs on every call, whichever range branch follows.
					Spell.divertClients.cast(mob, 1);
		    		 // Range is measured from mob.lane.elapsed, not from the mob's own posY.
		    		 if(mob.lane.elapsed - Battle.offsetY > 420f) {
		    			 // At range, an attack animation already past index 7 is cut back to idle
		    			 // before the paralyze cast, so the drain loop below does not keep
		    			 // playing.
		    			 if(mob.attacking && mob.frameIndex >= 7)
		    				 mob.restoreIdleAnim();
		    			 Spell.paralyze.cast(mob);
		    		}
		    		else {
		    			// Entering close range from any other animation jumps straight to index 7.
		    			// The region is swapped by hand and the size and origin recomputed from
		    			// the new region, because setRegionOnly does not resize the sprite.
		    			if(mob.animFrames != attackStack) {
		    				mob.startAttackAnim();
		    				mob.attackLanded = true;
		    				mob.frameIndex = 7;
		    				mob.bodySprite.setRegionOnly(mob.animFrames[mob.frameIndex]);
							mob.bodySprite.setSize(
									mob.bodySprite.getRegionWidth() * mob.scale, 
									mob.bodySprite.getRegionHeight() * mob.scale);
							mob.bodySprite.setOriginCenter();
		    			}
		    			else if(mob.frameIndex == 18) {
		    				mob.frameIndex = 7;
		    				mob.bodySprite.setRegionOnly(mob.animFrames[mob.frameIndex]);
							mob.bodySprite.setSize(
									mob.bodySprite.getRegionWidth() * mob.scale, 
									mob.bodySprite.getRegionHeight() * mob.scale);
							mob.bodySprite.setOriginCenter();
		    			}
		    			mob.startAttackAnim();
		    			// The drain is cast on slot 2 each call while the gazer is close.
		    			Spell.drainLife.cast(mob, 2);
		    		}
				}
    		};
    	break;
    	case greaterGazer:
    		loadStacks("Greater_Gazer", 12, 12, 6f, 6f);
    		// 12 frames at 6/60 s last 1.2 s, so cldn1 = 0.55 and dmgScale becomes 0.75 × 0.55 =
    		// 0.4125.
    		setAttack(1.75f, 8, -1f, 0f);
    		setPreCast(0, 999, 0.5f, 5f);
    		
    		baseOffsetX = 1f;
    		baseOffsetY = -4f;
    		hpBarOffsetY = -4f;
    		spellcaster = true;
    		name = "Greater Gazer";
    		description = "A large disembodied floating eye, it looks ahead with a cold gaze. " +
    				"If close enough, it will drain life from the Wizard. Periodically, " +
    				"it creates a Spell Wall which nullifies all spells that are behind it.";
    		cldn2 = 0.1f;
    		cldn3 = 0.4f;
    		dmgScale = 0.75f;
    		hpScale = 1.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					
		    		 // Closer than 380 units, measured from mob.lane.elapsed, counts as close
		    		 // range.
		    		 if(mob.lane.elapsed - Battle.offsetY < 380f) {
		    			 if(mob.animFrames != attackStack) {
		    				mob.startAttackAnim();
		    				mob.attackLanded = true;
		    				mob.frameIndex = 5;
		    				mob.bodySprite.setRegionOnly(mob.animFrames[mob.frameIndex]);
							mob.bodySprite.setSize(
									mob.bodySprite.getRegionWidth() * mob.scale, 
									mob.bodySprite.getRegionHeight() * mob.scale);
							mob.bodySprite.setOriginCenter();
		    			}
		    			else if(mob.frameIndex == 11) {
		    				mob.frameIndex = 5;
		    				mob.bodySprite.setRegionOnly(mob.animFrames[mob.frameIndex]);
							mob.bodySprite.setSize(
									mob.bodySprite.getRegionWidth() * mob.scale, 
									mob.bodySprite.getRegionHeight() * mob.scale);
							mob.bodySprite.setOriginCenter();
		    			}
		    			mob.startAttackAnim();
		    			Spell.drainLife.cast(mob, 2);
		    			// Up close the wall is only triggered, while at range it is cast on its
		    			// own timer.
		    			Spell.spellWall.trigger(mob);
		    		} else
		    			Spell.spellWall.cast(mob);
		    		Spell.divertClients.cast(mob, 1);
				}
    		};
    	break;
    	case jellyMan:
    		loadStacks("Jelly_Man", 8, 9, 5f, 5f);
    		setAttack(1.1f, 8, 0f, 0f);
    		hpBarOffsetY = -5f;
    		name = "Jelly Man";
    		description = "A bizarre gelatinous creature with a vaguely humanoid shape." 
    				+ " Receiving damage causes it to implode, but it can heal and reverse the shrinking."
    				+ " It also resists Death Ray Runes.";
    		
    		hpScale = 1.5f;
    		dmgScale = 0.7f;
    		// debuffValues[1] holds the target size and debuffValues[2] the current size, both as
    		// fractions of full size.
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					// The sprite is drawn at the current size factor, and heightOffset never drops
					// below 180 however small the jelly gets.
					mob.bodySprite.setSize(
			    				mob.bodySprite.getRegionWidth() * mob.scale * mob.debuffValues[2], 
			    				mob.bodySprite.getRegionHeight() * mob.scale * mob.debuffValues[2]);
					mob.heightOffset = Math.max(180f, mob.bodySprite.getRegionHeight() * mob.scale * 0.75f * mob.debuffValues[2]);
					mob.bodySprite.setOriginCenter();
					mob.updateFacing();
					mob.heal(0.002 * PickupManager.healthMultiplier);
					// The target size is velocity ÷ anchor, clamped at 0. If velocity is half of
					// anchor, the target is 0.5.
					mob.debuffValues[1] = Math.max(0, (float) tempVelocity.copyFrom(mob.velocity).divide(mob.anchor).toDouble());
	    			// The current size eases 10% of the gap per call. From 1 toward 0.5 it goes
	    			// 0.95, then 0.905, and so on. From 1 toward 0 it needs 29 calls to reach
	    			// 0.05.
	    			mob.debuffValues[2] += (mob.debuffValues[1] - mob.debuffValues[2]) * 0.1f;
	    			// At 5% size the body is hidden and the mob is handed to a flash running
	    			// SpellBehaviors.removeBehavior, which is added both as the mob's buff and to
	    			// the spawned particles.
	    			if(mob.debuffValues[2] <= 0.05f) {
	    				mob.bodySprite.setAlpha(0f);
						PooledFlash prj2 = PooledFlash.acquire(SpellBehaviors.removeBehavior);
		    			prj2.finished = true;
		    			prj2.owner = mob;
		    			mob.addBuff(prj2);
	    				prj2.sprite.withRegion(GameTextures.whitePixel);
	    				prj2.sprite.setAlpha(0f);
	    				EffectManager.spawnedParticles.add(prj2);
	    			}
				}
				
				@Override
				public void initialize(Mob mob, MonsterType type) {
					super.initialize(mob, type);
	    			// Both size slots start at 1 so a new jelly appears at full size instead of
	    			// shrinking in from the slot's old value.
	    			mob.debuffValues[1] = 1f;
	    			mob.debuffValues[2] = 1f;
				}
				
		    	@Override
				public void die(Mob mob) {
	    			// super.die is never called. Zeroing velocity drives the target size to 0, so
	    			// the ending goes through the shrink branch in attack.
	    			mob.velocity.copyFrom(BigNumber.ZERO);
	    		}
    		};
    	break;
    	case finalBoss:
    		// There is no loadStacks call. A single empty-pixel idle frame and an empty attack
    		// array keep the body invisible. No setAttack call is made either, so cldn1 is set
    		// directly, and at 1 it leaves dmgScale at 1 after the final scaling.
    		idleStack = new TextureRegion[1];
    		idleStack[0] = GameTextures.emptyPixel;
    		attackStack = new TextureRegion[0];
    		name = "The Doomstone";
    		description = "The Final Boss!";
    		cldn1 = 1;
    		cldn2 = 2.5f;
    		cldn3 = 3.33f;
    		cldn4 = 4.9f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// The sprite is re-hidden on every attack call.
					mob.bodySprite.setAlpha(0f);
					// Each phase summons through one more slot: phase 1 uses slots 0–1, phase 2
					// slots 0–2 and phase 3 slots 0–3. Phase 0 and any other value summon nothing.
					switch(Chapter.phase) {
					case 1:
						Spell.bossSummon.cast(mob, 0);
						Spell.bossSummon.cast(mob, 1);
						break;
					case 2:
						Spell.bossSummon.cast(mob, 0);
						Spell.bossSummon.cast(mob, 1);
						Spell.bossSummon.cast(mob, 2);
						break;
					case 3:
						Spell.bossSummon.cast(mob, 0);
						Spell.bossSummon.cast(mob, 1);
						Spell.bossSummon.cast(mob, 2);
						Spell.bossSummon.cast(mob, 3);
						break;
					default:
						break;
					}
				}
				
				@Override
				public void initialize(Mob mob, MonsterType type) {
					super.initialize(mob, type);
					// Per-slot intervals for the summon slots, set here instead of coming from the
					// cldn fields.
					mob.castIntervals[0] = 1.2f;
					mob.castIntervals[1] = 2.5f;
					mob.castIntervals[2] = 3.05f;
					mob.castIntervals[3] = 2.9f;
					mob.debuffValues[0] = 0f;
					mob.debuffValues[1] = 0f;
					mob.debuffValues[2] = 0f;
					mob.debuffValues[3] = 0f;
					mob.velocity.copyFrom(BigNumber.ZERO);
					mob.anchor.copyFrom(BigNumber.ZERO);
					mob.bodySprite.setAlpha(0f);
					// Registers this mob in Chapter.playerState so the chapter code can reach it.
					Chapter.playerState = mob;
					mob.heightOffset = 441f;
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// Both kinds of hit bypass the base hit and go to Chapter.applyDamage, so the
					// boss takes damage only on the chapter's terms.
					Chapter.applyDamage(mob, dmg);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					Chapter.applyDamage(mob, dmg);
				}
    		};
    		break;
    	case targetDummy:
    		// One idle frame with a delay of 99999/60 ≈ 1666.65 s, so the idle never visibly
    		// advances. No attack frames and no setAttack call leave cldn1 at 0, so the final
    		// scaling sets dmgScale to 0.
    		loadStacks("Training_Dummy", 1, 0, 99999f, 5f);
    		hpBarOffsetY = -2f;
    		name = "Target Dummy";
    		description = "Good for practice, but not much else!";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// While the tutorial goal is TutorialStage.power, hits are ignored completely.
					if(GameState.goalType != TutorialStage.power)
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(GameState.goalType != TutorialStage.power)
						super.hit(mob, dmg, cause);
				}
    		};
    		break;
    	case sandDemon:
    		// 7 frames at 5/60 s last about 0.583 s, so cldn1 ≈ 0.517 and so does dmgScale.
    		loadStacks("Sand_Demon", 10, 7, 5f, 5f);
    		setAttack(1.1f, 5, -2f, 0f);
    		baseOffsetX = 2;
    		hpBarOffsetY = -10f;
    		name = "Sand Demon";
    		description = "A hulking demon of magically imbued sand, "
    				+ "the Sand Demon splinters into smaller pieces after taking enough damage.";
    		hpScale = 0.5f;
    		armorScale = 0.02f;
    		mobDef = new MonsterBehavior() {
    			
				@Override
				public void die(Mob mob) {
					float dist = 1;
					// Only the first aura whose levelInfo is SpellBehaviors.shieldBehavior counts.
					// It takes anchor × powerMultiplier from recoil once, because dist is fixed at
					// 1.
					for(int i=0; i < mob.auras.size; i++) {
						if(mob.auras.get(i).levelInfo == SpellBehaviors.shieldBehavior) {
							mob.recoil.subtract(tempVelocity.copyFrom(mob.anchor).multiply(dist * PickupManager.powerMultiplier));
							break;
						}
					}
	    			
					// Two blasts at independent random offsets of up to ±10 units, scaled by the
					// mob's size.
					new FrameAnimEffect(
							mob.posX + MathUtils.random(-10, 10) * mob.scale, 
							mob.posY + MathUtils.random(-10, 10) * mob.scale, 
							EffectAnimation.sandBlastSlow);
					new FrameAnimEffect(
							mob.posX + MathUtils.random(-10, 10) * mob.scale, 
							mob.posY + MathUtils.random(-10, 10) * mob.scale, 
							EffectAnimation.sandBlastSlow);
					
					// The split spawns before the status effects are cleared and before the base
					// die runs.
					Spell.spawnMidSandDemon.apply(mob);
					mob.clearFrost();
					mob.clearBurn();
					mob.unfreeze();
					super.die(mob);
					// Hidden after super.die, so the body stays invisible whatever the base die
					// leaves visible.
					mob.bodySprite.setAlpha(0f);
				}
    		};
    	break;
    	case sandDemonMid:
    		loadStacks("Mid_Sand_Demon", 8, 8, 5f, 5f);
    		setAttack(0.9f, 6, 0f, 0f);
    		baseOffsetX = 0;
    		hpBarOffsetY = -5f;
    		name = "Sand Golem";
    		description = "A hulking beast of magically imbued sand, "
    				+ "the Sand Golem splinters into smaller pieces after taking damage.";
    		hpScale = 0.5f;
    		armorScale = 0.02f;
    		mobDef = new MonsterBehavior() {
    			
				@Override
				public void die(Mob mob) {
					float dist = 1;
					for(int i=0; i < mob.auras.size; i++) {
						if(mob.auras.get(i).levelInfo == SpellBehaviors.shieldBehavior) {
							mob.recoil.subtract(tempVelocity.copyFrom(mob.anchor).multiply(dist * PickupManager.powerMultiplier));
							break;
						}
					}
					
					new FrameAnimEffect(
							mob.posX, 
							mob.posY, 
							EffectAnimation.sandBlast);
					
					// Second stage of the split: this calls the tiny-demon spawn, and the tiny
					// stage below calls no spawn at all.
					Spell.spawnTinySandDemon.apply(mob);
					mob.clearFrost();
					mob.clearBurn();
					mob.unfreeze();
					super.die(mob);
					mob.bodySprite.setAlpha(0f);
				}
    		};
    	break;
    	case sandDemonTiny:
    		loadStacks("Small_Sand_Demon", 8, 8, 5f, 5f);
    		setAttack(0.7f, 6, 3.5f, 0f);
    		baseOffsetX = -3.5f;
    		hpBarOffsetY = -10f;
    		name = "Sand Golem";
    		description = "A hulking beast of magically imbued sand, "
    				+ "the Sand Golem splinters into smaller pieces after taking damage.";
    		hpScale = 0.5f;
    		armorScale = 0.02f;
    		mobDef = new MonsterBehavior() {
    			
				@Override
				public void die(Mob mob) {
					// Last stage: no spawn call and no shield adjustment, just a single blast and
					// a normal death.
					new FrameAnimEffect(
							mob.posX, 
							mob.posY, 
							EffectAnimation.sandBlast);
					
					mob.clearFrost();
					mob.clearBurn();
					mob.unfreeze();
					super.die(mob);
					mob.bodySprite.setAlpha(0f);
				}
    		};
    	break;
    	case necromancer:
    		// 17 attack frames, so index 16 is the last frame the summon waits for.
    		loadStacks("Necromancer_Zealot", 8, 17, 5f, 5f);
    		setAttack(2f, 6, 0f, 0f);
    		hpBarOffsetY = -8f;
    		baseOffsetY = 0;
    		spellcaster = true;
    		name = "Necromancer";
    		description = "Practitioners of the darkest arts, Necromancers can summon Red Imps, shield themselves from damage, and drain life from the Wizard if close enough."
		+ " Shields provide armor equal to a creature's maximum health.";
    		cldn2 = 2.2f;
    		hpScale = 0.8f;
    		mobDef = new MonsterBehavior() {

				@Override
				public void attack(Mob mob) {
					Spell.necroDrainLife.cast(mob);
					Spell.shieldSelf.cast(mob, 1);
					// spawnOffset steps 1 → 2 → 0 within one attack animation: the cast flash
					// fires at index 12 or later, then the red-imp summon at index 16 or later,
					// each exactly once. While spawnOffset is 0 neither fires.
					if(mob.attacking) {
						if(mob.frameIndex >= 12 && mob.spawnOffset == 1f) {
							mob.spawnOffset = 2f;
							new FrameAnimEffect(
									mob.posX, 
									mob.posY + mob.scale * 20f, 
									EffectAnimation.spellCastBlack, mob.scale);
							
						}
						else if(mob.frameIndex >= 16 && mob.spawnOffset == 2f) {
							mob.spawnOffset = 0f;
							Spell.summonRedImp.applyEffect(mob, 0f, 0);
						}
					}
				}
				
    		};
    	break;
    	case fireDemon:
    		loadStacks("Fire_Demon", 8, 7, 5f, 5f);
    		setAttack(1.5f, 5, -1f, 0f);
    		baseOffsetX = 1;
    		hpBarOffsetY = -7f;
    		name = "Fire Demon";
    		description = "A terrifying monster of fire, Fire Demons launch balls of flame from a distance.";
    		cldn2 = 1.3f;
    		dmgScale = 0.9f;
    		mobDef = new MonsterBehavior() {
    			
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					Spell.fireAttack.cast(mob, 1);
					// Any burn on this mob is cleared on every attack call.
					if(mob.burnActive)
						mob.clearBurn();
				}
				
				@Override
				public void render(Mob mob) {
	    			// The wizard is pushed by the knockback times 1.25, and a tiny explosion is
	    			// spawned at the wizard's position.
	    			tempVelocity.copyFrom(mob.knockback).multiply(1.25);
	    			Battle.moveWizard(tempVelocity);
	    			SpriteEffect expbig = new SpriteEffect(Battle.offsetX, Battle.offsetY, SpellEffectType.newExplosionTiny);
	    			expbig.tint = EffectManager.batchEffects;
	    			EffectManager.batchEffects.add(expbig);
				}
    		};
    	break;
    	case ironMinotaur:
    		loadStacks("Iron_Minotaur", 8, 11, 5f, 5f);
    		setAttack(1.3f, 9, -3.5f, 0f);
    		baseOffsetX = 3.5f;
    		hpBarOffsetY = -8f;
    		name = "Iron Minotaur";
    		description = "A hulking monster covered in magically imbued iron, the Iron Minotaur is extremely well armored."
    				+ " However, if they are afflicted with a status effect "
    				+ "(burn, freeze, or shock), their armor is only 1/2 as effective.";
    		cldn2 = 0.1f;
    		cldn3 = 2f;
    		dmgScale = 1.5f;
    		armorScale = 0.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					// With frozen, burn or chill active, recoil is halved only for the base hit.
					// For example, 400 becomes 200 during the hit and is restored to 400
					// afterwards.
					boolean hasStatus = mob.frozen || mob.burnActive || mob.chillActive;
					if(hasStatus)
						mob.recoil.divide(2d);
					super.hit(mob, dmg, cause);
					// Recoil is restored only if the mob is still attackable after the hit. A mob
					// that is no longer attackable keeps the halved value.
					if(mob.attackable && hasStatus)
		    			mob.recoil.multiply(2d);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					boolean hasStatus = mob.frozen || mob.burnActive || mob.chillActive;
					if(hasStatus)
						mob.recoil.divide(2d);
					super.hitWithPush(mob, dmg, cause);
					if(mob.attackable && hasStatus)
		    			mob.recoil.multiply(2d);
				}
				
				@Override
				public void render(Mob mob) {
	    			// Besides the push, travel momentum is set to −2400 with the phase forced to
	    			// travelling, and every spell slot gains 0.4 charge, or 0.8 against a boss.
	    			Battle.moveWizard(mob.knockback);
	    			TravelController.momentum = -2400f;
			    	TravelController.phase = TravelController.TravelPhase.travelling;
			    	float dmg = mob.currentState == MonsterType.boss ? 0.8f : 0.4f;
					SpellBar.addChargeToAll(dmg);
					
				}
    		};
    	break;
    	case minotaur:
    		loadStacks("Minotaur", 8, 9, 5f, 5f);
    		setAttack(1.5f, 8, -3.5f, 0f);
    		baseOffsetX = 3.5f;
    		hpBarOffsetY = -8f;
    		name = "Minotaur";
    		description = "Half-man half-bull, the Minotaur's attack throws the Wizard back and stuns them for a short period.";
    		
    		hpScale = 1.2f;
    		dmgScale = 1.8f;
    		resScale = 1.2f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void render(Mob mob) {
	    			// The same push, momentum and charge sequence as the Iron Minotaur's render.
	    			Battle.moveWizard(mob.knockback);
	    			TravelController.momentum = -2400f;
			    	TravelController.phase = TravelController.TravelPhase.travelling;
			    	float dmg = mob.currentState == MonsterType.boss ? 0.8f : 0.4f;
					SpellBar.addChargeToAll(dmg);
					
				}
    		};
    	break;
    	case elvenArcanist:
    		loadStacks("mobElvenArcanist", 6, 10, 5f, 5f);
    		setAttack(3f, 5, 0f, 0f);
    		setPreCast(0, 3, 0f, 8.5f);
    		baseOffsetY = 0;
    		hpBarOffsetY = 3f;
    		// This assignment replaces the 0 set two lines earlier.
    		baseOffsetY = 4;
    		spellcaster = true;
    		name = "Elven Arcanist";
    		description = "A skilled Elven wizard who shields friendly allies and periodically casts a magical attack. Shields provide armor equal to a creature's maximum health.";
    		dmgScale = 0.75f;
    		cldn2 = 1.25f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.magicAttack.cast(mob);
					Spell.shieldRandomAlly.cast(mob, 1);
				}
    		};
    	break;
    	case elvenHighMage:
    		loadStacks("mobElvenHighMage", 6, 10, 5f, 5f);
    		setAttack(1.5f, 5, 5f, 0f);
    		setPreCast(0, 1, 15f, 8f);
    		baseOffsetX = -5f;
    		baseOffsetY = 4f;
    		hpBarOffsetY = 3f;
    		spellcaster = true;
    		name = "Elven High Wizard";
    		description = "A fearsome Wizard who rapidly shields allies, shoots damaging bolts, and nullifies Spells targeting them after taking non-lethal damage. Shields provide armor equal to a creature's maximum health.";
    		dmgScale = 0.5f;
    		cldn2 = 3f;
    		cldn3 = 0.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.magicAttack.cast(mob);
					Spell.shieldRandomAlly.cast(mob, 2);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hitWithPush(mob, dmg, cause);
					// The nullify follows any hit that leaves the mob attackable.
					if(mob.attackable)
						Spell.nullifyClients.apply(mob);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hit(mob, dmg, cause);
					if(mob.attackable)
						Spell.nullifyClients.apply(mob);
				}
    		};
    	break;
    	case elvenSpeedMage:
    		loadStacks("mobElvenMage2", 6, 10, 5f, 5f);
    		setAttack(2.5f, 5, 0f, 0f);
    		setPreCast(0, 3, -4f, -3.5f);
    		hpBarOffsetY = 3f;
    		baseOffsetY = 4;
    		spellcaster = true;
    		name = "Elven Haster";
    		description = "A powerful Elven wizard who casts a speed aura on front-row friendly allies and periodically casts a magical attack.";
    		dmgScale = 0.75f;
    		cldn2 = 0.5f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.magicAttack.cast(mob);
					Spell.speedFrontAlly.cast(mob, 1);
				}
    		};
    	break;
    	case screechingButterfly:
    		loadStacks("Screeching_Butterfly", 12, 7, 5f, 5f);
    		setAttack(1.4f, 5, -1.5f, 0f);
    		baseOffsetX = 1.5f;
    		hpBarOffsetY = 2f;
    		name = "Screeching Butterfly";
    		description = "An oversized and irritating insect, it shrieks loudly to slow the advance of oncoming spells.";
    		cldn2 = 0.6f;
    		mobDef = new MonsterBehavior() {
        		@Override
    			public void attack(Mob mob) {
        			Spell.meleeAttack.apply(mob);
    			 	Spell.reverseClientDir.cast(mob, 1);
    			}
        	};
    	break;
    	case boogeymanScraper:
    		loadStacks("Boogeyman_Scrapper", 8, 6, 5f, 4f);
    		// 6 frames at 4/60 s last 0.4 s, so cldn1 = 0.45 − 0.4 = 0.05. The final scaling then
    		// cuts dmgScale to 0.05, making each hit weak while the attacks come quickly.
    		setAttack(0.45f, 5, -3f, 0f);
    		baseOffsetX = 3f;
    		hpBarOffsetY = -10f;
    		baseOffsetY = 5f;
    		name = "Boogeyman Scrapper";
    		description = "A fiendish little monster which launches weak but rapid attacks.";
    		// A plain MonsterBehavior with no overrides, so this type uses only the base behavior.
    		mobDef = new MonsterBehavior();
    	break;
    	case boogeyman:
    		loadStacks("Boogeyman", 8, 7, 5f, 5f);
    		setAttack(1.4f, 6, -7f, 0f);
    		baseOffsetX = 7f;
    		baseOffsetY = 2f;
    		hpBarOffsetY = -10f;
    		name = "Boogeyman";
    		description = "A strange monster, with more bark than bite.";
    		mobDef = new MonsterBehavior();
    	break;
    	case boogeymanCaptain:
    		loadStacks("Boogeyman_Captain", 8, 11, 5f, 5f);
    		setAttack(1.6f, 9, -4.5f, 0f);
    		baseOffsetX = 4.5f;
    		hpBarOffsetY = -6f;
    		spellcaster = true;
    		name = "Boogeyman Captain";
    		description = "A Boogeyman leader, they periodically boost the damage of other mobs in their squad by x2.";
    		cldn2 = 2f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					// The squad power-up runs on its own timer in slot 1.
					Spell.powerSquad.cast(mob, 1);
				}
    		};
    	break;
    	case boogeymanDruid:
    		loadStacks("Boogeyman_Druid", 8, 13, 5f, 4f);
    		setAttack(1.3f, 11, -6f, 0f);
    		baseOffsetX = 6f;
    		hpBarOffsetY = -10f;
    		baseOffsetY = 2f;
    		spellcaster = true;
    		name = "Boogeyman Druid";
    		description = "An odd little creature which is hard to hit, it empowers allies but otherwise does not pose much of a threat.";
    		cldn2 = 0.5f;
    		hpScale = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.powerFrontAlly.cast(mob);
					Spell.divertClients.cast(mob, 1);
				}
    		};
    	break;
    	case boogeymanShaman:
    		loadStacks("Boogeyman_Shaman", 8, 11, 5f, 4f);
    		setAttack(1.3f, 10, -5f, 0f);
    		baseOffsetX = 5f;
    		hpBarOffsetY = -10f;
    		baseOffsetY = 3f;
    		spellcaster = true;
    		name = "Boogeyman Shaman";
    		description = "An odd little creature which is hard to hit, it heals allies but otherwise does not pose much of a threat.";
    		cldn2 = 0.5f;
    		hpScale = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.healRandomAlly2.cast(mob);
					Spell.divertClients.cast(mob, 1);
				}
    		};
    	break;
    	case blackImp:
    		loadStacks("Black_Imp", 6, 11, 5f, 4f);
    		setAttack(1.1f, 10, -1f, 0f);
    		baseOffsetX = 1f;
    		baseOffsetY = 7f;
    		hpBarOffsetY = -10f;
    		armorScale = 0.18f;
    		name = "Black Imp";
    		description = "A small magical creature with extremely thick skin, it is immune to status effects.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					// The immunity is reapplied on every attack call.
					Spell.statusImmune.apply(mob);
				}
    		};
    	break;
    	case goldImp:
    		loadStacks("Gold_Imp", 6, 10, 5f, 4f);
    		setAttack(1.2f, 7, 0f, 0f);
    		baseOffsetY = 5f;
    		hpBarOffsetY = -10f;
    		name = "Gold Imp";
    		description = "A small magical creature with a penchant for precious metals, their attacks steal 5% of the Wizard's collected gold";
    		hpScale = 1f;
    		dmgScale = 0.9f;
    		resScale = 1.05f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void render(Mob mob) {
					Battle.moveWizard(mob.knockback);
					// Every render removes 5% of GameState.penaltyValue, so 1000 becomes 950. The
					// HUD text is refreshed right after.
					GameState.penaltyValue.multiply(0.95);
					RuneHud.updateTexts();
				}
    		};
    	break;
    	case redImp:
    		loadStacks("Red_Imp", 6, 10, 5f, 4f);
    		setAttack(0.6666f, 9, -1f, 0f);
    		baseOffsetX = 1f;
    		baseOffsetY = 7f;
    		hpBarOffsetY = -8f;
    		cldn2 = 1.5f;
    		name = "Red Imp";
    		description = "A rather spastic minor demon with the power of teleportation.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					// A melee attack, then a blink trigger in slot 1.
					Spell.blinkAround.trigger(mob, 1);
				}
    		};
    	break;
    	case greyImp:
    		loadStacks("Gray_Imp", 6, 10, 5f, 5f);
    		setAttack(0.95f, 8, -1f, 0f);
    		baseOffsetX = 1f;
    		baseOffsetY = 7f;
    		hpBarOffsetY = -10f;
    		name = "Grey Imp";
    		description = "A minor demon with a penchant for teleportation. "
    				+ "Unlike Red Imps, Grey Imps do not retreat from a fight, "
    				+ "but use their powers to reposition themselves after taking damage.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hit(mob, dmg, cause);
					// The blink happens only after a hit that leaves the mob attackable.
					if(mob.attackable)
						Spell.blinkOnDmg.trigger(mob, 1);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					super.hitWithPush(mob, dmg, cause);
					if(mob.attackable)
						Spell.blinkOnDmg.trigger(mob, 1);
				}
				
    		};
    	break;
    	case purpleImp:
    		loadStacks("Purple_Imp", 6, 18, 5f, 4f);
    		// The damage frame is 18, which becomes damageFrame 17, the last of the 18 attack
    		// frames.
    		setAttack(1.6f, 18, -1.5f, 0f);
    		setPreCast(0, 999, -4f, 4f);
    		baseOffsetX = 1.5f;
    		baseOffsetY = 7f;
    		hpBarOffsetY = -8f;
    		
    		spellcaster = true;
    		name = "Purple Imp";
    		description = "The Purple Imp is a pesky creature, "
    				+ "constantly retreating when the Wizard gets too close while steadily shooting small magic balls at the Wizard."
    				+ " However, they lose focus if they are afflicted by a status effect, and cannot teleport.";
    		hpScale = 0.6f;
    		dmgScale = 0.5f;
    		armorScale = 0.02f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.magicAttack.cast(mob);
					// The blink back runs only when no attack animation is playing.
					if(mob.attacking)
						return;
					Spell.blinkBack2.apply(mob);
				}
    		};
    	break;
    	case darkEel:
    		loadStacks("mobDarkEel", 12, 7, 4f, 4f);
    		setAttack(0.95f, 4, 0f, 0f);
    		baseOffsetY = 5f;
    		baseOffsetX = 0f;
    		hpBarOffsetY = 3f;
    		name = "Dark Eel";
    		description = "Writhing eels engulfed in electric currents. After defeat, they leave behind a small static cloud which will stick to the Wizard if close enough.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void die(Mob mob) {
    				// The shock mine is placed before the base die runs.
    				Spell.shockMine.apply(mob);
    				super.die(mob);
				}
    			@Override
				public void render(Mob mob) {
    				// Each render pushes the wizard and adds a blue lightning sprite within ±50
    				// units of the wizard.
    				Battle.moveWizard(mob.knockback);
	    			SpriteEffect eff = new SpriteEffect(Battle.offsetX + MathUtils.random(-50, 50), 
	    					Battle.offsetY + MathUtils.random(-50, 50), SpellEffectType.blueLightning);
	    			eff.tint = EffectManager.batchEffects;
	
	    			EffectManager.batchEffects.add(eff);
				}
    		};
    	break;
    	case jellyShock:
    		loadStacks("mobJellyShock", 12, 12, 5f, 3f);
    		setAttack(0.6f, 6, 1f, 0f);
    		baseOffsetY = 0f;
    		baseOffsetX = -1f;
    		hpBarOffsetY = 3f;
    		baseOffsetY = 4f;
    		name = "Shock Jelly";
    		description = "A strange jellyfish-like organism, which shocks the Wizard if close enough.";
    		mobDef = new MonsterBehavior() {
    			@Override
				public void render(Mob mob) {
    				Battle.moveWizard(mob.knockback);
	    			SpriteEffect eff = new SpriteEffect(Battle.offsetX + MathUtils.random(-50, 50), 
	    					Battle.offsetY + MathUtils.random(-50, 50), SpellEffectType.blueLightning);
	    			eff.tint = EffectManager.batchEffects;
	
	    			EffectManager.batchEffects.add(eff);
				}
        	};
    	break;
    	case specter:
    		loadStacks("Specter", 6, 8, 5f, 4f);
    		setAttack(0.8f, 7, 0f, 0f);
    		
    		baseOffsetY = -3f;
    		hpBarOffsetY = -4f;
    		
    		spellcaster = true;
    		name = "Specter";
    		description = "A half-corporeal being who creates illusory decoys.";
    		cldn2 = 1.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// Nothing at all happens unless damageAccum is above 1.
					if(mob.damageAccum > 1) {
						Spell.meleeAttack.apply(mob);
						Spell.summonDecoy.cast(mob, 1);
					}
				}
    		};
    	break;
    	case iceDemon:
    		loadStacks("Ice_Demon", 8, 7, 5f, 5f);
    		setAttack(1.75f, 6, -2f, 0f);
    		baseOffsetX = 2;
    		hpBarOffsetY = -7f;
    		name = "Ice Demon";
    		description = "Coming from an other-worldly frozen plane, the Ice Demon creates Ice Spikes under the Wizard "
    				+ "from a short distance which temporarily disables one of the Wizard's spells.";
    		hpScale = 1.1f;
    		dmgScale = 1.1f;
    		armorScale = 0.05f;
    		resScale = 1.2f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttackMidRange.apply(mob);
					if(mob.frozen)
						mob.unfreeze();
				}
				
				@Override
				public void render(Mob mob) {
	    			
	    			// A frame animation at a random spot within ±50 of the wizard, then the push.
	    			// The last spell slot gains 1.5 charge, or 3 against a boss.
	    			new FrameAnimation(
	    					Battle.offsetX + MathUtils.random(-50, 50), 
	    					Battle.offsetY + MathUtils.random(-50, 50),
	    					0, mob.scale);
	    			Battle.moveWizard(mob.knockback);
	                SpellBar.addChargeToLast(mob.currentState == MonsterType.boss ? 3f : 1.5f);
				}
    		};
    	break;
    	case djinn:
    		loadStacks("Djinn", 8, 8, 5f, 5f);
    		setAttack(1.1f, 7, -2f, 0f);
    		baseOffsetX = 2;
    		hpBarOffsetY = -2f;
    		spellcaster = true;
    		name = "Djinn";
    		description = "Half-corporeal tricksters, Djinn are demons of the wind.  "
    				+ "They hurl tornadoes at the Wizard and have a 50% chance to dodge any attack.";
    		hpScale = 0.5f;
    		armorScale = 0.02f;
    		dmgScale = 0.8f;
    		resScale = 1.3f;
    		cldn2 = 0.5f;
    		mobDef = new MonsterBehavior() {

				@Override
				public void attack(Mob mob) {
					// Any pending dodge state is undone before the attack and the wind cast.
					Spell.undoDodge.apply(mob);
					Spell.meleeAttackMidRange.apply(mob);
					Spell.djinnWind.cast(mob, 1);
				}
				
				@Override
				public void initialize(Mob mob, MonsterType type) {
					super.initialize(mob, type);
					// spawnOffset starts at 0 for every new djinn.
					mob.spawnOffset = 0.0f;
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// 50% × fadeMultiplier dodge chance on both kinds of hit.
					if(MathUtils.randomBoolean(0.5f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.5f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
				
				@Override
				public void render(Mob mob) {
					PooledFlash g = PooledFlash.acquire(SpellBehaviors.windBehavior);
	    			// The wind is attached at the type's preCastX and preCastY. Djinn never calls
	    			// setPreCast, so these hold whatever earlier code left, which is 0 on a fresh
	    			// load.
	    			ParticleEffects.spawnAttached(g, EffectAnimation.djinnWind, mob.scale, mob, 1800f,
	    					mob.mobType.stats.preCastX, mob.mobType.stats.preCastY);
	    			g.finished = true;
	    			// The flash carries the knockback, with its flip chosen at random and its
	    			// alpha set to 0.7.
	    			g.pathA.copyFrom(mob.knockback);
	    			g.p7 = 0;
	    			g.sprite.setFlip(MathUtils.randomBoolean(), false);
					g.sprite.setAlpha(0.7f);
				}
    		};
    	break;
    	case goblinAncientMage:
    		loadStacks("mobGoblinAncientMage", 6, 10, 5f, 5f);
    		setAttack(1.8f, 4, -1f, 0f);
    		setPreCast(0, 1, -8f, -3f);
    		baseOffsetX = 1f;
    		baseOffsetY = 9f;
    		hpBarOffsetY = 4f;
    		spellcaster = true;
    		name = "Goblin Ancient Wizard";
    		description = "A powerful wizard, the Goblin Ancient Wizard is concerned with self-preservation above all."
    				+ " They will nullify Wizard Spells that target them, and upon death release a magic shockwave that nullifies all Wizard Spells."
    				+ " They are immune to status effects, and they sometimes cast a magic bolt at the Wizard that disables a random Spell for 0.5 s.";
    		cldn2 = 0.5f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.statusImmune.apply(mob);
					Spell.disableBolt.cast(mob);
					Spell.nullifyRandomClient.cast(mob,1);
				}
				
				@Override
				public void die(Mob mob) {
					// The nullify runs before the base die.
					Spell.nullifyAllSpells.apply(mob);
					super.die(mob);
				}
    		};
    	break;
    	case goblinMage:
    		loadStacks("mobGoblinMage", 6, 10, 5f, 5f);
    		setAttack(1.4f, 4, -1f, 0f);
    		setPreCast(0, 0, -8.5f, -3.5f);
    		baseOffsetX = 1f;
    		baseOffsetY = 8f;
    		hpBarOffsetY = 4f;
    		spellcaster = true;
    		name = "Goblin Wizard";
    		description = "Reflecting the cowardly nature of their race, Goblin Wizards posses no offensive capabilities. "
    				+ "Rather, they cast a counter-spell to nullify spells cast by the Wizard, making them more of an annoyance than anything else.";
    		hpScale = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// Counter-spell only: this type has no damage call of its own.
					Spell.nullifyRandomSpell.cast(mob);
				}
    		};
    	break;
    	case goblinScrapper:
    		loadStacks("mobGoblinScrapper", 6, 10, 4f, 4f);
    		setAttack(1.3f, 7, -1f, 3f);
    		baseOffsetX = 2f;
    		baseOffsetY = 9f;
    		hpBarOffsetY = 4f;
    		name = "Goblin Scrapper";
    		dmgScale = 0.8f;
    		description = "Weakest of their race, Goblin Scrappers are pitiful fighters who deal minor damage. "
    				+ "However, they gain +25% damage for each other mob in their squad.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void render(Mob mob) {
					// The factor is 0.75 + 0.25 × lane.entities.size. For example, size 3 gives ×1.5.
					tempVelocity.copyFrom(mob.knockback).multiply(0.75 + 0.25 *  mob.lane.entities.size);
	    			Battle.moveWizard(tempVelocity);
				}
    		};
    	break;
    	case goblinWarrior:
    		loadStacks("mobGoblinWarrior", 6, 10, 5f, 4f);
    		setAttack(1.3f, 7, -1.5f, 1f);
    		baseOffsetX = 1f;
    		baseOffsetY = 9f;
    		hpBarOffsetY = 3f;
    		name = "Goblin Warrior";
    		description = "Stronger than Scrappers, Goblin Warriors are trained fighters with protective armor. "
    				+ "Still, how imposing can a Goblin be?";
    		hpScale = 1f;
    		dmgScale = 1.2f;
    		armorScale = 0.03f;
    		// A plain MonsterBehavior with no overrides.
    		mobDef = new MonsterBehavior();
    	break;
    	case goblinBerserker:
    		loadStacks("mobGoblinBerserker", 6, 10, 5f, 4f);
    		setAttack(1.3f, 9, -5f, 1f);
    		baseOffsetX = 0f;
    		baseOffsetY = 8f;
    		hpBarOffsetY = 3f;
    		name = "Goblin Berserker";
    		description = "The strongest Goblin soldiers, Berserkers have high health and enter a frenzy when wounded, increasing their damage and attack rate.";
    		hpScale = 1.4f;
    		mobDef = new MonsterBehavior() {
    			@Override
    			public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
    				super.hit(mob, dmg, cause);
    				if(mob.attackable) {
    					// ratio = 1 − velocity ÷ anchor. With velocity 30 and anchor 100, ratio is
    					// 0.7 and castIntervals[0] becomes 0.35.
    					float ratio = (float) (1 - tempOffset.copyFrom(mob.velocity).divide(mob.anchor).toDouble());
    					mob.castIntervals[0] = ratio * 0.5f;
    				}
    			}
    			@Override
    			public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
    				super.hitWithPush(mob, dmg, cause);
    				if(mob.attackable) {
    					float ratio = (float) (1 - tempOffset.copyFrom(mob.velocity).divide(mob.anchor).toDouble());
    					mob.castIntervals[0] = ratio * 0.5f;
    				}
    			}
				
    			@Override
				public void render(Mob mob) {
					// The push grows with the same ratio: at 0.7 the knockback is multiplied by
					// 0.7 × 3 + 1 = 3.1.
					double ratio = (1 - tempOffset.copyFrom(mob.velocity).divide(mob.anchor).toDouble());
					tempVelocity.copyFrom(mob.knockback).multiply(ratio * 3.0 + 1);
					Battle.moveWizard(tempVelocity);
				}
    		};
    	break;
    	case stoneTroll:
    		loadStacks("mobTrollStone", 18, 10, 4f, 4f);
    		setAttack(1.6f, 8, -11.5f, 3f);
    		baseOffsetX = 3f;
    		baseOffsetY = 0f;
    		hpBarOffsetY = 3f;
    		name = "Stone Troll";
    		description = "With impossibly hard stone carapace, Stone Trolls posses some of the toughest armor of any monster. However, they posses no other abilities.";
    		hpScale = 1.2f;
    		dmgScale = 1.2f;
    		armorScale = 0.2f;
    		resScale = 3f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// Every attack call first calls takeDamage with 1/600 × healthMultiplier.
					mob.takeDamage(1 / 600f * PickupManager.healthMultiplier);
					Spell.meleeAttack.apply(mob);
		    		if(mob.attacking) {
		    			// Clearing savedFrameIndex during an attack makes any later restore of the
		    			// saved frame start at index 0.
		    			mob.savedFrameIndex = 0;
		    		}
				}
    		};
    	break;
    	case ashTroll:
    		loadStacks("mobTrollAsh", 18, 10, 4f, 4f);
    		setAttack(1.6f, 8, -11.5f, 3f);
    		baseOffsetX = 2.5f;
    		baseOffsetY = 0f;
    		hpBarOffsetY = 3f;
    		name = "Ash Troll";
    		description = "A Troll that has lived in vile places, they have lost the ability to regenerate health, but their familiarity with death allows them to absorb some of the life essence from nearby dying allies.";
    		hpScale = 1.25f;
    		dmgScale = 1.2f;
    		armorScale = 0.03f;
    		// debuffValues[2]: initialized flag, debuffValues[3]: squad size at the previous tick
    		mobDef = new MonsterBehavior() {
    			@Override
    			public void initialize(Mob mob, MonsterType type) {
    				super.initialize(mob, type);
    				mob.debuffValues[2] = 0f;
    			}
    			
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
		    		// The first attack call only raises the flag. This leaves debuffValues[3]
		    		// unread until the line at the end of this method has stored a squad size.
		    		if(mob.debuffValues[2] == 0)
		    			mob.debuffValues[2] = 1;
		    		else if(mob.debuffValues[3] > mob.lane.entities.size) {
		    			new FrameAnimEffect(
								mob.posX,
								mob.posY,
								EffectAnimation.heal);
		    			
		    			mob.takeDamage(0.3 *(mob.debuffValues[3] - mob.lane.entities.size) * PickupManager.healthMultiplier);
		    		}
		    		if(mob.attacking) {
		    			mob.savedFrameIndex = 0;
		    		}
		    		
		    		// The current size is stored on every call so the next call compares against
		    		// it.
		    		mob.debuffValues[3] = mob.lane.entities.size;
				}
    		};
    	break;
    	case troll:
    		loadStacks("mobTroll", 18, 10, 4f, 4f);
    		setAttack(1.6f, 8, -11.5f, 3f);
    		baseOffsetX = 2f;
    		baseOffsetY = 0f;
    		hpBarOffsetY = 3f;
    		name = "Troll";
    		description = "With a strong vitality, thick skin, and the ability to constantly regenerate health, Trolls are some of the toughest enemies to take down.";
    		hpScale = 1.25f;
    		dmgScale = 1.2f;
    		resScale = 1.4f;
    		armorScale = 0.03f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					mob.takeDamage(1 / 600f * PickupManager.healthMultiplier);
					Spell.meleeAttack.apply(mob);
		    		if(mob.attacking) {
		    			mob.savedFrameIndex = 0;
		    		}
				}
    		};
    	break;
    	case greenImp:
    		loadStacks("Green_Imp", 6, 19, 7f, 3f);
    		// A cooldown of 1E10 s minus 0.95 s of animation never runs out in play. Because cldn1
    		// is 20 or more, the final scaling leaves dmgScale at 2.
    		setAttack(1E10f, 12, 0f, 0f);
    		baseOffsetY = 5f;
    		baseOffsetX = 1f;
    		hpBarOffsetY = -8f;
    		name = "Green Imp";
    		description = "A grotesquely deformed creature swollen with poisonous gas. "
    				+ "They cannot attack, but release a toxic gas cloud upon death, damaging the Wizard (if close enough) "
    				+ "and any unfortunate enemies in their squad.";
    		dmgScale = 2f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// attack only triggers callbackDamage and makes no melee call.
					Spell.callbackDamage.trigger(mob);
				}
				
				@Override
    			public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					// Hits during the attack animation are ignored. A hit that finds velocity
					// below zero starts the animation instead of applying the base hit.
					if(!mob.attacking) {
						if(mob.velocity.compareTo(BigNumber.ZERO) < 0)
							mob.startAttackAnim();
						else
    						super.hit(mob, dmg, cause);
					}
    			}
    			
    			@Override
    			public void die(Mob mob) {
    				// super.die is never called. A death while attackable and idle clears damaged
    				// and starts the attack animation, and any other death does nothing here.
    				if(mob.attackable && !mob.attacking) {
    					mob.damaged = false;
        				mob.startAttackAnim();
    				}
    			}
    			
    			@Override
    			public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
    				if(!mob.attacking) {
						if(mob.velocity.compareTo(BigNumber.ZERO) < 0) {
							mob.startAttackAnim();
						}
						else
    						super.hitWithPush(mob, dmg, cause);
					}
    			}
				
				@Override
				public void render(Mob mob) {
					EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.gasExplosion));
					// Every render spawns a gas explosion at the imp. The wizard is pushed and
					// gets a harmless gas sprite only when the imp is less than 360 units above
					// Battle.offsetY.
					if(mob.posY - Battle.offsetY < 360f) {
						Battle.moveWizard(mob.knockback);
						SpriteEffect eff = new SpriteEffect(Battle.offsetX + MathUtils.random(-25, 25), 
								Battle.offsetY + 50f + MathUtils.random(-15, 15), SpellEffectType.gasExplosionSafe);
						eff.tint = EffectManager.batchEffects;
						EffectManager.batchEffects.add(eff);
					}
					// The cloud carries the knockback and is owned by this mob, so the damage
					// flash can trace back to its source.
					PooledFlash cloud = PooledFlash.acquire(SpellBehaviors.explosionBehavior);
					cloud.owner = mob;
					cloud.pathA.copyFrom(mob.knockback);
					cloud.finished = true;
					EffectManager.spawnedParticles.add(cloud);
				}
    		};
    	break;
    	case armorKnight:
    		loadStacks("mobArmorKnight", 12, 12, 5f, 5f);
    		setAttack(1.5f, 9, 7.5f, 5.5f);
    		baseOffsetY = 0f;
    		baseOffsetX = -8f;
    		hpBarOffsetY = 2f;
    		name = "Animated Knight Armor";
    		description = "Magic Armor that continues to fight, despite its owner having fallen. Heavily armored and immune to status effects, it has little vitality, a slight chance to dodge attacks, and can draw the Wizard's attention.";
    		hpScale = 0.5f;
    		armorScale = 0.15f;
    		cldn2 = 1.6f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					Spell.statusImmune.apply(mob);
					// The dodge is undone before the taunt, so the knight does not keep a dodge
					// through its attack.
					Spell.undoDodge.apply(mob);
					Spell.taunt.cast(mob, 1);
				}
				
				@Override
				public void initialize(Mob mob, MonsterType type) {
					super.initialize(mob, type);
					mob.spawnOffset = 0f;
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// 20% × fadeMultiplier dodge chance on both kinds of hit.
					if(MathUtils.randomBoolean(0.2f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void die(Mob mob) {
					// The taunt is removed before the base die so it does not outlast the knight.
					Spell.removeTaunt.apply(mob);
					super.die(mob);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.2f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
    		};
    	break;
    	case armorMage:
    		loadStacks("Mage_Armor", 8, 9, 5f, 5f);
    		setAttack(1.9f, 5, 0f, 0f);
    		setPreCast(0, 999, -8f, -6.5f);
    		baseOffsetY = 0f;
    		hpBarOffsetY = -3f;
    		spellcaster = true;
    		name = "Animated Wizard Armor";
    		description = "Magic Armor that continues to fight, despite its wielder having fallen. Very frail but immune to status effects, it casts magic bolts which deal damage to the Wizard, has a slight chance to dodge attacks, and bounces items around before they are collected.";
    		hpScale = 0.5f;
    		armorScale = 0.01f;
    		dmgScale = 0.7f;
    		cldn2 = 2.3f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					// The same dodge handling as the knight, with a magic bolt and an item bounce
					// in place of the taunt.
					Spell.undoDodge.apply(mob);
					Spell.magicAttack.cast(mob);
					Spell.nullifyFlyingItem.cast(mob, 1);
				}
				
				@Override
				public void initialize(Mob mob, MonsterType type) {
					super.initialize(mob, type);
					mob.spawnOffset = 0f;
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.2f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(MathUtils.randomBoolean(0.2f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
    		};
    	break;
    	case banshee:
    		loadStacks("Banshee", 6, 8, 5f, 4f);
    		setAttack(1.5f, 7, -2f, 0f);
    		baseOffsetX = 2f;
    		baseOffsetY = -3f;
    		hpBarOffsetY = -7f;
    		spellcaster = true;
    		name = "Banshee";
    		description = "A spirit which cannot find rest, the Banshee screeches loudly to slow the Wizard's progress.";
    		cldn2 = 1.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
					Spell.haltMage.cast(mob, 1);
				}
    		};
    	break;
    	case elvenMage:
    		loadStacks("mobElvenMage", 6, 10, 5f, 5f);
    		setAttack(2.1f, 5, 0f, 0f);
    		setPreCast(0, 3, -4f, -4f);
    		baseOffsetY = 4;
    		hpBarOffsetY = 3f;
    		spellcaster = true;
    		name = "Elven Wizard";
    		description = "While unimposing and casting only a basic magic attack spell, the Elven Wizard should not be underestimated. "
    				+ "In large numbers their barrages can rip the Wizard to shreds in no time.";
    		hpScale = 0.8f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.magicAttack.cast(mob);
				}
    		};
    	break;
    	case elvenHealer:
    		loadStacks("mobElvenHealer", 6, 10, 5f, 5f);
    		setAttack(2.5f, 5, 0f, 0f);
    		setPreCast(0, 3, 0f, 8.5f);
    		baseOffsetY = -1;
    		hpBarOffsetY = 3f;
    		baseOffsetY = 4;
    		spellcaster = true;
    		name = "Elven Healer";
    		description = "A weaker Elven Wizard, relegated to the task of healer. They heal all allies in a squad at once, and upon death release their pent up anger"
    				+ " in a burst of energy, which sends all enemies into a frenzy for a short while, increasing damage and attack speed.";
    		dmgScale = 0.75f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					 Spell.healSquad.cast(mob);
				}
    			
				@Override
				public void die(Mob mob) {
					// The frenzy fires before the base die.
					Spell.frenzy.apply(mob);
					super.die(mob);
				}
    		};
    	break;
    	case elvenSummoner:
    		loadStacks("mobElvenSummoner", 6, 10, 5f, 5f);
    		setAttack(1.5f, 5, 0f, 0f);
    		setPreCast(0, 2, 0f, 8.5f);
    		hpBarOffsetY = 3f;
    		baseOffsetY = 4;
    		spellcaster = true;
    		name = "Elven Summoner";
    		description = "Elven Summoners are potent wizards, calling forth monsters to fill any gaps in the ranks. Up close and personal, however, they are rather weak.";
    		hpScale = 0.6f;
    		dmgScale = 0.7f;
    		resScale = 1.2f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					 Spell.summon.cast(mob);
				}
    		};
    	break;
    	case hydra:
    		loadStacks("Hydra_3Head", 8, 9, 5f, 5f);
    		setAttack(1.3f, 5, 4f, 0f);
    		baseOffsetX = 0;
    		baseOffsetY = 0f;
    		hpBarOffsetY = -3f;
    		name = "Hydra";
    		description = "A 3-headed beast, the Hydra's brute-force tactics reveal its less than stellar intelligence. "
    				+ "Still, each head must be dealt with separately, making it a formidable foe.";
    		hpScale = 0.7f;
    		dmgScale = 1.5f;
    		armorScale = 0.05f;
    		resScale = 1.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttackMidRange.apply(mob);
				}
				
				@Override
				public void render(Mob mob) {
					// facingMult mirrors the head offsets when the sprite is flipped.
					float facingMult = 1f;
					if(mob.bodySprite.isFlipX())
						facingMult = -1f;
					// One trail per head. At scale 2 facing right, the first trail starts at posX
					// + 4 and posY + 18.
					new EmberTrail(mob.posX + mob.scale * 2f * facingMult, mob.posY + mob.scale * 9f, 
							mob.scale, mob.knockback);
					new EmberTrail(mob.posX - mob.scale * 8f * facingMult, mob.posY + mob.scale * 10f, 
							mob.scale * 0.9f, mob.knockback);
					new EmberTrail(mob.posX - facingMult * (mob.scale * 16f), mob.posY + mob.scale * 11f, 
							mob.scale * 0.6f, mob.knockback);
				}
				
				@Override
				public void die(Mob mob) {
					
					// Losing a head does not kill the mob: a HydraHead is spawned, velocity is
					// refilled from anchor, and the mob changes to the two-head stage.
					new HydraHead(mob, 1);
					
					mob.velocity.copyFrom(mob.anchor);
		        	mob.updateHpBars();
		        	// Changing mobType switches the behavior, and through its stats the type, to
		        	// hydra2 for this same Mob object.
		        	mob.mobType = EnemyType.hydra2.mobDef;
		        	// The current animation kind is kept: an attack in progress continues on
		        	// hydra2's attack frames, and anything else moves to its idle frames.
		        	if(mob.animFrames == hydra.attackStack)
		        		mob.animFrames = hydra2.attackStack;
		        	else
		        		mob.animFrames = hydra2.idleStack;
		        	
		        	// Setting the timer to a full delay and calling animate shows the new stage's
		        	// frame at once.
		        	mob.frameTimer = mob.frameDelay;
		        	mob.animate();
				}
    		};
    	break;
    	case hydra2:
    		loadStacks("Hydra_2Head", 8, 9, 5f, 5f);
    		setAttack(1.3f, 5, 4f, 0f);
    		baseOffsetX = 0;
    		hpBarOffsetY = -3f;
    		name = "Hydra";
    		description = "A 3-headed beast, the Hydra's brute-force tactics reveal its less than stellar intelligence. "
    				+ "Still, each head must be dealt with separately, making it a formidable foe.";
    		hpScale = 0.9f;
    		dmgScale = 1.3f;
    		armorScale = 0.04f;
    		resScale = 1.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttackMidRange.apply(mob);
				}
				
				@Override
				public void render(Mob mob) {
					float facingMult = 1f;
					if(mob.bodySprite.isFlipX())
						facingMult = -1f;
					new EmberTrail(mob.posX - mob.scale * 8f * facingMult, mob.posY + mob.scale * 10f, 
							mob.scale * 0.9f, mob.knockback);
					new EmberTrail(mob.posX - facingMult * (mob.scale * 16f), mob.posY + mob.scale * 11f, 
							mob.scale * 0.6f, mob.knockback);
				}
				
				@Override
				public void die(Mob mob) {
					
					new HydraHead(mob, 2);
					
					mob.velocity.copyFrom(mob.anchor);
		        	mob.updateHpBars();
		        	// The same hand-over as the three-head stage, this time to the one-head stage.
		        	mob.mobType = EnemyType.hydra1.mobDef;
		        	if(mob.animFrames == hydra2.attackStack)
		        		mob.animFrames = hydra1.attackStack;
		        	else
		        		mob.animFrames = hydra1.idleStack;
		        	
		        	mob.frameTimer = mob.frameDelay;
		        	mob.animate();
				}
    		};
    	break;
    	case hydra1:
    		loadStacks("Hydra_1Head", 8, 9, 5f, 5f);
    		setAttack(1.3f, 5, 4f, 0f);
    		baseOffsetX = 0;
    		hpBarOffsetY = -3f;
    		name = "Hydra";
    		description = "A 3-headed beast, the Hydra's brute-force tactics reveal its less than stellar intelligence. "
    				+ "Still, each head must be dealt with separately, making it a formidable foe.";
    		hpScale = 0.9f;
    		dmgScale = 1.3f;
    		armorScale = 0.04f;
    		resScale = 1.4f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttackMidRange.apply(mob);
				}
				
				@Override
				public void render(Mob mob) {
					float facingMult = mob.bodySprite.isFlipX() ? -1f : 1f;
					new EmberTrail(mob.posX - facingMult * (mob.scale * 8f), mob.posY + mob.scale * 10f, 
							mob.scale * 0.9f, mob.knockback);
				}
				
				@Override
				public void die(Mob mob) {
					// The kill is credited to hydra, and its encountered count is set to 2 if it
					// was still 0.
					if(hydra.encountered == 0) hydra.encountered = 2;
		        	hydra.slain++;
					new HydraHead(mob, 3);
		        	// The headless texture is set before the base die runs.
		        	mob.bodySprite.setRegionOnly(GameTextures.Hydra_No_Heads);
					super.die(mob);
				}
    		};
    	break;
    	case skeletonAssassin:
    		loadStacks("mobSkeletonAssassin", 6, 12, 5f, 4f);
    		setAttack(1.2f, 9, 0f, -2f);
    		baseOffsetY = 4f;
    		baseOffsetX = 0f;
    		hpBarOffsetY = 4f;
    		name = "Skeleton Assassin";
    		description = "Their deadly strikes poison the Wizard and deal damage over 10 seconds.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.meleeAttack.apply(mob);
				}
				
				@Override
				public void render(Mob mob) {
					// The poison is applied on every render call.
					Spell.poisonDude.apply(mob);
				}
    		};
    	break;
    	case skeletonMage:
    		loadStacks("mobSkeletonMage", 12, 16, 5f, 3f);
    		// A damage frame of 2 becomes damageFrame 1, so damage lands on the second frame.
    		setAttack(1.6f, 2, -7f, 14.5f);
    		setPreCast(0, 999, 1f, 10f);
    		baseOffsetY = 5f;
    		baseOffsetX = 7f;
    		hpBarOffsetY = 5f;
    		spellcaster = true;
    		name = "Skeleton Wizard";
    		description = "A foul undead creature, it speeds those closest to the Wizard and retreats if the Wizard gets too close.";
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.skeletonMage.cast(mob);
					Spell.blinkBack.apply(mob);
				}
    		};
    	break;
    	case skeletonBowman:
    		loadStacks("mobSkeletonBowman", 6, 12, 5f, 4f);
    		// 12 frames at 4/60 s last 0.8 s, so cldn1 = 1.5 and dmgScale becomes 0.75 × 1.5 =
    		// 1.125.
    		setAttack(2.3f, 12, 0f, 0f);
    		setPreCast(0, 999, 3f, -3f);
    		hpBarOffsetY = 5f;
    		baseOffsetY = 4f;
    		name = "Skeleton Bowman";
    		description = "These undead archers shoot arrows at the Wizard with deadly precision.";
    		dmgScale = 0.75f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.arrowAttack.cast(mob);
				}
    		};
    	break;
    	case skeleton:
    		loadStacks("mobSkeleton", 6, 15, 5f, 4f);
    		setAttack(1.5f, 10, 1f, 2.5f);
    		baseOffsetX = 2f;
    		baseOffsetY = 9f;
    		hpBarOffsetY = 2f;
    		name = "Skeleton";
    		description = "The basic, reanimated, bony footsoldier of the Doomstone.";
    		mobDef = new MonsterBehavior();
    	break;
    	case ogreMaji:
    		loadStacks("mobOgreMaji", 20, 20, 5f, 4f);
    		setAttack(1.33f, 12, 1.5f, 1.5f);
    		setPreCast(0, 10, -8f, -16f);
    		hpBarOffsetY = 5f;
    		baseOffsetX = 0.5f;
    		baseOffsetY = 0f;
    		spellcaster = true;
    		name = "Ogre Shaman";
    		description = "Relying on innate magical ability, Ogre Shaman are capable of restoring health to allies, even increasing their health up to 150% of the normal amount.";
    		hpScale = 1.1f;
    		dmgScale = 0.7f;
    		armorScale = 0.05f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.healRandomAlly.cast(mob);
				}
    		};
    	break;
    	case ogreGlutton:
    		// No attack frames and no setAttack call leave cldn1 at 0, so the final scaling sets
    		// dmgScale to 0. Only the taunt on cldn2 remains.
    		loadStacks("mobOgreGlutton", 20, 0, 5f, 4f);
    		hpBarOffsetY = 4f;
    		baseOffsetY = 0f;
    		name = "Ogre Glutton";
    		description = "Never satisfied, the Ogre Glutton consumes everything it sees...even if that happens to be a 2 meter Firebomb about to explode! They are slow and stupid, but have immense vitality.";
    		hpScale = 3f;
    		armorScale = 0.03f;
    		cldn2 = 0.1f;
    		mobDef = new MonsterBehavior() {
				@Override
				public void attack(Mob mob) {
					Spell.silentTaunt.cast(mob, 1);
				}
				
				@Override
				public void die(Mob mob) {
					Spell.removeTaunt.apply(mob);
					super.die(mob);
				}
    		};
    	break;
    	case ogre:
    		loadStacks("mobOgre", 20, 20, 5f, 4f);
    		// 20 frames at 4/60 s last about 1.333 s, so cldn1 ≈ 0.417 and so does dmgScale.
    		setAttack(1.75f, 10, -10.5f, 10f);
    		baseOffsetX = 7f;
    		hpBarOffsetY = 4f;
    		baseOffsetY = 0f;
    		name = "Ogre";
    		description = "Your basic dim-witted, big-muscled brute. Although this one wields a club, so there's that.";
    		hpScale = 1.6f;
    		resScale = 3f;
    		mobDef = new MonsterBehavior();
    	break;
    	case sheep:
    		loadStacks("mobSheep", 12, 0, 5f, 4f);
    		baseOffsetY = 0;
    		hpBarOffsetY = 4f;
    		name = "Sheep";
    		description = "Baa!";
    		// Set directly to 999, at least 20, so dmgScale stays 1. attack is empty anyway.
    		cldn1 = 999;
    		mobDef = new MonsterBehavior() {
        		@Override
    			public void attack(Mob mob) {
    			
    			}
        	};
    	break;
    	case jellyBewilder:
    		loadStacks("mobJellyBewild", 12, 11, 5f, 3f);
    		setAttack(1f, 6, 0f, 0f);
    		baseOffsetY = 0;
    		hpBarOffsetY = 4f;
    		baseOffsetY = 4;
    		spellcaster = true;
    		name = "Bewilderment Jelly";
    		description = "A strange, twitching jellyfish-like creature."
    				+" If the Wizard gets too close, the jelly releases spores causing damage and bewilderment,"
    				+" making the Wizard sometimes cast the wrong Spell.";
    		
    		mobDef = new MonsterBehavior() {
    			@Override
				public void attack(Mob mob) {
					Spell.confuse.cast(mob);
				}
    		};
    	break;
    	case jellyTentacle:
    		loadStacks("mobJellyTentacle", 12, 11, 5f, 3f);
    		setAttack(0.75f, 6, 0f, 0f);
    		baseOffsetY = 0;
    		hpBarOffsetY = 0f;
    		baseOffsetY = 4;
    		name = "Tentacle Jelly";
    		description = "A strange jellyfish-like organism with tentacles. It pulls the Wizard towards it with an otherworldly power, and shocks the Wizard when close enough.";
    		cldn2 = 0.8f;
    		mobDef = new MonsterBehavior() {
    			@Override
				public void render(Mob mob) {
    				Battle.moveWizard(mob.knockback);
	    			SpriteEffect eff = new SpriteEffect(Battle.offsetX + MathUtils.random(-50, 50), 
	    					Battle.offsetY + MathUtils.random(-50, 50), SpellEffectType.blueLightning);
	    			eff.tint = EffectManager.batchEffects;
	
	    			EffectManager.batchEffects.add(eff);
				}
    			
    			@Override
    			public void attack(Mob mob) {
    				Spell.meleeAttack.apply(mob);
    				// The pull is triggered in slot 1 after each melee call.
    				Spell.pullMage.trigger(mob, 1);
    			}
    		};
		break;
    	case crawler:
    		loadStacks("mobCrawler", 12, 9, 5f, 4f);
    		setAttack(1.2f, 3, -1f, 0f);
    		baseOffsetX = 1f;
    		baseOffsetY = 7f;
    		hpBarOffsetY = 4f;
    		name = "Crawler";
    		description = "Crawlers are low to the ground, giving them a high chance to dodge attacks from afar.";
    		armorScale = 0.04f;
    		mobDef = new MonsterBehavior() { 
				@Override
				public void attack(Mob mob) {
					Spell.undoDodge.apply(mob);
					Spell.meleeAttack.apply(mob);
				}
				
				@Override
				public void hitWithPush(Mob mob, BigNumber dmg, SpellSlot cause) {
					// Near the top there is no dodge roll, and the base hit always runs.
					if(isNearTop(mob)) {
						super.hitWithPush(mob, dmg, cause);
						return;
					}
					
					// Farther away the dodge chance is 90% × fadeMultiplier.
					if(MathUtils.randomBoolean(0.9f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hitWithPush(mob, dmg, cause);
				}
				
				@Override
				public void hit(Mob mob, BigNumber dmg, SpellSlot cause) {
					if(isNearTop(mob)) {
						super.hit(mob, dmg, cause);
						return;
					}
					
					if(MathUtils.randomBoolean(0.9f * PickupManager.fadeMultiplier))
						Spell.dodge.apply(mob);
					else
						super.hit(mob, dmg, cause);
				}
    		};
    	break;
    	// A constant added without its own case would reach the mobDef.stats assignment below with
    	// the mobDef it held before, which is null on the first run.
    	default:
    		break;
    }
		// Only cooldowns below 20 scale damage, so the ordinary fast types are toned down while
		// the very long ones are left alone. Types with cldn1 at 0, such as targetDummy and
		// ogreGlutton, end up with dmgScale 0.
		if(cldn1 < 20f)
    		dmgScale *= cldn1;
    	// This runs for every constant after its case, so each behavior can reach its own type's
    	// fields.
    	mobDef.stats = this;
    }
		
}
