/*
 * A libGDX Pool of PooledLabel objects that all draw with the font passed to its constructor;
 * newObject builds each one through create.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

public class SpritePool extends com.badlogic.gdx.utils.Pool {

    private com.badlogic.gdx.graphics.g2d.BitmapFont font;

    public SpritePool(com.badlogic.gdx.graphics.g2d.BitmapFont font) {
        this.font = font;
    }

    protected PooledLabel create () {
        return new PooledLabel(font);
    }

    @Override
    protected Object newObject () {
        return create();
    }
}
