/*
 * Runs the options hub. The constructor lays out ten green LabelButtons in a fixed grid. resume()
 * polls them on each call and passes the index of the first released one to onOptionSelected(),
 * which opens links, dialogs, cloud or import/export flows, or the intro. The button index is the
 * only link between a button and its action, so the insertion order in the constructor must match
 * the index checks.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.extras.CloudSave;
import com.galtevik.tapwizardrpgarcanequest.extras.RedeemCode;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.save.SaveImporter;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class OptionsScreen extends Scene {
	Array<LabelButton> buttons;




	public OptionsScreen()
	{
		BackgroundSwitcher.openHub("options");
		RuneHud.setModeOne();


		Dungeon.setTexts("Yahoo!", "Thanks for playing! :-D");


		name = "more";
		ScreenHost.showMessage("Options");
		// An ordered libGDX Array with a starting capacity of 6. It grows to hold all ten buttons,
		// and keeping it ordered leaves each button at the index onOptionSelected() expects.
		buttons = new Array(true, 6);
		float sizeY = 180;
		float offsetY = 25;
		float baseX = 200;
		float bottom = 700;

		buttons.add(new LabelButton(-baseX, bottom, 320, sizeY, 1));
		buttons.peek().setText("Discuss");
		buttons.add(new LabelButton(baseX, bottom, 320, sizeY, 1));
		buttons.peek().setText("About");
		// Each new row sits sizeY plus offsetY, 205 units, lower, giving rows at y 700, 495, 290
		// and 85.
		bottom -= (sizeY + offsetY);

		buttons.add(new LabelButton(-baseX, bottom, 320, sizeY, 1));
		buttons.peek().setText("Rate");
		buttons.add(new LabelButton(baseX, bottom, 320, sizeY));
		buttons.peek().setText("More\nGames");
		bottom -= (sizeY + offsetY);

		// The last two rows hold three buttons each, at x -350, 0 and 350, while the first two
		// rows use x -200 and 200.
		baseX = 350;
		buttons.add(new LabelButton(-baseX, bottom, 320, sizeY));
		buttons.peek().setText("Import\nExport");
		buttons.add(new LabelButton(0, bottom, 320, sizeY));
		buttons.peek().setText("Cloud\nSave/Load");
		buttons.add(new LabelButton(baseX, bottom, 320, sizeY));
		buttons.peek().setText("Code");
		bottom -= (sizeY + offsetY);

		buttons.add(new LabelButton(-baseX, bottom, 320, sizeY));
		buttons.peek().setText("Opening\nCinematic");
		buttons.add(new LabelButton(0, bottom, 320, sizeY));
		buttons.peek().setText("Restore\nPurchases");
		buttons.add(new LabelButton(baseX, bottom, 320, sizeY));
		buttons.peek().setText("Sync\nOfferwall");



		int count = buttons.size;
		for(int i = 0; i < count; i ++)
			buttons.get(i).font.setColor(com.badlogic.gdx.graphics.Color.GREEN);

	}

	private void onOptionSelected(int selected)
	{
		// Indices follow insertion order: 0 Discuss, 1 About, 2 Rate, 3 More Games, 4 Import
		// Export, 5 Cloud Save/Load, 6 Code, 7 Opening Cinematic, 8 Restore Purchases, 9 Sync
		// Offerwall. Any other value does nothing. The external links open only when
		// StoreFacade.checkInternet() returns true.
		if(selected == 0)
		{
			if(StoreFacade.checkInternet())
				Gdx.net.openURI("https://community.example/r/TapWizardRPG/");
		}
		else if(selected == 7)
		{
			// After jumping to the adventure scene, newGame is cleared before the IntroScreen is
			// requested.
			SceneTransition.jumpToAdventure();
			IntroScreen.newGame = false;
			com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition.requestScene(new IntroScreen());
		}
		else if(selected == 2)
		{
			if(StoreFacade.checkInternet())
				StoreFacade.openRatePage();
		}
		else if(selected == 3)
		{
			if(StoreFacade.checkInternet())
				StoreFacade.openStorePage();
		}
		else if(selected == 6)
		{
			ResultCallback notify = new ResultCallback() {
				@Override
				public void onResult(long selected)
				{
					// A result of 1 opens the code prompt; every other result only calls
					// Transition.startOutro().
					if(selected == 1)
					{
						RedeemCode.promptForCode();
					}
					else
					{
						Transition.startOutro();
					}
				}
			};


			Array<String> options = new Array(true, 2);
			options.add("Code");


			Transition.hideImmediately();
			Transition.show("Debug Stuff!",
					"\"Bogus, dude!\"\n\n"
							+ "GameID:  " + GameState.nextRefresh + "\n\n"
							+ "Game Version:  " + StoreFacade.store.getGameVersion(),
					options, notify);

		}
		else if(selected == 1)
		{
			Transition.stop(true, 0, 0);
			Transition.show("About",
					"\"Yahoo!\"\n\n"
							+ "Tap Wizard RPG: Arcane Quest is a product of Acme Studio, a one-man dev studio run by John Doe. "
							+ "The primary development tools were Android Studio, Inkscape, GIMP, and the libGDX framework.\n"
							+ "Artwork created by Jane Roe and Alex Smith.\n"
							+ "Published in partnership with Sample Publisher Inc.\n"
							+ "Made with the loving help and support of my wife <3\n\n"
							+ "Please send any comments to support@studio.example - your feedback is highly appreciated!\n\n"
							+ "Thanks for playing! :-)");
		}
		else if(selected == 4)
		{
			openImportExport();
		}
		else if(selected == 5)
		{
			CloudSave.checkCloud();
		}
		else if(selected == 8)
		{
			Transition.stop(true, 0, 0);
			// When TutorialManager.hasArcaneEssence() returns true, the player is asked to finish
			// the tutorial first; otherwise the longer restoration notice is shown.
			if(TutorialManager.hasArcaneEssence())
				Transition.show("Restore Purchases", "Please complete the tutorial, then your purchases will be restored automatically!");
			else
                Transition.show("Restore Purchases", "Your purchases should be detected and restored automatically!\n\n" +
						"Only the bundle purchases are eligible for restoration (including first-time Runite purchase bundles).\n\n" +
						"If your purchases have not been restored, or you made a bundle purchase in the Open Beta prior to March 21th, 2018, " +
						"please contact support@studio.example for support.\n\n" +
						"Cheers! :-)");
		}
		else if(selected == 9)
		{
			StoreFacade.store.syncOfferwall();
		}


	}

	private void openImportExport()
	{
		ResultCallback notify = new ResultCallback() {
			@Override
			public void onResult(long selected)
			{
				// Result 1 opens the import dialog and 2 the export dialog. Every branch,
				// including any other result, ends with Transition.startOutro().
				if(selected == 1)
				{
					SaveImporter.showImportDialog();
					Transition.startOutro();
				}
				else if(selected == 2)
				{
					SaveImporter.showExportDialog();
					Transition.startOutro();
				}
				else
				{
					Transition.startOutro();
				}
			}
		};


		Transition.stop(true, 0, 0.1f);
		Transition.show("Import / Export",
				"Export your current save as a text string, or Import an old save.",
				"Export", "Import", notify);
	}



	@Override
	public void enter()
	{
		int count = buttons.size;
		for(int i = 0; i < count; i++)
			buttons.get(i).update();
	}

	@Override
	public void exit()
	{
		int count = buttons.size;
		for(int i = 0; i < count; i++)
			buttons.get(i).render();
	}

	@Override
	public void pause()
	{
		int count = buttons.size;
		for(int i = 0; i < count; i++)
			buttons.get(i).dispose();
		// Clearing after disposal leaves size 0, so the loops in enter(), exit() and resume() then
		// iterate over nothing.
		buttons.clear();
	}

	@Override
	public void resume()
	{
		// A pending import is applied only while Game.keepLogo is true, and it runs before the
		// buttons are polled.
		if(SaveImporter.importPending && Game.keepLogo)
			SaveImporter.importSave("Import Successful!");

		// All bodies are updated in a first pass, so every released flag is current before the
		// second pass looks for one.
		int count = buttons.size;
		for(int i = 0; i < count; i++)
			buttons.get(i).body.update();
		int count2 = buttons.size;
		for(int i = 0; i < count2; i++)
		{
			if(buttons.get(i).body.released)
			{
				onOptionSelected(i);
				// Stops at the first released button, so at most one action runs per call even if
				// several read as released.
				break;
			}
		}

	}
}
