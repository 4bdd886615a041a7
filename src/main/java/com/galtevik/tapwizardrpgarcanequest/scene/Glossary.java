/*
 * Holds the game's glossary as 68 strings, each a term, a newline and a description, and serves
 * them by index. loadEntries must run before getEntry, because entries stays null until then.
 * Before TutorialManager reports Arcane Essence, getEntry masks the description of any entry whose
 * first six characters are Arcane, Templa or Medita, replacing its letters and digits with
 * question marks while keeping the term readable.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;

public class Glossary {

    /**
     * Entries are looked up by position, not by term, so inserting or reordering entries changes
     * what every caller's index returns. getEntry needs each string to contain a newline and to be
     * at least six characters long.
     */
    public static String[] entries;

    /**
     * An index outside 0..67 throws ArrayIndexOutOfBoundsException, and a call before loadEntries
     * throws NullPointerException.
     */
    public static String getEntry(int index) {
        String string = "";

        // With Arcane Essence every entry, masked or not, is returned unchanged.
        if (TutorialManager.hasArcaneEssence()) {
            string = entries[index];
        }
        else {
            // Entries whose prefix does not match also come back unchanged from this branch.
            string = entries[index];

            // The prefix is taken from the whole string, not just the term, so a short term like
            // Mob gives "Mob\nAn", which simply fails to match.
            String prefix = string.substring(0, 6);

            // Hide the descriptions of Arcane entries until they are unlocked
            if (prefix.equals("Arcane") || prefix.equals("Templa") || prefix.equals("Medita")) {
                // Keeps the term without its newline. The next line appends the rest starting at
                // the newline, so the line break survives the masking.
                string = string.substring(0, string.indexOf("\n"));
                // Only letters and digits become question marks, so spaces and punctuation keep
                // the word shapes: Arcane Fragment's description becomes ???? ?? ????? ??? ?????
                // ????? ????.
                string += entries[index].substring(entries[index].indexOf("\n")).replaceAll("[a-zA-Z0-9]", "?");
            }
        }

        return string;
    }

    /**
     * Rebuilds the whole array on each call, so text that depends on game values is refreshed only
     * when this runs again.
     */
    public static void loadEntries() {
        // The size must equal the highest index plus one, so adding a 69th entry needs this
        // raised.
        entries = new String[68];
        entries[0] = "Academy\nThe place to conduct Research Projects.";
        entries[1] = "Aspect\nA challenging condition or restriction active during a Dungeon.";
        // Indexes 2 to 5, 33, 62 and 63 are the entries whose descriptions getEntry masks before
        // Arcane Essence is held.
        entries[2] = "Arcane Essence\nAcquired by defeating a Dark Portal Guardian.";
        entries[3] = "Arcane Fragment\nUsed to craft the Omega Lumen Rune.";
        entries[4] = "Arcane Knowledge\nThe result of Meditating on Arcane Essence.";
        entries[5] = "Arcane Tower\nThe place to Meditate, unlock Templar Skills, and craft the Omega Lumen Rune.";
        entries[6] = "Archives\nA record and description of all Research conducted.";
        entries[7] = "Armor\nArmor mitigates the damage an enemy takes after it is attacked.";
        entries[8] = "Bestiary\nA record and description of all Monster types encountered.";
        entries[9] = "Burn\nThe Fire status effect. Burning enemies take continual damage that bypasses armor.";
        // The charm duration is formatted into the text at load time, so a later change to
        // CharmPouch.charmDuration does not show until loadEntries runs again.
        entries[10] = "Charm\nA reward from a Dungeon which grants a boost for " + NumberFormatter.formatHours(CharmPouch.charmDuration()) + " of active play.";
        entries[11] = "Chest\nA container holding Runes or other treasures, found at the end of a Zone, Raid, or Dark Portal.";
        entries[12] = "Codex\nA record and description of all Runes encountered.";
        entries[13] = "Cooldown\nThe time between casts of a Spell equipped by the Wizard.";
        // The list is mostly alphabetical but not strictly, as here and with Workshop at 23;
        // lookups go by index, not by order.
        entries[14] = "Casting Speed\nA Bonus which impacts how fast Spells cast.";
        entries[15] = "Critical Raid\nA special Raid available once a day which guarantees a Raw Spellstone at the end.";
        entries[16] = "Crumbling Key\nUsed to enter a Random Dungeon. Found in the Wilds and Dungeons.";
        entries[17] = "Dark Portal\nAn other-worldly place filled with Monsters, but also unique rewards.";
        entries[18] = "Dark Portal Key\nUsed to open Dark Portals.";
        entries[19] = "Dungeon\nA very challenging expedition into an enemy base. Rewards Charms.";
        entries[20] = "Dungeon Key\nUsed to enter a Dungeon. Found in large Zone Chests.";
        entries[21] = "EDPS\nEstimated Damage Per Second of the Wizard.";
        entries[22] = "Enchanting\nA powerful ritual which grants many bonuses but drains all of your Power.";
        entries[23] = "Workshop\nThe place to create new Spellstones from Raw Spellstones.";
        entries[24] = "Freeze\nThe Ice Status effect. Frozen enemies attack 20% slower and take x1.20 damage.";
        entries[25] = "Gold\nA resource used to initiate and fund Research at the Academy.";
        entries[26] = "Health\nOnce an enemy runs out of health, they die. Once the Wizard runs out of health, they must Recall.";
        entries[27] = "Inventory\nA place to store items for use. Surplus items go into the Pack.";
        entries[28] = "Lantern\nRecalls the Wizard after being in the Recall Bubble for 1 minute.";
        entries[29] = "Library\nContains the Bestiary, Codex, and Archives.";
        entries[30] = "Loadout\nThe 5 Spellstones assigned to the Wizard to cast.";
        entries[31] = "Magic School\nFire, Ice, and Lightning. Some Research Projects and other bonuses benefit specific schools.";
        entries[32] = "Map\nUsed to access various locations.";
        entries[33] = "Meditation\nA means of understanding Arcane Essence, Meditation results in Arcane Knowledge and Arcane Fragments.";
        entries[34] = "Mob\nAnother term for Enemy or Monster.";
        entries[35] = "New Game Plus\nA harder game mode unlocked after The Doomstone is destroyed.";
        entries[36] = "Obelisk\nThe place to Enchant the Wizard's staff.";
        entries[37] = "Omega Lumen\nThe Ultimate Spell, needed to destroy The Doomstone.";
        entries[38] = "Pack\nA place to store excess items. Transfer items to the Inventory to use them.";
        entries[39] = "Precursor\nA reward from a Dungeon which can be activated to gain a random Charm.";
        entries[40] = "Power\nA raw measure of magical strength. Power determines the damage of the Wizard's spells.";
        entries[41] = "Pure Spellstone\nCan be Workshopd into a specific Spellstone at the Workshop. Obtained through the Shop.";
        entries[42] = "Push\nA segment of a Zone. Pushes are comprised of Squads.";
        entries[43] = "Raid\nA special assault available once every 30 minutes. The Raid Boss guards a Chest containing Runite.";
        entries[44] = "Raw Spellstone\nCan be Refined into a random Spellstone at the Workshop. Obtained through Critical Raids or at the Shop.";
        entries[45] = "Recall\nTo end the current assault, restore the Wizard's Health, and assimilate any collected Power.";
        entries[46] = "Reclamation\nThe process of recovering Power drained through Enchanting.";
        entries[47] = "Research Project\nInitiated with Gold and Researched over time. Upon Completion, some bonus is granted. Can be Completed sooner by Funding with Gold.";
        entries[48] = "Rune\nAn inscribed tablet which casts a Spell upon activation.";
        entries[49] = "Rune Cache\nA container holding Runes of various qualities.";
        entries[50] = "Runite\nPremium currency used at the Shop. Obtained through Raids or with real-world money.";
        entries[51] = "Shock\nThe Lightning status effect. Shocked enemies have a chance to be struck lightning.";
        entries[52] = "Spell\nAn invocation of Magic which produces some tangible effect. Examples include Firebomb, Icicle, and Chain Lightning.";
        entries[53] = "Spell Augmentation\nAugmentations are unique bonuses unlocked by Ranking Up a Spell. Each Spell has 5 Augmentations.";
        entries[54] = "Spell Experience\nA Measure of how familiar the Wizard is with using a Spell. After gaining enough Experience, a Spell Ranks Up.";
        entries[55] = "Spell Mark\nA Rank 5 Spell will Mark Up, which resets the Rank to 0, disables some Augmentations, and gives +5% dmg.";
        entries[56] = "Spell Passive\nA Bonus given after Ranking Up a Spell. Spells do not need to be in the Loadout for the Passive to be active.";
        entries[57] = "Spell Rank\nDetermines which Spell Augmentations and Spell Passives are active.";
        entries[58] = "Spellbook\nThe place where all your Spellstones are kept and the Loadout is assigned.";
        entries[59] = "Spellstone\nA Magical stone which enables the Wizard to cast a spell indefinitely.";
        entries[60] = "Squad\nA single group of enemies, typically 1-3 but sometimes more.";
        entries[61] = "Stable Rune\nA Rune which can be collected for later use.";
        entries[62] = "Templar\nA Companion discovered in the Arcane Tower. Each attack deals EDPS/5 damage.";
        entries[63] = "Temple\nThe place where you store Wisdom and gain Insights.";
        entries[64] = "The Doomstone\nAn evil, other-worldly, sentient monolith capable of distorting the fabric of space. A.k.a., the Big Boss!";
        entries[65] = "Unstable Rune\nA Rune which cannot be collected for later use.";
        entries[66] = "Wisdom\nAccumulated after unlocking the Temple.  Apply to gain Insights.";
        entries[67] = "Zone\nA portion of the Wild or other area which has similar monsters. Zones are comprised of Pushes.";
    }

}
