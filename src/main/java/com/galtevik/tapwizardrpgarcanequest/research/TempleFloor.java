package com.galtevik.tapwizardrpgarcanequest.research;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightRecord;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorItem;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorPanel;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

/**
 * Subclasses must override nodeAt to match the order in which they called addNode, because
 * onSelect looks records up by panel index.
 */
public class TempleFloor extends SelectorPanel {

    // TempleFloor.
    // Base of the Temple floors.
    // Lets the player spend Wisdom on Insights.

    InsightRecord currentNode;

    public TempleFloor(){
        // Set the background.
        BackgroundSwitcher.openHub("research");

        // Show Wisdom HUD.
        RuneHud.showWisdom();

        // Show the introductory text.
        Dungeon.setTexts("The Temple", "Spend Wisdom to gain Insights!\nGain Wisdom at a constant rate.\nGaining " + NumberFormatter.formatDecimal(InsightManager.wisdomPerMinute) + "/min");

        InsightManager.countUnlocked();
    }

    /**
     * Returns null here. Every floor must override this, because onSelect uses the result without
     * a check.
     */
    public InsightRecord nodeAt(int index){
        // Get the InsightRecord by the index.
        return null;
    }

    /**
     * Items are appended in call order, so the order of addNode calls defines the panel indices.
     */
    public void addNode(InsightRecord node){
        // Create and append a SelectorItem for this InsightRecord node.
        items.add(new SelectorItem(node.type.texture));

        // Tint the item if this record is active.
        if(node.resolve()){
            items.peek().tintDefault();
        }
    }

    @Override
    public void onSelect(int index){
        // Update the Insight node view, i.e., title, etc...
        currentNode = nodeAt(index);

        // Show the name (title).
        Rune.RuneType rune = currentNode.type;
        setHeader(rune.name);

        boolean resolved = currentNode.resolve();

        // Resolved non-XP Insights show "Active". XP Insights always show a cost, since they can
        // be bought again.
        if(resolved && !currentNode.isXpType()){
            // Active.
            setFirstPanelText("Active", "N/A");
            firstPanel.setColor(Color.WHITE);

        } else {
            // Draw the cost.
            setFirstPanelText("Gain Insight", NumberFormatter.formatDouble(currentNode.getCost()));

            // Colour by affordability.
            if(GameState.warmupTimer < currentNode.getCost()) {
                // Unaffordable.
                firstPanel.setColor(Color.GRAY);

            } else {
                // Affordable.
                firstPanel.setColor(Color.GREEN);
            }
        }

        // Set the description (and duration).
        String baseDescription = rune.describe();
        // The duration is read from InsightRecord.currentInsight, not from currentNode, and is
        // appended only when resolved.
        drawTitle(resolved ? baseDescription + "\n\n" + NumberFormatter.formatLongDuration(InsightRecord.currentInsight.getDurationSeconds()) : baseDescription);
    }

    /**
     * Repeats the cost-or-active logic of onSelect after a purchase, then shows warmupTimer on the
     * HUD.
     */
    public void purchase(){
        // Refresh the view after the Insight was gained.
        currentNode.resolve();
        // Uses selectedIndex and relies on it still being the item that set currentNode.
        items.get(selectedIndex).tintDefault();

        // Show the updated description.
        String baseDescription = currentNode.type.describe();
        drawTitle(baseDescription + "\n\n" + NumberFormatter.formatLongDuration(InsightRecord.currentInsight.getDurationSeconds()));

        // XP Insights can be bought again.
        if(currentNode.isXpType()){
            // Draw the cost.
            setFirstPanelText("Gain Insight", NumberFormatter.formatDouble(currentNode.getCost()));

            // Colour by affordability.
            if(GameState.warmupTimer < currentNode.getCost()) {
                // Unaffordable.
                firstPanel.setColor(Color.GRAY);

            } else {
                // Affordable.
                firstPanel.setColor(Color.GREEN);
            }
        } else {
            // Update with active label.
            setFirstPanelText("Active", "N/A");
            firstPanel.setColor(Color.WHITE);
        }

        // Show the current Wisdom.
        RuneHud.showValue((long)GameState.warmupTimer);
    }

    /**
     * The Insight is added only once the animation ends, using currentNode from the most recent
     * onSelect.
     */
    @Override
    public void onAnimationEnd(){
        // Gain the selected Insight.
        InsightManager.purchase(currentNode);
    }

}
