/*
 * Runs meditation, a timed visual sequence that ends by turning arcane essence into knowledge and
 * fragments and wiping most progress, and also spends that knowledge on Templar skills.
 * startMeditation sets the meditating flag. updateMeditation is then called per step for about 15
 * seconds of growing flash and inward sparks, after which it calls completeMeditation and sets
 * finishing so that updateFadeOut plays the outward bursts. elapsed and progress are shared across
 * these phases, so the fade-out depends on the build-up leaving elapsed at exactly 0. Skill
 * unlocks and Omega Lumen crafting consume the items that completeMeditation produces.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.combat.TemplarSpell;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FadingSprite;
import com.galtevik.tapwizardrpgarcanequest.effects.SpinningSpark;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.promo.LanternPromo;
import com.galtevik.tapwizardrpgarcanequest.tower.TowerLower;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;

public class Meditation extends Marker {
    public static final Meditation instance = new Meditation();

    /**
     * meditating covers the build-up and finishing covers the fade-out, and this class never sets
     * both at once.
     */
    public static boolean meditating = false;
    public static boolean finishing = false;
    /**
     * Seconds into the current phase, advanced by a fixed 1/60 per update call rather than by
     * measured frame time.
     */
    public static float elapsed = 0.0f;
    /**
     * Displayed width of the flash sprite, since every setScale here passes progress divided by
     * the sprite's width.
     */
    public static float progress = 0.0f;
    public static float resetTime = 0.0f;

    public static void resetDuration() {
        resetTime = 120.0f;
    }

    public static void startMeditation() {
        meditating = true;
        finishing = false;
        EffectManager.startFlash();
        elapsed = 0.0f;
        progress = 120.0f;
        Transition.showEmpty();
        Battle.startRecall();
        EffectManager.flashSprite.withRegion(GameTextures.arcaneEssence);
        // The sprite starts 120 units wide and fully transparent, and updateMeditation fades it
        // in.
        EffectManager.flashSprite.setScale(progress/EffectManager.flashSprite.getWidth());
        EffectManager.flashSprite.setAlpha(0.0f);
        EffectManager.flashSprite.setPosition(0.0f, 0.0f);
    }

    public static void resetProgress(boolean recalled) {
        // Currencies restart at one and accumulators at zero, while playerBalance starts from the
        // base XP value.
        GameState.lastRewardTime = 0L;
        GameState.goldValue.copyFrom(BigNumber.ONE);
        GameState.gemValue.copyFrom(BigNumber.ONE);
        GameState.keyValue.copyFrom(BigNumber.ONE);
        TurnLoop.pendingGain.copyFrom(BigNumber.ZERO);

        EffectManager.clear();
        LanternPromo.collect();
        GameState.experienceValue.copyFrom(BigNumber.ZERO);
        GameState.penaltyValue.copyFrom(BigNumber.ZERO);
        GameState.playerBalance.copyFrom(Assets.baseXp);
        GameState.bonusValue.copyFrom(BigNumber.ZERO);
        GameState.cooldownTimer = 1.0f;
        GameState.reclaiming = false;
        GameState.orbCount = 0;
        Friends.level = 0;
        // A recall clears every research level, but a meditation keeps perpetuation and
        // wisdomRate, so the income computed by InsightManager.updateWisdomRate survives it.
        if (recalled) {
            for(int i = 0, n = ResearchUpgrade2.cachedValues.length; i < n; i++) {
                ResearchUpgrade2.cachedValues[i].researchLevel = 0;
            }
        } else {
            for(int i = 0, n = ResearchUpgrade2.cachedValues.length; i < n; i++) {
                if (ResearchUpgrade2.cachedValues[i] != ResearchUpgrade2.perpetuation &&
                    ResearchUpgrade2.cachedValues[i] != ResearchUpgrade2.wisdomRate) {
                    ResearchUpgrade2.cachedValues[i].researchLevel = 0;
                }
            }
        }
        // All three research slots are restarted once the levels have been reset.
        ResearchManager.startResearch(ResearchManager.slotOne);
        ResearchManager.startResearch(ResearchManager.slotTwo);
        ResearchManager.startResearch(ResearchManager.slotThree);
        GameState.tutorialDone = true;
        RaidManager.setRaidState(RaidManager.RaidState.waitingForRaid);
    }

    public static boolean hasPrerequisite(TemplarSpell spell) {
        // Looks the spell up by identity. Positions 0 and 4 need nothing, and any other position
        // needs the spell just before it at level 1 or more, so position 5 needs position 4.
        int n = TemplarSpell.spellPool.indexOf(spell, true);
        return (n == 0 || n == 4 || TemplarSpell.spellPool.get(n-1).level > 0);
    }

    /**
     * Makes the same checks as tryUnlockSkill but shows no message and consumes nothing.
     */
    public static boolean isUnlockable(TemplarSpell spell) {
        return (
            spell.level <= 0 &&
            PackInventory.countOfType(Item.ItemType.arcaneKnowledge) != 0 &&
            hasPrerequisite(spell)
            );
    }

    public static boolean tryUnlockSkill(TemplarSpell selectedSpell) {
        // Every check runs before the item is spent, so a failed unlock costs nothing.
        if (selectedSpell.level > 0) return false;
        if (PackInventory.countOfType(Item.ItemType.arcaneKnowledge) == 0)  {
            Transition.showError("You must Meditate again to acquire more Arcane Essence!");
            return false;
        }
        if (!hasPrerequisite(selectedSpell)) {
            Transition.showError("You must unlock the previous Templar Skill first!");
            return false;
        }
        // One arcaneKnowledge buys one level, taking the skill from 0 to 1.
        PackInventory.useItem(Item.ItemType.arcaneKnowledge);
        selectedSpell.level++;
        new FadingSprite(selectedSpell.getPrestigeIcon(), 0.75f);
        return true;
    }

    public static void craftOmegaLumen() {
        PackInventory.addNewItem(new Item(Item.ItemType.omegaLumen, new BigNumber(1.0)));
        // Every fragment is consumed together for the single Omega Lumen.
        PackInventory.removeAllOfType(Item.ItemType.arcaneFragment);
        // Any open dialog is cleared first, and the second message opens from the first one's
        // callback, so the two show in sequence.
        Transition.hideImmediately();
        Transition.show("Omega Lumen", "You have crafted the Omega Lumen Spell!\n\n" +
            "With this, we can defeat The Doomstone!", new ResultCallback() {
            @Override public void onResult(long id) {
                Transition.show("Omega Lumen", "The Doomstone resides at Zone " + Difficulty.maxLevel() + " of the Wilds.\n\n" +
                    "Activate the Omega Lumen Rune when The Doomstone's energy is depleted to unleash a barrage of Light and destroy it for good!\n\n" +
                    "Good luck!", null, GameTextures.omegaLumen, 240.0f);
            }
        }, GameTextures.omegaLumen, 240.0f);
        TowerLower.refreshIfCurrent();
    }

    private static void completeMeditation() {
        // Each essence becomes one knowledge and one fragment, so 3 essence yields 3 of each, and
        // the essence is then removed.
        int n = PackInventory.countOfType(Item.ItemType.arcaneEssence);
        PackInventory.addNewItem(new Item(Item.ItemType.arcaneKnowledge, new BigNumber(n)));
        PackInventory.addNewItem(new Item(Item.ItemType.arcaneFragment, new BigNumber(n)));
        PackInventory.removeAllOfType(Item.ItemType.arcaneEssence);
        TowerLower.refreshIfCurrent();
        // Passing false keeps perpetuation and wisdomRate, and one turn runs before and one after
        // the multipliers return to 1.
        resetProgress(false);
        TurnLoop.runTurn();
        resetMultipliers();
        TurnLoop.runTurn();
        GameState.shopOpen = false;

        // questCount is raised before the seed is recomputed and before rewardCount copies it.
        GameState.questCount++;

        SeedGenerator.computeBaseSeed();

        GameState.rewardCount = GameState.questCount;
        // The stored total is resetCount times 4 plus questCount, so 2 resets and 3 meditations
        // give 11.
        StoreFacade.store.putInt("TimesMeditated", GameState.resetCount*4+GameState.questCount);
    }

    public static void resetMultipliers() {
        GameState.bonusCount = 1;
        GameState.dropCount = 1;
        GameState.pickupCount = 1;
        GameState.tier = 1;
        GameState.streak = 1;
        GameState.combo = 1;
        GameState.stage = 1;
        GameState.multiplier = 1;
        GameState.rank = 1;
        TurnLoop.recallPending = false;
    }

    public static void updateMeditation() {
        SceneTransition.scrolling = false;
        // The ratio ramps from 0 to 1 over 15 seconds, so at elapsed 7.5 it is 0.5 and gives 15
        // sparks per call, with at most 30.
        float sparkRatio = Math.min(1.0f, elapsed / 15.0f);
        int sparkCount = (int)(30.0f*sparkRatio);
        for(int i = 0; i < sparkCount; i++) {
            float angle = MathUtils.random(0, 360);
            // Sparks start on a ring of radius 480 to 720 and head at angle+180, toward the
            // centre.
            SpinningSpark effect = new SpinningSpark((600.0f+MathUtils.random(-120.0f, 120.0f))*MathUtils.cosDeg(angle)+0.0f,
                (600.0f+MathUtils.random(-120.0f, 120.0f))*MathUtils.sinDeg(angle)+0.0f, angle+180.0f);
            EffectManager.overlayEffects.add(effect);
        }
        EffectManager.flashSprite.setAlpha(sparkRatio);
        progress += com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(0.1f*2.0f*0.5f);
        EffectManager.flashSprite.setScale(progress/EffectManager.flashSprite.getWidth());
        elapsed += (1.0f / 60.0f);
        // After roughly 15 seconds of steps the build-up ends. elapsed is set back to exactly 0.0f
        // before completeMeditation so that updateFadeOut's equality checks can match.
        if (elapsed > 15.0f) {
            Transition.reset();
            meditating = false;
            finishing = true;
            elapsed = 0.0f;
            completeMeditation();
        }
    }

    public static void updateFadeOut() {
        // The fade spans 0.5 seconds, with alpha dropping from 1 to 0 while the flash grows by a
        // scaled 5 per call.
        float ratio = elapsed/0.5f;
        EffectManager.flashSprite.setAlpha(Math.max(0, 1.0f-ratio));
        progress += com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(5.0f);
        EffectManager.flashSprite.setScale(progress/EffectManager.flashSprite.getWidth());
        // spark bursts on every fourth frame of the fade-out
        if (elapsed == 0.0f || elapsed == 0.06666667f || elapsed == 0.13333334f || elapsed == 0.20000002f || elapsed == 0.26666668f || elapsed == 0.33333334f || elapsed == 0.40000004f || elapsed == 0.4666667f) {
            for(int i = 0; i < 100; i++) {
                float angle = MathUtils.random(0, 360);
                // Each burst throws 100 sparks from radius 0 to 480, moving outward along their
                // angle.
                SpinningSpark effect = new SpinningSpark((MathUtils.random(-240.0f, 240.0f)+240.0f)*MathUtils.cosDeg(angle),
                    (MathUtils.random(-240.0f, 240.0f)+240.0f)*MathUtils.sinDeg(angle), angle);
                EffectManager.overlayEffects.add(effect);
            }
        }
        elapsed += (1.0f / 60.0f);
        // ratio is taken before the increment, so the last call is the one that starts with
        // elapsed at 0.5 or more, and elapsed then stays as it is until startMeditation resets it.
        if (ratio >= 1.0f) {
            finishing = false;
            EffectManager.flashSprite.setAlpha(0.0f);
        }
    }
}
