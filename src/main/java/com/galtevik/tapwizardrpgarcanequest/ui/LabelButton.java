/*
 * A button made of a panel body and one pooled label centered on it. update draws the panel and
 * render draws the label, so the label is drawn in a separate pass. Level 0 picks small text, 1
 * picks medium, and any other value picks large.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class LabelButton {
    public ButtonPanel body;
    public PooledLabel font;

    public LabelButton(float x, float y, float w, float h) {
        // The four-argument form uses level 0, the small text.
        this(x, y, w, h, 0);
    }

    public LabelButton(float x, float y, float w, float h, int level) {
        body = new ButtonPanel(x, y, w, h, ButtonPanel.PanelStyle.button);
        if (level == 0) {
            font = PooledLabel.poolFor(FontLoader.FontSize.S);
        } else if (level == 1) {
            font = PooledLabel.createMedium();
        } else {
            font = PooledLabel.createLarge();
        }
    }

    public LabelButton(float x, float y, float w, float h, String caption, ButtonPanel.PanelStyle style) {
        body = new ButtonPanel(x, y, w, h, style);
        font = PooledLabel.poolFor(FontLoader.FontSize.S);
        setText(caption);
    }

    public void update() {
        body.draw();
    }

    public void setText(String caption) {
        font.addText(caption, body.centerX, body.centerY);
    }

    public void render() {
        font.draw(Game.renderBatch);
    }

    public void dispose() {
        body.release();
        font.release();
    }
}
