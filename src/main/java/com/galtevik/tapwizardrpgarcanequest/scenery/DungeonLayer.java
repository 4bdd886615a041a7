package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.CandleEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DungeonLayer extends ScrollingLayer {
    public static n pillarTexture;
    public static n chandelierTexture;
    public static n carpetTexture;

    public DungeonLayer() {
        texture = Game.batch.a("Dungeon_Ground");
        pillarTexture = Game.batch.a("Dungeon_Props_Pillar");
        chandelierTexture = Game.batch.a("Dungeon_Props_Chandeleer2");
        carpetTexture = Game.batch.a("Dungeon_Props_Carpet");
    }
    /**
     * There is no despawn override, so nothing is placed when scrolling back, because the base
     * despawn does nothing.
     */
    @Override
    public void spawn() {
        float topBound = topBound();
        // The cursor moves before each placement, so a piece can land up to 2600 past topBound.
        while (leftY < topBound)
        {
            // Side gaps of 1500 to 2600 keep props sparse.
            leftY += MathUtils.random(1500, 2600);
            //half pillars, the rest candles or chandeliers
            float i = MathUtils.random();
            if (i < 0.5f) {
                float sideOffset = -GameState.halfWidth + MathUtils.random(-25, 25);
                TouchSprite piece = TouchSprite.obtainFromRegion(pillarTexture);
                piece.j(7);
                piece.m_();
                piece.d(sideOffset,leftY);
                // Pillars go to pieceLayers. posX and posY must match the position given to the
                // sprite above.
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = leftY;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.a(spritePiece);
            }
            else {//left candles
                float sideOffset = -GameState.halfWidth + MathUtils.random(0, 75) + 100;
                if (i < 0.75f)
                    new CandleEffect(sideOffset, leftY);
                else {
                    TouchSprite piece = TouchSprite.obtainFromRegion(chandelierTexture);
                    piece.a(MathUtils.randomBoolean(), false);
                    piece.j(7);
                    piece.m_();
                    piece.d(sideOffset, leftY);
                    SceneryManager.pieces.a(piece);
                }
            }
        }
        while (rightY < topBound)
        {
            rightY += MathUtils.random(1500, 2600);
            //half pillars, the rest candles or chandeliers
            float i = MathUtils.random();
            if (i < 0.5f) {
                // Same ±25 spread as the left pillars, measured in from the right edge.
                float sideOffset = GameState.halfWidth - MathUtils.random(-25, 25);
                TouchSprite piece = TouchSprite.obtainFromRegion(pillarTexture);
                piece.a(true, false);
                piece.j(7);
                piece.m_();
                piece.d(sideOffset,rightY);
                SimpleSprite spritePiece = new SimpleSprite();
                spritePiece.sprite = piece;
                spritePiece.posY = rightY;
                spritePiece.posX = sideOffset;
                SceneryManager.pieceLayers.a(spritePiece);
            }
            else {//right candles
                float sideOffset = GameState.halfWidth - MathUtils.random(-75, 0) - 100;
                if (i < 0.75f)
                    new CandleEffect(sideOffset, rightY);
                else {
                    TouchSprite piece = TouchSprite.obtainFromRegion(chandelierTexture);
                    piece.a(MathUtils.randomBoolean(), false);
                    piece.j(7);
                    piece.m_();
                    piece.d(sideOffset, rightY);
                    SceneryManager.pieces.a(piece);
                }
            }
        }
        //center layer is just carpets!
        while (centerY < topBound) {
            centerY += MathUtils.random(1100, 2000);
            TouchSprite piece = TouchSprite.obtainFromRegion(carpetTexture);
            piece.a(MathUtils.randomBoolean(), false);
            piece.j(7);
            piece.m_();
            // Carpets stay at least 250 in from each screen edge.
            piece.d(MathUtils.random(-GameState.halfWidth + 250, GameState.halfWidth - 250), centerY);
            SceneryManager.pieces.a(piece);
        }



    }

}
