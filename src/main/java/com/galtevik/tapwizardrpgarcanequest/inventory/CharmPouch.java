/*
 * Keeps the player's active charms as static state, turns them into bonus fields, and drives the
 * dialogs that show, reward and replace them. spawnCharms rolls dungeon drops into charms or
 * precursor pickups and sets rewardMode, which claimDungeonRewards then consumes to show the
 * reward dialog once. tick counts each charm down while the game is not idle and calls
 * recalcBonuses whenever the charm count or the idle flag changes, so the bonus fields follow the
 * charm list. openPouch and openReplacementMenu set pageIndex and pouchState and start
 * showPouchPage, which re-enters itself from each dialog callback to page through the charms
 * fifteen at a time. init must run before the other methods, since it creates the arrays they use.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * All members are static, so one pouch is shared by the whole game, and its arrays stay null until
 * init runs.
 */
public class CharmPouch {
    /**
     * Active charms, newest at index 0 because spawnCharms and the replacement path insert at the
     * front; saveCharms writes them in this order and the icon grid places index 0 last.
     */
    public static Array<Enchantment> charms;
    /**
     * Charms shown in the current dialog: the new drops after spawnCharms, or one page of up to
     * fifteen charms in the pouch and replacement views. It holds the same Enchantment objects
     * that are in charms.
     */
    public static Array<Enchantment> displayCharms;
    /**
     * Sprites built by layoutDisplay for the current dialog, one per displayCharms entry in order,
     * plus a trailing precursor sprite in reward mode; the replacement touch handler maps their
     * positions back to charm indices.
     */
    public static Array<TouchSprite> displaySprites;
    /**
     * Number of precursor pickups made by the latest spawnCharms; layoutDisplay lists them only
     * while rewardMode is 1.
     */
    public static int precursorCount;
    /**
     * One-based page shown by showPouchPage; the open methods set it to 0 so the first increment
     * yields page 1. spawnCharms sets it to -1, and the reward flow does no paging.
     */
    public static int pageIndex;
    /**
     * View mode read by showPouchPage and layoutDisplay: 1 lists names and descriptions, 2 lists
     * remaining durations, 3 is the replacement picker. layoutDisplay sees state 3 as 1, because
     * showPouchPage switches the value around the call.
     */
    public static int pouchState;
    /**
     * 1 while a dungeon reward waits for claimDungeonRewards, -1 otherwise; it also selects the
     * precursor row and the charm offset in layoutDisplay.
     */
    public static int rewardMode;

    /**
     * recalcBonuses resets the multiplier-style fields to 1.0 and adds each matching charm's tier
     * value to them; runiteBonus, lanternBonus, drainHpBonus and rngBonus instead start at 0 and
     * are plain sums.
     */
    public static double fireDmgBonus;
    public static double iceDmgBonus;
    public static double lightDmgBonus;
    public static double fireCooldownBonus;
    public static double iceCooldownBonus;
    public static double lightCooldownBonus;
    public static double recipeCostBonus;
    public static float burnBonus;
    public static float freezeBonus;
    public static float shockBonus;
    public static double fireXpBonus;
    public static double iceXpBonus;
    public static double lightXpBonus;
    public static double runeXpBonus;
    public static float runeScaleBonus;
    public static double recRateBonus;
    public static double recIntervalBonus;
    public static double recFrequencyBonus;
    public static double recoveryRateBonus;
    public static float runeChanceBonus;
    public static float idleXpBonus;
    /**
     * Probability per applyPeriodicEffects call of firing a random spell; 0 disables it.
     */
    public static float rngBonus;
    public static float elementBonus;
    public static float runeTimeBonus;
    public static int runiteBonus;
    public static double lanternBonus;
    public static double powerBonus;
    /**
     * Fraction of Battle.focus applied by applyPeriodicEffects; it only acts when above zero.
     */
    public static double drainHpBonus;

    /**
     * Three text columns of the current dialog. Names go to the Transition body, while spacer and
     * values go to DialogManager.showChoiceDialog. layoutDisplay appends to them, so callers reset
     * them first, and matching "\n\n" separators keep the rows aligned.
     */
    public static String dialogNames;
    public static String dialogSpacer;
    public static String dialogValues;

