/*
 * Builds the Adventure options page. Each row is an anonymous OptionRow whose refresh() turns a
 * static GameState field into its label and whose onClick() changes that field. Some clicks also
 * open an explanatory Transition dialog. The constructor sets the page name and header, then
 * positions the shared OptionRow.nextY cursor before any row is made, because each row's
 * constructor takes its y from that static value.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class AdventureOptions extends OptionsPage
{
	public AdventureOptions()
	{
		name = "options3";
		ScreenHost.showMessage("Adventure");
		com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow.nextY = 750;
		// 750 plus 140 leaves nextY at 890, so the first row, which subtracts 139, lands at y 751,
		// and each later row sits 139 lower.
		com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow.nextY += 140;


		// Enable fast Loadout swapping from the Adventure screen
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Fast Swapping")
		{
			public void refresh()
			{
				if(GameState.bannerShown)
					setValue("Enabled");
				else
					setValue("Disabled");
			}

			public void onClick()
			{
				// Until TutorialManager.isPastSets() returns true the click does nothing, so the
				// flag and the label stay as they are.
				if(TutorialManager.isPastSets())
				{
					GameState.bannerShown = !GameState.bannerShown;

					// The help dialog appears only when switching to enabled, never when switching
					// off.
					if(GameState.bannerShown)
					{
						Transition.stop(true, 180, 0.2f);
						Transition.show("Fast Loadout Swapping",
								"With this option enabled, you can quickly change Loadouts from the Adventure screen!\n\n" +
										"To do so, " + StoreFacade.getSwipeVerb() + " left or right in the area just above your Loadout on the Adventure screen.");
					}
				}
			}
		});


		// Toggle whether duplicate Runes go to the Pack
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Dup. Runes to Pack")
		{
			public void refresh()
			{
				if(GameState.iapEnabled)
					setValue("No");
				else
					setValue("Yes");
			}

			public void onClick()
			{
				GameState.iapEnabled = !GameState.iapEnabled;
			}
		});


		// Automatically activate Stable Q1 Combat Runes instead of putting them in the Pack
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Auto-Use Q1 Runes")
		{
			public void refresh()
			{
				// The label is inverted relative to the flag: soundMuted true reads Yes, and false
				// reads No.
				if(!GameState.soundMuted)
					setValue("No");
				else
					setValue("Yes");
			}

			public void onClick()
			{
				GameState.soundMuted = !GameState.soundMuted;

				if(GameState.soundMuted)
				{
					Transition.hideImmediately();
					Transition.show("Auto-Use Q1",
							"This option will auto-activate any Stable Q1 Combat Runes instead of putting them into your pack.\n\n" +
									"This can be handy if you are limited on pack space.\n\n" +
									"However! Note that once you unlock the Runic Table after Meditating twice, you will have a use for extra Runes!");
				}
			}
		});


		// Show or hide mob armor
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Mob Armor")
		{
			public void refresh()
			{
				if(GameState.exitRequested)
					setValue("Shown");
				else
					setValue("Hidden");
			}

			public void onClick()
			{
				GameState.exitRequested = !GameState.exitRequested;
			}
		});


		// Show or hide Charms
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Charms")
		{
			public void refresh()
			{
				if(GameState.notified)
					setValue("Shown");
				else
					setValue("Hidden");
			}

			public void onClick()
			{
				GameState.notified = !GameState.notified;
			}
		});


		// Cycle Spell transparency through x1, x0.8, x0.6, x0.4 and x0.2
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Spell Transparency")
		{
			public void refresh()
			{
				// maxLevel holds the step in tenths: 10 shows x1, and any other value is appended
				// to x0., so 6 shows x0.6.
				if(GameState.maxLevel == 10)
					setValue("x1");
				else
					setValue("x0." + GameState.maxLevel);
			}

			public void onClick()
			{
				// Each click steps down by two, 10 to 8 to 6 to 4 to 2, and 2 wraps back to 10. A
				// value outside these five matches no branch and stays unchanged.
				if(GameState.maxLevel == 10)
					GameState.maxLevel = 8;
				else if(GameState.maxLevel == 8)
					GameState.maxLevel = 6;
				else if(GameState.maxLevel == 6)
					GameState.maxLevel = 4;
				else if(GameState.maxLevel == 4)
					GameState.maxLevel = 2;
				else if(GameState.maxLevel == 2)
					GameState.maxLevel = 10;
			}
		});
	}
}
