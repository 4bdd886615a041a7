package com.galtevik.tapwizardrpgarcanequest.research;

import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightRecord;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

/**
 * Holds a single item at panel index 0, backed by Insight 10.
 */
public class TempleFloor3 extends TempleFloor {

    // TempleFloor3.
    // Third floor of the Temple.
    // Holds only Insight 10.

    public TempleFloor3(){
        // Set the scene name.
        name = "temple3";

        // Show the floor title and set a floor label.
        ScreenHost.showMessage("Temple Floor 3");
        setTitleLabel(PooledLabel.obtainSmall());

        createPanels(GameTextures.Wisdom);

        // Insert only the final Insight.
        addNode(InsightManager.insights.get(10));

        // Select the node i == 0.
        select(0);

        // Apply deferred layout for panels.
        layoutItems();
    }

    /**
     * The index is ignored. The floor has one item, so every selection resolves to Insight 10.
     */
    @Override
    public InsightRecord nodeAt(int index){
        // Get node from InsightManager insights queue.
        return InsightManager.insights.get(10);
    }

}
