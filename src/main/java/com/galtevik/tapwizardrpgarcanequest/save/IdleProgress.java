/*
 * Applies offline catch-up when play resumes. applyIdleTime turns the elapsed milliseconds into
 * idleSeconds, advances buff, stone, brew, research, wisdom and idle timers by that span, and
 * builds a welcome-back message with matching icons. offlineReward carries the computed gain from
 * that pass to the dialog callback, which reads it after the player dismisses the dialog.
 * createIdleBonus supplies the base reward, which applyIdleTime scales by time away.
 * tickStoneTimers and tickBuffTimers share one countdown-and-prune loop for entities and runes.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class IdleProgress {
	/**
	 * Offline gain from the latest pass of 60 seconds or more. Each such pass replaces it with a
	 * fresh zero value, so it stays zero when power was reclaimed instead.
	 */
	static BigNumber offlineReward;
	/**
	 * Set true at the start of every applyIdleTime call made after the tutorial's map stage;
	 * nothing in this class sets it back to false.
	 */
	public static boolean hasIdled;
	
	/**
	 * Sums the gold, gem and key values and scales the total by 0.83 times the configured offline
	 * bonus, doubling it when the reward slot is enabled. For example, a total of 1000 with an
	 * offline bonus of 1 gives 830, or 1660 with the slot on.
	 */
	public static BigNumber createIdleBonus() {
		BigNumber value = new BigNumber();
		value.copyFrom(GameState.goldValue).add(GameState.gemValue).add(GameState.keyValue);
		value.multiply(0.83 * BalanceConfig.offlineBonus);

		if (RewardManager.isSlotEnabled()) {
			value.multiply(2.0);
		}

		return value;
	}

	/**
	 * Elapsed offline time in seconds for the current pass; every timer below is advanced by this
	 * same value.
	 */
	public static double idleSeconds;

	/**
	 * Does nothing before the tutorial is past the map. Under 60 seconds it only claims pending
	 * rewards and exits the raid level; otherwise it runs the full catch-up and shows the Welcome
	 * Back dialog.
	 */
	public static void applyIdleTime(long elapsedMs) {
		if (TutorialManager.isPastMap()) {
			idleSeconds = elapsedMs / 1000.0;
			// Spans over 60 days count as a single day
			if (idleSeconds > 5184000) {
				// 5184000 seconds is 60 days; any longer span is replaced by 86400 seconds.
				idleSeconds = 24 * 3600;
			}

			hasIdled = true;
			RewardManager.claimPending();

			if (idleSeconds < 60.0) {
				RaidManager.exitLevel();
			} else {

			RewardManager.resetCounters();

			// Each slot drops its first templar buff
			for (int slotIndex = 0; slotIndex < 5; slotIndex++) {
				SpellSlot slot = SpellBar.slots.get(slotIndex);
				int count = slot.monsters.size;
				for (int i = 0; i < count; i++) {
					Rune monster = slot.monsters.get(i);
					switch (monster.type) {
					case templarAlacrityT:
					case templarHasteT:
					case templarBraveryT:
					case templarPrecisionT:
						monster.destroy();
						slot.monsters.removeIndex(i);
						// Setting i to count ends the inner loop right after the removal, so only
						// one buff per slot goes and the shifted indices are never scanned.
						i = count;
						break;
					default:
						break;
					}
				}
			}

			// Each '&' appended to message below is matched by one icon added here in the same
			// order, which keeps the text and the dialog backdrops aligned.
			com.badlogic.gdx.utils.Array<TextureRegion> contentIcons = new com.badlogic.gdx.utils.Array<TextureRegion>(true, 8);

			// Expired stones and buffs are destroyed and removed; survivors are restarted with
			// their reduced lifetime.
			IdleProgress.tickStoneTimers(PickupManager.items, idleSeconds);

			IdleProgress.tickBuffTimers(SpellBar.slots.get(0).monsters, idleSeconds);
			IdleProgress.tickBuffTimers(SpellBar.slots.get(1).monsters, idleSeconds);
			IdleProgress.tickBuffTimers(SpellBar.slots.get(2).monsters, idleSeconds);
			IdleProgress.tickBuffTimers(SpellBar.slots.get(3).monsters, idleSeconds);
			IdleProgress.tickBuffTimers(SpellBar.slots.get(4).monsters, idleSeconds);
			IdleProgress.tickBuffTimers(Battle.effects, idleSeconds);

			Cauldron.brewTimer -= idleSeconds;

			PickupManager.layoutItems();
			PickupManager.refreshAll();
			Battle.drawEffects();
			// Slot stats are reset only after every slot's buffs have been ticked.
			for (int h = 0; h < 5; h++) {
				SpellBar.slots.get(h).resetStats();
			}
			ResearchManager.update(idleSeconds);

			// The balance is captured before reclaimPower runs, so the difference afterward
			// measures only what the reclaim added.
			BigNumber estimatedGoldGain = new BigNumber().copyFrom(GameState.playerBalance);
			boolean wasReclaiming = GameState.reclaiming;
			Friends.reclaimPower(idleSeconds);

			// The fade counter is not advanced while in a raid zone before the tutorial is done.
			if (GameState.theme != ZoneType.raid || GameState.tutorialDone) {
				GameState.fadeAmount -= idleSeconds;
			}

			SpellBonuses.accrueCappedXp(idleSeconds);
			RaidManager.exitLevel();
			String message = "You idled for " + NumberFormatter.formatLongDuration(idleSeconds);

			// Computes the new balance minus the snapshot: a balance of 500 before and 800 after
			// gives 300 reclaimed.
			estimatedGoldGain.subtract(GameState.playerBalance).negate();

			offlineReward = new BigNumber();

			// A reclaim gain replaces the offline reward. The reward is granted only when nothing
			// was reclaimed and reclaiming was not already active before the pass.
			if (estimatedGoldGain.compareTo(BigNumber.ZERO) > 0) {
				message += "\n\nYou Reclaimed " + NumberFormatter.formatCompactBig(estimatedGoldGain) + "   &";
				contentIcons.add(GameTextures.UI_Icons_Power);
			} else if (!wasReclaiming) {
				offlineReward.copyFrom(IdleProgress.createIdleBonus());
				// Saturating curve on hours away: 4 hours gives 1 - e^-1, about 63% of the base
				// bonus, and the share approaches the full bonus the longer the player is away.
				offlineReward.multiply(1.0 - Math.exp(-0.25 * idleSeconds / 3600.0));

				// A reward of 1 or less is neither granted nor mentioned.
				if (offlineReward.compareTo(BigNumber.ONE) > 0) {
					offlineReward.multiply(PickupManager.goldMultiplier);
					GameState.playerBalance.add(offlineReward);

					// Share of the balance after the reward was added: a reward of 100 that brings
					// the balance to 1100 reports about 9%.
					double ratio = new BigNumber().copyFrom(offlineReward).divide(GameState.playerBalance).toDouble();

					message += "\n\nYou Gained " + NumberFormatter.formatCompactBig(offlineReward) + " ("
							+ NumberFormatter.formatPercent(ratio) + ")   &";
					contentIcons.add(GameTextures.UI_Icons_Power);
				}
			}

			if (GameState.isFirstRun) {
				float previousWarmup = GameState.warmupTimer;

				InsightManager.accumulateWisdom(idleSeconds);
				// Wisdom is measured as the change in warmupTimer across accumulateWisdom, and is
				// shown floored only when it exceeds 1.
				float wisdomGained = GameState.warmupTimer - previousWarmup;

				if (wisdomGained > 1) {
					message += "\n\nYou accumulated " + NumberFormatter.formatGrouped((long) Math.floor(wisdomGained))
							+ "   &";
					contentIcons.add(GameTextures.Wisdom);
				}
			}

			IdleManager.update(idleSeconds);

			GameState.expiryInterval -= idleSeconds;

			if (IdleProgress.hasIdled) {
				if (ResearchManager.slotOne.state == ResearchNode.State.complete) {
					// researchLevel plus one is the level reported as complete.
					message += "\n\n&   Level " + (ResearchManager.slotOne.kind.researchLevel + 1) + " complete!";
					contentIcons.add(ResearchManager.slotOne.kind.tr);
				}

				if (ResearchManager.slotTwo.state == ResearchNode.State.complete) {
					message += "\n\n&   Level " + (ResearchManager.slotTwo.kind.researchLevel + 1) + " complete!";
					contentIcons.add(ResearchManager.slotTwo.kind.tr);
				}

				if (ResearchManager.slotThree.state == ResearchNode.State.complete) {
					message += "\n\n&   Level " + (ResearchManager.slotThree.kind.researchLevel + 1) + " complete!";
					contentIcons.add(ResearchManager.slotThree.kind.tr);
				}

				// A lantern is handed out only when the pack holds none and the tutorial goal is
				// already past the lantern stage; its explanation is queued ahead of other
				// notifications.
				if (PackInventory.countOfType(ItemType.lantern) == 0 && GameState.goalType.ordinal() > TutorialStage.lantern.ordinal()) {
					PackInventory.tapItem(new Item(ItemType.lantern, BigNumber.ONE));
					NotificationQueue.insertFirst("Lantern!", new ResultCallback() {
						@Override
						public void onResult(long value) {
							Transition.show("Lantern of Recovery",
									"The Lantern will Recall the Wizard automatically after 1 minute in the Recall Bubble.\n\nHowever, when Recalling this way, instead of gaining Power and Gold, the Wizard retains 60% collected Power and Gold.\n\nFor example, if the Lantern Recalls when they have 300 collected Power, they will begin the next assault with 180 collected Power!",
									null, GameTextures.lantern, 180);
						}
					});
				}

				ResultCallback callback = new ResultCallback() {
					@Override
					public void onResult(long value) {
						// Runs after the dialog closes. With the reward slot off and a reward of
						// at least 10, the reward is stored as pending and a video offer is tried,
						// falling back to the outro when offerVisionVideo returns false.
						if (!RewardManager.isSlotEnabled() && IdleProgress.offlineReward.compareTo(10.0) >= 0) {
							RewardManager.pendingReward = IdleProgress.offlineReward;
							if (!RewardManager.offerVisionVideo()) {
								Transition.startOutro();
							}
						} else {
							Transition.startOutro();
						}
					}
				};
				Transition.backdrops = contentIcons;
				Transition.stop(true, 0, 0.25f);
				Transition.show("Welcome Back!", message, callback);
				}
			}
		}
	}

	public static void tickStoneTimers(com.badlogic.gdx.utils.Array<Entity> items, double dt) {
		// Walks backward so removeIndex never shifts an unvisited entry into an index the loop has
		// already passed.
		for (int i = items.size - 1; i >= 0; i--) {
			Entity item = items.get(i);
			item.lifetime -= dt;
			if (item.lifetime <= 0) {
				item.destroy();
				items.removeIndex(i);
			} else {
				item.onStart();
			}
		}
	}

	public static void tickBuffTimers(com.badlogic.gdx.utils.Array<Rune> effects, double dt) {
		// Same backward countdown-and-prune as tickStoneTimers, applied to runes.
		for (int i = effects.size - 1; i >= 0; i--) {
			Rune effect = effects.get(i);
			effect.lifetime -= dt;
			if (effect.lifetime <= 0) {
				effect.destroy();
				effects.removeIndex(i);
			} else {
				effect.onStart();
			}
		}
	}
}
