package com.galtevik.tapwizardrpgarcanequest.spawn;

/**
 * A spawn template rule: applies a template starting at a given level.
 */
public class PushRule {

    /**
     * The rule is eligible once the level reaches minLevel; count is its weight in the draw.
     */
    public int minLevel;
    public int count;
    public SpawnTemplate template;

    public PushRule(int minLevel, int count, SpawnTemplate template) {
        this.minLevel = minLevel;
        this.count = count;
        this.template = template;
    }
}
