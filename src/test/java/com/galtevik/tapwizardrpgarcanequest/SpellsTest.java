/*
 * Checks spells in live combat. fight builds a new game, skips the practice, starts a Wilds run
 * and waits for a lane with at least two monsters; cast then equips a spell on bar slot 1 and aims
 * it at a mob. The tests watch the monsters frame by frame: a burn or frost stack counts for a
 * slot when its behavior is that slot, a mob counts as hit when it stops being attackable or its
 * velocity number drops, and a slot's textEffects, zeroed at each cast, is read as the damage that
 * slot has dealt. Waits are counted in frames, 60 to a second.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.entity.MotionState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/** The spells do to the monsters what their descriptions say, cast from the Loadout. */
@RunWith(RobolectricTestRunner.class)
public class SpellsTest {

	/** A new player past the practice, Recalled into a Wilds run, with the Damage Tracker on. */
	private static GameDriver fight(boolean blockSlots) throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		// Setting the goal to waiting takes the new player past the practice, so the tap on the
		// resource bar can start the run.
		GameState.goalType = TutorialStage.waiting;
		game.frames(30);
		// The resource bar belongs to the balance package's GameState, a different class from the
		// bootstrap GameState imported above, hence the full name.
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
		// Up to 5 s for the battle to run with the run in its travelling phase.
		assertTrue(game.framesUntil(() -> Battle.running && TravelController.phase == TravelPhase.travelling, 300));
		GameState.autoSave = true;
		if (blockSlots)
			SpellBar.addChargeToAll(1000);
		// Up to 30 s for a visible lane holding two or more monsters, since several spells need a
		// second target.
		assertTrue(game.framesUntil(() -> MonsterManager.visibleLanes.size > 0 && fullestLane().entities.size >= 2, 60 * 30));
		return game;
	}

	private static EntityList fullestLane() {
		// Only a strictly larger lane replaces the current one, so ties keep the earlier lane;
		// with no visible lane first() throws, so callers rely on fight's wait.
		EntityList lane = MonsterManager.visibleLanes.first();
		for (EntityList other : MonsterManager.visibleLanes)
			if (other.entities.size > lane.entities.size)
				lane = other;
		return lane;
	}

	/** The player owns type and drags it onto slot 1; the bar casts it once at target. */
	private static SpellSlot cast(SpellType type, Mob target) {
		SpellSlot slot = SpellBar.slots.get(1);
		// One owned copy lets equipSpell take the spell; an unowned one stays out, as the bouncing
		// test shows for Spark.
		type.quantity = 1;
		slot.equipSpell(type, false, 1);
		assertSame(type, slot.spell);
		slot.pauseTimer = 1000;
		// Zeroing textEffects means damage read later comes from this cast on; with cooldownLeft 0
		// the slot can fire at pendingTarget straight away.
		slot.textEffects.copyFrom(BigNumber.ZERO);
		slot.pendingTarget = target;
		slot.cooldownLeft = 0;
		return slot;
	}

	private static boolean stackFrom(Array<MotionState> stacks, SpellSlot slot) {
		// A stack belongs to a slot when its behavior field is that very slot object, so statuses
		// are told apart by the slot that cast them.
		for (MotionState stack : stacks)
			if (stack.behavior == slot)
				return true;
		return false;
	}

	/** Whether a mob still Burns, Freezes or is Shocked. */
	private static boolean statusLeft() {
		for (EntityList lane : MonsterManager.visibleLanes)
			for (Mob mob : lane.entities)
				if (mob.burnActive || mob.frozen || mob.chillActive)
					return true;
		return false;
	}

	@Test
	public void theStarterLoadoutDealsDamageAndBurnsFreezesAndShocksThroughTheBar() throws Exception {
		GameDriver game = fight(false);
		SpellSlot fireElemental = SpellBar.slots.get(0), chainLightning = SpellBar.slots.get(2);
		assertSame(SpellType.fireEle, fireElemental.spell);
		assertSame(SpellType.chainLightning, chainLightning.spell);
		// Flags are OR-ed in across frames, since a burn or freeze may wear off before the others
		// are seen; every slot must also have dealt damage, all within 40 s.
		boolean[] seen = new boolean[3];
		assertTrue(game.framesUntil(() -> {
			for (EntityList lane : MonsterManager.visibleLanes)
				for (Mob mob : lane.entities) {
					seen[0] |= stackFrom(mob.burnStacks, fireElemental);
					seen[1] |= mob.frozen;
					seen[2] |= stackFrom(mob.frostStacks, chainLightning);
				}
			for (SpellSlot slot : SpellBar.slots)
				if (slot.textEffects.compareTo(BigNumber.ZERO) <= 0)
					return false;
			return seen[0] && seen[1] && seen[2];
		}, 60 * 40));
	}

	@Test
	public void laneSpellsStrikeEveryEnemyOfTheLaneWithTheStatusTheySay() throws Exception {
		GameDriver game = fight(true);
		SpellType[] lane = { SpellType.inferno, SpellType.meteor, SpellType.plasmaGrenade, SpellType.torrent, SpellType.shockNet,
				SpellType.staticLeap, SpellType.voltaicOrb, SpellType.voltaicSword };
		for (SpellType type : lane) {
			// Two seconds, then up to five more until no status remains, so any status seen below
			// comes from this cast.
			game.frames(60 * 2);
			assertTrue(game.framesUntil(() -> !statusLeft(), 60 * 5));
			Map<Mob, BigNumber> before = new HashMap<>();
			for (Mob mob : fullestLane().entities)
				before.put(mob, new BigNumber().copyFrom(mob.velocity));
			SpellSlot slot = cast(type, fullestLane().entities.first());
			String says = slot.spellInstance.getDescription();
			// The description promises a status when it contains Burn, Freez (matching Freeze and
			// Freezing) or Shock.
			boolean[] promised = { says.contains("Burn"), says.contains("Freez"), says.contains("Shock") };
			boolean[] status = new boolean[3];
			// Passes when each promised status has shown and every recorded mob is hit, within 8
			// s; the type name labels a failure.
			assertTrue(type.name(), game.framesUntil(() -> {
				int hit = 0;
				for (Mob mob : before.keySet()) {
					status[0] |= stackFrom(mob.burnStacks, slot);
					// frozen is not tied to the casting slot, unlike the two stack checks.
					status[1] |= mob.frozen;
					status[2] |= stackFrom(mob.frostStacks, slot);
					if (!mob.attackable || mob.velocity.compareTo(before.get(mob)) < 0)
						hit++;
				}
				for (int i = 0; i < 3; i++)
					if (promised[i] && !status[i])
						return false;
				return hit == before.size();
			}, 60 * 8));
			// Half a second more, then any status shown that the description does not promise
			// fails the test.
			game.frames(30);
			for (int i = 0; i < 3; i++)
				assertTrue(type.name() + " status " + i, promised[i] || !status[i]);
		}
	}

	@Test
	public void summonsKeepStrikingForTheLifeTheirDescriptionGives() throws Exception {
		GameDriver game = fight(true);
		for (SpellType type : new SpellType[] { SpellType.frostEle, SpellType.lightningEle, SpellType.iceShield, SpellType.staticCloud,
				SpellType.plasmaVortex, SpellType.eleAmp }) {
			SpellSlot slot = cast(type, fullestLane().entities.first());
			// The first "for N s" in the description gives the summon's life in seconds.
			Matcher life = Pattern.compile("for (\\d+) s").matcher(slot.spellInstance.getDescription());
			assertTrue(life.find());
			BigNumber last = new BigNumber();
			int strikes = 0, first = -1, lastStrike = -1;
			// Watches the life plus 3 seconds: a 10 s life gives 780 frames, and a strike is each
			// frame where textEffects rose above the last value seen.
			for (int frame = 0; frame < 60 * (Integer.parseInt(life.group(1)) + 3); frame++) {
				game.frames(1);
				if (slot.textEffects.compareTo(last) > 0) {
					strikes++;
					lastStrike = frame;
					first = first < 0 ? frame : first;
					last.copyFrom(slot.textEffects);
				}
			}
			// At least three strikes, and from first to last at least 60 % of the life, which is
			// 360 frames for a 10 s life.
			assertTrue(type.name() + " " + strikes, strikes >= 3);
			// Strikes start one interval (and a flight) in, so they span most but not all of it.
			assertTrue(type.name() + " struck for " + (lastStrike - first) / 60f + " s", lastStrike - first >= 60 * Integer.parseInt(life.group(1)) * 0.6);
		}
	}

	@Test
	public void bouncingAndSplittingSpellsGoOnToAnotherEnemy() throws Exception {
		GameDriver game = fight(true);
		SpellSlot slot = SpellBar.slots.get(1);
		slot.equipSpell(SpellType.spark, false, 1);
		assertSame("an unowned Spark stays out of the Loadout", SpellType.icicle, slot.spell);
		// Each spell is cast at the first mob of the fullest lane and must hit at least two mobs
		// within 3 s.
		for (SpellType type : new SpellType[] { SpellType.bouncingFlame, SpellType.conduit, SpellType.icyPrism, SpellType.frozenDisc }) {
			game.frames(60);
			// a bounce needs a second enemy in the lane; the last spell may have cleared it
			game.framesUntil(() -> fullestLane().entities.size >= 2, 60 * 30);
			Map<Mob, BigNumber> before = new HashMap<>();
			// Every visible lane is recorded, not only the target's, so a hit anywhere counts.
			for (EntityList lane : MonsterManager.visibleLanes)
				for (Mob mob : lane.entities)
					before.put(mob, new BigNumber().copyFrom(mob.velocity));
			cast(type, fullestLane().entities.first());
			game.frames(60 * 3);
			int hit = 0;
			for (Mob mob : before.keySet())
				if (!mob.attackable || mob.velocity.compareTo(before.get(mob)) < 0)
					hit++;
			assertTrue(type + " " + hit, hit >= 2);
		}
	}

	@Test
	public void frozenOrbsTakeTimeOffTheNextSpellstonesCooldown() throws Exception {
		GameDriver game = fight(true);
		game.frames(60);
		SpellSlot next = SpellBar.slots.get(2);
		// Slot 2 comes right after the casting slot 1 and is put on a full cooldown first.
		next.cooldownLeft = next.fullCooldown;
		SpellSlot slot = cast(SpellType.frozenOrbs, fullestLane().entities.first());
		game.frames(60 * 3);
		assertTrue(slot.textEffects.compareTo(BigNumber.ZERO) > 0);
		// The cooldown must end at least half a second below full yet still above zero.
		assertTrue(next.cooldownLeft + " of " + next.fullCooldown, next.cooldownLeft <= next.fullCooldown - 0.5 && next.cooldownLeft > 0);
	}
}
