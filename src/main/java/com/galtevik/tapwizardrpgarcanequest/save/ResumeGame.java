/*
 * Brings the game back after a pause. It applies time spent away when idleState is 2 or more, then
 * rebuilds spell bonuses, HUD text, friend level and the combat spell. It shows a promo when
 * assistants exist or are pending, and saves right away. A full turn then runs if a reclaim is
 * pending, more than 900000 clock units passed, or the zone theme changed during idle processing.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.promo.NickPromo;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public class ResumeGame
{
    public static void resume() {
        Logger.logText("   resuming!");
        // When idleState is exactly 1, the current transition is left in place.
        if (SaveManager.idleState != 1) {
            Transition.reset();
        }
        StoreFacade.store.onRefresh();
        // The theme is captured before idle time is applied, so a zone change caused by idle
        // progress can be detected below.
        final ZoneType theme = GameState.theme;
        long n = 0L;
        // n stays 0 unless idle time is applied, so when idleState is below 2 only the reclaim
        // flag or a theme change can trigger the turn.
        if (SaveManager.idleState >= 2) {
            final long offsetTime = GameClock.getOffsetTime();
            final long currentTime = GameClock.getCurrentTime();
            n = currentTime - offsetTime;
            if (currentTime - offsetTime > 0L) {
                IdleProgress.applyIdleTime(currentTime - offsetTime);
            }
        }
        SpellBar.applyAugments();
        SpellBonuses.reset();
        SpellBar.refreshAll();
        RuneHud.updateTexts();
        PackInventory.packOpen = false;
        // The level is zeroed first, so updateLevel recomputes it from scratch.
        Friends.level = 0;
        Friends.updateLevel();
        SpellBonuses.lastEventTime = GameClock.getCurrentTime();
        com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;
        com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch.tick(0.0f);
        WizardCombat.refreshSpell();
        if (AssistantManager.items.size > 0 || AssistantManager.pendingSpawn > 0) {
            NickPromo.show();
        }
        // The save runs before the turn, so it stores the state as resumed.
        SaveGame.saveNow();
        // away for more than 15 minutes
        if (GameState.reclaiming || n > 900000L || theme != GameState.theme) {
            TurnLoop.runTurn();
        }
    }
}
