/*
 * Two option dialogs let the player step a GameState setting up or down: the Tempered Magic lag
 * (GameState.levelCount, floor 0) and the Obelisk notification threshold (GameState.stepSize,
 * floor 1). Each open method calls Transition.stop before the matching show method. An accepted
 * change refreshes the matching options row and calls show again, so the message string is rebuilt
 * with the new value. Any result other than 1 or 2 ends the dialog through Transition.startOutro.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.AnalyticsOptions;
import com.galtevik.tapwizardrpgarcanequest.scene.menus.options.ConveniencePage;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;

public class ResearchSettings extends Marker {
	public static void openTemperedMagicLag() {
		Transition.stop(true, 180, 0.1f);
		showTemperedMagicLagDialog();
	}
	
	public static void showTemperedMagicLagDialog() {
		Transition.show("Tempered Magic Lag", "Lag by  " + GameState.levelCount + "  Levels\n\nThis option let's you set how much Tempered Magic (TM) lags Expedient Recitation (ER).  This option does not change the Research levels of these Projects - all it does is set when TM will appear in the Academy.\n\nFor example, suppose you have TM and ER at level 10, and choose a lag of 5.  In this case, TM will not appear in the academy until ER is at level 16.", "+1", "-1", new ResultCallback() {
			@Override
			public void onResult(long value) {
				if (value == 2) {
					GameState.levelCount++;
					AnalyticsOptions.refreshAnalytics();
					showTemperedMagicLagDialog();
					// Only a raise of the lag is checked here. Once ER's lead over TM is within
					// the lag, the first of the three slots whose kind is dmgCldn is started. E.g.
					// ER 16 and TM 10 with lag 5 gives 6 > 5, so nothing happens; raising the lag
					// to 6 gives 6 <= 6, so that slot starts.
					if (ResearchUpgrade2.cldn.researchLevel - ResearchUpgrade2.dmgCldn.researchLevel <= GameState.levelCount) {
						if (ResearchManager.slotOne.kind == ResearchUpgrade2.dmgCldn) {ResearchManager.startResearch(ResearchManager.slotOne);}
						else if (ResearchManager.slotTwo.kind == ResearchUpgrade2.dmgCldn) {ResearchManager.startResearch(ResearchManager.slotTwo);}
						else if (ResearchManager.slotThree.kind == ResearchUpgrade2.dmgCldn) {ResearchManager.startResearch(ResearchManager.slotThree);}
					}
				} else if (value == 1) {
					// The lag floor is 0, so a decrease at 0 changes nothing and the dialog is not
					// shown again.
					if (GameState.levelCount > 0) {
						GameState.levelCount--;
						AnalyticsOptions.refreshAnalytics();
						showTemperedMagicLagDialog();
					}
				} else {
					Transition.startOutro();
				}
			}
		});
	}
	
	public static void openObeliskNotification() {
		Transition.stop(true, 180, 0.1f);
		showObeliskNotificationDialog();
	}
	
	public static void showObeliskNotificationDialog() {
		Transition.show("Obelisk Notification Trigger", "Trigger Notification at +" + GameState.stepSize + "  Enchantment Levels\n\nThis option let's you set when the Obelisk notification will trigger letting you know that you can Enchant.\n\nFor example, at +3, you will only get the Obelisk notification when you can Enchant +3.", "+1", "-1", new ResultCallback() {
			@Override
			public void onResult(long value) {
				if (value == 2) {
					GameState.stepSize++;
					ConveniencePage.refreshRow();
					showObeliskNotificationDialog();
				} else if (value == 1) {
					// The threshold never drops below 1, so a decrease at 1 does nothing and the
					// dialog is not shown again.
					if (GameState.stepSize > 1) {
						GameState.stepSize--;
						ConveniencePage.refreshRow();
						showObeliskNotificationDialog();
					}
				} else {
					Transition.startOutro();
				}
			}
		});
	}
}
