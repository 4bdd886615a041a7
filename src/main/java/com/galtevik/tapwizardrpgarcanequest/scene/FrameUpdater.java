/*
 * Draws one whole frame, called once per frame. It first runs the world steps that apply in every
 * state: scenery scroll, chest highlights, territory and recall paths, battle, monsters and
 * effects. It then picks one of two layer stacks from SceneTransition.state: the gameplay HUD
 * stack or the menu stack. Finally it picks a closing overlay from the Transition flags and the
 * transition state. PackInventory.packOpen gates several HUD steps. Game.renderBatch is shared by
 * every draw, and its projection is switched between the secondary and accent cameras along the
 * way.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.balance.GameState;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.combat.AssistantManager;
import com.galtevik.tapwizardrpgarcanequest.combat.WizardCombat;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition.State;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.BattleHud;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;

public class FrameUpdater {

	/**
	 * Runs once per frame in a fixed order: the adventure or menu scene first, then the transition
	 * overlay and the banners, so later draws end up on top.
	 */
	public static void update() {
		// These steps run before the scene branch in both adventure and menu states, so everything
		// the branches draw lands on top of them.
		SceneryManager.scrollLeft();
		if (ChestEffect.cacheActive)
			ChestEffect.activeCache.highlight();
		if (ChestEffect.activeChest != null)
			ChestEffect.activeChest.highlight();
		// The theme and pathHidden flags come from the bootstrap GameState, not the balance
		// GameState imported above. The new-territory path is drawn only in the wilds zone while
		// the path is not hidden.
		if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.theme == ZoneType.wilds && !com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.pathHidden)
			TurnLoop.newTerritoryPath.draw(Game.renderBatch);
		if (TurnLoop.recallPending) {
			TurnLoop.lastRecallPath.draw(Game.renderBatch);
		}
		Battle.drawOverlays();
		MonsterManager.render();
		EffectManager.draw();
		Battle.render();
		EffectManager.drawChests();
		AssistantManager.playIdleSound();
		SceneryManager.updateOverlay();
		// This is true for adventure and also for both slide states, so the gameplay stack keeps
		// drawing while the menu panel slides over it.
		if (isAdventureVisible()) {
			// Gameplay scene (visible during adventure and transitions to/from menu)
			Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
			EffectManager.drawBackdrop();
			GameState.mapBackground.draw(Game.renderBatch);
			if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.theme == ZoneType.dungeon) DungeonManager.updateActors();
			if (GameState.idle) GameState.idleXpIcon.draw(Game.renderBatch);
			GameState.tracker.draw();
			if (!PackInventory.packOpen) SpellBar.tickAll();
			GameState.resourceBar.draw(Game.renderBatch);
			PickupManager.drawAll();
			WizardCombat.playRuneEffect();
			if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.notified) CharmPouch.tintCharms();
			PackInventory.showPanels();
			if (!PackInventory.packOpen) NotificationQueue.drawBadge();
			RuneHud.drawIcons();
			PromoQueue.hideAll();
			NavMenu.render();
			// Panels are hidden only while the pack is open and the bootstrap scene reports a
			// non-zero next screen id.
			if (com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition.currentScene.nextScreenId() != 0 && PackInventory.packOpen) PackInventory.hidePanels();
			Drag.release();
			BattleHud.zoneLabel.draw(Game.renderBatch);
			RuneHud.drawTexts();
			PackInventory.refreshItems();
			if (!PackInventory.packOpen) {
				NotificationQueue.drawLabel();
				SpellBar.playSpellSounds();
			}
			EffectManager.drawEmitters();
		} else {
			// Menu scene
			GameState.mapBackground.draw(Game.renderBatch);
			Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
			ViewLayout.clearCameras();
			GameState.panelRect.draw();
			ScreenHost.update();
			Dungeon.drawBack();
			Menus.drawBack();
			// Layer order in the menu stack is: dungeon and menu backs, the scene's back layer,
			// overlay dismissal, menu and dungeon fronts, the scene's front layer, then the nav
			// bar with its top.
			SceneManager.currentScene.enter();
			ScreenHost.dismissOverlay();
			Menus.drawFront();
			Dungeon.drawFront();
			SceneManager.currentScene.exit();
			NavMenu.renderWithTop();
			Drag.release();
		}
		EffectManager.updateFlash();
		// Exactly one branch runs, and each draws the banners. Only the dialog is drawn after
		// them, so it stays on top; in every other state the banners are drawn last.
		if (Transition.tickEnabled) {
			drawBanners();
			Transition.draw();
		} else if (isTransitioning()) {
			// These states are reached only when tickEnabled is false. In the two fade states the
			// tiles are drawn at the alpha SceneTransition sets each frame, from 1 down to 0 when
			// fading into the menu and from 0 up to 1 when fading out.
			Game.renderBatch.setProjectionMatrix(Game.colorAccent.combined);
			GameState.mapTileA.draw(Game.renderBatch);
			GameState.mapTileB.draw(Game.renderBatch);
			drawBanners();
		} else if (Transition.skipping) {
			Fade.draw();
			drawBanners();
		} else {
			drawBanners();
		}
	}

	/**
	 * SceneTransition also calls this to choose where the map background is centred.
	 */
	public static boolean isAdventureVisible() {
		return SceneTransition.state == State.adventure || SceneTransition.state == State.toMenu || SceneTransition.state == State.toAdventure;
	}

	/**
	 * Covers the four in-between states; toMenu and toAdventure also count as adventure-visible,
	 * so during a slide both the gameplay stack and the tiles are drawn.
	 */
	public static boolean isTransitioning() {
		return SceneTransition.state == State.toMenu || SceneTransition.state == State.toAdventure || SceneTransition.state == State.fadeInMenu || SceneTransition.state == State.fadeOutMenu;
	}

	/**
	 * Nothing is drawn until GameState.isReady is set, whichever closing branch calls this.
	 */
	private static void drawBanners() {
		if (GameState.isReady) {
			GameState.topBanner.draw(Game.renderBatch);
			GameState.bottomBanner.draw(Game.renderBatch);
		}
	}
}
