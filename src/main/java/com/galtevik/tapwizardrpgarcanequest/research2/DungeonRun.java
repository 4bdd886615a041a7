/*
 * Steps through a queue of dungeon aspect cards, showing one card at a time as a widget plus a
 * titled description in a Transition dialog, and also holds the entry checks and key-spending
 * start methods for dungeon runs. rebuildChoices fills aspectChoices from DungeonManager.hand;
 * advanceStage then releases the previous card's sprites, moves stageIndex forward and shows the
 * next card, and the dialog's callback calls advanceStage again, so the cards chain until the
 * queue runs out. The sprites list is shared: advanceStage fills it through
 * ResearchSlotWidget.releaseNodes and layoutSprites draws it. init must run first, because every
 * list here starts out null.
 */
package com.galtevik.tapwizardrpgarcanequest.research2;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.spawn.Card;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.DialogManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.Marker;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

import java.util.Random;

public class DungeonRun extends Marker {
    public static final DungeonRun INSTANCE;
    /**
     * Reset to -1 when the card queue is used up; no other shown code writes it.
     */
    public static int activeStage = -1;
    /**
     * Cards waiting to be shown, in hand order; init creates it ordered with room for 5.
     */
    public static Array<Card> aspectChoices;
    /**
     * Sprites of the card now on screen; each advanceStage call releases them and clears the list
     * before building the next card.
     */
    public static Array<TouchSprite> sprites;
    public static ResearchScene[] slots;
    /**
     * Index into aspectChoices of the card on screen. advanceStage increments it before reading,
     * so a caller that wants card 0 shown first must set it to -1.
     */
    public static int stageIndex;

    static {
        INSTANCE = new DungeonRun();
    }

    /**
     * Each dialog result calls back into this method, so one call per card walks the whole queue:
     * with three cards and stageIndex at -1, the calls show cards 0, 1 and 2, and the fourth call
     * ends the queue.
     */
    public static void advanceStage() {
        int i = 0;
        // The loop only releases the sprites one by one; its else branch runs once and always
        // returns.
        while (true) {
            Array<TouchSprite> spriteList = sprites;
            if (i < spriteList.size) {
                spriteList.get(i).release();
                i++;
            } else {
                spriteList.clear();
                stageIndex++;
                // Past the last card: close the dialog if one is open, empty the queue and mark no
                // stage as active.
                if (stageIndex >= aspectChoices.size) {
                    if (Transition.isActive()) {
                        Transition.startOutro();
                    }
                    aspectChoices.clear();
                    activeStage = -1;
                    return;
                }
                Card aspect = aspectChoices.get(stageIndex);
                ResearchSlotWidget widget = new ResearchSlotWidget(aspect);
                // After sizing to 192, place at -width/2 puts the widget's centre at x = 0,
                // because place adds width/2 to baseX.
                widget.resize(192.0f);
                widget.place(-widget.width / 2.0f, 40.0f);
                // Handing the sprites to the shared list lets layoutSprites draw them and the next
                // call release them.
                widget.releaseNodes(sprites);
                String title = "Test";
                // Every description starts with five newlines; a kind or effect that no case below
                // matches keeps the title "Test" and this blank text.
                String description = "\n\n\n\n\n";
                switch (aspect.kind) {
                    case status:
                        switch (aspect.element) {
                            case ice:
                                title = "Flash Freeze";
                                description = new StringBuilder().append("\n\n\n\n\n").append("Frozen enemies take +20% more Damage\nFrozen Enemies are slowed 10% more").toString();
                                break;
                            case fire:
                                title = "Conflagration";
                                description = new StringBuilder().append("\n\n\n\n\n").append("Burn Durations are increased by 25%\n").toString();
                                break;
                            case light:
                                title = "Squall";
                                description = new StringBuilder().append("\n\n\n\n\n").append("+25% Chance of Shocked enemies triggering lightning").toString();
                                break;
                        }
                        break;
                    case loadout1:
                        if (aspect.effect == Card.Effect.damage) {
                            title = "Damage Dispersion";
                            // Slot numbers are shown 1-based: firstSlot 2 reads "Loadout Slot 3".
                            description = "\n\n\n\n\nLoadout Slot " + (aspect.firstSlot + 1) + " no longer casts" + "\n+30% Damage for all other Loadout Slots";
                        } else if (aspect.effect == Card.Effect.cldn) {
                            title = "Cooldown Dispersion";
                            description = "\n\n\n\n\nLoadout Slot " + (aspect.firstSlot + 1) + " no longer casts" + "\n+30% Casting Speed for all other Loadout Slots";
                        }
                        break;
                    case loadout2:
                        if (aspect.effect == Card.Effect.damage) {
                            title = "Superiority";
                            description = "\n\n\n\n\n+100% Damage for Spells in Loadout Slots " + (aspect.firstSlot + 1) + " and " + (aspect.secondSlot + 1);
                            break;
                        } else if (aspect.effect == Card.Effect.cldn) {
                            title = "Celerity";
                            description = "\n\n\n\n\n+50% Cast Speed for Spells in Loadout Slots " + (aspect.firstSlot + 1) + " and " + (aspect.secondSlot + 1);
                        } else if (aspect.effect == Card.Effect.inversion) {
                            title = "Inversion";
                            description = "\n\n\n\n\nFor Spells in Loadout Slots " + (aspect.firstSlot + 1) + " and " + (aspect.secondSlot + 1) + ":" + "\nIf the Base Cldn of the Spell is < 4.0 s, x0.5 Cast Speed and x2.0 Dmg." + "\nOtherwise, x2.0 Cast Speed and x0.5 Dmg.";
                        } else if (aspect.effect == Card.Effect.charge) {
                            title = "Charge";
                            description = "\n\n\n\n\nFor Spells in Loadout Slots " + (aspect.firstSlot + 1) + " and " + (aspect.secondSlot + 1) + ":" + "\nWhen the spell would normally cast, the Spell instead gains a charge.  After gaining 3 charges, the Spell casts 3 times.";
                        }
                        break;
                    case school:
                        String elementName = aspect.element.name;
                        if (aspect.effect == Card.Effect.damage) {
                            title = "Domination";
                            description = "\n\n\n\n\n+50% Damage for " + elementName + " Spells\n";
                            break;
                        } else {
                            title = "Acceleration";
                            description = "\n\n\n\n\n+30% Casting Speed for " + elementName + " Spells\n";
                            break;
                        }
                }
                // The callback ignores the result value, so any answer moves on to the next card.
                Transition.show(title,
                        description,
                        new ResultCallback() {
                            @Override
                            public void onResult(long result) {
                                advanceStage();
                            }
                        });
                DialogManager.pendingBack = true;
                return;
            }
        }
    }

