/*
 * Runs the enchant cycle and the reclaim that follows it. Level tracks how far the current balance
 * climbs above the power threshold for each enchant level. startEnchant begins the flash
 * animation, updateEnchant runs it one frame at a time until finishEnchant, and fadeOut then runs
 * while finished is true. Unless the player empowers, finishing saves the balance as fundsValue,
 * drops the balance to baseXp and sets reclaiming, so each tick regrows the balance along an
 * exponential curve. computeBonus turns a balance into a position on that curve and computeSpent
 * turns a position back into a balance. All state is static, and the BigNumber fields are reused
 * buffers, so a value returned from one is overwritten by the next call that writes it.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.SpinningSpark;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.promo.LanternPromo;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.ObeliskScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

/**
 * Holds only static state; INSTANCE is the single object built in the static block.
 */
public class Friends extends Marker {

    public static final Friends INSTANCE;

    /**
     * Set to 1.1 when an enchant leads into reclaiming.
     */
    public static float enchantScale;

    /**
     * Animation clock in seconds. It is negative during the pre-recall delay, and fadeOut restarts
     * it from 0.
     */
    public static float elapsed;

    /**
     * Used as the flash sprite's target width, since scale is angle divided by the sprite width.
     */
    public static float angle;

    /**
     * True from startEnchant until the enchant animation passes 5 seconds.
     */
    public static boolean busy;

    /**
     * True while fadeOut should run, from the end of the enchant animation until the fade
     * completes.
     */
    public static boolean finished;

    /**
     * True during the delay before the recall starts.
     */
    public static boolean starting;

    /**
     * Chooses the empower branch in finishEnchant; every call to finishEnchant that reaches
     * canEnchant clears it.
     */
    public static boolean empowering;

    /**
     * The current tick's reclaim time T, set by reclaimTick and read by computeBonus.
     */
    private static double bonusCost;

    public static BigNumber tempPower;

    /**
     * Balance gained in the last reclaim tick, never below minimum.
     */
    public static BigNumber baseRate;

    /**
     * Base of the reclaim curve, kept at or above minGrowth.
     */
    public static BigNumber growth;

    /**
     * Result buffer of computeSpent, which reclaimTick copies into the balance.
     */
    public static BigNumber spentPower;

    /**
     * fundsValue minus baseXp, the span the reclaim curve covers.
     */
    public static BigNumber totalCost;

    public static BigNumber costDelta;

    /**
     * Result buffer returned by powerForLevel.
     */
    public static BigNumber powerRate;

    /**
     * Written only by reset here.
     */
    public static BigNumber reclaimed;

    /**
     * Floor of 0.01 used both for the per-tick gain and for the smallest excess that gets a
     * logarithm.
     */
    private static final BigNumber minimum;

    private static double minGrowth;

    public static int level;

    /**
     * Returns the power needed to reach the given enchant level.
     */
    public static BigNumber powerForLevel(final double level) {
        // The level maps to a zone. The threshold is that zone's power rate, scaled by the
        // enchantCost effect at the zone relative to its current effect, then divided by the
        // recipe cost bonus.
        final double zone = powerCurve(level);
        // Returns the shared powerRate buffer, so the caller must use it before calling again;
        // advanceLevel compares it at once.
        return Friends.powerRate.copyFrom(Assets.powerRateAt(zone))
                .multiply(ResearchUpgrade2.enchantCost.effectForZone(zone) / (ResearchUpgrade2.enchantCost.currentEffect() * CharmPouch.recipeCostBonus));
    }

    /**
     * Clears the animation flag, level, orbCount and reclaiming, and sets growth back to its floor
     * of 1.001.
     */
    public static void reset() {
        Friends.busy = false;
        Friends.level = 0;
        Friends.reclaimed.setValue(ResearchUpgrade2.reclaimationRate.effectForZone(EncounterController.columnWidth));
        GameState.reclaiming = false;
        Friends.growth.setValue(1.001);
        GameState.orbCount = 0;
    }

    /**
     * Advances reclaiming in any theme and also refreshes the top HUD text and the obelisk, which
     * reclaimPower does not.
     */
    public static void tick(final int delta) {
        if (GameState.reclaiming) {
            reclaimTick(delta);
            RuneHud.updateTopText();
            ObeliskScreen.refreshObelisk();
        }
    }

