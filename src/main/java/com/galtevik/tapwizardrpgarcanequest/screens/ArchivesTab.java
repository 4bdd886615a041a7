/*
 * Defines the menu tab named "archives" with the help icon; its callback's onDismiss asks
 * SceneManager to show the scene called "archives".
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class ArchivesTab extends MenuTab
{
    public ArchivesTab()
    {
        super();
        name = "archives";
        setIcon(GameTextures.UI_Icons_Help);

        // The scene string passed to showScene is the same as the tab's name field.
        callback = new ResultCallback()
        {
            @Override
            public void onDismiss()
            {
                SceneManager.showScene("archives");
            }
        };
    }
}
