/*
 * Defines the menu tab named "codex" with the map codex icon; its callback's onDismiss asks
 * SceneManager to show the scene called "codex".
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class CodexTab extends MenuTab
{
    public CodexTab()
    {
        super();
        name = "codex";
        setIcon(GameTextures.UI_Map_Codex);

        // The scene string passed to showScene is the same as the tab's name field.
        callback = new ResultCallback()
        {
            @Override
            public void onDismiss()
            {
                SceneManager.showScene("codex");
            }
        };
    }
}
