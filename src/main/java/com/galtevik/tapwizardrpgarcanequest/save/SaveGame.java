/*
 * Gathers the game's progress into one positional text format and writes it to preferences. save()
 * checks the enabled and Game.keepLogo gates, may raise SaveManager.idleState, and then calls
 * buildSaveString(). buildSaveString() resets the shared static buffer and runs a fixed sequence
 * of writers, its own and those of other subsystems. Each writer contributes one ~key#value entry.
 * Values inside an entry carry no names, so each value's meaning rests on its order and on
 * separators: '@' for most lists and ',' for the rune and bestiary lists.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.utils.Base64Coder;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackSort;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.extras.RedeemCode;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

/**
 * Builds one save string from every subsystem as ~key#value entries, reverses it, encodes it with
 * Base64Coder.encodeString and stores it in prefs under "data".
 */
public class SaveGame {
    /**
     * Shared output for putEntry; it is non-null only while buildSaveString() runs, being created
     * at its start and cleared before it returns.
     */
    public static StringBuilder buffer;
    /**
     * Starts false, so save() writes nothing until other code sets this to true.
     */
    public static boolean enabled = false;

    /**
     * A null number is written as the literal "0 0" so the field count in an entry never shifts.
     */
    public static String formatNumber(BigNumber number) {
        return number != null ? number.toString() : "0 0";
    }

    /**
     * Always passes flush = true, so a save made this way may raise SaveManager.idleState to 2.
     */
    public static void saveNow() {
        save(true);
    }

    // Entries are written as ~key#value
    public static void putEntry(String k, String v) {
        // Calling this while buffer is null, meaning outside buildSaveString(), throws a
        // NullPointerException.
        buffer.append('~');
        buffer.append(k);
        buffer.append('#');
        buffer.append(v);
    }

    public static void save(boolean flush) {
        // Both gates must hold; if either fails, prefs are left untouched and
        // RewardManager.saveState() is not called.
        if (!enabled || !Game.keepLogo) {
            return;
        }
        Logger.logText("   saving!");
        // This runs before buildSaveString() because saveStats() writes idleState as the "v"
        // entry, so the new value lands in this same save. Example: a balance of 301 with flush
        // true sets it to 2, while the same balance with flush false leaves it unchanged.
        if ((GameState.playerBalance.compareTo(300.0) > 0 || GameState.orbCount > 1 || GameState.resetCount > 1 || GameState.questCount > 0) && flush) {
            SaveManager.idleState = 2;
        }
        // Set from the store timestamp before the string is built.
        GameClock.baseTick = StoreFacade.store.getTimestamp();
        // The prefs value under "data" is replaced wholesale by the new string each time.
        SaveManager.prefs.putString("data", buildSaveString());
        SaveManager.prefs.flush();
        // Runs only after prefs have been flushed.
        RewardManager.saveState();
    }

    public static String buildSaveString() {
        // The buffer is rebuilt from scratch, so every call yields a complete snapshot, not an
        // append to an earlier one.
        buffer = new StringBuilder();
        saveTime();
        saveStats();
        TemplarSpell.saveState();
        saveLoadout();
        saveSpells();
        saveInventory();
        saveBestiary();
        ResearchManager.saveState();
        DungeonManager.save();
        CharmPouch.saveCharms();
        AssistantManager.saveState();
        saveSkins();
        RedeemCode.saveUsedCodes();
        // Appended after every writer, so these become the first characters once the buffer is
        // reversed.
        buffer.append("~6");
        // the whole buffer is reversed before encoding
        buffer.reverse();
        // Reversal is applied to the finished string before encoding. Example: "~a#b~6" becomes
        // "6~b#a~" and is then Base64-encoded.
        String out = Base64Coder.encodeString(buffer.toString());
        // Dropping the buffer makes any stray putEntry call outside a build fail at once instead
        // of writing into a stale string.
        buffer = null;
        return "" + out;
    }

    private static String boolToString(boolean b) {
        // Gives "1" for true and "0" for false.
        return "" + (b ? 1 : 0);
    }

