/*
 * Shop tab for the assistants page: it sets its name and icon, and its dismiss callback asks
 * SceneManager to show the scene keyed "shopAssistants".
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class AssistantsTab extends MenuTab{

    public AssistantsTab(){
        // The tab name matches the scene key used on dismiss.
        name = "shopAssistants";
        setIcon(GameTextures.UI_Pages_Assistants);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopAssistants");
            }
        };
    }

}
