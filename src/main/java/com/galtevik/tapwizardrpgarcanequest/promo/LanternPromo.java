package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.effects.SpriteEffect;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * Uses id 55, at most one queued. Tapping plays a burst and pays out the pending TurnLoop totals.
 */
public class LanternPromo extends Promo {

  public static void show() {
    // skip if queued
    if (PromoQueue.isQueued(55)) {
      return;
    }
    // create element
    Promo promo = new LanternPromo();
    // set icon
    promo.node.setRegion(GameTextures.lantern);
    // set id
    promo.promoId = 55;
    // add to queue
    PromoQueue.add(promo);
  }

  /**
   * Uses removeById, which releases the node, unlike the reposition call in other promos. Pending
   * totals are always zeroed, but they are paid out only when pending damage is above zero.
   */
  public static void collect() {
    // remove entry
    PromoQueue.removeById(55);
    // check if nothing pending
    if (TurnLoop.pendingDamage.compareTo(BigNumber.ZERO) <= 0) {
      // reset pending values
      TurnLoop.pendingDamage.copyFrom(BigNumber.ZERO);
      TurnLoop.pendingHeal.copyFrom(BigNumber.ZERO);
      TurnLoop.accumulatedTicks = 0;
      TurnLoop.tickRate = 0;
      // nothing to pay out
      return;
    }
    // apply damage
    GameState.playerBalance.add(TurnLoop.pendingDamage);
    // apply player score
    Assets.applyDamageBonuses();
    // apply exp
    GameState.experienceValue.add(TurnLoop.pendingHeal);
    // ensure not divbyzero
    if (TurnLoop.tickRate != 0) {
      GameState.addScore(1 / TurnLoop.tickRate);
    }
    // reset pending values
    TurnLoop.pendingDamage.copyFrom(BigNumber.ZERO);
    TurnLoop.pendingHeal.copyFrom(BigNumber.ZERO);
    TurnLoop.accumulatedTicks = 0;
    TurnLoop.tickRate = 0;
    // refresh rune hud
    RuneHud.clearTexts();
  }

  @Override
  public void activate() {
    // spawn lantern burst effect
    EffectManager.effects.add(
      new SpriteEffect(
        0f,
        Battle.offsetY + 600f,
        400f,
        SpellEffectType.burst,
        GameTextures.lantern));
    // collect loot
    collect();
  }
}
