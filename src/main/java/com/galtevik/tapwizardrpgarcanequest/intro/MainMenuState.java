/*
 * Main menu screen kept as one shared INSTANCE, which NewGameState requests when its setup flow
 * ends. reset puts the static time scale back to 5, clears the pause flag and reinitializes the
 * balance GameState. cleanUp advances Transition and GameState on every call.
 */
package com.galtevik.tapwizardrpgarcanequest.intro;

import com.galtevik.tapwizardrpgarcanequest.scene.FrameUpdater;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameScreen;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;
import com.galtevik.tapwizardrpgarcanequest.balance.GameState;

public class MainMenuState extends GameScreen {

    public static final MainMenuState INSTANCE = new MainMenuState();

    public static float timeScale;
    public static boolean paused = false;

    public void reset()
    {
        MainMenuState.timeScale = 5;
        paused = false;

        GameState.INSTANCE.initialize();
    }

    @Override
    public void render() {

        // The transition is stopped when none is active, or when its hold time is anything but
        // exactly 0.25 or 0.65. The floats are compared exactly, so a hold of 0.3 would be
        // stopped.
        if (!Transition.isActive() || (Transition.holdSeconds != 0.25f && Transition.holdSeconds != 0.65f)) {
            Transition.stop(false, 0);
        }
    }

    @Override
    public void cleanUp() {

        super.cleanUp();

        // Flags are saved only while a raid transition, friends work or meditation is busy and no
        // transition is active, yet restoreFlags below runs on every call.
        if ((RaidManager.transitioning ||  Friends.busy || Meditation.meditating) && !Transition.isActive())
            Transition.saveFlags();

        Transition.update();
        GameState.INSTANCE.update();

        Transition.restoreFlags();

        // Store state is flushed after any frame whose previous touch was down.
        if (TouchInputHandler.prevTouchDown)
            StoreFacade.store.flush();
    }

    @Override
    public void show() {
        FrameUpdater.update();
    }

    @Override
    public void hide() {
        GameState.INSTANCE.render();
    }

    @Override
    public int nextScreenId() {
        return 2;
    }
}
