/*
 * Restores the game's static state from the named records in SaveManager.saveRecords. load first
 * decides, from the "v" record and a peek into the misc record, whether there is a game to
 * restore. If there is, it runs the section loaders in a fixed sequence, with finishLoad's clamps
 * near the end followed by the assistant and skin sections. Each loader calls findSection, which
 * splits a record's payload on '@' and rewinds the shared cursor, then pulls values by position
 * through the next* readers, so field order must match how each section was written. Items, runes,
 * spells, charms and counters are packed into integers and unpacked with masks and shifts.
 */
package com.galtevik.tapwizardrpgarcanequest.save2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Enchantment;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackSort;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneSpell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.LoadHandler;
import com.galtevik.tapwizardrpgarcanequest.save.LootRoller;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.promo.GildedRewardPromo;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

/**
 * Built around one cursor: loadStep indexes savedFields, both static and taken from LoadHandler,
 * so every reader in this class advances the same position and sections can only be read one at a
 * time.
 */
public class SaveLoader3 extends LoadHandler {

    /**
     * Returns 0 once the cursor is past the last field, without advancing, so a section shorter
     * than expected yields zeros rather than failing; a non-numeric field throws
     * NumberFormatException from Long.valueOf.
     */
    private static long nextLong() {
        return loadStep >= savedFields.length ? 0 : Long.valueOf(savedFields[loadStep++]).longValue();
    }

    /**
     * Replaces the row's contents with exactly five spell types, each read as an index into
     * SpellType.spellTypes; a missing field reads as 0 and so gives the first type.
     */
    private static void loadSpellRow(Array<SpellFactory.SpellType> spellList) {
        spellList.clear();
        for (int i = 0; i < 5; i++) {
            spellList.add(SpellFactory.SpellType.spellTypes[nextInt()]);
        }
    }

    /**
     * Fields are laid out as spawn timer, pending count, one encoded item per middle field, then
     * score, so the item count comes from the section length: 7 fields give 7 - 3 = 4 items. The
     * list and pendingSpawn are reset first, so a save without this section leaves no assistant
     * items behind.
     */
    private static void loadAssistant() {
        AssistantManager.items.clear();
        AssistantManager.pendingSpawn = 0;
        if (findSection("assistant")) {
            AssistantManager.spawnTimer = nextFloat();
            AssistantManager.pendingSpawn = nextInt();
            // Adds whatever readLoadoutItem returns, including null for the kinds it does not
            // rebuild.
            for (int i = 0; i < savedFields.length - 3; i++) {
                AssistantManager.items.add(readLoadoutItem());
            }
            AssistantManager.score = nextFloat();
        }

    }

    /**
     * Only the value 1 counts as true; past the end it returns false without advancing.
     */
    private static boolean nextBool() {
        return loadStep < savedFields.length ? Integer.valueOf(savedFields[loadStep++]).intValue() == 1 : false;
    }

    /**
     * Unlike the numeric readers this has no end check, so reading past the last field throws
     * ArrayIndexOutOfBoundsException; any section that uses it needs that field present.
     */
    static String nextString() {
        return savedFields[loadStep++];
    }

    private static double nextDouble() {
        return loadStep >= savedFields.length ? 0.0d : Double.valueOf(savedFields[loadStep++]).doubleValue();
    }

    /**
     * The section holds one field with a comma-separated list. Each token packs three values: bits
     * 0-2 are the third Enchantment argument, bits 3-8 index BonusType.all, and the high bits
     * times 60 give the second argument. For 1234: 1234 & 7 = 2, (1234 >> 3) & 63 = 26, 1234 >> 9
     * = 2, giving 120.
     */
    private static void loadCharms() {
        // Disposed before the lookup, so a missing section leaves the pouch empty.
        CharmPouch.dispose();
        if (findSection("charms")) {
            String[] charmTokens = nextString().split(",");
            for (String token : charmTokens) {
                // Splitting an empty field gives a single empty token, so this check also covers
                // an empty list.
                if (token.equals("")) {
                    break;
                }
                int packed = Integer.valueOf(token).intValue();
                Enchantment.BonusType bonusType = Enchantment.BonusType.all[(packed >> 3) & 63];
                CharmPouch.charms.add(new Enchantment(bonusType, (packed >> 9) * 60, packed & 7));
            }
            // Run once, after every charm is added, so the bonuses reflect the full set.
            CharmPouch.recalcBonuses();
        }
    }

