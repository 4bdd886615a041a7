/*
 * Shows a rotating icon with a duration caption, advanced once per frame by update. The icon rests
 * for one second and turns half a turn over 0.75 seconds. The timer then restarts with the flipped
 * flag toggled, so the next turn continues from where the last one ended. renderBack draws the
 * frame and renderFront the label.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class RuneSpinner {
    public Caption orb;
    float timer;
    boolean flipped;

    public RuneSpinner(float x, float y, FontLoader.FontSize size, float w, float h) {
        orb = new Caption(x, y, h + w, 1, h, GameTextures.runeCldnBoostT, size);
        timer = 0.0F;
        flipped = false;
    }

    public void update() {
        timer += 0.016666668F;
        // after a one second pause the icon turns half a turn over 0.75 seconds
        if (timer > 1.0F) {
            float interpolation = timer - 1.0F;
            float progress = Math.min(interpolation / 0.75F, 1.0F);
            float rotation = -Easing.quadInOut.interpolate(progress, 0.0F, 1.0F, 1.0F) * 180.0F;
            if (flipped) {
                // Unflipped turns run from 0 to -180 degrees and flipped ones from 180 to 0, and
                // 180 is the same orientation as -180.
                rotation += 180.0F;
            }

            orb.label.setRotation(rotation);
            if (interpolation > 0.75F) {
                timer = 0.0F;
                flipped = !flipped;
            }
        }

    }

    public void reset() {
    }

    public void setProgress(float progress) {
        if (progress < 0.0F) {
            // Negative durations are shown as zero.
            progress = 0.0F;
        }

        orb.setText(NumberFormatter.formatLongDuration(progress));
    }

    public void renderFront() {
        orb.label.draw(Game.renderBatch);
    }

    public void renderBack() {
        orb.frame.draw(Game.renderBatch);
    }
}
