/*
 * Tracks one research project through uninitiated, researching and complete, charging player
 * experience to start it and raising its kind's level once it is claimed. tick and advance grow
 * progress toward goal and call complete; offerReward then arms a half-second timer that tick
 * drives into claimReward, which resets the node, increments kind.researchLevel and hands the node
 * back to ResearchManager. refreshRate writes the current price into the static progressRate,
 * which isActive and the payment code read straight afterwards, so it must run before either.
 * Prices come from computeCosts, which seeds the generator from the kind, its level and the reset
 * count so repeated calls give the same figures.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.research.Academy;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.BorderedBox;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

public class ResearchNode {


	public State state;
	public enum State {uninitiated, researching, complete;
		public static State[] values;}

	//parent
	public ResearchUpgrade2 kind;

	/**
	 * Shared scratch value, overwritten by progressRatio, advance, tick and remainingAmount;
	 * nothing should keep a reference to it.
	 */
	public static BigNumber unitScale = new BigNumber();
	/**
	 * Shared by every node: holds the experience price of whichever node last ran refreshRate
	 * (shrinking with progress while researching, a flat fee while uninitiated, ONE once
	 * complete), so read it only right after refreshRate.
	 */
	public static BigNumber progressRate = new BigNumber();
	public BigNumber goal = new BigNumber();
	public BigNumber progress = new BigNumber();
	public float timer;
	/**
	 * fullCost and partialCost are the base figures from computeCosts; totalCost is that base
	 * rescaled between current and zone research rates, and recomputeGoal turns it into goal.
	 */
	public double totalCost, partialCost, fullCost;
	public boolean active, rewardPending;
	public static float boxWidth, boxHeightLarge, boxHeightSmall, lineWidth, lineHeight, nodeWidth;
	public float posX, posY, nodeHeight, labelY;
	public BorderedBox nodeView;

	/**
	 * Scratch values shared by the rate methods; computeResearchRate returns scratchB and
	 * computeUninitRate returns scratchC, so callers copy the result before the next call.
	 */
	private static BigNumber scratchA = new BigNumber(), scratchB = new BigNumber(), scratchC = new BigNumber(),
			scratchD = new BigNumber(), scratchE = new BigNumber(), scratchF = new BigNumber();

	/**
	 * Only a false-to-true change reveals the research tab, and only once the academy tutorial is
	 * past; refreshRate updates active without this side effect.
	 */
	private void refreshActive(boolean wasActive) {
		boolean nowActive = isActive();
		if (!wasActive && nowActive) {
			if (TutorialManager.isPastAcademy()) {NavTarget.research.navBarElement.visible = true;}
		}
		active = nowActive;
	}

	/**
	 * Leaves the gold rate at the given zone progress, times 1.875, in scratchA as the base for
	 * both price formulas.
	 */
	public static void applyModifier(double zoneProgress) {scratchA.copyFrom(Assets.goldRateAt(zoneProgress)).multiply(1.875);}

	/**
	 * Fraction of goal done, 0 at start and 1 at completion; overwrites unitScale.
	 */
	private double progressRatio() {return unitScale.copyFrom(progress).divide(goal).toDouble();}

	public void setLayoutSizes() {boxWidth = 72; boxHeightLarge = 120; boxHeightSmall = 96;}

	/**
	 * Bulk catch-up: progress grows by the current research rate times the elapsed milliseconds,
	 * without the per-frame multipliers tick applies.
	 */
	public void advance(double milliseconds) {
		if (state == State.researching) {
			progress.add(unitScale.copyFrom(Assets.researchRateNow()).multiply(milliseconds));
			if (progress.compareTo(goal) >= 0) {complete();}
		}
		refreshRate();
	}
	public void tick(float delta) {
		if (state == State.researching) {
			// Per-frame growth is the research rate scaled by the drop multiplier, frame time and
			// charm bonus; complete runs before refreshRate, so a finished node's price drops to
			// ONE.
			progress.add(unitScale.copyFrom(Assets.researchRateNow()).multiply(PickupManager.dropMultiplier * delta * CharmPouch.recRateBonus));
			if (progress.compareTo(goal) >= 0) {complete();}
			final boolean wasActive = active; refreshRate(); refreshActive(wasActive);
		} else if (state == State.uninitiated) {
			final boolean wasActive = active; refreshRate(); refreshActive(wasActive);
		} else if (state == State.complete && rewardPending && !SceneManager.currentScene.name.equals("academy")) {
			accumulateTimer(delta);
		}
	}

	void init(float posX, float posY) {
		// Resets the node to an empty 230-point goal with no kind; load must supply kind before
		// any cost method runs, since they dereference it.
		setLayoutSizes(); rewardPending = false; kind = null; progress = new BigNumber(0.0); goal = new BigNumber(230.0);
		nodeWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.layoutWidth; nodeHeight = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(22.0f);
		this.posX = posX; this.posY = posY;
		nodeView = new BorderedBox().setBoundsFromCenter(this.posX, this.posY, nodeWidth, nodeHeight, 6.0f, Color.BLACK, Color.LIGHT_GRAY);
		lineHeight = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(35.0f);
		lineWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(5.5f);
		state = State.uninitiated;
		// Subtracting zero leaves labelY on the top edge of the node box.
		labelY = this.posY + nodeHeight/2.0f - 0.0f;
	}
	public void load(ResearchUpgrade2 kind, int position, BigNumber masterProg, State masterState) {
		// Progress is copied into the node's own BigNumber, while state and kind are taken as
		// given.
		progress.copyFrom(masterProg); state = masterState;
		this.kind = kind;
	}

	public void refreshRate() {
		switch (state) {
			case researching: progressRate.copyFrom(computeResearchRate()); break;
			case uninitiated: progressRate.copyFrom(computeUninitRate()); break;
			// Complete nodes get a nominal price of ONE; isActive already rejects them by state.
			default: progressRate.copyFrom(BigNumber.ONE);
		}
		active = isActive();
	}

	public void accumulateTimer(float delta) {
		timer += delta;
		// Clears rewardPending before claimReward so each offer pays once; 0.5 s matches the fade
		// length offerReward gives its sprite.
		if (timer > 0.5f) {rewardPending = false; claimReward();}
	}

	public boolean isActive() {
		// Affordable means experience at least equal to the price refreshRate left in
		// progressRate; a value left by another node gives the wrong answer.
		return (state == State.researching || state == State.uninitiated) && GameState.experienceValue.compareTo(this.progressRate) >= 0;
	}
	public void startResearch() {
		refreshRate();
		if (active) {
			// Pays the price, floors experience at zero, then restarts progress from zero.
			GameState.experienceValue.subtract(this.progressRate);
			if (GameState.experienceValue.compareTo(BigNumber.ZERO) < 0) {GameState.experienceValue.copyFrom(BigNumber.ZERO);}
			state = State.researching; progress.copyFrom(BigNumber.ZERO); RuneHud.updateTexts();
		}
	}
	/**
	 * Same payment as startResearch, but finishes the node at once instead of starting progress.
	 */
	public void instantComplete() {refreshRate(); if (active) {GameState.experienceValue.subtract(this.progressRate); if (GameState.experienceValue.compareTo(BigNumber.ZERO) < 0) {GameState.experienceValue.copyFrom(BigNumber.ZERO);} RuneHud.updateTexts(); complete();}}
	/**
	 * Pins progress to goal and reveals the research tab regardless of tutorial state before
	 * notifying Academy.
	 */
	public void complete() {NavTarget.research.navBarElement.visible = true; progress.copyFrom(goal); state = State.complete; Academy.touchUp(this);}
	public void claimReward() {
		// The first claim of each of these three kinds shows an explanation dialog; its callback
		// sets the matching unlock flag, so later claims skip it.
		if (kind == ResearchUpgrade2.dmgCldn && !GameState.shopUnlocked) {Transition.stop(false, 0, 0.1f); Transition.show("Tempered Magic", "The Tempered Magic Research is bittersweet: while it increases your Damage by 25%, it *reduces* your Casting Speed by 15%." + "\n\n"
				+ "If you want to maintain a higher Casting Speed, you can avoid finishing Tempered Magic projects in the future - but at the expense of a lower overall Damage output!", new ResultCallback() {@Override public void onResult(long data) {GameState.shopUnlocked = true; Transition.startOutro();}}, kind.tr, 240.0f);
		} else if (kind == ResearchUpgrade2.spellBonusFew && !GameState.craftUnlocked) {Transition.stop(false, 0, 0.1f); Transition.show("Elemental Purity", "Elemental Purity gives a Casting Speed bonus to Spells in your Loadout if they are the only Spell of their School equipped." + "\n\n"
				+ "For example, if your Loadout is Firestorm, Icicle, Chain Lightning, Static Leap, and Static Aura, then Firestorm and Icicle will receive the Elemental Purity bonus.", new ResultCallback() {@Override public void onResult(long data) {GameState.craftUnlocked = true; Transition.startOutro();}}, kind.tr, 240.0f);
		} else if (kind == ResearchUpgrade2.spellBonusMany && !GameState.questUnlocked) {Transition.stop(false, 0, 0.1f); Transition.show("Elemental Overload", "Elemental Overload gives a Damage bonus to Spells in your Loadout if they are not the only Spell of their School equipped." + "\n\n"
				+ "For example, if your Loadout is Firestorm, Icicle, Chain Lightning, Static Leap, and Static Aura, then the 3 Lightning Spells (Chain Lightning, Static Leap, and Static Aura) will receive the Elemental Overload bonus.", new ResultCallback() {@Override public void onResult(long data) {GameState.questUnlocked = true; Transition.startOutro();}}, kind.tr, 240.0f);
		}
		if (kind == ResearchUpgrade2.dmgCldn) {
			// release about a tenth of the foreground particles, never the first one
			int numToDelete = (int)Math.max(Math.floor(EffectManager.foregroundParticles.size / 10), EffectManager.foregroundParticles.size > 5 ? 1 : 0); int i = EffectManager.foregroundParticles.size - 1;
			// Walks from the end so removeIndex never shifts an unvisited entry, and each particle
			// goes back to the pool before leaving the list.
			while (i > 0 && numToDelete > 0) {Pools.effectsPool.free(EffectManager.foregroundParticles.get(i)); EffectManager.foregroundParticles.removeIndex(i); i--; numToDelete--;}
		}
		// Taken before the hand-off below so the damage update follows the kind that just
		// finished, whatever that call does to the node.
		final boolean wasDmgCldn = kind == ResearchUpgrade2.dmgCldn;
		// The node returns to uninitiated at zero progress for the next level of the same kind
		// before ResearchManager takes it.
		progress.copyFrom(BigNumber.ZERO); state = State.uninitiated; kind.researchLevel += 1; ResearchManager.startResearch(this);
		if (wasDmgCldn) {Assets.applyDamageBonuses();}
	}
	/**
	 * Remaining work (goal minus progress) in units of the current research rate; overwrites
	 * unitScale.
	 */
	public double remainingAmount() {return unitScale.copyFrom(goal).subtract(progress).divide(Assets.researchRateNow()).toDouble();}
	/**
	 * The current research rate cancels against the division in computeCosts, so goal equals the
	 * discounted base cost times the research rate at the kind's zone.
	 */
	public void recomputeGoal() {computeCosts(); goal.setValue(totalCost * Assets.researchRateNow().toDouble());}

	public void computeCosts() {
		// Same kind, level and reset count always give the same costs; e.g. ordinal 2, level 3,
		// reset count 1 seeds 20000 + 3 + 1502 + 1502 = 23007.
		com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(kind.ordinal() * 10000 + kind.researchLevel + 702+800 + GameState.resetCount*(702+800));
		// One draw picks the band: below 0.33 doubles it to 2400–6000, below 0.66 quadruples it to
		// 4800–12000, otherwise it stays 1200–3000.
		float minInitiate = 1200.0f; float maxInitiate = 3000.f; float r = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextFloat(); if (r < 0.33) {minInitiate *= 2f; maxInitiate *= 2f;}
		else if (r < 0.66) {minInitiate *= 4f; maxInitiate *= 4f;}
		// Base cost is uniform in the band times kind.length; partialCost is 20–60% of it, and
		// totalCost is then divided by the current research rate.
		totalCost = (minInitiate + (maxInitiate - minInitiate)*com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextDouble()) * kind.length; fullCost = totalCost; partialCost = totalCost * (0.2 + 0.4*com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextDouble()); totalCost /= Assets.researchRateNow().toDouble();
		totalCost *= Assets.researchRateAt(getZoneProgress()).toDouble();

		// The first level of collectedPower and hp is discounted; fullCost keeps the undiscounted
		// base.
		if ((kind == ResearchUpgrade2.collectedPower || kind == ResearchUpgrade2.hp) && kind.researchLevel == 0) {partialCost *= 0.15f; totalCost *= 0.4f;}
	}
	/**
	 * Zone position of the kind's current level: level steps plus first appearance, in zones,
	 * scaled by the column width.
	 */
	public double getZoneProgress() {return ((kind.researchLevel * kind.incrementsPerSkillLevel + kind.firstAppearance) / ResearchUpgrade2.incrementsPerZone) * EncounterController.columnWidth;}

	public BigNumber computeResearchRate() {
		double zoneProgress = getZoneProgress();
		computeCosts();
		applyModifier(zoneProgress);

		// Price base E: scratchA times partialCost over the frequency bonus, rescaled from the
		// zone's research cost to the current one.
		scratchE.copyFrom(scratchA).multiply(partialCost/CharmPouch.recFrequencyBonus).multiply(Assets.researchCostNow()).divide(Assets.researchCostAt(getZoneProgress()));
		scratchD.copyFrom(scratchE).divide(-(fullCost - partialCost));
		scratchF.copyFrom(scratchD).multiply(-fullCost);
		scratchD.copyFrom(scratchF).divide(-totalCost);
		double multiplier = progressRatio() * totalCost;
		// The chain reduces to F × (1 − progressRatio) with F = E × fullCost / (fullCost −
		// partialCost), and totalCost cancels; e.g. E = 100, fullCost 1000, partialCost 300 gives
		// about 142.9 at the start and 71.4 halfway.
		scratchB.copyFrom(scratchD).multiply(multiplier).add(scratchF);
		if (scratchB.compareTo(BigNumber.ZERO) < 0) {scratchB.copyFrom(BigNumber.ZERO);}
		return scratchB;
	}
	public BigNumber computeUninitRate() {
		double zoneProgress = getZoneProgress();
		computeCosts();
		applyModifier(zoneProgress);

		// Flat start price: a fiftieth of scratchA times partialCost per unit of kind.length over
		// the interval bonus, rescaled like the research price, independent of progress.
		scratchC.copyFrom(scratchA).divide(50.0).multiply(partialCost/kind.length/CharmPouch.recIntervalBonus).multiply(Assets.researchCostNow()).divide(Assets.researchCostAt(getZoneProgress()));
		if (scratchC.compareTo(BigNumber.ZERO) < 0) {scratchC.copyFrom(BigNumber.ZERO);}
		return scratchC;
	}

	/**
	 * Arms the delayed payout that tick drives through accumulateTimer.
	 */
	public void offerReward() {rewardPending = true; timer = 0; new FadingSprite(kind.tr, 0.5f);}
}