    /**
     * Idle flag seen on the previous tick; a change forces recalcBonuses, which leaves every charm
     * effect neutral while idle.
     */
    public static boolean wasIdle;
    /**
     * Charm picked in the replacement view, kept from the touch handler until the confirmation
     * callback runs.
     */
    public static Enchantment pendingReplacement;

    /**
     * Creates the arrays, initialises the bonus types and computes bonuses over the still-empty
     * list, so every field starts neutral; rewardMode -1 means no reward is pending.
     */
    public static void init() {
        rewardMode = -1;
        charms = new Array<>(true, 8);
        displayCharms = new Array<>(true, 6);
        displaySprites = new Array<>(true, 8);
        Enchantment.BonusType.init();
        recalcBonuses();
        wasIdle = false;
    }

    /**
     * Counts each charm's value down by _dt and drops it, disposing it first, once it falls below
     * zero. Iterating from the end keeps removeIndex from shifting charms not yet visited.
     * Example: if charmDuration is 7200, a charm with 3600 left gets alpha 0.3*0.5+0.7 = 0.85,
     * fading toward 0.7 as it runs out.
     */
    public static void tick(float _dt) {
        // Timers run only while GameState.idle is false.
        int sizeBefore = charms.size;
        // This fully qualified balance.GameState is a different class from the imported
        // ui2.GameState, and it holds the idle flag.
        if (!com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle) {

            for(int i = charms.size - 1; i >= 0; --i) {
                Enchantment charm = charms.get(i);
                charm.value -= _dt;
                if (charm.value < 0.0F) {
                    charm.dispose();
                    charms.removeIndex(i);
                } else {
                    charm.icon.setAlpha(0.3F * charm.value / charmDuration() + 0.7F);
                }
            }
        }

        // Recalculating only on a size change or an idle flip avoids re-laying the icons every
        // frame; entering idle sets neutral bonuses, and leaving idle restores the charm bonuses.
        if (sizeBefore != charms.size || com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle != wasIdle) {
            recalcBonuses();
            wasIdle = com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle;
        }
    }

    /**
     * Rolls one drop per point of DungeonManager.schoolBonus for the current dungeon level. Each
     * roll becomes a charm with chance 1 - precursorChance (80%), unless the pouch is full;
     * otherwise a precursor pickup is launched from (_x, _y). The state is primed for
     * claimDungeonRewards: rewardMode 1, pouchState 1, and displayCharms holding only the new
     * charms.
     */
    public static void spawnCharms(float _x, float _y) {
        precursorCount = 0;
        pageIndex = -1;
        pouchState = 1;
        rewardMode = 1;
        displayCharms.clear();

        int drops = DungeonManager.schoolBonus(DungeonManager.dungeonLevel);
        for (int i = 0; i < drops; ++i) {
            // randomBoolean(0.8) is false 20% of the time, which picks the precursor branch.
            // isFull is checked on every roll, so charms added earlier in this loop count toward
            // the limit.
            if (!MathUtils.randomBoolean(1.0F - precursorChance()) || isFull()) {
                Pickup.launchFlying(new Item(Item.ItemType.precursor, BigNumber.ONE), _x, _y, true);
                ++precursorCount;
            } else {
                Enchantment charm = Enchantment.create();
                // Inserted at the front of both lists, so the newest charm is index 0 in each.
                charms.insert(0, charm);
                displayCharms.insert(0, charm);
            }
        }

        // Applies the new charms' bonuses and icon positions at once, before the reward dialog
        // appears.
        recalcBonuses();
    }

    /**
     * Charm lifetime in the units of charm.value, which tick reduces by the frame delta and
     * saveCharms divides by 60. The base 7200 is scaled by BalanceConfig.charmDurationBonus; a
     * bonus of 1.5 gives 10800.
     */
    public static float charmDuration() {
        return (float)7200 * BalanceConfig.charmDurationBonus;
    }

