/*
 * Holds weighted tables of enemy groups and picks one group to spawn. buildTables fills allGroups,
 * subBossGroups and bossGroups once, summing each group's difficulty and density from its mobs.
 * resetActiveGroups or one of the activate methods then copies a table into activeGroups and
 * resets the weights to baseWeight. The filter constants and scaleWeights prune or reweight
 * activeGroups in place, and computeTotalWeight must run after them and before pickWeighted, which
 * draws against the cached totalWeight.
 */
package com.galtevik.tapwizardrpgarcanequest.spawn;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.entity.MobTier;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior.MonsterType;

public class MobGroup {
    /**
     * Integer sum of the active weights, truncated as it accumulates, so it matches the running
     * sum that pickWeighted walks.
     */
    public static int totalWeight;
    public static Array<MobGroup> allGroups;
    public static Array<MobGroup> activeGroups;
    public static Array<MobGroup> subBossGroups;
    public static Array<MobGroup> bossGroups;
    /**
     * buildTables puts at most three requests in a group, and the membership checks below read
     * only the first three.
     */
    public Array<SpawnRequest> mobs;
    /**
     * baseWeight is fixed per table entry; weight is its working copy, reset on every activation
     * and changed by scaleWeights.
     */
    public float baseWeight;
    public float weight;
    /**
     * Sums of the members' difficultyScore and densityScore, filled in by addGroup.
     */
    public float difficulty;
    public float density;

    public MobGroup() {
        mobs = new Array(true, 3);
    }

