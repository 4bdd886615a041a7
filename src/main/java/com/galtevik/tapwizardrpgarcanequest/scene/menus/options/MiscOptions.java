/*
 * Builds the Misc. Options page from four anonymous OptionRow subclasses that read a static
 * GameState field in refresh() to set the row label and change it in onClick(). The page is named
 * options1 and resets the shared OptionRow.nextY cursor to 750 before the first row, so its rows
 * stack downward from y 611.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class MiscOptions extends OptionsPage
{
	public MiscOptions()
	{
		name = "options1";
		ScreenHost.showMessage("Misc. Options");
		com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow.nextY = 750;

		// Toggle automatic Cloud Save after each Critical Raid victory
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Auto Cloud Save")
		{
			public void refresh()
			{
				if(GameState.infoShown)
					setValue("Enabled");
				else
					setValue("Disabled");
			}

			public void onClick()
			{
				GameState.infoShown = !GameState.infoShown;
				if(GameState.infoShown)
				{
					Transition.stop(true, 180, 0.2f);
					Transition.show("Auto Cloud Save",
							"The game will now automatically Save to the Cloud every time you beat a Critical Raid!");
				}
			}
		});


		// Set the duration of screen transitions
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Screen Transitions")
		{
			public void refresh()
			{
				if(!GameState.loginPending)
					setValue("Normal");
				else
					setValue("Fast");
			}

			public void onClick()
			{
				GameState.loginPending = !GameState.loginPending;
				// This runs after the toggle, so the durations are updated once loginPending
				// already holds its new value.
				SceneTransition.updateDurations();
			}
		});


		// Enable or disable Status Shaders
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Status Shaders")
		{
			public void refresh()
			{
				// Any positive repeatCount counts as On. A click stores only 0 or 1, so On becomes
				// exactly 0 and Off becomes exactly 1.
				if(GameState.repeatCount > 0)
					setValue("On");
				else
					setValue("Off");
			}

			public void onClick()
			{
				if(GameState.repeatCount > 0)
					GameState.repeatCount = 0;
				else
					GameState.repeatCount = 1;
			}
		});



		// Swap Lightning Spell effect between Simple and Complex
		rows.add(new com.galtevik.tapwizardrpgarcanequest.scene.menus.options.OptionRow("Lightning Effect")
		{
			public void refresh()
			{
				// pendingSave true means Simple, and false means Complex.
				if(GameState.pendingSave)
					setValue("Simple");
				else
					setValue("Complex");
			}

			public void onClick()
			{
				GameState.pendingSave = !GameState.pendingSave;
			}
		});


	}
}
