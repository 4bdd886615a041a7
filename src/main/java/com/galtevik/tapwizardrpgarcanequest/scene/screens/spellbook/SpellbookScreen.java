/*
 * Spellbook scene where the player drags spell cards, or existing loadout entries, onto the five
 * SpellBar slots, and cycles between loadouts with side arrows. The constructor builds the static
 * UI state: XP-rate labels, loadout slots, panels, title and arrows. setLoadout must then add the
 * ten spell cards, because enter, resume, exit and pause all index cards 0 to 9. resume routes
 * each touch to the arrows, a card drag or a slot drag. The Drag callbacks onDrag and onHold then
 * equip the spell or open spellInfo. pause releases the pooled objects and clears the arrays so
 * the next construction starts empty.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel.PanelStyle;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag.DragHandle;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag.DragListener;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellbookScreen extends Scene implements DragListener {
	/**
	 * Assigned only when setLoadout first builds the cards.
	 */
	public School loadout;
	/**
	 * Static and shared by every instance; the constructor recreates these arrays, and pause
	 * releases their contents and clears them.
	 */
	public static Array<SpellCard> spellCards;
	public static Array<PooledLabel> xpRateLabels;
	public static Array<ButtonPanel> panels;
	public static Array<LoadoutSlot> loadoutSlots;
	public static HeaderBar loadoutTitle;
	/**
	 * When true, the constructor builds nothing and pause releases nothing.
	 */
	public static boolean disposed;
	/**
	 * Tells onDrag and onHold whether the handle is a LoadoutSlot or a SpellCard, so they cast it
	 * to the right type; resume sets it before each Drag.begin.
	 */
	public static boolean draggingLoadout;
	/**
	 * Index of the slot a loadout drag started from; it is passed to equipSpell.
	 */
	public static int selectedSlot;
	public static TouchSprite leftArrow;
	public static TouchSprite rightArrow;
	public static TouchSprite leftOrb;
	public static TouchSprite rightOrb;
	
	public SpellbookScreen() {
		if (!disposed) {
			// Background
			BackgroundSwitcher.openHub("spellbook");
			
			// Help
			Dungeon.setTexts("Spellbook", "Drag Spells into your Loadout to use them!\n\nEquipped Spells gain XP and grow stronger!\nShown is the XP Rate per slot.");
			Fade.fadeToDim();
			
			// Spells
			spellCards = new Array<SpellCard>(true, 10);
			xpRateLabels = new Array<PooledLabel>(true, 5);
			panels = new Array<ButtonPanel>(true, 3);
			
			// The five labels step 190 to the right: x = -370, -180, 10, 200, 390, all at y 70.
			PooledLabel xpRate = PooledLabel.obtainMedium();
			xpRate.addText("100%", -370, 70);
			xpRateLabels.add(xpRate);
			
			xpRate = PooledLabel.obtainMedium();
			xpRate.addText("50%", -370 + 190, 70);
			xpRateLabels.add(xpRate);
			
			xpRate = PooledLabel.obtainMedium();
			xpRate.addText("25%", -370 + 190 * 2, 70);
			xpRateLabels.add(xpRate);
			
			xpRate = PooledLabel.obtainMedium();
			xpRate.addText("10%", -370 + 190 * 3, 70);
			xpRateLabels.add(xpRate);
			
			xpRate = PooledLabel.obtainMedium();
			xpRate.addText("5%", -370 + 190 * 4, 70);
			xpRateLabels.add(xpRate);
			
			// Loadout
			loadoutSlots = new Array<LoadoutSlot>(true, 5);
			TouchSprite slot;
			// Placeholder white sprites at x = (i - 2) * 190, that is -380 to 380, and y 165;
			// spellType stays null until the refresh below.
			for (int i = 0; i < 5; i++) {
				slot = TouchSprite.obtainWhite();
				slot.fitTo(200);
				slot.setPosition((i - 2) * 190, 165);
				loadoutSlots.add(new LoadoutSlot(null, slot));
			}
			// Replaces the placeholders with the spells currently in SpellBar.
			refreshLoadoutSlots();
			
			ButtonPanel loadoutPanel = new ButtonPanel(0, 155, 1035, 265, PanelStyle.translucentRound);
			panels.add(loadoutPanel);
			// 265 / 2f + 155 = 287.5, derived from the loadout panel's height and y.
			loadoutTitle = HeaderBar.create("Loadout 1", 265 / 2f + 155);
			updateLoadoutTitle();
			
			ButtonPanel spellbookPanel = new ButtonPanel(0, 599.5f, 1035, 454, PanelStyle.translucentRound);
			panels.add(spellbookPanel);
			
			// Shift field
			leftArrow = null;
			if (TutorialManager.isPastSets()){
				leftArrow = TouchSprite.createFromRegion(GameTextures.upArrow);
				rightArrow = TouchSprite.createFromRegion(GameTextures.upArrow);
				
				leftOrb = TouchSprite.createFromRegion(GameTextures.UI_Icons_Orb);
				rightOrb = TouchSprite.createFromRegion(GameTextures.UI_Icons_Orb);
				
				leftArrow.setScale(6f);
				rightArrow.setScale(6f);
				leftOrb.setScale(6f);
				rightOrb.setScale(6f);
				// Opposite rotations turn the same up-arrow region sideways in opposite
				// directions.
				leftArrow.setRotation(90);
				rightArrow.setRotation(-90);
				
				leftArrow.setOriginCenter();
				rightArrow.setOriginCenter();
				leftOrb.setOriginCenter();
				rightOrb.setOriginCenter();
				
				// height = -132.5 + 10 + 155 = 32.5, so each arrow's y = 132.5 + 32.5 = 165, the
				// slot row; x = ±508 places them beyond the outer slots at ±380.
				float height = -265 / 2f + 10 + 155;
				leftArrow.setPosition(-508, 265 / 2f + height);
				rightArrow.setPosition(508, 265 / 2f + height);
				leftOrb.setPosition(-508, 265 / 2f + height);
				rightOrb.setPosition(508, 265 / 2f + height);
			}
		}
	}
	
	/**
	 * Copies the spell from each of the first five SpellBar slots into its LoadoutSlot and sprite
	 * region, then re-applies the fit and position after the region swap. This needs at least five
	 * SpellBar slots, each with a non-null spell.
	 */
	private void refreshLoadoutSlots() {
		TouchSprite sprite;
		for (int i = 0; i < 5; i++) {
			sprite = loadoutSlots.get(i).sprite;
			loadoutSlots.get(i).spellType = SpellBar.slots.get(i).spell;
			sprite.setRegion(SpellBar.slots.get(i).spell.tr);
			sprite.fitTo(200);
			sprite.setPosition((i - 2) * 190, 165);
		}
	}
	
	/**
	 * Compares array references; if currentSpells matches none of the seven arrays, the title
	 * keeps its previous text.
	 */
	private void updateLoadoutTitle() {
		if (SpellBar.currentSpells == SpellBar.baseSpells) { loadoutTitle.drawText("Loadout 1"); }
		else if (SpellBar.currentSpells == SpellBar.rank2Spells) { loadoutTitle.drawText("Loadout 2"); }
		else if (SpellBar.currentSpells == SpellBar.rank3Spells) { loadoutTitle.drawText("Loadout 3"); }
		else if (SpellBar.currentSpells == SpellBar.rank4Spells) { loadoutTitle.drawText("Loadout 4"); }
		else if (SpellBar.currentSpells == SpellBar.dungeonBaseSpells) { loadoutTitle.drawText("Dungeon Loadout 1"); }
		else if (SpellBar.currentSpells == SpellBar.dungeonRank2Spells) { loadoutTitle.drawText("Dungeon Loadout 2"); }
		else if (SpellBar.currentSpells == SpellBar.dungeonRank3Spells) { loadoutTitle.drawText("Dungeon Loadout 3"); }
	}
	
	@Override
	public void enter() {
		// The panels are drawn first so the cards, slots and arrows drawn later appear over them.
		for (int i = 0; i < panels.size; i++) {
			panels.get(i).draw();
		}
		loadoutTitle.tint();
		
		for (int i = 0; i < 10; i++) {
			spellCards.get(i).enter();
		}
		
		for (int i = 0; i < loadoutSlots.size; i++) {
			loadoutSlots.get(i).sprite.draw(Game.renderBatch);
		}
		
		// Draw arrows
		if (leftArrow != null) {
			leftArrow.draw(Game.renderBatch);
			rightArrow.draw(Game.renderBatch);
		}
	}
	
	/**
	 * On touch down, checks the arrows, then the cards, then the slots; the first hit returns, so
	 * one touch starts at most one action.
	 */
	@Override
	public void resume() {
		if (GameState.touchDown) {
			// Arrow check
			if (leftArrow != null) {
				if (leftArrow.isTouchedWithMargin(50, 200)) {
					selectLoadout(-1);
					return;
				} else if (rightArrow.isTouchedWithMargin(50, 200)) {
					selectLoadout(1);
					return;
				}
			}
			
			// Drag spells to loadout, otherwise open in SpellInfo
			// Check Drag
			for (int i = 0; i < 10; i++) {
				if (spellCards.get(i).icon.isTouchedUnscaled()) {
					// A spell with quantity 0 cannot be dragged; touching it opens spellInfo with
					// that spell preselected.
					if (spellCards.get(i).spellType.quantity == 0) {
						SpellBook.initialSpell = spellCards.get(i).spellType;
						SceneManager.showScene("spellInfo");
					} else {
						// Cleared here so the Drag callbacks cast the handle to SpellCard.
						draggingLoadout = false;
						Drag.begin(this, spellCards.get(i));
					}
					return;
				}
			}
			
			// Drag Loadout
			for (int i = 0; i < 5; i++) {
				if (loadoutSlots.get(i).sprite.isTouchedUnscaled()) {
					draggingLoadout = true;
					selectedSlot = i;
					Drag.begin(this, loadoutSlots.get(i));
					return;
				}
			}
		}
	}
	
	/**
	 * direction is -1 or 1 from the arrows; after SpellBar changes rank, the title and slots are
	 * redrawn from the new set.
	 */
	public void selectLoadout(int direction) {
		SpellBar.cycleRank(direction);
		updateLoadoutTitle();
		refreshLoadoutSlots();
	}
	
	/**
	 * Equips the dragged spell into the first loadout slot under the touch, passing the drag
	 * source flag and the slot it started from. break limits each call to one slot; if no slot is
	 * under the touch, nothing changes.
	 */
	@Override
	public void onDrag(DragHandle handle) {
		for (int i = 0; i < 5; i++) {
			if (loadoutSlots.get(i).sprite.isTouchedUnscaled()) {
				if (draggingLoadout) {
					SpellBar.slots.get(i).equipSpell(((LoadoutSlot) handle).spellType, draggingLoadout, selectedSlot);
				} else {
					SpellBar.slots.get(i).equipSpell(((SpellCard) handle).spellType, draggingLoadout, selectedSlot);
				}
				refreshLoadoutSlots();
				break;
			}
		}
	}
	
	/**
	 * Holding either kind of handle opens spellInfo for its spell, using the same flag to pick the
	 * cast.
	 */
	@Override
	public void onHold(DragHandle handle) {
		if (draggingLoadout) {
			SpellBook.initialSpell = ((LoadoutSlot) handle).spellType;
		} else {
			SpellBook.initialSpell = ((SpellCard) handle).spellType;
		}
		
		SceneManager.showScene("spellInfo");
	}
	
	/**
	 * All equipping happens in onDrag.
	 */
	@Override
	public void onRelease(DragHandle handle) {
	}
	
	/**
	 * Draws the card exit layers, then the XP-rate labels and the title text.
	 */
	@Override
	public void exit() {
		for (int i = 0; i < 10; i++) {
			spellCards.get(i).exit();
		}
		
		for (int i = 0; i < xpRateLabels.size; i++) {
			xpRateLabels.get(i).draw(Game.renderBatch);
		}
		
		loadoutTitle.font.draw(Game.renderBatch);
	}
	
	/**
	 * The release order does not matter; clearing spellCards makes the next setLoadout build fresh
	 * cards instead of reusing released ones.
	 */
	@Override
	public void pause() {
		if (!disposed) {
			if (leftArrow != null) {
				leftOrb.release();
				rightOrb.release();
				leftArrow.release();
				rightArrow.release();
			}
			
			loadoutTitle.reset();
			
			for (int i = 0; i < 10; i++) {
				spellCards.get(i).pause();
			}
			spellCards.clear();
			
			for (int i = 0; i < xpRateLabels.size; i++) {
				xpRateLabels.get(i).release();
			}
			xpRateLabels.clear();
			
			for (int i = 0; i < loadoutSlots.size; i++) {
				loadoutSlots.get(i).sprite.release();
			}
			loadoutSlots.clear();
			
			for (int i = 0; i < panels.size; i++) {
				panels.get(i).release();
			}
			panels.clear();
		}
	}
	
	/**
	 * With cards already present, only their spells are swapped, so positions stay the same.
	 * Otherwise ten cards are built in two rows: spells 0 to 4 at y 735 and spells 5 to 9 at y
	 * 520, each row at x = -420, -210, 0, 210, 420. loadout.spells must hold at least ten entries.
	 */
	public void setLoadout(School loadout) {
		if (spellCards.size > 0) {
			for (int i = 0; i < 10; i++) {
				spellCards.get(i).setSpell(loadout.spells.get(i));
			}
		} else {
			// The field records the school only on this branch; the swap branch above leaves it
			// unchanged.
			this.loadout = loadout;
			
			int i;
			for (i = 0; i < 5; i++) {
				spellCards.add(new SpellCard(loadout.spells.get(i), (i - 2) * 210, 735));
			}
			for (i = 0; i < 5; i++) {
				spellCards.add(new SpellCard(loadout.spells.get(i + 5), (i - 2) * 210, 520));
			}
		}
	}
}
