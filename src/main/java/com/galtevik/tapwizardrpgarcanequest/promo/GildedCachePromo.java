package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.effects.DelayedCallout;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Uses id 141. show has no isQueued check, so repeated calls queue several entries.
 */
public class GildedCachePromo extends Promo {

  public static void show() {
    // create element
    Promo ads = new GildedCachePromo();
    // set icon
    ads.node.setRegion(GameTextures.UI_Gilded_Rune_Cache_Open_01);
    // set id
    ads.promoId = 141;
    // add to queue
    PromoQueue.add(ads);
  }

  @Override
  public void activate() {
    // remove from queue
    PromoQueue.reposition(this);
    // check if slot is available
    if (!RewardManager.isSlotEnabled()) {
      // When the slot is disabled, no counters change and no loot is granted.
      RewardManager.showGildedRuneCache();
    }
    // else fetch precog
    else {
      // Counters, the callout and the event log all run only when the slot is enabled.
      RewardManager.boostSeconds = 0;
      // increment reward count
      RewardManager.rewardCount++;
      // increment video count
      RewardManager.videoCount++;
      // claim gilded cache
      new DelayedCallout(LootSource.gilded);
      // log event
      StoreFacade.store.logEvent("Ad", "Precog", 2);
    }
  }
}
