package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/**
 * Base of the wizard's thirty spells, built one per SpellType by SpellFactory.createSpell.
 *
 * power is the Base Cooldown in seconds: SpellSlot.computeCooldown turns it into the cooldown, and
 * a hit of coefficient 1 deals the slot's school damage (Power/5 with every bonus) times it, which
 * is the spell's Damage (Power/5*C, see the Damage Bonuses help page). augLevel is the number of
 * active Augmentations (mark - 1 + rank, SpellType.updateAugLevel), so the Augmentation of rank k
 * is on while augLevel >= k. Each spell reads its numbers from static methods of the level, and
 * its texts call the same methods, so a description always states what the effect does.
 *
 * A spell is also the levelInfo of the flashes it launches. onAttach moves them every frame and
 * an arrival (remove from ParticleEffects' flight, or detach) hands them to onHit. Flash fields:
 * p1/p2 position, p3/p4 velocity, p7 and p8 timers, p9 a counter, p11 a per-spell flag, p12 the
 * kind (MISSILE, LINGER or BEAM), pathA the damage carried, pathB a second damage, next the
 * summon a missile came from.
 */
public abstract class SchoolSpell extends Spell {

	/** A flash that flies at its owner and hits it on arrival. */
	public static final int MISSILE = 0;
	/** A flash that stays for p8 seconds, calling linger every frame. */
	public static final int LINGER = 1;
	/** A flash that strikes its owner from (p1, p2) on its first frame. */
	public static final int BEAM = 2;

	/** The fixed step of one frame, as everywhere in the battle code. */
	public static final float DT = 0.016666668f;

	/** Scratch copy of a lane, so hits that kill and collapse the lane do not upset the loop. */
	protected static final Array<Mob> group = new Array<Mob>(true, 8);
	protected static final Array<EntityList> lanes = new Array<EntityList>(true, 8);
	protected static final BigNumber scratch = new BigNumber();

	public int augLevel;

	/** Steering of a missile: velocity damping and pull per ParticleEffects.updateFlight. */
	protected float damping = 0.93f;
	protected float steer = 4800f;
	/** A turning missile faces its heading; any other spins by spin degrees a frame. */
	protected boolean turn = true;
	protected float spin = 0f;

	public SchoolSpell(double baseCooldown) {
		super(baseCooldown);
	}

	@Override
	public void onRankChanged(int rank) {
		augLevel = rank;
	}

	/** add once the Augmentation of the given rank is active at level. */
	protected static double up(int level, int rank, double add) {
		return level >= rank ? add : 0;
	}

	protected static String pct(double coef) {
		return NumberFormatter.formatPercent(coef);
	}

	protected static String sec(double seconds) {
		if (seconds == Math.floor(seconds)) return (int) seconds + " s";
		return Math.round(seconds * 100) / 100.0 + " s";
	}

	/** coef times the spell's Damage, written into out. */
	protected BigNumber damage(SpellSlot slot, double coef, BigNumber out) {
		return out.copyFrom(Assets.schoolDamage(slot)).multiply(power * slot.spell.dmgCoef * coef);
	}

	/** The mob the caster chose, else a random mob of the front lane; the null monster if none. */
	protected static Mob aim(Mob target) {
		if (target != null && target.attackable) return target;
		return orNull(MonsterManager.frontMonsterAt(0));
	}

	/** A random visible mob; the null monster if none. */
	protected static Mob randomMob() {
		return orNull(MonsterManager.lastMonster());
	}

	/** A random visible mob other than but; the null monster if no other one turns up. */
	protected static Mob another(Mob but) {
		for (int i = 0; i < 4; i++) {
			Mob mob = randomMob();
			if (mob != but) return mob;
		}
		return MonsterManager.nullMonster;
	}

	private static Mob orNull(Mob mob) {
		return mob == null ? MonsterManager.nullMonster : mob;
	}

