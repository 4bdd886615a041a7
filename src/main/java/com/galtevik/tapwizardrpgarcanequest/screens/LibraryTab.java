/*
 * Defines the menu tab named "library" with the map library icon; its callback's onDismiss asks
 * SceneManager to show the scene called "library".
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class LibraryTab extends MenuTab
{
    public LibraryTab()
    {
        super();
        name = "library";
        setIcon(GameTextures.UI_Map_Library);

        // The scene string passed to showScene is the same as the tab's name field.
        callback = new ResultCallback()
        {
            @Override
            public void onDismiss()
            {
                SceneManager.showScene("library");
            }
        };
    }
}
