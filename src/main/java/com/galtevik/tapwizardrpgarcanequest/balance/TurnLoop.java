/*
 * Runs the start of each run and the stage and zone steps within it, all through static state
 * shared with GameState. runTurn banks or carries over the last run's gains, depending on
 * fastForward. It records the best and last positions, resets the stage counters to 1 and starts
 * the first encounter. advanceStage folds overflow of speedFactor into volumeLevel and, per theme,
 * either moves to the next zone through advanceZone or queues a notification. updateCamera steps
 * the previousSpeed/previousVolume counters and moves two marker sprites, which resetSession
 * builds and parks off-screen, to the lane where a recorded position is reached.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.research.Academy;
import com.galtevik.tapwizardrpgarcanequest.tower.TowerLower;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.BattleHud;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.LanternPromo;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class TurnLoop {
    /**
     * Marks the best wilds position (tier, streak, combo); lastRecallPath marks the last recorded
     * position (stage, multiplier, rank).
     */
    public static TouchSprite newTerritoryPath;
    public static TouchSprite lastRecallPath;
    /**
     * Set by updateProgressRecords when the finished run did not reach the best wilds position;
     * only then is lastRecallPath placed.
     */
    public static boolean recallPending;
    /**
     * Chooses in runTurn between banking gains and carrying them forward with decay; runTurn
     * clears it again at its end.
     */
    public static boolean fastForward;

    /**
     * Scratch value for runTurn's quest check, holding timeline times decayRate.
     */
    public static BigNumber entities;
    public static BigNumber timeline;
    public static BigNumber decayRate;
    /**
     * Subtracted from bonusValue in runTurn to get the run's gain.
     */
    public static BigNumber pendingGain;

    /**
     * Gains carried over through fast-forward turns, shrunk by a factor each such turn and added
     * to the balances on the next normal turn.
     */
    public static BigNumber pendingDamage;
    public static BigNumber pendingHeal;

    /**
     * Sum of comboTotal over fast-forward turns; turnCount counts those turns since the last
     * reset.
     */
    public static int accumulatedTicks;
    public static int turnCount;

    /**
     * Reciprocal of the carried combo total, with 0 meaning nothing is carried.
     */
    public static double tickRate;

    static {
        entities = new BigNumber();
        timeline = new BigNumber();
        // Fixed multiplier that turns the total rate into the quest threshold test value.
        decayRate = new BigNumber(0.002D);
        pendingGain = new BigNumber();
        pendingDamage = new BigNumber();
        pendingHeal = new BigNumber();
        accumulatedTicks = 0;
        turnCount = 0;
        tickRate = 0.0D;
    }

    public static void resetSession() {
        recallPending = false;
        newTerritoryPath = (new TouchSprite()).withRegion(GameTextures.newTerritory);
        // Scales the sprite to 240 units wide; a 120-wide region gives a scale of 2.
        newTerritoryPath.setScale(240.0F / newTerritoryPath.getWidth());
        // Parked far off-screen until updateCamera places it.
        newTerritoryPath.setPosition(9999.0F, -9999.0F);
        lastRecallPath = (new TouchSprite()).withRegion(GameTextures.lastRecall);
        lastRecallPath.setScale(240.0F / lastRecallPath.getWidth());
        lastRecallPath.setPosition(9999.0F, -9999.0F);
        // Reset in place, so the instances made in the static block stay the ones in use.
        pendingDamage.copyFrom(BigNumber.ZERO);
        pendingHeal.copyFrom(BigNumber.ZERO);
        accumulatedTicks = 0;
        tickRate = 0.0D;
        turnCount = 0;
        SpellBar.target = null;
        fastForward = false;
    }

    public static void updateCamera() {
        // Only when the counters reach the best wilds position stored in tier, streak and combo
        // does the marker move to the lane at the head of the queue.
        if ((int)GameState.scaleFactor == GameState.tier &&
                (int)GameState.previousVolume == GameState.streak &&
                (int)GameState.previousSpeed == GameState.combo) {
            EntityList lane = MonsterManager.lanes.peek();
            float yOffset;
            // A lane in use lifts the marker by 600.
            if (lane.inUse) {
                yOffset = 600.0F;
            } else {
                yOffset = 0.0F;
            }

            // A negative age puts the marker at scale(45) - 180; otherwise the x is mirrored.
            if (lane.age < 0.0F) {
                newTerritoryPath.setPosition(scale(45.0F) - 180.0F, lane.elapsed + yOffset);
            } else {
                newTerritoryPath.setPosition(-scale(45.0F) + 180.0F, lane.elapsed + yOffset);
            }
        }

        // previousSpeed runs from 1 to interval and then wraps. With interval 5 it goes from 5 to
        // 6, resets to 1, and previousVolume goes up by one. The checks above use the values from
        // before this step.
        GameState.previousSpeed += 1.0D;
        if (GameState.previousSpeed == GameState.profile.interval + 1.0D) {
            GameState.previousSpeed = 1.0D;
            GameState.previousVolume += 1.0D;
        }

        // Same placement for the last recorded position (stage, multiplier, rank), without the
        // lane-in-use lift, and only while recallPending is set.
        if (recallPending && (int)GameState.scaleFactor == GameState.stage &&
                (int)GameState.previousVolume == GameState.multiplier &&
                (int)GameState.previousSpeed == GameState.rank) {
            EntityList lane = MonsterManager.lanes.peek();
            if (lane.age < 0.0F) {
                lastRecallPath.setPosition(scale(45.0F) - 180.0F, lane.elapsed);
            } else {
                lastRecallPath.setPosition(-scale(45.0F) + 180.0F, lane.elapsed);
            }
        }
    }

    public static void advanceStage() {
        SpellBonuses.lastEventTime = GameClock.getCurrentTime();

        // Moves whole intervals of speedFactor into volumeLevel. With interval 10 and speedFactor
        // 23, volumeLevel gains floor(22 / 10) = 2 and speedFactor becomes 22 % 10 + 1 = 3. This
        // keeps speedFactor in 1..interval for values of 1 or more.
        GameState.volumeLevel += Math.floor((GameState.speedFactor - 1.0D) / GameState.profile.interval);
        GameState.speedFactor = (GameState.speedFactor - 1.0D) % GameState.profile.interval + 1.0D;
        switch(GameState.theme) {
            case wilds:
                // Wilds goes to the next zone once volumeLevel passes steps, unless isWildsZone
                // holds for the current zone.
                if (GameState.volumeLevel > GameState.profile.steps &&
                        !GameState.theme.isWildsZone((int)GameState.scaleFactor)) {
                    if (ChestEffect.activeChest != null) {
                        ChestEffect.activeChest.open();
                    }

                    advanceZone();
                }
                break;
            case dungeon:
                if (GameState.volumeLevel > GameState.profile.steps) {
                    // Dungeon levels below 3 go to the next zone. At level 3 or higher,
                    // volumeLevel steps back by one, the chest opens and the level finishes, with
                    // a notification whose callback requests an abandon.
                    if (GameState.profile.level < 3) {
                        advanceZone();
                        SpellBar.selectRank(GameState.profile.level);
                    } else {
                        GameState.volumeLevel -= 1.0D;
                        NotificationQueue.enqueue("Return to Wilds", new ResultCallback() {
                            @Override
                            public void onResult(long result) {
                                RaidManager.requestAbandon();
                            }
                        });
                        if (ChestEffect.activeChest != null) {
                            ChestEffect.activeChest.open();
                        }
                        RaidManager.finishLevel();
                    }
                }
                break;
            case raid:
                // A raid never changes zone: past the last step it steps back, finishes the level
                // and offers the return.
                if (GameState.volumeLevel > GameState.profile.steps) {
                    GameState.volumeLevel -= 1.0D;
                    NotificationQueue.enqueue("Return to Wilds", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            RaidManager.requestAbandon();
                        }
                    });
                    RaidManager.finishLevel();
                    if (ChestEffect.activeChest != null) {
                        ChestEffect.activeChest.open();
                    }
                }
                break;
            case portal:
                if (GameState.volumeLevel > GameState.profile.steps) {
                    // Below the adjusted difficulty ceiling the portal goes to the next zone.
                    // Otherwise it holds at the last step and finishes the level.
                    if (GameState.profile.level < Difficulty.ceilAdjusted()) {
                        advanceZone();
                    } else {
                        GameState.volumeLevel -= 1.0D;
                        // With no resets and no rewards, the notification opens the lower tower
                        // scene; otherwise it offers the abandon.
                        if (GameState.resetCount <= 0 && GameState.rewardCount <= 0) {
                            NotificationQueue.enqueue("Tower Unlocked!", new ResultCallback() {
                                @Override
                                public void onResult(long result) {
                                    SceneManager.showScene("towerLower");
                                }
                            });
                        } else {
                            NotificationQueue.enqueue("Return to Wilds", new ResultCallback() {
                                @Override
                                public void onResult(long result) {
                                    RaidManager.requestAbandon();
                                }
                            });
                        }

                        RaidManager.finishLevel();
                        if (ChestEffect.activeChest != null) {
                            ChestEffect.activeChest.open();
                        }
                    }
                }
        }

        // Runs for every theme, including when no zone change happened.
        BattleHud.updateZoneLabel();
    }

    public static void updateProgressRecords() {
        // Both markers are hidden first; updateCamera places them again when the counters match.
        newTerritoryPath.setPosition(9999.0F, -9999.0F);
        lastRecallPath.setPosition(9999.0F, -9999.0F);
        // Skipped during a tutorial transition, so the stored positions keep their earlier values.
        if (!TutorialManager.transitioning) {
            // Starts true and is cleared when the current wilds position equals or beats the best.
            // Positions compare by scaleFactor, then volumeLevel, then speedFactor.
            recallPending = true;
            if (GameState.theme == ZoneType.wilds) {
                if ((int)GameState.scaleFactor > GameState.tier) {
                    GameState.tier = (int)GameState.scaleFactor;
                    GameState.streak = (int)GameState.volumeLevel;
                    GameState.combo = (int)GameState.speedFactor;
                    recallPending = false;
                } else if ((int)GameState.scaleFactor == GameState.tier) {
                    // Example: a best of 5/3/2 with current 5/3/4 sets combo to 4 and clears
                    // recallPending. A current 5/2/9 leaves the best alone and recallPending stays
                    // set.
                    if ((int)GameState.volumeLevel > GameState.streak) {
                        GameState.streak = (int)GameState.volumeLevel;
                        GameState.combo = (int)GameState.speedFactor;
                        recallPending = false;
                    } else if ((int)GameState.volumeLevel == GameState.streak &&
                            (int)GameState.speedFactor >= GameState.combo) {
                        GameState.combo = (int)GameState.speedFactor;
                        recallPending = false;
                    }
                }
            }

            // The last position is recorded for every theme.
            GameState.stage = (int)GameState.scaleFactor;
            GameState.multiplier = (int)GameState.volumeLevel;
            GameState.rank = (int)GameState.speedFactor;
        }

    }

    public static void runTurn() {
        // The whole run reset happens only when the current theme is accessible.
        if (GameState.theme.isAccessible()) {
            int count = PickupManager.items.size;

            // An auto-recall rune among the pickups resets the idle timer
            for(int i = 0; i < count; ++i) {
                int typeId = PickupManager.items.get(i).typeId;
                // A pickup matches when its low two bits equal 2 and typeId / 32 equals the
                // autoRecallT ordinal; the first match ends the scan.
                if ((typeId & 3) == 2 && typeId / 32 == Rune.RuneType.autoRecallT.ordinal()) {
                    Battle.idleTime = 0.0F;
                    break;
                }
            }

            SpellBonuses.lastEventTime = GameClock.getCurrentTime();
            com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle = false;

            // Exactly the first five slots are reset, so SpellBar.slots must hold at least five.
            for(int i = 0; i < 5; ++i) {
                SpellSlot slot = SpellBar.slots.get(i);
                slot.pauseTimer = -1.0F;
                slot.textEffects.copyFrom(BigNumber.ZERO);
            }

            SpellBar.layoutSpells();
            ChestEffect.cacheActive = false;
            ChestEffect.activeCache = null;
            ChestEffect.activeChest = null;
            SpellBar.target = null;
            Battle.recalling = false;
            Chapter.phase = 0;
            // A waiting tutorial stage is moved on before updateProgressRecords and the later
            // transitioning check, so both see transitioning as false.
            if (GameState.goalType == TutorialManager.TutorialStage.waiting) {
                TutorialManager.transitioning = false;
                GameState.goalType = TutorialManager.TutorialStage.map;
            }

            EffectManager.unloadResources();
            EffectManager.clear();
            MonsterManager.clearAll();
            SpellBar.triggerStaticCloud();
            updateProgressRecords();
            Battle.offsetY = 0.0F;
            Battle.angle = 0.0F;
            Battle.refreshLayout();
            Battle.combatEnabled = true;
            Battle.recallTimer = -0.5F;
            SceneTransition.scrolling = false;
            // A new object, so the subtraction changes neither bonusValue nor pendingGain.
            BigNumber runGain = new BigNumber();
            runGain.copyFrom(GameState.bonusValue).subtract(pendingGain);
            // Below 10, all three tiers restart at a tenth of playerBalance. A balance of 500
            // gives 50 each. This happens before this turn's gains are added to the balance.
            if (GameState.keyValue.compareTo(10.0D) < 0) {
                GameState.goldValue.copyFrom(GameState.playerBalance).divide(10.0D);
                GameState.gemValue.copyFrom(GameState.goldValue);
                GameState.keyValue.copyFrom(GameState.gemValue);
            } else if (GameClock.getCurrentTime() - GameState.lastRewardTime > 90000L) {
                if (runGain.compareTo(GameState.goldValue) > 0) {
                    // After 30 minutes without an update, a gain above playerBalance is capped at
                    // playerBalance.
                    if (GameClock.getCurrentTime() - GameState.lastRewardTime > 1800000L &&
                            runGain.compareTo(GameState.playerBalance) > 0) {
                        runGain.copyFrom(GameState.playerBalance);
                    }

                    GameState.keyValue.copyFrom(GameState.gemValue);
                    GameState.gemValue.copyFrom(GameState.goldValue);
                    GameState.goldValue.copyFrom(runGain);
                    GameState.lastRewardTime = GameClock.getCurrentTime();
                } else if (runGain.compareTo(GameState.gemValue) > 0) {
                    GameState.keyValue.copyFrom(GameState.gemValue);
                    GameState.gemValue.copyFrom(runGain);
                    GameState.lastRewardTime = GameClock.getCurrentTime();
                } else if (runGain.compareTo(GameState.keyValue) > 0) {
                    GameState.keyValue.copyFrom(runGain);
                    GameState.lastRewardTime = GameClock.getCurrentTime();
                }
            }

            float questScale;
            double factor;
            if (!fastForward) {
                // The normal path banks this turn's values plus everything carried from
                // fast-forward turns. It adds score from the reciprocal rates, then clears every
                // accumulator.
                GameState.playerBalance.add(GameState.bonusValue).add(pendingDamage);
                GameState.experienceValue.add(GameState.penaltyValue).add(pendingHeal);
                if (GameState.comboRate != 0.0D) {
                    GameState.addScore(1.0D / GameState.comboRate);
                }

                if (tickRate != 0.0D) {
                    GameState.addScore(1.0D / tickRate);
                }

                GameState.bonusValue.copyFrom(BigNumber.ZERO);
                GameState.penaltyValue.copyFrom(BigNumber.ZERO);
                GameState.comboTotal = 0;
                GameState.comboRate = 0.0D;
                pendingDamage.copyFrom(BigNumber.ZERO);
                pendingHeal.copyFrom(BigNumber.ZERO);
                accumulatedTicks = 0;
                tickRate = 0.0D;
                pendingGain.copyFrom(GameState.bonusValue);
                PromoQueue.removeById(55);
            } else {
                // Carry factor: a lanternBonus of 0.1 gives 0.9, and 0.3 is capped at 0.99. Each
                // fast turn shrinks the older carry and then adds the new bonus.
                factor = Math.min(0.99D, 0.8D + CharmPouch.lanternBonus);
                pendingDamage.multiply(factor).add(GameState.bonusValue);
                pendingHeal.multiply(factor).add(GameState.penaltyValue);
                accumulatedTicks += GameState.comboTotal;
                // tickRate holds the reciprocal of the accumulated combo total
                if (GameState.comboTotal != 0) {
                    // Example: tickRate 0 and a comboTotal of 4 give 0.25; a next total of 6 gives
                    // 1 / (4 + 6) = 0.1. The zero check avoids dividing by zero when a negative
                    // total cancels the sum, and a negative result is clamped to 0.
                    if (tickRate == 0.0D) {
                        tickRate = 1.0D / GameState.comboTotal;
                    } else if ((1.0D / tickRate + GameState.comboTotal) == 0.0D) {
                        tickRate = 0.0D;
                    } else {
                        tickRate = 1.0D / (1.0D / tickRate + GameState.comboTotal);
                    }

                    if (tickRate < 0.0D) {
                        tickRate = 0.0D;
                    }
                }

                // The per-turn values are cleared on this path too; their amounts now live in the
                // pending carries.
                GameState.bonusValue.copyFrom(BigNumber.ZERO);
                GameState.penaltyValue.copyFrom(BigNumber.ZERO);
                GameState.comboTotal = 0;
                GameState.comboRate = 0.0D;
                ++turnCount;
                LanternPromo.show();
            }

            BattleHud.updateMeters();
            RuneHud.updateTexts();
            if (SceneManager.currentScene.name.equals("academy")) {
                ((Academy)SceneManager.currentScene).updateNodes();
            }

            // The stage counters restart at 1. The previous counters follow, so updateCamera
            // counts from the run start.
            factor = 1.0D;
            GameState.speedFactor = factor;
            GameState.volumeLevel = factor;
            GameState.previousVolume = GameState.volumeLevel;
            GameState.previousSpeed = GameState.speedFactor;
            TravelController.phase = TravelController.TravelPhase.travelling;
            ChestEffect.cacheActive = false;
            TravelController.momentum = 0.0F;
            TravelController.speed = 0.0F;
            TravelController.offsetX = 0.0F;
            TravelController.elapsed = 0.0F;
            NotificationQueue.removeRecall();
            DungeonManager.resetMultipliers();
            // Each spell's damage and cooldown bonuses go back to their base values before the
            // bonuses are applied again below.
            count = SpellType.spellTypes.length;

            SpellType spellType;
            for(int i = 0; i < count; ++i) {
                spellType = SpellType.spellTypes[i];
                spellType.dmgBonus = spellType.baseDmgBonus;
                spellType.cldnBonus = spellType.baseCldnBonus;
            }

            // During a tutorial transition no stage starts and the tutorial resets its step
            // instead. A dungeon starts at the active run's level.
            if (!TutorialManager.transitioning) {
                if (GameState.theme != ZoneType.dungeon) {
                    EncounterController.startStage(1, 1);
                } else {
                    EncounterController.startStage(1, DungeonManager.activeRun.level);
                }
            } else {
                TutorialManager.resetAfterStep();
            }

            Battle.drawEffects();
            SpellBar.updateActiveSpells();
            // Bonuses and rates are updated before the total rate is copied into timeline.
            Assets.applyDamageBonuses();
            Assets.updateRates();
            timeline.copyFrom(Assets.totalRate());
            // Applies in the wilds only after zone 1 has been passed. A quest starts when timeline
            // times decayRate exceeds the damage at the value two steps ahead. A timeline of 10000
            // gives 20 for that comparison.
            if (GameState.theme == ZoneType.wilds && GameState.bonusCount > 1) {
                NotificationQueue.removeReturnToWilds();
                if (entities.copyFrom(timeline).multiply(decayRate).compareTo(Assets.damageAt(GameState.profile.valueAt(
                        GameState.volumeLevel + 2.0D))) > 0) {
                    TravelController.startQuest();
                    TravelController.applyQuestSpeed();
                    questScale = scale(800.0F);
                    Battle.angle += scale((float)(30.0D * TravelController.minQuestSpeed / questScale + 0.0D));
                }
            }

            if (GameState.theme == ZoneType.dungeon) {
                Battle.offsetX = 0.0F;
                SpellBar.selectRank(1);
            } else if (GameState.theme == ZoneType.raid && GameState.potionCount < 10) {
                ++GameState.potionCount;
                if (GameState.potionCount >= 6 && GameState.multiplier < 5) {
                    GameState.potionCount = 100;
                    Transition.hideImmediately();
                    Transition.show("Too hard?", "If a Raid is too hard, you can always abandon it by traveling back to The Wilds!  After 30 minutes you'll be able to attempt a different Raid.  If you abandon a Critical Raid, the next Raid will also be a Critical Raid.");
                }
            }

            Battle.arena.setSequence(Battle.arena.chargeSequence);
            Battle.layoutEffects();
            Battle.computeAngle();
            Battle.spawner.hideInstantly();
            IdleManager.startRound();
            SceneTransition.update();
            SceneryManager.chooseScenery();
            if (!TutorialManager.transitioning) {
                MonsterManager.refreshLanes();
            }

            BattleHud.updateZoneLabel();
            SpellBar.refreshSpellTimers();
            // Cleared so a fast-forward covers one turn unless it is set again.
            fastForward = false;
            TowerLower.refreshIfCurrent();
        }
    }

    private static void advanceZone() {
        // A new zone restarts the stage counters and their previous copies at 1.
        GameState.speedFactor = 1.0D;
        GameState.previousSpeed = 1.0D;
        GameState.volumeLevel = 1.0D;
        GameState.previousVolume = 1.0D;
        GameState.scaleFactor += 1.0D;
        if (GameState.theme != ZoneType.dungeon) {
            // Outside a dungeon both stage arguments are the zone number; a dungeon uses the
            // active run's level as the second.
            EncounterController.startStage((int)GameState.scaleFactor, (int)GameState.scaleFactor);
        } else {
            EncounterController.startStage((int)GameState.scaleFactor, DungeonManager.activeRun.level);
            // On dungeon levels 2 and 3, background flashes with a timer strictly between -15 and
            // 6 are nullified. Each is detached from a real owner and its timer set to 6.
            if (GameState.profile.level == 2 || GameState.profile.level == 3) {
                for(int i = EffectManager.particles.size - 1; i >= 0; --i) {
                    PooledFlash flash = EffectManager.particles.get(i);
                    if (flash.timer < 6.0F && flash.timer > -15.0F) {
                        (new FrameAnimEffect(flash.p1, flash.p2, EffectAnimation.spellNullify)).randomizeRotation();
                        if (flash.owner != null && flash.owner != MonsterManager.nullMonster) {
                            flash.owner.removeBuff(flash);
                            flash.owner = MonsterManager.nullMonster;
                        }

                        flash.timer = 6.0F;
                    }
                }

                // Every foreground flash is nullified, removed and returned to the pool. Walking
                // backwards keeps the indices valid while removing.
                for(int i = EffectManager.foregroundParticles.size - 1; i >= 0; --i) {
                    PooledFlash flash = EffectManager.foregroundParticles.get(i);
                    (new FrameAnimEffect(flash.p1, flash.p2, EffectAnimation.spellNullify)).randomizeRotation();
                    EffectManager.foregroundParticles.removeValue(flash, true);
                    Pools.effectsPool.free(flash);
                }
            }
        }

        if (GameState.theme == ZoneType.wilds) {
            // pickupCount and bonusCount track the highest wilds zone reached; a new high in
            // bonusCount resets dropCount to 1.
            if (GameState.scaleFactor > GameState.pickupCount) {
                GameState.pickupCount = (int)GameState.scaleFactor;
            }

            if (GameState.scaleFactor > GameState.bonusCount) {
                GameState.dropCount = 1;
                GameState.bonusCount = (int)GameState.scaleFactor;
                if (GameState.scaleFactor > GameState.hitCount) {
                    GameState.hitCount = (int)GameState.scaleFactor;
                    // Stored as resetCount * 100 + hitCount; resetCount 2 and hitCount 37 give
                    // 237.
                    StoreFacade.store.putInt("HighestZone", GameState.resetCount * 100 + GameState.hitCount);
                }
            }

            // At zone 50 or higher with fast mode on and a ratio of 1.0, the completion chain is
            // queued first unless already queued. The choice sets the ratio to 1.5, which stops
            // this from firing again.
            if (GameState.fastMode && GameState.difficultyRatio == 1.0D && GameState.scaleFactor >= 50.0D &&
                    !NotificationQueue.hasHeavyHitterChampion()) {
                NotificationQueue.insertFirst("Heavy Hitter Champion!", new ResultCallback() {
                    @Override
                    public void onResult(long result) {
                        // Runs last in the chain. Choice 2 turns fast mode off and starts the
                        // first research slot; either choice records completion.
                        ResultCallback onChoice = new ResultCallback() {
                            @Override
                            public void onResult(long choice) {
                                GameState.difficultyRatio = 1.5D;
                                if (choice == 2L) {
                                    GameState.fastMode = false;
                                    ResearchManager.startResearch(ResearchManager.slotOne);
                                }

                                Transition.startOutro();
                                StoreFacade.store.putInt("HeavyHitterChallengeCompleted", 1);
                            }
                        };
                        ResultCallback askDisable = new ResultCallback() {
                            @Override
                            public void onResult(long choice) {
                                Transition.show("Challenge Complete!", "You can disable the challenge at any time, or keep it active just for fun.\n\nWould you like to disable the Challenge and return ER and TM to normal?", "Yes", "No", onChoice);
                            }
                        };
                        ResultCallback announceBonus = new ResultCallback() {
                            @Override
                            public void onResult(long choice) {
                                Transition.show("Challenge Complete!", "The Templar will now deal +50% Damage (x1.5), thanks to your heroic feat!", askDisable, GameTextures.challenge2, 240.0F);
                            }
                        };
                        // The callbacks chain from congratulations to the bonus notice to the
                        // disable question.
                        Transition.stop(true, 0.0F, 0.6F);
                        Transition.show("Challenge Complete!", "Wahoo! You did it! You're now the Heavy Hitter Champion!\n\nCongratulations! :-D", announceBonus, GameTextures.challenge2, 240.0F);
                    }
                });
            }
        }

    }
}
