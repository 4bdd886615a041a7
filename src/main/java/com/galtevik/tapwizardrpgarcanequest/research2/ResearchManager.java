/*
 * Keeps three research slots, each a ResearchNode working on one ResearchUpgrade2, and chooses the
 * upgrade a freed slot gets next. init creates the nodes, then resetResearch zeroes every upgrade
 * level and fills the slots through startResearch, which asks pickNextResearch for the upgrade
 * with the smallest nextAppearance among those no other slot holds. update and advance drive the
 * nodes over time, saveState flattens levels and slot states into one '@'-separated string, and
 * updateNavBadge shows the research nav badge when a slot needs attention.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.research.Academy;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;

import java.util.Comparator;

public class ResearchManager extends Marker {
    public static final ResearchManager INSTANCE;
    public static ResearchNode slotOne;
    public static ResearchNode slotThree;
    public static ResearchNode slotTwo;

    static {
        INSTANCE = new ResearchManager();
    }

    /**
     * Index 0 gives slotOne and 1 gives slotTwo; any other value, including 3 or -1, gives
     * slotThree.
     */
    public static ResearchNode getSlot(int i) {
        return i == 0 ? slotOne : i == 1 ? slotTwo : slotThree;
    }

    /**
     * Calls tick on each node, while update(double) goes through refreshSlots and each node's
     * advance instead.
     */
    public static void advance(float f) {
        slotOne.tick(f);
        slotTwo.tick(f);
        slotThree.tick(f);
    }

    public static void assignResearch(ResearchNode researchNode, ResearchUpgrade2 researchUpgrade2, int i, BigNumber bigNumber, ResearchNode.State state) {
        researchNode.load(researchUpgrade2, i, bigNumber, state);
    }

    public static void init() {
        // The State.values cache is filled before any node is created or loaded.
        ResearchNode.State.values = ResearchNode.State.values();
        ResearchUpgrade2.initialize();
        ResearchNode firstNode = new ResearchNode();
        slotOne = firstNode;
        ResearchNode secondNode = new ResearchNode();
        slotTwo = secondNode;
        ResearchNode thirdNode = new ResearchNode();
        slotThree = thirdNode;
        // The first slot's y is a raw 600, while the other two go through scale().
        firstNode.init(0.0f, 600.0f);
        slotTwo.init(0.0f, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(21.0f));
        slotThree.init(0.0f, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(-8.0f));
        // Must come after all three nodes exist, because pickNextResearch reads every slot's kind.
        resetResearch();
    }

    public static boolean isResearching() {
        return slotOne.state == ResearchNode.State.researching || slotTwo.state == ResearchNode.State.researching || slotThree.state == ResearchNode.State.researching;
    }

    /**
     * Collects every upgrade no slot holds, applies the mode's extra filters, sorts by
     * nextAppearance ascending and returns the first.
     */
    public static ResearchUpgrade2 pickNextResearch() {
        Comparator<ResearchUpgrade2> comparator = new Comparator<ResearchUpgrade2>() {
            @Override
            public int compare(ResearchUpgrade2 k1, ResearchUpgrade2 k2) {
                return (int)(k1.nextAppearance - k2.nextAppearance);
            }
        };
        ResearchUpgrade2.refreshAll();
        Array candidates = new Array(true, 8);
        candidates.clear();
        int i = 0;
        if (!GameState.fastMode) {
            ResearchUpgrade2[] upgrades = ResearchUpgrade2.cachedValues;
            int length = upgrades.length;
            while (i < length) {
                ResearchUpgrade2 upgrade = upgrades[i];
                if (upgrade != slotOne.kind && upgrade != slotTwo.kind && upgrade != slotThree.kind) {

                    // dmgCldn is only offered once cldn is far enough ahead of it
                    if (upgrade != ResearchUpgrade2.dmgCldn) {
                        candidates.add(upgrade);
                    } else if (ResearchUpgrade2.cldn.researchLevel - upgrade.researchLevel > GameState.levelCount || GameState.levelCount <= 0) {
                        candidates.add(upgrade);
                    }
                }
                i++;
            }
        } else {
            ResearchUpgrade2[] upgrades = ResearchUpgrade2.cachedValues;
            int length = upgrades.length;
            while (i < length) {
                ResearchUpgrade2 upgrade = upgrades[i];
                // Fast mode never offers cldn.
                if (upgrade != slotOne.kind && upgrade != slotTwo.kind && upgrade != slotThree.kind && upgrade != ResearchUpgrade2.cldn) {
                    // hp and collectedPower may not run too far ahead of dmgCldn
                    if (upgrade == ResearchUpgrade2.hp) {
                        // dmgCldn.researchLevel * 7 is computed as int before the float division:
                        // dmgCldn 4 gives 7.0, so hp is offered up to level 8.
                        if (upgrade.researchLevel - 1 <= ((ResearchUpgrade2.dmgCldn.researchLevel * 7) / 4.0f)) {
                            candidates.add(upgrade);
                        }
                    } else if (upgrade == ResearchUpgrade2.collectedPower) {
                        // The 4.1 divisor is slightly stricter: dmgCldn 4 gives about 6.83, so
                        // collectedPower is offered only up to level 7.
                        if (upgrade.researchLevel - 1 <= ((ResearchUpgrade2.dmgCldn.researchLevel * 7) / 4.1f)) {
                            candidates.add(upgrade);
                        }
                    } else {
                        candidates.add(upgrade);
                    }
                }
                i++;
            }
        }
        // The libGDX Array sort is stable, so upgrades with equal keys keep their cachedValues
        // order.
        candidates.sort(comparator);
        // first() throws if the filters left no candidate.
        ResearchUpgrade2 picked = (ResearchUpgrade2) candidates.first();
        candidates.clear();
        return picked;
    }

    public static void refreshSlots() {
        slotOne.recomputeGoal();
        slotTwo.recomputeGoal();
        slotThree.recomputeGoal();
    }

    /**
     * Every level drops to 0 before the slots are refilled, so each slot starts at level 1 of its
     * pick.
     */
    public static void resetResearch() {
        for (ResearchUpgrade2 researchUpgrade2 : ResearchUpgrade2.cachedValues) {
            researchUpgrade2.researchLevel = 0;
        }
        // slotOne is filled first, and each later pick excludes the kinds already held.
        startResearch(slotOne);
        startResearch(slotTwo);
        startResearch(slotThree);
    }

    /**
     * Layout: one researchLevel per upgrade in cachedValues order, then for slotOne, slotTwo and
     * slotThree in turn its kind ordinal, formatted progress and state ordinal, each followed by
     * '@'. With two upgrades at levels 3 and 0 the string opens "3@0@", followed by three
     * kind@progress@state@ groups. Reordering upgrades or states changes what saved ordinals mean.
     */
    public static void saveState() {
        String str = "";
        for (ResearchUpgrade2 researchUpgrade2 : ResearchUpgrade2.cachedValues) {
            str = str + researchUpgrade2.researchLevel + "@";
        }
        String str2 = (str + slotOne.kind.ordinal() + "@") + SaveGame.formatNumber(slotOne.progress) + "@";
        SaveGame.putEntry("research", (((((str2 + slotOne.state.ordinal() + "@") + slotTwo.kind.ordinal() + "@") + SaveGame.formatNumber(slotTwo.progress) + "@") + slotTwo.state.ordinal() + "@") + slotThree.kind.ordinal() + "@") + SaveGame.formatNumber(slotThree.progress) + "@" + slotThree.state.ordinal() + "@");
    }

    public static void startResearch(ResearchNode researchNode) {
        // Clearing the kind first drops this slot's own upgrade from the exclusion in
        // pickNextResearch, so the slot can get the same upgrade back.
        researchNode.kind = null;
        ResearchUpgrade2 next = pickNextResearch();
        // The new entry starts one level above the upgrade's current level, with zero progress.
        assignResearch(researchNode, next, next.researchLevel + 1, BigNumber.ZERO, ResearchNode.State.uninitiated);
        Academy.touchDown(researchNode);
        researchNode.recomputeGoal();
    }

    public static void update(double d) {
        // Every slot's goal is recomputed before any slot advances.
        refreshSlots();
        slotOne.advance(d);
        slotTwo.advance(d);
        slotThree.advance(d);
    }

    /**
     * Does nothing until TutorialManager.isPastAcademy(); then shows the badge when any slot is
     * complete or any active slot is researching or uninitiated. It only ever sets visible to
     * true; otherwise visibility stays as it was.
     */
    public static void updateNavBadge() {
        if (!TutorialManager.isPastAcademy()) {
            return;
        }
        if ((slotOne.state != ResearchNode.State.complete && slotTwo.state != ResearchNode.State.complete && slotThree.state != ResearchNode.State.complete) && !(slotOne.state == ResearchNode.State.researching && slotOne.active) && !(slotTwo.state == ResearchNode.State.researching && slotTwo.active) && !(slotThree.state == ResearchNode.State.researching && slotThree.active)) {
            if (!(slotOne.state == ResearchNode.State.uninitiated && slotOne.active) && !(slotTwo.state == ResearchNode.State.uninitiated && slotTwo.active)) {
                if ((slotThree.state == ResearchNode.State.uninitiated) && slotThree.active) {
                    NavTarget.research.navBarElement.visible = true;
                    return;
                }
                return;
            }
            NavTarget.research.navBarElement.visible = true;
            return;
        }
        NavTarget.research.navBarElement.visible = true;
    }
}
