/*
 * Base class for spells: a power value, an active flag and the casting slot, plus overridable
 * hooks that default to placeholder text or do nothing. The three flash methods act on the flash's
 * owner mob; detach also disposes the flash, while remove leaves it undisposed.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public abstract class Spell {
    public boolean active = true;
    public double power;
    public SpellSlot caster;

    public Spell(final double power) {
        this.power = power;
        active = true;
    }

    public Spell(final double power, final boolean active) {
        this.power = power;
        this.active = active;
    }

    public String getDescription() {
        return "Spell desc";
    }

    public String getRankDescription(final int rank) {
        return "Rank " + rank + " buff desc";
    }

    public void onAttach(final PooledFlash flash) {
    }

    /**
     * The base version only writes a log line and applies no effect.
     */
    public void onEffect(final SpellSlot slot, final Mob target, final float x, final float y) {
        Logger.logText("what?");
    }

    public void onRankChanged(final int rank) {
    }

    /**
     * Both owner calls read fields of the flash, so they run before dispose.
     */
    public void detach(final PooledFlash flash) {
        flash.owner.removeBuff(flash);
        flash.owner.mobType.hitWithPush(flash.owner, flash.pathA, flash.map);
        flash.dispose();
    }

    /**
     * Moves the flash to the neighbouring monster at offset +1 with chance 0.6, otherwise -1, and
     * registers it as a buff there; landing on nullMonster sets its timer to 6.
     */
    public void redirectTarget(final PooledFlash flash) {
        if (flash.owner != null) {
            if (MathUtils.randomBoolean(0.6000f)) {
                flash.owner = MonsterManager.offsetMonster(flash.owner, 1);
            } else {
                flash.owner = MonsterManager.offsetMonster(flash.owner, -1);
            }
            flash.owner.addBuff(flash);
            if (flash.owner == MonsterManager.nullMonster) {
                flash.timer = 6.0000f;
            }
        }
    }

    public void remove(final PooledFlash flash) {
        flash.owner.removeBuff(flash);
        flash.owner.mobType.hitWithPush(flash.owner, flash.pathA, flash.map);
    }
}
