package com.galtevik.tapwizardrpgarcanequest.promo;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Uses promo id 2. Only one is kept queued, and later show calls just refresh its texture.
 */
public class NickPromo extends Promo {

  public static void show() {
    // check if already queued
    if (PromoQueue.isQueued(2)) {
      refreshTexture();
    }
    // if not queued, then show
    else {
      final Promo ads = new NickPromo();
      ads.node.setRegion(nickTexture());
      ads.promoId = 2;
      PromoQueue.add(ads);
    }
  }

  public static void refreshTexture() {
    // scan queue for match and update
    for (
      int i = 0, count = PromoQueue.queue.size;
      i < count;
      i++
    ) {
      // check if queued with match
      if (PromoQueue.queue.get(i).promoId == 2) {
        PromoQueue.queue
          .get(i)
          .node.setRegion(nickTexture());
        // break on first match
        break;
      }
    }
  }

  /**
   * A pending spawn takes priority over the item count. Counts outside 1 to 3, including 0, fall
   * back to the full texture.
   */
  private static TextureRegion nickTexture() {
    // pending spawn
    if (AssistantManager.pendingSpawn > 0) {
      return EffectAnimation.nickFull.texs[0];
    }
    // pick texture by item count
    else if (AssistantManager.items.size == 1) {
      return GameTextures.Knee_High_Nick_Mid_01;
    }
    else if (AssistantManager.items.size == 2) {
      return GameTextures.Knee_High_Nick_Mid_02;
    }
    else if (AssistantManager.items.size == 3) {
      return GameTextures.Knee_High_Nick_Mid_03;
    }
    // fall back to full texture
    else return EffectAnimation.nickFull.texs[0];
  }

  @Override
  public void activate() {
    // remove from queue
    PromoQueue.reposition(this);
    // posX and posY still hold this entry's last slot. reposition removes it before moving the
    // other entries.
    AssistantManager.render(posX, posY);
  }
}
