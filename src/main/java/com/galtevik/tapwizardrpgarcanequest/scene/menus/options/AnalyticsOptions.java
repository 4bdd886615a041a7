/*
 * Builds the Analytics options page from five anonymous OptionRow subclasses. Each maps a static
 * GameState field to a label in refresh() and changes it in onClick(). Depending on the row, a
 * click also clears RuneHud texts, lays out the spell bar again or opens a Transition dialog. The
 * page is named options2, and refreshAnalytics() relies on that name and on the row order to reach
 * the TM Lags ER row from outside while this page is the current scene.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSettings;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class AnalyticsOptions extends OptionsPage
{
	public AnalyticsOptions()
	{
		name = "options2";
		ScreenHost.showMessage("Analytics");
		// nextY is a static cursor shared by every page, so it is reset here before rows are
		// added. The first row then sits at 750 minus 139, which is y 611.
		com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow.nextY = 750;

		// Cycle the number format (Short Scale, Engineering, Alphabet)
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Number Format")
		{
			public void refresh()
			{
				// goldCount 0 and 1 have their own labels, and any other value shows Alphabet. The
				// click below cycles 0 to 1 to 2, and sends any value other than 0 or 1 back to 0.
				if(GameState.goldCount == 0)
					setValue("Short Scale");
				else if(GameState.goldCount == 1)
					setValue("Engineering");
				else
					setValue("Alphabet");
			}

			public void onClick()
			{
				if(GameState.goldCount == 0)
					GameState.goldCount = 1;
				else if(GameState.goldCount == 1)
					GameState.goldCount = 2;
				else
					GameState.goldCount = 0;
				RuneHud.clearTexts();
			}
		});


		// Toggle between relative and absolute gain display
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Gain Display")
		{
			public void refresh()
			{
				if(GameState.inventoryLoaded)
					setValue("Relative");
				else
					setValue("Absolute");
			}

			public void onClick()
			{
				GameState.inventoryLoaded = !GameState.inventoryLoaded;
				RuneHud.clearTexts();
			}
		});


		// Enable or disable Damage Tracking
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Damage Tracker")
		{
			public void refresh()
			{
				if(GameState.autoSave)
					setValue("On");
				else
					setValue("Off");
			}

			public void onClick()
			{
				GameState.autoSave = !GameState.autoSave;

				if(GameState.autoSave)
				{
					Transition.stop(true, 180, 0.2f);
					Transition.show("Damage Tracking",
							"This option will track and show how much damage each Spell in your Loadout deals over the course of a run. "
									+ "The values are reset upon Recalling.");
				}
			}
		});


		// Cycle the type of tracked damage data (weighted, absolute, weighted per second)
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Tracking Type")
		{
			public void refresh()
			{
				if(GameState.speed == 0)
					setValue("Hidden");
				else if(GameState.speed == 1)
					setValue("Weighted");
				else if(GameState.speed == 2)
					setValue("Absolute");
				else if(GameState.speed == 3)
					setValue("Per Second");
			}

			public void onClick()
			{
				// The click cycles 1, 2, 3 and back to 1, so it never produces 0 (Hidden); from 0
				// the first click gives Weighted. A value outside 0 to 3 makes refresh() leave the
				// label untouched.
				++GameState.speed;
				if(GameState.speed == 4)
					GameState.speed = 1;

				Transition.stop(true, 180, 0.2f);
				if(GameState.speed == 1)
				{
					Transition.show("Weighted",
							"The tracked damage will be normalized by the total damage dealt by all Spells in the Loadout, then displayed as a percentage.");
				}
				else if(GameState.speed == 2)
				{
					Transition.show("Absolute",
							"The tracked damage will not be normalized, but will be the raw damage dealt.");
				}
				else if(GameState.speed == 3)
				{
					Transition.show("Weighted Per Second",
							"The tracked damage will be divided by the total damage dealt by all Spells in the Loadout AND by the total time the Spell has been equipped this run, then displayed as a percentage.");
				}

				for(int i = 0; i < 5; i++)
					SpellBar.layoutSpells();
			}
		});


		// Show the TM Lags ER level setting and open its editor
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("TM Lags ER")
		{
			public void refresh()
			{
				if(GameState.levelCount == 0)
					setValue("Off");
				else
					setValue(GameState.levelCount + " Levels");
			}

			public void onClick()
			{
				ResearchSettings.openTemperedMagicLag();
			}
		});
	}

	public static void refreshAnalytics()
	{
		// Index 4 is the fifth row added in the constructor, TM Lags ER, so adding or reordering
		// rows above it changes which row this refreshes. The cast relies on the scene named
		// options2 being an OptionsPage.
		if(SceneManager.currentScene.name.equals("options2"))
			((OptionsPage)SceneManager.currentScene).rows.get(4).refresh();
	}
}
