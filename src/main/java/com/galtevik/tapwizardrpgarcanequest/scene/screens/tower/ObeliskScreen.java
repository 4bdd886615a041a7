/*
 * Runs the obelisk scene, which shows enchantment bonus multipliers from ResearchSkill costs and
 * then either Enchant and Empower buttons or a reclaim spinner. The constructor builds the labels,
 * panels, icons, buttons and spinner, then calls setupReclaiming or setupEnchanting according to
 * GameState.reclaiming. The static helpers reach the live instance through
 * SceneManager.currentScene when its name is obelisk. The enchanting field set by the two setup
 * methods decides what enter and exit handle, while resume branches on GameState.reclaiming
 * directly. pause releases the widgets and empties labels.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.tower;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSkill;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui.RuneSpinner;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * Obelisk scene with two modes. GameState.reclaiming selects reclaiming (spinner) when true and
 * enchanting (buttons) when false.
 */
public class ObeliskScreen extends Scene {
    /**
     * Counts down by 1/60 per resume call while enchanting; when it reaches zero, targetLevel is
     * recomputed and 1 is added back.
     */
    float tickTimer = 0;

    /**
     * Holds thirteen labels read by fixed index: 0, 2 and 4 are header titles, 1, 3 and 5 their
     * base-cost values, 6 the orb count, 7, 9 and 11 the preview titles, and 8, 10 and 12 their
     * values. The insertion order below must therefore not change.
     */
    Array<PooledLabel> labels;

    HeaderBar bonusHeader;

    public TouchSprite orbIcon, enchantIcon;
    ButtonPanel topPanel;

    HeaderBar statusHeader;
    ButtonPanel bottomPanel;
    TextButton powerButton, runeButton;
    MarkupLabel messageLabel;
    RuneSpinner spinner;

    /**
     * True after setupEnchanting and false after setupReclaiming; enter and exit read it to choose
     * between the buttons and the spinner.
     */
    boolean enchanting;
    int counterA, counterB;
    /**
     * Level the next enchant would reach; updateTargetLabels and the button texts use its distance
     * from orbCount.
     */
    int targetLevel;

    public ObeliskScreen() {
        // Sets the icon of nav button 3 to match the current reclaiming flag before the rest of
        // the screen is built.
        updatePrestigeIcon();
        // The enchant nav element is hidden here and again on every resume call, so it stays
        // hidden while this scene runs.
        NavTarget.enchant.navBarElement.visible = false;
        Friends.updateLevel();
        tickTimer = 0;

        BackgroundSwitcher.openHub("prestige");
        RuneHud.setModeOne();
        name = "obelisk";
        ScreenHost.showMessage("Obelisk");

        // Ordered, so the fixed indices used by the update methods follow insertion order.
        labels = new Array<PooledLabel>(true, 12);

        //header

        bonusHeader = HeaderBar.create("Enchantment Bonuses", 750);

        PooledLabel topDamage = PooledLabel.obtainMedium();
        topDamage.setText("Spell Damage", -310, 660);
        labels.add(topDamage);

        // Empty value label at index 1, filled by updateCostLabels; the empty labels at indices 3
        // and 5 below work the same way.
        labels.add(PooledLabel.obtainMedium());

        PooledLabel topDiscount = PooledLabel.obtainMedium();
        topDiscount.setText("Research Discount", 0, 660);
        labels.add(topDiscount);

        labels.add(PooledLabel.obtainMedium());

        PooledLabel topSpeed = PooledLabel.obtainMedium();
        topSpeed.setText("Research Speed", 300, 660);
        labels.add(topSpeed);

        labels.add(PooledLabel.obtainMedium());

        PooledLabel orbCountLabel = PooledLabel.obtainMedium();
        // Index 6; both setup methods rewrite it at the same position with the current orbCount.
        orbCountLabel.setText("" + GameState.orbCount, 480, 750);
        labels.add(orbCountLabel);

        orbIcon = TouchSprite.createFromRegion(GameTextures.UI_Icons_Orb);
        orbIcon.fitTo(110);
        orbIcon.setPosition(480, 750);

        enchantIcon = TouchSprite.createFromRegion(GameTextures.iconEnchant);
        enchantIcon.fitTo(110);
        enchantIcon.setPosition(-480, 750);

        topPanel = new ButtonPanel(0, 660, 960, 180, ButtonPanel.PanelStyle.translucentRound);

        //center panel

        statusHeader = HeaderBar.create("", 750);
        bottomPanel = new ButtonPanel(0, 245, 970, 500, ButtonPanel.PanelStyle.translucentRound);

        PooledLabel midDamage = PooledLabel.obtainMedium();
        midDamage.setText("Spell Damage", -310, 405);
        labels.add(midDamage);

        // Index 8, filled by updateTargetLabels, like indices 10 and 12 below.
        labels.add(PooledLabel.obtainMedium());

        PooledLabel midDiscount = PooledLabel.obtainMedium();
        midDiscount.setText("Research Discount", 0, 405);
        labels.add(midDiscount);

        labels.add(PooledLabel.obtainMedium());

        PooledLabel midSpeed = PooledLabel.obtainMedium();
        midSpeed.setText("Research Speed", 300, 405);
        labels.add(midSpeed);

        labels.add(PooledLabel.obtainMedium());

        //buttons

        float buttonY = -5 + (200 / 2) + 15;

        // buttonY is -5 + 100 + 15 = 110 for both buttons, which are 200 high.
        powerButton = new TextButton(-235, buttonY, 460, 200, GameTextures.UI_Icons_Power, 1);
        powerButton.setOrbText("100%");

        runeButton = new TextButton(235, buttonY, 460, 200, GameTextures.UI_Icons_Rune, 1);
        runeButton.setOrbText("250");

        messageLabel = new MarkupLabel();

        //spinner

        spinner = new RuneSpinner(0, 195, FontLoader.FontSize.M, 10, 90);

        counterA = 0;
        counterB = 0;

        // Setup runs last because both modes write labels 1 to 6 and set button colors, and
        // reclaiming also drives the spinner; all of these are created above.
        if (GameState.reclaiming) setupReclaiming();
        else setupEnchanting();
        updateButtonColors();
    }

