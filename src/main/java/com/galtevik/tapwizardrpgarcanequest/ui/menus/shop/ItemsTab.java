/*
 * Shop tab for consumable items: it uses the consumables page icon, and its dismiss callback
 * switches SceneManager to the scene keyed "shopItems".
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class ItemsTab extends MenuTab {

    public ItemsTab(){
        // The name matches the scene key shown on dismiss.
        name = "shopItems";
        setIcon(GameTextures.UI_Pages_Consumables);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopItems");
            }
        };
    }

}
