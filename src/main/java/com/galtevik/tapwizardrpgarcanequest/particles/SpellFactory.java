/*
 * Builds the spell catalogue and the shared projectile behaviours. It has three schools, each with
 * an ordered list of ten spell types, and a factory that turns a spell type into a new spell
 * object. init must run before any of this is used. It caches the enum value arrays and resets the
 * schools, which creates the lists that the register calls then fill. Last, it builds the Spell
 * objects that drive PooledFlash projectiles: onAttach advances a flash by fixed steps, and the
 * overrides of detach land its hit on p.owner. A few statics are shared across these objects: the
 * primaryRoll scratch number and the orbitTarget and currentProjectile references.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class SpellFactory {

	/**
	 * Each school keeps its own ordered spell list plus damage and cooldown multipliers. The lists
	 * exist only after init, so register must not run before it.
	 */
	public enum School {
		fire, ice, light;

		public static School[] schools;

		/**
		 * Besides setting up the schools, this clears the outer class's three shared flash
		 * references, so no flash from an earlier run stays referenced.
		 */
		public static void init() {
			primaryTarget = null;
			orbitTarget = null;
			currentProjectile = null;

			for (School school : values()) {
				// An ordered libGDX Array keeps spells in registration order; 16 is only the
				// starting capacity.
				school.spells = new Array<SpellType>(true, 16);
				school.dmgBonus = 1.0;
				school.cldnBonus = 1.0;
			}

			fire.icon = GameTextures.iconFire;
			ice.icon = GameTextures.iconIce;
			light.icon = GameTextures.iconLight;

			fire.name = "Fire";
			ice.name = "Ice";
			light.name = "Lightning";
		}

		public String name;
		public TextureRegion icon;
		public Array<SpellType> spells;

		public double cldnBonus;
		public double dmgBonus;

		public void register(SpellType spell, TextureRegion tr, String name) {
			register(spell, tr, name, 1.0);
		}

		/**
		 * Binds the spell to this school and resets all its progress. Mark 1 with rank 0 matches
		 * the augLevel of 0 set here. Registering the same spell twice adds a duplicate entry to
		 * the list.
		 */
		public void register(SpellType spell, TextureRegion tr, String name, double dmgCoef) {

			this.spells.add(spell);
			spell.school = this;
			spell.tr = tr;
			spell.quantity = 0;
			spell.encountered = 0;
			spell.mark = 1;
			spell.rank = 0;
			spell.augLevel = 0;
			spell.xp = 0;
			spell.name = name;
			spell.dmgCoef = dmgCoef;
		}

	}

	public enum SpellType {

		blizzard, bouncingFlame, chainLightning, conduit, eleAmp, ember, fireBomb, fireEle, firefly, firestorm, flurry, frozenDisc, frostEle, frozenOrbs, iceLance, icicle, icyPrism, iceShield, inferno, lightningEle, meteor, plasmaGrenade, plasmaVortex, shockNet, spark, staticCloud, staticLeap, torrent, voltaicOrb, voltaicSword;

		public static SpellType[] spellTypes;
		public School school;
		public TextureRegion tr;

		public int mark;
		public int rank;

		public double baseDmgBonus;
		public double dmgBonus;

		public double baseCldnBonus;
		public double cldnBonus;

		public int quantity;
		public int encountered;
		public int augLevel;
		public double xp;

		public String name;
		public double dmgCoef;
		public double multiSpellDmgBonus;
		
		/**
		 * For example, mark 3 and rank 2 give 3 - 1 + 2 = 4. augLevel is stored, not computed on
		 * read, so this must run again after mark or rank changes.
		 */
		public void updateAugLevel() {
			augLevel = mark - 1 + rank;
		}
	}

	/**
	 * These instances have no fields of their own, so all per-projectile state lives on the
	 * PooledFlash passed to them, and one instance serves every flash.
	 */
	public static Spell explodeSpell;
	public static Spell iceChunkSpell;
	
	public static Spell blizzardSpell;
	public static Spell frostBoltSpell;
	public static Spell chainSpell;
	public static Spell iceSpikeSpell;
	public static Spell freezeSpell;
	public static Spell chillSpell;
	
	public static Spell frozenOrbSpell;
	public static Spell orbitSpell;
	public static Spell auraSpell;
	public static Spell homingSpell;
	
	
	public static Spell poisonSpell;
	
	
	/**
	 * Scratch numbers reused between calls; whatever is built in one is overwritten by its next
	 * use.
	 */
	public static BigNumber primaryRoll = new BigNumber();
	public static BigNumber secondaryRoll = new BigNumber();
	public static Array<PooledFlash> activeProjectiles;
	
	
	/**
	 * Reset by School.init. orbitSpell clears orbitTarget, and frozenOrbSpell clears
	 * currentProjectile, when their flash runs out.
	 */
	public static PooledFlash primaryTarget = null;
	
	public static PooledFlash orbitTarget = null;
	public static PooledFlash currentProjectile = null;

	/**
	 * A new instance of the spell behind type, at Augmentation level 0: callers that cast it pass
	 * type.augLevel to onRankChanged first. The spells are in FireSpells, IceSpells and
	 * LightningSpells, on the base SchoolSpell.
	 */
	public static Spell createSpell(SpellType type) {
		switch (type) {
		case bouncingFlame: return new FireSpells.BouncingFlame();
		case ember: return new FireSpells.Ember();
		case fireBomb: return new FireSpells.Firebomb();
		case fireEle: return new FireSpells.FireElemental();
		case firefly: return new FireSpells.Firefly();
		case firestorm: return new FireSpells.Firestorm();
		case inferno: return new FireSpells.Inferno();
		case meteor: return new FireSpells.Meteor();
		case plasmaGrenade: return new FireSpells.PlasmaGrenade();
		case plasmaVortex: return new FireSpells.PlasmaVortex();
		case blizzard: return new IceSpells.Blizzard();
		case icicle: return new IceSpells.Icicle();
		case iceLance: return new IceSpells.FrostRay();
		case iceShield: return new IceSpells.IceWall();
		case icyPrism: return new IceSpells.IcyPrism();
		case flurry: return new IceSpells.Flurry();
		case frostEle: return new IceSpells.FrostElemental();
		case frozenDisc: return new IceSpells.FrozenDisc();
		case frozenOrbs: return new IceSpells.FrozenOrbs();
		case torrent: return new IceSpells.Torrent();
		case chainLightning: return new LightningSpells.ChainLightning();
		case conduit: return new LightningSpells.Conduit();
		case eleAmp: return new LightningSpells.ElementalCloud();
		case lightningEle: return new LightningSpells.LightningElemental();
		case shockNet: return new LightningSpells.ShockNet();
		case staticCloud: return new LightningSpells.StaticAura();
		case staticLeap: return new LightningSpells.StaticLeap();
		case spark: return new LightningSpells.Spark();
		case voltaicOrb: return new LightningSpells.VoltaicOrb();
		case voltaicSword: return new LightningSpells.VoltaicSword();
		}
		// The switch covers all thirty constants, so this is reached only if a constant is added
		// without a matching case; Java also needs a statement after the switch.
		throw new IllegalArgumentException("No spell for " + type);
	}

	/**
	 * Order matters here: School.init must come before the register calls because it creates the
	 * lists they add to. Running init again wipes every spell's quantity, rank and xp.
	 */
	public static void init() {

		SpellType.spellTypes = SpellType.values();
		School.schools = School.values();

		School.init();
		
		// An unordered array: removing an element may move the last one into its slot, so indices
		// are not stable.
		activeProjectiles = new Array<PooledFlash>(false, 8);

		// Registration order sets each school's list order. Every constant is registered exactly
		// once, ten per school, each with the default damage coefficient of 1.0.
		School.fire.register(SpellType.bouncingFlame, GameTextures.iconBouncingFlame, "Bouncing Flame");
		School.fire.register(SpellType.ember, GameTextures.iconEmber, "Ember");
		School.fire.register(SpellType.fireBomb, GameTextures.iconFirebomb, "Firebomb");
		School.fire.register(SpellType.fireEle, GameTextures.iconFireEle, "Fire Elemental");
		School.fire.register(SpellType.firefly, GameTextures.iconFirefly, "Firefly");
		School.fire.register(SpellType.firestorm, GameTextures.iconFirestorm, "Firestorm");
		School.fire.register(SpellType.inferno, GameTextures.iconInferno, "Inferno");
		School.fire.register(SpellType.meteor, GameTextures.iconMeteor, "Meteor");
		School.fire.register(SpellType.plasmaGrenade, GameTextures.iconPlasmaGrenade, "Plasma Grenade");
		School.fire.register(SpellType.plasmaVortex, GameTextures.iconPlasmaVortex, "Plasma Vortex");
		
		School.ice.register(SpellType.blizzard, GameTextures.iconBlizzard, "Blizzard");
		School.ice.register(SpellType.icicle, GameTextures.iconIcicle, "Icicle");
		School.ice.register(SpellType.iceLance, GameTextures.iconIceLance, "Frost Ray");
		School.ice.register(SpellType.iceShield, GameTextures.iconIceShield, "Ice Wall");
		School.ice.register(SpellType.icyPrism, GameTextures.iconIcyPrism, "Icy Prism");
		School.ice.register(SpellType.flurry, GameTextures.iconFlurry, "Flurry");
		School.ice.register(SpellType.frostEle, GameTextures.iconFrostEle, "Frost Elemental");
		School.ice.register(SpellType.frozenDisc, GameTextures.iconFrozenDisc, "Frozen Disc");
		School.ice.register(SpellType.frozenOrbs, GameTextures.iconFrozenOrbs, "Frozen Orbs");
		School.ice.register(SpellType.torrent, GameTextures.iconTorrent, "Torrent");
		
		School.light.register(SpellType.chainLightning, GameTextures.iconChainLightning, "Chain Lightning");
		School.light.register(SpellType.conduit, GameTextures.iconConduit, "Conduit");
		School.light.register(SpellType.eleAmp, GameTextures.iconEleAmp, "Elemental Cloud");
		School.light.register(SpellType.lightningEle, GameTextures.iconLightEle, "Lightning Elemental");
		School.light.register(SpellType.shockNet, GameTextures.iconShockNet, "Shock Net");
		School.light.register(SpellType.staticCloud, GameTextures.iconStaticCloud, "Static Aura");
		School.light.register(SpellType.staticLeap, GameTextures.iconStaticLeap, "Static Leap");
		School.light.register(SpellType.spark, GameTextures.iconEleSpark, "Spark");
		School.light.register(SpellType.voltaicOrb, GameTextures.iconVoltaicOrb, "Voltaic Orb");
		School.light.register(SpellType.voltaicSword, GameTextures.iconVoltaicSword, "Voltaic Sword");
		
		poisonSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				// timer is reassigned at the start of every call, so it never counts down across
				// calls.
				p.timer = -20.0f;
				// p8 is the remaining lifetime and loses a fixed 0.016666668 each call, so a p8 of
				// 1.0 lasts 60 calls.
				p.p8 -= 0.016666668f;
				if (p.p8 <= 0) {
					p.dispose();
					return;
				}
				

				// pathA keeps the lowest owner.velocity seen so far. A rise above it is pulled
				// back down and the HP bars are redrawn, while a drop lowers the stored value.
				if (p.owner.velocity.compareTo(p.pathA) > 0) {
					p.owner.velocity.copyFrom(p.pathA);
					p.owner.updateHpBars();
				} else {
					p.pathA.copyFrom(p.owner.velocity);
				}
				
				p.timer += 0.016666668f;
				
				
				p.p7 -= 0.016666668f;
				// A particle appears each time p7 runs out, every 0.5 of p7, or 30 calls. Adding
				// 0.5 instead of setting it keeps the spacing even when p7 overshoots below zero.
				// Each particle lands within 0.4 of heightOffset of the owner.
				if (p.p7 <= 0) {
					p.p7 += 0.5f;
					SpriteEffect m = new SpriteEffect(
							p.owner.posX
							+ MathUtils.random(-0.4f, 0.4f) * p.owner.heightOffset,
							p.owner.posY
							+ MathUtils.random(-0.4f, 0.4f) * p.owner.heightOffset,
							60.0f, SpellEffectType.disease);
					m.sprite2.setColor(Color.GRAY);
					EffectManager.effects.add(m);
				}
			}
			@Override
			public void redirectTarget(PooledFlash p) {
				// A poison flash never moves to another target; it simply ends.
				p.dispose();
			}
			
		};

		
		homingSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				p.timer = -20.0f;
				p.p8 -= 0.016666668f;
				// Each debuff value grows by one step per call but never past the matching
				// castIntervals entry. For jellyMan only index 0 grows.
				p.owner.debuffValues[0] = Math.min(p.owner.debuffValues[0] + 0.016666668f, p.owner.castIntervals[0]);
				if (p.owner.mobType.stats == EnemyType.jellyMan) {
				} else {
					p.owner.debuffValues[1] = Math.min(p.owner.debuffValues[1] + 0.016666668f, p.owner.castIntervals[1]);
					p.owner.debuffValues[2] = Math.min(p.owner.debuffValues[2] + 0.016666668f, p.owner.castIntervals[2]);
					p.owner.debuffValues[3] = Math.min(p.owner.debuffValues[3] + 0.016666668f, p.owner.castIntervals[3]);
				}
				
				// The debuff step above is still applied on the final call, because it runs before
				// this expiry check.
				if (p.p8 <= 0) {
					p.dispose();
					return;
				} else {
					p.source.advance(p);
					// p1 and p2 act as an offset from the owner, so the sprite follows the mob as
					// it moves.
					p.sprite.setPosition(p.p1 + p.owner.posX, p.p2 + p.owner.posY);
				}

			}
			@Override
			public void redirectTarget(PooledFlash p) {
				p.dispose();
			}
			
		};
		
		

		orbitSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				p.timer = -20.0f;
				p.phase -= 0.016666668f;
				p.p7 -= 0.016666668f;
				float scaledSize = Battle.arena.sprite.getWidth() * 1.3f;

				p.sprite.withRegion((TextureRegion) Battle.arena.sprite);
				p.sprite.setScale(scaledSize);
				p.sprite.setOriginCenter();
				p.sprite.setPosition(Battle.offsetX, Battle.offsetY);

				p.sprite.setPosition(Battle.offsetX - Battle.arena.currentSequence.offsetX * scaledSize, Battle.offsetY - scaledSize
						* Battle.arena.currentSequence.offsetY);
				// phase drives the red channel, with negative values clamped to 0. p7 drives the
				// alpha, which starts to fade only once p7 drops below 1: for example, p7 = 0.25
				// gives alpha 0.25.
				float gx = Math.max(0, p.phase);
				p.sprite.setColor(gx, 0, 0, Math.min(1, p.p7));

				// The flash goes straight back to Pools.effectsPool instead of through dispose,
				// after the shared orbitTarget is cleared.
				if (p.p7 <= 0) {
					orbitTarget = null;
					Pools.effectsPool.free(p);
				}

			}
			


		};
		
		
		frozenOrbSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				p.timer = -20.0f;
				p.p7 -= 0.016666668f;
				
				// Ice sprites spawn only while the battle runs, but p7 keeps counting down either
				// way, so the flash still ends.
				if (Battle.running) {
					p.phase -= 0.016666668f;
					if (p.phase <= 0) {
						p.phase += 0.5f;
						// d is -1, 0 or 1. For d = ±1, k = 1, so the sprite sits 75 to the side,
						// 30 higher and at 0.8 of spriteOffset. For d = 0, k = 0, so it is centred
						// at the base at full size.
						int d = MathUtils.random(-1, 1);
						float k = Math.abs(MathUtils.sinDeg(90f * d));
						SpriteEffect ice = new SpriteEffect(Battle.arena.targetX + d * 75f,
								Battle.arena.targetY - Battle.arena.sprite.getHeight() / 2 + 30f * k,
								SpellEffectType.shieldAura, Battle.arena.spriteOffset * (1f - k * 0.2f));
						EffectManager.batchEffects.add(ice);
						ice.mode = 1;
						ice.tint = EffectManager.batchEffects;
					}
				}
				
				if (p.p7 <= 0) {
					// The shared currentProjectile is cleared before the flash is returned to the
					// pool.
					currentProjectile = null;
					Pools.effectsPool.free(p);
				}

			}
			


		};
		
		

		explodeSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				ParticleEffects.updateFlight(p, 0.97f, GameState.scale(350.0f));
				// Only phase 2 turns the sprite to face its velocity; 57.295776 converts the atan2
				// result from radians to degrees.
				if (p.phase == 2) {
					p.sprite.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
				}

			}
			
			@Override
			public void detach(PooledFlash p) {
				p.owner.removeBuff(p);
				// Phase 0 ends in ParticleEffects.addEffect with p7, and phase 2 explodes and
				// deals the school's damage. Any other phase only leaves the owner and is
				// disposed.
				if (p.phase == 0) {
					ParticleEffects.addEffect(p.owner, p.p7, p.map);
				} else if (p.phase == 2) {
					EffectManager.effects.add(new SpriteEffect(p.owner.posX, p.owner.posY,
							SpellEffectType.newExplosionTiny));

					// The damage is built in the shared primaryRoll, so hitWithPush receives a
					// scratch number that the next roll overwrites.
					p.owner.mobType.hitWithPush(p.owner,
							primaryRoll.copyFrom(Assets.schoolDamage(p.map)).multiply(1.0), p.map);
				}
				p.dispose();

			}
		};
		
		
		iceChunkSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				ParticleEffects.updateFlight(p, 0.93f, GameState.scale(450.0f));

				// This is the velocity angle in degrees, minus 90: a velocity of (0, 5) gives 90 -
				// 90 = 0.
				p.sprite.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
			}
			
			@Override
			public void detach(PooledFlash p) {
				FrameAnimEffect ice = new FrameAnimEffect(p.owner.posX,
						p.owner.posY, EffectAnimation.iceChunkBreakMid);
				ice.sprite5.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
				
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA, p.map);
				// With power 1, each hit on an attackable owner adds one to p10 on the linked
				// flash p.next. This flash's own p10 is its freeze time, and 0 means no freeze.
				if (p.owner.attackable && p.power == 1) {
					p.next.p10 += 1;
				}
				if (p.owner.attackable && p.p10 > 0) {
					p.owner.freeze(p.p10);
				}
				
				
				p.dispose();

			}
		};
		
		
		
		iceSpikeSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				ParticleEffects.updateFlight(p, 0.93f, 7800.0f);

				p.sprite.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
			}
			
			@Override
			public void detach(PooledFlash p) {
				FrameAnimEffect ice = new FrameAnimEffect(p.owner.posX,
						p.owner.posY, EffectAnimation.iceChunkBreakMid);
				ice.sprite5.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
				
				p.owner.removeBuff(p);
				// The lane is copied first, so the hit loop walks a snapshot even if a hit changes
				// the lane's own list.
				Array<Mob> lane = new Array<Mob>();
				lane.clear();
				lane.addAll(p.owner.lane.entities);
				// Four animations go out at 90 degree steps from a random start, on an ellipse 250
				// across and 150 up around p1, p2. A start of 0 puts the first at (p1, p2 + 150)
				// and the second at (p1 - 250, p2).
				float angle = MathUtils.random(0, 360);
				for (int i = 0; i < 4; i++) {
					angle += 90;
					new FrameAnimation(p.p1 + 250 * MathUtils.cosDeg(angle),
							p.p2 + 150 * MathUtils.sinDeg(angle), MathUtils.random(0.0f, 0.1f));
				}
				
				// every mob in the lane takes the hit
				int ln = lane.size;
				for (int i = 0; i < ln; i++) {
					Mob enemy = lane.get(i);
					enemy.mobType.hitWithPush(enemy, p.pathA, p.map);
					// An effectValue of 0 or less hits without freezing.
					if (enemy.attackable && p.effectValue > 0) {
						enemy.freeze(p.effectValue);
					}	
				}
				
				// Unlike iceChunkSpell, the p.next counter grows for any attackable owner,
				// whatever power is.
				if (p.owner.attackable) {
					p.next.p10 += 1;
				}

				
				p.dispose();

			}
		};
		
		

		
		
		chainSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				
				// Phase 0 flies at the target. Any other phase is the fade-out after the target is
				// dropped, which moves the flash in a straight line at its last velocity.
				if (p.phase == 0) {
					ParticleEffects.updateFlight(p, 0.95f, GameState.scale(500.0f));
				} else {
					
					p.p7 += 0.016666668f;
					// The fade lasts 0.35 of p7, which is about 21 calls.
					if (p.p7 >= 0.35f) {
						p.dispose();
						return;
					}
					
					// Velocity is added unchanged each call, so the drift keeps a constant speed.
					p.p1 += p.p3;
					p.p2 += p.p4;
					p.sprite.setPosition(p.p1, p.p2);
					
					// Alpha falls linearly with p7: for example, p7 = 0.175 gives 1 - 0.5 = 0.5.
					float alpha = 1f - (p.p7 / 0.35f);
					p.sprite.setAlpha(alpha);
					
				}
				

			}
			@Override
			public void detach(PooledFlash p) {
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA, p.map);
				if (p.owner.attackable) {
					ParticleEffects.addTimedEffect(p.owner, p.power, p.map);
				}
				
				// chainChance is used for only one jump because it is zeroed before the jump. The
				// flash is then kept alive and moved to MonsterManager.lastMonster(), and it is
				// disposed at its next detach unless chainChance is raised again.
				if (MathUtils.randomBoolean(p.chainChance) && MonsterManager.activeMonsters.size > 0) {

					p.chainChance = 0;
					p.owner = MonsterManager.lastMonster();
					p.owner.addBuff(p);
				} else {
					p.dispose();
				}

			}
			
			@Override
			public void redirectTarget(PooledFlash p) {
				// With effectValue 1 and a non-empty lane, the flash jumps to a random mob in that
				// lane. Otherwise it switches to the phase 1 fade, with p7 reset and
				// MonsterManager.nullMonster as its owner.
				if (p.effectValue == 1 && p.owner.lane.entities.size > 0) {

					p.owner.removeBuff(p);
					p.owner = p.owner.lane.entities.random();
					p.owner.addBuff(p);
				} else {
					p.phase = 1;
					p.p7 = 0;
					p.owner = MonsterManager.nullMonster;
				}
			}
		};
		
		
		
		frostBoltSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				p.phase -= 0.016666668f;

				//wiggle
				if (p.phase <= 0) {
					// Every 0.3 the sideways sign in p8 flips, and the push on p3 scales with the
					// time left in the period. For example, phase 0.15 and p8 = 2 add 0.5 * 2 *
					// 0.8 = 0.8.
					p.phase += 0.3f;
					p.p8 *= -1;
				}
				p.p3 += (p.phase / 0.3f) * p.p8 * 0.80f;

				ParticleEffects.updateFlight(p, 0.93f, 4800.0f);

				// p14 guards a one-time swap to the second texture, made only when p13 is also 0.
				if (p.p14 == 0 && p.p13 == 0) {
					p.p14 = 1;
					p.sprite.withRegion(p.source.texs[1]);
				}

			}
			@Override
			public void detach(PooledFlash p) {
				FrameAnimEffect fx = new FrameAnimEffect(p.p1, p.p2, EffectAnimation.blizzardBurst);
				fx.sprite5.setAlpha(0.8f);
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA,  p.map);
				if (p.owner.attackable) {
					// The freeze time comes from effectValue, unlike the fixed 0.5 in
					// blizzardSpell.
					p.owner.freeze(p.effectValue);
				}
				p.dispose();
			}
		};
		
		
		
		freezeSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				
				// power is added to the sprite's rotation on each call, so it sets the spin rate.
				p.sprite.rotate(p.power);
				
				// A 1% chance per call gives on average one spark every 100 calls.
				if (MathUtils.randomBoolean(0.01f)) {
					new FrameAnimEffect(p.p1, p.p2, EffectAnimation.frozenSpark1).randomizeRotation();
				}
				
				ParticleEffects.updateFlight(p, 0.92f, 4800.0f);

				
			}
			@Override
			public void detach(PooledFlash p) {
				new FrameAnimEffect(EffectAnimation.iceImpactTiny, p.owner);
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA, p.map);
				p.dispose();
			}
		};

		
		
		chillSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				
				p.sprite.rotate(p.power);
				
				if (MathUtils.randomBoolean(0.01f)) {
					new FrameAnimEffect(p.p1, p.p2, EffectAnimation.frozenSpark1).randomizeRotation();
				}
				
				ParticleEffects.updateFlight(p, 0.92f, 4800.0f);

				
			}
			@Override
			public void detach(PooledFlash p) {
				new FrameAnimEffect(EffectAnimation.iceImpactTiny, p.owner).randomizeRotation();
				p.owner.removeBuff(p);
				// This matches freezeSpell except that hit replaces hitWithPush and the impact
				// gets a random rotation.
				p.owner.mobType.hit(p.owner, p.pathA, p.map);
				p.dispose();
			}
		};

		
		
		auraSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				p.p7 += 0.016666668f;
				float speed = GameState.scale(400.0f);
				// The velocity is damped by 0.92 against a steady pull toward the owner. With
				// speed 400 the pull is about 0.111 per call, so the speed settles near 0.111 /
				// 0.08 ≈ 1.39 per call.
				float transition = 0.0002777778f;

				LineMath.setVector(p.p1, p.p2, p.owner.posX, p.owner.posY);

				// close enough to the target after a short flight: hit it
				if (LineMath.length < 36 && p.p7 > 0.5f) {
					// The return skips the movement below, so the flash does not move again after
					// it lands.
					p.levelInfo.detach(p);
					return;
				}

				p.p3 *= 0.92f;
				p.p4 *= 0.92f;
				
				p.p3 += transition * speed * LineMath.dirX;
				p.p4 += transition * speed * LineMath.dirY;

				p.p1 += p.p3;
				p.p2 += p.p4;

				p.sprite.setPosition(p.p1, p.p2);

				p.sprite.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
			}
			
			@Override
			public void detach(PooledFlash p) {
				FrameAnimEffect ice = new FrameAnimEffect(p.owner.posX,
						p.owner.posY, EffectAnimation.iceChunkBreakMid);
				ice.sprite5.setRotation(MathUtils.atan2(p.p4, p.p3) * 57.295776f - 90);
				
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA, p.map);
				
				p.dispose();
			}
		};
		
		
		blizzardSpell = new Spell(999.0) {

			@Override
			public void onAttach(PooledFlash p) {
				// power is added to the rotation each call, after the flight step.
				ParticleEffects.updateFlight(p, 0.92f, 6000.0f);
				p.sprite.rotate(p.power);
			}
			
			@Override
			public void detach(PooledFlash p) {
				new FrameAnimEffect(EffectAnimation.iceImpactTiny, p.owner).randomizeRotation();
				p.owner.removeBuff(p);
				p.owner.mobType.hitWithPush(p.owner, p.pathA, p.map);
				if (p.owner.attackable) {
					// A fixed freeze of 0.5, applied only to an attackable owner.
					p.owner.freeze(0.5f);
				}
				p.dispose();
			}
		};

	}
	
}
