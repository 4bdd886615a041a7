/*
 * Defines the navigation tab for the light spellbook, with the light icon and the name
 * "spellbookLight"; when its callback's onDismiss runs, it opens the scene registered under that
 * same key.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SpellbookLightTab extends MenuTab {
	public SpellbookLightTab() {
		name = "spellbookLight";
		setIcon(GameTextures.iconLight);
		callback = new ResultCallback() {
			@Override
			public void onDismiss() {
				SceneManager.showScene("spellbookLight");
			}
		};
	}
}
