/*
 * Loads the game in small steps across frames while the logo shows. initialize asks the store for
 * network time, then fills taskQueue with conditions. update adds the frame time to elapsedSeconds
 * and polls the current task, and advanceTask moves on when that task returns true. The tasks set
 * up the store, pick and load a texture atlas, build pools, fonts, fades and state, and load the
 * save. They then wait out the logo and pick the first scene. The final task never returns true;
 * it sets Game.keepLogo, after which GameLifecycle stops calling update.
 */
package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.extras.NoOpHelper;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Condition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;

import java.nio.IntBuffer;
import java.util.Iterator;

public class StartupSequence {
    /**
     * Minimum logo time counted from GameLifecycle.startTime; raised to 0.6 on every platform
     * except desktop.
     */
    public static float waitSeconds = 0.01f;
    public static boolean ntpPending;
    /**
     * Zero until the time callback delivers a value; the final task uses it only if it has arrived
     * by then.
     */
    public static long ntpTime = 0L;
    public static String atlasPath;
    public static boolean sceneReady;
    public static float elapsedSeconds;
    public static boolean delayElapsed;
    public static boolean gameReady;
    public static Condition currentTask;
    static int taskIndex;
    public static Array<Condition> taskQueue;
    public static boolean initDone;
    /**
     * Extra time after the wait before the first scene appears, counted by elapsedSeconds.
     */
    public static float fadeSeconds = 0.01f;
    /**
     * Store slot count recorded at load; GameLifecycle.resume exits if it later differs.
     */
    public static int saveVersion = 1;

