/*
 * Rolls random drops. Each call to init adds the rune bonus to both mob timers, capped at 1.5
 * times their limits. It may then open a research cache chest, and with a 20% chance it drops one
 * utility rune chosen by weights. onEnemyDeath sends gold and power items flying via
 * Pickup.launchFlying and, gated by the shared primary and secondary timers, drops rune loot
 * through LootSource. No drops happen while speed questing or during tutorial transitions.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class SpawnController {
    /**
     * Drop amounts are divided by these chances, so the expected value per kill does not depend on
     * them. For gold, 0.4 × base / 0.4 = base, before resScale and the rate bonus.
     */
    public static float powerChance = 0.5f;
    public static float primaryMobTimer = 3;
    public static float goldChance = 0.4f;
    public static float primaryMobChance = 0.25f;
    public static float secondaryMobChance = 0.25f;
    public static float secondaryMobTimer = 1;
    public static float secondaryMobLimit = 15;
    public static float primaryMobLimit = 10;
    public static float researchCacheTimer = 0;
    public static float spawnTimer = 0;
    /**
     * A reused scratch value, refilled by copyFrom before each drop is built.
     */
    public static BigNumber drops = new BigNumber();

    public static void init() {
        if (!TutorialManager.transitioning) {
            if (ResearchUpgrade2.cacheChance.researchLevel > 0) {
                researchCacheTimer += 1;
            }
            // With the default limits, the caps are 15 for the primary timer and 22.5 for the
            // secondary one.
            primaryMobTimer += CharmPouch.runeChanceBonus;
            secondaryMobTimer += CharmPouch.runeChanceBonus;
            if (primaryMobTimer > primaryMobLimit * 1.5f) primaryMobTimer = primaryMobLimit * 1.5f;
            if (secondaryMobTimer > secondaryMobLimit * 1.5f) secondaryMobTimer = secondaryMobLimit * 1.5f;
            if (ResearchUpgrade2.cacheChance.researchLevel > 0) {
                if (researchCacheTimer > 5 && GameState.theme != ZoneType.portal) {
                    researchCacheTimer = 0;
                    // The chance is 0.005 times the upgrade's current effect; an effect of 2 gives
                    // 1%. The cache timer rises by 1 per call and resets once past 5, so a roll
                    // happens every sixth call outside the portal zone.
                    if (MathUtils.randomBoolean(0.005f * (float) ResearchUpgrade2.cacheChance.currentEffect())) {
                        if (!ChestEffect.cacheActive) {
                            if ((TravelController.phase == TravelController.TravelPhase.melee) || (TravelController.phase == TravelController.TravelPhase.travelling)) {
                                if (Battle.combatEnabled) {
                                    new ChestEffect(LootSource.cache);
                                }
                            }
                        }
                    }
                }
            }
            if (Battle.combatEnabled) {
                if (MathUtils.randomBoolean(0.2f)) {
                    // detneral chance to generate utility runes
                    float healChance = 3;
                    float sppChance = 1;
                    float resChance = 2;
                    // Heal runes are excluded once playerPos is at or above focus.
                    if (Battle.playerPos.compareTo(Battle.focus) >= 0) {
                        healChance = 0;
                    }
                    if (!ResearchManager.isResearching()) resChance = 0;
                    float reclChance = 0;
                    if (GameState.reclaiming) reclChance = 5;
                    float totalProb = healChance + resChance + sppChance + reclChance;
                    // spawnChance is twice the other weights, so the cooldown boost rune wins two
                    // thirds of rolls. With heal 3, spp 1, research 2 and reclaim 0, the total is
                    // 6 and spawnChance is 12, for 18 overall. Rolls up to 12 give the boost,
                    // 12–15 give heal, 15–17 give research, and 17–18 give spellExp, since reclaim
                    // has no width.
                    float spawnChance = totalProb / 0.5f;
                    totalProb += spawnChance; // adding spawn chance
                    float rnd = MathUtils.random(totalProb);
                    if (rnd <= spawnChance) {
                        dropRandomRune(Rune.RuneType.cldnBoostT);
                        return;
                    }
                    if (rnd <= spawnChance + healChance) {
                        dropRandomRune(Rune.RuneType.healI);
                        return;
                    }
                    if (rnd <= spawnChance + healChance + resChance) {
                        dropRandomRune(Rune.RuneType.researchI);
                        return;
                    }
                    if (rnd <= spawnChance + healChance + resChance + reclChance) {
                        dropRandomRune(Rune.RuneType.reclaimI);
                        return;
                    }
                    dropRandomRune(Rune.RuneType.spellExpI);
                    return;
                }
            }
        }
    }

    private static void dropRandomRune(Rune.RuneType type) {
        // Runes land at a random x from -400 to 400 and y from -400 to 600, offset by
        // Battle.angle.
        LootSource.dropItem(MathUtils.random(-400, 400), Battle.angle + MathUtils.random(-400, 600), false, false, 1, type);
    }

    public static void onEnemyDeath(Mob mob) {
        if ((TravelController.phase == TravelController.TravelPhase.speedQuesting) || TutorialManager.transitioning) {
            if (TutorialManager.transitioning) {
                if (TutorialManager.runesDropping) {
                    TutorialManager.spawnCastEffect(mob);
                }
            }
            return;
        }
        // usual loot
        if (GameState.theme != ZoneType.portal) {
            // The bonus is 2.1 minus a tenth of scaleFactor, floored at 1: scaleFactor 5 gives
            // 1.6, and 11 or more gives 1.
            double dropRateBonus = Math.max(1, (2.1) - GameState.scaleFactor * 0.1);
            if (MathUtils.randomBoolean(goldChance)) {
                drops.copyFrom((Assets.goldRateBonusAt(mob.damageAccum))).multiply((mob.mobType.stats.resScale / (goldChance)) * dropRateBonus);
                Pickup.launchFlying(new Item(Item.ItemType.gold, drops), mob.posX, mob.posY, false);
            }
            if (MathUtils.randomBoolean(powerChance)) {
                drops.copyFrom((Assets.xpBonusAt(mob.damageAccum))).multiply(dropRateBonus * (MathUtils.random(0.8f, 1.2f) / (powerChance)));
                // Power drops are never smaller than one.
                if (drops.compareTo(BigNumber.ONE) < 0) drops.copyFrom(BigNumber.ONE);
                Pickup.launchFlying(new Item(Item.ItemType.power, drops), mob.posX, mob.posY, false);
            }
        }
        if (mob.currentState == MonsterBehavior.MonsterType.boss) {
            LootSource.boss.dropPrimary(mob.posX, mob.posY);
            // A boss always drops primary loot. The timer becomes limit × (1 - r) with r from 0.05
            // to 2, which is -10 to 9.5 for the default limit of 10.
            primaryMobTimer = primaryMobLimit - (primaryMobLimit * MathUtils.random(0.05f, 2));
        } else {
            if (primaryMobTimer > primaryMobLimit) {
                // The chance scales with runeChanceBonus, so a bonus of 0 blocks every ordinary
                // primary and secondary drop.
                if (MathUtils.randomBoolean(primaryMobChance * CharmPouch.runeChanceBonus)) {
                    LootSource.mob.dropPrimary(mob.posX, mob.posY);
                    // The timer restarts between -10 and 5 with the default limit, so it must
                    // climb back past 10 before the next roll.
                    primaryMobTimer = (primaryMobLimit * (MathUtils.random(-1.0f, 0.5f)));
                }
            }
            if (secondaryMobTimer > secondaryMobLimit) {
                if (MathUtils.randomBoolean(secondaryMobChance * CharmPouch.runeChanceBonus)) {
                    // The secondary timer restarts between -11.25 and 11.25 with the default limit
                    // of 15.
                    secondaryMobTimer = (secondaryMobLimit * (MathUtils.random(-0.75f, 0.75f)));
                    LootSource.mob.dropLoot(mob.posX, mob.posY);
                }
            }
        }
    }
}
