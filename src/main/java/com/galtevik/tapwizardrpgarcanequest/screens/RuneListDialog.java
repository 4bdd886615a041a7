/*
 * Shows the runes in PickupManager as a paged dialog of two columns, name and time remaining, with
 * 30 runes per page. Each answer to the dialog either builds the next page or, after the last
 * page, closes it.
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;

public class RuneListDialog {

   public static String bodyText = "";
   public static String runeColumn = "";
   public static String timeColumn = "";
   /**
    * Zero-based page to build next, set to -1 once the last page has been built.
    */
   public static int pageIndex = 0;

   public static void open() {

      if (PickupManager.items.size != 0) {

         Transition.stop(true, -60.0f, 0.1f);
         pageIndex = 0;
         showPage();

      }

   }

   /**
    * bodyText gets only newlines, so its lines stay aligned with the two column strings.
    */
   private static void addRow(String rune, String time) {

      bodyText += "\n";
      runeColumn += "\n";
      timeColumn += "\n";

      runeColumn += rune;
      timeColumn += time;

   }

   public static void showPage() {

      int pageSize = 30;

      int runeIndex = pageIndex * pageSize;
      // With 65 runes, page 0 covers runes 0 to 29, page 1 covers 30 to 59 and page 2 covers 60 to
      // 64, where runeMax reaches the size and marks that page as the last. With exactly 60 runes,
      // page 1 is the last and no empty page follows.
      int runeMax = Math.min(PickupManager.items.size, runeIndex + pageSize);

      bodyText = "";
      runeColumn = "";
      timeColumn = "";

      addRow("Rune", "Time Remaining");
      addSpacer();

      while (runeIndex < runeMax) {
         Entity rune = PickupManager.items.get(runeIndex);

         addRow(rune.getName(), NumberFormatter.formatHours(rune.lifetime));

         runeIndex++;
      }

      // A negative page index marks the last page
      if (runeMax == PickupManager.items.size) {
         pageIndex = -1;
      }

      ResultCallback nextCallback = new ResultCallback() {

         @Override
         public void onResult(long result) {
            if (pageIndex < 0) {
               Transition.startOutro();
            } else {
               pageIndex++;
               showPage();
            }
         }
      };

      Transition.show("Active Runes", bodyText, nextCallback);
      DialogManager.showChoiceDialog(runeColumn, timeColumn);
   }

   private static void addSpacer() {
      bodyText += "\n";
      runeColumn += "\n";
      timeColumn += "\n";
   }

}
