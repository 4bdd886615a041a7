/*
 * Sets up the fire spellbook screen: stores 0 in GameState.lastLevel, sets the screen name, shows
 * the "Fire Spells" message and passes School.fire to setLoadout.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;

public class FireSpellbookScreen extends SpellbookScreen {
	public FireSpellbookScreen() {
		GameState.lastLevel = 0;
		name = "spellbookFire";
		ScreenHost.showMessage("Fire Spells");
		setLoadout(School.fire);
	}
}
