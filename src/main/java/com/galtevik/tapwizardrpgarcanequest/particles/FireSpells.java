/*
 * Implements the Fire school's spells as nested SchoolSpell subclasses. In each one, onEffect
 * launches PooledFlash projectiles through shoot, fly moves them, and onHit applies damage with
 * strike or strikeLane; onHit returns false, or whatever retarget or stay report. Every
 * level-dependent number comes from a small static function of augLevel built from up(lv, rank,
 * bonus) terms. getDescription and getRankDescription call those same functions, so the text
 * follows the numbers. The rank texts read up(lv, r, v) as v from rank r on, and the worked
 * numbers below follow that reading.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FirebombTrail;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;

/**
 * The ten spells of the Fire school. Fire's status is Burn (ParticleEffects.addEffect).
 */
public class FireSpells {

	/** A flame that bounces from enemy to enemy, keeping part of its damage each time. */
	public static class BouncingFlame extends SchoolSpell {
		public BouncingFlame() {
			super(1.5);
		}

		/**
		 * Damage coefficient: 1 until rank 5, then 1.25.
		 */
		static double coef(int lv) { return 1 + up(lv, 5, 0.25); }
		/**
		 * Bounce count: 2 at rank 0, 3 from rank 1, 5 from rank 4 (2 + 1 + 2).
		 */
		static int bounces(int lv) { return 2 + (int) (up(lv, 1, 1) + up(lv, 4, 2)); }
		/**
		 * Share of damage kept per bounce: 0.7, rising to 0.85 from rank 2.
		 */
		static double keep(int lv) { return 0.7 + up(lv, 2, 0.15); }
		/**
		 * Burn seconds per hit: 0 until rank 3, then 1.
		 */
		static float burn(int lv) { return (float) up(lv, 3, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// The remaining bounces ride on the flash in p9, so each flame counts its own bounces,
			// independent of augLevel changing later.
			PooledFlash flash = shoot(slot, aim(target), x, y, EffectAnimation.fireballTiny, 900f, coef(augLevel));
			flash.p9 = bounces(augLevel);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.bouncingFlameSplash);
			// The strike comes before the bounce check, so the last hit still lands. At rank 4, p9
			// starts at 5, which gives 6 hits in total.
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			if (flash.p9 < 1) return false;
			flash.p9 -= 1;
			// pathA is scaled in place, so the loss compounds. With keep 0.85, the third hit deals
			// 0.85 × 0.85 ≈ 0.72 of the first.
			flash.pathA.multiply(keep(augLevel));
			return retarget(flash, another(mob));
		}

		@Override
		public String getDescription() {
			return "Hurls a flame that deals " + pct(coef(augLevel)) + " Damage, then bounces to another enemy up to "
					+ bounces(augLevel) + " times, keeping " + pct(keep(augLevel)) + " of its damage on each bounce.";
		}

		@Override
		public String getRankDescription(int rank) {
			// Rank texts call the functions at a fixed rank rather than augLevel, so each text
			// shows the value that rank reaches. For example, case 1 prints 3.
			switch (rank) {
			case 1: return "+1 Bounce (" + bounces(1) + " in total)";
			case 2: return "Bounces keep " + pct(keep(2)) + " of the damage";
			case 3: return "Every hit Burns for " + sec(burn(3));
			case 4: return "+2 Bounces (" + bounces(4) + " in total)";
			case 5: return "+" + pct(coef(5) - coef(4)) + " Damage";
			}
			return "";
		}
	}

	/** A quick ember that sets its target alight. */
	public static class Ember extends SchoolSpell {
		public Ember() {
			super(0.75);
		}

		/**
		 * Coefficient 1, rising to 1.25 from rank 3.
		 */
		static double coef(int lv) { return 1 + up(lv, 3, 0.25); }
		/**
		 * Burn lasts 1 second, 2 from rank 1 and 3 from rank 4.
		 */
		static float burn(int lv) { return 1 + (float) (up(lv, 1, 1) + up(lv, 4, 1)); }
		/**
		 * Chance of a second ember: 0, then 0.25 from rank 2 and 0.5 from rank 5.
		 */
		static float twin(int lv) { return (float) (up(lv, 2, 0.25) + up(lv, 5, 0.25)); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			shoot(slot, first, x, y, EffectAnimation.ember, 1100f, coef(augLevel));
			// With a chance of 0 (below rank 2), randomBoolean never succeeds, so no second ember
			// is tried.
			if (MathUtils.randomBoolean(twin(augLevel))) {
				Mob second = another(first);
				// The second ember flies only when the mob picked by another is attackable;
				// otherwise the cast stays a single ember.
				if (second.attackable) shoot(slot, second, x, y, EffectAnimation.ember, 1100f, coef(augLevel));
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.emberExplode));
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			return false;
		}

