/*
 * Navigation tab named more, with the More icon at scale 0.75; its callback's onDismiss shows the
 * scene named more through SceneManager, so the tab name and scene name must match.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class MoreTab extends MenuTab {
    public MoreTab() {
        name = "more";

        setIcon(GameTextures.UI_Icons_More, 0.75f);

        callback = new ResultCallback() {
            @Override public void onDismiss() {
                SceneManager.showScene("more");
            }
        };
    }
}
