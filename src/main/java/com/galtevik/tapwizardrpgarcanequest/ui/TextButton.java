/*
 * A panel button with a caption below its origin and a separate pooled label on the panel. Size 0
 * lowers the caption by 30 and uses small text, and size 1 lowers it by 40 and uses medium text.
 * showMessage writes the label at the panel center and moves the caption far off screen.
 * setOrbText puts the caption back under the origin, and drawLabel writes the label offsetY above
 * the center.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class TextButton {
    public ButtonPanel body;
    Caption orb;
    PooledLabel font;
    float originX, originY, offsetY;

    public TextButton(float x, float y, float w, float h, TextureRegion tex) {
        this(x, y, w, h, tex, 0);
    }


    public TextButton(float x, float y, float w, float h, TextureRegion tex, int size) {
        originX = x;
        originY = y;
        body = new ButtonPanel(originX, originY, w, h, ButtonPanel.PanelStyle.button);
        // Only sizes 0 and 1 create the caption and the label, and every other method uses both.
        if (size == 0) {
            offsetY = 30.0F;
            orb = new Caption(originX, originY - offsetY, 75.0F, 1, 60.0F, tex, FontLoader.FontSize.S);
            font = PooledLabel.poolFor(FontLoader.FontSize.S);
        } else if (size == 1) {
            offsetY = 40.0F;
            orb = new Caption(originX, originY - offsetY, 100.0F, 1, 80.0F, tex, FontLoader.FontSize.M);
            font = PooledLabel.createMedium();
        }

    }


    public void update() {
        body.draw();
        orb.label.draw(Game.renderBatch);
    }


    public void showMessage(String command) {
        font.addText(command, body.centerX, body.centerY);
        // moves the caption out of view while the message is shown
        orb.setY(5000.0F);
    }


    public void setColor(Color color) {
        orb.frame.setColor(color);
        // The same color tints both the caption frame and the label text.
        font.setColor(color);
    }


    public void drawLabel(String caption) {
        font.addText(caption, body.centerX, body.centerY + offsetY);
    }


    public void render() {
        orb.frame.draw(Game.renderBatch);
        font.draw(Game.renderBatch);
    }


    public void dispose() {
        body.release();
        orb.dispose();
        font.release();
    }


    public void setOrbText(String caption) {
        orb.setText(caption);
        orb.setPosition(originX, originY - offsetY);
    }
}
