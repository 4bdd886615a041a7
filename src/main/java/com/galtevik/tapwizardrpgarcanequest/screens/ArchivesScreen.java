/*
 * Builds a menu of seven labelled buttons and sends a tap on one of them to a help section or, for
 * the first button, to a support dialog. The constructor adds the buttons in a fixed order, and
 * openSection relies on that order because resume passes the touched button's list index straight
 * to it as a section id. The Scene overrides divide the work: enter updates each button, exit
 * renders them, pause disposes and clears them, and resume handles input.
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class ArchivesScreen extends Scene {

   /**
    * Ordered list whose indices 0 to 6 are also the section ids in openSection, so inserting or
    * reordering buttons changes which section a tap opens.
    */
   Array<LabelButton> buttons;

   public ArchivesScreen() {

      // Layout starts at the top row and steps down by rowHeight plus rowSpacing, which is 205
      // units, so the rows sit at y 700, 495, 290 and 85. The top row holds one centred button,
      // and each lower row holds two buttons at x -250 and 250.
      float YBase = 700.0f;
      float rowHeight = 180.0f;
      float rowSpacing = 25.0f;

      BackgroundSwitcher.openHub("knowledge");
      Dungeon.setTexts("Yahoo!", "Thanks for playing! :-D");

      name = "archives";

      ScreenHost.showMessage("Archives");

      buttons = new Array<LabelButton>(true, 7);

      buttons.add(new LabelButton(0.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Support");

      YBase -= rowHeight + rowSpacing;
      buttons.add(new LabelButton(-250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Glossary");

      buttons.add(new LabelButton(250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Places");

      YBase -= rowHeight + rowSpacing;
      buttons.add(new LabelButton(-250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Spells");

      buttons.add(new LabelButton(250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Items");

      YBase -= rowHeight + rowSpacing;
      buttons.add(new LabelButton(-250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Combat");

      buttons.add(new LabelButton(250.0f, YBase, 360.0f, rowHeight, 1));
      buttons.peek().setText("Numbers");

      for (int n = 0; n < buttons.size; n++) {
         buttons.get(n).font.setColor(Color.GREEN);
      }

   }

   /**
    * Id 0 shows a two-choice support dialog, ids 1 to 6 open the matching help section by name,
    * and any other id does nothing.
    */
   private void openSection(int id) {

      if (id == 0) {

         ResultCallback releaseNotesCallback = new ResultCallback() {

            @Override
            public void onResult(long result) {

               // Result 2 opens a web page and result 1 makes a store call, each only when
               // StoreFacade reports a connection. Every result, including any other value, then
               // starts the outro.
               if (result == 2) {

                  if (StoreFacade.checkInternet()) {
                     Gdx.net.openURI("https://community.example/");
                  }

               } else if (result == 1) {

                  if (StoreFacade.checkInternet()) {
                     StoreFacade.store.purchase("");
                  }

               }

               Transition.startOutro();

            }
         };

         Transition.stop(true, 0.0f, 0.1f);
         Transition.show("Support", "If you are experiencing technical problems, please email support@studio.example\nMention your problem, as well as the device you are playing on.\n\nIf you have a question about game mechanics, please ask on the subbreddit if possible!\n\nThanks! :-)", "Reddit", "Email", releaseNotesCallback);

      } else if (id == 1) {
         HelpArchives.openSection("Glossary");
      } else if (id == 2) {
         HelpArchives.openSection("Places");
      } else if (id == 3) {
         HelpArchives.openSection("Spells");
      } else if (id == 4) {
         HelpArchives.openSection("Items");
      } else if (id == 5) {
         HelpArchives.openSection("Combat");
      } else if (id == 6) {
         HelpArchives.openSection("Numbers");
      }

   }

   @Override
   public void enter() {

      for (int n = 0; n < buttons.size; n++) {
         buttons.get(n).update();
      }

   }

   @Override
   public void exit() {

      for (int n = 0; n < buttons.size; n++) {
         buttons.get(n).render();
      }

   }

   @Override
   public void pause() {

      for (int n = 0; n < buttons.size; n++) {
         buttons.get(n).dispose();
      }

      // After the clear the list is empty, so resume finds no touched button.
      buttons.clear();

   }

   @Override
   public void resume() {

      // Only a touch-down counts here. The first button whose body reports a touch wins, and the
      // return means one tap opens at most one section.
      if (GameState.touchDown) {

         for (int n = 0; n < buttons.size; n++) {
            if (buttons.get(n).body.isTouched()) {
               openSection(n);
               return;
            }
         }

      }

   }

}
