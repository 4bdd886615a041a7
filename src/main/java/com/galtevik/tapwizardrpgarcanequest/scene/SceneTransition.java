/*
 * Runs the state machine that slides and fades between the adventure view and the menu.
 * returnToMenu moves adventure to toMenu, where stateTime counts up to slideDuration. The machine
 * then goes to fadeInMenu, where the map tiles fade out over fadeInDuration, and settles in menu.
 * enterAdventure moves menu to fadeOutMenu, where the tiles fade in over fadeOutDuration, then to
 * toAdventure, where stateTime counts down from slideDuration to below zero, and settles in
 * adventure. jumpToAdventure skips straight there. update must run once per frame: it advances
 * time by 1/60, lets updateSlide move the secondary camera and size the two tiles, and applies the
 * primary camera.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.balance.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;

public class SceneTransition {
	public static State state;
	public static float stateTime;
	public static float scrollOffset;
	public static boolean scrolling;
	public static float slideDuration;
	public static float fadeInDuration;
	public static float fadeOutDuration;

	public static float cameraX;
	public static float cameraY;
	public static float cameraZoom;

	static {
		// These defaults equal the non-login values in updateDurations; at 1/60 per frame a 0.6
		// slide lasts 36 frames.
		slideDuration = 0.6F;
		fadeInDuration = 0.3F;
		fadeOutDuration = 0.12F;
		cameraX = 0.0F;
		cameraY = 0.0F;
		cameraZoom = 1.0F;
	}

	public static void updateDurations() {
		// While a login is pending the slide drops from 0.6 to 0.3 and the fade-in from 0.3 to
		// 0.2; the fade-out stays at 0.12 in both cases.
		if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.loginPending) {
			slideDuration = 0.3F;
			fadeInDuration = 0.2F;
			fadeOutDuration = 0.12F;
		} else {
			slideDuration = 0.6F;
			fadeInDuration = 0.3F;
			fadeOutDuration = 0.12F;
		}
	}

	public static void reset() {
		// The offset of 400 enters every scroll target, the menu camera Y and the secondary
		// camera's end position alike.
		scrollOffset = 400.0F;
		scrolling = false;
	}

	public static void update() {
		// The background position and alpha are updated on every call, whatever the state.
		updateScrollPosition();
		switch (SceneTransition.state) {
		case toMenu:
			SceneTransition.stateTime += 0.016666668F;
			updateSlide();
			// At the end of the slide the secondary camera snaps to zoom 1 at the origin and both
			// tiles become fully opaque, so fadeInMenu starts its fade from alpha 1.
			if (SceneTransition.stateTime >= slideDuration) {
				SceneTransition.state = State.fadeInMenu;
				SceneTransition.stateTime = 0.0F;
				ScreenLayout.applyCamera(Game.colorSecondary, 1.0F, 0.0F, 0.0F);
				applyScreenFade();
				GameState.mapTileA.setAlpha(1.0F);
				GameState.mapTileB.setAlpha(1.0F);
				RuneHud.layoutRight();
				RuneHud.updateTexts();
			}
			TouchInputHandler.touchDown = false;
			break;
		case fadeInMenu:
			SceneTransition.stateTime += 0.016666668F;
			// Alpha falls from 1 to 0; with a 0.3 fade-in, stateTime 0.15 gives 0.5.
			float alpha = Math.max(0.0F, Math.min(1.0F, 1.0F - SceneTransition.stateTime / fadeInDuration));
			GameState.mapTileA.setAlpha(alpha);
			GameState.mapTileB.setAlpha(alpha);
			// This case has no break, so every fadeInMenu frame also runs the menu camera settings
			// below.
			if (SceneTransition.stateTime >= fadeInDuration) {
				SceneTransition.state = State.menu;
			}
		case menu:
			SceneTransition.cameraZoom = GameState.viewScale;
			SceneTransition.cameraX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - GameState.panelWidth / 2.0F;
			SceneTransition.cameraY = getScrollTarget();
			break;
		case toAdventure:
			// Counting stateTime down makes updateSlide's progress run from 1 to 0, playing the
			// toMenu slide in reverse.
			SceneTransition.stateTime -= 0.016666668F;
			updateSlide();
			if (SceneTransition.stateTime < 0.0F) {
				SceneTransition.state = State.adventure;
			}
			TouchInputHandler.touchDown = false;
			break;
		case adventure:
			SceneTransition.cameraZoom = 1.0F;
			SceneTransition.cameraX = 0.0F;
			SceneTransition.cameraY = Battle.angle;
			break;
		case fadeOutMenu:
			SceneTransition.stateTime += 0.016666668F;
			float fadeAlpha = Math.max(0.0F, Math.min(1.0F, SceneTransition.stateTime / fadeOutDuration));
			GameState.mapTileA.setAlpha(fadeAlpha);
			GameState.mapTileB.setAlpha(fadeAlpha);
			if (SceneTransition.stateTime >= fadeOutDuration) {
				SceneTransition.state = State.toAdventure;
				// Starting at slideDuration puts the slide at progress 1. The nested update then
				// runs the first toAdventure step in this same frame.
				SceneTransition.stateTime = slideDuration;
				RuneHud.layoutLeft();
				if (SceneManager.currentScene != null) {
					SceneManager.currentScene.pause();
				}
				// The scene is paused before EMPTY takes its place, so the menu scene gets its
				// dispose hook exactly once on leaving. jumpToAdventure does the same.
				SceneManager.currentScene = Scene.EMPTY;
				RuneHud.updateTexts();
				update();
			}
			SceneTransition.cameraZoom = GameState.viewScale;
			SceneTransition.cameraX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - GameState.panelWidth / 2.0F;
			SceneTransition.cameraY = getScrollTarget();
			TouchInputHandler.touchDown = false;
		}
		ScreenLayout.applyCamera(Game.colorPrimary, SceneTransition.cameraZoom, SceneTransition.cameraX, SceneTransition.cameraY);
	}

	public static void enterAdventure() {
		// Calls in any state other than menu are ignored. The tiles are set transparent here so
		// fadeOutMenu can raise them from 0.
		if (SceneTransition.state == State.menu) {
			applyScreenFade();
			GameState.mapTileA.setAlpha(0.0F);
			GameState.mapTileB.setAlpha(0.0F);
			SceneTransition.state = State.fadeOutMenu;
			com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown = false;
			SceneTransition.stateTime = 0.0F;
			NotificationQueue.removeRankUp();
		}
	}

	public static void returnToMenu() {
		// Works only from adventure. The pack is closed first, and the immediate update applies
		// the first slide step this frame, leaving stateTime at 1/60.
		if (SceneTransition.state == State.adventure) {
			PackInventory.packOpen = false;
			SceneTransition.state = State.toMenu;
			com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown = false;
			SceneTransition.stateTime = 0.0F;
			GameState.mapTileA.setAlpha(1.0F);
			GameState.mapTileB.setAlpha(1.0F);
			update();
		}
	}

	/**
	 * Unlike the other entry points, this one works from any state and skips the slide and fade.
	 */
	public static void jumpToAdventure() {
		SceneTransition.state = State.adventure;
		RuneHud.layoutLeft();
		if (SceneManager.currentScene != null) {
			SceneManager.currentScene.pause();
		}
		SceneManager.currentScene = Scene.EMPTY;
		RuneHud.updateTexts();
		update();
	}

	private static void updateScrollPosition() {
		if (FrameUpdater.isAdventureVisible()) {
			GameState.mapBackground.setCenter(0.0F, 0.0F);
		} else {
			GameState.mapBackground.setCenter(0.0F, -Battle.angle);
		}
		float currentAlpha = GameState.mapBackground.getColor().a;
		// Alpha moves 1/30 per call, so a full fade in or out of the background takes 30 calls,
		// clamped to 0..1.
		float newAlpha = SceneTransition.scrolling ? Math.min(currentAlpha + 0.033333335F, 1.0F) : Math.max(currentAlpha - 0.033333335F, 0.0F);
		GameState.mapBackground.setAlpha(newAlpha);
	}

	private static float getScrollTarget() {
		// With Battle.angle 0, worldHeight 1200, scrollOffset 400 and viewScale 2, the target is
		// (0 - 1200 + 400) / 2 = -400.
		return (Battle.angle - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight + SceneTransition.scrollOffset) / GameState.viewScale;
	}

	private static float adventureCameraY() {
		return (-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight + SceneTransition.scrollOffset) / GameState.viewScale;
	}

	private static void updateSlide() {
		float progress = Math.max(0.0F, Math.min(1.0F, SceneTransition.stateTime / slideDuration));
		// Width and height shrink linearly from the full world size at progress 0 to the panel
		// size at progress 1. The view width goes from worldWidth to worldWidth minus halfWidth,
		// so with worldWidth 1000 and halfWidth 500 the zoom goes from 1 to 2.
		float fromPanelWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - GameState.panelWidth) * progress;
		float fromPanelHeight = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight - (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight - GameState.panelHeight) * progress;
		float fromViewWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth * progress;
		float fromY = Battle.angle;
		float toY = getScrollTarget();
		// Screen A camera
		SceneTransition.cameraX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - fromPanelWidth / 2.0F;
		// Camera Y is blended from the battle position at progress 0 to the menu scroll target at
		// progress 1.
		SceneTransition.cameraY = fromY + (toY - fromY) * progress;
		SceneTransition.cameraZoom = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth / fromViewWidth;
		// Screen A tile
		float aWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - fromPanelWidth;
		float aHeight = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight;
		GameState.mapTileA.setScale(1.0F);
		GameState.mapTileA.setSize(aWidth, aHeight);
		GameState.mapTileA.setOriginCenter();
		GameState.mapTileA.setCenter(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth + aWidth / 2.0F, 0.0F);
		GameState.mapTileA.setU2(GameState.mapTileA.getU() + ViewLayout.mainViewWidth * progress);
		// Screen B camera
		float bFromX = 0.0F;
		float bFromY = adventureCameraY();
		// bWidth equals fromPanelWidth, so tile A, anchored at the left edge, and tile B, anchored
		// at the top-right corner, together always span the world width.
		float bWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth - aWidth;
		float bHeight = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight - fromPanelHeight;
		GameState.mapTileB.setScale(1.0F);
		GameState.mapTileB.setSize(bWidth, bHeight);
		GameState.mapTileB.setOriginCenter();
		GameState.mapTileB.setCenter(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - bWidth / 2.0F, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight - bHeight / 2.0F);
		GameState.mapTileB.setU(GameState.mapTileB.getU2() - bWidth / ViewLayout.uiZoom / 2048.0F);
		GameState.mapTileB.setV2(GameState.mapTileB.getV() + ViewLayout.uiViewWidth * progress);
		GameState.mapTileA.setAlpha(1.0F);
		GameState.mapTileB.setAlpha(1.0F);
		// The secondary camera's Y is blended from 0 at progress 0 to adventureCameraY at progress
		// 1, using the same zoom and X as the primary camera.
		ScreenLayout.applyCamera(Game.colorSecondary, SceneTransition.cameraZoom, SceneTransition.cameraX, (bFromY - bFromX) * progress + bFromX);
	}

	private static void applyScreenFade() {
		ViewLayout.copyTo(GameState.mapTileA, GameState.mapTileB);
	}

	/**
	 * FrameUpdater groups these states: adventure, toMenu and toAdventure show the gameplay stack,
	 * and the last four count as transitioning.
	 */
	public enum State {
		adventure,
		menu,
		toAdventure,
		toMenu,
		fadeInMenu,
		fadeOutMenu;
	}
}
