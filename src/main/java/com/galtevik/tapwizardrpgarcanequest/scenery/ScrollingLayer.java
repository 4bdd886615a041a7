/*
 * Base for the scenery layers: it keeps four spawn cursors and recycles the stack of ground tiles
 * in SceneryManager.layers as the view moves. update moves the bottom tile above the top and calls
 * the current scenery's spawn. updateReverse moves the top tile below and calls despawn.
 * Subclasses override spawn, despawn, reset and tick.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ScrollingLayer {
    public TextureRegion texture;

    public float leftY;
    public float rightY;
    public float centerY;
    public float extraY;
    public void spawn() {}
    public void despawn() {}
    public void reset() {
        // All four cursors start at the bottom of the screen, so the first spawn fills from there
        // up to topBound.
        leftY = -GameState.halfHeight;
        rightY = -GameState.halfHeight;
        centerY = -GameState.halfHeight;
        extraY = -GameState.halfHeight;
    }
    public float topBound() {
        // The 500 margin places props beyond the ceiling before they scroll into view.
        return SceneryManager.ceilingY + 500;
    }
    public float bottomBound() {
        return SceneryManager.groundY - 500;
    }
    public void tick() {}
    public void update() {
        tick();
        // Walking backwards lets an entry drop out of the list during its own update without
        // another entry being skipped.
        for (int i = SceneryManager.pieceLayers.size-1; i >=0; i--)
            SceneryManager.pieceLayers.get(i).update();

        // At most one tile is recycled per call. The shift of 2008 is one tile step, so placing
        // the removed tile 1004 above the ceiling keeps the stack contiguous before both edges
        // move up.
        if (SceneryManager.ceilingY < -Battle.angle + GameState.halfHeight)
        {
            TouchSprite piece = SceneryManager.layers.removeIndex(0);
            piece.setCenter(0, SceneryManager.ceilingY + 1004);
            SceneryManager.layers.add(piece);//put it on top
            SceneryManager.groundY += 2008;
            SceneryManager.ceilingY += 2008;
            SceneryManager.currentScenery.spawn();
        }
    }
    public void updateReverse() {
        tick();
        for (int i = SceneryManager.pieceLayers.size-1; i >=0; i--)
            SceneryManager.pieceLayers.get(i).update();

        if (SceneryManager.groundY > Game.colorPrimary.position.y - GameState.halfHeight)
        {
            TouchSprite piece = SceneryManager.layers.pop();
            piece.setCenter(0, SceneryManager.groundY - 1004);
            SceneryManager.layers.insert(0, piece);//put it on bottom
            SceneryManager.groundY -= 2008;
            SceneryManager.ceilingY -= 2008;
            SceneryManager.currentScenery.despawn();
        }
    }
}
