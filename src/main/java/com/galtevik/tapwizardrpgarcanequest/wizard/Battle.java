/*
 * Runs the battle screen as one block of static state: reset() builds it, update() advances it one
 * fixed 1/60 s step per call, and render() and drawOverlays() draw it. moveWizard() turns an
 * incoming BigNumber into a loss from playerPos through releaseTouch(), while scrollBy() and
 * nudgePosition() add to it up to bounds, which refreshLayout() derives from focus. When playerPos
 * reaches zero, combat is disabled and a recall is queued. startRecall(), recallTick() and
 * returnTick() then share recallTimer and running to fade out, run a turn and fade back in.
 * reset() must run before any other call, since it creates effects, spawner and arena.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmDrain;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmSpawner;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.BattleHud;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class Battle {
    /**
     * Scratch vectors shared by several methods: smoothAngle() and computeAngle() overwrite
     * touchVector, and releaseTouch() overwrites tempVector, so neither keeps a value across these
     * calls.
     */
    public static BigNumber touchVector = new BigNumber();
    public static BigNumber tempVector = new BigNumber();

    public static boolean running;
    public static SpellCaster arena;

    public static float offsetX;
    public static float offsetY;
    public static float angle;

    /**
     * nudgePosition() caps this value at bounds and releaseTouch() stops it at zero; reaching zero
     * ends combat.
     */
    public static BigNumber playerPos;
    /**
     * focus is the full amount set by refreshLayout(); bounds is focus scaled by the bulwark
     * effect and is the cap nudgePosition() applies.
     */
    public static BigNumber focus;
    public static BigNumber bounds;
    public static float idleTimer = 0;
    /**
     * Seconds since startRecall(), advanced by 1/60 in recallTick() and returnTick(); update()
     * only ticks either one while it is below 1.
     */
    public static float recallTimer;

    /**
     * moveWizard() sets touched, and each update() copies it into touchedLastFrame and then clears
     * it, so touchedLastFrame tells whether the previous step had a hit.
     */
    public static boolean touchedLastFrame;
    public static boolean touched;

    public static boolean combatEnabled;
    public static float maxDistance;
    public static float minDistance;
    public static RecallBubble spawner;
    public static Array<Rune> effects;
    /**
     * timeScale is the fraction taken off each hit in moveWizard(); reset() sets it to 0, so hits
     * pass unscaled. shake is capped at 0.5 by addShake().
     */
    public static double timeScale;
    public static double shake;
    public static double gameTime;
    public static ResultCallback onRecallDone;
    public static boolean recalling;
    public static boolean adrenalineActive;
    public static boolean wizardDown;
    public static boolean spellsLocked;
    public static boolean frozen;

    /**
     * Replaces the effect list, the three BigNumbers, the spawner and the arena with new objects,
     * so effects from an earlier battle are dropped without destroy() being called on them.
     */
    public static void reset() {
        running = true;
        frozen = false;
        spellsLocked = false;
        gameTime = 0f;
        recalling = false;
        wizardDown = false;
        adrenalineActive = false;
        timeScale = 0.0;
        shake = 0.0;
        effects = new Array<Rune>(true, 4);
        // Top and bottom of the range smoothAngle() maps onto; for example, a halfHeight of 400
        // would give a top of 275 against a floor of -100.
        maxDistance = -halfHeight + 675f;
        minDistance = -100f;
        playerPos = new BigNumber(200.0);
        focus = new BigNumber(200.0);
        bounds = new BigNumber(200.0);
        spawner = new RecallBubble();
        idleTime = 0;
        offsetX = 0f;
        offsetY = 0f;
        touchedLastFrame = false;
        touched = false;
        combatEnabled = true;
        // Handed to the Recall notification by releaseTouch(); when it runs, it zeroes the turn
        // count before starting the recall.
        onRecallDone = new ResultCallback() {
            public void onResult(long result) {
                TurnLoop.turnCount = 0;
                Battle.startRecall();
            }
        };
        IdleManager.reset();
        idleTimer = 0;
        arena = new SpellCaster();
        arena.moveTo(0, -180f);
    }

    /**
     * Adds delta times focus through nudgePosition(), so delta 0.25 with focus 800 adds 200, still
     * capped at bounds; the amount lives in tempVector, which the next releaseTouch() overwrites.
     */
    static public void scrollBy(float delta) {
        nudgePosition(tempVector.copyFrom(focus).multiply(delta));
    }
    /**
     * layoutEffects() places effects by list index, so a new effect takes the next slot after the
     * existing ones.
     */
    public static void addEffect(Rune e) {
        effects.add(e);
        e.setAlphaFactor(3.0f);
        layoutEffects();
    }

    /**
     * Every hit first resets gameTime and, with the anger upgrade learned, starts or refreshes a
     * 60-second surge effect, even when the rest of the hit is then ignored because combat is off
     * or the phase is speed questing.
     */
    static public void moveWizard(BigNumber val) {
        gameTime = 0.0;
        if (ResearchUpgrade2.anger.researchLevel > 0) {
            if (adrenalineActive) {
                // Scanning from the end finds the most recently added surge, and only that one
                // gets its lifetime set back to 60.
                int i = effects.size;
                while(--i >= 0) {
                    Rune e = effects.get(i);
                    if (e.type == Rune.RuneType.adrenalineSurgeT) {
                        e.lifetime = 60f;
                        break;
                    }
                }
            } else {
                adrenalineActive = true;
                Rune surge = Rune.obtain(Rune.RuneType.adrenalineSurgeT, 0, false);
                surge.lifetime = 60f;
                surge.timer = 60f;
                Battle.addEffect(surge);
            }
        }
        if (!Battle.combatEnabled || TravelController.phase == TravelController.TravelPhase.speedQuesting) {
            return;
        }
        // While an orbit target exists, it takes the hit (its phase is set to 1) and nothing is
        // subtracted.
        if (SpellFactory.orbitTarget != null) {
            SpellFactory.orbitTarget.phase = 1.0f;
        } else {
            // The amount is scaled twice, then negated: 100 with p10 0.2 and timeScale 0.5 gives
            // 100 × 0.8 × 0.5 = 40, passed on as -40.
            Battle.touchVector.copyFrom(val);
            if (SpellFactory.currentProjectile != null)
                Battle.touchVector.multiply(1.0f - SpellFactory.currentProjectile.p10);
            Battle.touched = true;
            touchVector.multiply(1.0 - Battle.timeScale);
            Battle.releaseTouch(Battle.touchVector.negate());
        }
    }

    /**
     * Each call is one fixed step of 1/60 s, so every timer here assumes the caller runs it 60
     * times a second.
     */
    public static void update() {
        if (TravelController.phase != TravelController.TravelPhase.endLevel) {
            arena.updateCharging();
        } else {
            arena.updateSlow();
        }
        spawner.updateFade();
        gameTime += 1f / 60f;
        // Walking backwards lets removeIndex drop an expired effect without skipping the one after
        // it.
        int i = effects.size;
        while(--i >= 0) {
            Rune effect = effects.get(i);
            effect.onUpdate();
            if (effect.lifetime <= 0f) {
                effect.destroy();
                Battle.effects.removeIndex(i);
                drawEffects();
            }
        }

        // With combat on, idleTimer counts only melee time under the three GameState conditions
        // and resets otherwise; after 10 s the recall hint is shown once, because setting
        // bonusEnabled then blocks this branch.
        if (combatEnabled) {
            if (TravelController.phase == TravelController.TravelPhase.speedQuesting && recallTimer > 0f) {
                // A new ManaOrb is created on every step while speed questing after a recall has
                // begun.
                new ManaOrb();
            } else if (GameState.scaleFactor > 1.0 && GameState.volumeLevel > 1.0 && !GameState.bonusEnabled) {
                if (TravelController.phase == TravelController.TravelPhase.melee) {
                    idleTimer += 1f / 60f;
                    if (idleTimer > 10f) {  // 10s
                        GameState.bonusEnabled = true;
                        Transition.stop(true, 180f, 1f);
                        Transition.show("Time to Recall?",
                                "Sometimes you'll encounter groups of enemies that are tough to take down.\n\nYou can Recall at any time by " + StoreFacade.getTapGerund() + " the upper-right resource window, even if the Wizard still has plenty of health.\n\nThe next time you face these enemies, you'll have a much higher chance of beating them!");
                    }
                } else {
                    idleTimer = 0;
                }
            } else {
                idleTimer = 0;
            }
        } else if (!combatEnabled) {
            // With combat off, 60 s without a recall starts one automatically, provided the
            // tutorial is past the lantern stage and the zone is accessible; the timer restarts
            // either way.
            idleTimer += 1f / 60f;
            if (idleTimer > 60f) {  // 60s
                idleTimer = 0f;
                if (TravelController.phase != TravelController.TravelPhase.teleportingOut
                        && GameState.goalType.ordinal() > TutorialManager.TutorialStage.lantern.ordinal()
                        && GameState.theme.isAccessible()) {
                    TurnLoop.fastForward = true;
                    startRecall();
                }
            }
        }
        // Once recallTimer reaches 1, neither tick runs, so the call to recallTick() that carries
        // it past 1 is the last one made from here.
        if (recallTimer < 1f) {
            if (TravelController.phase == TravelController.TravelPhase.teleportingOut || recalling) {
                recallTick();
            } else {
                returnTick();
            }
        }
        touchedLastFrame = touched;
        touched = false;
    }

    /**
     * The first amount counts in full and later ones count at half, capped at 0.5: adding 0.3
     * three times gives 0.3, then 0.45, then 0.5.
     */
    public static void addShake(float amount) {
        if (shake == 0.0) {
            shake += amount;
        } else {
            shake += amount / 2f;
        }
        shake = Math.min(shake, 0.5);
    }

    /**
     * Ignored while combat is disabled; the result never exceeds bounds.
     */
    public static void nudgePosition(BigNumber amount) {
        if (combatEnabled) {
            playerPos.add(amount);
            if (playerPos.compareTo(bounds) > 0) { // can't go past max capacity
                playerPos.copyFrom(bounds);
            }
            BattleHud.updateMeters();
        }
    }

    public static void drawEffects() {
        int i = effects.size;
        while (--i >= 0) {
            effects.get(i).onRefresh();
        }
    }

    /**
     * The previous value is saved in tempVector so the aegis can undo a hit that would empty the
     * value.
     */
    public static void releaseTouch(BigNumber amount) {
        Battle.tempVector.copyFrom(Battle.playerPos);
        Battle.playerPos.add(amount);
        if (Battle.playerPos.compareTo(BigNumber.ZERO) <= 0) {
            // Aegis needs a learned level and a finished cooldown. Otherwise the value is pinned
            // at zero and combat stops, which makes moveWizard() and nudgePosition() ignore later
            // input.
            if (TemplarSpell.aegis.level > 0
                    && TemplarSpell.aegis.castTimer <= 0f) {
                Battle.playerPos.copyFrom(Battle.tempVector);
                TemplarSpell.castAegis();
            } else {
                Battle.playerPos.copyFrom(BigNumber.ZERO);
                Battle.combatEnabled = false;
                Battle.spawner.startFadeIn();
                IdleManager.settleAll();
                Battle.arena.setSequence(Battle.arena.restSequence);
                idleTimer = 0;
                if (GameState.theme.isAccessible()) {
                    NotificationQueue.enqueue("Recall", onRecallDone);
                    // show tutorial
                    if (!GameState.missionDone && !Transition.isActive() && SceneTransition.state == SceneTransition.State.adventure) {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(long result) {
                                Transition.show("Time to Recall!",
                                        "Recall the Wizard to fully restore their health!\n\nRemember: Recalling increases your Power, which increases the Wizard's Spell damage, which allows the Wizard to tweak it farther than before!");
                            }
                        };
                        GameState.missionDone = true;
                        Transition.stop(true, 180f, 1f);
                        Transition.show("Time to Recall!",
                                "The Wizard's health is shown in the upper left.\n\nWhen the Wizard's health becomes dangerously low they are shielded from all future damage, but are unable to cast spells.",
                                callback);
                    }
                }
            }
        }
        BattleHud.updateMeters();
    }

    public static float idleTime = 0f;

    /**
     * The target maps how empty the value is, (focus − playerPos) / focus from 0 to 1, onto
     * minDistance..maxDistance, minus offsetY. For example, focus 1000, playerPos 250, min -100,
     * max 275 and offsetY 0 give 0.75, and -100 + 375 × 0.75 = 181.25.
     */
    public static void smoothAngle() {
        float targetAngle = -Battle.offsetY + (float) (Battle.minDistance + (Battle.maxDistance - Battle.minDistance) * touchVector.copyFrom(Battle.focus).subtract(Battle.playerPos).divide(Battle.focus).toDouble());
        if (Battle.angle - targetAngle < 360f && Battle.angle - targetAngle > -360f) {
            // Within 360 of the target, the step rate runs from 0.15 to 0.2 and reaches 0.2 once
            // angle − target is -240 or more; a gap of -300 gives blend 0.5 and a rate of 0.175.
            float blend = Math.min(1f, (360f + (Battle.angle - targetAngle)) / 120f);
            Battle.angle += (targetAngle - Battle.angle) * (blend * .05f + .15f);
        } else {
            Battle.angle += (targetAngle - Battle.angle) * .2f;
        }
    }

    /**
     * Same target as smoothAngle(), but the angle snaps to it with no easing.
     */
    public static void computeAngle() {
        Battle.angle = -Battle.offsetY + (float) (Battle.minDistance + (Battle.maxDistance - Battle.minDistance) * touchVector.copyFrom(Battle.focus).subtract(Battle.playerPos).divide(Battle.focus).toDouble());
    }

    /**
     * Slots sit 120 below the offset in rows of three: index 0 is centred, 1 and 2 sit 52 to the
     * left and right, and 3 to 5 repeat that pattern 52 lower. Any index past 5 matches no case
     * and lands on slot 0.
     */
    public static void layoutEffects() {
        arena.moveTo(offsetX, offsetY);
        spawner.sprite.setCenter(offsetX, offsetY);
        smoothAngle();
        int length = effects.size;
        float baseY = offsetY - 120f;
        for (int i = 0; i < length; i++) {
            float x = offsetX;
            float y = baseY;
            switch(i) {
                case 0:
                    break;
                case 1:
                    x -= 52f;
                    break;
                case 2:
                    x += 52f;
                    break;
                case 3:
                    y -= 52f;
                    break;
                case 4:
                    x -= 52f;
                    y -= 52f;
                    break;
                case 5:
                    x += 52f;
                    y -= 52f;
                    break;
            }
            effects.get(i).moveTo(x, y);
        }
    }



    /**
     * World content draws only while running, but the spawner, the two arm views and the combat
     * effects draw regardless, each gated by its own flag.
     */
    static public void render() {
        if (running) {
            if (SpellFactory.orbitTarget != null) {
                SpellFactory.orbitTarget.sprite.draw(Game.renderBatch);
            }
            arena.playIdle();
            int count = Battle.effects.size;
            for (int i = 0; i < count; i++) {
                Battle.effects.get(i).draw();
            }
            IdleManager.playEffects();
        }
        Battle.spawner.drawIfVisible();
        if (IdleManager.autoLevel > 0) {
            ArmSpawner.INSTANCE.view.drawIfVisible();
        }

        if (IdleManager.gatherLevel > 0) {
            ArmDrain.INSTANCE.view.drawIfVisible();
        }

        if (GameState.dialogOpen) {
            WizardCombat.effects.drawIfVisible();
        }
    }

    /**
     * Recomputes focus and bounds and refills playerPos to focus, or to 1.2 × focus with bulwark
     * in a raid or dungeon: focus 1000 with a bulwark effect of 1.5 gives bounds 1500 and
     * playerPos 1200.
     */
    public static void refreshLayout() {
        focus.copyFrom(Assets.hpTotalRate());
        bounds.copyFrom(focus).multiply(TemplarSpell.bulwark.currentEffect());
        if (TemplarSpell.bulwark.level > 0
                && (GameState.theme == ZoneType.raid || GameState.theme== ZoneType.dungeon)) {
            playerPos.copyFrom(focus).multiply(1.2);
        } else {
            playerPos.copyFrom(focus);
        }
        BattleHud.updateMeters();
    }

    /**
     * The && binds first, so a raid transition starts a recall regardless of zone access or phase.
     * The first recallTick() runs at once, so recallTimer is 1/60 when this returns.
     */
    public static void startRecall() {
        if (GameState.theme.isAccessible() && TravelController.phase != TravelController.TravelPhase.teleportingOut
                || RaidManager.transitioning) {
            Battle.spawner.fadeInFull();
            IdleManager.onPause();
            idleTimer = 0f;
            recalling = true;
            recallTimer = 0f;
            TravelController.phase = TravelController.TravelPhase.teleportingOut;
            recallTick();
            NotificationQueue.removeRecall();
        }
    }

    /**
     * Timeline at 60 steps a second: after 0.25 s the battle stops running and the spawner fades
     * out, once only since running then stays false; after 0.5 s scrolling starts; past 1 s a turn
     * runs and the recall count is stored, unless a raid transition, friends or meditation is in
     * progress.
     */
    public static void recallTick() {
        recallTimer += 1f / 60f;
        if (recallTimer > .5f && !Friends.busy && !Meditation.meditating) {
            SceneTransition.scrolling = true;
        }
        if (running && recallTimer > .25f) {
            Battle.running = false;
            Battle.spawner.fadeOut();
            IdleManager.onResume();
        }
        if (recallTimer > 1f && !RaidManager.transitioning && !Friends.busy && !Meditation.meditating) {
            TurnLoop.runTurn();
            GameState.wildCount++;
            StoreFacade.store.putInt("TimesRecalled", GameState.wildCount);
        }
    }

    /**
     * Restores the battle only once the spawner's target alpha is 0 and recallTimer is not
     * negative; a negative timer delays this, so -0.5 waits 30 steps.
     */
    public static void returnTick() {
        recallTimer += 1f / 60f;
        if (!Battle.running && Battle.spawner.targetAlpha == 0f
                && Battle.recallTimer >= 0f) {
            Battle.spawner.showInstantly();
            IdleManager.onDispose();
            Battle.running = true;
        }
    }

    /**
     * Frees the projectile and the orbit target back to the pool and nulls them, so later calls
     * see neither, then destroys every effect.
     */
    public static void clearAll() {
        if (SpellFactory.currentProjectile != null) {
            Pools.effectsPool.free(SpellFactory.currentProjectile);
        }
        if (SpellFactory.orbitTarget != null) {
            Pools.effectsPool.free(SpellFactory.orbitTarget);
        }
        SpellFactory.currentProjectile = null;
        SpellFactory.orbitTarget = null;
        int count = Battle.effects.size;
        for (int i = 0; i < count; i++) {
            Battle.effects.get(i).destroy();
        }
        Battle.effects.clear();
    }

    /**
     * Working the conditions through: during teleportingOut, the targets draw only while
     * recallTimer is in [0, 0.25); in any other phase, they draw only once recallTimer is 0.25 or
     * more.
     */
    public static void drawOverlays() {
        if (!(Battle.recallTimer < 0f) && (Battle.recallTimer < 0.25f
                || TravelController.phase != TravelController.TravelPhase.teleportingOut)
                && (!(Battle.recallTimer < .25f)
                || TravelController.phase == TravelController.TravelPhase.teleportingOut)) {
            if ((TravelController.phase != TravelController.TravelPhase.teleportingOut
                    || !(Battle.recallTimer > .25f))) {
                if (SpellFactory.primaryTarget != null) {
                    SpellFactory.primaryTarget.sprite.draw(Game.renderBatch);
                }
                if (SpellFactory.orbitTarget != null) {
                    SpellFactory.orbitTarget.sprite.draw(Game.renderBatch);
                }
            }
        }
    }

    /**
     * GameState.coins indexes Wizard.types, so it must be 0–19, and Wizard.initAll() must already
     * have run.
     */
    public static void setBackground() {
        arena.setSpell(Wizard.types[GameState.coins]);
    }
}
