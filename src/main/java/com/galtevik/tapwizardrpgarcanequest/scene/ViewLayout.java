/*
 * Cuts one texture region into two sprites scaled to the world height: mainCamera covers the left
 * part of the screen, and uiCamera covers a right-hand strip whose height is capped by the panel
 * size. applyLayout sets both from the region and must run before clearCameras, which draws them,
 * or copyTo, which copies their state out. Both sprites must already be assigned.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.balance.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class ViewLayout {

    public static TouchSprite mainCamera;
    public static TouchSprite uiCamera;
    public static float mainViewWidth;
    public static float uiViewWidth;
    public static float uiZoom;

    public static void clearCameras() {
        mainCamera.draw(Game.renderBatch);
        uiCamera.draw(Game.renderBatch);
    }

    public static void applyLayout(com.badlogic.gdx.graphics.g2d.TextureRegion batch) {
        mainCamera.setRegion(batch);
        // Scales so that the region's height fills ScreenLayout.worldHeight.
        mainCamera.setScale(ScreenLayout.worldHeight / mainCamera.getHeight());

        float mainRealWidth = mainCamera.getWidth() * mainCamera.getScaleX();
        float mainRealHeight = mainCamera.getHeight() * mainCamera.getScaleY();
        // Two different GameState classes are used here: panel sizes come from the balance
        // package, while halfWidth and halfHeight come from ui2.
        float widthOffset = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - GameState.panelWidth;
        // Screen distances are divided by the scale to turn them into unscaled region units for
        // the crop.
        float minOffset = (mainRealWidth / 2f - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth) / mainCamera.getScaleX();
        float maxOffset = (mainRealWidth / 2f + widthOffset) / mainCamera.getScaleX();

        // U2 is set before U because both read getU(); moving U first would shift the base used
        // for U2.
        mainCamera.setU2(mainCamera.getU() + maxOffset / 2048f);
        mainCamera.setU(mainCamera.getU() + minOffset / 2048f);

        mainCamera.setSize(maxOffset - minOffset, mainCamera.getHeight());
        mainCamera.setOriginCenter();

        mainCamera.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + mainCamera.getWidth() * mainCamera.getScaleX() / 2f, 0f);

        uiCamera.setRegion(batch);
        // Uses mainCamera's height, which setSize left unchanged, so both sprites share one scale.
        uiCamera.setScale(ScreenLayout.worldHeight / mainCamera.getHeight());
        uiZoom = uiCamera.getScaleX();
        float uiHeightOffset = ScreenLayout.worldHeight - GameState.panelHeight;
        minOffset = (widthOffset + mainRealWidth / 2f) / mainCamera.getScaleX();
        maxOffset = (mainRealWidth / 2f + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth) / mainCamera.getScaleX();
        uiHeightOffset = uiHeightOffset / uiCamera.getScaleY();

        uiCamera.setU2(uiCamera.getU() + maxOffset / 2048f);
        uiCamera.setU(uiCamera.getU() + minOffset / 2048f);

        uiCamera.setV2(uiCamera.getV() + uiHeightOffset / uiCamera.getTexture().getHeight());
        uiCamera.setV(uiCamera.getV() + 0f / uiCamera.getTexture().getHeight());

        uiCamera.setSize(maxOffset - minOffset, uiHeightOffset - 0f);
        uiCamera.setOriginCenter();

        uiCamera.setCenter(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - uiCamera.getWidth() * uiCamera.getScaleX() / 2f, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - uiCamera.getHeight() * uiCamera.getScaleY() / 2f);

        mainViewWidth = mainCamera.getU2() - mainCamera.getU();
        // Despite its name, this holds the vertical texture span, V2 minus V.
        uiViewWidth = uiCamera.getV2() - uiCamera.getV();
    }

    public static void copyTo(TouchSprite mainView, TouchSprite uiView) {
        mainView.set(mainCamera);
        uiView.set(uiCamera);
    }
}
