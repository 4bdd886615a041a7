/*
 * Grid of 30 spell icons the Furnace uses to pick a spell: six rows of five, two rows each for
 * fire, ice and light. An icon is grayed when its spell's quantity is 0, and gets an "x" count
 * label when the quantity is above 1. selectSpell maps a tapped slot back to its spell by index,
 * so it depends on the order the constructor adds slots.
 */
package com.galtevik.tapwizardrpgarcanequest.crafting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellBook {
	public Array<TouchSprite> spellSlots;
	public Array<PooledLabel> quantityLabels;
	
	public SpellType selectedSpell;
	public SpellBook(){
		spellSlots = new Array<TouchSprite>(true,30);
		quantityLabels = new Array<PooledLabel>(true,30);
		// (i-2)*210 gives columns -420, -210, 0, 210 and 420. Rows step down 135 from 750 to 75,
		// and the slot index is row*5 + column.
		for(int i=0;i<5;i++){
			addSpellSlot(School.fire.spells.get(i),((i-2)*210),750);
		}
		float lineSpacing = 135;
		for(int i=0;i<5;i++){
			addSpellSlot(School.fire.spells.get(i+5),((i-2)*210),750-lineSpacing);
		}
		for(int i=0;i<5;i++){
			addSpellSlot(School.ice.spells.get(i),((i-2)*210),750-(2*lineSpacing));
		}
		for(int i=0;i<5;i++){
			addSpellSlot(School.ice.spells.get(i+5),((i-2)*210),750-(3*lineSpacing));
		}
		for(int i=0;i<5;i++){
			addSpellSlot(School.light.spells.get(i),((i-2)*210),750-(4*lineSpacing));
		}
		for(int i=0;i<5;i++){
			addSpellSlot(School.light.spells.get(i+5),((i-2)*210),750-(5*lineSpacing));
		}
		
		selectedSpell=null;
	}
	private void addSpellSlot(SpellType spell,float xLevel,float yLevel){
		TouchSprite gem = TouchSprite.obtainFromRegion(spell.tr);
		gem.fitTo(190);
		gem.setPosition(xLevel, yLevel);
		// A quantity of exactly 1 gets neither gray nor a label, so quantityLabels can hold fewer
		// entries than spellSlots.
		if(spell.quantity==0){
			gem.setColor(Color.GRAY);
		}else if(spell.quantity>1){
			PooledLabel q = PooledLabel.obtainSmall();
			q.addLine("x"+spell.quantity, xLevel+50, yLevel-50,8);
			quantityLabels.add(q);
		}
			
		
		spellSlots.add(gem);
	}
	public void selectSpell(){
		if(GameState.touchDown){
			for(int i=0;i<spellSlots.size;i++){
				if(spellSlots.get(i).isTouchedUnscaled()){

					// Indices 0-9 are fire, 10-19 ice and 20-29 light, so slot 13 gives ice spell
					// 3. Grayed slots can still be selected.
					if(i<10){
						selectedSpell = School.fire.spells.get(i);
					}else if(i<20){
						selectedSpell = School.ice.spells.get(i-10);
					}else{
						selectedSpell = School.light.spells.get(i-20);
					}
					return;
				}
			}
		}
		
	}
	public void drawSlots(){
		for(int i=0;i<spellSlots.size;i++){
			spellSlots.get(i).draw(Game.renderBatch);
		}
	}
	public void drawLabels(){
		for(int i=0;i<quantityLabels.size;i++){
			quantityLabels.get(i).draw(Game.renderBatch);
		}
	}
	public void clearSlots(){
		for(int i=0;i<spellSlots.size;i++){
			spellSlots.get(i).release();
		}
		spellSlots.clear();
		for(int i=0;i<quantityLabels.size;i++){
			quantityLabels.get(i).release();
		}
		quantityLabels.clear();
	}
}