    public static void saveSpells() {
        String data = "";
        // Writes four '@'-terminated values per spell, in SpellType.spellTypes order.
        for (SpellType spell : SpellType.spellTypes) {
            data += spell.quantity + "@";
            // Mark and rank share one number as mark * 6 + rank. Example: mark 2 and rank 4 give
            // 16.
            data += (spell.mark * 6 + spell.rank) + "@";
            data += spell.encountered + "@";
            data += spell.xp + "@";
        }
        putEntry("spells", data);
    }

    public static void saveLoadout() {
        SpellBar.saveRankState();
        String data = "";
        // Which list is active is decided by reference identity, not contents. Any list other than
        // the first three, including the dungeon lists, is recorded as "4".
        if (SpellBar.currentSpells == SpellBar.baseSpells) {
            data += "1@";
        } else if (SpellBar.currentSpells == SpellBar.rank2Spells) {
            data += "2@";
        } else if (SpellBar.currentSpells == SpellBar.rank3Spells) {
            data += "3@";
        } else {
            data += "4@";
        }
        // Each of the seven spell lists must hold at least five entries, or get(i) fails. They are
        // stored by enum ordinal, so reordering the enum changes what a saved number refers to.
        for (int i = 0; i < 5; i++) {
            data += SpellBar.baseSpells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.rank2Spells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.rank3Spells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.rank4Spells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.dungeonBaseSpells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.dungeonRank2Spells.get(i).ordinal() + "@";
        }
        for (int i = 0; i < 5; i++) {
            data += SpellBar.dungeonRank3Spells.get(i).ordinal() + "@";
        }
        // Each of the first five slots writes its monster count and then one typeId/lifetime pair
        // per monster. Example: a slot with two monsters gives "2@t1@l1@t2@l2@".
        for (int i = 0; i < 5; i++) {
            SpellSlot slot = SpellBar.slots.get(i);
            data += slot.monsters.size + "@";
            for (int j = 0; j < slot.monsters.size; j++) {
                Entity entity = slot.monsters.get(j);
                data += entity.typeId + "@";
                data += entity.lifetime + "@";
            }
        }
        // Battle effects use the same count-then-pairs layout, and an empty list writes just "0@".
        data += Battle.effects.size + "@";
        for (int i = 0; i < Battle.effects.size; i++) {
            Entity entity = Battle.effects.get(i);
            data += entity.typeId + "@";
            data += entity.lifetime + "@";
        }
        putEntry("loadout", data);
    }

    public static void saveInventory() {
        int count = PackInventory.inventoryItems.size;
        String data = "";
        // Example: typeId 5 at level 3 is written as 5 + (3 << 14) = 49157. The cast to long keeps
        // the shift from overflowing int for large levels.
        for (int i = 0; i < count; i++) {
            RuneInstance rune = PackInventory.inventoryItems.get(i);
            // rune id in the low 14 bits, level above it
            data += (rune.rune.typeId + ((long) rune.level << 14)) + ",";
        }
        putEntry("inventory", data);
        // The pack list reuses the same comma-terminated packing with no leading count, so an
        // empty pack writes an empty value.
        count = PackInventory.packItems.size;
        data = "";
        for (int i = 0; i < count; i++) {
            RuneInstance rune = PackInventory.packItems.get(i);
            data += (rune.rune.typeId + ((long) rune.level << 14)) + ",";
        }
        putEntry("pack", data);
        // Field runes, unlike the two lists above, start with their count and use '@', matching
        // the loadout slot layout.
        data = PickupManager.items.size + "@";
        int n = PickupManager.items.size;
        for (int i = 0; i < n; i++) {
            Entity e = PickupManager.items.get(i);
            data += e.typeId + "@";
            data += e.lifetime + "@";
        }
        putEntry("fieldRunes", data);
    }

    private static void saveSkins() {
        String data = "";
        // One flag per entry of Wizard.types, in array order, recording each type's starter value.
        for (Wizard wiz : Wizard.types) {
            data += boolToString(wiz.starter) + "@";
        }
        putEntry("skins", data);
    }

    private static void saveTime() {
        // Three values: the store's current timestamp, GameClock.baseTime and GameClock.lastTick.
        String data = "" + StoreFacade.store.getTimestamp() + "@";
        data += GameClock.baseTime + "@";
        data += GameClock.lastTick + "@";
        putEntry("time", data);
    }

