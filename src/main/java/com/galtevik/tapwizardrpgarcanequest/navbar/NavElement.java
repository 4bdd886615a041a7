/*
 * Builds a notification badge: an icon with a backing sprite and a pulse sprite that bobs at the
 * icon's top-right while visible. animate must be called with the elapsed time to move the pulse.
 * draw renders the icon, and the pulse only when visible.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class NavElement {

    // A badge that can be spawned onto the top level navigation menu tabs to notify the player to draw her attention

    public   boolean  visible;
    public TouchSprite backing;
    public TouchSprite icon;
    public TouchSprite pulse;
    public         float pulseLength = 0;
    public         float pulseStart;

    public NavElement(TextureRegion region) {
        backing = TouchSprite.createFromRegion(GameTextures.stationBack);
        backing.setSize(180, 180);
        icon = TouchSprite.createFromRegion(region);
        icon.fitTo(150);
        pulse = TouchSprite.createFromRegion(GameTextures.UI_Notifications);
        pulse.setScale(6);
        pulse.setOriginCenter();
        // Random beat length between 0.75 and 1.25; animate picks a new one after three beats.
        pulseLength = com.badlogic.gdx.math.MathUtils.random(0.75f, 1.25f);
        pulseStart = 0;
    }

    public void draw() {
        icon.draw(Game.renderBatch);
        if (visible)
            pulse.draw(Game.renderBatch);
    }

    public void animate(float elapsedTime) {
        if (!visible)
            return;
        if (pulseStart + pulseLength * 3f <= elapsedTime) {
            pulseLength = com.badlogic.gdx.math.MathUtils.random(0.75f, 1.25f);
            pulseStart = elapsedTime;
        }
        // Triangle wave: with a length of 1, offsets 0.25 and 0.75 both give 0.5 and the peak
        // comes at 0.5. After easing, the value maps to -30 to +15 around the icon's top.
        float startOffset = (elapsedTime - pulseStart) % pulseLength;
        float value = startOffset / pulseLength * 2f;
        if (value > 1f)
            value = 2f - value;
        float beat = Easing.cubicOut.interpolate(value, 0, 1, 1) * 45 + -30;
        pulse.setPosition(icon.getRight(), beat + icon.getTop());
    }

    /**
     * Moves the backing and icon only; the pulse follows on the next animate call.
     */
    public void setPosition(float x, float y) {
        backing.setPosition(x, y);
        icon.setPosition(x, y);

    }

}
