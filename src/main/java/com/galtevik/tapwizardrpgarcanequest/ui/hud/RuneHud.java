/*
 * Shows the resource readouts: balance, experience and points, each with a pending amount beneath
 * it, next to their icons, plus a single slot that can show a wisdom, arcane knowledge, dungey key
 * or potential count. init must run first because it creates every label and sprite and computes
 * the anchor coordinates. In adventure view, updateTexts stacks the three lines in a column.
 * Otherwise all three lines sit on the centre row, and mode picks which icon and label drawSlots
 * and drawSlotLabels render. Each label is re-laid only when its built string differs from the
 * cached text field. buildTopText and buildMidText share the amountFormat scratch value.
 */
package com.galtevik.tapwizardrpgarcanequest.ui.hud;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.scene.FrameUpdater;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class RuneHud {
	
	public static PooledLabel fontTop;
	public static PooledLabel fontBottom;
	public static PooledLabel fontMain;
	public static PooledLabel fontValue;
	public static String line1Text;
	public static String line2Text;
	public static String line3Text;
	public static String valueText;
	public static float topY;
	public static float midY;
	public static float bottomY;
	public static float centerY;
	public static float iconLeftX;
	public static float textLeftX;
	public static float rightX;
	public static float slotLeftX;
	public static float slotRightX;
	public static float farLeftX;

	/**
	 * Selects what the slot draw methods show: -1 for both wisdom sprites (set by render), 0 for
	 * gold, 1 for rune, and 2 to 4 for wisdomIcon with its value label.
	 */
	public static int mode;
	
	public static TouchSprite runeIcon;
	public static TouchSprite goldIcon;
	public static TouchSprite powerIcon;
	public static TouchSprite wisdomIcon;
	public static TouchSprite wisdomIconAlt;
	
	/**
	 * Shared scratch number used for percentage division, so the game-state values it copies from
	 * stay unchanged.
	 */
	public static final BigNumber amountFormat = new BigNumber();

	public static void init() {
		
		fontTop = PooledLabel.poolFor(FontLoader.FontSize.M);
		fontMain = PooledLabel.poolFor(FontLoader.FontSize.M);
		fontBottom = PooledLabel.poolFor(FontLoader.FontSize.M);
		fontValue = PooledLabel.poolFor(FontLoader.FontSize.S);

		topY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 60f;
		midY = topY - 96f;
		bottomY = midY - 96f;
		iconLeftX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 60f;
		textLeftX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 120f;
		centerY = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - 70f;
		slotLeftX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 70f;
		rightX = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + 70;
		farLeftX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 130f;
		slotRightX = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + 130f;

		runeIcon = TouchSprite.createFromRegion(GameTextures.UI_Icons_Rune);
		goldIcon = TouchSprite.createFromRegion(GameTextures.UI_Gold);
		powerIcon = TouchSprite.createFromRegion(GameTextures.UI_Icons_Power);
		wisdomIcon = TouchSprite.createFromRegion(GameTextures.Wisdom);
		wisdomIconAlt = TouchSprite.createFromRegion(GameTextures.Wisdom);

		// Places the icons in the column layout, and clearTexts then builds all three lines
		// through updateTexts.
		layoutLeft();
		clearTexts();
	}

	/**
	 * Groups the digits of the value and re-lays fontValue only when the text changes.
	 */
	public static void showValue(long value) 
	{
		String text = NumberFormatter.formatGrouped(value);

		if (!text.equals(valueText)) {

			valueText = text;
			fontValue.addAligned(text, farLeftX, centerY, 0f, 16, false);
		}
	}
	
	/**
	 * Puts the given region on both wisdom sprites at size 144, one at each side of the centre
	 * row, and switches to mode -1 so that drawSlots draws only these two.
	 */
	public static void render(TextureRegion spriteBatch) 
	{
		mode = -1;
		wisdomIcon.withRegion(spriteBatch);
		wisdomIcon.fitTo(144f);
		wisdomIcon.setCenter(slotLeftX, centerY);
		wisdomIconAlt.withRegion(spriteBatch);
		wisdomIconAlt.fitTo(144f);
		wisdomIconAlt.setCenter(rightX, centerY);
	}

	/**
	 * Resetting the caches to empty makes the next updateTexts re-lay every line whose built text
	 * is not empty. fontValue is not rebuilt here, so its next showValue call re-lays it.
	 */
	public static void clearTexts() {

		line1Text = "";
		line2Text = "";
		line3Text = "";
		valueText = "";
		updateTexts();
	}

	public static void setModeNone() {

		mode = 0;
		clearTexts();
	}

	public static void setModeOne() {

		mode = 1;
		clearTexts();
	}

	/**
	 * Modes 2, 3 and 4 draw the same way and differ only in the icon region and the value passed
	 * to showValue. warmupTimer is truncated to a whole number.
	 */
	public static void showWisdom() {

		wisdomIcon.withRegion(GameTextures.Wisdom);
		wisdomIcon.fitTo(96f);
		wisdomIcon.setCenter(slotLeftX, centerY);
		mode = 2;
		showValue((long) GameState.warmupTimer);
	}

	public static void showArcaneKnowledge() {

		wisdomIcon.withRegion(GameTextures.arcaneKnowledge);
		wisdomIcon.fitTo(96f);
		wisdomIcon.setCenter(slotLeftX, centerY);
		mode = 3;
		showValue(PackInventory.countOfType(Item.ItemType.arcaneKnowledge));
	}

	public static void showDungeonKey() {

		wisdomIcon.withRegion(GameTextures.dungeonKey);
		wisdomIcon.fitTo(96f);
		wisdomIcon.setCenter(slotLeftX, centerY);
		mode = 3;
		showValue(PackInventory.countOfType(Item.ItemType.dungeonKey));
	}

	public static void showPotential() {

		wisdomIcon.withRegion(GameTextures.potential);
		wisdomIcon.fitTo(96f);
		wisdomIcon.setCenter(slotLeftX, centerY);
		mode = 4;
		showValue(Cauldron.storedPotential);
	}

	/**
	 * Re-lays the balance line at the centre row, left of the slot, and writes the same line1Text
	 * cache that the adventure layout uses.
	 */
	public static void updateTopText() {

		String text = buildTopText();
		if (!text.equals(line1Text)) {

			line1Text = text;
			fontMain.addAligned(text, slotRightX, centerY, 0f, 8, false);
		}
	}

	/**
	 * The adventure branch places each line on its own row at textLeftX. The other branch puts the
	 * experience and points lines at the same spot, which is fine because drawSlotLabels shows
	 * only one of them per mode.
	 */
	public static void updateTexts() {

		if (FrameUpdater.isAdventureVisible()) {

			String text = buildTopText();
			if (!text.equals(line1Text)) {

				line1Text = text;
				fontMain.addAligned(text, textLeftX, topY, 0f, 16, false);
			}

			text = buildMidText();
			if (!text.equals(line2Text)) {

				line2Text = text;
				fontTop.addAligned(text, textLeftX, midY, 0f, 16, false);
			}

			text = buildBottomText();
			if (!text.equals(line3Text)) {

				line3Text = text;
				fontBottom.addAligned(text, textLeftX, bottomY, 0f, 16, false);
			}

		} else {

			updateTopText();

			String text = buildMidText();
			if (!text.equals(line2Text)) {

				line2Text = text;
				fontTop.addAligned(text, farLeftX, centerY, 0f, 16, false);
			}

			text = buildBottomText();
			if (!text.equals(line3Text)) {

				line3Text = text;
				fontBottom.addAligned(text, farLeftX, centerY, 0f, 16, false);
			}
		}
	}

	/**
	 * Stacks the power, gold and rune icons down one column at topY, midY and bottomY, matching
	 * the rows of the adventure text.
	 */
	public static void layoutLeft() {

		NavMenu.layoutClosed();

		powerIcon.fitTo(96f);
		goldIcon.fitTo(96f);
		runeIcon.fitTo(96f);

		powerIcon.setCenter(iconLeftX, topY);
		goldIcon.setCenter(iconLeftX, midY);
		runeIcon.setCenter(iconLeftX, bottomY);

		clearTexts();
	}

	/**
	 * Moves power to rightX and puts gold and rune together on the slot spot, where drawSlots
	 * shows one of them based on mode.
	 */
	public static void layoutRight() {

		NavMenu.applyRestState();

		powerIcon.fitTo(96f);
		goldIcon.fitTo(96f);
		runeIcon.fitTo(96f);

		powerIcon.setCenter(rightX, centerY);
		goldIcon.setCenter(slotLeftX, centerY);
		runeIcon.setCenter(slotLeftX, centerY);
		clearTexts();
	}

	public static void drawIcons() {

		powerIcon.draw(Game.renderBatch);
		goldIcon.draw(Game.renderBatch);
		runeIcon.draw(Game.renderBatch);
	}

	public static void drawTexts() {

		fontMain.draw(Game.renderBatch);
		fontTop.draw(Game.renderBatch);
		fontBottom.draw(Game.renderBatch);
	}

	/**
	 * In every mode except -1 the power icon is drawn, and the second icon comes from mode: gold
	 * for 0, rune for 1, and wisdomIcon for anything else.
	 */
	public static void drawSlots() {

		if (mode == -1) {

			wisdomIcon.draw(Game.renderBatch);
			wisdomIconAlt.draw(Game.renderBatch);

		} else {

			powerIcon.draw(Game.renderBatch);

			if (mode == 0) {

				goldIcon.draw(Game.renderBatch);
			} else if (mode == 1) {

				runeIcon.draw(Game.renderBatch);
			} else {

				wisdomIcon.draw(Game.renderBatch);
			}
		}
	}

	/**
	 * Matches drawSlots, pairing fontTop with gold, fontBottom with rune, and fontValue with the
	 * wisdom-style modes.
	 */
	public static void drawSlotLabels() {

		if (mode != -1) {

			fontMain.draw(Game.renderBatch);

			if (mode == 0) {

				fontTop.draw(Game.renderBatch);
			} else if (mode == 1) {

				fontBottom.draw(Game.renderBatch);
			} else {

				fontValue.draw(Game.renderBatch);
			}
		}
	}

	/**
	 * Adds a second line to the compact balance: pendingDamage in brackets, or if there is none,
	 * bonusValue in parentheses. The added amount shows as a raw number until the inventory loads
	 * or while balance is zero, and as a share of balance otherwise. For example, damage 50 on a
	 * balance of 200 gives formatPercent(0.25).
	 */
	private static String buildTopText() 
	{
		String text = NumberFormatter.formatCompactBig(GameState.playerBalance);

		if (TurnLoop.pendingDamage.compareTo(BigNumber.ZERO) > 0) {

			if (!GameState.inventoryLoaded) {

				text += ("\n[" + NumberFormatter.formatCompactBig(TurnLoop.pendingDamage) + "]");

			} else if (GameState.playerBalance.compareTo(BigNumber.ZERO) > 0) {

				BigNumber damage = amountFormat.copyFrom(TurnLoop.pendingDamage);
				// The result is amountFormat itself, so it stays valid only until the next use of
				// the scratch.
				BigNumber found = damage.divide(GameState.playerBalance);
				text += "\n[" + NumberFormatter.formatPercent(found.toDouble()) + "]";

			} else {
				
				text += ("\n[" + NumberFormatter.formatCompactBig(TurnLoop.pendingDamage) + "]");
			}

		} else if (GameState.bonusValue.compareTo(BigNumber.ZERO) > 0) {
			

			if (!GameState.inventoryLoaded) {

				text += ("\n(" + NumberFormatter.formatCompactBig(GameState.bonusValue) + ")");

			} else if (GameState.playerBalance.compareTo(BigNumber.ZERO) > 0) {

				BigNumber found = amountFormat.copyFrom(GameState.bonusValue).divide(GameState.playerBalance);
				text += "\n(" + NumberFormatter.formatPercent(found.toDouble()) + ")";

			} else {
				
				text += ("\n(" + NumberFormatter.formatCompactBig(GameState.bonusValue) + ")");
			}
		}

		return text;
	}

	/**
	 * Follows the same rules as buildTopText with experienceValue as the base, pendingHeal in
	 * brackets, and penaltyValue in parentheses as the fallback.
	 */
	private static String buildMidText() 
	{
		String text = NumberFormatter.formatCompactBig(GameState.experienceValue);

		if (TurnLoop.pendingHeal.compareTo(BigNumber.ZERO) > 0) {

			if (!GameState.inventoryLoaded) {

				text += ("\n[" + NumberFormatter.formatCompactBig(TurnLoop.pendingHeal) + "]");

			} else if (GameState.experienceValue.compareTo(BigNumber.ZERO) > 0) {

				BigNumber found = amountFormat.copyFrom(TurnLoop.pendingHeal).divide(GameState.experienceValue);
				text += "\n[" + NumberFormatter.formatPercent(found.toDouble()) + "]";

			} else {
				
				text += ("\n[" + NumberFormatter.formatCompactBig(TurnLoop.pendingHeal) + "]");
			}

		} else if (GameState.penaltyValue.compareTo(BigNumber.ZERO) > 0) {

			if (!GameState.inventoryLoaded) {

				text += ("\n(" + NumberFormatter.formatCompactBig(GameState.penaltyValue) + ")");

			} else if (GameState.experienceValue.compareTo(BigNumber.ZERO) > 0) {

				BigNumber found = amountFormat.copyFrom(GameState.penaltyValue).divide(GameState.experienceValue);
				text += "\n(" + NumberFormatter.formatPercent(found.toDouble()) + ")";

			} else {
				
				text += ("\n(" + NumberFormatter.formatCompactBig(GameState.penaltyValue) + ")");
			}
		}

		return text;
	}

	/**
	 * Shows plain grouped counts with no percentage form: points, then accumulatedTicks in
	 * brackets if any, otherwise comboTotal in parentheses if any.
	 */
	private static String buildBottomText() {

		String text = NumberFormatter.formatGrouped(GameState.pointsTotal);

		if (TurnLoop.accumulatedTicks > 0) {

			text += ("\n[" + NumberFormatter.formatGrouped(TurnLoop.accumulatedTicks) + "]");

		} else if (GameState.comboTotal > 0) {

			text += ("\n(" + NumberFormatter.formatGrouped(GameState.comboTotal) + ")");
		}

		return text;
	}
}