    /**
     * While reclaiming, adds the amount to the balance and caps the result at fundsValue so it
     * never passes the reclaim target; otherwise it does nothing.
     */
    public static void spendPower(final BigNumber augend) {
        if (GameState.reclaiming) {
            GameState.playerBalance.add(augend);
            if (GameState.playerBalance.compareTo(GameState.fundsValue) >= 0) {
                GameState.playerBalance.copyFrom(GameState.fundsValue);
            }
            RuneHud.updateTexts();
            Assets.applyDamageBonuses();
            Assets.updateRates();
            ObeliskScreen.refreshObelisk();
        }
    }

    /**
     * Base reclaim duration for the given enchant level, scaled by the reclamation research.
     */
    public static double reclaimTime(final int level) {
        // The pieces join without jumps: 20 gives 36000 s, 40 gives 54000, 80 gives 68400 and 100
        // gives 86400, the flat value above 100. For example, level 30 gives 10*900+36000 = 45000.
        final double levelValue = level;
        double seconds;
        // Up to level 20 each level adds 30 minutes, so level 0 gives 0.
        if (level <= 20) {
            seconds = levelValue * 30.0 * 60.0;
        }
        else if (level <= 40) {
            seconds = (levelValue - 20.0) * 15.0 * 60.0 + 36000.0;
        }
        else if (level <= 80) {
            seconds = (levelValue - 40.0) * 6.0 * 60.0 + 18000.0 + 36000.0;
        }
        else if (level <= 100) {
            seconds = (levelValue - 80.0) * 15.0 * 60.0 + 14400.0 + 18000.0 + 36000.0;
        }
        else {
            seconds = 86400.0;
        }
        // The whole duration is scaled by the reclamation research effect at this level's zone.
        return seconds * ResearchUpgrade2.reclaimationRate.effectForZone(powerCurve(level));
    }

    /**
     * Gives the balance's position on the current reclaim curve without touching bonusCost. The
     * position is 1 when the excess over baseXp is at most 0.01 or exactly 1, and reclaimTime when
     * the balance equals fundsValue. It overwrites totalCost, growth and tempPower.
     */
    public static double reclaimRate(final BigNumber augend) {
        final double reclaimTime = reclaimTime(GameState.orbCount);
        Friends.totalCost.copyFrom(GameState.fundsValue).subtract(Assets.baseXp);
        // Chooses growth so that growth^(T-1) = totalCost. With T = 100 and totalCost = 1e6,
        // growth is 10^(6/99), about 1.15.
        Friends.growth.copyFrom(BigNumber.ONE).divide(Friends.totalCost).pow(1.0 / (1.0 - reclaimTime));
        // Once growth is clamped, position 1 no longer lands exactly one unit above baseXp.
        if (Friends.growth.toDouble() < Friends.minGrowth) {
            Friends.growth.setValue(Friends.minGrowth);
        }
        Friends.tempPower.copyFrom(augend).subtract(Assets.baseXp);
        double result;
        if (Friends.tempPower.compareTo(Friends.minimum) <= 0) {
            result = 1.0;
        }
        else {
            Friends.tempPower.divide(Friends.totalCost);
            // The position is log base growth of (excess/totalCost), plus T. With the numbers
            // above and an excess of 1000, the log is about -49.5, so the position is about 50.5.
            result = Friends.tempPower.logBase(Friends.growth).toDouble() + reclaimTime;
        }
        return result;
    }

    public static void updateLevel() {
        // Scans upward only while level has not passed orbCount, so once canEnchant holds, this
        // method stops raising level.
        if (Friends.level < GameState.orbCount + 1) {
            advanceLevel();
        }
    }

    public static void reclaimPower(final double delta) {
        // Skips raid and dungeon themes and does no obelisk or top-text refresh.
        if (GameState.reclaiming && GameState.theme != ZoneType.raid && GameState.theme != ZoneType.dungeon) {
            reclaimTick(delta);
        }
    }

    public static double powerCurve(final double level) {
        final double base = 2.0;
        final double step = 1.1;
        // Linear in level; for example, level 10 gives 13 * columnWidth.
        return (base + step * level) * EncounterController.columnWidth;
    }

