package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/**
 * Game mode switching, score tracking, timer management.
 */
public class RunState {

    public static boolean initialized;
    public static BigNumber randomizer = new BigNumber();

    /** Sets the scenery based on the given index. */
    public static void setMode(int track) {
        // Tracks 3 and 5 both select ruinsScenery. A track outside 0 to 5 leaves the ledger
        // unchanged but is still stored in keyCount.
        if (track == 0) {
            GameState.ledger = SceneryManager.wildsScenery;
        } else if (track == 1) {
            GameState.ledger = SceneryManager.defaultScenery;
        } else if (track == 2) {
            GameState.ledger = SceneryManager.raidScenery;
        } else if (track == 3) {
            GameState.ledger = SceneryManager.ruinsScenery;
        } else if (track == 4) {
            GameState.ledger = SceneryManager.volcanoScenery;
        } else if (track == 5) {
            GameState.ledger = SceneryManager.ruinsScenery;
        }
        GameState.keyCount = track;
    }

    /** Starts a new round with a random scenery. */
    public static void startRound() {
        // Counts of 10 or less drop to 0; higher counts carry over.
        if (GameState.potionCount <= 10) {
            GameState.potionCount = 0;
        }
        GameState.fadeAmount = 1800.0f;
        GameState.musicEnabled = updateHighScore();
        GameState.damageRatio = DungeonManager.estimatePower(true);
        SeedGenerator.recordStartTime();
        // Both bounds are inclusive, so any of the six tracks 0 to 5 can be chosen.
        int i = MathUtils.random(0, 5);
        setMode(i);
    }

    /** Updates the stored score. Returns true if the new score is higher than the stored one. */
    public static boolean updateHighScore() {
        int score = StoreFacade.store.getCodeFor(GameClock.getCurrentTime());
        // A higher score returns true and leaves tickCount untouched; otherwise tickCount takes
        // the score.
        if (score > GameState.tickCount) {
            return true;
        }
        GameState.tickCount = score;
        return false;
    }

    /** Returns true if the timer has expired. */
    public static boolean isTimeUp() {
        // Zero or below counts as expired, so a timer that steps past zero still ends.
        return GameState.fadeAmount <= 0.0f;
    }

    /** Resets timer state and marks the tutorial as done. */
    public static void resetTimers() {
        // Same starting value that startRound sets.
        GameState.fadeAmount = 1800.0f;
        GameState.lastSaveTime = 123L;
        GameState.tickCount = 0;
        GameState.tutorialDone = true;
    }
}
