/*
 * Tests research reached from the Academy hub, each test starting in it through inTheAcademy. One
 * funds, completes and learns an Academy project paid from GameState.experienceValue. Another
 * learns Tempered Magic and checks Assets.dpsFinal rises by a quarter. A third spends the Temple's
 * GameState.warmupTimer on Insights. The last turns the Library's carousel and steps the lag held
 * in GameState.levelCount. Setup is mostly direct writes to static GameState fields, then taps on
 * slot buttons, panels or dialog entries, with frames run so scenes and dialogs can settle.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.MotionEvent;

import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research.Academy;
import com.galtevik.tapwizardrpgarcanequest.research.ResearchSlot;
import com.galtevik.tapwizardrpgarcanequest.research.TempleFloor;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightRecord;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.screens.LibraryScreen;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/** Academy research, the Temple's Insights and the Library's Tempered Magic Lag. */
@RunWith(RobolectricTestRunner.class)
public class ResearchJobsTest {

	/** A player past the tutorial (whose end Recalls the Wizard into the Wilds), in the Academy. */
	private static GameDriver inTheAcademy() throws Exception {
		GameDriver game = GameDriver.recalledIntoTheWilds();
		game.openHub(2);
		return game;
	}

	@Test
	public void aProjectIsInitiatedAndFundedWithGoldAndLearnedForTheNextLevel() throws Exception {
		GameDriver game = inTheAcademy();
		// The slot and its project are kept so the test can see the slot offer another kind once
		// the project is learned.
		ResearchSlot slot = ((Academy) SceneManager.currentScene).nodes.get(0);
		ResearchNode project = slot.project;
		ResearchUpgrade2 kind = project.kind;
		// With the starting balance the tap only opens the shortage dialog and leaves the project
		// uninitiated; dismiss closes it so the next tap reaches the slot.
		game.tap(slot.button);
		game.waitForDialog(180);
		assertEquals("Not enough Gold!", DialogManager.bodyText);
		assertSame(ResearchNode.State.uninitiated, project.state);
		game.dismiss();

		GameState.experienceValue.setValue(1e6);
		// After refreshRate the static ResearchNode.progressRate is taken as the cost, and the
		// expected balance of 1e6 minus that cost is worked out before the tap spends it.
		project.refreshRate();
		BigNumber gold = new BigNumber(GameState.experienceValue).subtract(ResearchNode.progressRate);
		game.tap(slot.button);
		assertSame(ResearchNode.State.researching, project.state);
		// The tolerance is relative: one millionth of the expected balance, so just under 1 when
		// the balance is just under 1e6.
		assertEquals(gold.toDouble(), GameState.experienceValue.toDouble(), 1e-6 * gold.toDouble());
		// The second tap completes the project and spends more, and the third learns it: level 1,
		// the state back to uninitiated and a new kind in the slot.
		game.tap(slot.button);
		assertSame(ResearchNode.State.complete, project.state);
		assertTrue(GameState.experienceValue.toDouble() < gold.toDouble());
		game.tap(slot.button);
		game.frames(60);
		assertEquals(1, kind.researchLevel);
		assertSame(ResearchNode.State.uninitiated, project.state);
		assertNotSame("the slot offers the next project", kind, project.kind);
	}

	@Test
	public void learningTemperedMagicRaisesTheDamageAtOnce() throws Exception {
		GameDriver game = inTheAcademy();
		GameState.shopUnlocked = true;
		GameState.levelCount = 5;
		ResearchSlot slot = ((Academy) SceneManager.currentScene).nodes.get(0);
		ResearchNode project = slot.project;
		// assignResearch puts the slot's project straight into the complete state on dmgCldn, so
		// one tap learns it without funding.
		ResearchManager.assignResearch(project, ResearchUpgrade2.dmgCldn, 1, BigNumber.ZERO, ResearchNode.State.complete);
		// Read before learning; for a damage of 1000 the test expects 1250 afterwards, within
		// 0.001.
		double damage = Assets.dpsFinal.toDouble();
		game.tap(slot.button);
		game.frames(60);
		assertEquals(1, ResearchUpgrade2.dmgCldn.researchLevel);
		assertNotSame("the slot offers the next project", ResearchUpgrade2.dmgCldn, project.kind);
		assertEquals("Tempered Magic adds 25% Damage before the next Recall", damage * 1.25, Assets.dpsFinal.toDouble(), 1e-6 * damage);
	}

