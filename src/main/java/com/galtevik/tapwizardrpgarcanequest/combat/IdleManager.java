package com.galtevik.tapwizardrpgarcanequest.combat;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.promo.NickPromo;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/** Drives the idle systems: the two arms (ArmSpawner, ArmDrain) and the assistant loot timer. */
public class IdleManager {
    /** Arm preset index applied to ArmSpawner; set to 18 on reset. */
    public static int primaryIndex;
    /** Arm preset index applied to ArmDrain; set to 19 on reset. */
    public static int secondaryIndex;
    /** Level of the ArmDrain system. */
    public static int gatherLevel;
    /** Level of the ArmSpawner system. */
    public static int autoLevel;
    /** Level of the idle assistant system. */
    public static int idleLevel;

    /** Resets all auto/idle state to defaults and initializes the arm spawner and drain. */
    public static void reset() {
        primaryIndex = 18;
        secondaryIndex = 19;

        gatherLevel = 0;
        autoLevel = 0;
        idleLevel = 0;

        AssistantManager.reset();
        ArmSpawner.INSTANCE.initialize();
        ArmDrain.INSTANCE.initialize();

        WizardCombat.resetSpell();
    }

    /** Updates idle gather XP, auto spell XP, and assistant spawn logic each frame. */
    public static void update(double deltaTime) {
        if (autoLevel > 0) SpellBonuses.accrueSchoolXp(deltaTime);

        if (gatherLevel > 0) SpellBonuses.accrueFifthSpellXp(deltaTime);

        if (idleLevel > 0) {
            AssistantManager.spawnTimer += deltaTime;
            AssistantManager.score += deltaTime;

            // Each time score passes 54000 it restarts from zero, dropping the excess, and queues
            // one more pending spawn, never more than maxActive.
            if (AssistantManager.score > 54000) {
                AssistantManager.score = 0;
                AssistantManager.pendingSpawn += 1;
                if (AssistantManager.pendingSpawn > AssistantManager.maxActive) AssistantManager.pendingSpawn = AssistantManager.maxActive;
            }

            // Whole 7200 blocks of spawnTimer become drops; for example 15000 gives 2.
            int spawnCount = (int) Math.floor(AssistantManager.spawnTimer / 7200.0);

            if (spawnCount > 0) {
                // Clearing instead of subtracting discards the partial block, which is 600 in the
                // example above.
                AssistantManager.spawnTimer = 0;

                // Only free slots are filled. If items already exceed maxSlots this goes negative,
                // and the check below then skips the drop.
                if (AssistantManager.items.size + spawnCount > AssistantManager.maxSlots) spawnCount = AssistantManager.maxSlots - AssistantManager.items.size;

                if (spawnCount > 0) {
                    // halfCount counts roll drops and itemCount counts spell drops. Integer
                    // division already floors, so a count of 5 gives 2.
                    int halfCount = (int) Math.floor(spawnCount / 2);
                    int itemCount;

                    // An odd count gives the extra drop to a randomly chosen kind
                    if (halfCount + halfCount != spawnCount) {
                        // For a count of 5 this yields 3 spell drops and 2 roll drops, or the
                        // reverse.
                        if (MathUtils.randomBoolean()) itemCount = halfCount + 1;
                        else {
                            itemCount = halfCount;
                            halfCount += 1;
                        }
                    } else itemCount = halfCount;

                    // The drops are built while scaleFactor holds the idle value, and the previous
                    // value is put back afterwards.
                    double originalScale = GameState.scaleFactor;
                    GameState.scaleFactor = GameState.bonusCount;

                    for (int i = 0; i < halfCount; i++)
                        AssistantManager.items.add(LootSource.buildRollDrop(0, 0, false, true));
                    for (int i = 0; i < itemCount; i++)
                        AssistantManager.items.add(LootSource.makeRandomSpellDrop(0, 0, false, true));

                    GameState.scaleFactor = originalScale;
                }
            }

            // This runs every frame while rewards wait, not only in the frame a drop is added.
            if (AssistantManager.items.size > 0 || AssistantManager.pendingSpawn > 0) NickPromo.show();
        }
    }

    private static void randomizeVelocity(ArmBase arm) {
        // randomSign picks -1 or 1, so a lone arm lands on either side.
        randomizeVelocityScaled(arm, MathUtils.randomSign());
    }

    private static void randomizeVelocityScaled(ArmBase arm, float sign) {
        // The sign sets the side: baseAngle takes it and swing takes the opposite. With sign -1,
        // baseAngle falls in -320..-280 and swing in 160..180.
        arm.baseAngle = MathUtils.random(280, 320) * sign;
        arm.swing = -sign * MathUtils.random(160, 180);
        arm.armOffset = MathUtils.random(100, 120);
        arm.maxOffset = MathUtils.random(130, 160);
        arm.angleEase = MathUtils.random(0.05f, 0.15f);
        arm.offsetEase = MathUtils.random(0.1f, 0.2f);
    }

    /** Caps auto level at 2 and updates the spawner interval. */
    public static void clampAutoLevel() {
        autoLevel = Math.min(autoLevel, 2);
        ArmSpawner.INSTANCE.updateInterval();
    }

