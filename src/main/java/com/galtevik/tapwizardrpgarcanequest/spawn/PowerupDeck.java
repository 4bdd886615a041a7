/*
 * Keeps the powerup rune decks as shared static lists. init fills a fixed default deck and a bonus
 * deck, stores each entry's level requirement in its index field, and collects both decks into
 * allPowerups. resetActive rebuilds the active deck, the remove methods prune it, saveActive and
 * restoreSaved copy it to and from the saved deck, and the pick methods draw from it without
 * replacement. init must run first, since every deck field is null until then. The decks hold the
 * same RuneData objects, so changing one entry's index changes it in every deck.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.randomInt;

/**
 * Powerup rune deck management. Handles the default, bonus, active and saved
 * decks with level-gated unlocking and mode-specific removal.
 */
public class PowerupDeck {

    // ── Deck state ──────────────────────────────────────────────────

    public static Array<RuneData> defaultPowerups;
    /**
     * Working deck that the pick methods draw from and the remove methods prune; resetActive and
     * restoreSaved rebuild it.
     */
    public static Array<RuneData> activePowerups;
    public static Array<RuneData> savedPowerups;
    public static Array<RuneData> bonusPowerups;
    public static Array<RuneData> allPowerups;

    /** Initializes the powerup decks with all rune types and level requirements. */
    public static void init() {
        // Ordered arrays with an initial capacity of 64, which is more than the 39 runes added
        // here.
        allPowerups = new Array<>(true, 64);
        defaultPowerups = new Array<>(true, 64);
        bonusPowerups = new Array<>(true, 64);
        activePowerups = new Array<>(true, 64);
        savedPowerups = new Array<>(true, 64);

        // Entry order matters: positions 0 and 1 get no level gate, and the loop below hands out
        // rising level requirements in this order, so inserting a rune shifts the unlock level of
        // every later one.
        defaultPowerups.add(new RuneData(Rune.RuneType.healI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.cldnBoostT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.powerDropsT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.researchI, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.deathRayI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.goldDropsT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.acidBombI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.autoRecallT, 4, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.polyI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.blinkI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.extendSummonI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.invulnerbilityT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.ldmgT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.fdmgT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.idmgT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.mageSpeedT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.reclaimI, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.paralyzeI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.raidTimerI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.superchargeT, 5, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.reclaimT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.regenT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.ultimateT, 5, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.researchT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.mageSizeT, 5, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.resourceAcquireI, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.shieldT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.spellDmgT, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.mageColorT, 5, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.spellExpI, 1, 5));
        defaultPowerups.add(new RuneData(Rune.RuneType.collectT, 1, 3));
        defaultPowerups.add(new RuneData(Rune.RuneType.spellExpT, 1, 5));

        // Assign level requirements: the first two have none, the rest unlock
        // at levels spaced by an interval that grows at set levels
        defaultPowerups.get(0).index = 0;
        defaultPowerups.get(1).index = 0;

        // counter carries leftover credit between levels: each level subtracts one, and each
        // unlock adds the current interval, so a larger interval spaces unlocks further apart.
        int pupSize = defaultPowerups.size;
        int powerIndex = 2;
        float interval = 1.0f;
        float counter = 1.0f;
        int pupLevel = 1;

        // Trace: levels 2 to 9 each unlock one rune (indices 2 to 9). Level 10 sets the interval
        // to 1.5, gives index 10 level 10 and leaves counter at 1.5. Level 11 drops counter to 0.5
        // and skips. Level 12 (counter -0.5) gives index 11 level 12 and leaves counter at 1.0.
        // Level 13 gives index 12 level 13.
        while (powerIndex < pupSize) {
            pupLevel++;
            counter -= 1.0f;
            // The interval changes before the counter check, so the level that switches it already
            // uses the new spacing for its own unlock.
            if (pupLevel == 10) {
                interval = 1.5f;
            } else if (pupLevel == 15) {
                interval = 1.9f;
            } else if (pupLevel == 25) {
                interval = 2.4f;
            } else if (pupLevel == 35) {
                interval = 2.9f;
            } else if (pupLevel == 45) {
                interval = 3.2f;
            } else if (pupLevel == 55) {
                interval = 3.75f;
            } else if (pupLevel == 65) {
                interval = 4.0f;
            } else if (pupLevel == 75) {
                interval = 5.0f;
            }
            if (counter <= 0.0f) {
                defaultPowerups.get(powerIndex).index = pupLevel;
                powerIndex++;
                counter += interval;
            }
        }

        // Bonus powerups (added in dungeons or after a reset)
        bonusPowerups.add(new RuneData(Rune.RuneType.blitzT, 4, 4));
        // peek returns the rune just added, so each bonus rune gets a fixed level requirement
        // instead of one from the loop.
        bonusPowerups.peek().index = 35;
        bonusPowerups.add(new RuneData(Rune.RuneType.poisonI, 1, 3));
        bonusPowerups.peek().index = 50;
        bonusPowerups.add(new RuneData(Rune.RuneType.chargeT, 1, 3));
        bonusPowerups.peek().index = 60;
        bonusPowerups.add(new RuneData(Rune.RuneType.candyT, 5, 5));
        bonusPowerups.peek().index = 60;
        bonusPowerups.add(new RuneData(Rune.RuneType.spellWallT, 1, 3));
        bonusPowerups.peek().index = 70;
        bonusPowerups.add(new RuneData(Rune.RuneType.durableT, 4, 4));
        bonusPowerups.peek().index = 75;
        bonusPowerups.add(new RuneData(Rune.RuneType.projSpeedT, 1, 3));
        bonusPowerups.peek().index = 80;

        // Defaults first, then bonus runes; the same objects are shared with the other decks.
        allPowerups.addAll(defaultPowerups);
        allPowerups.addAll(bonusPowerups);
    }

