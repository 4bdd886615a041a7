package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StartupSequence;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLogoRunsAndANewPlayerReachesTheOpeningCinematicOnNetworkTime() throws Exception {
		GameDriver game = GameDriver.start();
		assertTrue(game.framesWhileWaiting(() -> Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000));
		assertTrue(Math.abs(StartupSequence.ntpTime - System.currentTimeMillis()) < 60000);
		assertTrue(GameClock.baseTime == StartupSequence.ntpTime);
		assertTrue(game.framesUntil(() -> SceneTransition.currentScene instanceof NewGameState, 60 * 200));
	}
}
