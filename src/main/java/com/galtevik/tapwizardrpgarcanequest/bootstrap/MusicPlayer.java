package com.galtevik.tapwizardrpgarcanequest.bootstrap;

import com.badlogic.gdx.Gdx;

public class MusicPlayer {
    public static com.badlogic.gdx.audio.Music currentTrack;
    public static FadeState transitionState;
    public static String queuedTrack;
    public static String currentTrackName;
    public static float fadeVolume;
    public static float fadeTime = 3.0f;

    public static void reset() {
        // Clears names and fade state only; a loaded currentTrack is left untouched.
        transitionState = FadeState.none;
        currentTrackName = "";
        queuedTrack = "";
        fadeVolume = 0.0f;
    }

    /**
     * The track already playing carries on; any other one is queued, and the current track fades
     * out before it (or it fades in at once when nothing plays).
     */
    public static void playTrack(String trackName) {
        if (currentTrack != null && trackName.equals(currentTrackName)) {
            queuedTrack = "";
            transitionState = FadeState.in;
            return;
        }
        queueTrack(trackName);
        transitionState = currentTrack == null ? FadeState.in : FadeState.outTransition;
    }

    /**
     * Does nothing without a loaded track. It nulls currentTrack, so a repeat call is a no-op.
     */
    public static void stop() {
        if (currentTrack != null) {
            currentTrack.stop();
            currentTrack.dispose();
            currentTrack = null;
            currentTrackName = "";
        }
    }

    // Starts with the next fade in; the caller picks the fade.
    public static void queueTrack(String trackName) {
        queuedTrack = trackName;
    }

    public static void playSceneMusic() {
        // Music is chosen only while GameState.vibrationOn is set; a theme without a case plays
        // nothing.
        if (GameState.vibrationOn) {
            switch (GameState.theme) {
                case dungeon: {
                    playTrack("Track7b");
                    break;
                }
                case wilds: {
                    // In the wilds, GameState.reclaiming picks "reclaiming". Otherwise busy picks "The
                    // Long Walk", and the realm name is used as the track name.
                    if (!GameState.reclaiming) {
                        if (!GameState.busy) {
                            playTrack(GameState.realmName);
                            break;
                        }
                        playTrack("The Long Walk");
                        break;
                    }
                    playTrack("reclaiming");
                    break;
                }
                case raid: {
                    playTrack("fTrack");
                    break;
                }
                case portal: {
                    playTrack("Track 3m");
                    break;
                }
            }
        }
    }

    /**
     * Runs every frame: a fade in starts the queued track (only while music is on) and raises the
     * volume over fadeTime (longIn over twice that); a fade out lowers it and stops the track
     * (outFast three times as quick); outTransition fades out, then fades the queued track in.
     */
    public static void updateMusic() {
        float step = Gdx.graphics.getDeltaTime() / fadeTime;
        switch (transitionState) {
            case in:
            case longIn: {
                if (!queuedTrack.isEmpty()) {
                    stop();
                    if (GameState.vibrationOn) {
                        currentTrack = Gdx.audio.newMusic(Gdx.files.internal("music/" + queuedTrack + ".wav"));
                        currentTrack.setLooping(true);
                        currentTrack.setVolume(0.0f);
                        currentTrack.play();
                        currentTrackName = queuedTrack;
                    }
                    queuedTrack = "";
                    fadeVolume = 0.0f;
                }
                fadeVolume = Math.min(1.0f, fadeVolume + (transitionState == FadeState.longIn ? step / 2.0f : step));
                if (fadeVolume == 1.0f) {
                    transitionState = FadeState.none;
                }
                break;
            }
            case out:
            case outFast:
            case outTransition: {
                fadeVolume = Math.max(0.0f, fadeVolume - (transitionState == FadeState.outFast ? step * 3.0f : step));
                if (fadeVolume == 0.0f) {
                    stop();
                    transitionState = transitionState == FadeState.outTransition ? FadeState.in : FadeState.none;
                }
                break;
            }
            default:
        }
        if (currentTrack != null) {
            currentTrack.setVolume(fadeVolume);
        }
    }

    public enum FadeState {
        in,
        out,
        none,
        outTransition,
        longIn,
        outFast;
    }
}
