/*
 * Prices three research skills on exponential curves, growing 1.2, 1.1 or 1.25 per level, from the
 * orb count or a level derived from a percentage.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public enum ResearchSkill {
    damage, researchRate, researchCost;
    public static Array<ResearchSkill> skills;

    // WORKING VARIABLE
    public BigNumber amount = new BigNumber();

    public BigNumber getBaseCost() {
        return costForLevel(GameState.orbCount);
    }

    public BigNumber costAt(double percent) {
        return costForLevel(Friends.inversePowerCurve(percent));
    }

    public BigNumber costForLevel(double level) {
        // Level 0 or below costs one; damage at level 2 gives 1.2^2 = 1.44.
        if (level <= 0) return amount.copyFrom(BigNumber.ONE);
        switch (this) {
            case damage:
                return amount.setValue(Math.pow(1.2, level));
            case researchRate:
                return amount.setValue(Math.pow(1.1, level));
            case researchCost:
                return amount.setValue(Math.pow(1.25, level));
        }
        return amount.copyFrom(BigNumber.ONE);
    }

}
