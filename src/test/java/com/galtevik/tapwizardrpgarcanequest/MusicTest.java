package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer.FadeState;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/** The music follows the scene, fading the old track out and the new one in. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private static float volume() {
		return MusicPlayer.currentTrack.getVolume();
	}

	@Test
	public void aReturningPlayerHearsTheWildsAndAnEnchantCrossFadesToTheReclaimingTrack() throws Exception {
		GameDriver game = GameDriver.recalledIntoTheWilds();
		game.leaveFor(Duration.ofSeconds(1));

		// The player comes back: the saved Wilds run loads and its track fades in.
		game = GameDriver.start();
		assertTrue(game.framesWhileWaiting(() -> Game.keepLogo, 5000));
		game.frames(2);
		assertEquals("wilds", MusicPlayer.currentTrackName);
		assertTrue(MusicPlayer.currentTrack.isPlaying() && MusicPlayer.currentTrack.isLooping());
		float start = volume();
		game.frames(60);
		assertTrue(volume() > start);
		assertTrue(game.framesUntil(() -> MusicPlayer.transitionState == FadeState.none, 60 * 4));
		assertEquals(1f, volume(), 0f);

		// An Enchant at the Obelisk puts the Wizard in reclaiming mode, which has its own track.
		GameState.playerBalance.setValue(1e6);
		game.openHub(3);
		java.lang.reflect.Field power = SceneManager.currentScene.getClass().getDeclaredField("powerButton");
		power.setAccessible(true);
		game.tap(((TextButton) power.get(SceneManager.currentScene)).body);
		game.waitForDialog(180);
		game.tap(DialogManager.entries.get(1).shadowSprite.background);
		assertTrue(game.framesUntil(() -> MusicPlayer.transitionState == FadeState.outTransition, 60 * 20));
		game.frames(60);
		assertEquals("wilds", MusicPlayer.currentTrackName);
		assertTrue(volume() < 1f);
		assertTrue(game.framesUntil(() -> "reclaiming".equals(MusicPlayer.currentTrackName), 60 * 4));
		start = volume();
		game.frames(60);
		assertTrue(MusicPlayer.currentTrack.isPlaying() && volume() > start);

		// The track loops on for as long as the game runs, its events not piling up on the main looper.
		int queued = queuedMessages();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(MusicPlayer.currentTrack.isPlaying());
		assertTrue(queuedMessages() <= queued);
	}

	private static int queuedMessages() throws ReflectiveOperationException {
		Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int count = 0;
		for (Object message = head.get(Looper.getMainLooper().getQueue()); message != null; message = next.get(message))
			count++;
		return count;
	}
}
