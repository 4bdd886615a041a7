/*
 * Runs the shrine scene where the player picks the spell the Templar casts, stored in
 * WizardCombat. The selecting flag switches between two modes: the shrine view, with a panel,
 * title, table and circling spell icon, and the SpellBook selector. resume moves the icon and
 * either polls the selector or waits for a touch on the shrine. setShrineLevel turns a spell index
 * into WizardCombat state and an icon: a negative index hides the icon, 100 picks a random spell,
 * and any other index selects spellTypes[level].
 */
package com.galtevik.tapwizardrpgarcanequest.tower;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.crafting.SpellBook;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class TowerUpper extends Scene {

    // shrine
    ButtonPanel shrinePanel;
    HeaderBar shrineTitle;

    // table
    public TouchSprite shrineTable;

    // use only ONE spell panel
    boolean selecting;
    SpellBook selector;

    // spell icon
    public TouchSprite spellIcon;
    float angle;

    public TowerUpper() {
        BackgroundSwitcher.openHub("prestige");

        Dungeon.setTexts("Tower Upper", "Tap the Shrine to select a Spell for the Templar to cast! The chosen Spell gains XP at a rate of 50%.");

        // set the area name
        name = "towerUpper";
        ScreenHost.showMessage("Tower Upper");

        // shrine
        shrinePanel = new ButtonPanel(0, 380, 900, 690, ButtonPanel.PanelStyle.translucentRound);
        // Places the title on the top edge of the panel, at its center plus half its height.
        shrineTitle = new HeaderBar("", shrinePanel.centerY + shrinePanel.height / 2, PooledLabel.obtainLarge());
        shrineTitle.drawText("Shrine of Ages");

        // table
        shrineTable = TouchSprite.obtainFromRegion(GameTextures.table);
        shrineTable.fitWidth(600);
        // The table sits 100 below the panel center; the icon circles 100 above it.
        shrineTable.setPosition(shrinePanel.centerX, shrinePanel.centerY - 100);

        // spell selector
        selecting = false;
        selector = new SpellBook();

        spellIcon = TouchSprite.obtainWhite();
        // Starts from the current WizardCombat.spellIndex, so the shrine shows whatever spell was
        // already chosen.
        setShrineLevel(WizardCombat.spellIndex);

        angle = 0;
    }

    private void setShrineLevel(int level) {
        // A negative index leaves WizardCombat untouched and only hides the icon.
        if (level < 0)   // not-a-spell
            spellIcon.setAlpha(0);
        else if (level == 100) {   // random spell
            spellIcon.setAlpha(1);
            spellIcon.setRegion(GameTextures.Confusion_Big);

            // The random case creates a holder only when none exists, then records index 100
            // before pickRandomSpell.
            if (WizardCombat.spellHolder == null)
                WizardCombat.spellHolder = new SpellSlot();

            WizardCombat.spellIndex = 100;
            WizardCombat.pickRandomSpell();
        } else {   // a real, normal spell
            spellIcon.setAlpha(1);

            // A fresh SpellSlot is created only when switching from the negative state; in every
            // other case the existing holder is kept.
            if (WizardCombat.spellIndex < 0)
                WizardCombat.spellHolder = new SpellSlot();

            WizardCombat.spellIndex = level;
            WizardCombat.setSpell(SpellFactory.SpellType.spellTypes[level]);

            // The icon region is read after setSpell, so it shows the spell just set.
            spellIcon.setRegion(WizardCombat.currentSpell.tr);
        }
        // Applied in every branch, including the hidden one, so the icon keeps one size.
        spellIcon.fitHeight(350);
    }

    @Override
    public void enter() {
        // shrine
        if (!selecting) {
            shrinePanel.draw();
            shrineTitle.tint();

            // shrine table
            shrineTable.draw(Game.renderBatch);

            // spell icon
            spellIcon.draw(Game.renderBatch);
        } else   // selecting spell
            selector.drawSlots();
    }

    @Override
    public void exit() {
        if (!selecting)
            shrineTitle.font.draw(Game.renderBatch);
        else   // selecting spell
            selector.drawLabels();
    }

    @Override
    public void pause() {
        // The parent pause runs before this scene releases its own widgets.
        super.pause();

        // selector
        selector.clearSlots();

        // shrine
        shrinePanel.release();
        shrineTitle.reset();

        // release shrine table
        shrineTable.release();

        // release spell icon
        spellIcon.release();
    }

    @Override
    public void resume() {
        // spell icon circles above the table
        angle += 1 / 60f;
        spellIcon.setPosition(70 * MathUtils.cosDeg(360 * angle / 2), shrinePanel.centerY + 100 + 70 * MathUtils.sinDeg(360 * angle / 2));

        // While selecting, each call polls the selector; once selectedSpell is set, its ordinal
        // becomes the shrine level and the shrine view returns.
        if (selecting) {
            selector.selectSpell();

            // a spell was chosen
            if (selector.selectedSpell != null) {
                setShrineLevel(selector.selectedSpell.ordinal());
                selecting = false;
            }
        } else if (GameState.touchDown && shrinePanel.isTouched()) {
            selecting = true;
            selector.selectedSpell = null;
        }
    }
}
