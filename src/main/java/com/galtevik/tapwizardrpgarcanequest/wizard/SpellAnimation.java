/*
 * Frame data for one animation, filled and advanced by SpellCaster.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SpellAnimation {
    public TextureRegion[] frames;
    public int frameCount;
    public int frameIndex;
    public float offsetX, offsetY;
}
