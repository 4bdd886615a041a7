/*
 * Loads the saved game from the libGDX preferences file "IM.save1" under the key "data" and drives
 * it into game state. loadSave decodes the text into key/value records and reads the clock and the
 * "v" record. loadSaveFrom then picks a loader by saveVersion, and enterGame runs a fixed load
 * sequence around it. Records are read through a cursor: isSaveVersionValid selects a record by
 * key and splits its value on '@' into currentFields. nextField, nextInt and nextLong then consume
 * those fields in order, so reads must follow the stored field order. All state is static and
 * shared by every caller.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.extras.DailyRewards;
import com.galtevik.tapwizardrpgarcanequest.extras.RedeemCode;
import com.galtevik.tapwizardrpgarcanequest.extras.SpeedModeDefaults;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.save2.SaveLoader;
import com.galtevik.tapwizardrpgarcanequest.save2.SaveLoader2;
import com.galtevik.tapwizardrpgarcanequest.save2.SaveLoader3;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.store.RuniteShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class SaveManager {
    public static Preferences prefs;
    public static int saveVersion;
    public static int fieldIndex;
    /**
     * Each row is one record split on '#': element 0 is the key and element 1, when present, is
     * the value.
     */
    public static String[][] saveRecords;
    public static String[] currentFields;
    public static String saveData;
    /**
     * Read from the "v" record. Values above 1 allow time spent away to be applied on load and on
     * resume.
     */
    public static int idleState;
    public static boolean isNewGame;
    public static boolean wasPaused;
    public static boolean isReset;

    static {
        fieldIndex = 0;
        idleState = 0;
        isNewGame = false;
        wasPaused = false;
        isReset = false;
        saveVersion = 0;
    }

    /**
     * Resets all load flags, then reads the stored text. Empty text means a new game with no
     * records, whose clock the startup sets.
     */
    public static void loadSave() {
        saveVersion = 0;
        isNewGame = false;
        isReset = wasPaused = false;
        SaveManager.idleState = 0;
        SaveManager.fieldIndex = 0;
        prefs = Gdx.app.getPreferences("IM.save1");
        SaveManager.saveData = prefs.getString("data", "");
        if (!SaveManager.saveData.equals("")) {
            SaveManager.parseSaveData(SaveManager.saveData);
            // The clock is read only when saved text exists; a new game leaves it to startup, as
            // the comment above says.
            SaveManager.loadTimers();
        } else {
            SaveManager.saveRecords = new String[0][0];
            SaveManager.isNewGame = true;
        }
        // For a new game the record array is empty, so no "v" record is found and idleState stays
        // 0.
        if (isSaveVersionValid("v")) {
            SaveManager.idleState = SaveManager.nextInt();
        } else {
            SaveManager.idleState = 0;
        }
    }

    /**
     * The order matters. Loaded values must be in place before applyVersionFixes rewrites speed
     * and spell counts. The clock must be restored before idle time is measured. SaveGame.enabled
     * must be set before the final save(false).
     */
    private static void enterGame(final LoadHandler loadHandler, final boolean b, final long n, final long n2, final boolean b2, final boolean b3) {
        ResetProgress.resetAll();
        LoadHandler.loadStep = 0;
        loadHandler.load(b, n, n2, b2);
        SaveManager.applyVersionFixes();
        SaveManager.restoreState(b, n, n2);
        SaveManager.applyIdleTime(b3);
        SaveManager.resetSubsystems();
        SaveManager.showPortalNotice();
        SaveManager.resetGameState();
        RedeemCode.loadUsedCodes();
        SaveGame.enabled = true;
        GameLifecycle.wasGameLoaded = true;
        SaveGame.save(false);
    }

    /**
     * Adds one to the spell's quantity and marks it as encountered with the value 2.
     */
    private static void unlockItem(final SpellFactory.SpellType spellType) {
        ++spellType.quantity;
        spellType.encountered = 2;
    }

    // The stored text is a reversed Base64 string: records are separated by '~',
    // a record's key and value by '#', and the last record holds the save version.
    public static void parseSaveData(final String s) {
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();
        sb.append(s);
        // Base64 input must be a multiple of 4 characters, so missing padding is added. For
        // example, a length of 10 leaves a remainder of 2, so "==" is appended.
        if (sb.length() % 4 != 0) {
            int length = 4 - sb.length() % 4;
            String s2 = "";
            for (int i = 0; i < length; ++i) {
                s2 += "=";
            }
            sb.append(s2);
        }
        sb2.append(Base64Coder.decodeString(sb.toString()));
        // The decoded text is reversed before splitting. After this, saveData holds the readable
        // text, not the stored form.
        sb2.reverse();
        SaveManager.saveData = sb2.toString();
        final String[] split = SaveManager.saveData.split("~");
        SaveManager.saveRecords = new String[split.length][];
        for (int i = 0; i < split.length; ++i) {
            SaveManager.saveRecords[i] = split[i].split("#");
        }
        // On a reset the version is not read, and saveVersion keeps its earlier value.
        if (SaveManager.isReset) {
            SaveManager.isNewGame = false;
        } else {
            // Decoded text shorter than 10 characters is treated as a new game.
            int n = SaveManager.saveData.length();
            if (n >= 10) {
                SaveManager.isNewGame = false;
                int n2 = 1;
                // The scan looks back at most nine characters for the last '~', and the version is
                // the text after it. For "...~3", n2 stops at 2 and substring(n - 1) gives "3". If
                // no '~' is found in that window, Integer.valueOf may throw.
                while (n2 < 10 && SaveManager.saveData.charAt(n - n2) != '~') {
                    ++n2;
                }
                SaveManager.saveVersion = Integer.valueOf(SaveManager.saveData.substring(n - n2 + 1));
                Logger.logText("saveVersion  " + SaveManager.saveVersion);
            } else {
                SaveManager.isNewGame = true;
            }
        }
    }

    /**
     * b restores the clock from n and n2, b2 parses s first, and b3 allows idle time to be
     * applied.
     */
    public static void loadSaveFrom(final String s, final boolean b, final boolean b2, final long n, final long n2, final boolean b3) {
        Logger.logText("   loading!");
        if (b2) {
            SaveManager.parseSaveData(s);
        }
        Logger.logText("   saveVersion  " + SaveManager.saveVersion);
        // A reset uses SaveLoader. A new game clears the records and uses SaveLoader2. Versions 1
        // and 2 use SaveLoader and SaveLoader2. Version 3 and every other version, including 0,
        // use SaveLoader3.
        if (SaveManager.isReset) {
            enterGame(new SaveLoader(), b, n, n2, SaveManager.isNewGame, b3);
        } else if (SaveManager.isNewGame) {
            SaveManager.saveRecords = new String[0][0];
            enterGame(new SaveLoader2(), b, n, n2, SaveManager.isNewGame, b3);
        } else if (SaveManager.saveVersion == 1) {
            enterGame(new SaveLoader(), b, n, n2, SaveManager.isNewGame, b3);
        } else if (SaveManager.saveVersion == 2) {
            enterGame(new SaveLoader2(), b, n, n2, SaveManager.isNewGame, b3);
        } else if (SaveManager.saveVersion == 3) {
            enterGame(new SaveLoader3(), b, n, n2, SaveManager.isNewGame, b3);
        } else {
            enterGame(new SaveLoader3(), b, n, n2, SaveManager.isNewGame, b3);
        }
        // Drops the text once loading is done; the parsed records stay in saveRecords.
        SaveManager.saveData = null;
    }

    private static void applyIdleTime(final boolean b) {
        // Idle time is applied only when both idleState is above 1 and the caller allows it. In
        // every other case the current raid level is exited.
        if (SaveManager.idleState > 1 && b) {
            final long offsetTime = GameClock.getOffsetTime();
            final long currentTime = GameClock.getCurrentTime();
            // The difference is divided by 1000 before formatting as a short duration.
            Logger.logText(" idle time: " + NumberFormatter.formatShortDuration((currentTime - offsetTime) / 1000L));
            if (currentTime - offsetTime > 0L) {
                IdleProgress.applyIdleTime(currentTime - offsetTime);
            }
        } else {
            RaidManager.exitLevel();
        }
    }

    public static void loadCurrent(final boolean b, final long n, final long n2) {
        // The stored text is parsed only when b is false, and idle time is always allowed.
        loadSaveFrom(SaveManager.saveData, b, !b, n, n2, true);
    }

    public static void loadTimers() {
        // The three values are read in the order baseTick, baseTime, lastTick. Fields missing from
        // the record read as 0, and an absent or empty record falls back to syncClock.
        if (isSaveVersionValid("time")) {
            GameClock.baseTick = nextLong();
            GameClock.baseTime = nextLong();
            GameClock.lastTick = nextLong();
        } else {
            GameClock.syncClock();
        }
    }

    private static void restoreState(final boolean b, final long baseTime, final long lastTick) {
        if (b) {
            GameClock.baseTime = baseTime;
            GameClock.lastTick = lastTick;
        }
        // While busy, the player is given one doomstone shard if none is held.
        if (GameState.busy && PackInventory.countOfType(Item.ItemType.doomstoneShard) == 0) {
            PackInventory.addItem((Entity)new Item(Item.ItemType.doomstoneShard, BigNumber.ONE));
        }
        // pointsTotal is the truncated reciprocal of scoreRate; for example, 0.25 gives 4 and 0.3
        // gives 3. A zero rate is handled separately to avoid division by zero.
        if (GameState.scoreRate == 0.0) {
            GameState.pointsTotal = 0;
        } else {
            GameState.pointsTotal = (int)(1.0 / GameState.scoreRate);
        }
        // Fast mode is cleared when there are neither quests nor resets.
        if (GameState.fastMode && GameState.questCount == 0 && GameState.resetCount == 0) {
            GameState.fastMode = false;
        }
        GameClock.startTime = GameClock.getCurrentTime();
        Difficulty.applyDifficulty();
        SpellBonuses.reset();
        BalanceConfig.recalcBonuses();
        ResearchManager.refreshSlots();
        TutorialManager.finishStage();
        Transition.reset();
        NotificationQueue.messageTasks.clear();
        NotificationQueue.messageTexts.clear();
        SpellBar.refreshAll();
        SeedGenerator.computeBaseSeed();
        IdleManager.refresh();
    }

    /**
     * Finds the first record whose key equals s and resets the field cursor. It returns true and
     * loads the '@'-split fields only when the record has a value. A missing key, or a key with no
     * value, returns false and leaves currentFields unchanged.
     */
    public static boolean isSaveVersionValid(final String s) {
        boolean b = true;
        SaveManager.fieldIndex = 0;
        final String[][] saveRecords = SaveManager.saveRecords;
        for (int length = saveRecords.length, i = 0; i < length; ++i) {
            if (saveRecords[i][0].equals(s)) {
                if (saveRecords[i].length > 1) {
                    SaveManager.currentFields = saveRecords[i][1].split("@");
                    return b;
                }
                b = false;
                return b;
            }
        }
        b = false;
        return b;
    }

    public static String nextField() {
        // Past the last field this returns "" instead of throwing.
        if (SaveManager.fieldIndex >= SaveManager.currentFields.length) {
            return "";
        }
        return SaveManager.currentFields[SaveManager.fieldIndex++];
    }

    private static void applyVersionFixes() {
        // A zero nextRefresh is set to the current system time in milliseconds.
        if (GameState.nextRefresh == 0L) {
            GameState.nextRefresh = System.currentTimeMillis();
        }
        // A saveVersion of 0 skips all the fixes below.
        if (SaveManager.saveVersion != 0) {
            if (SaveManager.saveVersion == 3) {
                GameState.infoShown = true;
                // For version 3, each of four shop items is unlocked only if the wizard type at
                // the matching tier is a starter.
                BalanceConfig.items.get(RuniteShopScreen.indices[0]).unlocked = Wizard.types[RuniteShopScreen.tiers[0]].starter;
                BalanceConfig.items.get(RuniteShopScreen.indices[1]).unlocked = Wizard.types[RuniteShopScreen.tiers[1]].starter;
                BalanceConfig.items.get(RuniteShopScreen.indices[2]).unlocked = Wizard.types[RuniteShopScreen.tiers[2]].starter;
                BalanceConfig.items.get(RuniteShopScreen.indices[3]).unlocked = Wizard.types[RuniteShopScreen.tiers[3]].starter;
            }
            if (SaveManager.saveVersion <= 4) {
                // autoSave is set from the old speed before it is remapped. The remap turns 0 into
                // 1, 1 into 2, and both 2 and 3 into 1.
                if (GameState.speed > 0) {
                    GameState.autoSave = true;
                } else {
                    GameState.autoSave = false;
                }
                if (GameState.speed == 0) {
                    GameState.speed = 1;
                } else if (GameState.speed == 1) {
                    GameState.speed = 2;
                } else if (GameState.speed == 2) {
                    GameState.speed = 1;
                } else if (GameState.speed == 3) {
                    GameState.speed = 1;
                }
            }
            if (SaveManager.saveVersion <= 5) {
                GameState.infoShown = true;
            }
            int i = 0;
            final SpellFactory.SpellType[] spellTypes = SpellFactory.SpellType.spellTypes;
            for (int length = spellTypes.length, j = 0; j < length; ++j) {
                i += spellTypes[j].quantity;
            }
            // If fewer than six spells are held in total and the tutorial goal is past waiting,
            // nine spells each gain one unit.
            if (i < 6 && GameState.goalType.ordinal() > TutorialManager.TutorialStage.waiting.ordinal()) {
                unlockItem(SpellFactory.SpellType.bouncingFlame);
                unlockItem(SpellFactory.SpellType.shockNet);
                unlockItem(SpellFactory.SpellType.fireEle);
                unlockItem(SpellFactory.SpellType.frostEle);
                unlockItem(SpellFactory.SpellType.lightningEle);
                unlockItem(SpellFactory.SpellType.icicle);
                unlockItem(SpellFactory.SpellType.chainLightning);
                unlockItem(SpellFactory.SpellType.fireBomb);
                unlockItem(SpellFactory.SpellType.iceLance);
            }
        }
    }

    private static void showPortalNotice() {
        SpeedModeDefaults.ensureDefaultSpeed();
        if (!TutorialManager.isPastPortal() && PackInventory.countOfType(Item.ItemType.portalKey) > 0) {
            // The callback jumps the tutorial to sub-step 1 and shows it. The notice is queued
            // first.
            NotificationQueue.insertFirst("Dark Portal Available!", new ResultCallback() {
                @Override
                public void onResult(final long n) {
                    TutorialManager.subStep = 1;
                    TutorialManager.showStep();
                }
            });
        }
    }

    private static void resetSubsystems() {
        // Runs one game turn and then updates the HUD texts.
        TurnLoop.runTurn();
        RuneHud.updateTexts();
    }

    /**
     * Unlike the resume path, Friends.level is only zeroed here, without updateLevel.
     */
    private static void resetGameState() {
        PackInventory.packOpen = false;
        Friends.level = 0;
        SpellBonuses.lastEventTime = GameClock.getCurrentTime();
        com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;
        WizardCombat.refreshSpell();
        SpellBar.applyAugments();
        Battle.setBackground();
        CharmPouch.tick(0.0f);
        StoreFacade.store.onRefresh();
        PackInventory.refreshLayout();
        PackInventory.layoutItems();
        SpellBar.resetRank();
        NavTarget.updateAvailability();
        DailyRewards.reset();
    }

    private static int nextInt() {
        // Unlike nextLong, there is no bounds check, so a missing field throws, and so does a
        // non-numeric field.
        return Integer.valueOf(SaveManager.currentFields[SaveManager.fieldIndex++]);
    }

    private static long nextLong() {
        // Fields past the end read as 0.
        if (SaveManager.fieldIndex >= SaveManager.currentFields.length) {
            return 0L;
        }
        return Long.valueOf(SaveManager.currentFields[SaveManager.fieldIndex++]);
    }
}
