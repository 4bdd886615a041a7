/*
 * Models an inventory or pickup item as an Entity holding one ItemType and a BigNumber stack, and
 * runs that item's effect when it is collected. collect() switches on the type. Some types change
 * game values at once, some open a scene, and others open dialog chains whose callbacks act later.
 * The dialog pages share three instance text buffers, built row by row with the add helpers and
 * then handed to Transition.show and DialogManager. The stats scroll chains Overview, then Spell
 * Bonuses, then Loadout, then the rune list or an outro. assignTextures must run before any Item
 * is built, because the constructors read the type's texture.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.Assets;
import com.galtevik.tapwizardrpgarcanequest.balance.Chapter;
import com.galtevik.tapwizardrpgarcanequest.balance.TurnLoop;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.Difficulty;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.effects.DropEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.promo.LanternPromo;
import com.galtevik.tapwizardrpgarcanequest.research2.DungeonRun;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSkill;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.IdleProgress;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.screens.RuneListDialog;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * The bodyText, titleText and valueText buffers are per-instance state reused by every dialog
 * page. Each page builder clears or reassigns them before appending its own rows.
 */
public class Item extends Entity {

    /**
     * Drives the sprite texture, typeId, canUse, the collect() dispatch, getName and
     * getDescription.
     */
    public Item.ItemType type;
    /**
     * Each item owns its own BigNumber. The constructors fill it with copyFrom rather than keeping
     * the caller's reference.
     */
    public BigNumber stack = new BigNumber();

    /**
     * typeId is derived from the ordinal, so reordering or inserting constants changes the typeId
     * of every later constant.
     */
    public enum ItemType {
        changeAvatar, gold, runite, rawStone, power, pureStone, portalKey, arcaneEssence,
        arcaneKnowledge, arcaneFragment, omegaLumen,
        doomstoneShard, doomstoneCache, statsScroll, otherworldSphere, lantern,
        dungeonKey, precursor, pouch, changeLand, runeCache, crumblingKey, gilded, changeAvatarOrb, emblemItem;

        /**
         * A single static slot per constant, shared by all items of that type. It stays null until
         * assignTextures runs.
         */
        public TextureRegion texture;
    }

    /**
     * typeId is ordinal * 32 + 1. For example, changeAvatar (ordinal 0) gives 1, gold (1) gives 33
     * and runite (2) gives 65. The sprite is obtained from type.texture, so the textures must
     * already be assigned.
     */
    public Item(Item.ItemType type, BigNumber stack) {
        this.type = type;
        this.sprite = TouchSprite.obtainFromRegion(type.texture);
        this.stack.copyFrom(stack);
        this.typeId = (this.type.ordinal() * 8 * 4) + 1;
    }

    /**
     * Same setup as the two-argument constructor, but also sets isCollectable. copy() builds its
     * copies through this constructor.
     */
    public Item(Item.ItemType type, BigNumber stack, boolean blueStar) {
        this.type = type;
        this.sprite = TouchSprite.obtainFromRegion(type.texture);
        this.stack.copyFrom(stack);
        this.typeId = (this.type.ordinal() * 8 * 4) + 1;
        this.isCollectable = true;
    }

    /**
     * The three buffers form parallel columns. Every row helper except appendRow adds one newline
     * to all three, so line n of each buffer belongs to the same row.
     */
    String bodyText = "";
    String titleText = "";
    String valueText = "";

    /**
     * Starts a new row with a label and a value. bodyText gets only the newline, which leaves its
     * middle column empty on that row.
     */
    private void addLine(String left, String right) {
        bodyText += "\n";
        titleText += "\n";
        valueText += "\n";
        titleText += left;
        valueText += right;
    }

    /**
     * Starts a new row with all three columns filled. The middle text goes to bodyText, which
     * Transition.show displays.
     */
    private void addRow(String left, String middle, String right) {
        bodyText += "\n";
        titleText += "\n";
        valueText += "\n";
        bodyText += middle;
        titleText += left;
        valueText += right;
    }

    /**
     * Appends to the current row without a newline. The stats page uses it for its first row so
     * the page does not begin with an empty line.
     */
    private void appendRow(String left, String right) {
        titleText += left;
        valueText += right;
    }

