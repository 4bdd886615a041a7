/*
 * Sets up the lightning spellbook screen: stores 2 in GameState.lastLevel, sets the screen name,
 * shows the "Lightning Spells" message and passes School.light to setLoadout.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;

public class LightningSpellbookScreen extends SpellbookScreen {
	public LightningSpellbookScreen() {
		GameState.lastLevel = 2;
		name = "spellbookLight";
		ScreenHost.showMessage("Lightning Spells");
		setLoadout(School.light);
	}
}
