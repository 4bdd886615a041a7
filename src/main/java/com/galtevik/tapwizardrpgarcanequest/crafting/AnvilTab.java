/*
 * Navigation tab for the anvil with a scaled forge icon. Its dismiss callback switches to the
 * scene named "anvil", the name the Anvil station gives itself.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class AnvilTab extends MenuTab{

	public AnvilTab() {
		name="anvil";
		setIcon(GameTextures.UI_Icons_Forge,0.75f);
		callback = new ResultCallback(){
			@Override
			public void onDismiss() {
				SceneManager.showScene("anvil");
			}
		};
	}

}
