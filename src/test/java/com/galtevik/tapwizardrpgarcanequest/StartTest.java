/*
 * Runs the startup from the logo: with network time the game clock's base becomes the NTP time,
 * and without it the clock falls back to the device time. The second test points the NTP host
 * setting at a loopback address with no server by writing the static field directly, and restores
 * it afterwards.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StartupSequence;
import com.galtevik.tapwizardrpgarcanequest.intro.IntroScreen;
import com.galtevik.tapwizardrpgarcanequest.intro.NewGameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLogoRunsAndANewPlayerReachesTheOpeningCinematicOnNetworkTime() throws Exception {
		GameDriver game = GameDriver.start();
		// Waits, up to a limit of 5000, while the logo is kept with the intro as the scene.
		assertTrue(game.framesWhileWaiting(() -> Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000));
		// The NTP time must lie within a minute of the system clock and be the clock's base
		// exactly.
		assertTrue(Math.abs(StartupSequence.ntpTime - System.currentTimeMillis()) < 60000);
		assertTrue(GameClock.baseTime == StartupSequence.ntpTime);
		// A new player reaches the opening cinematic within 200 s of frames.
		assertTrue(game.framesUntil(() -> SceneTransition.currentScene instanceof NewGameState, 60 * 200));
	}

	@Test
	public void withoutNetworkTimeANewPlayerStartsOnTheDeviceClock() throws Exception {
		// a new process, whose clock has no base yet, with the setting "ntp.host" at a loopback
		// address of this machine where no NTP server listens
		GameClock.baseTime = GameClock.baseTick = GameClock.lastTick = 0;
		Field host = AndroidStore.class.getDeclaredField("NTP_HOST");
		Object setting = host.get(null);
		setStatic(host, "127.0.0.2");
		try {
			GameDriver game = GameDriver.start();
			assertTrue(game.framesWhileWaiting(() -> Game.keepLogo && SceneTransition.currentScene instanceof IntroScreen, 5000));
			// No NTP answer leaves ntpTime at 0, and the clock still reads within a minute of the
			// device time.
			assertEquals(0, StartupSequence.ntpTime);
			assertEquals(System.currentTimeMillis(), GameClock.getCurrentTime(), 60000);
		} finally {
			// Restoring in finally keeps the setting for later tests even when an assertion fails.
			setStatic(host, setting);
		}
	}

	/** AndroidStore reads its setting once, into a static final field: this sets that field. */
	private static void setStatic(Field field, Object value) throws ReflectiveOperationException {
		// Field.set refuses a static final field even when made accessible, so the value is
		// written through Unsafe at the field's offset in its class's static storage.
		Field instance = Unsafe.class.getDeclaredField("theUnsafe");
		instance.setAccessible(true);
		Unsafe unsafe = (Unsafe) instance.get(null);
		unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
	}
}
