/*
 * Rebuilds the game's global static state from saved records, one section at a time. enterSection
 * finds a section by id in SaveManager.saveRecords and splits its payload on "@" into a token
 * array. Each loader then reads those tokens in a fixed order through a shared cursor, so the
 * sequence of reads in a loader is the format of its section. load reads the "v" section to tell a
 * new game from a saved one. For a saved game it runs the loaders in order, then applies fixups,
 * adds a score from certain items and purchases, and adjusts the loot counters.
 */
package com.galtevik.tapwizardrpgarcanequest.save2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune.RuneType;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneSpell;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.LoadHandler;
import com.galtevik.tapwizardrpgarcanequest.save.LootRoller;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneSpawner;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

import java.util.Random;

public class SaveLoader extends LoadHandler {
	
	/**
	 * Cursor into tokens, shared by every loader; enterSection resets it to 0, so a section must
	 * be fully read before the next section is entered.
	 */
	private static int index;
	/**
	 * Tokens of the section entered last.
	 */
	private static String[] tokens;

	/**
	 * The goal is saved as an ordinal into this enum, so constants must keep their order; adding
	 * or moving one changes the goal that every existing save loads as.
	 */
	public static enum Stage { //tutorial goals, matched by name to TutorialManager.TutorialStage
		
		goal, power, runes, spellbook, nextSteps, waitingForRaid, academy,//0-6
		map, forge, obelisk, lantern, sets, statusEffects, mobArmor, skipEnchant, //7-14
		portal, tower, boss, done
	}
	
	/**
	 * loadShop reads one purchase count per constant in declaration order, so inserting or
	 * reordering constants shifts every later count; load also reads timesPurchased to compute a
	 * score.
	 */
	public static enum ShopItem {
		
		rawStone, pureStone, avatarRune, avatarPack1, avatarPack2, enchantQ5, ultimateRune, rawStonePack, boostRune,
		bag1, bag2, bag3, dKey, dKeyPack, landRune, SBR2, SBR3, runeCache, IK,
		bag4, bag5, bag6, stonePack100, stonePack100Auto, focus;
	
		int timesPurchased;
	}
	
	/**
	 * Builds an inventory slot from a packed entry and a level; kind 0 leaves the entity null. For
	 * entry 46, 46 & 3 = 2 selects a rune and e = 11, so the type is RuneType.all[11 >> 3 = 1] at
	 * level 11 & 7 = 3.
	 */
	private static RuneInstance unpackGem(int entry, int lvl, int mark, int rank) {
		
		//low two bits select the kind, the rest holds the type index and level
		int type = entry & 3, e = entry >> 2;
		RuneInstance gem = RuneInstance.obtain();
		Entity entity = null;
		
		if (type == 1) { //item
			
			// For items the low three bits are dropped before the remaining bits are used as the
			// ItemType index.
			int q = e & 7; e = e >> 3;
			entity = new Item(ItemType.values()[e], BigNumber.ONE, true);
		}
		else if (type == 2) //rune
			entity = Rune.obtain(RuneType.all[e >> 3], e & 7, true);
		else if (type == 3) //spell rune
			entity = new RuneSpell(SpellType.spellTypes[e >> 3], e & 7, true);

		gem.initWithLevel(entity, lvl);
		return gem;
	}
	
	/**
	 * Unlike the read helpers, this does no bounds check, so reading past the last token throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static String nextToken() {
		
		return tokens[index++];
	}
	
	/**
	 * Consumes exactly five ints, each an index into SpellType.spellTypes, and replaces whatever
	 * the array held.
	 */
	private static void refillRandomRunes(Array<SpellType> spellArr) {
		
		spellArr.clear();
		for (int tier = 0; tier < 5; tier++)
			spellArr.add(SpellType.spellTypes[readInt()]);
	}

	/**
	 * Parses into the existing BigNumber, so the GameState fields keep the same objects.
	 */
	private static void loadString(BigNumber val) {
		
		val.parse(nextToken());
	}
	
