/*
 * Bundles what a mob spawn needs: the tier whose behavior builds the mob, the behavior mode, and a
 * level offset added to the profile scale.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;

/**
 * A request to spawn a mob with specific parameters.
 */
public class SpawnRequest {

    public MobTier mob;
    public MonsterBehavior.MonsterType mode;
    public double scale;

    /**
     * Leaves mob and mode null and scale 0, so the caller must set the fields before the request
     * is used.
     */
    public SpawnRequest() {}

    public SpawnRequest(MobTier mob) {
        this.mob = mob;
        this.mode = MonsterBehavior.MonsterType.standard;
        this.scale = 0.0;
    }

    public SpawnRequest(MobTier mob, double scale) {
        this.mob = mob;
        this.mode = MonsterBehavior.MonsterType.standard;
        this.scale = scale;
    }

    public SpawnRequest(MobTier mob, MonsterBehavior.MonsterType mode, double scale) {
        this.mob = mob;
        this.mode = mode;
        this.scale = scale;
    }
}
