package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class GameState extends SelectorPanel {

    // This is the scene for crafting runes at the runic table

    public static Array<ResearchUpgrade> recipes;

    /**
     * createRecipes must have run first, because refreshRecipes and the item loop read recipes and
     * assume exactly four entries.
     */
    public GameState() {

        // Set rolls and refresh data

        refreshRecipes();

        // Setup the HUD

        BackgroundSwitcher.openHub("workshop");
        RuneHud.showPotential();
        Dungeon.setTexts("Runic Table",
                "Craft Runes using Runic Potential!\nThe cost increases each time a recipe is used.\nRecipes change and refresh each day.");

        // Setup the game scene

        name = "table";

        ScreenHost.showMessage("Runic Table");

        // Pass over the title to the base implementation

        setTitleLabel(PooledLabel.obtainLarge());

        // Create the panels

        createPanels(GameTextures.potential);

        // Create the selector items

        for (int i = 0; i < 4; i++) {
            // Item i always shows recipe i, which updateButtons, onSelect and onAnimationEnd rely
            // on when they index both arrays.
            ResearchUpgrade r = recipes.get(i);
            items.add(new SelectorItem(r.effect.type.texture));
            // Stages 2 and 3 get metal and iron backgrounds, and any other stage falls back to
            // gold.
            if (r.effect.stage == 2) {
                items.peek().overlay = TouchSprite.obtainFromRegion(GameTextures.RuneBackground_Metal_Square);
            } else if (r.effect.stage == 3) {
                items.peek().overlay = TouchSprite.obtainFromRegion(GameTextures.RuneBackground_Iron_Square);
            } else {
                items.peek().overlay = TouchSprite.obtainFromRegion(GameTextures.RuneBackground_Gold_Square);
            }
        }

        // Set button colors

        updateButtons();

        // Perform the initial selection

        select(0);

        // Layout the selector items

        layoutItems();

        // Show the tutorial

        Cauldron.showTutorial();

    }

    /**
     * This is only called after isAffordable, so storedPotential is not checked again here.
     */
    private void payFor(ResearchUpgrade recipe) {

        // The cost is read before level is incremented, so the player pays the price shown before
        // this craft.
        int cost = recipe.getCost();

        // Give a copy of the rune to the player
        new FadingSprite(recipe.effect.type.texture, 0.5f);
        PackInventory.tapItem(recipe.effect.copy());

        // Remove the cost from her pool of potential
        Cauldron.storedPotential -= cost;

        // Count the use so the recipe's cost increases
        recipe.level++;

    }

    public static void createRecipes() {

        // This is an ordered array sized for the four recipe slots that every loop in this class
        // indexes.
        recipes = new Array<>(true, 4);

        for (int i = 0; i < 4; i++)
            recipes.add(new ResearchUpgrade());

    }

    /**
     * The seed for slot i is i * 6541 + day * 19071, so slot 1 on day 10 gives 197251. The seed
     * depends only on the slot and the day.
     */
    public static void refreshRecipes() {

        // Reset the recipe use counts if the day number has changed
        int dayNumber = StoreFacade.store.getCodeFor(GameClock.getCurrentTime());
        // Cauldron.pendingCount holds the last day number seen. A new day resets every use count
        // to zero before the roll.
        if (dayNumber != Cauldron.pendingCount) {
            for (int i = 0; i < 4; i++)
                recipes.get(i).level = 0;
            Cauldron.pendingCount = dayNumber;
        }

        // Roll each recipe from its slot and the day number
        for (int i = 0; i < 4; i++)
            recipes.get(i).rollEffect(i * 6541 + (dayNumber * 19071), i, recipes);
        
    }

    private void updateButtons() {

        for (int i = 0; i < 4; i++) {
            // The tint follows affordability at the current cost, so it must be refreshed after
            // each craft.
            if (recipes.get(i).isAffordable())
                items.get(i).tintHighlight();
            else
                items.get(i).tintDisabled();
        }

    }

    @Override
    public void onSelect(int index) {

        ResearchUpgrade recipe = recipes.get(index);
        Rune rune = recipe.effect;

        setHeader(rune.getName());
        drawTitle(rune.getDescription());
        // The cost shown depends on the recipe's level, so this text is rebuilt after every
        // purchase.
        setFirstPanelText("Craft", "" + recipe.getCost());

        if (recipe.isAffordable()) {
            firstPanel.setColor(Color.GREEN);
        } else {
            firstPanel.setColor(Color.GRAY);
        }

    }

    @Override
    public void onAnimationEnd() {

        // Affordability is checked again when the animation ends, because potential may have
        // changed since the selection.
        ResearchUpgrade recipe = recipes.get(selectedIndex);

        if (recipe.isAffordable()) {
            payFor(recipe);
            RuneHud.showPotential();
            // onSelect runs after payFor so the panel shows the raised cost and its affordability
            // color.
            onSelect(selectedIndex);
            updateButtons();
        } else {
            // Show a transition panel to inform the player she cannot afford the rune
            Transition.show("Not Enough Potential!",
                    "You need more Potential to craft this Rune.", null, GameTextures.potential, 240);
        }

    }

}
