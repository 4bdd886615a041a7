/*
 * Holds a shared button panel and a large pooled label as static state; initialize must run before
 * showMessage, update or dismissOverlay, since those use view and hud. update draws the panel and
 * then the rune slots, while dismissOverlay draws the slot labels and then the label through
 * Game.renderBatch.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class ScreenHost {
    public static ButtonPanel view;

    public static PooledLabel hud;

    /**
     * Creates the button panel and acquires the label.
     */
    public static void initialize(){
        view = new ButtonPanel(
                0.0F,
                GameState.halfHeight - 70.0F,
                GameState.worldWidth,
                140.0F,
                3);

        hud = PooledLabel.obtainLarge();
    }

    /**
     * Shows the given text on the label.
     */
    public static void showMessage(String text){
        // The text is placed at the same y value given to the panel, GameState.halfHeight - 70.
        hud.addText(text, 0.0F, GameState.halfHeight - 70.0F);
    }

    public static void update(){
        view.draw();

        com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud.drawSlots();
    }

    public static void dismissOverlay(){
        com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud.drawSlotLabels();

        hud.draw(Game.renderBatch);
    }
}
