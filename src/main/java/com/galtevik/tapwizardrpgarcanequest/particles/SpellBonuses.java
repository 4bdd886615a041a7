/*
 * Derives each spell's damage and cast-speed bonuses and the global rate bonuses from a seeded
 * random draw, and adds spell XP over time. rebuildBonuses reseeds the shared generator and walks
 * every school and spell. For each spell it draws five bonuses from refilled pools and applies
 * them at levels taken from the spell's mark and rank, writing into spell, school and BonusType
 * fields. updateSpellLabels replays the same draws to label one spell's bonuses, and initialize
 * must run first to create the pools and set each type's step sizes. The accrue methods add XP to
 * the bar slots and the combat spell, scale gains past each rank threshold by the perpetuation
 * research effect, and flag the rank-up tab.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmDrain;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmSpawner;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class SpellBonuses
{
  public static double cycleLimit = 30;
  /**
   * Millisecond timestamps that accrueTick compares with GameClock.getCurrentTime to choose
   * between active and idle XP.
   */
  public static long lastEventTime, lastSessionTime;
  /**
   * Length of the active window after lastEventTime; it is multiplied by 1000 before being
   * compared with millisecond differences.
   */
  private static float burstWindowSeconds = 60;
  /**
   * Scratch pools that rebuildBonuses refills for each school and empties when it ends; each draw
   * removes its entry, so draws are made without replacement.
   */
  public static Array<BonusType> dmgBonusPool;
  public static Array<BonusType> schoolBonusPool;
  public static Array<BonusType> rateBonusPool;
  /**
   * The five bonuses drawn for the spell being processed, in draw order; position i-1 holds the
   * bonus unlocked at rank i.
   */
  public static Array<BonusType> selectedBonuses;
  /**
   * The five bonuses offered to one spell; five draws empty it again.
   */
  public static Array<BonusType> candidateBonuses;
  /**
   * The five bonuses of the spell passed to rebuildBonuses, left filled so updateSpellLabels can
   * read them.
   */
  public static Array<BonusType> cycleSetups;
  public static Array<SpellFactory.SpellType> spellPool;
  public static Array<SpellFactory.School> schoolPool;
  public static Array<SpellFactory.School> schoolPoolSecondary;
  /**
   * These four fields are the targets of the draw rebuildBonuses handled most recently; describe
   * and applyBonus read them, so they only hold meaningful values during or right after that
   * spell's draw.
   */
  public static SpellFactory.SpellType singleSpell;
  public static SpellFactory.SpellType currentSpell;
  public static SpellFactory.School schoolPick;
  public static SpellFactory.School currentSchool;
  /**
   * Ten entries: 0-4 hold each bonus's label and 5-9 hold the gain the next rank would add to that
   * bonus.
   */
  public static String[] spellLabels;
  public enum BonusType {
    singleDmg,
    singleCldn,
    schoolDmgSame,
    schoolCldnSame,
    schoolDmg,
    schoolCldn,
    allDmg,
    xpRate,
    researchRate,
    goldRate,
    powerRate,
    dmg,
    cldn;

    /**
     * Divides the per-level amount in bonusPerOccurrence; initialize does not set it for dmg and
     * cldn, whose values are used through cumulativeBonus.
     */
    double occurencesPerCycle;
    /**
     * First step of the series; in initialize, dmg and cldn get the sums of their component types.
     */
    double cycleBonus;
    /**
     * Accumulator for the global types; rebuildBonuses resets it to 1 (allDmg to 0) and applyBonus
     * adds to it.
     */
    public double bonus;
    /**
     * Ratio of the growing series used by every type that has no cooldown case.
     */
    private final static double cycleScale = 1.2;
    /**
     * Level after which cooldown bonuses stop following the series and grow by a fixed step.
     */
    private final static double cldnLevel = 40;
    /**
     * Ratio of the shrinking series used for cooldown types.
     */
    private final static double cldnDecrease = 0.95;

    /**
     * Multiplies the total damage, cooldown and power bonuses at a level, with the power part
     * divided by Difficulty.powerRate. It then applies a reset factor of 1 plus 0.2 per whole
     * effective level, capped at five, so the factor lies between 1 and 2 for non-negative input.
     * Example: resetCount 2 at level 1.5 gives floor(1.6 + 1.5) = 3, so the factor is 1.6.
     */
    public static double combinedBonus(double bonusLevel)
    {
      double dmgBon = dmg.cumulativeBonus(bonusLevel);
      double cldnBon = cldn.cumulativeBonus(bonusLevel);
      double powerBon = powerRate.cumulativeBonus(bonusLevel)/
          Difficulty.powerRate;
      double resetBon = Math.min(Math.floor(GameState.resetCount*0.8 +
          bonusLevel), 5) * 0.2 + 1;

      return dmgBon * cldnBon * powerBon * resetBon;
    }

    /**
     * Same product as combinedBonus but without the reset factor.
     */
    public static double combinedBaseBonus(double bonusLevel)
    {
      double dmgBon = dmg.cumulativeBonus(bonusLevel);
      double cldnBon = cldn.cumulativeBonus(bonusLevel);
      double powerBon = powerRate.cumulativeBonus(bonusLevel)/
          Difficulty.powerRate;
      return dmgBon * cldnBon * powerBon;
    }

    /**
     * Returns 1 plus the series sum up to the level, interpolating linearly within a level. Every
     * type except xpRate first adds 0.8 levels per reset. Growing types sum cycleBonus times
     * powers of 1.2. Example: allDmg (0.6) at 2.5 with no resets gives prev 0.6*2.2 = 1.32 and
     * next 0.6*3.64 = 2.184, so the result is 1 + 1.32 + 0.5*0.864 = 2.752.
     */
    public double cumulativeBonus(double bonusLevel)
    {
      if (this!= xpRate)
        bonusLevel += GameState.resetCount * 0.8 ;

      // The whole levels select the series term and the fractional part blends toward the next
      // one.
      double cycles = Math.floor(bonusLevel);
      double fraction = bonusLevel - cycles;

      double prevCycle = 0;
      double nextCycle = 0;
      // Cooldown types use the shrinking series c*(0.95 + 0.95^2 + ... + 0.95^n), which stays
      // below 19c; singleCldn (0.08) at one level gives 0.076.
      if (this == cldn || this == singleCldn || this == schoolCldnSame ||
          this == schoolCldn)
      {
        if (cycles <= cldnLevel)
        {
          prevCycle = cycleBonus * cldnDecrease * (Math.pow(cldnDecrease,
              cycles) - 1) / (cldnDecrease - 1);

          nextCycle = cycleBonus * cldnDecrease * (Math.pow(cldnDecrease,
              cycles + 1) - 1) / (cldnDecrease - 1);
        }
        else
        {
          // Past the cap the combined cooldown bonus grows faster than the single ones
          double linearStep = this == cldn ? 0.03 : 0.01;
          // Uses the sum frozen at level 40 plus a fixed step for each level beyond it.
          prevCycle = cycleBonus * cldnDecrease * (Math.pow(cldnDecrease,
              cldnLevel) - 1) / (cldnDecrease - 1) + (cycles-cldnLevel) * linearStep;

          nextCycle = prevCycle + linearStep;
        }
      }
      else
      {
        // Closed form of c*(1 + 1.2 + ... + 1.2^(n-1)), which is zero at level 0.
        prevCycle = cycleBonus * (Math.pow(cycleScale, cycles) - 1) / (cycleScale - 1);
        nextCycle = cycleBonus * (Math.pow(cycleScale, cycles + 1) - 1) / (cycleScale - 1);
      }

      // The +1 turns the blended sum into a multiplier.
      return (nextCycle - prevCycle) * fraction
          + prevCycle + 1;
    }

    /**
     * Gives the amount one occurrence adds at a level: the same series sum as cumulativeBonus
     * divided by occurencesPerCycle, but with no reset shift, no interpolation and no +1. Example:
     * schoolDmg (0.8, 4 occurrences) at level 2 gives 0.8*2.2/4 = 0.44.
     */
    public double bonusPerOccurrence(double numCasts)
    {
      if (this == BonusType.singleCldn || this == BonusType.schoolCldnSame || this == BonusType.schoolCldn || this == cldn)
      {
        // At level 0, a cooldown type gives one full step per occurrence rather than the empty sum
        // of 0.
        if (numCasts == 0)
          return cycleBonus / occurencesPerCycle;
        else if (numCasts<= cldnLevel)
          return (cycleBonus * cldnDecrease * (Math.pow(cldnDecrease, numCasts) - 1) / (cldnDecrease - 1))
              / occurencesPerCycle;

        // Past level 40, every cooldown type, cldn included, adds 0.01 per extra level here.
        double prevCycle = cycleBonus * cldnDecrease * (Math.pow(cldnDecrease,
            cldnLevel) - 1) / (cldnDecrease - 1) + (numCasts-cldnLevel) * 0.01;

        return (prevCycle)
            / occurencesPerCycle;
      }

      // Growing types give 0 at level 0.
      return (cycleBonus * (Math.pow(cycleScale, numCasts) - 1) / (cycleScale - 1))
          / occurencesPerCycle;
    }
    /**
     * Builds a label from a sign, percentages and a target name. With parens it shows plus
     * followed by the remainder max - plus in brackets; without them it shows max alone. Spell and
     * school names come from singleSpell, currentSpell and schoolPick, so those must hold the draw
     * for the spell being described.
     */
    public String describe(double plus, double max, boolean parens)
    {
      String points;

      if (!parens)
        points = "+" + NumberFormatter.formatPercent(max) + " ";
      else
      {
        points = "+" + NumberFormatter.formatPercent(plus) + "(+" +
            NumberFormatter.formatPercent(max - plus) + ") ";
      }

      switch (this)
      {
        case singleCldn:
          points += SpellBonuses.singleSpell.name + " Cast Speed";
          break;
        case singleDmg:
          points += SpellBonuses.singleSpell.name + " Damage";
          break;
        case allDmg:
          points += "All Damage";
          break;
        case goldRate:
          points += "Gold Drops";
          break;
        case xpRate:
          points += "Spell XP";
          break;
        case powerRate:
          points += "Power Drops";
          break;
        case schoolCldnSame:
          points += SpellBonuses.currentSpell.school.name + " Cast Speed";
          break;
        case schoolCldn:
          points += SpellBonuses.schoolPick.name + " Cast Speed";
          break;
        case schoolDmgSame:
          points += SpellBonuses.currentSpell.school.name + " Damage";
          break;
        case schoolDmg:
          points += SpellBonuses.schoolPick.name + " Damage";
          break;
        case researchRate:
          points += "Research Rate";

          break;
        // dmg and cldn land here, and their label is replaced by the plus value alone, with no
        // name.
        default:
          points = "+" + NumberFormatter.formatPercent(plus);
          break;
      }

      return points;
    }
    /**
     * With parens off, only the max value is shown.
     */
    public String describeSimple(double max)
    {
      return describe(max, max, false);
    }
    /**
     * Adds the per-occurrence amount at bonusLevel to the target of the current draw. The target
     * is the drawn single spell, the picked school, the school being walked, or this type's own
     * bonus for global types. dmg and cldn have no case and change nothing.
     */
    public void applyBonus (double bonusLevel) {
      double toProcess = bonusPerOccurrence(bonusLevel);
      switch (this) {
        case singleCldn:
          singleSpell.cldnBonus += toProcess;
          break;
        case singleDmg:
          singleSpell.dmgBonus += toProcess;
          break;
        case schoolCldn:
          schoolPick.cldnBonus += toProcess;
          break;
        case schoolCldnSame:
          currentSchool.cldnBonus += toProcess;
          break;
        case schoolDmg:
          schoolPick.dmgBonus += toProcess;
          break;
        case schoolDmgSame:
          currentSchool.dmgBonus += toProcess;
          break;
        case allDmg:
          bonus += toProcess;
          break;
        case powerRate:
          bonus += toProcess;
          break;
        case xpRate:
          bonus += toProcess;
          break;
        case goldRate:
          bonus += toProcess;
          break;
        case researchRate:
          bonus += toProcess;
          break;
      }
    }
  }

  /**
   * Replays the draws up to moddedSpell, so cycleSetups holds its five bonuses in rank order and
   * currentSpell, singleSpell and schoolPick name its targets. Unlocked slots (all of them at mark
   * 1, otherwise those up to the rank) show the amount at the current mark. The remaining slots
   * show the amount at mark - 1, with the step to the current mark in entries 5-9. Example: mark
   * 2, rank 3 labels slots 4 and 5 at level 1.
   */
  public static void updateSpellLabels(SpellFactory.SpellType moddedSpell)
  {
    rebuildBonuses(moddedSpell);
    for (int i = 1; i<= 5; i++)
    {
      BonusType bonusType = cycleSetups.get(i-1);
      if (moddedSpell.mark == 1)
      {
        spellLabels[i-1] = bonusType.describeSimple(bonusType.bonusPerOccurrence(
            SpellBonuses.currentSpell.mark));
        continue;
      }
      else if (i<= moddedSpell.rank)
      {
        spellLabels[i-1] = bonusType.describeSimple(bonusType.bonusPerOccurrence(
            SpellBonuses.currentSpell.mark));
        continue;
      }
      spellLabels[i-1] = bonusType.describeSimple(bonusType.bonusPerOccurrence(
          SpellBonuses.currentSpell.mark-1));
      spellLabels[i-1+5] = " (+" +
          NumberFormatter.formatPercent(
              bonusType.bonusPerOccurrence(SpellBonuses.currentSpell.mark) -
                  bonusType.bonusPerOccurrence(SpellBonuses.currentSpell.mark-1)) +
                ")";
    }
  }
  /**
   * Returns an index in [0, length) from the shared generator that rebuildBonuses seeds.
   */
  private static int randomIndex(int length) {
    return (int)Math.floor(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextFloat() * length);
  }
  /**
   * Removes and returns a random entry, so repeated calls draw without replacement; the pool must
   * not be empty.
   */
  private static School pickRandomSchool(Array<School> schoolPool) {
    return schoolPool.removeIndex(randomIndex(schoolPool.size));
  }

  private static SpellType pickRandomSpell(Array<SpellType> spells) {
    return spells.removeIndex(randomIndex(spells.size));
  }
  private static BonusType pickRandomBonus(Array<BonusType> bonusTypes) {
    int sel = randomIndex(bonusTypes.size);
    BonusType bonus = bonusTypes.removeIndex(sel);
    return bonus;
  }

  /**
   * Creates the shared arrays and sets each type's series constants; it must run before
   * rebuildBonuses or updateSpellLabels.
   */
  public static void initialize()
  {
    spellLabels = new String[10];
    // The pools are unordered arrays, in which removeIndex fills the gap with the last entry. The
    // seeded draw sequence depends on this behaviour, so changing the ordering or the pool
    // contents changes every spell's bonuses.
    schoolPool = new Array<>(false, 8);
    schoolPoolSecondary = new Array<>(false, 8);
    spellPool = new Array<>(false, 10);
    dmgBonusPool = new Array<>(false, 10);
    schoolBonusPool = new Array<>(false, 10);
    rateBonusPool = new Array<>(false, 10);
    candidateBonuses = new Array<>(false, 5);
    // These two are ordered so that each position keeps the draw order mapping bonuses to ranks.
    selectedBonuses = new Array<>(true, 5);
    cycleSetups = new Array<>(true, 5);
    for (BonusType b : BonusType.values())
    {
      switch (b)
      {
        case singleCldn:
          b.occurencesPerCycle = 1;
          b.cycleBonus = 0.08;
          break;
        case singleDmg:
          b.occurencesPerCycle = 1;
          b.cycleBonus = 0.25;
          break;
        case allDmg:
          b.occurencesPerCycle = 12;
          b.cycleBonus = 0.6;
          break;
        case goldRate:
          b.occurencesPerCycle = 6;
          b.cycleBonus = 0.8;
          break;
        case researchRate:
          b.occurencesPerCycle = 9;
          b.cycleBonus = 0.45;
          break;
        case powerRate:
          b.occurencesPerCycle = 3;
          b.cycleBonus = 0.3;
          break;
        case xpRate:
          b.occurencesPerCycle = 12;
          b.cycleBonus = 1.2;
          break;
        case schoolCldnSame:
          b.occurencesPerCycle = 4;
          b.cycleBonus = 0.08;
          break;
        case schoolCldn:
          b.occurencesPerCycle = 4;
          b.cycleBonus = 0.08;
          break;
        case schoolDmgSame:
          b.occurencesPerCycle = 4;
          b.cycleBonus = 0.8;
          break;
        case schoolDmg:
          b.occurencesPerCycle = 4;
          b.cycleBonus = 0.8;
          break;
      }
    }
    // dmg sums the four damage types, 0.6 + 0.25 + 0.8 + 0.8 = 2.45, so that combinedBonus can
    // value them together.
    SpellBonuses.BonusType.dmg.cycleBonus =
        SpellBonuses.BonusType.allDmg.cycleBonus +
            SpellBonuses.BonusType.singleDmg.cycleBonus +
            SpellBonuses.BonusType.schoolDmg.cycleBonus +
            SpellBonuses.BonusType.schoolDmgSame.cycleBonus;
    // cldn sums the three cooldown types at 0.08 each, giving 0.24.
    SpellBonuses.BonusType.cldn.cycleBonus =
        SpellBonuses.BonusType.singleCldn.cycleBonus +
            SpellBonuses.BonusType.schoolCldn.cycleBonus +
            SpellBonuses.BonusType.schoolCldnSame.cycleBonus;
  }

  /**
   * Gives XP to each of the first five slots, so at least five slots must exist. Ticks become
   * seconds through the spawner interval, and each second grants a fifth of dailyXp times the
   * school XP bonus.
   */
  public static void accrueSchoolXp(double ticks)
  {
    double elapsedSeconds = ticks/ArmSpawner.INSTANCE.interval;
    double thisXp = elapsedSeconds/ 5 * Assets.dailyXp();
    double perpetuation = ResearchUpgrade2.perpetuation.currentEffect();
    for (int i = 0; i< 5; i++)
    {

      SpellFactory.SpellType spell = SpellBar.slots.get(i).spell;
      double rateAmount = Assets.rateAt(spell.mark, spell.rank);
      double preRate = spell.xp;
      spell.xp += schoolXpRate(spell)*thisXp;
      // On crossing the rank threshold, the whole gain is scaled by perpetuation and added above
      // the threshold. Example: threshold 100, xp 90, gain 30 and perpetuation 0.5 give 100 + 15 =
      // 115.
      if (spell.xp >= rateAmount)
      {
        checkRankUp(spell);
        spell.xp = rateAmount + (spell.xp - preRate)*perpetuation;
      }
    }
  }

  /**
   * Adds XP to one slot's spell from the base rate, the ticks, the slot's power multiplier and the
   * school bonus.
   */
  public static void accrueSpellXp(SpellSlot spellSlot, double ticks)
  {
    SpellFactory.SpellType spell = spellSlot.spell;
    double perpetuation = ResearchUpgrade2.perpetuation.currentEffect();
    double rateAmount = Assets.rateAt(spell.mark, spell.rank);
    // When the spell is already at or past the threshold, the whole gain is scaled by
    // perpetuation.
    if (spell.xp >= rateAmount)
    {
      checkRankUp(spell);
      double preRate = spell.xp;
      spell.xp = preRate + perpetuation *
            (Assets.baseXpRate() * ticks * spellSlot.powerMult) * schoolXpRate(spell);
    }
    else
    {
      double preRate = spell.xp;
      spell.xp += Assets.baseXpRate() * ticks * spellSlot.powerMult * schoolXpRate(spell);
      // A gain that crosses the threshold is capped the same way as in accrueSchoolXp.
      if (spell.xp >= rateAmount)
      {
        checkRankUp(spell);
        spell.xp = rateAmount + (spell.xp - preRate)*perpetuation;
      }
    }
  }

  /**
   * Runs a full rebuild, which resets every bonus before reapplying all draws.
   */
  public static void reset()
  {
    SpellBonuses.rebuildBonuses(null);
  }
  /**
   * Uses the same threshold handling as accrueSchoolXp, but for slot 4 alone, at ticks times
   * dailyXp with no interval conversion.
   */
  public static void accrueFifthSpellXp(double ticks)
  {
    double thisXp = ticks  * Assets.dailyXp();
    double perpetuation = ResearchUpgrade2.perpetuation.currentEffect();
    SpellFactory.SpellType spell = SpellBar.slots.get(4).spell;
    double rateAmount = Assets.rateAt(spell.mark, spell.rank);
    double preRate = spell.xp;
    spell.xp += schoolXpRate(spell)*thisXp;
    if (spell.xp >= rateAmount)
    {
      checkRankUp(spell);
      spell.xp = rateAmount + (spell.xp - preRate)*perpetuation;
    }
  }

  // Replays the seeded bonus draws for every spell; with a spell given, stops at it and keeps its five bonuses
  public static void rebuildBonuses(SpellFactory.SpellType moddedSpell)
  {
    // The pools are emptied and the generator reseeded to 1, so every call replays the same draws;
    // this is what lets updateSpellLabels recover one spell's bonuses.
    schoolPool.clear();
    schoolPoolSecondary.clear();
    spellPool.clear();
    dmgBonusPool.clear();
    schoolBonusPool.clear();
    rateBonusPool.clear();
    candidateBonuses.clear();
    selectedBonuses.clear();
    cycleSetups.clear();
    com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.setSeed(1);
    // Only a full rebuild zeroes the accumulators. Global bonuses start at 1 as multipliers, and
    // allDmg starts at 0 because it is added to dmgBonus.
    if (moddedSpell == null)
    {
      for (BonusType b : BonusType.values()) {
        b.bonus = 1;
      }
      for (School s : School.schools) {
        s.cldnBonus = 0;
        s.dmgBonus = 0;
      }
      for (SpellFactory.SpellType s : SpellFactory.SpellType.spellTypes) {
        s.cldnBonus = 0;
        s.dmgBonus = 0;
      }
      SpellBonuses.BonusType.allDmg.bonus = 0;
    }

    schools:
    for (SpellFactory.School school : School.schools) {
      // The school being walked is the target of the Same bonuses for each of its spells.
      currentSchool = school;
      spellPool.clear();
      dmgBonusPool.clear();
      schoolBonusPool.clear();
      rateBonusPool.clear();
      // The pools are refilled per school, not per spell, so a school's spells share them. Each
      // spell takes one entry from each ten-entry bonus pool, so a school must have at most ten
      // spells.
      spellPool.addAll(school.spells);
      // Ten entries, weighted 4:4:2 between school damage, school cast speed and all damage.
      dmgBonusPool.add(BonusType.schoolDmgSame);
      dmgBonusPool.add(BonusType.schoolDmgSame);
      dmgBonusPool.add(BonusType.schoolDmgSame);
      dmgBonusPool.add(BonusType.schoolDmgSame);
      dmgBonusPool.add(BonusType.schoolCldnSame);
      dmgBonusPool.add(BonusType.schoolCldnSame);
      dmgBonusPool.add(BonusType.schoolCldnSame);
      dmgBonusPool.add(BonusType.schoolCldnSame);
      dmgBonusPool.add(BonusType.allDmg);
      dmgBonusPool.add(BonusType.allDmg);
      schoolBonusPool.add(BonusType.schoolDmg);
      schoolBonusPool.add(BonusType.schoolDmg);
      schoolBonusPool.add(BonusType.schoolDmg);
      schoolBonusPool.add(BonusType.schoolDmg);
      schoolBonusPool.add(BonusType.schoolCldn);
      schoolBonusPool.add(BonusType.schoolCldn);
      schoolBonusPool.add(BonusType.schoolCldn);
      schoolBonusPool.add(BonusType.schoolCldn);
      schoolBonusPool.add(BonusType.allDmg);
      schoolBonusPool.add(BonusType.allDmg);
      // Weighted 4:3:2:1 between XP, research, gold and power.
      rateBonusPool.add(BonusType.xpRate);
      rateBonusPool.add(BonusType.xpRate);
      rateBonusPool.add(BonusType.xpRate);
      rateBonusPool.add(BonusType.xpRate);
      rateBonusPool.add(BonusType.researchRate);
      rateBonusPool.add(BonusType.researchRate);
      rateBonusPool.add(BonusType.researchRate);
      rateBonusPool.add(BonusType.goldRate);
      rateBonusPool.add(BonusType.goldRate);
      rateBonusPool.add(BonusType.powerRate);
      schoolPool.add(School.fire);
      schoolPool.add(School.ice);
      schoolPool.add(School.light);
      schoolPool.add(School.fire);
      schoolPool.add(School.ice);
      schoolPool.add(School.light);
      // Only the other two schools can be picked as a school bonus target
      schoolPool.removeValue(school, true);
      schoolPool.removeValue(school, true);
      schoolPoolSecondary.addAll(schoolPool);

      // Reseeding at the light school makes its draws independent of how many numbers the schools
      // before it consumed.
      if (school == School.light)
      {
        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.setSeed(1321);
      }

      for (int j = 0; j < school.spells.size; j++) {
        SpellFactory.SpellType spell = school.spells.get(j);

        currentSpell = spell;

        // Each spell gets a single-spell target from its own school, drawn without replacement;
        // the pool is refilled once every spell has been used.
        singleSpell = pickRandomSpell(spellPool);

        if (spellPool.size == 0) {
          spellPool.addAll(school.spells);
        }

        selectedBonuses.clear();
        candidateBonuses.clear();
        // The five candidates are both single-spell types plus one entry each from the damage,
        // rate and school pools.
        candidateBonuses.add(BonusType.singleDmg);
        candidateBonuses.add(BonusType.singleCldn);
        candidateBonuses.add(pickRandomBonus(dmgBonusPool));
        candidateBonuses.add(pickRandomBonus(rateBonusPool));
        BonusType schoolBonus = pickRandomBonus(schoolBonusPool);
        candidateBonuses.add(schoolBonus);
        // schoolPick changes only when the school bonus needs a target; after allDmg it keeps the
        // previous pick.
        if (schoolBonus == BonusType.schoolDmg)
          schoolPick = (pickRandomSchool(schoolPool));
        else if (schoolBonus == BonusType.schoolCldn)
          schoolPick = (pickRandomSchool(schoolPoolSecondary));
        // Five draws empty the candidates, giving a random order of the same five bonuses; each
        // bonus's position decides the rank at which it unlocks.
        selectedBonuses.add(pickRandomBonus(candidateBonuses));
        selectedBonuses.add(pickRandomBonus(candidateBonuses));
        selectedBonuses.add(pickRandomBonus(candidateBonuses));
        selectedBonuses.add(pickRandomBonus(candidateBonuses));
        selectedBonuses.add(pickRandomBonus(candidateBonuses));

        // Draws for earlier spells still run when a spell is given, so the generator reaches this
        // spell in the same state as in a full rebuild.
        if (spell == moddedSpell)
        {
          cycleSetups.addAll(selectedBonuses);
          break schools;
        }
        else if (moddedSpell != null)
          continue;
        // At mark 1, one bonus unlocks per rank, so rank 2 gives 2; from mark 2 on, all five
        // apply.
        int bonusesToHandle = Math.min(5, (spell.mark - 1) * 5 + spell.rank);

        for (int i = 1; i <= bonusesToHandle; i++) {
          BonusType bonusType = selectedBonuses.get(i - 1);
          // The level is mark - 1, plus one for each slot the rank has reached. Example: mark 3,
          // rank 2 applies slots 1-2 at level 3 and slots 3-5 at level 2.
          bonusType.applyBonus(spell.mark -1 + (spell.rank>=i?1:0));
        }
      }
    }
    if (moddedSpell == null)
    {
      // Turns the summed bonuses into multipliers: the spell's own bonus plus the school's plus 1,
      // with damage also adding allDmg. Damage then gains 5% per mark above 1, so mark 3
      // multiplies it by 1.1. The base copies keep the results.
      for (SpellFactory.SpellType s : SpellFactory.SpellType.spellTypes) {
        s.cldnBonus += s.school.cldnBonus + 1;
        s.dmgBonus += s.school.dmgBonus + 1 + SpellBonuses.BonusType.allDmg.bonus;
        s.dmgBonus *= (1 + 0.05 * (s.mark - 1));
        s.baseDmgBonus = s.dmgBonus;
        s.baseCldnBonus = s.cldnBonus;
      }
    }
    // cycleSetups is not cleared here, so the caller can still read it.
    schoolPool.clear();
    schoolPoolSecondary.clear();
    spellPool.clear();
    dmgBonusPool.clear();
    schoolBonusPool.clear();
    rateBonusPool.clear();
    candidateBonuses.clear();
    selectedBonuses.clear();
  }

  /**
   * Gives each bar slot a share of XP by position, roughly halving down the bar; slot 4 adds
   * ArmDrain.boostRate and any index past 4 gets the full share.
   */
  private static double schoolMultiplier(int i)
  {
    switch (i)
    {
      case 0:
        return 1;
      case 1:
        return 0.5;
      case 2:
        return 0.25;
      case 3:
        return 0.1;
      case 4:
        return (0.05 + ArmDrain.boostRate);
    }

    return 1;
  }

  /**
   * Gives the same positional shares as schoolMultiplier but without the boost; accrueCappedXp
   * uses it for offline XP.
   */
  public static double diminishingFactor(int slotId)
  {
    switch (slotId)
    {
      case 0:
        return 1;
      case 1:
        return 0.5;
      case 2:
        return 0.25;
      case 3:
        return 0.1;
      case 4:
        return 0.05;
    }

    return 1;
  }

  /**
   * Adds one tick of XP to every bar slot and to the combat spell, weighted by slot position,
   * power multiplier and school bonus, and records in the shared idle flag which branch ran.
   */
  public static void accrueTick()
  {
    double perpetuation = ResearchUpgrade2.perpetuation.currentEffect();
    long now = GameClock.getCurrentTime();
    // Active play uses the base rate, otherwise the idle rate applies
    if ((now - lastEventTime < burstWindowSeconds*1000 && TurnLoop.turnCount < 3)
            || now - lastSessionTime < 2 * 60 * 1000L
            )
    {
      // Play counts as active either within 60 s of the last event while under three turns, or
      // within two minutes of the last session time.
      double thisXp = Assets.baseXpRate()*1;
      com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;

      for (int i = 0; i < SpellBar.slots.size; i++)
      {
        double perpMultiplier;
        SpellFactory.SpellType spell = SpellBar.slots.get(i).spell;

        // A spell already at the threshold flags rank-up and receives the perpetuation-scaled
        // gain.
        if (spell.xp >= Assets.rateAt(spell.mark, spell.rank))
        {
          perpMultiplier = perpetuation;
          checkRankUp(spell);
        }
        else
          perpMultiplier = 1;
        spell.xp += SpellBar.slots.get(i).powerMult*
                (thisXp*schoolMultiplier(i))*
              perpMultiplier*schoolXpRate(spell);
      }

      // A combat index of 50 or more picks one of the first 30 spell types at random, since
      // MathUtils.random's bound is inclusive; the combat spell earns half a tick.
      if (WizardCombat.spellIndex >=0)
      {
        SpellFactory.SpellType spell =  WizardCombat.spellIndex < 50? WizardCombat.currentSpell:
                SpellType.spellTypes[MathUtils.random(29)];

        if (spell.xp >= Assets.rateAt(spell.mark, spell.rank))
          checkRankUp(spell);
        else
          perpetuation = 1;
        spell.xp += perpetuation * thisXp
              * schoolXpRate(spell) * 0.5;
      }
    }
    else
    {
      com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = true;
      double allThisXp = Assets.dailyXp();

      for (int i = 0; i < SpellBar.slots.size; i++)
      {
        double perpMultiplier;
        SpellFactory.SpellType spell = SpellBar.slots.get(i).spell;

        if (spell.xp >= Assets.rateAt(spell.mark, spell.rank))
        {
          perpMultiplier = perpetuation;
          checkRankUp(spell);
        }
        else
          perpMultiplier = 1;
        spell.xp += SpellBar.slots.get(i).powerMult*
                (allThisXp*schoolMultiplier(i))*
              perpMultiplier*schoolXpRate(spell);
      }
      if (WizardCombat.spellIndex >=0)
      {
        SpellFactory.SpellType spell =  WizardCombat.spellIndex < 50? WizardCombat.currentSpell:
                SpellType.spellTypes[MathUtils.random(29)];

        if (spell.xp >= Assets.rateAt(spell.mark, spell.rank))
          checkRankUp(spell);
        else
          perpetuation = 1;
        // While idle, the combat spell earns a quarter of dailyXp.
        spell.xp += perpetuation * (allThisXp *
                0.25)*schoolXpRate(spell);
      }
    }
  }

  /**
   * Grants XP for the elapsed offline seconds at dailyXp per second.
   */
  public static void accrueCappedXp(double elapsedSeconds)
  {
    // Offline time counts for at most two weeks
    if (elapsedSeconds > 14*24*60*60)
      elapsedSeconds = 14*24*60*60;
    double allThisXp = Assets.dailyXp()*elapsedSeconds;
    double perpetuation = ResearchUpgrade2.perpetuation.currentEffect();

    // Slots are weighted by diminishingFactor alone, with no power multiplier or school bonus, and
    // use the same threshold cap as accrueSchoolXp.
    for (int i = 0; i< SpellBar.slots.size; i++)
    {
      double perpMultiplier = 1;
      SpellFactory.SpellType spell = SpellBar.slots.get(i).spell;
      double rateAmount = Assets.rateAt(spell.mark, spell.rank);
      if (spell.xp >= rateAmount) {
        checkRankUp(spell);
        perpMultiplier = perpetuation;
        spell.xp += diminishingFactor(i) * allThisXp*perpMultiplier;
      }
      else {
        double preXp = spell.xp;
        spell.xp += diminishingFactor(i) * allThisXp;
        if (spell.xp >= rateAmount)
        {
          checkRankUp(spell);
          spell.xp = rateAmount + (spell.xp - preXp)*perpetuation;
        }
      }

    }

    if (WizardCombat.spellIndex >=0)
    {
      // The combat spell takes half the offline XP, times its school bonus.
      SpellFactory.SpellType spell =  WizardCombat.currentSpell;

      double perpMultiplier = 1;
      if (spell.xp >= Assets.rateAt(spell.mark, spell.rank)) {
        checkRankUp(spell);
        perpMultiplier = perpetuation;
      }

      spell.xp += perpMultiplier * (allThisXp *
              0.5)*schoolXpRate(spell);

      if (Double.isNaN(spell.xp))
      {
        Logger.logHello();
      }
    }
  }

  /**
   * Gives one base-rate unit to a single spell, times the school and rune XP bonuses, scaled by
   * perpetuation when the spell is already at its threshold.
   */
  public static void accrueSingleSpellXp(SpellFactory.SpellType spell)
  {
    double perpMultiplier = 1;
    if (spell.xp >= Assets.rateAt(spell.mark, spell.rank)) {
      perpMultiplier = ResearchUpgrade2.perpetuation.currentEffect();
      SpellBonuses.checkRankUp(spell);
    }
    double xpRate =  1;
    spell.xp += xpRate * Assets.baseXpRate() * perpMultiplier * schoolXpRate(spell) * CharmPouch.runeXpBonus;

  }

  /**
   * Any school other than fire and ice gets the light bonus.
   */
  private static double schoolXpRate(SpellFactory.SpellType spell)
  {
    if (spell.school == SpellFactory.School.fire) return CharmPouch.fireXpBonus;
    else if (spell.school == SpellFactory.School.ice) return CharmPouch.iceXpBonus;
    else return CharmPouch.lightXpBonus;
  }

  /**
   * Sets each spell type's quantity damage bonus, then applies bonuses based on how many bar slots
   * each school fills. Every slot's rate and cooldown multipliers are reset to 1 first, so
   * repeated calls do not compound.
   */
  public static void recomputeSchoolBonuses()
  {
    for (SpellType s: SpellType.spellTypes)
    {
      // Adds 5% per copy beyond the first, floored at 1: quantity 3 gives 1.1 and quantity 0 gives
      // 1.
      s.multiSpellDmgBonus = 1 + 0.05*(s.quantity-1);
      s.multiSpellDmgBonus = Math.max(1, s.multiSpellDmgBonus);
    }
    int fireCt = 0, iceCt = 0, lightCt = 0;
    double spellsFewBonus = ResearchUpgrade2.spellBonusFew.currentEffect();
    double spellsManyBonus = ResearchUpgrade2.spellBonusMany.currentEffect();
    for (int i = 0; i< SpellBar.slots.size; i++)
    {
      SpellType spell = SpellBar.slots.get(i).spell;
      if (spell.school == School.fire)
        fireCt += 1; else if (spell.school == School.ice)
        iceCt += 1; else if (spell.school == School.light)
        lightCt +=1;
      SpellBar.slots.get(i).rateMult = 1;
      SpellBar.slots.get(i).baseCooldown = 1;
    }
    // A lone spell of a school gets the "few" bonus, several of one school get the "many" bonus
    if (fireCt == 1)
    {
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.fire) {
          SpellBar.slots.get(i).rateMult = spellsFewBonus;
          break;
        }
      }
    }
    else if (fireCt>=2)
    {
      // Each fire slot gets the many-spells cooldown value; the ice and light branches below work
      // the same way.
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.fire) {
          SpellBar.slots.get(i).baseCooldown = spellsManyBonus;
        }
      }
    }
    if (iceCt == 1)
    {
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.ice) {
          SpellBar.slots.get(i).rateMult = spellsFewBonus;
          break;
        }
      }
    }
    else if (iceCt>=2)
    {
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.ice) {
          SpellBar.slots.get(i).baseCooldown = spellsManyBonus;
        }
      }
    }
    if (lightCt == 1)
    {
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.light) {
          SpellBar.slots.get(i).rateMult = spellsFewBonus;
          break;
        }
      }
    }
    else if (lightCt>=2)
    {
      for (int i = 0; i< SpellBar.slots.size; i++)
      {
        SpellType spell = SpellBar.slots.get(i).spell;
        if (spell.school == School.light) {
          SpellBar.slots.get(i).baseCooldown = spellsManyBonus;
        }
      }
    }
    // timeScale takes the larger of the two research effects, whatever the school counts are.
    SpellBar.timeScale = Math.max(spellsFewBonus, spellsManyBonus);
  }

  // Flags the rank-up tab; at max rank only when the game state allows it
  public static void checkRankUp(SpellType spell)
  {
    // Only the tab is flagged; the rank itself is not changed here, and callers reach this when XP
    // has met Assets.rateAt for the current mark and rank.
    if (spell.rank != 5) NavTarget.rankUp.navBarElement.visible = true;
    else if (GameState.ratingPrompted)
      NavTarget.rankUp.navBarElement.visible = true;
  }
}