	/**
	 * Returns false when no record has this id or the matching record has no payload. In both
	 * cases index is still reset to 0 and tokens keeps the previous section's array.
	 */
	static boolean enterSection(String id) {
		
		boolean ret = true;
		index = 0;
		
		for (String[] sec: SaveManager.saveRecords) {
			
			if (sec[0].equals(id)) {
				
				if (sec.length > 1)
					tokens = sec[1].split("@");
				else
					ret = false;
				
				return ret;
			}
		}
		
		return false;
	}
	
	/**
	 * Runs after every loader because it reads resetCount, bonusCount and goalType, which loadMisc
	 * sets; a negative pointsTotal or scoreRate is raised to 0.
	 */
	private static void clampResources() {
		
		SceneTransition.updateDurations();
		
		GameState.pointsTotal = Math.max(GameState.pointsTotal, 0);
		GameState.scoreRate = Math.max(GameState.scoreRate, 0);
		MusicPlayer.playSceneMusic();
		
		if (GameState.resetCount > 0)
			ZoneSpawner.rebuild();
		
		// A player still on the first goal who has more than five bonuses is moved on to the
		// academy goal.
		if (GameState.goalType == TutorialManager.TutorialStage.goal && GameState.bonusCount > 5)
			GameState.goalType = TutorialManager.TutorialStage.academy;
	}
	
	private static void loadPlaceholder() {
		
	}

	/**
	 * The pouch is emptied on every load and saved charms are not restored. A token "x,y,z" gives
	 * one precursor stack of 3, and an empty token still counts as one entry because splitting it
	 * yields one empty string.
	 */
	private static void loadCharms() {
		
		CharmPouch.dispose();

		if (enterSection("charms")) {
			
			//charms are converted into precursors, one per saved charm
			String[] cList = nextToken().split(",");

			PackInventory.addItem(new Item(ItemType.precursor, new BigNumber(cList.length)));
			CharmPouch.recalcBonuses();
		}
	}
	
