/*
 * Builds and draws a store entry that sells a Runite amount, optionally bundled with a wizard skin
 * and an assistant emblem. configure must run after construction. It picks one of three layouts
 * from the wizard and assistant indices, sets the store texts and product id, and places the
 * Runite caption, caster and emblem. drawBack and drawFront then render the parts that layout
 * created, and release frees them. Both check the showWizard flag set in configure. Purchases are
 * allowed only while the store reports it is online.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class AssistantPack extends ShopItem {
    Caption iconCaption;
    boolean assistantNew;
    boolean showWizard;

    public AssistantPack() {
        highlighted = true;
        // The default caption sits 150 above center for the bundle layout with a new emblem;
        // configure disposes it and builds a new one when the layout needs a different spot.
        iconCaption = new Caption(centerX, centerY + 150f, 170f, 1, 150f, GameTextures.UI_Icons_Rune, FontLoader.FontSize.L);
    }

    public void configure(String title, String productId, int position, int wizardIndex, int assistantIndex, int runesAmount, String name) {
        Wizard wizard = Wizard.types[wizardIndex];
        this.productId = productId;
        this.title = title;
        sortOrder = position;

        BalanceConfig assistantVO = null;
        // A negative assistantIndex means a plain Runite pack with no bundle. Otherwise the bundle
        // shows only while the wizard's starter flag is false.
        if (assistantIndex >= 0) {
            assistantVO = BalanceConfig.items.get(assistantIndex);
            showWizard = !wizard.starter;
        } else {
            showWizard = false;
        }

        if (!showWizard) {
            iconCaption.dispose();
            iconCaption = new Caption(centerX, centerY, 170f, 1, 150f, GameTextures.UI_Icons_Rune, FontLoader.FontSize.L);
            Dungeon.setTexts(name, "Contains " + NumberFormatter.formatGrouped(runesAmount) + " Runite!\n\nSpend Runite on Assistants, Spellstones, Boosts, and more!");
        } else {
            Dungeon.setTexts(name, "Contains " + NumberFormatter.formatGrouped(runesAmount) + " Runite!\n\nYour first " + this.title + " also contains an exclusive Skin and Emblem which gives a small permanent bonus!");
            // Bundle purchases use a distinct product id: the given id with "bundle" appended.
            this.productId += "bundle";
            // assistantNew drives the spinning emblem in drawBack and its front label in
            // drawFront. When the emblem is already unlocked neither is drawn, but setupAssistant
            // below still creates those pieces so release can free them.
            assistantNew = !assistantVO.unlocked;
            if (!assistantVO.unlocked) {
                setupWizard(wizard, centerX, centerY - 25f);
            } else {
                // emblem already owned: move the wizard up and the runite caption down
                setupWizard(wizard, centerX, centerY - 100f);
                iconCaption.dispose();
                iconCaption = new Caption(centerX, centerY + 100f, 170f, 1, 150f, GameTextures.UI_Icons_Rune, FontLoader.FontSize.L);
            }
            setupAssistant(assistantVO, centerX, centerY - 175f);
        }
        iconCaption.setText(NumberFormatter.formatGrouped(runesAmount));
    }

    @Override
    public void drawBack() {
        iconCaption.label.draw(Game.renderBatch);
        // The caster and emblem exist only in the bundle layout, so each draw and release path
        // checks showWizard before touching them.
        if (showWizard) {
            drawCaster();
            if (assistantNew) {
                spin();
            }
        }
    }

    @Override
    public void drawFront() {
        iconCaption.frame.draw(Game.renderBatch);
        if (showWizard) {
            drawLabels();
            if (assistantNew) {
                drawAssistantFront();
            }
        }
    }

    @Override
    public void release() {
        iconCaption.dispose();
        if (showWizard) {
            releaseCasterAndLabels();
            releaseAssistant();
        }
    }

    @Override
    public boolean canPurchase() {
        return StoreFacade.store.isOnline();
    }

    @Override
    public boolean validatePurchase() {
        // This repeats the online check instead of calling canPurchase, so that it can show an
        // error message before rejecting.
        if (!StoreFacade.store.isOnline()) {
            StoreFacade.store.showError("No Internet!");
            return false;
        }
        return true;
    }
}
