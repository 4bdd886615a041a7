/*
 * Furnace crafting station that forges a chosen spell from pure spellstones. The select button
 * switches the screen to a SpellBook grid. A tapped spell is stored in ForgeManager.selectedStone,
 * and its icon replaces the select button's text. Releasing the forge button opens forging when no
 * pure stones are held, shows a hint when no spell is chosen, or else confirms the forge. While
 * ForgeManager reports forging or furnacing, resume only advances ForgeManager and ignores input.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.research2.ForgeManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Furnace extends CraftingStation{
	public TouchSprite stationImage;
	public LabelButton selectLabel;
	boolean selecting;
	boolean spellChosen;
	SpellBook spellBook;

	public Furnace(){
		Dungeon.setTexts("The Furnace","Forge Pure Spellstones into specific Spells!\n\nObtain Pure Spellstones from the Market.");
		name = "furnace";
		ScreenHost.showMessage("Furnace");
		setIcon(GameTextures.furnace);
		createHeader(270,"Forge",GameTextures.pureStone);
		stationImage = TouchSprite.obtainFromRegion(GameTextures.furnace);
		// Kept off screen until a spell is chosen and the image is moved onto the select button.
		stationImage.setPosition(-2000,0);
		selectLabel = new LabelButton(-270,110,460,200,1);
		selectLabel.setText("Select Spell");
		selecting=false;
		spellChosen=false;
		spellBook = new SpellBook();
		if(PackInventory.countOfType(Item.ItemType.pureStone)==0){
			button.setColor(Color.GRAY);
		}else{
			button.setColor(Color.GREEN); 
		}
	}
	@Override
	public void enter() {
		// In selection mode the spell grid replaces the station drawing, and exit mirrors this
		// with the grid's quantity labels.
		if(!selecting){
			super.enter();
			selectLabel.update();
			stationImage.draw(Game.renderBatch);
			if(spellChosen){
				stationImage.draw(Game.renderBatch);
			}
		}else{
			spellBook.drawSlots();
		}
	}
	@Override
	public void exit() {
		if(!selecting){
			super.exit();
			if(!spellChosen){
				selectLabel.render();
			}
				
		}else{
			spellBook.drawLabels();
		}
			
	}
	@Override
	public void pause(){
		super.pause();
		selectLabel.dispose();
		spellBook.clearSlots();
	}
	@Override
	public void resume(){
		if(ForgeManager.forging||ForgeManager.furnacing){
			ForgeManager.update();
		}else{
			if(selecting){
				spellBook.selectSpell();
				// selectSpell leaves selectedSpell null until a slot is touched, so selection mode
				// lasts until then.
				if(spellBook.selectedSpell!=null){
					ForgeManager.selectedStone=spellBook.selectedSpell;
					
					stationImage.setRegion(spellBook.selectedSpell.tr);
					stationImage.fitTo(200);
					stationImage.setPosition(selectLabel.body.centerX,selectLabel.body.centerY);
					selecting=false;
					spellChosen=true;
				}
			}else{
				if(GameState.touchDown && selectLabel.body.isTouched()){
					selecting=true;
					// Clearing the choice makes the next poll wait for a fresh tap. Meanwhile
					// spellChosen and ForgeManager.selectedStone keep the earlier spell.
					spellBook.selectedSpell=null;
				}
				button.body.update();
				if(button.body.released){
					if(PackInventory.countOfType(Item.ItemType.pureStone)<=0){
						ForgeManager.openForging();
					}else{
						if(!spellChosen){
							ForgeManager.showFurnaceHint();
						}else{
							ForgeManager.confirmForge();
						}

					}
				}
			}
			
		}
	}
}
