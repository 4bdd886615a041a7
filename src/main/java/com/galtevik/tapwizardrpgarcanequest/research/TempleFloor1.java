package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightRecord;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/**
 * Panel index i shows Insight i here. nodeAt must keep the same mapping as the loop that adds the
 * nodes.
 */
public class TempleFloor1 extends TempleFloor {

    // TempleFloor1.
    // First floor of the Temple.
    // Holds Insights 0 to 4.

    public TempleFloor1(){
        // Set the scene name.
        name = "temple1";

        // Show the floor title and set a floor label.
        ScreenHost.showMessage("Temple Floor 1");
        setTitleLabel(PooledLabel.obtainSmall());

        createPanels(GameTextures.Wisdom);

        // Add all nodes from the first floor.
        int index = 0;
        // Adds five items, so panel indices 0 to 4 line up with Insights 0 to 4.
        while(index < 5){
            // Append node from InsightManager.
            addNode(InsightManager.insights.get(index++));
        }

        // Select the node i == 0.
        select(0);

        // Apply deferred layout for panels.
        layoutItems();

        // Show the Temple tutorial if it has not been shown yet.
        if(!GameState.isFirstRun){
            // TempleFloor compares warmupTimer against Insight costs and shows it on the HUD, so
            // this sets that value to 2500 before the tutorial.
            GameState.warmupTimer = 2500f;

            // Hide any transitions.
            Transition.hideImmediately();

            // Queue the Temple tutorial.
            Transition.show("The Temple", "Welcome to the Temple!\n\nThe Temple allows you to gain and store Wisdom.\n\nYou can then Apply your Wisdom to gain various Insights!", new ResultCallback() {
                // Each dialog queues the next one from its result callback, so the four dialogs
                // show one after another.
                @Override
                public void onResult(long result) {
                    // Queue the Wisdom tutorial.
                    Transition.show("Wisdom", "You gain Wisdom at a constant rate, whether the game is open or closed.\n\nYour current rate of Wisdom accumulation is\n" + NumberFormatter.formatDecimal(InsightManager.wisdomPerMinute) + " Wisdom/min\n\nNote! You can store a maximum of " + NumberFormatter.formatGrouped((long)InsightManager.maxWisdom()) + " Wisdom!", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            // Queue the Insights tutorial.
                            Transition.show("Insights", "Apply your Wisdom to gain Insights.\n\nInsights last for 15 min and will decay if the game is open or closed.",  new ResultCallback() {
                                @Override
                                public void onResult(long result) {
                                    // Mark the tutorial as shown and explain Rumination.
                                    GameState.isFirstRun = true;
                                    // isFirstRun is set before the last dialog, so the tutorial is
                                    // not queued on a later visit even if this dialog is never
                                    // answered.
                                    Transition.show("Rumination", "The Rumination Insight is an exception!\nIt costs 100 Wisdom and lasts for 12 hr.\nIt can be bought multiple times to increase the duration by 12 hr.\n\nGood Luck! :-D", null, GameTextures.insightXp, 240f);
                                }
                            }, GameTextures.Wisdom, 240f);
                        }
                    }, GameTextures.Wisdom, 240f);
                }
            }, GameTextures.Wisdom, 240f);
        }
    }

    /**
     * Identity mapping, matching the order in which the constructor added the nodes.
     */
    @Override
    public InsightRecord nodeAt(int index){
        // Get node from InsightManager insights queue.
        return InsightManager.insights.get(index);
    }

}
