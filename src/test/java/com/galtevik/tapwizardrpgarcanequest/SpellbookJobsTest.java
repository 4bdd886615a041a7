/*
 * Drives the spellbook under Robolectric through a GameDriver. Each test reaches the fire page
 * through openSpellbook, then moves spells with simulated touches or taps and checks the static
 * SpellBar, SpellbookScreen and SpellBook state. drag builds its gestures from the centres of two
 * sprites, and card looks a spell up among the cards on the page now shown. The rank tests set a
 * spell's rank and xp directly, take the XP cost of a rank from Assets.rateAt, and read the result
 * after tapping the page's rank area.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellBook;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellCard;
import com.galtevik.tapwizardrpgarcanequest.scene.screens.spellbook.SpellbookScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;

/** The spellbook's loadout and a spell's info page with its Rank Up. */
@RunWith(RobolectricTestRunner.class)
public class SpellbookJobsTest {

	/**
	 * A player past the tutorial (whose end Recalls the Wizard into the Wilds), with the fire page
	 * of the spellbook open from the nav bar.
	 */
	private static GameDriver openSpellbook() throws Exception {
		GameDriver game = GameDriver.recalledIntoTheWilds();
		game.openHub(0);
		return game;
	}

	private static SpellCard card(SpellType spell) {
		// Only the cards of the page now shown are searched, so a spell of another school fails
		// here with an AssertionError instead of returning null.
		for (SpellCard card : SpellbookScreen.spellCards)
			if (card.spellType == spell)
				return card;
		throw new AssertionError(spell + " is not on this page");
	}

