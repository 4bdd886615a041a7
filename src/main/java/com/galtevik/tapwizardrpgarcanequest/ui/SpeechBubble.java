/*
 * Pairs a pooled text label with a ButtonPanel background sized to the text width plus padding;
 * update draws the panel, and render draws the text over it.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class SpeechBubble {
    public PooledLabel text = null;
    public ButtonPanel bubble = null;
    public float extraWidth, extraHeight;

    public SpeechBubble(String words, float x, float y, float xBubblePadding, float yBubblePadding,
                        int background, int alignment) {
        // alignment picks the label size: 1 large, 2 small, any other value medium.
        if (alignment == 1) {
            text = PooledLabel.obtainLarge();
        } else if (alignment == 2) {
            text = PooledLabel.obtainSmall();
        } else {
            text = PooledLabel.obtainMedium();
        }

        text.addText(words, x, y);
        extraWidth = xBubblePadding;
        extraHeight = yBubblePadding;
        bubble = new ButtonPanel(x, y, text.getLayoutWidth() + extraWidth, extraHeight, background);
    }

    public void update() {
        bubble.draw();
    }

    public void setText(String words) {
        float replacementX = bubble.centerX;
        float replacementY = bubble.centerY;

        // The new text is laid out at the bubble's current center, and the panel width follows the
        // new text width while its height stays the y padding.
        text.addText(words, replacementX, replacementY);
        bubble.layout(replacementX, replacementY, text.getLayoutWidth() + extraWidth, extraHeight);
    }

    public void render() {
        text.draw(Game.renderBatch);
    }
}
