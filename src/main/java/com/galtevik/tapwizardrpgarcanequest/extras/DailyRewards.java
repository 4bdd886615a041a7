package com.galtevik.tapwizardrpgarcanequest.extras;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;

/**
 * Keeps the calendar day of the game clock, so the once-a-day allowances start afresh each day.
 * When the day changes, the day's count of rewarded Gilded Rune Caches (RewardManager.videoCount,
 * fewer than 10 a day) is cleared. currentDay -1 means the day is not known yet: the next check
 * takes the day as it is, without a new-day start.
 */
public class DailyRewards {
    public static final long dayLength = 86400000L;
    public static long currentDay = -1L;

    public static long today() {
        return GameClock.getCurrentTime() / dayLength;
    }

    /**
     * A new or loaded game: the saved counts stand, and the day is read again at the next check.
     */
    public static void reset() {
        currentDay = -1L;
    }

    /**
     * Checks the day at once; a changed day starts the new day's allowances.
     */
    public static void refresh() {
        long day = today();
        if (currentDay < 0L) {
            currentDay = day;
        } else if (day != currentDay) {
            currentDay = day;
            RewardManager.videoCount = 0;
        }
    }

    /**
     * Runs once a frame.
     */
    public static void update() {
        refresh();
    }
}