    /**
     * Releases the previous sprites and builds one sprite per displayCharms entry, scaled to 72
     * units tall and stacked 80 apart with index 0 on top. It then appends the matching text rows
     * to the three dialog strings, which the caller must already have set.
     */
    private static void layoutDisplay(float offset) {
        for(int i = 0; i < displaySprites.size; ++i) {
            displaySprites.get(i).release();
        }
        displaySprites.clear();

        // With precursors in the reward, the charms shift up by 0.75 of a row, so the precursor
        // sprite at startY + 40 sits one row below the last charm.
        float charmOffset = rewardMode == 1 && precursorCount != 0 ? 0.5F : -0.25F;
        // startY centres the stack around offset - 84. Example: with two charms, offset 0 and
        // charmOffset -0.25, startY is -164, so index 0 sits at -164 + 1.75*80 = -24 and index 1
        // at -104.
        float startY = -80.0F * (float)displayCharms.size / 2.0F + offset + -84.0F;

        int i;
        for(i = 0; i < displayCharms.size; ++i) {
            TouchSprite sprite = TouchSprite.obtainFromRegion(displayCharms.get(i).type.wrapper);
            sprite.scale(72.0F / sprite.getHeight());
            sprite.setOriginCenter();
            sprite.setPosition(-384.0F, startY + ((float)displayCharms.size - (float)i + charmOffset) * 80.0F);
            displaySprites.add(sprite);
        }

        if (pouchState == 1) {
            // This runs before the precursor sprite is appended, so displaySprites.size equals
            // displayCharms.size here. The empty-string check leaves out the leading separator for
            // the first row only.
            for(i = 0; i < displaySprites.size; ++i) {
                if (!dialogNames.equals("")) {
                    dialogNames = dialogNames + "\n\n" + displayCharms.get(i).type.label();
                    dialogSpacer = dialogSpacer + "\n\n";
                    dialogValues = dialogValues + "\n\n" + displayCharms.get(i).describe();
                } else {
                    dialogNames = dialogNames + displayCharms.get(i).type.label();
                    dialogValues = dialogValues + displayCharms.get(i).describe();
                }
            }

            // The precursor row is added to the sprites and the text only in reward mode, as a
            // single line with its count.
            if (rewardMode == 1 && precursorCount > 0) {
                TouchSprite sprite = TouchSprite.obtainFromRegion(GameTextures.precursor);
                sprite.scale(72.0F / sprite.getHeight());
                sprite.setPosition(-384.0F, 40.0F + startY);
                displaySprites.add(sprite);
                dialogNames = dialogNames + "\n\nPrecursor";
                dialogSpacer = dialogSpacer + "\n\n";
                dialogValues = dialogValues + "\n\nx" + precursorCount;
            }
        } else {
            // In the duration view the remaining time goes into the names column, and the other
            // two columns get blank rows to stay aligned.
            for(i = 0; i < displaySprites.size; ++i) {
                if (!dialogNames.equals("")) {
                    dialogSpacer = dialogSpacer + "\n\n";
                    dialogValues = dialogValues + "\n\n";
                    dialogNames = dialogNames + "\n\n" + NumberFormatter.formatLongDuration(displayCharms.get(i).value);
                } else {
                    dialogNames = dialogNames + NumberFormatter.formatLongDuration(displayCharms.get(i).value);
                }
            }
        }

    }

