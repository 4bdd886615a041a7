/*
 * Covers the prestige screens reached from hub 3. atThePrestigeIcon gives a player a set Power and
 * extra items; the tests then tap buttons, answer dialogs by option number and wait on the static
 * flags Friends.busy and Meditation.meditating until the jobs end. Buttons held in private scene
 * fields are read by name through reflection, and results are checked on GameState, PackInventory
 * and TemplarSpell.spellPool. In these tests the Obelisk opens for a player without Arcane Essence
 * and the lower tower room for one holding it.
 */
package com.galtevik.tapwizardrpgarcanequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.School;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager.RaidState;
import com.galtevik.tapwizardrpgarcanequest.selector.SelectorPanel;
import com.galtevik.tapwizardrpgarcanequest.tower.TowerLower;
import com.galtevik.tapwizardrpgarcanequest.tower.TowerUpper;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

/** The Obelisk's Enchant and Empower, and the Arcane Tower's four rooms. */
@RunWith(RobolectricTestRunner.class)
public class TowerJobsTest {

	/**
	 * A player past the tutorial (whose end Recalls the Wizard into the Wilds), holding the given
	 * Power and the given items, with the prestige icon tapped.
	 */
	private static GameDriver atThePrestigeIcon(double power, ItemType... items) throws Exception {
		GameDriver game = GameDriver.recalledIntoTheWilds();
		// setValue replaces the Power rather than adding to it.
		GameState.playerBalance.setValue(power);
		// Each listed type becomes one item of count one, so a type listed twice is added twice.
		for (ItemType item : items)
			PackInventory.addItem(new Item(item, BigNumber.ONE));
		game.openHub(3);
		return game;
	}

	/** Waits until the dialog takes input, then taps its option n (1-based, as the game counts). */
	private static void answer(GameDriver game, int n) {
		game.waitForDialog(180);
		// Option n is entry n - 1 of the dialog.
		game.tap(DialogManager.entries.get(n - 1).shadowSprite.background);
		game.frames(2);
	}

	private static TextButton button(String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on the scene's own class, not inherited ones;
		// a wrong name throws NoSuchFieldException.
		java.lang.reflect.Field field = SceneManager.currentScene.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (TextButton) field.get(SceneManager.currentScene);
	}

	@Test
	public void anEnchantSpendsAllPowerForStaffLevelsAndThenReclaimsIt() throws Exception {
		GameDriver game = atThePrestigeIcon(1e6);
		assertEquals("obelisk", SceneManager.currentScene.name);
		int runite = GameState.pointsTotal;
		game.tap(button("runeButton").body);
		assertEquals("Empowering", DialogManager.titleText);
		// Option 1 with too little Runite leaves both the orbs and the Runite untouched.
		answer(game, 1);
		assertEquals("too little Runite to Empower", 0, GameState.orbCount);
		assertEquals(runite, GameState.pointsTotal);

		game.framesUntil(() -> !Transition.isActive(), 60);
		// Friends.level is read first; after the Enchant the orb count equals it.
		int level = Friends.level;
		assertTrue(level > 0);
		game.tap(button("powerButton").body);
		assertEquals("Enchanting", DialogManager.titleText);
		answer(game, 2);
		assertTrue(Friends.busy);
		assertTrue(game.framesUntil(() -> !Friends.busy, 600));
		assertEquals(level, GameState.orbCount);
		// Power drops to Assets.baseXp while the 1e6 spent is held in fundsValue, within 1.
		assertEquals(Assets.baseXp.toDouble(), GameState.playerBalance.toDouble(), 1e-9);
		assertEquals(1e6, GameState.fundsValue.toDouble(), 1);
		assertTrue("reclaiming", GameState.reclaiming);
		assertSame(RaidState.reclaiming, RaidManager.raidState);
		// Two seconds later the Power has started growing from the base again.
		game.frames(120);
		assertTrue(GameState.playerBalance.toDouble() > Assets.baseXp.toDouble());
	}

	@Test
	public void anEmpowerCosts250RuniteAndKeepsThePower() throws Exception {
		GameDriver game = atThePrestigeIcon(1e6);
		// 200 is added to whatever Runite the player holds, and the Empower takes 250 of it.
		GameState.addScore(200);
		int runite = GameState.pointsTotal;
		game.tap(button("runeButton").body);
		assertEquals("Empowering", DialogManager.titleText);
		answer(game, 2);
		assertTrue(game.framesUntil(() -> !Friends.busy, 600));
		assertTrue(GameState.orbCount > 0);
		assertEquals(runite - 250, GameState.pointsTotal);
		// Power stays at 1e6 and no reclaim starts.
		assertEquals(1e6, GameState.playerBalance.toDouble(), 1);
		assertFalse(GameState.reclaiming);
	}

