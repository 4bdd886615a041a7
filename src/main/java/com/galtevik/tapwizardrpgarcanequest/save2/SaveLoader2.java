/*
 * Rebuilds the game's runtime state from a save held as keyed records in SaveManager.saveRecords,
 * each a key plus one "@"-separated payload. load reads the version record first: versions 0 and 1
 * set a few defaults and return, and any other version runs the section loaders in a fixed order.
 * Every loader calls selectSection to point the shared savedFields array and loadStep cursor at
 * one record, then pulls fields strictly in position order through the typed readers.
 * applyPostLoadFixups runs after the misc, research and inventory sections because it clamps and
 * adjusts values those sections have just set.
 */
package com.galtevik.tapwizardrpgarcanequest.save2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Enchantment;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackSort;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneSpell;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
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
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.promo.GildedRewardPromo;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;

public class SaveLoader2 extends LoadHandler {
    /**
     * fullReset forces version 0 without reading the save, and a missing "v" record also gives 0.
     * Only version 0 stamps nextRefresh with the current time. When checkPartial is false the
     * saved timers are restored before any section is read. The loader order is the order in which
     * values must exist: for example, loadLoadout fills spell bars from types whose data
     * loadSpells then overwrites, and the fixups read goalType and bonusCount that loadMisc set.
     */
    @Override
    public void load(boolean checkPartial, long fullCooldown, long templarCooldown, boolean fullReset) {

        if (fullReset) SaveManager.idleState = 0;
        else if (selectSection("v")) SaveManager.idleState = readInt();
        else SaveManager.idleState = 0;

        // versions 0 and 1 start a fresh game
        if (SaveManager.idleState == 0 || SaveManager.idleState == 1) {
            Logger.logText(" new game");
            if (SaveManager.idleState == 0) GameState.nextRefresh = System.currentTimeMillis();
            GameState.fadeAmount = 0;
            SpellBonuses.recomputeSchoolBonuses();
            return;
        }
        if (!checkPartial) SaveManager.loadTimers();

        loadMisc();
        loadTemplar();
        loadLoadout();
        loadSpells();
        loadInventory();
        loadBestiary();
        loadResearch();
        loadDungeon();
        loadCharms();
        applyPostLoadFixups();
        loadAssistant();
        loadSkins();
    }

    /**
     * Unlike the typed readers, this has no end-of-fields check, so reading past the last field
     * throws ArrayIndexOutOfBoundsException instead of returning a default.
     */
    static String nextToken() {
        return savedFields[loadStep++];
    }

    // Finds the record with the given key and splits its payload into fields.
    static boolean selectSection(String key) {
        // The cursor is reset before the search, so it is back at 0 even when the key is not found
        // and savedFields still holds the previous section's fields.
        loadStep = 0;
        final int total = SaveManager.saveRecords.length;
        for (int r = 0; r < total; r++) {
            // The first record whose key matches wins, and a matching record with no payload
            // returns false at once without searching further.
            if (!SaveManager.saveRecords[r][0].equals(key)) continue;
            String[] rec = SaveManager.saveRecords[r];
            if (rec.length > 1) {
                savedFields = SaveManager.saveRecords[r][1].split("@");
                return true;
            }
            return false;
        }
        return false;
    }

    private static boolean readBoolean() {
        // Past the end this yields false; otherwise only the integer 1 counts as true, and a
        // non-numeric field throws NumberFormatException.
        if (loadStep >= savedFields.length) return false;
        return Integer.valueOf(savedFields[loadStep++]) == 1;
    }

    private static int readInt() {
        // A missing trailing field reads as 0, which lets a shorter record still load with zeros
        // for its absent tail.
        if (loadStep >= savedFields.length) return 0;
        return Integer.valueOf(savedFields[loadStep++]);
    }

    private static void readStringInto(BigNumber target) {
        // Parses the next field into the caller's existing object rather than allocating a new
        // one.
        target.parse(nextToken());
    }

