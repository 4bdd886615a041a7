/*
 * Builds one on-screen enemy lane from a queued group request. spawnWave creates the mobs through
 * MobSpawner, picks the lane's horizontal spread and its distance past the previous lane, places
 * each mob with placeUnit (which queues it in MonsterManager.pendingMonsters), shuffles the lane's
 * order and appends it to MonsterManager.lanes. GameState.shakeAmount carries the last spread into
 * the next call, while unitPool and spawnTemplate are reused scratch objects, so init must run
 * before spawnWave.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior.MonsterType;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale;

public class EncounterLayout {
    /**
     * Scratch list used only to shuffle a lane's mobs; it is cleared at the start of each shuffle.
     */
    static Array<Mob> unitPool;
    /**
     * One shared request that is overwritten for every tough loner spawn, so its fields only hold
     * the latest loner.
     */
    static SpawnRequest spawnTemplate;

    /**
     * Starts at -150 and adds half the first idle frame's height plus the type's baseOffsetY, both
     * multiplied by the mob's scale; a height of 100, an offset of 10 and a scale of 2 give -150 +
     * 100 + 20 = -30.
     */
    public static float computeBaseY(Mob mob) {
        return -150.0F + (mob.mobType.stats.idleStack[0].getRegionHeight() / 2.0F) * mob.scale + mob.mobType.stats.baseOffsetY * mob.scale;
    }

    public static void init() {
        unitPool = new Array(false, 5);
        spawnTemplate = new SpawnRequest();
    }

    /**
     * X comes from lane.age and y from lane.elapsed plus the mob's base offset, so both lane
     * fields must be set before any mob in the lane is placed.
     */
    public static void placeUnit(Mob mob, EntityList lane, float xOffset, float yOffset) {
        mob.posX = lane.age + xOffset;
        mob.posY = lane.elapsed + yOffset + computeBaseY(mob);

        mob.lane = lane;
        mob.updateFacing();
        MonsterManager.pendingMonsters.add(mob);
    }

    /**
     * The group must not be empty, because its first request is read for the loner check, the
     * spread and both final-boss checks.
     */
    public static void spawnWave(SpawnRequest2 request) {
        Array members = request.group.mobs;

        EntityList lane = EntityList.obtain();

        boolean isAlone = false;

        // A previous speed equal to the profile interval marks the lane in use, which selects the
        // narrower spread and a gap of 30, and rules out the tough loner and the side extras.
        if (GameState.previousSpeed == GameState.profile.interval) {
            lane.inUse = true;
            isAlone = false;
        } else {
            isAlone = GameState.previousSpeed == 1.0 &&(TravelController.phase != TravelPhase.speedQuesting || !TravelController.questActive);
        }

        GameState.profile.scale = GameState.profile.valueAt(GameState.previousVolume);

        // A lone member that is not a subBoss has a 10% chance of being replaced by a tough copy;
        // a lane already in use never qualifies.
        boolean isLoner = !lane.inUse && members.size == 1 && ((SpawnRequest) members.first()).mode != MonsterType.subBoss && MathUtils.randomBoolean(0.1F);

        if (isLoner) {
            // Only 1 enemy — spawn a tough copy of it
            SpawnRequest req = (SpawnRequest) members.first();
            SpawnRequest override = spawnTemplate;
            override.mob = req.mob;
            override.scale = req.scale;
            override.mode = MonsterType.tough;

            lane.entities.add(MobSpawner.createFromRequest(override));
        }
        else {

            // Normal spawning — use group as-is
            for (int i = 0; i < members.size; ++i) {
                lane.entities.add(MobSpawner.createFromRequest((SpawnRequest) members.get(i)));
            }
        }

        float spread = 0.0F;
        if (lane.inUse) {
            // For a lane in use, a final boss keeps a spread of 0 and any other group gets a value
            // within ±120.
            spread = ((SpawnRequest) members.first()).mob.mobType == EnemyType.finalBoss.mobDef
                ? 0.0F
                : 120.0F;
                    spread = MathUtils.random(-spread, spread);
        }
        else {
            float xVariance = 120.0F;
            if (GameState.previousSpeed == 1) {
                xVariance = 360.0F;

                spread = MathUtils.random(-xVariance, xVariance);
            } else {
                // Otherwise the spread is drawn within 240 of the previous lane's value and
                // clamped to ±360; a previous value of 300 gives a range of 60 to 360.
                spread = MathUtils.random(Math.max(GameState.shakeAmount - xVariance * 2.0F, -xVariance * 3.0F), Math.min(xVariance * 2.0F + GameState.shakeAmount, xVariance * 3.0F));
            }
        }

        // During speed questing this replaces any earlier choice with an integer from -75 to 75.
        if (TravelController.phase == TravelPhase.speedQuesting) {
            spread = MathUtils.random(-75, 75);
        }

        GameState.shakeAmount = spread;

        float locationX;
        if (MonsterManager.lanes.size > 0) {
            float gap = 20.0F;
            if (lane.inUse) {
                gap = 30.0F;
            } else {
                if (isAlone) {
                    gap = 45.0F;
                }
            }
            // Each lane sits past the last one by (gap ± 2) × 12; with the default gap of 20 that
            // is 216 to 264.
            locationX = MonsterManager.lanes.peek().elapsed + (gap + (float) MathUtils.random(-2, 2)) * 12.0F;
        } else {
            locationX = -Battle.angle + halfHeight * 1.25F;
        }
        lane.age = spread;
        lane.elapsed = locationX + request.offset;
        // The clamp keeps a negative request offset from placing the lane nearer than 1.1
        // half-heights past -Battle.angle.
        lane.elapsed = Math.max(lane.elapsed, -Battle.angle + halfHeight * 1.1F);
        float baseJitter = scale((float) MathUtils.random(-1, 1));
        float jitter2 = scale((float) MathUtils.random(-1, 1));
        float jitter3 = scale((float) MathUtils.random(-1, 1));
        int count;
        // Slots are 144 apart on x, with small scaled jitter, and each y offset is 0, 12, 24 or
        // 36; two mobs take one of three left/centre/right pairings with equal odds.
        switch (lane.entities.size) {
            case 1:
                placeUnit(lane.entities.get(0), lane, 0.0F, MathUtils.random(0, 3) * 12);
                break;

            case 2:
                count = MathUtils.random(1, 3);
                if (count == 1) {
                    placeUnit(lane.entities.get(0), lane, -144.0F + baseJitter, MathUtils.random(0, 3) * 12);
                    placeUnit(lane.entities.get(1), lane, 144.0F + jitter2, MathUtils.random(0, 3) * 12);
                } else if (count == 2) {
                    placeUnit(lane.entities.get(0), lane, -144.0F + baseJitter, MathUtils.random(0, 3) * 12);
                    placeUnit(lane.entities.get(1), lane, jitter2, MathUtils.random(0, 3) * 12);
                } else if (count == 3) {
                    placeUnit(lane.entities.get(0), lane, baseJitter, MathUtils.random(0, 3) * 12);
                    placeUnit(lane.entities.get(1), lane, 144.0F + jitter2, MathUtils.random(0, 3) * 12);
                }
                break;

            case 3:
                placeUnit(lane.entities.get(0), lane, -144.0F + baseJitter, MathUtils.random(0, 3) * 12);
                placeUnit(lane.entities.get(1), lane, jitter2, MathUtils.random(0, 3) * 12);
                placeUnit(lane.entities.get(2), lane, 144.0F + jitter3, MathUtils.random(0, 3) * 12);
                break;
        }

        // occasionally add a couple of extra mobs to the side of the group
        if (!lane.inUse && TravelController.phase != TravelPhase.speedQuesting && lane.entities.size > 1 && MathUtils.randomBoolean(0.02F)) {
            float loneJitter1 = MathUtils.random(-1, 1) * 12;
            float loneJitter2 = MathUtils.random(-1, 1) * 12;

            if (spread < 0.0F) {
                lane.entities.add(MobSpawner.createFromRequest((SpawnRequest) members.random()));
                placeUnit(lane.entities.peek(), lane, loneJitter1 + scale(24.0F), MathUtils.random(0, 3) * 12);
                lane.entities.add(MobSpawner.createFromRequest((SpawnRequest) members.random()));
                placeUnit(lane.entities.peek(), lane, loneJitter2 + scale(36.0F), MathUtils.random(0, 3) * 12);
                // The age shift happens after both extras are placed, so their positions use the
                // unshifted value.
                lane.age += 144.0F;
            } else {
                lane.entities.add(MobSpawner.createFromRequest((SpawnRequest) members.random()));
                placeUnit(lane.entities.peek(), lane, loneJitter1 + -scale(24.0F), MathUtils.random(0, 3) * 12);
                lane.entities.add(MobSpawner.createFromRequest((SpawnRequest) members.random()));
                placeUnit(lane.entities.peek(), lane, loneJitter2 + -scale(36.0F), MathUtils.random(0, 3) * 12);
                lane.age -= 144.0F;
            }
        }

        // shuffle the lane's mobs into a random order
        unitPool.clear();
        unitPool.addAll(lane.entities);
        lane.entities.clear();
        count = unitPool.size;

        for (int i = 0; i < count; ++i) {
            lane.entities.add(unitPool.removeIndex(MathUtils.random(0, unitPool.size - 1)));
        }


        lane.slot = 1;
        MonsterManager.lanes.add(lane);

        TurnLoop.updateCamera();

        // A final boss at the head of the group also starts the chapter's boss setup, after the
        // lane is registered and the camera updated.
        if (((SpawnRequest) members.first()).mob.mobType == EnemyType.finalBoss.mobDef) {
            Chapter.initBoss();
        }
    }
}
