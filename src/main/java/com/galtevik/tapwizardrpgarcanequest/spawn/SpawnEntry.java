package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;

/**
 * An enemy type entry with an order and a count.
 * Implements Comparable for sorting by order.
 */
public class SpawnEntry implements Comparable {

    public EnemyType type;
    public int order;
    public int initialCount;
    public int remaining;

    public SpawnEntry() {}

    public SpawnEntry(EnemyType type, int order, int count) {
        this.type = type;
        this.order = order;
        this.initialCount = count;
        // remaining starts equal to initialCount; they are separate fields so initialCount keeps
        // the starting value.
        this.remaining = this.initialCount;
    }

    /** Compares by spawn order for priority sorting. */
    public int compareOrder(SpawnEntry other) {
        // Negative when this order is lower, so an ascending sort puts low orders first.
        return this.order - other.order;
    }

    @Override
    public int compareTo(Object o) {
        return compareOrder((SpawnEntry) o);
    }
}
