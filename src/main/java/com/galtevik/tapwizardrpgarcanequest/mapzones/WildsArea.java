/*
 * Builds the wilds map screen and puts one current-objective line above the highest-zone count.
 * The tutorial stages academy, obelisk, lantern and sets each map to a fixed zone goal. In any
 * other stage, when not busy, the early-progress checks run first, and the later-progress checks
 * run only if none of them matched, tracked by the handled flag. When busy, only the zone count is
 * shown. Showing the breakdown asks the raid manager to abandon, and a location change always
 * colours the status button green.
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
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class WildsArea extends AdventureScreen {
    public WildsArea() {
        name = "wilds";
        ScreenHost.showMessage("The Wilds");
        Dungeon.setTexts("The Wilds", "The main place to adventure and grow stronger!");
        setPortrait(GameTextures.UI_Icons_Adventure);
        // true once an early-game objective has been chosen
        boolean handled = true;
        // Base text; each objective branch prepends to it, so the zone count always ends the
        // message.
        String infoMessage = "Highest Zone Reached:  " + GameState.bonusCount;
        if (GameState.goalType == TutorialManager.TutorialStage.academy) {
            infoMessage = "Current Objective:\n" +
                    "Complete Zone 2 to unlock the Academy!\n\n" + infoMessage;
        } else if (GameState.goalType == TutorialManager.TutorialStage.obelisk) {
            infoMessage = "Current Objective:\n" +
                    "Complete Zone 3 to unlock the Obelisk!\n\n" + infoMessage;
        } else if (GameState.goalType == TutorialManager.TutorialStage.lantern) {
            infoMessage = "Current Objective:\n" +
                    "Complete Zone 4 to obtain the Lantern of Recovery!\n\n" + infoMessage;
        } else if (GameState.goalType == TutorialManager.TutorialStage.sets) {
            infoMessage = "Current Objective:\n" +
                    "Complete Zone 5 to gain access to multiple Loadouts!\n\n" + infoMessage;
        } else {
            if (!GameState.busy) {
                if (GameState.questCount == 0) {
                    // With no quests done, below zone 15 and no otherworld sphere held, the
                    // exploration hint wins; for example bonusCount 12 with no sphere shows it.
                    if (GameState.bonusCount < 15 && PackInventory.countOfType(Item.ItemType.otherworldSphere) == 0) {
                        infoMessage = "Current Objective:\n" +
                                "Explore the Wilds, looking for something interesting around Zone 10!\n\n" + infoMessage;
                    } else if (!GameState.isFirstRun) {
                        infoMessage = "Current Objective:\n" +
                                "Reach Zone 15 to unlock the Temple!\n\n" + infoMessage;
                    } else if (GameState.bonusCount < 25) {
                        infoMessage = "Current Objective:\n" +
                                "Reach Zone 25 to access Dungeons!\n\n" + infoMessage;
                    } else handled = false;
                } else handled = false;
                // Reached when questCount is nonzero or no early goal matched. Branches are tried
                // in priority order: questCount of exactly 4, then portal key, sphere, arcane
                // essence and menuOpen, with the sphere hunt as the fallback.
                if (!handled) {
                    if (GameState.questCount == 4) {
                        infoMessage = "Current Objective:\n" +
                                "Find and defeat the Doomstone!\n\n" + infoMessage;
                    } else if (PackInventory.countOfType(Item.ItemType.portalKey) > 0) {
                        infoMessage = "Current Objective:\n" +
                                "Open the Portal to the Doom Realm!\n\n" + infoMessage;
                    } else if (PackInventory.countOfType(Item.ItemType.otherworldSphere) > 0) {
                        infoMessage = "Current Objective:\n" +
                                "Find the Portal Key!\n\n" + infoMessage;
                    } else if (PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0) {
                        infoMessage = "Current Objective:\n" +
                                "Meditate in the Arcane Tower!\n\n" + infoMessage;
                    } else if (GameState.menuOpen) {
                        infoMessage = "Current Objective:\n" +
                                "Defeat the Guardian at the end of the " +
                                "Doom Realm!\n\n" + infoMessage;
                    } else {
                        infoMessage = "Current Objective:\n" +
                                "Find the Otherworld Sphere!\n\n" + infoMessage;
                    }
                }
            }
        }
        showBreakdown(infoMessage, sharedIcons);
        // location is assigned before updateHereStatus so the status refresh sees the wilds zone.
        location = ZoneType.wilds;
        updateHereStatus();
    }

    @Override
    public void onBreakdownShown() {
        RaidManager.requestAbandon();
    }

    @Override
    public void onLocationChanged() {
        statusButton.font.setColor(Color.GREEN);
    }
}
