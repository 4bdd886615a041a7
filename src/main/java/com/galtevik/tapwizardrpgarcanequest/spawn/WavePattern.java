/*
 * Builds one wave: fills the shared pushArchtypes list with one spawn mode per profile step,
 * clears and then applies each mode's push for the frame, queues a boss group when the zone allows
 * it, and finally assigns an enemy definition to each mob tier. pushArchtypes must exist before
 * fillWave is called; it is cleared at the start of each call. SpawnRequest2.activeCount is reset
 * to zero here and decremented whenever a boss group is queued.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.randomInt;

public enum WavePattern {
    standard,
    randomChallenge,
    random2Challenge,
    allChallenge;

    public static Array<SpawnMode> pushArchtypes;

    public void fillWave(int frame, int tier) {

        pushArchtypes.clear();
        SpawnRequest2.activeCount = 0;
        int count = GameState.profile.steps;
        switch (this) {
            case standard:
                for (int i = 0; i < count; i++) {
                    pushArchtypes.add(SpawnMode.standard); // standard mob
                }
                break;
            case randomChallenge:
                for (int i = 0; i < count; i++) {
                    pushArchtypes.add(SpawnMode.standard);
                }
                pushArchtypes.set(randomInt(count), SpawnMode.challenge);
                break;
            case random2Challenge:
                for (int i = 0; i < count; i++) {
                    pushArchtypes.add(SpawnMode.standard);
                }
                // The two picks are independent, so both can land on the same step and leave only
                // one challenge.
                pushArchtypes.set(randomInt(count), SpawnMode.challenge);
                pushArchtypes.set(randomInt(count), SpawnMode.challenge);
                break;
            case allChallenge:
                for (int i = 0; i < count; i++) {
                    pushArchtypes.add(SpawnMode.challenge);
                }
                break;
        }


        // All templates are cleared in a separate pass first, because the list repeats the same
        // enum constants and clearing inside the apply loop would wipe a template set earlier in
        // that loop.
        for (int i = 0, size = pushArchtypes.size; i < size; i++) {
            pushArchtypes.get(i).pushTemplate = null;
        }
        for (int i = 0, size = pushArchtypes.size; i < size; i++) {
            pushArchtypes.get(i).applyPush(frame);
        }

        // In a wilds zone for this frame, and only when not busy, a fixed boss request with value
        // 16 is queued instead of a weighted pick.
        if (GameState.theme.isWildsZone(frame) && !GameState.busy) {
            MobGroup challenge = new MobGroup();
            challenge.mobs.add(new SpawnRequest(MobTier.boss, 16d));
            SpawnRequest2.activeCount--;
            SpawnRequest2.enqueue(challenge);
        } else if (GameState.theme.isReachable()) {
            MobGroup.activateBossGroups();
            MobGroup.computeTotalWeight();
            SpawnRequest2.activeCount--;
            if (GameState.theme != ZoneType.dungeon) {
                SpawnRequest2.enqueue(MobGroup.pickWeighted());
            } else {
                MobGroup group = MobGroup.pickWeighted();
                // In dungeons the picked group's first mob has its scale lowered by one, so 3.0
                // becomes 2.0.
                group.mobs.first().scale -= 1d;
                SpawnRequest2.enqueue(group);
            }
        }

        if (GameState.theme == ZoneType.wilds) {
            for (int i = 0, length = MobTier.allTiers.length; i < length; i++) {
                // Each tier takes its type and stats from this frame's row of the grid, matched by
                // tier position.
                MobTier.allTiers[i].mobType = ZoneSpawner.mobGrid[frame][i].mobDef;
                MobTier.allTiers[i].mobType.stats = ZoneSpawner.mobGrid[frame][i];
            }
        } else {
            for (int i = 0, length = MobTier.allTiers.length; i < length; i++) {
                // The level is capped at the max level plus the same reset bonus; with resetCount
                // 2, tier 7 and maxLevel 5, min(27, 25) gives 25.
                MobTier.allTiers[i].rollCandidate(
                        Math.min(GameState.resetCount * 10 + tier, Difficulty.maxLevel() + GameState.resetCount * 10)
                );
            }
            // Until the forge tutorial step is passed, fixed types replace the rolled ones.
            if (!TutorialManager.isPastForge()) {
                //tutorial
                MobTier.lesserScrapper.assignMobDef(EnemyType.skeleton);
                MobTier.greaterScrapper.assignMobDef(EnemyType.boogeymanCaptain);
                MobTier.lesserCaster.assignMobDef(EnemyType.greenImp);
                MobTier.greaterCaster.assignMobDef(EnemyType.greenImp);
                MobTier.subBoss.assignMobDef(EnemyType.boogeymanCaptain);
                MobTier.boss.assignMobDef(EnemyType.iceDemon);
            }
        }

        // This runs last so the final boss replaces whatever type the boss tier received above.
        if (GameState.theme.isWildsZone(frame)
                && !GameState.busy) {
            MobTier.boss.mobType = EnemyType.finalBoss.mobDef;
            EnemyType.finalBoss.mobDef.stats = EnemyType.finalBoss;
        }
    }
}