    // Each task is polled once per frame until it returns true, then the next one starts.
    public static void initialize() {
        StartupSequence.taskIndex = 0;
        StartupSequence.ntpPending = false;
        StartupSequence.sceneReady = false;
        StartupSequence.delayElapsed = false;
        StartupSequence.gameReady = false;
        // Ordered array, so tasks run in insertion order. Later tasks read what earlier ones set:
        // atlasPath, Game.atlas, the fonts and the fade overlays.
        StartupSequence.taskQueue = new Array<Condition>(true, 32);
        Logger.logText("   pinging ntp");
        ntpTime = 0L;
        ResultCallback timeCallback = new ResultCallback() {
            @Override
            public void onResult(long resultTime) {
                StartupSequence.ntpTime = resultTime;
                Logger.logText(" gotntp");
            }
        };
        try {
            // A failed request is only logged; ntpTime stays 0 and the final task falls back to
            // the device clock.
            StoreFacade.store.handleEvent(timeCallback);
        } catch (Exception e) {
            Logger.logText("   request time fail: " + e.getMessage());
        }

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                // Desktop keeps the 0.01 second waits; other platforms hold the logo for 0.6
                // seconds.
                if (StoreFacade.store.platform != PlatformStore.Platform.desktop) {
                    waitSeconds = 0.6f;
                    fadeSeconds = 0.6f;
                }
                if (StoreFacade.store.platform == PlatformStore.Platform.ios && GameState.infoShown) {
                    StoreFacade.store.onStart();
                }
                StoreManager.initStore();
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                atlasPath = "images/size1pack.atlas";
                IntBuffer maxTextureBuffer = BufferUtils.newIntBuffer(16);
                // 3379 is GL_MAX_TEXTURE_SIZE
                Gdx.gl20.glGetIntegerv(3379, maxTextureBuffer);
                ScreenLayout.maxTextureSize = 2048.0f;
                // GPUs that report at least 4096 get the larger atlas; all others use the 2048
                // one.
                if (maxTextureBuffer.get(0) >= 4096) {
                    ScreenLayout.maxTextureSize = 4096.0f;
                    atlasPath = "images/size2pack.atlas";
                    Logger.logText("  using big atlas!");
                }
                // Only queues the load; the next task polls the manager until it finishes.
                Game.assetManager.load(atlasPath, TextureAtlas.class);
                TouchInputHandler inputHandler = new TouchInputHandler();
                Gdx.input.setInputProcessor(inputHandler);
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                // Each call loads a slice, and this task repeats every frame until everything has
                // loaded.
                if (Game.assetManager.update()) {
                    Game.atlas = Game.assetManager.get(atlasPath);
                    return true;
                }
                return false;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                // Depends on Game.atlas from the previous task.
                GameTextures.ir();
                for (Iterator<Texture> textureIter = Game.atlas.getTextures().iterator(); textureIter.hasNext(); ) {
                    Texture texture = textureIter.next();
                    // Linear minification and nearest magnification.
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Nearest);
                }
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                Pools.initPools();
                NumberFormatter.initSuffixes();
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                // Polled again each frame until the fonts report that they have loaded.
                return FontLoader.load();
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                SceneTransition.initFade();
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                // From here on, a resume during loading ends the process.
                GameLifecycle.resumeExpected = false;
                Fade.init();
                Transition.clear();
                BigNumber.runDemo();
                GameState.resetState();
                MainMenuState.INSTANCE.reset();
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                StartupSequence.gameReady = true;
                MusicPlayer.reset();
                SaveManager.loadSave();
                return true;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                long elapsed = System.currentTimeMillis();
                boolean elapsed_done = false;
                // Example: on a phone with waitSeconds 0.6, this passes on the first frame at
                // least 600 ms after create.
                if ((float) (elapsed - GameLifecycle.startTime) / 1000.0f > waitSeconds) {
                    StartupSequence.delayElapsed = true;
                    elapsed_done = true;
                    // Restarts the counter, so the next task measures fadeSeconds from this point.
                    elapsedSeconds = 0.0f;
                }
                return elapsed_done;
            }
        });

        taskQueue.add(new Condition() {
            @Override
            public boolean test() {
                if (elapsedSeconds > fadeSeconds) {
                    Game.logoScreen.dispose();
                    Game.logoScreen = null;
                    // Switches GameLifecycle.render to the game loop, which ends the polling of
                    // this queue.
                    Game.keepLogo = true;
                    // Network time is preferred. Otherwise the clock is rebased to device time
                    // only when the store timestamp is below the stored tick or no tick was
                    // stored.
                    if (ntpTime != 0L) {
                        GameClock.baseTime = ntpTime;
                        GameClock.lastTick = StoreFacade.store.getTimestamp();
                    } else {
                        long clockTick = GameClock.baseTick;
                        if (StoreFacade.store.getTimestamp() < clockTick || clockTick == 0L) {
                            GameClock.baseTime = System.currentTimeMillis();
                            GameClock.lastTick = StoreFacade.store.getTimestamp();
                        }
                    }
                    SceneTransition.currentScene = MainMenuState.INSTANCE;
                    RewardManager.loadState();
                    NoOpHelper.noOp();
                    SaveManager.loadCurrent(true, GameClock.baseTime, GameClock.lastTick);
                    StartupSequence.saveVersion = StoreFacade.store.getSlotCount();
                    GameLifecycle.wasGameLoaded = true;
                    if (RewardManager.lastOfferValue == -1) {
                        StoreFacade.store.onBackground();
                    }
                    // idleState above 1 opens the main menu, above 0 but not above 1 the new game
                    // scene, and 0 or less the intro.
                    if (SaveManager.idleState > 1) {
                        SceneTransition.currentScene = MainMenuState.INSTANCE;
                        Logger.logText("   main scene");
                    } else if (SaveManager.idleState > 0) {
                        SceneTransition.currentScene = new NewGameState();
                        Logger.logText("   new game scene");
                    } else {
                        IntroScreen.newGame = true;
                        SceneTransition.currentScene = new IntroScreen();
                        Logger.logText("   opening scene");
                    }
                    SceneTransition.beginScene();
                    Logger.logText("   initialization complete");
                }
                // Always false: once keepLogo is set this task is no longer polled, so advanceTask
                // never steps past the end of the queue.
                return false;
            }
        });

        StartupSequence.currentTask = StartupSequence.taskQueue.first();
    }

    public static void update() {
        elapsedSeconds += Game.elapsedTime;
        // Only one task is tested per frame, even when it finishes at once.
        if (currentTask.test()) {
            advanceTask();
        }
    }

    public static void advanceTask() {
        StartupSequence.taskIndex++;
        StartupSequence.currentTask = StartupSequence.taskQueue.get(StartupSequence.taskIndex);
    }
}
