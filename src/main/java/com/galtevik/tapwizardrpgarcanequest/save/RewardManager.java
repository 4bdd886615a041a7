/*
 * Tracks rewarded-video and offerwall rewards in static state. tick counts time and shows the
 * Gilded Rune Cache promo, offerVisionVideo offers to double offline Power, and grantRunite pays
 * offerwall gains as score. Dialogs go through Transition.show with a ResultCallback whose choice
 * codes count from 1, in the order the choices were added. loadState must run before pendingReward
 * is used, because it creates that object. saveState stores the flags, offerValue and
 * pendingReward under "reward"; lastOfferValue is kept only in memory.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.effects.DelayedCallout;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.GildedCachePromo;
import com.galtevik.tapwizardrpgarcanequest.promo.GildedRewardPromo;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.store.DealsShopScreen;
import com.galtevik.tapwizardrpgarcanequest.store.item.PrecogBundle;
import com.galtevik.tapwizardrpgarcanequest.store.item.StarterBundle;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;

public class RewardManager
{
	/**
	 * boostSeconds counts up toward the next cache offer. tickCounter must reach 100 before any
	 * offer, and tick only accepts offers while videoCount is below 10.
	 */
	public static int boostSeconds = 0,
		tickCounter = 0,
		rewardCount = 0,
		videoCount = 0;

	public static BigNumber pendingReward;


	public static boolean isSlotEnabled()
	{
		return Wizard.types[13].starter;
	}

	public static String rewardName = "";
	public static boolean giveVideo = false;


	public static void showGildedRuneCache()
	{
		// With no Boost video ready, no dialog opens at all, because the Focus answer depends on
		// that video.
		if (!StoreFacade.store.isVideoReady("Boost"))
		{
			return;
		}

		ResultCallback rc = new ResultCallback()
		{
			@Override
			public void onResult(final long choice)
			{
				// Every answer restarts the 30-minute wait that tick checks.
				boostSeconds = 0;

				if (choice == 3) // focus
				{
					rewardCount++;
					videoCount++;
					Transition.reset();

					// Readiness is checked again at answer time, since the check made when the
					// dialog opened may no longer hold.
					if (StoreFacade.store.isVideoReady("Boost"))
					{
						StoreFacade.store.showVideo("Boost");
					}
				}
				else if (choice == 2) // brute
				{
					new DelayedCallout(LootSource.gildedBrute);
					Transition.startOutro();
				}
				else if (choice == 1) // precog
				{
					GildedCachePromo.show();
					Transition.reset();
					SceneManager.showScene("shopDeals", true);

					// The cast assumes showScene has already made the deals screen the current
					// scene.
					if (StarterBundle.isAvailable())
					{
						((DealsShopScreen) SceneManager.currentScene).select(1);
					}
					else
					{
						((DealsShopScreen) SceneManager.currentScene).select(0);
					}
				}
			}

			@Override
			public void onDismiss()
			{
			}
		};

		Transition.stop(true, 0f, 0.2f);

		// The callback's codes follow this order: 1 is Precog, 2 is Brute and 3 is Focus. The
		// third add grows the array past its initial capacity of 2.
		final Array<String> choices = new Array<String>(true, 2);
		choices.add("Precog");
		choices.add("Brute");
		choices.add("Focus");

		Transition.show("Gilded Rune Cache",
				"The strange box glows faintly as you consider what to do with it...\n\n" +

						"You can open it right away with brute force, and receive a random Q3 Rune.\n\n" +

						"Or, you can take your time, Focus, and open the box carefully (watch an ad). Doing so will yield:\n\n" +
						"Rejuvenation Q3\nDeath Ray Q3\nKnowledge Q3\nRandom Q4 Combat Rune\n2 Runite",
				choices,
				rc, GameTextures.UI_Gilded_Rune_Cache_Open_01,
				240, 240);
	}

	public static void markBoostDone()
	{
		// tick tests this same id with isQueued, so removing it lets a cache offer appear again.
		PromoQueue.removeById(141);
	}

	public static int offerValue = 0;
	public static int lastOfferValue;
	public static boolean giveOfferwall = false;

	/**
	 * @return true, if offer was made
	 */
	public static boolean offerVisionVideo()
	{
		boolean shown = false;

		BigNumber pendingTotal = new BigNumber();
		pendingTotal.copyFrom(GameState.playerBalance);

		// The ratio test passes when the balance is at least 1% of the reward; a reward of 10000
		// needs a balance of 100 or more. If any condition fails, nothing is shown and the method
		// returns false.
		if (pendingReward.compareTo(100) >= 0 &&
				pendingTotal.divide(pendingReward).compareTo(0.01) >= 0 &&
				GameState.goalType.ordinal() > TutorialManager.TutorialStage.statusEffects.ordinal() &&
				StoreFacade.store.isVideoReady("Startup") &&
				!(IdleProgress.idleSeconds < 15 * 60))
		{
			ResultCallback rc = new ResultCallback()
			{
				@Override
				public void onResult(final long choice)
				{
					// "Yes!" was added second, so it arrives as code 2; "No Thanks" arrives as 1.
					if (choice == 2) // watch the vision video
					{
						Transition.reset();

						if (StoreFacade.store.isVideoReady("Startup"))
						{
							StoreFacade.store.showVideo("Startup");
						}
					}
					else if (choice == 1)
					{
						Transition.startOutro();
					}
				}
			};
			Transition.setBackdrop(GameTextures.UI_Icons_Power);

			final Array<String> choices = new Array<String>(true, 2);
			choices.add("No Thanks");
			choices.add("Yes!");

			// The offline reward is already in the balance, so the percent is a share of the new
			// total: balance 900 plus 100 shows 10%.
			double rewardPercent = new BigNumber().copyFrom(pendingReward).divide(GameState.playerBalance).toDouble();

			Transition.show("Orb of Vision",
					"See a vision (video) to double your offline Power gains?\n\n" +
							"You will gain an additional " + NumberFormatter.formatCompactBig(pendingReward) +
							" (" + NumberFormatter.formatPercent(rewardPercent) + ")   &",
					choices,
					rc, GameTextures.orb,
					240, 240);

			shown = true;
		}

		return shown;
	}

	public static void reset()
	{
		giveVideo = false;
		giveOfferwall = false;

		videoCount = 0;
		rewardCount = 0;

		// Starting at 3600 meets the 1800-second threshold at once, so the first offer waits only
		// on tickCounter.
		boostSeconds = 60 * 60;
		tickCounter = 0;

		// -1 means there is no baseline yet: tick then skips granting, and grantRunite only
		// records the current value.
		lastOfferValue = -1;
		offerValue = 0;
	}

	public static void tick(float sixth)
	{
		// A changed offer counter takes priority, and on such a call no time is added.
		if (offerValue != lastOfferValue && lastOfferValue >= 0)
		{
			giveOfferwall = false;
			grantRunite();
		}
		else
		{
			boostSeconds += sixth;
			tickCounter += sixth;
			// Once tickCounter reaches 100 it stays there until reset or resetCounters. A
			// purchased PrecogBundle stands in for a ready Boost video.
			if (tickCounter >= 100 && boostSeconds >= 30 * 60 && (StoreFacade.store.isVideoReady("Boost") || PrecogBundle.isPurchased()))
			{
				boostSeconds = 0;

				// reward only if the tutorial is far enough along and the promo is not already queued
				if (TutorialManager.isPastObelisk() &&
						!PromoQueue.isQueued(141) &&
						GameState.difficulty > 0 &&
						videoCount < 10)
				{
					GildedCachePromo.show();
				}
			}
		}
	}

	public static void grantRunite()
	{
		giveOfferwall = false;

		if (offerValue != lastOfferValue)
		{
			if (lastOfferValue > offerValue || lastOfferValue < 0) // counter went backwards or no baseline yet: resync without granting
			{
				lastOfferValue = offerValue;
			}
			else
			{
				// With lastOfferValue 40 and offerValue 55, diff is 15, and that amount is shown,
				// added as score and logged. A drop from 60 to 55 only resyncs.
				int diff = offerValue - lastOfferValue;
				lastOfferValue = offerValue;
				IdleProgress.hasIdled = false;

				Array<TextureRegion> backdrops = new Array<TextureRegion>(true, 8);
				backdrops.add(GameTextures.UI_Icons_Rune);
				Transition.backdrops = backdrops;

				Transition.stop(true, 0f, 1/4f);

				Transition.show("Runite Acquired!",
						"As a result of completing tasks, you gained \n\n" +
								NumberFormatter.formatGrouped(diff) + "   &\n\nYahoo! :-D",
						null,
						GameTextures.UI_Icons_Rune,
						240);

				GameState.addScore(diff);

				StoreFacade.store.logEvent("Ad", "Offerwall", diff);

				// State is saved only when something was granted.
				saveState();
			}
		}
	}

	public static void loadState()
	{
		Preferences p = Gdx.app.getPreferences("reward");
		giveVideo = p.getBoolean("giveVideo", false);
		rewardName = p.getString("name", "");
		giveOfferwall = p.getBoolean("giveOfferwall", false);
		offerValue = p.getInteger("offerValue", 0);
		pendingReward = new BigNumber();
		// Until this runs, pendingReward is null and offerVisionVideo would fail on compareTo.
		pendingReward.parse(p.getString("pendingReward", "0 0"));
	}

	public static void saveState()
	{
		Preferences p = Gdx.app.getPreferences("reward");
		p.putBoolean("giveOfferwall", giveOfferwall);
		p.putInteger("offerValue", offerValue);

		p.putBoolean("giveVideo", giveVideo);
		p.putString("name", rewardName);
		p.putString("pendingReward", SaveGame.formatNumber(pendingReward));

		// Changes are written to storage only when flush is called.
		p.flush();
	}

	public static void showStartupReward()
	{
		IdleProgress.hasIdled = false;

		if (rewardName.equals("Startup"))
		{
			if (pendingReward != null)
			{
				Transition.setBackdrop(GameTextures.UI_Icons_Power);
				Transition.stop(true, 0f, 1/4f);
				Transition.show("Orb of Vision",
						"Due to your vision, you gained an extra\n\n" +
								NumberFormatter.formatCompactBig(pendingReward) + "   &\n\nYahoo! :-D",
						null,
						GameTextures.UI_Icons_Power,
						180);

				GameState.playerBalance.add(pendingReward);
				// Zeroing after the add keeps a repeated call from crediting the same reward
				// twice.
				pendingReward.copyFrom(BigNumber.ZERO);
			}
		}
		else
		{
			GildedRewardPromo.show();
		}
	}

	public static void claimPending()
	{
		// Only one pending reward is claimed per call, and a video reward goes before an offerwall
		// one.
		if (giveVideo)
		{
			giveVideo = false;
			showStartupReward();
			saveState();
		}
		else if (giveOfferwall)
		{
			giveOfferwall = false;
			grantRunite();
		}
	}

	public static void resetCounters()
	{
		tickCounter = 0;
		rewardCount = 0;
		// Time spent idle counts toward the cache wait; 600 plus 1500 idle seconds gives 2100,
		// which passes once tickCounter reaches 100 again.
		boostSeconds += IdleProgress.idleSeconds;
	}
}
