/*
 * Defines each Lightning-school spell as a nested SchoolSpell subclass whose static per-level
 * formulas drive both its effect and its description texts. A spell either configures a bolt for a
 * SpellFactory flight, fires its own flash and reacts in onHit, or keeps a flash running through
 * fly, linger or onAttach with p7 as a repeat timer. Shock reaches mobs as the last argument of
 * strike, with damage written by damage into pathA, pathB or the shared scratch path. Lane-wide
 * strikes reuse the shared group list, cleared before and after, and StaticAura alone reads and
 * writes SpellFactory.primaryTarget, which it keeps out of EffectManager.particles.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.AnimatedSprite;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainBolt;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/**
 * The ten spells of the Lightning school. Lightning's status is Shock
 * (ParticleEffects.addTimedEffect).
 */
public class LightningSpells {

	/** A bolt flown by SpellFactory.chainSpell, which Shocks and may leap to another enemy once. */
	public static class ChainLightning extends SchoolSpell {
		public ChainLightning() {
			super(2.0);
		}

		static double coef(int lv) { return 1 + up(lv, 3, 0.25); }
		/**
		 * Chain chance starts at 0.3 and is raised by ranks 1 and 4.
		 */
		static float chain(int lv) { return 0.3f + (float) (up(lv, 1, 0.2) + up(lv, 4, 0.25)); }
		static float shock(int lv) { return 2 + (float) up(lv, 2, 1); }
		static int bolts(int lv) { return 1 + (int) up(lv, 5, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			for (int i = 0; i < bolts(augLevel); i++) {
				// Extra bolts go to another mob, and one that cannot be attacked falls back to the
				// first target, so every bolt is still fired.
				Mob next = i == 0 ? first : another(first);
				if (!next.attackable) next = first;
				PooledFlash bolt = shoot(SpellFactory.chainSpell, slot, next, x, y, EffectAnimation.sparkCharged, 1000f, coef(augLevel), false);
				// phase 0 is the flight; power is the Shock and effectValue 1 lets a bolt whose
				// target died go on to another mob of that lane.
				bolt.phase = 0;
				bolt.power = shock(augLevel);
				// Each bolt carries its own chain chance, so the flight applies the chance that
				// was current at cast time.
				bolt.chainChance = chain(augLevel);
				bolt.effectValue = 1;
			}
		}

		@Override
		public String getDescription() {
			return "Strikes " + (bolts(augLevel) == 1 ? "an enemy" : bolts(augLevel) + " enemies") + " with lightning for " + pct(coef(augLevel))
					+ " Damage and Shocks for " + sec(shock(augLevel)) + ". " + pct(chain(augLevel)) + " chance to chain to another enemy.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Chain chance rises to " + pct(chain(1));
			case 2: return "Shock lasts " + sec(shock(2));
			case 3: return "+" + pct(coef(3) - coef(2)) + " Damage";
			case 4: return "Chain chance rises to " + pct(chain(4));
			case 5: return "Casts a second bolt at another enemy";
			}
			return "";
		}
	}

	/** A conduit that arcs on from its target to further enemies. */
	public static class Conduit extends SchoolSpell {
		public Conduit() {
			super(3.0);
			turn = false;
		}

