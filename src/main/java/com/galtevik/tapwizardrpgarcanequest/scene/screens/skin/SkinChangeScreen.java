/*
 * Shows the unlocked wizard skins as a swipeable carousel: the starter types plus two types gated
 * by IdleManager levels, sorted by index. resume is the per-frame update and is also called once
 * from the constructor. It handles button releases, turns drags on the header panel into scrollX,
 * coasts and snaps, then lays out ten cover sprites and selects the skin nearest the center. enter
 * draws the panels and covers, exit draws the text and buttons, and pause releases the pooled
 * resources.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.skin;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmDrain;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmSpawner;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

import java.util.Comparator;

public class SkinChangeScreen extends Scene {
	Array<TouchSprite> covers;
	Array<Wizard> skins;
	Wizard selected;
	PooledLabel descriptionLabel;
	HeaderBar header;
	ButtonPanel headerPanel, detailPanel, skinPanel;
	/**
	 * scrollX is the carousel position in pixels with skins itemSpacing (200) apart, so scrollX
	 * 400 centers skin 2; velocity is the per-call change applied while dragging or coasting.
	 */
	float scrollX, lastScrollX, itemSpacing = 200, dragStartX, dragX, velocity, snapTimer;
	SpellCaster preview;
	boolean settled, snapping, dragging;
	LabelButton selectButton, prevButton, nextButton;

	public SkinChangeScreen() {
		name = "skinChange";
		ScreenHost.showMessage("Skin Change");
		Menus.active = false;
		Dungeon.setTexts("Skins", "Obtain new Wizard Skins from the Market!");
		// Ten covers, one for each slot offset -5..4 around the centered skin.
		covers = new Array<>(true, 20);
		for (int i = 0; i < 10; i++)
			covers.add(TouchSprite.obtainWhite());
		skins = new Array<>(true, 21);
		for (int i = 0, length = Wizard.types.length; i < length; i++)
			if (Wizard.types[i].starter)
				skins.add(Wizard.types[i]);
		if (IdleManager.autoLevel > 0)
			skins.add(Wizard.types[18]);
		if (IdleManager.gatherLevel > 0)
			skins.add(Wizard.types[19]);
		// Sorting by index puts the two gated types in catalog order among the starters, and the
		// carousel position maps straight onto this order.
		skins.sort(new Comparator<Wizard>() {
			@Override
			public int compare(Wizard left, Wizard right) {
				return left.index - right.index;
			}
		});
		descriptionLabel = PooledLabel.obtainMedium();
		headerPanel = new ButtonPanel(0, 665, 1200, 280, ButtonPanel.PanelStyle.translucentRound);
		header = HeaderBar.create("", 470);
		detailPanel = new ButtonPanel(-250, 205, 510, 430, ButtonPanel.PanelStyle.translucentSquare);
		skinPanel = new ButtonPanel(0, 220, 1050, 500, ButtonPanel.PanelStyle.translucentRound);
		scrollX = -.001f;
		// lastScrollX starts away from the clamped start position of 0, so the first resume call
		// always lays out the covers and selects a skin.
		lastScrollX = 500;
		preview = new SpellCaster();
		preview.spriteOffset = 14;
		preview.targetX = 250;
		preview.targetY = 205;
		selectSkin(0);
		settled = false;
		snapping = false;
		dragging = false;
		velocity = 0;
		com.galtevik.tapwizardrpgarcanequest.ui2.GameState.resetTouch();
		selectButton = new LabelButton(0, -155, 350, 200, 1);
		selectButton.setText("Select\nSkin");
		prevButton = new LabelButton(-360, -155, 360, 180, 1);
		prevButton.setText("Apprentice\n1");
		nextButton = new LabelButton(360, -155, 360, 180, 1);
		nextButton.setText("Apprentice\n2");
		resume();
	}

	private void selectSkin(int index) {
		// Clamps index into the list, then returns early when the skin is unchanged, so the
		// header, wrapped description and preview are rebuilt only when the centered skin changes.
		index = index < 0 ? 0 : index;
		index = index >= skins.size ? skins.size - 1 : index;
		if (selected == skins.get(index))
			return;
		selected = skins.get(index);
		String title = selected.name;
		String description = selected.description;
		header.drawText(title);
		descriptionLabel.addWrapped(description, -250, 205, 460, 1, true);
		preview.setSpell(selected);
		preview.setSequence(preview.restSequence);
		preview.sprite.setScale(14);
		preview.sprite.setOriginCenter();
		preview.moveTo(250, 205);
	}

	@Override
	public void enter() {
		skinPanel.draw();
		headerPanel.draw();
		detailPanel.draw();
		selectButton.update();
		if (IdleManager.autoLevel > 0)
			prevButton.update();
		if (IdleManager.gatherLevel > 0)
			nextButton.update();
		preview.playIdle();
		header.tint();
		// Covers right of center are drawn first and cover 5 (offset 0) last, so the centered skin
		// overlaps its neighbours.
		for (int i = 9; i >= 6; i--)
			covers.get(i).draw(Game.renderBatch);
		for (int i = 0; i <= 5; i++)
			covers.get(i).draw(Game.renderBatch);
	}

	@Override
	public void exit() {
		header.font.draw(Game.renderBatch);
		descriptionLabel.draw(Game.renderBatch);
		selectButton.render();
		if (IdleManager.autoLevel > 0)
			prevButton.render();
		if (IdleManager.gatherLevel > 0)
			nextButton.render();
	}

	@Override
	public void pause() {
		for (int i = 0, count = covers.size; i < count; i++)
			covers.get(i).release();
		covers.clear();
		descriptionLabel.release();
		header.reset();
		headerPanel.release();
		detailPanel.release();
		skinPanel.release();
		preview.pause();
		selectButton.dispose();
		prevButton.dispose();
		nextButton.dispose();
	}

	@Override
	public void resume() {
		preview.advanceFrame();
		selectButton.body.update();
		prevButton.body.update();
		nextButton.body.update();
		// Only one button action runs per call, with select first; it stores the wizard's position
		// in Wizard.types, not in skins, in GameState.coins.
		if (selectButton.body.released) {
			for (int i = 0, length = Wizard.types.length; i < length; i++)
				if (Wizard.types[i] == selected) {
					GameState.coins = i;
					break;
				}
			Battle.setBackground();
		}
		else if (prevButton.body.released && IdleManager.autoLevel > 0) {
			// Prev and next act only when their button is shown, storing the selected type's
			// Wizard.types position and applying it as the arm preset.
			for (int i = 0, length = Wizard.types.length; i < length; i++)
				if (Wizard.types[i] == selected) {
					IdleManager.primaryIndex = i;
					break;
				}
			ArmSpawner.INSTANCE.setArmPreset(IdleManager.primaryIndex);
		}
		else if (nextButton.body.released && IdleManager.gatherLevel > 0) {
			for (int i = 0, length = Wizard.types.length; i < length; i++)
				if (Wizard.types[i] == selected) {
					IdleManager.secondaryIndex = i;
					break;
				}
			ArmDrain.INSTANCE.setArmPreset(IdleManager.secondaryIndex);
		}
		if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
			if (headerPanel.isTouched()) {
				dragging = true;
				velocity = 0;
				dragStartX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchWorldX;
			}
		} else if (dragging) {
			dragX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchWorldX;
			if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDrag) {
				// Each drag event moves the carousel opposite to the finger by the distance since
				// the last event, so dragging left 30 px raises scrollX by 30.
				velocity = -(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchWorldX - dragStartX);
				dragStartX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchWorldX;
				scrollX += velocity;
			} else if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchUp) {
				dragging = false;
				// On release the last movement becomes the coasting speed, and the snap state is
				// reset so the timer can run again.
				velocity = -(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchWorldX - dragStartX);
				snapTimer = 0;
				snapping = false;
				settled = false;
			}
		}
		if (!dragging) {
			// Coast with decaying velocity, then snap the nearest cover to the center.
			if (velocity != 0 && !snapping) {
				scrollX += velocity;
				// A speed of 40 falls below 12 after about 24 calls (40 × 0.95^24 ≈ 11.7).
				velocity *= .95f;
			}
			// Once slow, about half a second of 1/60 s steps must pass before snapping starts;
			// settled stops this from retriggering until the next release.
			if (Math.abs(velocity) < 12 && !settled) {
				snapTimer += 0.016666668f;
				if (snapTimer > .5f) {
					snapping = true;
					settled = true;
				}
			}
			if (snapping) {
				float minDist = 10000000000f;
				float minOffset = 0;
				for (int i = -5; i <= 4; i++) {
					// Only covers showing a real skin count, and the smallest screen x marks the
					// one nearest the center.
					int index = (int) Math.ceil((scrollX + i * itemSpacing) / itemSpacing);
					if (index >= 0 && index < skins.size) {
						TouchSprite cover = covers.get(i + 5);
						if (Math.abs(cover.getX()) < minDist) {
							minDist = Math.abs(cover.getX());
							minOffset = cover.getX();
						}
					}
				}
				// Within 5 px it jumps onto that cover and stops; otherwise it closes 10% of the
				// gap per call, so a cover at x -48.75 moves scrollX by -4.875.
				if (minDist < 5) {
					scrollX += minOffset;
					snapping = false;
					velocity = 0;
				} else
					scrollX += minOffset * .1f;
			}
		}
		if (scrollX < 0)
			scrollX = 0;
		// With 5 skins scrollX is kept within 0 to 800.
		if (scrollX > itemSpacing * (skins.size - 1))
			scrollX = itemSpacing * (skins.size - 1);
		if (scrollX != lastScrollX) {
			lastScrollX = scrollX;
			float rem = (scrollX % itemSpacing);
			// Rounds to the nearest skin: scrollX 250 has rem 50 and selects ceil(1.25) - 1 = 1,
			// while 350 has rem 150 and selects ceil(1.75) = 2.
			if (rem / itemSpacing < .5 && rem != 0)
				selectSkin((int) Math.ceil(scrollX / itemSpacing) - 1);
			else
				selectSkin((int) Math.ceil(scrollX / itemSpacing));
			// At scrollX 250 offset is -150, so offset 0 (skin 2) gets dist 150 and offset -1
			// (skin 1) gets dist -50.
			float offset = rem != 0 ? (rem - itemSpacing) : rem;
			// Lay out the covers, shrinking and fading them with distance from the center.
			for (int i = -5; i <= 4; i++) {
				int index = (int) Math.ceil((scrollX + i * itemSpacing) / itemSpacing);
				TouchSprite cover = covers.get(i + 5);
				if (index >= 0 && index < skins.size) {
					cover.setRegion(skins.get(index).walkAnim[0]);
					cover.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					float dist = i * itemSpacing - offset;
					// norm is 0 at center and 1 five spacings out; dist -50 gives norm 0.05, scale
					// 0.975, alpha about 0.9975 and x -48.75.
					float norm = Math.abs(dist) / (itemSpacing * 5);
					float scale = 1f - .5f * norm;
					cover.setAlpha(1 - norm * norm);
					cover.setScale(7 * scale);
					cover.setOriginCenter();
					// y is 685 minus the type's hitY multiplied by the cover's drawn scale of 7 ×
					// scale.
					cover.setPosition(dist * scale, 685 - skins.get(index).hitY * (scale * 7));
				} else
					cover.setAlpha(0);
			}
		}
	}
}
