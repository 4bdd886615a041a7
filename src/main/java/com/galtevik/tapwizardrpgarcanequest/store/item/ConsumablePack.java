/*
 * A base class for fixed-price packs that show one icon caption with a count above a wrapped
 * description. Subclasses call setup from their constructors, and until then stoneIcon and label
 * stay null, so drawBack, drawFront and release depend on setup having run.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class ConsumablePack extends ShopItem {
    Caption stoneIcon;

    public ConsumablePack() {
        highlighted = false;
    }

    /**
     * The caption is centered 50 above center, and the description is wrapped to a width of 570
     * and placed 125 below center.
     */
    public void setup(String itemTitle, String infoLabelText, String captionText, TextureRegion _icon, int itemPrice) {
        // Set Title and Price
        this.title = itemTitle;
        this.price = itemPrice;

        // Set Icon
        stoneIcon = new Caption(centerX, centerY + 50, 170, 1, 150, _icon, FontLoader.FontSize.L);
        stoneIcon.setText(captionText);

        // Set Description Label
        label = PooledLabel.obtainSmall();
        label.addWrapped(infoLabelText, centerX, centerY - 125, 570, 1, true);
    }

    @Override
    public void drawBack() {
        // The caption's label is drawn in the back layer, while its frame and the description are
        // drawn in front.
        stoneIcon.label.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        stoneIcon.frame.draw(Game.renderBatch);
        label.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        stoneIcon.dispose();
        label.release();
    }
}
