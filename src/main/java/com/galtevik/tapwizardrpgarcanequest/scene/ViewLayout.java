package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.state.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.AtlasMetrics;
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
        mainCamera.a(Game.renderBatch);
        uiCamera.a(Game.renderBatch);
    }

    public static void applyLayout(com.badlogic.gdx.graphics.g2d.n batch) {
        mainCamera.a(batch);
        mainCamera.j(ScreenLayout.screenHeight / mainCamera.h());

        float mainRealWidth = mainCamera.g() * mainCamera.k();
        float mainRealHeight = mainCamera.h() * mainCamera.l();
        // This is the half-screen width left beside the panel; it goes negative when the panel is
        // wider. For example, 640 - 400 = 240.
        float widthOffset = ScreenLayout.halfWidth - GameState.panelWidth;
        float minOffset = (mainRealWidth / 2f - ScreenLayout.halfWidth) / mainCamera.k();
        float maxOffset = (mainRealWidth / 2f + widthOffset) / mainCamera.k();

        mainCamera.m(mainCamera.p() + maxOffset / 2048f);
        mainCamera.k(mainCamera.p() + minOffset / 2048f);

        mainCamera.a_(maxOffset - minOffset, mainCamera.h());
        mainCamera.m_();

        mainCamera.d(-ScreenLayout.halfWidth + mainCamera.g() * mainCamera.k() / 2f, 0f);

        uiCamera.a(batch);
        uiCamera.j(ScreenLayout.screenHeight / mainCamera.h());
        uiZoom = uiCamera.k();
        // This is the vertical space not covered by the panel. For example, 1080 - 300 = 780.
        float uiHeightOffset = ScreenLayout.screenHeight - GameState.panelHeight;
        // The UI range is built from the main camera's values, not the UI camera's, so the two
        // stay aligned.
        minOffset = (widthOffset + mainRealWidth / 2f) / mainCamera.k();
        maxOffset = (mainRealWidth / 2f + ScreenLayout.halfWidth) / mainCamera.k();
        uiHeightOffset = uiHeightOffset / uiCamera.l();

        uiCamera.m(uiCamera.p() + maxOffset / 2048f);
        uiCamera.k(uiCamera.p() + minOffset / 2048f);

        uiCamera.n(uiCamera.q() + uiHeightOffset / AtlasMetrics.textureHeight);
        uiCamera.l(uiCamera.q() + 0f / AtlasMetrics.textureHeight);

        // The vertical range starts at 0, so the UI height is just uiHeightOffset.
        uiCamera.a_(maxOffset - minOffset, uiHeightOffset - 0f);
        uiCamera.m_();

        uiCamera.d(ScreenLayout.halfWidth - uiCamera.g() * uiCamera.k() / 2f, ScreenLayout.halfHeight - uiCamera.h() * uiCamera.l() / 2f);

        // Both widths are read only after both cameras are fully laid out.
        mainViewWidth = mainCamera.r() - mainCamera.p();
        uiViewWidth = uiCamera.s() - uiCamera.q();
    }

    public static void copyTo(TouchSprite mainView, TouchSprite uiView) {
        mainView.a(mainCamera);
        uiView.a(uiCamera);
    }
}
