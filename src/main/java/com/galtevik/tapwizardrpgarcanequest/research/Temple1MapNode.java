package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Map entry for floor 1. sceneName and the name passed to showScene must both match "temple1", the
 * name TempleFloor1 sets.
 */
public class Temple1MapNode extends MenuTab {

    // Temple1MapNode.
    // Extends MenuTab.
    // Leads to the first Temple floor.

    public Temple1MapNode(){
        // Set the destination name.
        name = "temple1";

        // Define the texture.
        setIcon(GameTextures.UI_Map_Blue_Temple);

        // Define the callback.
        callback = new ResultCallback() {
            // Runs on dismissal and switches scenes by name.
            @Override
            public void onDismiss() {
                // Switch to the floor.
                SceneManager.showScene("temple1");
            }
        };
    }

}