	/** Hits mob through its armor, then applies the statuses given in seconds (0 for none). */
	protected static void strike(Mob mob, BigNumber dmg, SpellSlot slot, float burn, float freeze, float shock) {
		if (!mob.attackable) return;
		mob.mobType.hitWithPush(mob, dmg, slot);
		// A killing hit clears attackable: a dead mob takes no status.
		if (!mob.attackable) return;
		if (burn > 0) ParticleEffects.addEffect(mob, burn, slot);
		if (freeze > 0) mob.freeze(freeze);
		if (shock > 0) ParticleEffects.addTimedEffect(mob, shock, slot);
	}

	/** strike on every mob of center's lane, center included or not, with fx played on each. */
	protected static void strikeLane(Mob center, boolean withCenter, BigNumber dmg, SpellSlot slot, float burn, float freeze, float shock, EffectAnimation fx) {
		group.clear();
		group.addAll(center.lane.entities);
		for (int i = 0; i < group.size; i++) {
			Mob mob = group.get(i);
			if ((mob == center && !withCenter) || !mob.attackable) continue;
			if (fx != null) new FrameAnimEffect(mob.posX, mob.posY, fx);
			strike(mob, dmg, slot, burn, freeze, shock);
		}
		group.clear();
	}

	/** Up to count visible lanes, first's own first, into lanes. */
	protected static Array<EntityList> pickLanes(Mob first, int count) {
		lanes.clear();
		if (first.attackable) lanes.add(first.lane);
		for (int i = 0; i < MonsterManager.visibleLanes.size && lanes.size < count; i++) {
			EntityList lane = MonsterManager.visibleLanes.get(i);
			if (!lanes.contains(lane, true)) lanes.add(lane);
		}
		return lanes;
	}

	/**
	 * Launches a missile of behaviour from (x, y) at target with anim at scale 7, speed units a
	 * second, carrying coef times the Damage. spread sends it off 70-180 degrees from the target
	 * first. behaviour may be this spell or one of SpellFactory's shared ones.
	 */
	protected PooledFlash shoot(Spell behaviour, SpellSlot slot, Mob target, float x, float y, EffectAnimation anim, float speed, double coef, boolean spread) {
		PooledFlash flash = PooledFlash.acquire(behaviour);
		flash.map = slot;
		flash.next = null;
		flash.p7 = flash.p8 = flash.p9 = flash.p10 = flash.p11 = flash.p12 = 0;
		damage(slot, coef, flash.pathA);
		if (spread) ParticleEffects.spawnTexturedWithSpin(flash, anim, 7f, target, x, y, speed);
		else ParticleEffects.spawnTexturedAt(flash, anim, 7f, target, x, y, speed);
		return flash;
	}

	protected PooledFlash shoot(SpellSlot slot, Mob target, float x, float y, EffectAnimation anim, float speed, double coef) {
		return shoot(this, slot, target, x, y, anim, speed, coef, false);
	}

	/** A flash that stays life seconds at (x, y) playing anim; it is no buff of any mob. */
	protected PooledFlash summon(SpellSlot slot, EffectAnimation anim, float x, float y, float life) {
		PooledFlash flash = PooledFlash.acquire(this);
		flash.map = slot;
		flash.next = null;
		flash.p3 = flash.p4 = flash.p7 = flash.p9 = flash.p10 = flash.p11 = 0;
		flash.p8 = life;
		flash.p12 = LINGER;
		flash.p1 = x;
		flash.p2 = y;
		EffectAnimation.advance(flash, anim);
		flash.sprite.setScale(7f);
		flash.sprite.setOriginCenter();
		flash.sprite.setCenter(x, y);
		EffectManager.particles.add(flash);
		return flash;
	}

	/** An unseen flash that strikes target from (x, y) on its next frame (see beam). */
	protected PooledFlash ray(SpellSlot slot, Mob target, float x, float y, double coef) {
		PooledFlash flash = PooledFlash.acquire(this);
		flash.map = slot;
		flash.next = null;
		flash.p3 = flash.p4 = flash.p7 = flash.p8 = flash.p9 = flash.p10 = flash.p11 = 0;
		flash.p12 = BEAM;
		flash.p1 = x;
		flash.p2 = y;
		damage(slot, coef, flash.pathA);
		flash.sprite.setAlpha(0f);
		flash.owner = target;
		target.addBuff(flash);
		EffectManager.particles.add(flash);
		return flash;
	}

