/*
 * Builds the selector screen for unlocking four Templar spells with Arcane Knowledge, on the
 * "prestige" hub background with the knowledge HUD shown. Subclasses map a slot index to a spell
 * through getSpell, and every other method reads spells only through that mapping. onSelect fills
 * the header, the description and the unlock panel for one slot. refreshSlots tints all four slots
 * by unlock state. onAnimationEnd attempts the unlock for selectedIndex and, on success, redraws
 * the page.
 */
package com.galtevik.tapwizardrpgarcanequest.tower;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class TowerBase extends SelectorPanel {

    public TowerBase() {
        BackgroundSwitcher.openHub("prestige");
        RuneHud.showArcaneKnowledge();

        setTitleLabel(PooledLabel.obtainSmall());
        createPanels(GameTextures.arcaneKnowledge);
    }

    /**
     * Every caller here reads fields of the returned spell, so a subclass must override this for
     * each slot index 0–3 the selector uses.
     */
    public TemplarSpell getSpell(int index) {   // overridden by each tower
        return null;
    }

    @Override
    public void onSelect(int index) {
        TemplarSpell spell = getSpell(index);
        String spellName, spellDescription;

        spellName = spell.getName();
        spellDescription = spell.getDescription();

        // prerequisite not fulfilled
        if (!Meditation.hasPrerequisite(spell)) {
            // Masks every ASCII letter and digit with '?' but keeps spaces and punctuation, so
            // only the shape of the text shows; for example "Fire Bolt 2" becomes "???? ???? ?".
            spellName = spellName.replaceAll("[a-zA-Z0-9]", "?");
            spellDescription = spellDescription.replaceAll("[a-zA-Z0-9]", "?");
            // The cut is applied after masking, so a hidden description shows at most 150
            // characters.
            if (spellDescription.length() > 150)
                spellDescription = spellDescription.substring(0, 150);
        }

        // header
        header.layoutText(spellName, 500, 0, 300);

        // description
        drawTitle(spellDescription);

        // Level 0 means not yet unlocked; the panel shows a cost of "1" and turns green only when
        // Meditation allows the unlock, otherwise gray.
        if (spell.level == 0) {   // unlockable
            setFirstPanelText("Unlock", "1");
            if (Meditation.isUnlockable(spell))
                firstPanel.setColor(Color.GREEN);
            else
                firstPanel.setColor(Color.GRAY);
        } else {   // unlocked
            setSecondPanelText("Acquired");
            firstPanel.setColor(Color.WHITE);
        }
    }

    /**
     * Level is checked first, so an unlocked spell gets the default tint whatever its prerequisite
     * state.
     */
    public void refreshSlots() {
        for (int i = 0; i < 4; i++) {
            TemplarSpell spell = getSpell(i);
            // unlocked
            if (spell.level > 0)
                items.get(i).tintDefault();
            // locked, prerequisite not fulfilled
            else if (!Meditation.hasPrerequisite(spell))
                items.get(i).tintHighlight();
            // locked, prerequisite fulfilled
            else
                items.get(i).tintDisabled();
        }
    }

    /**
     * On a successful unlock, onSelect rebuilds the page as "Acquired", refreshSlots retints the
     * slot and the HUD is shown again so the knowledge count is current.
     */
    @Override
    public void onAnimationEnd() {
        // if unlocking is successful
        if (Meditation.tryUnlockSkill(getSpell(selectedIndex))) {
            // refresh this same page
            onSelect(selectedIndex);
            refreshSlots();
            RuneHud.showArcaneKnowledge();
            firstPanel.setColor(Color.WHITE);
        }
    }
}
