/*
 * Builds the spawn rule tables: reloads the zone grid and mob group tables, gives every rule list
 * a new empty array, then fills the zone rules, three for prime and one each for raid and dungeon,
 * and the push rules, one standard and six challenge. Because the lists are recreated rather than
 * appended to, calling it again yields the same contents without duplicates.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;

public class RuleSetup
{
	static public void initializeRules()
	{
		// initialize all lists
		ZoneSpawner.initialize();
		MobGroup.buildTables();
		
		// These arrays must exist before the adds below, which would otherwise hit null lists.
		ZoneType2.prime.zoneRules = new Array<ZoneRule>(true, 8);
		ZoneType2.raid.zoneRules = new Array<ZoneRule>(true, 8);
		ZoneType2.dungeon.zoneRules = new Array<ZoneRule>(true, 2);
		ZoneType2.zoneCandidates = new Array<WavePattern>(true, 8);
		WavePattern.pushArchtypes = new Array<SpawnMode>(true, 8);
		SpawnMode.standard.pushRules = new Array<PushRule>(true, 8);
		SpawnMode.challenge.pushRules = new Array<PushRule>(true, 8);
		SpawnMode.pushCandidates = new Array<SpawnTemplate>(true, 8);
		// Tiers are cached as the enum's values array, which simulateDungeon walks to save and
		// restore mob types.
		MobTier.allTiers = MobTier.values();
		MobTier.mobCandidates = new Array<EnemyType>(true, 8);
		
		// set zone rules
		
		// - prime zone rules
		ZoneType2.prime.zoneRules.add(new ZoneRule(0, 1, WavePattern.standard));
		ZoneType2.prime.zoneRules.add(new ZoneRule(2, 2, WavePattern.randomChallenge));
		ZoneType2.prime.zoneRules.add(new ZoneRule(4, 1, WavePattern.random2Challenge));

		// - raid rules
		ZoneType2.raid.zoneRules.add(new ZoneRule(0, 1, WavePattern.allChallenge));

		// - dungeon rules
		ZoneType2.dungeon.zoneRules.add(new ZoneRule(0, 1, WavePattern.random2Challenge));
		
		//// set archetype rules ////
		
		// - regular mobs
		SpawnMode.standard.pushRules.add(new PushRule(0, 2, SpawnTemplate.newRandom));
		
		//// set challenge rules ////
		
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.only3));
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.dense));
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.highDiff));
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.lsAndGc));
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.noGS));
		SpawnMode.challenge.pushRules.add(new PushRule(0, 1, SpawnTemplate.uniform));
	}
}
