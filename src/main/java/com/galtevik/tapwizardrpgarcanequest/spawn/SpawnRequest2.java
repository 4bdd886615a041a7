/*
 * Fills the next pooled request in EncounterController.mobPool with a group and a zero offset,
 * then advances activeCount as the pool cursor.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

public class SpawnRequest2 {
    public static int activeCount;  // next free slot in the request pool

    public MobGroup group;
    public float offset = 0.0F;

    public static void enqueue( MobGroup group) {
        SpawnRequest2 request = EncounterController.mobPool.get(activeCount);
        request.group = group;
        request.offset = 0.0F;
        ++activeCount;
    }
}
