/*
 * Holds the game's session, progress and settings as static fields shared across the program.
 * resetState sets the fields it names, plus several Cauldron counters, to new-game values and
 * builds fresh BigNumber objects for the currency and record values. addScore and addBonus each
 * keep an int total and the reciprocal of the same running sum. resetState clears the score sum
 * before seeding it with 100.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.scenery.ScrollingLayer;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ValueRange;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class GameState {
    public static float warmupTimer;
    public static float cooldownTimer;
    public static float expiryInterval;
    public static boolean reclaiming;
    public static boolean musicEnabled;
    public static boolean tutorialDone;
    public static boolean menuOpen;
    public static boolean shopOpen;
    public static boolean dialogOpen;
    public static boolean busy;
    public static boolean hintShown;
    public static boolean tutorialActive;
    public static long sessionStart;
    public static long lastSaveTime;
    public static long lastPlayTime;
    public static long totalPlayTime;
    public static long nextRefresh;
    // GameClock time of the last change to the three best-run records (goldValue, gemValue,
    // keyValue); the save stores it after levelCount.
    public static long lastRefresh;
    public static int coins;
    public static int stage;
    public static int multiplier;
    public static int rank;
    public static int tier;
    public static int streak;
    public static int combo;
    public static int orbCount;
    public static boolean hasOrbs;
    public static boolean isFirstRun;
    public static boolean soundMuted;
    public static int wildCount;
    public static int goldCount;
    public static int gemCount;
    public static int keyCount;
    public static int potionCount;
    public static boolean helpVisible;
    public static boolean exitRequested;
    public static boolean adsEnabled;
    public static boolean rewardReady;
    public static boolean loginPending;
    public static boolean notified;
    public static boolean ratingPrompted;
    public static boolean infoShown;
    public static boolean pendingGift;
    public static boolean bannerShown;
    public static boolean vibrationOn;
    public static boolean autoSave;
    public static boolean iapEnabled;
    public static boolean newGame;
    public static String realmName;
    public static boolean fastMode;
    public static boolean inventoryLoaded;
    public static boolean gameActive;
    public static BigNumber fundsValue;
    public static BigNumber startValue;
    public static BigNumber goldValue;
    public static BigNumber gemValue;
    public static BigNumber keyValue;
    public static int rewardCount;
    public static int questCount;
    public static int energy;
    public static int maxEnergy;
    public static int xp;
    public static int levelCount;
    public static int lastLevel;
    public static ZoneType theme;
    public static TutorialManager.TutorialStage goalType;
    public static boolean bossDefeated;
    public static boolean challengeActive;
    public static boolean dailyDone;
    public static boolean weeklyDone;
    public static boolean missionDone;
    public static boolean eventActive;
    public static boolean bonusEnabled;
    public static boolean shopUnlocked;
    public static boolean craftUnlocked;
    public static boolean questUnlocked;
    public static boolean arenaUnlocked;
    public static boolean raidUnlocked;
    // Hides the new-territory marker in the Wilds (FrameUpdater).
    public static boolean pathHidden;
    public static ValueRange profile;
    public static boolean pendingSave;
    public static long lastPurchaseTime;
    // Time of the last timed reward; saved in the misc entry right after levelCount.
    public static long lastRewardTime;
    public static ScrollingLayer ledger;
    public static int difficulty;
    public static int speed;
    public static int repeatCount;
    public static int stepSize;
    public static int maxLevel;
    public static BigNumber playerBalance;
    public static BigNumber experienceValue;
    public static BigNumber bonusValue;
    public static BigNumber penaltyValue;
    public static double scaleFactor;
    public static double speedFactor;
    public static double previousSpeed;
    public static double volumeLevel;
    public static double previousVolume;
    public static double damageRatio;
    public static double scoreRate;
    public static double comboRate;
    public static double difficultyRatio;
    public static int pointsTotal;
    public static int comboTotal;
    public static int resetCount;
    public static int spinCount;
    public static int tickCount;
    public static int bonusCount;
    public static int dropCount;
    public static int pickupCount;
    public static int hitCount;
    public static float shakeAmount;
    public static float fadeAmount;
    /**
     * Every field is static, so this object carries no state of its own.
     */
    public static final GameState instance = new GameState();

    /**
     * resetState leaves these fields untouched, so they keep whatever they held: reclaiming,
     * musicEnabled, tutorialDone, sessionStart, lastSaveTime, lastPlayTime, totalPlayTime,
     * nextRefresh, lastRefresh, orbCount, newGame, maxEnergy, dailyDone, pathHidden, profile,
     * ledger, damageRatio, tickCount, shakeAmount and fadeAmount.
     */
    public static void resetState() {
        gameActive = true;
        pendingSave = false;
        maxLevel = 10;
        stepSize = 1;
        repeatCount = 1;
        lastLevel = 0;
        // These Cauldron counters are cleared here as part of a new game, so brewing progress does
        // not carry over.
        Cauldron.finishedPotential = 0;
        Cauldron.brewTimer = 0.0F;
        Cauldron.storedPotential = 0;
        Cauldron.tutorialStep = 0;
        Cauldron.pendingCount = 0;
        difficulty = 1;
        potionCount = 0;
        keyCount = 0;
        inventoryLoaded = false;
        expiryInterval = 259200.0F;
        gemCount = 0;
        goldCount = 0;
        lastPurchaseTime = 0L;
        lastRewardTime = 0L;
        soundMuted = false;
        difficultyRatio = 1.0D;
        fastMode = false;
        levelCount = 0;
        realmName = "wilds";
        cooldownTimer = 0.0F;
        iapEnabled = true;
        autoSave = false;
        vibrationOn = true;
        warmupTimer = 0.0F;
        isFirstRun = false;
        bannerShown = false;
        speed = 1;
        tutorialActive = false;
        hasOrbs = false;
        pendingGift = false;
        infoShown = false;
        // ratingPrompted, notified, rewardReady and helpVisible start true, unlike most flags
        // here.
        ratingPrompted = true;
        hintShown = false;
        notified = true;
        xp = 0;
        wildCount = 0;
        spinCount = 0;
        energy = 0;
        shopUnlocked = false;
        craftUnlocked = false;
        questUnlocked = false;
        arenaUnlocked = false;
        raidUnlocked = false;
        rewardReady = true;
        bonusEnabled = false;
        missionDone = false;
        eventActive = false;
        exitRequested = false;
        helpVisible = true;
        adsEnabled = true;
        loginPending = false;
        rewardCount = 0;
        questCount = 0;
        resetCount = 0;
        weeklyDone = false;
        challengeActive = false;
        bossDefeated = false;
        busy = false;
        dialogOpen = false;
        shopOpen = false;
        menuOpen = false;
        goalType = TutorialManager.TutorialStage.goal;
        coins = 0;
        // These counters and levels start at 1 rather than 0.
        hitCount = 1;
        bonusCount = 1;
        dropCount = 1;
        pickupCount = 1;
        tier = 1;
        streak = 1;
        combo = 1;
        stage = 1;
        multiplier = 1;
        rank = 1;
        theme = ZoneType.wilds;
        speedFactor = 1.0D;
        // The previous values are copied after the new ones are set, so each pair starts equal at
        // 1.0.
        previousSpeed = speedFactor;
        volumeLevel = 1.0D;
        previousVolume = volumeLevel;
        scaleFactor = 1.0D;
        // startValue and playerBalance both start from Assets.baseXp; playerBalance is a new
        // object filled by copyFrom.
        startValue = new BigNumber(Assets.baseXp);
        playerBalance = new BigNumber();
        playerBalance.copyFrom(Assets.baseXp);
        experienceValue = new BigNumber(0.0D);
        pointsTotal = 0;
        scoreRate = 0.0D;
        bonusValue = new BigNumber(0.0D);
        penaltyValue = new BigNumber(0.0D);
        fundsValue = new BigNumber();
        // The three best-run records start at one, not zero.
        goldValue = new BigNumber(BigNumber.ONE);
        gemValue = new BigNumber(BigNumber.ONE);
        keyValue = new BigNumber(BigNumber.ONE);
        comboTotal = 0;
        comboRate = 0.0D;
        // scoreRate was just set to zero, so this starts a new sum: pointsTotal becomes 100 and
        // scoreRate becomes 1/100 = 0.01. comboRate gets no seed, so the first addBonus call
        // starts its sum from that amount alone.
        addScore(100.0D);
        SeedGenerator.computeBaseSeed();
    }

    // scoreRate holds the reciprocal of all amounts added so far
    public static void addScore(double amount) {
        // A zero amount changes nothing, which also keeps 1/amount from running.
        if (amount != 0.0D) {
            // The total is truncated to int on each call, so fractions are lost: adding 0.5 twice
            // to 0 leaves it at 0.
            pointsTotal = ((int)(pointsTotal + amount));
            // A zero rate means no sum is held, so the sum restarts at this amount; this also
            // covers the resets below.
            if (scoreRate == 0.0D) {
                scoreRate = (1.0D / amount);
            } else if (1.0D / scoreRate + amount == 0.0D) {
                scoreRate = 0.0D;
            } else {
                // Otherwise the sum is recovered, extended and inverted again: rate 0.01 plus 50
                // gives 1/150.
                scoreRate = (1.0D / (1.0D / scoreRate + amount));
            }
            // A negative sum is stored as zero, so the next call starts over from its own amount.
            // pointsTotal is not reset with it, so the two can differ from then on.
            if (scoreRate < 0.0D) {
                scoreRate = 0.0D;
            }
        }
    }

    // comboRate holds the reciprocal of all amounts added so far
    public static void addBonus(double amount) {
        // This follows the same steps as addScore, applied to comboTotal and comboRate.
        if (amount != 0.0D) {
            comboTotal = ((int)(comboTotal + amount));
            if (comboRate == 0.0D) {
                comboRate = (1.0D / amount);
            } else if (1.0D / comboRate + amount == 0.0D) {
                comboRate = 0.0D;
            } else {
                comboRate = (1.0D / (1.0D / comboRate + amount));
            }
            // As in addScore, a negative sum becomes zero and the next amount restarts it.
            if (comboRate < 0.0D) {
                comboRate = 0.0D;
            }
        }
    }
}
