/*
 * Runs the meditation and crafting scene. It shows the counts of three arcane item types and
 * offers a Meditate button costing one Arcane Essence and a Craft button needing four Arcane
 * Fragments. The constructor builds every widget and fills the counts through refreshCosts. enter
 * and exit draw the widgets in two passes, and pause releases all of them. resume handles input on
 * each call unless Meditation is running or fading out. Other code can call refreshIfCurrent to
 * update the counts while this scene is the current one.
 */
package com.galtevik.tapwizardrpgarcanequest.tower;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class TowerLower extends Scene {

    // Arcane panels
    public ButtonPanel mapPanel;
    public ButtonPanel craftPanel;
    public HeaderBar arcanesTitle;
    Caption essenceButton, fragmentButton, knowledgeButton;
    public TextButton meditateButton, craftButton;

    // top map sprite
    public TouchSprite towerMap;

    public TowerLower() {
        // Hides the meditate entry in the nav bar while this scene is built.
        NavTarget.meditate.navBarElement.visible = false;

        if (!GameState.dialogOpen) {
            GameState.dialogOpen = true;
        }

        BackgroundSwitcher.openHub("prestige");
        RuneHud.setModeOne();

        Dungeon.setTexts("Tower Lower", "Meditate to gain special bonuses!\nMeditate four times to craft the Omega Lumen Rune.");

        // set the area name
        name = "towerLower";
        ScreenHost.showMessage("Tower Lower");

        // arcane panels
        mapPanel = new ButtonPanel(-250, 500, 400, 500, ButtonPanel.PanelStyle.translucentRound);
        craftPanel = new ButtonPanel(300, 450, 300, 320, ButtonPanel.PanelStyle.translucentRound);

        arcanesTitle = new HeaderBar("Arcanes", 300, 610, PooledLabel.obtainLarge());

        // The three captions are stacked 80 apart at y 520, 440 and 360, listing essence,
        // fragments and knowledge from top to bottom inside craftPanel.
        essenceButton = new Caption(300, 450 - 10 + 80, 90, 1, 75, GameTextures.arcaneEssence, FontLoader.FontSize.M);
        fragmentButton = new Caption(300, 450 - 10, 90, 1, 75, GameTextures.arcaneFragment, FontLoader.FontSize.M);
        knowledgeButton = new Caption(300, 450 - 10 - 80, 90, 1, 75, GameTextures.arcaneKnowledge, FontLoader.FontSize.M);

        // arcane OrbButtons
        meditateButton = new TextButton(270, 110, 450, 200, GameTextures.arcaneEssence, 1);
        meditateButton.drawLabel("Meditate");
        meditateButton.setOrbText("1");

        craftButton = new TextButton(-270, 110, 450, 200, GameTextures.arcaneFragment);
        craftButton.drawLabel("Craft Omega Lumen");
        craftButton.setOrbText("4");

        // tower map
        towerMap = TouchSprite.createFromRegion(GameTextures.UI_Map_Tower);
        towerMap.fitTo(400);
        towerMap.setPosition(-250, 500);

        refreshCosts();
    }

    // refreshes the arcane counts if this scene is the current one
    public static void refreshIfCurrent() {
        // The cast depends on the name "towerLower", which this constructor assigns; refreshCosts
        // is private, so outside code updates the counts only through this method.
        if (SceneManager.currentScene.name.equals("towerLower"))
            ((TowerLower)SceneManager.currentScene).refreshCosts();
    }

    private void refreshCosts() {
        // Each count is turned into text by concatenating it with an empty string.
        essenceButton.setText(""+ PackInventory.countOfType(Item.ItemType.arcaneEssence));
        fragmentButton.setText(""+ PackInventory.countOfType(Item.ItemType.arcaneFragment));
        knowledgeButton.setText(""+ PackInventory.countOfType(Item.ItemType.arcaneKnowledge));

        updateButtonColors();
    }

    /**
     * Uses the same thresholds as resume, more than 0 essence and at least 4 fragments; with 3
     * fragments, for example, the craft button stays gray.
     */
    private void updateButtonColors() {
        if (PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0)
            meditateButton.setColor(Color.GREEN);
        else
            meditateButton.setColor(Color.GRAY);

        if (PackInventory.countOfType(Item.ItemType.arcaneFragment) >= 4)
            craftButton.setColor(Color.GREEN);
        else
            craftButton.setColor(Color.GRAY);
    }

    /**
     * Draws the first layer: panel backgrounds, caption labels and the map. It also updates both
     * buttons.
     */
    @Override
    public void enter() {
        // arcane panels background
        mapPanel.draw();
        craftPanel.draw();
        arcanesTitle.tint();

        essenceButton.label.draw(Game.renderBatch);
        fragmentButton.label.draw(Game.renderBatch);
        knowledgeButton.label.draw(Game.renderBatch);

        // update arcane ButtonLooks here
        meditateButton.update();
        craftButton.update();

        // top map sprite
        towerMap.draw(Game.renderBatch);
    }

    /**
     * Draws the second layer on top: caption frames, the title text and the button text.
     */
    @Override
    public void exit() {
        // frame backgrounds
        essenceButton.frame.draw(Game.renderBatch);
        fragmentButton.frame.draw(Game.renderBatch);
        knowledgeButton.frame.draw(Game.renderBatch);

        // arcane panel text
        arcanesTitle.font.draw(Game.renderBatch);

        // arcane button text
        meditateButton.render();
        craftButton.render();
    }

    /**
     * Clears the flash sprite and releases every widget created in the constructor.
     */
    @Override
    public void pause() {
        EffectManager.flashSprite.setAlpha(0);

        // release arcane buttons
        meditateButton.dispose();
        craftButton.dispose();

        essenceButton.dispose();
        fragmentButton.dispose();
        knowledgeButton.dispose();

        // release arcane panel text
        arcanesTitle.reset();

        // release arcane panels
        craftPanel.release();
        mapPanel.release();

        // release top map sprite
        towerMap.release();
    }

    /**
     * Works in priority order: a running meditation, then its fade-out, then button input. Because
     * of the else-if, at most one button press is handled per call.
     */
    @Override
    public void resume() {
        // a running meditation takes over the update
        if (Meditation.meditating)
            Meditation.updateMeditation();
        else if (Meditation.finishing)
            Meditation.updateFadeOut();
        else {
            meditateButton.body.update();
            craftButton.body.update();

            if (meditateButton.body.released) {
                // Meditation needs at least one essence and the wilds theme, checked in that
                // order. Only when both pass does the confirmation dialog open.
                if (PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0) {
                    if (GameState.theme == ZoneType.wilds) {
                        // Every dialog here calls hideImmediately before show.
                        Transition.hideImmediately();
                        Transition.show("Meditation", "Meditating will take a substantial toll on you: it will drain all of your Power and Gold, reset your Enchantments, and nullify most Research Projects you have completed.\n\n" +
                                "You will retain all Spellstones, Spell Ranks, Spell Experience, any Runes you have, and the Band of Perpetuation and Existential Enlightenment Research Projects.\n\n" +
                                "You cannot find another Dark Portal Key until Meditating!", "Meditate", "Cancel", new ResultCallback() {
                            @Override
                            public void onResult(long result) {
                                // Only a result of 2L starts meditation; any result ends with
                                // startOutro, which closes the dialog.
                                if (result == 2L)
                                    Meditation.startMeditation();
                                // else don't meditate
                                Transition.startOutro();
                            }
                        });
                    } else {
                        Transition.hideImmediately();
                        Transition.show("The Arcane Tower", "You must be in the Wilds in order to Meditate!");
                    }
                } else {
                    Transition.hideImmediately();
                    Transition.show("The Arcane Tower", "You cannot Meditate without Arcane Essence!\n\nFind Arcane Essence in the Doom Realm.");
                }
            } else if (craftButton.body.released) {
                if (PackInventory.countOfType(Item.ItemType.arcaneFragment) >= 4) {
                    // refreshCosts runs right after crafting so the counts and button colors show
                    // the new inventory.
                    Meditation.craftOmegaLumen();
                    refreshCosts();   // update UI
                } else {
                    Transition.hideImmediately();
                    Transition.show("The Arcane Tower", "You need 4 Arcane Fragments to craft the Omega Lumen Rune!");
                }
            }
        }
    }
}
