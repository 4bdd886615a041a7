/*
 * Moves the player between the Wilds, Raids, Dungeons and portal levels, and tracks when a Raid or
 * Critical Raid can be started. Requests such as requestRaid, requestAbandon and tryEnterPortal
 * either ask for confirmation through a Transition dialog or call enterMode, which stores
 * pendingMode and sets transitioning. update then counts frames, and once the timer passes 2,
 * enterPendingMode switches GameState.theme. finishLevel and exitLevel close out a level, and
 * refreshRaidState works out raidState again from RunState, GameState.reclaiming and the theme.
 * Every field is static and is shared with GameState, RunState, DungeonManager and NavTarget.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.mapzones.AdventureScreen;
import com.galtevik.tapwizardrpgarcanequest.mapzones.RaidArea;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.promo.LanternPromo;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.promo.RaidMapPromo;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;

public class RaidManager extends Marker {

    public static float raidCooldownTimer;

    /**
     * Current step of the Raid availability cycle. Write it through setRaidState so that the
     * updateRaidState cascade and RaidArea.refreshRaid both run.
     */
    public static RaidState raidState;
    /**
     * Counts up in update while transitioning is true, and is restarted at 0 by enterMode.
     */
    public static float transitionTimer;
    public static boolean transitioning;
    /**
     * Zone chosen by enterMode. It becomes GameState.theme only when enterPendingMode runs after
     * the transition delay.
     */
    public static ZoneType pendingMode;
    public static final RaidManager instance = new RaidManager();
    public static boolean abandonPending = false;

    public static void requestAbandon() {
        // If in Wilds, ignore
        if (GameState.theme == ZoneType.wilds) return;
        // A second request during a transition is dropped, so it cannot overwrite pendingMode.
        if (transitioning) return;
        // A level marked finished (finishLevel sets tutorialDone) or any portal level is left with
        // no confirmation prompt.
        if (GameState.tutorialDone || GameState.theme == ZoneType.portal) {
            enterMode(ZoneType.wilds);
            return;
        }
        if (GameState.theme == ZoneType.raid) {
            Transition.stop(false, 0, .4f);
            Transition.show("Abandon Raid?", "Are you sure you want to abandon the current Raid? You will not be able to attempt another Raid for 30 minutes.\n\nHowever, if the current Raid is Critical, the next Raid will still be Critical.", "Abandon", "Cancel", new ResultCallback() {
                @Override
                public void onResult(long result) {
                    // Only result code 2 abandons the Raid; startOutro closes the dialog for any
                    // result.
                    if (result == 2) enterMode(ZoneType.wilds);
                    Transition.startOutro();
                }
            });
        } else if (GameState.theme == ZoneType.dungeon) {
            Transition.stop(false, 0, .5f);
            Transition.show("Abandon Dungeon?", "Are you sure you want to abandon the current Dungeon? You will not receive the Dungeon Key back.", "Abandon", "Cancel", new ResultCallback() {
                @Override
                public void onResult(long result) {
                    if (result == 2) {
                        enterMode(ZoneType.wilds);
                        // This is the same level = -1 then advance() sequence that finishLevel
                        // uses to close a Dungeon run.
                        DungeonManager.activeRun.level = -1;
                        DungeonManager.activeRun.advance();
                    }
                    Transition.startOutro();
                }
            });
        }
    }

    /**
     * States cycle roughly from waiting, to available, to in a raid, and back to waiting via
     * refreshRaidState. reclaiming takes over from the available states while GameState.reclaiming
     * is set.
     */
    public enum RaidState {
        reclaiming
        , inRaid
        , inCriticalRaid
        , waitingForRaid
        , waitingForCriticalRaid
        , raidAvailable
        , criticalRaidAvailable
    }

    /**
     * Setting a state re-runs updateRaidState, so one call can move through several states. With
     * the flags unchanged the chain always ends: reclaiming is only reached while GameState.reclaiming
     * is true and only left while it is false.
     */
    static void setRaidState(RaidState state) {
        raidState = state;
        updateRaidState();
        RaidArea.refreshRaid();
    }

    /**
     * Only schedules the switch; the theme stays unchanged until update calls enterPendingMode.
     * enterMode does not check transitioning itself, so its callers do.
     */
    public static void enterMode(ZoneType zone) {
        if (zone == ZoneType.raid) StoreFacade.store.logEvent("Start:Raid");
        abandonPending = false;
        transitioning = true;
        pendingMode = zone;
        // Restarting the timer here gives every switch the full delay counted in update.
        transitionTimer = 0;
        LanternPromo.collect();
        Battle.startRecall();
        SpellBonuses.lastEventTime = GameClock.getCurrentTime(); // reset spell bar event timer
        com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;
    }

    // Start a Raid if one is available
    public static void requestRaid() {
        if (GameState.theme == ZoneType.raid) return;
        if (transitioning) return;
        // Only the two available states allow entry, so waiting, reclaiming and in-raid states all
        // return early.
        if (raidState != RaidState.raidAvailable && raidState  != RaidState.criticalRaidAvailable) return;
        // Only an unfinished Dungeon asks first. From the Wilds, a portal level or a finished
        // Dungeon, the Raid starts at once through the else branch.
        if (GameState.theme == ZoneType.dungeon && !GameState.tutorialDone) {
            Transition.stop(false, 0, .5f);
            Transition.show("Abandon Dungeon?", "Are you sure you want to abandon the current Dungeon? You will not receive the Dungeon Key back.", "Abandon", "Cancel", new ResultCallback() {
                @Override
                public void onResult(long result) {
                    if (result == 2) {
                        // Re-arms the Raid NavBar trigger so the button can be revealed again by
                        // updateRaidState after this Raid.
                        NavTarget.raid.canTrigger = true;
                        enterMode(ZoneType.raid);
                        DungeonManager.activeRun.level = -1;
                        DungeonManager.activeRun.advance();
                    }
                    Transition.startOutro();
                }
            });
        } else {
            NavTarget.raid.canTrigger = true;
            enterMode(ZoneType.raid);
        }
    }

    public static void tryEnterPortal() {
        if (transitioning) return;
        // menuOpen is set by openPortal, so the first call consumes the keys and a later call
        // actually enters the portal.
        if (GameState.menuOpen) {
            // Inside an unfinished portal level, neither prompt matches, so the method just
            // returns without entering.
            if (GameState.theme != ZoneType.wilds && !GameState.tutorialDone) { // ask before abandoning an unfinished level
                if (GameState.theme == ZoneType.raid) {
                    Transition.stop(false, 0, .4f);
                    Transition.show("Abandon Raid?", "Are you sure you want to abandon the current Raid? You will not be able to attempt another Raid for 30 minutes.\n\nHowever, if the current Raid is Critical, the next Raid will still be Critical.", "Abandon", "Cancel", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            if (result == 2) {
                                enterMode(ZoneType.portal);
                            }
                            Transition.startOutro();
                        }
                    });
                } else if (GameState.theme == ZoneType.dungeon) {
                    Transition.stop(false, 0, .5f);
                    Transition.show("Abandon Dungeon?", "Are you sure you want to abandon the current Dungeon? You will not receive the Dungeon Key back.", "Abandon", "Cancel", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            if (result == 2) {
                                enterMode(ZoneType.portal);
                                DungeonManager.activeRun.level = -1;
                                DungeonManager.activeRun.advance();
                            }
                            Transition.startOutro();
                        }
                    });
                }
                return;
            }
            enterMode(ZoneType.portal);
        } else if (TutorialManager.isPastPortal() && PackInventory.countOfType(Item.ItemType.portalKey) > 0 && !transitioning) {
            openPortal();
        }
    }

    /**
     * Returns the raid bookkeeping to its starting point: no transition, zero cooldown, fresh
     * RunState timers and a new DungeonManager.
     */
    public static void reset() {
        transitioning = false;
        raidCooldownTimer = 0;
        RunState.resetTimers();
        DungeonManager.init();
        setRaidState(RaidState.waitingForRaid);
        // setRaidState has already run the cascade. This call also re-applies it for the current
        // theme and refreshes the adventure screen.
        refreshRaidState();
        abandonPending = false;
    }

    public static void update() {
        if (transitioning) {
            Transition.tickEnabled = false;
            // The timer adds 1/60 per call, so transitionTimer > 2 is reached after about 120
            // calls. Transition.tickEnabled is kept false during each of those calls.
            transitionTimer = transitionTimer + .0166666666666667f;
            if (transitionTimer > 2) {
                Transition.reset();
                transitioning = false;
                // transitioning is cleared before enterPendingMode, so requests made after the
                // switch are accepted again.
                enterPendingMode();
            }
        }
    }



    /**
     * Each transition calls setRaidState, which calls this again. Example: waitingForRaid with
     * RunState.initialized true goes to waitingForCriticalRaid. If RunState.isTimeUp(), it then
     * goes to criticalRaidAvailable, and if GameState.reclaiming is set, on to reclaiming, where
     * the chain stops.
     */
    public static void updateRaidState() {
        switch (raidState) {
            case waitingForRaid:
                // check if Critical Raid has become available
                if (RunState.initialized) {
                    setRaidState(RaidState.waitingForCriticalRaid);
                } else {
                    // check if normal Raid timer expired
                    if (RunState.isTimeUp()) {
                        setRaidState(RaidState.raidAvailable);
                        // notify NavBar to open Raid button if undiscovered
                        // will only fire once since canTrigger is set to false
                        if (NavTarget.raid.canTrigger && TutorialManager.isPastMap() && !GameState.reclaiming && GameState.theme == ZoneType.wilds) { // only while in the Wilds
                            NavTarget.raid.navBarElement.visible = true;
                            NavTarget.raid.canTrigger = false;
                        }
                    }
                }
                break;

            case waitingForCriticalRaid:
                if (RunState.isTimeUp()) {
                    setRaidState(RaidState.criticalRaidAvailable);
                    if (TutorialManager.isPastMap()) {
                        // notify NavBar to open Raid button if undiscovered
                        // will only fire once since canTrigger is set to false
                        if (NavTarget.raid.canTrigger && !GameState.reclaiming && GameState.theme == ZoneType.wilds) { // only while in the Wilds
                            NavTarget.raid.navBarElement.visible = true;
                            NavTarget.raid.canTrigger = false;
                        }
                        // RaidMapPromo.show runs on each move into criticalRaidAvailable once the
                        // map tutorial is passed, even when the NavBar button is already visible.
                        RaidMapPromo.show();
                    }
                }
                break;

            case criticalRaidAvailable:
            case raidAvailable:
                if (GameState.reclaiming) {
                    setRaidState(RaidState.reclaiming);
                }
                break;

            case inRaid:
                // inCriticalRaid has no case below, so the cascade ends there. A plain inRaid with
                // music disabled also stays put.
                if (GameState.musicEnabled) {
                    setRaidState(RaidState.inCriticalRaid);
                }
                break;

            case reclaiming:
                if (!GameState.reclaiming) {
                    setRaidState(RaidState.waitingForRaid);
                }
                break;
        }
    }

    /**
     * Closes out a non-Wilds level. It applies theme-specific rewards, then sets the travel phase
     * to endLevel and marks the level finished, which exitLevel and requestAbandon read.
     */
    public static void finishLevel() {

        if (GameState.theme == ZoneType.wilds) return;

        // abort any in-progress recall
        if (TravelController.phase == TravelController.TravelPhase.teleportingOut) {
            SceneTransition.scrolling = false;
            Battle.recalling = false;
            Battle.recallTimer = 99;
            PromoQueue.removeById(55);
            TurnLoop.pendingDamage.copyFrom(BigNumber.ZERO);
            TurnLoop.pendingHeal.copyFrom(BigNumber.ZERO);
            TurnLoop.accumulatedTicks = 0;
            TurnLoop.tickRate = 0;
        }

        switch (GameState.theme) {
            case raid: {
                Friends.updateLevel();
                // Example: Friends.level 12, orbCount 2, stepSize 10 gives 10 >= 10, so the
                // Enchant button is revealed. canTrigger then stops it from firing again.
                if ((Friends.level - GameState.orbCount) >= GameState.stepSize && NavTarget.enchant.canTrigger) {
                    NavTarget.enchant.navBarElement.visible = true; // open Enchant button in NavBar
                    NavTarget.enchant.canTrigger = false;
                }
                break;
            }
            case portal: {
                GameState.menuOpen = false;
                ++GameState.rewardCount;
                break;
            }
            case dungeon: {
                // Carries the Dungeon's depth (progress) into GameState before the run is reset
                // below.
                GameState.cooldownTimer = DungeonManager.activeRun.progress;
                // The run is reset only after its progress has been copied, because advance()
                // follows level = -1.
                ++GameState.spinCount;
                DungeonManager.activeRun.level = -1;
                DungeonManager.activeRun.advance();
                break;
            }
        }

        // shift to end-of-level state
        TravelController.phase = TravelController.TravelPhase.endLevel;

        GameState.tutorialDone = true;
    }

    // Compensates players hit by the Arcane Knowledge bug, or restores a missing Arcane Essence.
    public static void grantArcaneBonus() {
        // Runs only while shopOpen is set and menuOpen is clear, which is the state before
        // openPortal or after finishLevel clears menuOpen on a portal level.
        if (GameState.shopOpen && !GameState.menuOpen) {
            final int essence = PackInventory.countOfType(Item.ItemType.arcaneEssence);
            final int knowledge = PackInventory.countOfType(Item.ItemType.arcaneKnowledge);
            final int theme = PackInventory.countOfType(Item.ItemType.omegaLumen);

            // Example: knowledge 7, no omegaLumen and resetCount 0 shows the dialog. Knowledge 4,
            // or any omegaLumen held, skips it.
            if (knowledge > 4 && theme == 0 && GameState.resetCount == 0) {

                Transition.stop(false, 0, 1);
                Transition.show("Arcane Knowledge Bonanza", "Looks like you encountered a bug, giving you tons of Arcane Knowledge. Oops - sorry about that!\n\nIf things had worked correctly, you would have received 1 Arcane Essence and then immediately Meditated.\n\nTo fix things, your Templar Skills will be reset, but you will be refunded any Arcane Knowledge you acquired through legit Meditation (if any).\n\nAs compensation, you will receive 2 Arcane Essence (bypassing an extra Meditation and portal), as well as 2 Super Boost Runes, an Ultimate Rune, and a Raw Spellstone\n\nGood luck!", new ResultCallback() {
                    @Override
                    public void onResult(long result) {
                        // reset Templar Skills
                        for (int i = 0, n = TemplarSpell.allSpells.length; i < n; ++i) TemplarSpell.allSpells[i].level = 0;
                        // All Arcane Knowledge is removed first, then rebuilt as one per Arcane
                        // Fragment. Example: 3 fragments leave exactly 3 Arcane Knowledge.
                        PackInventory.removeAllOfType(Item.ItemType.arcaneKnowledge);
                        // re-add one Arcane Knowledge per Arcane Fragment
                        final int fragments = PackInventory.countOfType(Item.ItemType.arcaneFragment);
                        for (int i = 0; i < fragments; ++i) PackInventory.addItem(new Item(Item.ItemType.arcaneKnowledge, BigNumber.ONE));

                        // compensation items
                        LootSource.dropItem(0, Battle.offsetY, true, true, 5, Rune.RuneType.superBoostT);
                        LootSource.dropItem(0, Battle.offsetY, true, true, 5, Rune.RuneType.superBoostT);
                        LootSource.dropItem(0, Battle.offsetY, true, true, 5, Rune.RuneType.ultimateT);
                        PackInventory.addItem(new Item(Item.ItemType.rawStone, BigNumber.ONE));

                        // reward with 2 Arcane Essences
                        PackInventory.addItem(new Item(Item.ItemType.arcaneEssence, BigNumber.ONE));
                        PackInventory.addItem(new Item(Item.ItemType.arcaneEssence, BigNumber.ONE));

                        // Raising questCount and rewardCount together keeps their gap unchanged,
                        // so this grant does not also trigger the single-Essence branch below.
                        ++GameState.questCount;
                        ++GameState.rewardCount;

                        Transition.startOutro();
                    }
                });

            } else if (essence == 0) {

                // Example: rewardCount 4, questCount 3 grants one Essence. If they are equal,
                // menuOpen is set instead.
                if (GameState.rewardCount > GameState.questCount) {
                    PackInventory.addItem(new Item(Item.ItemType.arcaneEssence, BigNumber.ONE));
                } else GameState.menuOpen = true;
            }
        }
    }

    /**
     * Re-reads the Critical flag from RunState.updateHighScore, but only in the two states that
     * have a Critical counterpart. In any other state, the flag is left unchanged.
     */
    public static void checkCriticalRaid() {
        // check if Critical Raid available
        if (raidState == RaidState.raidAvailable) {
            RunState.initialized = RunState.updateHighScore();
            if (RunState.initialized) {
                setRaidState(RaidState.criticalRaidAvailable);
            }
        } else if (raidState == RaidState.waitingForRaid) {
            RunState.initialized = RunState.updateHighScore();
            if (RunState.initialized) {
                setRaidState(RaidState.waitingForCriticalRaid);
            }
        }
    }

    public static void openPortal() {
        // The shopOpen guard means the portalKey and otherworldSphere are consumed only once per
        // opening, until something clears shopOpen.
        if (!GameState.shopOpen) {
                SeedGenerator.computeOffset();
                GameState.menuOpen = true;
                GameState.shopOpen = true;
                PackInventory.useItem(Item.ItemType.portalKey);
                PackInventory.useItem(Item.ItemType.otherworldSphere);
            }
    }

    /**
     * Leaves the current level. A finished level returns to the Wilds. An unfinished Raid keeps
     * its theme and is put back into inRaid. Any other theme falls through to the Wilds.
     */
    public static void exitLevel() {

        // The Critical flag is refreshed before the state is rebuilt, so refreshRaidState sees the
        // result of this run.
        RunState.initialized = RunState.updateHighScore();

        if (GameState.theme == ZoneType.raid) {
            if (GameState.tutorialDone) {
                GameState.theme = ZoneType.wilds; // standard exit from Raid
            } else {
                setRaidState(RaidState.inRaid);
            }
        } else if (GameState.theme == ZoneType.portal) {
            if (GameState.tutorialDone) {
                GameState.theme = ZoneType.wilds;
                // After a finished portal level, exitLevel also runs a turn, which the Raid and
                // Dungeon exits do not do.
                TurnLoop.runTurn();
            }
        } else if (GameState.theme == ZoneType.dungeon) {
            if (GameState.tutorialDone) GameState.theme = ZoneType.wilds;
        } else GameState.theme = ZoneType.wilds;

        refreshRaidState();
    }

    /**
     * Outside a Raid, the cycle restarts at waitingForRaid, and the cascade moves it forward as
     * far as the RunState flags allow. Inside a Raid, raidState is kept.
     */
    public static void refreshRaidState() {
        if (GameState.theme != ZoneType.raid) { // don't mess with timer if in raid
            setRaidState(RaidState.waitingForRaid);
        }
        updateRaidState();
        // Re-setting the same state runs RaidArea.refreshRaid again even when nothing changed.
        setRaidState(raidState);
        AdventureScreen.refreshIfInLocation();
    }


    /**
     * Applies the zone stored by enterMode. Each non-Wilds zone starts unfinished by clearing
     * tutorialDone, and a Raid also starts a RunState round and enters inRaid.
     */
    private static void enterPendingMode() {
        GameState.theme = pendingMode;
        SpellBar.resetRank();
        switch (GameState.theme) {
            case portal:
                NotificationQueue.removeReturnToWilds();
                GameState.tutorialDone = false;
                break;
            case dungeon:
                NotificationQueue.removeReturnToWilds();
                GameState.tutorialDone = false;
                break;
            case raid: {
                PromoQueue.removeById(99);
                GameState.tutorialDone = false;
                RunState.startRound();
                setRaidState(RaidState.inRaid);
                break;
            }
            case wilds:
                NotificationQueue.removeReturnToWilds();
                break;
        }
        TurnLoop.runTurn();

        // The theme is already updated, so a new Raid keeps inRaid here and the other zones
        // restart at waitingForRaid.
        refreshRaidState();
    }

}
