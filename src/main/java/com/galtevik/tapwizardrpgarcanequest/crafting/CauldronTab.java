/*
 * Navigation tab showing the cauldron texture. Its dismiss callback switches to the scene named
 * "cauldron", the name the Cauldron scene gives itself.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class CauldronTab extends MenuTab{

	public CauldronTab() {
		name="cauldron";
		setIcon(GameTextures.cauldron);
		callback = new ResultCallback(){
			@Override
			public void onDismiss() {
				SceneManager.showScene("cauldron");
			}
		};
	}

}
