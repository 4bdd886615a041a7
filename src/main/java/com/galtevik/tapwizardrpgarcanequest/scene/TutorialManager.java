/*
 * Runs the game's guided tutorial as a static state machine. Its state is GameState.goalType, a
 * TutorialStage, plus subStep, the position within that stage's chain of messages. On each call,
 * updateTutorial checks the current stage's trigger (a timer, an empty field, a bonusCount
 * threshold, a held item or the current scene) and opens the first message, either directly or
 * through a NotificationQueue entry. Each message is dismissed through one of two handlers:
 * showStepCallback calls showStep, which shows the message for the current subStep and then
 * increments it; closeStepCallback moves goalType to the next stage. Some steps pass no callback
 * and instead install a Transition tickListener that waits for a touch on a named control. start
 * must run first because it builds both shared callbacks.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.extras.DailyRewards;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.mapzones.RaidArea;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterLayout;
import com.galtevik.tapwizardrpgarcanequest.spawn.MobGroup;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.SpawnRequest;
import com.galtevik.tapwizardrpgarcanequest.spawn.SpawnRequest2;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * All state is static, so there is one tutorial per process; the fields below are shared by start,
 * showStep, updateTutorial, finishStage and the anonymous callbacks they create.
 */
public class TutorialManager {
    /**
     * Set true by finishStage when it restarts one of the early stages, set false by finishStage
     * otherwise and by start; no method in this class reads it.
     */
    public static boolean transitioning = false;
    /**
     * Set true by start, finishStage and the practice-dummy callback in goal step 2; nothing in
     * this class reads or clears it.
     */
    public static boolean pendingUpdate;
    // Each goal changes the current behavior and the user is given help text providing them tips or instructions.
    private static ResultCallback showStepCallback;
    /**
     * Dismissal handler that ends a stage: goalType steps forward by one, the Transition outro
     * starts and subStep becomes 0, so the next stage's trigger must set subStep back to 1 before
     * its first showStep. Map step 5 and the waitingForRaid branch of updateTutorial also call it
     * directly.
     */
    private static ResultCallback closeStepCallback;
    /**
     * Delay counter for the timed stages: updateTutorial adds 1/60 per qualifying call and
     * compares it against 1, 2 or 10. It is zeroed when entering power, runes, spellbook and
     * waitingForRaid, in the spellbook trigger, and in the forge trigger.
     */
    private static float stepTimer;
    /**
     * Counts spellbook-stage calls that find no pending monsters in adventure state; the runes
     * callback zeroes it together with stepTimer.
     */
    private static float secondaryTimer;
    /**
     * Set true only when the second runes message is dismissed; start and finishStage set it back
     * to false.
     */
    public static boolean runesDropping; // Whether runes are dropping during this step
    /**
     * Only ever assigned false here, by start and finishStage; it is never set true or read in
     * this class.
     */
    public static boolean stepHeld;
    /**
     * 1-based index of the message showStep shows next within the current stage. Triggers set it
     * to 1, showStep increments it after showing, and closeStepCallback sets it to 0; start
     * replaces the initial 1 with 0.
     */
    public static int subStep = 1;

    /**
     * Resets the tutorial to the goal stage with flags, stepTimer and subStep cleared, initializes
     * HelpArchives, and builds the two shared callbacks. It must run before updateTutorial or
     * showStep, because both pass these callbacks to Transition and would pass null without it.
     */
    public static void start() {
        GameState.goalType = TutorialStage.goal;
        pendingUpdate = true;
        transitioning = false;
        stepHeld = false;
        runesDropping = false;
        HelpArchives.initialize();
        stepTimer = 0;
        subStep = 0;
        showStepCallback = new ResultCallback() {
            @Override
            public void onResult(long life) {
                showStep();
            }
        };
        closeStepCallback = new ResultCallback() {
            @Override
            public void onResult(long life) {
                // subStep is zeroed last, after showStep has already incremented it for the
                // closing message that carried this callback; the next trigger then sets it to 1.
                advanceStage();
                Transition.startOutro();
                subStep = 0;
            }
        };
    }

