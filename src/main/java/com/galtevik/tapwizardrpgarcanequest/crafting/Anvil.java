/*
 * Anvil crafting station. The constructor sets the dungeon title and help text, the header and the
 * icon, and colors the action button gray or green by whether any raw spellstones are held.
 * Releasing the action starts a forge through ForgeManager, or opens refinement when no raw stones
 * are held. A started forge also triggers the one-time jump to the help page.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.research2.ForgeManager;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class Anvil extends CraftingStation {

	public Anvil(){
		Dungeon.setTexts("The Anvil","Refine Raw Spellstones into random Spells!\n\nObtain Raw Spellstones from daily Critical Raids or the Market.");
		name = "anvil";
		ScreenHost.showMessage("Anvil");
		setIcon(GameTextures.UI_Icons_Forge);
		createHeader(0,"Refine",GameTextures.rawStone);

		if(PackInventory.countOfType(Item.ItemType.rawStone)==0){
			button.setColor(Color.GRAY); 
		}else{
			button.setColor(Color.GREEN); 
		}
	}
	@Override
	public void onActionReleased() {
		
		// The color comes from the count read before startForge runs: exactly one stone gives
		// gray, and two or more give green.
		if(PackInventory.countOfType(Item.ItemType.rawStone)>0){
			if(PackInventory.countOfType(Item.ItemType.rawStone)==1){
				button.setColor(Color.GRAY);
			}else{
				button.setColor(Color.GREEN);
			}
			ForgeManager.startForge();
			showTutorial();
		}else{
			ForgeManager.openRefinement();
		}
		
	}

	/**
	 * The first refine of a session opens the Workshop pages of the help, which explain the Anvil
	 * and the Forge.
	 */
	private static boolean tutorialShown;

	private void showTutorial() {
		if (!tutorialShown) {
			tutorialShown = true;
			HelpArchives.currentSection = "Places";
			HelpArchives.currentTopic = "Workshop";
			HelpArchives.pageIndex = 1;
			HelpArchives.refresh();
		}
	}
}
