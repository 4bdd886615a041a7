/*
 * Loads the game's texture regions from a shared atlas and exposes them as static fields. ir()
 * walks this class's declared fields by reflection and fills each one of type TextureRegion
 * through get(). It then loads effects, gives both ViewLayout cameras a new object and records the
 * bar texture offsets on Mob, so it must run before any field here is read, and Game.atlas must
 * already be set because get() calls into it. get() and load() look up regions by id at any time.
 * getInfernoParticle() and randomShard() pick at random among fields that only ir() fills, and
 * every static field stays null until ir() runs.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Field;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.scene.ViewLayout;

/**
 * Holds the game's shared graphics as public static fields of type TextureRegion. ir() assigns every field of
 * that type by passing the field's own name to get(), so each name here must match its id exactly,
 * including case and underscores. Renaming a field changes the id it is loaded from.
 */
public class GameTextures {

    public static TextureRegion emptyPixel;
    public static TextureRegion whitePixel;
    public static TextureRegion circle;

    public static TextureRegion mobs;
    public static TextureRegion staff;
    public static TextureRegion upArrow;
    public static TextureRegion rightArrow;
    public static TextureRegion leftArrow;
    public static TextureRegion itemBacking;
    public static TextureRegion itemBacking1;
    public static TextureRegion fonts;
    public static TextureRegion statsScroll;
    /**
     * Unlike its neighbours this field is not static, yet it still passes the type check in ir().
     * It is therefore assigned only on the temporary instance that ir() creates and then drops, so
     * any other GameTextures instance sees null here unless its own code sets it.
     */
    public TextureRegion tr;
    public static TextureRegion table;
    public static TextureRegion runes;
    public static TextureRegion orb;

    // Mages
    public static TextureRegion templar;

    // Runes
    public static TextureRegion RuneBackground_Iron_Square;
    /**
     * Each material and shape pairing in this group and the Rune_Spell group below is its own
     * field and atlas id. Nothing in this class builds these names from parts, so a new pairing
     * needs its own field spelled exactly like its id.
     */
    public static TextureRegion RuneBackground_Iron_Round;
    public static TextureRegion RuneBackground_Gold_Square;
    public static TextureRegion RuneBackground_Gold_Round;
    public static TextureRegion RuneBackground_Wood_Square;
    public static TextureRegion RuneBackground_Wood_Round;
    public static TextureRegion RuneBackground_Metal_Square;
    public static TextureRegion RuneBackground_Metal_Round;
    public static TextureRegion RuneBackground_Divine_Square;
    public static TextureRegion RuneBackground_Divine_Round;

    public static TextureRegion Rune_Spell_Iron_Square;
    public static TextureRegion Rune_Spell_Iron_Round;
    public static TextureRegion Rune_Spell_Gold_Square;
    public static TextureRegion Rune_Spell_Gold_Round;
    public static TextureRegion Rune_Spell_Wood_Square;
    public static TextureRegion Rune_Spell_Wood_Round;
    public static TextureRegion Rune_Spell_Divine_Square;
    public static TextureRegion Rune_Spell_Divine_Round;
    public static TextureRegion Rune_Spell_Diamond_Square;
    public static TextureRegion Rune_Spell_Diamond_Round;


    public static TextureRegion insightBack;
    public static TextureRegion sparkA;
    public static TextureRegion sparkB;
    public static TextureRegion pack;
    public static TextureRegion potential;
    public static TextureRegion insightXp;
    public static TextureRegion prestigeBacking;
    public static TextureRegion prestigePrecision;
    public static TextureRegion prestigeHeal;
    public static TextureRegion prestigeBravery;
    public static TextureRegion prestigeBulwark;
    public static TextureRegion prestigeRetribution;
    public static TextureRegion prestigeAegis;

    public static TextureRegion prestigeCldn;
    public static TextureRegion prestigeCldn2;

    /**
     * ir() calls getU() on hpBarL and apBarL directly after the reflection loop, so both must hold
     * a region by then or the rest of ir() cannot finish.
     */
    public static TextureRegion hpBarL;
    public static TextureRegion hpBarR;
    public static TextureRegion apBarL;
    public static TextureRegion apBarR;
    public static TextureRegion pureStone;
    public static TextureRegion rawStone;
    public static TextureRegion rawStonePack;
    public static TextureRegion rawStonePack100;