		static double coef(int lv) { return 0.6 * (1 + up(lv, 4, 0.25)); }
		static int arcs(int lv) { return 1 + (int) (up(lv, 1, 1) + up(lv, 3, 1)); }
		/**
		 * Share of the impact damage each arc deals, 0.75 at base.
		 */
		static double arcKeep(int lv) { return 0.75 + up(lv, 5, 0.25); }
		static float shock(int lv) { return 1 + (float) up(lv, 2, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.conduit, 900f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.lightningImpactMid));
			float shock = shock(augLevel);
			float x = mob.posX;
			float y = mob.posY;
			strike(mob, flash.pathA, flash.map, 0, 0, shock);
			// pathB is scaled once from pathA, so every arc deals the same share instead of
			// decaying hop by hop.
			flash.pathB.copyFrom(flash.pathA).multiply(arcKeep(augLevel));
			Mob from = mob;
			// Arcs chain: each picks another mob from the last one struck, and the loop stops at
			// the first pick that cannot be attacked.
			for (int i = 0; i < arcs(augLevel); i++) {
				Mob next = another(from);
				if (!next.attackable) break;
				ChainBolt.spawnBolt(x, y, next.posX, next.posY);
				// Moving x,y to the mob just struck makes each bolt start where the previous one
				// ended.
				x = next.posX;
				y = next.posY;
				strike(next, flash.pathB, flash.map, 0, 0, shock);
				from = next;
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Hurls a Conduit that deals " + pct(coef(augLevel)) + " Damage and arcs to " + arcs(augLevel) + (arcs(augLevel) == 1 ? " more enemy" : " more enemies")
					+ " for " + pct(coef(augLevel) * arcKeep(augLevel)) + " Damage" + (arcs(augLevel) == 1 ? "" : " each") + ". Every enemy hit is Shocked for " + sec(shock(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+1 Arc (" + arcs(1) + " in total)";
			case 2: return "Shock lasts " + sec(shock(2));
			case 3: return "+1 Arc (" + arcs(3) + " in total)";
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "Arcs deal " + pct(arcKeep(5)) + " of the damage";
			}
			return "";
		}
	}

	/**
	 * Elemental Cloud: a cloud over a lane that strikes its enemies with the three elements in
	 * turn: Burn, Freeze or Shock, or all three from rank 5.
	 */
	public static class ElementalCloud extends SchoolSpell {
		public ElementalCloud() {
			super(5.0);
			turn = false;
			// damping and steer feed updateFlightWithLimit in fly.
			damping = 0.9f;
			steer = 2400f;
		}

		static float life(int lv) { return 4 + (float) up(lv, 1, 1); }
		static float every(int lv) { return lv >= 3 ? 0.75f : 1f; }
		static double coef(int lv) { return 0.15 * (1 + up(lv, 4, 0.25)); }
		/**
		 * Multiplier on all three status durations; its rank text prints it truncated to a whole
		 * number.
		 */
		static float scale(int lv) { return 1 + (float) up(lv, 2, 1); }
		static boolean all(int lv) { return lv >= 5; }
		static final float BURN = 1f, FREEZE = 0.5f, SHOCK = 1f;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.eleAmpA, 600f, coef(augLevel));
		}

		@Override
		protected void fly(PooledFlash flash) {
			ParticleEffects.updateFlightWithLimit(flash, damping, steer, 120f);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			// Hitting a mob anchors the cloud on that mob's lane and resets the element cycle to
			// 0, Burn.
			flash.target = mob.lane;
			flash.p9 = 0;
			return stay(flash, life(augLevel));
		}

		@Override
		protected void linger(PooledFlash flash) {
			flash.source.advance(flash);
			flash.p7 -= DT;
			// No strike until p7 runs down or while no lane is set.
			if (flash.p7 > 0 || flash.target == null) return;
			flash.p7 += every(augLevel);
			new FrameAnimEffect(flash.p1, flash.p2, EffectAnimation.eleAmpB);
			// p9 turns through the elements: 0 Burn, 1 Freeze, 2 Shock.
			int element = (int) flash.p9;
			// The element is read before p9 advances, so strikes go Burn, Freeze, Shock and back
			// to Burn: (2 + 1) % 3 = 0.
			flash.p9 = (element + 1) % 3;
			float s = scale(augLevel);
			boolean all = all(augLevel);
			group.clear();
			group.addAll(flash.target.entities);
			for (int i = 0; i < group.size; i++) {
				// From rank 5 every strike carries all three statuses; otherwise only the current
				// element's duration is nonzero. Example at s = 2 on a Freeze turn: Burn 0, Freeze
				// 1.0, Shock 0.
				strike(group.get(i), flash.pathA, flash.map, all || element == 0 ? BURN * s : 0,
						all || element == 1 ? FREEZE * s : 0, all || element == 2 ? SHOCK * s : 0);
			}
			group.clear();
		}

