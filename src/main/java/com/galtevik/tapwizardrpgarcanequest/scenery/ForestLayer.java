/*
 * Lines the path with trees and scatters rocks as the view scrolls up. spawn advances four
 * inherited cursors. Left and right each place a two-part tree through spawnTreePair, centre
 * places single large rocks near one edge, and extraY places clusters of small rocks. Tree trunks
 * go to SceneryManager.pieces, and the translucent tops go to SceneryManager.pieceLayers as
 * SimpleSprite records carrying their position. There is no despawn override, so reverse scrolling
 * adds no forest props.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ForestLayer extends ScrollingLayer {

    public static TextureRegion treeMidBottom;
    public static TextureRegion treeBigBottom;
    public static TextureRegion treeBigTop;
    public static TextureRegion treeMidTop;
    public static TextureRegion rock1;
    public static TextureRegion rock2;
    public static TextureRegion rock3;
    public static TextureRegion rock4;
    public static TextureRegion rock5;

    public static float spawnGap = 1 / 4f;
    public ForestLayer() {
        texture = Game.atlas.findRegion("Forest_Ground");
        treeMidBottom = Game.atlas.findRegion("Forest_Tree_Mid_Bottom");
        treeMidTop = Game.atlas.findRegion("Forest_Tree_Mid_Top");
        treeBigBottom = Game.atlas.findRegion("Forest_Tree_Big_Bottom");
        treeBigTop = Game.atlas.findRegion("Forest_Tree_Big_Top");
        rock1 = Game.atlas.findRegion("Forest_Rock_01");
        rock2 = Game.atlas.findRegion("Forest_Rock_02");
        rock3 = Game.atlas.findRegion("Forest_Rock_03");
        rock4 = Game.atlas.findRegion("Forest_Rock_04");
        rock5 = Game.atlas.findRegion("Forest_Rock_05");
    }
    @Override
    public void reset() {
        // Only the cursor reset from ScrollingLayer runs, since this layer keeps no timer.
        super.reset();
    }
    private void spawnTreePair(float sideOffset, float y) {
            // A coin flip picks the mid or big tree. The two parts share sideOffset and are offset
            // vertically from y, so the trunk sits below and the top above.
            if (MathUtils.randomBoolean()) {
                TouchSprite piece = TouchSprite.obtainFromRegion(treeMidBottom);
                piece.setScale(7);
                // For a slot at y = 2000, the mid trunk centres at 1741 and its top at 2066.5.
                piece.setCenter(sideOffset ,y -259);
                SceneryManager.pieces.add(piece);
                //the tree top goes on a sorted layer so it can overlap other pieces
                piece = TouchSprite.obtainFromRegion(treeMidTop);
                piece.setScale(7);
                piece.setCenter(sideOffset, y + 66.5f);
                // At 0.7 alpha, the top leaves whatever it overlaps partly visible.
                piece.setAlpha(0.7f);
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = y + 66.5f;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.add(spritePiece);
            }
            else {
                TouchSprite piece = TouchSprite.obtainFromRegion(treeBigBottom);
                piece.setScale(7);
                // The big trunk is shifted 14 to the right of its top, which is two units at the
                // 7x scale.
                piece.setCenter(sideOffset + 7 + 7,y - 318.5f);
                SceneryManager.pieces.add(piece);
                piece = TouchSprite.obtainFromRegion(treeBigTop);
                piece.setScale(7);
                piece.setCenter(sideOffset  , y + 91);
                piece.setAlpha(0.7f);
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = y+ 91;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.add(spritePiece);
            }
    }

    @Override
    public void spawn() {
        float topBound = topBound();
        //trees along both sides of the path
        int min = 800, max = 2000;
        while (leftY < topBound)//left side of the path
        {
            // Trees use the widest gaps here, 800 to 2000. Left x ranges from 50 outside the edge
            // to 150 inside, and the right side mirrors this.
            leftY += MathUtils.random(min, max);
            spawnTreePair(-GameState.halfWidth + MathUtils.random(-50, 150), leftY);//place within this area range
        }
        while (rightY < topBound)
        {
            rightY += MathUtils.random(min, max);
            spawnTreePair(GameState.halfWidth + MathUtils.random(-150, 50), rightY);//place within this area range
        }
        //rocks near either edge of the path
        min = 400; max = 1600;
        while (centerY < topBound)
        {
            centerY += MathUtils.random(min, max);
            // side picks the edge while a separate coin flip picks rock2 or rock5, so either rock
            // can land on either side.
            boolean side = MathUtils.randomBoolean();
            TouchSprite piece;
            if (MathUtils.randomBoolean()) {
                piece = TouchSprite.obtainFromRegion(rock2);
            }
            else
            {
                piece = TouchSprite.obtainFromRegion(rock5);
            }
            if (MathUtils.randomBoolean())
                piece.setFlip(true, false);
            piece.setScale(7);
            if (side) {
                //left side spawn
                piece.setCenter(-GameState.halfWidth + 100 + MathUtils.random(-50, 50), centerY);
            }
            else {
                // Right rocks sit 50 to 150 in from the edge, mirroring the left formula.
                piece.setCenter(GameState.halfWidth - 100 - MathUtils.random(-50, 50), centerY);
            }
            SceneryManager.pieces.add(piece);
        }
        //lastly some clusters of small rocks
        min = 500; max = 2000;
        while (extraY < topBound)
        {
            extraY += MathUtils.random(min, max);
            // A cluster holds 4 to 10 rocks around a shared x within 200 of the centre.
            int count = MathUtils.random(4, 10);
            float sideOffset = MathUtils.random(-200, 200);
            for (int i = 0; i < count; i++) {
                TouchSprite piece;
                // Each rock is rock1 four times in five, otherwise rock3.
                if (MathUtils.randomBoolean(0.8f))
                    piece = TouchSprite.obtainFromRegion(rock1);
                else
                    piece = TouchSprite.obtainFromRegion(rock3);
                if (MathUtils.randomBoolean())
                    piece.setFlip(true, false);
                piece.setScale(7);
                // Rocks spread up to 250 across and 150 along from the cluster point, so a cluster
                // can overlap neighbouring props.
                piece.setCenter(sideOffset + MathUtils.random(-250, 250), extraY + MathUtils.random(-150, 150));
                SceneryManager.pieces.add(piece);
            }
        }
    }
}
