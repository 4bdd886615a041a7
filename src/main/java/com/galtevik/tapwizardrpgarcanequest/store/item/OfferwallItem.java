/*
 * A store entry that opens a third-party offerwall instead of selling a product. The constructor
 * lays out a markup text panel with one rune icon, and the two draw methods render its glyphs and
 * its text in separate layers. Whether the entry is available, and whether showOffers opens the
 * offers, depends on the store reporting that it is online.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class OfferwallItem extends ShopItem {

    MarkupLabel offerPanel;

    public OfferwallItem() {

        title = "Offerwall";
        Dungeon.setTexts(title, "Offer type and availability may vary!");
        highlighted = true;
        // A sortOrder of -1 is below the value of 9 used by the bundles.
        sortOrder = -1;

        // Text Panel
        offerPanel = new MarkupLabel(2);
        // The text and a one-element array holding the rune icon region are passed to layoutText
        // together.
        Array<TextureRegion> icons = new Array<>(true, 1);
        icons.add(GameTextures.UI_Icons_Rune);
        offerPanel.layoutText("Complete 3rd party offers and earn  &  !", icons, 570, true, centerX, centerY);

    }

    /**
     * This is static, so it can be called without an instance; when the store is offline it shows
     * a message instead of opening the offers.
     */
    public static void showOffers() {
        if (!StoreFacade.store.isOnline()) {
            StoreFacade.store.showMessage("No Internet!");
        } else {
            StoreFacade.store.openOffers();
        }
    }

    @Override
    public void drawBack() {
        offerPanel.renderGlyphs();
    }

    @Override
    public void drawFront() {
        offerPanel.render();
    }

    @Override
    public void release() {
        offerPanel.dispose();
    }

    @Override
    public boolean canPurchase() {
        return StoreFacade.store.isOnline();
    }

    @Override
    public boolean validatePurchase() {
        // The result defaults to true, and only an offline store turns it to false and shows "No
        // Internet!".
        boolean canPurchase = true;
        if (!StoreFacade.store.isOnline()) {
            canPurchase = false;
            StoreFacade.store.showMessage("No Internet!");
        }
        return canPurchase;
    }
}