    /**
     * Must run after GameTextures has loaded and before any Item is constructed. gilded,
     * changeAvatar and changeLand all share the emptyPixel region.
     */
    public static void assignTextures()
    {
        ItemType.rawStone.texture = GameTextures.rawStone;
        ItemType.pureStone.texture = GameTextures.pureStone;
        ItemType.runite.texture = GameTextures.UI_Icons_Rune;
        ItemType.gold.texture = GameTextures.UI_Gold;
        ItemType.power.texture = GameTextures.UI_Icons_Power;
        ItemType.portalKey.texture = GameTextures.portalKey;
        ItemType.arcaneEssence.texture = GameTextures.arcaneEssence;
        ItemType.arcaneKnowledge.texture = GameTextures.arcaneKnowledge;
        ItemType.arcaneFragment.texture = GameTextures.arcaneFragment;
        ItemType.omegaLumen.texture = GameTextures.omegaLumen;
        ItemType.doomstoneShard.texture = GameTextures.doomstoneShard;
        ItemType.doomstoneCache.texture = GameTextures.doomstoneCache;
        ItemType.statsScroll.texture = GameTextures.statsScroll;
        ItemType.otherworldSphere.texture = GameTextures.otherworldSphere;
        ItemType.lantern.texture = GameTextures.lantern;
        ItemType.dungeonKey.texture = GameTextures.dungeonKey;
        ItemType.precursor.texture = GameTextures.precursor;
        ItemType.pouch.texture = GameTextures.pouch;
        ItemType.runeCache.texture = GameTextures.runeCache;
        ItemType.crumblingKey.texture = GameTextures.crumblingKey;
        ItemType.changeAvatarOrb.texture = GameTextures.changeAvatar;
        ItemType.emblemItem.texture = GameTextures.emblemCase;
        ItemType.gilded.texture = GameTextures.emptyPixel;
        ItemType.changeAvatar.texture = GameTextures.emptyPixel;
        ItemType.changeLand.texture = GameTextures.emptyPixel;
    }