    /**
     * One boolean per wizard type, in Wizard.types order; types beyond the stored fields read as
     * false.
     */
    private void loadSkins() {
        if (findSection("skins")) {
            for (int i = 0; i < Wizard.types.length; i++) {
                Wizard.types[i].starter = nextBool();
            }
        }
    }

    /**
     * Cross-section follow-up that reads GameState values set by loadMisc, so it must run after
     * loadMisc.
     */
    private static void finishLoad() {
        SceneTransition.updateDurations();
        // Negative stored totals and rates are clamped to zero.
        GameState.pointsTotal = Math.max(GameState.pointsTotal, 0);
        GameState.scoreRate = Math.max(GameState.scoreRate, 0.0d);
        MusicPlayer.playSceneMusic();
        // The zone spawner is rebuilt only for saves with at least one reset.
        if (GameState.resetCount > 0) {
            ZoneSpawner.rebuild();
        }
        // A save still on the goal tutorial stage with more than five bonuses is moved on to the
        // academy stage.
        if (GameState.goalType == TutorialStage.goal && GameState.bonusCount > 5) {
            GameState.goalType = TutorialStage.academy;
        }
    }

    /**
     * Reads one int with the kind in bits 0-1 and data above; for runes and spells the data's low
     * three bits are the level and the rest the type index. Example: 174 gives kind 174 & 3 = 2,
     * data 43, level 43 & 7 = 3, rune type 43 >> 3 = 5. Kind 0 also returns null.
     */
    private static Entity readLoadoutItem() {
        int itemType = nextInt();
        int typeIndex = itemType & 3;
        int data = itemType >> 2;
        Entity item = null;
        // Plain items (type 1) are not restored here and stay null.
        if (typeIndex == 2) {
            int runeLevel = data & 7;
            int runeVariant = data >> 3;
            item = Rune.obtain(Rune.RuneType.all[runeVariant], runeLevel, true);
        } else if (typeIndex == 3) {
            int spellLevel = data & 7;
            int spellType = data >> 3;
            item = new RuneSpell(SpellFactory.SpellType.spellTypes[spellType], spellLevel, true);
        }
        return item;
    }

