/*
 * Builds the ice cave scene. spawn advances four inherited cursors to place ice pillars along both
 * edges, big rocks near either edge and clusters of small rocks. reset and tick keep FallingDebris
 * effects coming on a random timer. Pillars go into SceneryManager.pieceLayers as SimpleSprite
 * records with their position, and rocks are plain TouchSprites in SceneryManager.pieces. reset
 * zeroes spawnTimer, so the first tick after it spawns debris at once.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.FallingDebris;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class IceCaveLayer extends ScrollingLayer {

    public static TextureRegion icePillarBase;
    public static TextureRegion icicleBig;
    public static TextureRegion icicleMedium;
    public static TextureRegion icicleSmall;
    public static TextureRegion rockBigShadow;
    public static TextureRegion rockBig;
    public static TextureRegion rockSmallShadow;
    public static TextureRegion snowBig;
    public static TextureRegion snowMedium;
    public static TextureRegion snowSmall;
    public static TextureRegion snowVerySmall;

    /**
     * This holds the seconds until the next FallingDebris; tick lowers it by 1/60 on each call.
     */
    public float spawnTimer;

    public IceCaveLayer() {
        texture = Game.atlas.findRegion("Ice Cave_Ground");
        icePillarBase = Game.atlas.findRegion("Ice Pillar Small Base");
        icicleBig = Game.atlas.findRegion("Icicle Big w Shadow");
        icicleMedium = Game.atlas.findRegion("Icicle Medium w Shadow");
        icicleSmall = Game.atlas.findRegion("Icicle Small w Shadow");
        rockBigShadow = Game.atlas.findRegion("Rock Big w Shadow");
        rockBig = Game.atlas.findRegion("Rock Big");
        rockSmallShadow = Game.atlas.findRegion("Rock Small w Shadow");
        snowBig = Game.atlas.findRegion("Snow Big");
        snowMedium = Game.atlas.findRegion("Snow Medium");
        snowSmall = Game.atlas.findRegion("Snow Small");
        snowVerySmall = Game.atlas.findRegion("Snow Very Small");
    }

    @Override
    public void spawn() {
        float topBound = topBound();
        //ice pillars along both sides of the path
        while (leftY < topBound) {
            leftY += MathUtils.random(1000, 2000);
            TouchSprite piece = TouchSprite.obtainFromRegion(icePillarBase);
            piece.setScale(7);
            // Left pillars lie from 25 outside to 75 inside the edge and are flipped; right
            // pillars mirror this range without flipping.
            float sideOffset = -GameState.halfWidth + MathUtils.random(-25, 75);
            float yterm = leftY;
            piece.setFlip(true, false);
            piece.setCenter(sideOffset, yterm);
            SimpleSprite spritePiece = new SimpleSprite();
            spritePiece.sprite = piece;
            spritePiece.posY = yterm;
            spritePiece.posX = sideOffset;
            SceneryManager.pieceLayers.add(spritePiece);//add pillar
        }
        while (rightY < topBound)
        {
            rightY += MathUtils.random(1000, 2000);
            TouchSprite piece = TouchSprite.obtainFromRegion(icePillarBase);
            piece.setScale(7);
            float sideOffset = GameState.halfWidth + MathUtils.random(-75, 25);
            float yterm = rightY;
            piece.setCenter(sideOffset,yterm);
            SimpleSprite spritePiece = new SimpleSprite();
            spritePiece.sprite = piece;
            spritePiece.posY = rightY;
            spritePiece.posX = sideOffset;
            SceneryManager.pieceLayers.add(spritePiece);//add pillar
        }
        //big rocks near either edge of the path
        while (centerY < topBound) {
            centerY += MathUtils.random(400, 1600);
            TouchSprite piece;
            // The coin flip ties rock type to side: the shadowed rock goes left, and the plain
            // rock goes right, flipped.
            if (MathUtils.randomBoolean()) {
                piece = TouchSprite.obtainFromRegion(rockBigShadow);
                piece.setScale(7);
                // Both rock types sit 75 to 125 inside their edge.
                piece.setCenter(-GameState.halfWidth + 100 + MathUtils.random(-25, 25), centerY);
            }
            else {
                piece = TouchSprite.obtainFromRegion(rockBig);
                piece.setScale(7);
                piece.setFlip(true, false);
                piece.setCenter(GameState.halfWidth - 100 - MathUtils.random(-25, 25), centerY);
            }
            SceneryManager.pieces.add(piece);
        }

        //lastly some clusters of small rocks
        while (extraY < topBound)
        {
            extraY += MathUtils.random(500, 2000);
            // Each cluster has 4 to 10 shadowed small rocks, spread 100 across and 250 along from
            // a point within 200 of the centre.
            int count = MathUtils.random(4, 10);
            float sideOffset = MathUtils.random(-200, 200);
            for (int i = 0; i < count; i++) {
                TouchSprite piece;
                    piece = TouchSprite.obtainFromRegion(rockSmallShadow);
                piece.setScale(7);
                piece.setCenter(sideOffset + MathUtils.random(-100, 100), extraY + MathUtils.random(-250, 250));
                SceneryManager.pieces.add(piece);
            }
        }
    }

    /**
     * This is also the mean gap between debris spawns, since each delay is drawn from 0 to twice
     * this value.
     */
    public static float spawnSpacing = 1 / 4f;
    @Override
    public void reset() {
        super.reset();
        spawnTimer = 0;

        // 5 divided by 0.25 gives 20 debris pieces, about five seconds' worth at the average spawn
        // rate.
        int startAmount = (int)(5/spawnSpacing);

        for (int i = 0; i < startAmount; i++)
        {
            new FallingDebris();
        }
        //then advance the newest pieces, each by a bit less time than the one before
        float x = 5;
        // x starts at 5 and drops by up to 0.5 per entry. So at least 11 entries from the end of
        // the list are adjusted, if that many exist, before x goes negative and the loop stops.
        for (int i = SceneryManager.pieceLayers.size-1; i >=0; i--)
        {
            SceneryManager.pieceLayers.get(i).adjust(x);
            x -= MathUtils.random(0, spawnSpacing * 2);
            if (x < 0)
                break;
        }
    }

    @Override
    public void tick() {
        //one 60fps step per call
        spawnTimer -= 1 / 60f;
        // Any overshoot below zero is kept, so the added delay of 0 to 0.5 seconds counts from
        // where the timer actually stood.
        if (spawnTimer <= 0){
            new FallingDebris();
            spawnTimer += MathUtils.random(0, spawnSpacing * 2);
        }
    }
}