    // Packed layout: bits 0-1 entity kind, bits 2-4 variant, remaining bits type index.
    private static Entity readScaledItem() {
        // Two consecutive fields: the packed code, then a float that becomes the lifetime of runes
        // and rune spells.
        int composite = readInt();
        float scale = readFloat();
        // Only the low 20 bits carry the code. For example 174 gives kind 174 & 3 = 2; 174 / 4 =
        // 43, so the variant is 43 & 7 = 3 and the type index is 43 / 8 = 5.
        int typeCode = composite & 0xFFFFF;
        int kind = typeCode & 3;
        typeCode /= 4;
        Entity result = null;
        if (kind == 1) {
            int variant = typeCode & 7;
            typeCode /= 8;
            // Items ignore both the variant and the scale, and kind 0 falls through all branches
            // and returns null.
            result = new Item(Item.ItemType.values()[typeCode], BigNumber.ONE, true);
            return result;
        }
        if (kind == 2) {
            int variant = typeCode & 7;
            typeCode /= 8;
            switch (Rune.RuneType.all[typeCode]) {
                // The four templar rune types are obtained with the last flag false, while every
                // other rune type passes true.
                case templarHasteT:
                case templarAlacrityT:
                case templarBraveryT:
                case templarPrecisionT:
                    result = Rune.obtain(Rune.RuneType.all[typeCode], variant, false);
                    break;
                default:
                    result = Rune.obtain(Rune.RuneType.all[typeCode], variant, true);
                    break;
            }
            // The lifetime must be set before refreshDuration so the refreshed duration reflects
            // the saved value.
            result.lifetime = scale;
            ((Rune) result).refreshDuration();
            return result;
        }
        if (kind == 3) {
            int variant = typeCode & 7;
            typeCode /= 8;
            result = new RuneSpell(SpellFactory.SpellType.spellTypes[typeCode], variant, true);
            // The lifetime is assigned first, and only then are stats reset and the effect
            // reloaded.
            result.lifetime = scale;
            ((RuneSpell) result).resetStats();
            ((RuneSpell) result).reloadEffect();
        }
        return result;
    }

    private static void loadSpellLoadout(Array<SpellFactory.SpellType> bar) {
        // Clearing first means each call leaves the bar with exactly five spell types, one per
        // consecutive field.
        bar.clear();
        for (int i = 0; i < 5; i++) {
            bar.add(SpellFactory.SpellType.spellTypes[readInt()]);
        }
    }

    private static Entity readItem() {
        // Same packing as readScaledItem but without the 20-bit mask or a scale field: 174 gives
        // kind 2, variant 3 and type index 5.
        int packed = readInt();
        int kind = packed & 3;
        packed >>= 2;
        Entity result = null;
        // Only runes and rune spells are rebuilt here, so kinds 0 and 1 both return null.
        if (kind == 2) {
            int variant = packed & 7;
            result = Rune.obtain(Rune.RuneType.all[packed >> 3], variant, true);
        } else if (kind == 3) {
            result = new RuneSpell(SpellFactory.SpellType.spellTypes[packed >> 3], packed & 7, true);
        }
        return result;
    }

    private static BigNumber readTextObject() {
        // A new BigNumber is allocated for each call, so the value does not alias any existing
        // game state.
        BigNumber value = new BigNumber();
        value.parse(nextToken());
        return value;
    }

    /**
     * composite uses the same kind, variant and type packing as readItem, and count is passed
     * straight to initWithLevel. A kind of 0 hands a null entity to the slot.
     */
    private static RuneInstance decodeSlot(int composite, int count) {
        int kind = composite & 3;
        composite /= 4;
        RuneInstance slot = RuneInstance.obtain();
        Entity result = null;
        if (kind == 1) {
            int variant = composite & 7;
            result = new Item(Item.ItemType.values()[composite / 8], BigNumber.ONE, true);
        } else if (kind == 2) {
            int variant = composite & 7;
            result = Rune.obtain(Rune.RuneType.all[composite / 8], variant, true);
        } else if (kind == 3) {
            int variant = composite & 7;
            result = new RuneSpell(SpellFactory.SpellType.spellTypes[composite / 8], variant, true);
        }
        slot.initWithLevel(result, count);
        return slot;
    }

