package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.badlogic.gdx.utils.Base64Coder;
import com.galtevik.tapwizardrpgarcanequest.balance.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.Promo;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.store.ShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/** Rewarded videos, the offer wall and analytics: jobs 44, 45, 46, 62 and 64. */
@RunWith(RobolectricTestRunner.class)
public class RewardedServicesTest {

	/** A player past the tutorial, in the main game. */
	private static GameDriver player() throws Exception {
		GameDriver game = GameDriver.newGame();
		Transition.hideImmediately();
		com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goalType = TutorialStage.done;
		game.frames(10);
		return game;
	}

	private static SharedPreferences prefs(GameDriver game, String name) {
		return game.activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void offline(GameDriver game) {
		shadowOf(game.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** Waits (at most 10 s of play) for the Gilded Rune Cache promo. */
	private static void awaitGildedCachePromo(GameDriver game) {
		RewardManager.tickCounter = 100;
		assertTrue(game.framesUntil(() -> PromoQueue.isQueued(141), 700));
	}

	private static void tapPromo(GameDriver game, int id) {
		for (Promo promo : PromoQueue.queue)
			if (promo.promoId == id) {
				game.tap(promo.node);
				break;
			}
		game.frames(40);
	}

	private static void choose(GameDriver game, int button) {
		game.tap(DialogManager.entries.get(button).shadowSprite.background);
		game.frames(30);
	}

	/**
	 * Back after 20 minutes away, with a best run that earns offline Power: the balance that the
	 * Welcome Back shows, which is then tapped away.
	 */
	private static BigNumber returnAfter20Minutes(GameDriver game) throws Exception {
		com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goldValue = new BigNumber(100000);
		game.leaveFor(Duration.ofMinutes(20));
		game.frames(60);
		assertEquals("Welcome Back!", DialogManager.titleText);
		BigNumber welcomed = balance();
		game.tap(0, 0);
		game.frames(60);
		return welcomed;
	}

	/** The shop opens on its deals; the offerwall is the last, and its button is tapped. */
	private static void openTheOfferwallDeal(GameDriver game) {
		game.openHub(5);
		ShopScreen deals = (ShopScreen) SceneManager.currentScene;
		game.tap(deals.slots.peek().background);
		game.tap(deals.priceButton.body.centerX, deals.priceButton.body.centerY);
	}

	private static BigNumber balance() {
		return new BigNumber().copyFrom(com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.playerBalance);
	}

	private static int runite() {
		return com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.pointsTotal;
	}

	@Test
	public void focusOnTheGildedCacheWatchesTheBoostVideoForTheGildedReward() throws Exception {
		GameDriver game = player();
		awaitGildedCachePromo(game);
		tapPromo(game, 141);
		assertEquals("Gilded Rune Cache", DialogManager.titleText);
		choose(game, 2); // Focus

		// AdListener keeps the reward at once, where a restart finds it.
		assertEquals("Boost", prefs(game, "reward").getString("name", null));
		assertTrue(prefs(game, "reward").getBoolean("giveVideo", false));
		// The video covered the game; back in it, the reward waits as a promo.
		game.leaveFor(Duration.ofSeconds(30));
		assertTrue(game.framesUntil(() -> PromoQueue.isQueued(3), 60));
		int before = runite();
		tapPromo(game, 3);
		assertTrue(game.framesUntil(() -> runite() == before + 2, 300));
		assertEquals(1, prefs(game, "analytics").getInt("Ad:Reward", 0));
	}

	@Test
	public void theOrbOfVisionVideoDoublesTheOfflinePower() throws Exception {
		GameDriver game = player();
		BigNumber start = balance();
		BigNumber welcomed = returnAfter20Minutes(game);
		assertEquals("Orb of Vision", DialogManager.titleText);
		// The offer alone grants nothing more.
		assertEquals(0, balance().compareTo(welcomed));
		choose(game, 1); // Yes!

		// The app is closed after the video: the next start, a new process with nothing in
		// memory, pays the doubling.
		RewardManager.pendingReward = null;
		GameDriver again = GameDriver.start();
		assertTrue(again.framesWhileWaiting(() -> Game.keepLogo, 5000));
		again.frames(30);
		assertTrue(DialogManager.bodyText.startsWith("Due to your vision"));
		BigNumber offline = welcomed.subtract(start);
		assertEquals(2.0, balance().subtract(start).divide(offline).toDouble(), 1e-9);
	}

	@Test
	public void withoutAVideoNeitherTheCacheNorTheOrbIsOffered() throws Exception {
		GameDriver game = player();
		BigNumber start = balance();
		awaitGildedCachePromo(game);
		offline(game);
		tapPromo(game, 141);
		assertFalse(PromoQueue.isQueued(141));
		assertFalse(Transition.isActive());

		BigNumber welcomed = returnAfter20Minutes(game);
		assertFalse("Orb of Vision".equals(DialogManager.titleText));
		assertTrue(welcomed.compareTo(start) > 0);
		assertEquals(0, balance().compareTo(welcomed));
	}

	@Test
	public void aVideoRewardLeftUnclaimedIsGrantedAtTheNextStart() throws Exception {
		GameDriver game = player();
		game.leaveFor(Duration.ofSeconds(1)); // saved on the way out
		awaitGildedCachePromo(game);
		tapPromo(game, 141);
		choose(game, 2); // Focus

		// The game was closed while the video played.
		GameDriver again = GameDriver.start();
		again.frames(1);
		assertTrue(again.framesWhileWaiting(() -> Game.keepLogo, 5000));
		assertTrue(again.framesUntil(() -> PromoQueue.isQueued(3), 600));
	}

	@Test
	public void creditsFromTheOfferWallBecomeRuniteOnSync() throws Exception {
		GameDriver game = player();
		int before = runite();
		openTheOfferwallDeal(game);
		AndroidStore store = (AndroidStore) StoreFacade.store;
		assertTrue(store.offerWall().isOpen());
		store.offerWall().complete(30);

		game.tap(NavMenu.buttons.get(7).backing); // More
		game.frames(60);
		game.tap(350, 85); // Sync Offerwall
		assertTrue(game.framesUntil(() -> runite() == before + 30, 700));
		assertEquals("Runite Acquired!", DialogManager.titleText);
		assertEquals(30, prefs(game, "analytics").getLong("Ad:Offerwall+", 0));

		// A total below the baseline (an older save's) only moves the baseline; later credits count.
		Transition.hideImmediately();
		RewardManager.lastOfferValue = 100;
		game.tap(350, 85);
		assertTrue(game.framesUntil(() -> RewardManager.lastOfferValue == 30, 700));
		assertEquals(before + 30, runite());
		store.offerWall().complete(10);
		game.tap(350, 85);
		assertTrue(game.framesUntil(() -> runite() == before + 40, 700));
	}

	@Test
	public void anOlderSaveWithoutAnOfferWallBaselineDoesNotGrantTheSameCreditsAgain() throws Exception {
		GameDriver game = player();
		int before = runite();
		openTheOfferwallDeal(game);
		((AndroidStore) StoreFacade.store).offerWall().complete(30);
		game.tap(NavMenu.buttons.get(7).backing); // More
		game.frames(60);
		game.tap(350, 85); // Sync Offerwall
		assertTrue(game.framesUntil(() -> runite() == before + 30, 700));
		Transition.hideImmediately();
		game.leaveFor(Duration.ZERO); // saved
		game.tap(350, 85); // synced again, with nothing new, and the game is closed

		// The save as an older version wrote it: "misc" ends at maxLevel, before the offer-wall baseline.
		SaveManager.parseSaveData(SaveManager.prefs.getString("data", ""));
		String[] records = SaveManager.saveData.split("~", -1);
		for (int i = 0; i < records.length; i++)
			if (records[i].startsWith("misc#"))
				records[i] = records[i].replaceFirst("(@[^@]*){4}@$", "@");
		SaveManager.prefs.putString("data", Base64Coder.encodeString(new StringBuilder(String.join("~", records)).reverse().toString())).flush();

		assertTrue(GameDriver.start().framesWhileWaiting(() -> Game.keepLogo, 5000));
		assertEquals("the 30 Runite from the offer wall are granted once", before + 30, runite());
	}

	@Test
	public void theOfferWallNeedsTheInternet() throws Exception {
		GameDriver game = player();
		offline(game);
		openTheOfferwallDeal(game);
		assertEquals("No Internet!", ShadowToast.getTextOfLatestToast());
		assertFalse(((AndroidStore) StoreFacade.store).offerWall().isOpen());
		assertFalse(RewardManager.giveVideo);
	}

	@Test
	public void aRecallIsCountedOnceInTheAnalytics() throws Exception {
		GameDriver game = player();
		game.tap(GameState.resourceBar);
		game.tap(GameState.resourceBar); // again while the wizard teleports out
		game.frames(120);
		assertEquals(1, prefs(game, "analytics").getInt("stat:TimesRecalled", 0));
	}
}
