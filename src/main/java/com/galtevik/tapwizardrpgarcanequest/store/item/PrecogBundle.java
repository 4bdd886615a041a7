/*
 * A store entry for a bundle whose owned state is read from the starter flag of Wizard.types[13].
 * The constructor lays out a heading label, two icon captions and the wizard set up through
 * setupWizard. The draw and release methods also handle the inherited titleLabel and
 * exclusiveLabel. canPurchase checks only whether the store is online, while validatePurchase also
 * rejects a bundle that is already owned.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class PrecogBundle extends ShopItem {

    Caption stoneIcon;
    Caption runeIcon;

    public PrecogBundle() {

        productId = "com.galtevik.twr.precogbundle";

        title = "Precognition Bundle";
        Dungeon.setTexts("Precog Bundle", "Remove video ads but still get the bonuses!\n\nThis doubles your offline gains and lets you instantly Focus on Gilded Rune Caches!");
        highlighted = true;
        sortOrder = 9;

        // Bundle Contents Label
        label = PooledLabel.obtainLarge();
        label.addText("Remove Ads!", centerX, centerY + 160);

        // Stone Icon + Label
        stoneIcon = new Caption(centerX - 150, centerY + 30, 120, 1, 100, GameTextures.rawStone, FontLoader.FontSize.L);
        stoneIcon.setText("x4");

        // Rune Icon + Label
        runeIcon = new Caption(centerX + 150, centerY + 30, 120, 1, 100, GameTextures.UI_Icons_Rune, FontLoader.FontSize.L);
        runeIcon.setText("400");

        // setupWizard is given the same Wizard.types[13] entry whose starter flag isPurchased
        // reads.
        setupWizard(Wizard.types[13], centerX, centerY - 125);
    }

    public static boolean isPurchased() {
        // Ownership is not stored in a separate field; it is read from the starter flag of
        // Wizard.types[13].
        return Wizard.types[13].starter;
    }

    public static boolean isNotPurchased() {
        return ! isPurchased();
    }

    @Override
    public void drawBack() {
        stoneIcon.label.draw(Game.renderBatch);
        runeIcon.label.draw(Game.renderBatch);
        // The caster sprite is drawn in the back layer, under the captions and labels.
        spellCaster.sprite.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        label.draw(Game.renderBatch);
        stoneIcon.frame.draw(Game.renderBatch);
        runeIcon.frame.draw(Game.renderBatch);

        // titleLabel and exclusiveLabel are inherited fields, drawn here and released below.
        titleLabel.draw(Game.renderBatch);
        exclusiveLabel.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        label.release();
        stoneIcon.dispose();
        runeIcon.dispose();
        spellCaster.pause();

        titleLabel.release();
        exclusiveLabel.release();
    }

    @Override
    public boolean canPurchase() {
        // Ownership is not checked here, so an owned bundle is still offered while the store is
        // online, and validatePurchase rejects it instead.
        return StoreFacade.store.isOnline();
    }

    @Override
    public boolean validatePurchase() {
        boolean canPurchase = false;
        if (!StoreFacade.store.isOnline()) {
            StoreFacade.store.showMessage("No Internet!");
        }
        else if (!isNotPurchased()){
            StoreFacade.store.showMessage("You already own this!");
        }
        else {
            canPurchase = true;
        }

        return canPurchase;
    }

}
