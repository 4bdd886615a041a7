/*
 * Gives each kind of notification badge on the navigation bar a button and a visibility rule.
 * initNavElements binds each target to a NavMenu button by index, so it needs NavMenu.buttons
 * filled first. updateAvailability clears every badge and then sets each one from game state. Some
 * targets share a button: enchant and meditate use button 3, and anvil and brew use button 4. A
 * shared badge shows if either target turns it on.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.promo.RaidMapPromo;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;

public enum NavTarget {
    rankUp,
    raid,
    research,

    enchant,
    meditate,

    anvil,

    beastiary,
    brew;
    public NavElement navBarElement;
    public boolean canTrigger = false;

    public static void initNavElements() {
        // Every target starts able to trigger; updateAvailability may turn this off for raid.
        for (NavTarget navTarget : values()) navTarget.canTrigger = true;

        rankUp.navBarElement = NavMenu.buttons.get(0);
        raid.navBarElement = NavMenu.buttons.get(1);
        research.navBarElement = NavMenu.buttons.get(2);
        enchant.navBarElement = NavMenu.buttons.get(3);
        meditate.navBarElement = NavMenu.buttons.get(3);
        anvil.navBarElement = NavMenu.buttons.get(4);
        beastiary.navBarElement = NavMenu.buttons.get(8);
        brew.navBarElement = NavMenu.buttons.get(4);
    }

    public static void updateAvailability() {
        // Reset all
        for (NavTarget target : NavTarget.values()) {
            target.canTrigger = true;
            // Badges are cleared before the checks below, so a badge shows only while its
            // condition still holds. A shared button ends up visible if any of its targets set it.
            target.navBarElement.visible = false;
        }

        // Special cases
        // A. Raid not enabled, yet
        if (!TutorialManager.isPastMap()) {
            raid.canTrigger = false;

        } else {
            // B. Raid time up
            if (RunState.isTimeUp() && !GameState.reclaiming && GameState.theme == ZoneType.wilds) {
                raid.navBarElement.visible = true;
                raid.canTrigger = false;
                // The promo is shown only once the run state has been initialised.
                if (RunState.initialized) RaidMapPromo.show();
            }

            ResearchManager.updateNavBadge();

            Friends.updateLevel();
            // The badge shows once Friends.level is at least stepSize ahead of orbCount: with
            // level 12, orbCount 10 and stepSize 2, 12 - 10 = 2 meets the threshold.
            if (Friends.level - GameState.orbCount >= GameState.stepSize) {
                if (TutorialManager.isPastObelisk()) enchant.navBarElement.visible = true;
            }

            if (PackInventory.countOfType(Item.ItemType.arcaneEssence) > 0) {
                meditate.navBarElement.visible = true;
            }

            if (PackInventory.countOfType(Item.ItemType.rawStone) > 0) {
                anvil.navBarElement.visible = true;
            }

            if (BeastiaryScreen.hasNewEntry()) beastiary.navBarElement.visible = true;

            if (Cauldron.isReadyToCollect()) brew.navBarElement.visible = true;

            updateRankUpAvailability();
            updateAnimations();
        }
    }

    public static void updateAnimations() {
        // Animate!
        float animTime = com.badlogic.gdx.Gdx.app.getGraphics().getFrameId() / 60.0f;
        for (int i = 0; i < 9; i++) {
            NavMenu.buttons.get(i).animate(animTime);
        }
    }

    /**
     * Shows the badge as soon as any spell qualifies, using the same test that NavMenu uses to
     * choose which spell to open.
     */
    public static void updateRankUpAvailability() {
        rankUp.navBarElement.visible = false;
        int spellTypesLength = SpellType.spellTypes.length;
        for (int i = 0; i < spellTypesLength; i++) {
            SpellType spell = SpellType.spellTypes[i];
            if ((SpellType.spellTypes[i].xp >= Assets.rateAt(spell.mark, spell.rank))
                    && !(spell.rank == 5 && !GameState.ratingPrompted)) {
                rankUp.navBarElement.visible = true;
                break;
            }
        }
    }
}
