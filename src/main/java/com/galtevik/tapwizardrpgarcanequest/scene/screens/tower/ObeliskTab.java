/*
 * Navigation tab named obelisk with the Prestige icon at its default scale; its callback's
 * onDismiss shows the obelisk scene, the name ObeliskScreen gives itself, so both names must stay
 * equal.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.tower;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class ObeliskTab extends MenuTab {
    public ObeliskTab() {
        name = "obelisk";

        setIcon(GameTextures.UI_Icons_Prestige);

        callback = new ResultCallback() {
            @Override public void onDismiss() {
                SceneManager.showScene("obelisk");
            }
        };
    }
}
