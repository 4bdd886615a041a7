/*
 * A full-screen tinted overlay whose alpha and size update advances once per frame. fadeToDim and
 * resetAlpha set a start and a target alpha, and update blends between them over 0.29 seconds
 * while scaling the overlay with Transition.fadeAlpha. flashWhite and clearFlash switch a white
 * overlay on and off together with Transition.skipping. init creates the overlay, so it must run
 * before any other method.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Fade {
   public static TouchSprite overlay;
   public static boolean visible;
   public static float currentAlpha;
   public static float targetAlpha;
   public static float fadeTime;
   public static float lastScale;

   public static void init() {
      overlay = TouchSprite.obtainFromRegion(GameTextures.whitePixel);
      overlay.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      fadeTime = 0.0F;
      currentAlpha = 0.0F;
      // -1 never equals a real scale, so the first visible update always sizes the overlay.
      lastScale = -1.0F;
      targetAlpha = 0.0F;
   }

   public static void draw() {
      overlay.draw(Game.renderBatch);
   }

   public static void resetAlpha() {
      currentAlpha = 0.6F;
      targetAlpha = 0.0F;
      fadeTime = 0.0F;
   }

   public static void fadeToDim() {
      // Calling this again while already dimming does not restart the fade.
      if (!visible || targetAlpha != 0.6F) {
         visible = true;
         currentAlpha = 0.0F;
         targetAlpha = 0.6F;
         fadeTime = 0.0F;
      }

   }

   public static void update() {
      if (visible && (lastScale != Transition.fadeAlpha || currentAlpha != targetAlpha)) {
         // blends linearly towards the target alpha over 0.29 seconds
         if (currentAlpha != targetAlpha) {
            fadeTime += 0.016666668F;
            if (fadeTime >= 0.29F) {
               currentAlpha = targetAlpha;
               overlay.setAlpha(targetAlpha);
               if (targetAlpha == 0.0F) {
                  visible = false;
               }
            } else {
               // currentAlpha keeps its start value during the blend, so the step is linear: going
               // from 0 towards 0.6, a fadeTime of 0.145 gives 0.3.
               overlay.setAlpha(currentAlpha + (targetAlpha - currentAlpha) * fadeTime / 0.29F);
            }
         }

         // Example: with fadeAlpha at 101 at the start of the dialog zoom-in, the overlay is 111.1
         // times the world size; at 1 it is 1.1 times.
         overlay.setSize(GameState.worldWidth * Transition.fadeAlpha * 1.1F, GameState.worldHeight * Transition.fadeAlpha * 1.1F);
         overlay.setPosition(0.0F, 0.0F);
         lastScale = Transition.fadeAlpha;
      }
   }

   public static void skipFade() {
      currentAlpha = 0.6F;
      targetAlpha = 0.0F;
      // A fadeTime already past 0.29 makes the next update jump straight to alpha 0 and hide the
      // overlay.
      fadeTime = 100.0F;
   }

   public static void flashWhite() {
      overlay.setColor(1.0F, 1.0F, 1.0F, 0.0F);
      visible = true;
      Transition.skipping = true;
   }

   public static void layout() {
      overlay.setBoundsAndPosition(0.0F, 0.0F, GameState.worldWidth * 1.1F, GameState.worldHeight * 1.5F);
   }

   public static void clearFlash() {
      overlay.setColor(0.0F, 0.0F, 0.0F, 0.0F);
      visible = false;
      Transition.skipping = false;
   }
}
