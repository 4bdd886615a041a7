/*
 * Holds the list of active entities and a set of static multipliers that those entities rebuild.
 * refreshAll resets every multiplier to 1, startOffset to 0 and both flags to false, then calls
 * onRefresh on each entity so each can reapply its effect. update ticks entities only in the melee
 * or travelling phase, removes those whose lifetime has reached zero, and refreshes and re-lays
 * out after each removal. init must run first because it creates the list.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class PickupManager {
    public static Array<Entity> items;
    public static double damageMultiplier;
    public static double goldMultiplier;
    public static double xpMultiplier;
    public static double dropMultiplier;
    public static double researchMultiplier;
    public static double critMultiplier;
    public static double manaMultiplier;
    public static double cooldownMultiplier;
    public static double speedMultiplier;
    /**
     * Advanced by 1/60 per active update and wrapped to 0 once it passes 1, giving a looping
     * one-second timer.
     */
    public static double animTimer;
    public static double rangeMultiplier;
    public static double radiusMultiplier;
    public static double healthMultiplier;
    public static double powerMultiplier;
    public static double baseMultiplier;
    public static float startOffset;
    public static float fadeMultiplier;
    public static float sizeMultiplier;
    public static float scaleMultiplier;
    public static boolean isPaused;
    public static boolean isLocked;

    public static void init() {
        animTimer = 0;
        // An ordered array, so removals keep the order that layoutItems uses to place entities.
        items = new Array<Entity>(true, 8);
        resetMultipliers();
    }

    /**
     * Unlike addOrReplace, this neither lays out nor refreshes, and it can add a second entity
     * with the same typeId.
     */
    public static void add(Entity item) {
        items.add(item);
        item.setTimer(5);
    }

    public static void update() {
        if ((TravelController.phase == TravelController.TravelPhase.melee) || (TravelController.phase == TravelController.TravelPhase.travelling)) {
            animTimer += 1f / 60f;
            Entity item;
            // Iterating backward lets removeIndex run without skipping the entity after the
            // removed one.
            for (int i = items.size - 1; i >= 0; i--) {
                item = items.get(i);
                item.onUpdate();
                if (item.lifetime <= 0) {
                    item.destroy();
                    items.removeIndex(i);
                    // Refreshing after a removal makes the multipliers drop the effect of the
                    // expired entity.
                    refreshAll();
                    layoutItems();
                }
            }
            if (animTimer > 1) {
                animTimer = 0;
            }
        }
    }

    public static void addOrReplace(Entity item) {
        boolean replaced = false;
        int type = item.typeId;
        // an item of the same type takes the place of the existing one
        for (int i = 0, n = items.size; i < n; i++) {
            // Only the first entity with a matching typeId is replaced and destroyed; duplicates
            // added through add remain.
            if (type == items.get(i).typeId) {
                items.get(i).destroy();
                items.set(i, item);
                replaced = true;
                break;
            }
        }
        if (!replaced) items.add(item);
        item.setTimer(5);
        layoutItems();
        refreshAll();
    }

    public static void refreshAll() {
        resetMultipliers();
        for (int i = items.size - 1; i >= 0; i--) {
            items.get(i).onRefresh();
        }
    }

    public static void drawAll() {
        for (int i = items.size - 1; i >= 0; i--) {
            items.get(i).draw();
        }
    }

    /**
     * Columns start at -halfWidth + 60 and step 78 to the right. The first entity lands at y =
     * -180. Each next entity sits 78 higher, or 24 higher when it shares the previous typeId.
     * Before placing, a y above -180 + 9 × 78 = 522 starts a new column at -180.
     */
    public static void layoutItems() {
        float xOffset = -GameState.halfWidth + 60;
        float oX = xOffset;
        float margin = 78;
        Entity item;
        int x = 0;
        int lastT = -1;
        float xPos;
        float yPos = -180 - margin;
        for (int i = 0, n = items.size; i < n; i++) {
            item = items.get(i);
            // start a new column once the current one is full
            if (yPos > -180 + 9 * margin) {
                x++;
                yPos = -180;
            } else {
                if (item.typeId == lastT) {
                    yPos += 24;
                } else {
                    yPos += margin;
                }
            }
            lastT = item.typeId;
            xPos = oX + x * margin;
            items.get(i).moveTo(xPos, yPos);
        }
    }

    /**
     * Destroys every entity and empties the list but leaves the multipliers as they are until the
     * next refreshAll.
     */
    public static void clearAll() {
        for (int i = items.size - 1; i >= 0; i--) {
            items.get(i).destroy();
        }
        items.clear();
    }

    private static void resetMultipliers() {
        powerMultiplier = 1;
        scaleMultiplier = 1;
        damageMultiplier = 1;
        goldMultiplier = 1;
        xpMultiplier = 1;
        dropMultiplier = 1;
        researchMultiplier = 1;
        speedMultiplier = 1;
        critMultiplier = 1;
        manaMultiplier = 1;
        cooldownMultiplier = 1;
        rangeMultiplier = 1;
        radiusMultiplier = 1;
        healthMultiplier = 1;
        sizeMultiplier = 1;
        baseMultiplier = 1;
        fadeMultiplier = 1;
        startOffset = 0;
        isLocked = false;
        isPaused = false;
    }

}
