/*
 * Zone kinds, each of which reads global game state to decide whether it is open, whether it is
 * reachable, and which chest it grants once cleared.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.ChestEffect;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;

public enum ZoneType {

	wilds, raid, portal, tutorial, dungeon;

	/**
	 * Wilds and tutorial are closed while Chapter.phase is 6 to 9; raid, portal and dungeon are
	 * open only while tutorialDone is false.
	 */
	public boolean isAccessible() {
		switch (this) {
			case wilds :
			case tutorial :
				return Chapter.phase < 6 || Chapter.phase >= 10;
			case raid :
			case portal :
			case dungeon :
				return !GameState.tutorialDone;
		}
		return true;
	}

	public boolean isWildsZone(int zone) {
		return this == wilds && zone == Difficulty.maxLevel();
	}

	public boolean isReachable() {
		switch (this) {
			case wilds :
				// Reachable while scaleFactor is at least pickupCount and below the max level.
				return GameState.scaleFactor >= GameState.pickupCount && GameState.scaleFactor < Difficulty.maxLevel();
			case raid :
				return true;
			case portal :
				return Difficulty.ceilAdjusted() == GameState.profile.level;
			case dungeon :
				return GameState.profile.level == 3;
		}
		return false;
	}

	public void grantChest() {
		switch (this) {
			case wilds :
				// Pays only when scaleFactor equals bonusCount and is not the max level: a zone
				// chest once scaleFactor reaches hitCount, otherwise a mini chest.
				if (GameState.profile.isCleared() && GameState.scaleFactor == GameState.bonusCount && !isWildsZone((int) GameState.scaleFactor)) {
					if (GameState.scaleFactor >= GameState.hitCount)
						new ChestEffect(LootSource.zoneChest);
					else
						new ChestEffect(LootSource.miniChest);
				}
				break;
			case raid :
				if (GameState.profile.isCleared()) {
					// With music off the raid chest is granted, with music on the critical chest.
					if (!GameState.musicEnabled)
						new ChestEffect(LootSource.raidChest);
					else
						new ChestEffect(LootSource.criticalChest);
				}
				break;
			case dungeon :
				if (GameState.profile.isCleared() && GameState.profile.level == 3) {
					new ChestEffect(LootSource.dungeonChest);
					// Records the level that the dungeon chest came from.
					DungeonManager.dungeonLevel = DungeonManager.activeRun.level;
				}
				break;
			case portal :
				if (GameState.profile.isCleared() && Difficulty.ceilAdjusted() == GameState.profile.level)
					new ChestEffect(LootSource.portalChest);
				break;
		}
	}
}
