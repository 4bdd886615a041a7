package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	@Test
	public void aNewPlayerPicksAWizardAndAnElementalAndEntersTheGame() throws Exception {
		GameDriver.newGame();
		assertSame(MainMenuState.INSTANCE, SceneTransition.currentScene);
		assertEquals(0, GameState.coins);
	}
}
