/*
 * Scatters desert props as the view scrolls. spawn walks the inherited leftY, rightY and centerY
 * cursors up past topBound, and despawn walks them down past bottomBound. Each side slot goes
 * through spawnAt, which chooses between a Lizard and a scaled TouchSprite that it adds to
 * SceneryManager.pieces. pickSprite and pickGrassSprite weight which region is used, and the
 * middle of the path only gets grass.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.effects.Lizard;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DesertLayer extends ScrollingLayer {

    public TextureRegion cactusTexture;
    public TextureRegion grass1Texture;
    public TextureRegion grass2Texture;
    public TextureRegion grass3Texture;
    public TextureRegion lizardTexture;
    public TextureRegion rockTexture;

    public DesertLayer() {
        // The ground region goes into the inherited texture field. The prop regions stay on this
        // instance so spawnAt can compare against them by reference.
        texture = Game.atlas.findRegion("Desert_" + "Ground");

        cactusTexture = Game.atlas.findRegion("Desert_" + "Cactus");
        grass1Texture = Game.atlas.findRegion("Desert_" + "Grass1");
        grass2Texture = Game.atlas.findRegion("Desert_" + "Grass2");
        grass3Texture = Game.atlas.findRegion("Desert_" + "Grass3");

        lizardTexture = Game.atlas.findRegion("Desert_" + "Lizard");
        rockTexture = Game.atlas.findRegion("Desert_" + "Rock");
    }

    private void spawnAt(float sideOffset, float y) {
        // One slot in five becomes a Lizard, which receives the inward-shifted position and is not
        // added to SceneryManager.pieces here.
        if (MathUtils.randomBoolean(0.2f)) {
            //shift it 75px to the left or right for the lizard
            if (sideOffset < 0) sideOffset += 75;
            else sideOffset -= 75;
            new Lizard(sideOffset, y);
        }
        else {
            TextureRegion region = pickSprite();
            TouchSprite piece = TouchSprite.obtainFromRegion(region);
            // Grass keeps its atlas orientation, while rocks and cacti are mirrored at random.
            if (region == grass1Texture || region == grass2Texture || region == grass3Texture) {
            }
            else piece.setFlip(MathUtils.randomBoolean(), false);
            // Rocks stay at the raw edge offset, while cacti and grass move 75 toward the centre;
            // a left slot at -510 ends at -435.
            if (region != rockTexture) {
                if (sideOffset < 0) sideOffset += 75;
                else sideOffset -= 75;
            }
            piece.setScale(7);
            piece.setCenter(sideOffset, y);
            SceneryManager.pieces.add(piece);
        }
    }

    private TextureRegion pickSprite() {
        // The cumulative thresholds give rock 25%, cactus 25%, grass1 20%, grass2 20% and grass3
        // 10%; a draw of 0.62 passes 0.5 and returns grass1.
        float i = MathUtils.random();
        if (i < 0.25f)
            return rockTexture;
        if (i < 0.5f)
            return cactusTexture;
        if (i < 0.7f)
            return grass1Texture;
        if (i < 0.9f)
            return grass2Texture;
        return grass3Texture;
    }
    private TextureRegion pickGrassSprite() {
        // The three grass regions are weighted 40%, 30% and 30%.
        float i = MathUtils.random();
        if (i < 0.4f)
            return grass1Texture;
        if (i < 0.7f)
            return grass2Texture;
        return grass3Texture;
    }
    @Override
    public void spawn() {
        float topBound = topBound();
        //left and right of the path: either a lizard or a random prop
        int min = 200, max = 800;
        // Each gap is an int from 200 to 800, so the cursor ends at most one gap above topBound.
        // It keeps that value between calls, so the next spawn continues above the last prop.
        while (leftY < topBound)//left side of the path
        {
            leftY += MathUtils.random(min, max);
            // Left-side x lies between -halfWidth and -halfWidth + 150; the right side mirrors
            // this inward from +halfWidth.
            spawnAt(-GameState.halfWidth + MathUtils.random(0, 150), leftY);
        }
        while (rightY < topBound)
        {
            rightY += MathUtils.random(min, max);
            spawnAt(GameState.halfWidth + MathUtils.random(-150, 0), rightY);
        }
        //the center only gets grass
        min = 100; max = 500;
        // Centre grass is denser, with gaps of 100 to 500, lands anywhere from -400 to 400 in x,
        // and gets a random flip each time.
        while (centerY < topBound)
        {
            centerY += MathUtils.random(min, max);
            TouchSprite piece = TouchSprite.obtainFromRegion(pickGrassSprite());
            piece.setFlip(MathUtils.randomBoolean(), false);

            piece.setScale(7);
            piece.setCenter(MathUtils.random(-400, 400), centerY);
            SceneryManager.pieces.add(piece);
        }

    }
    @Override
    public void despawn() {
        float bottomBound = bottomBound();
        //left and right of the path: either a lizard or a random prop
        int min = 200, max = 800;
        // The cursors are walked downward here, and a prop is placed at each new position until
        // the cursor falls under bottomBound; the first prop lands one gap below where the cursor
        // stood.
        while (leftY > bottomBound)//left side of the path
        {
            leftY -= MathUtils.random(min, max);
            spawnAt(-GameState.halfWidth + MathUtils.random(0, 150), leftY);
        }
        while (rightY > bottomBound)
        {
            rightY -= MathUtils.random(min, max);
            spawnAt(GameState.halfWidth + MathUtils.random(-150, 0), rightY);
        }
        //the center only gets grass
        min = 100; max = 500;
        while (centerY > bottomBound)
        {
            centerY -= MathUtils.random(min, max);
            TouchSprite piece = TouchSprite.obtainFromRegion(pickGrassSprite());
            piece.setFlip(MathUtils.randomBoolean(), false);

            piece.setScale(7);
            piece.setCenter(MathUtils.random(-400, 400), centerY);
            SceneryManager.pieces.add(piece);
        }

    }
}
