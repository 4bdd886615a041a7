/*
 * Picks a wave pattern for a zone. Each rule's archetype is added maxZone times as its weight, and
 * rules are read in order until the first whose minZone exceeds pattern. One entry is then drawn
 * with GameState.randomInt and fills the wave.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public enum ZoneType2 {
    prime,
    raid,
    dungeon;

    public static Array<WavePattern> zoneCandidates;
    public Array<ZoneRule> zoneRules;

    public void spawnInZone(int mobCount, int pattern) {
        zoneCandidates.clear();
        for (int i = 0; i < zoneRules.size; ++i) {
            ZoneRule rule = zoneRules.get(i);

            if (rule.minZone > pattern) {
                break;
            }

            for (int j = 0; j < rule.maxZone; ++j) {
                zoneCandidates.add(rule.archetype);
            }
        }

        zoneCandidates.get(GameState.randomInt(zoneCandidates.size)).fillWave(mobCount, pattern);
        zoneCandidates.clear();
    }
}
