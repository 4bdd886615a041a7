/*
 * A recall bubble sprite. On each updateFade call its alpha moves toward targetAlpha by fadeStep,
 * and its frames cycle through EffectAnimation.recallBubble while it is visible. The fade methods
 * only set the target and step, so updateFade has to be called every frame for them to take
 * effect. drawIfVisible skips drawing at alpha 0.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class RecallBubble {
    EffectAnimation bubbleType;

    public RecallBubble() {
        bubbleType = EffectAnimation.recallBubble;
        sprite = TouchSprite.obtainFromRegion(bubbleType.texs[0]);
        sprite.setScale(8);
        sprite.setOriginCenter();
        sprite.setAlpha(0);
        targetAlpha = 0;
        alpha = 0;
    }

    public TouchSprite sprite;
    public int frameIndex, frameTimer;
    public float targetAlpha, alpha, fadeStep;

    public void startFadeIn() {
        if (com.galtevik.tapwizardrpgarcanequest.balance.TravelController.phase != com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase.teleportingOut) {
            // Ignored while teleporting out. A fixed step of 0.05 takes alpha from 0 to 0.5 in 10
            // updates.
            targetAlpha = 0.5f;
            fadeStep = 0.05f;
        }
    }

    public void fadeInFull() {
        targetAlpha = 1f;
        // The step is sized to close the gap in half a second at 60 updates per second, which is
        // 30 updates; from 0 that is 1/30 per update.
        fadeStep = (targetAlpha - alpha) / 0.5f * 0.016666668f;
    }

    public void fadeOut() {
        targetAlpha = 0f;
        // The target is below the current alpha, so the step comes out negative.
        fadeStep = (targetAlpha - alpha) / 0.5f * 0.016666668f;
    }

    /**
     * Jumps to full opacity and then at once starts fading back to 0 over 30 updates.
     */
    public void showInstantly() {
        sprite.setAlpha(1);
        alpha = 1;
        targetAlpha = 0f;

        fadeStep = (targetAlpha - alpha) / 0.5f * 0.016666668f;
    }

    public void hideInstantly() {
        sprite.setAlpha(0);
        targetAlpha = 0;
        alpha = 0;
    }

    public void updateFade() {
        // Each branch clamps at the target, so a step that does not divide the gap evenly cannot
        // overshoot.
        if (alpha != targetAlpha) {
            if (alpha < targetAlpha) {
                alpha += fadeStep;
                if (alpha > targetAlpha) {
                    alpha = targetAlpha;
                }
            } else {
                alpha += fadeStep;
                if (alpha < targetAlpha) {
                    alpha = targetAlpha;
                }
            }
            sprite.setAlpha(alpha);
        }
        // Frames advance every `period` updates and wrap to the first frame, but only while the
        // bubble is visible.
        if (alpha > 0) {
            frameTimer++;
            if (frameTimer >= bubbleType.period) {
                frameIndex++;
                frameTimer = 0;
                if (frameIndex == bubbleType.texs.length) {
                    frameIndex = 0;
                }
                sprite.setRegion(bubbleType.texs[frameIndex]);
            }
        }
    }

    public void drawIfVisible() {
        if (alpha > 0)
            sprite.draw(Game.renderBatch);
    }
}