    private static long readLong() {
        // Like the other numeric readers, this returns 0 once the fields run out.
        if (loadStep >= savedFields.length) return 0;
        return Long.valueOf(savedFields[loadStep++]);
    }

    private static float readFloat() {
        if (loadStep >= savedFields.length) return 0;
        return Float.valueOf(savedFields[loadStep++]);
    }

    private static double readDouble() {
        if (loadStep >= savedFields.length) return 0;
        return Double.valueOf(savedFields[loadStep++]);
    }

    private void loadSkins() {
        // One flag per wizard type in array order; when the record is absent the starter flags
        // keep their current values.
        if (selectSection("skins")) {
            int count = Wizard.types.length;
            for (int index = 0; index < count; index = index + 1) {
                Wizard.types[index].starter = readBoolean();
            }
        }
    }

    private static void loadAssistant() {
        // Both values are cleared before the lookup, so a missing section leaves the assistant
        // empty.
        AssistantManager.items.clear();
        AssistantManager.pendingSpawn = 0;
        if (selectSection("assistant")) {
            AssistantManager.spawnTimer = readFloat();
            AssistantManager.pendingSpawn = readInt();
            // The first two fields are the timer and pending count, so every remaining field is
            // one packed item. Kinds that readItem does not rebuild are added as null.
            for (int i = 0; i < savedFields.length - 2; i++) {
                AssistantManager.items.add(readItem());
            }
        }
    }

    private static void applyPostLoadFixups() {
        SceneTransition.updateDurations();
        // Negative totals and rates from the save are clamped to zero.
        GameState.pointsTotal = Math.max(GameState.pointsTotal, 0);
        GameState.scoreRate = Math.max(GameState.scoreRate, 0.0);

        MusicPlayer.playSceneMusic();

        // The zone spawner is rebuilt only when the reset count loaded by loadMisc is above zero.
        if (GameState.resetCount > 0)
            ZoneSpawner.rebuild();

        // A save still at the goal tutorial stage with more than five bonuses is moved on to the
        // academy stage.
        if (GameState.goalType == TutorialManager.TutorialStage.goal && GameState.bonusCount > 5) {
            GameState.goalType = TutorialManager.TutorialStage.academy;
        }

    }

    private static void loadCharms() {
        // The pouch is emptied even when no charms record exists.
        CharmPouch.dispose();
        if (selectSection("charms")) {
            // All charms share one field as a comma-separated list; an empty entry, including the
            // single entry produced by an empty field, ends the list.
            String[] entries = nextToken().split(",");
            int entryCount = entries.length;
            for (int base = 0; base < entryCount; base = base + 1) {
                if (entries[base].equals("")) break;
                // Low 3 bits are the last constructor argument, the next 6 bits index
                // BonusType.all, and the remaining bits are multiplied by 60. For example 1057
                // gives 1057 & 7 = 1 and 1057 >> 3 = 132, so index 132 & 63 = 4 and 132 >> 6 = 2
                // gives 120.
                int decoded = Integer.valueOf(entries[base]);
                int bonusType = decoded >> 3;
                CharmPouch.charms.add(new Enchantment(Enchantment.BonusType.all[bonusType & 63], (bonusType >> 6) * 60, decoded & 7));
            }
            // Bonuses are recalculated once, after every charm has been added.
            CharmPouch.recalcBonuses();
        }
    }

    private static void loadDungeon() {
        if (selectSection("dungeon")) {
            // Active run, then spare run, each as progress, capacity, level, stage and seed.
            DungeonManager.activeRun.progress = readFloat();
            // Every field is read in this exact sequence, so an absent record leaves both runs as
            // they were.
            DungeonManager.activeRun.capacity = readInt();
            DungeonManager.activeRun.level = readInt();
            DungeonManager.activeRun.stage = readInt();
            DungeonManager.activeRun.seed = readLong();
            DungeonManager.spareRun.progress = readFloat();
            DungeonManager.spareRun.capacity = readInt();
            DungeonManager.spareRun.level = readInt();
            DungeonManager.spareRun.stage = readInt();
            DungeonManager.spareRun.seed = readLong();
        }
    }

