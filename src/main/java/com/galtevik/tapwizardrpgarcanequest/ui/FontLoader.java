/*
 * Builds the four bitmap font sizes from one TrueType file and tears them down again. load
 * computes each size's pixel height, then reuses a single parameter object, changing the border
 * and shadow between generate calls, so each size picks up the values set just before it. The
 * generator is disposed once all four fonts exist. dispose releases each font and its sprite pool,
 * but only after load has run.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.SpritePool;

public class FontLoader {
    public static boolean loaded = false;

    public static boolean load() {
        // Pixel heights are the base sizes times 1.25, rounded up: 45, 55, 80 and 120.
        FontSize.S.point = (int)Math.ceil(36.0F * 1.25F);
        FontSize.M.point = (int)Math.ceil(44.0F * 1.25F);
        FontSize.L.point = (int)Math.ceil(64.0F * 1.25F);
        FontSize.X.point = (int)Math.ceil(1.25F * 96.0F);
        com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator generator = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator(com.badlogic.gdx.Gdx.files.internal("wizzta.ttf"));
        com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter params = new com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter();
        params.minFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
        params.magFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
        params.color = com.badlogic.gdx.graphics.Color.WHITE;
        params.borderColor = com.badlogic.gdx.graphics.Color.BLACK;
        params.shadowColor = com.badlogic.gdx.graphics.Color.BLACK;
        params.borderWidth = (int)Math.ceil(2.0);
        params.shadowOffsetX = (int)Math.ceil(2.0);
        params.shadowOffsetY = (int)Math.ceil(2.0);
        FontSize.S.generate(generator, params);
        // Math.ceil rounds the fractional widths up, so M uses border 3 and shadow 2, and X uses 5
        // and 5.
        params.borderWidth = (int)Math.ceil(2.5);
        params.shadowOffsetX = (int)Math.ceil(1.5);
        params.shadowOffsetY = (int)Math.ceil(1.5);
        FontSize.M.generate(generator, params);
        params.borderWidth = (int)Math.ceil(3.0);
        params.shadowOffsetX = (int)Math.ceil(3.0);
        params.shadowOffsetY = (int)Math.ceil(3.0);
        FontSize.L.generate(generator, params);
        params.borderWidth = (int)Math.ceil(4.5);
        params.shadowOffsetX = (int)Math.ceil(4.5);
        params.shadowOffsetY = (int)Math.ceil(4.5);
        FontSize.X.generate(generator, params);
        // Disposing the generator is only done here, after every font has been generated from it.
        generator.dispose();
        loaded = true;
        return true;
    }

    public static void dispose() {
        // dispose acts only while loaded is true, which load sets.
        if (loaded) {
            FontSize.S.bf.dispose();
            FontSize.S.pool.clear();
            FontSize.M.bf.dispose();
            FontSize.M.pool.clear();
            FontSize.L.bf.dispose();
            FontSize.L.pool.clear();
            FontSize.X.bf.dispose();
            FontSize.X.pool.clear();
        }
    }

    public static enum FontSize {
        S,
        M,
        L,
        X;

        public com.badlogic.gdx.graphics.g2d.BitmapFont bf;
        public int point;
        public SpritePool pool;

        public void generate(com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator generator, com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter params) {
            // Reads point, so load must set it before calling generate.
            params.size = point;
            generator.scaleForPixelHeight((int)Math.ceil(params.size));
            bf = generator.generateFont(params);
            bf.setUseIntegerPositions(true);
            // Markup lets text drawn with this font carry libGDX color tags.
            bf.getData().markupEnabled = true;
            // Each size gets its own SpritePool built on the new font, which dispose later clears.
            pool = new SpritePool(bf);
            pool.clear();
        }
    }
}
