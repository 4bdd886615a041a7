/*
 * Computes the game's balance values as BigNumber or double results: spell damage and cost curves,
 * hit points, gold, research and experience rates. Each one combines an exponential growth curve
 * with research, bonus, pickup, charm and difficulty multipliers. Every BigNumber method builds
 * its result in a static buffer and returns it, so a result holds only until the next call that
 * writes the same buffer, and must be copied to be kept. applyDamageBonuses sets dpsFinal, which
 * all per-slot damage methods then scale.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSkill;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class Assets {
  private static final BigNumber growthA  = new BigNumber(1.102D);  // gold rate
  /**
   * Per-level base of growthCurveAt, so each level multiplies the curve by 1.2.
   */
  private static final BigNumber growthB  = new BigNumber(1.2D);
  private static final BigNumber baseHp   = new BigNumber(100.0D);
  /**
   * Public and mutable; growthCurveAt multiplies by its current value, so changing it rescales
   * every damage, power and gem value derived from the curve.
   */
  public static BigNumber levelScale      = new BigNumber(20.0D);
  public static BigNumber baseXp          = new BigNumber(100.0D);

  /**
   * Result buffers, some shared: damageBase by damageOf and schoolDamage, powerRate by damageAt
   * and powerRateAt, goldTotal by both gold methods, researchRateTotal and researchCost by the Now
   * and At variants; two sharing methods' results cannot be held at once without copying.
   */
  private static BigNumber spellDamage = new BigNumber();
  private static BigNumber hpRate = new BigNumber();
  private static BigNumber hpTotal = new BigNumber();
  private static BigNumber pendingGold = new BigNumber();
  /**
   * Sum of damageOf over slots 0 to 4, refreshed only by updateRates.
   */
  public static BigNumber dpsTotal = new BigNumber();
  private static BigNumber totalXp = new BigNumber();
  private static BigNumber powerRate = new BigNumber();
  private static BigNumber damageTotal = new BigNumber();
  private static BigNumber hpCostTotal = new BigNumber();
  private static BigNumber goldTotal = new BigNumber();
  private static BigNumber growthCurve = new BigNumber();
  private static BigNumber damageBase = new BigNumber();
  private static BigNumber gemCost = new BigNumber();
  private static BigNumber growthDelta = new BigNumber();
  private static BigNumber xpBonusTotal = new BigNumber();
  private static BigNumber researchRateTotal = new BigNumber();
  private static BigNumber spellDamageTotal = new BigNumber();
  /**
   * Base damage that every per-slot damage scales from; stale until applyDamageBonuses runs.
   */
  public static BigNumber dpsFinal = new BigNumber();
  public static BigNumber researchCost = new BigNumber();

  /**
   * Equals SpellBonuses.cycleLimit * 1200; with doubleInterval and averageInterval it feeds
   * waveFactor.
   */
  public static final double baseInterval  = SpellBonuses.cycleLimit * 3600.0 / 3.0;

  /**
   * Multiplies 1.227 per rank, Difficulty.quarterPowerOf32 per mark above 1, and an hourly
   * xpRateAt at (mark - 1) + rank / 6, so six ranks move the bonus level by one mark; mark 1, rank
   * 0 gives 3600 * xpRateAt(0).
   */
  public static double rateAt( final double mark, final double rank ) {
    return Math.pow( 1.227D, rank ) * Math.pow( Difficulty.quarterPowerOf32, mark - 1.0D ) * ( 3600.0D * xpRateAt( ( mark - 1.0D ) + ( rank / 6.0D ) ) );
  }

  public static double rateAt( final SpellFactory.SpellType st ) {
    return rateAt( st.mark, st.rank );
  }

  /**
   * Each augmentedDamage call overwrites its buffer, but each value is added into totalXp before
   * the next call, so five distinct values are summed; SpellBar.slots must hold at least five
   * entries.
   */
  public static BigNumber totalRate() {
    // sum DPS of all 5 spells (including augment) and scale by total prestige bonus
    return totalXp.copyFrom( augmentedDamage( 0 ) ).add( augmentedDamage( 1 ) ).add( augmentedDamage( 2 ) ).add( augmentedDamage( 3 ) ).add( augmentedDamage( 4 ) ).multiply( TemplarSpell.totalPrestigeBonus() );
  }

  /**
   * Kept in its own buffer so bonusRateAt can divide it without disturbing powerRate, which
   * damageAt returns.
   */
  public static BigNumber spellCostAt( final double level ) {
    return spellDamage.copyFrom( damageAt( level ) ).multiply( 1.6D );
  }

  /**
   * Example: with augLevel 3 the slot's damageOf value is multiplied by 1.6.
   */
  public static BigNumber augmentedDamage( final int slotIndex ) {
    final SpellSlot spellSlot = SpellBar.slots.get( slotIndex );
    return spellDamageTotal.copyFrom( damageOf( spellSlot ) ).multiply( 1.0D + ( 0.2D * spellSlot.spell.augLevel ) );  // 20% per augment level
  }

  /**
   * Scales dpsFinal by the product of the slot's spell bonuses, research cooldown effects and the
   * slot's rate and cooldown values; schoolDamage overwrites the same damageBase buffer.
   */
  public static BigNumber damageOf( final SpellSlot spellSlot ) {
    return damageBase.copyFrom( dpsFinal ).multiply( ( ( ( ( ( ( spellSlot.spell.dmgBonus * spellSlot.spell.multiSpellDmgBonus ) * ResearchUpgrade2.cldn.currentEffect() ) / ResearchUpgrade2.dmgCldnMultiplier() ) * ResearchUpgrade2.anger.currentCostMultiplier() ) * spellSlot.spell.cldnBonus ) * spellSlot.rateMult ) * spellSlot.baseCooldown );
  }

  /**
   * Equals damageAt(level) * 1.6 / 3, about 0.533 times damageAt; Chapter sizes boss hit points
   * from this value.
   */
  public static BigNumber bonusRateAt( final double level ) {
    return damageTotal.copyFrom( spellCostAt( level ) ).divide( 3.0D );
  }

  /**
   * Picks a pickup multiplier and a charm bonus by spell school; any school that is neither fire
   * nor ice uses the cooldown multiplier and the light bonus.
   */
  public static BigNumber schoolDamage( final SpellSlot schoolSlot ) {
    final double schoolMult;
    if ( schoolSlot.spell.school == SpellFactory.School.fire ) {
      schoolMult = PickupManager.critMultiplier * CharmPouch.fireDmgBonus;
    } else if ( schoolSlot.spell.school == SpellFactory.School.ice ) {
      schoolMult = PickupManager.manaMultiplier * CharmPouch.iceDmgBonus;
    } else {
      schoolMult = PickupManager.cooldownMultiplier * CharmPouch.lightDmgBonus;
    }
    return damageBase.copyFrom( dpsFinal ).multiply( ( ( schoolMult * ( ( ( ( schoolSlot.cooldownMult * ResearchUpgrade2.anger.currentEffect() ) * schoolSlot.spell.multiSpellDmgBonus ) * schoolSlot.spell.dmgBonus ) * schoolSlot.baseCooldown ) ) * PickupManager.baseMultiplier ) );
  }

  /**
   * damageOf reuses damageBase, but each value is added into dpsTotal before the next call, so the
   * five slots sum correctly; call after applyDamageBonuses so dpsFinal is current.
   */
  public static void updateRates() {
    dpsTotal.copyFrom( damageOf( SpellBar.slots.get( 0 ) ) ).add( damageOf( SpellBar.slots.get( 1 ) ) ).add( damageOf( SpellBar.slots.get( 2 ) ) ).add( damageOf( SpellBar.slots.get( 3 ) ) ).add( damageOf( SpellBar.slots.get( 4 ) ) );
  }

  /**
   * hpCostTotalAt divides this by 3 more, giving one sixtieth of hpGainAt.
   */
  public static BigNumber hpRateAt( final double level ) {
    return hpRate.copyFrom( hpGainAt( level ) ).divide( 20.0D );
  }

  /**
   * Must run before the methods that read dpsFinal; WizardCombat.configureCast is called only
   * after dpsFinal has been refreshed.
   */
  public static void applyDamageBonuses() {
    dpsFinal.copyFrom( GameState.playerBalance ).divide( 5.0D ).multiply( ResearchSkill.damage.getBaseCost() ).multiply( ResearchUpgrade2.dmgCldn.currentEffect() );
    WizardCombat.configureCast();
  }

  public static BigNumber hpTotalRate() {
    return hpTotal.copyFrom( baseHp ).multiply( ResearchUpgrade2.hp.currentEffect() );
  }

  public static BigNumber hpCostTotalAt( final double level ) {
    return hpCostTotal.copyFrom( hpRateAt( level ) ).divide( 3.0D );
  }

  /**
   * Flat-bonus counterpart of researchRateAt; both return the researchRateTotal buffer.
   */
  public static BigNumber researchRateNow() {
    return researchRateTotal.copyFrom( ResearchSkill.researchRate.getBaseCost() ).multiply( SpellBonuses.BonusType.researchRate.bonus * BalanceConfig.researchBonus );
  }

  /**
   * Evaluates at level + 3: growth curve times collected power and the damage skill at that level,
   * then one double factor of wave bonus, cooldown and spell-bonus research, prestige and
   * difficulty. Returns the powerRate buffer, which powerRateAt overwrites.
   */
  public static BigNumber damageAt( final double level ) {
    final double modLevel = level + 3.0D;
    final double wave = waveFactor( modLevel );
    final BigNumber base = powerRate.copyFrom( growthCurveAt( modLevel ) ).multiply( ResearchUpgrade2.collectedPower.effectForZone( modLevel ) ).multiply( ResearchSkill.damage.costAt( modLevel ) );
    final double cooldownFactor = ResearchUpgrade2.dmgCldn.effectForZone( modLevel ) * ResearchUpgrade2.anger.costMultiplierAt( modLevel );
    final double bonusFactor = SpellBonuses.BonusType.combinedBonus( wave ) * cooldownFactor * ResearchUpgrade2.spellBonusMany.effectForZone( modLevel );
    return base.multiply( TemplarSpell.prestigeMultiplier( modLevel ) * bonusFactor * Difficulty.difficultyMultiplier );
  }

  /**
   * Reciprocal of the research cost skill's base cost; a base cost of 4 gives 0.25.
   */
  public static BigNumber researchCostNow() {
    return researchCost.setValue( 1.0D ).divide( ResearchSkill.researchCost.getBaseCost() );
  }

  /**
   * Same base as damageAt at level + 3, but scaled by the cumulative power-rate bonus and divided
   * by Difficulty.powerRate.
   */
  public static BigNumber powerRateAt( final double level ) {
    final double modLevel = level + 3.0D;
    return powerRate.copyFrom( growthCurveAt( modLevel ) ).multiply( ResearchUpgrade2.collectedPower.effectForZone( modLevel ) ).multiply( SpellBonuses.BonusType.powerRate.cumulativeBonus( waveFactor( modLevel ) ) / Difficulty.powerRate );
  }

  public static double baseXpRate() {
    return 100.0D * SpellBonuses.BonusType.xpRate.bonus * Difficulty.rateScale * PickupManager.speedMultiplier * BalanceConfig.xpBonus;
  }

  /**
   * The constant 0.5333… equals 1.6 / 3, the factor bonusRateAt applies to damageAt; here it
   * scales gemCostAt with current power, pickup and charm bonuses.
   */
  public static BigNumber xpBonusAt( final double level ) {
    return xpBonusTotal.copyFrom( gemCostAt( level ) ).multiply( 0.5333333333333333D * ResearchUpgrade2.collectedPower.currentEffect() * SpellBonuses.BonusType.powerRate.bonus / Difficulty.powerRate * PickupManager.goldMultiplier * CharmPouch.powerBonus );
  }

  /**
   * The 3600 / 86400 factor equals 1 / 24, so this is baseXpRate divided by 24 before the idle
   * charm and pickup radius bonuses.
   */
  public static double dailyXp() {
    return baseXpRate() * 3600.0D / 86400.0D * CharmPouch.idleXpBonus * PickupManager.radiusMultiplier;
  }

  /**
   * Example: level 1 gives (24 - 20) / 20 = 0.2 with the default levelScale.
   */
  public static BigNumber gemCostAt( final double level ) {
    return gemCost.copyFrom( growthDeltaAt( level ) ).divide( 20.0D );
  }

  public static BigNumber growthDeltaAt( final double level ) {
    // growthCurveAt reuses one buffer, so the first value is copied before the second call
    return growthDelta.copyFrom( growthCurveAt( level ) ).subtract( growthCurveAt( level - 1.0D ) );
  }

  /**
   * Gives levelScale * 1.2^level: with the default, level 0 gives 20 and level 1 gives 24.
   */
  public static BigNumber growthCurveAt( final double level ) {
    return growthCurve.copyFrom( growthB ).pow( level ).multiply( levelScale );
  }

  /**
   * Private helper for rateAt: 100 times the cumulative xp-rate bonus at a possibly fractional
   * level.
   */
  private static double xpRateAt( final double level ) {
    return 100.0D * SpellBonuses.BonusType.xpRate.cumulativeBonus( level );
  }

  /**
   * Base hit points at level + 3: 100 scaled by prestige damage scale and hp research at that
   * level, written to the pendingGold buffer.
   */
  public static BigNumber hpGainAt( final double level ) {
    final double modLevel = level + 3.0D;
    return pendingGold.copyFrom( baseHp ).multiply( TemplarSpell.prestigeDamageScale( modLevel ) * ResearchUpgrade2.hp.effectForZone( modLevel ) );
  }

  /**
   * Uses the flat goldRate bonus and the pickup damage multiplier, while goldRateAt uses the
   * cumulative bonus at waveFactor(level); neither adds the +3 level offset.
   */
  public static BigNumber goldRateBonusAt( final double level ) {
    return goldTotal.copyFrom( growthA ).pow( level ).multiply( PickupManager.damageMultiplier * 100.0 * SpellBonuses.BonusType.goldRate.bonus );
  }

  public static BigNumber goldRateAt( final double level ) {
    return goldTotal.copyFrom( growthA ).pow( level ).multiply( 100.0D * SpellBonuses.BonusType.goldRate.cumulativeBonus( waveFactor( level ) ) );
  }

  /**
   * Unlike researchCostAt, offsets the level by 3 before reading the research rate skill and the
   * wave bonus.
   */
  public static BigNumber researchRateAt( final double level ) {
    final double modLevel = level + 3.0D;
    final double wave = waveFactor( modLevel );
    return researchRateTotal.copyFrom( ResearchSkill.researchRate.costAt( modLevel ) ).multiply( SpellBonuses.BonusType.researchRate.cumulativeBonus( wave ) );
  }

  /**
   * No +3 offset here; shares the researchCost buffer with researchCostNow.
   */
  public static BigNumber researchCostAt( final double level ) {
    return researchCost.setValue( 1.0D ).divide( ResearchSkill.researchCost.costAt( level ) );
  }

  /**
   * Since averageInterval is 7/6 of baseInterval, which is cycleLimit * 1200, this reduces to (1 +
   * level / columnWidth) / (7 * cycleLimit); level 0 gives 1 / (7 * cycleLimit).
   */
  public static double waveFactor( final double level ) {
    return ( ( 1.0 + ( level / EncounterController.columnWidth ) ) * 1200.0 / averageInterval ) / 6.0;
  }

  public static final double doubleInterval  = baseInterval * 2.0;
  /**
   * Works out to 7/6 of baseInterval; declared after both inputs, so static initialization in text
   * order has them set first.
   */
  public static final double averageInterval = ( ( baseInterval * 5.0 ) + doubleInterval ) / 6.0;  // weighted 5/6 base, 1/6 double
}