    private static void loadResearch() {
        if (selectSection("research")) {
            int count = ResearchUpgrade2.cachedValues.length;
            for (int index = 0; index < count; index=index+1) {
                // One level per upgrade in array order, applied before refreshAll so refreshed
                // data reflects the saved levels.
                ResearchUpgrade2.cachedValues[index].researchLevel = readInt();
            }
            ResearchUpgrade2.refreshAll();
            // Each research slot takes three fields: upgrade index, a BigNumber text value, then a
            // state index. Java evaluates the arguments left to right, which fixes that read
            // order. The target level is always one above the loaded level.
            ResearchUpgrade2 upgrade = ResearchUpgrade2.cachedValues[readInt()];
            ResearchManager.assignResearch(ResearchManager.slotOne, upgrade, upgrade.researchLevel + 1, readTextObject(), ResearchNode.State.values[readInt()]);
            upgrade = ResearchUpgrade2.cachedValues[readInt()];
            ResearchManager.assignResearch(ResearchManager.slotTwo, upgrade, upgrade.researchLevel + 1, readTextObject(), ResearchNode.State.values[readInt()]);
            upgrade = ResearchUpgrade2.cachedValues[readInt()];
            ResearchManager.assignResearch(ResearchManager.slotThree, upgrade, upgrade.researchLevel + 1, readTextObject(), ResearchNode.State.values[readInt()]);
            // The wisdom rate is updated only after all three slots are assigned.
            InsightManager.updateWisdomRate();
        }
    }

    private static void loadBestiary() {
        if (selectSection("bestiary")) {
            // Entries map to EnemyType.allValues by position. The low 2 bits are the encounter
            // value and the rest is the slain count: 50 gives 2 and 12.
            String[] entries = nextToken().split(",");
            int limit = entries.length;
            for (int base = 0; base < limit; base++) {
                int decoded = Integer.valueOf(entries[base]);
                EnemyType.allValues[base].encountered = decoded & 3;
                EnemyType.allValues[base].slain = decoded / 4;
            }
            // The codex is read only when a bestiary record exists.
            if (selectSection("codex")) {
                entries = nextToken().split(",");
                limit = PowerupDeck.allPowerups.size;
                int cursor = 0;
                for (int offset = 0; offset < limit; offset = offset + 1) {
                    RuneData entry = PowerupDeck.allPowerups.get(offset);
                    int count = entry.frames;
                    // Each powerup consumes one entry for every level from frames through delay
                    // inclusive, stored at index level - 1; frames 1 and delay 3 consume three
                    // entries. cursor keeps running across powerups, so entries must follow the
                    // deck's order.
                    for (int threshold = entry.delay; count <= threshold; count++) {
                        int decoded = Integer.valueOf(entries[cursor]);
                        entry.type.encountered[count - 1] = decoded & 3;
                        entry.type.activations[count - 1] = decoded / 4;
                        cursor = cursor+1;
                    }
                }
            }
        }
    }