    /**
     * Second page of the stats scroll chain. It refreshes the bonus values, lists ten spells each
     * from fire, ice and light with cast speed and damage, and moves on to showLoadout when
     * closed.
     */
    private void showSpellBonuses() {

        // Bonuses are refreshed before anything below reads spell or school values.
        Assets.applyDamageBonuses();

        SpellBonuses.reset();

        // In a dungeon, each spell's dmgBonus and cldnBonus are rebuilt from its base values times
        // the dungeon's per-school factor, indexed by school ordinal. These are writes to the
        // shared spell types, not just display values. Outside dungeons the current values are
        // read as they are.
        if (GameState.theme == ZoneType.dungeon)
        {
            int max = SpellFactory.SpellType.spellTypes.length;
            for (int i = 0; i < max; i++)
            {
                SpellFactory.SpellType spell = SpellFactory.SpellType.spellTypes[i];

                spell.dmgBonus = spell.baseDmgBonus * DungeonManager.elementMultipliers[spell.school.ordinal()];
                spell.cldnBonus = spell.baseCldnBonus * DungeonManager.elementBonuses[spell.school.ordinal()];
            }
        }

        bodyText = "";
        titleText = "";
        valueText = "";

        addRow("Spell", "Cast Speed", "Damage Bonus");
        addBlankLine();

        // Scaling factor for the damage column. For example, dpsFinal 200 and playerBalance 100
        // give 200 / 100 * 5 = 10.
        double mult = new BigNumber().copyFrom(Assets.dpsFinal).divide(GameState.playerBalance).multiply(5.0).toDouble();

        // Each school must hold at least ten spells, because get(i) is called for i = 0 through 9.
        for (int i = 0; i < 10; i++) {
            SpellFactory.SpellType s = SpellFactory.School.fire.spells.get(i);

            // A cast time below 1 shows as a gain. For example, cast time 0.8 gives 1 / 0.8 - 1 =
            // 0.25, shown as "+" with formatPercent(0.25). Cast time 1.25 gives -0.2, so the other
            // branch shows "-" with formatPercent(1.25 - 1), which is also 0.25.
            double rate = (1.0 / SpellSlot.calcCastTime(null, s)) - 1;
            String txt = rate >= 0 ? "+" + NumberFormatter.formatPercent(rate) : "-" + NumberFormatter.formatPercent(SpellSlot.calcCastTime(null, s) - 1.0);
            // Damage column: spell dmgBonus × mult × multi-spell bonus × the fire charm bonus. The
            // ice and light loops below differ only in which charm bonus they use.
            addRow(s.name, txt, NumberFormatter.formatDecimal(s.dmgBonus * mult * s.multiSpellDmgBonus * CharmPouch.fireDmgBonus));
        }

        addBlankLine();

        for (int i = 0; i < 10; i++) {
            SpellFactory.SpellType s = SpellFactory.School.ice.spells.get(i);

            double rate = (1.0 / SpellSlot.calcCastTime(null, s)) - 1;
            String txt = rate >= 0 ? "+" + NumberFormatter.formatPercent(rate) : "-" + NumberFormatter.formatPercent(SpellSlot.calcCastTime(null, s) - 1.0);
            // Same computation as the fire loop, with CharmPouch.iceDmgBonus.
            addRow(s.name, txt, NumberFormatter.formatDecimal(s.dmgBonus * mult * s.multiSpellDmgBonus *  CharmPouch.iceDmgBonus));
        }

        addBlankLine();

        for (int i = 0; i < 10; i++) {
            SpellFactory.SpellType s = SpellFactory.School.light.spells.get(i);

            double rate = (1.0 / SpellSlot.calcCastTime(null, s)) - 1;
            String txt = rate >= 0 ? "+" + NumberFormatter.formatPercent(rate) : "-" + NumberFormatter.formatPercent(SpellSlot.calcCastTime(null, s) - 1.0);
            // Same computation as the fire loop, with CharmPouch.lightDmgBonus.
            addRow(s.name, txt, NumberFormatter.formatDecimal(s.dmgBonus * mult * s.multiSpellDmgBonus * CharmPouch.lightDmgBonus));
        }
        // Closing this page, with any choice, opens the Loadout page.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(long choice) {
                showLoadout();
            }
        };
        // The middle column goes to Transition.show, and the label and value columns go to
        // DialogManager.showChoiceDialog. Their lines stay matched because each row added a
        // newline to all three buffers.
        Transition.show("Spell Bonuses", bodyText, callback);
        DialogManager.showChoiceDialog(titleText, valueText);
    }

    /**
     * Third page of the stats chain. It lists the first five SpellBar slots with their effective
     * cast speed and damage, then continues to the rune list or ends.
     */
    private void showLoadout()
    {
        bodyText = "";
        titleText = "";
        valueText = "";

        addRow("", "Bonuses factor in Runes, Elemental Purity / Overload,", "");
        addRow("", "Active Templar Skills, and Dungeon Aspects", "");
        addBlankLine();
        addRow("Spell", "Cast Speed", "Damage Bonus");
        addBlankLine();

        // SpellBar.slots must hold at least five entries.
        for (int i = 0; i < 5; i++) {
            SpellSlot slot = SpellBar.slots.get(i);
            String txt = "";

            // A zero product would make the division on the next branch produce infinity or NaN,
            // so "N/A" is shown instead.
            if (slot.computeRate() * slot.speedMult == 0) {
                txt = "N/A";
            }
            else {
                // For example, computeRate 0.5 with speedMult 1 gives 2 - 1 = 1, shown as "+" with
                // formatPercent(1). computeRate 2 with speedMult 1 gives -0.5, so the negative
                // branch shows "-" with formatPercent(2 / 1 - 1), which is formatPercent(1).
                double rate = ((1.0 / slot.computeRate()) * slot.speedMult) - 1;
                txt = rate >= 0 ? "+" + NumberFormatter.formatPercent(rate) : "-" + NumberFormatter.formatPercent((slot.computeRate() / slot.speedMult) - 1.0);
            }
            // Uses the same dpsFinal-style scaling as the Spell Bonuses page: school damage /
            // playerBalance * 5. It is kept as a BigNumber and formatted with formatBigNumber.
            addRow(slot.spell.name, txt, NumberFormatter.formatBigNumber(new BigNumber().copyFrom(Assets.schoolDamage(slot)).divide(GameState.playerBalance).multiply(5.0)));
        }

        addBlankLine();

        ResultCallback callback = new ResultCallback() {

            @Override
            public void onResult(long userData) {
                // With PickupManager.items.size at zero the chain ends. Otherwise it continues to the
                // rune list from its first page.
                if (PickupManager.items.size == 0){
                    Transition.startOutro();
                }
                else {
                    RuneListDialog.pageIndex = 0;
                    RuneListDialog.showPage();
                }
            }
        };

        Transition.show("Loadout", bodyText, callback);
        DialogManager.showChoiceDialog(titleText, valueText);
    }


    /**
     * Adds an empty row by putting a newline in all three columns, which keeps the columns
     * aligned.
     */
    private void addBlankLine()
    {
        bodyText += "\n";
        titleText += "\n";
        valueText += "\n";
    }

    @Override
    public void setSpeed(float speed) {

        // Passes speed divided by the larger of sprite.getWidth() and sprite.getHeight(). For example, speed 64
        // with getWidth() 128 and getHeight() 32 gives 0.5. If both are zero, the float division yields infinity
        // or NaN rather than throwing.
        float div = sprite.getWidth();
        float mult = sprite.getHeight();
        this.sprite.setScale(speed / Math.max(div,mult));
    }

    /**
     * True only when elem is exactly this item's type.
     */
    @Override
    public boolean canUse(Item.ItemType elem) {
        return this.type == elem;
    }

    @Override
    public void draw() {
        this.sprite.draw(Game.renderBatch);
    }

    /**
     * The copy keeps the type and stack value and is always collectable. Only the x scale is read
     * and passed to setScale.
     */
    @Override
    public Entity copy() {
        Item copy = new Item(this.type, this.stack, true);
        copy.sprite.setScale(this.sprite.getScaleX());
        return copy;
    }

    /**
     * Runs this item's effect based on its type. gilded and changeLand have no case and fall to
     * the empty default, so collecting them does nothing here.
     */
    @Override
    public void collect() {
        switch (type) {
            case omegaLumen: {
                // Moves the chapter phase from 5 to 6. In any other phase nothing changes, so
                // collecting the item again has no further effect.
                if (Chapter.phase == 5) {
                    Chapter.phase = 6;
                }
                break;
            }

            case otherworldSphere: {
                Transition.stop(true, 0, 0.4f);
                // The zone number is read from Difficulty.unlockLevel() at collect time, so the
                // text follows the current difficulty.
                Transition.show("Otherworld Sphere", "The strange item emanates magical power, and is drawing you towards another dimension.  You sense you will there find Arcane Essence.\n\nWithout knowing how, you feel the Key to this dimension is somewhere around Zone " + Difficulty.unlockLevel() + ".", null, null, GameTextures.otherworldSphere, 240, 240);
                break;
            }

            case lantern: {
                LanternPromo.collect();
                break;
            }

            case portalKey: {
                SceneManager.showScene("portal");
                break;
            }

            case dungeonKey: {
                SceneManager.showScene("dungeon");
                break;
            }

            case gold: {
                // The whole stack is added to GameState.penaltyValue, then the HUD texts are
                // refreshed.
                GameState.penaltyValue.add(stack);
                RuneHud.updateTexts();
                break;
            }

            case arcaneEssence: {
                SceneManager.showScene("towerLower");
                break;
            }

            case changeAvatar:
            case changeAvatarOrb:
            {
                SceneManager.showScene("skinChange");
                break;
            }

            case arcaneKnowledge:
            case arcaneFragment: {
                // The tower scene opens only while GameState.dialogOpen is true. Otherwise these
                // two types do nothing.
                if (GameState.dialogOpen)
                    SceneManager.showScene("towerLower");
                
                break;
            }

            case crumblingKey: {
                // Does nothing in a dungeon before the tutorial is done, or while a raid
                // transition is in progress.
                if ((GameState.theme == ZoneType.dungeon && !GameState.tutorialDone) || RaidManager.transitioning)
                    break;

                // Once tutorialDone is true this branch is taken for every theme, including raid.
                // The abandon-raid branch below is reached only in a raid before the tutorial is
                // done.
                if (GameState.theme == ZoneType.wilds ||
                        GameState.theme == ZoneType.portal || GameState.tutorialDone) {
                    // With GameState.reclaiming set, only a notice is shown and no run starts.
                    if (GameState.reclaiming)
                    {
                        Transition.stop(false, 0, 0.4f);
                        Transition.show("Reclaiming!", "Dungeons are unavailable until you finish Reclaiming.");
                    }
                    else {
                        Transition.stop(false, 0, 0.4f);
                        Transition.show("Enter Ruined Dungeon", "The Wizard approaches a Ruined Dungeon Gate. Entering will consume the Crumbling Key.\n\nAre you ready?", "Enter", "Cancel", new ResultCallback() {
                            @Override
                            public void onResult(long choice) {
                                // Only choice 2 starts the run, resetting the Transition first.
                                // Any other value closes the dialog with startOutro.
                                if (choice == 2)
                                {
                                    Transition.reset();
                                    DungeonRun.startCrumblingRun();
                                }
                                else {
                                    Transition.startOutro();
                                }
                            }
                        });
                    }

                }
                else if (GameState.theme == ZoneType.raid) {
                    Transition.stop(false, 0, 0.4f);
                    Transition.show("Abandon Raid?", "Are you sure you want to abandon the current Raid? You will not be able to attempt another Raid for 30 minutes.\n\nHowever, if the current Raid is Critical, the next Raid will still be Critical.", "Abandon", "Cancel", new ResultCallback() {
                        @Override
                        public void onResult(long choice) {
                            // As in the enter branch, only choice 2 proceeds. Here the run starts
                            // before Transition.reset is called.
                            if (choice == 2)
                            {
                                DungeonRun.startCrumblingRun();
                                Transition.reset();
                            }
                            else {
                                Transition.startOutro();
                            }
                        }
                    });
                }
                break;
            }

            // direct reference to the furnace
            case pureStone: {
                // The furnace opens only after the tutorial has passed the forge step.
                if (TutorialManager.isPastForge()) {
                    SceneManager.showScene("furnace");
                }
                break;
            }

            case precursor: {

                // With room in the pouch, one precursor is consumed, the pack layout is refreshed,
                // and a new charm from Enchantment.create() is inserted at index 0. The charm
                // bonuses are then recalculated.
                if (!CharmPouch.isFull()) {
                    PackInventory.useItem(ItemType.precursor);
                    PackInventory.refreshLayout();
                    PackInventory.layoutItems();
                    CharmPouch.charms.insert(0, Enchantment.create());
                    CharmPouch.recalcBonuses();

                    // If the pack has no pouch yet, one is given, and a chain of four tutorial
                    // dialogs is shown, each opening the next from its callback.
                    if (PackInventory.countOfType(ItemType.pouch) == 0) {

                        PackInventory.tapItem(new Item(ItemType.pouch, BigNumber.ONE));
                        Transition.stop(false, 0, 0.6f);

                        // The charm duration in this text is formatted as hours from
                        // CharmPouch.charmDuration().
                        Transition.show("Charms!", "Dungeons reward Charms, which provide a wide variety of bonuses!\n\nCharms become active the moment you acquire them, and last for " + NumberFormatter.formatHours(CharmPouch.charmDuration()) + " - they do not decay while the game is closed!\n\nView the Charm Pouch to see all Charms currently active.", new ResultCallback(){
                            @Override
                            public void onResult(long choice) {
                                Transition.show("Precursors!", "Instead of a Charm, you have a 20% chance to receive a Precursor.\n\nPrecursors can be activated to receive a Random Charm!\n\nHowever, you can only activate Precursors if you are below your Charm Limit.", new ResultCallback(){
                                    @Override
                                    public void onResult(long choice) {
                                        Transition.show("Charm Limit", "You may only have 8 Charms at once, plus an additional 2 Charms per NG+.\n\nAny Charms you obtain over this amount will be converted into Precursors!", new ResultCallback(){
                                            @Override
                                            public void onResult(long choice) {
                                                Transition.show("Good Luck!", "That's all for now - Good Luck! :-D");
                                            }
                                        });
                                    }
                                });
                            }
                        }, GameTextures.pouch, 240);
                    }
                }
                else {
                    Transition.stop(true, 0, 0.2f);
                    // The limit in this text is resetCount * 2 + 8. For example, resetCount 0
                    // gives 8 and resetCount 3 gives 14. It is computed here separately from
                    // CharmPouch.isFull().
                    Transition.show("Too Many Charms!", "You can only have " + (GameState.resetCount * 2 + 8) + " active Charms!\n\nWould you like to use this Precursor to replace one of your Charms with a new one?", "Yes", "No", new ResultCallback(){
                        @Override
                        public void onResult(long choice) {
                            // Choice 2 opens the replacement menu. No precursor is consumed in
                            // this branch.
                            if (choice == 2) {
                                CharmPouch.openReplacementMenu();
                            }
                            else {
                                Transition.startOutro();
                            }
                        }
                    });

                }

                break;
            }

            case pouch: {
                // Opens the charm pouch view. The stack is not used.
                CharmPouch.openPouch();
                break;
            }

            // direct reference to the anvil
            case rawStone: {
                // The anvil opens only after the tutorial has passed the forge step.
                if (TutorialManager.isPastForge()) {
                    SceneManager.showScene("anvil");
                }
                break;
            }

            case emblemItem: {
                BalanceConfig.openEmblemCase();
                break;
            }

            case runite: {

                GameState.addBonus(stack.toDouble());
                RuneHud.updateTexts();

                break;
            }

            case power: {
                GameState.bonusValue.add(stack);
                RuneHud.updateTexts();
                break;
            }

            case doomstoneCache: {

                // Consumes one cache and sends one raw spellstone flying from the battle offset.
                // It then rolls five tiered drops from the same point: two at tier 5 and three at
                // tier 4.
                PackInventory.useItem(type);
                PackInventory.refreshLayout();
                PackInventory.layoutItems();
                Pickup.launchFlying(new Item(ItemType.rawStone, BigNumber.ONE), Battle.offsetX, Battle.offsetY, true);
                LootSource.dropWithTier(Battle.offsetX, Battle.offsetY, true, true, 5);
                LootSource.dropWithTier(Battle.offsetX, Battle.offsetY, true, true, 5);
                LootSource.dropWithTier(Battle.offsetX, Battle.offsetY, true, true, 4);
                LootSource.dropWithTier(Battle.offsetX, Battle.offsetY, true, true, 4);
                LootSource.dropWithTier(Battle.offsetX, Battle.offsetY, true, true, 4);
                break;
            }

            case runeCache: {

                // Consumes one cache, then creates a DropEffect at offsets from
                // MathUtils.random(-100, 100), inclusive on each axis.
                PackInventory.useItem(type);
                PackInventory.refreshLayout();
                PackInventory.layoutItems();
                DropEffect runeBurst = new DropEffect(com.badlogic.gdx.math.MathUtils.random(-100, 100), com.badlogic.gdx.math.MathUtils.random(-100, 100));
                break;
            }

            case doomstoneShard: {

                // Final step of the NG+ chain. Travel happens only when userData is 2 and the
                // current theme is accessible. It resets progress and starts a white flash tinted
                // purple. Any other answer ends with startOutro.
                ResultCallback travelCallback = new ResultCallback() {

                    @Override
                    public void onResult(long userData) {

                        if (userData == 2 && GameState.theme.isAccessible()) {
                            Transition.reset();

                            Difficulty.resetProgress();
                            Fade.flashWhite();
                            Fade.overlay.setColor(com.badlogic.gdx.graphics.Color.PURPLE);
                            // fades the flash overlay out over 8 seconds
                            PooledFlash p = new PooledFlash() {

                                @Override
                                public void update() {
                                    // p7 grows by a fixed 1/60 per update call, not by real frame
                                    // time, and alpha is 1 - p7 / 8. For example, after 240 calls
                                    // p7 is 4 and alpha is 0.5. Once p7 passes 8, the effect
                                    // removes itself and clears the flash.
                                    p7 += 0.016666668f;
                                    if (p7 > 8)
                                    {
                                        EffectManager.effects.removeValue(this, true);
                                        Fade.clearFlash();
                                    }
                                    else {
                                        Fade.overlay.setAlpha(1 - p7 / 8);
                                        Fade.layout();
                                        Fade.visible = true;
                                        Transition.skipping = true;
                                    }
                                }
                            };
                            // The fade starts fully opaque because p7 is zeroed before the effect
                            // is registered.
                            p.p7 = 0;
                            EffectManager.effects.add(p);
                        }
                        else {
                            Transition.startOutro();
                        }
                    }
                };

                // bodyText first holds the label of the mode about to be entered. resetCount 0
                // gives NG+, 1 gives NG++, 2 gives NG+++, and 3 gives NG+4.
                if (GameState.resetCount == 0) {
                    bodyText = "NG+";
                }
                else if (GameState.resetCount == 1) {
                    bodyText = "NG++";
                }
                else if (GameState.resetCount == 2) {
                    bodyText = "NG+++";
                }
                else {
                    bodyText = "NG+" + (GameState.resetCount + 1);
                }

                // The label is embedded into the full explanation. ngPlusCallback reads the
                // bodyText field when it runs, not a copy, so any page that rewrites bodyText
                // before then changes what it shows.
                bodyText = "Each time you travel to another world, you enter a higher New Game Plus mode." +
                            "  Your Gold, Research, Enchantments, and Templar Skills are reset." +
                            "  You retain all Spellstones, Spell Xp/Ranks, and Inventory/Pack items.\n\n" +

                            "You are about to enter " + bodyText + "." +
                            "  The world will change as follows:\n\nEnemy Health increased\n" +
                            "Research Costs increased\nResearch Times increased\n" +
                            "Enchantment Cost increased\nPower Drop values decreased\n" +
                            "Encounter Tougher Enemy Types Sooner\n\n" +
                            "Begin with Templar and +1 Arcane Knowledge\nx2 Spell XP Rate\n+10% Rune Drop Rate\n+5 Charms in Charm Pouch\n+2 Max Runes in Cauldron\n\n" +
                            "Your current Power becomes your Base Power";

                // Runs after the Doomstone Shard dialog. It shows the NG+ explanation, then a
                // two-option prompt whose answer goes to travelCallback.
                ResultCallback ngPlusCallback = new ResultCallback() {

                    @Override
                    public void onResult(long userData) {
                        Transition.show("New Game Plus", bodyText, null, new ResultCallback() {
                            @Override
                            public void onResult(long userData) {
                                // Option order is "No" first, then the travel label. The label
                                // uses the same resetCount mapping as above.
                                Array travel = new Array<>(true, 2);
                                travel.add("No");
                                travel.add("To " + (GameState.resetCount == 0 ? "NG+" :
                                            GameState.resetCount == 1 ? "NG++" :
                                            GameState.resetCount == 2 ? "NG+++" : ("NG+" + (GameState.resetCount + 1))));
                                Transition.show("New Game Plus", "Proceed to New Game Plus?", travel, travelCallback);
                            }
                        });
                    }
                };

                Transition.stop(true, 0, 0.6f);
                // First dialog of the chain, with the shard texture at 240 by 240. Closing it runs
                // ngPlusCallback.
                Transition.show("Doomstone Shard", "With The Doomstone destroyed, this world is at peace.\n\nBut other worlds are not so fortunate.\n\nActivating this Doomstone Shard will transport you and the Wizard to another world still terrorized by The Doomstone.", null, ngPlusCallback, GameTextures.doomstoneShard, 240, 240);

                break;
            }

            // First page of the stats chain: Overview, then Spell Bonuses, then Loadout. It
            // rebuilds all three buffers from the current state.
            case statsScroll: {

                bodyText = "";
                titleText = "";
                valueText = "";

                // Refreshes the wisdom rate before it is read for the Wisdom Rate row further
                // down.
                InsightManager.updateWisdomRate();

                appendRow("EDPS", NumberFormatter.formatCompactBig(TurnLoop.timeline));
                addLine("Wizard Max Health", NumberFormatter.formatBigNumber(Battle.focus));
                addBlankLine();

                // baseDmg is the damage skill's base cost times the dmgCldn research effect. It is
                // shared by all three school rows.
                double dmgMult = ResearchUpgrade2.dmgCldn.currentEffect();
                double baseDmg = ResearchSkill.damage.getBaseCost().toDouble();

                baseDmg *= dmgMult;

                SpellFactory.School fire = SpellFactory.School.fire;
                double fdmg = DungeonManager.elementMultipliers[0] * CharmPouch.fireDmgBonus;
                double fspe = DungeonManager.elementBonuses[0] * CharmPouch.fireCooldownBonus;

                // Each school row multiplies the dungeon element factor, the school charm bonus,
                // (1 + school bonus + all-damage bonus) × baseDmg, and one PickupManager
                // multiplier. Fire reads index 0, ice index 1 and light index 2.
                addLine("Fire Damage Bonus", NumberFormatter.formatDecimal(fdmg * ((1 + fire.dmgBonus + SpellBonuses.BonusType.allDmg.bonus) * baseDmg) * PickupManager.critMultiplier));
                // Cast rate is element bonus × charm cooldown bonus + school cldnBonus - 1. For
                // example, 1.0 × 1.0 + 0.2 - 1 = 0.2. The "+" sign is prefixed in every case.
                addLine("Fire Cast Rate", "+" + NumberFormatter.formatPercent(fspe + fire.cldnBonus - 1));

                SpellFactory.School ice = SpellFactory.School.ice;
                double idmg = DungeonManager.elementMultipliers[1] * CharmPouch.iceDmgBonus;
                double ispe = DungeonManager.elementBonuses[1] * CharmPouch.iceCooldownBonus;

                addLine("Ice Damage Bonus", NumberFormatter.formatDecimal(idmg * ((1 + ice.dmgBonus + SpellBonuses.BonusType.allDmg.bonus) * baseDmg) * PickupManager.manaMultiplier));
                addLine("Ice Cast Rate", "+" + NumberFormatter.formatPercent(ispe + ice.cldnBonus - 1));

                SpellFactory.School light = SpellFactory.School.light;
                double ldmg = DungeonManager.elementMultipliers[2] * CharmPouch.lightDmgBonus;
                double lspe = DungeonManager.elementBonuses[2] * CharmPouch.lightCooldownBonus;

                addLine("Light Damage Bonus", NumberFormatter.formatDecimal(baseDmg * (1 + light.dmgBonus + SpellBonuses.BonusType.allDmg.bonus) * ldmg * PickupManager.cooldownMultiplier));
                addLine("Light Cast Rate", "+" + NumberFormatter.formatPercent(light.cldnBonus + lspe - 1));

                addBlankLine();

                addLine("Spell Xp Rate (Active)", NumberFormatter.formatDecimal(Assets.baseXpRate()) + "/s");
                // Idle rate is the active rate × 3600 / 86400, which is 1/24, times the idle charm
                // bonus and a multiplier. For example, an active rate of 2.4/s gives 0.1/s before
                // those bonuses.
                addLine("Spell Xp Rate (Idle)", NumberFormatter.formatDecimal(Assets.baseXpRate() * 3600.0 / 86400.0 * CharmPouch.idleXpBonus * PickupManager.radiusMultiplier) + "/s");
                addLine("Research Rate", NumberFormatter.formatBigNumber(Assets.researchRateNow().multiply(PickupManager.dropMultiplier * CharmPouch.recRateBonus)) + "/s");
                addLine("Research Discount", "x" + NumberFormatter.formatBigNumber(ResearchSkill.researchCost.getBaseCost()));

                addLine("Power Drops", "x" + NumberFormatter.formatDecimal(ResearchUpgrade2.collectedPower.currentEffect() * SpellBonuses.BonusType.powerRate.bonus * CharmPouch.powerBonus * PickupManager.goldMultiplier));
                addLine("Gold Drops", "x" + NumberFormatter.formatDecimal(SpellBonuses.BonusType.goldRate.bonus * PickupManager.damageMultiplier));
                addLine("Reclaim Rate", "x" + NumberFormatter.formatDecimal(ResearchUpgrade2.reclaimationRate.currentEffect() * CharmPouch.recoveryRateBonus * PickupManager.xpMultiplier));
                addLine("Enchant Discount", "x" + NumberFormatter.formatDecimal(ResearchUpgrade2.enchantCost.currentEffect() * CharmPouch.recipeCostBonus));

                if (GameState.isFirstRun)
                    addLine("Wisdom Rate", NumberFormatter.formatDecimal(InsightManager.wisdomPerMinute) + "/min");

                addBlankLine();
                // Clock values are divided by 1000 before formatDuration. Idle time is current
                // time minus nextRefresh minus active elapsed time.
                addLine("Active Time", NumberFormatter.formatDuration(GameClock.getElapsed() / 1000));
                addLine("Idle Time", NumberFormatter.formatDuration((GameClock.getCurrentTime() - GameState.nextRefresh - GameClock.getElapsed()) / 1000));
                addLine("Times Recalled", NumberFormatter.formatGrouped(GameState.wildCount));

                // Sums slain across every enemy type into an int.
                int monstersKilled = 0;
                for (int i = 0, max = EnemyType.allValues.length; i < max; i++) {
                    monstersKilled += EnemyType.allValues[i].slain;
                }

                addLine("Enemies Defeated", NumberFormatter.formatGrouped(monstersKilled));
                addLine("Dungeon Clears",
                        NumberFormatter.formatGrouped(GameState.spinCount)
                );

                // This badge row has an empty label and appears whenever difficultyRatio is not
                // exactly 1.
                if (GameState.difficultyRatio != 1)
                    addLine("", "Heavy Hitter Champion");

                // Labels the current mode: resetCount 1 gives NG+, 2 gives NG++, 3 gives NG+++,
                // and 4 gives NG+4. The shard dialog labels the next mode instead, so its
                // resetCount 0 already shows NG+.
                if (GameState.resetCount > 0) {
                    if (GameState.resetCount == 1)
                        addLine("", "NG+");
                    else if (GameState.resetCount == 2)
                        addLine("", "NG++");
                    else if (GameState.resetCount == 3)
                        addLine("", "NG+++");
                    else addLine("", "NG+" + GameState.resetCount);
                }

                // Closing the Overview page opens the Spell Bonuses page.
                ResultCallback callback = new ResultCallback() {

                    @Override
                    public void onResult(long userData) {
                        showSpellBonuses();
                    }
                };
                Transition.stop(true, -60, 0.1f);
                Transition.show("Overview", bodyText, callback);
                // This page uses showConfirm for its columns, while the later pages use
                // showChoiceDialog.
                DialogManager.showConfirm(titleText, valueText);
                break;
            }
            
            default: {}
        }
    }

    /**
     * Display name per type. gold, runite and power have no case and fall back to "?".
     */
    @Override
    public String getName() {
        String s;
        switch (type)
        {
            case emblemItem: s = "Emblem Case"; break;
            case crumblingKey: s = "Crumbling Key"; break;
            case gilded: s = "Gilded Rune Cache"; break;
            case runeCache: s = "Portable Rune Cache"; break;
            case doomstoneCache: s = "Doomstone Cache"; break;
            case changeLand: s = "Terraform"; break;
            case pouch: s = "Charm Pouch"; break;
            case precursor: s = "Precursor"; break;

            case dungeonKey: s = "Dungeon Key"; break;
            case portalKey: s = "Dark Portal Key"; break;
            case lantern: s = "Lantern of Recovery"; break;
            case statsScroll: s = "Stats Scroll"; break;
            case doomstoneShard: s = "Doomstone Shard"; break;
            case otherworldSphere: s = "Otherworld Sphere"; break;

            case arcaneFragment: s = "Arcane Fragment"; break;
            case arcaneEssence: s = "Arcane Essence"; break;
            case arcaneKnowledge: s = "Arcane Knowledge"; break;
            case omegaLumen: s = "Omega Lumen"; break;

            case rawStone: s = "Raw Spellstone"; break;
            case pureStone: s = "Pure Spellstone"; break;

            case changeAvatar: s = "Transfiguration"; break;
            case changeAvatarOrb: s = "Orb of Transfiguration"; break;
            default: s = "?"; break;
        }

        return s;
    }

    /**
     * Description per type, covering the same types as getName, with "?" for the rest. The lantern
     * text calls IdleProgress.createIdleBonus() on each call, so its figure is current when read.
     */
    @Override
    public String getDescription() {

        String s;
        switch (type)
        {
            case emblemItem: s = "Contains all of your Emblems."; break;
            case crumblingKey: s = "Opens a Random Dungeon, immediately"; break;
            case gilded: s = "Contains Runes. Requires focus to use at maximum potential."; break;
            case runeCache: s = "Active to receive 4-5 Runes of varying quality"; break;
            case doomstoneCache: s = "Boss Loot!"; break;
            case changeLand: s = "Terraforms the Wild's landscape into something of your choosing"; break;
            case pouch: s = "Holds Charms"; break;
            
            case precursor: s = "Activate to receive a random Charm"; break;
            case dungeonKey: s = "Opens a Dungeon...that's it!"; break;
            case portalKey: s = "Used to open a rift"; break;
            case lantern: s = "Recalls the Wizard after 1 minute in the Recall Bubble.\nMax Offline Power Gains:\n" + NumberFormatter.formatBigNumber(IdleProgress.createIdleBonus()); break;
            case statsScroll: s = "Records various statistics"; break;
            case doomstoneShard: s = "Takes you to another world"; break;
            case otherworldSphere: s = "Pulls you towards another Dimension"; break;
            
            case arcaneFragment: s = "Used to craft the Omega Lumen Rune"; break;
            case arcaneEssence: s = "Meditate on to gain great power"; break;
            case arcaneKnowledge: s = "Unlock skills for the Templar"; break;
            case omegaLumen: s = "Capable of Destroying the Doomstone"; break;
            
            case rawStone: s = "Refine into a random Spellstone"; break;
            case pureStone: s = "Workshop into any Spellstone"; break;
            
            case changeAvatar: s = "Transfigures the Wizard into an appearance of your choosing"; break;
            case changeAvatarOrb: s = "Transfigures the Wizard into an appearance of your choosing"; break;
            default: s = "?"; break;
        }

        return s;
    }

    /**
     * Returns true for every item regardless of type.
     */
    @Override
    public boolean isBoss() {
        return true;
    }
}
