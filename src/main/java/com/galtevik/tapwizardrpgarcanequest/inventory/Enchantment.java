/*
 * Models an item enchantment as a bonus type, a tier that indexes that type's three-step bonus
 * table, a value, and an icon sprite taken from the type's texture region. create rolls a new one
 * from a seed built from saved counters. BonusType.init must fill the per-type tables and the all
 * array before any enchantment is built or described, and describe turns the tier's bonus into
 * display text. The icon is obtained in the constructor and must be given back through dispose.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class Enchantment {
    BonusType type;
    public float value;
    public int tier;
    public TouchSprite icon;
    /**
     * wrapper stays null until BonusType.init has run, so init must come first. Tier is not
     * checked here, but describe needs it to be 0, 1 or 2.
     */
    public Enchantment(BonusType type, float value, int tier){
        this.type = type;
        this.value = value;
        this.tier = tier;
        icon = TouchSprite.obtainFromRegion(type.wrapper);
    }

    public static Enchantment create(){
        // Incrementing the counter before seeding means that, with nextRefresh unchanged, each
        // call seeds with a value one higher than the last.
        GameState.xp+=1;
        // advance the random source from the saved counter before picking a bonus
        com.galtevik.tapwizardrpgarcanequest.ui2.GameState.seedRandom(GameState.xp+ GameState.nextRefresh);
        BonusType type = BonusType.all[com.galtevik.tapwizardrpgarcanequest.ui2.GameState.randomInt(BonusType.all.length)];
        // A first roll of cRunite is kept only half the time; otherwise one reroll is made, and
        // that reroll can land on cRunite again. This coin flip uses MathUtils rather than the
        // seeded source, so the same seed does not always yield the same type.
        if (type==BonusType.cRunite){
            if (com.badlogic.gdx.math.MathUtils.randomBoolean(0.5f)){
                type = BonusType.all[com.galtevik.tapwizardrpgarcanequest.ui2.GameState.randomInt(BonusType.all.length)];
            }
        }
        // Every created enchantment starts at tier 1, the middle entry of its bonus table, with
        // CharmPouch.charmDuration() stored as its value.
        return new Enchantment(type, CharmPouch.charmDuration(),  1);
    }

    public enum BonusType{
        cFireDmg, cBurn, cRecCost, cDrainHp, cEle, cFireCldn, cFireXp, cFreeze, cIceCldn, cIceDmg, cIceXp,
        cIdleXp, cLantern, cLightCldn, cLightDmg, cLightXp, cPower, cRecRate, cRF, cRI, cRng, cRR, cRuneChance,
        cRuneTime, cRuneXp, cRunite, cShock;

        /**
         * Null until init runs; create indexes into it, so init must come first.
         */
        public static BonusType[] all;
        /**
         * Three entries per type, one for each tier from 0 to 2.
         */
        double[] bonus;
        com.badlogic.gdx.graphics.g2d.TextureRegion wrapper;
        public static void init(){
            // Each of the 27 constants is given a texture region and a bonus table here, and
            // running init again only reassigns them.
            all = values();
            cBurn.wrapper = GameTextures.cBurn;
            cBurn.bonus = new double[] {0.10, 0.15, 0.20};
            cDrainHp.wrapper = GameTextures.cDrainHp;
            cDrainHp.bonus = new double[] {0.010, 0.0125, 0.015};
            cEle.wrapper = GameTextures.cEle;
            cEle.bonus = new double[] {0.05, 0.1, 0.15};
            cFireCldn.wrapper = GameTextures.cFireCldn;
            cFireCldn.bonus = new double[] {0.05, 0.08, 0.12};
            cFireDmg.wrapper = GameTextures.cFireDmg;
            cFireDmg.bonus = new double[] {0.05, 0.08, 0.12};
            cFireXp.wrapper = GameTextures.cFireXp;
            cFireXp.bonus = new double[] {0.05, 0.1, 0.15};
            cFreeze.wrapper = GameTextures.cFreeze;
            cFreeze.bonus = new double[] {0.10, 0.15, 0.20};
            cIceCldn.wrapper = GameTextures.cIceCldn;
            cIceCldn.bonus = new double[] {0.05, 0.08, 0.12};
            cIceDmg.wrapper = GameTextures.cIceDmg;
            cIceDmg.bonus = new double[] {0.05, 0.08, 0.12};
            cIceXp.wrapper = GameTextures.cIceXp;
            cIceXp.bonus = new double[] {0.05, 0.1, 0.15};
            cIdleXp.wrapper = GameTextures.cIdleXp;
            cIdleXp.bonus = new double[] {0.10, 0.20, 0.30};
            cLantern.wrapper = GameTextures.cLantern;
            cLantern.bonus = new double[] {0.020, 0.030, 0.040};
            cLightCldn.wrapper = GameTextures.cLightCldn;
            cLightCldn.bonus = new double[] {0.05, 0.08, 0.12};
            cLightDmg.wrapper = GameTextures.cLightDmg;
            cLightDmg.bonus = new double[] {0.05, 0.08, 0.12};
            cLightXp.wrapper = GameTextures.cLightXp;
            cLightXp.bonus = new double[] {0.05, 0.10, 0.15};
            cPower.wrapper = GameTextures.cPower;
            cPower.bonus = new double[] {0.030, 0.05, 0.07};
            cRecCost.wrapper = GameTextures.cRecCost;
            cRecCost.bonus = new double[] {0.10, 0.15, 0.20};
            cRecRate.wrapper = GameTextures.cRecRate;
            cRecRate.bonus = new double[] {0.75, 1.0, 1.25};
            cRF.wrapper = GameTextures.cRF;
            cRF.bonus = new double[] {0.10, 0.15, 0.20};
            cRI.wrapper = GameTextures.cRI;
            cRI.bonus = new double[] {0.10, 0.15, 0.20};
            cRng.wrapper = GameTextures.cRng;
            cRng.bonus = new double[] {0.030, 0.05, 0.07};
            cRR.wrapper = GameTextures.cRR;
            cRR.bonus = new double[] {0.10, 0.15, 0.20};
            cRuneChance.wrapper = GameTextures.cRuneChance;
            cRuneChance.bonus = new double[] {0.04, 0.08, 0.12};
            cRuneTime.wrapper = GameTextures.cRuneTime;
            cRuneTime.bonus = new double[] {0.05, 0.1, 0.15};
            cRuneXp.wrapper = GameTextures.cRuneXp;
            cRuneXp.bonus = new double[] {0.250, 0.50, 0.75};
            cRunite.wrapper = GameTextures.cRunite;
            cRunite.bonus = new double[] {1.0, 1.0, 1.0};
            cShock.wrapper = GameTextures.cShock;
            cShock.bonus = new double[] {0.10, 0.15, 0.20};

        }

        /**
         * Each of the 27 constants has a case. The trailing return is still needed because Java
         * does not treat a switch statement over an enum as covering every path.
         */
        public String label(){
            switch (this){
                case cRecCost: return "Enchanting Discount";
                case cRF: return  "Research Funding Discount";
                case cRI: return "Research Initiation Discount";
                case cFreeze: return "Freeze Impact";
                case cBurn: return "Burn Duration";
                case cShock: return "Shock Proc Chance";
                case cRecRate: return "Reclamation Rate";
                case cRR: return "Research Rate";
                case cRuneTime: return "Rune Duration";
                case cEle: return "Elemental Summon Duration";
                case cRuneChance: return "Rune Drop Chance";
                case cIdleXp: return "Idle XP Rate";
                case cRuneXp: return "XP by Casting Runes";
                case cFireXp: return "Fire Spell XP Rate";
                case cLightXp: return "Lightning Spell XP Rate";
                case cIceXp: return "Ice Spell XP Rate";
                case cFireDmg: return "Fire Spell Damage";
                case cIceDmg: return "Ice Spell Damage";
                case cLightDmg: return "Lightning Spell Damage";
                case cFireCldn: return "Fire Spell Cast Speed";
                case cIceCldn: return "Ice Spell Cast Speed";
                case cLightCldn: return "Lightning Spell Cast Speed";
                case cRunite: return "Runite in Raid Chest";
                case cPower: return "Collected Power";
                case cRng: return "Random Spell Chance on Kill";
                case cLantern: return "Lantern Retention";
                case cDrainHp: return "Drain Life on Kill";
            }
            return "???";
        }
    }

    public String describe(){
        String out;
        switch (type){
            // Drain life is shown as a decimal percent; for example, tier 1 passes 0.0125*100 =
            // 1.25 to formatDecimal. The other types hand the raw fraction to formatPercent, such
            // as 0.08 for cFireDmg at tier 1.
            case cDrainHp: out="+"+ NumberFormatter.formatDecimal(type.bonus[tier]*100)+"%";
                break;
            // The cRunite table is 1.0 at every tier, so it is shown as a fixed +1 rather than as
            // a percentage.
            case cRunite: out="+1";
                break;
            default: out="+"+ NumberFormatter.formatPercent(type.bonus[tier]);
        }
        return out;
    }

    public void dispose() {
        // Gives back the icon obtained in the constructor; call it once, when the enchantment is
        // discarded.
        icon.release();
    }
}
