/*
 * Map menu tab for the wilds: the constructor sets its name and adventure icon, plus a callback
 * whose onDismiss switches the scene manager to the scene named "wilds".
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class WildsNode extends MenuTab {

    public WildsNode() {
        name = "wilds";
        setIcon(GameTextures.UI_Icons_Adventure);
        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("wilds");
            }
        };
    }
}
