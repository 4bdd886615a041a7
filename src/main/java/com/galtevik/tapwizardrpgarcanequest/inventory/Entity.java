/*
 * Abstract base for items that sit on the field, fly or sit in the pack: each holds a pooled
 * sprite and shadow, a stage, a lifetime and timer, and a type id, and offers hooks that
 * subclasses override. The base hooks do nothing or return fixed defaults. Pickup calls moveTo,
 * draw, setSpeed, onStageEnter, collect and finish while it moves an entity. PickupManager calls
 * onUpdate, onRefresh, setTimer and destroy on the entities it keeps. resetAllStatics rebuilds
 * static tables in Item, Rune and Pickup.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.FloatingText;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public abstract class Entity {
    public int stage;
    public float lifetime, timer;
    public TouchSprite sprite, shadow;
    public int typeId;
    public boolean isCollectable;

    /**
     * Pickup.configureTargets reads the current half width and half height, so the bounds it sets
     * match the screen values held when this runs.
     */
    public static void resetAllStatics() {
        Item.assignTextures();
        Rune.initRunes();
        Pickup.configureTargets();
    }

    public void moveTo(float x, float y) {
        sprite.setPosition(x, y);
    }

    public void onUpdate() {
    }

    public abstract void setSpeed(float speed);

    public void onRefresh() {
    }

    public void useOn(Mob mob) {
    }

    public void onCollect(SpellSlot slot) {
    }

    public boolean canUse(Item.ItemType type) {
        return false;
    }

    /**
     * Collection is refused once the slot holds three or more monsters; zero to two monsters allow
     * it.
     */
    public boolean canCollect(SpellSlot slot) {
        if (slot.monsters.size > 2) return false;
        return true;
    }

    public String getTitle() {
        return "";
    }

    public void setTimer(float time) {
    }

    public void draw() {
        sprite.draw(Game.renderBatch);
    }

    public void setAlpha(float a) {
        sprite.setAlpha(a);
    }

    public void destroy() {
        // After this the sprite is null, so moveTo, draw and setAlpha must not be called again.
        Pools.sprites.free(sprite);
        sprite = null;
    }

    public abstract Entity copy();

    public void onStart() {
    }

    public boolean isAlive() {
        return true;
    }

    /**
     * The base isAlive always returns true, so unless a subclass overrides it, finish always
     * collects.
     */
    public void finish() {
        if (isAlive()) {
            collect();
        }
    }

    public abstract void collect();

    public boolean isMagnetic() {
        return false;
    }

    public boolean isSpecial() {
        return false;
    }

    public String getName() {
        return "?";
    }

    public String getDescription() {
        return "?";
    }

    public void onStageEnter() {
    }

    public boolean isBoss() {
        return false;
    }

    public boolean isAutoCollect() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * The text lands at a random offset of -60 to 60 horizontally and 180 to 300 vertically, since
     * 240 is added to a random -60 to 60.
     */
    void showText(String text) {
        FloatingText.spawn(text, SceneryManager.clearColor, FontLoader.FontSize.M, MathUtils.random(-60, 60), MathUtils.random(-60, 60) + 240, 1, 0.01f);
    }

}
