package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightRecord;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/**
 * Panel index i shows Insight i + 5. The loop below and nodeAt must use the same offset.
 */
public class TempleFloor2 extends TempleFloor {

    // TempleFloor2.
    // Second floor of the Temple.
    // Holds Insights 5 to 9.

    public TempleFloor2(){
        // Set the scene name.
        name = "temple2";

        // Show the floor title and set a floor label.
        ScreenHost.showMessage("Temple Floor 2");
        setTitleLabel(PooledLabel.obtainSmall());

        createPanels(GameTextures.Wisdom);

        // Add all nodes from the second floor.
        int index = 5;
        while(index < 10){
            // Append node from InsightManager.
            addNode(InsightManager.insights.get(index++));
        }

        // Select the node i == 0.
        select(0);

        // Apply deferred layout for panels.
        layoutItems();
    }

    /**
     * Offset 5 matches the loop: panel index 0 is Insight 5 and index 4 is Insight 9.
     */
    @Override
    public InsightRecord nodeAt(int index){
        // Get node from InsightManager insights queue.
        return InsightManager.insights.get(index + 5);
    }

}
