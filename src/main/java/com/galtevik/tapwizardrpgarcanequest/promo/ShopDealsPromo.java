package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.store.item.StarterBundle;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class ShopDealsPromo extends Promo {

  /**
   * Uses id 4. At most one is queued, only after the forge stage and only while unlocked.
   */
  public static void show() {
    // skip if already queued
    if (PromoQueue.isQueued(4)) {
      return;
    }
    // skip if not past gate
    if (
      GameState.goalType.ordinal() <=
      TutorialManager.TutorialStage.forge.ordinal()
    ) return;
    // check if unlocked
    if (StarterBundle.isAvailable()) {
      // create element
      Promo ads = new ShopDealsPromo();
      // set icon
      ads.node.setRegion(GameTextures.UI_Wizard_Starter_Bundle);
      // set id
      ads.promoId = 4;
      // add to queue
      PromoQueue.add(ads);
    }
  }

  @Override
  public void activate() {
    // remove from queue
    PromoQueue.reposition(this);
    // check if unlocked
    if (StarterBundle.isAvailable()) {
      // show shop deals
      SceneManager.showScene("shopDeals");
    }
  }
}
