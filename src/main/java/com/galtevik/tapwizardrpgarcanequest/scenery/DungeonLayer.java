/*
 * Scatters dungeon props as the view scrolls up. For each slot, a side cursor places a pillar half
 * the time, otherwise a CandleEffect or a chandelier, and the centre cursor places carpets.
 * Pillars are wrapped in SimpleSprite records that carry their position and go to
 * SceneryManager.pieceLayers; chandeliers and carpets are plain TouchSprites in
 * SceneryManager.pieces. Only spawn is overridden, so scrolling back down through updateReverse
 * adds nothing here.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.CandleEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DungeonLayer extends ScrollingLayer {
    public static TextureRegion pillarTexture;
    public static TextureRegion chandelierTexture;
    public static TextureRegion carpetTexture;

    public DungeonLayer() {
        // The ground region sets the inherited texture; the prop regions are static and are
        // reloaded by each new instance.
        texture = Game.atlas.findRegion("Dungeon_Ground");
        pillarTexture = Game.atlas.findRegion("Dungeon_Props_Pillar");
        chandelierTexture = Game.atlas.findRegion("Dungeon_Props_Chandeleer2");
        carpetTexture = Game.atlas.findRegion("Dungeon_Props_Carpet");
    }
    @Override
    public void spawn() {
        float topBound = topBound();
        while (leftY < topBound)
        {
            // Gaps of 1500 to 2600 make the side props far sparser than the desert's 200 to 800.
            leftY += MathUtils.random(1500, 2600);
            //half pillars, the rest candles or chandeliers
            float i = MathUtils.random();
            // One draw decides the prop: below 0.5 gives a pillar, 0.5 to 0.75 a candle, and above
            // that a chandelier, so the odds are 50%, 25% and 25%.
            if (i < 0.5f) {
                // Pillars straddle the screen edge within 25 either way, while candles and
                // chandeliers sit 100 to 175 inward.
                float sideOffset = -GameState.halfWidth + MathUtils.random(-25, 25);
                TouchSprite piece = TouchSprite.obtainFromRegion(pillarTexture);
                piece.setScale(7);
                piece.setOriginCenter();
                piece.setCenter(sideOffset,leftY);
                // The SimpleSprite stores posX and posY alongside the sprite, matching the centre
                // just set.
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = leftY;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.add(spritePiece);
            }
            else {//left candles
                float sideOffset = -GameState.halfWidth + MathUtils.random(0, 75) + 100;
                if (i < 0.75f)
                    new CandleEffect(sideOffset, leftY);
                else {
                    TouchSprite piece = TouchSprite.obtainFromRegion(chandelierTexture);
                    piece.setFlip(MathUtils.randomBoolean(), false);
                    piece.setScale(7);
                    piece.setOriginCenter();
                    piece.setCenter(sideOffset, leftY);
                    SceneryManager.pieces.add(piece);
                }
            }
        }
        while (rightY < topBound)
        {
            rightY += MathUtils.random(1500, 2600);
            //half pillars, the rest candles or chandeliers
            float i = MathUtils.random();
            if (i < 0.5f) {
                // Subtracting the random offset mirrors the left side, and the pillar is flipped
                // horizontally.
                float sideOffset = GameState.halfWidth - MathUtils.random(-25, 25);
                TouchSprite piece = TouchSprite.obtainFromRegion(pillarTexture);
                piece.setFlip(true, false);
                piece.setScale(7);
                piece.setOriginCenter();
                piece.setCenter(sideOffset,rightY);
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = rightY;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.add(spritePiece);
            }
            else {//right candles
                // With halfWidth 540 and a random 40, a right candle lands at 540 - 40 - 100 =
                // 400.
                float sideOffset = GameState.halfWidth - MathUtils.random(0, 75) - 100;
                if (i < 0.75f)
                    new CandleEffect(sideOffset, rightY);
                else {
                    TouchSprite piece = TouchSprite.obtainFromRegion(chandelierTexture);
                    piece.setFlip(MathUtils.randomBoolean(), false);
                    piece.setScale(7);
                    piece.setOriginCenter();
                    piece.setCenter(sideOffset, rightY);
                    SceneryManager.pieces.add(piece);
                }
            }
        }
        //center layer is just carpets!
        while (centerY < topBound) {
            // Carpets come every 1100 to 2000 and stay at least 250 in from each edge.
            centerY += MathUtils.random(1100, 2000);
            TouchSprite piece = TouchSprite.obtainFromRegion(carpetTexture);
            piece.setFlip(MathUtils.randomBoolean(), false);
            piece.setScale(7);
            piece.setOriginCenter();
            piece.setCenter(MathUtils.random(-GameState.halfWidth + 250, GameState.halfWidth - 250), centerY);
            SceneryManager.pieces.add(piece);
        }



    }

}
