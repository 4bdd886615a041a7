/*
 * Menu tab that shows the deals icon; when its callback's onDismiss fires it switches to the scene
 * named "shopDeals", the name DealsShopScreen gives itself.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class DealsTab extends MenuTab {

    public DealsTab() {
        name = "shopDeals";
        setIcon(GameTextures.UI_Pages_Deals_Featured);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopDeals");
            }
        };

    }

}