    private static void saveStats() {
        // Stored as its own entry ahead of "misc", carrying whatever value save() may just have
        // set.
        putEntry("v", "" + SaveManager.idleState);
        // Every value below is '@'-terminated and identified only by position. Inserting, removing
        // or reordering a line shifts the meaning of every later value in "misc".
        String data = "" + GameClock.getElapsed() + "@";
        data += formatNumber(GameState.playerBalance) + "@";
        data += formatNumber(GameState.experienceValue) + "@";
        data += formatNumber(GameState.bonusValue) + "@";
        data += formatNumber(GameState.penaltyValue) + "@";
        data += formatNumber(TurnLoop.pendingDamage) + "@";
        data += formatNumber(TurnLoop.pendingHeal) + "@";
        data += TurnLoop.tickRate + "@";
        data += TurnLoop.accumulatedTicks + "@";
        data += formatNumber(GameState.fundsValue) + "@";
        data += formatNumber(GameState.startValue) + "@";
        data += formatNumber(GameState.goldValue) + "@";
        data += formatNumber(GameState.gemValue) + "@";
        data += formatNumber(GameState.keyValue) + "@";
        data += formatNumber(TurnLoop.pendingGain) + "@";
        data += boolToString(GameState.reclaiming) + "@";
        data += boolToString(GameState.dialogOpen) + "@";
        data += boolToString(GameState.busy) + "@";
        data += boolToString(GameState.menuOpen) + "@";
        data += boolToString(GameState.shopOpen) + "@";
        data += boolToString(GameState.musicEnabled) + "@";
        data += boolToString(GameState.tutorialDone) + "@";
        data += boolToString(GameState.bossDefeated) + "@";
        data += boolToString(GameState.challengeActive) + "@";
        data += boolToString(GameState.dailyDone) + "@";
        data += boolToString(GameState.weeklyDone) + "@";
        data += boolToString(GameState.missionDone) + "@";
        data += boolToString(GameState.eventActive) + "@";
        data += boolToString(GameState.bonusEnabled) + "@";
        data += boolToString(GameState.shopUnlocked) + "@";
        data += boolToString(GameState.craftUnlocked) + "@";
        data += boolToString(GameState.questUnlocked) + "@";
        data += boolToString(GameState.arenaUnlocked) + "@";
        data += boolToString(GameState.raidUnlocked) + "@";
        data += boolToString(GameState.rewardReady) + "@";
        data += boolToString(GameState.helpVisible) + "@";
        data += boolToString(GameState.exitRequested) + "@";
        data += boolToString(GameState.ratingPrompted) + "@";
        data += boolToString(GameState.loginPending) + "@";
        data += boolToString(GameState.notified) + "@";
        data += boolToString(GameState.pendingGift) + "@";
        data += boolToString(GameState.hasOrbs) + "@";
        data += boolToString(GameState.tutorialActive) + "@";
        data += GameState.speed + "@";
        data += boolToString(GameState.bannerShown) + "@";
        data += boolToString(GameState.isFirstRun) + "@";
        data += boolToString(GameState.vibrationOn) + "@";
        data += boolToString(GameState.autoSave) + "@";
        data += boolToString(GameState.iapEnabled) + "@";
        data += boolToString(GameState.fastMode) + "@";
        data += boolToString(GameState.soundMuted) + "@";
        data += boolToString(GameState.hintShown) + "@";
        data += boolToString(GameState.inventoryLoaded) + "@";
        data += GameState.scaleFactor + "@";
        data += GameState.damageRatio + "@";
        data += GameState.scaleFactor + "@";
        data += GameState.scoreRate + "@";
        data += GameState.comboRate + "@";
        data += GameState.difficultyRatio + "@";
        data += GameState.energy + "@";
        data += GameState.maxEnergy + "@";
        data += GameState.pointsTotal + "@";
        data += GameState.comboTotal + "@";
        data += GameState.resetCount + "@";
        data += GameState.spinCount + "@";
        data += GameState.tickCount + "@";
        data += GameState.bonusCount + "@";
        data += GameState.dropCount + "@";
        data += GameState.pickupCount + "@";
        data += GameState.hitCount + "@";
        data += GameState.fadeAmount + "@";
        data += GameState.lastSaveTime + "@";
        data += GameState.lastPlayTime + "@";
        data += GameState.totalPlayTime + "@";
        data += GameState.nextRefresh + "@";
        data += GameState.coins + "@";
        data += GameState.stage + "@";
        data += GameState.tier + "@";
        data += GameState.streak + "@";
        data += GameState.combo + "@";
        data += GameState.orbCount + "@";
        data += LootRoller.pityCounter + "@";
        data += GameState.rewardCount + "@";
        data += GameState.questCount + "@";
        // The theme is stored by enum name, which survives enum reordering. The goal type is
        // stored by ordinal, which does not.
        data += GameState.theme.name() + "@";
        data += GameState.goalType.ordinal() + "@";
        data += GameState.wildCount + "@";
        data += GameState.xp + "@";
        data += GameState.warmupTimer + "@";
        data += GameState.realmName + "@";
        data += GameState.cooldownTimer + "@";
        data += GameState.levelCount + "@";
        data += GameState.lastRewardTime + "@";
        data += GameState.goldCount + "@";
        data += GameState.lastPurchaseTime + "@";
        data += GameState.gemCount + "@";
        data += LootRoller.seed + "@";
        data += GameState.expiryInterval + "@";
        data += GameState.keyCount + "@";
        data += PackSort.firstRule + "@";
        data += PackSort.secondRule + "@";
        data += PackSort.thirdRule + "@";
        data += PackSort.firstDir + "@";
        data += PackSort.secondDir + "@";
        data += PackSort.thirdDir + "@";
        data += Cauldron.finishedPotential + "@";
        data += Cauldron.brewTimer + "@";
        data += Cauldron.storedPotential + "@";
        data += Cauldron.tutorialStep + "@";
        data += Cauldron.pendingCount + "@";
        // crafting.GameState.recipes must hold at least four entries.
        for (int i = 0; i < 4; i++) {
            data += com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(i).level + "@";
        }
        data += GameState.lastLevel + "@";
        data += IdleManager.idleLevel + "@";
        data += IdleManager.autoLevel + "@";
        data += IdleManager.gatherLevel + "@";
        data += IdleManager.primaryIndex + "@";
        data += IdleManager.secondaryIndex + "@";
        data += RewardManager.videoCount + "@";
        data += RewardManager.rewardCount + "@";
        data += RewardManager.boostSeconds + "@";
        data += PromoQueue.countQueued(3) + "@";
        data += GameState.potionCount + "@";
        data += GameState.repeatCount + "@";
        data += GameState.stepSize + "@";
        data += boolToString(BalanceConfig.risingForce.unlocked) + "@";
        data += boolToString(BalanceConfig.preservingGlow.unlocked) + "@";
        data += boolToString(BalanceConfig.ancientLegacy.unlocked) + "@";
        data += boolToString(BalanceConfig.proficientForm.unlocked) + "@";
        data += boolToString(GameState.infoShown) + "@";
        data += boolToString(GameState.newGame) + "@";
        data += GameState.maxLevel + "@";
        data += RewardManager.lastOfferValue + "@";
        data += boolToString(GameState.gameActive) + "@";
        data += boolToString(GameState.pendingSave) + "@";
        data += boolToString(GameState.adsEnabled) + "@";
        // The whole positional list goes out as the single "misc" entry.
        putEntry("misc", data);
    }

    private static void saveBestiary() {
        int n = EnemyType.allValues.length;
        String data = "";
        for (int i = 0; i < n; i++) {
            // Two counters share one number as encountered + slain * 4. Example: encountered 1 and
            // slain 3 give 13.
            data += (EnemyType.allValues[i].encountered + EnemyType.allValues[i].slain * 4) + ",";
        }
        putEntry("bestiary", data);

        n = PowerupDeck.allPowerups.size;
        data = "";
        for (int i = 0; i < n; i++) {
            RuneData rt = PowerupDeck.allPowerups.get(i);
            // Writes one value per index from frames through delay inclusive, read at j - 1.
            // Example: frames 1 and delay 3 write indices 0, 1 and 2. When frames exceeds delay,
            // that powerup writes nothing.
            for (int j = rt.frames; j <= rt.delay; j++) {
                data += (rt.type.encountered[j - 1] + rt.type.activations[j - 1] * 4) + ",";
            }
        }
        putEntry("codex", data);
    }
}
