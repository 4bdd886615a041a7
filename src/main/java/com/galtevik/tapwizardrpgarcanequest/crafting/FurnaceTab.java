/*
 * Defines the workshop hub tab for the furnace: it shows the furnace icon and, through its
 * callback, switches to the furnace scene when Menus detects a tap on this tab.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class FurnaceTab extends MenuTab {

    // This menu tab opens the furnace scene

    public FurnaceTab() {

        name = "furnace";
        setIcon(GameTextures.furnace);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("furnace");
            }
        };

    }

}
