/*
 * Builds the options page named options4 as four toggle-style rows. Three of the rows flip a
 * GameState boolean and show its state as text. The second row opens the obelisk notification
 * through ResearchSettings and shows +stepSize. OptionsPage.resume runs a row's onClick and then
 * its refresh when that row's button is released, and refreshRow lets other code redraw the second
 * row while this page is current.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSettings;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;

public class ConveniencePage extends OptionsPage {
    public ConveniencePage() {
        name = "options4";
        ScreenHost.showMessage("Convenience");
        // OptionRow.nextY is static and shared, so it is set before the first row is constructed
        // here; otherwise a value left by another page would carry over.
        OptionRow.nextY = 750f;

        rows.add(new OptionRow("Enchant Confirmation") {
            @Override public void refresh() {
                if (GameState.adsEnabled) setValue("Enabled");
                else setValue("Disabled");
            }

            @Override public void onClick() {
                GameState.adsEnabled = !GameState.adsEnabled;
            }
        });

        rows.add(new OptionRow("Obelisk Trigger") {
            @Override public void refresh() {
                setValue("+" + GameState.stepSize);
            }

            @Override public void onClick() {
                ResearchSettings.openObeliskNotification();
            }
        });

        rows.add(new OptionRow("Mark Up Notification") {
            @Override public void refresh() {
                if (GameState.ratingPrompted) setValue("Shown");
                else setValue("Hidden");
            }

            @Override public void onClick() {
                GameState.ratingPrompted = !GameState.ratingPrompted;
            }
        });

        rows.add(new OptionRow("Can't Afford Popups") {
            @Override public void refresh() {
                if (GameState.gameActive) setValue("On");
                else setValue("Off");
            }

            @Override public void onClick() {
                GameState.gameActive = !GameState.gameActive;
            }
        });
    }

    public static void refreshRow() {
        // Row index 1 is the Obelisk Trigger row, the second one added; the name check keeps the
        // cast from running on any other scene.
        if (SceneManager.currentScene.name.equals("options4")) {
            ((OptionsPage) SceneManager.currentScene).rows.get(1).refresh();
        }
    }
}