		@Override
		public String getDescription() {
			return "Flicks an ember at an enemy, dealing " + pct(coef(augLevel)) + " Damage and Burning it for "
					+ sec(burn(augLevel)) + "." + (twin(augLevel) > 0 ? " " + pct(twin(augLevel)) + " chance to flick a second ember at another enemy." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Burn lasts " + sec(burn(1));
			case 2: return pct(twin(2)) + " chance to flick a second ember";
			case 3: return "+" + pct(coef(3) - coef(2)) + " Damage";
			case 4: return "Burn lasts " + sec(burn(4));
			case 5: return "Second ember chance rises to " + pct(twin(5));
			}
			return "";
		}
	}

	/** A bomb that bursts on its target and splashes the rest of the lane. */
	public static class Firebomb extends SchoolSpell {
		public Firebomb() {
			// damping and steer are the flight settings that fly hands on; PlasmaVortex passes
			// them to ParticleEffects.updateFlightWithLimit.
			super(3.0);
			damping = 0.95f;
			steer = 3600f;
		}

		static double coef(int lv) { return 1 + up(lv, 4, 0.25); }
		/**
		 * Lane splash as a share of the bomb's damage: 0.5, then 0.75 from rank 1 and 1.0 from
		 * rank 5.
		 */
		static double splash(int lv) { return 0.5 + up(lv, 1, 0.25) + up(lv, 5, 0.25); }
		/**
		 * Burn seconds: 0 until rank 2, then 1.5.
		 */
		static float burn(int lv) { return (float) up(lv, 2, 1.5); }
		/**
		 * Cinder count: 0 until rank 3, then 3.
		 */
		static int cinders(int lv) { return (int) up(lv, 3, 3); }
		/** Each cinder is a phase 0 SpellFactory.explodeSpell flash, which Burns for its p7. */
		static final float CINDER_BURN = 2f;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.firebomb, 700f, coef(augLevel));
		}

		@Override
		protected void fly(PooledFlash flash) {
			// a smoke puff about every 0.1 s of flight
			flash.p7 += DT;
			if (flash.p7 > 0.1f) {
				flash.p7 = 0;
				new FirebombTrail(flash);
			}
			super.fly(flash);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.firebombExplosion);
			float burn = burn(augLevel);
			// The lane damage goes into pathB before strikeLane reads it. At rank 5 this is 1.0 ×
			// 1.25, so the lane takes the same 1.25 the target takes.
			damage(flash.map, splash(augLevel) * coef(augLevel), flash.pathB);
			strike(mob, flash.pathA, flash.map, burn, 0, 0);
			// The descriptions pair false here with the lane's other enemies, and true in
			// PlasmaGrenade with every enemy in the lane.
			strikeLane(mob, false, flash.pathB, flash.map, burn, 0, 0, null);
			for (int i = 0; i < cinders(augLevel); i++) {
				Mob next = another(null);
				// break rather than continue: the first non-attackable pick stops the remaining
				// cinders, so fewer than cinders(augLevel) may fly.
				if (!next.attackable) break;
				// Cinders start at the exploded mob and pass 0 where the other shoot calls pass a
				// damage coefficient.
				PooledFlash cinder = shoot(SpellFactory.explodeSpell, flash.map, next, mob.posX, mob.posY, EffectAnimation.fireballTiny, 500f, 0, true);
				cinder.phase = 0;
				cinder.p7 = CINDER_BURN;
				cinder.sprite.setScale(4f);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Throws a Firebomb that explodes on an enemy, dealing " + pct(coef(augLevel)) + " Damage, and "
					+ pct(splash(augLevel) * coef(augLevel)) + " Damage to the other enemies in its lane."
					+ (burn(augLevel) > 0 ? " Every enemy hit Burns for " + sec(burn(augLevel)) + "." : "")
					+ (cinders(augLevel) > 0 ? " Scatters " + cinders(augLevel) + " cinders that Burn random enemies for " + sec(CINDER_BURN) + "." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Splash deals " + pct(splash(1)) + " of the bomb's damage";
			case 2: return "Every enemy hit Burns for " + sec(burn(2));
			case 3: return "Scatters " + cinders(3) + " cinders that Burn random enemies for " + sec(CINDER_BURN);
			case 4: return "+" + pct(coef(4) - coef(3)) + " Damage";
			case 5: return "Splash deals " + pct(splash(5)) + " of the bomb's damage";
			}
			return "";
		}
	}

	/** A Fire Elemental that hurls fireballs from beside the Wizard. */
	public static class FireElemental extends SchoolSpell.Elemental {
		public FireElemental() {
			super(EffectAnimation.fireEleIdle, EffectAnimation.fireEleAttack, -230f);
		}

		/**
		 * Life 10 seconds, 15 from rank 1; every() gives the attack interval, 1 second or 0.75
		 * from rank 2.
		 */
		@Override
		protected float life(int lv) { return 10 + (float) up(lv, 1, 5); }
		@Override
		protected float every(int lv) { return lv >= 2 ? 0.75f : 1f; }
		/**
		 * Burn 1 second, 2 from rank 3. Lane splash is 0 until rank 4, then 0.5.
		 */
		static float burn(int lv) { return 1 + (float) up(lv, 3, 1); }
		static double splash(int lv) { return up(lv, 4, 0.5); }
		/**
		 * The rank 5 bonus multiplies the base 0.15, giving 0.225. This is why rank 5's text uses
		 * the ratio coef(5) / coef(4) - 1, which is 50%.
		 */
		static double coef(int lv) { return 0.15 * (1 + up(lv, 5, 0.5)); }

		@Override
		protected void attack(PooledFlash elemental, Mob target) {
			// Fireballs leave from the elemental flash's p1 and p2, the coordinates PlasmaVortex
			// also centres its sprite on.
			shoot(elemental.map, target, elemental.p1, elemental.p2, EffectAnimation.fireballMid, 900f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.firestormSplash);
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			if (splash(augLevel) > 0) {
				// pathA is copied into pathB before scaling, so the target's own damage is left as
				// it is. The lane splash passes 0 burn.
				strikeLane(mob, false, flash.pathB.copyFrom(flash.pathA).multiply(splash(augLevel)), flash.map, 0, 0, 0, null);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Summons a Fire Elemental beside the Wizard for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel))
					+ " it hurls a fireball at a random enemy, dealing " + pct(coef(augLevel)) + " Damage and Burning it for " + sec(burn(augLevel)) + "."
					+ (splash(augLevel) > 0 ? " The other enemies in the lane take " + pct(splash(augLevel)) + " of the fireball's damage." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Elemental stays " + sec(life(1));
			case 2: return "Hurls a fireball every " + sec(every(2));
			case 3: return "Fireballs Burn for " + sec(burn(3));
			case 4: return "Fireballs splash the lane for " + pct(splash(4)) + " of their damage";
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/** A swarm of fireflies that wander off and then dive at random enemies. */
	public static class Firefly extends SchoolSpell {
		public Firefly() {
			super(2.0);
			damping = 0.95f;
			steer = 3000f;
			turn = false;
		}

		/**
		 * Firefly count: 3, 4 from rank 1, 5 from rank 3, 7 from rank 5.
		 */
		static int count(int lv) { return 3 + (int) (up(lv, 1, 1) + up(lv, 3, 1) + up(lv, 5, 2)); }
		/**
		 * Coefficient 0.4, or 0.48 from rank 4.
		 */
		static double coef(int lv) { return 0.4 * (1 + up(lv, 4, 0.2)); }
		static float burn(int lv) { return (float) up(lv, 2, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			for (int i = 0; i < count(augLevel); i++) {
				// The first firefly always goes at the aimed target. The rest pick random mobs and
				// fall back to the aimed one when the pick is not attackable, so a lone enemy
				// takes every firefly.
				Mob next = i == 0 ? aim(target) : randomMob();
				if (i > 0 && !next.attackable) next = aim(target);
				shoot(this, slot, next, x, y, EffectAnimation.firefly, 600f, coef(augLevel), true);
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(EffectAnimation.randomBurningSpark(), mob);
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			return false;
		}

		@Override
		public String getDescription() {
			return "Releases " + count(augLevel) + " fireflies that dive at random enemies, each dealing " + pct(coef(augLevel)) + " Damage"
					+ (burn(augLevel) > 0 ? " and Burning for " + sec(burn(augLevel)) : "") + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+1 Firefly (" + count(1) + " in total)";
			case 2: return "Fireflies Burn for " + sec(burn(2));
			case 3: return "+1 Firefly (" + count(3) + " in total)";
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "+2 Fireflies (" + count(5) + " in total)";
			}
			return "";
		}
	}

	/** Fireballs raining from the sky onto random enemies. */
	public static class Firestorm extends SchoolSpell {
		public Firestorm() {
			super(4.0);
		}

		/**
		 * Fireballs: 6, 8 from rank 1, 10 from rank 3.
		 */
		static int count(int lv) { return 6 + (int) (up(lv, 1, 2) + up(lv, 3, 2)); }
		/**
		 * Coefficient 0.25 per fireball, 0.3125 from rank 5. Lane splash is 0 until rank 4, then
		 * 0.3.
		 */
		static double coef(int lv) { return 0.25 * (1 + up(lv, 5, 0.25)); }
		static float burn(int lv) { return (float) up(lv, 2, 1); }
		static double splash(int lv) { return up(lv, 4, 0.3); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			for (int i = 0; i < count(augLevel); i++) {
				Mob next = i == 0 ? aim(target) : randomMob();
				if (i > 0 && !next.attackable) next = aim(target);
				// Each fireball starts higher up than the last, so they land one after another.
				shoot(slot, next, next.posX + MathUtils.random(-300f, 300f), next.posY + 1200f + i * 150f, EffectAnimation.mobFireball2, 600f, coef(augLevel));
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.firestormSplash);
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			if (splash(augLevel) > 0) {
				strikeLane(mob, false, flash.pathB.copyFrom(flash.pathA).multiply(splash(augLevel)), flash.map, 0, 0, 0, null);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Calls down " + count(augLevel) + " fireballs on random enemies, each dealing " + pct(coef(augLevel)) + " Damage"
					+ (burn(augLevel) > 0 ? " and Burning for " + sec(burn(augLevel)) : "") + "."
					+ (splash(augLevel) > 0 ? " Each fireball splashes the rest of its lane for " + pct(splash(augLevel)) + " of its damage." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+2 Fireballs (" + count(1) + " in total)";
			case 2: return "Fireballs Burn for " + sec(burn(2));
			case 3: return "+2 Fireballs (" + count(3) + " in total)";
			case 4: return "Fireballs splash the lane for " + pct(splash(4)) + " of their damage";
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/** Flames that engulf a whole lane at once. */
	public static class Inferno extends SchoolSpell {
		public Inferno() {
			super(6.0);
		}

		/**
		 * Coefficient 0.4, 0.5 from rank 3. Burn 3 seconds, 5 from rank 1, 7 from rank 4.
		 */
		static double coef(int lv) { return 0.4 * (1 + up(lv, 3, 0.25)); }
		static float burn(int lv) { return 3 + (float) (up(lv, 1, 2) + up(lv, 4, 2)); }
		/** Lanes engulfed; at rank 5 every visible lane. */
		static int lanes(int lv) { return lv >= 5 ? Integer.MAX_VALUE : 1 + (int) up(lv, 2, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// The damage is computed once into scratch, so every engulfed mob in every lane takes
			// the same amount.
			damage(slot, coef(augLevel), scratch);
			Array<EntityList> engulfed = pickLanes(aim(target), lanes(augLevel));
			for (int i = 0; i < engulfed.size; i++) {
				group.clear();
				// The lane's entities are copied into group first, so the loop walks a snapshot
				// that stays the same whatever strike does to the lane.
				group.addAll(engulfed.get(i).entities);
				for (int j = 0; j < group.size; j++) {
					Mob mob = group.get(j);
					// Non-attackable entities in the lane get neither the flame effect nor the
					// strike.
					if (!mob.attackable) continue;
					new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.randomInferno());
					strike(mob, scratch, slot, burn(augLevel), 0, 0);
				}
			}
			// Both shared arrays are emptied after the cast so they keep no mob references until
			// the next one.
			group.clear();
			engulfed.clear();
		}

		@Override
		public String getDescription() {
			// Any lanes value other than 1 or 2, which here means rank 5's Integer.MAX_VALUE,
			// reads as every lane.
			return "Engulfs " + (lanes(augLevel) == 1 ? "an enemy's lane" : lanes(augLevel) == 2 ? "an enemy's lane and one more lane" : "every lane")
					+ " in flames: every enemy there takes " + pct(coef(augLevel)) + " Damage and Burns for " + sec(burn(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Burn lasts " + sec(burn(1));
			case 2: return "Also engulfs a second lane";
			case 3: return "+" + pct(coef(3) / coef(2) - 1) + " Damage";
			case 4: return "Burn lasts " + sec(burn(4));
			case 5: return "Engulfs every lane";
			}
			return "";
		}
	}

	/** A meteor crashing into an enemy, flanked by smaller ones at higher ranks. */
	public static class Meteor extends SchoolSpell {
		public Meteor() {
			super(8.0);
		}

		static double coef(int lv) { return 1 + up(lv, 5, 0.25); }
		/**
		 * Lane splash 0.4, 0.7 from rank 1. Small meteors: 0, 1 from rank 2, 3 from rank 4. Burn
		 * is 0 until rank 3, then 2.
		 */
		static double splash(int lv) { return 0.4 + up(lv, 1, 0.3); }
		static int smalls(int lv) { return (int) (up(lv, 2, 1) + up(lv, 4, 2)); }
		static final double SMALL_COEF = 0.5;
		static float burn(int lv) { return (float) up(lv, 3, 2); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob main = aim(target);
			for (int i = 0; i < smalls(augLevel); i++) {
				Mob next = another(main);
				// The small meteors stop at the first non-attackable pick, but the big one is
				// still shot.
				if (!next.attackable) break;
				PooledFlash small = shoot(slot, next, next.posX + MathUtils.random(-200f, 200f), next.posY + 1300f, EffectAnimation.meteorMid, 500f, SMALL_COEF);
				// p11 = 1 marks a small meteor for onHit; the big meteor never sets it.
				small.p11 = 1;
			}
			// The big meteor goes last: the Templar's Retribution moves the newest flash.
			shoot(slot, main, main.posX + MathUtils.random(-150f, 150f), main.posY + 1400f, EffectAnimation.meteorBig, 400f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			// Small meteors strike only their target, with no lane splash.
			if (flash.p11 == 1) {
				new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.meteorExplosionMid);
				strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
				return false;
			}
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.meteorExplosionBig);
			strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			// pathA already carries coef, so scaling it by splash gives the lane splash × coef. At
			// rank 5 that is 0.7 × 1.25 = 0.875, as the description shows.
			strikeLane(mob, false, flash.pathB.copyFrom(flash.pathA).multiply(splash(augLevel)), flash.map, burn(augLevel), 0, 0, null);
			return false;
		}

		@Override
		public String getDescription() {
			return "Drops a Meteor on an enemy, dealing " + pct(coef(augLevel)) + " Damage to it and "
					+ pct(splash(augLevel) * coef(augLevel)) + " Damage to the rest of its lane."
					+ (smalls(augLevel) > 0 ? " " + smalls(augLevel) + " smaller meteors strike other enemies for " + pct(SMALL_COEF) + " Damage each." : "")
					+ (burn(augLevel) > 0 ? " Every enemy hit Burns for " + sec(burn(augLevel)) + "." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The impact deals " + pct(splash(1)) + " of its damage to the lane";
			case 2: return "+1 smaller meteor (" + pct(SMALL_COEF) + " Damage)";
			case 3: return "Every enemy hit Burns for " + sec(burn(3));
			case 4: return "+2 smaller meteors (" + smalls(4) + " in total)";
			case 5: return "+" + pct(coef(5) - coef(4)) + " Damage";
			}
			return "";
		}
	}

	/** A grenade of plasma that blasts a whole lane. */
	public static class PlasmaGrenade extends SchoolSpell {
		public PlasmaGrenade() {
			super(5.0);
			turn = false;
			spin = 9f;
		}

		/**
		 * Coefficient 0.6, 0.8 from rank 1, 1.0 from rank 4.
		 */
		static double coef(int lv) { return 0.6 + up(lv, 1, 0.2) + up(lv, 4, 0.2); }
		static float burn(int lv) { return (float) up(lv, 2, 1.5); }
		/**
		 * Grenades: 1, 2 from rank 3, 3 from rank 5.
		 */
		static int grenades(int lv) { return 1 + (int) (up(lv, 3, 1) + up(lv, 5, 1)); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			for (int i = 0; i < grenades(augLevel); i++) {
				Mob next = i == 0 ? first : another(first);
				// Extra grenades fall back to the first target when another gives a non-attackable
				// mob, so several grenades can hit the same lane.
				if (!next.attackable) next = first;
				shoot(slot, next, x, y, EffectAnimation.plasmaGrenade, 650f, coef(augLevel));
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.plasmaExplosion));
			// A single strikeLane with true covers the target too, so there is no separate strike
			// on the mob hit.
			strikeLane(mob, true, flash.pathA, flash.map, burn(augLevel), 0, 0, null);
			return false;
		}

		@Override
		public String getDescription() {
			return "Lobs " + (grenades(augLevel) == 1 ? "a Plasma Grenade that explodes" : grenades(augLevel) + " Plasma Grenades; each explodes")
					+ " on an enemy, dealing " + pct(coef(augLevel)) + " Damage to every enemy in its lane"
					+ (burn(augLevel) > 0 ? " and Burning them for " + sec(burn(augLevel)) : "") + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The blast deals " + pct(coef(1)) + " Damage";
			case 2: return "The blast Burns for " + sec(burn(2));
			case 3: return "Lobs a second grenade at another enemy";
			case 4: return "The blast deals " + pct(coef(4)) + " Damage";
			case 5: return "Lobs a third grenade";
			}
			return "";
		}
	}

	/** A vortex that hovers over the enemies and lashes them with plasma rays. */
	public static class PlasmaVortex extends SchoolSpell {
		public PlasmaVortex() {
			super(7.0);
			damping = 0.9f;
			steer = 2400f;
			turn = false;
		}

		/**
		 * Life 3 seconds, 4 from rank 1, 5 from rank 4. Ray interval 0.5 seconds, 0.4 from rank 2.
		 */
		static float life(int lv) { return 3 + (float) (up(lv, 1, 1) + up(lv, 4, 1)); }
		static float every(int lv) { return lv >= 2 ? 0.4f : 0.5f; }
		static final double COEF = 0.2;
		static float burn(int lv) { return (float) up(lv, 3, 1); }
		/**
		 * Rays per volley: 1, 2 from rank 5. Each ray deals the fixed COEF of 0.2.
		 */
		static int rays(int lv) { return 1 + (int) up(lv, 5, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.plasmaVortexBody, 500f, COEF);
		}

		@Override
		protected void fly(PooledFlash flash) {
			// The vortex stops 200 short of its target and hovers there.
			ParticleEffects.updateFlightWithLimit(flash, damping, steer, 200f);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			// Reaching its target turns the flight into a hover. stay gets the lifetime, and
			// linger then runs each tick.
			return stay(flash, life(augLevel));
		}

		@Override
		protected void linger(PooledFlash flash) {
			// The source advances the flash's position and the sprite is recentred on p1 and p2,
			// so the vortex keeps moving while it hovers.
			flash.source.advance(flash);
			flash.sprite.setCenter(flash.p1, flash.p2);
			flash.p7 -= DT;
			if (flash.p7 > 0) return;
			// Adding the interval instead of assigning it keeps the overshoot. At an interval of
			// 0.5, a p7 of -0.02 becomes 0.48, so the ray rate does not drift with frame timing.
			flash.p7 += every(augLevel);
			for (int i = 0; i < rays(augLevel); i++) {
				Mob mob = randomMob();
				// return rather than continue: a non-attackable pick ends the rest of this volley,
				// and the timer has already been reset for the next one.
				if (!mob.attackable) return;
				new ChainEffect(EffectAnimation.plasmaRayB, EffectAnimation.plasmaRayM, flash.p1, flash.p2, mob.posX, mob.posY);
				new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.plasmaRaySplash);
				strike(mob, flash.pathA, flash.map, burn(augLevel), 0, 0);
			}
		}

		@Override
		public String getDescription() {
			return "Sends a Plasma Vortex over the enemies for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel)) + " it lashes "
					+ (rays(augLevel) == 1 ? "a random enemy" : rays(augLevel) + " random enemies") + " with a ray, dealing " + pct(COEF) + " Damage"
					+ (burn(augLevel) > 0 ? " and Burning for " + sec(burn(augLevel)) : "") + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Vortex lasts " + sec(life(1));
			case 2: return "A ray every " + sec(every(2));
			case 3: return "Rays Burn for " + sec(burn(3));
			case 4: return "The Vortex lasts " + sec(life(4));
			case 5: return "Each lash strikes " + rays(5) + " enemies";
			}
			return "";
		}
	}
}
