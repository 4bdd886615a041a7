/*
 * Menu tab showing the Bunch_of_Runite icon; its onDismiss callback switches to the scene named
 * "shopRunite", the name RuniteShopScreen gives itself.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RuniteTab extends MenuTab {

    public RuniteTab() {
        name = "shopRunite";
        setIcon(GameTextures.Bunch_of_Runite);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopRunite");
            }
        };

    }

}