    public static void updatePrestigeIcon() {
        if (GameState.reclaiming) {
            // Nav button index 3 is taken to be the obelisk's button. It gets the purple icon only
            // while reclaiming is true.
            NavMenu.buttons.get(3).icon.setRegionOnly(GameTextures.UI_Icons_Prestige_purple);
        }
        else {
            NavMenu.buttons.get(3).icon.setRegionOnly(GameTextures.UI_Icons_Prestige);
        }
    }

    /**
     * Refreshes the live obelisk scene: while reclaiming, only the spinner progress and dungeon
     * text change, and while enchanting the whole enchant view is rebuilt. The name check keeps
     * the cast off other scenes, so the call does nothing elsewhere.
     */
    public static void refreshObelisk() {
        if (SceneManager.currentScene.name.equals("obelisk")) {
            ((ObeliskScreen) SceneManager.currentScene).setupObelisk();
        }
    }

    /**
     * Switches the live obelisk scene into reclaim mode; does nothing if another scene is current.
     */
    public static void showReclaiming() {
        if (SceneManager.currentScene.name.equals("obelisk")) {
            ((ObeliskScreen) SceneManager.currentScene).setupReclaiming();
        }
    }

    /**
     * Switches the live obelisk scene into enchant mode; does nothing if another scene is current.
     */
    public static void showEnchanting() {
        if (SceneManager.currentScene.name.equals("obelisk")) {
            ((ObeliskScreen) SceneManager.currentScene).setupEnchanting();
        }
    }

    private void updateButtonColors() {
        Friends.updateLevel();
        // Both buttons get Color.GREEN only when canEnchant is true and the theme is wilds. The rune
        // button also needs pointsTotal of at least 250, the same value as its orb text.
        if (Friends.canEnchant() && GameState.theme == ZoneType.wilds) {
            powerButton.setColor(Color.GREEN);
            if (GameState.pointsTotal >= 250) {
                runeButton.setColor(Color.GREEN);
            }
            else {
                runeButton.setColor(Color.GRAY);
            }
        }
        else {
            powerButton.setColor(Color.GRAY);
            runeButton.setColor(Color.GRAY);
        }
    }

