/*
 * Defines each Ice-school spell as a nested SchoolSpell subclass whose static per-level formulas
 * drive both its effect and its getDescription and getRankDescription texts, so changing one
 * number changes behaviour and wording together. A cast starts in onEffect, which either hands
 * configured flashes to a SpellFactory flight, fires a flash this class handles in onHit, or
 * summons a flash that linger drives each frame. Freeze reaches mobs as the Freeze argument of
 * strike, or rides on a flash in effectValue or p10. The lingering spells keep their repeat timer
 * in p7 and their counters in p9 and p10, and lane-wide strikes reuse the shared group list.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/**
 * The ten spells of the Ice school. Ice's status is Freeze (Mob.freeze).
 */
public class IceSpells {

	/** A storm of whirling shards, flown by SpellFactory.blizzardSpell. */
	public static class Blizzard extends SchoolSpell {
		public Blizzard() {
			super(5.0);
		}

		/**
		 * Starts at 8 shards; the three up terms match the +3, +3 and +4 shards that ranks 1, 3
		 * and 4 announce below, and the sum is narrowed to int only after adding.
		 */
		static int count(int lv) { return 8 + (int) (up(lv, 1, 3) + up(lv, 3, 3) + up(lv, 4, 4)); }
		/**
		 * Per-shard coefficient: a 0.15 base times a factor that ranks 2 and 5 raise, so the base
		 * cancels out of the ratios the rank texts print.
		 */
		static double coef(int lv) { return 0.15 * (1 + up(lv, 2, 0.25) + up(lv, 5, 0.25)); }
		/** The Freeze SpellFactory.blizzardSpell gives every mob it hits. */
		static final float FREEZE = 0.5f;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// The first shard always goes to the aimed target; later shards pick random mobs, and
			// a pick that cannot be attacked falls back to the aimed target instead of being
			// dropped.
			for (int i = 0; i < count(augLevel); i++) {
				Mob next = i == 0 ? aim(target) : randomMob();
				if (i > 0 && !next.attackable) next = aim(target);
				// Each shard leaves from a random x within 120 either side of the cast point at
				// the same y, so the volley fans out rather than stacking.
				PooledFlash shard = shoot(SpellFactory.blizzardSpell, slot, next, x + MathUtils.random(-120f, 120f), y, EffectAnimation.blizzardSmall, 700f, coef(augLevel), true);
				// A signed random value in -10..10, so shards differ in direction and size of this
				// parameter.
				shard.power = MathUtils.random(-10f, 10f);
			}
		}

