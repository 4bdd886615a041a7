/*
 * Research projects are enum constants, each holding mutable run state (level and next appearance
 * position) next to tuning data that initialize fills in. initialize must run before refreshAll,
 * because cachedValues is only set there; it also resets every level to 0. bonus maps a level, or
 * a fractional position, to a flat chance, a linear multiplier or an exponential multiplier. The
 * cost, zone, delta and current-effect methods pass positions into bonus or into 1.1^x, and the
 * text builders format those values for the UI. rollNextAppearance places a project's next
 * appearance using a seeded roll.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public enum ResearchUpgrade2 {
	collectedPower,
	hp,
	cldn,
	dmgCldn,
	runeQuality,
	reclaimationRate,
	spellBonusFew,
	spellBonusMany,
	runeStacks,
	freeRune,
	enchantCost,
	dndRunes,
	cacheChance,
	perpetuation,
	wisdomRate,
	anger;
	
	// Cached Properties
	public TextureRegion tr;
	/**
	 * This is the level cap: currentEffect and effectDelta clamp to it, and rollNextAppearance
	 * parks the project once researchLevel reaches it. initialize sets 99999 unless a case lowers
	 * it.
	 */
	public int maxSkillLevel;
	public Color color;
	/**
	 * Set by initialize to 1 unless a case overrides it, e.g. 55 for perpetuation.
	 */
	public double length;
	
	// Instance Properties
	public int researchLevel = 0;
	/**
	 * Positions between successive appearances. initialize replaces this default for every current
	 * constant.
	 */
	public double incrementsPerSkillLevel = 3;
	/**
	 * Position of the first appearance. initialize sets it, and by default it equals
	 * incrementsPerSkillLevel.
	 */
	public double firstAppearance = 0;
	/**
	 * Starts equal to firstAppearance, is then re-rolled by rollNextAppearance, and becomes
	 * 999999999 once the cap is reached.
	 */
	public double nextAppearance;
	
	// Static Variables
	public static double incrementsPerZone = 3;
	/**
	 * Null until initialize runs; refreshAll depends on it.
	 */
	public static ResearchUpgrade2[] cachedValues;
	
	public static void initialize() {
		cachedValues = ResearchUpgrade2.values();
		final int length = cachedValues.length;
		for (int i = 0; i < length; i++)
		{
			// Defaults
			cachedValues[i].researchLevel = 0;
			cachedValues[i].firstAppearance = 0;
			cachedValues[i].maxSkillLevel = 99999;
			cachedValues[i].length = 1;
			
			// Cached
			switch (cachedValues[i])
			{
			// Every current constant has its own case; a constant reaching default would get 3 *
			// incrementsPerZone = 9 increments and no icon set here.
			case cldn:
				cachedValues[i].tr = GameTextures.iconExpedientRecitation;
				cachedValues[i].incrementsPerSkillLevel = 7;
				break;
			case dmgCldn:
				cachedValues[i].tr = GameTextures.iconTemperedMagic;
				cachedValues[i].incrementsPerSkillLevel = 7;
				break;
			case hp:
				cachedValues[i].tr = GameTextures.iconFortification;
				cachedValues[i].incrementsPerSkillLevel = 4;
				break;
			case collectedPower:
				cachedValues[i].tr = GameTextures.iconUntappedPower;
				cachedValues[i].incrementsPerSkillLevel = 4.1;
				break;
			case enchantCost:
				cachedValues[i].tr = GameTextures.iconEnchantCost;
				// incrementsPerZone is read when initialize runs, so its value at that moment
				// fixes these steps, e.g. 6 * 3 = 18 positions per level.
				cachedValues[i].incrementsPerSkillLevel = 6 * incrementsPerZone;
				break;
			case dndRunes:
				cachedValues[i].tr = GameTextures.iconDndRunes;
				cachedValues[i].incrementsPerSkillLevel = 8 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 1;
				cachedValues[i].length = 4;
				break;
			case freeRune:
				cachedValues[i].tr = GameTextures.iconFreeRune;
				cachedValues[i].incrementsPerSkillLevel = 7 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 15;
				break;
			case reclaimationRate:
				cachedValues[i].tr = GameTextures.iconPendentOfReturning;
				cachedValues[i].incrementsPerSkillLevel = 10;
				break;
			case runeQuality:
				cachedValues[i].tr = GameTextures.iconMirrorOfSight;
				cachedValues[i].incrementsPerSkillLevel = 4.3 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 25;
				break;
			case spellBonusFew:
				cachedValues[i].tr = GameTextures.iconEPurity;
				cachedValues[i].incrementsPerSkillLevel = 10 * incrementsPerZone;
				cachedValues[i].length = 1.25;
				cachedValues[i].maxSkillLevel = 10;
				break;
			case spellBonusMany:
				cachedValues[i].tr = GameTextures.iconEOverload;
				cachedValues[i].incrementsPerSkillLevel = 10 * incrementsPerZone;
				cachedValues[i].length = 1.25;
				cachedValues[i].maxSkillLevel = 10;
				break;
			case runeStacks:
				cachedValues[i].tr = GameTextures.iconRuneStacks;
				cachedValues[i].incrementsPerSkillLevel = 5 * incrementsPerZone;
				// A cap of 0 means level 0 already meets the cap, so currentEffect gives bonus(0)
				// = 0 and rollNextAppearance parks the project at once.
				cachedValues[i].maxSkillLevel = 0;
				break;
			case cacheChance:
				cachedValues[i].tr = GameTextures.iconCacheChance;
				cachedValues[i].incrementsPerSkillLevel = 13 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 20;
				cachedValues[i].length = 5;
				break;
			case perpetuation:
				cachedValues[i].tr = GameTextures.iconPerpetuation;
				cachedValues[i].incrementsPerSkillLevel = 11 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 5;
				cachedValues[i].length = 55;
				break;
			case wisdomRate:
				cachedValues[i].tr = GameTextures.iconEE;
				cachedValues[i].incrementsPerSkillLevel = 9 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 5;
				cachedValues[i].length = 8;
				break;
			case anger:
				cachedValues[i].tr = GameTextures.iconAnger;
				cachedValues[i].incrementsPerSkillLevel = 25 * incrementsPerZone;
				cachedValues[i].maxSkillLevel = 1;
				cachedValues[i].length = 25;
				break;
			default:
				cachedValues[i].incrementsPerSkillLevel = 3 * incrementsPerZone;
				break;
			}
			
			// Appearance
			switch (cachedValues[i])
			{
			// These projects get explicit zone-based starts, e.g. anger at 50 * 3 = 150. The rest
			// first appear one step in, e.g. cldn at 7 and dndRunes at 24.
			case spellBonusFew:
			case spellBonusMany:
				cachedValues[i].firstAppearance = 5 * incrementsPerZone;
				break;
			case cacheChance:
				cachedValues[i].firstAppearance = 3 * incrementsPerZone;
				break;
			case anger:
				cachedValues[i].firstAppearance = 50 * incrementsPerZone;
				break;
			case wisdomRate:
				cachedValues[i].firstAppearance = 45 * incrementsPerZone;
				break;
			case perpetuation:
				cachedValues[i].firstAppearance = 35 * incrementsPerZone;
				break;
			default:
				cachedValues[i].firstAppearance = cachedValues[i].incrementsPerSkillLevel;
				break;
			}
			
			// A project shows at firstAppearance until refreshAll or a roll moves it.
			cachedValues[i].nextAppearance = cachedValues[i].firstAppearance;
		}
	}
	
	/**
	 * This is Tempered Magic's casting-speed cost: 1.15^pos, or 1.08^pos in fast mode. The texts
	 * show its inverse, e.g. 1/1.15 ≈ 0.87 for one level.
	 */
	private double scaledCost(int pos) {
		return GameState.fastMode ? Math.pow(1.08, pos) : Math.pow(1.15, pos);
	}
	
	// Bonus functions for an individual upgrade
	private double bonus(double pos) {
		// Constants without a case keep this neutral 1.0, and so does anger once Battle.gameTime
		// exceeds 60.
		double result = 1.0;
		switch (this) {
		case runeStacks:
			// Flat growth: one extra rune per level.
			result = pos;
			break;
		case enchantCost:
			result = Math.pow(1.1, pos);
			break;
		case freeRune: // Chance X
			result = 0.01 * pos;
			break;
		case cldn: // Multiplier X
			result = Math.pow(1.15, pos);
			break;
		case dmgCldn: // Multiplier X
			// Fast mode raises the damage base to 1.35 while scaledCost lowers the speed base;
			// e.g. level 2 gives 1.8225 instead of 1.5625.
			result = GameState.fastMode ? Math.pow(1.35, pos) : Math.pow(1.25, pos);
			break;
		case hp: // Multiplier X
			result = Math.pow(1.25, pos);
			break;
		case collectedPower: // Multiplier X
			result = Math.pow(1.25, pos);
			break;
		case reclaimationRate: // Rate X
			result = Math.pow(1.1, pos);
			break;
		case runeQuality: // Chance X
			result = 0.01 * pos;
			break;
		case spellBonusFew: // Multiplier X
			result = 1.0 + 0.1 * pos;
			break;
		case spellBonusMany: // Multiplier X
			result = 1.0 + 0.1 * pos;
			break;
		case wisdomRate: // Multiplier X
			result = 1 + pos * 0.1;
			break;
		case anger: // Anger X
			if (Battle.gameTime <= 60) {
				result = Math.pow(1.1, pos);
			}
			break;
		case cacheChance: // Chance X
			// Level 1 only unlocks caches (1.0), and each further level adds 0.1, e.g. level 3
			// gives 1.2.
			result = 1 + (pos - 1) * 0.1;
			break;
		case perpetuation:
			// Uses a float constant; level 5 gives about 0.25, shown as 25% of the normal rate.
			result = 0.05f * pos;
			break;
		default:
			break;
		}
		return result;
	}
	
	// ================================================================================
	// Interface
	// ================================================================================
	public static double dmgCldnMultiplier() {
		// Gives the same value as scaledCost at the current Tempered Magic level, but without
		// needing an instance.
		return GameState.fastMode ? Math.pow(1.08, dmgCldn.researchLevel) : Math.pow(1.15, dmgCldn.researchLevel);
	}
	
	private void rollNextAppearance() {
		// Roll Random
		com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom((long)(this.ordinal() + this.researchLevel * 100 + 9123 + GameState.resetCount * 9123));
		// The base is firstAppearance plus one step per level, then shifted by randomInt(14) - 6;
		// e.g. cldn at level 2 gives 7 + 2 * 7 = 21 before the shift.
		nextAppearance = firstAppearance + researchLevel * incrementsPerSkillLevel + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.randomInt(14) - 6;
		// At or past the cap the project is pushed far out to 999999999.
		if (researchLevel >= maxSkillLevel) {
			nextAppearance = 999999999;
		}
	}
	
	/**
	 * Re-rolls every project; it needs initialize first because it walks cachedValues.
	 */
	public static void refreshAll() {
		final int cachedLength = cachedValues.length;
		for (int i = 0; i < cachedLength; i++)
		{
			cachedValues[i].rollNextAppearance();
		}
	}
	
	// Cost multiplier for a position; 1.0 until the upgrade first appears
	public double costMultiplierAt(double pos) {
		// Converts a raw position into levels past the first appearance: (pos / columnWidth) *
		// incrementsPerZone steps, minus firstAppearance, divided by the step size. E.g. cldn at
		// ten column widths gives (30 - 7) / 7 ≈ 3.29, so the result is 1.1^3.29 ≈ 1.37.
		double position = (pos/EncounterController.columnWidth* incrementsPerZone - firstAppearance) / incrementsPerSkillLevel;
		if (position <= 0) {
			return 1.0;
		}
		return Math.pow(1.1, position);
	}
	
	/**
	 * Cost grows by 10% per level; e.g. level 5 gives 1.1^5 ≈ 1.61.
	 */
	public double currentCostMultiplier() {
		return Math.pow(1.1, researchLevel);
	}

	/**
	 * Clamps the level to the cap first; e.g. freeRune at level 20 with cap 15 gives 0.15.
	 */
	public double currentEffect() {
		return bonus(Math.min(researchLevel, maxSkillLevel));
	}
	
	public double effectForZone(double pos) {
		// Unlike costMultiplierAt, this adds firstAppearance and does not clamp to the cap.
		// dmgCldn uses 1.25^position directly, so the fast-mode base of 1.35 is not applied here.
		double position = (pos/EncounterController.columnWidth* incrementsPerZone + firstAppearance) / incrementsPerSkillLevel;
		return (this == dmgCldn) ? Math.pow(1.25, position) : bonus(position);
	}
	
	/**
	 * Both ends are clamped to the cap, so a step past it yields 0; e.g. cacheChance from 1 to 2
	 * gives 1.1 - 1.0 = 0.1.
	 */
	public double effectDelta(double lowPos, double highPos) {
		return bonus(Math.min(highPos, maxSkillLevel)) - bonus(Math.min(lowPos, maxSkillLevel));
	}
	
	/**
	 * Builds the text for buying one more level. Multiplicative projects show the single-step
	 * factor bonus(1), e.g. x1.15 for cldn. perpetuation shows its total rate at nextLevel, and
	 * cacheChance shows the gain from currentLevel to nextLevel.
	 */
	public String nextDescription() {
		int currentLevel = researchLevel;
		int nextLevel = researchLevel + 1;
		String str = "";
		switch (this) {
		case cldn:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Casting Speed";
			break;
		case freeRune:
			str = "+1% Chance to not Consume Rune";
			break;
		case enchantCost:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Enchanting Discount";
			break;
		case dmgCldn:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Damage\nx1/" + NumberFormatter.formatDecimal(scaledCost(1)) + " Casting Speed";
			break;
		case hp:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Wizard Health";
			break;
		case collectedPower:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Collected Power";
			break;
		case reclaimationRate:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Power Reclamation Rate";
			break;
		case runeQuality:
			str = "+1% Chance Higher Quality Runes";
			break;
		case spellBonusFew:
			// The first level is worded as a x1.1 multiplier and later levels as +10%, matching
			// bonus's 1 + 0.1 * level.
			str = (nextLevel == 1) ? "x1.1 Casting Speed if only Spellstone of School\nin Loadout" : "+10% Casting Speed Rate if only Spellstone of School\nin Loadout";
			break;
		case spellBonusMany:
			str = (nextLevel == 1) ? "x1.1 Dmg if >1 Spellstone of School\nin Loadout" : "+10% Dmg if >1 Spellstone of School\nin Loadout";
			break;
		case runeStacks:
			str = "+" + NumberFormatter.formatGrouped((long) bonus(1)) + " Maximum Runes in Stack";
			break;
		case perpetuation:
			str = "Spells able to Rank Up can gain XP towards the next Rank Up at " + NumberFormatter.formatPercent(bonus(nextLevel)) + " of the normal Rate";
			break;
		case wisdomRate:
			str = "+10% Wisdom Accumulation Rate";
			break;
		case cacheChance:
			str = (nextLevel == 1) ? "Can Encounter Rune Caches" : "+" + NumberFormatter.formatPercent(effectDelta(currentLevel, nextLevel)) + " Chance of Encountering\nRune Caches";
			break;
		case dndRunes:
			str = "Allows you to drag and drop Runes to target individual Enemies";
			break;
		case anger:
			str = "x1.1 Damage if the Wizard was damaged in the last " + NumberFormatter.formatGrouped(60) + " seconds";
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Describes totals at researchLevel without clamping to maxSkillLevel.
	 */
	public String currentDescription() {
		int currentLevel = researchLevel;
		String str = "";
		switch (this) {
		case cldn:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Casting Speed";
			break;
		case freeRune:
			str = "+" + NumberFormatter.formatPercent(bonus(currentLevel)) + " Chance to not Consume Rune";
			break;
		case enchantCost:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Enchanting Discount";
			break;
		case dmgCldn:
			// Casting speed is shown as the inverse cost; e.g. level 2 outside fast mode gives
			// 1/1.3225 ≈ 0.76.
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " All Spell Damage\nx" + NumberFormatter.formatDecimal(1.0/scaledCost(currentLevel)) + " Casting Speed";
			break;
		case hp:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Wizard Health";
			break;
		case collectedPower:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Collected Power";
			break;
		case reclaimationRate:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Power Reclamation Rate";
			break;
		case runeQuality:
			str = "+" + NumberFormatter.formatPercent(bonus(currentLevel)) + " Chance Higher Quality Runes";
			break;
		case spellBonusFew:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Casting Speed\nIf only Spell of School in Loadout";
			break;
		case spellBonusMany:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Damage\nIf > 1 Spells of School in Loadout";
			break;
		case runeStacks:
			str = "+" + NumberFormatter.formatGrouped((long) bonus(currentLevel)) + " Maximum Runes in Stack";
			break;
		case wisdomRate:
			str = "x" + NumberFormatter.formatDecimal(bonus(currentLevel)) + " Wisdom Accumulation Rate";
			break;
		case dndRunes:
			str = "Allows you to drag and drop Runes to target individual Enemies";
			break;
		case cacheChance:
			str = (currentLevel == 1) ? "Can Encounter Rune Caches" : "+" + NumberFormatter.formatPercent(bonus(currentLevel)) + " Chance of Encountering Rune Caches";
			break;
		case perpetuation:
			str = "If a Spell can Rank Up and would normally not gain XP, it will now gain XP at " + NumberFormatter.formatPercent(bonus(currentLevel)) + " of the normal Rate";
			break;
		case anger:
			// Uses 1.1^level directly rather than bonus, so this text does not drop to x1 once
			// Battle.gameTime passes 60.
			str = "x" + NumberFormatter.formatDecimal(Math.pow(1.1, researchLevel)) + " Damage if the Wizard was attacked in the last " + NumberFormatter.formatGrouped(60) + " seconds";
			break;
		default:
			break;
		}
		return str;
	}
	
	/**
	 * Builds the tooltip for the given level and lays it out together with any icons. Most entries
	 * use the one-step bonus(1) whatever the level; perpetuation uses the level itself, and
	 * cacheChance uses lowerLevel to show the gain from the previous level.
	 */
	public void drawTooltip(MarkupLabel label, float x, float y, float width, int level)
	{
		int lowerLevel = level - 1;
		String str = "";
		// An ordered array sized for two icons; only a few cases add one before it is passed with
		// the text to layoutText.
		Array<TextureRegion> icon = new Array<TextureRegion>(true, 2);
		switch (this) {
		case cldn:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Casting Speed";
			break;
		case freeRune:
			str = "+1% Chance to not Consume Rune";
			icon.add(GameTextures.UI_Icons_Power);
			break;
		case enchantCost:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Enchanting Discount";
			break;
		case dmgCldn:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Damage\nx" + NumberFormatter.formatDecimal(1.0/scaledCost(1)) + " Casting Speed";
			break;
		case hp:
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + " Wizard Health";
			break;
		case collectedPower:
			icon.add(GameTextures.UI_Icons_Power);
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + "   &   Value";
			break;
		case reclaimationRate:
			icon.add(GameTextures.UI_Icons_Power);
			str = "x" + NumberFormatter.formatDecimal(bonus(1)) + "   &   Reclamation Rate";
			break;
		case runeQuality:
			str = "+1% Chance Higher Quality Runes";
			break;
		case spellBonusFew:
			str = (level == 1) ? "x1.1 Casting Speed if only Spellstone of School\nin Loadout" : "+10% Casting Speed Rate if only Spellstone of School\nin Loadout";
			break;
		case spellBonusMany:
			str = (level == 1) ? "x1.1 Damage if >1 Spellstone of School in Loadout" : "+10% Damage if >1 Spellstone of School in Loadout";
			break;
		case runeStacks:
			str = "+" + NumberFormatter.formatGrouped((long) bonus(1)) + " Maximum Runes in Stack";
			break;
		case perpetuation:
			str = "Spells able to Rank Up can gain XP towards the next Rank Up at " + NumberFormatter.formatPercent(bonus(level)) + " of the normal Rate";
			break;
		case wisdomRate:
			icon.add(GameTextures.Wisdom);
			str = "+10%   &   Accumulation Rate";
			break;
		case cacheChance:
			str = (level == 1) ? "Can Encounter Rune Caches" : "+" + NumberFormatter.formatPercent(effectDelta(lowerLevel, level)) + " Chance of Encountering\nRune Caches";
			break;
		case dndRunes:
			str = "Allows you to drag and drop Runes to target individual Enemies";
			break;
		case anger:
			icon.add(GameTextures.UI_Icons_Power);
			str = "x1.1 Damage if the Wizard was damaged in the last " + NumberFormatter.formatGrouped(60) + " seconds";
			break;
		default:
			break;
		}
		
		label.layoutText(str, icon, x, true, y, width);
	}
	
	public void drawTooltip(MarkupLabel label, float x, float y, float width)
	{
		// Describes the next level to buy, one above researchLevel.
		drawTooltip(label, x, y, width, researchLevel + 1);
	}
	
	/**
	 * A constant without a case gets an empty string.
	 */
	public String displayName() {
		String str = "";
		switch (this) {
		case cldn:
			str = "Expedient Recitation";
			break;
		case dmgCldn:
			str = "Tempered Magic";
			break;
		case hp:
			str = "Fortification";
			break;
		case anger:
			str = "Adrenaline Surge";
			break;
		case collectedPower:
			str = "Untapped Power";
			break;
		case freeRune:
			str = "Stasis Field";
			break;
		case enchantCost:
			str = "Pendant of Enchanting";
			break;
		case spellBonusFew:
			str = "Elemental Purity";
			break;
		case spellBonusMany:
			str = "Elemental Overload";
			break;
		case runeStacks:
			str = "Gloves of Holding";
			break;
		case perpetuation:
			str = "Band of Perpetuation";
			break;
		case wisdomRate:
			str = "Existential Enlightenment";
			break;
		case reclaimationRate:
			str = "Pendant of Returning";
			break;
		case runeQuality:
			str = "Mirror of Sight";
			break;
		case cacheChance:
			str = "Heightened Awareness";
			break;
		case dndRunes:
			str = "Focus Fire";
			break;
		default:
			break;
		}
		return str;
	}
}
