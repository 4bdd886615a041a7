/*
 * Sets up the ice spellbook screen: stores 1 in GameState.lastLevel, sets the screen name, shows
 * the "Ice Spells" message and passes School.ice to setLoadout.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;

public class IceSpellbookScreen extends SpellbookScreen {
	public IceSpellbookScreen() {
		GameState.lastLevel = 1;
		name = "spellbookIce";
		ScreenHost.showMessage("Ice Spells");
		setLoadout(School.ice);
	}
}
