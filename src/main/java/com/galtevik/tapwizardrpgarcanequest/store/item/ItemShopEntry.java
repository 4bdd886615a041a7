/*
 * Store entry showing one icon with caption text, drawn as the label in the back pass and the
 * frame in the front pass. setup must be called before any draw or release, because caption is
 * null until then.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class ItemShopEntry extends ShopItem {
    Caption caption;

    public ItemShopEntry() {
        highlighted = false;
    }

    /**
     * Subclasses call this from their constructors, so centerX and centerY must already be set
     * when they are built.
     */
    public void setup(TextureRegion icon, String captionText) {
        this.caption = new Caption(centerX, centerY, 190f, 1, 150f, icon, FontLoader.FontSize.L);
        caption.setText(captionText);
    }

    @Override
    public void drawBack() {
        caption.label.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        caption.frame.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        caption.dispose();
    }
}
