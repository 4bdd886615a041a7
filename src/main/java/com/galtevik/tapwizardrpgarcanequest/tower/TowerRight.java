package com.galtevik.tapwizardrpgarcanequest.tower;

import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;

/**
 * Selector page showing the second four Templar spells.
 */
public class TowerRight extends TowerBase {

    public TowerRight() {
        Dungeon.setTexts("Tower Right", "Use Arcane Knowledge to unlock Templar Skills!");

        name = "towerRight";
        ScreenHost.showMessage("Tower Right");

        // spell selector
        int i;
        // This tower shows spellPool entries 4 to 7, so spellPool needs at least eight spells.
        // getSpell adds the same offset of 4.
        for (i = 0; i < 4; i++)
            items.add(new SelectorItem(TemplarSpell.spellPool.get(i +4).getPrestigeIcon()));

        refreshSlots();
        select(0);
        layoutItems();
    }

    @Override
    public TemplarSpell getSpell(int index) {
        return TemplarSpell.spellPool.get(index +4);
    }
}
