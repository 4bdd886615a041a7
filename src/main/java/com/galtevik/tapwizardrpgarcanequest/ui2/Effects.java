/*
 * Loads the tornado and lightning animation frames by numbered name from Game.atlas into shared
 * static arrays, and gives ChainBolt the lightning frames. Game.atlas must be loaded before
 * loadEffects runs.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.galtevik.tapwizardrpgarcanequest.effects.ChainBolt;

/*
 * Container for shared effect textures
 */
public class Effects {

    public static com.badlogic.gdx.graphics.g2d.TextureRegion[] tornadoFrames;
    public static com.badlogic.gdx.graphics.g2d.TextureRegion[] lightningFrames;

    public static void loadEffects() {

        tornadoFrames = loadFrames("FX_Tornado", 15);
        lightningFrames = loadFrames("FX_Lightning", 16);

        // ChainBolt receives the same array object, not a copy.
        ChainBolt.frames = lightningFrames;
    }

    private static com.badlogic.gdx.graphics.g2d.TextureRegion[] loadFrames(String assetName, int count) {

        com.badlogic.gdx.graphics.g2d.TextureRegion[] frames = new com.badlogic.gdx.graphics.g2d.TextureRegion[count];
        for (int index = 1; index <= count; index++ ) {
            int frameIndex = index - 1;
            // Names are padded to two digits, so index 3 gives FX_Tornado03 and index 12 gives
            // FX_Tornado12. Each name is stored in slot index - 1.
            String frameLabel = index < 10 ? assetName + "0" + index : assetName + index;
            frames[frameIndex] = Game.atlas.findRegion(frameLabel);
        }
        return frames;
    }
}
