package com.galtevik.tapwizardrpgarcanequest.inventory;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager.TutorialStage;
import com.galtevik.tapwizardrpgarcanequest.crafting.Cauldron;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.TextBox;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameClock;
import com.galtevik.tapwizardrpgarcanequest.ui2.BorderedBox;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.LineMath;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;

/**
 * Inventory row and pack, including dragging items between them.
 */
public class PackInventory implements Drag.DragListener {

  public static final PackInventory INSTANCE = new PackInventory();

  public static TouchSprite packTab;

  public static float sortOffsetY;
  public static TextBox sortPanel;

  public static boolean packOpen;
  public static boolean splitPending; // true while item info is shown instead of the sort options
  public static boolean dragFromPack; // true when the current drag started from the inventory row

  public static boolean dragging; // true while a touch that began in the open pack is held
  public static Array<RuneInstance> inventoryItems; // items in the inventory row
  public static Array<RuneInstance> packItems; // items stored in the pack

  public static int pageIndex;

  public static int dragIndex;
  public static RuneInstance draggedItem;
  public static Entity splitLeft;
  public static Entity splitRight;

  public static BorderedBox packBackground;
  public static HeaderBar packCounter; // shows the name of the selected item

  public static TouchSprite packLabel; // pack button next to the inventory row
  public static PooledLabel splitTop; // description of the selected item
  public static PooledLabel sortLabel; // "Sort Options" caption

  public static TouchSprite inventoryPanel;
  public static TouchSprite packPanel;
  public static float rowY; // y coordinate of the inventory row
  public static float cellHeight; // height of an item cell
  public static float cellWidth; // width of an item cell
  public static float panelY; // vertical anchor of the pack panel
  public static float panelHeight; // total height of the item panel

  public static float dragStartY;
  public static float dragStartX;

  public static int slotsPerRow = 8;
  public static int rowsPerPage = 2;
  /**
   * 8 * 2 - 1 = 15, because the last of the 16 row cells is taken by the pack button.
   */
  public static int maxInventorySlots = slotsPerRow * rowsPerPage - 1; // only this many items fit in the inventory row, remainder go to pack


  // x of the tab for the given pack page
  private static float slotX(int page) {
    // Tabs are 160 apart, starting at -404 for page 0 and ending at 396 for page 5.
    return 160f * page + -160f * 2.5f - 4f;
  }

