/*
 * Map menu tab for the dungeon: the constructor sets its name and icon, plus a callback whose
 * onDismiss switches the scene manager to the scene named "dungeon".
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class DungeonNode extends MenuTab {

    public DungeonNode() {
        name = "dungeon";
        setIcon(GameTextures.UI_Map_Donjon);
        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("dungeon");
            }
        };
    }
}
