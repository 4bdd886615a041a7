package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;

/**
 * Creates mob instances and initializes their behavior.
 */
public class MobSpawner {

    /** Enemy types. */
    public static EnemyType[] mobTypes = {
        EnemyType.skeleton,
        EnemyType.skeleton,
        EnemyType.skeleton,
        EnemyType.banshee
    };

    public static boolean spawnLock = false;

    /**
     * Creates a mob from a behavior config and spawn scale.
     *
     * @param behavior The mob behavior type definition
     * @param spawnScale Spawn scaling factor (level), at least 1
     * @return The initialized mob
     */
    public static Mob createMob(MonsterBehavior behavior, double spawnScale) {
        return createMobWithMode(behavior, spawnScale, MonsterBehavior.MonsterType.standard);
    }

    /** Creates a mob with a specific behavior mode. */
    public static Mob createMobWithMode(MonsterBehavior behavior, double spawnScale, MonsterBehavior.MonsterType mode) {
        Mob mob = Mob.obtain();

        mob.mobType = behavior;
        // Clamps the level to at least 1, so a negative offset or a low base level still yields a
        // level-1 mob; e.g. 0.5 becomes 1.0.
        mob.scale = (float) Math.max(1.0, spawnScale);
        // Type and scale are set before initialize runs, so initialize can read them.
        behavior.initialize(mob, mode);

        return mob;
    }

    /**
     * Creates a mob from a spawn request.
     * Non-boss requests get a random level offset of -1 to 1.
     */
    public static Mob createFromRequest(SpawnRequest request) {
        if (request.mode == MonsterBehavior.MonsterType.boss) {
            // Bosses spawn at exactly baseLevel plus the request's scale, with no random offset.
            return createMobWithMode(request.mob.mobType, GameState.profile.scale + request.scale, request.mode);
        }
        // MathUtils.random(int, int) includes both ends, so the offset is -1, 0 or 1; e.g.
        // baseLevel 10 and scale 2 give 11, 12 or 13, before the clamp.
        return createMobWithMode(request.mob.mobType, GameState.profile.scale + request.scale + MathUtils.random(-1, 1), request.mode);
    }
}