	/**
	 * Each of the two runs takes five tokens: progress, capacity, level, stage and seed; without
	 * the section both runs keep their current values.
	 */
	private static void loadDungeon() {
		
		if (enterSection("dungeon")) {
			
			DungeonManager.activeRun.progress = readFloat();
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
	
	/**
	 * Reads one level per cached upgrade, then three research slots. Each slot takes an upgrade
	 * index, a BigNumber token and a state index, and is assigned with the upgrade's next level as
	 * its target.
	 */
	private static void loadResearch() {
		
		if (enterSection("research")) {
			
			for (int tier = 0, length2 = ResearchUpgrade2.cachedValues.length; tier < length2; tier++) {
				
				ResearchUpgrade2.cachedValues[tier].researchLevel = readInt();
				if (tier == 8) //an extra value follows the ninth entry and is skipped
					readInt();
			}
			ResearchUpgrade2.refreshAll();
			
			// Both the upgrade index and the state index pass through readResearchIndex.
			ResearchUpgrade2 upgrade = ResearchUpgrade2.cachedValues[readResearchIndex()];
			ResearchManager.assignResearch(ResearchManager.slotOne, upgrade,
					upgrade.researchLevel + 1, readMessage(), ResearchNode.State.values[readResearchIndex()]);
			
			upgrade = ResearchUpgrade2.cachedValues[readResearchIndex()];
			ResearchManager.assignResearch(ResearchManager.slotTwo, upgrade,
					upgrade.researchLevel + 1, readMessage(), ResearchNode.State.values[readResearchIndex()]);
			
			upgrade = ResearchUpgrade2.cachedValues[readResearchIndex()];
			ResearchManager.assignResearch(ResearchManager.slotThree, upgrade,
					upgrade.researchLevel + 1, readMessage(), ResearchNode.State.values[readResearchIndex()]);
			
			// Runs after the levels and all three slots are set.
			InsightManager.updateWisdomRate();
		}
	}
	
	/**
	 * Saved indices 8 and 9 both map to 8, and 12 maps to 11; this lines up with the extra value
	 * loadResearch skips after the ninth level.
	 */
	private static int readResearchIndex() {
		
		int n = readInt();
		
		//saved indices from 9 on are shifted down by one
		return n >= 9 ? n - 1 : n;
	}

	/**
	 * Takes one int per constant; when tokens run out, the remaining counts read as 0.
	 */
	private static void loadShop() {
		
		if (enterSection("shop")) {
			
			ShopItem[] si = ShopItem.values();
			for (int tier = 0, length2 = si.length; tier < length2; tier++)
				si[tier].timesPurchased = readInt();
		}
	}
	
	/**
	 * Each token packs encountered into its low two bits and slain above them: 22 gives 22 & 3 = 2
	 * and 22 / 4 = 5. There must be no more tokens than EnemyType.allValues has entries.
	 */
	private static void loadBestiary() {
		
		if (enterSection("bestiary")) {
			
			//enemies               discoveries, deaths
			String[] data = nextToken().split(",");
			for (int tier = 0, length2 = data.length; tier < length2; tier++) {
			
				int v = Integer.valueOf(data[tier]);
				EnemyType.allValues[tier].encountered = v & 3;
				EnemyType.allValues[tier].slain = v / 4;
			}
			
			// The codex is read only when the bestiary section exists.
			if (enterSection("codex")) {
				
				//powerups
				data = nextToken().split(",");
		        int count = PowerupDeck.allPowerups.size, x = 0;
		        
				for (int tier = 0; tier < count; tier++) {
					
					RuneData type = PowerupDeck.allPowerups.get(tier);
					int start = type.frames, end = type.delay;
					// Each powerup covers levels frames through delay inclusive, stored from slot
					// frames - 1. With frames 1 and delay 3 it takes three tokens into slots 0 to
					// 2, and x runs across all powerups, so the token must hold the total for all
					// of them.
					for (int i = start; i <= end; i++) {
					
						int v = Integer.valueOf(data[x]);
						type.type.encountered[i - 1] = v & 3;
						type.type.activations[i - 1] = v / 4;
						x++;
					}
				}
			}
		}
	}
	
	/**
	 * Inventory and pack lists are each a single comma-separated token; the first empty entry ends
	 * a list, so an empty token yields no items.
	 */
	private static void loadInventory() {
		
		PackInventory.clearAll();
		
		if (enterSection("inventory")) {
			
			String[] data = nextToken().split(",");
			for (int tier = 0, length2 = data.length; tier < length2; tier++) {
				
				if (data[tier].equals("")) break;
				
				// Bits 0 to 12 hold the entry, 14 to 21 the mark, 22 to 25 the rank and 26 upward
				// the level; v = 222412846 gives level 3, rank 5, mark 7 and entry 46.
				long v = Long.valueOf(data[tier]);
				PackInventory.inventoryItems.add(unpackGem((int)(v & 0x1FFF),
						(int)(((v >> 14) >> 8) >> 4), (int)((v >> 14) & 0xFF),
						(int)(((v >> 14) >> 8) & 0xF)));
			}
		}
		
		if (enterSection("pack")) {
		        
			String[] data = nextToken().split(",");
			for (int tier = 0, length2 = data.length; tier < length2; tier++) {
				
				if (data[tier].equals("")) break;
				
				long v = Long.valueOf(data[tier]);
				PackInventory.packItems.add(unpackGem((int)(v & 0x1FFF),
				(int)(((v >> 14) >> 8) >> 4), (int)((v >> 14) & 0xFF),
				(int)(((v >> 14) >> 8) & 0xF)));
			}
		}
		
		// A missing section makes the count read as 0.
		boolean hasFieldRunes = enterSection("fieldRunes");

		// Pickups are cleared first; each one is then read as two tokens by readItem.
		PickupManager.clearAll();
		for (int count = hasFieldRunes ? readInt() : 0, tier = 0; tier < count; tier++)
			PickupManager.add(readItem());
		
		PickupManager.layoutItems();
		PickupManager.refreshAll();
		
		// Fixups run after all lists are loaded: a stats scroll is granted when none is owned.
		if (PackInventory.countOfType(ItemType.statsScroll) == 0)
			PackInventory.tapItem(new Item(ItemType.statsScroll, BigNumber.ONE));
		// With no lantern owned, the lantern type's shared texture is set to GameTextures.lantern.
		if (PackInventory.countOfType(ItemType.lantern) == 0)
			ItemType.lantern.texture =
					GameTextures.lantern;
		// All gilded items become a single rune cache, however many there were.
		if (PackInventory.countOfType(ItemType.gilded) > 0) {
			
			PackInventory.removeAllOfType(ItemType.gilded);
			PackInventory.tapItem(new Item(ItemType.runeCache, BigNumber.ONE));
		}
		
		PackInventory.refreshLayout();
		PackInventory.layoutItems();
	}
	
	/**
	 * Takes four tokens per spell type: quantity, a packed rank and mark, encountered, and xp.
	 */
	private static void loadSpells() {
		
		enterSection("spells");
		for (int tier = 0, length2 = SpellType.spellTypes.length; tier < length2; tier++) {
			
			SpellType spell = SpellType.spellTypes[tier];
			spell.quantity = readInt();
			int iVal = readInt();
			// The rank is the value mod 6 and the mark the rest divided by 6: 17 gives rank 5 and
			// mark 2.
			spell.rank = iVal % 6;
			spell.mark = (iVal - spell.rank) / 6;
			spell.encountered = readInt();
			spell.xp = readDouble();
			
			spell.updateAugLevel();
		}
	}
	
	/**
	 * Token order is one discarded int, 35 spell indices for the seven rune arrays, then for each
	 * slot a cooldown, a rune count and those runes, and last an effect count and the effects.
	 */
	private static void loadLoadout() {
		
		enterSection("loadout");
		readInt();
	    
	    refillRandomRunes(SpellBar.baseSpells);
	    refillRandomRunes(SpellBar.rank2Spells);
	    refillRandomRunes(SpellBar.rank3Spells);
	    refillRandomRunes(SpellBar.rank4Spells);
	    
	    refillRandomRunes(SpellBar.dungeonBaseSpells);
	    refillRandomRunes(SpellBar.dungeonRank2Spells);
	    refillRandomRunes(SpellBar.dungeonRank3Spells);
	    
		// The slot loop below fills each slot from currentSpells, so it must be set before the
		// loop.
		SpellBar.currentSpells = SpellBar.baseSpells;
		SpellBar.selectRank(1);
		
		for (int i = 0; i < 5; i++) {
			
			SpellSlot slot = SpellBar.slots.get(i);
			slot.clearMonsters();
			slot.loadSpell(SpellBar.currentSpells.get(i));
			slot.cooldownLeft = readFloat();
			
			// Each rune takes two tokens through readItem.
			for (int slots = readInt(), tier = 0; tier < slots; tier++)
				slot.addMonsterSlot((Rune) readItem());
			
			slot.resetStats();
		}
		
		for (int runes = readInt(), tier = 0; tier < runes; tier++) {
			
			Rune rune = (Rune) readItem();
			// Adrenaline surge effects are released rather than applied again.
			if (rune.type != RuneType.adrenalineSurgeT) Battle.addEffect(rune);
			else rune.destroy();
		}
		
		SpellBonuses.recomputeSchoolBonuses();
		Battle.adrenalineActive = false;
		// Battle flags and time are reset no matter what was saved.
		Battle.gameTime = 61;
		Battle.clearAll();
		
		SpellBar.resetRank();
	}
	
	/**
	 * Keeps the low 20 bits of the entry. Entry 46 is kind 2, leaving 11, which gives level 3 and
	 * RuneType.all[1]. The delay token is read for every kind, but only runes and spell runes use
	 * it as lifetime; kind 0 returns null.
	 */
	private static Entity readItem() {
		
		int entry = readInt();
		float delay = readFloat();
		//low two bits select the kind, the rest holds the type index and level
		int num2 = entry & 0xFFFFF, type = num2 & 3;
		num2 = num2 / 4;
		Entity runeObj = null;
		
		if (type == 1) {
			
			int e = num2 % 8; num2 = num2 / 8;
		    runeObj = new Item(ItemType.values()[num2], BigNumber.ONE, true);
		}
		else if (type == 2) { //rune
			
            int e = num2 % 8; num2 = num2 / 8;
            switch (RuneType.all[num2]) {
            
            // The four templar rune types are obtained with the flag false, and every other rune
            // with it true.
            case templarHasteT: case templarAlacrityT: case templarBraveryT: case templarPrecisionT:
            	
            	runeObj = Rune.obtain(RuneType.all[num2], e, false);
            	break;
            
            default:
		
            	runeObj = Rune.obtain(RuneType.all[num2], e, true);
            	break;
            }
            
            runeObj.lifetime = delay;
            ((Rune) runeObj).refreshDuration();
		}
		else if (type == 3) { //spell rune
			
			runeObj = new RuneSpell(SpellType.spellTypes[num2 / 8], num2 % 8, true);
            runeObj.lifetime = delay;
            ((RuneSpell) runeObj).resetStats();
            ((RuneSpell) runeObj).reloadEffect();
		}

		return runeObj;
    }
	
	/**
	 * Takes two tokens per templar spell, level then cast timer, followed by one spell index.
	 */
	private static void loadTemplar() {
		
		enterSection("templar");
		
		for (int tier = 0, length2 = TemplarSpell.allSpells.length; tier < length2; tier++) {
			
			TemplarSpell.allSpells[tier].level = readInt();
			TemplarSpell.allSpells[tier].castTimer = readFloat();
		}
		
		WizardCombat.spellIndex = readInt();
		
		// A negative index leaves the current spell unchanged. Below 50 it indexes spellTypes
		// directly; otherwise a random index from 0 to 29 inclusive is used.
		if (WizardCombat.spellIndex >= 0) {
			
			if (WizardCombat.spellIndex < 50)
				WizardCombat.currentSpell = SpellType.spellTypes[WizardCombat.spellIndex];
			else
				WizardCombat.currentSpell = SpellType.spellTypes[MathUtils.random(29)];
			
			// The holder is created only once and reused on later loads.
			if (WizardCombat.spellHolder == null)
				WizardCombat.spellHolder = new SpellSlot();
		}
		
		// A zero alacrity cast timer triggers a reset of the casts.
		if (TemplarSpell.alacrity.castTimer == 0)
			TemplarSpell.resetCasts();
		
		// Retribution state is cleared on every load.
		TemplarSpell.retributionCounter = 0;
		TemplarSpell.retributionTimer = 0;
	}

	/**
	 * The fixed read order is the format, and reads whose result is discarded still hold their
	 * token positions. The BigNumber and name reads use nextToken and throw on a short section,
	 * while the other reads default to 0 or false.
	 */
	private static void loadMisc() {
		
		enterSection("misc");
		readInt(); //discard
		GameClock.accumulatedTime = readLong();

		loadString(GameState.playerBalance);
		loadString(GameState.experienceValue);
		loadString(GameState.bonusValue);
		loadString(GameState.penaltyValue);

		loadString(GameState.fundsValue);
		loadString(GameState.startValue);
		loadString(GameState.goldValue);

		loadString(GameState.gemValue);
		loadString(GameState.keyValue);
		loadString(TurnLoop.pendingGain);

		readBoolean();
		readBoolean();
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
		readBoolean();
		GameState.shopUnlocked = readBoolean();

		GameState.craftUnlocked = readBoolean();
		GameState.questUnlocked = readBoolean();
		GameState.arenaUnlocked = readBoolean();
		GameState.raidUnlocked = readBoolean();
		readBoolean();
		
		readBoolean();
		GameState.rewardReady = readBoolean();
		readBoolean();
		GameState.helpVisible = readBoolean();

		readBoolean();
		GameState.exitRequested = readBoolean();
		readBoolean();
		GameState.ratingPrompted = readBoolean();
		
		GameState.loginPending = readBoolean();
		GameState.notified = readBoolean();
		readBoolean();
		GameState.pendingGift = readBoolean();
		GameState.hasOrbs = readBoolean();
		GameState.tutorialActive = readBoolean();

		readBoolean();
		GameState.bannerShown = readBoolean();
		GameState.isFirstRun = readBoolean();
		GameState.vibrationOn = readBoolean();

		GameState.autoSave = readBoolean();
		readBoolean();
		GameState.iapEnabled = readBoolean();
		GameState.fastMode = readBoolean();
		readBoolean();

		GameState.soundMuted = readBoolean();
		GameState.hintShown = readBoolean();
		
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
		readLong();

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
		readInt(); //discarded
		GameState.rewardCount = readInt();
		GameState.questCount = readInt();
		
		// The token is an enum constant name; an unknown name throws IllegalArgumentException.
		GameState.theme = ZoneType.valueOf(nextToken());

		// The ordinal becomes a Stage name, which is matched against TutorialStage; with no match
		// goalType keeps its previous value.
		String st = Stage.values()[readInt()].name();
		
		for (TutorialManager.TutorialStage v : TutorialManager.TutorialStage.values())
			if (v.name().equals(st)) {
				
				GameState.goalType = v;
				break;
			}
		
		readInt();
		GameState.wildCount = readInt();

		GameState.xp = readInt();
		readInt();
		readInt();
		GameState.warmupTimer = readFloat();
		GameState.realmName = nextToken();
		GameState.cooldownTimer = readFloat();
		GameState.levelCount = readInt();

		GameState.lastRewardTime = readLong();
		GameState.goldCount = readInt();
		GameState.lastPurchaseTime = readLong();
		GameState.gemCount = readInt();
		// The seed is used later by load when it adjusts the loot counters.
		LootRoller.seed = readLong();
		// Set to four days in seconds, 345600, no matter what was saved.
		GameState.expiryInterval = 4 * 24 * 60 * 60f;
	}
	
	/**
	 * Only the value 1 reads as true, and a missing token reads as false; a non-numeric token
	 * throws NumberFormatException.
	 */
	private static boolean readBoolean() {
		
		return index < tokens.length ? (Integer.valueOf(tokens[index++]) == 1) : false;
	}

	private static int readInt() {
		
		return index < tokens.length ? (Integer.valueOf(tokens[index++])) : 0;
	}

	private static long readLong() {
		
		return index < tokens.length ? (Long.valueOf(tokens[index++])) : 0;
	}

	private static float readFloat() {
		
		return index < tokens.length ? (Float.valueOf(tokens[index++])) : 0;
	}
	
	private static double readDouble() {
		
		return index < tokens.length ? (Double.valueOf(tokens[index++])) : 0;
	}

	/**
	 * Returns a new BigNumber on each call; there is no bounds check.
	 */
	private static BigNumber readMessage() {
		
		BigNumber m = new BigNumber();
		m.parse(nextToken());
		
		return m;
	}
	
	@Override
	public void load(boolean bootOffline, long savedTime, long safeTime,
			boolean lostConnection) {
	    
		if (enterSection("v")) {

			SaveManager.idleState = readInt();
	    }
	    else
	    	SaveManager.idleState = 0;

		// States 0 and 1 return before any loader runs, and only state 0 also sets nextRefresh to
		// the current time.
		if (SaveManager.idleState == 0 || SaveManager.idleState == 1) { //new game

			Logger.logText(" new game");

			if (SaveManager.idleState == 0)
				GameState.nextRefresh = System.currentTimeMillis();

			GameState.fadeAmount = 0;
			SpellBonuses.recomputeSchoolBonuses();
			return;
	    }

		// Timers are loaded only when the game is not booting offline.
		if (!bootOffline)
			SaveManager.loadTimers();
		
		// loadMisc comes first and clampResources last, since clampResources depends on values
		// that loadMisc reads.
		loadMisc();
		loadTemplar();
		loadLoadout();
		loadSpells();
		loadInventory();
		
		loadBestiary();
		loadShop();
		loadResearch();
		loadDungeon();
		loadCharms();
		loadPlaceholder();
		clampResources();
	    
		boolean premium = false;
	    
	    // The first three longs are skipped and only the fourth token, the premium flag, is kept.
	    if (enterSection("time")) {
	    	
	    	readLong();
			readLong();
			readLong();
			premium = readBoolean();
		}
		
		// Avatar and land change items count 10 each, and shop purchases add their weights: two
		// changeAvatar items plus one bag2 purchase give 20 + 125 = 145. This must be counted
		// before the items are removed below.
		int count =  PackInventory.countOfType(ItemType.changeAvatar) * 10 +
		0 +
		PackInventory.countOfType(ItemType.changeLand) * 10 +
		ShopItem.IK.timesPurchased * 500 +
		ShopItem.bag1.timesPurchased * 100 +
		ShopItem.bag2.timesPurchased * 125 +
		ShopItem.bag3.timesPurchased * 150 +
		ShopItem.bag4.timesPurchased * 100 +
		ShopItem.bag5.timesPurchased * 100 +
		ShopItem.bag6.timesPurchased * 100 +
		ShopItem.avatarPack1.timesPurchased * 100 +
		ShopItem.avatarPack2.timesPurchased * 500;
		GameState.addScore(count);

		// Premium makes Wizard.types[13] a starter.
		if (premium) Wizard.types[13].starter = true;
	    
		PackInventory.removeAllOfType(ItemType.changeAvatar);
	    PackInventory.removeAllOfType(ItemType.changeLand);
	    PackInventory.removeAllOfType(ItemType.gilded);
	    
	    // At least one avatar change orb is always left in the pack.
	    if (PackInventory.countOfType(ItemType.changeAvatarOrb) == 0)
	    	PackInventory.addItem(new Item(ItemType.changeAvatarOrb, BigNumber.ONE));
	    
		// owned sums the quantities of spells above zero, and missing counts the spell types at
		// zero or below.
		int missing = 0, owned = 0;
		for (int tier = 0, length2 = SpellType.spellTypes.length; tier < length2; tier++) {
			
			if (SpellType.spellTypes[tier].quantity > 0)
				owned += SpellType.spellTypes[tier].quantity;
			else
				missing++;
		}
		
		if (missing > 0) {
			
			// The table is indexed by 30 - missing: with missing 5 it reads index 25, which is 53,
			// so owning 40 gives ownedTotal 13. adjustCounter then receives 40 + 13 = 53.
			LootRoller.ownedTotal = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 16, 18, 21, 23, 25,
					28, 31, 34, 38, 42, 47, 53, 61, 71, 86, 116} [30 - missing] - owned;

			// A zero pity counter starts at 7, and a zero seed is replaced by a fresh random one.
			if (LootRoller.pityCounter == 0) LootRoller.pityCounter = 7;
			if (LootRoller.seed == 0) LootRoller.seed = new Random().nextLong();
			// The generator is seeded from the saved seed, so the same save gives the same
			// adjustment.
			Random rng = new Random(LootRoller.seed);
			
			LootRoller.adjustCounter(owned + LootRoller.ownedTotal, missing, rng);
		}
	}
}
