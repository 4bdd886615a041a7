/*
 * Keeps a single modal dialog in static fields and lays it out in screen coordinates centered on x
 * = 0. A caller runs initialize once, then beginSlide for each dialog to clear the previous
 * widgets and set the start y. It then sets the title, body, optional banner and choices, and
 * calls one of showConfirm, showChoices or showChoiceDialog to size the panel and place labels and
 * buttons relative to baseY. Each frame dispose draws the panel, banner, body glyphs and buttons,
 * render draws the text layers on top, and findPressedIndex polls the choice buttons.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.research2.DungeonRun;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PanelWidget;
import com.galtevik.tapwizardrpgarcanequest.ui2.PanelWidget.ButtonTheme;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DialogManager {
    public static boolean pendingMainMenu; // when set, dispose() also lays out the dungeon run
    public static boolean useAltStyle; // choice buttons use the medium font
    public static boolean closeRequested;
    public static MarkupLabel messageBox; // shared body text renderer
    public static String bodyText; // latest configured body text
    public static String titleText; // latest configured title text
    public static TouchSprite overlay; // optional banner image above the body
    public static float bannerHeight; // height reserved for the banner image
    /**
     * clearDialog disposes every entry before clearing the list, while the show methods only
     * append, so a second show call without beginSlide adds a second set of buttons.
     */
    public static Array<PanelWidget> entries; // active choice/button list
    /**
     * Held by reference; clearDialog sets it back to null, so a list queued before beginSlide is
     * dropped.
     */
    public static Array<String> choices; // queued text for next choice dialog
    /**
     * Passed to messageBox.layoutText by showConfirm and showChoices; initialize does not assign
     * it.
     */
    public static Array<com.badlogic.gdx.graphics.g2d.TextureRegion> fonts;
    public static TextBox panel; // background sprite
    public static HeaderBar titleLabel; // title bar strip
    public static PooledLabel leftLabel; // left action label
    public static PooledLabel rightLabel; // right action label
    public static PooledLabel bodyLabel; // pooled body text
    public static PooledLabel leftOption; // pooled left option label
    public static PooledLabel rightOption; // pooled right option label
    public static float hiddenY;
    public static float baseX; // centered X position
    public static float baseY; // current Y origin
    public static float screenTop; // anchored to top
    public static float topMargin;
    public static float textWidth; // general text width
    public static float sideMargin;
    public static float buttonMargin;
    public static float smallGap;
    public static float mediumGap;
    public static float largeGap;
    public static float buttonOffset;
    public static float bottomGap;
    public static float lowerGap;
    public static float rowHeight; // choice button height
    public static ButtonTheme currentStyle;
    public static boolean dialogOpen; // left/right labels are in use
    public static boolean hasChoiceButtons; // body is drawn with bodyLabel instead of messageBox
    public static boolean pendingBack; // when set, dispose() also tints the charm pouch display

    /**
     * Must run before any other method here, because it creates the overlay, message box, panel,
     * title bar and entry list that the other methods dereference. screenTop sits 120 below half
     * the screen height, and baseY starts at hiddenY, -60.
     */
    public static void initialize() {
        overlay = new TouchSprite();
        topMargin = 24;
        sideMargin = 12;
        buttonMargin = sideMargin;
        bottomGap = 24;
        lowerGap = 24;
        smallGap = 12;
        mediumGap = 18;
        largeGap = 24;
        topMargin = 24;
        baseX = 0;
        hiddenY = -60;
        baseY = -60;
        screenTop = GameState.halfHeight - 120;
        buttonOffset = 120;
        rowHeight = 144;
        textWidth = 900;
        currentStyle = ButtonTheme.message;
        messageBox = new MarkupLabel();
        messageBox.setStyle(new PooledLabel(FontLoader.FontSize.M.bf));
        panel = new TextBox();
        titleLabel = new HeaderBar("", 0.f, new PooledLabel(FontLoader.FontSize.L.bf));
        titleLabel.font.setColor(com.badlogic.gdx.graphics.Color.GOLD);
        entries = new Array<>(true, 8);
        choices = null;
        dialogOpen = false;
        pendingMainMenu = false;
        pendingBack = false;
        closeRequested = false;
        useAltStyle = false;
    }

    /**
     * Disposes buttons, releases pooled labels and drops queued choices through clearDialog. It
     * hides the banner with a transparent white pixel and a zero bannerHeight, so no banner gap is
     * reserved, and it clears the four flags. Call it before setChoices, since it nulls choices.
     */
    public static void beginSlide(float startY) {
        clearDialog();
        currentStyle = ButtonTheme.message;
        baseY = startY;
        bannerHeight = 0;
        overlay.withRegion(GameTextures.whitePixel);
        overlay.setAlpha(0);
        pendingBack = false;
        pendingMainMenu = false;
        closeRequested = false;
        useAltStyle = false;
    }

    /**
     * The scale is height over the sprite's reported height, so a region 200 high shown at 100
     * gets 0.5. A positive bannerHeight also adds a 50 gap below the banner in every layout.
     */
    public static void setOverlayTexture(com.badlogic.gdx.graphics.g2d.TextureRegion texture, float height) {
        overlay.withRegion(texture);
        overlay.setAlpha(1);
        overlay.setScale(height / overlay.getHeight());
        bannerHeight = height;
    }

    /**
     * A null list is ignored and leaves any earlier list in place; a non-null list is stored as
     * is, not copied.
     */
    public static void setChoices(Array<String> items) {
        if (items != null) {
            choices = items;
        }
    }

    /**
     * Only stores the strings; they take effect at the next show call.
     */
    public static void setTitleAndBody(String titleStr, String body) {
        titleText = titleStr;
        bodyText = body;
    }

    /**
     * Every released label is nulled so a second call releases nothing twice; afterwards render
     * needs a fresh show call to obtain labels again.
     */
    static void clearDialog() {
        choices = null;
        for (int i = 0, n = entries.size; i < n; ++i) {
            entries.get(i).dispose();
        }
        entries.clear();
        if (null != leftLabel) leftLabel.release();
        if (null != rightLabel) rightLabel.release();
        if (null != bodyLabel) bodyLabel.release();
        if (null != leftOption) leftOption.release();
        if (null != rightOption) rightOption.release();
        leftLabel = null;
        rightLabel = null;
        bodyLabel = null;
        leftOption = null;
        rightOption = null;
    }

    /**
     * Lays out a message with a left and a right caption on the row at the top of the body text,
     * and no buttons; choices are not read here. The panel height is the body height plus 230 plus
     * the banner and its gap, raised to at least 497.
     */
    public static void showConfirm(String left, String right) {
        hasChoiceButtons = false;
        dialogOpen = true;
        leftLabel = PooledLabel.obtainSmall();
        rightLabel = PooledLabel.obtainSmall();

        float bannerGap = 0 < bannerHeight ? 50 : 0;
        {
            float top = 0;
            float bottomOffset = top + (50 - 25);

            // baseY is reset only by beginSlide, so each show call moves it 25 lower than the last
            // one.
            baseY -= bottomOffset;
        }

        messageBox.layoutText(bodyText, fonts, textWidth, true, 0, 0);
        float header = messageBox.style.getLayoutHeight() + 120 + 110 + bannerHeight + bannerGap;
        float bott = 0;
        header += bott;

        float resetOffset = 0;
        // Short content is padded to 497. A body 100 high with no banner gives 330, so 167 is
        // missing, header becomes 497 and resetOffset is -83.5.
        if (header < 497) {
            float missing = 497 - header;
            resetOffset = -missing / 2.f;
            header = 497;
        }
        panel.layout(baseY, header);

        // The title sits 40 below baseY plus half the panel height; with baseY -85 and header 497
        // that is 123.5.
        titleLabel.layoutText(titleText, baseY + header / 2.f - 40, 0, 300);

        float vpCenter = baseY + header / 2.f;
        float resetY = vpCenter - 120;

        // The banner is centered half its height below resetY, so the text starts at its lower
        // edge, textTop.
        float textTop = resetY - bannerHeight;
        {
            float overlayY = resetY - bannerHeight / 2.f;
            overlay.setPosition(0, overlayY);
        }

        float halfTextHeight = messageBox.style.getLayoutHeight() / 2.f;

        // Here resetOffset moves only the body text; the banner, title and captions keep their
        // unpadded positions.
        messageBox.setPosition(0, (resetOffset + (textTop - bannerGap - halfTextHeight)));

        {
            float leftX = -textWidth / 2.f + 24;
            float leftY = textTop - bannerGap;
            float rightX = textWidth / 2.f - 24;
            // 8 = left aligned, 16 = right aligned
            leftLabel.addAligned(left, leftX, leftY, 0, 8, false);
            rightLabel.addAligned(right, rightX, leftY, 0, 16, false);
        }

        messageBox.setPosition(0, (resetOffset + (textTop - bannerGap - halfTextHeight)));
    }

    /**
     * Lays out the body above a grid of choice buttons, with no captions. With choices the panel
     * grows by rows times rowHeight, plus 24 between rows, plus a 48 margin; five choices at
     * rowHeight 144 give 3 rows and 480 + 48 = 528 extra.
     */
    static public void showChoices() {
        dialogOpen = false;
        hasChoiceButtons = false;
        float gridHeight = 0;
        float gridBottomPadding = 0;
        int rows = 0;
        if (null != choices) {
            // Rows round up, so an odd count leaves one button alone on the last row.
            rows = (int) Math.ceil(choices.size / 2.0);
            gridBottomPadding = rowHeight * rows;
            if (1 < rows) {
                gridBottomPadding += (rows - 1) * 24;
            }
            gridHeight = 48;
        }

        float bannerGap = 0 < bannerHeight ? 50 : 0;
        {
            float top = 0;
            float bottomOffset = top + (50 - 25);

            baseY -= bottomOffset;
        }

        messageBox.layoutText(bodyText, fonts, textWidth, true, 0, 0);
        float header = messageBox.style.getLayoutHeight() + 120 + 110 + bannerHeight + bannerGap + gridBottomPadding + gridHeight;

        float resetOffset = 0;
        if (header < 497) {
            float missing = 497 - header;
            resetOffset = -missing / 2.f;
            header = 497;
        }
        panel.layout(baseY, header);

        titleLabel.layoutText(titleText, baseY + header / 2.f - 40, 0, 300);

        float vpCenter = baseY + header / 2.f;
        float resetY = vpCenter - 120;

        float textTop = resetY - bannerHeight;
        {
            float overlayY = resetY - bannerHeight / 2.f;
            overlay.setPosition(0, overlayY);
        }

        float halfTextHeight = messageBox.style.getLayoutHeight() / 2.f;

        messageBox.setPosition(0, (resetOffset + (textTop - bannerGap - halfTextHeight)));

        if (null != choices) {
            // two buttons per row, an odd last button is centered
            float columnX = (textWidth - 0) / 4.f;
            float buttonW = 2.f * columnX - 24;

            int last = choices.size;
            for (int i = 0, n = last; i < n; ++i) {
                int rowIdx = (int) Math.floor(i / 2.0);
                // Row 0 sits lowest, half a row above the bottom of the grid area, and each later
                // row is rowHeight plus 24 higher, so the first pair of choices ends up at the
                // bottom.
                float buttonY = rowIdx * 24.f + (textTop - bannerGap - messageBox.style.getLayoutHeight() - gridBottomPadding - gridHeight
                        + rowHeight * (rowIdx + 0.5f));

                float buttonX;
                // Only when the count is odd is the last row's single button centered at x = 0, as
                // with index 4 on row 2 of 3 for five choices; otherwise even indices go to
                // +columnX and odd ones to -columnX.
                if (rowIdx + 1 == rows && n % 2 == 1) {
                    buttonX = 0;
                } else if (i % 2 == 0) {
                    buttonX = columnX;
                } else {
                    buttonX = -columnX;
                }
                // useAltStyle switches the button text from the large font to the medium one.
                if (!useAltStyle) {
                    entries.add(new PanelWidget(buttonX, buttonY, buttonW, rowHeight,
                            ButtonTheme.green, choices.get(i), FontLoader.FontSize.L));
                } else {
                    entries.add(new PanelWidget(buttonX, buttonY, buttonW, rowHeight,
                            ButtonTheme.green, choices.get(i), FontLoader.FontSize.M));
                }
            }
        }
    }

    /**
     * Works like showChoices but adds left and right captions, and it draws the body with a pooled
     * medium label instead of messageBox; render chooses between the two through hasChoiceButtons.
     */
    static public void showChoiceDialog(String left, String right) {
        dialogOpen = true;
        hasChoiceButtons = true;
        bodyLabel = PooledLabel.obtainMedium();
        leftOption = PooledLabel.obtainMedium();
        rightOption = PooledLabel.obtainMedium();
        float gridHeight = 0;
        float gridBottomPadding = 0;
        int rows = 0;
        if (null != choices) {
            rows = (int) Math.ceil(choices.size / 2.0);
            gridBottomPadding = rowHeight * rows;
            if (1 < rows) {
                gridBottomPadding += (rows - 1) * 24;
            }
            gridHeight = 48;
        }

        float bannerGap = 0 < bannerHeight ? 50 : 0;
        {
            float top = 0;
            float bottomOffset = top + (50 - 25);

            baseY -= bottomOffset;
        }

        // This pass at the origin provides the layout height used to size the panel, before the
        // body is placed centered at resetY further down.
        bodyLabel.addText(bodyText, 0, 0);
        float header = bodyLabel.getLayoutHeight() + 120 + 110 + bannerHeight + bannerGap + gridBottomPadding + gridHeight;

        float resetOffset = 0;
        if (header < 497) {
            float missing = 497 - header;
            resetOffset = -missing / 2.f;
            header = 497;
        }
        panel.layout(baseY, header);

        titleLabel.layoutText(titleText, baseY + header / 2.f - 40, 0, 300);

        float vpCenter = baseY + header / 2.f;
        // Unlike the other two layouts, resetOffset goes into resetY here, so the banner, buttons,
        // body and captions all shift together when the panel is padded to 497.
        float resetY = vpCenter - 120 + resetOffset;

        float textTop = resetY - bannerHeight;
        {
            float overlayY = resetY - bannerHeight / 2.f;
            overlay.setPosition(0, overlayY);
        }

        if (null != choices) {
            // two buttons per row, an odd last button is centered
            float columnX = (textWidth - 0) / 4.f;
            float buttonW = 2.f * columnX - 24;

            int last = choices.size;
            for (int i = 0, n = last; i < n; ++i) {
                int rowIdx = (int) Math.floor(i / 2.0);
                float buttonY = rowIdx * 24.f + (textTop - bannerGap - bodyLabel.getLayoutHeight() - gridBottomPadding - gridHeight
                        + rowHeight * (rowIdx + 0.5f));

                float buttonX;
                if (rowIdx + 1 == rows && n % 2 == 1) {
                    buttonX = 0;
                } else if (i % 2 == 0) {
                    buttonX = columnX;
                } else {
                    buttonX = -columnX;
                }
                if (!useAltStyle) {
                    entries.add(new PanelWidget(buttonX, buttonY, buttonW, rowHeight,
                            ButtonTheme.green, choices.get(i), FontLoader.FontSize.L));
                } else {
                    entries.add(new PanelWidget(buttonX, buttonY, buttonW, rowHeight,
                            ButtonTheme.green, choices.get(i), FontLoader.FontSize.M));
                }
            }
        }

        {
            // 1 = centered
            bodyLabel.addAligned(bodyText, 0, resetY, textWidth, 1, true);
        }

        {
            float leftX = 24 + -textWidth / 2.f;
            float leftY = resetY;
            float rightX = textWidth / 2.f - 24;
            // 8 = left aligned, 16 = right aligned
            leftOption.addAligned(left, leftX, leftY, 0, 8, false);
            rightOption.addAligned(right, rightX, leftY, 0, 16, false);
        }
    }

    // index + 1 of a released button, 0 while a button is held or nothing is tapped, -1 on a tap elsewhere
    public static int findPressedIndex() {
        // Each entry runs updateState in order, and the scan stops at the first release, so later
        // entries are not updated that frame; a release of the second button returns 2.
        boolean anyPressed = false;

        for (int i = 0, n = entries.size; i < n; ++i) {
            entries.get(i).updateState();
            if (entries.get(i).released) {
                return i + 1;
            }
            if (entries.get(i).pressed) anyPressed = true;
        }
        if (anyPressed) return 0;
        // A touch-up while no button is held counts as a tap outside the buttons.
        return GameState.touchUp ? -1 : 0;
    }

    /**
     * Calls panel.resetColor and titleLabel.tint, then draws the banner sprite, the body glyphs
     * and each button. After that it lays out the dungeon run sprites if pendingMainMenu is set,
     * or otherwise tints the charm pouch if pendingBack is set, never both.
     */
    static public void dispose() {
        panel.resetColor();
        titleLabel.tint();
        overlay.draw(Game.renderBatch);
        messageBox.renderGlyphs();
        for (int i = 0; i < entries.size; ++i) {
            entries.get(i).draw();
        }

        if (pendingMainMenu) {
            DungeonRun.layoutSprites();
        } else if (pendingBack) {
            CharmPouch.tintDisplay();
        }
    }

    /**
     * Draws the text over what dispose drew. That is messageBox, plus the two captions when
     * dialogOpen is set (only showConfirm sets it), or the three pooled labels after
     * showChoiceDialog; then the title and the button text follow. The labels it draws must be the
     * ones the last show call obtained.
     */
    public static void render() {
        if (!hasChoiceButtons) {
            messageBox.render();
            if (dialogOpen) {
                leftLabel.draw(Game.renderBatch);
                rightLabel.draw(Game.renderBatch);
            }
        } else {
            bodyLabel.draw(Game.renderBatch);
            leftOption.draw(Game.renderBatch);
            rightOption.draw(Game.renderBatch);
        }
        titleLabel.font.draw(Game.renderBatch);
        for (int i = 0, n = entries.size; i < n; ++i) {
            entries.get(i).drawText();
        }
    }
}