	/** Sends a flash that hit on to next; false if next cannot be hit, so the flash ends. */
	protected static boolean retarget(PooledFlash flash, Mob next) {
		if (!next.attackable) return false;
		flash.owner = next;
		flash.timer = 0;
		next.addBuff(flash);
		return true;
	}

	@Override
	public void onAttach(PooledFlash flash) {
		if (flash.p12 == BEAM) {
			beam(flash);
			arrive(flash);
		} else if (flash.p12 == LINGER) {
			// Kept below the nullify window (timer between -5 and 6); p8 is the lifetime.
			flash.timer = -20f;
			flash.p8 -= DT;
			if (flash.p8 <= 0) flash.dispose();
			else linger(flash);
		} else {
			fly(flash);
		}
	}

	protected void fly(PooledFlash flash) {
		ParticleEffects.updateFlight(flash, damping, steer);
		// An arrival inside updateFlight may have ended the flash.
		if (flash.owner == null || flash.p12 != MISSILE) return;
		if (turn) flash.sprite.setRotation(MathUtils.atan2(flash.p4, flash.p3) * 57.295776f - 90);
		else if (spin != 0) flash.sprite.rotate(spin);
	}

	@Override
	public void remove(PooledFlash flash) {
		arrive(flash);
	}

	@Override
	public void detach(PooledFlash flash) {
		arrive(flash);
	}

	protected void arrive(PooledFlash flash) {
		Mob mob = flash.owner;
		if (mob == null) return;
		mob.removeBuff(flash);
		if (!onHit(flash, mob)) flash.dispose();
	}

	/** The arrival of a missile or beam; true keeps the flash (sent on, or turned LINGER). */
	protected boolean onHit(PooledFlash flash, Mob mob) {
		strike(mob, flash.pathA, flash.map, 0, 0, 0);
		return false;
	}

	/** Draws a BEAM flash's ray from (p1, p2) to its owner, just before it hits. */
	protected void beam(PooledFlash flash) {
	}

	/** Every frame of a LINGER flash. */
	protected void linger(PooledFlash flash) {
	}

	/** Turns an arrived missile into a LINGER flash of life seconds where it stands. */
	protected static boolean stay(PooledFlash flash, float life) {
		flash.owner = MonsterManager.nullMonster;
		flash.p12 = LINGER;
		flash.p8 = life;
		flash.p7 = 0;
		return true;
	}

	/**
	 * An elemental beside the Wizard for life(level) seconds that attacks a random enemy every
	 * every(level) seconds. p7 counts down to its next attack and p11 to the end of the attack
	 * animation; the missiles it throws are this spell's own MISSILE flashes.
	 */
	public abstract static class Elemental extends SchoolSpell {
		private final EffectAnimation idle;
		private final EffectAnimation attack;
		private final float side;

		public Elemental(EffectAnimation idle, EffectAnimation attack, float side) {
			super(10.0);
			this.idle = idle;
			this.attack = attack;
			this.side = side;
		}

		protected abstract float life(int level);

		protected abstract float every(int level);

		protected abstract void attack(PooledFlash elemental, Mob target);

		@Override
		public void onEffect(SpellSlot slot, Mob target, float x, float y) {
			PooledFlash elemental = summon(slot, idle, Battle.offsetX + side, Battle.offsetY + 60f, life(augLevel));
			elemental.p7 = every(augLevel);
		}

		@Override
		protected void linger(PooledFlash elemental) {
			elemental.p1 = Battle.offsetX + side;
			elemental.p2 = Battle.offsetY + 60f;
			elemental.source.advance(elemental);
			elemental.sprite.setCenter(elemental.p1, elemental.p2);
			if (elemental.p11 > 0) {
				elemental.p11 -= DT;
				if (elemental.p11 <= 0) EffectAnimation.advance(elemental, idle);
			}
			elemental.p7 -= DT;
			if (elemental.p7 <= 0) {
				elemental.p7 += every(augLevel);
				Mob target = randomMob();
				if (target.attackable) {
					EffectAnimation.advance(elemental, attack);
					elemental.p11 = attack.texs.length * attack.period * DT;
					attack(elemental, target);
				}
			}
		}
	}
}
