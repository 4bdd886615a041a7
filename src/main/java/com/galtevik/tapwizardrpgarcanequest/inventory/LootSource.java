/*
 * Decides what loot a defeated enemy or opened chest scatters, and places it on the field. Each
 * enum constant picks a branch in dropLootAtLevel, and that branch calls the static roll methods.
 * Most rolls draw a uniform value against cumulative tier bands and use the runeQuality research
 * effect as the chance of drawing only inside the upper bands. A rune type then comes from
 * PowerupDeck or the seeded tables, or a spell type is chosen. seedDropTables must run after
 * initDropTables and before rollBossDrop, rollSpellDrop or dropPrimary, because it fills the
 * shared mobDropsNC, mobDropsC and spell1 that they read.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.extras.CloudSave;
import com.galtevik.tapwizardrpgarcanequest.effects.Spark;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item.ItemType;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune.RuneType;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.promo.ShopDealsPromo;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

/**
 * The source of a drop: dropLoot on a constant runs that constant's case in dropLootAtLevel, and
 * every constant has its own case there.
 */
public enum LootSource {
    mob,
    boss,
    cache,
    raidChest,
    criticalChest,
    zoneChest,
    portalChest,
    miniChest,
    dungeonChest,
    gilded,
    gildedBrute,
    ;

    /**
     * Written only by seedDropTables: slots 1 and 2 get its third pick and slot 3 its second pick.
     */
    public static RuneType[] mobDropsC;
    /**
     * Rune types chosen per level by seedDropTables; rollBossDrop indexes it by tier, so its
     * entries stay null until seeding has run.
     */
    public static RuneType[] mobDropsNC;
    /**
     * The spell type that rollSpellDrop and dropPrimary always give, chosen per level by
     * seedDropTables.
     */
    public static SpellType spell1;

    /**
     * Working copy of SpellType.spellTypes that seedDropTables refills and draws from without
     * replacement.
     */
    public static Array<SpellType> spellIds;

    public static LootSource[] allSources;

    /**
     * Gold amount shared by the chest rewards; copyFrom overwrites it before each use.
     */
    public static BigNumber goldScaler = new BigNumber();

    /*
     * Builds a rune of the given tier and type.
     * In dungeons and raids, a non-collectable raid timer or reclaim rune
     * is turned into a regenT rune.
     */
    public static Rune makeDrop(float x, float y, boolean flying, boolean isCollectable, int tier, RuneType runeType) {
        if ((GameState.theme==ZoneType.dungeon || GameState.theme == ZoneType.raid) && ! isCollectable &&
                (runeType == RuneType.raidTimerI||runeType == RuneType.reclaimI || runeType == RuneType.reclaimT)) {
            runeType = RuneType.regenT;
        }
        // Stage, type and collectable flag are set before reinit so it works from the new values;
        // the rune is only returned, so the caller must place it.
        final Rune rune = Rune.newInstance();
        rune.stage = tier;
        rune.type = runeType;
        rune.isCollectable = isCollectable;
        rune.reinit();

        return rune;
    }

    /**
     * Scatters 30 sparks. MathUtils.random with int bounds returns ints, so x offsets are only
     * -60, 0 or 60, y offsets only 0 or 120, and each duration is a whole number from 60 to 120.
     */
    public static void spawnSparks(float x, float y) {
        for (int i = 0; i < 30; i++) {
            final float duration = MathUtils.random(60, 120);
            new Spark(60 * MathUtils.random(-1, 1) + x, 120 * MathUtils.random(0, 1) + y, duration);
        }
    }

    /**
     * Allocates the tables that seedDropTables fills; the sizes match its highest indices, 5 for
     * mobDropsNC and 3 for mobDropsC. spellIds is unordered, so removeIndex may move the last
     * element into the gap, which does not matter for random draws.
     */
    public static void initDropTables() {
        mobDropsNC = new RuneType[6];
        mobDropsC = new RuneType[4];
        spellIds = new Array<SpellType>(false,30);
    }

