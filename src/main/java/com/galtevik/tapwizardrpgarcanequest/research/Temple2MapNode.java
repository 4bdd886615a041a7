package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Map entry for floor 2. sceneName and the name passed to showScene must both match "temple2", the
 * name TempleFloor2 sets.
 */
public class Temple2MapNode extends MenuTab {

    // Temple2MapNode.
    // Extends MenuTab.
    // Leads to the second Temple floor.

    public Temple2MapNode(){
        // Set the destination name.
        name = "temple2";

        // Define the texture.
        setIcon(GameTextures.UI_Map_Red_Temple);

        // Define the callback.
        callback = new ResultCallback() {
            // Runs on dismissal and switches scenes by name.
            @Override
            public void onDismiss() {
                // Switch to the floor.
                SceneManager.showScene("temple2");
            }
        };
    }

}
