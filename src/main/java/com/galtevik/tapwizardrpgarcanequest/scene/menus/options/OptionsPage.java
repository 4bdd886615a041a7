/*
 * Base scene for option pages. Its constructor sets the options hub background, the rune HUD mode
 * and the dungeon texts, then creates the ordered rows list; subclass constructors fill that list
 * after this constructor has run. The lifecycle overrides loop over rows, and resume turns a
 * released row button into onClick followed by refresh.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;

public class OptionsPage extends Scene {
    public Array<OptionRow> rows;

    public OptionsPage() {
        BackgroundSwitcher.openHub("options");
        RuneHud.setModeOne();
        Dungeon.setTexts("Yahoo!", "Thanks for playing! :-D");

        rows = new Array<OptionRow>(true, 6);
    }

    @Override public void enter() {
        for (int i = 0, n = rows.size; i < n; i++) {
            rows.get(i).hide();
        }
    }

    @Override public void exit() {
        for (int i = 0, n = rows.size; i < n; i++) {
            rows.get(i).dispose();
        }
    }

    @Override public void pause() {
        for (int i = 0, n = rows.size; i < n; i++) {
            rows.get(i).show();
        }

        // Rows are shown first and then removed, so after pause the other loops run over an empty
        // list.
        rows.clear();
    }

    @Override public void resume() {
        for (int i = 0, n = rows.size; i < n; i++) {
            rows.get(i).button.body.update();
            if (rows.get(i).button.body.released) {
                rows.get(i).onClick();
                rows.get(i).refresh();
                break;
            }
        }
    }
}
