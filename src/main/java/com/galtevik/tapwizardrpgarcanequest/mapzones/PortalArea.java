/*
 * Builds the dark portal map screen. The constructor fills the header, description and portrait,
 * sets the portal zone as this screen's location and refreshes the status button, then shows an
 * intro transition until the tutorial reports the portal as passed. The status label and its
 * colour follow one priority order: already here, then menu open, then whether a portal key is
 * held. Showing the breakdown asks the raid manager to try entering the portal, then refreshes the
 * status. A location change recolours the button by the same order but leaves its text alone.
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class PortalArea extends AdventureScreen {

    public PortalArea() {
        name = "portal";
        ScreenHost.showMessage("The Dark Portal");
        Dungeon.setTexts("Dark Portal", "It is believed that the Portal " +
                "Key can be found deep within The Wilds...");
        setPortrait(GameTextures.UI_Map_Portal);
        showBreakdown("A portal to the\nDoom Realm\n\nRequires a Portal Key to open.",
                sharedIcons);
        location = ZoneType.portal;
        // location must be assigned first, because updateHereStatus compares it with the current
        // theme.
        updateHereStatus();
        if (!TutorialManager.isPastPortal()) {
            Transition.show("Dark Portals", "Gateways to otherwordly " +
                    "places, these portals can only be opened with Dark " +
                    "Portal Keys.\n\nOnce opened, the Doom Realm will remain " +
                    "accessible until the Doom Realm Guardian is defeated.");

        }
    }

    @Override
    public void updateHereStatus() {
        // Being in this zone wins over everything else, so "Here!" shows even while a menu is open
        // or no key is held.
        if (location == GameState.theme) {
            setStatusText("Here!");
            statusButton.font.setColor(Color.WHITE);
        } else if (GameState.menuOpen) {
            setStatusText("Go!");
            statusButton.font.setColor(Color.GREEN);
        } else {
            // With zero portal keys the button is greyed as unavailable; one or more keys turn it
            // into a purple open action.
            if (PackInventory.countOfType(Item.ItemType.portalKey) == 0) {
                statusButton.font.setColor(Color.GRAY);
                setStatusText("N/A");
            } else {
                setStatusText("Open");
                statusButton.font.setColor(Color.PURPLE);
            }
        }
    }

    @Override
    public void onBreakdownShown() {
        RaidManager.tryEnterPortal();
        // Refreshed after the entry attempt so the label reflects whatever state that attempt
        // leaves behind.
        updateHereStatus();
    }

    @Override
    public void onLocationChanged() {
        // Same branch order as updateHereStatus, repeated here so only the colour changes and the
        // label text stays as it was.
        if (location == GameState.theme) {
            statusButton.font.setColor(Color.WHITE);
        } else if (GameState.menuOpen) {
            statusButton.font.setColor(Color.GREEN);
        } else {
            if (PackInventory.countOfType(Item.ItemType.portalKey) == 0) {
                statusButton.font.setColor(Color.GRAY);
            } else {
                statusButton.font.setColor(Color.PURPLE);
            }
        }
    }
}
