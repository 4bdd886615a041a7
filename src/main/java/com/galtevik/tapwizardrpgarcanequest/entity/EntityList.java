/*
 * Groups the Mob instances of one lane in a container pooled through Pools.towers. obtain() hands
 * out an emptied list, update() adds the delta to elapsed and passes it to each mob's adjustPosY,
 * register() removes the list by identity from MonsterManager's two lane collections, and
 * release() returns it to the pool.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

public class EntityList implements Pool.Poolable {
    public Array<Mob> entities = new Array<Mob>();
    public boolean inUse;
    public float age;
    public float elapsed;
    public int slot;
    int cursor = 0;

    /**
     * State is cleared here because reset() leaves pooled fields untouched.
     */
    public static EntityList obtain() {
        EntityList tmp = Pools.towers.obtain();
        tmp.inUse = false;
        tmp.entities.clear();
        return tmp;
    }

    public void update(float delta) {
        elapsed += delta;
        final int n = entities.size;
        for (int i = 0; i < n; i++) {
            final Mob next = entities.get(i);
            next.adjustPosY(delta);
        }
    }

    public void register() {
        MonsterManager.lanes.removeValue(this, true);
        MonsterManager.visibleLanes.removeValue(this, true);
    }

    public void release() {
        Pools.towers.free(this);
    }

    public void despawnAll() {
        final int n = entities.size - 1;
        // Going from the last index down keeps the unvisited indices valid if a call removes the
        // current mob.
        for (int i = n; i >= 0; i--) {
            final Mob next = entities.get(i);
            next.animate();
            next.mobType.attack(next);
        }
    }

    public void deactivateAll() {
        final int n = entities.size - 1;
        for (int i = n; i >= 0; i--) {
            final Mob next = entities.get(i);
            next.animate();
        }
    }

    @Override
    public void reset() {
    }
}
