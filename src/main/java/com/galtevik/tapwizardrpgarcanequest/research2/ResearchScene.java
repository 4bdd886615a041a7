/*
 * Builds a research preview scene. start() clears the old sprites and runs the dungeon simulation,
 * whose result callback lays out one enemy sprite per mob tier and one widget per hand card below
 * them. applyStateToAll draws the collected sprites, and disposeAll releases them.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonState;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ResearchScene {

    public Array<TouchSprite> actors = new Array<>(true, 10);
    public float baseY;
    public double timeScale;
    public int selectedIndex;
    /**
     * Layout runs here, once simulateDungeon reports a result, rather than directly in start.
     */
    public ResultCallback tickListener = new ResultCallback() {
        @Override
        public void onResult(long pass) {
            layoutSlots();
        }
    };

    private void placeActor(EnemyType type, float centerX, float bottomY) {
        TouchSprite t = TouchSprite.obtainFromRegion(type.idleStack[0]);
        t.setScale(3);
        t.setOriginCenter();
        // Height is tripled to match the scale set above, and baseOffsetY shifts each enemy type
        // on its own.
        t.setPosition(centerX, bottomY - 50.0F
                + 3 * t.getHeight() / 2 + type.baseOffsetY);
        actors.add(t);
    }

    public void applyStateToAll() {
        for (int i = 0; i < actors.size; i++) actors.get(i).draw(Game.renderBatch);
    }

    public void start(DungeonState dungeonState, int index, float originY) {
        selectedIndex = index;
        // Old sprites are released before the list is cleared, because layoutSlots only appends to
        // it.
        for (int i = 0; i < actors.size; i++) actors.get(i).release();
        actors.clear();
        baseY = originY;
        EncounterController.simulateDungeon(dungeonState, tickListener, index);
    }

    public void layoutSlots() {
        Array<EnemyType> types = new Array<>(true, 10);
        types.clear();
        // The last tier is skipped; sprites sit 90 apart from x = -180, so six tiers give five
        // sprites from -180 to 180.
        for (int i = 0, n = MobTier.allTiers.length - 1; i < n; i++)
            types.add(MobTier.allTiers[i].mobType.stats);
        float startX = -2 * 90f;
        for (int i = 0; i < types.size; i++)
            placeActor(types.get(i), startX + i * 90f, baseY - 15f);

        timeScale = DungeonManager.damageMultiplier;
        Array<ResearchSlotWidget> resSlots = new Array<>(true, 5);
        float totalWidth = 0;
        for (int i = 0; i < DungeonManager.hand.size; i++) {
            resSlots.add(new ResearchSlotWidget(DungeonManager.hand.get(i)));
            // Each widget's width is reduced by 7.2, so neighbouring widgets sit closer than their
            // full widths.
            totalWidth += resSlots.get(i).resize(96f) - 7.2F;
        }
        // center the slots horizontally around x = 0
        float cx = -totalWidth / 2f - 3.6F;
        // Example: two widgets whose resize and place both return 100 give totalWidth 185.6, so cx
        // starts at -96.4, the second widget goes at -3.6 and ends at 96.4, symmetric about zero.
        for (int i = 0; i < resSlots.size; i++) {
            cx += resSlots.get(i).place(cx,
                    baseY - 150.0F + 48.0f - 1.8F) - 7.2F;
            resSlots.get(i).releaseNodes(actors);
        }
        resSlots.clear();
    }

    public void disposeAll() {
        for (int i = 0; i < actors.size; i++) actors.get(i).release();
        actors.clear();
    }
}