    public static TextureRegion dungeonKey;
    public static TextureRegion keyPack;
    public static TextureRegion keyPack5x;
    public static TextureRegion portalKey;
    public static TextureRegion xpBarGrey;
    public static TextureRegion xpBarGreen;
    public static TextureRegion xpBarBigGrey;
    public static TextureRegion xpBarBigGreen;
    public static TextureRegion precursor;
    public static TextureRegion doomstoneShard;
    public static TextureRegion crumblingKey;

    public static TextureRegion bag;
    public static TextureRegion cauldron;
    public static TextureRegion aspectBackA;
    public static TextureRegion aspectBackB;
    public static TextureRegion stationBack;
    public static TextureRegion lantern;
    public static TextureRegion blankOrb;
    public static TextureRegion furnace;

    public static TextureRegion arcaneFragment;
    public static TextureRegion arcaneKnowledge;
    public static TextureRegion arcaneEssence;
    public static TextureRegion charge;
    public static TextureRegion lastRecall;
    public static TextureRegion taunt;
    public static TextureRegion dial1;
    public static TextureRegion dial2;
    public static TextureRegion dial3;
    public static TextureRegion dial3b;

    public static TextureRegion bestValue;
    public static TextureRegion newTerritory;
    public static TextureRegion poison;
    public static TextureRegion cPower;
    public static TextureRegion cRng;
    public static TextureRegion cBurn;
    public static TextureRegion cShock;
    public static TextureRegion cFreeze;
    public static TextureRegion cIceDmg;
    public static TextureRegion cIceCldn;
    public static TextureRegion cIceXp;
    public static TextureRegion cFireDmg;
    public static TextureRegion cFireCldn;
    public static TextureRegion cFireXp;
    public static TextureRegion cLightDmg;
    public static TextureRegion cLightCldn;
    public static TextureRegion cLightXp;
    public static TextureRegion cRunite;
    public static TextureRegion cRecCost;
    public static TextureRegion cRecRate;
    public static TextureRegion cRuneChance;
    public static TextureRegion cRuneTime;
    public static TextureRegion cRuneXp;
    public static TextureRegion cRF;
    public static TextureRegion cRI;
    public static TextureRegion cRR;
    public static TextureRegion cEle;
    public static TextureRegion cLantern;
    public static TextureRegion cIdleXp;
    public static TextureRegion cDrainHp;

    public static TextureRegion candy1;
    public static TextureRegion candy2;
    public static TextureRegion candy4;
    public static TextureRegion candy6;

    public static TextureRegion options2;
    public static TextureRegion options3;
    public static TextureRegion options4;
    public static TextureRegion options5;
    public static TextureRegion challenge2;

    public static TextureRegion pointer;

    public static TextureRegion changeAvatar;
    public static TextureRegion assistant;

    // sprites

    public static TextureRegion Big_Chest_of_Runite;
    public static TextureRegion Bunch_of_Runite;
    public static TextureRegion Mountain_of_Runite;
    public static TextureRegion Bag_of_Runite;
    public static TextureRegion Chest_of_Runite;
    public static TextureRegion Poison_Skull;
    public static TextureRegion Poison_Skull_2;
    public static TextureRegion Confusion_Big;
    public static TextureRegion Confusion_Mid;
    public static TextureRegion Knee_High_Nick_Mid_01;
    public static TextureRegion Knee_High_Nick_Mid_02;
    public static TextureRegion Knee_High_Nick_Mid_03;
    public static TextureRegion Poison_Bubble_Big;
    public static TextureRegion Poison_Bubble_Mid;
    public static TextureRegion Poison_Bubble_Small;
    /**
     * These names use the same two-digit suffix that load() builds, for example
     * load("Mage_Insignia_", 7) asks for "Mage_Insignia_07" and load("Mage_Insignia_", 10) asks
     * for "Mage_Insignia_10".
     */
    public static TextureRegion Mage_Insignia_01;
    public static TextureRegion Mage_Insignia_02;
    public static TextureRegion Mage_Insignia_03;
    public static TextureRegion Mage_Insignia_04;
    public static TextureRegion Mage_Insignia_05;
    public static TextureRegion Mage_Insignia_06;
    public static TextureRegion Mage_Insignia_07;
    public static TextureRegion Mage_Insignia_08;
    public static TextureRegion Mage_Insignia_09;
    public static TextureRegion Mage_Insignia_10;
    public static TextureRegion Static_Cloud_flash;
    public static TextureRegion Hydra_No_Heads;
    public static TextureRegion Hydra_Left_Head;
    public static TextureRegion Hydra_Right_Head;
    public static TextureRegion Hydra_Middle_Head;
    public static TextureRegion Status_Burning_Icon_01;
    public static TextureRegion Status_Shocked_Icon_01;
    public static TextureRegion Status_Frozen_Icon_01;