    /**
     * Acts only after spawnCharms has set rewardMode to 1, and it resets the value to -1 at the
     * end, so each reward is shown once. It lays out the new charms below a two-line header and
     * shows the dialog. On close, a player with no pouch item receives one and sees a chain of
     * four tutorial dialogs; any other player gets the outro.
     */
    public static void claimDungeonRewards() {
        switch (rewardMode) {
            case 1:
                dialogNames = "DUNGEON REWARDS\n(last for " + NumberFormatter.formatHours(charmDuration()) + ")";
                dialogSpacer = "\n";
                dialogValues = "\n";
                // The negative offset of one and a half line heights moves the sprites to leave
                // room for the header lines.
                layoutDisplay(-FontLoader.FontSize.M.bf.getLineHeight() * 1.5F);
                // Cleared once its sprites and text are built; displaySprites keeps the images for
                // tintDisplay.
                displayCharms.clear();
                Transition.reset();
                Transition.stop(true, 0.0F, 0.6F);
                Transition.show("Dungeon Cleared!", dialogNames, new ResultCallback() {
                    @Override
                    public void onResult(long _result) {
                        // Having no pouch item is taken as the first clear; handing out the pouch
                        // here stops the tutorial from repeating.
                        if (PackInventory.countOfType(Item.ItemType.pouch) == 0) {
                            PackInventory.tapItem(new Item(Item.ItemType.pouch, BigNumber.ONE));
                            Transition.show("Charms!", "Yahoo! You cleared your first Dungeon!\n\nDungeons reward Charms, which provide a wide variety of bonuses!\n\nCharms become active the moment you acquire them, and last for " + NumberFormatter.formatHours(CharmPouch.charmDuration()) + " - they do not decay while the game is closed!\n\nView the Charm Pouch to see all Charms currently active.", new ResultCallback() {
                                @Override
                                public void onResult(long _result) {
                                    Transition.show("Precursors!", "Instead of a Charm, you have a 20% chance to receive a Precursor.\n\nPrecursors can be activated to receive a Random Charm!\n\nHowever, you can only activate Precursors if you are below your Charm Limit.", new ResultCallback() {
                                        @Override
                                        public void onResult(long _result) {
                                            Transition.show("Charm Limits", "You may only have 8 Charms at once, plus an additional 2 Charms per NG+.\n\nAny Charms you obtain over this amount will be converted into Precursors!", new ResultCallback() {
                                                @Override
                                                public void onResult(long _result) {
                                                    Transition.show("Good Luck!", "That's all for now - Good Luck! :-D");
                                                }
                                            });
                                        }
                                    });
                                }
                            }, GameTextures.pouch, 240.0F);
                        } else {
                            Transition.startOutro();
                        }
                    }
                });
                // The spacer and values columns are shown beside the names passed to
                // Transition.show.
                DialogManager.showChoiceDialog(dialogSpacer, dialogValues);
                DialogManager.pendingMainMenu = true;
                rewardMode = -1;
        }

    }

