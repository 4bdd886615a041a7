/*
 * Lays out a station scene with a main panel holding an icon sprite and one action button, and a
 * side panel with a header and two captions that show the raw and pure spellstone counts from the
 * pack inventory. The constructor switches the nav bar to the workshop hub and builds the panels.
 * enter and exit draw the parts, resume turns button releases into onActionReleased calls unless
 * ForgeManager is busy, and pause frees every part. The static refresh keeps the counts current
 * for whichever anvil or furnace scene is showing.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ForgeManager;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class CraftingStation extends Scene {

    // Base scene with the shared panels of the anvil and furnace stations

    public TouchSprite background;
    public TextButton button;
    public ButtonPanel mainPanel;
    public ButtonPanel sidePanel;
    public HeaderBar header;
    Caption firstCaption;
    Caption secondCaption;

    /**
     * enter, exit, pause and resume use button and background, which only createHeader and
     * setIcon assign.
     */
    public CraftingStation() {

        // Hide the anvil nav element and open the workshop hub

        NavTarget.anvil.navBarElement.visible = false;
        // openHub returns early when the workshop hub is already current, so moving between
        // stations keeps the same tabs and selection.
        BackgroundSwitcher.openHub("workshop");
        RuneHud.setModeOne();

        // Create the main and side panels

        mainPanel = new ButtonPanel(-250, 500, 500, 500, ButtonPanel.PanelStyle.translucentRound);
        sidePanel = new ButtonPanel(300, 450, 300, 320, ButtonPanel.PanelStyle.translucentRound);

        // Create the header bar of the side panel with a stylized font

        header = new HeaderBar("Spellstones", 300, 610, PooledLabel.obtainLarge());

        // Show the counts of stone in the side panel

        firstCaption = new Caption(300, 450 - 10 + 50, 90, 1,
            75, GameTextures.rawStone, FontLoader.FontSize.M);
        // The captions sit 50 units either side of y 440, which is ten below the side panel's 450:
        // raw stone at 490 and pure stone at 390.
        secondCaption = new Caption(300, 450 - 10 - 50, 90, 1,
            75, GameTextures.pureStone, FontLoader.FontSize.M);

        // Runs last because it writes to both captions, which must already exist.
        refreshCounts();

    }

    public void createHeader(float x, String text, TextureRegion orb) {
        // Only x varies per caller; the orb label starts as "1".
        button = new TextButton(x, 110, 460, 200, orb, 1);
        button.drawLabel(text);
        button.setOrbText("1");
    }

    public void setIcon(TextureRegion anvilRegion) {
        // Scaled to fit 400, then placed at the main panel's coordinates (-250, 500).
        background = TouchSprite.createFromRegion(anvilRegion);
        background.fitTo(400);
        background.setPosition(-250, 500);
    }

    /**
     * Does nothing here. resume calls it on a button release while no forge or furnace job runs,
     * so a station that overrides it receives the press.
     */
    public void onActionReleased() {}

    /**
     * Relies on every scene named anvil or furnace being a CraftingStation, because the cast fails
     * for any other class with those names.
     */
    public static void refresh() {
        // Refresh the stone counts while an anvil or furnace scene is shown
        if (SceneManager.currentScene.name.equals("anvil") || SceneManager.currentScene.name.equals("furnace"))
            ((CraftingStation)SceneManager.currentScene).refreshCounts();
        // Only on the furnace scene does an empty pure-stone count gray the action button; the
        // anvil's button keeps its color.
        if (SceneManager.currentScene.name.equals("furnace") && PackInventory.countOfType(Item.ItemType.pureStone) == 0)
            ((CraftingStation)SceneManager.currentScene).button.setColor(Color.GRAY);
    }

    public void refreshCounts() {
        // Show the current quantity of each stone
        firstCaption.setText("" + PackInventory.countOfType(Item.ItemType.rawStone));
        secondCaption.setText("" + PackInventory.countOfType(Item.ItemType.pureStone));
    }

    @Override
    public void enter() {
        // Panels are drawn first so that the header, labels, button and icon land on top of them.
        mainPanel.draw();
        sidePanel.draw();
        header.tint();
        firstCaption.label.draw(Game.renderBatch);
        secondCaption.label.draw(Game.renderBatch);
        button.update();
        background.draw(Game.renderBatch);
    }

    @Override
    public void exit() {
        firstCaption.frame.draw(Game.renderBatch);
        secondCaption.frame.draw(Game.renderBatch);
        header.font.draw(Game.renderBatch);
        button.render();
    }

    @Override
    public void pause() {
        // Frees the button, captions, header, both panels and the icon sprite; nothing in this
        // class recreates them.
        button.dispose();
        firstCaption.dispose();
        secondCaption.dispose();
        header.reset();
        sidePanel.release();
        mainPanel.release();
        background.release();
    }

    @Override
    public void resume() {

        // While ForgeManager reports a forge or furnace job, input is skipped and only
        // ForgeManager.update runs. Otherwise the button body is polled on each call.
        if (!ForgeManager.forging && !ForgeManager.furnacing) {
            button.body.update();
            if (button.body.released)
                onActionReleased();
        } else {
            ForgeManager.update();
        }

    }

}