    /**
     * Finds the same position as reclaimRate but reuses totalCost, growth and bonusCost, so it
     * must run after reclaimTick sets them in the same tick.
     */
    private static double computeBonus(final BigNumber augend) {
        Friends.tempPower.copyFrom(augend).subtract(Assets.baseXp);
        double result;
        if (Friends.tempPower.compareTo(Friends.minimum) <= 0) {
            result = 1.0;
        }
        else {
            Friends.tempPower.divide(Friends.totalCost);
            result = Friends.tempPower.logBase(Friends.growth).toDouble() + Friends.bonusCost;
        }
        return result;
    }

    /**
     * True once the balance has pushed level past the orbCount recorded at the last enchant.
     */
    public static boolean canEnchant() {
        return Friends.level > GameState.orbCount;
    }

    public static double inversePowerCurve(final double zone) {
        final double base = 2.0;
        final double step = 1.1;
        // Undoes powerCurve: a zone of 13 * columnWidth gives level 10.
        return (zone / EncounterController.columnWidth - base) / step;
    }

    public static void startEnchant() {
        Friends.starting = true;
        Friends.busy = true;
        Friends.finished = false;
        EffectManager.startFlash();
        // With ads on, elapsed starts at -0.7, so updateEnchant waits 42 steps of 1/60 before the
        // recall; without ads the first step already reaches 0.
        if (GameState.adsEnabled) {
            Friends.elapsed = -0.7f;
        }
        else {
            Friends.elapsed = 0.0f;
        }
        // The sprite starts 120 units wide, invisible and centred.
        Friends.angle = 120.0f;
        EffectManager.flashSprite.withRegion(GameTextures.staff);
        EffectManager.flashSprite.setScale(Friends.angle / EffectManager.flashSprite.getWidth());
        EffectManager.flashSprite.setAlpha(0.0f);
        EffectManager.flashSprite.setCenter(0.0f, 0.0f);
    }

    /**
     * Steps a fixed 1/60 s per call regardless of real frame time, so it finishes after about 300
     * calls.
     */
    public static void updateEnchant() {
        // During the delay it only counts and returns. On the crossing call it starts the recall
        // and falls through, so elapsed gains two steps on that call.
        if (Friends.starting) {
            Friends.elapsed += 0.016666668f;
            if (Friends.elapsed >= 0.0f) {
                Transition.showEmpty();
                Battle.startRecall();
                Friends.starting = false;
            }
            else {
                return;
            }
        }
        SceneTransition.scrolling = false;
        // Progress ramps from 0 to 1 over 5 seconds and drives both the spark count and the alpha.
        final float progress = Math.min(1.0f, Friends.elapsed / 5.0f);
        // Spawns floor(10*progress) sparks per call; at elapsed 2.5 s that is 5.
        for (int i = 0; i < (int)(10.0f * progress); ++i) {
            final int sparkAngle = MathUtils.random(0, 360);
            final float jitterX = MathUtils.random(-120.0f, 120.0f);
            final float jitterY = MathUtils.random(-120.0f, 120.0f);
            final float originX = 0.0f;
            final float originY = 0.0f;
            // Sparks start on a ring of radius 600, with up to 120 of jitter on each axis.
            final float radiusX = 600.0f + jitterX;
            final float xFactor = MathUtils.cosDeg((float)sparkAngle);
            final float radiusY = 600.0f + jitterY;
            final float yFactor = MathUtils.sinDeg((float)sparkAngle);
            // Adding 180 degrees points each spark back toward the centre.
            final float direction = sparkAngle + 180.0f;
            EffectManager.overlayEffects.add(new SpinningSpark(originX + radiusX * xFactor, originY + radiusY * yFactor, direction));
        }
        EffectManager.flashSprite.setAlpha(progress);
        // The width grows by 2.4 per call, from 120 to about 840 over 300 calls.
        Friends.angle += 2.4000001f;
        EffectManager.flashSprite.setScale(Friends.angle / EffectManager.flashSprite.getWidth());
        Friends.elapsed += 0.016666668f;
        // finished is set and elapsed reset to 0 before finishEnchant, so fadeOut starts its own
        // timer from zero.
        if (Friends.elapsed > 5.0f) {
            Transition.reset();
            Friends.busy = false;
            Friends.finished = true;
            Friends.elapsed = 0.0f;
            finishEnchant();
        }
    }

