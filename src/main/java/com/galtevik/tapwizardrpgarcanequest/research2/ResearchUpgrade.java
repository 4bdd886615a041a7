/*
 * Holds one randomly rolled rune effect with its own level, pricing it from the rune's stage and
 * level and checking that price against the cauldron's stored potential. rollEffect draws from a
 * fixed table with the generator seeded by position, redrawing until the type differs from every
 * type among the first totalEffects entries of allEffects, so the result depends on the slot and
 * on the types already taken.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune.RuneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class ResearchUpgrade {
    public Rune effect;
    /**
     * Exponent of the 1.15 price growth in getCost.
     */
    public int level;

    /**
     * Stage 2 starts at 200, stage 3 at 400, any other stage at 800, each growing 15% per level
     * and rounded; e.g. stage 3 at level 2 costs round(400 × 1.3225) = 529.
     */
    public int getCost() {return (int)Math.round((effect.stage == 2 ? 200.0 : (effect.stage == 3 ? 400.0 : 800.0)) * Math.pow(1.15, level));}

    public void rollEffect(int position, int totalEffects, Array<ResearchUpgrade> allEffects) {
        // Releases the previous rune before replacing it.
        if (effect != null) {effect.destroy();}
        // Reseeding by position makes the draws repeat for a given slot whenever the same types
        // are already taken.
        GameState.seedRandom(position);
        RuneType type = null;
        int tier = 0;
        boolean done = false;
        while (!done) {
            // The 18 outcomes are equally likely; deathRayI is listed under both 3 and 7, so it
            // comes up twice as often as any other single type.
            switch (GameState.randomInt(18)) {
                case 0:
                    type = RuneType.healI;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 1:
                    type = RuneType.cldnBoostT;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 2:
                    type = RuneType.powerDropsT;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 3:
                    type = RuneType.deathRayI;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 4:
                    type = RuneType.goldDropsT;
                    tier = GameState.randomInRange(2, 3);
                    break;

                case 5:
                    type = RuneType.autoRecallT;
                    tier = 4;
                    break;
                case 6:
                    type = RuneType.extendSummonI;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 7:
                    type = RuneType.deathRayI;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 8:
                    type = RuneType.invulnerbilityT;
                    tier = GameState.randomInRange(2, 4);
                    break;
                case 9:
                    type = RuneType.ldmgT;
                    tier = GameState.randomInRange(2, 3);
                    break;

                case 10:
                    type = RuneType.fdmgT;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 11:
                    type = RuneType.idmgT;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 12:
                    type = RuneType.reclaimI;
                    tier = GameState.randomInRange(2, 4);
                    break;
                case 13:
                    type = RuneType.raidTimerI;
                    tier = 3;
                    break;
                case 14:
                    type = RuneType.spellDmgT;
                    tier = GameState.randomInRange(2, 4);
                    break;

                case 15:
                    type = RuneType.regenT;
                    tier = GameState.randomInRange(2, 3);
                    break;
                case 16:
                    type = RuneType.shieldT;
                    tier = GameState.randomInRange(2, 4);
                    break;
                case 17:
                    // Splits evenly between the spellExpI and spellExpT variants.
                    type = GameState.random.nextFloat() < 0.5f ? RuneType.spellExpI : RuneType.spellExpT;
                    tier = 4;
                    break;
            }
            done = true;
            // Any match among the first totalEffects entries rejects the draw and loops; the
            // generator is not reseeded, so retries continue the same sequence.
            for (int i = 0; i < totalEffects; i++) {done = allEffects.get(i).effect.type == type ? false : done;}
        }
        effect = Rune.obtain(type, tier, true);
    }

    /**
     * Compares stored potential against the level-scaled price from getCost.
     */
    public boolean isAffordable() {return Cauldron.storedPotential >= getCost();}
}