	@Test
	public void theTempleGrantsWisdomOnceAndSpendsItOnInsights() throws Exception {
		GameDriver game = inTheAcademy();
		GameState.bonusCount = 15;
		game.tab("temple1");
		assertEquals(2500f, GameState.warmupTimer, 0f);
		// The four intro dialogs must come in this order, each dismissed before the next title is
		// read.
		for (String title : new String[] { "The Temple", "Wisdom", "Insights", "Rumination" }) {
			assertEquals(title, DialogManager.titleText);
			game.dismiss();
		}
		TempleFloor floor = (TempleFloor) SceneManager.currentScene;
		InsightRecord rumination = InsightManager.insights.get(0);
		// Trace: the first Rumination takes 2500 down to 2400 and sets 43200 s; the second costs
		// 200 (down to 2200) and reaches 86400 s; the second Insight costs 550 (down to 1650) and
		// gets 900 s.
		game.tap(floor.firstPanel.body);
		assertEquals(2400f, GameState.warmupTimer, 0f);
		assertEquals(43200f, rumination.find().lifetime, 1f);
		game.tap(floor.firstPanel.body);
		assertEquals("a second Rumination costs double and adds 12 hours", 2200f, GameState.warmupTimer, 0f);
		assertEquals(86400f, rumination.find().lifetime, 1f);

		game.tap(floor.items.get(1).background);
		game.frames(20);
		game.tap(floor.firstPanel.body);
		assertEquals(1650f, GameState.warmupTimer, 0f);
		assertEquals(900f, InsightManager.insights.get(1).find().lifetime, 1f);
		game.tap(floor.firstPanel.body);
		assertEquals("an active Insight is not bought twice", 1650f, GameState.warmupTimer, 0f);
	}

	@Test
	public void theLibrarySetsTheTemperedMagicLagOnceTheWizardHasMeditated() throws Exception {
		GameDriver game = inTheAcademy();
		game.tap(NavMenu.buttons.get(6).backing);
		game.frames(30);
		game.tap(NavMenu.buttons.get(8).backing);
		game.frames(30);
		game.tab("library");
		LibraryScreen library = (LibraryScreen) SceneManager.currentScene;
		java.lang.reflect.Field selected = LibraryScreen.class.getDeclaredField("selectedUpgrade");
		selected.setAccessible(true);
		// selectedUpgrade is private, so it is read through reflection; the carousel starts on the
		// first cached upgrade.
		assertSame(ResearchUpgrade2.cachedValues[0], selected.get(library));
		// The swipe presses at x 300, moves left in steps of 25 to 50 with one frame after each
		// move, and lifts there; the 120 frames let the carousel come to rest.
		game.touch(MotionEvent.ACTION_DOWN, 300, 665);
		game.frames(1);
		for (int x = 275; x >= 50; x -= 25) {
			game.touch(MotionEvent.ACTION_MOVE, x, 665);
			game.frames(1);
		}
		game.touch(MotionEvent.ACTION_UP, 50, 665);
		game.frames(120);
		assertSame("a swipe turns the carousel to the next upgrade", ResearchUpgrade2.cachedValues[1], selected.get(library));
		// a tap on the side panel's words (the menu's top row covers its middle)
		game.tap(Dungeon.panel.centerX, Dungeon.bodyY - 20);
		game.waitForDialog(180);
		assertEquals("Check back later after researching Tempered Magic and Expedient Recitation!", DialogManager.bodyText);
		game.dismiss();

		// With questCount at 1 the same tap opens the lag dialog instead of the message. Trace:
		// entry 1 sets the lag to 1, entry 0 sets it to 0, and entry 0 again leaves it at 0; each
		// waitForDialog lets the reopened dialog come up first.
		GameState.questCount = 1;
		game.tap(Dungeon.panel.centerX, Dungeon.bodyY - 20);
		game.waitForDialog(180);
		assertEquals("Tempered Magic Lag", DialogManager.titleText);
		game.tap(DialogManager.entries.get(1).shadowSprite.background);
		assertEquals(1, GameState.levelCount);
		game.waitForDialog(180);
		game.tap(DialogManager.entries.get(0).shadowSprite.background);
		assertEquals(0, GameState.levelCount);
		game.waitForDialog(180);
		game.tap(DialogManager.entries.get(0).shadowSprite.background);
		assertEquals("the lag stays at 0 or more", 0, GameState.levelCount);
	}
}