    // Selects the '@'-separated fields of the named save record and rewinds the read position.
    static boolean findSection(String tag) {
        loadStep = 0;
        for (String[] saveRecord : SaveManager.saveRecords) {
            if (saveRecord[0].equals(tag)) {
                if (saveRecord.length > 1) {
                    savedFields = saveRecord[1].split("@");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same kind and data layout as readLoadoutItem but also rebuilds plain items, and
     * wraps the entity in a RuneInstance initialised with the separate level argument. Kind 0
     * passes a null entity to initWithLevel.
     */
    private static RuneInstance loadItemSlot(int itemType, int level) {
        int typeIndex = itemType & 3;
        int data = itemType >> 2;
        RuneInstance item = RuneInstance.obtain();
        Entity entity = null;
        if (typeIndex == 1) {
            Item.ItemType itemType2 = Item.ItemType.values()[data >> 3];
            int itemLevel = data & 7;
            entity = new Item(itemType2, BigNumber.ONE, true);
        } else if (typeIndex == 2) {
            int runeLevel = data & 7;
            int runeVariant = data >> 3;
            entity = Rune.obtain(Rune.RuneType.all[runeVariant], runeLevel, true);
        } else if (typeIndex == 3) {
            int spellLevel = data & 7;
            int spellType = data >> 3;
            entity = new RuneSpell(SpellFactory.SpellType.spellTypes[spellType], spellLevel, true);
        }
        item.initWithLevel(entity, level);
        return item;
    }

    /**
     * Variant of nextBool for trailing fields: a section that stops short yields the supplied
     * default instead of false.
     */
    private static boolean nextBoolOr(boolean z) {
        return loadStep < savedFields.length ? Integer.valueOf(savedFields[loadStep++]).intValue() == 1 : z;
    }

    /**
     * Returns 0 past the end without advancing; a non-numeric field throws NumberFormatException.
     */
    private static int nextInt() {
        return loadStep >= savedFields.length ? 0 : Integer.valueOf(savedFields[loadStep++]).intValue();
    }

    /**
     * Like nextInt, but yields the given default instead of 0 when the section has run out.
     */
    private static int nextIntOr(int i) {
        return loadStep < savedFields.length ? Integer.valueOf(savedFields[loadStep++]).intValue() : i;
    }

    /**
     * Two fields per templar spell, level then cast timer, in allSpells order, followed by the
     * selected spell index.
     */
    private static void loadTemplar() {
        findSection("templar");
        for (int i = 0; i < TemplarSpell.allSpells.length; i++) {
            TemplarSpell.allSpells[i].level = nextInt();
            TemplarSpell.allSpells[i].castTimer = nextFloat();
        }
        WizardCombat.spellIndex = nextInt();
        // A negative index leaves currentSpell unchanged. Indices below 50 are used as stored;
        // from 50 up, the index comes from MathUtils.random(29) instead.
        if (WizardCombat.spellIndex >= 0) {
            if (WizardCombat.spellIndex < 50) {
                WizardCombat.currentSpell = SpellFactory.SpellType.spellTypes[WizardCombat.spellIndex];
            } else {
                WizardCombat.currentSpell = SpellFactory.SpellType.spellTypes[MathUtils.random(29)];
            }
            // A holder is created only when a spell index was stored and none exists yet.
            if (WizardCombat.spellHolder == null) {
                WizardCombat.spellHolder = new SpellSlot();
            }
        }
        // A stored alacrity timer of exactly 0, which is also what a missing field reads as,
        // triggers TemplarSpell.resetCasts.
        if (TemplarSpell.alacrity.castTimer == 0.0f) {
            TemplarSpell.resetCasts();
        }
        // Retribution progress is not restored; it starts again from zero after every load.
        TemplarSpell.retributionCounter = 0;
        TemplarSpell.retributionTimer = 0.0f;
    }

    /**
     * Purely positional: each value is read in the exact order it was written, so inserting or
     * removing a field shifts every later one. load peeks at the first two fields, a long and then
     * the text parsed into playerBalance, before this runs; findSection rewinds, so reading here
     * starts again at field 0. Past the end, numbers read 0 and booleans false, but the nextString
     * calls for theme and realmName need their fields present.
     */
    private static void loadMisc() {
        findSection("misc");
        GameClock.accumulatedTime = nextLong();
        // BigNumber values are stored as text and parsed into the existing objects in place.
        loadStringInto(GameState.playerBalance);
        loadStringInto(GameState.experienceValue);
        loadStringInto(GameState.bonusValue);
        loadStringInto(GameState.penaltyValue);
        loadStringInto(TurnLoop.pendingDamage);
        loadStringInto(TurnLoop.pendingHeal);
        TurnLoop.tickRate = nextDouble();
        TurnLoop.accumulatedTicks = nextInt();
        loadStringInto(GameState.fundsValue);
        loadStringInto(GameState.startValue);
        loadStringInto(GameState.goldValue);
        loadStringInto(GameState.gemValue);
        loadStringInto(GameState.keyValue);
        loadStringInto(TurnLoop.pendingGain);
        GameState.reclaiming = nextBool();
        GameState.dialogOpen = nextBool();
        GameState.busy = nextBool();
        GameState.menuOpen = nextBool();
        GameState.shopOpen = nextBool();
        GameState.musicEnabled = nextBool();
        GameState.tutorialDone = nextBool();
        GameState.bossDefeated = nextBool();
        GameState.challengeActive = nextBool();
        GameState.dailyDone = nextBool();
        GameState.weeklyDone = nextBool();
        GameState.missionDone = nextBool();
        GameState.eventActive = nextBool();
        GameState.bonusEnabled = nextBool();
        GameState.shopUnlocked = nextBool();
        GameState.craftUnlocked = nextBool();
        GameState.questUnlocked = nextBool();
        GameState.arenaUnlocked = nextBool();
        GameState.raidUnlocked = nextBool();
        GameState.rewardReady = nextBool();
        GameState.helpVisible = nextBool();
        GameState.exitRequested = nextBool();
        GameState.ratingPrompted = nextBool();
        GameState.loginPending = nextBool();
        GameState.notified = nextBool();
        GameState.pendingGift = nextBool();
        GameState.hasOrbs = nextBool();
        GameState.tutorialActive = nextBool();
        GameState.speed = nextInt();
        GameState.bannerShown = nextBool();
        GameState.isFirstRun = nextBool();
        GameState.vibrationOn = nextBool();
        GameState.autoSave = nextBool();
        GameState.iapEnabled = nextBool();
        GameState.fastMode = nextBool();
        GameState.soundMuted = nextBool();
        GameState.hintShown = nextBool();
        GameState.inventoryLoaded = nextBool();
        GameState.scaleFactor = nextDouble();
        GameState.damageRatio = nextDouble();
        GameState.scaleFactor = nextDouble();
        GameState.scoreRate = nextDouble();
        GameState.comboRate = nextDouble();
        GameState.difficultyRatio = nextDouble();
        GameState.energy = nextInt();
        GameState.maxEnergy = nextInt();
        GameState.pointsTotal = nextInt();
        GameState.comboTotal = nextInt();
        GameState.resetCount = nextInt();
        GameState.spinCount = nextInt();
        GameState.tickCount = nextInt();
        GameState.bonusCount = nextInt();
        GameState.dropCount = nextInt();
        GameState.pickupCount = nextInt();
        GameState.hitCount = nextInt();
        GameState.fadeAmount = nextFloat();
        GameState.lastSaveTime = nextLong();
        GameState.lastPlayTime = nextLong();
        GameState.totalPlayTime = nextLong();
        GameState.nextRefresh = nextLong();
        GameState.coins = nextInt();
        GameState.stage = nextInt();
        GameState.tier = nextInt();
        GameState.streak = nextInt();
        GameState.combo = nextInt();
        GameState.orbCount = nextInt();
        LootRoller.pityCounter = nextInt();
        GameState.rewardCount = nextInt();
        GameState.questCount = nextInt();
        // The theme is stored by enum name, so valueOf throws IllegalArgumentException for a name
        // ZoneType does not declare; the goal stage on the next line is stored by ordinal instead.
        GameState.theme = ZoneType.valueOf(nextString());
        GameState.goalType = TutorialStage.values()[nextInt()];
        GameState.wildCount = nextInt();
        GameState.xp = nextInt();
        GameState.warmupTimer = nextFloat();
        GameState.realmName = nextString();
        GameState.cooldownTimer = nextFloat();
        GameState.levelCount = nextInt();
        GameState.lastRewardTime = nextLong();
        GameState.goldCount = nextInt();
        GameState.lastPurchaseTime = nextLong();
        GameState.gemCount = nextInt();
        LootRoller.seed = nextLong();
        GameState.expiryInterval = nextFloat();
        RunState.setMode(nextInt());
        // Three sort rules, then their three directions in the same order.
        PackSort.firstRule = nextInt();
        PackSort.secondRule = nextInt();
        PackSort.thirdRule = nextInt();
        PackSort.firstDir = nextInt();
        PackSort.secondDir = nextInt();
        PackSort.thirdDir = nextInt();
        Cauldron.finishedPotential = nextInt();
        Cauldron.brewTimer = nextFloat();
        Cauldron.storedPotential = nextInt();
        Cauldron.tutorialStep = nextInt();
        Cauldron.pendingCount = nextInt();
        // Four Runic Table recipe use counts, in recipe order.
        for (int i = 0; i < 4; i++) {
            com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(i).level = nextInt();
        }
        GameState.lastLevel = nextInt();
        IdleManager.idleLevel = nextInt();
        IdleManager.autoLevel = nextInt();
        IdleManager.gatherLevel = nextInt();
        IdleManager.primaryIndex = nextInt();
        IdleManager.secondaryIndex = nextInt();
        RewardManager.videoCount = nextInt();
        RewardManager.rewardCount = nextInt();
        RewardManager.boostSeconds = nextInt();
        // Negative boost time is clamped to zero.
        if (RewardManager.boostSeconds < 0) {
            RewardManager.boostSeconds = 0;
        }
        // Only a count is saved for the gilded reward promo; it is restored by calling show() that
        // many times, so a count of 0 or below shows nothing.
        int promoCount = nextInt();
        for (int i2 = 0; i2 < promoCount; i2++) {
            GildedRewardPromo.show();
        }
        GameState.potionCount = nextInt();
        // Where a read below supplies a default, a section that ends early gets it: repeatCount
        // and stepSize 1, maxLevel 10, lastOfferValue -1, gameActive and adsEnabled true,
        // pendingSave false; the plain nextBool reads fall back to false.
        GameState.repeatCount = nextIntOr(1);
        GameState.stepSize = nextIntOr(1);
        BalanceConfig.risingForce.unlocked = nextBool();
        BalanceConfig.preservingGlow.unlocked = nextBool();
        BalanceConfig.ancientLegacy.unlocked = nextBool();
        BalanceConfig.proficientForm.unlocked = nextBool();
        GameState.infoShown = nextBool();
        GameState.newGame = nextBool();
        GameState.maxLevel = nextIntOr(10);
        RewardManager.lastOfferValue = nextIntOr(-1);
        GameState.gameActive = nextBoolOr(true);
        GameState.pendingSave = nextBoolOr(false);
        GameState.adsEnabled = nextBoolOr(true);
    }

    /**
     * Returns 0 past the end; Float.valueOf throws NumberFormatException on text it cannot parse.
     */
    private static float nextFloat() {
        return loadStep >= savedFields.length ? 0.0f : Float.valueOf(savedFields[loadStep++]).floatValue();
    }

    /**
     * Parses the next text field into an existing BigNumber instead of allocating a new one.
     */
    private static void loadStringInto(BigNumber bigNumber) {
        bigNumber.parse(nextString());
    }

    /**
     * Allocating counterpart of loadStringInto, used where the caller needs a fresh value.
     */
    private static BigNumber readTextValue() {
        BigNumber bigNumber = new BigNumber();
        bigNumber.parse(nextString());
        return bigNumber;
    }

    /**
     * One level per upgrade, in cachedValues order, then three research slots. Each slot takes
     * three fields: an upgrade index, a BigNumber text value, then a ResearchNode.State ordinal;
     * Java evaluates arguments left to right, which fixes that order. The target level passed is
     * the upgrade's researchLevel at that point plus one.
     */
    private static void loadResearch() {
        if (findSection("research")) {
            for (ResearchUpgrade2 researchUpgrade : ResearchUpgrade2.cachedValues) {
                researchUpgrade.researchLevel = nextInt();
            }
            ResearchUpgrade2.refreshAll();
            ResearchUpgrade2 researchUpgrade2 = ResearchUpgrade2.cachedValues[nextInt()];
            ResearchManager.assignResearch(ResearchManager.slotOne, researchUpgrade2, researchUpgrade2.researchLevel + 1, readTextValue(), ResearchNode.State.values[nextInt()]);
            ResearchUpgrade2 researchUpgrade3 = ResearchUpgrade2.cachedValues[nextInt()];
            ResearchManager.assignResearch(ResearchManager.slotTwo, researchUpgrade3, researchUpgrade3.researchLevel + 1, readTextValue(), ResearchNode.State.values[nextInt()]);
            ResearchUpgrade2 researchUpgrade4 = ResearchUpgrade2.cachedValues[nextInt()];
            ResearchManager.assignResearch(ResearchManager.slotThree, researchUpgrade4, researchUpgrade4.researchLevel + 1, readTextValue(), ResearchNode.State.values[nextInt()]);
            // Runs only after all three slots are assigned.
            InsightManager.updateWisdomRate();
        }
    }

    /**
     * The section is optional; without it both runs keep whatever values they already hold.
     */
    private static void loadDungeon() {
        // Both runs use the same five-field layout: progress, capacity, level, stage, seed.
        if (findSection("dungeon")) {
            DungeonManager.activeRun.progress = nextFloat();
            DungeonManager.activeRun.capacity = nextInt();
            DungeonManager.activeRun.level = nextInt();
            DungeonManager.activeRun.stage = nextInt();
            DungeonManager.activeRun.seed = nextLong();

            DungeonManager.spareRun.progress = nextFloat();
            DungeonManager.spareRun.capacity = nextInt();
            DungeonManager.spareRun.level = nextInt();
            DungeonManager.spareRun.stage = nextInt();
            DungeonManager.spareRun.seed = nextLong();
        }
    }

    /**
     * One comma-separated field with one token per enemy type, in allValues order. Each token
     * packs the encountered value in its low two bits and the slain count above them: 50 gives 50
     * & 3 = 2 encountered and 50 / 4 = 12 slain.
     */
    private static void loadBestiary() {
        if (findSection("bestiary")) {
            String[] bestiaryTokens = nextString().split(",");
            for (int bestiaryIndex = 0; bestiaryIndex < bestiaryTokens.length; bestiaryIndex++) {
                int data = Integer.valueOf(bestiaryTokens[bestiaryIndex]).intValue();
                EnemyType.allValues[bestiaryIndex].encountered = data & 3;
                EnemyType.allValues[bestiaryIndex].slain = data / 4;
            }
            // The codex is read only when a bestiary section exists.
            if (findSection("codex")) {
                String[] codexTokens = nextString().split(",");
                int codexIndex = 0;
                // Tokens are consumed in one run across all powerups: each powerup takes one token
                // per level from frames to delay inclusive, stored at index level - 1. A powerup
                // with frames 1 and delay 3 takes three tokens, for indices 0, 1 and 2; the
                // packing matches the bestiary's.
                for (int level = 0; level < PowerupDeck.allPowerups.size; level++) {
                    RuneData runeData = PowerupDeck.allPowerups.get(level);
                    for (int levelValue = runeData.frames; levelValue <= runeData.delay; levelValue++) {
                        int data = Integer.valueOf(codexTokens[codexIndex]).intValue();
                        runeData.type.encountered[levelValue - 1] = data & 3;
                        runeData.type.activations[levelValue - 1] = data / 4;
                        codexIndex++;
                    }
                }
            }
        }
    }

    /**
     * Both lists are emptied before either section is looked up, so a missing section leaves its
     * list empty.
     */
    private static void loadInventory() {
        PackInventory.clearAll();
        if (findSection("inventory")) {
            // Each entry is a long: the low 13 bits (mask 8191) are the item code passed to
            // loadItemSlot, and the level starts at bit 14, so bit 13 is not read. Example: 65710
            // gives code 65710 & 8191 = 174 and level 65710 >> 14 = 4.
            String[] inventoryTokens = nextString().split(",");
            for (String token : inventoryTokens) {
                // An empty token ends the list, which also covers an empty field.
                if (token.equals("")) {
                    break;
                }
                long inventoryEntry = Long.valueOf(token).longValue();
                PackInventory.inventoryItems.add(loadItemSlot((int) (inventoryEntry & 8191), (int) (inventoryEntry >> 14)));
            }
        }
        if (findSection("pack")) {
            String[] packTokens = nextString().split(",");
            for (String token2 : packTokens) {
                if (token2.equals("")) {
                    break;
                }
                long packEntry = Long.valueOf(token2).longValue();
                PackInventory.packItems.add(loadItemSlot((int) (packEntry & 8191), (int) (packEntry >> 14)));
            }
        }
        // Field runes are a count followed by two fields per rune, read by readItem; PickupManager
        // is cleared even when the section is absent.
        boolean hasFieldRunes = findSection("fieldRunes");
        PickupManager.clearAll();
        int fieldCount = hasFieldRunes ? nextInt() : 0;
        for (int i = 0; i < fieldCount; i++) {
            PickupManager.add(readItem());
        }
        PickupManager.layoutItems();
        PickupManager.refreshAll();
        // Every load leaves at least one stats scroll and one avatar orb, adding them when the
        // restored inventory has none.
        if (PackInventory.countOfType(Item.ItemType.statsScroll) == 0) {
            PackInventory.addNewItem(new Item(Item.ItemType.statsScroll, BigNumber.ONE));
        }
        if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0) {
            PackInventory.addItem(new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
        }
    }

    /**
     * Four fields per spell type, in spellTypes order: quantity, packed rank and mark,
     * encountered, and xp.
     */
    private static void loadSpells() {
        findSection("spells");
        int length = SpellFactory.SpellType.spellTypes.length;
        for (int i = 0; i < length; i++) {
            SpellFactory.SpellType spellType = SpellFactory.SpellType.spellTypes[i];
            spellType.quantity = nextInt();
            int data = nextInt();
            // Rank and mark share one int in base 6: 20 gives rank 20 % 6 = 2 and mark (20 - 2) /
            // 6 = 3.
            spellType.rank = data % 6;
            spellType.mark = (data - spellType.rank) / 6;
            spellType.encountered = nextInt();
            spellType.xp = nextDouble();
            // Called after each type's fields are set, so the derived aug level uses the restored
            // values.
            spellType.updateAugLevel();
        }
    }

    /**
     * Field order: the row selection, seven rows of five spell indices (35 fields), then a rune
     * count and its runes for each of the five slots, and last the placed effects.
     */
    private static void loadLoadout() {
        findSection("loadout");
        int selection = nextInt();
        loadSpellRow(SpellBar.baseSpells);
        loadSpellRow(SpellBar.rank2Spells);
        loadSpellRow(SpellBar.rank3Spells);
        loadSpellRow(SpellBar.rank4Spells);
        loadSpellRow(SpellBar.dungeonBaseSpells);
        loadSpellRow(SpellBar.dungeonRank2Spells);
        loadSpellRow(SpellBar.dungeonRank3Spells);
        // Selections 1 to 3 pick those rows; any other value, including a missing field read as 0,
        // picks the rank 4 row. The dungeon rows are restored here but never selected.
        if (selection == 1) {
            SpellBar.currentSpells = SpellBar.baseSpells;
        } else if (selection == 2) {
            SpellBar.currentSpells = SpellBar.rank2Spells;
        } else if (selection == 3) {
            SpellBar.currentSpells = SpellBar.rank3Spells;
        } else {
            SpellBar.currentSpells = SpellBar.rank4Spells;
        }
        // Slot i receives the spell at position i of the chosen row; its runes are read with
        // readItem, which consumes two fields each and must yield a Rune for the cast.
        for (int i = 0; i < 5; i++) {
            SpellSlot slot = SpellBar.slots.get(i);
            slot.clearMonsters();
            slot.loadSpell(SpellBar.currentSpells.get(i));
            int rowCount = nextInt();
            for (int j = 0; j < rowCount; j++) {
                slot.addMonsterSlot((Rune) readItem());
            }
            slot.resetStats();
        }
        int placementCount = nextInt();
        for (int i2 = 0; i2 < placementCount; i2++) {
            Rune item = (Rune) readItem();
            // Adrenaline surge effects are destroyed rather than re-added, and adrenalineActive is
            // cleared below to match.
            if (item.type != Rune.RuneType.adrenalineSurgeT) {
                Battle.addEffect(item);
            } else {
                item.destroy();
            }
        }
        SpellBonuses.recomputeSchoolBonuses();
        Battle.adrenalineActive = false;
        Battle.gameTime = 61.0;
        Battle.clearAll();
    }

    /**
     * Reads two fields, an int code and a float lifetime, for every kind, so the cursor advances
     * by two even when kind 0 returns null. Only the low 20 bits (mask 1048575) are used: bits 0-1
     * give the kind, and the payload above has the level in its low three bits and the type index
     * in the rest. Example: (1 << 20) + 174 gives code 174, kind 2, payload 43, level 3, type 5.
     */
    private static Entity readItem() {
        Entity item;
        int data = nextInt();
        float lifetime = nextFloat();
        int code = data & 1048575;
        int typeIndex = code & 3;
        int payload = code / 4;
        item = null;
        if (typeIndex == 1) {
            int itemLevel = payload & 7;
            int itemType = payload / 8;
            item = new Item(Item.ItemType.values()[itemType], BigNumber.ONE, true);
        } else if (typeIndex == 2) {
            int runeLevel = payload & 7;
            int runeType = payload / 8;
            // The four templar rune types are obtained with false as the third argument and all
            // others with true; the lifetime is applied only to runes and spells.
            switch (Rune.RuneType.all[runeType]) {
                case templarHasteT:
                case templarAlacrityT:
                case templarBraveryT:
                case templarPrecisionT:
                    item = Rune.obtain(Rune.RuneType.all[runeType], runeLevel, false);
                    break;
                default:
                    item = Rune.obtain(Rune.RuneType.all[runeType], runeLevel, true);
                    break;
            }
            item.lifetime = lifetime;
            ((Rune) item).refreshDuration();
        } else if (typeIndex == 3) {
            int spellType = payload / 8;
            int spellLevel = payload & 7;
            item = new RuneSpell(SpellFactory.SpellType.spellTypes[spellType], spellLevel, true);
            item.lifetime = lifetime;
            ((RuneSpell) item).resetStats();
            ((RuneSpell) item).reloadEffect();
        }
        return item;
    }

    /**
     * Decides whether there is a game to restore, then restores it. idleState comes from the first
     * field of the "v" section, or is 0 in debug mode or when that section is missing.
     */
    @Override
    public void load(boolean isFirstRun, long saveTime, long currentTime, boolean isDebug) {
        if (isDebug) {
            SaveManager.idleState = 0;
        } else if (findSection("v")) {
            SaveManager.idleState = nextInt();
        } else {
            SaveManager.idleState = 0;
        }
        // A state below 2 can still be promoted: the misc section is peeked by skipping its first
        // long and parsing the next field, and a value above 250 marks the save as one to load.
        if (findSection("misc") && SaveManager.idleState < 2) {
            nextLong();
            BigNumber bigNumber = new BigNumber();
            if (loadStep < savedFields.length) {
                loadStringInto(bigNumber);
                if (bigNumber.compareTo(250.0d) > 0) {
                    SaveManager.idleState = 2;
                }
            }
        }
        // States 0 and 1 skip every section loader; only state 0 also stamps nextRefresh with the
        // current time.
        if (SaveManager.idleState == 0 || SaveManager.idleState == 1) {
            Logger.logText(" new game");
            if (SaveManager.idleState == 0) {
                GameState.nextRefresh = System.currentTimeMillis();
            }
            GameState.fadeAmount = 0.0f;
            SpellBonuses.recomputeSchoolBonuses();
            return;
        }
        // Timers are restored only when this is not the first run.
        if (!isFirstRun) {
            SaveManager.loadTimers();
        }
        // Order matters: finishLoad reads values that loadMisc sets, and the assistant and skin
        // sections load after finishLoad.
        loadMisc();
        loadTemplar();
        loadLoadout();
        loadSpells();
        loadInventory();
        loadBestiary();
        loadResearch();
        loadDungeon();
        loadCharms();
        finishLoad();
        loadAssistant();
        loadSkins();
    }
}
