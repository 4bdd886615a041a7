package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.b.b;
import com.badlogic.gdx.utils.b.d;
import com.badlogic.gdx.utils.b.e;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.scene.ViewLayout;

/**
 * Holds the game's shared graphics as public static fields of type n. ir() assigns every field of
 * that type by passing the field's own name to get(), so each name here must match its id exactly,
 * including case and underscores. Renaming a field changes the id it is loaded from.
 */
public class GameTextures {

    public static n emptyPixel;
    public static n whitePixel;
    public static n circle;

    public static n mobs;
    public static n staff;
    public static n upArrow;
    public static n rightArrow;
    public static n leftArrow;
    public static n itemBacking;
    public static n itemBacking1;
    public static n fonts;
    public static n statsScroll;
    public n tr;
    public static n table;
    public static n runes;
    public static n orb;

    // Mages
    public static n templar;

    // Runes
    public static n RuneBackground_Iron_Square;
    public static n RuneBackground_Iron_Round;
    public static n RuneBackground_Gold_Square;
    public static n RuneBackground_Gold_Round;
    public static n RuneBackground_Wood_Square;
    public static n RuneBackground_Wood_Round;
    public static n RuneBackground_Metal_Square;
    public static n RuneBackground_Metal_Round;
    public static n RuneBackground_Divine_Square;
    public static n RuneBackground_Divine_Round;

    public static n Rune_Spell_Iron_Square;
    public static n Rune_Spell_Iron_Round;
    public static n Rune_Spell_Gold_Square;
    public static n Rune_Spell_Gold_Round;
    public static n Rune_Spell_Wood_Square;
    public static n Rune_Spell_Wood_Round;
    public static n Rune_Spell_Divine_Square;
    public static n Rune_Spell_Divine_Round;
    public static n Rune_Spell_Diamond_Square;
    public static n Rune_Spell_Diamond_Round;


    public static n insightBack;
    public static n sparkA;
    public static n sparkB;
    public static n pack;
    public static n potential;
    public static n insightXp;
    public static n prestigeBacking;
    public static n prestigePrecision;
    public static n prestigeHeal;
    public static n prestigeBravery;
    public static n prestigeBulwark;
    public static n prestigeRetribution;
    public static n prestigeAegis;

    public static n prestigeCldn;
    public static n prestigeCldn2;

    public static n hpBarL;
    public static n hpBarR;
    public static n apBarL;
    public static n apBarR;
    public static n pureStone;
    public static n rawStone;
    public static n rawStonePack;
    public static n rawStonePack100;

    public static n dungeonKey;
    public static n keyPack;
    public static n keyPack5x;
    public static n portalKey;
    public static n xpBarGrey;
    public static n xpBarGreen;
    public static n xpBarBigGrey;
    public static n xpBarBigGreen;
    public static n precursor;
    public static n doomstoneShard;
    public static n crumblingKey;

    public static n bag;
    public static n cauldron;
    public static n aspectBackA;
    public static n aspectBackB;
    public static n stationBack;
    public static n lantern;
    public static n blankOrb;
    public static n furnace;

    public static n arcaneFragment;
    public static n arcaneKnowledge;
    public static n arcaneEssence;
    public static n charge;
    public static n lastRecall;
    public static n taunt;
    public static n dial1;
    public static n dial2;
    public static n dial3;
    public static n dial3b;

    public static n bestValue;
    public static n newTerritory;
    public static n poison;
    public static n cPower;
    public static n cRng;
    public static n cBurn;
    public static n cShock;
    public static n cFreeze;
    public static n cIceDmg;
    public static n cIceCldn;
    public static n cIceXp;
    public static n cFireDmg;
    public static n cFireCldn;
    public static n cFireXp;
    public static n cLightDmg;
    public static n cLightCldn;
    public static n cLightXp;
    public static n cRunite;
    public static n cRecCost;
    public static n cRecRate;
    public static n cRuneChance;
    public static n cRuneTime;
    public static n cRuneXp;
    public static n cRF;
    public static n cRI;
    public static n cRR;
    public static n cEle;
    public static n cLantern;
    public static n cIdleXp;
    public static n cDrainHp;

    public static n candy1;
    public static n candy2;
    public static n candy4;
    public static n candy6;

    public static n options2;
    public static n options3;
    public static n options4;
    public static n options5;
    public static n challenge2;

    public static n pointer;

    public static n changeAvatar;
    public static n assistant;

    // sprites

