/*
 * Clears progress before a save is applied. It unloads effect resources, clears the starter flag
 * on wizard types from index 3 on (the first three keep theirs), zeroes the three idle levels,
 * resets GameState and sets every templar spell's level to 0.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

class ResetProgress
{
    public static void resetAll() {
        EffectManager.unloadResources();
        for (int length = Wizard.types.length, i = 3; i < length; ++i) {
            Wizard.types[i].starter = false;
        }
        IdleManager.idleLevel = 0;
        IdleManager.gatherLevel = 0;
        IdleManager.autoLevel = 0;
        GameState.resetState();
        for (int length2 = TemplarSpell.allSpells.length, j = 0; j < length2; ++j) {
            TemplarSpell.allSpells[j].level = 0;
        }
    }
}
