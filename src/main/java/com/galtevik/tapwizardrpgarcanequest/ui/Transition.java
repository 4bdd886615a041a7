/*
 * Runs a modal dialog over the game with a zoom in and zoom out, and keeps its input from reaching
 * the game. A show call fills DialogManager, starts the fade and sets the incoming phase. update
 * then, once per frame, advances the phase, waits out the hold time, reads the pressed choice, and
 * clears the GameState touch flags after copying them. stop, reset and the end of the outgoing
 * phase return to off and dismiss any pending task. draw renders the overlay and the dialog only
 * while update has enabled ticking.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.scene.PowerHint;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;

public class Transition {
    public static ResultCallback tickListener;
    public static ResultCallback finishListener;
    public static ResultCallback hideListener;
    public static ResultCallback outroListener;
    public static float screenHeight;
    public static float phaseTime;
    public static float tickTime;
    public static float fadeAlpha;
    /**
     * Copies of the touch flags taken before saveFlags clears them; restoreFlags puts them back.
     */
    public static boolean savedFlagQ, savedFlagS, savedFlagR;
    public static boolean active;
    public static Phase phase;
    public static ResultCallback pendingTask;
    /**
     * Seconds the dialog must stay fully shown before any choice is read; stop replaces this value
     * for the next dialog.
     */
    public static float holdSeconds = 0.6F;
    public static boolean tickEnabled = false;
    public static Array<TextureRegion> backdrops;
    public static boolean keepBackdrop;
    public static boolean skipping;
    public static float transitionTime;

    public static void setBackdrop(TextureRegion texture) {
        // A new array is made on each call, so only the latest texture is kept; show passes it to
        // DialogManager.fonts.
        backdrops = new Array<TextureRegion>(true, 2);
        backdrops.add(texture);
    }

    public static void showError(String message) {
        hideImmediately();
        show("Not possible!", message);
    }

    public static void show(String title, String message) {
        show(title, message, null, null, null, 0.0F, 0.0F, false);
    }

    public static void show(String title, String message, Array<String> buttonLabels, ResultCallback listener) {
        show(title, message, buttonLabels, listener, null, 0.0F, 0.0F, false);
    }

    public static void show(
            String title,
            String message,
            Array<String> buttonLabels,
            ResultCallback listener,
            TextureRegion overlay,
            float opacity,
            float scale
    ) {
        show(title, message, buttonLabels, listener, overlay, opacity, scale, false);
    }

    public static void show(
            String title,
            String message,
            Array<String> buttonLabels,
            ResultCallback listener,
            TextureRegion overlay,
            float opacity,
            float scale,
            boolean quest
    ) {
        // Clearing tickListener makes presses go to the listener, or to the outro when the
        // listener is null.
        tickListener = null;
        finishListener = listener;
        tickTime = 0.0F;
        // keepBackdrop comes from the last stop call: true dims the screen from 0 to 0.6 alpha,
        // and false jumps the overlay to hidden.
        if (keepBackdrop) {
            Fade.fadeToDim();
        } else {
            Fade.skipFade();
        }

        phase = Phase.incoming;
        DialogManager.beginSlide(transitionTime);
        DialogManager.useAltStyle = quest;
        DialogManager.setTitleAndBody(title, message);
        DialogManager.setChoices(buttonLabels);
        DialogManager.fonts = backdrops;
        if (overlay != null) {
            DialogManager.setOverlayTexture(overlay, opacity);
        }

        DialogManager.showChoices();
    }

    public static void show(String title, String message, ResultCallback listener) {
        show(title, message, null, listener, null, 0.0F, 0.0F, false);
    }

    public static void show(String title, String message, ResultCallback listener, TextureRegion spellIcon, float iconScale) {
        // iconScale is passed as both the opacity and the scale of the overlay texture.
        show(title, message, null, listener, spellIcon, iconScale, iconScale, false);
    }

    public static void show(String title, String message, String leftLabel, String rightLabel, ResultCallback listener) {
        Array<String> buttons = new Array<String>(true, 2);
        // The right label is added first, at index 0, and the left label at index 1.
        buttons.add(rightLabel);
        buttons.add(leftLabel);
        show(title, message, buttons, listener, null, 0.0F, 0.0F, false);
    }

    public static void stop(boolean keepOverlay, float speed) {
        stop(keepOverlay, speed, 0.5F);
    }

    public static void stop(boolean keepOverlay, float speed, float holdDuration) {
        // The phase goes off at once, while keepOverlay, speed and holdDuration only shape the
        // next show call.
        active = false;
        keepBackdrop = keepOverlay;
        transitionTime = speed;
        phaseTime = 0.0F;
        phase = Phase.off;
        holdSeconds = holdDuration;
        hideListener = null;
        outroListener = null;
        if (pendingTask != null) {
            // The pending task is cleared after it is dismissed, so a second stop or reset does
            // not dismiss it again.
            pendingTask.onDismiss();
            pendingTask = null;
        }

        if (PowerHint.active) {
            PowerHint.hide();
        }

    }

    public static boolean isActive() {
        // Depends on the phase only; active is a separate flag used for the empty dialog.
        return phase != Phase.off;
    }

    public static void clear() {
        active = false;
        skipping = false;
        hideListener = null;
        outroListener = null;
        pendingTask = null;
        DialogManager.initialize();
        Fade.init();
        screenHeight = 48.0F;
        reset();
    }

    public static void showErrorAndHide(String message) {
        // A hold of zero lets this error dialog accept a press on its first still frame.
        stop(true, 0.0F, 0.0F);
        show("Not possible!", message);
    }

    public static void showEmpty() {
        reset();
        hideImmediately();
        show("", "", new ResultCallback() {
            @Override
            public void onResult(long value) {
            }
        });
        // With active set, update only swallows input and draw shows nothing. The no-op listener
        // also keeps presses from starting the outro.
        active = true;
    }

    public static void update() {
        if (isActive()) {
            if (active) {
                saveFlags();
            } else {
                // Outside the adventure and menu scenes, or during a raid transition, the dialog
                // freezes and input is not swallowed.
                if (SceneTransition.state != SceneTransition.State.adventure && SceneTransition.state != SceneTransition.State.menu || RaidManager.transitioning) {
                    tickEnabled = false;
                    return;
                }

                tickEnabled = true;
                if (phase == Phase.still) {
                    if (PowerHint.active) {
                        PowerHint.update();
                    }

                    tickTime += 0.016666668F;
                    // input is only accepted once the dialog has been shown for the hold time
                    if (tickTime > holdSeconds) {
                        if (tickListener != null) {
                            tickListener.onResult(-1);
                        } else {
                            int selected = DialogManager.findPressedIndex();
                            // An index of 0 is ignored.
                            if (selected != 0) {
                                if (finishListener == null) {
                                    startOutro();
                                } else {
                                    finishListener.onResult(selected);
                                }
                            }
                        }
                    }
                }

                // updatePhase runs before Fade.update, so the overlay is sized from this frame's
                // fadeAlpha.
                updatePhase();
                saveFlags();
                Fade.update();
            }
        }
    }

    public static void saveFlags() {
        savedFlagQ = GameState.touchDown;
        savedFlagS = GameState.touchUp;
        savedFlagR = GameState.touchDrag;
        // Clearing the flags hides this frame's touch from any code that reads GameState after
        // this call.
        GameState.touchDown = false;
        GameState.touchUp = false;
        GameState.touchDrag = false;
    }

    public static void restoreFlags() {
        // Flags are put back only while a dialog phase is running.
        if (isActive()) {
            GameState.touchDown = savedFlagQ;
            GameState.touchUp = savedFlagS;
            GameState.touchDrag = savedFlagR;
        }
    }

    public static void startOutro() {
        phase = Phase.outgoing;
        // Fades the overlay from 0.6 alpha to 0 over 0.29 seconds while the dialog zooms out.
        Fade.resetAlpha();
    }

    public static void draw() {
        // Fade.flashWhite sets skipping and Fade.clearFlash clears it; while it is set, only the
        // overlay is drawn, using the secondary camera.
        if (skipping) {
            Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
            Fade.draw();
        } else if (tickEnabled && !active) {
            Game.renderBatch.setProjectionMatrix(Game.colorBackground.combined);
            Fade.draw();
            DialogManager.dispose();
            if (outroListener != null) {
                outroListener.onDismiss();
            }

            if (PowerHint.active) {
                PowerHint.pointerSprite.draw(Game.renderBatch);
            }

            DialogManager.render();
            if (hideListener != null) {
                hideListener.onDismiss();
            }

        }
    }

    public static void reset() {
        active = false;
        tickEnabled = false;
        // A fadeAlpha of 1 leaves the overlay at 1.1 times the world size.
        fadeAlpha = 1.0F;
        phaseTime = 0.0F;
        phase = Phase.off;
        hideListener = null;
        outroListener = null;
        if (pendingTask != null) {
            pendingTask.onDismiss();
            pendingTask = null;
        }

        if (PowerHint.active) {
            PowerHint.hide();
        }

    }

    public static void hideImmediately() {
        stop(true, 0.0F, 0.5F);
    }

    public static void skipIntro() {
        // The next incoming update passes 0.3, clamps there and switches to still.
        phaseTime = 0.3F;
    }

    private static void updatePhase() {
        float scale = 1.0F;
        // scale eases from 101 down to 1 while incoming and back up while outgoing
        switch (phase) {
            case off:
                phaseTime = 0.0F;
                break;
            case still:
            default:
                break;
            case incoming:
                phaseTime += 0.016666668F;
                if (phaseTime > 0.3F) {
                    phaseTime = 0.3F;
                    phase = Phase.still;
                }

                // Example: phaseTime 0 gives 101, 0.15 gives (1 - 0.5^0.3) * 100 + 1, about 19.8,
                // and 0.3 gives 1.
                scale = (float) ((1.0D - Math.pow(phaseTime / 0.3F, (double) 0.3F)) * (double) 100.0F + (double) 1.0F);
                ScreenLayout.applyCamera(Game.colorBackground, scale, 0.0F, 0.0F);
                break;
            case outgoing:
                phaseTime += 0.016666668F;
                // Outgoing starts from the 0.3 left by the incoming and still phases, and ends 0.3
                // seconds later at 0.6.
                if (phaseTime - 0.3F > 0.3F) {
                    phaseTime = 0.6F;
                    phase = Phase.off;
                    tickEnabled = false;
                    phaseTime = 0.0F;
                    DialogManager.clearDialog();
                    if (pendingTask != null) {
                        pendingTask.onDismiss();
                        pendingTask = null;
                    }

                    if (PowerHint.active) {
                        PowerHint.hide();
                    }
                } else {
                    // The mirror of incoming: scale is 1 at phaseTime 0.3 and rises to 101 at 0.6.
                    scale = (float) ((1.0D - Math.pow((double) 1.0F - (phaseTime - 0.3F) / 0.3F, (double) 0.3F)) * (double) 100.0F + (double) 1.0F);
                    ScreenLayout.applyCamera(Game.colorBackground, scale, 0.0F, 0.0F);
                }
        }

        // The off and still phases, and the final outgoing frame, leave scale at 1.
        fadeAlpha = scale;
    }

    public static enum Phase {
        off,
        incoming,
        still,
        outgoing
    }
}
