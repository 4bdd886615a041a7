package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.ArmSpawner;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.store.AssistantsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

/** The assistants, the daily allowances and the promo queue. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

	private static final long DAY = 86_400_000L;

	/**
	 * Startup leaves the Gilded Rune Cache's counters as they were: put back a new player's, and
	 * the machine's time zone.
	 */
	@After
	public void newPlayersVideoCounters() {
		RewardManager.videoCount = RewardManager.boostSeconds = RewardManager.tickCounter = 0;
		TimeZone.setDefault(null);
	}

	private static final float PROMO_X = 430;

	/** Buys Knee High Nick in the Shop's Assistants tab and goes back to the adventure. */
	private static void buyNick(GameDriver game) {
		GameState.addScore(500);
		game.openHub(5);
		game.tapTab("shopAssistants");
		game.tap(((AssistantsShopScreen) SceneManager.currentScene).priceButton.body);
		game.answer(2);
		game.tapAway();
		// the map tile in the bottom-right corner of the menu panel
		game.tap(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 100, -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 500);
		game.frames(60);
	}

	@Test
	public void kneeHighNickFetchesARuneThePlayerMissedAndDeliversIt() throws Exception {
		GameDriver game = GameDriver.veteran();
		buyNick(game);
		assertEquals(1, IdleManager.idleLevel);
		assertSame(SceneTransition.State.adventure, SceneTransition.state);

		Rune missed = Rune.obtain(Rune.RuneType.ldmgT, 1, true);
		Pickup.placeOnField(missed, 0, 300, false);
		assertTrue(game.framesUntil(() -> AssistantManager.items.size == 1, 60 * 40));
		assertSame(missed, AssistantManager.items.get(0));
		assertTrue(PromoQueue.isQueued(2));
		int row = PackInventory.inventoryItems.size;
		game.tap(PromoQueue.queue.get(0).node);
		game.frames(120);
		assertEquals(0, AssistantManager.items.size);
		assertFalse(PromoQueue.isQueued(2));
		assertEquals(row + 1, PackInventory.inventoryItems.size);
		assertEquals(missed.typeId, PackInventory.inventoryItems.peek().rune.typeId);

		// Nick's second level is his last
		IdleManager.idleLevel = 2;
		game.openHub(5);
		game.tapTab("shopAssistants");
		game.tap(((AssistantsShopScreen) SceneManager.currentScene).priceButton.body);
		game.waitForDialog();
		assertEquals("Nick is already at max level!", DialogManager.bodyText);
		assertEquals(2, IdleManager.idleLevel);
		game.tapAway();

		// Random Rachel's second level casts every 5 s from its purchase on
		GameState.addScore(1000);
		AssistantsShopScreen shop = (AssistantsShopScreen) SceneManager.currentScene;
		game.tap(shop.slots.get(1).background);
		for (int level = 1; level <= 2; level++) {
			game.tap(shop.priceButton.body);
			game.answer(2);
			game.tapAway();
			assertEquals(level, IdleManager.autoLevel);
		}
		assertEquals(5, ArmSpawner.INSTANCE.interval, 0);
	}

	@Test
	public void nickAtLevelTwoOpensARuneCacheInReachThoughARuneLiesOnTheField() throws Exception {
		GameDriver game = GameDriver.veteran();
		buyNick(game);
		buyNick(game);
		assertEquals(2, IdleManager.idleLevel);
		// a Rune Cache comes down within Nick's reach, and a rune the player missed
		new ChestEffect(LootSource.cache);
		ChestEffect.activeCache.rotate(-2600);
		Pickup.placeOnField(Rune.obtain(Rune.RuneType.ldmgT, 1, true), 0, 300, false);
		assertTrue(game.framesUntil(() -> AssistantManager.state != 0, 60 * 40));
		assertTrue("Nick opens the Rune Cache on this trip", game.framesUntil(() -> !ChestEffect.cacheActive, 60 * 3));
	}

	@Test
	public void aNewDayStartsTheDaysAllowancesAfresh() throws Exception {
		// a device in New York, where the day ends five hours after Greenwich's
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		GameDriver game = GameDriver.veteran();
		// 18:00 on the device, so that only the test's own midnights fall within it
		long now = GameClock.getCurrentTime();
		GameClock.baseTime += DAY * 3 / 4 - (now + TimeZone.getDefault().getOffset(now)) % DAY;
		// the Runic Table's recipes, three times used today
		GameState.questCount = 2;
		game.openHub(4);
		game.tapTab("table");
		game.tapAway();
		ResearchUpgrade recipe = com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(0);
		recipe.level = 3;
		game.tapTab("anvil");
		game.tapTab("table");
		assertEquals(3, recipe.level);
		game.tapTab("anvil");
		// ten Gilded Rune Caches watched today, and half an hour of play since the last offer
		RewardManager.videoCount = 10;
		RewardManager.boostSeconds = 1800;
		RewardManager.tickCounter = 100;
		game.frames(60 * 11);
		assertFalse(PromoQueue.isQueued(141));
		// 20:00: a new day in Greenwich, not yet on the device
		GameClock.baseTime += DAY / 12;
		game.frames(2);
		assertEquals(10, RewardManager.videoCount);

		GameClock.baseTime += DAY;
		game.frames(2);
		assertEquals(0, RewardManager.videoCount);
		RewardManager.boostSeconds = 1800;
		game.frames(60 * 11);
		assertTrue(PromoQueue.isQueued(141));
		game.tapTab("table");
		recipe = com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(0);
		assertEquals(0, recipe.level);

		// the day's ten used up, the game closed, and opened again on the next day
		RewardManager.videoCount = 10;
		game.leaveFor(Duration.ofSeconds(1));
		long today = StoreFacade.store.getCodeFor(System.currentTimeMillis());
		game.activity.getSharedPreferences("daily", Context.MODE_PRIVATE).edit().putLong("day", today - 1).commit();
		GameDriver again = GameDriver.start();
		assertTrue(again.framesWhileWaiting(() -> Game.keepLogo, 5000));
		again.frames(2);
		assertEquals(0, RewardManager.videoCount);
	}

	@Test
	public void promosQueueDownTheSideAndATapActsOnTheOneTapped() throws Exception {
		GameDriver game = GameDriver.veteran();
		buyNick(game);
		// the day's ten Gilded Cache videos are used up, so that promo stays out of the queue
		RewardManager.videoCount = 10;
		// the Raid cooldown runs out: the Raid promo comes first
		RaidManager.raidState = RaidManager.RaidState.waitingForCriticalRaid;
		GameState.fadeAmount = 3;
		assertTrue(game.framesUntil(() -> PromoQueue.isQueued(99), 60 * 15));
		// Nick fetches what lies on the field when his trip comes; a rune left there fades, so one
		// is put back whenever the field is empty
		assertTrue(game.framesUntil(() -> {
			if (PickupManager.items.size == 0)
				Pickup.placeOnField(Rune.obtain(Rune.RuneType.ldmgT, 1, true), 0, 300, false);
			return PromoQueue.isQueued(2);
		}, 60 * 90));
		assertEquals(99, PromoQueue.queue.get(0).promoId);
		assertEquals(2, PromoQueue.queue.get(1).promoId);
		float top = PromoQueue.queue.get(0).posY;
		assertEquals(top - 150, PromoQueue.queue.get(1).posY, 0.01);

		// a tap beside them acts on neither
		game.tap(PROMO_X - 350, top);
		assertEquals(2, PromoQueue.queue.size);
		game.tap(PromoQueue.queue.get(0).node);
		game.frames(30);
		assertEquals("raid", SceneManager.currentScene.name);
		assertEquals(1, PromoQueue.queue.size);
		assertEquals(2, PromoQueue.queue.get(0).promoId);
		assertEquals(top, PromoQueue.queue.get(0).posY, 0.01);
	}
}
