/*
 * Shows the first four spells of TemplarSpell.spellPool, indices 0–3, in the tower selector, one
 * slot per spell.
 */
package com.galtevik.tapwizardrpgarcanequest.tower;

import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;

public class TowerLeft extends TowerBase {

    public TowerLeft() {
        Dungeon.setTexts("Tower Left", "Use Arcane Knowledge to unlock Templar Skills!");

        name = "towerLeft";
        ScreenHost.showMessage("Tower Left");

        // spell selector
        int i;
        // Items are added in index order, so the icon in slot i belongs to the same spell
        // getSpell(i) returns.
        for (i = 0; i < 4; i++)
            items.add(new SelectorItem(TemplarSpell.spellPool.get(i).getPrestigeIcon()));

        // refreshSlots indexes items, so it must run after the four items exist.
        refreshSlots();
        select(0);
        layoutItems();
    }

    @Override
    public TemplarSpell getSpell(int index) {
        return TemplarSpell.spellPool.get(index);
    }
}
