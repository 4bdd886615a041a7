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

    public PooledLabel font;
    public float baseY;
    /**
     * Lays the bar out immediately, centred horizontally at x=0.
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
        // drawTextAt takes y before x.
        drawTextAt(text, y, x);
    }

    public static HeaderBar create(String text, float y) {
        PooledLabel font = PooledLabel.obtain();
        return new HeaderBar(text, y, font);
    }

    public void tint(){
        leftCap.setTint(Game.baseColor);
        rightCap.setTint(Game.baseColor);
        middleBar.setTint(Game.baseColor);
    }

    public void drawText(String text) {
        drawTextAt(text, baseY, 0);
    }

    public void drawTextAt(String text, float y, float x) {
        layoutText(text,y,x, 200);
    }

    /**
     * Bar width is text width plus marg, capped at viewWidth-20. The scale makes the bar
     * lineHeight+130 tall, and the bar sits 5 above y. For example, text 300 wide with marg 200
     * gives 500, which is capped to 380 when viewWidth is 400. The caps go at the two ends and the
     * middle stretches between them.
     */
    public void layoutText(String text, float y, float x, float marg) {
        font.setText(text,x,y,0f, 1, false);
        float barWidth;
        float barY;
        barY = y+5;
        barWidth = font.textWidth() + marg;
        if(barWidth > GameState.viewWidth - 20){
            barWidth = GameState.viewWidth - 20;
        }
        // scale the bar so its height fits the text plus padding
        float targetHeightPx = font.currentFont().lineHeight() + 130;
        float scale = targetHeightPx/ middleBar.baseHeight();
        leftCap.setUniformScale(scale);
        float leftCapWidth = leftCap.baseWidth()*scale;
        leftCap.centerAt(x-barWidth/2 + leftCapWidth/2, barY);

        rightCap.setUniformScale(scale);
        float rightCapWidth = rightCap.baseWidth()*scale;

        rightCap.centerAt(x+ barWidth/2 - rightCapWidth/2, barY);

        // This goes negative when barWidth is less than the two scaled caps combined.
        float barStretchWidth = (barWidth - (rightCap.baseWidth()*scale + leftCap.baseWidth()*scale));
        middleBar.stretch(barStretchWidth, scale);
        middleBar.centerAt(x-barWidth/2+ (leftCap.baseWidth()*scale) + barStretchWidth/2, barY);
    }

    /**
     * Draws the label, then the three bar pieces. Nothing is reset here.
     */
    public void reset() {
        font.draw();
        middleBar.draw();
        leftCap.draw();
        rightCap.draw();
    }


    public void drawTextCentered(String text, float y) {
        drawTextAt(text, y, 0);
    }

    /**
     * Same layout as layoutText but with a fixed scale of 7, whatever the font's line height.
     */
    public void layoutSmallText(String text, float y, float x, float marg) {
        font.setText(text, x, y, 0f, 1, false);
        float barY;
        barY = y + 5;
        float barWidth = font.textWidth() + marg;
        float rightCapWidth;
        if (barWidth > GameState.viewWidth - 20) {
            barWidth = GameState.viewWidth - 20;
        }
        float scale = 7;
        leftCap.setUniformScale(scale);
        float leftCapWidth = leftCap.baseWidth()*scale;
        leftCap.centerAt(x-barWidth/2 + leftCapWidth/2, barY);

        rightCap.setUniformScale(scale);
        rightCapWidth = rightCap.baseWidth()*scale;

        rightCap.centerAt(x+ barWidth/2 - rightCapWidth/2, barY);

        float barStretchWidth = (barWidth - (rightCap.baseWidth()*scale + leftCap.baseWidth()*scale));
        middleBar.stretch(barStretchWidth, scale);
        middleBar.centerAt(x-barWidth/2+ (leftCap.baseWidth()*scale) + barStretchWidth/2, barY);
    }
}
