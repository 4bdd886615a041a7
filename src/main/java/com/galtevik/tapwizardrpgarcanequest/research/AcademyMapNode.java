package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Map entry for the Academy. sceneName and the name passed to showScene must both match "academy",
 * the name the Academy sets.
 */
public class AcademyMapNode extends MenuTab {

    // AcademyMapNode.
    // Extends MenuTab.
    // Leads to the Academy.

    public AcademyMapNode(){
        // Set the destination name.
        name = "academy";

        // Define the texture.
        setIcon(GameTextures.UI_Icons_Academy);

        // Define the callback.
        callback = new ResultCallback() {
            // Runs on dismissal and switches scenes by name.
            @Override
            public void onDismiss() {
                // Switch to the Academy.
                SceneManager.showScene("academy");
            }
        };
    }

}