		@Override
		public String getDescription() {
			float s = scale(augLevel);
			// The statuses are joined with "and" from rank 5 and "or" below, matching whether they
			// land together or in turn.
			String statuses = "Burns for " + sec(BURN * s) + ", Freezes for " + sec(FREEZE * s) + (all(augLevel) ? " and" : " or") + " Shocks for " + sec(SHOCK * s);
			return "Sends an Elemental Cloud over an enemy's lane for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel))
					+ " it strikes every enemy there for " + pct(coef(augLevel)) + " Damage and " + (all(augLevel) ? statuses + " at once." : "in turn " + statuses + ".");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Cloud lasts " + sec(life(1));
			case 2: return "Status effects last x" + (int) scale(2) + " as long";
			case 3: return "Strikes every " + sec(every(3));
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "Every strike Burns, Freezes and Shocks";
			}
			return "";
		}
	}

	/** A Lightning Elemental that calls bolts down on random enemies. */
	public static class LightningElemental extends SchoolSpell.Elemental {
		public LightningElemental() {
			// Same life and interval formulas as the Frost Elemental, but a -230 offset where that
			// one passes 230.
			super(EffectAnimation.lightEleIdle, EffectAnimation.lightEleAttack, -230f);
		}

		@Override
		protected float life(int lv) { return 10 + (float) up(lv, 1, 5); }
		@Override
		protected float every(int lv) { return lv >= 2 ? 0.75f : 1f; }
		static float shock(int lv) { return 1 + (float) up(lv, 3, 1); }
		static int targets(int lv) { return 1 + (int) up(lv, 4, 1); }
		static double coef(int lv) { return 0.15 * (1 + up(lv, 5, 0.5)); }

		@Override
		protected void attack(PooledFlash elemental, Mob target) {
			// Damage is computed once into scratch before the loop, and every target of this
			// attack shares it.
			damage(elemental.map, coef(augLevel), scratch);
			for (int i = 0; i < targets(augLevel); i++) {
				// The first strike hits the target passed in; extra strikes go to another(target),
				// stopping at the first that cannot be attacked.
				Mob next = i == 0 ? target : another(target);
				if (!next.attackable) break;
				ChainBolt.spawnBolt(elemental.p1, elemental.p2, next.posX, next.posY);
				new FrameAnimEffect(EffectAnimation.randomShockSpark(), next);
				strike(next, scratch, elemental.map, 0, 0, shock(augLevel));
			}
		}

		@Override
		public String getDescription() {
			return "Summons a Lightning Elemental beside the Wizard for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel))
					+ " it strikes " + (targets(augLevel) == 1 ? "a random enemy" : targets(augLevel) + " random enemies") + " with lightning, dealing "
					+ pct(coef(augLevel)) + " Damage and Shocking for " + sec(shock(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Elemental stays " + sec(life(1));
			case 2: return "Strikes every " + sec(every(2));
			case 3: return "Shock lasts " + sec(shock(3));
			case 4: return "Each strike hits " + targets(4) + " enemies";
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/** A net of shock mines that spreads over a whole lane. */
	public static class ShockNet extends SchoolSpell {
		public ShockNet() {
			super(2.5);
			turn = false;
			spin = 6f;
		}

		/**
		 * The rank 2 term raises the base before the rank 5 factor multiplies it, so rank 5's rise
		 * applies to the raised base.
		 */
		static double coef(int lv) { return (0.35 + up(lv, 2, 0.15)) * (1 + up(lv, 5, 0.25)); }
		static float shock(int lv) { return 1.5f + (float) (up(lv, 1, 1) + up(lv, 3, 1)); }
		static int nets(int lv) { return 1 + (int) up(lv, 4, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			for (int i = 0; i < nets(augLevel); i++) {
				Mob next = i == 0 ? first : another(first);
				// A second net aimed at a mob that cannot be attacked falls back to the first
				// target, so both nets are still thrown.
				if (!next.attackable) next = first;
				shoot(slot, next, x, y, EffectAnimation.shockMine, 800f, coef(augLevel));
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			// Every attackable mob in the struck mob's lane takes the full flash damage and the
			// Shock, not a reduced share.
			group.clear();
			group.addAll(mob.lane.entities);
			for (int i = 0; i < group.size; i++) {
				Mob next = group.get(i);
				if (!next.attackable) continue;
				new FrameAnimEffect(EffectAnimation.randomShockSpark(), next);
				strike(next, flash.pathA, flash.map, 0, 0, shock(augLevel));
			}
			group.clear();
			return false;
		}

		@Override
		public String getDescription() {
			return "Casts " + (nets(augLevel) == 1 ? "a Shock Net" : nets(augLevel) + " Shock Nets, each") + " over an enemy's lane, dealing "
					+ pct(coef(augLevel)) + " Damage to every enemy there and Shocking them for " + sec(shock(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Shock lasts " + sec(shock(1));
			case 2: return "The Net deals " + pct(coef(2)) + " Damage";
			case 3: return "Shock lasts " + sec(shock(3));
			case 4: return "Casts a second Net on another enemy";
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/**
	 * Static Aura: a charged cloud around the Wizard that discharges at random enemies. The aura is
	 * SpellFactory.primaryTarget, which Battle draws over the Wizard; its effectTimer is the time
	 * left, which SpellBar.triggerStaticCloud sets to 10 s at the start of a run from rank 3.
	 */
	public static class StaticAura extends SchoolSpell {
		public StaticAura() {
			super(5.0);
		}

		static float life(int lv) { return 5 + (float) up(lv, 1, 2); }
		static float every(int lv) { return lv >= 2 ? 0.4f : 0.5f; }
		static float shock(int lv) { return 1 + (float) up(lv, 4, 1); }
		static double coef(int lv) { return 0.1 * (1 + up(lv, 5, 0.5)); }
		/** The time SpellBar.triggerStaticCloud gives the aura at the start of each run. */
		static final float RUN_START = 10f;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			PooledFlash aura = SpellFactory.primaryTarget;
			// Renewal needs the current primaryTarget to have an owner and to belong to a
			// StaticAura; max keeps the longer of the time left and a fresh life, so a recast
			// never shortens the aura.
			if (aura != null && aura.owner != null && aura.levelInfo instanceof StaticAura) {
				// A new cast renews the aura already around the Wizard.
				aura.effectTimer = Math.max(aura.effectTimer, life(augLevel));
				return;
			}
			// effectTimer is the countdown onAttach spends; the same life is also passed to
			// summon.
			aura = summon(slot, EffectAnimation.staticCloud, Battle.offsetX, Battle.offsetY, life(augLevel));
			aura.effectTimer = life(augLevel);
			// EffectManager updates primaryTarget once a frame; left among the particles as well,
			// the aura would run twice a frame and last half its time.
			EffectManager.particles.removeValue(aura, true);
			SpellFactory.primaryTarget = aura;
		}

		@Override
		public void onAttach(PooledFlash aura) {
			aura.timer = -20f;
			aura.effectTimer -= DT;
			// Once the time is spent, the aura clears primaryTarget only if it still holds that
			// slot, then disposes itself and goes back to the pool; the return keeps the freed
			// flash from being touched afterwards.
			if (aura.effectTimer <= 0) {
				if (SpellFactory.primaryTarget == aura) SpellFactory.primaryTarget = null;
				aura.dispose();
				Pools.effectsPool.free(aura);
				return;
			}
			// The aura is re-centred on Battle's offset each frame so it stays over the Wizard.
			aura.p1 = Battle.offsetX;
			aura.p2 = Battle.offsetY;
			aura.source.advance(aura);
			aura.sprite.setCenter(aura.p1, aura.p2);
			// Adding the interval to p7 keeps any overshoot of the countdown.
			aura.p7 -= DT;
			if (aura.p7 > 0) return;
			aura.p7 += every(augLevel);
			// The timer is already reset, so a random mob that cannot be attacked costs a full
			// interval.
			Mob mob = randomMob();
			if (!mob.attackable) return;
			ChainBolt.spawnBolt(aura.p1, aura.p2, mob.posX, mob.posY);
			new FrameAnimEffect(EffectAnimation.randomStaticCharge(), mob);
			// damage fills scratch and returns it, so each discharge gets a freshly computed path.
			strike(mob, damage(aura.map, coef(augLevel), scratch), aura.map, 0, 0, shock(augLevel));
		}

		@Override
		public String getDescription() {
			return "Surrounds the Wizard with a Static Aura for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel))
					+ " it discharges at a random enemy, dealing " + pct(coef(augLevel)) + " Damage and Shocking for " + sec(shock(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Aura lasts " + sec(life(1));
			case 2: return "Discharges every " + sec(every(2));
			case 3: return "While equipped, the Aura forms for " + sec(RUN_START) + " at the start of each run";
			case 4: return "Shock lasts " + sec(shock(4));
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/** The Wizard leaps through the static and discharges on a whole lane. */
	public static class StaticLeap extends SchoolSpell {
		public StaticLeap() {
			super(4.0);
		}

		/**
		 * The rank 2 term raises the base before the rank 4 factor multiplies it.
		 */
		static double coef(int lv) { return (0.8 + up(lv, 2, 0.2)) * (1 + up(lv, 4, 0.25)); }
		static float shock(int lv) { return 1 + (float) up(lv, 1, 1); }
		static int lanes(int lv) { return 1 + (int) (up(lv, 3, 1) + up(lv, 5, 1)); }
		static final double SIDE_LANE = 0.5;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			new AnimatedSprite(x, y, EffectAnimation.teleportOut);
			// The first lane pickLanes returns gets full damage and the others SIDE_LANE of it;
			// e.g. a 0.8 coefficient gives 0.4 on a side lane.
			Array<EntityList> struck = pickLanes(aim(target), lanes(augLevel));
			for (int i = 0; i < struck.size; i++) {
				// scratch is refilled per lane because the first lane and the others take
				// different shares.
				damage(slot, i == 0 ? coef(augLevel) : coef(augLevel) * SIDE_LANE, scratch);
				group.clear();
				group.addAll(struck.get(i).entities);
				for (int j = 0; j < group.size; j++) {
					Mob mob = group.get(j);
					if (!mob.attackable) continue;
					new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.staticLeap);
					strike(mob, scratch, slot, 0, 0, shock(augLevel));
				}
			}
			group.clear();
			struck.clear();
			new AnimatedSprite(x, y, EffectAnimation.teleportIn);
		}

		@Override
		public String getDescription() {
			return "The Wizard leaps through the static and discharges on an enemy's lane, dealing " + pct(coef(augLevel))
					+ " Damage to every enemy there and Shocking them for " + sec(shock(augLevel)) + "."
					+ (lanes(augLevel) > 1 ? " " + (lanes(augLevel) - 1) + (lanes(augLevel) == 2 ? " more lane takes " : " more lanes take ")
							+ pct(coef(augLevel) * SIDE_LANE) + " Damage." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Shock lasts " + sec(shock(1));
			case 2: return "The discharge deals " + pct(coef(2)) + " Damage";
			case 3: return "Also discharges on another lane for " + pct(SIDE_LANE) + " of the damage";
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "Discharges on a third lane";
			}
			return "";
		}
	}

	/** A quick spark; every few casts it is Charged, hitting harder and Shocking. */
	public static class Spark extends SchoolSpell {
		/** Casts by this instance, to find the Charged ones. */
		private int casts;

		public Spark() {
			super(0.5);
			turn = false;
		}

		static double coef(int lv) { return 1 + up(lv, 3, 0.25); }
		/**
		 * Charge period of 4, one shorter at each of ranks 1 and 4.
		 */
		static int chargeEvery(int lv) { return 4 - (int) (up(lv, 1, 1) + up(lv, 4, 1)); }
		static double charged(int lv) { return 2 + up(lv, 5, 1); }
		static float shock(int lv) { return 1 + (float) up(lv, 2, 1); }

		/**
		 * Ordinal for the charge period; for 2, 3 and 4 it gives 2nd, 3rd and 4th.
		 */
		static String nth(int n) {
			return n + (n == 2 ? "nd" : n == 3 ? "rd" : "th");
		}

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// casts is 1 after the first cast; with a period of 4, casts 4, 8, 12 are Charged. The
			// period is read at each cast, so a rank change shifts which later casts qualify
			// without resetting the count.
			casts++;
			boolean charged = casts % chargeEvery(augLevel) == 0;
			PooledFlash spark = shoot(slot, aim(target), x, y, charged ? EffectAnimation.sparkCharged : EffectAnimation.sparkUncharged, 1200f,
					coef(augLevel) * (charged ? charged(augLevel) : 1));
			// p11 records the Charge on the flash so onHit Shocks only Charged sparks.
			spark.p11 = charged ? 1 : 0;
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(EffectAnimation.randomShockSpark(), mob);
			strike(mob, flash.pathA, flash.map, 0, 0, flash.p11 == 1 ? shock(augLevel) : 0);
			return false;
		}

		@Override
		public String getDescription() {
			return "Zaps an enemy with a Spark for " + pct(coef(augLevel)) + " Damage. Every " + nth(chargeEvery(augLevel)) + " Spark is Charged: it deals x"
					+ (int) charged(augLevel) + " damage and Shocks for " + sec(shock(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Every " + nth(chargeEvery(1)) + " Spark is Charged";
			case 2: return "Charged Sparks Shock for " + sec(shock(2));
			case 3: return "+" + pct(coef(3) - coef(2)) + " Damage";
			case 4: return "Every " + nth(chargeEvery(4)) + " Spark is Charged";
			case 5: return "Charged Sparks deal x" + (int) charged(5) + " damage";
			}
			return "";
		}
	}

	/** A slow orb that zaps enemies on its way and bursts on its target. */
	public static class VoltaicOrb extends SchoolSpell {
		public VoltaicOrb() {
			super(6.0);
			turn = false;
			damping = 0.9f;
			steer = 1200f;
		}

		static double coef(int lv) { return 1 + up(lv, 4, 0.25); }
		static double zapCoef(int lv) { return 0.1 * coef(lv); }
		/**
		 * A threshold: 0.5 s between zaps, 0.35 s from rank 1.
		 */
		static float zapEvery(int lv) { return lv >= 1 ? 0.35f : 0.5f; }
		static float shock(int lv) { return 2 + (float) up(lv, 2, 1); }
		static double splash(int lv) { return 0.5 + up(lv, 3, 0.25); }
		/**
		 * Zero until rank 5, so zaps deal damage without Shock before then and the description
		 * omits the Shock clause.
		 */
		static float zapShock(int lv) { return (float) up(lv, 5, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.voltaicOrb, 250f, coef(augLevel));
		}

		@Override
		protected void fly(PooledFlash flash) {
			// p7 counts up during flight and is set back to 0 on a zap, so any time past the
			// interval is dropped rather than carried over.
			flash.p7 += DT;
			if (flash.p7 >= zapEvery(augLevel)) {
				flash.p7 = 0;
				// A zap picks any random mob, not just ones near the orb, and is skipped when that
				// mob cannot be attacked.
				Mob mob = randomMob();
				if (mob.attackable) {
					ChainBolt.spawnBolt(flash.p1, flash.p2, mob.posX, mob.posY);
					// Zaps write their damage into pathB; onHit rebuilds pathB from pathA, so zap
					// damage never leaks into the burst.
					strike(mob, damage(flash.map, zapCoef(augLevel), flash.pathB), flash.map, 0, 0, zapShock(augLevel));
				}
			}
			// The base flight runs after the zap check on every frame.
			super.fly(flash);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.lightningImpactMid));
			strike(mob, flash.pathA, flash.map, 0, 0, shock(augLevel));
			// The lane splash is a share of the burst damage and carries no Shock.
			strikeLane(mob, false, flash.pathB.copyFrom(flash.pathA).multiply(splash(augLevel)), flash.map, 0, 0, 0, EffectAnimation.shockSpark1);
			return false;
		}

		@Override
		public String getDescription() {
			return "Sends a slow Voltaic Orb at an enemy. On its way it zaps a random enemy every " + sec(zapEvery(augLevel)) + " for "
					+ pct(zapCoef(augLevel)) + " Damage" + (zapShock(augLevel) > 0 ? " and a " + sec(zapShock(augLevel)) + " Shock" : "")
					+ ". It bursts for " + pct(coef(augLevel)) + " Damage and a " + sec(shock(augLevel)) + " Shock, and "
					+ pct(splash(augLevel) * coef(augLevel)) + " Damage to the rest of the lane.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Zaps every " + sec(zapEvery(1));
			case 2: return "The burst Shocks for " + sec(shock(2));
			case 3: return "The burst deals " + pct(splash(3)) + " of its damage to the lane";
			case 4: return "+" + pct(coef(4) - coef(3)) + " Damage";
			case 5: return "Zaps Shock for " + sec(zapShock(5));
			}
			return "";
		}
	}

	/** A flying sword that slashes its target and cleaves the lane. */
	public static class VoltaicSword extends SchoolSpell {
		public VoltaicSword() {
			super(3.0);
		}

		static double coef(int lv) { return 1 + up(lv, 4, 0.25); }
		static double cleave(int lv) { return 0.4 + up(lv, 1, 0.2); }
		static float shock(int lv) { return 1 + (float) up(lv, 2, 1); }
		/**
		 * Zero until rank 3, which turns the second slash on.
		 */
		static double second(int lv) { return up(lv, 3, 0.5); }
		static boolean shockAll(int lv) { return lv >= 5; }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.voltaicSword, 900f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.voltaicSwordSlash);
			float shock = shock(augLevel);
			strike(mob, flash.pathA, flash.map, 0, 0, shock);
			// The cleave hits the rest of the lane at the cleave share, Shocking only from rank 5,
			// with no per-mob animation.
			strikeLane(mob, false, flash.pathB.copyFrom(flash.pathA).multiply(cleave(augLevel)), flash.map, 0, 0, shockAll(augLevel) ? shock : 0, null);
			// The second slash needs the mob still attackable after the first strike and cleave,
			// so a kill skips it.
			if (second(augLevel) > 0 && mob.attackable) {
				new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.voltaicSwordSlash).sprite5.setFlip(true, false);
				// pathB is rebuilt from pathA for the second slash, replacing the cleave damage
				// already dealt.
				strike(mob, flash.pathB.copyFrom(flash.pathA).multiply(second(augLevel)), flash.map, 0, 0, 0);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Sends a Voltaic Sword to slash an enemy for " + pct(coef(augLevel)) + " Damage and Shock it for " + sec(shock(augLevel))
					+ ". The slash cleaves the rest of the lane for " + pct(cleave(augLevel) * coef(augLevel)) + " Damage"
					+ (shockAll(augLevel) ? ", Shocking them too." : ".")
					+ (second(augLevel) > 0 ? " A second slash deals " + pct(second(augLevel) * coef(augLevel)) + " Damage." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Cleave deals " + pct(cleave(1)) + " of the damage";
			case 2: return "Shock lasts " + sec(shock(2));
			case 3: return "A second slash deals " + pct(second(3)) + " of the damage";
			case 4: return "+" + pct(coef(4) - coef(3)) + " Damage";
			case 5: return "Cleaved enemies are Shocked too";
			}
			return "";
		}
	}
}
