/*
 * Receives the libGDX application callbacks and splits each frame between the startup loader and
 * the running game, keyed on Game.keepLogo. create prepares the screen and logo and queues
 * StartupSequence. Until the last startup task sets keepLogo, render draws the logo and polls that
 * queue; after that it runs input, the scene update and the fade draw. The static flags record
 * whether a save was loaded and whether one resume is still allowed during startup.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.galtevik.tapwizardrpgarcanequest.save.ResumeGame;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;

public class GameLifecycle implements ApplicationListener {
    /**
     * Read by StartupSequence's delay task, which times the logo from this moment.
     */
    public static long startTime = 0L;
    public static boolean wasGameLoaded = false;
    /**
     * Set in create and cleared by the first resume or by a startup task; a resume while still
     * loading with it false ends the process.
     */
    public static boolean resumeExpected = false;

    public GameLifecycle() {
        wasGameLoaded = false;
        SaveGame.enabled = false;
    }

    @Override
    public void create() {
        // The back key is delivered to the game's input handler instead of closing the app.
        Gdx.input.setCatchBackKey(true);
        SaveGame.enabled = false;
        wasGameLoaded = false;
        TutorialManager.transitioning = false;
        Game.soundManager = this;
        // Fixed 1/60 second frame step used by the startup timer and the scene fades.
        Game.elapsedTime = 0.016666668f;
        resumeExpected = true;
        ScreenLayout.setupScreen();
        Game.init();
        Game.logoScreen.load();
        StartupSequence.initialize();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
        // keepLogo is set only by the last startup task, so this branch means loading has
        // finished, and the task queue is never polled again.
        if (Game.keepLogo) {
            TouchInputHandler.update();
            SceneTransition.updateScene();
            SceneTransition.renderFade();
        } else {
            Game.logoScreen.render();
            StartupSequence.update();
        }
    }

    @Override
    public void pause() {
        Logger.logText("  paused");
        // Saves on every pause.
        SaveGame.saveNow();
    }

    @Override
    public void resume() {
        Logger.logText("  resumed " + wasGameLoaded + " " + Game.keepLogo);
        if (!Game.keepLogo) {
            if (!resumeExpected) {
                System.exit(1);
            }
            resumeExpected = false;
        }
        // After a save is loaded, the process exits if the store's slot count differs from the one
        // recorded at load time.
        if (wasGameLoaded && Game.keepLogo && StartupSequence.saveVersion != StoreFacade.store.getSlotCount()) {
            System.exit(1);
        }
        if (wasGameLoaded && Game.keepLogo) {
            ResumeGame.resume();
        }
    }

    @Override
    public void dispose() {
        Logger.logText("  dispose");
        Game.dispose();
        MusicPlayer.stop();
        Pools.clearPools();
        // Only iOS runs this store call on shutdown.
        if (StoreFacade.store.platform == PlatformStore.Platform.ios) {
            StoreFacade.onUpdate();
        }
    }
}
