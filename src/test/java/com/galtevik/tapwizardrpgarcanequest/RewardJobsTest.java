package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.extras.DailyRewards;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.store.AssistantsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;

/** Jobs 43, 47 and 48: the assistants, the daily allowances and the promo queue. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

	/** Startup leaves the Gilded Rune Cache's counters as they were: put back a new player's. */
	@After
	public void newPlayersVideoCounters() {
		RewardManager.videoCount = RewardManager.boostSeconds = RewardManager.tickCounter = 0;
	}

	private static final float PROMO_X = 430;

	/** Buys Knee High Nick in the Shop's Assistants tab and goes back to the adventure. */
	private static void buyNick(GameDriver game) {
		GameState.addScore(500);
		game.tap(NavMenu.buttons.get(5).backing);
		game.frames(60);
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
		game.tap(NavMenu.buttons.get(5).backing);
		game.frames(60);
		game.tapTab("shopAssistants");
		game.tap(((AssistantsShopScreen) SceneManager.currentScene).priceButton.body);
		game.waitForDialog();
		assertEquals("Nick is already at max level!", DialogManager.bodyText);
		assertEquals(2, IdleManager.idleLevel);
	}

	@Test
	public void aNewDayStartsTheDaysAllowancesAfresh() throws Exception {
		GameDriver game = GameDriver.veteran();
		// noon of the same day, so that only the test's own midnight falls within it
		GameClock.baseTime += DailyRewards.dayLength / 2 - GameClock.getCurrentTime() % DailyRewards.dayLength;
		// the Runic Table's recipes, three times used today
		GameState.questCount = 2;
		game.tap(NavMenu.buttons.get(4).backing);
		game.frames(60);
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

		GameClock.baseTime += DailyRewards.dayLength;
		game.frames(2);
		assertEquals(0, RewardManager.videoCount);
		RewardManager.boostSeconds = 1800;
		game.frames(60 * 11);
		assertTrue(PromoQueue.isQueued(141));
		game.tapTab("table");
		recipe = com.galtevik.tapwizardrpgarcanequest.crafting.GameState.recipes.get(0);
		assertEquals(0, recipe.level);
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
