/*
 * Changes scenes by fading through black on a full-screen overlay. requestScene records the
 * target, and updateScene starts the fade-out when no fade is running. renderFade advances the
 * overlay each frame and calls switchToNextScene at full black, then fades the new scene in.
 * transitionPhase holds the state: -1 while fading out, 1 while fading in and 0 when idle.
 * transitionOffset is the time into the current fade.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameScreen;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SceneTransition {
    public static GameScreen nextScene;
    public static GameScreen currentScene;
    public static float transitionOffset;
    public static TouchSprite fadeOverlayLarge;
    public static TouchSprite fadeOverlaySmall;
    public static boolean sceneChangePending = false;
    public static float transitionDuration = 0.4f;
    public static int transitionPhase = 0;
    public static long frameCounter = 0L;

    public static void initFade() {
        // Both overlays start black and fully transparent; the large one is twice the world
        // height.
        SceneTransition.fadeOverlayLarge = TouchSprite.obtainFromRegion(GameTextures.whitePixel);
        SceneTransition.fadeOverlayLarge.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        SceneTransition.fadeOverlayLarge.setCenteredBounds(0.0f, 0.0f, GameState.worldWidth, GameState.worldHeight * 2.0f);
        SceneTransition.fadeOverlaySmall = TouchSprite.obtainFromRegion(GameTextures.whitePixel);
        SceneTransition.fadeOverlaySmall.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        SceneTransition.fadeOverlaySmall.setCenteredBounds(0.0f, 0.0f, GameState.worldWidth, GameState.worldHeight);
        GameState.marker = null;
        SceneTransition.sceneChangePending = false;
    }

    public static void requestScene(GameScreen scene) {
        // While a change is pending, further requests are dropped, so the first request wins.
        if (!sceneChangePending) {
            SceneTransition.nextScene = scene;
            SceneTransition.sceneChangePending = true;
        }
    }

    public static void updateScene() {
        frameCounter += 1L;
        GameState.updateCamera();
        PurchaseManager.update();
        SceneTransition.currentScene.cleanUp();
        // A request made during a fade-in waits until the phase returns to 0.
        if (sceneChangePending && transitionPhase == 0) {
            transitionPhase = -1;
            // Starting at minus the duration lets the fade-out count up to 0: 0.4 seconds at 1/60
            // per frame is 24 frames.
            transitionOffset = -transitionDuration;
        }
    }

    public static void switchToNextScene() {
        Logger.logText("Changing Scenes");
        transitionPhase = 1;
        SceneTransition.currentScene.hide();
        SceneTransition.currentScene = SceneTransition.nextScene;
        SceneTransition.currentScene.render();
        SceneTransition.currentScene.cleanUp();
        // transitionOffset is left just past 0, so the fade-in starts from nearly opaque black.
        SceneTransition.sceneChangePending = false;
    }

    // Phase -1 fades out the current scene, phase 1 fades in the new one.
    public static void renderFade() {
        Game.renderBatch.setProjectionMatrix(Game.colorPrimary.combined);
        Game.renderBatch.begin();
        SceneTransition.currentScene.show();
        if (transitionPhase == -1) {
            Game.renderBatch.setProjectionMatrix(Game.colorPrimary.combined);
            transitionOffset += Game.elapsedTime;
            // Example: offset -0.4 gives 1 and a clear overlay, -0.2 gives half black, and 0 gives
            // full black.
            float transitionAlpha = Math.min(Math.abs(transitionOffset / transitionDuration), 1.0f);
            fadeOverlayLarge.setAlpha(1.0f - transitionAlpha);
            fadeOverlayLarge.setCenter(0.0f, -Battle.angle);
            fadeOverlayLarge.draw(Game.renderBatch);
            if (transitionOffset >= 0.0f) {
                SceneTransition.switchToNextScene();
            }
        } else if (transitionPhase == 1) {
            Game.renderBatch.setProjectionMatrix(Game.colorPrimary.combined);
            transitionOffset += Game.elapsedTime;
            float transitionAlpha2 = transitionOffset / transitionDuration;
            // Ends once past one full duration; the overlay is not drawn on that frame.
            if (transitionAlpha2 > 1) {
                transitionPhase = 0;
            } else {
                fadeOverlayLarge.setAlpha(1.0f - transitionAlpha2);
                fadeOverlayLarge.setCenter(0.0f, -Battle.angle);
                fadeOverlayLarge.draw(Game.renderBatch);
            }
        }
        Game.renderBatch.end();
    }

    public static void beginScene() {
        // Starts the fade-in at offset 0, so the first scene appears from full black over
        // transitionDuration.
        transitionOffset = 0.0f;
        transitionPhase = 1;
        SceneTransition.currentScene.render();
    }
}