    /**
     * Resets every bonus to its neutral value, then, unless the game is idle, adds
     * charm.type.bonus[charm.tier] into the field for each charm's type, so charms of the same
     * type stack additively. The same loop places each icon on a grid and sets its alpha, so this
     * must run again whenever the charm list changes.
     */
    public static void recalcBonuses() {
        fireDmgBonus = iceDmgBonus = lightDmgBonus = fireCooldownBonus = iceCooldownBonus = lightCooldownBonus = recipeCostBonus = 1.0F;
        burnBonus = freezeBonus = shockBonus = 1.0F;
        fireXpBonus = iceXpBonus = lightXpBonus = runeXpBonus = 1.0F;
        runeScaleBonus = 1.0F;
        recRateBonus = recIntervalBonus = recFrequencyBonus = 1.0F;
        runeChanceBonus = 1.0F;
        recoveryRateBonus = 1.0F;
        idleXpBonus = elementBonus = runeTimeBonus = 1.0F;
        runiteBonus = 0;
        lanternBonus = 0.0F;
        powerBonus = 1.0F;
        drainHpBonus = 0.0F;
        rngBonus = 0.0F;
        float x = GameState.halfWidth - 60.0F;
        float colWidth = GameState.scale(6.5F);

        // While idle no charm adds anything and no icon is moved, matching tick, which also pauses
        // the timers then.
        if (!com.galtevik.tapwizardrpgarcanequest.balance.GameState.idle) {
            for(int i = 0; i < charms.size; ++i) {
                Enchantment charm = charms.get(i);
                switch (charm.type) {
                    case cFireCldn:
                        fireCooldownBonus += charm.type.bonus[charm.tier];
                        break;
                    case cIceCldn:
                        iceCooldownBonus += charm.type.bonus[charm.tier];
                        break;
                    case cLightCldn:
                        lightCooldownBonus += charm.type.bonus[charm.tier];
                        break;
                    case cFireXp:
                        fireXpBonus += charm.type.bonus[charm.tier];
                        break;
                    case cIceXp:
                        iceXpBonus += charm.type.bonus[charm.tier];
                        break;
                    case cLightXp:
                        lightXpBonus += charm.type.bonus[charm.tier];
                        break;
                    case cFireDmg:
                        fireDmgBonus += charm.type.bonus[charm.tier];
                        break;
                    case cIceDmg:
                        iceDmgBonus += charm.type.bonus[charm.tier];
                        break;
                    case cLightDmg:
                        lightDmgBonus += charm.type.bonus[charm.tier];
                        break;
                    case cBurn:
                        burnBonus += charm.type.bonus[charm.tier];
                        break;
                    case cFreeze:
                        freezeBonus += charm.type.bonus[charm.tier];
                        break;
                    case cShock:
                        shockBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRecCost:
                        recipeCostBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRuneXp:
                        runeXpBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRR:
                        recRateBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRI:
                        recIntervalBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRF:
                        recFrequencyBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRuneChance:
                        runeChanceBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRecRate:
                        recoveryRateBonus += charm.type.bonus[charm.tier];
                        break;
                    case cIdleXp:
                        idleXpBonus += charm.type.bonus[charm.tier];
                        break;
                    case cEle:
                        elementBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRuneTime:
                        runeTimeBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRunite:
                        runiteBonus += charm.type.bonus[charm.tier];
                        break;
                    case cRng:
                        rngBonus += charm.type.bonus[charm.tier];
                        break;
                    case cLantern:
                        lanternBonus += charm.type.bonus[charm.tier];
                        break;
                    case cPower:
                        powerBonus += charm.type.bonus[charm.tier];
                        break;
                    case cDrainHp:
                        drainHpBonus += charm.type.bonus[charm.tier];
                        break;
                    default:
                        break;
                }

                // Icons are laid out in columns of ten, newest charm last
                int col = (int)Math.floor((float)(charms.size - 1 - i) / 10.0F);
                // Example with twelve charms: index 0 maps to slot 11, which is column 1, row 1;
                // index 11 maps to slot 0, column 0, row 0. Columns step left from halfWidth - 60
                // and rows step up from -180, both by scale(6.5).
                int row = charms.size - 1 - i - col * 10;
                float size = 72.0F / charm.icon.getHeight();
                charm.icon.setBoundsAndPosition(x - (float)col * colWidth, -180.0F + (float)row * colWidth, size, size);
                charm.icon.setAlpha(0.3F * charm.value / charmDuration() + 0.7F);
            }

        }
    }

    /**
     * Draws each active charm icon into Game.renderBatch at the grid position and alpha set by
     * recalcBonuses and tick.
     */
    public static void tintCharms() {
        for(int i = 0; i < charms.size; ++i) {
            charms.get(i).icon.draw(Game.renderBatch);
        }
    }

    /**
     * Disposes each charm and empties the list; displayCharms and displaySprites are left as they
     * are.
     */
    public static void dispose() {
        for(int i = charms.size - 1; i >= 0; --i) {
            charms.get(i).dispose();
        }
        charms.clear();
    }

    /**
     * Applies the two charm effects that act once per call. drainHpBonus nudges Battle by a new
     * BigNumber filled from Battle.focus and multiplied by that fraction. With probability
     * rngBonus, a random spell type from the first thirty entries fires once from a throwaway slot
     * at Battle.offsetX/offsetY; MathUtils.random(29) includes 29.
     */
    public static void applyPeriodicEffects() {
        if (drainHpBonus > 0.0) {
            Battle.nudgePosition((new BigNumber()).copyFrom(Battle.focus).multiply(drainHpBonus));
        }

        if (rngBonus > 0.0F && MathUtils.randomBoolean(rngBonus)) {
            SpellFactory.SpellType type = SpellFactory.SpellType.spellTypes[MathUtils.random(29)];
            SpellSlot slot = new SpellSlot();
            slot.slotIndex = 6;
            // All four multipliers are 1.0, so the slot adds no scaling of its own, and its base
            // cooldown comes from SpellBar.timeScale.
            slot.speedMult = slot.cooldownMult = slot.powerMult = slot.rateMult = 1.0;
            slot.baseCooldown = SpellBar.timeScale;
            slot.spell = type;
            slot.spellInstance = SpellFactory.createSpell(SpellFactory.SpellType.valueOf(type.name()));
            // The spell rank is set to the type's augLevel before onEffect runs, and no target is
            // passed.
            slot.spellInstance.onRankChanged(type.augLevel);
            slot.spellInstance.onEffect(slot, null, Battle.offsetX, Battle.offsetY);
        }

    }

