package com.galtevik.tapwizardrpgarcanequest.selector;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Easing;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

/**
 * Row of selectable items at y 685, plus one of two detail panels. A selection change animates
 * item widths for animDuration.
 */
public class SelectorPanel extends Scene {

  public int selectedIndex;

  public int previousIndex;

  public TextButton firstPanel;

  public LabelButton secondPanel;

  public HeaderBar header;

  public Array<SelectorItem> items;

  ButtonPanel background;

  ButtonPanel footer;

  ButtonPanel frame;

  PooledLabel titleLabel;

  /**
   * 0.25 s is 15 frames at the fixed 1/60 step used in resume.
   */
  final float animDuration = 0.25f;

  float animTime = 0f;

  public boolean useFirstPanel;

  /**
   * firstPanel, secondPanel and titleLabel stay null until createPanels and setTitleLabel. enter,
   * exit, pause and drawTitle dereference them.
   */
  public SelectorPanel() {
    // create items
    items = new Array<SelectorItem>(true, 5);
    // create panels
    background =
      new ButtonPanel(
        0,
        685,
        1010,
        230,
        ButtonPanel.PanelStyle.translucentRound
      );
    header = HeaderBar.create("", 500);
    footer =
      new ButtonPanel(
        -230f,
        240,
        540,
        410,
        ButtonPanel.PanelStyle.translucentSquare
      );
    frame =
      new ButtonPanel(
        0f,
        255f,
        1050,
        480,
        ButtonPanel.PanelStyle.translucentRound
      );
    // set flag
    useFirstPanel = true;
  }

  @Override
  public void enter() {
    // inject panels
    frame.draw();
    background.draw();
    header.tint();
    // inject items
    for (
      int i = 0, count = items.size;
      i < count;
      i++
    ) {
      items.get(i).draw();
    }
    // inject footer
    footer.draw();
    // inject text
    if (useFirstPanel) {
      // render active
      firstPanel.update();
    } else {
      // render active
      secondPanel.update();
    }
  }

  // helper method to create panels
  public void createPanels(TextureRegion background) {
    // create panels
    final int align = 1;
    // Both panels share one rectangle. useFirstPanel picks which one is drawn.
    firstPanel = new TextButton(280f, 240, 425, 200, background, align);
    // create panels
    secondPanel = new LabelButton(280f, 240, 425, 200, align);
  }

  // helper method to set title label
  public void setTitleLabel(PooledLabel label) {
    titleLabel = label;
  }

  // helper method to set header text
  public void setHeader(String text) {
    header.drawTextCentered(text, 500f);
  }

  // helper method to set first panel text
  public void setFirstPanelText(String value, String label) {
    // set state
    useFirstPanel = true;
    // set title
    firstPanel.drawLabel(value);
    firstPanel.setOrbText(label);
  }

  @Override
  public void exit() {
    header.font.draw(Game.renderBatch);
    // render active
    if (useFirstPanel) {
      firstPanel.render();
    } else {
      secondPanel.render();
    }
    titleLabel.draw(Game.renderBatch);
  }

  public void drawTitle(String text) {
    titleLabel.setText(
      text,
      -230f,
      240,
      490f,
      1,
      true
    );
  }

  // event for selection, overridden by subclasses
  public void onSelect(int index) {
  }

  @Override
  public void pause() {
    frame.release();
    // Releases the label, panels and items and clears items. The panels, title label and items
    // must be set again before the next enter.
    titleLabel.release();
    firstPanel.dispose();
    secondPanel.dispose();
    footer.release();
    header.reset();
    background.release();
    // dispose items
    for (
      int i = 0, count = items.size;
      i < count;
      i++
    ) {
      items.get(i).dispose();
    }
    items.clear();
  }

  // set subtitle label
  public void setSecondPanelText(String label) {
    useFirstPanel = false;
    secondPanel.setText(label);
  }

  // helper method to select
  public void select(int index) {
    // previousIndex keeps the old selection so it can shrink while the new one grows.
    previousIndex = selectedIndex;
    selectedIndex = index;
    // Restarting animTime makes resume lay out items again until 0.25 s has passed.
    animTime = 0f;
    // emit
    onSelect(index);
  }

  @Override
  public void resume() {
    // check for selection change
    if (GameState.touchDown) {
      // check which item is touched
      for (
        int i = 0, count = items.size;
        i < count;
        i++
      ) {
        // Only the first touched item counts. Touching the current selection does nothing.
        if (items.get(i).background.isTouchedUnscaled()) {
          // check not selected
          if (selectedIndex != i) {
            // select new
            select(i);
          }
          // break on first match
          break;
        }
      }
    }
    // check for events if present
    if (firstPanel != null) {
      // update button state
      final TextButton firstPanelCache = firstPanel;
      firstPanelCache.body.update();
      // check for button release
      if (firstPanelCache.body.released) {
        // subclass event
        onAnimationEnd();
      }
    }
    // animate items
    if (
      animTime < animDuration
    ) {
      // increment time
      animTime += 0.016666668f;
      // layout items (including animation)
      layoutItems();
    }
  }

  // callback event
  public void onAnimationEnd() {
    // nothing for base here
  }

  public void layoutItems() {
    final float progress = Math.min(
        animTime / animDuration,
        1f
      );
    // s1 is the width of the item losing selection and s2 of the item gaining it. The pairs (190,
    // -55) and (135, 55) mirror each other.
    final float s1 = Easing.quadOut.interpolate(
        progress,
        190f,
        -55f,
        1f
      );
    final float s2 = Easing.quadOut.interpolate(
        progress,
        135f,
        55f,
        1f
      );
    final int previous = previousIndex;
    final int selected = selectedIndex;
    final float baseWidth = 135;
    int index = previous;
    float animWidth = s1;
    // If the selection did not change, index -1 keeps s1 unused and the base width enters the sum
    // instead.
    if (previous == selected) {
      index = -1;
      animWidth = baseWidth;
    }
    // calculate row width
    final int count = items.size;
    // Gaps plus widths, with two items sized specially. For 5 items with widths 135, 135, 135, 135
    // and 190: 4*50 + 730 = 930, so x starts at -465.
    final float nav_width_sum =
      (count - 1) * 50f + ((count - 2) * baseWidth + animWidth + s2);
    float x =
      -nav_width_sum / 2f;
    // layout elements
    for (
      int i = 0;
      i < items.size;
      i++
    ) {
      // use animation width for active
      final float rowWidth;

      if (i == index) {
        rowWidth = animWidth;
      } else if (i == selected) {
        rowWidth = s2;
      } else {
        rowWidth = baseWidth;
      }
      // center of item
      float layoutX = x + rowWidth / 2f;
      // check if single
      if (items.size == 1) {
        // With one item the sum above has no meaning, so the item is centred at 0.
        layoutX = 0;
      }
      final SelectorItem item = items.get(i);
      // y 685 matches the background panel's centre set in the constructor.
      item.layout(layoutX, 685, rowWidth);
      // set increment
      x = layoutX + rowWidth / 2f + 50f;
    }
  }
}
