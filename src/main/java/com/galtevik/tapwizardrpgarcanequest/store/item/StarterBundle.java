/*
 * Store entry for a starter bundle. It shows Runite, raw and pure spellstone captions, the wizard
 * at index 10, a limited-time label and a pulsing badge, with a fixed product id and sort
 * position. The bundle is offered while wizard 10's starter flag is false and
 * GameState.expiryInterval is not negative. update drives the badge pulse, the draw hooks render
 * captions and sprites in the back pass and frames and labels in the front pass, and release frees
 * what the constructor built. validatePurchase requires the store to be online and the bundle
 * still available.
 */
package com.galtevik.tapwizardrpgarcanequest.store.item;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class StarterBundle extends ShopItem {
    Caption runiteCaption;
    Caption rawCaption;
    Caption pureCaption;
    float pulseTime;

    public StarterBundle() {
        productId = "com.galtevik.twr.wizardbundle";
        title = "Wizard Starter Bundle";
        Dungeon.setTexts("Starter Bundle", "600 Runite, 4 Raw Spellstones, 1 Pure Spellstones, and an exclusive Skin!\n\nInsane value for a limited time!");
        highlighted = true;
        sortOrder = 6;
        runiteCaption = new Caption(centerX, centerY + 160f, 120f, 1, 100f, GameTextures.UI_Icons_Rune, FontLoader.FontSize.L);
        runiteCaption.setText("600");
        rawCaption = new Caption(centerX - 150f, centerY + 30f, 120f, 1, 100f, GameTextures.rawStone, FontLoader.FontSize.L);
        rawCaption.setText("x4");
        pureCaption = new Caption(centerX + 150f, centerY + 30f, 120f, 1, 100f, GameTextures.pureStone, FontLoader.FontSize.L);
        pureCaption.setText("x1");
        // Builds spellCaster, titleLabel and exclusiveLabel, which drawBack, drawFront and release
        // use directly.
        setupWizard(Wizard.types[10], centerX, centerY - 125f);
        label = PooledLabel.obtainMedium();
        // The remaining time is formatted here only; nothing in this class rewrites the label
        // later.
        label.setText("Limited Time!!!\n" + NumberFormatter.formatShortDuration(GameState.expiryInterval), 320f, 435f);
        label.setColor(com.badlogic.gdx.graphics.Color.YELLOW);
        pulseTime = 0f;
        icon = TouchSprite.createFromRegion(GameTextures.insaneValue);
        icon.setPosition(300f, 85f);
        // One call sets the badge's starting height before the first update.
        updatePulse();
    }

    public static boolean isAvailable() {
        // An expiryInterval of exactly zero still counts as available; only a negative value ends
        // the offer.
        boolean available = !Wizard.types[10].starter && !(GameState.expiryInterval < 0f);
        return available;
    }

    // ping-pongs the badge height between 100 and 180 over a 2 second cycle
    private void updatePulse() {
        // Each call advances 1/30 second, wrapped into 0 to 2, and values above 1 fold back. For
        // example, pulseTime 1.4 folds to t = 0.6, cubicOut turns that into about 0.936, and the
        // height becomes about 174.9. t = 0 gives 100 and t = 1 gives 180.
        pulseTime += (1 / 30f);
        pulseTime %= 2f;
        float t = pulseTime;
        if (t > 1f) {
            t = 2f - t;
        }

        t = Easing.cubicOut.interpolate(t, 0f, 1f, 1f);
        icon.fitHeight(100f + (t * 80f));
    }

    @Override
    public void update() {
        updatePulse();
    }

    @Override
    public void drawBack() {
        runiteCaption.label.draw(Game.renderBatch);
        rawCaption.label.draw(Game.renderBatch);
        pureCaption.label.draw(Game.renderBatch);
        spellCaster.sprite.draw(Game.renderBatch);
        icon.draw(Game.renderBatch);
    }

    @Override
    public void drawFront() {
        runiteCaption.frame.draw(Game.renderBatch);
        rawCaption.frame.draw(Game.renderBatch);
        pureCaption.frame.draw(Game.renderBatch);
        titleLabel.draw(Game.renderBatch);
        exclusiveLabel.draw(Game.renderBatch);
        label.draw(Game.renderBatch);
    }

    @Override
    public void release() {
        runiteCaption.dispose();
        rawCaption.dispose();
        pureCaption.dispose();
        spellCaster.pause();
        titleLabel.release();
        exclusiveLabel.release();
        label.release();
        icon.release();
    }

    @Override
    public boolean canPurchase() {
        return StoreFacade.store.isOnline();
    }

    @Override
    public boolean validatePurchase() {
        if (!StoreFacade.store.isOnline()) {
            StoreFacade.store.showError("No Internet!");
            return false;
        }
        // This is checked after connectivity, so offline users see the internet error even when
        // they already own the bundle.
        if (isAvailable()) {
            return true;
        }
        StoreFacade.store.showError("You already own this!");
        return false;
    }
}