    /**
     * Must run before any other static method here, because it creates every list. The general
     * table gets 16 groups whose base weights total 712, so after a reset the three-lesserScrapper
     * group is drawn with odds of 200/712. The sub-boss and boss tables hold one group each.
     */
    public static void buildTables() {
        allGroups = new Array(true, 32);
        subBossGroups = new Array(true, 32);
        bossGroups = new Array(true, 32);
        activeGroups = new Array(true, 32);
        MobGroup group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 200.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 180.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 50.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.baseWeight = 10.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.baseWeight = 20.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.baseWeight = 30.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 20.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 20.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 30.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 60.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 20.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 30.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 30.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.mobs.add(new SpawnRequest(MobTier.greaterCaster, 2));
        group.mobs.add(new SpawnRequest(MobTier.greaterScrapper, 1));
        group.baseWeight = 5.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.mobs.add(new SpawnRequest(MobTier.greaterCaster, 2));
        group.mobs.add(new SpawnRequest(MobTier.lesserCaster));
        group.baseWeight = 4.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.mobs.add(new SpawnRequest(MobTier.greaterCaster, 2));
        group.mobs.add(new SpawnRequest(MobTier.lesserScrapper));
        group.baseWeight = 3.0F;
        addGroup(allGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.subBoss, MonsterType.subBoss, 3));
        group.baseWeight = 10.0F;
        addGroup(subBossGroups, group);
        group = new MobGroup();
        group.mobs.add(new SpawnRequest(MobTier.boss, MonsterType.boss, 8));
        group.baseWeight = 10.0F;
        addGroup(bossGroups, group);
    }

    /**
     * Both sums are restarted from zero, so calling this again on the same group does not double
     * them.
     */
    private static void addGroup(Array<MobGroup> collection, MobGroup group) {
        group.difficulty = 0.0F;
        group.density = 0.0F;

        for (int i = 0; i < group.mobs.size; i++) {
            group.difficulty += group.mobs.get(i).mob.difficultyScore;
            group.density += group.mobs.get(i).mob.densityScore;
        }

        collection.add(group);
    }

    /**
     * A group is multiplied by mod once if any member is the target, even when the target appears
     * several times; a mod of 0.5 turns a weight of 200 into 100. The change lasts only until the
     * next activation resets the weights.
     */
    public static void scaleWeights(MobTier target, float mod) {
        for (int i = 0; i < activeGroups.size; i++) {
            MobGroup group = activeGroups.get(i);

            if (group.mobs.size == 1) {
                if (group.mobs.get(0).mob == target) {
                    group.weight *= mod;
                }
            } else if (group.mobs.size == 2) {
                if (group.mobs.get(0).mob == target || group.mobs.get(1).mob == target) {
                    group.weight *= mod;
                }
            } else if (group.mobs.get(0).mob == target || group.mobs.get(1).mob == target || group.mobs.get(2).mob == target) {
                group.weight *= mod;
            }
        }
    }

    /**
     * All three activation methods clear the active list first, so switching tables discards any
     * earlier filtering and scaling.
     */
    public static void resetActiveGroups() {
        activeGroups.clear();

        for (int i = 0; i < allGroups.size; i++) {
            MobGroup group = allGroups.get(i);
            group.weight = group.baseWeight;
            activeGroups.add(group);
        }
    }

    public static void activateSubBossGroups() {
        activeGroups.clear();

        for (int i = 0; i < subBossGroups.size; i++) {
            MobGroup group = subBossGroups.get(i);
            group.weight = group.baseWeight;
            activeGroups.add(group);
        }
    }

    public static void activateBossGroups() {
        activeGroups.clear();

        for (int i = 0; i < bossGroups.size; i++) {
            MobGroup group = bossGroups.get(i);
            group.weight = group.baseWeight;
            activeGroups.add(group);
        }
    }

    /**
     * Each partial sum is cast to int, so weights of 2.5 and 2.5 give 2 and then 4, not 5.
     */
    public static void computeTotalWeight() {
        totalWeight = 0;

        for (int i = 0; i < activeGroups.size; i++) {
            totalWeight = (int)(totalWeight + activeGroups.get(i).weight);
        }
    }

    /**
     * Draws a number from 1 to totalWeight and returns the first group whose truncated running sum
     * reaches it. With weights 200, 180 and 50, draws 1–200 pick the first group, 201–380 the
     * second and 381–430 the third. Returns null when no sum reaches the draw, as with an empty
     * active list.
     */
    public static MobGroup pickWeighted() {
        int cumulative = 0;
        int chance = MathUtils.random(1, totalWeight);
        for (int i = 0; i < activeGroups.size; i++) {

            cumulative = (int)(cumulative + activeGroups.get(i).weight);
            if (chance <= cumulative) {
                return activeGroups.get(i);
            }
        }

        return null;
    }

    /**
     * Each constant prunes activeGroups in place through one add overload: the numeric limits
     * through add(float), and noMa and onlyMa through add(MobTier). A constant passed to the other
     * overload does nothing.
     */
    public enum filter {
        noMa,
        difficultyMax,
        densityMax,
        densityMin,
        difficultyMin,
        mobCount,
        onlyMa;

        /**
         * The loops run from the end so that removeIndex never shifts an entry not yet visited.
         * Max limits drop groups strictly above the value and min limits drop groups strictly
         * below it, so a group equal to the limit stays; mobCount keeps only groups with exactly
         * that many mobs.
         */
        public void add(float value) {
            switch (this) {
                case difficultyMax:
                    for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                        if (MobGroup.activeGroups.get(i).difficulty > value) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    }

                    break;
                case difficultyMin:
                    for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                        if (MobGroup.activeGroups.get(i).difficulty < value) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    }

                    break;
                case densityMax:
                    for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                        if (MobGroup.activeGroups.get(i).density > value) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    }

                    break;
                case densityMin:
                    for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                        if (MobGroup.activeGroups.get(i).density < value) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    }

                    break;
                case mobCount:
                    for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                        if (MobGroup.activeGroups.get(i).mobs.size != value) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    }
            }
        }

        /**
         * noMa drops every group that contains mobType, and onlyMa keeps only those groups; onlyMa
         * with a tier that no group contains leaves the list empty.
         */
        public void add(MobTier mobType) {
            if (this == noMa) {
                for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                    MobGroup group = MobGroup.activeGroups.get(i);
                    if (group.mobs.size == 1) {
                        if (group.mobs.get(0).mob == mobType) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    } else if (group.mobs.size == 2) {
                        if (group.mobs.get(0).mob == mobType || group.mobs.get(1).mob == mobType) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    } else if (group.mobs.get(0).mob == mobType || group.mobs.get(1).mob == mobType || group.mobs.get(2).mob == mobType) {
                        MobGroup.activeGroups.removeIndex(i);
                    }
                }

            } else if (this == onlyMa) {
                for (int i = MobGroup.activeGroups.size - 1; i >= 0; --i) {
                    MobGroup group = MobGroup.activeGroups.get(i);
                    if (group.mobs.size == 1) {
                        if (group.mobs.get(0).mob != mobType) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    } else if (group.mobs.size == 2) {
                        if (group.mobs.get(0).mob != mobType && group.mobs.get(1).mob != mobType) {
                            MobGroup.activeGroups.removeIndex(i);
                        }
                    } else if (group.mobs.get(0).mob != mobType && group.mobs.get(1).mob != mobType && group.mobs.get(2).mob != mobType) {
                        MobGroup.activeGroups.removeIndex(i);
                    }
                }

            }
        }
    }
}