	/** A finger put down on one sprite, moved across and lifted on another. */
	private static void drag(GameDriver game, Sprite from, Sprite to) {
		// Both ends are sprite centres, so the touch lands inside each sprite whatever its size.
		float x = from.getX() + from.getWidth() / 2, y = from.getY() + from.getHeight() / 2;
		float toX = to.getX() + to.getWidth() / 2, toY = to.getY() + to.getHeight() / 2;
		game.touch(MotionEvent.ACTION_DOWN, x, y);
		// Frames run between events so the game handles each one in its own update; the press gets
		// two frames before the first move.
		game.frames(2);
		for (int i = 1; i <= 10; i++) {
			// Ten evenly spaced moves, where step i covers i/10 of the way: from x 100 to 200 the
			// moves go to 110, 120 … 200, so the last move already lies on the target.
			game.touch(MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
			game.frames(1);
		}
		game.touch(MotionEvent.ACTION_UP, toX, toY);
		// Five frames after the lift let the drop take effect before the caller's assertions.
		game.frames(5);
	}

	private static Sprite slot(int i) {
		// Index i of the screen's loadout slots matches SpellBar.slots index i, as the first test
		// checks for slot 0.
		return SpellbookScreen.loadoutSlots.get(i).sprite;
	}

	@Test
	public void spellsDraggedIntoTheLoadoutAreEquippedOnlyAsOftenAsTheyAreOwned() throws Exception {
		GameDriver game = openSpellbook();
		assertEquals("spellbookFire", SceneManager.currentScene.name);
		// The starter loadout has Fire Bomb in slot 3, which the next drag relies on.
		assertSame(SpellType.fireBomb, SpellBar.slots.get(3).spell);

		drag(game, card(SpellType.fireBomb).icon, slot(4));
		assertSame("a single Fire Bomb is already equipped", SpellType.iceLance, SpellBar.slots.get(4).spell);

		drag(game, card(SpellType.bouncingFlame).icon, slot(3));
		assertSame(SpellType.bouncingFlame, SpellBar.slots.get(3).spell);

		// Dragging one loadout slot onto another swaps them: Bouncing Flame goes to slot 0, the
		// Fire Elemental that was there moves to slot 3, and the screen's slot list follows the
		// bar.
		drag(game, slot(3), slot(0));
		assertSame(SpellType.bouncingFlame, SpellBar.slots.get(0).spell);
		assertSame(SpellType.fireEle, SpellBar.slots.get(3).spell);
		assertSame(SpellType.bouncingFlame, SpellbookScreen.loadoutSlots.get(0).spellType);

		drag(game, card(SpellType.ember).icon, slot(1));
		assertEquals("an unowned spell opens its info instead", "spellInfo", SceneManager.currentScene.name);
		assertSame(SpellType.ember, ((SpellBook) SceneManager.currentScene).currentSpell);
		assertSame(SpellType.icicle, SpellBar.slots.get(1).spell);
	}

	@Test
	public void aSpellWithEnoughXpRanksUpOnItsInfoPage() throws Exception {
		GameDriver game = openSpellbook();
		SpellType spell = SpellType.fireEle;
		game.tap(card(spell).icon);
		assertSame(spell, ((SpellBook) SceneManager.currentScene).currentSpell);
		// (0, 450) is where this page takes the rank tap; at rank 0 with no XP it leaves the rank
		// alone and turns rankingMode off.
		game.tap(0, 450);
		assertEquals("without the XP the tap only switches to the augmentations", 0, spell.rank);
		assertFalse(SpellBook.rankingMode);

		// The cost of rank 0 to 1 is rateAt(1, 0); giving 1.5 times that means one rank-up leaves
		// half a cost, checked below to a thousandth of the cost.
		double cost = Assets.rateAt(1, 0);
		spell.xp = cost * 1.5;
		// The Rank Up nav element shows by itself once the XP is there; up to 180 frames are
		// allowed.
		assertTrue(game.framesUntil(() -> NavTarget.rankUp.navBarElement.visible, 180));
		// Tapping nav button 1, then after 30 frames nav button 0, brings back this spell's page
		// in ranking mode with the XP help dialog open.
		game.tap(NavMenu.buttons.get(1).backing);
		game.frames(30);
		game.tap(NavMenu.buttons.get(0).backing);
		game.frames(5);
		assertSame(spell, ((SpellBook) SceneManager.currentScene).currentSpell);
		assertTrue(SpellBook.rankingMode);
		assertEquals("Spell Experience and Ranks", DialogManager.titleText);
		game.dismiss();
		game.dismiss();
		game.tap(0, 450);
		assertEquals(1, spell.rank);
		assertEquals(cost * 0.5, spell.xp, cost * 1e-3);
		// After the rank-up the nav element hides again and the page leaves ranking mode.
		assertFalse(NavTarget.rankUp.navBarElement.visible);
		assertFalse(SpellBook.rankingMode);
	}

	@Test
	public void theFifthRankTurnsRankUpIntoMarkUpAndAMarkStartsAtRankZero() throws Exception {
		GameDriver game = openSpellbook();
		SpellType spell = SpellType.fireEle;
		// rateAt(1, 4) takes rank 4 to 5 on one tap, and the extra 1.1 times rateAt(1, 5) stays as
		// XP; with bossDefeated set, the fifth rank opens the Spell Mark dialog.
		spell.rank = 4;
		spell.xp = Assets.rateAt(1, 4) + Assets.rateAt(1, 5) * 1.1;
		GameState.bossDefeated = true;
		game.tap(card(spell).icon);
		game.tap(0, 450);
		assertEquals(5, spell.rank);
		assertEquals("Spell Mark", DialogManager.titleText);
		game.dismiss();
		// The next tap turns ranking mode back on, and the one after it marks up: mark becomes 2
		// and rank restarts at 0.
		game.tap(0, 450);
		assertTrue(SpellBook.rankingMode);
		game.tap(0, 450);
		assertEquals(2, spell.mark);
		assertEquals(0, spell.rank);
	}

	@After
	public void rankingViewFirst() {
		// Every test ends with rankingMode true, so the next one starts from the ranking view
		// whatever the last one left.
		SpellBook.rankingMode = true;
	}
}
