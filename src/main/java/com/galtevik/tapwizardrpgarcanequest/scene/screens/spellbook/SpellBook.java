/*
 * Shows one SpellType's details and lets the player rank it up. The constructor obtains pooled
 * labels, divider sprites, panels and headers, then setCurrentSpell fills them from the spell's
 * description, cooldowns and rank data. The static rankingMode flag picks one of two views: a
 * ranking view with description, cooldowns and a rank-up button, or an augmentation view listing
 * five rank rows. enter draws sprites and panels and exit draws the text of the active view, while
 * resume refreshes XP, handles the button and routes taps. rankUp spends XP, advances rank or mark
 * and rebuilds the rows, and pause returns the pooled objects.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class SpellBook extends Scene {


	/**
	 * Read by the constructor, so it must hold a spell before a SpellBook is built; openSpell sets
	 * it just before showing this scene.
	 */
	public static SpellType initialSpell;
	/**
	 * Static, so the last chosen view carries over to the next instance; the constructor reapplies
	 * it through setRankingMode.
	 */
	public static boolean rankingMode = true;

	public Spell spell;
	float textWidth = 1020;

	/**
	 * Grows by 1/60 on each resume call; the XP bar and label are rebuilt when it reaches 1.
	 */
	float refreshTimer = 0;
	/**
	 * Starts null, so the constructor's first setCurrentSpell call always fills the screen.
	 */
	public SpellType currentSpell = null;

	public TouchSprite xpBarBg;
	public TouchSprite xpBarFill;

	Array<PooledLabel> labels;
	/**
	 * Four black lines placed between the five rank rows in the augmentation view.
	 */
	Array<TouchSprite> dividers;

	ButtonPanel topPanel;
	ButtonPanel midPanel;
	ButtonPanel bottomPanel;
	ButtonPanel listPanel;

	HeaderBar augHeader;
	HeaderBar passiveHeader;
	HeaderBar descHeader;
	LabelButton actionButton;

	/**
	 * True when the spell's XP meets its next threshold; enter, exit and resume only show or
	 * handle actionButton while it is set.
	 */
	boolean rankUpReady;



	/**
	 * Fill is cut into 133 steps of 8 units, and its texture width shrinks to match so the image
	 * is cropped rather than squeezed. Example: percent 0.5 gives floor(66.5) = 66 steps, width
	 * 528, x = 264 - 532 = -268, so the left edge stays at -532 whatever the fill.
	 */
	private void updateXpBar(float percent, float y){
		int pixelsWide = (int)Math.floor(133 * MathUtils.clamp(percent, 0, 1));
		xpBarFill.setU2( xpBarFill.getU() + (pixelsWide/2048f) );
		xpBarFill.setSize(8 * pixelsWide, 80);
		xpBarFill.setOriginCenter();
		xpBarFill.setPosition((8 * pixelsWide)/2 - 532, y);
	}


	/**
	 * Selects the school's spellbook scene first, then stores the spell the next SpellBook
	 * constructor will open, then shows that scene.
	 */
	public static void openSpell(SpellType spellType){
		if (spellType.school == SpellFactory.School.fire) {
			SceneManager.showScene("spellbookFire");
		} else if (spellType.school == SpellFactory.School.ice) {
			SceneManager.showScene("spellbookIce");
		} else {
			SceneManager.showScene("spellbookLight");
		}
		initialSpell = spellType;
		SceneManager.showScene("spellInfo");
	}


	public SpellBook() {
		BackgroundSwitcher.openHub("spellbookInfo");
		name = "spellInfo";
		Dungeon.setTexts("Spells", "Stuff");

		xpBarBg = TouchSprite.obtainFromRegion(GameTextures.xpBarBigGrey);
		xpBarFill = TouchSprite.obtainFromRegion(GameTextures.xpBarBigGreen);
		xpBarBg.setScale(8);
		xpBarBg.setOriginCenter();
		xpBarBg.setPosition(0, ScreenHost.view.centerY - ScreenHost.view.height / 2 - 48 + 5);

		// Labels and dividers are addressed by fixed index elsewhere, so the order they are added
		// here must not change.
		labels = new Array<PooledLabel>(true, 4);
		dividers = new Array<TouchSprite>(true, 4);
		PooledLabel newLabel = PooledLabel.obtainMedium();
		labels.add(newLabel); // 0: rank
		newLabel = PooledLabel.obtainMedium();
		labels.add(newLabel); // 1: xp


		for (int i = 0; i < 4; i++) {
			newLabel = PooledLabel.obtainMedium();
			labels.add(newLabel); //2-5: description / cooldowns / hint
			TouchSprite ts = TouchSprite.obtainWhite();
			ts.setSize(1056, 6);
			ts.setColor(Color.BLACK);
			dividers.add(ts);
		}



		for (int i = 0; i < 10; i++) {
			newLabel =PooledLabel.obtainSmall(); //6-15: aug / passive rows
			labels.add(newLabel);
		}

		topPanel = new ButtonPanel(0, 450, 1080, 450, ButtonPanel.PanelStyle.translucentRound);
		midPanel = new ButtonPanel(0, 180 - 6.5f, 1080, 115, ButtonPanel.PanelStyle.translucentRound);
		bottomPanel = new ButtonPanel(0, 50, 600, 100, ButtonPanel.PanelStyle.translucentRound);
		listPanel = new ButtonPanel(0, 680 - 350, 1080, 700, ButtonPanel.PanelStyle.translucentRound);

		augHeader = new HeaderBar("Augmentations", -260, 680, PooledLabel.obtainLarge());
		passiveHeader = new HeaderBar("Passives", 350, 680, PooledLabel.obtainLarge());
		descHeader = new HeaderBar("Description", 0, 675, PooledLabel.obtainLarge());

		// Sets the header texts for the stored view before any spell is loaded; setCurrentSpell
		// may switch to the ranking view afterwards.
		setRankingMode(rankingMode);

		actionButton = new LabelButton(0, topPanel.centerY, 650, 250, 2);
		actionButton.font.setColor(Color.GREEN);

		setCurrentSpell(initialSpell);


		// Highlights the menu tab matching the spell's school: 0 for fire, 1 for ice, 2 for any
		// other school.
		if (initialSpell.school == School.fire) {
			Menus.selectMenu(0);
		} else if (initialSpell.school == School.ice) {
			Menus.selectMenu(1);

		} else {
			Menus.selectMenu(2);
		}
	}


	/**
	 * Does nothing when the same type is passed again; otherwise builds a new Spell, shows its
	 * name and refills labels 2-5, the XP bar and the rank rows.
	 */
	private void setCurrentSpell(SpellType spellType){
		if (currentSpell != spellType) {
			currentSpell = spellType;
			spell =SpellFactory.createSpell(currentSpell);
			RuneHud.render(spellType.tr);
if (spellType == SpellFactory.SpellType.lightningEle){
	ScreenHost.showMessage("Lightning Elemental");
} else {
	ScreenHost.showMessage(spellType.name);
}

String desc = spell.getDescription();
			// spells not yet encountered show a masked description
			if (currentSpell.encountered == 0) {
				if (desc.length() > 150) desc = desc.substring(0, 150) + ".";
				desc = desc.replaceAll("[a-zA-Z0-9]", "?");
			}
			labels.get(2).addWrapped(desc, 0, 430, textWidth, 1, true);
			labels.get(3).addWrapped("Base Cooldown: " + NumberFormatter.formatDecimal(spell.power) + " s", -250, 173.5f, textWidth, 1, true);
			// Shown cooldown is the cast-time factor from SpellSlot times the spell's base power.
			labels.get(4).addWrapped("Cooldown: " + NumberFormatter.formatDecimal(SpellSlot.calcCastTime(spell, currentSpell) * spell.power) + " s", 300, 173.5f, textWidth, 1, true);
			labels.get(5).addWrapped("(Tap for More Info)", 0, 50, textWidth, 1, true);

			refreshXp();
			refreshRanks();

			rankUpReady = false;
			// A spell with enough XP opens in the ranking view with the button ready; at rank 5
			// the button offers a Mark Up instead of a Rank Up.
			if (currentSpell.xp >= Assets.rateAt(currentSpell)) {
				setRankingMode(true);
				rankUpReady = true;
				if (currentSpell.rank == 5){
					actionButton.setText("Mark Up");
				} else {
					actionButton.setText("Rank Up");
				}

				// The flag is set before showing, so this pair of messages appears once; the
				// callback shows the second message when the first returns a result.
				if (!GameState.bossDefeated){
					GameState.bossDefeated = true;
					ResultCallback callback = new ResultCallback() {
						@Override
						public void onResult(long result) {
Transition.show("Spell Experience and Ranks", "You also gain Spell Experience with the currently equipped spells when the game is closed, but at a reduced rate.\n\nSpells equipped in different Loadout slots gain Experience at different rates, as indicated in the Spellbook.");
						}
					};
					Transition.hideImmediately();
					Transition.show("Spell Experience and Ranks", "You gain Experience with a Spell as the Wizard casts it or as relevant Runes are activated.\n\nOnce you gain enough Experience, you can Rank Up the Spell - this will unlock a Spell Augmentation and a Spell Passive!", callback);
				}
			}
		}
	}

	/**
	 * Rebuilds the rank label and the five rows of labels 6-15, each row pairing a rank
	 * description on the left with a bonus text on the right.
	 */
	private void refreshRanks(){
		String nameLabel = "Mark " + currentSpell.mark + " Rank " + currentSpell.rank;
		labels.get(0).addWrapped(nameLabel,-250, xpBarBg.getTop(), 0, 1, false);
float left = -540 + 30;
float right =540 - 30;
		float currentY = 630;
		SpellBonuses.updateSpellLabels(currentSpell);
		// Row index that counts as current. Example: mark 2 rank 1 gives 2, so rows 0-1 are white,
		// row 2 salmon and rows 3-4 light gray.
		int currentRank = currentSpell.rank + (currentSpell.mark - 1);

		for (int i = 0; i < 5; i++){
			String rankDescription = spell.getRankDescription(i + 1);
			String flavorDescription = SpellBonuses.spellLabels[i];
			Color col = Color.WHITE;
			Color descColor = Color.WHITE;
			PooledLabel descLabel = labels.get(6 + i * 2);
			PooledLabel flavorLabel = labels.get(6 + i * 2 + 1);

			// ranks not yet reached on the first mark show only a masked first line
			if (currentSpell.mark == 1 && currentSpell.rank < i) {
				if (rankDescription.contains("\n")) rankDescription = rankDescription.substring(0, rankDescription.indexOf("\n"));
				if (flavorDescription.contains("\n")) flavorDescription = flavorDescription.substring(0, flavorDescription.indexOf("\n"));
				rankDescription = rankDescription.replaceAll("[a-zA-Z0-9]", "?");
				flavorDescription = flavorDescription.replaceAll("[a-zA-Z0-9]", "?");
			}

			if (i == currentRank) {
				col = Color.SALMON;
			}else if (i > currentRank) {
				col = Color.LIGHT_GRAY;
			}

			if (currentSpell.mark == 1) {
				if (i == currentSpell.rank) {
					descColor = Color.SALMON;
				} else if (i > currentSpell.rank) {
					descColor = Color.LIGHT_GRAY;
				}
				flavorLabel.setColor(descColor);
			} else {
				if (i < currentSpell.rank) {
					flavorLabel.setColor(Color.WHITE);
				} else if (i == currentSpell.rank) {
					flavorDescription = "[WHITE]" + flavorDescription + "[][SALMON]" + SpellBonuses.spellLabels[i + 5] + "[]";
				} else {
					flavorDescription = "[WHITE]" + flavorDescription + "[][LIGHT_GRAY]" + SpellBonuses.spellLabels[i + 5] + "[]";
				}
			}

			descLabel.addAligned(rankDescription, left, currentY,600, 8, true);
			flavorLabel.addAligned(flavorDescription, right - 400, currentY,400, 16, true);
			descLabel.setColor(col);

			// Next row starts below the taller of the two labels plus a 30-unit gap, and a divider
			// sits 15 units above that point, so rows grow downward to fit wrapped text.
			currentY = currentY - (Math.max(descLabel.getLayoutHeight(), flavorLabel.getLayoutHeight()) + 30);
			if (i != 4) dividers.get(i).setPosition(0, 15 + currentY);
		}
	}


	/**
	 * Spends one rank's XP, then either advances the rank or, at rank 5, resets to rank 0 and
	 * raises the mark.
	 */
	private void rankUp(){
		new FadingSprite(currentSpell.tr, 1f);
		// Cost uses the mark and rank from before the advance; a result below zero is clamped to
		// 0.
		currentSpell.xp -= Assets.rateAt(currentSpell.mark, currentSpell.rank);
		if (currentSpell.xp < 0) currentSpell.xp = 0;

		rankUpReady = false;

		if (currentSpell.rank == 5) {
			currentSpell.rank = 0;
			currentSpell.mark++;
		} else {
			currentSpell.rank++;
			// Each one-time notice is guarded by its own GameState flag, which is set before
			// showing, so it appears only on the first spell to reach rank 5 or rank 3.
			if (currentSpell.rank == 5 && !GameState.dailyDone) {
				GameState.dailyDone = true;
				Transition.hideImmediately();
				Transition.show("Spell Mark", "Congratulations on obtaining a Rank 5 Spell!\n\nThe next evolution of this Spell is a Mark Up.\n\nAfter Marking Up, a Spell loses some of its Augmentations but retains its Passives. Each Mark decreases the Rank needed to activate an Aug. For example, Mark 2.0 will have the Rank 1 Aug, Mark 2.1 will have the Rank 1 and 2 Augs, etc. After Mark 5.1, a Spell will have all 5 Augs forever.\n\nEach Mark Up also increases the damage of the Spell by +5%. This is an independent Bonus Source, so the net damage increase will be x1.05 for Mark 2, x1.10 for Mark 3, x1.15 for Mark 4, etc.\n\nIn addition, the Passive Bonuses will continue to increase upon subsequent Rank Ups!");
			} else if (currentSpell.rank == 3 && !GameState.newGame){
				GameState.newGame = true;
				Transition.hideImmediately();
				Transition.show("Spell Passives", "As a reminder, Spell Passives are always applied - even when the Spell is not equipped!");
			}
		}

		// Aug level, the spell bar's augments and cached bonuses are recomputed before the rows
		// are redrawn, so the rows read the new values.
		currentSpell.updateAugLevel();
		SpellBar.applyAugments();
		SpellBonuses.reset();
		refreshRanks();
		refreshXp();
		// Switches to the augmentation view to show what was unlocked; if XP still covers another
		// rank, the button is armed again but is only handled once the player returns to the
		// ranking view.
		setRankingMode(false);
		if (currentSpell.xp >= Assets.rateAt(currentSpell)) {
			rankUpReady = true;
			if (currentSpell.rank == 5){
				actionButton.setText("Mark Up");
			} else {
				actionButton.setText("Rank Up");
			}
		}
		NavTarget.updateRankUpAvailability();
	}



	/**
	 * Fill fraction is xp divided by the current threshold, computed as a BigNumber and converted
	 * to a float; updateXpBar clamps anything above 1.
	 */
	private void refreshXp(){
		BigNumber ratio = new BigNumber().setValue(currentSpell.xp);
		ratio = ratio.divide(Assets.rateAt(currentSpell.mark, currentSpell.rank));
		updateXpBar((float)ratio.toDouble(), xpBarBg.getTop());
		String label = NumberFormatter.formatDouble(currentSpell.xp) + " / " + NumberFormatter.formatDouble(Assets.rateAt(currentSpell.mark, currentSpell.rank)) + " xp";
		labels.get(1).addWrapped(label, 250, xpBarBg.getTop(), 0, 1, false);
	}


	/**
	 * Draws the XP bar, then the panels and headers of the active view; the action button is
	 * updated only when a rank-up is ready.
	 */
	@Override
	public void enter() {
		xpBarBg.draw(Game.renderBatch);
		xpBarFill.draw(Game.renderBatch);

		if (rankingMode) {
			topPanel.draw();
			midPanel.draw();
			bottomPanel.draw();
			descHeader.tint();
			if (rankUpReady) {
				actionButton.update();
			}
		} else {
			listPanel.draw();
			for (int i = 0; i < 4; i++) dividers.get(i).draw(Game.renderBatch);
			augHeader.tint();
			passiveHeader.tint();
		}
	}

	/**
	 * Sets the shared flag and the header texts for that view; callers change the view only
	 * through this method.
	 */
	public void setRankingMode(boolean mode){
		rankingMode = mode;
		if (rankingMode) {
			Dungeon.setTexts("Ranking Up", "Spells gain XP to Rank Up, and after 5 Rank Ups, a Spell will Mark Up!\nEach duplicate Spellstone gives +5% damage for that Spell!");
		} else {
			Dungeon.setTexts("Augmentations", "Spells gain Augmentations and Passives when they Rank Up.\nPassives are applied even when the Spell is not equipped!");
		}
	}

	/**
	 * Draws the labels of the active view: labels 0-1 always, labels 3-5 and the description
	 * header in the ranking view with either label 2 or the action button, or labels 6-15 with
	 * both headers otherwise.
	 */
	@Override
	public void exit() {
		for (int i = 0; i < 2; i++){
			labels.get(i).draw(Game.renderBatch);
		}
		if (rankingMode) {
			labels.get(3).draw(Game.renderBatch);
			labels.get(4).draw(Game.renderBatch);
			labels.get(5).draw(Game.renderBatch);
			descHeader.font.draw(Game.renderBatch);
			if (!rankUpReady){
				labels.get(2).draw(Game.renderBatch);
			} else {
				actionButton.render();
			}
		} else {
			for (int i = 6; i < 16; i++){
				labels.get(i).draw(Game.renderBatch);
			}
			augHeader.font.draw(Game.renderBatch);
			passiveHeader.font.draw(Game.renderBatch);
		}
	}

	/**
	 * Returns pooled objects and empties both arrays, so the instance cannot be drawn again after
	 * this.
	 */
	@Override
	public void pause() {
		actionButton.dispose();
		descHeader.reset();
		augHeader.reset();
		passiveHeader.reset();

		for (int i = 0; i < 4; i++) dividers.get(i).release();
		dividers.clear();

		listPanel.release();
		topPanel.release();
		midPanel.release();
		bottomPanel.release();

		xpBarBg.release();
		xpBarFill.release();

		for (int i = 0; i < labels.size; i++) labels.get(i).release();
		labels.clear();
	}

	@Override
	public void resume() {
		// At 1/60 per call the XP text is rebuilt about once every 60 calls, keeping the
		// fractional remainder.
		refreshTimer = refreshTimer + 1/60f;
		if (refreshTimer >= 1) {
			refreshTimer = refreshTimer -1;
			refreshXp();
		}


		// A released button performs the rank-up and returns early, so that same call's touch does
		// not also toggle the view.
		if (rankUpReady && rankingMode){
			actionButton.body.update();
			if (actionButton.body.released){
				rankUp();
				return;
			}
		}

		// Taps are ignored while the action button is held.
		if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown && !actionButton.body.pressed) {
			// a tap between the menu bar and the header switches views; elsewhere it goes to the open menu tab
			if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraY > Menus.menus.get(0).backing.getY() + Menus.menus.get(0).backing.getHeight() && com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraY < ScreenHost.view.centerY -  ScreenHost.view.height / 2) {
				setRankingMode(!rankingMode);
			} else {
				// Only menus 1 through size - 2 are checked, and the first one touched is
				// dismissed.
				for (int i = 1; i < Menus.menus.size - 1; i++) {
					if (Menus.menus.get(i).backing.isTouchedUnscaled()) {
						Menus.menus.get(i).callback.onDismiss();
						break;
					}
				}

			}
		}


	}
}
