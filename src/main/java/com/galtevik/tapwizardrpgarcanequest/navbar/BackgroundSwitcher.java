/*
 * Rebuilds the navigation bar for a named hub. It swaps in that hub's tabs and bubble caption,
 * spreads the tabs evenly across the world width, and tints each icon by its unlock state. Menus
 * holds all the shared state (the tab array, current hub name and caster), so Menus.init must have
 * run before openHub. The adventure hub also places the spell caster over the tab at
 * Menus.mapIndex.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.SkinsTab;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.LeftArrowTab;
import com.galtevik.tapwizardrpgarcanequest.store.DealsTab;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.RightArrowTab;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.EmblemsTab;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.ItemsTab;
import com.galtevik.tapwizardrpgarcanequest.store.RuniteTab;
import com.galtevik.tapwizardrpgarcanequest.store.SpellstonesTab;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.AssistantsTab;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.crafting.AnvilTab;
import com.galtevik.tapwizardrpgarcanequest.crafting.CauldronTab;
import com.galtevik.tapwizardrpgarcanequest.crafting.FurnaceTab;
import com.galtevik.tapwizardrpgarcanequest.crafting.RuneTableTab;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.mapzones.DungeonNode;
import com.galtevik.tapwizardrpgarcanequest.mapzones.PortalNode;
import com.galtevik.tapwizardrpgarcanequest.mapzones.RaidNode;
import com.galtevik.tapwizardrpgarcanequest.mapzones.WildsNode;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.Options4Tab;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.MoreTab;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.Options2Tab;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.Options1Tab;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.Options3Tab;
import com.galtevik.tapwizardrpgarcanequest.research.AcademyMapNode;
import com.galtevik.tapwizardrpgarcanequest.research.Temple1MapNode;
import com.galtevik.tapwizardrpgarcanequest.research.Temple2MapNode;
import com.galtevik.tapwizardrpgarcanequest.research.Temple3MapNode;
import com.galtevik.tapwizardrpgarcanequest.screens.ArchivesTab;
import com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryTab;
import com.galtevik.tapwizardrpgarcanequest.screens.CodexTab;
import com.galtevik.tapwizardrpgarcanequest.screens.LibraryTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookFireTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookIceTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookLightTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.ObeliskTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.TowerLowerTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.TowerLeftTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.TowerRightTab;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.TowerUpperTab;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;

public class BackgroundSwitcher {

    /**
     * Only the names tested below add tabs. Any other name leaves the bar empty and keeps the
     * previous bubble text.
     */
    public static void openHub(String name) {

        // Set before the early return, so reopening the current hub still reactivates the bar.
        Menus.active = true;

        // Reopening the current hub leaves its tabs, selection and scaling untouched.
        if (name.equals(Menus.currentHub))
            return;

        // Releases the old tabs' sprites, clears the array and selection, and blanks currentHub
        // before the new set is built.
        Menus.reset();

        // Extra empty slots added to the tab count when spacing. Most hubs set it to 0, while
        // marketB, spellbook and spellbookInfo keep 2, so their three tabs sit closer together.
        float divisor = 2;

        if (name.equals("adventure")) {
            divisor = 0;
            RuneHud.setModeOne();
            Menus.setBubbleText("Adventure Hub");
                Menus.menus.add(new WildsNode());
                Menus.menus.add(new RaidNode());
                Menus.menus.add(new DungeonNode());
                Menus.menus.add(new PortalNode());
            RuneHud.setModeOne();
        } else if (name.equals("research")) {
            divisor = 0;
            Menus.setBubbleText("Research Hub");
                Menus.menus.add(new AcademyMapNode());
                Menus.menus.add(new Temple1MapNode());
                Menus.menus.add(new Temple2MapNode());
                Menus.menus.add(new Temple3MapNode());
        } else if (name.equals("prestige")) {
            divisor = 0;
            Menus.setBubbleText("Prestige Hub");
                Menus.menus.add(new TowerLowerTab());
                Menus.menus.add(new TowerLeftTab());
                Menus.menus.add(new TowerUpperTab());
                Menus.menus.add(new TowerRightTab());
                Menus.menus.add(new ObeliskTab());
        } else if (name.equals("workshop")) {
            divisor = 0;
            Menus.setBubbleText("Workshop Hub");
                Menus.menus.add(new AnvilTab());
                Menus.menus.add(new FurnaceTab());
                Menus.menus.add(new CauldronTab());
                Menus.menus.add(new RuneTableTab());
        } else if (name.equals("market")) {
            divisor = 0;
            Menus.setBubbleText("Market Hub");
                Menus.menus.add(new DealsTab());
                Menus.menus.add(new RuniteTab());
                Menus.menus.add(new SpellstonesTab());
                Menus.menus.add(new AssistantsTab());
                Menus.menus.add(new SkinsTab());
                Menus.menus.add(new RightArrowTab());
        } else if (name.equals("marketB")) {
            Menus.setBubbleText("Market Hub");
                Menus.menus.add(new LeftArrowTab());
                Menus.menus.add(new EmblemsTab());
                Menus.menus.add(new ItemsTab());
        } else if (name.equals("spellbook")) {
            Menus.setBubbleText("Magic Schools");
                Menus.menus.add(new SpellbookFireTab());
                Menus.menus.add(new SpellbookIceTab());
                Menus.menus.add(new SpellbookLightTab());
        } else if (name.equals("spellbookInfo")) {
            Menus.setBubbleText("Spell Select");
                Menus.menus.add(new SpellbookFireTab());
                Menus.menus.add(new SpellbookIceTab());
                Menus.menus.add(new SpellbookLightTab());
        } else if (name.equals("options")) {
            divisor = 0;
            Menus.setBubbleText("Options and More");
                Menus.menus.add(new MoreTab());
                Menus.menus.add(new Options1Tab());
                Menus.menus.add(new Options2Tab());
                Menus.menus.add(new Options3Tab());
                Menus.menus.add(new Options4Tab());
        } else {
            // Only knowledge adds tabs in this branch, and divisor is zeroed for any name that
            // reaches it.
            if (name.equals("knowledge")) {
                Menus.setBubbleText("Info and Help");
                    Menus.menus.add(new BeastiaryTab());
                    Menus.menus.add(new CodexTab());
                    Menus.menus.add(new LibraryTab());
                    Menus.menus.add(new ArchivesTab());
            }
            divisor = 0;
        }

        // Spread the tabs evenly across the width of the bar

        int count = Menus.menus.size;
        // worldWidth is read from the ui2 GameState, named in full because the imported GameState
        // is the bootstrap one.
        float barSize = (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - 0);
        // Each tab gets barSize / (count + divisor) of the width. Four tabs with divisor 0 get a
        // quarter each, and marketB's three tabs with divisor 2 get a fifth each. An empty bar
        // divides by zero here, but the loop below then does nothing.
        float divisions = count + divisor;
        float dif = barSize / divisions;

        float offset = -196;

        for (int i = 0; i < Menus.menus.size; i++) {
            // Centres the row on x 0, with slot i at (i - (count - 1) / 2) * dif. Four tabs land
            // at -1.5, -0.5, 0.5 and 1.5 times dif, and setPosition rounds the result.
            Menus.menus.get(i).setPosition((i - (count - 1) / 2f) * dif, offset);
            // Locked tabs get a black icon and unlocked ones a white icon; isUnlocked asks
            // SceneManager by tab name.
            if (Menus.menus.get(i).isUnlocked())
                Menus.menus.get(i).icon.setColor(Color.WHITE);
            else
                Menus.menus.get(i).icon.setColor(Color.BLACK);
        }

        // Recorded only after the layout, so the early-return check matches this hub on the next
        // call.
        Menus.currentHub = name;

        // Reposition the spell caster when we enter the adventure hub

        if (name.equals("adventure")) {
            // Wizard.types is indexed by GameState.coins. positionCaster reads the tab at
            // Menus.mapIndex, which must be valid among the four adventure tabs.
            Menus.caster.setSpell(Wizard.types[GameState.coins]);
            // positionCaster reads the tab's x and y, so it must follow the layout loop.
            Menus.positionCaster();
        }

    }

}
