/*
 * Sizes the game world from the display in setupScreen. It fixes a 1920-unit long side, derives
 * the short side and view span from the aspect ratio, and sets tile and zoom values. It then
 * pushes these values to GameState, to TouchInputHandler and to four cameras held on Game.
 * setOrigin and applyCamera need setupScreen to have run first, because they use screenMatrix and
 * the world sizes it creates.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;


/*
 * Used to establish default units and layout on startup
 */
public class ScreenLayout {

    // Tile dimensions
    public static float unitsPerTile;
    public static float unitScale;
    public static float tileWidth;
    public static float tileHeight;

    // Aspect ratio
    public static float aspectRatio;
    public static float zoomScale;
    public static float zoomLevel;
    public static float zoomRatio;

    // World dimensions
    public static int shortSide;
    public static int longSide;
    public static float worldWidth;
    public static float worldHeight;

    public static float viewWidth;
    public static float halfViewWidth;
    public static float viewOffsetX;

    public static float spareValue;

    // The device's texture size limit as StartupSequence reads it (2048 or 4096); it picks the atlas.
    public static float maxTextureSize;

    private static com.badlogic.gdx.math.Vector2 screenMatrix;

    public static void setupScreen() {
        float displayWidth = com.badlogic.gdx.Gdx.graphics.getWidth();
        float displayHeight = com.badlogic.gdx.Gdx.graphics.getHeight();

        float shortSideVal = displayHeight > displayWidth ? displayWidth : displayHeight;
        float longSideVal = displayHeight > displayWidth ? displayHeight : displayWidth;

        shortSide = (int) shortSideVal;
        longSide = (int) longSideVal;

        aspectRatio = longSideVal / shortSideVal;

        Logger.logText("display size: " + shortSideVal + " " + longSideVal);
        Logger.logText("aspect ratio: " + aspectRatio);

        worldHeight = 1920;

        // Screens past the threshold keep a 1080-unit short side and widen the view instead: 1080
        // by 2340 gives viewWidth 2340 and viewOffsetX (2340 - 1920) / 2 = 210.
        if (aspectRatio > 1.7787778f) {
            worldWidth = 1080f;
            viewWidth = worldWidth * longSideVal / shortSideVal;
            viewOffsetX = (viewWidth - worldHeight) / 2f;
            com.galtevik.tapwizardrpgarcanequest.balance.GameState.isReady = true;
        } else {
            // Otherwise the long side stays 1920 and the short side shrinks in proportion: 720 by
            // 1280 gives worldWidth 1080 and zoomScale 1.5.
            viewWidth = worldHeight;
            worldWidth = worldHeight / longSideVal * shortSideVal;
            com.galtevik.tapwizardrpgarcanequest.balance.GameState.isReady = false;
        }
        halfViewWidth = viewWidth / 2f;
        zoomScale = worldWidth / shortSideVal;

        Logger.logText("zoom scale is: " + zoomScale);

        unitsPerTile = 12f;
        unitScale = 1f / unitsPerTile;

        // tileHeight is a twelfth of worldWidth and tileWidth a twelfth of worldHeight, so 1080 by
        // 1920 gives 90 and 160.
        tileHeight = worldWidth * unitScale;
        tileWidth = worldHeight * unitScale;

        // sync up zoom and layout
        zoomLevel = zoomScale;
        // The two are equal at this point, so zoomRatio is 1.
        zoomRatio = zoomLevel / zoomScale;

        // Must follow the size assignments, since resetLayout copies them.
        GameState.resetLayout();

        // Created before setOrigin, which reuses it for every translation.
        screenMatrix = new com.badlogic.gdx.math.Vector2();

        // GameState.updateCamera reads these two as the long and short screen sides when centring
        // touches.
        TouchInputHandler.screenHeight = (int) longSideVal;
        TouchInputHandler.pointerCount = (int) shortSideVal;

        Game.colorPrimary = new com.badlogic.gdx.graphics.OrthographicCamera();
        Game.colorPrimary.setToOrtho(false, worldWidth, worldHeight);

        Game.colorSecondary = new com.badlogic.gdx.graphics.OrthographicCamera();
        Game.colorSecondary.setToOrtho(false, worldWidth, worldHeight);

        Game.colorAccent = new com.badlogic.gdx.graphics.OrthographicCamera();
        Game.colorAccent.setToOrtho(false, worldWidth, worldHeight);

        Game.colorBackground = new com.badlogic.gdx.graphics.OrthographicCamera();
        Game.colorBackground.setToOrtho(false, worldWidth, worldHeight);

        // setToOrtho centres colorPrimary at half the world size, so this moves it to (0, 0) and
        // GameState's origin becomes 0, 0.
        setOrigin(-GameState.halfWidth, -GameState.halfHeight);

        // The background camera is scaled by zoomLevel, while the secondary and accent cameras
        // stay at zoom 1; colorPrimary keeps the position setOrigin gave it.
        applyCamera(Game.colorBackground, zoomLevel, 0, 0);
        applyCamera(Game.colorSecondary, 1, 0, 0);
        applyCamera(Game.colorAccent, 1, 0, 0);

        com.galtevik.tapwizardrpgarcanequest.balance.GameState.bannersCreated = false;
    }

    public static void setOrigin(float originWorldX, float originWorldY) {
        // translate is relative, so repeated calls add up rather than set an absolute position.
        Game.colorPrimary.translate(screenMatrix.set(originWorldX, originWorldY));
        Game.colorPrimary.update();

        GameState.originX = Game.colorPrimary.position.x;
        GameState.originY = Game.colorPrimary.position.y;
    }

    public static void applyCamera(com.badlogic.gdx.graphics.OrthographicCamera camera, float zoom, float xOffset, float yOffset) {
        // The viewport height is viewWidth, not worldHeight. setToOrtho centres the camera at half
        // the scaled size, so the translation lands it at (-xOffset * zoom, -yOffset * zoom).
        camera.setToOrtho(false, worldWidth * zoom, viewWidth * zoom);
        camera.translate(-(GameState.halfWidth + xOffset) * zoom, -(ScreenLayout.halfViewWidth + yOffset) * zoom);
        camera.update();
    }
}