    /**
     * Moves the current power back toward the pre-enchant total over the given time.
     */
    private static void reclaimTick(final double delta) {
        // If the balance has already reached fundsValue, reclaiming ends without the balance
        // moving.
        if (GameState.fundsValue.compareTo(GameState.playerBalance) <= 0) {
            GameState.reclaiming = false;
            // The raid nav element appears only when run time is up, the raid can trigger and the
            // theme is wilds.
            if (RunState.isTimeUp() && NavTarget.raid.canTrigger && GameState.theme == ZoneType.wilds) {
                NavTarget.raid.navBarElement.visible = true;
            }
            MusicPlayer.playSceneMusic();
            RuneHud.updateTexts();
        }
        else {
            // Rebuilds T, totalCost and growth on every tick, keeping T in bonusCost for
            // computeBonus.
            Friends.bonusCost = reclaimTime(GameState.orbCount);
            Friends.totalCost.copyFrom(GameState.fundsValue).subtract(Assets.baseXp);
            Friends.growth.copyFrom(BigNumber.ONE).divide(Friends.totalCost).pow(1.0 / (1.0 - Friends.bonusCost));
            if (Friends.growth.toDouble() < Friends.minGrowth) {
                Friends.growth.setValue(Friends.minGrowth);
            }
            final double spent = rateMultiplier() * delta;
            Friends.baseRate.copyFrom(GameState.playerBalance);
            // Converts the balance to a position, advances it by the scaled time and converts
            // back. With the earlier numbers, position 50.5 plus 10 gives 60.5, and 1e6 *
            // growth^(60.5-100) is about 4040 above baseXp.
            GameState.playerBalance.copyFrom(computeSpent(spent + computeBonus(GameState.playerBalance)));
            // Old balance minus new, negated, gives this tick's gain.
            Friends.baseRate.subtract(GameState.playerBalance).negate();
            if (Friends.baseRate.compareTo(Friends.minimum) <= 0) {
                Friends.baseRate.copyFrom(Friends.minimum);
            }
            // If the step overshot, the balance is clamped to fundsValue and reclaiming ends.
            if (GameState.fundsValue.compareTo(GameState.playerBalance) <= 0) {
                GameState.reclaiming = false;
                if (RunState.isTimeUp() && NavTarget.raid.canTrigger && GameState.theme == ZoneType.wilds) {
                    NavTarget.raid.navBarElement.visible = true;
                }
                MusicPlayer.playSceneMusic();
                GameState.playerBalance.copyFrom(GameState.fundsValue);
            }
            RuneHud.updateTexts();
            Assets.applyDamageBonuses();
            Assets.updateRates();
        }
    }

    /**
     * Inverse of computeBonus: baseXp + totalCost * growth^(progress - T). At progress T it
     * returns fundsValue.
     */
    private static BigNumber computeSpent(final double progress) {
        Friends.tempPower.copyFrom(GameState.fundsValue).subtract(Assets.baseXp);
        Friends.costDelta.copyFrom(Friends.growth).pow(progress - reclaimTime(GameState.orbCount));
        return Friends.spentPower.copyFrom(Friends.tempPower).multiply(Friends.costDelta).add(Assets.baseXp);
    }

