/*
 * Keeps the ordered list of insights, the player's wisdom income, and the purchase flow that
 * spends wisdom on timed runes. init builds the records once, using a scratch rune only to read
 * each type's id. accumulateWisdom and purchase both move the wisdom balance held in
 * GameState.warmupTimer. A successful purchase hands the rune to the pickup manager or the spell
 * bar, recounts unlocked insights and then notifies the current scene as a TempleFloor.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.research.TempleFloor;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class InsightManager extends Marker {

    public static final InsightManager instance = new InsightManager();
    /**
     * Cached income, refreshed by updateWisdomRate at the start of every accumulation so research
     * changes count from the next call.
     */
    public static double wisdomPerMinute = 0.0;
    /**
     * Records are kept in init order and each record's index equals its position, which
     * countUnlocked relies on when it skips position 5.
     */
    public static Array<InsightRecord> insights;
    public static int unlockedCount = 0;

    /**
     * Scratch rune that exists only inside init, where it derives type ids before being destroyed.
     */
    static Rune insightStore;

    public static void accumulateWisdom(double minutes) {
        updateWisdomRate();
        // Adds minutes/60 times the rate, so 600 at 1.4 per minute adds 14, and then clamps the
        // total to the 20000 cap.
        GameState.warmupTimer += minutes/60.0*wisdomPerMinute;
        if (GameState.warmupTimer > maxWisdom()) {
            GameState.warmupTimer = maxWisdom();
        }
    }

    public static void init() {
        insights = new Array<InsightRecord>(true, 10);
        insightStore = Rune.newInstance();
        addInsight(Rune.RuneType.insightXp);
        addInsight(Rune.RuneType.insightStatus);
        addInsight(Rune.RuneType.insightResearch);
        addInsight(Rune.RuneType.insightShield);
        addInsight(Rune.RuneType.insightTouch);
        addInsight(Rune.RuneType.insightHeal);
        addInsight(Rune.RuneType.insightDam);
        addInsight(Rune.RuneType.insightDeflect);
        addInsight(Rune.RuneType.insightGold);
        addInsight(Rune.RuneType.insightNull);
        addInsight(Rune.RuneType.insightEpiphany);
        updateWisdomRate();
        insightStore.destroy();
    }

    private static void addInsight(Rune.RuneType type) {
        InsightRecord rec = new InsightRecord();
        rec.index = insights.size;
        insights.add(rec);
        rec.type = type;
        // The rune is set up for this type only so its typeId can be read, so init must create
        // insightStore before the first call.
        insightStore.setup(type, 1, true);
        rec.nodeId = insightStore.typeId;
    }

    public static void purchase(InsightRecord rec) {
        // A non-XP insight that already resolves cannot be bought again, while XP insights can be
        // bought repeatedly to extend their rune.
        if (rec.resolve() && !rec.isXpType()) return;
        if (GameState.warmupTimer < rec.getCost()) {
            Transition.stop(true, -120.0f, 0.5f);
            Transition.show("Not Enough Wisdom",
                    "You need " + NumberFormatter.formatDouble(rec.getCost()) + " Wisdom to obtain this Insight.\n\n" +
                    "You accumulate Wisdom at a constant rate, whether the game is open or closed.\n\nYour current rate of Wisdom accumulation is\n\n" + NumberFormatter.formatDecimal(wisdomPerMinute) + " Wisdom/min",
                    null, GameTextures.Wisdom, 240.0f);
            return;
        }
        new FadingSprite(rec.type.texture, 0.75f);
        if (rec.type == Rune.RuneType.insightXp) {
            int wisdom = rec.getCost();
            GameState.warmupTimer -= wisdom;
            Rune rune;
            // A cost of 100 creates and registers a fresh rune with zero lifetime, and any other
            // cost extends the rune returned by find().
            if (wisdom == 100) {
                rune = Rune.obtain(rec.type, 1, true);
                PickupManager.addOrReplace(rune);
                rune.lifetime = 0;
            } else {
                rune = rec.find();
            }
            // Lifetime is added rather than replaced, so repeated XP purchases stack, and the
            // countdown restarts at the full total.
            rune.lifetime += 43200.0f;
            rune.timer = rune.lifetime;
        } else {
            Rune rune = Rune.obtain(rec.type, 1, true);
            GameState.warmupTimer -= rec.getCost();
            // Non-XP runes get 900, or 300 for Epiphany, and their timer starts full.
            rune.lifetime = 900.0f;
            if (rec.type == Rune.RuneType.insightEpiphany) {
                rune.lifetime = 300.0f;
            }
            rune.timer = rune.lifetime;
            // The damage insight goes into the first spell-bar slot instead of the pickup list.
            if (rec.type != Rune.RuneType.insightDam) {
                PickupManager.addOrReplace(rune);
            } else {
                SpellBar.slots.get(0).addMonster(rune);
            }
        }
        // The count is refreshed before the scene is told, and the cast throws a
        // ClassCastException if the current scene is not a TempleFloor.
        countUnlocked();
        ((TempleFloor)(SceneManager.currentScene)).purchase();
    }

    public static float maxWisdom() {
        return 20000.0f;
    }

    public static void updateWisdomRate() {
        // With an effect of 1 and a bonus of 1, the rate is 1.4 wisdom per minute.
        wisdomPerMinute = 1.4 * ResearchUpgrade2.wisdomRate.currentEffect() * BalanceConfig.wisdomBonus;
    }

    public static void countUnlocked() {
        unlockedCount = 0;
        for(int i = 0, n = insights.size; i < n; i++) {
            // Position 5 holds insightHeal in init order, and it is left out of the count.
            if (i == 5) continue;
            InsightRecord rec = insights.get(i);
            if (rec.resolve()) unlockedCount++;
        }
    }
}
