/*
 * Fills a wave for one level by shaping the shared MobGroup selection, then enqueuing weighted
 * picks into SpawnRequest2. Each template resets the active groups, adds limits on tier,
 * difficulty, density or mob count, or scales weights, and recomputes the total weight before
 * picking. After the switch, a common tail activates sub-boss groups, recomputes the weight and
 * enqueues the final slot. computeTotalWeight has to follow every change to the groups or weights
 * before pickWeighted runs.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;

/**
 * Enemy spawn composition templates. Each template configures the MobGroup
 * filters differently, producing a distinct spawn pattern.
 *
 * Each template enqueues {@code waveCount - 1} groups picked via
 * {@link MobGroup#pickWeighted()} into {@link SpawnRequest2},
 * then activates sub-boss groups and enqueues one more group.
 */
public enum SpawnTemplate {
    newRandom,
    dense,
    noGS,           // No greater scrappers
    highDiff,
    lsAndGc,        // No greater scrappers or lesser casters, weighted greater casters
    only3,
    uniform,
    sparse;

    /**
     * Applies this template for the given level and spawn mode,
     * enqueuing the picked groups via SpawnRequest2.
     */
    public void apply(int level, SpawnMode mode) {
        // The profile interval, truncated to an int, sets the wave size. An interval of 5.0 gives
        // four template picks plus the final slot, five requests in all. A value of 1 or less
        // skips the loop, so only the final slot is enqueued.
        int i = (int) GameState.profile.interval;
        switch (this) {

            // Unlike the other cases, uniform picks one group once and enqueues that same group in
            // every template slot.
            case uniform:
                MobGroup.resetActiveGroups();
                MobGroup.filter.noMa.add(MobTier.greaterCaster);
                MobGroup.filter.difficultyMax.add(4.4f);
                MobGroup.filter.densityMax.add(2.4f);
                MobGroup.computeTotalWeight();
                MobGroup group = MobGroup.pickWeighted();
                for (int k = 0; k < i - 1; k++) {
                    SpawnRequest2.enqueue(group);
                }
                break;

            case dense:
                MobGroup.resetActiveGroups();
                MobGroup.filter.densityMin.add(3.0f);
                MobGroup.filter.difficultyMax.add(6.0f);
                MobGroup.computeTotalWeight();
                for (int l = 0; l < i - 1; l++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            case sparse:
                MobGroup.resetActiveGroups();
                MobGroup.filter.difficultyMax.add(4.0f);
                MobGroup.computeTotalWeight();
                for (int n = 0; n < i - 1; n++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            case noGS:
                MobGroup.resetActiveGroups();
                MobGroup.filter.noMa.add(MobTier.greaterScrapper);
                MobGroup.filter.densityMin.add(1.5f);
                MobGroup.filter.difficultyMax.add(7.0f);
                MobGroup.computeTotalWeight();
                for (int n = 0; n < i - 1; n++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            case highDiff:
                MobGroup.resetActiveGroups();
                MobGroup.filter.difficultyMin.add(3.2f);
                MobGroup.computeTotalWeight();
                for (int n = 0; n < i - 1; n++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            case lsAndGc:
                MobGroup.resetActiveGroups();
                MobGroup.filter.noMa.add(MobTier.greaterScrapper);
                MobGroup.filter.noMa.add(MobTier.lesserCaster);
                // Weights are scaled before computeTotalWeight, so the total includes the boosted
                // greater caster groups.
                MobGroup.scaleWeights(MobTier.greaterCaster, 75.0f);
                MobGroup.computeTotalWeight();
                for (int n = 0; n < i - 1; n++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            case only3:
                MobGroup.resetActiveGroups();
                MobGroup.filter.mobCount.add(3.0f);
                MobGroup.computeTotalWeight();
                for (int n = 0; n < i - 1; n++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;

            // Covers newRandom, the only constant without its own case.
            default:
                MobGroup.resetActiveGroups();
                MobGroup.filter.noMa.add(MobTier.greaterCaster);
                MobGroup.filter.difficultyMax.add(5.0f);
                MobGroup.filter.densityMax.add(5.0f);
                MobGroup.computeTotalWeight();
                for (int j = 0; j < i - 1; j++) {
                    SpawnRequest2.enqueue(MobGroup.pickWeighted());
                }
                break;
        }

        // Activate sub-boss groups and append a final slot.
        MobGroup.activateSubBossGroups();
        MobGroup.computeTotalWeight();
        SpawnRequest2.enqueue(MobGroup.pickWeighted());
    }
}
