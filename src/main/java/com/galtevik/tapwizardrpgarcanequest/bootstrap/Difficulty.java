/*
 * Sets per-run difficulty from the reset count and derives deterministic level rolls that gate
 * progress. applyDifficulty writes mob limits, spawn chances and XP scales into SpawnController
 * and Assets. resetProgress bumps the reset count and snapshots the balance as the new start value
 * before calling applyDifficulty, so both values it reads belong to the new run. The roll methods
 * reseed one shared Random from sessionStart and rewardCount, so each returns the same number
 * until rewardCount changes, and unlockLevel and stageLimit build on those rolls.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.SpawnController;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.extras.DailyRewards;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

import java.util.Random;

public class Difficulty {
    /**
     * About 2.378.
     */
    public static final double quarterPowerOf32 = Math.pow(32.0, 0.25);
    /**
     * Uses the same 0.61 factor that ceilAdjusted divides by.
     */
    public static final double scaledBase = EncounterController.columnWidth * 0.6100000143051147;
    /**
     * Shared by both roll methods; each call reseeds it, so no sequence carries over from one call
     * to the next.
     */
    public static Random rng = new Random();
    public static double difficultyMultiplier = 1.0;
    public static double rateScale = 1.0;
    public static double powerRate = 1.0;

    public static void applyDifficulty() {
        DailyRewards.reset();
        if (GameState.resetCount == 0) {
            difficultyMultiplier = 1.0;
            rateScale = 1.0;
            powerRate = 1.0;
            SpawnController.primaryMobLimit = (float) 10.0;
            SpawnController.secondaryMobLimit = (float) 15.0;
            SpawnController.primaryMobChance = 0.25f;
            SpawnController.secondaryMobChance = 0.25f;
            Assets.levelScale.setValue(20.0);
            Assets.baseXp.setValue(100.0);
        } else {
            // Example with resetCount 2: (0.8*0.075+1)*(0.8*0.1+1) = 1.06*1.08 = 1.1448.
            difficultyMultiplier = (0.8 * (0.05 * ((double) GameState.resetCount - 0.5)) + 1.0) * (0.8 * (0.05 * (double) GameState.resetCount) + 1.0);
            // Doubles per reset: resetCount 3 gives 8.
            rateScale = Math.pow(2.0, GameState.resetCount);
            powerRate = SpellBonuses.BonusType.powerRate.cumulativeBonus(0.0);
            // Grows 0.1 per reset and caps at 3 from the 20th reset on; with resetCount 2 it is
            // 1.2, so the limits become about 8.33 and 12.5.
            double difficulty = Math.min(3.0, 1.0 + 0.1 * (double) GameState.resetCount);
            SpawnController.primaryMobLimit = (float) (10.0 / difficulty);
            SpawnController.secondaryMobLimit = (float) (15.0 / difficulty);
            // difficulty is at least 1.1 in this branch, so both chances always clamp to 1.0.
            SpawnController.primaryMobChance = (float) Math.min(0.25 + difficulty, 1.0);
            SpawnController.secondaryMobChance = (float) Math.min(difficulty + 0.25, 1.0);
            // Works on a copy, so startValue itself is not changed. Example: a start value of
            // 3.2e7 has log10 about 7.5, floored to 7; the next line sets baseXp to 10 and raises
            // it to 7, and levelScale becomes baseXp divided by 5.
            double baseXpLog = Math.floor(new BigNumber().copyFrom(GameState.startValue).log10().toDouble());
            Assets.baseXp.setValue(10.0).pow(baseXpLog);
            Assets.levelScale.copyFrom(Assets.baseXp).divide(5.0);
        }
    }

    public static int rollBaseValue() {
        // Reseeding with the first long spreads out seeds that differ only slightly. The result is
        // 53 plus 10 per reward, less up to 7, truncated: 46 to 53 at rewardCount 0, and 66 to 73
        // at rewardCount 2.
        rng.setSeed(GameState.sessionStart + GameState.rewardCount * 111113);
        rng.setSeed(rng.nextLong());
        return (int) (50.0 + (double) GameState.rewardCount * 10.0 + 3.0 - rng.nextFloat() * 7.0f);
    }

    public static int rollVariance() {
        // Uses a different seed formula from rollBaseValue, so the two rolls draw from different
        // streams.
        rng.setSeed(GameState.sessionStart + GameState.rewardCount + 7982L);
        rng.setSeed(rng.nextLong());
        // Truncating 6 times a float in [0,1) gives 0 to 5, so the result is 10 to 15.
        return (int)((float) 6 * rng.nextFloat()) + 10;
    }

    public static double baseDifference() {
        // Both rolls reseed, so repeated calls give the same difference for the same rewardCount;
        // at rewardCount 0 it spans 31 to 43.
        return (double) Difficulty.rollBaseValue() - (double) Difficulty.rollVariance();
    }

    public static int ceilAdjusted() {
        // Example: variance 10 gives ceil(16.39) = 17, and variance 15 gives ceil(24.59) = 25.
        return (int)(Math.ceil((double) Difficulty.rollVariance() / 0.6100000143051147));
    }

    public static int unlockLevel() {
        // Below lockStage rewards this is baseDifference less 8 (23 to 35 at rewardCount 0); from
        // the fourth reward on it is 999999.
        return GameState.rewardCount < Difficulty.lockStage() ? (int) Difficulty.baseDifference() - 8 : 999999;
    }

    public static int stageLimit() {
        // A first game with no rewards and no resets gets a fixed 9. Otherwise the value is 20
        // below unlockLevel while under lockStage, and 999999 after that. The outer test matches
        // unlockLevel's, so unlockLevel's own 999999 branch is never used here.
        return GameState.rewardCount == 0 && GameState.resetCount == 0 ? 9 : (GameState.rewardCount < Difficulty.lockStage() ? Difficulty.unlockLevel() - 20 : 999999);
    }

    public static int maxLevel() {
        return 100;
    }

    public static int lockStage() {
        return 4;
    }

    public static int randomRange() {
        // MathUtils.random(int,int) is inclusive, so half the time this is 0 to 4 and otherwise 1
        // to 11; values 1 to 4 are the most likely.
        return MathUtils.randomBoolean() ? MathUtils.random(0, 4) : MathUtils.random(1, 11);
    }

    public static void resetProgress() {
        // Must come first: applyDifficulty and the knowledge grant below read the new count.
        ++GameState.resetCount;
        ZoneSpawner.rebuild();
        // Snapshotted before applyDifficulty, which derives baseXp from startValue.
        GameState.startValue.copyFrom(GameState.playerBalance);
        Difficulty.applyDifficulty();
        GameState.busy = false;
        PackInventory.removeAllOfType(Item.ItemType.omegaLumen);
        PackInventory.removeAllOfType(Item.ItemType.doomstoneShard);
        GameState.dialogOpen = false;
        // Existing knowledge is removed here, then granted again below as resetCount separate
        // items of one each.
        PackInventory.removeAllOfType(Item.ItemType.arcaneKnowledge);
        PackInventory.removeAllOfType(Item.ItemType.arcaneEssence);
        int spellCount = TemplarSpell.allSpells.length;
        for(int spellAllIdx = 0; spellAllIdx < spellCount; spellAllIdx++) {
            TemplarSpell.allSpells[spellAllIdx].level = 0;
        }
        int knowledgeCount;
        GameState.dialogOpen = true;
        knowledgeCount = GameState.resetCount;
        for (int knowledgeIdx = 0; knowledgeIdx < knowledgeCount; knowledgeIdx++) {
            PackInventory.addItem((Entity) new Item(Item.ItemType.arcaneKnowledge, BigNumber.ONE));
        }
        GameState.shopOpen = false;
        GameState.rewardCount = 0;
        GameState.questCount = 0;
        GameState.hitCount = 1;
        WizardCombat.spellIndex = -5;
        WizardCombat.currentSpell = null;
        Meditation.resetProgress(true);
        TurnLoop.runTurn();
        Meditation.resetMultipliers();
        TurnLoop.runTurn();
        SeedGenerator.computeBaseSeed();
        TurnLoop.runTurn();
    }

}