    public static int basePowerCost() {
        return 5;
    }

    /**
     * True only when the active run's level is below 4, pointsTotal covers basePowerCost, and, in
     * the dungeon theme, the tutorial is done.
     */
    public static boolean canOfferAspect() {
        return DungeonManager.activeRun.level < 4 && GameState.pointsTotal >= basePowerCost() && (GameState.theme != ZoneType.dungeon || GameState.tutorialDone);
    }

    /**
     * && binds tighter than ||, so the level test reads: (level is 4 and stage below 8) or level
     * above stage. Example: level 4, stage 7 passes and needs min(7, 5) = 5 points; level 2, stage
     * 3 fails whatever the points.
     */
    public static boolean canStartRun() {
        return (DungeonManager.activeRun.level == 4 && DungeonManager.activeRun.stage < 8 || DungeonManager.activeRun.level > DungeonManager.activeRun.stage) && (GameState.theme != ZoneType.dungeon || GameState.tutorialDone) && GameState.pointsTotal >= requiredPower();
    }

    public static void ensureLoaded() {
        // A level of -1 marks an active run that has not been set up yet.
        if (DungeonManager.activeRun.level == -1) {
            DungeonManager.activeRun.reset();
        }
    }

    /**
     * Calling this again replaces the slots and both lists, dropping whatever they held.
     */
    public static void init() {
        slots = new ResearchScene[3];
        for (int i = 0; i < 3; i++) {
            slots[i] = new ResearchScene();
        }
        // Unordered only lets removals move the last item into the gap; add still appends, so
        // drawing follows the order sprites were added.
        sprites = new Array<>(false, 4);
        aspectChoices = new Array<>(true, 5);
    }

    /**
     * Draws rather than lays out: each sprite in list order to Game.renderBatch, so sprites added
     * later paint over earlier ones.
     */
    public static void layoutSprites() {
        for (int i = 0; i < sprites.size; i++) {
            sprites.get(i).draw(Game.renderBatch);
        }
    }

    /**
     * Replaces the queue with the current hand; stageIndex is left as it was.
     */
    public static void rebuildChoices() {
        aspectChoices.clear();
        aspectChoices.addAll(DungeonManager.hand);
    }

    /**
     * Level 4 needs min(stage, 5) points, so stage 2 needs 2 and stage 9 needs 5; any other level
     * needs 2.
     */
    public static int requiredPower() {
        return DungeonManager.activeRun.level == 4 ? Math.min(DungeonManager.activeRun.stage, 5) : 2;
    }

    /**
     * Spends a crumbling key and enters the dungeon on a freshly rolled run. Swapping activeRun
     * with spareRun keeps the previous active run in spareRun, while the other state is reused and
     * its level, seed, capacity and progress overwritten.
     */
    public static void startCrumblingRun() {
        GameState.tutorialActive = true;
        GameState.maxEnergy++;
        PackInventory.useItem(Item.ItemType.crumblingKey);
        PackInventory.refreshLayout();
        PackInventory.layoutItems();
        RaidManager instance = RaidManager.instance;
        RaidManager.enterMode(ZoneType.dungeon);
        DungeonState temp = DungeonManager.spareRun;
        DungeonManager.spareRun = DungeonManager.activeRun;
        DungeonManager.activeRun = temp;
        // MathUtils.random(int, int) includes both ends, so the level is 1, 2 or 3.
        DungeonManager.activeRun.level = com.badlogic.gdx.math.MathUtils.random(1, 3);
        DungeonManager.activeRun.seed = new Random().nextLong();
        DungeonManager.activeRun.capacity = GameState.bonusCount;
        DungeonManager.activeRun.progress = (float) DungeonManager.estimatePower(false);
    }

    /**
     * Same entry steps with a dungeon key, but it keeps the current activeRun and clears
     * tutorialActive instead of setting it.
     */
    public static void startDungeonRun() {
        GameState.tutorialActive = false;
        GameState.maxEnergy++;
        PackInventory.useItem(Item.ItemType.dungeonKey);
        PackInventory.refreshLayout();
        PackInventory.layoutItems();
        RaidManager instance = RaidManager.instance;
        RaidManager.enterMode(ZoneType.dungeon);
        DungeonManager.activeRun.progress = (float) DungeonManager.estimatePower(false);
    }
}
