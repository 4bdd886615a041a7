/*
 * Defines the navigation tab for the fire spellbook, with the fire icon and the name
 * "spellbookFire"; when its callback's onDismiss runs, it opens the scene registered under that
 * same key.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SpellbookFireTab extends MenuTab {
	public SpellbookFireTab() {
		name = "spellbookFire";
		setIcon(GameTextures.iconFire);
		callback = new ResultCallback() {
			@Override
			public void onDismiss() {
				SceneManager.showScene("spellbookFire");
			}
		};
	}
}