    /** Removes active powerups with level requirements above the given level. */
    public static void removeAboveLevel(int level) {
        // Walks backwards so that removeIndex, which shifts later entries down, doesn't cause any
        // entry to be skipped.
        for (int j = activePowerups.size - 1; j >= 0; j--) {
            if (activePowerups.get(j).index > level) {
                activePowerups.removeIndex(j);
            }
        }
    }

    /** Removes active powerups with frame values outside the given range. */
    public static void removeOutOfRange(int minFrames, int maxFrames) {
        for (int j = activePowerups.size - 1; j >= 0; j--) {
            if (activePowerups.get(j).delay < minFrames || activePowerups.get(j).frames > maxFrames) {
                activePowerups.removeIndex(j);
            }
        }
    }

    /** Removes the last active powerup matching the given rune type. */
    public static void removeType(Rune.RuneType runeType) {
        // Searching from the end removes only the last match; earlier duplicates stay.
        for (int i = activePowerups.size - 1; i >= 0; i--) {
            if (activePowerups.get(i).type == runeType) {
                activePowerups.removeIndex(i);
                return;
            }
        }
    }

    /** Resets active powerups to the default deck. Adds bonus powerups in dungeons or after a reset. */
    public static void resetActive() {
        activePowerups.clear();
        activePowerups.addAll(defaultPowerups);
        // Bonus runes are appended after the defaults when the theme is dungeon or after at least
        // one reset.
        if (GameState.theme == ZoneType.dungeon || GameState.resetCount > 0) {
            activePowerups.addAll(bonusPowerups);
        }
    }

    /** Saves the current active powerups to the saved deck. */
    public static void saveActive() {
        savedPowerups.clear();
        savedPowerups.addAll(activePowerups);
    }

    /** Restores the saved powerup deck as active. */
    public static void restoreSaved() {
        activePowerups.clear();
        activePowerups.addAll(savedPowerups);
    }

    /** Removes and returns a random powerup type from the active deck. */
    public static Rune.RuneType pickRandom() {
        if (activePowerups.size == 0) {
            // An empty deck yields the first default rune's type (healI) without removing
            // anything, so a pick still returns a type.
            return defaultPowerups.get(0).type;
        }
        return activePowerups.removeIndex(randomInt(activePowerups.size)).type;
    }

    /** Removes and returns a random powerup type from the active deck. */
    public static Rune.RuneType pickLast() {
        if (activePowerups.size == 0) {
            return defaultPowerups.get(0).type;
        }
        // MathUtils.random(int) includes its upper bound, so size - 1 covers every index.
        return activePowerups.removeIndex(MathUtils.random(activePowerups.size - 1)).type;
    }

    /** Removes raid timer and reclaim powerups in raid mode. */
    public static void removeRaidPowerups() {
        // The size check only gates entry. Inside, every raid timer and reclaim rune is removed,
        // which can empty the deck; the pick methods then fall back to the first default rune.
        if (GameState.theme == ZoneType.raid && activePowerups.size > 1) {
            for (int i = activePowerups.size - 1; i >= 0; i--) {
                if (activePowerups.get(i).type == Rune.RuneType.raidTimerI
                    || activePowerups.get(i).type == Rune.RuneType.reclaimI
                    || activePowerups.get(i).type == Rune.RuneType.reclaimT) {
                    activePowerups.removeIndex(i);
                }
            }
        }
    }
}
