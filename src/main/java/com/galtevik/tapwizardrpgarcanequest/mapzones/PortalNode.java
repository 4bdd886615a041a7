/*
 * Map menu tab for the portal: the constructor sets its name and icon, plus a callback whose
 * onDismiss switches the scene manager to the scene named "portal".
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class PortalNode extends MenuTab {

    public PortalNode() {
        name = "portal";
        setIcon(GameTextures.UI_Map_Portal);
        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("portal");
            }
        };
    }
}
