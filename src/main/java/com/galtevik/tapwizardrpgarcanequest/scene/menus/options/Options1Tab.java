/*
 * Navigation tab named options1, drawn with the options2 texture at scale 0.75; its callback's
 * onDismiss shows the scene of the same name through SceneManager, so both names must stay equal.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class Options1Tab extends MenuTab {
    public Options1Tab() {
        name = "options1";

        setIcon(GameTextures.options2, 0.75f);

        callback = new ResultCallback() {
            @Override public void onDismiss() {
                SceneManager.showScene("options1");
            }
        };
    }
}
