package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.a_2;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;

public class RuleSetup
{
	/**
	 * Every list is created anew on each call, so rules from an earlier call are dropped rather
	 * than added twice. ZoneSpawner.initialize also reads the zone script.
	 */
	static public void initializeRules()
	{
		// initialize all lists
		ZoneSpawner.initialize();
		MobGroup.buildTables();
		
		ZoneType2.prime.zoneRules = new a_2<ZoneRule>(true, 8);
		ZoneType2.raid.zoneRules = new a_2<ZoneRule>(true, 8);
		ZoneType2.dungeon.zoneRules = new a_2<ZoneRule>(true, 2);
		ZoneType2.zoneCandidates = new a_2<ZoneRule>(true, 8);
		WavePattern.pushArchtypes = new a_2<PushRule>(true, 8);
		SpawnMode.standard.pushRules = new a_2<PushRule>(true, 8);
		SpawnMode.challenge.pushRules = new a_2<PushRule>(true, 8);
		SpawnMode.pushCandidates = new a_2<PushRule>(true, 8);
		// simulateDungeon walks allTiers to save and restore each tier's mob type.
		MobTier.allTiers = MobTier.values();
		MobTier.mobCandidates = new a_2<MobTier>(true, 8);
		
		// set zone rules
		
		// - prime zone rules
		ZoneType2.prime.zoneRules.a(new ZoneRule(0, 1, WavePattern.standard));
		ZoneType2.prime.zoneRules.a(new ZoneRule(2, 2, WavePattern.randomChallenge));
		ZoneType2.prime.zoneRules.a(new ZoneRule(4, 1, WavePattern.random2Challenge));

		// - raid rules
		ZoneType2.raid.zoneRules.a(new ZoneRule(0, 1, WavePattern.allChallenge));

		// - dungeon rules
		ZoneType2.dungeon.zoneRules.a(new ZoneRule(0, 1, WavePattern.random2Challenge));
		
		//// set archetype rules ////
		
		// - regular mobs
		SpawnMode.standard.pushRules.a(new PushRule(0, 2, SpawnTemplate.newRandom));
		
		//// set challenge rules ////
		
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.only3));
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.dense));
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.highDiff));
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.lsAndGc));
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.noGS));
		SpawnMode.challenge.pushRules.a(new PushRule(0, 1, SpawnTemplate.uniform));
	}
}
