/*
 * Base for queued promo icons: each wraps a touch sprite, an id that PromoQueue searches by, and a
 * stored position that scaling reapplies; PromoQueue calls isFinished to detect a touch, then
 * activate, whose default only drops the entry from the queue.
 */
package com.galtevik.tapwizardrpgarcanequest.promo;

import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Promo {

  public TouchSprite node;

  public int promoId;

  public float posX;

  public float posY;

  public Promo() {
    node = TouchSprite.obtainWhite();
  }

  public void setScale(final float size) {
    final float width = node.getWidth();
    // Makes the sprite span size units; e.g. size 200 on a 100-wide region gives scale 2.
    final float scale = size / width;
    final TouchSprite sprite = node;
    sprite.setScale(scale);
    node.setOriginCenter();
    node.setPosition(posX, posY);
  }

  public void setPosition(final float x, final float y) {
    posX = x;
    posY = y;
    node.setPosition(posX, posY);
  }

  public void activate() {
    PromoQueue.queue.removeValue(this, true);
  }

  public boolean isFinished() {
    return node.isTouched();
  }

  public void fadeOut() {
    node.draw(Game.renderBatch);
  }

  public void reset() {
    node.release();
  }
}
