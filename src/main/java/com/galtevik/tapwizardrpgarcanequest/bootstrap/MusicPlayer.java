package com.galtevik.tapwizardrpgarcanequest.bootstrap;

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

    public static void playTrack(String trackName) {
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

    public static void queueTrack(String trackName) {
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
                    // In the wilds, soundEnabled picks "reclaiming". Otherwise busy picks "The
                    // Long Walk", and the realm name is used as the track name.
                    if (!GameState.soundEnabled) {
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

    public static void updateMusic() {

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
