/*
 * Builds the ruins backdrop: the constructor loads the ground texture and prop regions from the
 * shared atlas, and spawn fills three vertical lanes (left edge, right edge, centre) with props
 * until each lane's cursor reaches topBound(). Ground props go into SceneryManager.pieces, while
 * canopies are wrapped in SimpleSprite and added to SceneryManager.pieceLayers, which
 * SceneryManager draws after the pieces so they overlay them. The lane cursors leftY, rightY and
 * centerY come from ScrollingLayer, and spawn only moves them upward, so a later call adds props
 * only above the ones already placed.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class RuinsScenery extends ScrollingLayer {
    /**
     * Static, so every instance shares these regions and each constructor call overwrites them
     * with fresh atlas lookups.
     */
    static public TextureRegion ruinLeft, ruinRight, column1, column2, stone1, stone2, stone3, stone4, stone5, stone6,
        canopyLeft, canopyRight;

    public RuinsScenery()
    {
        // The inherited texture is the ground region that SceneryManager.setScenery puts onto its
        // two ground tiles.
        texture = Game.atlas.findRegion("Ruins Ground");

        ruinLeft = Game.atlas.findRegion("Ruin Left 2");
        ruinRight = Game.atlas.findRegion("Ruin Right 2");
        canopyLeft = Game.atlas.findRegion("Canopy Left");
        canopyRight = Game.atlas.findRegion("Canopy Right");
        column1 = Game.atlas.findRegion("Column 1");
        column2 = Game.atlas.findRegion("Column 2");
        stone1 = Game.atlas.findRegion("Stone 1");
        stone2 = Game.atlas.findRegion("Stone 2");
        stone3 = Game.atlas.findRegion("Stone 3");
        stone4 = Game.atlas.findRegion("Stone 4");
        stone5 = Game.atlas.findRegion("Stone 5");
        stone6 = Game.atlas.findRegion("Stone 6");
    }

    /**
     * Props placed here go into the pieces list, which the scroll methods draw each frame and
     * release once they leave the view.
     */
    private void placeOnGround(TouchSprite sprite, float x, float y) {
        sprite.setScale(7);
        // Centring the origin makes the scale of 7 grow the sprite about its middle rather than
        // its corner.
        sprite.setOriginCenter();
        sprite.setPosition(x, y);
        SceneryManager.pieces.add(sprite);
    }

    /**
     * Same transform as placeOnGround, but the sprite is wrapped in a SimpleSprite that records
     * its position and goes into pieceLayers, which is drawn after pieces and is not culled by the
     * scroll methods.
     */
    private void placeWithSpawn(TouchSprite sprite, float x, float y) {
        sprite.setScale(7);
        sprite.setOriginCenter();
        sprite.setPosition(x, y);
        SimpleSprite es = new SimpleSprite();
        es.sprite = sprite;
        es.posY = y;
        es.posX = x;
        SceneryManager.pieceLayers.add(es);;
    }

    /**
     * MathUtils.random(1, 6) is inclusive at both ends, so each of the six stones has an equal
     * chance; roll 6 falls through to stone6.
     */
    private TextureRegion pickStone() {
        TextureRegion stone = null;
        int roll = MathUtils.random(1, 6);
        if (roll == 1)
            stone = stone1;
        else if (roll == 2)
            stone = stone2;
        else if (roll == 3)
            stone = stone3;
        else if (roll == 4)
            stone = stone4;
        else if (roll == 5)
            stone = stone5;
        else
            stone = stone6;

        return stone;
    }

    @Override
    public void spawn()
    {
        float x, tempX, y, tempY, top = topBound();
        TouchSprite sprite;
        int roll;
        float roll2;
        while (leftY < top) {
            // Each left slot sits 1500 to 2600 units above the previous one, both ends inclusive.
            leftY += MathUtils.random(1500, 2600);

            MathUtils.random();
            // the roll is pinned, so every slot gets a ruin
            roll2 = 0;
            // With halfWidth 540, for example, x falls between -540 and -490, and the ruin itself
            // is drawn 25 further left.
            x = -GameState.halfWidth + MathUtils.random(-50, 0) + 50;
            y = leftY;
            if (roll2 < 0.5f) {
                sprite = TouchSprite.obtainFromRegion(ruinLeft);
                placeOnGround(sprite, x - 25, y);
                // Half the ruins also get a canopy, set 50 units above the ruin and placed in the
                // overlay list.
                if (MathUtils.randomBoolean(0.5f)) {
                    sprite = TouchSprite.obtainFromRegion(canopyLeft);
                    sprite.setScale(0.5f);
                    placeWithSpawn(sprite, x - 25, y + 50);
                }
            } else if (roll2 < 0.75f) {
                sprite = TouchSprite.obtainFromRegion(column1);
                placeOnGround(sprite, x, y);
            } else {
                sprite = TouchSprite.obtainFromRegion(column2);
                placeOnGround(sprite, x, y);
            }
        }

        while (rightY < top) {
            rightY += MathUtils.random(1500, 2600);

            MathUtils.random();
            // the roll is pinned, so every slot gets a ruin
            roll2 = 0;
            // Mirror of the left lane: with halfWidth 540, x falls between 440 and 490, and the
            // ruin is shifted 25 to the right.
            x = GameState.halfWidth - MathUtils.random(0, 50) - 50;
            y = rightY;
            if (roll2 < 0.5f) {
                sprite = TouchSprite.obtainFromRegion(ruinRight);
                placeOnGround(sprite, x + 25, y);
                if (MathUtils.randomBoolean(0.5f)) {
                    sprite = TouchSprite.obtainFromRegion(canopyRight);
                    sprite.setScale(0.5f);
                    // Unlike the left side, the right canopy keeps the ruin's own y with no upward
                    // offset.
                    placeWithSpawn(sprite, x + 25, y);
                }
            } else if (roll2 < 0.75f) {
                sprite = TouchSprite.obtainFromRegion(column1);
                placeOnGround(sprite, x, y);
            } else {
                sprite = TouchSprite.obtainFromRegion(column2);
                placeOnGround(sprite, x, y);
            }
        }

        while (centerY < top) {
            // Centre slots are closer together than the edge slots, 900 to 1700 units apart.
            centerY += MathUtils.random(900, 1700);
            tempY = centerY;
            // Keeps each centre cluster at least 250 units in from both edges.
            x = MathUtils.random(-GameState.halfWidth + 250, GameState.halfWidth - 250);

            TextureRegion stone;
            // Roll 1 makes an arc, roll 2 a trail, and roll 3 places nothing, so roughly a third
            // of centre slots stay empty.
            roll = MathUtils.random(1, 3);
            if (roll == 1) {
                roll = MathUtils.random(4, 7);
                for (int i = 0; i < roll; ++i) {
                    // Angles from -180 to 0 put the stones on the lower half of a ring of radius
                    // 200 to 250 around (x, centerY); for example degs -90 and dist 220 give px
                    // about 0 and py -220.
                    float degs = -MathUtils.random(0, 180);
                    float dist = 200 + MathUtils.random(0, 50);
                    stone = pickStone();
                    sprite = TouchSprite.obtainFromRegion(stone);

                    float px = dist * MathUtils.cosDeg(degs);
                    float py = dist * MathUtils.sinDeg(degs);
                    placeOnGround(sprite, x + px, tempY + py);
                }
            } else if (roll == 2) {
                roll = MathUtils.random(4, 7);
                tempX = x;
                // The trail starts heading straight down and turns by up to 20 degrees per step,
                // so it bends gradually instead of scattering.
                float deg = -90;
                for (int i = 0; i < roll; ++i) {
                    deg += MathUtils.random(-20, 20);
                    float dist = 70 + MathUtils.random(0, 40);

                    TextureRegion texture = pickStone();
                    sprite = TouchSprite.obtainFromRegion(texture);
                    // Offsets accumulate in tempX and tempY, so each stone is 70 to 110 units past
                    // the previous one; a first step at -90 degrees with dist 100 lands at (x,
                    // centerY - 100).
                    tempX += dist * MathUtils.cosDeg(deg);
                    tempY += dist * MathUtils.sinDeg(deg);
                    placeOnGround(sprite, tempX, tempY);
                }
            }
        }
    }
}
