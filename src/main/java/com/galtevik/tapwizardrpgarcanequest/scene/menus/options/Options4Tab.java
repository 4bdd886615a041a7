/*
 * Navigation tab named options4, drawn with the options5 texture at scale 0.75; its callback's
 * onDismiss shows the options4 scene, the name ConveniencePage gives itself, so the tab opens that
 * page.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class Options4Tab extends MenuTab {
    public Options4Tab() {
        name = "options4";

        setIcon(GameTextures.options5, 0.75f);

        callback = new ResultCallback() {
            @Override public void onDismiss() {
                SceneManager.showScene("options4");
            }
        };
    }
}
