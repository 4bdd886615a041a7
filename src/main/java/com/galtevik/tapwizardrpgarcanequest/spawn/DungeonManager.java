/*
 * Holds static dungeon state: two runs, the modifier tables that Card.dealWave fills and
 * resetMultipliers restores, the dealt hand with its UI sprites, and the power estimate that
 * DungeonState uses to size a run. init must run first, since it builds the deck, allocates the
 * arrays and creates both runs with random seeds. estimatePower combines currency, prestige,
 * research, spell stats and resets into one power value. It then turns that value into a depth by
 * stepping deeper until the enemy damage at that depth is no longer below it. save writes both
 * runs as a single '@'-separated entry.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.DungeonRun;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSkill;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSlotWidget;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;
import com.galtevik.tapwizardrpgarcanequest.entity.Spell;

import java.util.Random;

public class DungeonManager {

	/**
	 * Reused scratch values; powerTotal keeps the last power computed by estimatePower, because
	 * result aliases it.
	 */
	public static BigNumber powerTotal = new BigNumber();
	public static BigNumber powerStep = new BigNumber();

	public static DungeonState activeRun, spareRun;
	/**
	 * Indexed by School ordinal, three entries, which start at 1 and are reset to 1.
	 */
	public static double[] elementMultipliers;
	public static double[] elementBonuses;
	/**
	 * Indexed by slot, 0..4.
	 */
	public static double[] slotMultipliers;
	public static double[] slotBonuses;
	public static double damageMultiplier;
	public static float fireBoost, lightBoost;
	/**
	 * Slot indices, each -1 when unset after resetMultipliers.
	 */
	public static int inversionSlotA, inversionSlotB, cldnSlot, damageSlot;
	public static int chargeSlotA, chargeSlotB;
	/**
	 * Set from the active run's level when a dungeon chest is granted.
	 */
	public static int dungeonLevel;
	public static Array<TouchSprite> actors;
	public static Array<Card> hand;

	public static double estimatePower(boolean recalcBuff) {

		// Until isPastForge is true, a fixed depth of 0.8 is returned.
		if (!TutorialManager.isPastForge())
			return 0.8;

		int tRank = 0;
		double tStars = 0;
		int[] topAug = new int[7];
		for (int i = 0; i < topAug.length; i++)
			topAug[i] = 0;
		for (int i = 0; i < 30; i++) {
			int b, ii, jj;
			// Combined rank per spell: mark 2 with rank 3 gives 6 + 3 = 9, and the values for all
			// 30 spell types are summed into tRank.
			b = (SpellType.spellTypes[i].mark - 1) * 6 + SpellType.spellTypes[i].rank;
			tRank += b;
			tStars += SpellType.spellTypes[i].quantity;
			int aug = SpellType.spellTypes[i].augLevel;
			// keep the seven highest aug levels, highest first
			ii = 0;
			// Inserts into a descending list by shifting lower entries down one and dropping the
			// last; an equal value goes after existing ties.
			while (ii < topAug.length) {
				if (topAug[ii] < aug) {
					for (jj = topAug.length - 1; jj > ii; jj--)
						topAug[jj] = topAug[jj - 1];
					topAug[ii] = aug;
					break;
				}
				else
					ii++;
			}
		}
		// Integer average rank over the 30 spells.
		int tierLvL = tRank / 30;
		double tGem = 0;
		// Averages the third to seventh highest aug levels: {9,8,7,6,5,4,3} gives (7+6+5+4+3)/5 =
		// 5, so the gem factor below is 1 + 0.2*5 = 2.
		for (int i = 2; i < topAug.length; i++)
			tGem += topAug[i];
		tGem = tGem / 5;
		BigNumber result = powerTotal;
		result.copyFrom(GameState.playerBalance).add(GameState.bonusValue);
		// With recalcBuff, only a third of the prestige bonus above 1 counts: a bonus of 4 becomes
		// (4-1)/3 + 1 = 2.
		if (recalcBuff)
			result.multiply(powerStep.setValue(TemplarSpell.totalPrestigeBonus()).subtract(1.0).divide(3.0).add(1.0));
		else
			result.multiply(TemplarSpell.totalPrestigeBonus());

		result.multiply(ResearchUpgrade2.cldn.currentEffect() / ResearchUpgrade2.dmgCldnMultiplier() * ResearchUpgrade2.dmgCldn.currentEffect() * ResearchUpgrade2.anger.currentEffect());

		result.multiply((ResearchUpgrade2.spellBonusFew.currentEffect() + ResearchUpgrade2.spellBonusMany.currentEffect()) / 2);

		result.multiply(ResearchSkill.damage.getBaseCost());

		result.multiply(1 + 0.2 * tGem);

		// tierLvL / 6 is integer division: tierLvL 20 with 2 resets gives 3 - 1.6 = 1.4, and the
		// result is floored at 0.
		result.multiply(SpellBonuses.BonusType.combinedBonus(Math.max(0, tierLvL / 6 - GameState.resetCount * 0.8)));

		// Adds 5% per average star across the 30 spells.
		result.multiply(1 + 0.05 * tStars / 30);

		result.multiply(1 + 0.05 * GameState.resetCount * 0.8);

		result.divide(2.0);
		if (WizardCombat.spellIndex >= 0)
			result.multiply(1.2);

		// step deeper until the enemy there outlasts the estimated power
		double depth = Math.max(1, GameState.bonusCount + GameState.dropCount / 5f - 0.5f);
		// Depth starts at bonusCount plus a fifth of dropCount minus 0.5, at least 1, and climbs
		// in 0.2 steps while the power still exceeds damageAt for that column depth.
		while (result.compareTo(Assets.damageAt(EncounterController.columnWidth * depth)) > 0)
			depth += 0.2;

		// Keeps the non-recalc depth 1.3 above cooldownTimer whenever it would not exceed it.
		if (!recalcBuff && depth <= GameState.cooldownTimer)
			depth = GameState.cooldownTimer + 1.3f;

		// With no resets and no quests, depth drops by 1 - 0.1*depth: depth 4 becomes 3.4, and
		// from depth 10 on nothing is taken off.
		if (GameState.resetCount == 0 && GameState.questCount == 0)
			depth -= Math.max(0, 1 - 0.1f * depth);

		return depth;
	}

	/**
	 * Maps a count to a multiplier: 2, 3 and 4 give 3, 5 and 8, and any other count, including 0,
	 * 1 and 5 or more, gives 1.
	 */
	public static int schoolBonus(int itemCount) {
		switch (itemCount) {
			case 2 :
				return 3;
			case 3 :
				return 5;
			case 4 :
				return 8;
		}
		return 1;
	}

	public static void init() {
		// The deck must exist before any wave is dealt.
		Card.buildDeck();
		GameState.tutorialDone = true;
		DungeonManager.actors = new Array<TouchSprite>(true, 32);
		// Both runs start at level -1 with independent random seeds.
		DungeonManager.activeRun = new DungeonState(-1);
		DungeonManager.spareRun = new DungeonState(-1);
		DungeonManager.activeRun.seed = new Random().nextLong();
		DungeonManager.spareRun.seed = new Random().nextLong();
		DungeonManager.damageMultiplier = 1;
		DungeonManager.elementMultipliers = new double[3];
		DungeonManager.elementBonuses = new double[3];
		for (int i = 0; i < 3; i++) {
			DungeonManager.elementMultipliers[i] = 1;
			DungeonManager.elementBonuses[i] = 1;
		}
		DungeonManager.slotMultipliers = new double[5];
		DungeonManager.slotBonuses = new double[5];
		for (int i = 0; i < 5; i++) {
			DungeonManager.slotMultipliers[i] = 1;
			DungeonManager.slotBonuses[i] = 1;
		}
		// Ordered; dealWave clears it and refills it with up to five cards.
		DungeonManager.hand = new Array<Card>(true, 4);
		DungeonRun.init();
	}

	public static void save() {
		// Ten '@'-terminated values, active run first and then the spare, each as progress,
		// capacity, level, stage and seed; a reader must take them in this order.
		String saveText = "";
		saveText += DungeonManager.activeRun.progress + "@";
		saveText += DungeonManager.activeRun.capacity + "@";
		saveText += DungeonManager.activeRun.level + "@";
		saveText += DungeonManager.activeRun.stage + "@";
		saveText += DungeonManager.activeRun.seed + "@";
		saveText += DungeonManager.spareRun.progress + "@";
		saveText += DungeonManager.spareRun.capacity + "@";
		saveText += DungeonManager.spareRun.level + "@";
		saveText += DungeonManager.spareRun.stage + "@";
		saveText += DungeonManager.spareRun.seed + "@";
		SaveGame.putEntry("dungeon", saveText);
	}

	public static boolean isDungeonUnlocked() {
		// Unlocked by any one of these: owning a dungeon key, a bonusCount of 25 or more, any
		// reset, or any quest.
		return PackInventory.countOfType(ItemType.dungeonKey) > 0 || GameState.bonusCount >= 25 || GameState.resetCount > 0 || GameState.questCount > 0;
	}

	public static void updateActors() {
		for (int i = 0, n = DungeonManager.actors.size; i < n; i++)
			DungeonManager.actors.get(i).draw(Game.renderBatch);
	}

	public static void layoutActors() {
		// Top of the card column, below a 200 margin, a 30 gap and the border.
		float s = halfHeight - 200f - 30f - com.galtevik.tapwizardrpgarcanequest.balance.GameState.borderThickness;
		for (int i = 0; i < DungeonManager.hand.size; i++) {
			// One widget per hand card, 60 high, stacked downward in steps of 60 minus
			// scale(0.22).
			ResearchSlotWidget jrw = new ResearchSlotWidget(DungeonManager.hand.get(i));
			jrw.resize(60f);
			jrw.place(-halfWidth + 6f, s - (60f - scale(0.22f)) * i);
			// releaseNodes receives actors, the list that updateActors draws and disposeActors
			// releases.
			jrw.releaseNodes(DungeonManager.actors);
		}
	}

	public static void disposeActors() {
		for (int i = 0, n = DungeonManager.actors.size; i < n; i++)
			DungeonManager.actors.get(i).release();
		// Cleared after releasing, so a later layoutActors starts from an empty list.
		DungeonManager.actors.clear();
	}

	public static void resetMultipliers() {
		// The arrays must already be allocated by init. Returns every modifier to neutral: factors
		// to 1, slots to -1, and knockbackScale and frozenImpact to 1.2 and 0.8, which an applied
		// ice status card changes to 1.4 and 0.7.
		DungeonManager.hand.clear();
		DungeonManager.damageMultiplier = 1;
		DungeonManager.fireBoost = 1;
		DungeonManager.lightBoost = 1;
		MonsterBehavior.knockbackScale = 1.2;
		Spell.frozenImpact = 0.8f;
		DungeonManager.inversionSlotA = -1;
		DungeonManager.inversionSlotB = -1;
		DungeonManager.chargeSlotA = -1;
		DungeonManager.chargeSlotB = -1;
		DungeonManager.damageSlot = -1;
		DungeonManager.cldnSlot = -1;
		for (int i = 0; i < 3; i++) {
			DungeonManager.elementMultipliers[i] = 1;
			DungeonManager.elementBonuses[i] = 1;
		}
		for (int i = 0; i < 5; i++) {
			DungeonManager.slotMultipliers[i] = 1;
			DungeonManager.slotBonuses[i] = 1;
		}
	}

}
