/*
 * Shows the bestiary as a sideways-scrolling carousel of enemy cards, with the centred entry's
 * name and description shown as text. loadEntries must fill the shared beastiaryEntries list
 * before the screen is built, and the constructor needs at least one entry because it selects
 * index 0. resume runs once per frame: it turns drags on the header panel into a scroll offset
 * with inertia and snapping, clamps that offset, and whenever it changes selects the nearest entry
 * and repositions ten card sprites and their glows. pause releases every pooled sprite and panel.
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScriptReader;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

import java.util.Comparator;

public class BeastiaryScreen extends Scene {

   /**
    * Shared list in which encountered is 0 for unseen, 1 for seen and 2 for new. sortOrder holds
    * each entry's row in the CSV.
    */
   public static Array<EnemyType> beastiaryEntries;

   /**
    * Slots 0 to 9 are cards for positions -5 to 4 around the centre, and slot n+10 holds the glow
    * for card slot n.
    */
   Array<TouchSprite> cards;

   HeaderBar nameLabel;
   ButtonPanel headerPanel;
   ButtonPanel cardPanel;
   ButtonPanel backPanel;
   PooledLabel descriptionLabel;
   EnemyType selected;

   /**
    * Entry i is centred when scrollOffset equals i times cardSpacing.
    */
   float scrollOffset;
   float lastOffset;
   int lastIndex;
   float dragStartOffset;
   float dragOffset;
   boolean snapping;
   boolean settled;
   boolean dragging;
   float settleTimer;
   float velocity;

   float cardSpacing = 200.0f;

   public BeastiaryScreen() {

      NavTarget.beastiary.navBarElement.visible = false;

      BackgroundSwitcher.openHub("knowledge");
      Dungeon.setTexts("Yahoo!", "Thanks for playing! :-D");

      name = "beastiary";

      ScreenHost.showMessage("Beastiary");

      cards = new Array<TouchSprite>(true, 20);

      for (int n = 0; n < 10; n++) {
         cards.add(TouchSprite.obtainWhite());
      }
      for (int n = 10; n < 20; n++) {
         cards.add(TouchSprite.obtainFromRegion(GameTextures.UI_Notifications));
      }

      int encountered = 0;
      int slain = 0;
      for (int n = 0; n < beastiaryEntries.size; n++) {
         if (beastiaryEntries.get(n).encountered > 0) {
            encountered += 1;
         }
         slain += beastiaryEntries.get(n).slain;
      }

      Dungeon.setTexts("Beastiary", "Encountered:\n" + encountered + " / " + beastiaryEntries.size + "\n\nTotal Slain:\n" + NumberFormatter.formatGrouped(slain));

      // Sorts by encountered in descending order, so new entries come first, seen entries next and
      // unseen entries last, with CSV order breaking ties. For example, a new entry compared with
      // a seen one gives 1 - 2 = -1, so the new entry goes first.
      beastiaryEntries.sort(new Comparator() {

         public int compareEntries(EnemyType e1, EnemyType e2) {

            if (e1.encountered != e2.encountered) {
               return e2.encountered - e1.encountered;
            }

            return e1.sortOrder - e2.sortOrder;
         }

         @Override
         public int compare(Object o1, Object o2) {
            return compareEntries((EnemyType) o1, (EnemyType) o2);
         }
      });

      descriptionLabel = PooledLabel.obtainMedium();
      headerPanel = new ButtonPanel(0.0f, 665.0f, 1200.0f, 280.0f, ButtonPanel.PanelStyle.translucentRound);
      nameLabel = HeaderBar.create("", 465.0f);

      cardPanel = new ButtonPanel(0.0f, 215.0f, 1010.0f, 430.0f, ButtonPanel.PanelStyle.translucentSquare);
      backPanel = new ButtonPanel(0.0f, 230.0f, 1050.0f, 500.0f, ButtonPanel.PanelStyle.translucentRound);

      // lastOffset starts away from the clamped offset of 0, so the resume call at the end of the
      // constructor lays the cards out.
      scrollOffset = -0.001f;
      lastOffset = 500.0f;
      lastIndex = -100;

      select(0);
      settled = false;
      snapping = false;
      dragging = false;
      velocity = 0.0f;

      GameState.resetTouch();

      resume();

   }

   /**
    * Clamps the index into range and returns early if that entry is already shown, so scrolling
    * within one card does not rebuild the labels.
    */
   private void select(int index) {

      if (index < 0) {
         index = 0;
      }
      if (index >= beastiaryEntries.size) {
         index = beastiaryEntries.size - 1;
      }

      if (selected == beastiaryEntries.get(index)) {
         return;
      }

      selected = beastiaryEntries.get(index);

      // Viewing an entry clears its new state, which lets hasNewEntry become false once every new
      // entry has been viewed.
      if (selected.encountered == 2) { // New flag reset
         selected.encountered = 1;
      }

      String nameText = selected.name;
      String descText = selected.description;

      // For an unseen entry, letters and digits become question marks and the description is cut
      // to at most 150 characters.
      if (selected.encountered == 0) {

         nameText = nameText.replaceAll("[a-zA-Z0-9]", "?");
         descText = descText.replaceAll("[a-zA-Z0-9]", "?");

         if (descText.length() > 150) {
            descText = descText.substring(0, 150);
         }

      }

      nameLabel.drawText(nameText);
      descriptionLabel.addWrapped(descText + "\nSlain: " + NumberFormatter.formatGrouped(selected.slain), 0.0f, 215.0f, 960.0f, 1, true);

   }

   /**
    * Each CSV line starts with an enemy name that is matched against EnemyType.allValues. The
    * first name with no match ends loading, and the lines after it are ignored. A name listed
    * twice is added twice and keeps the sortOrder of its later row.
    */
   public static void loadEntries() {

      // Load up the beastiary
      beastiaryEntries = new Array<EnemyType>(true, 64);

      ScriptReader.openScript("beastiary.csv");

      while (!ScriptReader.finished) {

         EnemyType type = null;

         // Read in the name
         String name = ScriptReader.readString("");

         // Find it in the master list
         for (int n = 0; n < EnemyType.allValues.length; n++) {
            if (EnemyType.allValues[n].name.equals(name)) {
               // We got it
               type = EnemyType.allValues[n];
               type.sortOrder = beastiaryEntries.size;
               break;
            }
         }

         if (type == null) {
            // Something is wrong
            break;
         }

         // Add it to the list of entries
         beastiaryEntries.add(type);

         // Skip to next line
         ScriptReader.nextLine();

      }

      ScriptReader.closeScript();

   }

   public static boolean hasNewEntry() {

      boolean result = false;

      for (int n = 0; n < beastiaryEntries.size; n++) {
         if (beastiaryEntries.get(n).encountered == 2) {
            result = true;
            break;
         }
      }

      return result;
   }

   @Override
   public void enter() {

      backPanel.draw();
      headerPanel.draw();
      nameLabel.tint();
      cardPanel.draw();

      // Draws the outer slots first and centre slot 5 last, so nearer cards overlap farther ones,
      // with each glow drawn right after its card.
      for (int n = 9; n >= 6; n--) {
         cards.get(n).draw(Game.renderBatch);
         cards.get(n + 10).draw(Game.renderBatch);
      }

      for (int n = 0; n <= 5; n++) {
         cards.get(n).draw(Game.renderBatch);
         cards.get(n + 10).draw(Game.renderBatch);
      }

   }

   @Override
   public void exit() {
      nameLabel.font.draw(Game.renderBatch);
      descriptionLabel.draw(Game.renderBatch);
   }

   @Override
   public void pause() {

      for (int n = 0, count = cards.size; n < count; n++) {
         cards.get(n).release();
      }
      cards.clear();

      descriptionLabel.release();
      nameLabel.reset();

      headerPanel.release();
      cardPanel.release();
      backPanel.release();

   }

   @Override
   public void resume() {

      // A touch-down on the header panel starts a drag and cancels any fling, and the frames that
      // follow without a touch-down continue the drag.
      if (GameState.touchDown) {

         if (headerPanel.isTouched()) {

            dragging = true;
            velocity = 0.0f;
            dragStartOffset = GameState.touchWorldX;

         }

      } else if (dragging) {

         dragOffset = GameState.touchWorldX;

         if (GameState.touchDrag) {

            // Velocity is the negated horizontal move since the last event, so dragging right
            // lowers scrollOffset and shows earlier entries. On release, the last move becomes the
            // fling speed.
            velocity = -(GameState.touchWorldX - dragStartOffset);
            dragStartOffset = GameState.touchWorldX;

            scrollOffset += velocity;

         } else if (GameState.touchUp) {

            dragging = false;
            velocity = -(GameState.touchWorldX - dragStartOffset);

            settleTimer = 0.0f;

            snapping = false;
            settled = false;

         }

      }

      if (!dragging) {

         if (velocity != 0.0f && !snapping) {

            scrollOffset += velocity;

            // Speed decays by 5% per call. Once it stays under 12 for just over half a second at
            // 60 calls per second, snapping begins, and settled stops it from starting again until
            // the next release.
            velocity *= 0.95f;

         }

         if (Math.abs(velocity) < 12.0f && !settled) {

            settleTimer += 1.0f / 60.0f;

            if (settleTimer > 0.5f) {
               snapping = true;
               settled = true;
            }

         }

         // Move towards the card closest to the centre
         if (snapping) {

            // Among the slots that hold an entry, finds the card whose getRight value is closest
            // to zero. The offset then moves a tenth of that value per call, and once the value is
            // under 5 it jumps the rest of the way and stops.
            float nearest = 10000000000.0f;
            float nearestDistance = 0.0f;

            for (int n = -5; n <= 4; n++) {

               int index = (int) Math.ceil((scrollOffset + (n * cardSpacing)) / cardSpacing);

               if (index >= 0 && index < beastiaryEntries.size) {
                  TouchSprite card = cards.get(n + 5);
                  if (Math.abs(card.getRight()) < nearest) {
                     nearest = Math.abs(card.getRight());
                     nearestDistance = card.getRight();
                  }
               }

            }

            if (nearest < 5.0f) {
               scrollOffset += nearestDistance;
               snapping = false;
               velocity = 0.0f;
            } else {
               scrollOffset += nearestDistance * 0.1f;
            }

         }

      }

      // Clamps the offset to the first and last entries, so with 30 entries the range is 0 to
      // 5800.
      if (scrollOffset < 0.0f) {
         scrollOffset = 0.0f;
      }

      if (scrollOffset > cardSpacing * (beastiaryEntries.size - 1)) {
         scrollOffset = cardSpacing * (beastiaryEntries.size - 1);
      }

      if (scrollOffset != lastOffset) {

         lastOffset = scrollOffset;

         // Select an appropriate card
         float remainder = scrollOffset % cardSpacing;

         // Rounds to the nearest entry. At offset 450 the remainder is 50, which is under half a
         // spacing, so ceil(2.25) - 1 selects entry 2. At offset 550 the remainder is 150, so
         // ceil(2.75) selects entry 3.
         if ((remainder / cardSpacing) < 0.5 && remainder != 0.0f) {
            select(((int) Math.ceil(scrollOffset / cardSpacing)) - 1);
         } else {
            select((int) Math.ceil(scrollOffset / cardSpacing));
         }

         // At offset 450 this is 50 - 200 = -150, so slot n=0 holds entry 3 at distance 150 and
         // slot n=-1 holds entry 2 at distance -50.
         float offset = remainder;

         if (remainder != 0.0f) {
            offset -= cardSpacing;
         }

         for (int n = -5; n <= 4; n++) {

            int index = (int) Math.ceil((scrollOffset + (n * cardSpacing)) / cardSpacing);

            TouchSprite card = cards.get(n + 5);
            TouchSprite glow = cards.get(n + 5 + 10);

            if (index >= 0 && index < beastiaryEntries.size) {

               int encountered = beastiaryEntries.get(index).encountered;

               card.withRegion(beastiaryEntries.get(index).idleStack[0]);

               if (encountered == 0) {
                  card.setColor(Color.BLACK);
               } else {
                  card.setColor(Color.WHITE);
               }

               float distance = n * cardSpacing - offset;

               // Cards shrink and fade with distance from the centre. At distance 150, scale is
               // 0.15, info is 0.925 and alpha is 0.9775, so the card goes to x 138.75 at sprite
               // scale 7.4. At distance 1000, alpha reaches 0.
               float scale = Math.abs(distance) / (cardSpacing * 5);

               float info = 1.0f - (0.50f * scale);
               float alpha = 1.0f - (scale * scale);

               card.setAlpha(alpha);

               distance *= info;

               card.setScale(8.0f * info);
               card.setOriginCenter();
               card.setPosition(distance, 665.0f);

               // Only new entries glow. Because select has already reset the centred entry to 1,
               // the selected card shows no glow.
               if (encountered != 2) {
                  glow.setAlpha(0.0f);
               } else {
                  glow.setAlpha(0.8f * alpha);
                  glow.setScale(7.0f * info);
                  glow.setOriginCenter();
                  glow.setPosition(distance + 50.0f * info, 665.0f + 125.0f * info);
               }

            } else {

               // Slots past either end of the list are hidden.
               card.setAlpha(0.0f);
               glow.setAlpha(0.0f);

            }

         }
      }
   }
}
