package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class Dungeon {

    // Provide a shared background panel with a title and a body text

    public static ButtonPanel panel;
    public static PooledLabel titleLabel;
    public static PooledLabel bodyLabel;
    public static float textX;
    public static float textWidth;
    public static float titleY;
    public static float bodyY;
    /**
     * This is fixed when the class is first loaded, from World.panelHeight as it is at that
     * moment.
     */
    public static final float availableHeight = com.galtevik.tapwizardrpgarcanequest.balance.GameState.panelHeight - 160;

    /**
     * This must run before setTexts, reset or tint, which use the panel and both labels. The body
     * starts 70 below the title.
     */
    public static void init() {

        float width = GameState.worldWidth - com.galtevik.tapwizardrpgarcanequest.balance.GameState.panelWidth;
        titleY = -GameState.halfHeight + availableHeight - 40 + 160;
        bodyY = titleY - 70;
        textX = -GameState.halfWidth + 35;
        // This leaves 60 units of horizontal margin, 35 of them on the left.
        textWidth = width - 60;

        // Create the background panel

        panel = new ButtonPanel(-GameState.halfWidth + width/2f, -GameState.halfHeight + availableHeight/2f + 160 - 100,
                width, availableHeight + 200, 3);

        // Setup the label to render the text

        bodyLabel = PooledLabel.obtainSmall();
        titleLabel = PooledLabel.obtainMedium();

    }

    // The title gets no wrap width, the body wraps to the text width

    public static void setTexts(String title, String body) {
        titleLabel.addAligned(title, textX, titleY,0, 8, false);
        bodyLabel.addAligned(body, textX, bodyY, textWidth, 8, true);
    }

    public static void drawBack() {
        panel.draw();
    }

    public static void drawFront() {
        titleLabel.draw(Game.renderBatch);
        bodyLabel.draw(Game.renderBatch);
    }

}
