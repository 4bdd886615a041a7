/*
 * Builds the wizard looks and their animation frames from Game.atlas. initAll() fills a 20-slot
 * types table. addType() makes three variants of each of six base prefixes, placed 6 and 12 slots
 * apart with the plain, _a_ and _b_ suffixes, while slots 18 and 19 and the separate templar use
 * the _Walk_/_Attack_ naming. The constructor finds frames by building names with two-digit
 * numbers, and initAll() then overwrites name and description with display text. Game.atlas must
 * be loaded before initAll() runs.
 */
package com.galtevik.tapwizardrpgarcanequest.wizard;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

/**
 * One playable wizard look with its run, cast and idle frame tables, loaded from Game.atlas by
 * name.
 */
public class Wizard {
    /**
     * name starts as the atlas prefix and is replaced by initAll() for every slot in types;
     * templar keeps its prefix.
     */
    public String name;
    public String description;
    /**
     * index follows construction order, not the slot in types: addType() builds slots n, n+6 and
     * n+12 in a row, so types[6] gets index 1 and types[1] gets index 3.
     */
    public int index;
    public boolean starter;
    public float offsetX;
    public float offsetY;
    public float hitX;
    public float hitY;
    public float hitW;
    public float hitH;
    /**
     * The constructor overwrites these initialisers, setting run to 12, walk to 8 and cast to
     * castCount.
     */
    public int runFrames = 12;
    public int castFrames = 13;
    public int walkFrames = 8;
    public TextureRegion[] runAnim;
    public TextureRegion[] castAnim;
    public TextureRegion[] walkAnim;
    public static int nextIndex;
    public static Wizard[] types;

    /**
     * Frame names are prefix + suffix + a number padded to two digits from 01, so MageA's run set
     * reads MageA_Running_01 to MageA_Running_12.
     */
    public Wizard(String prefix, int castCount, float ox, float oy, float hx, float hy, float hitWidth, float hitHeight, String idleSuffix, String runSuffix, String castSuffix) {
        name = prefix;
        description = "description";
        index = nextIndex++;
        starter = false;
        castFrames = castCount;
        runFrames = 12;
        walkFrames = 8;
        runAnim = new TextureRegion[runFrames];
        castAnim = new TextureRegion[castFrames];
        walkAnim = new TextureRegion[walkFrames];
        offsetX = ox;
        offsetY = oy;
        hitX = hx;
        hitY = hy;
        hitW = hitWidth;
        hitH = hitHeight;

        for (int i = 1; i <= runFrames; i++) {
            String name = prefix + runSuffix;
            if (i < 10)
                name += '0';
            name += i;
            runAnim[i - 1] = Game.atlas.findRegion(name);
        }

        // set up the casting animation
        for (int i = 1; i <= castFrames; i++) {
            String name = prefix + castSuffix;
            if (i < 10)
                name += '0';
            name += i;
            castAnim[i - 1] = Game.atlas.findRegion(name);
        }

        // set up the idle animation
        if (runSuffix.equals("_Walk_")) {
            for (int i = 1; i <= walkFrames; i++) {
                String name = prefix + idleSuffix;
                if (i < 10)
                    name += '0';
                name += i;
                walkAnim[i - 1] = Game.atlas.findRegion(name);
            }
        } else {
            for (int i = 1; i <= walkFrames; i++) {
                String name = "m" + prefix.substring(1) + idleSuffix;
                if (i < 10)
                    name += '0';
                name += i;
                walkAnim[i - 1] = Game.atlas.findRegion(name);
            }
        }

        // error
        if (runAnim[0] == null) {
            Logger.logText(prefix + ' ' + idleSuffix + ' ' + "running ");
        }
        if (castAnim[0] == null) {
            Logger.logText(prefix + ' ' + idleSuffix + ' ' + "casting");
        }
        if (walkAnim[0] == null) {
            Logger.logText(prefix + ' ' +idleSuffix + ' ' + "idling ");
        }
    }