    /** Caps gather level at 2 and refreshes drain rates and reference angle. */
    public static void clampGatherLevel() {
        gatherLevel = Math.min(gatherLevel, 2);
        ArmDrain.updateRates();
        // This reads spell bar slot 4, so the bar must hold at least five slots.
        ArmDrain.INSTANCE.angle = (float) SpellBar.slots.get(4).computeCooldown();
    }

    /** Caps idle level at 2 and refreshes assistant limits. */
    public static void clampIdleLevel() {
        // Time accumulated under the old level is dropped before the new limits apply.
        AssistantManager.spawnTimer = 0;
        idleLevel = Math.min(idleLevel, 2);
        AssistantManager.refreshLimits();
    }

    /** Refreshes all idle system values. */
    public static void refresh() {
        // Assistant limits are left untouched while the idle system is off.
        if (idleLevel > 0) AssistantManager.refreshLimits();
        ArmSpawner.INSTANCE.updateInterval();
        ArmDrain.updateRates();
        ArmSpawner.INSTANCE.setArmPreset(primaryIndex);
        ((ArmBase) ArmDrain.INSTANCE).setArmPreset(secondaryIndex);
        ArmDrain.INSTANCE.angle = (float) SpellBar.slots.get(4).computeCooldown();
    }

    /** Runs active per-frame logic for combat, auto-cast, gather, and assistant timers. */
    public static void pauseAll() {
        if (GameState.dialogOpen) WizardCombat.advanceCasting();

        if (autoLevel > 0) ArmSpawner.INSTANCE.update();

        if (gatherLevel > 0) ArmDrain.INSTANCE.update();

        if (idleLevel > 0) AssistantManager.checkHit();
    }

    /** Draws the active arm sprites and, when the dialog is open, the wizard sprite. */
    public static void playEffects() {
        if (autoLevel > 0) ArmSpawner.INSTANCE.arm.sprite.draw(Game.renderBatch);
        if (gatherLevel > 0) ArmDrain.INSTANCE.arm.sprite.draw(Game.renderBatch);

        if (GameState.dialogOpen) WizardCombat.spellSequence.sprite.draw(Game.renderBatch);
    }

    /** Triggers an arm shot if auto level is active and combat is enabled. */
    public static void handleEvent() {
        if (autoLevel > 0 && Battle.combatEnabled) ArmSpawner.INSTANCE.shoot();
    }

    /** Starts a wizard turn, randomizes arm motion and resets the arms and their views. */
    public static void startRound() {
        WizardCombat.startTurn();

        // With one arm active it gets a random side. With both, the spawner takes side -1 and the
        // drain side 1 so they mirror each other. With neither, nothing is randomized.
        if (autoLevel > 0 && gatherLevel <= 0) randomizeVelocity(ArmSpawner.INSTANCE);
        else if (autoLevel <= 0 && gatherLevel > 0) randomizeVelocity(ArmDrain.INSTANCE);
        else if (autoLevel > 0) {
            randomizeVelocityScaled(ArmSpawner.INSTANCE, -1);
            randomizeVelocityScaled(ArmDrain.INSTANCE, 1);
        }

        // Both arms are reset whether or not their system is active.
        ArmSpawner.INSTANCE.arm.setSequence(ArmSpawner.INSTANCE.arm.chargeSequence);
        ArmDrain.INSTANCE.arm.setSequence(ArmDrain.INSTANCE.arm.chargeSequence);

        // Starting at the target angle keeps the arms from easing in from the previous round's
        // angle.
        ArmSpawner.INSTANCE.currentAngle = ArmSpawner.INSTANCE.computeTargetAngle();
        ArmDrain.INSTANCE.currentAngle = ArmDrain.INSTANCE.computeTargetAngle();

        // This must follow the randomizing above, which re-rolls armOffset.
        ArmDrain.INSTANCE.offset = Battle.offsetY + ArmDrain.INSTANCE.armOffset;
        ArmSpawner.INSTANCE.offset = Battle.offsetY + ArmSpawner.INSTANCE.armOffset;

        ArmSpawner.INSTANCE.view.hideInstantly();
        ArmDrain.INSTANCE.view.hideInstantly();
        WizardCombat.effects.hideInstantly();
    }

    /** Sets the arms and the wizard to their rest sequences. */
    public static void settleAll() {
        ArmSpawner.INSTANCE.arm.setSequence(ArmSpawner.INSTANCE.arm.restSequence);
        ArmDrain.INSTANCE.arm.setSequence(ArmDrain.INSTANCE.arm.restSequence);

        WizardCombat.spellSequence.setSequence(WizardCombat.spellSequence.restSequence);
    }

    /** Pauses the arm views and the wizard effect. */
    public static void onPause() {
        ArmSpawner.INSTANCE.view.fadeInFull();
        ArmDrain.INSTANCE.view.fadeInFull();
        WizardCombat.effects.fadeInFull();
    }

    /** Resumes the arm views and the wizard effect. */
    public static void onResume() {
        ArmSpawner.INSTANCE.view.fadeOut();
        ArmDrain.INSTANCE.view.fadeOut();
        WizardCombat.effects.fadeOut();
    }

    /** Disposes the arm views and the wizard effect. */
    public static void onDispose() {
        ArmSpawner.INSTANCE.view.showInstantly();
        ArmDrain.INSTANCE.view.showInstantly();
        WizardCombat.effects.showInstantly();
    }
}
