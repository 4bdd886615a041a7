/*
 * Menu tab showing the raw stone icon; its onDismiss callback switches to the scene named
 * "shopSpellstones", the name SpellstonesShopScreen gives itself.
 */
package com.galtevik.tapwizardrpgarcanequest.store;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SpellstonesTab extends MenuTab {

    public SpellstonesTab() {
        name = "shopSpellstones";
        setIcon(GameTextures.rawStone);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopSpellstones");
            }
        };

    }

}
