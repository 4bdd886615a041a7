/*
 * Navigation tab named towerUpper with the upper tower map icon at its default scale; its
 * callback's onDismiss shows the towerUpper scene through SceneManager, so the tab and scene names
 * must match.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.tower;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class TowerUpperTab extends MenuTab {
    public TowerUpperTab() {
        name = "towerUpper";

        setIcon(GameTextures.UI_Map_Tower_Upper);

        callback = new ResultCallback() {
            @Override public void onDismiss() {
                SceneManager.showScene("towerUpper");
            }
        };
    }
}
