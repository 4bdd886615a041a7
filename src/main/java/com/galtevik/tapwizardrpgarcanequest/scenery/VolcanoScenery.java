/*
 * Builds the volcano backdrop: the constructor loads the ground texture and rock regions, spawn
 * fills the edge lanes with pillar bases and the centre lane with winding chains of rocks, and
 * tick keeps spawning embers on a random timer. Pillars go into SceneryManager.pieceLayers as
 * SimpleSprite overlays, and rocks go into SceneryManager.pieces. reset zeroes the ember timer on
 * top of the base reset, so the first tick after a scenery switch spawns an ember at once.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.EmberEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.SimpleSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class VolcanoScenery extends ScrollingLayer {
    static public TextureRegion pillarBase, rock01, rock02, rock03, rock04, rock05;
    /**
     * Time in seconds until the next ember; tick counts it down.
     */
    public float flickerTimer;
    /**
     * Each reload draws a random wait from 0 to twice this value, so embers come on average every
     * 0.5 seconds.
     */
    static public float maxFlickerTime = 0.5f;

    public VolcanoScenery()
    {
        texture = Game.atlas.findRegion("Volcano_Ground");
        pillarBase = Game.atlas.findRegion("Volcano_Pillar_Small_Base");
        rock01 = Game.atlas.findRegion("Volcano_Rock_01");
        rock02 = Game.atlas.findRegion("Volcano_Rock_02");
        rock03 = Game.atlas.findRegion("Volcano_Rock_03");
        rock04 = Game.atlas.findRegion("Volcano_Rock_04");
        rock05 = Game.atlas.findRegion("Volcano_Rock_05");
    }

    private TextureRegion pickRock() {
        TextureRegion image;

        // Inclusive range 0 to 4, so each of the five rocks is equally likely.
        int roll = MathUtils.random(0, 4);
        if (roll == 0)
            image = rock01;
        else if (roll == 1)
            image = rock02;
        else if (roll == 2)
            image = rock03;
        else if (roll == 3)
            image = rock04;
        else
            image = rock05;

        return image;
    }

    @Override
    public void spawn()
    {
        float x, y, top = topBound();
        TouchSprite sprite;

        while (leftY < top) {
            // Pillars on each edge are 800 to 2000 units apart.
            leftY += MathUtils.random(800, 2000);

            sprite = TouchSprite.obtainFromRegion(pillarBase);
            // The left pillar is flipped horizontally so it mirrors the unflipped right pillar.
            sprite.setFlip(true, false);
            sprite.setScale(7);
            sprite.setOriginCenter();

            // Keeps the pillar within 75 units of the left edge.
            x = -GameState.halfWidth + MathUtils.random(0, 75);
            y = leftY;

            sprite.setPosition(x, y);
            SimpleSprite es = new SimpleSprite();
            es.sprite = sprite;
            es.posY = y;
            es.posX = x;
            SceneryManager.pieceLayers.add(es);
        }
        while (rightY < top) {
            rightY += MathUtils.random(800, 2000);

            sprite = TouchSprite.obtainFromRegion(pillarBase);
            sprite.setScale(7);
            sprite.setOriginCenter();

            // Keeps the pillar within 75 units of the right edge.
            x = GameState.halfWidth + MathUtils.random(-75, 0);
            y = rightY;

            sprite.setPosition(x, y);
            SimpleSprite es = new SimpleSprite();
            es.sprite = sprite;
            es.posY = y;
            es.posX = x;
            SceneryManager.pieceLayers.add(es);
        }

        while (centerY < top) {
            centerY += MathUtils.random(600, 1800);

            // The chain's first heading points into the upper half (0 to 180 degrees), starting
            // within 100 units of the centre.
            float degs = MathUtils.random(0, 180);
            x = MathUtils.random(-100, 100);
            float tempx = x, tempy = centerY;

            int count = MathUtils.random(6, 10);
            for (int i = 0; i < count; ++i) {
                sprite = TouchSprite.obtainFromRegion(pickRock());
                sprite.setScale(7);
                sprite.setFlip(MathUtils.randomBoolean(), false);
                // Each rock sits at the chain's current point, jittered by up to 20 units on each
                // axis, before the point moves on.
                sprite.setPosition(tempx + MathUtils.random(-20, 20), tempy + MathUtils.random(-20, 20));
                degs += MathUtils.random(-20, 20);
                float dist = MathUtils.random(75, 120);
                // The point moves 75 to 120 units along a heading that turns by up to 20 degrees
                // per rock; at degs 90 with dist 100 the next rock is 100 units higher.
                tempx += dist * MathUtils.cosDeg(degs);
                tempy += dist * MathUtils.sinDeg(degs);
                SceneryManager.pieces.add(sprite);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        flickerTimer = 0;
    }

    @Override
    public void tick() {
        // Subtracts one sixtieth per call, so the timer counts in seconds when tick runs 60 times
        // a second.
        flickerTimer -= 0.0166666669f;
        if (flickerTimer <= 0) {
            // spawn an ember
            new EmberEffect();
            // Adding rather than assigning carries any overshoot: a timer of -0.01 with a draw of
            // 0.6 becomes 0.59.
            flickerTimer += MathUtils.random(0, maxFlickerTime * 2);
        }
    }
}
