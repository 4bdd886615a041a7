/*
 * Writes derived numbers into shared GameState fields. computeBaseSeed sets sessionStart, and
 * computeSessionSeed builds totalPlayTime from it, so it should run first. The raid and portal
 * cases read lastSaveTime and lastPlayTime, which come from recordStartTime and computeOffset.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;

import java.util.Random;

public class SeedGenerator {
    public static Random random = new Random();

    public static void computeBaseSeed() {
        // Example: resetCount 1 and questCount 0 give 455090 + 6549 = 461639.
        GameState.sessionStart = 455090 + GameState.resetCount * 6549 + GameState.questCount * 75211;
    }

    public static void computeSessionSeed() {
        GameState.totalPlayTime = GameState.sessionStart;
        long seed;
        if (GameState.theme == ZoneType.wilds) {
            seed = GameState.sessionStart;
            random.setSeed(seed);

            // The generator is advanced level times and only the last long is kept; at level 0 the
            // seed stays sessionStart.
            for(int i = 0; i < GameState.profile.level; ++i) {
                seed = random.nextLong();
            }

            GameState.totalPlayTime += seed + 12345L;
        } else if (GameState.theme == ZoneType.raid) {
            GameState.totalPlayTime += 99999L * GameState.lastSaveTime;
        } else if (GameState.theme == ZoneType.portal) {
            GameState.totalPlayTime += GameState.lastPlayTime + 99599L * GameState.profile.level;
        } else if (GameState.theme == ZoneType.dungeon) {
            // Dungeon assigns instead of adding, so the sessionStart base is dropped.
            GameState.totalPlayTime = GameState.nextRefresh + DungeonManager.activeRun.seed * 111L + 99519L * GameState.profile.level;
        }

    }

    public static void recordStartTime() {
        GameState.lastSaveTime = System.currentTimeMillis();
    }

    public static void computeOffset() {
        GameState.lastPlayTime = GameState.rewardCount * 54311 + GameState.resetCount * 112;
    }
}