    /**
     * randomShard() chooses among exactly these three fields, and the third choice is 06, not 03.
     * Renaming or removing any of them changes what that method can return.
     */
    public static TextureRegion Ice_Shard_01;
    public static TextureRegion Ice_Shard_02;
    public static TextureRegion Ice_Shard_06;
    /**
     * getInfernoParticle() picks one of these four. Adding a fifth particle has no effect there
     * unless that method's chain is extended and its random range raised.
     */
    public static TextureRegion Inferno_Particle_01;
    public static TextureRegion Inferno_Particle_02;
    public static TextureRegion Inferno_Particle_03;
    public static TextureRegion Inferno_Particle_04;

    public static TextureRegion Mana_Orb;
    public static TextureRegion Meteor_Small_No_Flame;
    public static TextureRegion Meteor_Mid_No_Flame;
    public static TextureRegion Meteor_Big_No_Flame;
    public static TextureRegion Offerwall_Icon_Big;

    public static TextureRegion UI_Rune_Cache_Open_01;
    public static TextureRegion UI_Gilded_Rune_Cache_Open_05;
    public static TextureRegion UI_Chest_Open_01;
    public static TextureRegion UI_Gilded_Chest_Open_01;
    public static TextureRegion UI_Gilded_Rune_Cache_Open_01;
    public static TextureRegion UI_Gold;
    public static TextureRegion addRunite;

    public static TextureRegion UI_Icons_Academy;
    public static TextureRegion UI_Icons_Adventure;
    public static TextureRegion UI_Icons_Forge;
    public static TextureRegion UI_Icons_More;
    public static TextureRegion UI_Icons_Orb;
    public static TextureRegion UI_Icons_Power;
    public static TextureRegion UI_Icons_Prestige;
    public static TextureRegion UI_Icons_Prestige_purple;
    public static TextureRegion UI_Icons_Rune;
    public static TextureRegion UI_Icons_Shop;
    public static TextureRegion UI_Icons_Spellbook;
    public static TextureRegion UI_Icons_Help;

    public static TextureRegion iconTorrent;
    public static TextureRegion iconFlurry;
    public static TextureRegion iconFirestorm;
    public static TextureRegion iconStaticLeap;
    public static TextureRegion iconChainLightning;
    public static TextureRegion iconCacheChance;
    public static TextureRegion iconRuneStacks;
    public static TextureRegion iconFreeRune;
    public static TextureRegion iconPlasmaVortex;
    public static TextureRegion iconPlasmaGrenade;
    public static TextureRegion iconVoltaicOrb;
    public static TextureRegion iconShockNet;
    public static TextureRegion iconConduit;
    public static TextureRegion iconUntappedPower;
    public static TextureRegion iconStaticCloud;
    public static TextureRegion iconVoltaicSword;
    public static TextureRegion iconEOverload;
    public static TextureRegion iconEPurity;
    public static TextureRegion iconEnchant;
    public static TextureRegion iconEnchantCost;
    public static TextureRegion iconExpedientRecitation;
    public static TextureRegion iconPerpetuation;
    public static TextureRegion iconMirrorOfSight;
    public static TextureRegion iconPendentOfReturning;

    public static TextureRegion iconIce;
    public static TextureRegion iconFire;
    public static TextureRegion iconLight;

    public static TextureRegion iconBlizzard;
    public static TextureRegion iconBouncingFlame;
    public static TextureRegion iconInferno;
    public static TextureRegion iconFrozenDisc;
    public static TextureRegion iconIcicle;
    public static TextureRegion iconMeteor;
    public static TextureRegion iconTemperedMagic;
    public static TextureRegion iconEmber;
    public static TextureRegion iconFirebomb;
    public static TextureRegion iconFortification;
    public static TextureRegion iconIceShield;
    public static TextureRegion iconFirefly;
    public static TextureRegion iconIceLance;
    public static TextureRegion iconFrozenOrbs;
    public static TextureRegion iconAnger;
    public static TextureRegion iconIcyPrism;

    public static TextureRegion iconEleSpark;
    public static TextureRegion iconEleAmp;
    public static TextureRegion iconFrostEle;
    public static TextureRegion iconFireEle;
    public static TextureRegion iconLightEle;

