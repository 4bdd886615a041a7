/*
 * Sets up and runs monster encounters across four zone themes, mostly through static fields shared
 * with GameState. initPools must run first: it fills both request pools, creates GameState.profile
 * and builds the spawn rule tables. startStage turns a level into a ValueRange on the profile,
 * asks the chosen zone to spawn, then records the mob type and seeds loot. buildEncounter and
 * buildNextEncounter read that range at previousVolume to set mob levels, and advanceTurn picks a
 * pooled request from it. simulateDungeon runs the dungeon path on the spare pool, then puts the
 * swapped globals back.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.entity.Spell;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class EncounterController {
	/**
	 * Column spacing in level units: positionUnits multiplies (fraction - 1 + units) by it, and
	 * the portal and dungeon branches of startStage use it for their range start.
	 */
	public static float columnWidth = 12;
	/**
	 * Multiplied by the width argument of positionUnits to get the span from range start to max.
	 */
	public static float rowHeight = 10;
	/**
	 * Multiplied by stagger in positionUnits to give the profile interval, which advanceTurn uses
	 * as the stride into mobPool.
	 */
	public static float rowOffset = 7;
			
	/**
	 * Live pool of 100 preallocated requests; advanceTurn indexes it and startStage reads its
	 * first entry for currentMobType, while simulateDungeon points it at spareMobs for the
	 * duration of a simulation.
	 */
	public static Array<SpawnRequest2> mobPool;
	public static Array<SpawnRequest2> spareMobs;

	/**
	 * Mob type of the first request in mobPool after the last startStage; buildNextEncounter
	 * spawns this type.
	 */
	public static MonsterBehavior currentMobType;
	
	/**
	 * Spawns a mob whose level is the profile value at previousVolume plus the given offset, e.g.
	 * a range 25 to 35 over 5 steps at volume 3 gives 30, so an offset of 2 yields 32; the spawn
	 * lock is held only around creation and queueing.
	 */
	public static Mob buildEncounter(MonsterBehavior type, double level)
	{
		// start building an encounter (preventative measure against nested spawning)
		MobSpawner.spawnLock = true;
		
		// create mob
		Mob mob = MobSpawner.createMob(
				type, GameState.profile.valueAt(GameState.previousVolume) + level);

		// spawn a monster
		MonsterManager.pendingMonsters.add(mob);
		
		// finished spawning (release lock)
		MobSpawner.spawnLock = false;
		
		return mob;
	}
	
	public static void initPools()
	{
		// Both pools are filled up front with 100 empty requests so simulateDungeon can swap one
		// for the other by reference.
		mobPool = new Array<SpawnRequest2>(true, 100);
		for (int i = 0; i < 100; i++)
		{
			mobPool.add(new SpawnRequest2());
		}
		
		spareMobs = new Array<SpawnRequest2>(true, 100);
		for (int i = 0; i < 100; i++)
		{
			spareMobs.add(new SpawnRequest2());
		}
		
		// The profile must exist before startStage or either encounter builder runs, since all of
		// them read or write it.
		GameState.profile = new ValueRange();
		
		EncounterLayout.init();
		
		RuleSetup.initializeRules();
		LootSource.initDropTables();
		PowerupDeck.init();
	}
	
	public static void placeAt(double level)
	{
		// The level is truncated first, so 3.7 places like 3: start (3 - 1) * 12 + 1 = 25, max 25
		// + 10 = 35, interval 7.
		positionUnits((int) level, 0, 1, 1);
	}
	
	public static void positionUnits(float fraction, float units, float width, float stagger)
	{
		// Bounds are truncated to int when stored, e.g. fraction 2.5 with width 0.5 and stagger 2
		// gives start 19, max 24, interval 14.
		GameState.scaleFactor = fraction;
		
		float start = (fraction - 1 + units) * columnWidth + 1;
		float max = rowHeight * width + start;
		float interval = rowOffset * stagger;
		
		GameState.profile.setRange((int) start, (int) max, (int) interval);
	}
	
	/**
	 * The level and capacity parameters are reassigned in the raid, portal and dungeon branches,
	 * so the values passed to spawnInZone can differ from the caller's.
	 */
	public static void startStage(int level, int capacity)
	{
		// clear mob buttons
		DungeonManager.disposeActors();
		
		// set scale of monsters based on level & zone-type		
		if (GameState.theme == ZoneType.wilds)
		{
			int fraction = level;
			GameState.scaleFactor = fraction;
			GameState.profile.level = fraction;
			positionUnits(fraction, 0, 1, 1);
		}
		else if (GameState.theme == ZoneType.raid)
		{
			// Raid scales by the damage ratio, not the level: capacity is the ratio rounded up and
			// also replaces level, e.g. a ratio of 2.5 gives capacity 3 and level 3 with a
			// half-width range staggered by 14.
			GameState.scaleFactor = GameState.damageRatio;
			GameState.profile.level = level;
			capacity = (int) Math.ceil(GameState.scaleFactor);
			positionUnits((float) GameState.scaleFactor, 0, 0.5f, 2);
			level = capacity;
		}
		else if (GameState.theme == ZoneType.portal)
		{
			float fraction = (float) Difficulty.baseDifference();
			float start = 1 + (fraction - 1) * columnWidth;
			float max;
			
			// On the first level the span is one scaledBase and the stage runs at the rounded-up
			// base difference; later levels widen the span by scaledBase per level past the base
			// difference and number the profile from 1 there, e.g. base 2 and level 4 give profile
			// level 3.
			if (level == 1)
			{
				max = (float) (start + Difficulty.scaledBase);
				GameState.scaleFactor = Difficulty.baseDifference();
				GameState.profile.level = 1;
				capacity = (int) Math.ceil(GameState.scaleFactor);
				level = capacity;
			}
			else
			{
				max = (float) (start + Difficulty.scaledBase * (level - fraction));
				GameState.scaleFactor = level;
				GameState.profile.level = (int) (level - fraction + 1);
			}
			
			GameState.profile.setRange((int) start, (int) max, 2);
		}
		else if (GameState.theme == ZoneType.dungeon)
		{
			// Dungeon ranges are 6 wide with interval 9; profile level is 1, 2 or 3 for level 1,
			// one past the floored progress, or anything else, each step shifting start by 7, e.g.
			// progress 2.4 and level 3 give start 24.8, stored as 24 to 30.
			float fraction = DungeonManager.activeRun.progress;
			float start = 1 + (fraction - 1) * columnWidth;
			float max;
			
			if (level == 1)
			{
				GameState.scaleFactor = Math.floor(fraction);
				GameState.profile.level = 1;
				// ceil of an already floored value, so level becomes the floored progress that
				// spawnInZone receives.
				level = (int) Math.ceil(GameState.scaleFactor);
			}
			else if (level == (Math.floor(fraction) + 1))
			{
				GameState.scaleFactor = level;
				GameState.profile.level = 2;
				start += 7;
			}
			else
			{
				GameState.scaleFactor = level;
				GameState.profile.level = 3;
				start += 14;
			}
			
			max = 6 + start;
			GameState.profile.setRange((int) start, (int) max, 9);
			
			Card.dealWave(DungeonManager.activeRun, GameState.profile.level);
			DungeonManager.layoutActors();
			
			// re-compute slot bonuses
			for (int i = 0, n = SpellFactory.SpellType.spellTypes.length; i < n; i++)
			{
				SpellFactory.SpellType sp = SpellFactory.SpellType.spellTypes[i];
				// Bonuses are rebuilt from the base values times the multiplier for the spell's
				// school ordinal, so repeated stages do not compound earlier scaling.
				sp.dmgBonus = (sp.baseDmgBonus) * DungeonManager.elementMultipliers[sp.school.ordinal()];
				sp.cldnBonus = (sp.baseCldnBonus) * DungeonManager.elementBonuses[sp.school.ordinal()];
			}
			SpellBar.updateActiveSpells();
		}
		
		// compute seeds with new random environment
		SeedGenerator.computeSessionSeed();
		// Seeded from totalPlayTime, so the same play time gives the same random sequence for the
		// spawning that follows.
		com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(GameState.totalPlayTime);
		
		// pick the spawn zone for the current theme
		ZoneType2 zone = null;
		// Portal shares the raid zone; a theme outside these four leaves zone null, so startStage
		// needs one of them.
		if (GameState.theme == ZoneType.wilds)
		{
			zone = ZoneType2.prime;
		}
		else if (GameState.theme == ZoneType.raid)
		{
			zone = ZoneType2.raid;
		}
		else if (GameState.theme == ZoneType.portal)
		{
			zone = ZoneType2.raid;
		}
		else if (GameState.theme == ZoneType.dungeon)
		{
			zone = ZoneType2.dungeon;
			com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(GameState.totalPlayTime);
		}
		zone.spawnInZone(level, capacity);
		// Read only after spawnInZone, from the first mob of the first group in the first pooled
		// request.
		currentMobType = mobPool.first().group.mobs.first().mob.mobType;
				
		// seed the drop tables for this level
		LootSource.seedDropTables((int) GameState.scaleFactor);
	}
	
	/**
	 * Runs the dungeon spawn path for a given run and level on the spare pool with a deterministic
	 * seed, reports 0 to the callback while the simulated state is live, then restores theme,
	 * profile level, tier mob types, pool, current type, drop tables and dungeon powers.
	 */
	public static void simulateDungeon(DungeonState dungeon, ResultCallback callback, int level)
	{
		// store level for later
		int cachedLevel = GameState.profile.level;
		// Set before the seed is derived, since the play-time formula uses it: seed 2 at level 3
		// adds 222 + 298557 to nextRefresh.
		GameState.profile.level = level;
		
		// make deterministic test wave
		GameState.totalPlayTime = GameState.nextRefresh + dungeon.seed * 111L + 99519L * GameState.profile.level;
		
		// compute deterministic content
		// set up rule generation
		ZoneType prevZone = GameState.theme;
		GameState.theme = ZoneType.dungeon;
		ZoneType2 zone2 = ZoneType2.dungeon;
		
		// cache the current mob type and tier mob types
		MonsterBehavior prevType = currentMobType;
		// Each tier's mob type is snapshotted so the restore below can put it back whatever the
		// simulation assigns.
		MonsterBehavior [] prevTypes = new MonsterBehavior[MobTier.allTiers.length];
		for (int i = 0; i < MobTier.allTiers.length; i++)
		{
			prevTypes[i] = MobTier.allTiers[i].mobType; 
		}
		
		// cache old mob pool
		Array<SpawnRequest2> oldPool = mobPool;
		// The simulation spawns into spareMobs so the live pool's requests are not the ones
		// filled; oldPool is swapped back at the end.
		mobPool = spareMobs;
		
		// cache old drop tables
		SpellFactory.SpellType oldSpell1 = LootSource.spell1;
		Rune.RuneType[] oldDropsNC = LootSource.mobDropsNC;
		Rune.RuneType[] oldDropsC = LootSource.mobDropsC;
		
		// trash old drop tables
		LootSource.mobDropsNC = new Rune.RuneType[6];
		LootSource.mobDropsC = new Rune.RuneType[4];
		
		// cache the current active powers
		double cachedDmgMulti = 1;
		double cachedKnockBack = 1;
		float cachedFireBoost = 1;
		float cachedFrozenImpact = 1;
		float cachedLightBoost = 1;
		int cachedInvA = -1;
		int cachedInvB = -1;
		int cachedCldnSlot = -1;
		int cachedDmgSlot = -1;
		int cachedChargeA = -1;
		int cachedChargeB = -1;
		Array<Card> cachedHand = null;

		// The theme was set to dungeon above, so this block runs and cachedHand is non-null by the
		// restore step.
		if (GameState.theme == ZoneType.dungeon)
		{
			cachedDmgMulti = DungeonManager.damageMultiplier;
			// The hand is copied into a new array because the restore clears DungeonManager.hand
			// and refills it from this copy.
			cachedHand = new Array<Card>(true, 5);
			cachedHand.addAll(DungeonManager.hand);
			cachedFireBoost = DungeonManager.fireBoost;
			cachedFrozenImpact = Spell.frozenImpact;
			cachedKnockBack = MonsterBehavior.knockbackScale;
			cachedLightBoost = DungeonManager.lightBoost;
			cachedInvA = DungeonManager.inversionSlotA;
			cachedInvB = DungeonManager.inversionSlotB;
			cachedCldnSlot = DungeonManager.cldnSlot;
			cachedDmgSlot = DungeonManager.damageSlot;
			cachedChargeA = DungeonManager.chargeSlotA;
			cachedChargeB = DungeonManager.chargeSlotB;
		}

		// generate monsters for testing wave
		Card.dealWave(dungeon, GameState.profile.level);

		// compute seeds with new random environment
		com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(GameState.totalPlayTime);
		
		//// put monsters in wave position queue ////
		
		zone2.spawnInZone(level + 20, dungeon.capacity);
		
		// seed the drop tables for the simulated wave
		LootSource.seedDropTables(dungeon.capacity);

		// report the simulated result
		callback.onResult(0);
		
		// restore old mob pool
		GameState.theme = prevZone;
		// Restoring happens after the callback, so the callback still sees the simulated pool,
		// drop tables and theme.
		GameState.profile.level = cachedLevel;
		for (int i = 0; i < MobTier.allTiers.length; i++)
		{
			MobTier.allTiers[i].mobType = prevTypes[i];
		}
		mobPool = oldPool;
		currentMobType = prevType;
		
		// restore old drop tables
		LootSource.spell1 = oldSpell1;
		LootSource.mobDropsNC = oldDropsNC;
		LootSource.mobDropsC = oldDropsC;
		
		// restore the old active powers
		if (cachedHand != null)
		{
			DungeonManager.damageMultiplier = cachedDmgMulti;
			DungeonManager.hand.clear();
			DungeonManager.hand.addAll(cachedHand);
			DungeonManager.fireBoost = cachedFireBoost;
			Spell.frozenImpact = cachedFrozenImpact;
			MonsterBehavior.knockbackScale = cachedKnockBack;
			DungeonManager.lightBoost = cachedLightBoost;
			DungeonManager.inversionSlotA = cachedInvA;
			DungeonManager.inversionSlotB = cachedInvB;
			DungeonManager.cldnSlot = cachedCldnSlot;
			DungeonManager.damageSlot = cachedDmgSlot;
			DungeonManager.chargeSlotA = cachedChargeA;
			DungeonManager.chargeSlotB = cachedChargeB;
		}
	}
	
	/**
	 * In wilds a mismatch between profile level and scale factor rebuilds the stage first; the
	 * pool index is (previousSpeed - 1) + (previousVolume - 1) * interval, e.g. speed 2, volume 3,
	 * interval 7 selects request 15.
	 */
	public static void advanceTurn()
	{
		// change scale factor if we are in wilds zone
		if (GameState.theme == ZoneType.wilds && GameState.profile.level != GameState.scaleFactor)
		{
			startStage((int) GameState.scaleFactor, (int) GameState.scaleFactor);
		}
		
		// layout monster distribution by zone type
		EncounterLayout.spawnWave(mobPool.get((int) (GameState.previousSpeed - 1 + GameState.previousVolume * GameState.profile.interval - GameState.profile.interval)));
		
		// The chest is granted only after the wave has been laid out.
		GameState.theme.grantChest();
	}
	
	/**
	 * Like buildEncounter but spawns currentMobType at the profile value for previousVolume with
	 * no offset.
	 */
	public static Mob buildNextEncounter()
	{
		// start building an encounter (preventative measure against nested spawning)
		MobSpawner.spawnLock = true;
	
		double level = GameState.profile.valueAt(GameState.previousVolume);
		
		// create mob
		Mob mob = MobSpawner.createMob(
				currentMobType, level);

		// spawn a monster
		MonsterManager.pendingMonsters.add(mob);
		
		// finished spawning (release lock)
		MobSpawner.spawnLock = false;
		
		return mob;
	}
}
