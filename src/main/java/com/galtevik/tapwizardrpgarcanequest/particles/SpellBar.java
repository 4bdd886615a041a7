/*
 * Static controller for the row of five spell slots: it builds the slots and their spell lists,
 * switches which list (rank) the slots load from, advances slot timers each frame, and prints a
 * figure above each slot. Non-dungeon and dungeon themes keep separate lists for ranks 1 to 3 and
 * share the rank 4 list, while savedRankValues keeps one row of cooldowns per rank. selectRank
 * first calls saveRankState to write the current slots back into the active list, then loads the
 * new list. initialize must run before anything else, since every array is created there.
 */
package com.galtevik.tapwizardrpgarcanequest.particles;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmDrain;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui.DragController;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class SpellBar implements DragController.DragTarget {
    /**
     * Shared instance handed to DragController as the drag target when castReadySpell starts a
     * drag.
     */
    public static final SpellBar instance = new SpellBar();
    public static Array<SpellSlot> slots;
    public static Array<SpellFactory.SpellType> spellHistory;
    public static Array<SpellFactory.SpellType> baseSpells;
    public static Array<SpellFactory.SpellType> rank2Spells;
    public static Array<SpellFactory.SpellType> rank3Spells;
    public static Array<SpellFactory.SpellType> rank4Spells;
    public static Array<SpellFactory.SpellType> currentSpells;
    public static Array<SpellFactory.SpellType> dungeonBaseSpells;
    public static Array<SpellFactory.SpellType> dungeonRank2Spells;
    public static Array<SpellFactory.SpellType> dungeonRank3Spells;
    public static double timeScale;
    /**
     * Saved cooldownLeft per rank row (0 to 3) and slot (0 to 4); -1 marks a row never saved, and
     * selectRank restores a row only when its slot 0 value is above zero.
     */
    public static double[][] savedRankValues;
    /**
     * Index of the next slot that addBaseSpell or addCurrentSpell loads; reset sets it back to
     * zero.
     */
    public static int spellCount;
    public static BigNumber tempPosition = new BigNumber();
    public static BigNumber cursorPosition = new BigNumber();
    public static BigNumber velocity = new BigNumber();
    public static float castTimer;
    public static SpellSlot activeSlot;
    /**
     * Denominator that layoutSpells builds up across all slots.
     */
    public static final BigNumber sumOffset = new BigNumber();
    /**
     * Value passed from layoutSpells to the draw helpers for one slot at a time; the helpers may
     * clamp it in place.
     */
    public static final BigNumber originPosition = new BigNumber();
    public static Mob target;

    /**
     * baseSpells stays empty here while the other six lists get the five basic spells; reset later
     * fills baseSpells and loads the slots.
     */
    public static void initialize() {
        savedRankValues = new double[4][5];
        slots = new Array<>(true, 5);
        baseSpells = new Array<>(true, 5);
        rank2Spells = new Array<>(true, 5);
        rank3Spells = new Array<>(true, 5);
        rank4Spells = new Array<>(true, 5);
        dungeonBaseSpells = new Array<>(true, 5);
        dungeonRank2Spells = new Array<>(true, 5);
        dungeonRank3Spells = new Array<>(true, 5);
        addBasicSpells(rank2Spells);
        addBasicSpells(rank3Spells);
        addBasicSpells(rank4Spells);
        addBasicSpells(dungeonBaseSpells);
        addBasicSpells(dungeonRank2Spells);
        addBasicSpells(dungeonRank3Spells);
        spellHistory = new Array<>(true, 64);
        timeScale = 1;
        currentSpells = baseSpells;
        for (int index = 0; index < 5; index++) {
            slots.add(new SpellSlot(index));
            savedRankValues[0][index] = -1;
            savedRankValues[1][index] = -1;
            savedRankValues[2][index] = -1;
            savedRankValues[3][index] = -1;
        }
        castTimer = 0;
        final float slotY = 530.0f - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight;
        // Slots sit 204 units apart centred on x 0: slot 0 at -408, slot 2 at 0, slot 4 at 408,
        // all at y 530 minus halfHeight.
        for (int index = 0; index < 5; index++) {
            slots.get(index).setPosition((index - 2) * 204.0000f, slotY);
        }
    }

    /**
     * Targets that stopped being attackable are dropped before the update. Elapsed time is scaled
     * by the slot's speedMult and the global scaleMultiplier, e.g. delta 0.5, speedMult 2,
     * multiplier 1.5 gives 1.5.
     */
    public static void updateSlots(final double delta) {
        for (int index = 0, count = slots.size; index < count; index++) {
            SpellSlot current = slots.get(index);
            if (current.pendingTarget != null && !current.pendingTarget.attackable) {
                current.pendingTarget = null;
            }
            current.update(current.speedMult * delta * PickupManager.scaleMultiplier);
        }
    }

    /**
     * Adds the amount to the pauseTimer of one slot chosen at random; a negative timer is clamped
     * to zero first so the whole amount counts, e.g. -2 plus 3 gives 3, not 1.
     */
    public static void addChargeToLast(final float amount) {
        final SpellSlot slot = slots.random();
        if (slot.pauseTimer < 0) {
            slot.pauseTimer = 0;
        }
        slot.pauseTimer += amount;
    }

    /**
     * The current slots are saved into their list and savedRankValues before currentSpells is
     * switched, so leaving a rank keeps its spell choice and timers. Rank numbers outside 1 to 4
     * leave currentSpells as it was, and in the dungeon theme rank 4 uses the shared rank4Spells.
     */
    public static void selectRank(final int rank) {
        saveRankState();
        if (GameState.theme != ZoneType.dungeon) {
            if (rank == 1) {
                currentSpells = baseSpells;
            } else if (rank == 2) {
                currentSpells = rank2Spells;
            } else if (rank == 3) {
                currentSpells = rank3Spells;
            } else if (rank == 4) {
                currentSpells = rank4Spells;
            }
        } else if (rank == 1) {
            currentSpells = dungeonBaseSpells;
        } else if (rank == 2) {
            currentSpells = dungeonRank2Spells;
        } else if (rank == 3) {
            currentSpells = dungeonRank3Spells;
        } else if (rank == 4) {
            currentSpells = rank4Spells;
        }

        // An empty list is given the five basic spells through addCurrentSpell.
        if (currentSpells.size == 0) {
            slots.clear();
            addCurrentSpell(SpellFactory.SpellType.bouncingFlame);
            addCurrentSpell(SpellFactory.SpellType.fireBomb);
            addCurrentSpell(SpellFactory.SpellType.chainLightning);
            addCurrentSpell(SpellFactory.SpellType.icicle);
            addCurrentSpell(SpellFactory.SpellType.shockNet);
        } else {
            // Slot i loads entry i, so the list must hold at least as many entries as there are
            // slots; school bonuses are recomputed afterwards.
            for (int index = 0, count = slots.size; index < count; index++) {
                slots.get(index).loadSpell(currentSpells.get(index));
            }

            SpellBonuses.recomputeSchoolBonuses();
        }
        // The row is picked by rank number alone, whatever the theme; a -1 or zero in slot 0 skips
        // restoring, so the slots keep their current cooldownLeft.
        if (savedRankValues[rank - 1][0] > 0.0f) {
            for (int index = 0, count = slots.size; index < count; index++) {
                (slots.get(index)).cooldownLeft = savedRankValues[rank - 1][index];
                (slots.get(index)).updateCastBar();
            }
        }

        // epsilon restarts near zero here; it grows by 1/60 per frame in updateFrame and divides
        // textEffects in layoutSpells, so the nonzero start avoids a division by zero.
        for (int index = 0, count = slots.size; index < count; index++) {
            slots.get(index).epsilon = 0.0001f;
        }

        layoutSpells();
        // ArmDrain's angle mirrors slot 4's full cooldown; refreshAll keeps it in step when
        // cooldowns change.
        ArmDrain.INSTANCE.angle = (float) (slots.get(4)).fullCooldown;
    }

    /**
     * Fixed order of the five basic spells, which becomes the slot order when a list is loaded.
     */
    private static void addBasicSpells(final Array<SpellFactory.SpellType> spells) {
        spells.add(SpellFactory.SpellType.bouncingFlame);
        spells.add(SpellFactory.SpellType.fireBomb);
        spells.add(SpellFactory.SpellType.chainLightning);
        spells.add(SpellFactory.SpellType.icicle);
        spells.add(SpellFactory.SpellType.shockNet);
    }

    /**
     * Values below 1 are printed as zero. The text sits 86 units above the slot, moved 12 units
     * right when the slot holds three or more monsters.
     */
    private static void drawSlotPower(final SpellSlot slot) {
        if (originPosition.compareTo(BigNumber.ONE) < 0.0000f) {
            originPosition.copyFrom(BigNumber.ZERO);
        }
        if (slot.monsters.size < 3) {
            slot.
                    textRenderer.addText(NumberFormatter.formatCompactBig(originPosition), slot.slotX, slot.slotY + 86.0f, 0, 1, false);
        } else {
            slot.
                    textRenderer.addText(NumberFormatter
                                                 .formatCompactBig(originPosition), slot.slotX + 12, slot.slotY + 86.0f,
                                         0,
                                         1,
                                         false);
        }
    }

    /**
     * spellCount must stay below the slot count; reset keeps this by zeroing it before its five
     * calls.
     */
    public static void addBaseSpell(final SpellFactory.SpellType spell) {
        baseSpells.add(spell);
        slots.get(spellCount).loadSpell(spell);
        spellCount++;
    }

    /**
     * Only starts a drag, and only while the pointer is down with neither the pack nor a tutorial
     * transition open. The first slot under the pointer becomes activeSlot; later slots are not
     * checked.
     */
    public static void castReadySpell() {
        if (!com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown || PackInventory.packOpen || TutorialManager.transitioning) {
            return;
        }

        for (int index = 0, count = slots.size; index < count; index++) {
            final SpellSlot slot = slots.get(index);
            if (slot.isPointerOver()) {
                activeSlot = slot;
                DragController.beginDrag(instance, activeSlot);
                break;
            }
        }
    }

    /**
     * Same negative-to-zero clamp as addChargeToLast, applied to every slot.
     */
    public static void addChargeToAll(final float amount) {
        for (int index = 0, count = slots.size; index < count; index++) {
            final SpellSlot slot = slots.get(index);
            if (slot.pauseTimer < 0) {
                slot.pauseTimer = 0;
            }
            slot.pauseTimer += amount;
        }
    }

    /**
     * Direction 1 steps forward 1, 2, 3, 4 and back to 1; any other value steps backward, e.g.
     * rank 1 to 4. Dungeon lists for ranks 1 to 3 count as the same rank, and a list matching none
     * of these leaves the rank unchanged.
     */
    public static void cycleRank(final int direction) {
        if ((currentSpells == baseSpells) || (currentSpells == dungeonBaseSpells)) {
            if (direction == 1) {
                selectRank(2);
            } else {
                selectRank(4);
            }
        } else if ((currentSpells == rank2Spells) || (currentSpells == dungeonRank2Spells)) {
            if (direction == 1) {
                selectRank(3);
            } else {
                selectRank(1);
            }
        } else if ((currentSpells == rank3Spells) || (currentSpells == dungeonRank3Spells)) {
            if (direction == 1) {
                selectRank(4);
            } else {
                selectRank(2);
            }
        } else if (currentSpells == rank4Spells) {
            if (direction == 1) {
                selectRank(1);
            } else {
                selectRank(3);
            }
        }
    }

    /**
     * Fractions below 0.01 are shown as zero; placement follows the same rule as drawSlotPower.
     */
    private static void drawSlotPercent(final SpellSlot slot) {
        if (originPosition.compareTo(0.01) < 0.0000f) {
            originPosition.copyFrom(BigNumber.ZERO);
        }
        if (slot.monsters.size < 3) {
            slot.textRenderer.addText(NumberFormatter.formatPercent(originPosition.toDouble()),
                                      slot.slotX,
                                      slot.slotY + 86.0f,
                                      0,
                                      1,
                                      false);
        } else {
            slot.
                    textRenderer.addText(NumberFormatter
                                                 .formatPercent(originPosition.toDouble()), slot.slotX + 12, slot.slotY +
                                                                                                              86.0f, 0, 1, false);
        }
    }

    /**
     * Like addBaseSpell, but appends to whichever list is current.
     */
    public static void addCurrentSpell(final SpellFactory.SpellType spell) {
        currentSpells.add(spell);
        slots.get(spellCount).loadSpell(spell);
        spellCount++;
    }

    /**
     * Only calls draw on each slot; no timers advance here.
     */
    public static void tickAll() {
        for (int index = 0, count = slots.size; index < count; index++) {
            slots.get(index).draw();
        }
    }

    /**
     * Draws each slot's textRenderer, which the draw helpers fill through addText, with
     * Game.renderBatch; nothing is drawn unless GameState.autoSave is set.
     */
    public static void playSpellSounds() {
        if (GameState.autoSave) {
            for (int index = 0, count = slots.size; index < count; index++) {
                slots.get(index).textRenderer.draw(Game.renderBatch);
            }
        }
    }

    /**
     * The clear and the spellCount reset must come first, otherwise the five adds would grow the
     * old list and index past the five slots.
     */
    public static void reset() {
        baseSpells.clear();
        currentSpells = baseSpells;
        spellCount = 0;
        addBaseSpell(SpellFactory.SpellType.bouncingFlame);
        addBaseSpell(SpellFactory.SpellType.fireBomb);
        addBaseSpell(SpellFactory.SpellType.chainLightning);
        addBaseSpell(SpellFactory.SpellType.icicle);
        addBaseSpell(SpellFactory.SpellType.shockNet);
    }

    public static void updateFrame() {
        // Skipped entirely when combat is off, so epsilon and every slot timer pause too.
        if (!Battle.combatEnabled) {
            return;
        }

        // Fixed step of one 60 fps frame
        final double delta = PickupManager.scaleMultiplier * 0.016666668f;
        for (int index = 0, count = slots.size; index < count; index++) {
            final SpellSlot slot = slots.get(index);
            // epsilon counts unscaled frame time, unaffected by scaleMultiplier; selectRank resets
            // it.
            slot.epsilon += 0.016666668f;
            // Only slot 4 drives ArmDrain, only once gatherLevel is above zero, and with the same
            // scaled step the slot receives.
            if (index == 4 && IdleManager.gatherLevel > 0) {
                ArmDrain.INSTANCE.tick(slot.speedMult * delta);
            }
            slot.update(slot.speedMult * delta);
            slot.removeDeadMonsters();
        }
    }

    public static void refreshSpellTimers() {
        for (int index = 0, count = slots.size; index < count; index++) {
            final SpellSlot slot = slots.get(index);
            // fullCooldown is recomputed before updateCastBar so the bar uses the new length.
            slot.fullCooldown = slot.computeCooldown();

            slot.updateCastBar();
        }
    }

    // Mode 1 shows each slot's share of the total, mode 2 its raw value,
    // otherwise its share after dividing each value by the slot's epsilon.
    public static void layoutSpells() {
        // Example: textEffects 2, 3, 0, 0, 0 give sumOffset 1 + 5 = 6, so the slots show 2/6 and
        // 3/6. Starting the sum at ONE keeps the divisor nonzero when all values are zero, so the
        // shares add up to a little under 1.
        if (GameState.speed == 1) {
            sumOffset.copyFrom(BigNumber.ONE);
            for (int index = 0, count = slots.size; index < count; index++) {
                sumOffset.add(slots.get(index).textEffects);
            }

            for (int index = 0, count = slots.size; index < count; index++) {
                final SpellSlot slot = slots.get(index);
                originPosition.copyFrom(slot.textEffects).
                        divide(sumOffset);

                drawSlotPercent(slot);
            }
        } else if (GameState.speed == 2) {
            for (int index = 0, count = slots.size; index < count; index++) {
                SpellSlot slot = slots.get(index);
                originPosition.copyFrom(slot.textEffects);
                drawSlotPower(slot);
            }
        } else {
            // Each value first becomes a rate over the slot's epsilon, e.g. 20 over 10 is 2 and 30
            // over 10 is 3, giving sumOffset 1 + 5 = 6 and shares 2/6 and 3/6.
            sumOffset.copyFrom(BigNumber.ONE);
            for (int index = 0, count = slots.size; index < count; index++) {
                final SpellSlot slot = slots.get(index);
                tempPosition.copyFrom(slot.textEffects).divide(slot.epsilon);
                sumOffset.add(tempPosition);
            }
            for (int index = 0, count = slots.size; index < count; index++) {
                final SpellSlot slot = slots.get(index);
                originPosition.copyFrom(slot.textEffects)
                        .divide(slot.epsilon).
                        divide(sumOffset);

                drawSlotPercent(slot);
            }
        }
    }

    public static void finishTurn() {
        for (int index = 0, count = slots.size; index < count; index++) {
            // Every slot's updated flag is cleared whether or not it ticks.
            slots.get(index).updated = false;
            // Only slots whose cooldown has run out, at zero or up to a frame below it, tick here.
            if (slots.get(index).cooldownLeft <= 0) {
                slots.get(index).tickCooldown();
            }
        }
        if (GameState.dialogOpen) {
            WizardCombat.updateSpell();
        }

        // Cleared at the end of every turn, after the slots and any open dialog are handled.
        Battle.wizardDown = false;
    }

    public static void randomizeTimers() {
        for (int index = 0; index < slots.size; index++) {
            // Each slot gets a cooldownLeft anywhere from 0 to its computed cooldown, e.g. 0 to 4
            // for a cooldown of 4, so the slots do not all come ready together.
            slots.get(index).cooldownLeft = MathUtils.random(0.0f, (float) (slots.get(index)).computeCooldown());
        }

        refreshSpellTimers();
    }

    /**
     * Indexes exactly five slots, the number initialize creates.
     */
    public static void updateActiveSpells() {
        for (int index = 0; index < 5; index++) {
            slots.get(index).resetStats();
        }
    }

    /**
     * The spell type recomputes augLevel first, then the slot's instance is told that level; the
     * reverse order would pass the previous level.
     */
    public static void applyAugments() {
        for (int index = 0; index < 5; index++) {
            slots.get(index).spell.updateAugLevel();
            slots.get(index).spellInstance.onRankChanged(slots.get(index).spell.augLevel);
        }
    }

    public static void saveRankState() {
        // The active list is overwritten with the slots' current spells, so spells changed on the
        // slots stay with this rank.
        currentSpells.clear();
        for (int index = 0, count = slots.size; index < count; index++) {
            currentSpells.add(slots.get(index).spell);
        }
        // Dungeon sets all store their timers at index 0
        int mapIndex = currentSpells == rank2Spells ? 1 : (currentSpells == rank3Spells ? 2 : (currentSpells == rank4Spells ? 3 : 0));

        // Every slot's cooldownLeft is stored as is, zero or negative included; selectRank treats
        // the row as unsaved when slot 0 holds such a value.
        for (int index = 0, count = slots.size; index < count; index++) {
            savedRankValues[mapIndex][index] = slots.get(index).cooldownLeft;
        }
    }

    /**
     * Same as refreshSpellTimers, plus resyncing ArmDrain's angle to slot 4's new full cooldown.
     */
    public static void refreshAll() {
        for (int index = 0, count = slots.size; index < count; index++) {
            final SpellSlot slot = slots.get(index);
            slot.fullCooldown = slot.computeCooldown();
            slot.updateCastBar();
        }
        ArmDrain.INSTANCE.angle = (float) (slots.get(4)).fullCooldown;
    }

    public static void triggerStaticCloud() {
        // Acts only when staticCloud has aug level 3 or more and sits in a slot; the first such
        // slot fires with no target at Battle's offset point, and SpellFactory.primaryTarget gets
        // an effect timer of 10.
        if (SpellFactory.SpellType.staticCloud.augLevel >= 3) {
            for (int index = 0, count = slots.size; index < count; index++) {
                if (slots.get(index).spell == SpellFactory.SpellType.staticCloud) {
                    slots.get(index).spellInstance.onEffect(slots.get(index), null, Battle.offsetX, Battle.offsetY);
                    SpellFactory.primaryTarget.effectTimer = 10.0000f;
                    break;
                }
            }
        }
    }

    public static void resetRank() {
        // Outside dungeons it switches to rank 1 only while a dungeon list is still current;
        // inside a dungeon it always returns to rank 1. Timers are randomized in both cases.
        if (GameState.theme != ZoneType.dungeon) {
            if ((currentSpells != baseSpells) && (currentSpells != rank2Spells) && (currentSpells != rank3Spells) &&
                (currentSpells != rank4Spells)) {
                selectRank(1);
            }
        } else {
            selectRank(1);
        }
        randomizeTimers();
    }
}
