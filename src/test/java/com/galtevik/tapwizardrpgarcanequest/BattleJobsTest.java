/*
 * Robolectric scenarios that play the running game through GameDriver. Each scenario starts a new
 * player and sets static state directly, such as Power, research level and tutorial stage. It then
 * Recalls into the Wilds by tapping the resource window and runs frames until a condition holds or
 * a frame budget runs out. Budgets are written as 60 times a number of seconds, since each frame
 * is 1/60 s of game time. The checks read static state shared across Battle, TravelController, the
 * two GameState classes, PackInventory and EffectManager.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Rectangle;

import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController.TravelPhase;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune.RuneType;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneSpell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;

/** Auto-battle, Recall, pickups and caches, loadout sets, the Doomstone, the speed quest. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobsTest {

	/** The upper-right resource window, which Recalls the Wizard. */
	private static void tapResourceWindow(GameDriver game) {
		// This is the fully named balance.GameState, not the bootstrap.GameState imported above.
		game.tap(com.galtevik.tapwizardrpgarcanequest.balance.GameState.resourceBar);
	}

	/**
	 * A new player at the end of the tutorial (whose last step Recalls into the Wilds), with the
	 * given Power, Recalled into zone 1 of the Wilds.
	 */
	private static GameDriver intoTheWilds(double power) throws Exception {
		return intoTheWilds(power, 0);
	}

	/** The same with Fortification researched to the given level, for the Wizard's health. */
	private static GameDriver intoTheWilds(double power, int fortification) throws Exception {
		GameDriver game = GameDriver.newGame();
		// The dialog is hidden and the tutorial stage set before the tap, in the same order
		// GameDriver.recalledIntoTheWilds uses.
		Transition.hideImmediately();
		GameState.goalType = TutorialStage.waiting;
		// Power and research are set after the new game starts, so they replace the new game's
		// values. They are static and stay set for whatever runs next in the sandbox.
		GameState.playerBalance.setValue(power);
		ResearchUpgrade2.hp.researchLevel = fortification;
		tapResourceWindow(game);
		// Allows up to 300 frames (5 s) for the battle to run with the Wizard travelling;
		// otherwise the test fails here.
		assertTrue(game.framesUntil(() -> Battle.running && TravelController.phase == TravelPhase.travelling, 300));
		return game;
	}

	/**
	 * playerPos.setValue shows BigNumber objects change in place, so values needed for later
	 * comparison are copied into new objects first.
	 */
	private static BigNumber copy(BigNumber value) {
		return new BigNumber(value);
	}

	@Test
	public void theWizardFightsThroughTheWildsOnItsOwnUntilShieldedInTheRecallBubble() throws Exception {
		GameDriver game = intoTheWilds(1000, 3);
		// Allows up to two minutes of game time for combat to stop. That is the shielded state:
		// health at zero and the spawner's alpha above zero.
		assertTrue(game.framesUntil(() -> !Battle.combatEnabled, 60 * 120));
		// Either counter above 1 shows the Wizard advanced on its own before falling, and the run
		// earned both Power and gold.
		assertTrue(GameState.scaleFactor > 1 || GameState.volumeLevel > 1);
		assertTrue(GameState.bonusValue.compareTo(BigNumber.ZERO) > 0);
		assertTrue(GameState.penaltyValue.compareTo(BigNumber.ZERO) > 0);
		assertEquals(0, Battle.playerPos.compareTo(BigNumber.ZERO));
		assertTrue(Battle.spawner.targetAlpha > 0);
		assertTrue(NotificationQueue.messageTexts.contains("Recall", false));
		// Blows that land on the shielded Wizard change nothing and queue no second Recall.
		game.frames(600);
		assertEquals(0, Battle.playerPos.compareTo(BigNumber.ZERO));
		// size minus the index of the first "Recall" is 1 only when that entry is the last in the
		// queue. For example, size 5 and index 4 gives 1, so nothing was queued after it.
		assertEquals(1, NotificationQueue.messageTexts.size - NotificationQueue.messageTexts.indexOf("Recall", false));
	}

	/**
	 * An empty lane gives false, and any type other than Skeleton or Green Imp gives false at
	 * once. Otherwise the result needs at least one Skeleton and the melee phase.
	 */
	private static boolean onlySkeletonsStrike() {
		boolean skeleton = false;
		for (Mob mob : MonsterManager.focusLane.entities) {
			if (mob.mobType.stats != EnemyType.skeleton && mob.mobType.stats != EnemyType.greenImp)
				return false;
			skeleton |= mob.mobType.stats == EnemyType.skeleton;
		}
		return skeleton && TravelController.phase == TravelPhase.melee;
	}

	@Test
	public void skeletonsInMeleeWearDownAWizardTooWeakToHurtThem() throws Exception {
		// Power 1 leaves the Wizard unable to slay anything, so any health lost can only come from
		// blows.
		GameDriver game = intoTheWilds(1);
		assertTrue(game.framesUntil(() -> TravelController.phase == TravelPhase.melee, 60 * 10));
		// Recalls until the squad in front has Skeletons (the plain foot soldiers) and no other
		// striker; Green Imps never strike.
		for (int tries = 0; tries < 10 && !onlySkeletonsStrike(); tries++) {
			// Each try Recalls again and waits for travel and then melee with a fresh squad, with
			// at most ten tries.
			tapResourceWindow(game);
			assertTrue(game.framesUntil(() -> Battle.running && TravelController.phase == TravelPhase.travelling, 300));
			assertTrue(game.framesUntil(() -> TravelController.phase == TravelPhase.melee, 60 * 10));
		}
		assertTrue(onlySkeletonsStrike());
		// After a Recall, playerPos equals Battle.focus, so falling below focus shows that blows
		// landed. Run Power stays zero because nothing was slain.
		assertTrue(game.framesUntil(() -> Battle.playerPos.compareTo(Battle.focus) < 0, 60 * 10));
		assertEquals(0, GameState.bonusValue.compareTo(BigNumber.ZERO));
	}

	@Test
	public void aRecallBanksTheRunsPowerAndGoldAndRestartsAtZoneOne() throws Exception {
		// Fortification 20 keeps the Wizard alive long enough to get past step 2 within a minute.
		GameDriver game = intoTheWilds(1000, 20);
		assertTrue(game.framesUntil(() -> GameState.volumeLevel > 2, 60 * 60));
		int recalls = GameState.wildCount;
		BigNumber power = copy(GameState.playerBalance);
		tapResourceWindow(game);
		assertTrue(game.framesUntil(() -> !Battle.running, 60));
		// The expected bank is the Power copied before the tap plus the run's Power, read once the
		// battle has stopped. The gold is read at the same moment.
		BigNumber banked = copy(power).add(GameState.bonusValue);
		BigNumber gold = copy(GameState.penaltyValue);
		// Drops still flying to the resource window join the run until it ends. A second tap
		// while the Wizard teleports out is ignored.
		tapResourceWindow(game);
		// Allows up to two seconds for the Recall count to rise, then one more second to show that
		// the ignored second tap added no extra Recall.
		assertTrue(game.framesUntil(() -> GameState.wildCount > recalls, 120));
		game.frames(60);
		assertEquals(recalls + 1, GameState.wildCount);
		// The checks use >= because late drops may raise both banked totals.
		assertTrue(GameState.playerBalance.compareTo(banked) >= 0);
		assertTrue(GameState.experienceValue.compareTo(gold) >= 0);
		assertEquals(0, GameState.bonusValue.compareTo(BigNumber.ZERO));
		// The restart puts both counters back at 1, with full health and combat enabled.
		assertEquals(1.0, GameState.scaleFactor, 0);
		assertEquals(1.0, GameState.volumeLevel, 0);
		assertEquals(0, Battle.playerPos.compareTo(Battle.focus));
		assertTrue(Battle.combatEnabled);
	}

	@Test
	public void theLanternRecallsAShieldedWizardAfterAMinuteAndCarriesTheRunInsteadOfBankingIt() throws Exception {
		GameDriver game = intoTheWilds(1000);
		// Moves the tutorial to its sets stage, the stage under which this test expects the
		// lantern to act.
		GameState.goalType = TutorialStage.sets;
		assertTrue(game.framesUntil(() -> GameState.bonusValue.compareTo(BigNumber.ZERO) > 0, 60 * 30));
		// Leaves only a sliver of health, so the next blow shields the Wizard.
		Battle.playerPos.setValue(0.001);
		assertTrue(game.framesUntil(() -> !Battle.combatEnabled, 60 * 30));
		BigNumber power = copy(GameState.playerBalance);
		BigNumber run = copy(GameState.bonusValue);
		int recalls = GameState.wildCount;
		// 58 s after the shield, the bubble is still up and no Recall has happened. The Recall
		// must then come within the next 5 s, about a minute in all.
		game.frames(60 * 58);
		assertTrue(Battle.spawner.targetAlpha > 0);
		assertEquals(recalls, GameState.wildCount);
		assertTrue(game.framesUntil(() -> GameState.wildCount > recalls, 60 * 5));
		game.frames(60);
		// Unchanged Power shows the run was not banked. It is instead carried as pending damage
		// from turn 1, at normal speed.
		assertEquals(0, GameState.playerBalance.compareTo(power));
		// Drops still flying to the resource window may join the carried run.
		assertTrue(TurnLoop.pendingDamage.compareTo(run) >= 0);
		assertEquals(1, TurnLoop.turnCount);
		assertTrue(Battle.combatEnabled);
		assertFalse(TurnLoop.fastForward);
	}

	/** A horizontal swipe at a height above the first loadout slot. */
	private static void swipe(GameDriver game, float fromX, float toX, float aboveLoadout) {
		// All four events share one height: the first slot's slotY plus the offset. A midpoint
		// move sits between the down and up events, with two frames after each.
		float y = SpellBar.slots.get(0).slotY + aboveLoadout;
		game.touch(MotionEvent.ACTION_DOWN, fromX, y);
		game.frames(2);
		game.touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		game.frames(2);
		game.touch(MotionEvent.ACTION_MOVE, toX, y);
		game.frames(2);
		game.touch(MotionEvent.ACTION_UP, toX, y);
		game.frames(2);
	}

	@Test
	public void withFastSwappingASwipeAboveTheLoadoutSwitchesLoadoutSetsAndBackWithTheirCooldowns() throws Exception {
		GameDriver game = intoTheWilds(1000);
		// Sets the flag this test relies on for fast swapping before any swipe.
		GameState.bannerShown = true;
		SpellType first = SpellBar.slots.get(0).spell;
		game.frames(30);
		// A right-to-left swipe of 600 units at 150 above the loadout moves to the second set,
		// whose first slot holds Bouncing Flame.
		swipe(game, 300, -300, 150);
		assertSame(SpellBar.rank2Spells, SpellBar.currentSpells);
		assertSame(SpellType.bouncingFlame, SpellBar.slots.get(0).spell);
		// This is the cooldown stored for the first set's first slot when the set was left.
		double saved = SpellBar.savedRankValues[0][0];
		game.frames(30);
		swipe(game, -300, 300, 150);
		assertSame(SpellBar.baseSpells, SpellBar.currentSpells);
		assertSame(first, SpellBar.slots.get(0).spell);
		// Swiping back restores the first set's spell and the stored cooldown, within 0.1. That
		// cooldown is more than 0.3 below full, so the set does not restart it.
		assertEquals(saved, SpellBar.slots.get(0).cooldownLeft, 0.1);
		assertTrue(SpellBar.slots.get(0).fullCooldown - saved > 0.3);
		// Another swipe back wraps round to the fourth set.
		swipe(game, -300, 300, 150);
		assertSame(SpellBar.rank4Spells, SpellBar.currentSpells);
		// A swipe that starts too far above the loadout changes nothing.
		swipe(game, 300, -300, 400);
		assertSame(SpellBar.rank4Spells, SpellBar.currentSpells);
	}

	@Test
	public void aStrongWizardRacesThroughClearedZonesAfterARecallAndStopsShortOfItsBestZone() throws Exception {
		GameDriver game = intoTheWilds(1000);
		GameState.goalType = TutorialStage.done;
		// The Wizard must end below zone 8, the value set here.
		GameState.bonusCount = 8;
		// Too weak to outclass the zones ahead: the Wizard walks from zone 1.
		tapResourceWindow(game);
		assertTrue(game.framesUntil(() -> Battle.running && TravelController.phase == TravelPhase.travelling, 300));
		assertEquals(1.0, GameState.scaleFactor, 0);
		// With Power raised to 1e9, the second Recall must start the speed quest within two
		// seconds. The quest must end within ten seconds.
		GameState.playerBalance.setValue(1e9);
		tapResourceWindow(game);
		assertTrue(game.framesUntil(() -> TravelController.phase == TravelPhase.speedQuesting, 120));
		assertTrue(game.framesUntil(() -> TravelController.phase != TravelPhase.speedQuesting, 60 * 10));
		assertSame(TravelPhase.travelling, TravelController.phase);
		// After the speed quest, the zone and step counters must match the controller's stage and
		// step counters.
		assertEquals(TravelController.stageCount, GameState.scaleFactor, 0);
		assertEquals(TravelController.stepIndex, GameState.volumeLevel, 0);
		assertTrue(GameState.scaleFactor > 1 && GameState.scaleFactor < 8);
	}

	/** Runes and items held in the inventory row and the pack, stacks counted. */
	private static int held() {
		// Sums level over both lists, so a stack of two adds 2.
		int count = 0;
		for (RuneInstance item : PackInventory.inventoryItems)
			count += item.level;
		for (RuneInstance item : PackInventory.packItems)
			count += item.level;
		return count;
	}

	/** A rune that a slain monster drops on the field, in the middle of the screen. */
	private static Pickup dropOnField(Entity rune) {
		// The new pickup is read from the top of EffectManager.resources, right after placing it
		// at x 0 and y -Battle.angle.
		Pickup.placeOnField(rune, 0, -Battle.angle, false);
		return EffectManager.resources.peek();
	}

	@Test
	public void aTappedStableRuneGoesToTheInventoryAndAnUntappedOneFadesAway() throws Exception {
		GameDriver game = intoTheWilds(1000);
		GameState.goalType = TutorialStage.done;
		int before = held();
		Pickup missed = dropOnField(Rune.obtain(RuneType.healI, 2, true));
		// The first rune is left alone for six seconds. By then it must be off the field without
		// reaching the inventory.
		game.frames(60 * 6);
		assertFalse(EffectManager.resources.contains(missed, true));
		assertEquals(before, held());
		Pickup pickup = dropOnField(Rune.obtain(RuneType.healI, 2, true));
		game.frames(10);
		// The second rune is tapped on its shadow sprite after ten frames. It must leave the field
		// and add one to the count.
		game.tap(pickup.entity.shadow);
		assertFalse(EffectManager.resources.contains(pickup, true));
		assertEquals(before + 1, held());
	}

	@Test
	public void withAutoUseQ1AStableFirstStageCombatRuneIsCastWhenTappedInsteadOfStored() throws Exception {
		GameDriver game = intoTheWilds(1000);
		GameState.goalType = TutorialStage.done;
		int before = held();
		Pickup stored = dropOnField(new RuneSpell(SpellType.icicle, 1, true));
		game.frames(10);
		game.tap(stored.entity.shadow);
		assertEquals(before + 1, held());
		// Sets the auto-use flag this test checks. The second icicle, unlike the first, leaves the
		// field without raising the count.
		GameState.soundMuted = true;
		Pickup cast = dropOnField(new RuneSpell(SpellType.icicle, 1, true));
		game.frames(10);
		game.tap(cast.entity.shadow);
		assertFalse(EffectManager.resources.contains(cast, true));
		assertEquals(before + 1, held());
	}

	@Test
	public void aTappedRuneCacheOpensAndItsRunesReachTheInventory() throws Exception {
		GameDriver game = intoTheWilds(1e5, 20);
		GameState.goalType = TutorialStage.done;
		int before = held();
		// Constructing the effect makes it the active cache, which is read back from the static
		// field.
		new ChestEffect(LootSource.cache);
		ChestEffect cache = ChestEffect.activeCache;
		// Waits up to a minute for the cache's height, cache.angle plus Battle.angle, to fall
		// below 600. It is then tapped at that height.
		assertTrue(game.framesUntil(() -> cache.angle + Battle.angle < 600, 60 * 60));
		game.tap(cache.startAngle, cache.angle + Battle.angle);
		assertTrue(cache.opened);
		// At least four more runes must arrive within five seconds, after which no cache is
		// active.
		assertTrue(game.framesUntil(() -> held() >= before + 4, 60 * 5));
		assertFalse(ChestEffect.cacheActive);
	}

	@Test
	public void clearingAZoneOpensItsChestWhoseRuniteJoinsTheRun() throws Exception {
		// Green Imps burst on the Wizard as they die, so it needs some health to clear the zone.
		GameDriver game = intoTheWilds(1e5, 20);
		GameState.goalType = TutorialStage.done;
		// The Wizard must first pass zone 1 within a minute, then comboTotal must rise above 0
		// within five seconds.
		assertTrue(game.framesUntil(() -> GameState.scaleFactor > 1, 60 * 60));
		assertTrue(game.framesUntil(() -> GameState.comboTotal > 0, 60 * 5));
	}

	/** Taps away an open dialog, as a player does. */
	private static void dismissDialog(GameDriver game) {
		// Acts only while a dialog is active: waits 90 frames, taps at (0, 600), and fails unless
		// the dialog closes within 60 frames.
		if (Transition.isActive()) {
			game.frames(90);
			game.tap(0, 600);
			assertTrue(game.framesUntil(() -> !Transition.isActive(), 60));
		}
	}

	/** Opens the pack if needed and taps the first entry holding the item. */
	private static void tapInPack(GameDriver game, Item.ItemType type) {
		dismissDialog(game);
		// The label's upper part: its lower edge lies under the buttons of the bar.
		Rectangle label = PackInventory.packLabel.getBoundingRectangle();
		// The label is tapped only when the pack is closed, so an already open pack is left as it
		// is.
		if (!PackInventory.packOpen)
			game.tap(label.x + label.width / 2, label.y + label.height - 15);
		dismissDialog(game);
		// Taps the first pack entry whose rune can use the type, and fails the test if none can.
		for (RuneInstance item : PackInventory.packItems)
			if (item.rune.canUse(type)) {
				game.tap(item.posX, item.posY);
				return;
			}
		throw new AssertionError("no " + type + " in the pack");
	}

	@Test
	public void theOmegaLumenDestroysTheBrokenDoomstoneAtTheLastZoneForVictoryAndItsItems() throws Exception {
		GameDriver game = intoTheWilds(1e250, 200);
		GameState.goalType = TutorialStage.done;
		// The chained assignment sets both best-zone counters to the maximum level.
		GameState.bonusCount = GameState.hitCount = Difficulty.maxLevel();
		PackInventory.addNewItem(new Item(Item.ItemType.omegaLumen, BigNumber.ONE));
		// The Omega Lumen does nothing away from the Doomstone.
		tapInPack(game, Item.ItemType.omegaLumen);
		// A tap on the battlefield closes the pack.
		game.tap(0, 600);
		assertFalse(PackInventory.packOpen);
		assertEquals(0, Chapter.phase);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.omegaLumen));
		tapResourceWindow(game);
		// Allows up to a minute after the Recall for phase 1 at the maximum zone, then up to 30 s
		// for phase 5.
		assertTrue(game.framesUntil(() -> Chapter.phase == 1, 60 * 60));
		assertEquals(Difficulty.maxLevel(), GameState.scaleFactor, 0);
		assertTrue(game.framesUntil(() -> Chapter.phase == 5, 60 * 30));
		tapInPack(game, Item.ItemType.omegaLumen);
		// The second use, at phase 5, moves the chapter straight to phase 6.
		assertEquals(6, Chapter.phase);
		game.tap(0, 600);
		// Allows up to 40 s for the Victory dialog. The game must then be busy, with one Doomstone
		// shard and one Doomstone cache in the pack.
		assertTrue(game.framesUntil(() -> Transition.isActive() && "Victory!".equals(DialogManager.titleText), 60 * 40));
		assertTrue(GameState.busy);
		assertEquals(1, PackInventory.countOfType(Item.ItemType.doomstoneShard));
		assertEquals(1, PackInventory.countOfType(Item.ItemType.doomstoneCache));
		game.frames(60);
		// A tap after a second moves to phase 13, and another returns to phase 0 with the final
		// boss counted slain once.
		game.tap(0, 0);
		assertTrue(game.framesUntil(() -> Chapter.phase == 13, 120));
		game.frames(60);
		game.tap(0, 0);
		assertTrue(game.framesUntil(() -> Chapter.phase == 0, 120));
		assertEquals(1, EnemyType.finalBoss.slain);
	}
}