    /**
     * Drives paging for both the replacement picker (pouchState 3) and the pouch viewer (states 2
     * and 1). Each dialog's callback calls this method again, and the view closes with
     * Transition.startOutro once pageIndex passes ceil(charms.size / 15). Example with 20 charms:
     * page 1 holds indices 0-14 and page 2 holds 15-19; page 3 exceeds 2 and closes.
     */
    public static void showPouchPage() {
        if (pouchState == 3) {
            ++pageIndex;
            // With no charms the limit is 0, so page 1 already closes the view.
            if ((float)pageIndex > Math.ceil((float)charms.size / 15.0F)) {
                Transition.startOutro();
            } else {
                dialogNames = "";
                dialogSpacer = "";
                dialogValues = "";
                if (charms.size == 0) {
                    dialogNames = "No Charms Active";
                }

                displayCharms.clear();

                // Page p covers charms from (p-1)*15 up to but excluding p*15, clipped to
                // charms.size.
                int i = (pageIndex - 1) * 15;
                int end = Math.min(i + 15, charms.size);
                for(; i < end; ++i) {
                    displayCharms.add(charms.get(i));
                }

                // layoutDisplay only fills names and descriptions in state 1, so the state is
                // switched for the call and restored, and the next showPouchPage stays in
                // replacement mode.
                pouchState = 1;
                layoutDisplay(0.0F);
                pouchState = 3;
                Transition.show("Select Charm to Replace", dialogNames, new ResultCallback() {
                    @Override
                    public void onResult(long _result) {
                        showPouchPage();
                    }
                });
                // Installed once per page. It acts only on a touch-down, comparing cameraY with
                // each sprite's vertical centre within scale(3.8) and taking the first match.
                Transition.tickListener = new ResultCallback() {
                    @Override
                    public void onResult(long _result) {
                        if (GameState.touchDown) {
                            int index = 0;

                            // Find the charm icon whose row contains the touch
                            for(int count = CharmPouch.displaySprites.size; index < count; ++index) {
                                float size = GameState.scale(3.8F);
                                float midY = CharmPouch.displaySprites.get(index).getY() + CharmPouch.displaySprites.get(index).getHeight() / 2.0F;
                                if (GameState.cameraY > midY - size && GameState.cameraY < midY + size) {
                                    // Sprite index plus the page offset gives the charm index,
                                    // because displayCharms was filled in charms order starting at
                                    // (pageIndex - 1) * 15.
                                    CharmPouch.pendingReplacement = CharmPouch.charms.get(index + (CharmPouch.pageIndex - 1) * 15);
                                    Array<String> options = new Array<>(true, 2);
                                    options.add("No");
                                    options.add("Yes");
                                    Transition.show("Confirm Replacement", "You are about to replace this Charm with a new one, using up a Precursor in the process.\n\nProceed?", options, new ResultCallback() {
                                        @Override
                                        public void onResult(long _result) {
                                            // Only a result of 2 performs the swap. The contains
                                            // check skips the swap if the charm left the list
                                            // while the dialog was open, for example when tick
                                            // expired it.
                                            if (_result == 2L && CharmPouch.charms.contains(CharmPouch.pendingReplacement, true)) {
                                                PackInventory.useItem(Item.ItemType.precursor);
                                                CharmPouch.charms.removeValue(CharmPouch.pendingReplacement, true);
                                                CharmPouch.pendingReplacement.dispose();
                                                // The new charm takes the front slot like a fresh
                                                // drop, and recalcBonuses applies its bonus and
                                                // re-lays the icons.
                                                CharmPouch.charms.insert(0, Enchantment.create());
                                                recalcBonuses();
                                            }

                                            Transition.startOutro();
                                        }
                                    }, CharmPouch.pendingReplacement.type.wrapper, 240.0F, 240.0F);
                                    return;
                                }
                            }

                            // A touch that hits no sprite closes the view.
                            Transition.startOutro();
                        }

                    }
                };
                DialogManager.showChoiceDialog(dialogSpacer, dialogValues);
                DialogManager.pendingMainMenu = true;
            }
        } else {
            // The viewer alternates on each call: state 2 moves to the next page and shows names
            // and descriptions in state 1, and state 1 switches back to 2 to show the same charms'
            // remaining durations. Each page therefore takes two dialogs.
            if (pouchState == 2) {
                ++pageIndex;
                pouchState = 1;
                // Checked before refilling, so a closing call leaves the previous page in
                // displayCharms.
                if ( pageIndex > Math.ceil(charms.size / 15.0F)) {
                    Transition.startOutro();
                    return;
                }

                dialogNames = "";
                dialogSpacer = "";
                dialogValues = "";
                if (charms.size == 0) {
                    dialogNames = "No Charms Active";
                }

                displayCharms.clear();

                int i = (pageIndex - 1) * 15;
                int end = Math.min(i + 15, charms.size);
                for(; i < end; ++i) {
                    displayCharms.add(charms.get(i));
                }
            } else {
                // displayCharms is kept, so the duration view covers the same charms as the page
                // just shown.
                pouchState = 2;
                dialogNames = "";
                dialogSpacer = "";
                dialogValues = "";
            }

            layoutDisplay(0.0F);
            Transition.show("Charm Pouch", dialogNames, new ResultCallback() {
                @Override
                public void onResult(long _result) {
                    showPouchPage();
                }
            });
            DialogManager.showChoiceDialog(dialogSpacer, dialogValues);
            DialogManager.pendingMainMenu = true;
        }
    }