    public static TextureRegion iconEE;

    public static TextureRegion iconDndRunes;


    //UI elements

    public static TextureRegion UI_Nines_1a;
    public static TextureRegion UI_Nines_1b;
    public static TextureRegion UI_Nines_1c;
    public static TextureRegion UI_Nines_2a;
    public static TextureRegion UI_Nines_2b;
    public static TextureRegion UI_Nines_2c;
    public static TextureRegion UI_Nines_3a;
    public static TextureRegion UI_Nines_3b;
    public static TextureRegion UI_Nines_3c;
    public static TextureRegion UI_Nines_4a;
    public static TextureRegion UI_Nines_4b;
    public static TextureRegion UI_Nines_4c;
    public static TextureRegion UI_Nines_5a;
    public static TextureRegion UI_Nines_5b;
    public static TextureRegion UI_Nines_5c;
    public static TextureRegion UI_Wizard_Starter_Bundle;
    public static TextureRegion UI_Assistant_Bundle;

    public static TextureRegion UI_Pages_Mage_Skins;
    public static TextureRegion UI_Pages_Assistants;
    public static TextureRegion UI_Pages_Deals_Featured;
    public static TextureRegion UI_Pages_Consumables;

    //goods
    public static TextureRegion runeCache;
    public static TextureRegion runeCachePack;
    public static TextureRegion runeInvulnerbilityT;
    public static TextureRegion runeSuperBoostT;
    public static TextureRegion runeSuperBoostT2;
    public static TextureRegion runeSpellWallT;
    public static TextureRegion runeSpellDmgT;
    public static TextureRegion runeCldnBoostT;
    public static TextureRegion gilded;
    public static TextureRegion gilded2;
    public static TextureRegion omegaLumen;
    public static TextureRegion charm;

    public static TextureRegion UI_ResourceBacking;
    public static TextureRegion UI_Notifications;
    public static TextureRegion UI_Spell_Blocked;

    public static TextureRegion pouch;

    public static TextureRegion loadoutNot;
    public static TextureRegion loadout1;
    public static TextureRegion loadout2;
    public static TextureRegion loadout3;
    public static TextureRegion loadout4;
    public static TextureRegion loadout5;

    // Statuses

    public static TextureRegion statusArrow;

    public static TextureRegion UI_Map_Portal;
    public static TextureRegion UI_Map_Raid;
    public static TextureRegion UI_Map_Tower;
    public static TextureRegion UI_Map_Runic_Table;
    public static TextureRegion UI_Map_Gold_Temple;
    public static TextureRegion UI_Map_Red_Temple;
    public static TextureRegion UI_Map_Blue_Temple;
    public static TextureRegion UI_Map_Codex;
    public static TextureRegion UI_Map_Donjon;
    public static TextureRegion UI_Map_Library;
    public static TextureRegion UI_Map_Map_Background;
    public static TextureRegion UI_Map_Tower_Right;
    public static TextureRegion UI_Map_Tower_Upper;
    public static TextureRegion UI_Map_Tower_Left;

    // UI
    public static TextureRegion HeaderA;
    public static TextureRegion HeaderB;
    public static TextureRegion HeaderC;

    public static TextureRegion Button_1_Bottom_Left;
    public static TextureRegion Button_1_Top_Left;
    public static TextureRegion Button_1_Bottom;
    public static TextureRegion Button_1_Top;
    public static TextureRegion Button_1_Mid_Left;
    public static TextureRegion Button_1_Mid_Right;
    public static TextureRegion Button_1_Pressed_Bottom_Left;
    public static TextureRegion Button_1_Pressed_Top_Left;
    public static TextureRegion Button_1_Pressed_Bottom;
    public static TextureRegion Button_1_Pressed_Top;
    public static TextureRegion Button_1_Pressed_Mid_Left;
    public static TextureRegion Button_1_Pressed_Mid_Right;
    public static TextureRegion Button_1_Bottom_Right;
    public static TextureRegion Button_1_Top_Right;
    public static TextureRegion Button_1_Pressed_Bottom_Right;
    public static TextureRegion Button_1_Pressed_Top_Right;
    public static TextureRegion Button_1_Mid;

    //misc
    public static TextureRegion flag;
    public static TextureRegion exchange;
    public static TextureRegion emblemCase;
    public static TextureRegion doomstoneCache;

    public static TextureRegion insaneValue;
    public static TextureRegion otherworldSphere;
    public static TextureRegion raid;
    public static TextureRegion Wisdom;
    public static TextureRegion BeastiaryIcon;
    public static TextureRegion IK;




