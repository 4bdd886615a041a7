/*
 * Sets GameState.gemCount to 1 on every path: directly when SaveManager.idleState is below 2, and
 * through the switch's default otherwise.
 */
package com.galtevik.tapwizardrpgarcanequest.extras;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;

public class SpeedModeDefaults {
    public static void ensureDefaultSpeed() {
        if (SaveManager.idleState < 2) {
            GameState.gemCount = 1;
        } else {
            switch (GameState.gemCount) {
                default:
                    GameState.gemCount = 1;
                    break;
            }
        }
    }
}
