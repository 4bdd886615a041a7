package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.Effect;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SceneryManager {

    static public ScrollingLayer defaultScenery, raidScenery, wildsScenery, portalScenery,
        volcanoScenery, ruinsScenery, dungeonScenery;

    static public float scrollOffset, ceilingY, groundY;

    static public Color clearColor = Color.WHITE;

    static public int maxPieces = 8;
    /**
     * The two ground tiles, stacked vertically by setScenery.
     */
    static public Array<TouchSprite> layers;
    /**
     * Ground props; a SnapshotArray so the draw loops can remove entries between begin and end.
     */
    static public SnapshotArray<TouchSprite> pieces;
    /**
     * Overlay props, drawn after everything else and released only by setScenery.
     */
    static public Array<Effect> pieceLayers;
    static public SnapshotArray<Effect> layerPieces;

    static public ScrollingLayer currentScenery;
    
    static public int layerCount;

    static public void init()
    {
        scrollOffset = ((com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - 1080f) / 2f) / 2048f;
        scrollOffset = 0;
        defaultScenery = new DesertLayer();
        raidScenery = new IceCaveLayer();
        wildsScenery = new ForestLayer();
        portalScenery = new DoomRealmLayer();
        volcanoScenery = new VolcanoScenery();
        ruinsScenery = new RuinsScenery();
        dungeonScenery = new DungeonLayer();

        // pieces is ordered, so draw order follows insertion order; the two effect lists are
        // unordered, so a removal may reorder them.
        pieces = new SnapshotArray<>(true, 20);
        pieceLayers = new Array<>(false, 32);
        layerPieces = new SnapshotArray<>(false, 32);

        // Two tiles of height 2008 cover 4016 units, the same span setScenery puts between groundY
        // and ceilingY.
        layerCount = 2;
        layers = new Array<>(true, layerCount);
        for (int i = 0; i < layerCount; ++i)
            layers.add(TouchSprite.createWhite());
    }

    static public void setScenery(ScrollingLayer scenery)
    {
        currentScenery = scenery;
        // release is called on every held sprite before each list is cleared, so no prop from the
        // previous scenery stays in use after the switch.
        int s = layerPieces.size;
        for (int i = 0; i < s; ++i) {
            layerPieces.get(i).sprite.release();
        }
        layerPieces.clear();

        s = pieceLayers.size;
        for (int i = 0; i < s; ++i) {
            pieceLayers.get(i).sprite.release();
        }
        pieceLayers.clear();

        s = pieces.size;
        for (int i = 0; i < s; ++i) {
            pieces.get(i).release();
        }
        pieces.clear();

        // With halfHeight 960, for example, groundY lands between -1560 and -1160, and ceilingY is
        // 4016 higher.
        groundY = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + MathUtils.random(-600, -200);
        ceilingY = groundY + 4016;
        // ground tiles of 1440 x 2008, stacked upwards from groundY
        for (int i = 0; i < layerCount; ++i) {
            layers.get(i).setRegion(currentScenery.texture);
            // The centre sits 1004 (half of 2008) above each tile's base, so tile 0 spans groundY
            // to groundY + 2008 and tile 1 spans from there up to ceilingY.
            layers.get(i).setCenteredBounds(0, groundY + 1004 + (i * 2008), 1440, 2008);
        }

        // reset runs before spawn so the new layer fills from its reset state; for VolcanoScenery
        // this also zeroes flickerTimer.
        currentScenery.reset();
        currentScenery.spawn();
    }
    
    /**
     * Only quest counts 0 to 4 pick a wilds scenery; any other count, outside the tutorial
     * transition, leaves currentScenery as it was.
     */
    static public void chooseScenery() {
    	if (GameState.theme == ZoneType.wilds) {
    		if (TutorialManager.transitioning) {
    			setScenery(defaultScenery);
    		} else if (GameState.questCount == 0)
    			setScenery(wildsScenery);
    		else if (GameState.questCount == 1)
    			setScenery(raidScenery);
    		else if (GameState.questCount == 2)
    			setScenery(defaultScenery);
    		else if (GameState.questCount == 3)
    			setScenery(ruinsScenery);
    		else if (GameState.questCount == 4)
    			setScenery(volcanoScenery);

    	} else if (GameState.theme == ZoneType.raid) {
    		if (!TutorialManager.isPastForge())
    			setScenery(raidScenery);
    		else
    			setScenery(GameState.ledger);

    	} else if (GameState.theme == ZoneType.portal) {
    		setScenery(portalScenery);
    		
    	} else if (GameState.theme == ZoneType.dungeon) {
    		setScenery(dungeonScenery);
    	} else {
    		// default
    		setScenery(wildsScenery);
    	}
    }

    static public void refresh()
    {
        if (currentScenery == null) {
            chooseScenery();
            // Falls back to the wilds layer when chooseScenery set nothing, so the update call
            // below has a layer to work on.
            if (currentScenery == null)
                setScenery(wildsScenery);
        }
        currentScenery.update();
    }

    static public void scrollLeft()
    {
        for (int i = 0; i < layerCount; ++i) {
            layers.get(i).draw(Game.renderBatch);
        }

        // This is a cull line below the view: with camera y 5000 and halfHeight 960 it is 3040,
        // and props whose top edge is under it are dropped.
        float top = Game.colorPrimary.position.y - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 1000;
        pieces.begin();
        int size = pieces.size;
        TouchSprite piece;
        // Walking from the end lets removeIndex run without shifting the entries not yet visited;
        // a culled prop is still drawn this frame.
        for (int i = size - 1; i >= 0; i--) {
            piece = pieces.get(i);
            piece.draw(Game.renderBatch);
            if (piece.getTop() < top) {
                piece.release();
                pieces.removeIndex(i);
            }
        }
        pieces.end();

        layerPieces.begin();
        size = layerPieces.size;
        for (int i = size - 1; i >= 0; i--) {
            // These entries are effects, so each one is updated before its sprite is drawn and
            // culled with the same test.
            Effect e = layerPieces.get(i);
            e.update();
            piece = e.sprite;
            piece.draw(Game.renderBatch);
            if (piece.getTop() < top) {
                piece.release();
                layerPieces.removeIndex(i);
            }
        }
        layerPieces.end();

        // Overlays are drawn last so they sit on top of the ground props, and they are not culled
        // here.
        size = pieceLayers.size;
        for (int i = 0; i < size; ++i) {
            pieceLayers.get(i).sprite.draw(Game.renderBatch);
        }
    }

    static public void scrollRight()
    {
        for (int i = 0; i < layerCount; ++i) {
            layers.get(i).draw(Game.renderBatch);
        }

        // Mirror of scrollLeft: the cull line lies 1000 units above the view, and props whose top
        // edge is past it are dropped.
        float top = Game.colorPrimary.position.y + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 1000;
        pieces.begin();
        int size = pieces.size;
        TouchSprite piece;
        for (int i = size - 1; i >= 0; i--) {
            piece = pieces.get(i);
            piece.draw(Game.renderBatch);
            if (piece.getTop() > top) {
                piece.release();
                pieces.removeIndex(i);
            }
        }
        pieces.end();

        // Unlike scrollLeft, this path draws and culls only the ground props before the overlays,
        // and leaves layerPieces untouched.
        updateOverlay();
    }

    static public void updateOverlay()
    {
        // Draws the overlay props without culling or updating them.
        int size = pieceLayers.size;
        for (int i = 0; i < size; ++i) {
            pieceLayers.get(i).sprite.draw(Game.renderBatch);
        }
    }
}
