/*
 * Defines the workshop hub tab for the runic table: it shows the table icon and, through its
 * callback, switches to the "table" scene when Menus detects a tap on this tab.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RuneTableTab extends MenuTab {

    // This menu tab opens the runic table scene

    public RuneTableTab() {

        name = "table";
        setIcon(GameTextures.UI_Map_Runic_Table);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("table");
            }
        };

    }

}
