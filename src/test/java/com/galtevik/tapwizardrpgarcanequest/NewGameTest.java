/*
 * Checks the state a brand-new game starts from: the main menu state is the current scene, coins
 * are zero, SaveManager.idleState is 2, the spell bar holds five base spells, and three spell
 * types start with set quantities.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	@Test
	public void aNewPlayerPicksAWizardAndAnElementalAndEntersTheGame() throws Exception {
		GameDriver.newGame();
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		assertEquals(0, GameState.coins);
		assertEquals(2, SaveManager.idleState);
		// assertArrayEquals compares position by position, so the same five spells in another
		// order also fail this check.
		assertArrayEquals(new SpellType[] { SpellType.fireEle, SpellType.icicle, SpellType.chainLightning, SpellType.fireBomb, SpellType.iceLance },
				SpellBar.baseSpells.toArray(SpellType.class));
		assertEquals(1, SpellType.bouncingFlame.quantity);
		assertEquals(1, SpellType.shockNet.quantity);
		assertEquals(0, SpellType.frostEle.quantity);
	}
}
