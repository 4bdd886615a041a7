/*
 * Holds the game's static globals: random numbers, layout and tile sizes, the origin, camera and
 * world-space touch positions, and per-frame touch flags. ScreenLayout.setupScreen fills the
 * layout fields through resetLayout. Each updateCamera call advances elapsedTime and turns
 * TouchInputHandler's last touch and resolved state into camera coordinates and the touchDown,
 * touchDrag and touchUp flags. resetTouch clears both the flags and the handler's state so the
 * same touch is not reported again.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import java.util.Random;

// A class for storing a handful of static game globals

public class GameState {
    public static float elapsedTime = 0f;

    public static Marker marker;

    // The world size in standard units
    public static float worldWidth;
    public static float worldHeight;

    // Layout values:
    public static float layoutWidth;
    public static float layoutHeight;
    public static float layoutTileWidth;
    public static float layoutTileHeight;

    public static float originX;
    public static float originY;

    public static float cameraX;
    public static float cameraY;


    public static boolean touchDown;
    public static boolean touchDrag;
    public static boolean touchUp;
    public static float touchWorldX;
    public static float touchWorldY;


		/**
		 * Converts tiles to world units; with unitsPerTile at 12, as setupScreen sets it, scale(2)
		 * is 24.
		 */
		public final static float scale(float x){ return x * ScreenLayout.unitsPerTile; }

    public static Random random = new Random();


    public static float halfWidth;
    public static float halfHeight;
    // A sprite centred this far left of the origin is off screen, which is how the HUD hides one.
    public static float offscreenDistance = 6000f;
    public static float halfTileWidth;
    public static float halfTileHeight;
    public static float tileWidth;
    public static float tileHeight;

    // Half-sized versions for the game layout
    public static float halfLayoutWidth;
    public static float halfLayoutHeight;
    public static float halfLayoutTileWidth;
    public static float halfLayoutTileHeight;

    /**
     * The same seed still yields the same sequence, but only through the first nextLong drawn from
     * it.
     */
    public static void seedRandom(long seed) {
        random.setSeed(seed);
        // Reseed from the first generated value
        random.setSeed(random.nextLong());
    }

    /**
     * Returns 0 to maxValue - 1 because nextFloat is below 1, so maxValue 6 gives 0 to 5 and
     * maxValue 0 gives 0.
     */
    public static int randomInt(int maxValue) {
        return (int)Math.floor(random.nextFloat() * maxValue);
    }

    public static int randomInRange(int minValue, int maxValue) {
        // Both bounds are inclusive: for (2, 5), 4 * nextFloat floors to 0..3 and adding 2 gives 2
        // to 5.
        return ((int)Math.floor((maxValue - minValue + 1) * random.nextFloat())) + minValue;
    }

    public static void updateCamera() {

        // one 60 fps frame
        elapsedTime += 0.016666668f;

        // The touch is taken relative to the screen centre, scaled by zoomLevel and offset from
        // the origin. pointerCount holds the short side and screenHeight the long side, as
        // setupScreen stores them. The touchWorld values below use colorSecondary's position
        // instead of the origin.
        cameraX = (TouchInputHandler.lastDownX - (TouchInputHandler.pointerCount / 2)) * ScreenLayout.zoomLevel + originX;
        cameraY = (TouchInputHandler.lastDownY - (TouchInputHandler.screenHeight / 2)) * ScreenLayout.zoomLevel + originY;

        touchWorldX = (TouchInputHandler.lastDownX - (TouchInputHandler.pointerCount / 2)) * ScreenLayout.zoomLevel + Game.colorSecondary.position.x;
        touchWorldY = (TouchInputHandler.lastDownY - (TouchInputHandler.screenHeight / 2)) * ScreenLayout.zoomLevel + Game.colorSecondary.position.y;

        // Each resolved state sets exactly one flag.
        if (TouchInputHandler.resolvedState == TouchState.DOWN) {
            touchDown = true;
            touchDrag = false;
            touchUp = false;
        } else if (TouchInputHandler.resolvedState == TouchState.DRAG) {
            touchDown = false;
            touchDrag = true;
            touchUp = false;
        } else if (TouchInputHandler.resolvedState == TouchState.UP) {
            touchDown = false;
            touchDrag = false;
            touchUp = true;
        } else if (touchDown || touchDrag) {
            touchDown = false;
            touchDrag = true;
            touchUp = false;
        } else {
            touchDown = false;
            touchDrag = false;
            touchUp = false;
        }
    }

    public static void resetTouch() {
        touchDown = false;
        touchDrag = false;
        touchUp = false;
        TouchInputHandler.resolvedState = TouchState.NONE;
    }

    /**
     * Must run after ScreenLayout has set its sizes, since it copies them. Each size goes into
     * both the plain field and the layout field, so the two start equal.
     */
    public static void resetLayout() {

        // apply initial layout
        halfLayoutWidth = halfWidth = ScreenLayout.worldWidth / 2f;
        halfLayoutHeight = halfHeight = ScreenLayout.worldHeight / 2f;
        halfLayoutTileWidth = halfTileWidth = ScreenLayout.tileWidth / 2f;
        halfLayoutTileHeight = halfTileHeight = ScreenLayout.tileHeight / 2f;
        layoutWidth = worldWidth = ScreenLayout.worldWidth;
        layoutHeight = worldHeight = ScreenLayout.worldHeight;
        layoutTileWidth = tileWidth = ScreenLayout.tileWidth;
        layoutTileHeight = tileHeight = ScreenLayout.tileHeight;
        cameraX = 0f;
        cameraY = 0f;
        TouchInputHandler.lastDownX = 0f;
        TouchInputHandler.lastDownY = 0f;
        // The origin starts at the world centre, and setupScreen then overwrites it through
        // setOrigin.
        originX = halfWidth;
        originY = halfHeight;
    }
}
