/*
 * Holds one hub tab: a 160-unit backing square with an icon sprite drawn on top at the same
 * rounded position, plus a name and the callback that Menus fires on a tap. icon stays null until
 * setIcon runs, and tint, setScale, setPosition and release all use it.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class MenuTab {

    // This represents a small box in a hub for a top level navigation element

    public String name;
    public TouchSprite icon;
    float x;
    float y;
    public ResultCallback callback;
    public TouchSprite backing = TouchSprite.obtainFromRegion(GameTextures.itemBacking);
    /**
     * Icon size factor relative to the backing. The two-argument setIcon sets it, and every
     * setScale applies it again.
     */
    float baseScale;

    public MenuTab() {
        backing.setSize(160, 160);
        backing.setOriginCenter();
        baseScale = 1;
    }

    public void tint() {
        backing.draw(Game.renderBatch);
        icon.draw(Game.renderBatch);
    }

    public void setScale(float scale) {
        backing.fitTo(scale);
        icon.fitTo(baseScale * scale);
        // Both sprites are placed again at the stored x and y after resizing.
        backing.setPosition(x, y);
        icon.setPosition(x, y);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        // Rounded to whole units, so both sprites sit on integer positions.
        this.x = Math.round(this.x);
        this.y = Math.round(this.y);
        backing.setPosition(this.x, this.y);
        icon.setPosition(this.x, this.y);
    }

    public void setIcon(TextureRegion region) {
        icon = TouchSprite.obtainFromRegion(region);
        icon.fitTo(160);
        icon.setRotation(0);
    }

    public void setIcon(TextureRegion region, float scale) {
        baseScale = scale;
        icon = TouchSprite.obtainFromRegion(region);
        icon.fitTo(160 * baseScale);
        icon.setRotation(0);
    }

    public void release() {
        backing.release();
        icon.release();
    }

    public boolean isUnlocked() {
        return SceneManager.isSceneUnlocked(name);
    }

}