    /**
     * Each base-cost value is shown as x plus the formatted ResearchSkill base cost, placed 50
     * below its title at y 610.
     */
    private void updateCostLabels() {
        labels.get(1).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.damage.getBaseCost()), -310, 660 - 50);
        labels.get(3).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.researchCost.getBaseCost()), 0, 660 - 50);
        labels.get(5).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.researchRate.getBaseCost()), 300, 660 - 50);
    }

    /**
     * Preview values use the cost for targetLevel - orbCount levels; with orbCount 5 and
     * targetLevel 6, each shows costForLevel(1), placed 50 below its title at y 355.
     */
    private void updateTargetLabels() {
        labels.get(8).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.damage.costForLevel(this.targetLevel - GameState.orbCount)), -310, 405 - 50);
        labels.get(10).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.researchCost.costForLevel(this.targetLevel - GameState.orbCount)), 0, 405 - 50);
        labels.get(12).setText("x" + NumberFormatter.formatBigNumber(ResearchSkill.researchRate.costForLevel(this.targetLevel - GameState.orbCount)), 300, 405 - 50);
    }

    private void setupEnchanting() {
        Dungeon.setTexts("The Obelisk", "Spend Power to Enchant!\nReclaim spent Power over time.");

        labels.get(6).setText("" + GameState.orbCount, 480, 750);

        // advanceLevel runs before targetLevel is computed, because the target reads
        // Friends.level.
        Friends.advanceLevel();
        // The target is always at least one above orbCount. orbCount 5 with level 3 gives 6; with
        // level 9 it gives 9.
        this.targetLevel = Math.max(GameState.orbCount + 1, Friends.level);

        //update header
        statusHeader.drawTextCentered("Enchanting", 495);

        enchanting = true;

        Array<com.badlogic.gdx.graphics.g2d.TextureRegion> icons = new Array<com.badlogic.gdx.graphics.g2d.TextureRegion>(true, 1);
        icons.add(GameTextures.UI_Icons_Power);
        // With orbCount 5 and targetLevel 6, the message reads +1 Enchantment at the compact form
        // of Friends.powerForLevel(6).
        String message = "+" + (this.targetLevel - GameState.orbCount) + " Enchantment at " + NumberFormatter.formatCompactBig(Friends.powerForLevel((double) this.targetLevel)) + "   &";

        // Uses the same expression as targetLevel minus orbCount, so both buttons show the gap
        // just computed, for example Enchant +1 and Empower +1.
        int levelGap = Math.max(GameState.orbCount + 1, Friends.level) - GameState.orbCount;
        powerButton.drawLabel("Enchant +" + NumberFormatter.formatGrouped(levelGap));
        runeButton.drawLabel("Empower +" + NumberFormatter.formatGrouped(levelGap));

        messageLabel.layoutText(message, icons, 1000, true, 0, 260);

        // Runs after targetLevel is set, because updateTargetLabels reads it; updateButtonColors
        // refreshes the level and the colors last.
        updateCostLabels();
        updateTargetLabels();
        updateButtonColors();
    }

    private void updateReclaimInfo() {
        // Progress is (reclaimTime(orbCount) - reclaimRate(playerBalance)) / rateMultiplier,
        // narrowed to float.
        this.spinner.setProgress((float) ((Friends.reclaimTime(GameState.orbCount) - Friends.reclaimRate(GameState.playerBalance)) / Friends.rateMultiplier()));

        // Rates at or below 0.01, including zero, show the fixed 0.01 text; a baseRate of 0.5
        // shows its formatted value.
        if (Friends.baseRate.compareTo(0.01) > 0) {
            Dungeon.setTexts("The Obelisk", "Reclaiming " + NumberFormatter.formatBigNumber(Friends.baseRate) + " Power per second.\n\nGain more Power to speed up Reclaiming!");
        }
        else {
            Dungeon.setTexts("The Obelisk", "Reclaiming 0.01 Power per second.\n\nGain more Power to speed up Reclaiming!");
        }
    }

    /**
     * Unlike setupReclaiming, the reclaim branch leaves the header, message and labels as they are
     * and only refreshes the progress and text.
     */
    private void setupObelisk() {
        if (GameState.reclaiming) {
            updateReclaimInfo();
        }
        else setupEnchanting();
    }

    /**
     * Handles the panels, header tints, both icons and the message glyphs, then either updates
     * both buttons or renders the spinner front, as chosen by enchanting.
     */
    @Override public void enter() {
        topPanel.draw();
        bottomPanel.draw();
        bonusHeader.tint();
        statusHeader.tint();

        orbIcon.draw(Game.renderBatch);
        enchantIcon.draw(Game.renderBatch);

        messageLabel.renderGlyphs();

        if (this.enchanting) {
            powerButton.update();
            runeButton.update();
        }
        else spinner.renderFront();
    }

    @Override public void exit() {
        bonusHeader.font.draw(Game.renderBatch);
        statusHeader.font.draw(Game.renderBatch);

        // With 13 labels, enchanting draws indices 0 to 12 and reclaiming draws indices 0 to 6.
        if (this.enchanting) {
            powerButton.render();
            runeButton.render();

            for (int i = 0, n = labels.size; i < n; i++) {
                labels.get(i).draw(Game.renderBatch);
            }
        }
        else {
            spinner.renderBack();

            // the last six labels preview the next enchantment and are skipped while reclaiming
            for (int i = 0, n = labels.size - 6; i < n; i++) {
                labels.get(i).draw(Game.renderBatch);
            }
        }

        this.messageLabel.render();
    }

    /**
     * Resets the flash sprite alpha, disposes the spinner orb and both buttons, and releases the
     * headers, icons, panels and each pooled label; the list is cleared only after its labels are
     * released.
     */
    @Override public void pause() {
        EffectManager.flashSprite.setAlpha(0);
        spinner.orb.dispose();

        powerButton.dispose();
        runeButton.dispose();

        statusHeader.reset();
        orbIcon.release();
        enchantIcon.release();
        bottomPanel.release();
        bonusHeader.reset();
        topPanel.release();

        for (int i = 0, n = labels.size; i < n; i++) {
            labels.get(i).release();
        }
        labels.clear();
    }

    @Override public void resume() {
        NavTarget.enchant.navBarElement.visible = false;

        if (Friends.finished) Friends.fadeOut();

        if (GameState.reclaiming) {
            this.spinner.update();
        }
        else {
            // Worked case: from 0, the first call gives about -0.017 and recomputes the target;
            // adding 1 then leaves about 0.983, so the next recompute comes 59 calls later, once
            // every 60 calls.
            tickTimer -= 0.016666668f;
            if (tickTimer <= 0) {
                Friends.updateLevel();
                int cached = this.targetLevel;
                this.targetLevel = Math.max(GameState.orbCount + 1, Friends.level);

                // Target labels are reformatted only when the level has actually changed.
                if (cached != this.targetLevel) updateTargetLabels();

                tickTimer += 1;
            }

            // The bodies are updated before released is read below.
            powerButton.body.update();
            runeButton.body.update();

            // While Friends.busy, no press is read; otherwise the power button is checked before
            // the rune button, so at most one dialog opens per call.
            if (Friends.busy) Friends.updateEnchant();
            else {
                if (powerButton.body.released) {
                    Friends.enchantDialog();
                }
                else if (runeButton.body.released) {
                    Friends.empowerDialog();
                }
            }
        }
    }

    /**
     * Puts the screen into reclaim mode: orb count, Reclaiming header, a message showing
     * GameState.fundsValue, and the spinner. The progress set to 421 here is replaced by
     * updateReclaimInfo below.
     */
    public void setupReclaiming() {
        labels.get(6).setText("" + GameState.orbCount, 480, 750);

        //update header
        statusHeader.drawTextCentered("Reclaiming", 495);
        this.enchanting = false;

        Array icons = new Array<com.badlogic.gdx.graphics.g2d.TextureRegion>(true, 1);
        icons.add(GameTextures.UI_Icons_Power);
        messageLabel.layoutText("Reclaiming " + NumberFormatter.formatCompactBig(GameState.fundsValue) + "   &", icons, 1000, true, 0, 285);

        spinner.setProgress(421);

        // Only the base-cost labels are refreshed; preview labels 8, 10 and 12 are skipped because
        // exit does not draw them while reclaiming.
        updateCostLabels();
        updateReclaimInfo();
        updateButtonColors();
    }
}