    private static void loadInventory() {
        // Both collections are cleared before reading, so absent records leave them empty.
        PackInventory.clearAll();
        if (selectSection("inventory")) {
            String[] entries = nextToken().split(",");
            int count = entries.length;
            for (int index = 0; index < count; index = index + 1) {
                if (entries[index].equals("")) break;
                long encoded = Long.valueOf(entries[index]);
                // Only the low 13 bits carry the packed entity, and the level count starts at bit
                // 14. For example 114862 splits into 174 and 7.
                PackInventory.inventoryItems.add(decodeSlot((int) (encoded & 0x1FFF), (int) (encoded >> 14)));
            }
        }
        if (selectSection("pack")) {
            String[] entries = nextToken().split(",");
            int count = entries.length;
            for (int index = 0; index < count; index = index + 1) {
                if (entries[index].equals("")) break;
                long encoded = Long.valueOf(entries[index]);
                // The pack record uses the same entry format as the inventory record.
                PackInventory.packItems.add(decodeSlot((int) (encoded & 0x1FFF), (int) (encoded >> 14)));
            }
        }
        boolean hasFieldRunes = selectSection("fieldRunes");
        PickupManager.clearAll();
        // With no fieldRunes record nothing is read and the pickups stay cleared.
        int pickupCount = hasFieldRunes ? readInt() : 0;
        for (int index = 0; index < pickupCount; index = index + 1) {
            PickupManager.add(readScaledItem());
        }
        // Layout and refresh run once, after all pickups are added.
        PickupManager.layoutItems();
        PickupManager.refreshAll();
        // A stats scroll and an avatar orb are added whenever the loaded inventory holds none, so
        // both always exist after loading.
        if (PackInventory.countOfType(Item.ItemType.statsScroll) == 0) {
            PackInventory.addNewItem(new Item(Item.ItemType.statsScroll, BigNumber.ONE));
        }
        if (PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0) {
            PackInventory.addNewItem(new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
        }
    }

    private static void loadSpells() {
        // The return value is not checked, and each spell type reads four consecutive fields.
        selectSection("spells");
        int count = SpellFactory.SpellType.spellTypes.length;
        for (int index = 0; index < count; index = index + 1) {
            SpellFactory.SpellType spellType = SpellFactory.SpellType.spellTypes[index];
            spellType.quantity = readInt();
            int rankCode = readInt();
            // The rank code packs mark * 6 + rank: 17 gives rank 5 and mark 2.
            spellType.rank = rankCode % 6;
            spellType.mark = (rankCode - spellType.rank) / 6;
            spellType.encountered = readInt();
            spellType.xp = readDouble();
            // The augment level is updated right after each spell's fields are set.
            spellType.updateAugLevel();
        }
    }

    private static void loadLoadout() {
        selectSection("loadout");
        // The first field selects the active bar; 1, 2 and 3 choose the first three bars and any
        // other value chooses the rank 4 bar.
        int bar = readInt();
        loadSpellLoadout(SpellBar.baseSpells);
        loadSpellLoadout(SpellBar.rank2Spells);
        loadSpellLoadout(SpellBar.rank3Spells);
        loadSpellLoadout(SpellBar.rank4Spells);
        // The three dungeon bars are restored but never selected as current here.
        loadSpellLoadout(SpellBar.dungeonBaseSpells);
        loadSpellLoadout(SpellBar.dungeonRank2Spells);
        loadSpellLoadout(SpellBar.dungeonRank3Spells);

        if (bar == 1) SpellBar.currentSpells = SpellBar.baseSpells;
        else if (bar == 2) SpellBar.currentSpells = SpellBar.rank2Spells;
        else if (bar == 3) SpellBar.currentSpells = SpellBar.rank3Spells;
        else {
            SpellBar.currentSpells = SpellBar.rank4Spells;
        }

        int count = 5;
        for (int index = 0; index < count; index = index + 1) {
            // Each of the five slots is cleared, loads the spell at its position in the chosen
            // bar, then reads a count followed by that many scaled items. A non-rune item there
            // would fail the cast.
            SpellSlot slot = SpellBar.slots.get(index);
            slot.clearMonsters();
            slot.loadSpell(SpellBar.currentSpells.get(index));
            int monsterCount = readInt();
            int monsterIndex = 0;
            while (monsterIndex < monsterCount) {
                slot.addMonsterSlot((Rune) readScaledItem());
                monsterIndex = monsterIndex+1;
            }
            // Stats are reset after all of a slot's runes are attached.
            slot.resetStats();
        }

        // A count, then one scaled rune per active battle effect.
        int slotCount = readInt();
        for (int index = 0; index < slotCount; index = index + 1) {
            Rune slotItem = (Rune) readScaledItem();
            // Saved adrenaline surge runes are destroyed instead of being restored.
            if (slotItem.type != Rune.RuneType.adrenalineSurgeT) Battle.addEffect(slotItem);
            else slotItem.destroy();
        }

        SpellBonuses.recomputeSchoolBonuses();

        // Adrenaline is switched off and the battle time is set to 61 before the battle is
        // cleared.
        Battle.adrenalineActive = false;
        Battle.gameTime = 61;
        Battle.clearAll();
    }
    private static void loadTemplar() {
        // Two fields per templar spell in array order: its level, then its cast timer.
        selectSection("templar");
        int count = TemplarSpell.allSpells.length;
        for (int index = 0; index < count; index = index + 1) {
            TemplarSpell.allSpells[index].level = readInt();
            TemplarSpell.allSpells[index].castTimer = readFloat();
        }
        WizardCombat.spellIndex = readInt();
        // A negative index leaves the current spell untouched. Below 50 it indexes the spell types
        // directly, otherwise a random type from index 0 to 29 inclusive is chosen.
        if (WizardCombat.spellIndex >= 0) {
            if (WizardCombat.spellIndex < 50) {
                WizardCombat.currentSpell = SpellFactory.SpellType.spellTypes[WizardCombat.spellIndex];
            } else {
                WizardCombat.currentSpell = SpellFactory.SpellType.spellTypes[MathUtils.random(29)];
            }
            // The holder is created only if none exists yet.
            if (WizardCombat.spellHolder == null) WizardCombat.spellHolder = new SpellSlot();
        }
        // A zero alacrity cast timer triggers a reset of all casts.
        if (TemplarSpell.alacrity.castTimer == 0) TemplarSpell.resetCasts();
        // The retribution counter and timer are always zeroed, whatever the save held.
        TemplarSpell.retributionCounter = 0;
        TemplarSpell.retributionTimer = 0;
    }

    private static void loadMisc() {
        // Every field below is positional, so adding or removing one shifts all later values.
        selectSection("misc");

        GameClock.accumulatedTime = readLong();
        readStringInto(GameState.playerBalance);
        readStringInto(GameState.experienceValue);
        readStringInto(GameState.bonusValue);
        readStringInto(GameState.penaltyValue);
        readStringInto(TurnLoop.pendingDamage);
        readStringInto(TurnLoop.pendingHeal);
        TurnLoop.tickRate = readDouble();
        TurnLoop.accumulatedTicks = readInt();

        readStringInto(GameState.fundsValue);
        readStringInto(GameState.startValue);
        readStringInto(GameState.goldValue);
        readStringInto(GameState.gemValue);
        readStringInto(GameState.keyValue);
        readStringInto(TurnLoop.pendingGain);

        GameState.reclaiming = readBoolean();
        GameState.dialogOpen = readBoolean();
        GameState.busy = readBoolean();
        GameState.menuOpen = readBoolean();
        GameState.shopOpen = readBoolean();
        GameState.musicEnabled = readBoolean();
        GameState.tutorialDone = readBoolean();
        GameState.bossDefeated = readBoolean();
        GameState.challengeActive = readBoolean();
        GameState.dailyDone = readBoolean();
        GameState.weeklyDone = readBoolean();
        GameState.missionDone = readBoolean();
        GameState.eventActive = readBoolean();
        GameState.bonusEnabled = readBoolean();
        GameState.shopUnlocked = readBoolean();
        GameState.craftUnlocked = readBoolean();
        GameState.questUnlocked = readBoolean();
        GameState.arenaUnlocked = readBoolean();
        GameState.raidUnlocked = readBoolean();
        // These two values are read and discarded to keep the following fields aligned.
        readBoolean();
        readBoolean();
        GameState.rewardReady = readBoolean();
        GameState.helpVisible = readBoolean();
        GameState.exitRequested = readBoolean();
        GameState.ratingPrompted = readBoolean();
        GameState.loginPending = readBoolean();
        GameState.notified = readBoolean();
        GameState.pendingGift = readBoolean();
        GameState.hasOrbs = readBoolean();
        GameState.tutorialActive = readBoolean();
        // The speed is an integer sitting between the boolean flags.
        GameState.speed = readInt();
        GameState.bannerShown = readBoolean();
        GameState.isFirstRun = readBoolean();
        GameState.vibrationOn = readBoolean();
        GameState.autoSave = readBoolean();
        GameState.iapEnabled = readBoolean();
        GameState.fastMode = readBoolean();
        GameState.soundMuted = readBoolean();
        GameState.hintShown = readBoolean();
        GameState.inventoryLoaded = readBoolean();
        GameState.scaleFactor = readDouble();
        GameState.damageRatio = readDouble();
        GameState.scaleFactor = readDouble();
        GameState.scoreRate = readDouble();
        GameState.comboRate = readDouble();
        GameState.difficultyRatio = readDouble();
        GameState.energy = readInt();
        GameState.maxEnergy = readInt();
        GameState.pointsTotal = readInt();
        GameState.comboTotal = readInt();
        GameState.resetCount = readInt();
        GameState.spinCount = readInt();
        GameState.tickCount = readInt();
        GameState.bonusCount = readInt();
        GameState.dropCount = readInt();
        GameState.pickupCount = readInt();
        GameState.hitCount = readInt();
        GameState.fadeAmount = readFloat();
        GameState.lastSaveTime = readLong();
        GameState.lastPlayTime = readLong();
        GameState.totalPlayTime = readLong();
        GameState.nextRefresh = readLong();
        GameState.coins = readInt();
        GameState.stage = readInt();
        GameState.tier = readInt();
        GameState.streak = readInt();
        GameState.combo = readInt();
        GameState.orbCount = readInt();
        LootRoller.pityCounter = readInt();
        GameState.rewardCount = readInt();
        GameState.questCount = readInt();

        // The zone name is read as raw text; ZoneType.valueOf throws IllegalArgumentException for
        // a name that is not a constant.
        GameState.theme = ZoneType.valueOf(nextToken());

        GameState.goalType = TutorialManager.TutorialStage.values()[readInt()];
        GameState.wildCount = readInt();
        GameState.xp = readInt();
        GameState.warmupTimer = readFloat();
        // The realm name is kept as raw text, with no bounds check on the read.
        GameState.realmName = nextToken();
        GameState.cooldownTimer = readFloat();
        GameState.levelCount = readInt();
        GameState.lastRewardTime = readLong();
        GameState.goldCount = readInt();
        GameState.lastPurchaseTime = readLong();
        GameState.gemCount = readInt();
        LootRoller.seed = readLong();
        GameState.expiryInterval = readFloat();

        // The run mode is applied through setMode rather than assigned directly.
        RunState.setMode(readInt());

        // Three sort rules followed by their three directions.
        PackSort.firstRule = readInt();
        PackSort.secondRule = readInt();
        PackSort.thirdRule = readInt();
        PackSort.firstDir = readInt();
        PackSort.secondDir = readInt();
        PackSort.thirdDir = readInt();

        // Five cauldron fields in this fixed order.
        Cauldron.finishedPotential = readInt();
        Cauldron.brewTimer = readFloat();
        Cauldron.storedPotential = readInt();
        Cauldron.tutorialStep = readInt();
        Cauldron.pendingCount = readInt();

        int count = 4;
        // One use count for each of the four Runic Table recipes.
        for (int index = 0; index < count; index = index + 1) {
            // These recipes belong to the crafting package's GameState, not the bootstrap
            // GameState used above.
            com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(index).level = readInt();
        }

        GameState.lastLevel = readInt();
        IdleManager.idleLevel = readInt();
        IdleManager.autoLevel = readInt();
        IdleManager.gatherLevel = readInt();
        IdleManager.primaryIndex = readInt();
        IdleManager.secondaryIndex = readInt();
        RewardManager.videoCount = readInt();
        RewardManager.rewardCount = readInt();
        RewardManager.boostSeconds = readInt();
        // Negative boost seconds are clamped to zero.
        if (RewardManager.boostSeconds < 0) RewardManager.boostSeconds = 0;

        count = readInt();
        // The promo is shown once for each counted entry, and a count of zero shows nothing.
        for (int index = 0; index < count; index = index + 1) GildedRewardPromo.show();

        // This is the last field of the misc record.
        GameState.potionCount = readInt();
    }

}
