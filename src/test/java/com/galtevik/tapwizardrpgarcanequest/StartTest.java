package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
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

import ntp.NtpServer;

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

	@Test
	public void withoutNetworkTimeANewPlayerStartsOnTheDeviceClock() throws Exception {
		// a new process, whose clock has no base yet, and the NTP port blocked
		GameClock.baseTime = GameClock.baseTick = GameClock.lastTick = 0;
		NtpServer.answering = false;
		try {
			GameDriver game = GameDriver.start();
			assertTrue(game.framesWhileWaiting(() -> Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000));
			assertEquals(0, StartupSequence.ntpTime);
			assertEquals(System.currentTimeMillis(), GameClock.getCurrentTime(), 60000);
		} finally {
			NtpServer.answering = true;
		}
	}
}