    /**
     * Rolls a tier, then picks a rune type of exactly that tier. For collectable drops d is
     * 0.11115, so an unboosted draw gives tier 2 about 90% of the time, tier 3 about 9%, tier 4
     * about 0.9% and tier 5 about 0.13%.
     */
    public static void rollMobDrop(float x, float y, boolean flying, boolean collectable) {

        float d = 0.1f + 0.01f + 0.001f + 0.00015f;

        int tier;
        if (collectable) {
            // With probability equal to the runeQuality effect the draw starts at 0.1, which skips
            // the tier 2 band except for its edge. Tier 3 then comes up about 90% of the time
            // (0.01 of 0.01115), tier 4 about 9% and tier 5 about 1.3%.
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.1f,d):MathUtils.random(d);
            if (value <= 0.1f) {
                tier = 2;
            } else if (value <= 0.1f + 0.01f) {
                tier = 3;
            } else if (value <= 0.1f + 0.01f + 0.001f) {
                tier = 4;
            } else {
                tier = 5;
            }
        } else {
            // Non-collectable drops use a d of 1.0: tier 1 89%, tier 2 10%, tier 3 1%. A boosted
            // draw starts at 0.89 and gives tier 2 about 91% and tier 3 about 9%.
            d = 0.89f + 0.1f + 0.01f;
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.89f,d):MathUtils.random(d);
            if (value <= 0.89f) {
                tier  = 1;
            } else if (value <= 0.89f + 0.1f) {
                tier  = 2;
            } else {
                tier  = 3;
            }
        }
        // The deck is reset, narrowed to the rolled tier and capped at scaleFactor plus 25 plus
        // ten per reset, so level 40 with 2 resets caps at 85. The last remaining entry is the
        // drop.
        PowerupDeck.resetActive();
        PowerupDeck.removeOutOfRange(tier,tier);
        PowerupDeck.removeAboveLevel((int)GameState.scaleFactor+25+GameState.resetCount*10);
        RuneType runeType = PowerupDeck.pickLast();

        dropItem(x,y,flying,collectable,tier,runeType);
    }

    /**
     * Like rollMobDrop but with a fixed tier and a tighter cap of scaleFactor plus 5 plus ten per
     * reset, for example 45 at level 20 with 2 resets.
     */
    public static void dropWithTier(float x, float y, boolean flying, boolean collectable, int tier) {
        PowerupDeck.resetActive();
        PowerupDeck.removeOutOfRange(tier,tier);
        PowerupDeck.removeAboveLevel((int)GameState.scaleFactor+5+ GameState.resetCount * 10);
        RuneType runeType = PowerupDeck.pickLast();

        dropItem(x,y,flying,collectable,tier,runeType);
    }

    public static void seedDropTables(final int scaleFactor) {

        // The seed depends only on the session start, so within a session the spell draws repeat
        // for the same scaleFactor. The random is reseeded with its own first long, so the
        // sequence starts past the raw seed.
        final long mobSeed = GameState.sessionStart * 2994023L;

        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.setSeed(mobSeed);
        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.setSeed(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextLong());

        spellIds.clear();
        spellIds.addAll(SpellType.spellTypes);

        // count is scaleFactor modulo 30, with 0 mapped to 30, so level 47 removes 17 spells. Each
        // call replays the same removal order and spell1 ends as the last one removed, so level n
        // gets the nth spell of that order: no spell repeats within levels 1 to 30, and levels 31
        // to 60 follow the same order.
        final int splno = (scaleFactor % 30);
        int count = (splno==0)?30:splno;

        for (int i = 0; i < count; i++) {
            spell1 = spellIds.removeIndex(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.random.nextInt(spellIds.size));
        }

        // on a fresh game the spell follows a fixed order for the first 30 levels
        if (GameState.resetCount == 0 &&
                GameState.questCount == 0 &&
                scaleFactor <= 30 && scaleFactor >= 1) {

            // Index scaleFactor minus 1 maps level 1 to eleAmp and level 30 to bouncingFlame, and
            // the bounds check keeps it within the 30 entries. The random draws above still ran,
            // so the random state is the same either way.
            spell1 = new SpellType[]{
                    SpellType.eleAmp,
                    SpellType.blizzard,
                    SpellType.meteor,
                    SpellType.staticCloud,
                    SpellType.icyPrism,
                    SpellType.inferno,
                    SpellType.staticLeap,
                    SpellType.iceShield,
                    SpellType.firestorm,
                    SpellType.voltaicSword,
                    SpellType.torrent,
                    SpellType.firefly,
                    SpellType.voltaicOrb,
                    SpellType.flurry,
                    SpellType.plasmaVortex,
                    SpellType.spark,

                    SpellType.frozenDisc,
                    SpellType.plasmaGrenade,
                    SpellType.conduit,
                    SpellType.frozenOrbs,
                    SpellType.ember,
                    SpellType.iceLance,
                    SpellType.chainLightning,
                    SpellType.fireBomb,
                    SpellType.shockNet,
                    SpellType.frostEle,
                    SpellType.lightningEle,
                    SpellType.fireEle,
                    SpellType.icicle,
                    SpellType.bouncingFlame,
            }[scaleFactor - 1];
        }

        // powerLevel adds ten per reset, and the caps below are quarters of it under integer
        // division: scaleFactor 20 with one reset gives 30 and caps of 7, 15, 22 and 30.
        int powerLevel = scaleFactor + GameState.resetCount * 10;

        // The tier 1 to 3 deck without raid powerups is saved, so each later step can restore it
        // before applying a new cap.
        PowerupDeck.resetActive();
        PowerupDeck.removeOutOfRange(1,3);
        PowerupDeck.removeRaidPowerups();
        PowerupDeck.saveActive();

        PowerupDeck.removeAboveLevel(powerLevel/4);
        // The first pick, from the lowest cap, fills slots 0, 3 and 5.
        mobDropsNC[0] = PowerupDeck.pickRandom();
        mobDropsNC[3] = mobDropsNC[0];
        mobDropsNC[5] = mobDropsNC[0];

        // Restoring the saved deck and removing the first pick keeps that type out of the second
        // pick.
        PowerupDeck.restoreSaved();
        PowerupDeck.removeType(mobDropsNC[0]);

        PowerupDeck.removeAboveLevel(powerLevel*2/4);
        mobDropsNC[1] = PowerupDeck.pickRandom();
        mobDropsNC[4] = mobDropsNC[1];
        mobDropsC[3] = mobDropsNC[1];

        PowerupDeck.restoreSaved();
        PowerupDeck.removeType(mobDropsNC[0]);
        PowerupDeck.removeType(mobDropsNC[1]);

        PowerupDeck.removeAboveLevel(powerLevel*3/4);
        mobDropsNC[2] = PowerupDeck.pickRandom();
        mobDropsC[1] = mobDropsNC[2];
        mobDropsC[2] = mobDropsNC[2];

        // The deck is rebuilt without all three picks and saved again. The final pick replaces
        // only slot 0, so slots 3 and 5 keep the first pick while slot 0 gets a type from the full
        // powerLevel cap.
        PowerupDeck.resetActive();
        PowerupDeck.removeOutOfRange(1,3);
        PowerupDeck.removeRaidPowerups();
        PowerupDeck.removeType(mobDropsNC[0]);
        PowerupDeck.removeType(mobDropsNC[1]);
        PowerupDeck.removeType(mobDropsNC[2]);
        PowerupDeck.saveActive();

        PowerupDeck.removeAboveLevel(powerLevel);
        mobDropsNC[0] = PowerupDeck.pickRandom();
    }

    /**
     * Same tier roll and deck filter as rollMobDrop, but it returns the rune from makeDrop instead
     * of placing it. In a dungeon or raid, a non-collectable raidTimerI or reclaim type therefore
     * becomes regenT rather than a spell drop.
     */
    public static Rune buildRollDrop(float x, float y, boolean flying, boolean collectable) {
        float  d = 0.89f + 0.1f + 0.01f;

        int tier;
        if (collectable) {
            d = 0.1f + 0.01f + 0.001f + 0.00015f;
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.1f,d):MathUtils.random(d);
            if (value <= 0.1f) {
                tier = 2;
            } else if (value <= 0.1f + 0.01f) {
                tier = 3;
            } else if (value <= 0.1f + 0.01f + 0.001f) {
                tier = 4;
            } else {
                tier = 5;
            }
        } else {
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.89f,d):MathUtils.random(d);
            if (value <= 0.89f) {
                tier = 1;
            } else if (value <= 0.89f + 0.1f) {
                tier = 2;
            } else {
                tier = 3;
            }
        }
        PowerupDeck.resetActive();
        PowerupDeck.removeOutOfRange(tier,tier);
        PowerupDeck.removeAboveLevel((int)GameState.scaleFactor+25+GameState.resetCount*10);

        RuneType runeType = PowerupDeck.pickLast();
        return makeDrop(x,y,flying,collectable,tier,runeType);
    }

    /**
     * Drops a spell of a fixed tier, with its type drawn uniformly from every SpellType.spellTypes
     * entry and independent of spell1.
     */
    public static void dropSpell(float x, float y, boolean flying, boolean collectable, int tier) {

        SpellType spellType = SpellType.spellTypes[MathUtils.random(SpellType.spellTypes.length-1)];
        final RuneSpell runeSpell = new RuneSpell(spellType, tier, collectable);
        Pickup.placeOnField(runeSpell, x, y, flying);
    }

    /**
     * In a dungeon or raid a non-collectable raidTimerI, reclaimI or reclaimT is replaced by a
     * whole rollSpellDrop. That call rolls its own tier, so the given tier is ignored.
     */
    public static void dropItem(float x, float y, boolean flying, boolean collectable, int tier, RuneType runeType) {
        if ((GameState.theme == ZoneType.dungeon || GameState.theme == ZoneType.raid)
                &&
                ! collectable &&
                (runeType == RuneType.raidTimerI||runeType == RuneType.reclaimI || runeType == RuneType.reclaimT)) {
            rollSpellDrop(x,y,flying,collectable);
        } else {
            final Rune rune = Rune.newInstance();
            rune.stage = tier;
            rune.type = runeType;
            rune.isCollectable = collectable;
            rune.reinit();

            Pickup.placeOnField(rune, x, y, flying);
        }
    }

    /**
     * Uses the same tier bands as rollMobDrop but takes types from mobDropsNC. A collectable tier
     * 2 takes slot 0 or 1 and tier 3 takes slot 2 or 3, since int MathUtils.random is inclusive.
     * Tiers 4 and 5 go to dropWithTier and return early.
     */
    public static void rollBossDrop(float pX, float pY, boolean flying, boolean collectable) {

        RuneType runeType;
        int tier = 1;
        float d = 0.89f + 0.1f + 0.01f;

        if (collectable) {
            d = 0.1f + 0.01f + 0.001f + 0.00015f;
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.1f,d):MathUtils.random(d);
            if (value <= 0.1f) {
                tier = 2;
                runeType = mobDropsNC[MathUtils.random(0, 1)];
            } else if (value <= 0.1f + 0.01f) {
                tier = 3;
                runeType = mobDropsNC[MathUtils.random(2, 3)];
            } else if (value <= 0.1f + 0.01f + 0.001f) {
                dropWithTier(pX, pY, flying, true, 4);
                return;
            } else {
                dropWithTier(pX, pY, flying, true, 5);
                return;
            }
        } else {
            float value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.89f,d):MathUtils.random(d);
            // Non-collectable: tier 1 takes slot 0, 1 or 2, tier 2 takes slot 3 or 4, and tier 3
            // always takes slot 5, which holds the first pick of seedDropTables.
            if (value <= 0.89f) {
                runeType = mobDropsNC[MathUtils.random(0, 2)];
            } else if (value <= 0.89f + 0.1f) {
                tier = 2;
                runeType = mobDropsNC[MathUtils.random(3, 4)];
            } else {
                tier = 3;
                runeType = mobDropsNC[5];
            }
        }
        dropItem(pX, pY, flying, collectable, tier, runeType);
    }

    /**
     * Rolls a tier for spell1. Non-collectable d is 0.987, giving tier 1 about 74.7%, tier 2 about
     * 20.3% and tier 3 about 5.1%. Collectable d is 1.0, giving 73.7%, 20%, 5%, 1% and 0.3% for
     * tiers 1 to 5. A boosted draw starts at 0.737, leaving tier 1 only at its edge.
     */
    public static void rollSpellDrop(float pX, float pY, boolean flying, boolean collectable) {
        int tier = 1;
        float  d = (0.737f + 0.2f + 0.05f);

        float value;
        if (collectable) {
            d = (0.737f + 0.2f + 0.05f + 0.01f + 0.003f);
            value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.737f,d):MathUtils.random(d);
            if (value <= 0.737f) {
                tier = 1;
            } else if (value <= 0.737f + 0.2f) {
                tier = 2;
            } else if (value <= 0.737f + 0.2f + 0.05f) {
                tier = 3;
            } else if (value <= 0.737f + 0.2f + 0.05f + 0.01f) {
                tier = 4;
            } else {
                tier = 5;
            }
        } else {
            value = MathUtils.randomBoolean((float)ResearchUpgrade2.runeQuality.currentEffect())?MathUtils.random(0.737f,d):MathUtils.random(d);
            if (value <= 0.737f) {
                tier = 1;
            } else if (value <= 0.737f + 0.2f) {
                tier = 2;
            } else {
                tier = 3;
            }
        }
        SpellType spellType = spell1;
        final RuneSpell runeSpell = new RuneSpell(spellType, tier, collectable);
        Pickup.placeOnField(runeSpell, pX, pY, flying);
    }

    /**
     * Shrinks the tier 1 band instead of boosting the draw: baseChance is 0.737 divided by the
     * runeQuality effect plus one. An effect of 1 halves it to 0.3685, and a collectable roll over
     * 0.6315 then gives tier 1 about 58% of the time. With an effect of 0 the bands match the
     * unboosted rollSpellDrop. The type is drawn uniformly from all spell types.
     */
    public static void rollRandomSpellDrop(float pX, float pY, boolean flying, boolean collectable) {
        int tier = 1;
        float baseChance = (float) (1.0/(ResearchUpgrade2.runeQuality.currentEffect()+1.0)) * 0.737f;
        float  d = baseChance + 0.2f + 0.05f;

        float value;
        if (collectable) {
            d = baseChance + 0.2f + 0.05f + 0.01f + 0.003f;
            value = MathUtils.random(d);
            if (value <= baseChance) {
                tier = 1;
            } else if (value <= baseChance + 0.2f) {
                tier = 2;
            } else if (value <= baseChance + 0.2f + 0.05f) {
                tier = 3;
            } else if (value <= baseChance + 0.2f + 0.05f + 0.01f) {
                tier = 4;
            } else {
                tier = 5;
            }
        } else {
            value = MathUtils.random(d);
            if (value <= baseChance) {
                tier = 1;
            } else if (value <= baseChance + 0.2f) {
                tier = 2;
            } else {
                tier = 3;
            }
        }
        SpellType spellType = SpellType.spellTypes[MathUtils.random(SpellType.spellTypes.length-1)];
        final RuneSpell runeSpell = new RuneSpell(spellType, tier, collectable);
        Pickup.placeOnField(runeSpell, pX, pY, flying);
    }

    /**
     * Same roll as rollRandomSpellDrop, but the RuneSpell is returned unplaced, so the caller must
     * place or collect it.
     */
    public static RuneSpell makeRandomSpellDrop(float pX, float pY, boolean flying, boolean collectable) {
        int tier = 1;
        float baseChance = (float) (1.0/(ResearchUpgrade2.runeQuality.currentEffect()+1.0)) * 0.737f;
        float  d = baseChance + 0.2f + 0.05f;

        float value;
        if (collectable) {
            d = baseChance + 0.2f + 0.05f + 0.01f + 0.003f;
            value = MathUtils.random(d);
            if (value <= baseChance) {
                tier = 1;
            } else if (value <= baseChance + 0.2f) {
                tier = 2;
            } else if (value <= baseChance + 0.2f + 0.05f) {
                tier = 3;
            } else if (value <= baseChance + 0.2f + 0.05f + 0.01f) {
                tier = 4;
            } else {
                tier = 5;
            }
        } else {
            value = MathUtils.random(d);
            if (value <= baseChance) {
                tier = 1;
            } else if (value <= baseChance + 0.2f) {
                tier = 2;
            } else {
                tier = 3;
            }
        }
        SpellType spellType = SpellType.spellTypes[MathUtils.random(SpellType.spellTypes.length-1)];
        return new RuneSpell(spellType, tier, collectable);
    }

    /**
     * Passes the current scaleFactor, truncated to an int.
     */
    public void dropLoot(float x, float y) {
        dropLootAtLevel(x, y, (int)GameState.scaleFactor);
    }
    /**
     * The scaleFactor argument only affects the zone and mini chest key checks; the other rolls
     * read GameState directly.
     */
    public void dropLootAtLevel(float x, float y, final int scaleFactor) {
        switch (this) {
            // Gives one collectable tier 3 rune through dropWithTier.
            case gildedBrute:
                dropWithTier(0,y,true,true,3);
                break;
            case gilded:

                // Three fixed collectable tier 3 runes; the tier 4 spell is collected at once
                // rather than placed, and the score gains 2.0.
                Pickup.placeOnField(Rune.obtain(RuneType.healI, 3, true), x, y, true);
                Pickup.placeOnField(Rune.obtain(RuneType.deathRayI, 3, true), x, y, true);
                Pickup.placeOnField(Rune.obtain(RuneType.spellExpI, 3, true), x, y, true);

                new RuneSpell(SpellType.spellTypes[MathUtils.random(SpellType.spellTypes.length-1)], 4, false).collect();

                GameState.addScore(2.0);
                break;
            case boss:
                // Half of boss kills drop a rune from the seeded tables and the other half drop
                // spell1.
                if (MathUtils.randomBoolean()) {
                    rollBossDrop(x,y,true,true);
                } else {
                    rollSpellDrop(x,y,true,true);
                }
                break;
            // A cache always gives a mob rune and a spell1 drop, and adds a second mob rune 40% of
            // the time.
            case cache:
                rollMobDrop(x,y,true,true);
                rollSpellDrop(x,y,true,true);
                if (MathUtils.randomBoolean(0.4f)) {
                    rollMobDrop(x,y,true,true);
                }
                // 5% of caches give a tier 4 or 5 rune instead of a mob roll; the nested 5% makes
                // tier 5 0.25% overall and tier 4 4.75%.
                if (MathUtils.randomBoolean(0.05f)) {
                    if (MathUtils.randomBoolean(0.05f)) {
                        dropWithTier(x,y,true,true, 5);
                    } else  {
                        dropWithTier(x,y,true,true, 4);
                    }
                } else {
                    rollMobDrop(x,y,true,true);
                }
                // The same split for spells, falling back to a random-type spell roll.
                if (MathUtils.randomBoolean(0.05f)) {
                    if (MathUtils.randomBoolean(0.05f)) {
                        dropSpell(x,y,true,true, 5);
                    } else {
                        dropSpell(x,y,true,true, 4);
                    }
                } else {
                    rollRandomSpellDrop(x,y,true,true);
                }
                break;
            case portalChest:
                // The essence goes straight to the pack instead of onto the field.
                PackInventory.tapItem(new Item(ItemType.arcaneEssence, BigNumber.ONE));
                break;
            case dungeonChest:
                // Three table runes and two spell1 drops, then independent 10% tier 4 and 4% tier
                // 5 extras for both runes and spells.
                rollBossDrop(x,y,true,true);
                rollBossDrop(x,y,true,true);
                rollBossDrop(x,y,true,true);

                rollSpellDrop(x,y,true,true);
                rollSpellDrop(x,y,true,true);

                if (MathUtils.randomBoolean(0.1f)) {
                    dropWithTier(x, y, true, true, 4);
                }
                if (MathUtils.randomBoolean(0.1f)) {
                    dropSpell(x, y, true, true, 4);
                }
                if (MathUtils.randomBoolean(0.04f)) {
                    dropWithTier(x, y, true, true, 5);
                }
                if (MathUtils.randomBoolean(0.04f)) {
                    dropSpell(x, y, true, true, 5);
                }

                spawnSparks(x,y);
                CharmPouch.spawnCharms(x,y);

                // The key is offered only while none is held and maxEnergy is above zero.
                if (MathUtils.randomBoolean(0.125f) && GameState.maxEnergy > 0
                        && PackInventory.countOfType(ItemType.crumblingKey) == 0) {
                    grantCrumblingKey();
                }

                break;


            case criticalChest:
                // Resets the video count, saves, stores a store code for the current time in
                // tickCount, clears RunState.initialized and launches a raw stone. With no break,
                // it then runs the raid chest steps and the shared chest reward below.
                RewardManager.videoCount = 0;

                CloudSave.autoSave();

                GameState.tickCount = StoreFacade.store.getCodeFor(GameClock.getCurrentTime());

                RunState.initialized = false;

                Pickup.launchFlying(new Item(ItemType.rawStone, BigNumber.ONE), x, y, true);

            case raidChest:

                // Launches Difficulty.randomRange plus the charm runite bonus as runite items, so
                // 3 plus 2 gives 5. Because of the pre-increment, the count passed to
                // onPurchaseFailed is one more, 6. Execution then continues into the zone chest
                // case.
                ShopDealsPromo.show();

                int diffCount = Difficulty.randomRange();

                int min = diffCount + CharmPouch.runiteBonus;

                for(int i = 0;i < min; i++) {
                    Pickup.launchFlying(new Item(ItemType.runite, BigNumber.ONE), x, y, false);
                }
                StoreFacade.store.onPurchaseFailed ("Game", "Raid", ++min);

            case miniChest:
            case zoneChest:

            // Critical and raid chests also reach this point, so the guard limits the key and
            // notice logic to zone and mini chests. At most one branch of the chain runs, in
            // priority order: portal key, otherworld sphere, first dungeon key, random dungeon
            // key, crumbling key, temple notice.
            if (this==zoneChest || this == miniChest) {

                StoreFacade.store.onPurchaseFailed ("Game", "Wilds", 1);

                // The portal key and otherworld sphere need the shop closed and none of that item
                // held; the tutorial step is queued only while the portal tutorial is not yet
                // past.
                if (scaleFactor >= Difficulty.unlockLevel() && !GameState.shopOpen && PackInventory.countOfType(ItemType.portalKey) == 0) {

                    PackInventory.tapItem(new Item(ItemType.portalKey, BigNumber.ONE));

                    if (! TutorialManager.isPastPortal()) {

                        NotificationQueue.insertFirst("Dark Portal Available!", new ResultCallback() {
                            @Override
                            public void onResult(long result) {
                                TutorialManager.subStep = 1;
                                TutorialManager.showStep();
                            }
                        });
                    }

                } else if (scaleFactor >= Difficulty.stageLimit() && !GameState.shopOpen && PackInventory.countOfType(ItemType.otherworldSphere) == 0) {
                    PackInventory.tapItem(new Item(ItemType.otherworldSphere, BigNumber.ONE));
                } else if (GameState.maxEnergy==0 && PackInventory.countOfType(ItemType.dungeonKey) == 0 && scaleFactor >= 25) {

                    // A dungeon key is given outright when maxEnergy is zero, none is held and the
                    // level is at least 25.
                    PackInventory.tapItem(new Item(ItemType.dungeonKey, BigNumber.ONE));

                    NotificationQueue.insertFirst("Dungeon Available!", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            SceneManager.showScene("dungeon");
                        }
                    });

                } else if (MathUtils.randomBoolean(1 / 6f) && (scaleFactor >= 26 || GameState.resetCount > 0) && this==zoneChest) {

                    // Only zone chests can give this one-in-six key, from level 26 or after any
                    // reset; the random draw is taken before the other conditions are checked.
                    PackInventory.tapItem(new Item(ItemType.dungeonKey, BigNumber.ONE));

                    NotificationQueue.insertFirst("Dungeon Key Found!", new ResultCallback() {
                        public void onResult(long result) {
                        }
                    });
                } else if (MathUtils.randomBoolean(0.125f) && GameState.maxEnergy > 0
                        && PackInventory.countOfType(ItemType.crumblingKey) == 0) {
                    // The same crumbling key rule as the dungeon chest.
                    grantCrumblingKey();
                } else if (!GameState.isFirstRun && scaleFactor >= 15) {

                    // When nothing else was given and this is not the first run, from level 15 a
                    // temple notice opens the temple1 scene.
                    NotificationQueue.insertFirst("Temple Unlocked!", new ResultCallback() {
                        @Override
                        public void onResult(long result) {
                            SceneManager.showScene("temple1");
                        }
                    });

                }
            }
                // Gold per item is the level's gold rate bonus times 2 divided by
                // SpawnController.goldChance, so a goldChance of 0.5 quadruples it; all three gold
                // items are built from the same goldScaler.
                goldScaler.copyFrom(Assets.goldRateBonusAt(GameState.profile.level)).multiply(2f/SpawnController.goldChance);

                // The runite item is withheld only while fastMode is on and bonusCount is below 5.
                if (GameState.bonusCount < 5 && GameState.fastMode) {

                } else {
                    Pickup.launchFlying(new Item(ItemType.runite, BigNumber.ONE), x, y, false);
                }

                Pickup.launchFlying(new Item(ItemType.gold, goldScaler), x, y, false);
                Pickup.launchFlying(new Item(ItemType.gold, goldScaler), x, y, false);
                Pickup.launchFlying(new Item(ItemType.gold, goldScaler), x, y, false);

                // Every chest reaching this point (critical, raid, mini or zone) also gets three
                // table runes, two spell1 drops and 10% chances each of a tier 4 rune and a tier 4
                // spell.
                rollBossDrop(x, y, true, true);
                rollBossDrop(x, y, true, true);
                rollBossDrop(x, y, true, true);

                rollSpellDrop(x, y, true, true);
                rollSpellDrop(x, y, true, true);

                if (MathUtils.randomBoolean(0.1f)) {
                    dropWithTier(x,y,true,true, 4);
                }
                if (MathUtils.randomBoolean(0.1f)) {
                    dropSpell(x,y,true,true, 4);
                }
                break;
            case mob:

                // The chance of a collectable drop is 1 over (1 plus 4 divided by
                // researchMultiplier): a multiplier of 1 gives 20% and 4 gives 50%.
                // Non-collectable drops are placed with flying false.
                double sampleWeight = 1.0 + 4.0/PickupManager.researchMultiplier;

                rollBossDrop(x, y, false, MathUtils.randomBoolean((float) (1/ sampleWeight)));

                break;
            default:
        }
    }

    public void grantCrumblingKey() {

        // Adds one crumbling key and queues a notice. While hasOrbs is false the notice shows an
        // explanation whose callback sets hasOrbs to true, so later keys show only the notice.
        PackInventory.tapItem(new Item(ItemType.crumblingKey, BigNumber.ONE));

        NotificationQueue.insertFirst("Crumbling Key Found!", new ResultCallback() {
            public void onResult(long result) {
                if (!GameState.hasOrbs) {
                    Transition.stop(false, 0.0f, 1f);
                    Transition.show("Crumbling Keys!",
                            "Activate a Crumbling Key to immediately enter a Ruined Dungeon!\n\nRuined Dungeons are just like normal Dungeons except that they are random, you do not have a chance to Infuse or Re-Roll, and they cannot be Ultimate Difficulty.\n\nCrumbling Keys have a 1/8 chance to drop from any Wild Chest or Dungeon Chest. However, you can only hold 1 Crumbling Key at a time!\n\nGood luck!",
                            new ResultCallback() {
                                public void onResult(long result) {
                                    GameState.hasOrbs = true;
                                    Transition.startOutro();
                                }
                            }, GameTextures.crumblingKey, 240f);
                }
            }
        });
    }

    public void dropPrimary(float x, float y) {
        // Same collectable chance as the mob case, but it drops spell1 through rollSpellDrop.
        double sampleWeight = 1.0 + 4.0/PickupManager.researchMultiplier;
        rollSpellDrop(x,y,false, MathUtils.randomBoolean((float) (1/ sampleWeight)));
    }
}
