/*
 * Links an insight entry to a live rune by matching nodeId against each candidate's typeId.
 * resolve() searches the pickup list, or for insightDam the first spell bar slot's monsters, and
 * stores the first match in the shared static currentInsight. Cost, duration and find read only
 * the pickup list.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;

public class InsightRecord {
    /**
     * Set only by a successful resolve(); a failed resolve leaves the previous value in place.
     */
    public static Rune currentInsight;

    public Rune.RuneType type;
    int nodeId;
    int index;

    public boolean resolve() {
        if (type != Rune.RuneType.insightDam) {
            for (int j = 0; j < PickupManager.items.size; j++)
                if (PickupManager.items.get(j).typeId == nodeId) {
                    currentInsight = (Rune) PickupManager.items.get(j);
                    return true;
                }
        } else {
            for (int j = 0; j < SpellBar.slots.get(0).monsters.size; j++)
                if (SpellBar.slots.get(0).monsters.get(j).typeId == nodeId) {
                    currentInsight = SpellBar.slots.get(0).monsters.get(j);
                    return true;
                }
        }
        return false;
    }

    public int getCost() {
        // XP cost doubles per duration unit: 3 gives 100 * 8 = 800, and no matching pickup gives 0
        // and so 100. Non-epiphany types cost 500 plus 50 per unlocked insight.
        return type == Rune.RuneType.insightXp ? 100 * (int) Math.pow(2, getDurationDays())
                : type == Rune.RuneType.insightEpiphany ? 8000
                : 50 * InsightManager.unlockedCount + 500;
    }

    public boolean isXpType() {
        return type == Rune.RuneType.insightXp;
    }

    public int getDurationDays() {
        for (int j = 0; j < PickupManager.items.size; j++)
            if (PickupManager.items.get(j).typeId == nodeId)
                // 43200 seconds = half a day
                return (int) Math.ceil(PickupManager.items.get(j).lifetime / 43200.0F);
        return 0;
    }

    public Rune find() {
        for (int j = 0; j < PickupManager.items.size; j++)
            if (PickupManager.items.get(j).typeId == nodeId)
                return (Rune) PickupManager.items.get(j);
        return null;
    }
}
