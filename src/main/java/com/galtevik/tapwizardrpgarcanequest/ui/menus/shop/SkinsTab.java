/*
 * Shop tab for mage skins: it sets the skins page icon, and its dismiss callback asks SceneManager
 * to show the scene keyed "shopSkins".
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class SkinsTab extends MenuTab {

    public SkinsTab(){
        // The name matches the scene key used on dismiss.
        name = "shopSkins";
        setIcon(GameTextures.UI_Pages_Mage_Skins);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopSkins");
            }
        };
    }

}
