package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RaidMapPromo extends Promo {

  /**
   * Adds id 99 only once the map tutorial gate is passed, and only if it is not already queued.
   */
  public static void show() {
    // skip if not past gate
    if (
      !TutorialManager.isPastMap()
    ) return;
    // create element
    if (!PromoQueue.isQueued(99)) {
      Promo ads = new RaidMapPromo();
      // set icon
      ads.node.setRegion(GameTextures.UI_Map_Raid);
      // set id
      ads.promoId = 99;
      // add to queue
      PromoQueue.add(ads);
    }
  }

  @Override
  public void activate() {
    // remove from queue before raid map
    PromoQueue.reposition(this);
    // show map
    SceneManager.showScene("raid");
  }
}
