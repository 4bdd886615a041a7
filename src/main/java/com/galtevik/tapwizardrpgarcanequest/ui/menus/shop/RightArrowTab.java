/*
 * Right arrow in the shop tab bar: it uses the same transparent-backing setup as the left arrow,
 * and dismissing it jumps to the "shopItems" scene.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.menus.shop;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.navbar.MenuTab;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

public class RightArrowTab extends MenuTab{
    public RightArrowTab(){
        name = "nothing";
        setIcon(GameTextures.rightArrow,0.75f);

        // Zero alpha hides the backing and leaves only the arrow icon visible.
        backing.setAlpha(0.0f);

        callback = new ResultCallback() {
            @Override
            public void onDismiss() {
                SceneManager.showScene("shopItems");
            }
        };
    }
}
