/*
 * Switches the game between named scenes held in one shared static field, and decides whether each
 * scene is open yet. showScene drops repeat and blocked requests and runs an unlock check unless
 * forced. It then pauses the outgoing scene, except when moving between spellbook pages, and
 * builds a new scene object from the name. isSceneUnlocked tests progress silently.
 * checkSceneUnlockedWithMessage applies the same rules but shows a Transition message on failure
 * and stamps the session time on success. updateScene resumes whichever scene is current.
 */
package com.galtevik.tapwizardrpgarcanequest.navbar;

import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class SceneManager {
    /**
     * Shared by every caller through static access; it starts as Scene.EMPTY and each matched
     * showScene replaces it with a newly built scene object.
     */
    public static com.galtevik.tapwizardrpgarcanequest.scene.Scene currentScene = com.galtevik.tapwizardrpgarcanequest.scene.Scene.EMPTY;

    /**
     * Restores the empty scene without pausing the scene being dropped.
     */
    public static void resetScene(){
        currentScene = com.galtevik.tapwizardrpgarcanequest.scene.Scene.EMPTY;
    }

    /**
     * Unforced entry point, so the request goes through an unlock check first.
     */
    public static void showScene(String name) {
        showScene(name, false);
    }

    /**
     * A null name throws NullPointerException at the first equals call. The order of the early
     * exits matters: a repeat request and the three busy flags stop the switch even when force is
     * true, and only after them does force skip the unlock check.
     */
    public static void showScene(String name, boolean force) {
        // Requesting the scene already shown does nothing, so that scene is neither paused nor
        // rebuilt.
        if(name.equals(currentScene.name))
            return;

        // While any of RaidManager.transitioning, Friends.busy or Meditation.meditating is set, no
        // switch happens, forced or not.
        if(com.galtevik.tapwizardrpgarcanequest.research2.RaidManager.transitioning || com.galtevik.tapwizardrpgarcanequest.research2.Friends.busy || com.galtevik.tapwizardrpgarcanequest.research2.Meditation.meditating)
            return;

        // With force set, no unlock check runs. While the tutorial is mid-transition the silent
        // check is used, so a locked scene is refused without a message. Otherwise the message
        // variant both explains a refusal and records the session time on success.
        if(!force)
            if (com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.transitioning) {
                if (!isSceneUnlocked(name)) {
                    return;
                }
            } else {
                if (!checkSceneUnlockedWithMessage(name))
                    return;
            }

        // Runs only once the request has passed every check, and before the outgoing scene is
        // paused.
        SceneTransition.returnToMenu();

        // moving between spellbook pages skips pausing the current scene
        com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookScreen.disposed = false;
        if (currentScene.name.equals("spellbook")) {
            // Spellbook pages share the "spellbook" prefix: "spellbookFire" starts with it and
            // skips the pause, while "spellInfo" does not and pauses the spellbook.
            if (name.startsWith("spellbook")) {
                com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookScreen.disposed = true;
            } else {
                currentScene.pause();
            }
        } else {
            // Every other outgoing scene is paused before it is replaced.
            currentScene.pause();
        }

        // Each branch builds a new instance, so returning to a scene starts from a fresh object
        // rather than the paused one. A name that matches no branch leaves currentScene as the old
        // scene, which has already been paused. Such a name also passes the unlock check, since
        // isSceneUnlocked has no rule for it.
        if (name.equals("wilds")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.mapzones.WildsArea();
        } else if (name.equals("raid")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.mapzones.RaidArea();
        } else if (name.equals("dungeon")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.mapzones.DungeonScreen();
        } else if (name.equals("portal")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.mapzones.PortalArea();
        } else if (name.equals("academy")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.research.Academy();
        } else if (name.equals("temple1")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.research.TempleFloor1();
        } else if (name.equals("temple2")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.research.TempleFloor2();
        } else if (name.equals("temple3")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.research.TempleFloor3();
        } else if (name.equals("obelisk")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.tower.ObeliskScreen();
        } else if (name.equals("towerLower")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.tower.TowerLower();
        } else if (name.equals("towerLeft")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.tower.TowerLeft();
        } else if (name.equals("towerRight")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.tower.TowerRight();
        } else if (name.equals("anvil")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.crafting.Anvil();
        } else if (name.equals("furnace")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.crafting.Furnace();
        } else if (name.equals("cauldron")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron();
        } else if (name.equals("table")) {
            // The name table maps to crafting.GameState, a different class from the bootstrap
            // GameState imported above.
            currentScene = new com.galtevik.tapwizardrpgarcanequest.crafting.GameState();
        } else if (name.equals("shopDeals")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.DealsShopScreen();
        } else if (name.equals("shopRunite")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.RuniteShopScreen();
        } else if (name.equals("shopSpellstones")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.SpellstonesShopScreen();
        } else if (name.equals("shopAssistants")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.AssistantsShopScreen();
        } else if (name.equals("shopSkins")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.SkinsShopScreen();
        } else if (name.equals("shopEmblems")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.EmblemsShopScreen();
        } else if (name.equals("shopItems")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.store.ItemsShopScreen();
        } else if (name.equals("spellbookFire")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.FireSpellbookScreen();
        } else if (name.equals("spellbookIce")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.IceSpellbookScreen();
        } else if (name.equals("spellbookLight")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.LightningSpellbookScreen();
        } else if (name.equals("spellInfo")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellBook();
        } else if (name.equals("more")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionsScreen();
        } else if (name.equals("options1")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.MiscOptions();
        } else if (name.equals("options2")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.AnalyticsOptions();
        } else if (name.equals("options3")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.AdventureOptions();
        } else if (name.equals("options4")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.ConveniencePage();
        } else if (name.equals("skinChange")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.scene.screens.skin.SkinChangeScreen();
        } else if (name.equals("beastiary")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.screens.BeastiaryScreen();
        } else if (name.equals("codex")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.screens.CodexScreen();
        } else if (name.equals("archives")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.screens.ArchivesScreen();
        } else if (name.equals("library")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.screens.LibraryScreen();
        } else if (name.equals("towerUpper")) {
            currentScene = new com.galtevik.tapwizardrpgarcanequest.tower.TowerUpper();
        }

        // Called once currentScene holds the new scene, or still the old one if no branch matched.
        Menus.focusCurrent();
    }

    /**
     * Calls resume on whatever currentScene holds, the EMPTY scene included.
     */
    public static void updateScene(){
        currentScene.resume();
    }

    /**
     * Each named rule returns false when its progress test fails and otherwise falls through to
     * true. Any name without a rule counts as unlocked, such as the spellbook pages and every shop
     * except shopDeals. It shows nothing and changes no state.
     */
    public static boolean isSceneUnlocked(String name){
        if(name.equals("wilds") || name.equals("raid")) {
            if (!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastMap())
                return false;
        } else if(name.equals("dungeon")){
            if (!com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager.isDungeonUnlocked())
                return false;
        } else if(name.equals("academy")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastAcademy()){
                return false;
            }
        } else if(name.equals("temple1")){
            // A reset or a finished quest opens the first floor whatever bonusCount is; otherwise
            // bonusCount must reach 15. Example: bonusCount 14, questCount 0, resetCount 0 locks
            // it, while bonusCount 15 opens it.
            if(GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0){
                return false;
            }
        } else if(name.equals("temple2")){
            // Locked whenever questCount and resetCount are both 0, whatever bonusCount is.
            // Example: bonusCount 20 with no quests or resets opens temple1 but not temple2.
            if((GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0)
                    || (GameState.questCount == 0 && GameState.resetCount == 0)){
                return false;
            }
        } else if(name.equals("temple3")){
            // Without a reset, questCount must reach 3. Example: questCount 2 with resetCount 0
            // passes the first two clauses but fails the third; any resetCount above 0 clears all
            // three.
            if((GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0)
                    || (GameState.questCount == 0 && GameState.resetCount == 0)
                    || (GameState.questCount < 3 && GameState.resetCount == 0)){
                return false;
            }
        } else if(name.equals("obelisk")) {
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastObelisk())
                return false;
        } else if(name.equals("towerLower") || name.equals("towerLeft") || name.equals("towerRight") || name.equals("towerUpper")){
            // Every tower scene requires the Arcane Essence; towerUpper adds the Templar check
            // below.
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.hasArcaneEssence())
                return false;

            if(name.equals("towerUpper")) {
                int size = com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell.allSpells.length;

                boolean flag = true;

                // flag stays true only if no spell in TemplarSpell.allSpells has level 0, and an
                // empty array leaves it true and opens towerUpper. Example: with eight spells and
                // one at level 0, the room stays locked.
                for (int i = 0; i < size; i++) {
                    if (com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell.allSpells[i].level == 0)
                        flag = false;
                }

                if(!flag)
                    return false;
            }
        } else if(name.equals("shopDeals")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastForge()){
                return false;
            }
        } else if(name.equals("anvil")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastForge()){
                return false;
            }
        } else if(name.equals("cauldron")){
            // cauldron and table share one rule: locked with no resets and fewer than two quests.
            // Example: questCount 1 with resetCount 0 locks them; questCount 2 or any reset opens
            // them.
            if(GameState.resetCount == 0 && GameState.questCount < 2){
                return false;
            }
        } else if(name.equals("table")){
            if(GameState.resetCount == 0 && GameState.questCount < 2){
                return false;
            }
        } else if(name.equals("portal")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.hasPortalKey()){
                return false;
            }
        }

        return true;
    }

    /**
     * Applies the same conditions as isSceneUnlocked, so a change to one set must be mirrored in
     * the other. Each refusal first hides any showing Transition with hideImmediately, then shows
     * a titled message and returns false. Passing all checks records the session time before
     * returning true.
     */
    private static boolean checkSceneUnlockedWithMessage(String name){
        if(name.equals("wilds") || name.equals("raid")) {
            if (!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastMap()) {
                Transition.hideImmediately();
                Transition.show("The Map", "Complete Zone 1 to unlock the Map!");
                return false;
            }
        } else if(name.equals("dungeon")){
            if (!com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager.isDungeonUnlocked()) {
                Transition.hideImmediately();
                Transition.show("Dungeons", "Unlock Dungeons at Zone 25!");
                return false;
            }
        } else if(name.equals("academy")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastAcademy()){
                Transition.hideImmediately();
                Transition.show("The Academy", "Complete Zone 2 to unlock the Academy!");
                return false;
            }
        } else if(name.equals("temple1")){
            if(GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("The Temple", "Unlock the Temple at Zone 15!");
                return false;
            }
        } else if(name.equals("temple2")){
            if(GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("The Temple", "Unlock the Temple at Zone 15!");
                return false;
            } else if(GameState.questCount == 0 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("Temple Floor 2", "You must Meditate in the Arcane Tower to access Temple Floor 2!");
                return false;
            }
        } else if(name.equals("temple3")){
            if(GameState.bonusCount < 15 && GameState.questCount == 0 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("The Temple", "Unlock the Temple at Zone 15!");
                return false;
            } else if(GameState.questCount == 0 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("Temple Floor 3", "You must Meditate in the Arcane Tower to access Temple Floor 3!");
                return false;
            } else if(GameState.questCount < 3 && GameState.resetCount == 0){
                Transition.hideImmediately();
                Transition.show("Temple Floor 2", "You must Meditate in the Arcane Tower 3 Times to access Temple Floor 3!");
                return false;
            }
        } else if(name.equals("obelisk")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastObelisk()){
                Transition.hideImmediately();
                Transition.show("The Obelisk", "Complete Zone 3 (and have unlocked the Workshop) to unlock the Obelisk!");
                return false;
            }
        } else if(name.equals("towerLower") || name.equals("towerLeft") || name.equals("towerRight") || name.equals("towerUpper")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.hasArcaneEssence()){
                Transition.hideImmediately();
                Transition.show("The Arcane Tower", "The ancient tower before you has stood for ages undisturbed and mysterious.\n\nThe supposed entrance is a tall archway that ends abruptly at a sheer slab of " +
                        "impenetrable rock.\n\nLegend says that the passage becomes clear only to those in possession of a substance called Arcane Essence.");
                return false;
            }

            if(name.equals("towerUpper")) {
                int size = com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell.allSpells.length;

                boolean flag = true;

                for (int i = 0; i < size; i++) {
                    if (TemplarSpell.allSpells[i].level == 0)
                        flag = false;
                }

                // The listener passed to the first message shows a second message naming the
                // all-skills requirement when its onResult is invoked. Both messages use the
                // templar texture with the same size argument.
                if(!flag) {
                    ResultCallback listener = new ResultCallback() {
                        @Override
                        public void onResult(long id) {
                            Transition.show("The Inner Room", "Access will be granted when the Templar has simultaneously unlocked all 8 Skills!", null, GameTextures.templar, 240.0F);
                        }
                    };

                    Transition.hideImmediately();
                    Transition.show("The Inner Room", "The Inner Room unlocks the true potential of the Templar.\n\nHowever, only those accompanied by a Templar of the highest caliber may enter.", listener, GameTextures.templar, 240.0F);

                    return false;
                }
            }
        } else if(name.equals("anvil")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastForge()){
                Transition.hideImmediately();
                Transition.show("The Workshop", "Complete a Critical Raid to unlock the Workshop!");
                return false;
            }
        } else if(name.equals("cauldron")){
            if(GameState.resetCount == 0 && GameState.questCount < 2){
                Transition.hideImmediately();
                Transition.show("Runic Cauldron", "You do not yet posses the skill to Craft Runes!  Try again after Meditating twice.");
                return false;
            }
        } else if(name.equals("table")){
            if(GameState.resetCount == 0 && GameState.questCount < 2){
                Transition.hideImmediately();
                Transition.show("Runic Table", "You do not yet posses the skill to Craft Runes!  Try again after Meditating twice.");
                return false;
            }
        } else if(name.equals("shopDeals")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.isPastForge()){
                Transition.hideImmediately();
                Transition.show("The Shop", "Complete a Critical Raid to unlock the Shop!");
                return false;
            }
        } else if(name.equals("portal")){
            if(!com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.hasPortalKey()){
                Transition.hideImmediately();
                Transition.show("The Doom Realm", "An otherworldly Key is required to open the Portal to the Doom Realm...");
                return false;
            }
        }

        // Only an unforced, non-tutorial request that passes here updates
        // SpellBonuses.lastSessionTime. Forced switches, and those checked by isSceneUnlocked,
        // leave it unchanged.
        com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses.lastSessionTime = GameClock.getCurrentTime();

        return true;
    }
}
