/*
 * A poolable BitmapFontCache that holds one block of text plus the GlyphLayout from its last
 * placement. The static helpers get labels of a given FontSize from EffectFactory, by create or
 * obtain. addAligned lays text out once; the other add methods, and the setText overloads that
 * call them, lay it out twice so the second pass can shift it by the measured height. release
 * frees the label into its FontSize's pool, and reset clears the cache when the label is reset.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader.FontSize;

public class PooledLabel extends com.badlogic.gdx.graphics.g2d.BitmapFontCache implements com.badlogic.gdx.utils.Pool.Poolable {
    /**
     * Must be set before release, which frees the label into this size's pool; no method in this
     * class sets it.
     */
    public FontSize actionType;

    /**
     * Layout from the latest placement; it stays null until text is added, so getLayoutWidth and
     * getLayoutHeight need an add call first.
     */
    public com.badlogic.gdx.graphics.g2d.GlyphLayout glyphLayout;

    public PooledLabel(com.badlogic.gdx.graphics.g2d.BitmapFont font){
        super(font);
    }

    /**
     * Any size other than S, M or L, null included, falls through to X.
     */
    public static PooledLabel poolFor(FontSize fontType) {
        if (fontType == FontSize.S) return EffectFactory.create(FontSize.S);
        if (fontType == FontSize.M) return EffectFactory.create(FontSize.M);
        if (fontType == FontSize.L) return EffectFactory.create(FontSize.L);
        return EffectFactory.create(FontSize.X);
    }

    /**
     * Uses the same size mapping as poolFor, but through EffectFactory.obtain.
     */
    public static PooledLabel poolForCached(FontSize fontType) {
        if (fontType == FontSize.S) return EffectFactory.obtain(FontSize.S);
        if (fontType == FontSize.M) return EffectFactory.obtain(FontSize.M);
        if (fontType == FontSize.L) return EffectFactory.obtain(FontSize.L);
        return EffectFactory.obtain(FontSize.X);
    }

    public static PooledLabel obtainExtraLarge() { return EffectFactory.obtain(FontSize.X); }

    public static PooledLabel obtainLarge() { return EffectFactory.obtain(FontSize.L); }

    public static PooledLabel obtainMedium() { return EffectFactory.obtain(FontSize.M); }

    public static PooledLabel obtainSmall() { return EffectFactory.obtain(FontSize.S); }

    public static PooledLabel createMedium() { return EffectFactory.create(FontSize.M); }

    public static PooledLabel createLarge() { return EffectFactory.create(FontSize.L); }

    public void addText(String text, float x, float y) {
        // The first call only measures. setText replaces the cache contents, so what remains is
        // the second placement, raised by half the text height. With alignment 1 (Align.center)
        // and width 0, the text is also centred on x.
        glyphLayout = super.setText(text, x, y, 0, 1, false);
        glyphLayout = super.setText(text, x, y + (glyphLayout.height / 2), 0, 1, false);
    }

    /**
     * Centres the text on (x, y), as addText does; setText with a CharSequence is
     * BitmapFontCache's own, which takes the top left.
     */
    public void setText(String text, float x, float y) {
        addText(text, x, y);
    }

    /** The same as addWrapped: the text is centred on y, and wrapped text with centerFlag 1 on x. */
    public void setText(String text, float x, float y, float targetWidth, int centerFlag, boolean wrapText) {
        addWrapped(text, x, y, targetWidth, centerFlag, wrapText);
    }

    public void addAligned(String text, float x, float y, float targetWidth, int centerFlag, boolean wrapText) {
        // When wrapping centred text, the wrap box moves left by half targetWidth so the box
        // itself sits centred on x: x 540 with width 400 starts the box at 340. Here y stays the
        // top of the text.
        float centeredX = wrapText && centerFlag == 1 ? x - (targetWidth / 2) : x;
        glyphLayout = super.setText(text, centeredX, y, targetWidth, centerFlag, wrapText);
    }

    public void addLine(String text, float x, float y, int centerFlag) {
        glyphLayout = super.setText(text, x, y, 0, centerFlag, false);
        // Vertically centred like addText, but the caller picks the horizontal alignment.
        glyphLayout = super.setText(text, x, y + (glyphLayout.height / 2), 0, centerFlag, false);
    }

    public void addWrapped(String text, float x, float y, float targetWidth, int centerFlag, boolean wrapText) {
        float centeredX = wrapText && centerFlag == 1 ? x - (targetWidth / 2) : x;
        glyphLayout = super.setText(text, centeredX, y, targetWidth, centerFlag, wrapText);
        glyphLayout = super.setText(text, centeredX, y + (glyphLayout.height / 2), targetWidth, centerFlag, wrapText);
    }

    public PooledLabel withColor(com.badlogic.gdx.graphics.Color color) {
        // setColors recolours glyphs already cached and setColor tints text added later, so the
        // colour holds whether it is applied before or after the text.
        super.setColors(color);
        super.setColor(color);
        return this;
    }

    public void addBlock(String text, float x, float y, float targetWidth, int centerFlag, boolean wrapText) {
        float centeredX = wrapText && centerFlag == 1 ? x - (targetWidth / 2) : x;
        glyphLayout = super.setText(text, centeredX, y, targetWidth, centerFlag, wrapText);
        // Raising y by the full height puts the bottom of the text at y: text 40 units tall placed
        // at y 100 ends with its top at 140.
        glyphLayout = super.setText(text, centeredX, y + glyphLayout.height, targetWidth, centerFlag, wrapText);
    }

    public float getLayoutWidth() { return glyphLayout.width; }

    public float getLayoutHeight() { return glyphLayout.height; }

    public void release() {
        actionType.pool.free(this);
    }

    @Override
    public void reset() {
        // libGDX Pool calls this Poolable hook; it clears the cached glyphs so a reused label
        // starts empty.
        clear();
    }
}