		@Override
		public String getDescription() {
			return "Unleashes a Blizzard of " + count(augLevel) + " shards on random enemies. Each deals " + pct(coef(augLevel))
					+ " Damage and Freezes for " + sec(FREEZE) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			// Each rank text evaluates the formulas at that rank; ranks outside 1 to 5 fall
			// through to the empty string.
			switch (rank) {
			case 1: return "+3 Shards (" + count(1) + " in total)";
			// The ratio minus one gives the relative rise from rank 1 to 2, with the shared 0.15
			// base cancelling.
			case 2: return "+" + pct(coef(2) / coef(1) - 1) + " Damage";
			case 3: return "+3 Shards (" + count(3) + " in total)";
			case 4: return "+4 Shards (" + count(4) + " in total)";
			// This rise is taken against coef(0), not coef(4), so it is expressed in the same base
			// as rank 2's step instead of as a share of an already raised value.
			case 5: return "+" + pct((coef(5) - coef(4)) / coef(0)) + " Damage";
			}
			return "";
		}
	}

	/** A wobbling icicle, flown by SpellFactory.frostBoltSpell, which Freezes what it hits. */
	public static class Icicle extends SchoolSpell {
		public Icicle() {
			super(1.0);
		}

		static double coef(int lv) { return 1 + up(lv, 3, 0.25); }
		/**
		 * Freeze seconds: 0.3 base plus the rank 1 and rank 4 terms, narrowed to float after
		 * summing.
		 */
		static float freeze(int lv) { return 0.3f + (float) (up(lv, 1, 0.3) + up(lv, 4, 0.4)); }
		/**
		 * No base term, so the chance stays zero until rank 2; getDescription leaves out the
		 * second-icicle sentence while it is zero.
		 */
		static float twin(int lv) { return (float) (up(lv, 2, 0.25) + up(lv, 5, 0.25)); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			fire(slot, first, x, y);
			// randomBoolean(chance) succeeds with that probability, so at zero the second icicle
			// never fires.
			if (MathUtils.randomBoolean(twin(augLevel))) {
				Mob second = another(first);
				// The second icicle is only fired when the mob another returns can be attacked;
				// otherwise the roll is simply lost.
				if (second.attackable) fire(slot, second, x, y);
			}
		}

		/**
		 * Shared by both icicles so each gets the same speed, coefficient, wobble setup and
		 * Freeze; the Freeze rides in effectValue for frostBoltSpell to apply on its hit.
		 */
		private void fire(SpellSlot slot, Mob target, float x, float y) {
			PooledFlash icicle = shoot(SpellFactory.frostBoltSpell, slot, target, x, y, EffectAnimation.randomIcicle(), 1000f, coef(augLevel), false);
			// phase times the wobble and p8 is its side.
			icicle.phase = 0.15f;
			// randomSign yields -1 or 1, picking the wobble side per icicle.
			icicle.p8 = MathUtils.randomSign();
			icicle.effectValue = freeze(augLevel);
		}

		@Override
		public String getDescription() {
			return "Fires an Icicle that deals " + pct(coef(augLevel)) + " Damage and Freezes for " + sec(freeze(augLevel)) + "."
					+ (twin(augLevel) > 0 ? " " + pct(twin(augLevel)) + " chance to fire a second Icicle at another enemy." : "");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Freeze lasts " + sec(freeze(1));
			case 2: return pct(twin(2)) + " chance to fire a second Icicle";
			// A plain difference works here because the base coefficient is 1, so coef(3) -
			// coef(2) equals the relative rise.
			case 3: return "+" + pct(coef(3) - coef(2)) + " Damage";
			case 4: return "Freeze lasts " + sec(freeze(4));
			case 5: return "Second Icicle chance rises to " + pct(twin(5));
			}
			return "";
		}
	}

	/** Frost Ray: a lance of frost that pierces its target's lane. */
	public static class FrostRay extends SchoolSpell {
		public FrostRay() {
			super(4.0);
		}

		static double coef(int lv) { return 1 + up(lv, 4, 0.25); }
		/**
		 * Share of the ray's damage that the rest of the lane takes, half at base.
		 */
		static double pierce(int lv) { return 0.5 + up(lv, 2, 0.25); }
		static float freeze(int lv) { return 1 + (float) up(lv, 1, 0.5); }
		/**
		 * A plain rank threshold rather than an up term: from rank 3 the pierced enemies get the
		 * same Freeze as the target.
		 */
		static boolean freezeAll(int lv) { return lv >= 3; }
		static int rays(int lv) { return 1 + (int) up(lv, 5, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			Mob first = aim(target);
			// Rays after the first aim at another mob; if it cannot be attacked the ray falls back
			// to the first target, so rays(augLevel) rays are always cast.
			for (int i = 0; i < rays(augLevel); i++) {
				Mob next = i == 0 ? first : another(first);
				if (!next.attackable) next = first;
				ray(slot, next, x, y, coef(augLevel));
			}
		}

		/**
		 * Draws the lance as a three-part chain between the flash's p1,p2 point and its owner's
		 * position.
		 */
		@Override
		protected void beam(PooledFlash flash) {
			new ChainEffect(EffectAnimation.frostLanceB, EffectAnimation.frostLanceM, EffectAnimation.frostLanceT,
					flash.p1, flash.p2, flash.owner.posX, flash.owner.posY);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			float freeze = freeze(augLevel);
			// pathB is rebuilt from pathA on every hit before scaling, so the pierce share is
			// always taken of the full damage and never compounds.
			flash.pathB.copyFrom(flash.pathA).multiply(pierce(augLevel));
			// The struck mob takes full damage and the Freeze; the lane then takes the scaled
			// pathB and is Frozen only when freezeAll holds.
			strike(mob, flash.pathA, flash.map, 0, freeze, 0);
			strikeLane(mob, false, flash.pathB, flash.map, 0, freezeAll(augLevel) ? freeze : 0, 0, EffectAnimation.iceImpactTiny);
			return false;
		}

		@Override
		public String getDescription() {
			return "Fires " + (rays(augLevel) == 1 ? "a Frost Ray. It deals " : rays(augLevel) + " Frost Rays. Each deals ") + pct(coef(augLevel))
					+ " Damage, Freezes for " + sec(freeze(augLevel)) + " and pierces the rest of its lane for "
					+ pct(pierce(augLevel) * coef(augLevel)) + " Damage" + (freezeAll(augLevel) ? ", Freezing those enemies too." : ".");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Freeze lasts " + sec(freeze(1));
			case 2: return "Piercing deals " + pct(pierce(2)) + " of the damage";
			case 3: return "Pierced enemies are Frozen too";
			case 4: return "+" + pct(coef(4) - coef(3)) + " Damage";
			case 5: return "Fires a second Ray at another enemy";
			}
			return "";
		}
	}

	/**
	 * Ice Wall: a wall before the Wizard that hurls SpellFactory.iceSpikeSpell spikes at the front
	 * lane. Each spike that hits adds one to the wall's p10, which lengthens its life.
	 */
	public static class IceWall extends SchoolSpell {
		public IceWall() {
			super(6.0);
		}

		static float life(int lv) { return 5 + (float) up(lv, 1, 2); }
		/**
		 * Spike interval is 1 s, or 0.75 s from rank 2, set by a threshold rather than an up term.
		 */
		static float every(int lv) { return lv >= 2 ? 0.75f : 1f; }
		static float freeze(int lv) { return 0.3f + (float) up(lv, 3, 0.3); }
		static double coef(int lv) { return 0.2 * (1 + up(lv, 4, 0.25)); }
		static float extend(int lv) { return 0.2f + (float) up(lv, 5, 0.2); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// The wall is summoned at a fixed point 220 above Battle's offset, ignoring the cast
			// point and the target.
			summon(slot, EffectAnimation.randomIceWall(), Battle.offsetX, Battle.offsetY + 220f, life(augLevel));
		}

		@Override
		protected void linger(PooledFlash wall) {
			// The position is re-read from Battle every frame before the sprite is recentred, so
			// the wall follows any change of the battle offset.
			wall.p1 = Battle.offsetX;
			wall.p2 = Battle.offsetY + 220f;
			wall.source.advance(wall);
			wall.sprite.setCenter(wall.p1, wall.p2);
			// Spike hits collect in p10 and are drained here into p8 at extend seconds each; e.g.
			// 3 hits at 0.2 add 0.6, and zeroing p10 stops them from being counted again next
			// frame.
			if (wall.p10 > 0) {
				wall.p8 += extend(augLevel) * wall.p10;
				wall.p10 = 0;
			}
			// p7 counts down to the next volley; adding the interval instead of assigning it keeps
			// any overshoot, so a frame that passes zero by 0.02 s shortens the next wait by 0.02
			// s.
			wall.p7 -= DT;
			if (wall.p7 > 0) return;
			wall.p7 += every(augLevel);
			// The timer is already reset, so when aim(null) yields no attackable mob this volley
			// is skipped and the wall waits a full interval.
			Mob mob = aim(null);
			if (!mob.attackable) return;
			PooledFlash spikes = shoot(SpellFactory.iceSpikeSpell, wall.map, mob, wall.p1, wall.p2, EffectAnimation.randomIceSpikes(), 900f, coef(augLevel), false);
			// next links the spikes back to the wall so their hits can raise its p10; effectValue
			// carries the Freeze they apply.
			spikes.next = wall;
			spikes.effectValue = freeze(augLevel);
		}

		@Override
		public String getDescription() {
			return "Raises a Wall of Ice before the Wizard for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel))
					+ " it hurls Ice Spikes at the front lane, dealing " + pct(coef(augLevel)) + " Damage to every enemy there and Freezing them for "
					+ sec(freeze(augLevel)) + ". Each hit lengthens the Wall by " + sec(extend(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Wall lasts " + sec(life(1));
			case 2: return "Spikes every " + sec(every(2));
			case 3: return "Freeze lasts " + sec(freeze(3));
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "Each hit lengthens the Wall by " + sec(extend(5));
			}
			return "";
		}
	}

	/** A prism that splits into freezing rays on impact. */
	public static class IcyPrism extends SchoolSpell {
		public IcyPrism() {
			super(3.0);
			turn = false;
			spin = 4f;
		}

		/**
		 * Impact and ray coefficients share the rank 4 factor, so that rank raises both by the
		 * same share.
		 */
		static double coef(int lv) { return 0.6 * (1 + up(lv, 4, 0.25)); }
		static double rayCoef(int lv) { return 0.4 * (1 + up(lv, 4, 0.25)); }
		static int rays(int lv) { return 2 + (int) (up(lv, 1, 1) + up(lv, 3, 1)); }
		static float rayFreeze(int lv) { return 0.5f + (float) up(lv, 2, 0.5); }
		/**
		 * Zero until rank 5, so strike gets a zero Freeze and the description leaves the Freeze
		 * clause out.
		 */
		static float prismFreeze(int lv) { return (float) up(lv, 5, 1); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, MathUtils.randomBoolean() ? EffectAnimation.icePrismProjectile : EffectAnimation.icePrismProjectile2, 800f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.iceImpactSmall));
			// The impact point is captured here so every ray is drawn from where the prism struck.
			float x = mob.posX;
			float y = mob.posY;
			strike(mob, flash.pathA, flash.map, 0, prismFreeze(augLevel), 0);
			// damage fills pathB once with the ray share, and every ray this hit reuses it.
			damage(flash.map, rayCoef(augLevel), flash.pathB);
			// Each ray picks another(mob) on its own, and the loop stops at the first pick that
			// cannot be attacked, so later rays are not cast.
			for (int i = 0; i < rays(augLevel); i++) {
				Mob next = another(mob);
				if (!next.attackable) break;
				new ChainEffect(EffectAnimation.icyPrismRayB, EffectAnimation.icyPrismRayM, x, y, next.posX, next.posY);
				strike(next, flash.pathB, flash.map, 0, rayFreeze(augLevel), 0);
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "Throws an Icy Prism that deals " + pct(coef(augLevel)) + " Damage" + (prismFreeze(augLevel) > 0 ? ", Freezes for " + sec(prismFreeze(augLevel)) + "," : "")
					+ " and splits into " + rays(augLevel) + " rays striking random enemies for " + pct(rayCoef(augLevel))
					+ " Damage and a " + sec(rayFreeze(augLevel)) + " Freeze each.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+1 Ray (" + rays(1) + " in total)";
			case 2: return "Rays Freeze for " + sec(rayFreeze(2));
			case 3: return "+1 Ray (" + rays(3) + " in total)";
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "The Prism Freezes its target for " + sec(prismFreeze(5));
			}
			return "";
		}
	}

	/**
	 * A flurry of spinning flakes, flown by SpellFactory.freezeSpell, or from rank 3 by
	 * SpellFactory.chillSpell, which hits without regard to armor.
	 */
	public static class Flurry extends SchoolSpell {
		public Flurry() {
			super(2.0);
		}

		/**
		 * Starts at 5 flakes; ranks 1 and 4 add the +2 and +3 their rank texts announce.
		 */
		static int count(int lv) { return 5 + (int) (up(lv, 1, 2) + up(lv, 4, 3)); }
		static double coef(int lv) { return 0.2 * (1 + up(lv, 2, 0.25) + up(lv, 5, 0.25)); }
		static boolean pierce(int lv) { return lv >= 3; }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			// The flight is chosen once per cast: chillSpell from rank 3, which the class doc
			// gives as ignoring armor, freezeSpell below.
			Spell flight = pierce(augLevel) ? SpellFactory.chillSpell : SpellFactory.freezeSpell;
			for (int i = 0; i < count(augLevel); i++) {
				// Same targeting as Blizzard: the first flake goes to the aimed target, and later
				// random picks that cannot be attacked fall back to it.
				Mob next = i == 0 ? aim(target) : randomMob();
				if (i > 0 && !next.attackable) next = aim(target);
				PooledFlash flake = shoot(flight, slot, next, x, y, MathUtils.randomBoolean() ? EffectAnimation.flurrySmall : EffectAnimation.flurryBig, 900f, coef(augLevel), true);
				// power is the flake's spin, in degrees a frame.
				flake.power = MathUtils.random(-12f, 12f);
			}
		}

		@Override
		public String getDescription() {
			return "Whips up a Flurry of " + count(augLevel) + " flakes at random enemies, each dealing " + pct(coef(augLevel)) + " Damage"
					+ (pierce(augLevel) ? " that ignores armor." : ".");
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+2 Flakes (" + count(1) + " in total)";
			case 2: return "+" + pct(coef(2) / coef(1) - 1) + " Damage";
			case 3: return "Flakes ignore armor";
			case 4: return "+3 Flakes (" + count(4) + " in total)";
			case 5: return "+" + pct((coef(5) - coef(4)) / coef(0)) + " Damage";
			}
			return "";
		}
	}

	/**
	 * A Frost Elemental throwing SpellFactory.iceChunkSpell chunks. A chunk of power 1 that hits
	 * adds a Frost stack to the Elemental's p10; each chunk Freezes for its own p10, set from the
	 * stacks when it is thrown.
	 */
	public static class FrostElemental extends SchoolSpell.Elemental {
		public FrostElemental() {
			super(EffectAnimation.iceEleIdle, EffectAnimation.iceEleAttack, 230f);
		}

		@Override
		protected float life(int lv) { return 10 + (float) up(lv, 1, 5); }
		@Override
		protected float every(int lv) { return lv >= 2 ? 0.75f : 1f; }
		/**
		 * Freeze seconds per Frost stack; e.g. 10 stacks at 0.05 give a 0.5 s Freeze.
		 */
		static float perStack(int lv) { return 0.05f + (float) up(lv, 3, 0.05); }
		static double coef(int lv) { return 0.15 * (1 + up(lv, 4, 0.5)); }
		static int chunks(int lv) { return 1 + (int) up(lv, 5, 1); }

		@Override
		protected void attack(PooledFlash elemental, Mob target) {
			// The first chunk takes the target passed in; extra chunks go to another(target), and
			// the loop stops at the first one that cannot be attacked.
			for (int i = 0; i < chunks(augLevel); i++) {
				Mob next = i == 0 ? target : another(target);
				if (!next.attackable) break;
				PooledFlash chunk = shoot(SpellFactory.iceChunkSpell, elemental.map, next, elemental.p1, elemental.p2, EffectAnimation.iceChunk, 900f, coef(augLevel), false);
				// power 1 marks the chunk as one whose hit adds a stack, and next points the hit
				// back at the elemental holding them.
				chunk.power = 1;
				chunk.next = elemental;
				// The Freeze is fixed at throw time from the current stacks, so stacks gained
				// while a chunk flies only help later chunks; e.g. 4 stacks at 0.05 give 0.2 s.
				chunk.p10 = perStack(augLevel) * elemental.p10;
			}
		}

		@Override
		public String getDescription() {
			return "Summons a Frost Elemental beside the Wizard for " + sec(life(augLevel)) + ". Every " + sec(every(augLevel)) + " it throws "
					+ (chunks(augLevel) == 1 ? "an ice chunk at a random enemy" : chunks(augLevel) + " ice chunks at random enemies") + ", dealing "
					+ pct(coef(augLevel)) + " Damage. Each hit gives the Elemental a Frost stack, and its chunks Freeze for "
					+ sec(perStack(augLevel)) + " per stack.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "The Elemental stays " + sec(life(1));
			case 2: return "Throws every " + sec(every(2));
			case 3: return "Chunks Freeze for " + sec(perStack(3)) + " per stack";
			case 4: return "+" + pct(coef(4) / coef(3) - 1) + " Damage";
			case 5: return "Throws " + chunks(5) + " chunks at a time";
			}
			return "";
		}
	}

	/** A disc that ricochets between the enemies of a lane. */
	public static class FrozenDisc extends SchoolSpell {
		public FrozenDisc() {
			super(3.5);
			turn = false;
			spin = 15f;
		}

		static double coef(int lv) { return 1 + up(lv, 4, 0.25); }
		/**
		 * Two ricochets at base; ranks 2 and 5 each add the two their rank texts announce.
		 */
		static int ricochets(int lv) { return 2 + (int) (up(lv, 2, 2) + up(lv, 5, 2)); }
		/**
		 * Share of damage kept per bounce; since it multiplies pathA each time it compounds, so at
		 * 0.6 the third hit deals 0.36 of the first.
		 */
		static double keep(int lv) { return 0.6 + up(lv, 3, 0.2); }
		static float freeze(int lv) { return (float) up(lv, 1, 0.5); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			PooledFlash disc = shoot(slot, aim(target), x, y, EffectAnimation.fdisc1, 1000f, coef(augLevel));
			// The remaining ricochets live on the disc itself in p9, spent one per bounce in
			// onHit.
			disc.p9 = ricochets(augLevel);
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.iceImpactMid);
			strike(mob, flash.pathA, flash.map, 0, freeze(augLevel), 0);
			// Every hit strikes first; with p9 below 1 no ricochet follows, otherwise one is spent
			// and the damage reduced before the next target is chosen.
			if (flash.p9 < 1) return false;
			flash.p9 -= 1;
			flash.pathA.multiply(keep(augLevel));
			// The disc stays in its lane while the lane holds another enemy.
			Mob next = mob.lane.entities.size > 1 ? mob.lane.entities.random() : null;
			// The random lane pick can be the struck mob itself, so a null pick, the same mob or
			// one that cannot be attacked falls back to another(mob).
			if (next == null || next == mob || !next.attackable) next = another(mob);
			return retarget(flash, next);
		}

		@Override
		public String getDescription() {
			return "Hurls a Frozen Disc that deals " + pct(coef(augLevel)) + " Damage" + (freeze(augLevel) > 0 ? " and Freezes for " + sec(freeze(augLevel)) : "")
					+ ", then ricochets up to " + ricochets(augLevel) + " times through its lane, keeping " + pct(keep(augLevel)) + " of its damage each time.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "Every hit Freezes for " + sec(freeze(1));
			case 2: return "+2 Ricochets (" + ricochets(2) + " in total)";
			case 3: return "Ricochets keep " + pct(keep(3)) + " of the damage";
			case 4: return "+" + pct(coef(4) - coef(3)) + " Damage";
			case 5: return "+2 Ricochets (" + ricochets(5) + " in total)";
			}
			return "";
		}
	}

	/**
	 * Frozen orbs whose hits speed up a Spellstone in the Loadout: the one after the casting slot,
	 * or a random one when a Rune or the Templar casts it.
	 */
	public static class FrozenOrbs extends SchoolSpell {
		public FrozenOrbs() {
			super(6.0);
			turn = false;
			spin = 3f;
		}

		/**
		 * Three orbs, plus one each at ranks 1 and 3.
		 */
		static int orbs(int lv) { return 3 + (int) (up(lv, 1, 1) + up(lv, 3, 1)); }
		static double coef(int lv) { return 0.3 * (1 + up(lv, 5, 0.25)); }
		/**
		 * Seconds taken off the charged slot's cooldown per orb hit.
		 */
		static float shave(int lv) { return 0.5f + (float) up(lv, 2, 0.5); }
		static float freeze(int lv) { return 0.5f + (float) up(lv, 4, 0.5); }

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			for (int i = 0; i < orbs(augLevel); i++) {
				Mob next = i == 0 ? aim(target) : randomMob();
				if (i > 0 && !next.attackable) next = aim(target);
				// This spell is itself the flight, unlike Blizzard and Flurry, so the orbs' hits
				// are handled by this class's onHit.
				shoot(this, slot, next, x, y, MathUtils.randomBoolean() ? EffectAnimation.frozenOrbsBig : EffectAnimation.frozenOrbsSmall, 700f, coef(augLevel), true);
			}
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			if (!mob.attackable) return false;
			EffectManager.effects.add(new SpriteEffect(mob.posX, mob.posY, SpellEffectType.orbBreakBig));
			strike(mob, flash.pathA, flash.map, 0, freeze(augLevel), 0);
			// With no Loadout slots there is nothing to speed up; the damage and Freeze have
			// already landed.
			if (SpellBar.slots == null || SpellBar.slots.size == 0) return false;
			// indexOf with identity finds the casting slot; -1 means the cast came from outside
			// the bar and a random slot is charged. Example: with 4 slots an orb from slot 3
			// charges (3 + 1) % 4 = 0, wrapping to the first.
			int index = SpellBar.slots.indexOf(flash.map, true);
			SpellSlot charged = index < 0 ? SpellBar.slots.random() : SpellBar.slots.get((index + 1) % SpellBar.slots.size);
			// Clamped at 0 so a shave larger than the time left cannot make the cooldown negative.
			charged.cooldownLeft = Math.max(0, charged.cooldownLeft - shave(augLevel));
			return false;
		}

		@Override
		public String getDescription() {
			return "Launches " + orbs(augLevel) + " Frozen Orbs at random enemies. Each deals " + pct(coef(augLevel)) + " Damage, Freezes for "
					+ sec(freeze(augLevel)) + " and takes " + sec(shave(augLevel)) + " off the cooldown of the next Spellstone in the Loadout.";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+1 Orb (" + orbs(1) + " in total)";
			case 2: return "Each Orb takes " + sec(shave(2)) + " off the cooldown";
			case 3: return "+1 Orb (" + orbs(3) + " in total)";
			case 4: return "Freeze lasts " + sec(freeze(4));
			case 5: return "+" + pct(coef(5) / coef(4) - 1) + " Damage";
			}
			return "";
		}
	}

	/** A torrent that floods its target's lane in surges. */
	public static class Torrent extends SchoolSpell {
		public Torrent() {
			super(7.0);
		}

		static int surges(int lv) { return 3 + (int) (up(lv, 1, 1) + up(lv, 4, 1)); }
		static double coef(int lv) { return 0.25 * (1 + up(lv, 3, 0.25) + up(lv, 5, 0.25)); }
		static float freeze(int lv) { return 0.3f + (float) up(lv, 2, 0.2); }
		/**
		 * Seconds between surges, shared by linger, the stay length and the description.
		 */
		static final float EVERY = 0.5f;

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			shoot(slot, aim(target), x, y, EffectAnimation.torrent, 800f, coef(augLevel));
		}

		@Override
		protected boolean onHit(PooledFlash flash, Mob mob) {
			// The first hit turns the flash onto the whole lane: target becomes the lane, p9 the
			// surges left, and stay is given surges × EVERY, e.g. 3 × 0.5 = 1.5 s, the span of the
			// surges.
			flash.target = mob.lane;
			flash.p9 = surges(augLevel);
			return stay(flash, surges(augLevel) * EVERY);
		}

		@Override
		protected void linger(PooledFlash flash) {
			flash.source.advance(flash);
			flash.p7 -= DT;
			// No surge until p7 runs down, and none once p9 is spent or no lane is set.
			if (flash.p7 > 0 || flash.p9 < 1 || flash.target == null) return;
			// Adding EVERY keeps any overshoot of the countdown, as with the other repeat timers.
			flash.p7 += EVERY;
			flash.p9 -= 1;
			// The lane is copied into the shared group first, so the loop walks a fixed list even
			// if a strike changes the lane.
			group.clear();
			group.addAll(flash.target.entities);
			for (int i = 0; i < group.size; i++) {
				Mob mob = group.get(i);
				if (!mob.attackable) continue;
				new FrameAnimEffect(mob.posX, mob.posY, EffectAnimation.torrentAux);
				strike(mob, flash.pathA, flash.map, 0, freeze(augLevel), 0);
			}
			// group is shared across spells and left empty for its next use.
			group.clear();
		}

		@Override
		public String getDescription() {
			return "Unleashes a Torrent on an enemy's lane. It surges " + surges(augLevel) + " times, once every " + sec(EVERY)
					+ ", dealing " + pct(coef(augLevel)) + " Damage to every enemy there and Freezing them for " + sec(freeze(augLevel)) + ".";
		}

		@Override
		public String getRankDescription(int rank) {
			switch (rank) {
			case 1: return "+1 Surge (" + surges(1) + " in total)";
			case 2: return "Surges Freeze for " + sec(freeze(2));
			case 3: return "+" + pct(coef(3) / coef(2) - 1) + " Damage";
			case 4: return "+1 Surge (" + surges(4) + " in total)";
			case 5: return "+" + pct((coef(5) - coef(4)) / coef(0)) + " Damage";
			}
			return "";
		}
	}
}
