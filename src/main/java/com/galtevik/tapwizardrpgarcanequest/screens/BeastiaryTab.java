/*
 * Defines the menu tab named "beastiary" with the beastiary icon; its callback's onDismiss asks
 * SceneManager to show the scene called "beastiary".
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class BeastiaryTab extends MenuTab
{
    public BeastiaryTab()
    {
        super();
        name = "beastiary";
        setIcon(GameTextures.BeastiaryIcon);

        // The scene string passed to showScene is the same as the tab's name field.
        callback = new ResultCallback()
        {
            @Override
            public void onDismiss()
            {
                SceneManager.showScene("beastiary");
            }
        };
    }
}