	@Test
	public void meditatingTurnsArcaneEssenceIntoKnowledgeAndFragmentsAndStartsOver() throws Exception {
		GameDriver game = atThePrestigeIcon(1e6, ItemType.arcaneEssence, ItemType.arcaneEssence);
		assertEquals("towerLower", SceneManager.currentScene.name);
		// Set so the reset to 0 after meditating can be seen.
		GameState.experienceValue.setValue(5000);
		TowerLower tower = (TowerLower) SceneManager.currentScene;
		game.tap(tower.craftButton.body);
		// With no fragments the craft is refused by message.
		assertEquals("You need 4 Arcane Fragments to craft the Omega Lumen Rune!", DialogManager.bodyText);
		game.dismiss();

		game.tap(tower.meditateButton.body);
		assertEquals("Meditation", DialogManager.titleText);
		answer(game, 2);
		assertTrue(Meditation.meditating);
		assertTrue(game.framesUntil(() -> !Meditation.meditating && !Meditation.finishing, 1200));
		// Two essences become two knowledge and two fragments; meditation also resets Power and
		// experience and counts one quest and one bonus.
		assertEquals(0, PackInventory.countOfType(ItemType.arcaneEssence));
		assertEquals(2, PackInventory.countOfType(ItemType.arcaneKnowledge));
		assertEquals(2, PackInventory.countOfType(ItemType.arcaneFragment));
		assertEquals(1, GameState.questCount);
		assertEquals(Assets.baseXp.toDouble(), GameState.playerBalance.toDouble(), 1e-9);
		assertEquals(0, GameState.experienceValue.toDouble(), 0);
		assertEquals(1, GameState.bonusCount);

		// Two more fragments make the four the rune needs, and crafting spends all four.
		PackInventory.addItem(new Item(ItemType.arcaneFragment, new BigNumber(2)));
		game.tap(tower.craftButton.body);
		assertEquals(1, PackInventory.countOfType(ItemType.omegaLumen));
		assertEquals(0, PackInventory.countOfType(ItemType.arcaneFragment));
	}

	@Test
	public void templarSkillsAreUnlockedWithArcaneKnowledgeInChainOrder() throws Exception {
		GameDriver game = atThePrestigeIcon(1e6, ItemType.arcaneEssence, ItemType.arcaneKnowledge, ItemType.arcaneKnowledge);
		game.tab("towerLeft");
		SelectorPanel left = (SelectorPanel) SceneManager.currentScene;
		// Item 1 is the second skill of the left chain and cannot be unlocked before item 0.
		game.tap(left.items.get(1).background);
		game.frames(20);
		game.tap(left.firstPanel.body);
		assertEquals("You must unlock the previous Templar Skill first!", DialogManager.bodyText);
		assertEquals(0, TemplarSpell.spellPool.get(1).level);
		game.dismiss();

		game.tap(left.items.get(0).background);
		game.frames(20);
		game.tap(left.firstPanel.body);
		// Item 0 unlocks for one Arcane Knowledge.
		assertEquals(1, TemplarSpell.spellPool.get(0).level);
		assertEquals(1, PackInventory.countOfType(ItemType.arcaneKnowledge));

		game.tab("towerRight");
		// The right tab's first panel unlocks pool entry 4 with the last knowledge.
		game.tap(((SelectorPanel) SceneManager.currentScene).firstPanel.body);
		assertEquals("the second chain starts on the right", 1, TemplarSpell.spellPool.get(4).level);
		assertEquals(0, PackInventory.countOfType(ItemType.arcaneKnowledge));
	}

	@Test
	public void theInnerRoomLetsThePlayerPickTheTemplarsSpell() throws Exception {
		GameDriver game = atThePrestigeIcon(1e6, ItemType.arcaneEssence);
		// Every skill but pool entry 0 is unlocked, which is not enough: the room stays closed.
		for (int i = 1; i < 8; i++)
			TemplarSpell.spellPool.get(i).level = 1;
		game.tab("towerUpper");
		assertEquals("The Inner Room", DialogManager.titleText);
		assertEquals("towerLower", SceneManager.currentScene.name);
		game.dismiss();
		game.dismiss();

		// With entry 0 unlocked as well, the room opens.
		TemplarSpell.spellPool.get(0).level = 1;
		game.tab("towerUpper");
		TowerUpper room = (TowerUpper) SceneManager.currentScene;
		// (0, 380) opens the spell picker kept in the room's private selector field.
		game.tap(0, 380);
		com.galtevik.tapwizardrpgarcanequest.crafting.SpellBook picker = GameDriver.field(room, "selector");
		SpellType spell = School.fire.spells.get(5);
		// Picker slot 5 holds fire spell index 5; choosing it sets the Templar's spell and stores
		// its ordinal as the index.
		game.tap(picker.spellSlots.get(5));
		assertSame(spell, WizardCombat.currentSpell);
		assertEquals(spell.ordinal(), WizardCombat.spellIndex);
		double xp = spell.xp;
		// Four seconds of combat for the chosen spell to gain XP.
		game.frames(240);
		assertTrue("the Templar's spell gains XP", spell.xp > xp);
	}

}
