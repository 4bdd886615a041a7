/*
 * Shows the doom realm as a single full-screen animated backdrop instead of scrolling ground
 * tiles. reset moves every ground layer except the first far away and sizes layer 0 to cover the
 * world. update cycles its eight frames at 10 per second, offsets it by Battle.angle and spawns
 * FloatingIcon effects on a random timer. The particle regions and frames are static, so each new
 * instance reloads them.
 */
package com.galtevik.tapwizardrpgarcanequest.scenery;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.FloatingIcon;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class DoomRealmLayer extends ScrollingLayer {
    public static TextureRegion[] doomFrames;

    public static TextureRegion bigParticleA;
    public static TextureRegion bigParticleB;
    public static TextureRegion midParticleA;
    public static TextureRegion midParticleB;
    public static TextureRegion smallParticleA;
    public static TextureRegion smallParticleB;
    public static TextureRegion tinyParticleA;
    public static TextureRegion tinyParticleB;
    int frameIndex;
    public float spawnTimer;
    public float spriteY;
    public float frameElapsed;
    public float scale;

    public static float spawnDelayMax = 0.2f;
    public static float frameTime = 1 / 10f;//10fps update

    public DoomRealmLayer() {
        bigParticleA = Game.atlas.findRegion("Big Particle A");
        bigParticleB = Game.atlas.findRegion("Big Particle B");
        midParticleA = Game.atlas.findRegion("Mid Particle A");
        midParticleB = Game.atlas.findRegion("Mid Particle B");
        smallParticleA = Game.atlas.findRegion("Small Particle A");
        smallParticleB = Game.atlas.findRegion("Small Particle B");
        tinyParticleA = Game.atlas.findRegion("Tiny Particle A");
        tinyParticleB = Game.atlas.findRegion("Tiny Particle B");

        doomFrames = new TextureRegion[8];
        // Frames are looked up by numbered name, 1 through 8, matching the eight slots that update
        // cycles through.
        for (int i = 0; i < 8; i++)
        {
            doomFrames[i] = Game.atlas.findRegion("Doom_Realm_0"+(i+1));
        }
        frameElapsed = 0;
        frameIndex = 0;
        texture = GameTextures.whitePixel;
    }
    @Override
    public void reset() {
        spawnTimer = 0;
        // Layer 0 is kept as the backdrop; the rest are moved to 99999 so they fall outside the
        // view.
        for (int i = 1; i < SceneryManager.layerCount; i++) {
            SceneryManager.layers.get(i).setCenter(99999, 99999);
        }

        // The 150x251 frame is scaled to fill the width, or the height if that needs more. For a
        // 1080x1920 world, 7.2 gives only 1807 in height, so scale becomes 1920/251, about 7.65,
        // plus a 0.01 margin.
        scale = GameState.worldWidth/150f;
        //make sure the frame also covers the full height
        if (scale * 251 < GameState.worldHeight)
            scale = GameState.worldHeight/251f;

        scale += 0.01f;
        // This places the frame's bottom edge at -halfHeight.
        spriteY = scale * 251/2 - GameState.halfHeight;
        SceneryManager.layers.get(0).setRegion(doomFrames[0]);
        SceneryManager.layers.get(0).setCenteredBounds(0,spriteY,scale * 150,scale * 251);
    }
    @Override
    public void update() {
        // Unlike the base update, this makes no tick call and recycles no ground tiles, so this
        // update does not call spawn.
        for (int i = SceneryManager.pieceLayers.size-1; i >=0; i--)
            SceneryManager.pieceLayers.get(i).update();

        //frame updates, one 60fps step per call
        frameElapsed += 1 / 60f;
        // Subtracting frameTime rather than zeroing keeps the leftover time, so six calls advance
        // one frame.
        if (frameElapsed >= frameTime) {
            frameElapsed -= frameTime;
            frameIndex++;
            if (frameIndex == 8)
                frameIndex = 0;
            SceneryManager.layers.get(0).setRegion(doomFrames[frameIndex]);
            SceneryManager.layers.get(0).setCenteredBounds(0, spriteY, scale * 150, scale * 251);
        }
        // The backdrop is recentred on every call, so it follows Battle.angle even between frame
        // changes.
        SceneryManager.layers.get(0).setCenter(0, spriteY - Battle.angle);

        //now for the effects!
        spawnTimer -= 1 / 60f;
        if (spawnTimer <= 0){
            new FloatingIcon();
            // The next delay is random from 0 to 0.4 seconds, about 0.2 on average, and is added
            // to any overshoot.
            spawnTimer += MathUtils.random(0, spawnDelayMax * 2);
        }
    }
}
