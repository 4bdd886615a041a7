/*
 * Map menu tab for raids: the constructor sets its name and icon, plus a callback whose onDismiss
 * switches the scene manager to the scene named "raid".
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RaidNode extends MenuTab {

    public RaidNode() {
        name = "raid";
        setIcon(GameTextures.UI_Map_Raid);
        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("raid");
            }
        };
    }
}
