/*
 * A selectable tile drawn as a backing sprite, an optional overlay and an icon, in that order.
 * layout sizes and centres all three on a focus point for a given width and picks one of three
 * sizing modes: an explicit scale with a vertical offset, fitting to width, or matching the
 * overlay's height. draw renders without moving anything, so layout must run first. The tint
 * methods recolour only the backing.
 */
package com.galtevik.tapwizardrpgarcanequest.selector;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SelectorItem {

  public TouchSprite background;

  public TouchSprite icon;

  public TouchSprite overlay;

  public float scale;

  public float offset;

  public SelectorItem(TextureRegion texture) {
    background =
      TouchSprite.createFromRegion(
        GameTextures.itemBacking1
      );
    icon =
      TouchSprite.createFromRegion(
        texture
      );
    overlay = null;
    // A scale of 0 selects the fit-based modes in layout instead of explicit scaling.
    scale = 0;
    offset = 0;
  }

  public SelectorItem(TextureRegion texture, float scale, float offset) {
    background =
      TouchSprite.createFromRegion(
        GameTextures.itemBacking1
      );
    icon =
      TouchSprite.createFromRegion(
        texture
      );
    overlay = null;
    this.scale = scale;
    this.offset = offset;
  }

  /**
   * Only draws; it does not position anything.
   */
  public void draw() {
    background.draw(Game.renderBatch);
    if (overlay != null) {
      overlay.draw(Game.renderBatch);
    }
    icon.draw(Game.renderBatch);
  }

  public void layout(float focusX, float focusY, float iconWidth) {
    // update background
    background.fitTo(iconWidth);
    background.setPosition(focusX, focusY);
    // check if using scale param
    if (scale != 0) {
      // set scale for icon relative to the 135 base width
      final TouchSprite icon = this.icon;
      // 135 is the reference tile width; e.g. width 190 and scale 1.5 give 190 / 135 * 1.5 ≈ 2.11.
      final float scaleDrawing =
        iconWidth / 135f * scale;
      icon.setScale(scaleDrawing);
      icon.setOriginCenter();
      // The offset scales the same way, so it stays in proportion to the tile; offset 10 at width
      // 135 and scale 1 shifts the icon by 10 from focusY.
      final float iconPosY =
        offset * iconWidth / 135f * scale + focusY;
      icon.setPosition(focusX, iconPosY);
    }
    // check if using overlay
    else if (overlay == null) {
      // fit to background
      icon.fitTo(0.8f * iconWidth);
      // With no overlay, the icon fills 80% of the tile width.
      icon.setOriginCenter();
      icon.setPosition(focusX, focusY);
    }
    // use overlay for background scale
    else {
      // update overlay
      overlay.fitTo(0.8f * iconWidth);
      overlay.setPosition(focusX, focusY);
      // fit size to overlay
      final float overlayHeight = overlay.getHeight();
      // The scale divides by the overlay's fitted height, not by the icon's own size; e.g. width
      // 135 with overlay height 108 gives 108 / 108 = 1.
      final float iconScale = 0.8f * iconWidth / overlayHeight;
      icon.setScale(iconScale);
      icon.setOriginCenter();
      icon.setPosition(focusX, focusY);
    }
  }

  public void dispose() {
    background.release();
    icon.release();
    if (overlay != null) {
      overlay.release();
    }
  }

  public void tintDefault() {
    background.setColor(com.badlogic.gdx.graphics.Color.GOLDENROD);
  }

  public void tintHighlight() {
    background.setColor(com.badlogic.gdx.graphics.Color.GRAY);
  }

  public void tintDisabled() {
    background.setColor(com.badlogic.gdx.graphics.Color.WHITE);
  }
}
