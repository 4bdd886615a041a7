/*
 * Shows queued messages one at a time as a badge sprite with a label that slides in from the left
 * edge, and runs each message's callback when the player taps it. messageTexts and messageTasks
 * are parallel arrays, and every add, insert and remove touches the same index in both so each
 * text stays paired with its callback. init must run first. update is then called once per frame,
 * and drawBadge and drawLabel draw only while the queue is not empty.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class NotificationQueue {

    public static Array<String> messageTexts;
    public static Array<ResultCallback> messageTasks;
    public static PooledLabel messageLabel;
    public static TouchSprite badgeSprite;
    public static float badgeWidth;

    private static final float FADE_TIME = 0.3f;
    /**
     * Seconds of slide-in elapsed for the head message, clamped to FADE_TIME and reset to 0
     * whenever the head may have changed.
     */
    public static float popupTimer = 0f;

    public static void init() {
        popupTimer = 0f;
        // Ordered arrays, so removeIndex shifts later items down and keeps the queue order.
        messageTexts = new Array<String>(true, 2);
        messageTasks = new Array<ResultCallback>(true, 2);

        // Label controls size and position of the badge
        messageLabel = PooledLabel.obtainMedium();
        messageLabel.addWrapped("Rank Up!", -GameState.halfWidth + 324f / 2f, 600f - 120f / 2f, 0f, 1, false);
        messageLabel.setColor(Color.MAROON);

        badgeSprite = TouchSprite.createFromRegion(GameTextures.flag);
        badgeSprite.setScale(7f);
        // On-screen width after the 7x scale, used by drawPopup to keep the badge beside the text.
        badgeWidth = badgeSprite.getRegionWidth() * 7f;
        badgeSprite.setOriginCenter();
        badgeSprite.setCenter(-GameState.halfWidth + 324f / 2f, 600f - 120f / 2f);
        badgeSprite.setAlpha(0.9f);
    }

    public static void enqueue(String messageText, ResultCallback messageCallback) {
        messageTexts.add(messageText);
        messageTasks.add(messageCallback);
        // Restarts the slide even though the new message joins the tail, so the current head
        // slides in again.
        restartAnimation();
    }

    public static void update() {
        // Something is in the queue
        if (messageTexts.size > 0) {
            if (popupTimer < FADE_TIME) {
                // Steps a fixed 1/60 s per call, so the slide takes about 18 calls whatever the
                // real frame time.
                popupTimer += 0.016666668f;
                drawPopup();
            }
            // Check if manually clicked
            else if (GameState.touchDown && badgeSprite.isTouchedRaw() && !PackInventory.packOpen) {
                // Taps count only after the slide has finished and while the pack is closed. The
                // head is removed before its callback runs, so the callback can enqueue or insert
                // without disturbing the removal; the callback always receives -1.
                ResultCallback messageCallback = messageTasks.first();
                messageTasks.removeIndex(0);
                messageTexts.removeIndex(0);
                messageCallback.onResult(-1L);
                restartAnimation();
            }
        }
    }

    public static void insertFirst(String nextMessage, ResultCallback nextTask) {
        messageTexts.insert(0, nextMessage);
        messageTasks.insert(0, nextTask);
        restartAnimation();
    }

    public static void drawBadge() {
        if (messageTexts.size > 0) {
            badgeSprite.draw(Game.renderBatch);
        }
    }

    public static void removeRecall() {
        // Removes only the first match. The break is needed because removal shifts later indices
        // while size stays cached.
        for (int f = 0, size = messageTexts.size; f < size; f++) {
            if (messageTexts.get(f).equals("Recall")) {
                messageTexts.removeIndex(f);
                messageTasks.removeIndex(f);
                restartAnimation();
                break;
            }
        }
    }

    public static void removeRankUp() {
        for (int f = 0, size = messageTexts.size; f < size; f++) {
            if (messageTexts.get(f).equals("Rank Up!") || messageTexts.get(f).equals("Mark Up!")) {
                messageTexts.removeIndex(f);
                messageTasks.removeIndex(f);
                restartAnimation();
                break;
            }
        }
    }

    public static void removeReturnToWilds() {
        for (int f = 0, size = messageTexts.size; f < size; f++) {
            if (messageTexts.get(f).equals("Return to Wilds")) {
                messageTexts.removeIndex(f);
                messageTasks.removeIndex(f);
                restartAnimation();
                break;
            }
        }
    }

    public static boolean hasHeavyHitterChampion() {
        for (int f = 0, size = messageTexts.size; f < size; f++) {
            if (messageTexts.get(f).equals("Heavy Hitter Champion!")) {
                return true;
            }
        }

        return false;
    }

    public static void drawLabel() {
        if (messageTexts.size > 0) {
            messageLabel.draw(Game.renderBatch);
        }
    }

    private static void restartAnimation() {
        if (messageTexts.size > 0) {
            popupTimer = 0f;
            drawPopup();
        }
    }

    /**
     * Lays the label out once at a fixed x only to measure the text width, then again at the
     * sliding position.
     */
    private static void drawPopup() {
        float offset = 36f;
        messageLabel.addWrapped(messageTexts.first(), offset, 600f - 120f / 2f, 0f, 8, false);
        float textWidth = messageLabel.getLayoutWidth() + 2f * offset;
        if (popupTimer > FADE_TIME) {
            popupTimer = FADE_TIME;
        }
        // With textWidth 200 at timer 0, slide is -100 and sidePanel is -200, so the label starts
        // 200 units left of its end spot. At 0.15 they are 0 and -100, and at 0.3 they are 100 and
        // 0.
        float slide = -textWidth / 2f + popupTimer * textWidth / FADE_TIME;
        float sidePanel = textWidth * (popupTimer / FADE_TIME - 1f);
        messageLabel.addWrapped(messageTexts.first(), offset + -GameState.halfWidth + sidePanel, 600f - 120f / 2f, 0f, 8, false);
        badgeSprite.setCenter(-GameState.halfWidth + slide - badgeWidth / 2f + textWidth / 2f + 50f, 600f - 120f / 2f);
    }

}