  public static int countOfType(Item.ItemType type) {
    int count = 0;
    // Returns 0 before init has created the lists. Counts add up stack levels from both lists, not
    // the number of entries.
    if (packItems == null) return count;
    for (int i = 0, n = packItems.size; i < n; ++i)
      if (packItems.get(i).rune.canUse(type))
        count += packItems.get(i).level;
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      if (inventoryItems.get(i).rune.canUse(type))
        count += inventoryItems.get(i).level;
    }
    return count;
  }


  public static void init() {
    PackSort.init();

    // CONFIGURE UI ELEMENTS
    sortOffsetY = 141;

    rowY = -GameState.halfHeight + 310;
    cellHeight = 125;
    cellWidth = 124.9f;
    panelHeight = cellHeight * 6 + 24;
    panelY = rowY + panelHeight / 2 + 152;

    // state
    dragging = false;
    pageIndex = 0;
    packOpen = false;

    inventoryItems = new Array<RuneInstance>(true, 16);
    packItems = new Array<RuneInstance>(true, 64);

    packTab = TouchSprite.createFromRegion(Game.atlas.findRegion("Pack_Tab_Selected"));
    packTab.setScale(8f);
    packTab.setOriginCenter();

    inventoryPanel = TouchSprite.createFromRegion(Game.atlas.findRegion("Inventory Panel 2"));
    inventoryPanel.setScale(8f);
    inventoryPanel.setPosition(0, rowY);

    packPanel = TouchSprite.createFromRegion(Game.atlas.findRegion("Pack Panel 2"));
    packPanel.setScale(8f);
    packPanel.setPosition(0, panelY + 72);

    packCounter = new HeaderBar("", 100, PooledLabel.createLarge());

    packLabel = new TouchSprite().withRegion(GameTextures.pack);
    packLabel.setScale(135 / packLabel.getWidth());
    packLabel.setOriginCenter();
    // The pack button sits in the sixteenth cell of the row: column 7 of row 1 is at x = (7 - 3.5)
    // * w = 3.5 * w and y = rowY - h / 2 - 5, the spot layoutItems would give index 15, so the row
    // holds only 15 items.
    packLabel.setPosition(3.5f * cellWidth - 7, rowY - cellHeight / 2 - 5);

    packBackground = new BorderedBox().setBoundsFromCenter(
        packLabel.getRight(), packLabel.getTop(),
        125f, 125f, 1f,
        com.badlogic.gdx.graphics.Color.BLACK,
        com.badlogic.gdx.graphics.Color.BLACK
    );

    splitTop = PooledLabel.createMedium();
    sortLabel = PooledLabel.obtainSmall();
    sortPanel = new TextBox(1);
  }

  public static void addItem(Entity item) {
    // collecting ore or essence enables the matching crafting entry in the nav bar
    if (((Item) item).type == Item.ItemType.rawStone) {
      // Stone enables the anvil only once the stage is past forge; essence always enables
      // meditate.
      if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.goalType.ordinal() > TutorialStage.forge.ordinal())
        NavTarget.anvil.navBarElement.visible = true;
    }
    else if (((Item) item).type == Item.ItemType.arcaneEssence) {
      NavTarget.meditate.navBarElement.visible = true;
    }


    // merge with an inventory stack
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      RuneInstance rune = inventoryItems.get(i);
      if (rune.rune.typeId != item.typeId) continue;
      rune.level += (int) ((Item) item).stack.toDouble();
      rune.updateSprite();
      item.destroy();
      return;
    }

    // merge with a pack stack
    for (int i = 0, n = packItems.size; i < n; ++i) {
      RuneInstance rune = packItems.get(i);
      if (rune.rune.typeId != item.typeId) continue;
      rune.level += (int) ((Item) item).stack.toDouble();
      item.destroy();
      return;
    }

    // create new item
    if (inventoryItems.size < maxInventorySlots) {
      // create new RuneInstance
      RuneInstance runeItem = RuneInstance.obtain();
      runeItem.initNew(item);
      runeItem.level = (int) ((Item) item).stack.toDouble();
      runeItem.updateSprite();
      inventoryItems.add(runeItem);
      layoutItems();
      return;
    }

    // add to pack
    RuneInstance packItem = RuneInstance.obtain();
    packItem.initNew(item);
    packItem.level = (int) ((Item) item).stack.toDouble();
    packItem.updateSprite();
    packItems.add(packItem);
    layoutItems();
  }

  /**
   * Remove some number of the given item from the pack
   */
  public static void removeItems(Entity item, int number) {
    // Only the pack is searched, and only the first matching stack is reduced; at zero or below it
    // is removed and released.
    for (int i = 0, n = packItems.size; i < n; ++i) {
      RuneInstance rune = packItems.get(i);
      if (rune.rune.typeId != item.typeId) continue;
      rune.level -= number;
      if (rune.level <= 0) {
        INSTANCE.removeFromInventory(rune);
        rune.release();
      }
      else {
        rune.updateSprite();
      }
      break;
    }
  }

  public static void addNewItem(Item rune) {
    RuneInstance packItem = RuneInstance.obtain();
    // No merge here; the new instance is added as its own pack entry, its level the item's stack.
    packItem.initNew(rune);
    packItem.level = (int) rune.stack.toDouble();
    packItem.updateSprite();
    packItems.add(packItem);
    refreshLayout(); // recalculate who is at what numbered slot
  }

  public static void addStack(RuneInstance runeInstance) {
    // merge with an existing pack stack
    for (int i = 0, n = packItems.size; i < n; ++i) {
      RuneInstance rune = packItems.get(i);
      if (rune.rune.typeId != runeInstance.rune.typeId) continue;
      // A matching stack grows by the incoming level, and the incoming instance is
      // recycled.
      rune.level += runeInstance.level;
      rune.updateSprite();
      runeInstance.recycle();
      return;
    }

    // otherwise add to a new spot
    packItems.add(runeInstance);
    refreshLayout(); // recalculate who is at what numbered slot
  }

  public static void update() {
    // touch up
    if (GameState.touchUp || Math.abs(dragStartY - GameState.cameraY) > 240)
      dragging = false;

    // nothing to do if we are not in adventure mode
    if (!GameState.touchDown || SceneTransition.state != SceneTransition.State.adventure) return;

    // check item hit
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      if (inventoryItems.get(i).isNear()) {
        draggedItem = inventoryItems.get(i);
        dragIndex = i;
        beginDrag(draggedItem);
        Drag.begin(INSTANCE, draggedItem);
        dragFromPack = true;
        return;
      }
    }

    // pack is open
    if (packOpen) {
      float center = packCenterX();

      // inside the pack page selector?
      if (GameState.cameraY >= center - 120f / 2 && GameState.cameraY <= center + 120f / 2) {
        // check pack pages
        if (GameState.cameraX >= -3f * 160 && GameState.cameraX <= 3f * 160) {
          // The first i with uiX < (i - 2) * 160 picks the page, giving boundaries -320, -160, 0,
          // 160, 320 and 480. With uiX limited to [-480, 480], uiX = -400 selects page 0 and uiX =
          // 400 selects page 5.
          for (int i = 0; i < 6; ++i) {
            if (GameState.cameraX < (i - 2) * 160f) {
              if (i != pageIndex) {
                pageIndex = i;
                refreshLayout();
              }
              return;
            }
          }
        }
      }

      // check item hit on the current page (48 slots per page)
      int i = pageIndex * 48;
      int stop = i + 48;
      for (int n = packItems.size; i < stop && i < n; ++i) {
        if (packItems.get(i).isNear()) {
          draggedItem = packItems.get(i);
          beginDrag(draggedItem);
          Drag.begin(INSTANCE, draggedItem);
          dragFromPack = false;
          dragStartX = GameState.cameraX;
          dragStartY = GameState.cameraY;
          dragging = true;
          return;
        }
      }

      // check sort panel
      if (!splitPending && sortPanel.isTouched()) {
        PackSort.showHelp();
        return;
      }

      // close when touching outside both panels or on the pack button
      if (!inventoryPanel.isTouched() && !packPanel.isTouched() || packLabel.isTouched()) {
        packOpen = false;
        return;
      } else {
        dragStartX = GameState.cameraX;
        dragStartY = GameState.cameraY;
        dragging = true;
      }
      return;
    }


    // not yet open - check label
    if (packLabel.isTouched()) {
      // explain the inventory and pack once
      if (!com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.eventActive && com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.theme != ZoneType.tutorial && inventoryItems.size > 0) {
        com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.eventActive = true;
        Transition.stop(true, 180, 1);
        Transition.show("Inventory and Pack",
            "Items you collect go into your Inventory.\n\n" +
                "You can move items into your Pack for storage!  Move an item by " + StoreFacade.getTapGerund() + " or dragging it.  " +
                "Doing so will also give you info about the item.\n\n" +
                "You can also view item information by holding the item for a short time when the pack is open.");
      }
      packOpen = true;
      splitPending = false; // show the sort options
      refreshLayout();
    }
  }


  /**
   * Adds a collected item, merging it into an existing stack where possible
   */
  public static void tapItem(Entity item) {
    // these keep their full stack amount and are saved right away
    if (item.isBoss()) {
      addItem(item);
      SaveGame.saveNow();
      return;
    }

    // see if this is a duplicate and just merge if so
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      RuneInstance rune = inventoryItems.get(i);
      if (rune.rune.typeId != item.typeId) continue;

      // found a match so increment this instance and destroy
      rune.levelUp();
      item.destroy();
      return;
    }


    // when enabled, fill the inventory slots first
    if (com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.iapEnabled) {
      // inventory has open slots?  use those first
      if (inventoryItems.size < maxInventorySlots) {
        RuneInstance packItem = RuneInstance.obtain();
        packItem.initNew(item);
        inventoryItems.add(packItem);
        layoutItems(); // recalculate who is at what numbered slot
        return;
      }

      // find the first in the pack that we can just increment
      for (int i = 0, n = packItems.size; i < n; ++i) {
        RuneInstance rune = packItems.get(i);
        if (rune.rune.typeId != item.typeId) continue;
        // increment and be done
        ++rune.level;
        rune.updateSprite();
        item.destroy();
        return;
      }

      // no options left, so create a new item in the pack
      RuneInstance packItem = RuneInstance.obtain();
      packItem.initNew(item);
      packItems.add(packItem);
      refreshLayout(); // recalculate who is at what numbered slot
      return;
    }


    // otherwise merge into the pack first, then fill the inventory
    {
      // pack may already have this rune.  if so do a merge
      for (int i = 0, n = packItems.size; i < n; ++i) {
        RuneInstance rune = packItems.get(i);
        if (rune.rune.typeId != item.typeId) continue;

        // found a match with this instance so increment and destroy this Rune object
        ++rune.level;
        rune.updateSprite();
        item.destroy();
        return;
      }

      // create new item
      if (inventoryItems.size < maxInventorySlots) {
        // create new RuneInstance
        RuneInstance runeItem = RuneInstance.obtain();
        runeItem.initNew(item);
        inventoryItems.add(runeItem);
        layoutItems();
        return;
      }

      // add to pack
      RuneInstance packItem = RuneInstance.obtain();
      packItem.initNew(item);
      packItems.add(packItem);
      refreshLayout(); // recalculate who is at what numbered slot
    }
  }


  public static void useItem(Item.ItemType type) {
    // The pack is used up before the inventory row, and only the first matching stack counts down.
    for (int i = 0, n = packItems.size; i < n; ++i) {
      if (packItems.get(i).rune.canUse(type)) {
        packItems.get(i).countdown();
        return;
      }
    }
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      if (inventoryItems.get(i).rune.canUse(type)) {
        inventoryItems.get(i).countdown();
        return;
      }
    }
  }

  private void mergeIntoInventory(RuneInstance draggedItem) {
    // first see if the inventory already has one and do a merge
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      RuneInstance rune = inventoryItems.get(i);
      if (rune.rune.typeId != draggedItem.rune.typeId) continue;
      // merge and remove
      rune.level += draggedItem.level;
      rune.updateSprite();
      removeFromInventory(draggedItem);
      draggedItem.release();
      return;
    }

    // move to an open inventory slot
    if (inventoryItems.size < maxInventorySlots) {
      inventoryItems.add(draggedItem);
      removeFromInventory(draggedItem);
      layoutItems();
    }
  }

  public static void removeAllOfType(Item.ItemType type) {
    // remove for pack items
    for (int i = packItems.size - 1; i >= 0; --i) {
      if (!packItems.get(i).rune.canUse(type))
        continue;
      packItems.get(i).release();
    }
    // remove for inventory items
    for (int i = inventoryItems.size - 1; i >= 0; --i) {
      if (!inventoryItems.get(i).rune.canUse(type))
        continue;
      inventoryItems.get(i).release();
    }
    layoutItems();
    refreshLayout();
  }


  private void mergeIntoPack(RuneInstance draggedItem) {
    // first see if the pack items already has one and do a merge
    for (int i = 0, n = packItems.size; i < n; ++i) {
      RuneInstance rune = packItems.get(i);
      if (rune.rune.typeId != draggedItem.rune.typeId) continue;
      // merge and remove
      rune.level += draggedItem.level;
      rune.updateSprite();
      removeFromPack(draggedItem);
      draggedItem.release();
      return;
    }

    // move to an open pack slot
    packItems.add(draggedItem);
    removeFromPack(draggedItem);
    refreshLayout();
  }


  public static boolean handleSlotTap() {
    // inside the pack page selector?
    float center = packCenterX();
    if (GameState.cameraY >= center - 120f / 2 && GameState.cameraY <= center + 120f / 2) {
      // check pack pages
      if (GameState.cameraX >= -3f * 160 && GameState.cameraX <= 3f * 160) {
        // Same page bands as in update: boundaries at -320, -160, 0, 160, 320 and 480 map uiX to
        // pages 0 to 5.
        for (int i = 0; i < 6; ++i) {
          if (GameState.cameraX < (i - 2) * 160f) {
            if (i != pageIndex) {
              pageIndex = i;
              refreshLayout();
            }
            return true;
          }
        }
      }
    }

    // check item hit on the current page (48 slots per page)
    int i = pageIndex * 48;
    int stop = i + 48;
    for (int n = packItems.size; i < stop && i < n; ++i) {
      if (packItems.get(i).isNear()) {
        draggedItem = packItems.get(i);
        beginDrag(draggedItem);
        Drag.begin(INSTANCE, draggedItem);
        dragFromPack = false;
        dragStartX = GameState.cameraX;
        dragStartY = GameState.cameraY;
        dragging = true;
        return true;
      }
    }

    // check sort panel
    if (!splitPending && sortPanel.isTouched()) {
      PackSort.showHelp();
      return true;
    }
    return false;
  }


  public static void layoutItems() {
    float w = cellWidth, h = cellHeight;

    // lay out the inventory row
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      // Columns are centred on x = 0: column 0 is at -3.5 * w and column 7 at +3.5 * w. Index 8
      // starts the second row, one cell height lower.
      float x = (i % slotsPerRow - 3.5f) * w;
      float y = rowY + (0.5f - (int) Math.floor(i / slotsPerRow)) * h + -5;
      inventoryItems.get(i).moveTo2(x, y);
    }
  }

  /**
   * Despite the name, this takes the item out of the inventory row; mergeIntoPack calls it after
   * adding the item to the pack, so the item ends up only in the pack.
   */
  private void removeFromPack(RuneInstance item) {
    inventoryItems.removeValue(item, true);
    layoutItems(); // shift to fill in any gaps
  }

  public static void refreshLayout() {
    // Only an open pack is laid out and sorted, so items added while it is closed keep their
    // insertion order until it is opened.
    if (packOpen) {
      // the cauldron scene uses a different pack position
      if (SceneManager.currentScene.name.equals("cauldron")) {
        // In the cauldron the pack sits 292 lower than elsewhere (-140 against +152).
        panelY = rowY + panelHeight / 2 - 140;
      }
      else {
        panelY = rowY + panelHeight / 2 + 152;
      }
      layoutPack();
    }
  }

  /**
   * Despite the name, this takes the item out of the pack list; mergeIntoInventory and removeItems
   * rely on that.
   */
  private void removeFromInventory(RuneInstance item) {
    packItems.removeValue(item, true);
    refreshLayout(); // shift to fill in any gaps
  }

  public static void refreshIfOpen() {
    if (packOpen) {
      // This always uses the cauldron position, whatever scene is current.
      panelY = rowY + panelHeight / 2 - 140;
      layoutPack();
    }
  }

  private static void beginDrag(RuneInstance item) {
    // Switching splitPending on replaces the sort options with the info panel for this item.
    splitPending = true;
    // Two copies of the rune are made for the info panel, so moving them never moves the real
    // item.
    splitLeft = item.rune.copy();
    splitLeft.setSpeed(GameState.scale(13));
    splitRight = item.rune.copy();
    splitRight.setSpeed(GameState.scale(13));
    layoutSplitPanel();
  }


  /**
   * Lays out the current pack page
   */
  public static void layoutPack() {
    float w = cellWidth, h = cellHeight;

    // update the pack cell position and the pack overlay
    packPanel.setPosition(0, panelY + 72);
    packTab.setPosition(slotX(pageIndex), packCenterX());

    // sort pack items, then layout to a page
    packItems.sort(PackSort.comparator);

    // place the cells of the current page (48 slots per page)
    int start = pageIndex * 48;
    int stop = start + 48;
    for (int i = start, n = packItems.size; i < stop && i < n; ++i) {
      int col = (i - start) % slotsPerRow;
      // Rows run top down from 2.5 * h above panelY; row 5 ends 2.5 * h below it. This matches
      // panelHeight = 6 * 125 + 24 = 774.
      float y = (2.5f - (int) Math.floor((i - start) / slotsPerRow)) * h + panelY;
      float x = (col + -3.5f) * w;
      packItems.get(i).moveTo2(x, y);
    }

    if (splitPending)
      layoutSplitPanel();
    else drawSortOptions();
  }

  public static void clearAll() {
    for (int i = inventoryItems.size - 1; i >= 0; --i) {
      inventoryItems.get(i).release();
    }
    inventoryItems.clear();
    for (int i = packItems.size - 1; i >= 0; --i) {
      packItems.get(i).release();
    }
    packItems.clear();
  }

  /**
   * Draws the inventory panel, the pack button and the inventory items
   */
  public static void showPanels() {
    inventoryPanel.draw(Game.renderBatch);
    packLabel.draw(Game.renderBatch);
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      inventoryItems.get(i).refresh();
    }
  }

  public static void hidePanels() {
    packPanel.draw(Game.renderBatch);
    packTab.draw(Game.renderBatch);

    // display the pack items
    int i = pageIndex * 48;
    int stop = i + 48;
    for (int n = packItems.size; i < stop && i < n; ++i) {
      packItems.get(i).refresh();
    }

    if (splitPending) {
      sortPanel.resetColor();
      packCounter.tint();
      splitLeft.draw();
      splitRight.draw();
    }
    else if (packItems.size > 0)
      sortPanel.resetColor();
  }


  public static void resetPanels() {
    Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
    packPanel.draw(Game.renderBatch);
    hidePanels();
    refreshPackItems();
  }

  public static void refreshItems() {
    for (int i = 0, n = inventoryItems.size; i < n; ++i) {
      inventoryItems.get(i).resetAnim();
    }
    if (packOpen) refreshPackItems();
  }


  public static void refreshPackItems() {
    // display the pack items
    int i = pageIndex * 48;
    int stop = i + 48;
    for (int n = packItems.size; i < stop && i < n; ++i) {
      packItems.get(i).resetAnim();
    }

    // refresh tool panels
    if (splitPending) {
      splitTop.draw(Game.renderBatch);
      packCounter.font.draw(Game.renderBatch);
    }
    else if (packItems.size > 0)
      sortLabel.draw(Game.renderBatch);
  }

  // y of the pack page tabs
  private static float packCenterX() {
    // Despite the name, this returns the y of the page tab strip: the top of the pack panel, which
    // is drawn at 8x scale, minus 96.
    return panelY + 72 + packPanel.getHeight() * 8 / 2 - 96;
  }

  private static void drawSortOptions() {
    // place the sort panel and its caption
    sortPanel.layoutWithOffset(-263, panelY + panelHeight / 2 + 66 + sortOffsetY, 450, 132);
    sortLabel.setText("Sort Options", sortPanel.offsetX, sortPanel.centerY);
  }

  private static void layoutSplitPanel() {
    // draw panel
    if (splitPending) {
      // measure the description first so the panel can fit it
      splitTop.addWrapped(splitLeft.getDescription(), 0, 0, 660f, 1, true);
      // Panel height is 96 plus the measured layout value, and the panel is centred that far above
      // the pack top.
      float pady = 96 + splitTop.getLayoutHeight();
      float y = panelY + panelHeight / 2 + pady / 2 + sortOffsetY;
      sortPanel.layoutWithOffset(0, y, 720, pady);
      splitTop.addWrapped(splitLeft.getDescription(), 0, sortPanel.centerY, 660f, 1, true);

      packCounter.drawTextCentered(splitLeft.getName(), 132f / 2 + (sortPanel.centerY + sortPanel.height / 2) - 48);

      y = panelY + panelHeight / 2 + GameState.scale(6.75f) + sortOffsetY;

      splitLeft.moveTo(-GameState.scale(37), y);
      splitRight.moveTo(GameState.scale(37), y);
    }
  }

  // drag listener
  @Override
  public void onHold(Drag.DragHandle dragHandle) {

    // in the cauldron a short hold adds the item as an ingredient
    if (SceneManager.currentScene.name.equals("cauldron")) {
      // A hold shorter than 0.4 seconds counts as a tap.
      if (Drag.holdTime < 0.4f) {
        layoutSplitPanel();
        ((Cauldron) SceneManager.currentScene).addIngredient(draggedItem);
      }
    }
    else if (!dragFromPack && draggedItem.rune.isBoss()
        && !draggedItem.rune.canUse(Item.ItemType.doomstoneCache)
        && !draggedItem.rune.canUse(Item.ItemType.precursor)
        && !draggedItem.rune.canUse(Item.ItemType.runeCache)) {
      // collect it right away
      beginDrag(draggedItem);
      draggedItem.rune.collect();
      SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
    }
    else if (packOpen) {
      // short hold moves the item between inventory and pack
      if (Drag.holdTime < 0.4f) {
        if (dragFromPack)
          mergeIntoPack(draggedItem);
        else
          mergeIntoInventory(draggedItem);
        layoutSplitPanel();
      }
    }

    else {
      if (draggedItem.rune.isAlive()) {
        // caches and gilded items are only collected
        if (draggedItem.rune.canUse(Item.ItemType.doomstoneCache)
            || draggedItem.rune.canUse(Item.ItemType.precursor)
            || draggedItem.rune.canUse(Item.ItemType.runeCache)
            || draggedItem.rune.canUse(Item.ItemType.gilded))
          draggedItem.rune.collect();
        else {
          draggedItem.rune.collect();
          draggedItem.activate();
        }
        SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
      }
    }
  }


  @Override
  public void onDrag(Drag.DragHandle dragHandle) {
    // drops below this line land on the inventory row
    float bottom = rowY + cellHeight + 24;

    Entity item = draggedItem.rune;

    // dragged from the inventory row
    if (dragFromPack) {
      if (packLabel.isTouched() || packOpen && packPanel.isTouched()) {
        mergeIntoPack(draggedItem);
        layoutSplitPanel();
        return;
      }
      // check inventory item hit and swap the two slots
      for (int i = 0, n = inventoryItems.size; i < n; ++i) {
        if (inventoryItems.get(i).isNear()) {
          // Dropping onto another row item swaps the two slots; dropping onto itself leaves the
          // row unchanged.
          if (i != dragIndex) {
            RuneInstance dropped = inventoryItems.get(dragIndex);
            RuneInstance replacement = inventoryItems.get(i);
            inventoryItems.set(dragIndex, replacement);
            inventoryItems.set(i, dropped);
            layoutItems();
          }
          return;
        }
      }

      // dropped elsewhere on the row: move it to the end of the row
      if (GameState.cameraY < bottom) {
        // removeIndex then add moves the item to the last slot and shifts the ones after it left.
        RuneInstance removed = inventoryItems.removeIndex(dragIndex);
        inventoryItems.add(removed);
        layoutItems();
      }
    }

    // dragged from the pack
    else {
      // dropped on the inventory row: move it there, merging if needed
      if (GameState.cameraY < bottom) {
        mergeIntoInventory(draggedItem);
        layoutSplitPanel();
        return;
      }
    }


    // hit spells
    if (item.isAlive() && !(GameState.cameraY < bottom) && !packOpen) {
      if (item.isMagnetic()) {
        for (int i = 0, n = SpellBar.slots.size; i < n; ++i) {
          if (SpellBar.slots.get(i).isPointerNear()) {
            if (item.canCollect(SpellBar.slots.get(i))) {
              item.onCollect(SpellBar.slots.get(i));
              draggedItem.activate();
              SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
            }
            return;
          }
        }
      }
      // otherwise special handling for mobs
      else if (item.isSpecial() && ResearchUpgrade2.dndRunes.researchLevel > 0) {
        for (int i = 0, n = MonsterManager.pendingMonsters.size; i < n; ++i) {
          Mob mob = MonsterManager.pendingMonsters.get(i);
          LineMath.setLength(mob.posX, mob.posY, GameState.cameraX, GameState.cameraY - Battle.angle);
          // The touch point, offset by Battle.angle, hits a mob when it is within half the mob's
          // width plus 24 of its centre.
          if (LineMath.length < mob.heightOffset / 2 + 24f) {
            // matched to the monster
            item.useOn(mob);
            draggedItem.activate();
            SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
            return;
          }
        }
      }

      // otherwise collect the item
      if (item.isAlive()) {
        item.collect();
        if (!item.isBoss())
          draggedItem.activate();
        SpellBonuses.lastSessionTime = GameClock.getCurrentTime();
      }
    }
  }


  @Override
  public void onRelease(Drag.DragHandle dragHandle) {
  }
}
