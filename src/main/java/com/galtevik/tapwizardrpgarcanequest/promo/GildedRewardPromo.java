package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.effects.DelayedCallout;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Uses id 3. show adds without an isQueued check, and activate grants gilded loot with no further
 * condition.
 */
public class GildedRewardPromo extends Promo {

  public static void show() {
    // create element
    Promo ads = new GildedRewardPromo();
    // set icon
    ads.node.setRegion(GameTextures.UI_Gilded_Rune_Cache_Open_05);
    // set id
    ads.promoId = 3;
    // add to queue
    PromoQueue.add(ads);
  }

  @Override
  public void activate() {
    // remove from queue
    PromoQueue.reposition(this);
    // claim gilded cache
    new DelayedCallout(LootSource.gilded);
    // log event
    StoreFacade.store.logEvent("Ad", "Reward", 2);
  }
}
