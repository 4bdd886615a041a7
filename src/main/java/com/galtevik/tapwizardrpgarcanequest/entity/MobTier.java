/*
 * Spawn tiers, each with a density and a difficulty score (1 unless given) and the monster
 * definition currently picked for it. rollCandidate fills the shared mobCandidates list from this
 * tier's spawn column, draws one at random and passes it to assignMobDef, which stores its
 * definition and empties the list.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.spawn.SpawnEntry;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public enum MobTier {
    lesserScrapper(1, 1), greaterScrapper(2, 1.5f), lesserCaster(1.4f, 1.4f), greaterCaster(1.6f, 4), subBoss, boss;

    /**
     * One scratch list for all tiers, emptied by assignMobDef after each roll.
     */
    public static Array<EnemyType> mobCandidates;
    public static MobTier[] allTiers;
    public static boolean spawnEnabled = true;
    public float densityScore = 1;
    public float difficultyScore = 1;

    public MonsterBehavior mobType;
    public boolean needed;

    MobTier(float density, float difficulty) {
        this.densityScore = density;
        this.difficultyScore = difficulty;
    }

    MobTier() {
    }

    /**
     * The ordinal selects this tier's column in ZoneSpawner.columnLists. Collecting stops at the
     * first entry whose order is above mobLevel, so the column must be sorted by order, and its
     * first entry must be within mobLevel or there is nothing to pick.
     */
    public void rollCandidate(int mobLevel) {
        mobCandidates.clear();
        int address = this.ordinal();
        Array<SpawnEntry> bracket = ZoneSpawner.columnLists.get(address);
        int addLimit = bracket.size;

        for (int i = 0; i < addLimit; ++i) {
            SpawnEntry entry = bracket.get(i);
            if (entry.order > mobLevel) break;

            MobTier.mobCandidates.add(entry.type);
        }

        this.assignMobDef(MobTier.mobCandidates.get(GameState.randomInt(mobCandidates.size)));
    }

    /**
     * The stats are written onto the shared MonsterBehavior, so every holder of that definition
     * sees the last EnemyType assigned.
     */
    public void assignMobDef(EnemyType seed) {
        this.mobType = seed.mobDef;
        this.mobType.stats = seed;
        mobCandidates.clear();
    }
}