    public static n Big_Chest_of_Runite;
    public static n Bunch_of_Runite;
    public static n Mountain_of_Runite;
    public static n Bag_of_Runite;
    public static n Chest_of_Runite;
    public static n Poison_Skull;
    public static n Poison_Skull_2;
    public static n Confusion_Big;
    public static n Confusion_Mid;
    public static n Knee_High_Nick_Mid_01;
    public static n Knee_High_Nick_Mid_02;
    public static n Knee_High_Nick_Mid_03;
    public static n Poison_Bubble_Big;
    public static n Poison_Bubble_Mid;
    public static n Poison_Bubble_Small;
    public static n Mage_Insignia_01;
    public static n Mage_Insignia_02;
    public static n Mage_Insignia_03;
    public static n Mage_Insignia_04;
    public static n Mage_Insignia_05;
    public static n Mage_Insignia_06;
    public static n Mage_Insignia_07;
    public static n Mage_Insignia_08;
    public static n Mage_Insignia_09;
    public static n Mage_Insignia_10;
    public static n Static_Cloud_flash;
    public static n Hydra_No_Heads;
    public static n Hydra_Left_Head;
    public static n Hydra_Right_Head;
    public static n Hydra_Middle_Head;
    public static n Status_Burning_Icon_01;
    public static n Status_Shocked_Icon_01;
    public static n Status_Frozen_Icon_01;

    public static n Ice_Shard_01;
    public static n Ice_Shard_02;
    public static n Ice_Shard_06;
    public static n Inferno_Particle_01;
    public static n Inferno_Particle_02;
    public static n Inferno_Particle_03;
    public static n Inferno_Particle_04;

    public static n Mana_Orb;
    public static n Meteor_Small_No_Flame;
    public static n Meteor_Mid_No_Flame;
    public static n Meteor_Big_No_Flame;
    public static n Offerwall_Icon_Big;

    public static n UI_Rune_Cache_Open_01;
    public static n UI_Gilded_Rune_Cache_Open_05;
    public static n UI_Chest_Open_01;
    public static n UI_Gilded_Chest_Open_01;
    public static n UI_Gilded_Rune_Cache_Open_01;
    public static n UI_Gold;
    public static n addRunite;

    public static n UI_Icons_Academy;
    public static n UI_Icons_Adventure;
    public static n UI_Icons_Forge;
    public static n UI_Icons_More;
    public static n UI_Icons_Orb;
    public static n UI_Icons_Power;
    public static n UI_Icons_Prestige;
    public static n UI_Icons_Prestige_purple;
    public static n UI_Icons_Rune;
    public static n UI_Icons_Shop;
    public static n UI_Icons_Spellbook;
    public static n UI_Icons_Help;

    public static n iconTorrent;
    public static n iconFlurry;
    public static n iconFirestorm;
    public static n iconStaticLeap;
    public static n iconChainLightning;
    public static n iconCacheChance;
    public static n iconRuneStacks;
    public static n iconFreeRune;
    public static n iconPlasmaVortex;
    public static n iconPlasmaGrenade;
    public static n iconVoltaicOrb;
    public static n iconShockNet;
    public static n iconConduit;
    public static n iconUntappedPower;
    public static n iconStaticCloud;
    public static n iconVoltaicSword;
    public static n iconEOverload;
    public static n iconEPurity;
    public static n iconEnchant;
    public static n iconEnchantCost;
    public static n iconExpedientRecitation;
    public static n iconPerpetuation;
    public static n iconMirrorOfSight;
    public static n iconPendentOfReturning;

    public static n iconIce;
    public static n iconFire;
    public static n iconLight;

    public static n iconBlizzard;
    public static n iconBouncingFlame;
    public static n iconInferno;
    public static n iconFrozenDisc;
    public static n iconIcicle;
    public static n iconMeteor;
    public static n iconTemperedMagic;
    public static n iconEmber;
    public static n iconFirebomb;
    public static n iconFortification;
    public static n iconIceShield;
    public static n iconFirefly;
    public static n iconIceLance;
    public static n iconFrozenOrbs;
    public static n iconAnger;
    public static n iconIcyPrism;

    public static n iconEleSpark;
    public static n iconEleAmp;
    public static n iconFrostEle;
    public static n iconFireEle;
    public static n iconLightEle;

    public static n iconEE;

    public static n iconDndRunes;


    //UI elements

    public static n UI_Nines_1a;
    public static n UI_Nines_1b;
    public static n UI_Nines_1c;
    public static n UI_Nines_2a;
    public static n UI_Nines_2b;
    public static n UI_Nines_2c;
    public static n UI_Nines_3a;
    public static n UI_Nines_3b;
    public static n UI_Nines_3c;
    public static n UI_Nines_4a;
    public static n UI_Nines_4b;
    public static n UI_Nines_4c;
    public static n UI_Nines_5a;
    public static n UI_Nines_5b;
    public static n UI_Nines_5c;
    public static n UI_Wizard_Starter_Bundle;
    public static n UI_Assistant_Bundle;

    public static n UI_Pages_Mage_Skins;
    public static n UI_Pages_Assistants;
    public static n UI_Pages_Deals_Featured;
    public static n UI_Pages_Consumables;

    //goods
    public static n runeCache;
    public static n runeCachePack;
    public static n runeInvulnerbilityT;
    public static n runeSuperBoostT;
    public static n runeSuperBoostT2;
    public static n runeSpellWallT;
    public static n runeSpellDmgT;
    public static n runeCldnBoostT;
    public static n gilded;
    public static n gilded2;
    public static n omegaLumen;
    public static n charm;