    /**
     * Fades the flash over 0.5 s, which is 30 steps of 1/60, while widening it by 60 per call.
     */
    public static void fadeOut() {
        // Progress is read before the increment, so the call that sees 1.0 is the 31st.
        final float progress = Friends.elapsed / 0.5f;
        EffectManager.flashSprite.setAlpha(Math.max(0.0f, 1.0f - progress));
        Friends.angle += 60.0f;
        EffectManager.flashSprite.setScale(Friends.angle / EffectManager.flashSprite.getWidth());
        // Burst calls are picked by exact float equality, so they rely on elapsed starting at
        // exactly 0 and growing only by the same constant step. Each burst adds 100 sparks.
        if (Friends.elapsed == 0.0f || Friends.elapsed == 0.06666667f || Friends.elapsed == 0.13333334f || Friends.elapsed == 0.20000002f) {
            for (int i = 0; i < 100; ++i) {
                final int sparkAngle = MathUtils.random(0, 360);
                final float jitterX = MathUtils.random(-240.0f, 240.0f);
                final float jitterY = MathUtils.random(-240.0f, 240.0f);
                final float radiusX = 240.0f;
                final float radiusY = 240.0f;
                final float xFactor = MathUtils.cosDeg((float)sparkAngle);
                final float yFactor = MathUtils.sinDeg((float)sparkAngle);
                // The radius is 240 plus up to 240 of jitter in either direction, so 0 to 480, and
                // the direction is sparkAngle itself, pointing outward.
                EffectManager.overlayEffects.add(new SpinningSpark((jitterX + radiusX) * xFactor, (jitterY + radiusY) * yFactor, (float)sparkAngle));
            }
        }
        Friends.elapsed += 0.016666668f;
        if (progress >= 1.0f) {
            Friends.finished = false;
            EffectManager.flashSprite.setAlpha(0.0f);
        }
    }

    public static void finishEnchant() {
        // Rescans level against the current balance before comparing it with orbCount.
        advanceLevel();
        if (canEnchant()) {
            NavTarget.enchant.canTrigger = true;
            // Storing the reached level in orbCount makes the next enchant require a higher level.
            GameState.orbCount = Friends.level;
            // Points are checked again at completion; below 250, an empowerment falls into the
            // normal reset path.
            if (Friends.empowering && GameState.pointsTotal >= 250) {
                StoreFacade.store.logEvent("Game", "Empower", 250);
                GameState.addScore(-250.0);
                ObeliskScreen.showEnchanting();
            }
            else {
                GameState.pickupCount = 1;
                EffectManager.unloadResources();
                LanternPromo.collect();
                // bonusValue is added before the balance becomes fundsValue, the reclaim target;
                // then the balance drops to baseXp and bonusValue clears.
                GameState.playerBalance.add(GameState.bonusValue);
                GameState.fundsValue.copyFrom(GameState.playerBalance);
                GameState.playerBalance.copyFrom(Assets.baseXp);
                GameState.bonusValue.copyFrom(BigNumber.ZERO);
                TurnLoop.runTurn();
                // With reclaiming on, tick and reclaimPower regrow the balance toward fundsValue.
                GameState.reclaiming = true;
                RaidManager.updateRaidState();
                Friends.level = 0;
                Friends.enchantScale = 1.1f;
                Friends.baseRate.copyFrom(Friends.minimum);
                MusicPlayer.playSceneMusic();
                Friends.baseRate.setValue(0.01);
                ObeliskScreen.showReclaiming();
            }
            Friends.empowering = false;
        }
        // Runs a turn even when no enchant level was reached, and a second time after the reset
        // path.
        TurnLoop.runTurn();
    }

    public static double rateMultiplier() {
        // Converts seconds into curve positions: reclaimTick advances by delta times this product,
        // and the dialog divides reclaimTime by it to show the expected duration.
        return ResearchUpgrade2.reclaimationRate.currentEffect() * PickupManager.xpMultiplier * CharmPouch.recoveryRateBonus * BalanceConfig.reclamationBonus;
    }

    public static void advanceLevel() {
        // Raises level only while the balance strictly exceeds the next threshold, so a balance
        // equal to it does not count.
        while (GameState.playerBalance.compareTo(powerForLevel((double)(Friends.level + 1))) > 0) {
            ++Friends.level;
        }
    }

