/*
 * Shop tab for emblems: its icon is the emblem case texture with an extra 0.75 argument, and
 * dismissing it shows the scene keyed "shopEmblems".
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class EmblemsTab extends MenuTab{

    public EmblemsTab(){
        // Same string as the scene key passed on dismiss.
        name = "shopEmblems";
        setIcon(GameTextures.emblemCase, 0.75f);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopEmblems");
            }
        };
    }

}
