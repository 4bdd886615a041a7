package com.galtevik.tapwizardrpgarcanequest.extras;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;

/**
 * Keeps the calendar day of the game clock on the device (the day the Critical Raid and the Runic
 * Table go by), so the once-a-day allowances start afresh each day. When the day changes, the
 * day's count of rewarded Gilded Rune Caches (RewardManager.videoCount, fewer than 10 a day) is
 * cleared. The day is kept in the preferences "daily", so a game reopened on a new day starts it
 * afresh. currentDay -1 means no day is known yet: the next check takes the day as it is, without
 * a new-day start.
 */
public class DailyRewards {
    public static long currentDay = -1L;

    public static long today() {
        return StoreFacade.store.getCodeFor(GameClock.getCurrentTime());
    }

    /**
     * A new or loaded game: the saved counts stand, and belong to the day kept last.
     */
    public static void reset() {
        currentDay = prefs().getLong("day", -1L);
    }

    /**
     * Checks the day at once; a changed day starts the new day's allowances.
     */
    public static void refresh() {
        long day = today();
        if (day == currentDay) {
            return;
        }
        if (currentDay >= 0L) {
            RewardManager.videoCount = 0;
        }
        currentDay = day;
        prefs().putLong("day", day).flush();
    }

    /**
     * Runs once a frame.
     */
    public static void update() {
        refresh();
    }

    private static Preferences prefs() {
        return Gdx.app.getPreferences("daily");
    }
}
