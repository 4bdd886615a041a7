package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.graphics.g2d.n;

public class SpellAnimation {
    public n[] frames;
    public int frameCount;
    public int frameIndex;
    public float offsetX, offsetY;
}
