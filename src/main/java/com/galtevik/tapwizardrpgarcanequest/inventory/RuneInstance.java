/*
 * Wraps an Entity as a pack item whose level is its stack count, drawn as a number near posX and
 * posY. Instances come from Pools.projectiles and go back to it. initNew or initWithLevel must
 * attach an entity first, because most methods use rune directly. Consuming the last unit releases
 * the item from both PackInventory lists.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

public class RuneInstance implements Drag.DragHandle, Comparable {

    public Entity rune;
    public int level;
    public float posX, posY;
    public PooledLabel sprite;

    // The low two bits of typeId hold the item category.
    public int compareRank(RuneInstance other) {
        // Category decides first, then the full typeId. For example, 43 and 47 share category 3
        // and compare as -4.
        int type1 = rune.typeId, type2 = other.rune.typeId;
        type1 = type1 & 3;
        type2 = type2 & 3;
        int re = type1 == type2 ? rune.typeId - other.rune.typeId : type1 - type2;
        return re;
    }

    private void setScale(float s) {
        rune.setSpeed(s);
    }

    public static RuneInstance obtain() {
        return Pools.projectiles.obtain();
    }

    public RuneInstance() {
        sprite = PooledLabel.obtainSmall();
    }

    @Override
    public void cancel() {
        rune.draw();
    }

    @Override
    public void moveTo(float x, float y) {
        rune.moveTo(x, y);
    }

    /**
     * Starting at 0 lets levelUp raise the level to 1 and draw the count.
     */
    public void initNew(Entity e) {
        rune = e;
        setScale(115f);
        level = 0;
        levelUp();
    }

    public void initWithLevel(Entity e, int level) {
        rune = e;
        setScale(115f);
        this.level = level;
        updateSprite();
    }

    /**
     * updateSprite and isNear read posX and posY, so position changes must go through here.
     */
    public void moveTo2(float x, float y) {
        posX = x;
        posY = y;
        rune.moveTo(x, y);
        if (level > 1) {
            updateSprite();
        }
    }

    @Override
    public boolean isBlocked() {
        return rune.isBoss() ? rune.sprite.isTouchedRaw() : rune.shadow.isTouchedRaw();
    }

    @Override
    public Drag.DragHandle copy() {
        // Only the entity is copied; level and position stay as the pooled object has them.
        RuneInstance re = RuneInstance.obtain();
        re.rune = rune.copy();
        return re;
    }

    @Override
    public int compareTo(Object other) {
        return compareRank((RuneInstance) other);
    }

    @Override
    public void end() {
        if (rune != null) {
            rune.destroy();
        }
        rune = null;
        Pools.projectiles.free(this);
    }

    public void refresh() {
        rune.draw();
    }

    /**
     * Bosses are never consumed. Category 3 items, and category 2 items that are not superBoostT,
     * may first drop a free copy with probability freeRune.currentEffect(). Category 2 entities
     * must be Rune or the cast fails.
     */
    public void activate() {
        if (!rune.isBoss()) {
            if ((rune.typeId & 3) == 3) {
                if (MathUtils.randomBoolean((float) ResearchUpgrade2.freeRune.currentEffect())) {
                    Pickup.placeOnField(rune.copy(), 0, Battle.offsetY + 600.f, true);
                }
            } else if ((rune.typeId & 3) == 2 && ((Rune) rune).type != Rune.RuneType.superBoostT) {

                if (MathUtils.randomBoolean((float) ResearchUpgrade2.freeRune.currentEffect())) {
                    Pickup.placeOnField(rune.copy(), 0, Battle.offsetY + 600.f, true);
                }
            }
            level--;
            if (level >= 1) {
                updateSprite();
            } else {
                release();
                PackInventory.layoutItems();
            }
        }
    }

    public void countdown() {
        level --;
        if (level >= 1) {
            updateSprite();
        } else {
            release();
            PackInventory.layoutItems();
        }
    }

    public void updateSprite() {
        sprite.addAligned(NumberFormatter.formatDouble((double) level), posX + GameState.scale(4.8f), posY - GameState.scale(5), 0, 16, false);
    }

    public boolean levelUp() {
        level++;
        updateSprite();
        return true;
    }

    /**
     * Unlike recycle and end, this also removes the instance, by identity, from both PackInventory
     * lists.
     */
    public void release() {
        if (rune != null) {
            rune.destroy();

        }
        rune = null;
        Pools.projectiles.free(this);
        PackInventory.inventoryItems.removeValue(this, true);
        PackInventory.packItems.removeValue(this, true);
    }

    public void recycle() {
        if (rune != null) {
            rune.destroy();
        }
        rune = null;
        Pools.projectiles.free(this);
    }

    /**
     * Open box 63 units each way; posX 200 accepts cameraX strictly between 137 and 263.
     */
    public boolean isNear() {
        return GameState.cameraX > posX - 63f &&
                GameState.cameraX < posX + 63f &&
                GameState.cameraY > posY - 63f &&
                GameState.cameraY < posY + 63f;
    }

    /**
     * The count label is drawn only for stacks above one.
     */
    public void resetAnim() {
        if (level > 1) {
            sprite.draw(Game.renderBatch);
        }
    }

    public RuneInstance copy2() {
        RuneInstance re = RuneInstance.obtain();
        re.rune = rune.copy();
        return re;
    }

}
