/*
 * A panel button with a caption placed at its origin, where size picks the caption's width, height
 * and font. showText shows the caption at the origin fully opaque. showTextCentered shifts it
 * right by half its width and makes its label transparent.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class TabButton {
    public ButtonPanel body;
    Caption orb;
    float originX, originY;

    public TabButton(float x, float y, float w, float h, TextureRegion tex, int size) {
        originX = x;
        originY = y;
        body = new ButtonPanel(originX, originY, w, h, ButtonPanel.PanelStyle.button);
        // Only sizes 0, 1, 2 and 5 create the caption, and every other method uses it, so size
        // must be one of these.
        if (size == 0) {
            orb = new Caption(originX, originY, 75.0F, 1, 60.0F, tex, FontLoader.FontSize.S);
        } else if (size == 1) {
            orb = new Caption(originX, originY, 100.0F, 1, 80.0F, tex, FontLoader.FontSize.M);
        } else if (size == 2) {
            orb = new Caption(originX, originY, 100.0F, 1, 80.0F, tex, FontLoader.FontSize.L);
        } else if (size == 5) {
            orb = new Caption(originX, originY, 120.0F, 1, 100.0F, tex, FontLoader.FontSize.L);
        }
    }


    /**
     * Draws the panel and the caption label here; the caption frame is drawn separately in render.
     */
    public void update() {
        body.draw();
        orb.label.draw(Game.renderBatch);
    }


    public void showText(String caption) {
        orb.setText(caption);
        orb.setPosition(originX, originY);
        orb.label.setAlpha(1.0F);
    }


    public void setColor(Color color) {
        orb.frame.setColor(color);
    }


    public void render() {
        orb.frame.draw(Game.renderBatch);
    }


    public void showTextCentered(String caption) {
        orb.setText(caption);
        orb.setPosition(originX + orb.width / 2.0F, originY);
        orb.label.setAlpha(0.0F);
    }


    public void dispose() {
        body.release();
        orb.dispose();
    }
}