    /**
     * Spawns count waves of practice targets, each from the same two-entry group of lesserScrapper
     * requests at 16.0, after pointing the lesserScrapper tier at the target dummy definition. It
     * also sets speedFactor, previousSpeed, volumeLevel and previousVolume to 1.0 and fadeAmount
     * to 0, then rebuilds the visible lanes once after all waves.
     */
    public static void spawnDummies(int count) {
        SpawnRequest2 spawn = new SpawnRequest2();
        MobGroup group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper, 16.0));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper, 16.0));
        // These two assignments change shared static definitions, so the lesserScrapper tier
        // resolves to the target dummy from here on; nothing in this class sets it back. They run
        // before the spawn loop, so every wave below already uses the dummy definition.
        MobTier.lesserScrapper.mobType = EnemyType.targetDummy.mobDef;
        EnemyType.targetDummy.mobDef.stats = EnemyType.targetDummy;
        spawn.group = group;
        GameState.speedFactor = 1.0;
        GameState.previousSpeed = 1.0;
        GameState.volumeLevel = 1.0;
        GameState.previousVolume = 1.0;
        GameState.fadeAmount = 0.0F;
        // The same spawn object is reused for every wave. Every caller in this class passes 6,
        // which means six spawnWave calls with the two-request group.
        for(int st = 0; st < count; st++) {
            EncounterLayout.spawnWave(spawn);
        }
        // Runs once after the loop rather than once per wave.
        MonsterManager.rebuildVisibleLanes();
    }

    /**
     * Half of the time, places a stage-1 cldnBoostT rune at the mob's posX and posY. A placed rune
     * is collectable one time in five, so one call yields a collectable rune with probability 0.5
     * × 0.2 = 0.1 and a non-collectable one with probability 0.4.
     */
    public static void spawnCastEffect(Mob mob) {
        // libGDX MathUtils.randomBoolean(chance) returns true with the given probability, here
        // 0.5.
        if (com.badlogic.gdx.math.MathUtils.randomBoolean(0.5f)) {
            Rune rune = Rune.newInstance();
            rune.stage = 1;
            rune.type = Rune.RuneType.cldnBoostT;
            rune.isCollectable = com.badlogic.gdx.math.MathUtils.randomBoolean(0.2f);
            rune.reinit();
            // The last argument to placeOnField is false for every rune placed here.
            Pickup.placeOnField(rune, mob.posX, mob.posY, false);
        }
    }

    /**
     * Moves goalType to the constant declared right after it; for example, spellbook (ordinal 3)
     * becomes nextSteps (ordinal 4). The current stage must not be done, the last constant,
     * because values()[ordinal + 1] would then be out of range.
     */
    public static void advanceStage() {
        GameState.goalType = TutorialStage.values()[GameState.goalType.ordinal() + 1];
    }

    /**
     * Stages in the order the tutorial visits them. advanceStage, finishStage and the isPast
     * queries all step through or compare by ordinal, so inserting or reordering constants changes
     * the progression. waiting has no case in showStep or updateTutorial, and portal has steps in
     * showStep but no trigger in updateTutorial.
     */
    public enum TutorialStage {
        goal,
        power,
        runes,
        spellbook,
        nextSteps,
        waiting,
        map,
        waitingForRaid,
        forge,
        academy,
        obelisk,
        lantern,
        sets,
        statusEffects,
        mobArmor,
        skipEnchant,
        portal,
        tower,
        boss,
        done
    }

    /**
     * Shows the message for the current goalType and subStep, then increments subStep, so the
     * callback attached to that message finds the next case waiting. A stage or subStep with no
     * matching case shows nothing but still increments. Each case chains on through
     * showStepCallback, ends its stage through closeStepCallback, runs its own callback, or passes
     * no callback and relies on a tickListener.
     */
    public static void showStep() {
        switch (GameState.goalType) {
            case goal:
                switch (subStep) {
                    case 1:
                        Transition.show("Tap Wizard RPG",
                                "Since The Doomstone appeared, diabolical Monsters have flooded into your world.  You have lost much...but it's time to fight back!\n\n" +
                                   "Unlock the Arcane Tower, craft the Omega Lumen Spell, and destroy The Doomstone once and for all!", showStepCallback);
                        break;
                    // Worked chain: updateTutorial shows "It Begins" with subStep 1. Its dismissal
                    // shows case 1 here, and subStep becomes 2. That dismissal shows this case,
                    // and subStep becomes 3; the callback below then leaves goal for power.
                    case 2:
                        Transition.show("Practice Time!",
                                "The Wizard will continuously cast the Spells equipped in the Loadout.\n\n" +
                                    "Let's watch as the Wizard practices on some target dummies!", new ResultCallback() {
                                    @Override
                                    public void onResult(long life) {
                                        // The power stage begins here: goalType advances, six
                                        // dummy waves spawn, the outro starts, travel resumes and
                                        // SpellCaster.frameLength is set to 6.
                                        TravelController.elapsed = 0;
                                        advanceStage();
                                        spawnDummies(6);
                                        Transition.startOutro();
                                        pendingUpdate = true;
                                        TravelController.phase = TravelController.TravelPhase.travelling;
                                        SpellCaster.frameLength = 6;
                                        // Zeroing stepTimer starts the power stage's delay.
                                        // updateTutorial adds 1/60 per call and needs a value
                                        // above 10, which takes about 600 calls, and it also needs
                                        // the adventure state.
                                        stepTimer = 0;
                                    }
                                });
                        break;
                }
                break;
            case power:
                switch (subStep) {
                    case 1:
                        // setBackdrop followed by one add gives two backdrop entries, the same
                        // count as the two & markers in this text. The other multi-marker steps
                        // follow the same count, for example three entries for three markers in
                        // obelisk step 2.
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        Transition.backdrops.add(GameTextures.UI_Icons_Power);
                        Transition.show("Power!",
                                "Your Power (  &  ) determines the damage of the Wizard's Spells.\n\nThe Wizard collects Power (  &  ) by defeating enemies.", showStepCallback, GameTextures.UI_Icons_Power, 240);
                        break;
                    case 2:
                        Transition.show("Recalling",
                                "Recall the Wizard to absorb all collected Power (  &  ).", new ResultCallback() {
                                    @Override
                                    public void onResult(long life) {
                                        // showStep runs first and opens case 3, whose text
                                        // promises 99. bonusValue is then set to 99 and the HUD
                                        // texts refreshed while that message is up.
                                        showStep();
                                        GameState.bonusValue.setValue(99.0);
                                        RuneHud.updateTexts();
                                    }
                                }, GameTextures.emptyPixel, 240);
                        // The hint is created here, one step before case 3 relayouts and shows it.
                        PowerHint.create();
                        break;
                    case 3:
                        PowerHint.relayout();
                        // resourceBar belongs to the balance package's GameState, not the imported
                        // bootstrap one. The hint sits at the bar's X and 300 below its Y, with 90
                        // as the last argument.
                        PowerHint.show(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar.getX(), com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar.getY() - 300, 90);
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        Transition.show("Recalling",
                                "Here's 99   &   to get you started!\n\nNow, recall the Wizard by " + StoreFacade.getTapGerund() + " on the resource window in the upper-right corner of the screen.", null, GameTextures.emptyPixel, 240);
                        // This step passes a null dismiss callback. Progress comes only from this
                        // listener, once a touch is down on the resource bar. It
                        // then advances to runes, starts the recall and clears stepTimer for the
                        // runes wait.
                        Transition.tickListener = new ResultCallback() {
                            @Override
                            public void onResult(long life) {
                                // touchDown comes from the ui2 package's GameState; both the touch
                                // and the hit on the resource bar must hold on the same tick.
                                if(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                                    if (com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar.isTouched()) {
                                        Transition.startOutro();
                                        advanceStage();
                                        Battle.startRecall();
                                        stepTimer = 0;
                                    }
                                }
                            }
                        };
                        break;
                }
                break;
            case runes:
                switch (subStep) {
                    case 1:
                        Transition.show("Runes",
                                "Runes are ready-made, one-time-use spells.\n\n" + StoreFacade.getSwipeNoun() + " Runes to activate them!\n\nUnstable Runes are cast right away. Stable runes are collected and can be cast later!",
                                showStepCallback);
                        break;
                    case 2:
                        Transition.show("Runes",
                                "These next target dummies will drop Runes - Tap or Swipe them when they appear!", new ResultCallback() {
                                    @Override
                                    public void onResult(long life) {
                                        // Ends the runes stage: goalType becomes spellbook,
                                        // dummies spawn only if the field is empty, runes start
                                        // dropping, and both timers restart for the spellbook
                                        // trigger's counting.
                                        TravelController.elapsed = 0;
                                        Transition.startOutro();
                                        advanceStage();
                                        startPracticeDummies();
                                        runesDropping = true;
                                        stepTimer = 0;
                                        secondaryTimer = 0;
                                    }
                                });
                        break;
                }
                break;
            case spellbook:
                switch (subStep) {
                    case 1:
                        // Nav button 0 is whitened, and the hint is placed 65 right of and 350
                        // above its backing. Because show gets no callback, only the tickListener
                        // below moves past this step.
                        NavMenu.buttons.get(0).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        PowerHint.show(NavMenu.buttons.get(0).backing.getX() + 65, NavMenu.buttons.get(0).backing.getY() + 350, -90);
                        Transition.show("Spellbook", StoreFacade.getTapVerb() + " the Spellbook!");
                        Transition.tickListener = new ResultCallback() {
                            @Override
                            public void onResult(long life) {
                                if(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                                    // On a touch of button 0, the hint hides, the spellbookFire
                                    // scene opens, and showStep then moves on to case 2 inside
                                    // that scene.
                                    if (NavMenu.buttons.get(0).backing.isTouched()) {
                                        PowerHint.hide();
                                        SceneManager.showScene("spellbookFire", true);
                                        showStep();
                                    }
                                }
                            }
                        };
                        break;
                    case 2:
                        Transition.transitionTime = 0;
                        Transition.show("Spellbook",
                                "In the Spellbook, you can drag and drop Spellstones you own into the Loadout to equip them.\n\n" + StoreFacade.getTapVerb() + " a Spell to get detailed information about it.", showStepCallback);
                        Transition.tickEnabled = false;
                        break;
                    case 3:
                        Transition.setBackdrop(GameTextures.rawStone);
                        Transition.show("Spellbook",
                                "Acquire new Spellstones by finding Raw Spellstones (  &  )!", showStepCallback, GameTextures.rawStone, 240);
                        break;
                    case 4:
                        // Closing message of the spellbook stage; its dismissal advances to
                        // nextSteps.
                        Transition.show("Next Steps...", "When you are ready, return to the Adventure screen by " +
                                StoreFacade.getTapGerund() + " the adventure window in the lower right.", closeStepCallback);
                        break;
                }
                break;
            case map:
                switch (subStep) {
                    case 1:
                        // Reached from the "Map Unlocked!" notification callback after the wilds
                        // scene is shown; nav button 1 is whitened and SaveManager.idleState is
                        // set to 2 before the message.
                        NavMenu.buttons.get(1).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        SaveManager.idleState = 2;
                        Transition.stop(true, 300);
                        Transition.show("The Map",
                                "From the Map, you can send the Wizard to different locations: The Wilds, Raid Missions, Dungeons, and eventually the Doom Realm.", showStepCallback, GameTextures.UI_Icons_Adventure, 240);
                        Transition.tickEnabled = false;
                        break;
                    case 2:
                        // Steps 2 to 5 of the map stage each clear keepBackdrop and set
                        // transitionTime to -550 before showing their message.
                        Transition.keepBackdrop = false;
                        Transition.transitionTime = -550;
                        // No callback is passed, so only the tickListener moves past this step, on
                        // a touch of menu 1's backing tested with isTouchedUnscaled.
                        PowerHint.show(Menus.menus.get(1).icon.getX(), Menus.menus.get(1).icon.getY() + 250, -90);
                        Transition.show("Raids", StoreFacade.getTapVerb() + " the Raid Location!");
                        Fade.fadeTime = 0;
                        Transition.tickListener = new ResultCallback() {
                            @Override
                            public void onResult(long life) {
                                if(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                                    if (Menus.menus.get(1).backing.isTouchedUnscaled()) {
                                        // Menu 1's own dismiss callback runs first, then the hint
                                        // hides, showStep opens case 3, and skipIntro is called
                                        // after that message has been opened.
                                        Menus.menus.get(1).callback.onDismiss();
                                        PowerHint.hide();
                                        showStep();
                                        Transition.skipIntro();
                                    }
                                }
                            }
                        };
                        break;
                    case 3:
                        Transition.keepBackdrop = false;
                        Transition.transitionTime = -550;
                        Transition.show("Raids", "Raids are difficult combat zones with great spoils at the end!", showStepCallback);
                        break;
                    case 4:
                        Transition.keepBackdrop = false;
                        Transition.transitionTime = -550;
                        Transition.setBackdrop(GameTextures.rawStone);
                        // rawStone is the single backdrop entry for the one & marker in this text.
                        Transition.show("Raids",
                                "Raids can be attempted once every 30 minutes.\n\nThe first Raid of each day is a Critical Raid - you are guaranteed to find a Raw Spellstone (  &  ) at the end!", showStepCallback);
                        break;
                    case 5:
                        Transition.keepBackdrop = false;
                        Transition.transitionTime = -550;
                        // No callback here either; the touch listener below ends the map stage
                        // itself.
                        PowerHint.show(0, 350, -90);
                        Transition.show("Raids", "Let's attempt this Critical Raid Now!");
                        Transition.tickListener = new ResultCallback() {
                            @Override
                            public void onResult(long life) {
                                // The cast requires SceneManager.currentScene to be a RaidArea.
                                // Because touchDown is tested first and && short-circuits, the
                                // cast is only evaluated on ticks with a touch down.
                                if(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown && ((RaidArea)SceneManager.currentScene).statusButton.body.isTouched()) {
                                    ((RaidArea)SceneManager.currentScene).onBreakdownShown();
                                    PowerHint.hide();
                                    // stepTimer is zeroed before closeStepCallback moves to
                                    // waitingForRaid. Inside a raid, that stage counts the timer
                                    // past 1, about 60 calls, before showing its message.
                                    stepTimer = 0;
                                    closeStepCallback.onResult(1);
                                }
                            }
                        };
                        break;
                }
                break;
            case forge:
                switch (subStep) {
                    case 1:
                        // Both nav buttons 4 and 5 are whitened for this stage, and infoShown is
                        // set before the first message is shown.
                        NavMenu.buttons.get(4).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        NavMenu.buttons.get(5).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        GameState.infoShown = true;
                        Transition.hideImmediately();
                        // rawStone is set once and added once, giving two entries for the two &
                        // markers in this text.
                        Transition.setBackdrop(GameTextures.rawStone);
                        Transition.backdrops.add(GameTextures.rawStone);
                        Transition.show("The Anvil",
                                "At the Anvil, you can refine Raw Spellstones\n(  &  ) into Random Spellstones.\n\nYou can obtain a Raw Spellstone\n(  &  ) each day by completing a Critical Raid! ",
                                showStepCallback, GameTextures.rawStone, 240);
                        break;
                    case 2:
                        // pureStone replaces rawStone for the two & markers of the Forge message.
                        Transition.setBackdrop(GameTextures.pureStone);
                        Transition.backdrops.add(GameTextures.pureStone);
                        Transition.show("The Forge",
                                "At the Forge, you can refine Pure Spellstones\n(  &  ) into any Spellstone that you like.\n\nPure Spellstones (  &  ) can be obtained at the Shop!",
                                showStepCallback, GameTextures.pureStone, 240);
                        break;
                    case 3:
                        GameState.expiryInterval = 259200.0f;
                        Transition.setBackdrop(GameTextures.rawStone);
                        // Closing message of forge; its dismissal advances to academy, whose
                        // trigger waits for bonusCount above 2.
                        Transition.show("Next Steps...", "Refine the   &   that you obtained from the Critical Raid, then complete Zone 2 to unlock the Academy!", closeStepCallback);
                        break;
                }
                break;
            case academy:
                switch (subStep) {
                    case 1:
                        // Reached from the "Academy Unlocked!" callback after the academy scene is
                        // shown; nav button 2 is whitened.
                        NavMenu.buttons.get(2).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        Transition.hideImmediately();
                        Transition.setBackdrop(GameTextures.UI_Gold);
                        Transition.show("The Academy", "Invest Gold (  &  ) at the Academy to conduct Research!", showStepCallback, GameTextures.UI_Icons_Academy, 240);
                        break;
                    case 2:
                        Transition.setBackdrop(GameTextures.UI_Gold);
                        // Gold is set and added once, giving two entries for the two & markers in
                        // this text.
                        Transition.backdrops.add(GameTextures.UI_Gold);
                        Transition.show("The Academy",
                                "Invest Gold (  &  ) to start Researching a Pending Project.\n\nThe research will Complete after some time - or, you can Complete the Project instantly by Funding it with more Gold (  &  ).", showStepCallback);
                        break;
                    case 3:
                        Transition.show("The Academy", "Note: the cost to Fund a Project decreases with time!", showStepCallback);
                        break;
                    case 4:
                        // Dismissal advances to obelisk, whose trigger needs bonusCount above 3.
                        Transition.show("Next Steps...", "Complete Zone 3 to unlock the Obelisk!", closeStepCallback);
                        break;
                }
                break;
            case obelisk:
                switch (subStep) {
                    case 1:
                        // Reached from the "Obelisk Unlocked!" callback; nav button 3 is whitened
                        // and tickEnabled is cleared after show.
                        NavMenu.buttons.get(3).icon.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                        Transition.hideImmediately();
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        Transition.show("The Obelisk", "At the Obelisk, you can spend   &   to Enchant the Wizard's Staff, providing powerful bonuses.", showStepCallback, GameTextures.UI_Icons_Prestige, 240);
                        Transition.tickEnabled = false;
                        break;
                    case 2:
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        // setBackdrop plus two adds give three Power entries for the three &
                        // markers in this text.
                        Transition.backdrops.add(GameTextures.UI_Icons_Power);
                        Transition.backdrops.add(GameTextures.UI_Icons_Power);
                        Transition.show("The Obelisk", "Enchant with caution, as Enchanting will drain all of your   &   !\n\nHowever, you gradually Reclaim all   &   spent on Enchanting!\n\nIn addition, if you increase in   &   while Reclaiming, it will reduce the time needed to finish Reclaiming.", showStepCallback, GameTextures.UI_Icons_Prestige, 240);
                        break;
                    case 3:
                        Transition.show("The Obelisk", "Note: You cannot conduct Raids while Reclaiming Power!", showStepCallback, GameTextures.UI_Icons_Prestige, 240);
                        break;
                    case 4:
                        // Dismissal advances to lantern, whose trigger needs bonusCount above 4.
                        Transition.show("Next Steps...", "Complete Zone 4 to obtain the Lantern of Recovery!", closeStepCallback);
                        break;
                }
                break;
            case lantern:
                switch (subStep) {
                    case 1:
                        Transition.stop(true, 0, 0.6f);
                        // Shown from the "Lantern Found!" callback, after the lantern, statsScroll
                        // and changeAvatarOrb items have been granted.
                        Transition.show("Lantern of Recovery", "You have found the Lantern of Recovery!", showStepCallback, GameTextures.lantern, 240);
                        break;
                    case 2:
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        // Two entries, Power then Gold, in the same order as the two & markers in
                        // the text.
                        Transition.backdrops.add(GameTextures.UI_Gold);
                        Transition.show("Lantern of Recovery",
                                "The Lantern will Recall the Wizard automatically after 1 minute in the Recall Bubble.\n\nWhen Recalling this way, your collected   &   and   &   are stored in the Lantern.", showStepCallback, GameTextures.lantern, 240);
                        break;
                    case 3:
                        Transition.setBackdrop(GameTextures.UI_Icons_Power);
                        // Same Power-then-Gold pair for this message's two & markers.
                        Transition.backdrops.add(GameTextures.UI_Gold);
                        Transition.show("Lantern of Recovery",
                                "Tap the Lantern to instantly gain all of the   &   and   &   stored inside!\n\nBut the Lantern has one limitation: each time it recalls the Wizard, the resources already stored within it are reduced by 20% (i.e., multiplied by 0.8).",
                                showStepCallback, GameTextures.lantern, 240);
                        break;
                    case 4:
                        Transition.show("Offline Power Gains",
                                "Lastly, check the Lantern description to see what your maximum Offline Power Gains are!", showStepCallback, GameTextures.lantern, 240);
                        break;
                    case 5:
                        // Dismissal advances to sets, whose trigger needs bonusCount above 5.
                        Transition.show("Next Steps...", "Complete Zone 5 to unlock Loadout Sets!", closeStepCallback);
                        break;
                }
                break;
            case sets:
                switch (subStep) {
                    case 1:
                        Transition.stop(true, 0, 0.6f);
                        // Shown after the "Loadout Sets Unlocked!" callback has opened the
                        // spellbookFire scene.
                        Transition.show("Loadout Slots",
                                "You can switch between 4 different Loadouts from the Spellbook.\n\nExperiment with different Spell combinations and save your favorite Loadouts for later!", showStepCallback);
                        break;
                    case 2:
                        Transition.show("Next Steps...",
                                "Congratulations - you've finished the basic tutorials!\n\nContinue making your way deeper into the Wilds to find a way to unlock the Arcane Tower.\n\nThe Wizard senses that you may find something interesting around Zone 10...\n\nGood luck!", closeStepCallback);
                        break;
                }
                break;
            case statusEffects:
                switch (subStep) {
                    case 1:
                        Transition.hideImmediately();
                        // First of three messages; the third, Shock, carries closeStepCallback and
                        // advances to mobArmor.
                        Transition.show("Burn",
                                "The Fire status effect is Burn.\n\nEnemies that are Burning are damaged every 0.3 seconds, and the damage bypasses armor.\n\nBurn damage scales with the casting Spell's damage bonuses.\n\nA 1 second Burn will deal C*D/4 damage, where C is the casting Spell's Base Cooldown and D is the casting Spell's Damage.", showStepCallback);
                        break;
                    case 2:
                        Transition.show("Freeze",
                                "The Ice status effect is Freeze.\n\nEnemies that are Frozen attack and cast spells 20% slower and receive x1.2 damage from all sources.\n\nIf an already Frozen enemy is Frozen again, it will only extend the duration of the Freeze. The Freeze bonus multiplier is applied after damage is mitigated by armor.",
                                showStepCallback);
                        break;
                    case 3:
                        Transition.show("Shock",
                                "The Lightning status effect is Shock.\n\nEnemies that are Shocked have a 16% chance to be struck by lightning each second.\n\nThe lightning strike's damage scales with the casting Spell's damage bonuses.\n\nA lightning strike will deal C*D*2 damage, where C is the casting Spell's Base Cooldown and D is the casting Spell's Damage.",
                                closeStepCallback);
                        break;
                }
                break;
            case mobArmor:
                switch (subStep) {
                    case 1:
                        Transition.hideImmediately();
                        Transition.show("Armor",
                                "In addition to health, most enemies have some amount of Armor.\n\nArmor reduces all incoming damage the enemy receives by a flat amount. However, Armor cannot reduce damage below 5% of the original amount.\n\nFor example: if an enemy with 150 armor is attacked with a 200 damage Spell, the enemy's health will be reduced by 200-150 = 50.  If the same mob is attacked with a 100 damage Spell, the enemy's health will be reduced by 5 (due to the 5% minimum).", showStepCallback);
                        break;
                    case 2:
                        Transition.show("Armor",
                                "Thus, high-damage Spells are more effective against enemies with high Armor.\n\nThe Options page has a settings to show enemy Armor.", closeStepCallback);
                        break;
                }
                break;
            case skipEnchant:
                switch (subStep) {
                    case 1:
                        Transition.hideImmediately();
                        // One-message stage: case 1 closes it directly and advances to portal.
                        Transition.show("Advanced Enchanting",
                                "It is possible to skip Enchanting Levels by gaining enough Power to afford the next Level up.\n\n" +
                                        "For example: if your current Enchant level is 9, you can gain enough Power to Enchant directly to Level 11 instead of 10. There is no limit to how many Enchant Levels you can skip!\n\nUse this to your advantage, and think carefully about when you want to Enchant!",
                        closeStepCallback);
                        break;
                }
                break;
            case portal:
                switch (subStep) {
                    case 1:
                        // The portal scene is shown before the message, and tickEnabled is cleared
                        // after it.
                        SceneManager.showScene("portal");
                        Transition.hideImmediately();
                        Transition.show("Dark Portals",
                                "You've found a Dark Portal Key!\n\nWith this, you can open a Dark Portal and enter the Doom Realm.", showStepCallback,
                                GameTextures.portalKey, 240);
                        Transition.tickEnabled = false;
                        break;
                    case 2:
                        Transition.show("Dark Portals",
                                "Beware - the Doom Realm is an extremely challenging area!\n\n" +
                                        "In addition to being very powerful, Doom Realm enemies are in a different dimension and will not drop Power or Runes.\n\nHowever, the Doom Realm Guardian guards a chest which contains Arcane Essence, needed to access the Arcane Tower!",
                                showStepCallback, GameTextures.portalKey, 240);
                        break;
                    case 3:
                        Transition.show("Dark Portals",
                                "Unlike Raids, you can enter and exit the Doom Realm as often as you wish.\n\nGood Luck!", closeStepCallback,
                                GameTextures.portalKey, 240);
                        break;
                }
                break;
            case tower:
                switch (subStep) {
                    case 1:
                        // Follows the Templar greeting that updateTutorial shows when the
                        // towerLower scene is current.
                        Transition.show("A Figure Approaches...",
                                "You have proven your worth and have earned my allegiance.\n\n" +
                                        "Henceforth, I shall accompany the Wizard and aid in the assault on the Doomstone's Hordes.\n\n(The Templar's attack deals EDPS/3 damage.)",
                                showStepCallback, GameTextures.templar, 240);
                        break;
                    case 2:
                        Transition.show("A Figure Approaches...",
                                "You should Meditate on the Arcane Essence in your possession. Doing so will yield Arcane Knowledge which can be used to increase my abilities, and Arcane Fragments which we will need to create the Omega Lumen Rune.",
                                showStepCallback, GameTextures.templar, 240);
                        break;
                    case 3:
                        Transition.show("A Figure Approaches...",
                                "Meditating will take a substantial toll on you, however: it will drain all of your Power and Gold, reset your Enchantments, and nullify any Research Projects you have completed.\n\n" +
                                "Even so, it is the only path to Victory.", showStepCallback, GameTextures.templar, 240);
                        break;
                    case 4:
                        // Dismissal advances to boss.
                        Transition.show("A Figure Approaches...", "I shall see you on the battlefield!", closeStepCallback, GameTextures.templar, 240);
                        break;
                }
                break;
        }
        // Runs after every branch, including stages and subSteps with no case, so each call moves
        // subStep forward by exactly one.
        subStep++;
    }

    /**
     * Checks the current stage's trigger and, when it fires, either opens that stage's first
     * message or queues a notification whose callback does. Stages with no case here (waiting,
     * portal, done) do nothing.
     */
    public static void updateTutorial()
    {

        // Triggers only run on calls where no Transition is active and
        // NotificationQueue.messageTexts is empty, so a condition that stays true is only acted on
        // between messages.
        if(Transition.isActive() || NotificationQueue.messageTexts.size != 0) {
            return;
        }

        switch (GameState.goalType) {
            case goal:
                // Each trigger sets subStep to 1 so that the first showStep reached from its
                // message or notification lands on case 1.
                subStep = 1;
                Transition.stop(false, 264);
                Transition.show("It Begins", "Welcome to Tap Wizard RPG!", showStepCallback);
                break;

            case power:
                // Counts on every call in this stage, even outside the adventure state, so once
                // stepTimer has passed 10 the message appears on the first call back in adventure.
                stepTimer += 1.0f / 60.0f;
                if(stepTimer > 10 && SceneTransition.state == SceneTransition.State.adventure) {
                    subStep = 1;
                    Transition.stop(false, 194);
                    Transition.setBackdrop(GameTextures.UI_Icons_Power);
                    Transition.show("Not very effective!",
                            "Hmm...it seems like your spells are not very effective.\n\nAha! It's because your Power (  &  ) is low!",
                            showStepCallback);
                }
                break;

            case runes:
                // At this point, if there are no active monsters, we can advance the timer.
                if(MonsterManager.pendingMonsters.size == 0 && SceneTransition.state == SceneTransition.State.adventure) {
                    stepTimer += 1.0f / 60.0f;
                    // Needs a value above 2, about 120 counted calls with an empty field in
                    // adventure state; the recall listener in power step 3 zeroed stepTimer.
                    if (stepTimer > 2) {
                        subStep = 1;
                        Transition.stop(false, 264);
                        Transition.show("Great!", "That's more like it!", showStepCallback);
                    }
                }
                break;
            case spellbook:
                // At this point, if there are no active monsters, we can advance the timer.
                if(MonsterManager.pendingMonsters.size == 0 && SceneTransition.state == SceneTransition.State.adventure) {
                    // Each call that finds the field empty in adventure state adds one. At values
                    // 1 and 2, startPracticeDummies asks for another set of dummies; from 3 on,
                    // stepTimer counts toward 2.
                    secondaryTimer++;
                    if (secondaryTimer > 2) {
                        stepTimer += 1.0f / 60.0f;
                        if (stepTimer > 2) {
                            stepTimer = 0;
                            subStep = 1;
                            Transition.stop(false, 264);
                            // Its dismissal opens spellbook case 1, which points the hint at nav
                            // button 0.
                            Transition.show("Runes", "Great!", showStepCallback);
                        }
                    } else {
                        startPracticeDummies();
                    }
                }
                break;
            case map:
                // The bonusCount thresholds rise by one per notification stage: map above 1,
                // academy 2, obelisk 3, lantern 4, sets 5, statusEffects 6, mobArmor 7 and
                // skipEnchant 8.
                if(GameState.bonusCount > 1) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Map Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            GameState.fadeAmount = 0;
                            // updateHighScore's result becomes RunState.initialized; when it is
                            // false, the flag is forced true and tickCount restarts at 0, so
                            // initialized is true either way after this line.
                            RunState.initialized = RunState.updateHighScore();
                            if(!RunState.initialized) {
                                RunState.initialized = true;
                                GameState.tickCount = 0;
                            }
                            // subStep is 11 while the wilds scene is shown, so isPastMap and the
                            // other checks that compare subStep with 1 treat this stage as passed
                            // during showScene. It is back to 1 before showStep shows case 1.
                            subStep += 10;
                            SceneManager.showScene("wilds", true);
                            subStep -= 10;
                            showStep();
                        }
                    });
                }
                break;
            case forge:
                // Holding at least one Raw Spellstone opens the workshop; stepTimer is zeroed at
                // the same time.
                if(PackInventory.countOfType(Item.ItemType.rawStone) > 0) {
                    stepTimer = 0;
                    subStep = 1;
                    NotificationQueue.insertFirst("Workshop Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // Same +10 window as the map callback, here around the anvil scene, so
                            // isPastForge reads true while that scene opens.
                            subStep += 10;
                            SceneManager.showScene("anvil", true);
                            subStep -= 10;
                            showStep();
                        }
                    });
                }
                break;
            case academy:
                if(GameState.bonusCount > 2) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Academy Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // Same +10 window around the academy scene, which isPastAcademy sees
                            // as subStep 11.
                            subStep += 10;
                            SceneManager.showScene("academy", true);
                            subStep -= 10;
                            showStep();
                        }
                    });
                }
                break;
            case obelisk:
                if(GameState.bonusCount > 3) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Obelisk Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // Same +10 window around the obelisk scene, which isPastObelisk sees
                            // as subStep 11.
                            subStep += 10;
                            SceneManager.showScene("obelisk", true);
                            subStep -= 10;
                            showStep();
                        }
                    });
                }
                break;
            case lantern:
                if(GameState.bonusCount > 4) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Lantern Found!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // Each of the three items is added only when none is held, so running
                            // this callback again does not duplicate them.
                            if(PackInventory.countOfType(Item.ItemType.lantern) == 0) {
                                PackInventory.addNewItem(new Item(Item.ItemType.lantern, BigNumber.ONE));
                            }
                            if(PackInventory.countOfType(Item.ItemType.statsScroll) == 0) {
                                PackInventory.addNewItem(new Item(Item.ItemType.statsScroll, BigNumber.ONE));
                            }
                            if(PackInventory.countOfType(Item.ItemType.changeAvatarOrb) == 0) {
                                PackInventory.addItem(new Item(Item.ItemType.changeAvatarOrb, BigNumber.ONE));
                            }
                            // No scene change here, unlike the earlier unlocks; showStep opens
                            // lantern case 1 directly.
                            showStep();
                        }
                    });
                }
                break;
            case sets:
                if(GameState.bonusCount > 5) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Loadout Sets Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // The spellbookFire scene opens before sets case 1, without the +10
                            // window used for the earlier scenes.
                            SceneManager.showScene("spellbookFire", true);
                            showStep();
                        }
                    });
                }
                break;
            case statusEffects:
                if(GameState.bonusCount > 6) {
                    subStep = 1;
                    // Status effects
                    NotificationQueue.insertFirst("Status Effects", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            // statusEffects, mobArmor and skipEnchant open their first message
                            // straight from the notification, with no scene change.
                            showStep();
                        }
                    });
                }
                break;
            case mobArmor:
                if(GameState.bonusCount > 7) {
                    subStep = 1;
                    // Mob armor
                    NotificationQueue.insertFirst("Mob Armor", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            showStep();
                        }
                    });
                }
                break;
            case skipEnchant:
                if(GameState.bonusCount > 8) {
                    subStep = 1;
                    NotificationQueue.insertFirst("Advanced Enchanting", new ResultCallback() {
                        @Override
                        public void onResult(long life) {
                            showStep();
                        }
                    });
                }
                break;
            case tower:
                // Fires when the current scene's name is "towerLower". The greeting is shown
                // directly rather than through a notification, and subStep 1 makes its dismissal
                // open tower case 1.
                if(SceneManager.currentScene.name.equals("towerLower")) {
                    Transition.hideImmediately();
                    Transition.show("A Figure Approaches...",
                            "Greetings. I am the Templar, Guardian of the Arcane Tower.", showStepCallback, GameTextures.templar, 240);
                    subStep = 1;
                }
                break;
            case nextSteps:
                // Counts only in adventure state; passing 1 takes about 60 such calls.
                if(SceneTransition.state == SceneTransition.State.adventure) {
                    stepTimer += 1.0f / 60.0f;
                    if (stepTimer > 1) {
                        Transition.stop(false, 264);
                        // No dismissal callback is passed; progress comes from the finishListener
                        // assigned right after show.
                        Transition.show("Into the Wild!",
                                "When you are ready, recall the Wizard to enter the Wilds and begin your journey!\n\n" +
                                "After completing Zone 1, you will unlock the Map!\n\nGood Luck!");
                        Transition.finishListener = new ResultCallback() {
                            @Override
                            public void onResult(long life) {
                                // Ends the stage in order: outro, advance to waiting, a
                                // "Finish:Tutorial" event through StoreFacade.store.trackEvent,
                                // then a queued "Recall" notification whose callback starts the
                                // recall.
                                Transition.startOutro();
                                advanceStage();
                                StoreFacade.store.trackEvent("Finish:Tutorial");
                                NotificationQueue.insertFirst("Recall", new ResultCallback() {
                                    @Override
                                    public void onResult(long life) {
                                        Battle.startRecall();
                                    }
                                });
                            }
                        };
                    }
                }
                break;
            case waitingForRaid:
                // Inside a raid, the message appears after about 60 calls and its dismissal
                // advances to forge. Outside a raid, holding a Raw Spellstone hands the stage to
                // closeStepCallback without the message.
                if(GameState.theme == ZoneType.raid) {
                    stepTimer += 1.0f / 60.0f;
                    if (stepTimer > 1) {
                        subStep = 1;
                        Transition.show("Next Steps...",
                                "Complete this Critical Raid to unlock the Workshop!", closeStepCallback);
                    }
                }
                else {
                    if(PackInventory.countOfType(Item.ItemType.rawStone) > 0) {
                        // Calls closeStepCallback directly, so goalType becomes forge and subStep
                        // 0. Forge's trigger checks the same rawStone count and fires on a later
                        // call.
                        closeStepCallback.onResult(1);
                    }
                }
                break;
            case boss:
                // Requires bonusCount at or above Difficulty.maxLevel() and volumeLevel equal to
                // exactly 5, a double compared with ==. The message uses the Doom_Stone_A_01 atlas
                // region, and its dismissal advances to done.
                if(GameState.bonusCount >= Difficulty.maxLevel() && GameState.volumeLevel == 5) {
                    stepTimer += 1.0f / 60.0f;
                    Transition.stop(true, 0, 0.6f);
                    Transition.show("The Doomstone",
                            "The Doomstone is just ahead.\n\nKnow that it has a MASSIVE amount of health.\n\nIf you are unable to defeat it, do Raids or Dungeons to continue to grow in power!", closeStepCallback,
                            Game.atlas.findRegion("Doom_Stone_A_01"), 360);
                }
                break;
        }
    }

    /**
     * For the first five stages (goal through nextSteps, ordinals below waiting's 5), restarts the
     * tutorial at goal: background and scenery are reset, travel enters endLevel, playerBalance
     * returns to one and the adventure scene is entered. From waiting on, only transitioning is
     * cleared. Daily rewards and nav colors refresh in both cases.
     */
    public static void finishStage() {
        if(GameState.goalType.ordinal() < TutorialStage.waiting.ordinal()) {
            Battle.setBackground();
            // subStep is not reset here; the goal trigger in updateTutorial sets it to 1 before
            // its first message.
            GameState.goalType = TutorialStage.goal;
            TravelController.phase = TravelController.TravelPhase.endLevel;
            transitioning = true;
            pendingUpdate = true;
            stepHeld = false;
            runesDropping = false;
            GameState.playerBalance.copyFrom(BigNumber.ONE);
            RuneHud.updateTexts();
            SceneTransition.enterAdventure();
            SceneryManager.setScenery(SceneryManager.defaultScenery);
        } else {
            transitioning = false;
        }
        DailyRewards.refresh();
        NavMenu.updateColors();
    }

    /**
     * Spawns six dummy waves and resumes travel only when no monsters are pending, so repeated
     * calls while dummies remain add nothing.
     */
    public static void startPracticeDummies() {
        if(MonsterManager.pendingMonsters.size == 0) {
            spawnDummies(6);
            TravelController.phase = TravelController.TravelPhase.travelling;
        }
    }

    /**
     * Clears fade and profile.level, recomputes the session seed, repositions units, restores the
     * default scenery and reseeds from totalPlayTime. In the runes stage the dummies are respawned
     * as well.
     */
    public static void resetAfterStep() {
        GameState.fadeAmount = 0;
        GameState.profile.level = 0;
        SeedGenerator.computeSessionSeed();
        EncounterController.positionUnits(0, 0, 1.0f, 1.0f);
        SceneryManager.setScenery(SceneryManager.defaultScenery);
        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(GameState.totalPlayTime);

        // Unlike startPracticeDummies, this branch does not check pendingMonsters, so it spawns
        // six more waves even if dummies remain.
        if(GameState.goalType == TutorialStage.runes) {
            spawnDummies(6);
            TravelController.phase = TravelController.TravelPhase.travelling;
        }
    }

    public static boolean isPastAcademy() {
        // True once the stage is later than academy, or it is academy and showStep has run at
        // least once (subStep 2 or more), or during the +10 window around the academy scene
        // (subStep 11). At academy with subStep 1, while the notification is queued, it is false.
        return GameState.goalType.ordinal() > TutorialStage.academy.ordinal() || (GameState.goalType.ordinal() == TutorialStage.academy.ordinal() && subStep > 1);
    }

    public static boolean isPastMap() {
        // Same rule for map: false at map with subStep 1, true at subStep 2 or more and during the
        // +10 window around the wilds scene.
        return GameState.goalType.ordinal() > TutorialStage.map.ordinal() || (GameState.goalType.ordinal() == TutorialStage.map.ordinal() && subStep > 1);
    }

    public static boolean isPastForge() {
        // Same rule for forge, including subStep 11 while the anvil scene opens.
        return GameState.goalType.ordinal() > TutorialStage.forge.ordinal() || (GameState.goalType.ordinal() == TutorialStage.forge.ordinal() && subStep > 1);
    }

    public static boolean isPastObelisk() {
        // Same rule for obelisk, including subStep 11 while the obelisk scene opens.
        return GameState.goalType.ordinal() > TutorialStage.obelisk.ordinal() || (GameState.goalType.ordinal() == TutorialStage.obelisk.ordinal() && subStep > 1);
    }

    public static boolean hasArcaneEssence() {
        // True with any arcaneEssence item in the pack, or whenever GameState.dialogOpen is set,
        // whatever the count.
        return PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0 || GameState.dialogOpen;
    }

    public static boolean isPastPortal() {
        // Strictly after portal; unlike the map-style checks it ignores subStep, so it stays false
        // for the whole portal stage.
        return GameState.goalType.ordinal() > TutorialStage.portal.ordinal();
    }

    public static boolean isPastSets() {
        // Also true when bonusCount is above 5, the same threshold that starts the sets stage, so
        // it can turn true before goalType reaches sets.
        return GameState.goalType.ordinal() > TutorialStage.sets.ordinal() || GameState.bonusCount > 5;
    }

    public static boolean hasPortalKey() {
        // True with a portalKey in the pack, or whenever GameState.shopOpen is set.
        return PackInventory.countOfType(Item.ItemType.portalKey) > 0 || GameState.shopOpen;
    }

    public static boolean isPastSpellbook() {
        // Strictly after spellbook, so it turns true when the spellbook stage's closing message
        // advances to nextSteps.
        return GameState.goalType.ordinal() > TutorialStage.spellbook.ordinal();
    }
}
