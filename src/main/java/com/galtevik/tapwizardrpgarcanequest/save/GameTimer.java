/*
 * Runs the game's timed updates from a fixed step. Each call to tick adds about 1/60 to three
 * accumulators and calls the one-second, ten-second or one-minute handler once an accumulator
 * passes its threshold. Timing therefore follows the number of tick calls, not the wall clock. All
 * state is static and shared, and reset zeroes it. The minute handler ends with SaveGame.saveNow,
 * so a save happens once per 3600 calls.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.SpawnController;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;

public class GameTimer
{
    public static double secondAccumulator;
    public static double tenSecondAccumulator;
    public static double minuteAccumulator;
    /**
     * Grows by 10 on each ten-second handler and is set to zero only by reset.
     */
    public static double tenSecondTotal;

    public static void reset() {
        secondAccumulator = 0.0;
        tenSecondAccumulator = 0.0;
        minuteAccumulator = 0.0;
        tenSecondTotal = 0.0;
    }

    public static void tick() {
        // The float literal is widened to double, so the step is close to 1/60 but not exact.
        // Subtracting the threshold, rather than zeroing it, carries the leftover fraction into
        // the next interval so the intervals do not drift.
        GameTimer.secondAccumulator += 0.016666667f;
        if (GameTimer.secondAccumulator > 1.0) {
            GameTimer.secondAccumulator -= 1.0;
            onSecond();
        }
        GameTimer.tenSecondAccumulator += 0.016666667f;
        if (GameTimer.tenSecondAccumulator > 10.0) {
            GameTimer.tenSecondAccumulator -= 10.0;
            onTenSeconds();
        }
        GameTimer.minuteAccumulator += 0.016666667f;
        if (GameTimer.minuteAccumulator > 60.0) {
            GameTimer.minuteAccumulator -= 60.0;
            onMinute();
        }
    }

    private static void onSecond() {
        // While in the raid zone, fadeAmount stops counting down. It has no lower bound here.
        if (GameState.theme != ZoneType.raid) {
            GameState.fadeAmount -= 1.0f;
        }
        SpellBonuses.accrueTick();
        Friends.tick(1);
        AssistantManager.updateSpawning();
        IdleManager.handleEvent();
        ResearchManager.advance(1.0f);
        SpawnController.init();
        // Drops by 1 each second with no floor here. Readiness is checked through
        // Cauldron.isReadyToCollect in the ten-second handler.
        Cauldron.brewTimer -= 1.0f;
        if (GameState.autoSave) {
            SpellBar.layoutSpells();
        }
    }

    private static void onTenSeconds() {
        RewardManager.tick(10.0f);
        RaidManager.updateRaidState();
        if (GameState.theme != ZoneType.raid) {
            Friends.updateLevel();
            // The enchant tab is shown once Friends.level is at least stepSize above orbCount.
            // Clearing canTrigger keeps it from firing again until other code sets the flag.
            if (Friends.level - GameState.orbCount >= GameState.stepSize && NavTarget.enchant.canTrigger) {
                NavTarget.enchant.navBarElement.visible = true;
                NavTarget.enchant.canTrigger = false;
            }
        }
        GameTimer.tenSecondTotal += 10.0;
        if (Cauldron.isReadyToCollect()) {
            NavTarget.brew.navBarElement.visible = true;
        }
    }

    private static void onMinute() {
        CharmPouch.tick(60.0f);
        InsightManager.accumulateWisdom(60.0);
        GameState.expiryInterval -= 60.0f;
        if (BeastiaryScreen.hasNewEntry()) {
            NavTarget.beastiary.navBarElement.visible = true;
        }
        SaveGame.saveNow();
    }
}