    /**
     * Looks up the id in Game.atlas on every call and keeps nothing here. The fields hold the
     * results of ir()'s lookups, so reading a field avoids calling the atlas again. ir() stores
     * whatever this returns without a check, so a bad id shows up only when the field is later
     * used.
     */
    public static TextureRegion get(String id){
        return Game.atlas.findRegion(id);
    }

    /**
     * MathUtils.random(int, int) includes both ends, so ra is 0, 1, 2 or 3, each equally likely.
     * For example, ra = 3 fails all three tests and falls through to Inferno_Particle_04. Before
     * ir() has run, every branch yields null.
     */
    public static TextureRegion getInfernoParticle(){
        int ra = MathUtils.random(0,3);
        TextureRegion tex = ra == 0 ? Inferno_Particle_01 :
                ra == 1 ? Inferno_Particle_02 :
                        ra == 2 ? Inferno_Particle_03 : Inferno_Particle_04;
        return tex;
    }

    /**
     * Must run once the atlas is loaded and before any code reads the static fields, Mob's bar
     * offsets or the ViewLayout cameras. Its steps depend on order: the reflection loop first,
     * then the effects and cameras, and last the Mob offsets, which read two fields that the loop
     * has just filled.
     */
    public static void ir() {

        // Field.set needs a target object. Java ignores that object for static fields, so this
        // instance only matters for the one instance field, tr, and it is dropped when ir()
        // returns.
        GameTextures thisTextures = new GameTextures();
        // getDeclaredFields returns only fields declared in GameTextures itself, static and
        // instance alike, and no inherited ones.
        Field[] fields = ClassReflection.getDeclaredFields(GameTextures.class);

        // Every region field is filled from the atlas, using the field name as region name
        for(Field field : fields) {
            // The comparison is on the exact declared class. A field declared with a subclass
            // type, such as the atlas region subclass, would be skipped and stay null, even though
            // it could hold a region.
            if (field.getType() == TextureRegion.class) {
                try {
                    String name = field.getName();
                    // The field's name is the lookup id, so a field named UI_Map_Tower is filled
                    // from get("UI_Map_Tower").
                    field.set(thisTextures, get(name));
                } catch (ReflectionException ex) {
                    // The failure is only printed and the loop moves on to the next field. The
                    // field that failed keeps its previous value, which is null on the first run,
                    // and ir() carries on to the steps below.
                    ex.printStackTrace();
                }
            }
        }

        // Runs only after the loop has assigned every field it could. Moving this call above the
        // loop would run it while every region field is still null.
        Effects.loadEffects();

        // Each camera gets its own object from a separate createWhite() call, so the two are
        // distinct instances rather than one shared object.
        ViewLayout.mainCamera = TouchSprite.createWhite();
        ViewLayout.uiCamera = TouchSprite.createWhite();

        // getU() is the region's left horizontal texture coordinate within its texture. Mob keeps
        // the coordinates of the left halves of the health and action bars as offsets, so these
        // two lines must stay after the loop that fills hpBarL and apBarL.
        Mob.hpBarTexOffset = GameTextures.hpBarL.getU();
        Mob.apBarTexOffset = GameTextures.apBarL.getU();
    }

    /**
     * Builds an id from a base name and a number, padding numbers below ten to two digits, then
     * resolves it through get(). For example, load("UI_Nines_", 3) would request "UI_Nines_03".
     */
    public static TextureRegion load(String name, int number){
        // Only the check number < 10 decides padding. 10 gives "name10" and 123 gives "name123"
        // without change, while a negative number is also padded, so -1 becomes "name0-1".
        String bla = number < 10 ? name + "0" : name;
        return get(bla + number);
    }

    /**
     * Returns one of the three ice shard fields at random. Like getInfernoParticle(), it reads
     * fields that only ir() fills, so it returns null before ir() has run.
     */
    public static TextureRegion randomShard(){

        // The range 0 to 2 is inclusive, which gives three equally likely values that map in order
        // to Ice_Shard_01, Ice_Shard_02 and Ice_Shard_06. For example, ra = 2 fails both tests and
        // returns Ice_Shard_06.
        int ra = MathUtils.random(0,2);
        TextureRegion tex;

        tex = ra == 0 ? Ice_Shard_01 :
                ra == 1 ? Ice_Shard_02 : Ice_Shard_06;

        return tex;
    }


}