    /**
     * Calling this again restarts index numbering at 0 and replaces the whole table.
     */
    public static void initAll() {
        nextIndex = 0;
        types = new Wizard[20];
        addType("MageA", 17,  4f,  -3f, 0,  -3f, 7f, -6.5f, 0);
        addType("MageB", 19,  1.5f, 3f, -1f, 0,  3.5f,  -1f, 1);
        addType("MageC", 20, -2.5f, 0f,  0, -1f,   0, -0.5f, 2);
        addType("MageD", 21, -2f,   0f,  0,  0f,   0,    0f, 3);
        addType("MageE", 14,  2.5f, 0f, 2f, -2f,  4f, -4.5f, 4);
        addType("MageF", 16, 0.5f,  0f,  0, -3f,   0, -5.0f, 5);

        // Slots 18 and 19 lie outside the 0–17 range that the six addType() calls fill.
        types[18] = new Wizard("Random_Rachel", 16, 0f, -5f, 0, -5f, 0, -5f, "_Idle_", "_Walk_", "_Attack_");
        types[19] = new Wizard("Imitating_Ivan",16,   0f, -5f,   0,  -5f,   0,   -5f, "_Idle_", "_Walk_", "_Attack_");

        // templar is kept out of types, so no index lookup ever picks it; it receives index 20.
        templar = new Wizard("Templar", 16, 0f, 0f, 0, 0f, 0, 0f, "_Idle_", "_Walk_", "_Attack_");

        // Only the plain variants of the first three bases are starters.
        types[0].starter = true;
        types[1].starter = true;
        types[2].starter = true;

        types[0].name = "Serious Steven";
        types[0].description = "Judges books by their covers.";
        types[1].name = "Fearless Felix";
        types[1].description = "Recommended by 4 out of 5 people who recommend things.";
        types[2].name = "Meticulous Molly";
        types[2].description = "Not a damsel in distress.";
        types[3].name = "Exemplary Emily";
        types[3].description = "Hopes the next big trend in magic is talent.";
        types[4].name = "Tireless Trevor";
        types[4].description = "A force to be reckoned with, he reckons.";
        types[5].name = "Watchful William";
        types[5].description = "Born at a very young age.";

        types[6].name = "Ardent Andrew";
        types[6].description = "The one your mother warned you about.";
        types[7].name = "Cunning Cora";
        types[7].description = "Curiosity couldn't kill her.";
        types[8].name = "Keen Kimberly";
        types[8].description = "Always aims before casting.";
        types[9].name = "Zealous Zach";
        types[9].description = "Never throws dirt because that would mean losing ground.";
        types[10].name = "Energetic Edward";
        types[10].description = "Believes there's a time and place for decaf: never, and in the trash.";
        types[11].name = "Boisterous Bert";
        types[11].description = "He's unique, just like everyone else.";

        types[12].name = "Resolute Richard";
        types[12].description = "Never looks back, unless there's a good view.";
        types[13].name = "Protective Piper";
        types[13].description = "Doesn't mistake activity for achievement.";
        types[14].name = "Judicial Jinger";
        types[14].description = "Walks softly and carries a big wand.";
        types[15].name = "Dauntless David";
        types[15].description = "A wizard of mystery and power, whose power is exceeded only by his mystery.";
        types[16].name = "Persistent Peter";
        types[16].description = "Give him an inch and he'll take a mile.";
        types[17].name = "Tireless Tom";
        types[17].description = "Always keeps calm and carries on.";

        types[18].name = "Random Rachel";
        types[18].description = "Skilled at probabilities but not fractions.";

        types[19].name = "Imitating Ivan";
        types[19].description = "Practices the sincerest form of flattery.";
    }

    public static Wizard templar;

    /**
     * typeIndx values up to 5 keep all three variants inside 0–17; the variants land at +6 and
     * +12, and the table has 20 slots.
     */
    public static void addType(String prefix, int castCount, float ox, float oy, float hx, float hy, float hitWidth, float hitHeight, int typeIndx) {
        types[typeIndx] = new Wizard(prefix, castCount, ox, oy, hx, hy, hitWidth, hitHeight,"_Idle_", "_Running_", "_CastSpell_");
        types[typeIndx+6] = new Wizard(prefix, castCount, ox, oy, hx, hy, hitWidth, hitHeight, "_Idle_a_", "_Running_a_", "_CastSpell_a_");
        types[typeIndx+12] = new Wizard(prefix, castCount, ox, oy, hx, hy, hitWidth, hitHeight, "_Idle_b_", "_Running_b_", "_CastSpell_b_");
    }
}
