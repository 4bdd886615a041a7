package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Map entry for floor 3. sceneName and the name passed to showScene must both match "temple3", the
 * name TempleFloor3 sets.
 */
public class Temple3MapNode extends MenuTab {

    // Temple3MapNode.
    // Extends MenuTab.
    // Leads to the third Temple floor.

    public Temple3MapNode(){
        // Set the destination name.
        name = "temple3";

        // Define the texture.
        setIcon(GameTextures.UI_Map_Gold_Temple);

        // Define the callback.
        callback = new ResultCallback() {
            // Runs on dismissal and switches scenes by name.
            @Override
            public void onDismiss() {
                // Switch to the floor.
                SceneManager.showScene("temple3");
            }
        };
    }

}
