package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

/**
 * Enemy spawning modes. Each mode picks a spawn template from its rules.
 */
public enum SpawnMode {
    standard,
    challenge;

    // ── Push state (cached spawn template selection) ─────────────────

    public static Array<SpawnTemplate> pushCandidates;
    /** The currently selected spawn template. */
    public SpawnTemplate pushTemplate;
    /** Rules for spawn template selection, ordered by minLevel. */
    public Array<PushRule> pushRules;

    /**
     * Applies spawn templates for a new level. Selects a template from
     * the rules if none is active, then applies it to fill the wave.
     */
    public void applyPush(int level) {
        // A template is drawn once and reused on later calls until pushTemplate is set back to
        // null.
        if (pushTemplate == null) {
            pushCandidates.clear();
            int rulesSize = pushRules.size;
            for (int j = 0; j < rulesSize; j++) {
                PushRule rule = pushRules.get(j);
                // Stopping at the first rule above the level only works if pushRules is sorted by
                // ascending minLevel.
                if (rule.minLevel > level) {
                    break;
                }
                // Each rule adds its template as many times as its count, weighting the random pick
                int copies = rule.count;
                for (int k = 0; k < copies; k++) {
                    pushCandidates.add(rule.template);
                }
            }
            // Needs at least one eligible rule with count above 0, or there is nothing to draw.
            pushTemplate = pushCandidates.get(GameState.randomInt(pushCandidates.size));
            // Cleared so the shared static list holds nothing between calls.
            pushCandidates.clear();
            // Level 1 always uses sparse, whatever was drawn above.
            if (level == 1) {
                pushTemplate = SpawnTemplate.sparse;
            }
        }
        pushTemplate.apply(level, this);
    }
}
