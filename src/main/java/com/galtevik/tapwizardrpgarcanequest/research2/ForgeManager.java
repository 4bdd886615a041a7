/*
 * Runs the spellstone dialogs and the short timed refine and forge actions. startForge or
 * startFurnace sets one flag and restarts the timer behind an empty transition; update completes
 * the flagged action once its timer, raised 1/60 per call, passes 0.75, consuming a stone and
 * calling awardSpellstone, which bumps the spell's count and shows the result dialog. Dialog
 * callbacks treat result 2 as going on to the spell book, the shop or the furnace.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.save.LootRoller;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.crafting.GameState;
import com.galtevik.tapwizardrpgarcanequest.crafting.CraftingStation;
import com.galtevik.tapwizardrpgarcanequest.crafting.Furnace;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellBook;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

import java.util.Random;

public class ForgeManager extends Marker {
    public static final ForgeManager INSTANCE = new ForgeManager();

    public static SpellFactory.SpellType selectedStone;
    public static boolean forging;
    public static boolean furnacing;
    public static float timer;
    public static SpellFactory.SpellType awardedSpell;

    /**
     * Rebuilds the recipes, clears both action flags and restarts loot rolling with a fresh random
     * seed and a pity counter of 7.
     */
    public static void reset(){
        GameState.createRecipes();
        forging = false;
        furnacing = false;
        LootRoller.seed = new Random().nextLong();
        LootRoller.pityCounter = 7;
        LootRoller.ownedTotal = 0;
    }

    private static void awardSpellstone(String title){
        awardedSpell.quantity++;
        awardedSpell.encountered = 2;

        SpellBonuses.recomputeSchoolBonuses();

        // Uses "an" only when the name starts with an uppercase A, E, I, O or U.
        String firstChar = awardedSpell.name.substring(0,1);
        String article = "a";
        if(firstChar.equals("A") || firstChar.equals("E") || firstChar.equals("I") || firstChar.equals("O")|| firstChar.equals("U")){
            article = "an";
        }



        Array options = new Array(true,2);
        options.add("Back");
        options.add("Go to Spell");

        String main = null;

        // Repeat stones report the count, mention equipping only up to 5 copies, and show a bonus
        // of 1 + 5% per extra stone, e.g. 3 stones give 1.10; a first stone gets a plain message.
        if(awardedSpell.quantity>1){
            main = "You now have " + awardedSpell.quantity+" "+awardedSpell.name + " Spellstones!";
            if(awardedSpell.quantity<=5){
                main = main + "  You can now equip the Spell "+ awardedSpell.quantity+" times!";
            }

            main = main + "\n\nSpells get a +5% Multi-Stone Damage Bonus for each extra Spellstone.\n\n"
                    + awardedSpell.name + " has a Multi-Stone Damage Bonus of x"
                    + NumberFormatter.formatDecimal(1 + (awardedSpell.quantity-1)*.05d);

        } else {
            main = "You've received "+article+"\n" + awardedSpell.name + " Spellstone!";
        }


        Transition.stop(true,0,.25f);
        // Result 2 opens the spell book and every result plays the outro; the callback reads the
        // static awardedSpell when clicked, so it opens whatever spell that field holds then.
        Transition.show(title,main,options,new ResultCallback() {
            @Override
            public void onResult(long result) {
                if(result==2){
                    SpellBook.openSpell(awardedSpell);
                }
                Transition.startOutro();
            }
        },awardedSpell.tr,240,240);
    }

    /**
     * Result 2 opens the spellstone shop scene and any result plays the outro; openForging follows
     * the same pattern.
     */
    public static void openRefinement(){
        Array options = new Array(true,2);
        options.add("Back");
        options.add("Market");

        Transition.reset();


        String main = "You do not have any Raw Spellstones to Refine.\n\nObtain Raw Spellstones by completing Critical Raids, which are available once per day!";


        Transition.show("Refinement",main,options,new ResultCallback() {
            @Override
            public void onResult(long result) {
                if(result==2){
                    SceneManager.showScene("shopSpellstones",true);
                }
                Transition.startOutro();
            }
        },GameTextures.rawStone,240,240);
    }

    public static void openForging(){


        Array options = new Array(true,2);
        options.add("Back");
        options.add("Market");

        Transition.reset();


        String main = "You do not have any Pure Spellstones to Forge.\n\nObtain Pure Spellstones with Runite at the Shop!";

        Transition.show("Forging",main,options,new ResultCallback() {
            @Override
            public void onResult(long result) {
                if(result==2){
                    SceneManager.showScene("shopSpellstones",true);
                }
                Transition.startOutro();
            }
        },GameTextures.pureStone,240,240);


    }

    public static void showFurnaceHint(){
        Transition.reset();
        Transition.show("Forging","You must select a Spellstone to use the Furnace!");
    }

    public static void startForge(){
        // Forging sets the refine path, so update runs completeRefine for it; the two flags are
        // kept exclusive.
        forging = true;
        furnacing = false;
        new FadingSprite(GameTextures.UI_Icons_Forge,.5f);
        ForgeManager.resetTimer();
    }

    /**
     * Requires the current scene to be a Furnace, since the tint step casts it; any other scene
     * throws ClassCastException.
     */
    public static void startFurnace(){
        furnacing = true;
        forging = false;
        new FadingSprite(GameTextures.furnace,.5f);

        // Tint depends on whether this is the last Pure Spellstone
        if(PackInventory.countOfType(Item.ItemType.pureStone)==1){
            ((Furnace) SceneManager.currentScene).button.setColor(com.badlogic.gdx.graphics.Color.GRAY);
        }else{
            ((Furnace) SceneManager.currentScene).button.setColor(com.badlogic.gdx.graphics.Color.GREEN);
        }


        ForgeManager.resetTimer();
    }

    public static void update(){
        // A fixed step per call, so completion lands around the 45th or 46th call after resetTimer
        // rather than after a measured time.
        ForgeManager.timer+=(1/60f);
        if(ForgeManager.timer>.75f){
            Transition.hideImmediately();
            if(ForgeManager.forging){
                completeRefine();
            } else if(ForgeManager.furnacing){
                completeForge();
            }
            // Clearing both flags makes each action complete once; later calls keep raising the
            // timer and only hide the transition again.
            ForgeManager.forging = false;
            ForgeManager.furnacing = false;
        }

    }

    public static void confirmForge(){

        Array dialogOptions = new Array(true,2);
        dialogOptions.add("Back");
        dialogOptions.add("Forge");

        Transition.stop(true,0,.4f);
        // Reads selectedStone's name and texture, so a stone must be selected first; only result 2
        // starts the furnace.
        Transition.show("Forging","You are about to forge\n\n"+selectedStone.name+"\n\nContinue?",dialogOptions,new ResultCallback() {
            @Override
            public void onResult(long result) {
                if(result==2){
                    ForgeManager.startFurnace();
                }
                Transition.startOutro();
            }
        },selectedStone.tr,240,240);
    }

    private static void completeRefine(){
        // Consumes one raw stone, then awards whatever awardedSpell holds after LootRoller.roll;
        // this method does not set it itself.
        PackInventory.useItem(Item.ItemType.rawStone);
        LootRoller.roll();
        awardSpellstone("Refinement Complete!");
        CraftingStation.refresh();
    }

    private static void completeForge(){
        // Consumes one pure stone and awards the selected stone directly.
        PackInventory.useItem(Item.ItemType.pureStone);

        awardedSpell = selectedStone;
        awardSpellstone("Forge Complete!");

        CraftingStation.refresh();
    }

    private static void resetTimer(){
        // Shows an empty transition while the action runs; update hides it on completion.
        Transition.showEmpty();
        ForgeManager.timer = 0;
    }


}
