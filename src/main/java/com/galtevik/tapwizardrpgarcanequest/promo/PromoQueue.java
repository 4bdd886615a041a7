/*
 * Keeps the on-screen column of promo icons in one shared ordered array. add appends and places
 * each entry 150 units below the previous one, counting from baseY, so init must run first to set
 * baseY; reposition removes an entry and restacks the rest to close the gap. update pulses every
 * icon's size on each call, and updateAdventure activates at most one touched entry per touch.
 */
package com.galtevik.tapwizardrpgarcanequest.promo;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class PromoQueue {

  public static Array<Promo> queue = new Array<Promo>(true, 4);

  public static float baseY;

  public static float time = 0f;

  public static void init() {
    queue.clear();
    baseY = GameState.halfHeight - 400f;
  }

  public static void add(Promo promo) {
    queue.add(promo);
    // The slot comes from the new size; e.g. with baseY 0, the third entry lands at -110 - 300 =
    // -410.
    final float posY =
      baseY - 100f - 10f - 150f * (queue.size - 1);
    final float posX = GameState.halfWidth - 100f - 10f;
    promo.setPosition(posX, posY);
    PromoQueue.update();
  }

  public static void removeById(int promoId) {
    for (int i = 0; i < queue.size; i++) {
      if (queue.get(i).promoId == promoId) {
        queue.get(i).reset();
        queue.removeIndex(i);
        // Step back after removeIndex so the element shifted into slot i is checked too; every
        // entry with the id is removed, not just the first.
        i--;
      }
    }
    PromoQueue.update();
  }

  public static void update() {
    // bail out if nothing to do
    if (queue.size == 0) {
      return;
    }
    // advance time by one frame
    time += 0.016666668f;
    // pulse size over a 1.5 second cycle
    final float cycle = time / 1.5f;
    final float phase = cycle % 1;
    final float degrees = phase * 360f;
    final float wave = com.badlogic.gdx.math.MathUtils.cosDeg(degrees);
    final float amplitude = wave * 0.05f;
    // The factor swings between 0.95 and 1.05; e.g. at time 0.75 the phase is 0.5, cos 180° is -1,
    // and size is 190.
    final float factor = 1f + amplitude;
    final float size = 200f * factor;
    // apply to all queue entries
    for (
      int i = 0, count = queue.size;
      i < count;
      i++
    ) {
      queue.get(i).setScale(size);
    }
  }

  public static void reposition(Promo ads) {
    queue.removeValue(ads, true);
    final float posX = GameState.halfWidth - 100f - 10f;
    for (
      int i = 0, count = queue.size;
      i < count;
      i++
    ) {
      final float posY =
        baseY - 100f - 10f - 150f * i;
      queue.get(i).setPosition(posX, posY);
    }
  }

  public static boolean isQueued(int promoId) {
    boolean result = false;
    for (int i = 0; i < queue.size; i++) {
      if (queue.get(i).promoId == promoId) {
        result = true;
        break;
      }
    }
    return result;
  }

  public static int countQueued(int promoId) {
    int result = 0;
    for (int i = 0; i < queue.size; i++) {
      if (queue.get(i).promoId == promoId) {
        result++;
      }
    }
    return result;
  }

  public static boolean updateAdventure() {
    // scan for activate
    if (GameState.touchDown) {
      for (
        int i = 0, count = queue.size; i < count; i++
      ) {
        // check if touched
        if (queue.get(i).isFinished()) {
          // take action
          queue.get(i).activate();
          // return true for action
          return true;
        }
      }
    }
    // return false for no action
    return false;
  }

  public static void hideAll() {
    // draw all entries
    for (int i = queue.size - 1; i >= 0; i--) {
      queue.get(i).fadeOut();
    }
  }
}
