/*
 * Draws a title bar in three pieces behind a text: a left cap, a stretched middle and a right cap.
 * The text goes into a PooledLabel, and the bar is sized and centred around the laid-out text.
 * Both constructors lay out their text straight away. drawText and drawTextCentered can lay it out
 * again, and tint draws the three pieces into the shared render batch. reset releases the label
 * and the pieces.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class HeaderBar {
    public TouchSprite leftCap;
    public TouchSprite middleBar;
    public TouchSprite rightCap;

    /**
     * This label is owned by the bar. The text is added to it on each layout, and reset releases
     * it.
     */
    public PooledLabel font;
    /**
     * The vertical position that drawText reuses when it lays out new text.
     */
    public float baseY;
    /**
     * Centres the bar horizontally at x = 0.
     */
    public HeaderBar(String text, float y, PooledLabel label) {
        this.baseY = y;
        font = label;
        leftCap = new TouchSprite().withRegion(GameTextures.HeaderA);
        middleBar = new TouchSprite().withRegion(GameTextures.HeaderB);
        rightCap = new TouchSprite().withRegion(GameTextures.HeaderC);
        drawTextCentered(text, y);
    }
    public HeaderBar(String text, float x, float y, PooledLabel label) {
        baseY = y;
        font = label;
        leftCap = new TouchSprite().withRegion(GameTextures.HeaderA);
        middleBar = new TouchSprite().withRegion(GameTextures.HeaderB);
        rightCap = new TouchSprite().withRegion(GameTextures.HeaderC);
        // drawTextAt takes y before x, so the arguments are passed in that order here.
        drawTextAt(text, y, x);
    }

    /**
     * Obtains a large label from its pool and hands it to the new bar.
     */
    public static HeaderBar create(String text, float y) {
        PooledLabel font = PooledLabel.obtainLarge();
        return new HeaderBar(text, y, font);
    }

    /**
     * Only draws the three pieces into Game.renderBatch, in the order left cap, right cap, then
     * middle.
     */
    public void tint(){
        leftCap.draw(Game.renderBatch);
        rightCap.draw(Game.renderBatch);
        middleBar.draw(Game.renderBatch);
    }

    public void drawText(String text) {
        drawTextAt(text, baseY, 0);
    }

    public void drawTextAt(String text, float y, float x) {
        // Uses a fixed horizontal margin of 200 beyond the text's width.
        layoutText(text,y,x, 200);
    }

    /**
     * The bar width is the text's layout width plus marg, capped at worldWidth - 20. Example: text
     * 300 wide with marg 200 gives 500; with worldWidth 480 this is capped at 460. The bar sits 5
     * units above y.
     */
    public void layoutText(String text, float y, float x, float marg) {
        font.addAligned(text,x,y,0f, 1, false);
        float barWidth;
        float barY;
        barY = y+5;
        // Must come after addAligned, because the width read here is that of the text just added.
        barWidth = font.getLayoutWidth() + marg;
        if(barWidth > GameState.worldWidth - 20){
            barWidth = GameState.worldWidth - 20;
        }
        // scale the bar so its height fits the text plus padding
        float targetHeightPx = font.getFont().getLineHeight() + 130;
        // The scale is set so that the middle piece's height reaches the font's line height plus
        // 130. For example, a line height of 50 and a middle height of 20 give 180 / 20 = 9.
        float scale = targetHeightPx/ middleBar.getHeight();
        leftCap.setScale(scale);
        float leftCapWidth = leftCap.getWidth()*scale;
        // Places the left cap so that its left side is on the bar's left edge, x - barWidth/2.
        leftCap.setCenter(x-barWidth/2 + leftCapWidth/2, barY);

        rightCap.setScale(scale);
        float rightCapWidth = rightCap.getWidth()*scale;

        rightCap.setCenter(x+ barWidth/2 - rightCapWidth/2, barY);

        // The middle stretches across the space left between the two caps. Its centre goes at the
        // bar's left edge plus the left cap's width plus half that space.
        float barStretchWidth = (barWidth - (rightCap.getWidth()*scale + leftCap.getWidth()*scale));
        middleBar.setScale(barStretchWidth, scale);
        middleBar.setCenter(x-barWidth/2+ (leftCap.getWidth()*scale) + barStretchWidth/2, barY);
    }

    /**
     * Releases the label and the three bar pieces to their pools.
     */
    public void reset() {
        font.release();
        middleBar.release();
        leftCap.release();
        rightCap.release();
    }


    /**
     * The same as drawText with an explicit y; the bar is centred at x = 0.
     */
    public void drawTextCentered(String text, float y) {
        drawTextAt(text, y, 0);
    }

    /**
     * Works like layoutText, but uses a fixed scale of 7 instead of one derived from the font's
     * line height.
     */
    public void layoutSmallText(String text, float y, float x, float marg) {
        font.addAligned(text, x, y, 0f, 1, false);
        float barY;
        barY = y + 5;
        float barWidth = font.getLayoutWidth() + marg;
        float rightCapWidth;
        if (barWidth > GameState.worldWidth - 20) {
            barWidth = GameState.worldWidth - 20;
        }
        float scale = 7;
        leftCap.setScale(scale);
        float leftCapWidth = leftCap.getWidth()*scale;
        leftCap.setCenter(x-barWidth/2 + leftCapWidth/2, barY);

        rightCap.setScale(scale);
        rightCapWidth = rightCap.getWidth()*scale;

        rightCap.setCenter(x+ barWidth/2 - rightCapWidth/2, barY);

        float barStretchWidth = (barWidth - (rightCap.getWidth()*scale + leftCap.getWidth()*scale));
        middleBar.setScale(barStretchWidth, scale);
        middleBar.setCenter(x-barWidth/2+ (leftCap.getWidth()*scale) + barStretchWidth/2, barY);
    }
}