    public static n UI_ResourceBacking;
    public static n UI_Notifications;
    public static n UI_Spell_Blocked;

    public static n pouch;

    public static n loadoutNot;
    public static n loadout1;
    public static n loadout2;
    public static n loadout3;
    public static n loadout4;
    public static n loadout5;

    // Statuses

    public static n statusArrow;

    public static n UI_Map_Portal;
    public static n UI_Map_Raid;
    public static n UI_Map_Tower;
    public static n UI_Map_Runic_Table;
    public static n UI_Map_Gold_Temple;
    public static n UI_Map_Red_Temple;
    public static n UI_Map_Blue_Temple;
    public static n UI_Map_Codex;
    public static n UI_Map_Donjon;
    public static n UI_Map_Library;
    public static n UI_Map_Map_Background;
    public static n UI_Map_Tower_Right;
    public static n UI_Map_Tower_Upper;
    public static n UI_Map_Tower_Left;

    // UI
    public static n HeaderA;
    public static n HeaderB;
    public static n HeaderC;

    public static n Button_1_Bottom_Left;
    public static n Button_1_Top_Left;
    public static n Button_1_Bottom;
    public static n Button_1_Top;
    public static n Button_1_Mid_Left;
    public static n Button_1_Mid_Right;
    public static n Button_1_Pressed_Bottom_Left;
    public static n Button_1_Pressed_Top_Left;
    public static n Button_1_Pressed_Bottom;
    public static n Button_1_Pressed_Top;
    public static n Button_1_Pressed_Mid_Left;
    public static n Button_1_Pressed_Mid_Right;
    public static n Button_1_Bottom_Right;
    public static n Button_1_Top_Right;
    public static n Button_1_Pressed_Bottom_Right;
    public static n Button_1_Pressed_Top_Right;
    public static n Button_1_Mid;

    //misc
    public static n flag;
    public static n exchange;
    public static n emblemCase;
    public static n doomstoneCache;

    public static n insaneValue;
    public static n otherworldSphere;
    public static n raid;
    public static n Wisdom;
    public static n BeastiaryIcon;
    public static n IK;




    /**
     * Passes the id straight through with no caching here, so each call repeats the lookup. Prefer
     * the fields, which are looked up once in ir().
     */
    public static n get(String id){
        return Game.Textures.a(id);
    }

    /**
     * MathUtils.random(0, 3) includes both ends, so each of the four particles is equally likely.
     * It returns the fields as they stand, so before ir() has filled them the result is null.
     */
    public static n getInfernoParticle(){
        int ra = MathUtils.random(0,3);
        n tex = ra == 0 ? Inferno_Particle_01 :
                ra == 1 ? Inferno_Particle_02 :
                        ra == 2 ? Inferno_Particle_03 : Inferno_Particle_04;
        return tex;
    }

    /**
     * Must run before anything reads the static fields, because they stay at their default of null
     * until this loop assigns them.
     */
    public static void ir() {

        GameTextures thisTextures = new GameTextures();
        // Fields of any other type are skipped by the type check below. The instance only serves
        // as the target argument for each assignment.
        d[] fields = b.e(GameTextures.class);

        // Every region field is filled from the atlas, using the field name as region name
        for(d field : fields) {
            // The type must be exactly n; a field of a subclass or any other type is left
            // untouched.
            if (field.b() == n.class) {
                try {
                    String name = field.a();
                    field.a(thisTextures, get(name));
                } catch (e ex) {
                    ex.printStackTrace();
                }
            }
        }

        Effects.loadEffects();

        ViewLayout.mainCamera = TouchSprite.createWhite();
        ViewLayout.uiCamera = TouchSprite.createWhite();

        // These reads must come after the loop, since hpBarL and apBarL get their values only
        // there.
        Mob.hpBarTexOffset = GameTextures.hpBarL.p();
        Mob.apBarTexOffset = GameTextures.apBarL.p();
    }

    /**
     * Zero-pads numbers below 10 to two digits before appending them. For example,
     * load("Mage_Insignia_", 3) asks for "Mage_Insignia_03", and load("Mage_Insignia_", 10) asks
     * for "Mage_Insignia_10". Numbers of 100 or more are appended as they are, giving three
     * digits. A negative number is also below 10, so -1 gives name + "0-1".
     */
    public static n load(String name, int number){
        String bla = number < 10 ? name + "0" : name;
        return get(bla + number);
    }

    /**
     * random(0, 2) includes both ends, so each of the three shard fields is picked with equal
     * chance. Like getInfernoParticle(), it returns null if called before ir() has assigned them.
     */
    public static n randomShard(){

        int ra = MathUtils.random(0,2);
        n tex;

        tex = ra == 0 ? Ice_Shard_01 :
                ra == 1 ? Ice_Shard_02 : Ice_Shard_06;

        return tex;
    }


}