    public static void enchantDialog() {
        if (GameState.theme == ZoneType.wilds) {
            if (canEnchant()) {
                if (GameState.adsEnabled) {
                    final Array<String> buttons = new Array<String>(true, 2);
                    buttons.add("Back");
                    buttons.add("Enchant");
                    Transition.hideImmediately();
                    // The shown duration uses orbCount+1 or the current level, whichever is
                    // larger, divided by rateMultiplier.
                    Transition.show("Enchanting", "You are about to conduct an Enchantment!\n\nThis will exhaust all of your Power, but you will reclaim all spent Power in " + NumberFormatter.formatLongDuration(reclaimTime(Math.max(GameState.orbCount + 1, Friends.level)) / rateMultiplier()) + ".\n\nNote: Since your Reclamation Rate is based on your current Power, if you play actively while Reclaiming it will cut down on the time dramatically!\n\nProceed?", buttons, new ResultCallback() {
                        @Override
                        public void onResult(final long choice) {
                            Friends.empowering = false;
                            // A choice of 2 starts the enchant; any other result only closes the
                            // dialog.
                            if (choice == 2L) {
                                Friends.startEnchant();
                            }
                            Transition.startOutro();
                        }
                    }, GameTextures.UI_Icons_Power, 180.0f, 180.0f);
                }
                else {
                    // Without ads the enchant starts with no confirmation.
                    Friends.empowering = false;
                    startEnchant();
                }
            }
            else {
                Transition.setBackdrop(GameTextures.UI_Icons_Power);
                Transition.hideImmediately();
                Transition.show("Enchanting", "You need more  &  to Enchant!");
            }
        }
        else {
            Transition.hideImmediately();
            Transition.show("Enchanting", "You can only Enchant in the Wilds!");
        }
    }

    public static void empowerDialog() {
        if (GameState.theme == ZoneType.wilds) {
            if (canEnchant()) {
                // Needs 250 points on top of canEnchant; otherwise the dialog offers the market
                // instead.
                if (GameState.pointsTotal >= 250) {
                    final Array<String> buttons = new Array<String>(true, 2);
                    buttons.add("Back");
                    buttons.add("Empower");
                    Transition.setBackdrop(GameTextures.UI_Icons_Power);
                    Transition.backdrops.add(GameTextures.UI_Icons_Rune);
                    Transition.hideImmediately();
                    Transition.show("Empowering", "You are about to conduct an Empowerment!\n\nThis has the same effect as Enchanting, but you do not lose any  & !\n\nThis will cost 250   &  .\n\nProceed?", buttons, new ResultCallback() {
                        @Override
                        public void onResult(final long choice) {
                            if (choice == 2L) {
                                // finishEnchant reads this flag once the animation ends to skip
                                // the reset.
                                Friends.empowering = true;
                                startEnchant();
                            }
                            Transition.startOutro();
                        }
                    }, GameTextures.UI_Icons_Prestige, 180.0f, 180.0f);
                }
                else {
                    final Array<String> buttons2 = new Array<String>(true, 2);
                    buttons2.add("Back");
                    buttons2.add("Market");
                    Transition.setBackdrop(GameTextures.UI_Icons_Power);
                    Transition.backdrops.add(GameTextures.UI_Icons_Rune);
                    Transition.backdrops.add(GameTextures.UI_Icons_Rune);
                    Transition.hideImmediately();
                    Transition.show("Empowering", "Empowering has the same effect as Enchanting, but you do not lose any  & !\n\nThis will cost 250   &  .\n\nObtain more   &   from Raids or the Market!", buttons2, new ResultCallback() {
                        @Override
                        public void onResult(final long choice) {
                            // A choice of 2 opens the shopRunite scene.
                            if (choice == 2L) {
                                SceneManager.showScene("shopRunite");
                            }
                            Transition.startOutro();
                        }
                    }, GameTextures.UI_Icons_Prestige, 240.0f, 240.0f);
                }
            }
            else {
                Transition.setBackdrop(GameTextures.UI_Icons_Power);
                Transition.hideImmediately();
                Transition.show("Enchanting", "You need more  &  to Empower!");
            }
        }
        else {
            Transition.hideImmediately();
            Transition.show("Empowering", "You can only Empower in the Wilds!");
        }
    }

    static {
        INSTANCE = new Friends();
        Friends.tempPower = new BigNumber();
        Friends.baseRate = new BigNumber();
        Friends.growth = new BigNumber();
        Friends.spentPower = new BigNumber();
        Friends.totalCost = new BigNumber();
        Friends.costDelta = new BigNumber();
        Friends.powerRate = new BigNumber();
        Friends.reclaimed = new BigNumber();
        // Buffers are created once here and reused for the life of the class.
        minimum = new BigNumber(0.01);
        Friends.minGrowth = 1.001;
        Friends.level = 0;
    }
}