    // Charm limit: 8 plus 2 per NG+
    public static boolean isFull() {
        // Example: after one reset (resetCount 1) the limit is 10; spawnCharms turns drops beyond
        // it into precursors.
        return charms.size >= com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.resetCount * 2 + 8;
    }

    /**
     * A fixed 20% per roll, matching the tutorial text in claimDungeonRewards.
     */
    private static float precursorChance() {
        return 0.2F;
    }

    /**
     * Draws the sprites built by the latest layoutDisplay, including the precursor sprite in
     * reward mode.
     */
    public static void tintDisplay() {
        for(int i = 0; i < displaySprites.size; ++i) {
            displaySprites.get(i).draw(Game.renderBatch);
        }

    }

    /**
     * Writes the charms, in list order, as one comma-terminated list of packed ints under the
     * "charms" key; an empty list writes nothing. Unpacking each int back into its parts requires
     * a tier below 8 and a type ordinal below 64.
     */
    public static void saveCharms() {
        if (charms.size != 0) {
            int sum = 0;

            String data;
            int i;
            Enchantment charm;
            // Each charm is packed as ((minutes left * 64 + type) * 8 + tier)
            for(data = ""; sum < charms.size; ++sum) {
                charm = charms.get(sum);
                i = charm.tier;
                int x = charm.type.ordinal();
                int y = Math.round(charm.value / 60.0F);
                // Example: tier 2, ordinal 5 and value 3600 give 60 minutes, so (5 + 60*64)*8 + 2
                // = 30762. Rounding to whole minutes drops any precision finer than 60 units of
                // value.
                i += (x + y * 64) * 8;
                data = data + i + ",";
            }

            SaveGame.putEntry("charms", data);
        }
    }

    /**
     * Starts the replacement picker at page 0, so the first increment in showPouchPage shows page
     * 1.
     */
    public static void openReplacementMenu() {
        precursorCount = 0;
        pageIndex = 0;
        pouchState = 3;
        showPouchPage();
    }

    /**
     * With no charms it shows a single message. Otherwise it resets the transition and starts the
     * viewer, which shows two dialogs per page, at page 1.
     */
    public static void openPouch() {
        if (charms.size == 0) {
            Transition.show("Charm Pouch", "No Charms Active");
        } else {
            precursorCount = 0;
            pageIndex = 0;
            pouchState = 2;
            Transition.reset();
            Transition.stop(true, 0.0F, 0.1F);
            showPouchPage();
        }
    }
}
