package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public class DungeonState {

	/**
	 * seed, together with the tier, is what Card.dealWave seeds its draws from.
	 */
	public int level, stage, capacity;
	public long seed;
	public float progress;
	public static BigNumber playerStats = new BigNumber();
	public static BigNumber enemyStats = new BigNumber();

	public DungeonState(int level) {
		this.level = level;
	}

	public void reset() {
		level = 1;
		stage = 0;
		// Capacity is capped at 100 plus 10 per reset. The depth from estimatePower is truncated
		// to an int, and a depth below 1 gives the lowest level, 1.
		capacity = (int) Math.max(1, Math.min(GameState.resetCount * 10 + 100, DungeonManager.estimatePower(false)));
	}

	public void advance() {
		if (!GameState.tutorialActive) {
			capacity = (int) Math.max(1, Math.min(GameState.resetCount * 10 + 100, DungeonManager.estimatePower(false)));
			// A new seed gives the next deal a different draw.
			seed++;
		}
		else {
			Logger.logText(" restoring ruined dungeon");
			// During the tutorial the two runs are swapped instead. The tutorial ends here at the
			// cost of one max energy.
			DungeonState spr = DungeonManager.spareRun;
			DungeonManager.spareRun = DungeonManager.activeRun;
			DungeonManager.activeRun = spr;
			GameState.tutorialActive = false;
			GameState.maxEnergy--;
		}
	}
}
