/*
 * Runs the dungeon gate screen. It shows three stage rows, each with a level tag, and a bottom
 * panel holding the difficulty name, charm icons, an Enter button and Infuse and Re-Roll caption
 * boxes. Three ResearchScene slots fill the rows. updateHereStatus rebuilds everything that comes
 * from DungeonManager.activeRun and GameState: button texts and colours, slot contents, the
 * difficulty name and the charms. resume polls input each frame, with the Enter button leading to
 * key checks and confirm dialogs and touches on the other controls leading to infusing, rerolling,
 * abandoning or choosing a stage. pause releases and clears each widget array.
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.research2.DungeonRun;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchScene;
import com.galtevik.tapwizardrpgarcanequest.scene.HelpArchives;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.CaptionBox;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.TextButton;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.spawn.DungeonManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class DungeonScreen extends AdventureScreen
{
    /**
     * Index order matters: 0, 2 and 4 are the stage rows that resume tests for touches, 1, 3 and 5
     * are their level tags, 6 is the bottom panel and 7 is the 300x200 centre box that
     * updateHereStatus reads through peek().
     */
    Array<ButtonPanel> panels;
    Array<PooledLabel> labels;
    
    TextButton enterButton;
    CaptionBox infuseButton;
    CaptionBox rerollButton;
    
    /**
     * Rebuilt on each updateHereStatus, one icon per DungeonManager.schoolBonus for the current
     * level.
     */
    Array<TouchSprite> charms;

    /**
     * Always three slots, one per stage row; the fixed loops in enter, pause and updateHereStatus
     * rely on this count.
     */
    public Array<ResearchScene> slots;
    
    public DungeonScreen()
    {
        super();
        name = "dungeon";
        ScreenHost.showMessage("Dungeon Gate");
        Dungeon.setTexts("Dungeons",
                         "Aspects impose special challenges or bonuses - tap an Aspect for more info! Dungeons reward Charms, which give random bonuses!");

        showBreakdown("Dungeon", sharedIcons);
        setPortrait(GameTextures.UI_Map_Donjon);

        // Set after super(), so the updateHereStatus call made from the base constructor did not
        // yet see this location.
        location = ZoneType.dungeon;
        RuneHud.showDungeonKey();

        panels = new Array<>(true, 9);
        
        float cx = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth;
        float left = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth;
        
        // Rows are 204 tall and step down by 198, so they overlap by 6: centres at 723, 525 and
        // 327. Each tag sits at x left + 90 and y row + 102 - 40, which is 785 for the first row.
        float y = 723;
        panels.add(new ButtonPanel(0, y, cx, 204, ButtonPanel.PanelStyle.translucentSquare));
        panels.add(new ButtonPanel(left + 180/2, y + 204/2 - 80/2, 180, 80, ButtonPanel.PanelStyle.translucentSquare));

        y -= (204 - 6);
        panels.add(new ButtonPanel(0, y, cx, 204, ButtonPanel.PanelStyle.translucentSquare));
        panels.add(new ButtonPanel(left + 180/2, y + 204/2 - 80/2, 180, 80, ButtonPanel.PanelStyle.translucentSquare));
        
        y -= (204 - 6);
        panels.add(new ButtonPanel(0, y, cx, 204, ButtonPanel.PanelStyle.translucentSquare));
        panels.add(new ButtonPanel(left + 180/2, y + 204/2 - 80/2, 180, 80, ButtonPanel.PanelStyle.translucentSquare));
        
        // Moves down by (102 - 6) + 125 = 221, from 327 to 106, so the 250-tall bottom panel sits
        // just under the third row.
        y -= (204/2 - 6) + (250/2);
        panels.add(new ButtonPanel(0, y, cx, 250, ButtonPanel.PanelStyle.translucentSquare));
        
        labels = new Array<>(false, 4);
        PooledLabel label;
        
        // Each level tag label is centred on its tag panel (indices 1, 3 and 5).
        label = PooledLabel.obtainMedium();
        label.setText("Level 1", panels.get(1).centerX, panels.get(1).centerY);
        labels.add(label);
        
        label = PooledLabel.obtainMedium();
        label.setText("Level 2", panels.get(3).centerX, panels.get(3).centerY);
        labels.add(label);
        
        label = PooledLabel.obtainMedium();
        label.setText("Level 3", panels.get(5).centerX, panels.get(5).centerY);
        labels.add(label);
        
        // The fourth label is left empty here; updateHereStatus fills it with the difficulty name
        // through labels.peek().
        label = PooledLabel.obtainMedium();
        labels.add(label);
        
        // With y at 106, Enter sits right at (340, 106), Infuse left above at (-340, 166) and
        // Re-Roll left below at (-340, 46).
        enterButton = new TextButton(340, y, 300, 200, GameTextures.dungeonKey, 1);
        enterButton.drawLabel("ENTER");
        enterButton.setOrbText("1");

        infuseButton = new CaptionBox(-340, y + 60, 300, 100, GameTextures.UI_Icons_Rune);
        rerollButton = new CaptionBox(-340, y - 60, 300, 100, GameTextures.UI_Icons_Rune);
        
        // Added last so panels.peek() returns this centre box, which anchors the difficulty name
        // and the charms.
        panels.add(new ButtonPanel(0, y, 300, 200, ButtonPanel.PanelStyle.translucentSquare));
        
        charms = new Array<>(true, 8);
        
        // -1 means no stage chosen; resume starts a stage only once this holds 0, 1 or 2.
        DungeonRun.activeStage = -1;
        slots = new Array<>(true, 3);
        slots.add(new ResearchScene());
        slots.add(new ResearchScene());
        slots.add(new ResearchScene());
        
        // Runs now that enterButton exists, so the guard in the override lets the full refresh
        // through.
        updateHereStatus();
        
        // When GameState.energy is 0, the constructor opens the Places / Dungeons help at page 1
        // behind a transition.
        if(GameState.energy == 0)
        {
            Transition.stop(true, 0, 0.6f);
            Transition.holdSeconds = 0.1f;
            HelpArchives.currentSection = "Places";
            HelpArchives.currentTopic = "Dungeons";
            HelpArchives.pageIndex = 1;
            HelpArchives.refresh();
        }
    }
    
    @Override
    public void enter()
    {
        for(int i = 0, n = panels.size; i < n; i++)
        {
            panels.get(i).draw();
        }

        enterButton.update();
        infuseButton.update();
        rerollButton.update();
        
        for(int i = 0, n = charms.size; i < n; i++)
        {
            charms.get(i).draw(Game.renderBatch);
        }
        
        // Slots are applied after the charms so their state is drawn above them, and the HUD comes
        // last.
        for(int i = 0; i < 3; i++)
        {
            slots.get(i).applyStateToAll();
        }

        ScreenHost.hud.draw(Game.renderBatch);
    }
    
    @Override
    public void exit()
    {
        infuseButton.hide();
        rerollButton.hide();
        enterButton.render();
        
        for(int i = 0, n = labels.size; i < n; i++)
        {
            labels.get(i).draw(Game.renderBatch);
        }
    }
    
    @Override
    public void pause()
    {
        // Base widgets are freed first, then this screen's arrays are released and cleared, so
        // none keeps stale entries.
        super.pause();

        infuseButton.dispose();
        rerollButton.dispose();
        enterButton.dispose();

        for(int i = 0, n = panels.size; i < n; i++)
        {
            panels.get(i).release();
        }

        panels.clear();

        for(int i = 0, n = charms.size; i < n; i++)
        {
            charms.get(i).release();
        }

        charms.clear();
        
        for(int i = 0, n = labels.size; i < n; i++)
        {
            labels.get(i).release();
        }
        
        labels.clear();
        
        for(int i = 0; i < 3; i++)
        {
            slots.get(i).disposeAll();
        }
        
        // After this the fixed three-slot loops would fail, so the screen is not meant to draw or
        // refresh after pause.
        slots.clear();
    }
    
    @Override
    public void resume()
    {
        Menus.update();
        // A tab that opened another scene has already disposed this one.
        if(com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager.currentScene != this)
        {
            return;
        }
        
        // The body is updated before released is read so this frame's tap counts.
        enterButton.body.update();
        
        if(enterButton.body.released)
        {
            // Having no key at all short-circuits every theme check and shows only the key notice.
            if(PackInventory.countOfType(Item.ItemType.dungeonKey) == 0)
            {
                Transition.stop(false, 0, 0.4f);
                Transition.show("Dungeon Keys", "You need a dungeon Key to attempt a Dungeon!\n\nFind Keys in the Wilds or buy them from the Market.");
            }
            else
            {
                // && binds tighter than ||, so nothing happens either during the dungeon tutorial
                // or while RaidManager is transitioning. With theme raid, tutorialDone true takes
                // the next branch, so the raid branch runs only while tutorialDone is false.
                if(GameState.theme == ZoneType.dungeon && !GameState.tutorialDone || RaidManager.transitioning)
                {
                    // do nothing
                }
                else if(GameState.theme == ZoneType.wilds || GameState.theme == ZoneType.portal || GameState.tutorialDone)
                {
                    // When energy is exactly 1, the help opens at page 7 and no dialog appears.
                    if(GameState.energy == 1)
                    {
                        // Help [Places] Dungeons, page 7
                        Transition.stop(true, 0, 0.6f);
                        Transition.holdSeconds = 0.1f;
                        HelpArchives.currentSection = "Places";
                        HelpArchives.currentTopic = "Dungeons";
                        HelpArchives.pageIndex = 7;
                        HelpArchives.refresh();
                    }
                    else if(GameState.reclaiming)
                    {
                        Transition.stop(false, 0, 0.4f);
                        Transition.show("Reclaiming!", "Dungeons are unavailable until you finish Reclaiming.");
                    }
                    else
                    {
                        Transition.stop(false, 0, 0.4f);
                        // The dialog reports the chosen button through onResult; a result of 2
                        // starts the run and refreshes the key display, and every result plays the
                        // outro.
                        Transition.show("Enter Dungeon", "The Wizard approaches the Dungeon Gate.  Entering will consume a Dungeon Key.  Are you ready?",
                                              "Enter", "Cancel",
                                 new ResultCallback(){
                                     @Override
                                     public void onResult(long result)
                                     {
                                         if(result == 2)
                                         {
                                             DungeonRun.startDungeonRun();
                                             RuneHud.showDungeonKey();
                                         }
                                         Transition.startOutro();
                                     }
                                 });
                    }
                }
                else if(GameState.theme == ZoneType.raid)
                {
                    Transition.stop(false, 0, 0.4f);
                    // The callback here runs the same start-run steps as the Enter dialog when the
                    // result is 2.
                    Transition.show("Abandon Raid?", "Are you sure you want to abandon the current Raid? You will not be able to attempt another Raid for 30 minutes.\n\nHowever, if the current Raid is Critical, the next Raid will still be Critical.",
                                          "Abandon", "Cancel",
                                          new ResultCallback(){
                                              @Override
                                              public void onResult(long result)
                                              {
                                                  if(result == 2)
                                                  {
                                                      DungeonRun.startDungeonRun();
                                                      RuneHud.showDungeonKey();
                                                  }
                                                  Transition.startOutro();
                                              }
                                          });
                }
            }
        }
        
        // Only one of these branches runs per touch. Infuse is tried first, then Re-Roll, then
        // Abandon, then stage selection, and stage selection only happens when no transition is
        // showing.
        if(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown)
        {
            if(infuseButton.box.isTouched() && DungeonRun.canOfferAspect())
            {
                // The cost is tracked and then subtracted from the score, with the same value used
                // for both.
                StoreFacade.store.trackEvent("Game", "Infuse", DungeonRun.basePowerCost());
                GameState.addScore(-DungeonRun.basePowerCost());
                RuneHud.updateTexts();
                // Reaching level 4 ("Ultimate") also sets stage to 2; at level 4 the Infuse box
                // then shows "Abandon".
                DungeonManager.activeRun.level++;
                
                if(DungeonManager.activeRun.level == 4)
                {
                    DungeonManager.activeRun.stage = 2;
                }
                
                updateHereStatus();
            }
            else if(rerollButton.box.isTouched() && DungeonRun.canStartRun())
            {
                StoreFacade.store.trackEvent("Game", "Reroll", DungeonRun.requiredPower());
                GameState.addScore(-DungeonRun.requiredPower());
                // At level 4 a reroll steps stage up by one; below it, stage is reset to equal the
                // level, so level 2 gives stage 2.
                DungeonManager.activeRun.advance();
                
                if(DungeonManager.activeRun.level == 4)
                {
                    DungeonManager.activeRun.stage++;
                }
                else
                {
                    DungeonManager.activeRun.stage = DungeonManager.activeRun.level;
                }
                
                RuneHud.updateTexts();
                
                updateHereStatus();
            }
            else if(infuseButton.box.isTouched() && DungeonManager.activeRun.level == 4 && !(GameState.theme == ZoneType.dungeon && !GameState.tutorialDone))
            {
                Transition.stop(false, 0, 0.4f);
                Transition.show("Abandon Dungeon?", "Are you sure you want to abandon this Dungeon? This will reset the Infusion level and reroll the Dungeon.  You will not receive a Runite refund.",
                                      "Abandon", "Cancel",
                                      new ResultCallback(){
                                          @Override
                                          public void onResult(long result)
                                          {
                                              if(result == 2)
                                              {
                                                  // Confirming raises maxEnergy, resets the run to
                                                  // level 1 and stage 0, advances it and refreshes the
                                                  // screen; no score is returned.
                                                  GameState.maxEnergy++;
                                                  DungeonManager.activeRun.level = 1;
                                                  DungeonManager.activeRun.stage = 0;
                                                  DungeonManager.activeRun.advance();
                                                  updateHereStatus();
                                              }
                                              Transition.startOutro();
                                          }
                                      });
            }
            else if(!Transition.isActive())
            {
                if(panels.get(0).isTouched())
                {
                    DungeonRun.activeStage = 0;
                }
                else if(panels.get(2).isTouched())
                {
                    DungeonRun.activeStage = 1;
                }
                else if(panels.get(4).isTouched())
                {
                    DungeonRun.activeStage = 2;
                }
                
                // Stage indices are 0-based, but simulateDungeon gets the 1-based number
                // (activeStage + 1). Its callback rebuilds DungeonRun's choices when the
                // simulation reports back.
                if(DungeonRun.activeStage != -1)
                {
                    DungeonRun.stageIndex = -1;
                    
                    EncounterController.simulateDungeon(DungeonManager.activeRun, new ResultCallback(){
                        @Override
                        public void onResult(long result)
                        {
                            DungeonRun.rebuildChoices();
                        }
                    }, DungeonRun.activeStage + 1);
                    Transition.stop(true, 0, 0.1f);
                    DungeonRun.advanceStage();
                }
            }
        }
    }

    @Override
    public void updateHereStatus()
    {
        // also called from the base constructor, before enterButton exists
        if(enterButton == null)
        {
            return;
        }
        
        // DungeonRun.sprites is static and shared, so old sprites are released before the slots
        // are started again below.
        for(int i = 0; i < DungeonRun.sprites.size; i++)
        {
            DungeonRun.sprites.get(i).release();
        }

        DungeonRun.sprites.clear();
        
        if(GameState.theme != ZoneType.dungeon)
        {
            enterButton.drawLabel("Enter");
            enterButton.setOrbText("1");
            
            if(PackInventory.countOfType(Item.ItemType.dungeonKey) > 0)
            {
                enterButton.setColor(Color.GREEN);
            }
            else
            {
                enterButton.setColor(Color.GRAY);
            }
        }
        else
        {
            // In the dungeon the Enter button shows "Here!" in place of the key label.
            enterButton.showMessage("Here!");
            statusButton.font.setColor(Color.WHITE);
        }
        
        DungeonRun.ensureLoaded();
        
        for(int i = 0; i < 3; i++)
        {
            // Slot i gets the 1-based stage number and the centre y of its tag panel: 1, 3 or 5
            // for i of 0, 1 or 2.
            slots.get(i).start(DungeonManager.activeRun, i + 1, panels.get(i * 2 + 1).centerY);
        }
        
        rerollButton.showText("Re-Roll  " + DungeonRun.requiredPower());
        
        // Re-Roll shows green only outside the dungeon and when DungeonRun.canStartRun allows it;
        // otherwise it is grey.
        if(GameState.theme != ZoneType.dungeon && DungeonRun.canStartRun())
        {
            rerollButton.caption.frame.setColor(Color.GREEN);
        }
        else
        {
            rerollButton.caption.frame.setColor(Color.GRAY);
        }
        
        if(DungeonManager.activeRun.level == 4)
        {
            infuseButton.setTextHidden("Abandon");
            infuseButton.caption.frame.setColor(Color.WHITE);
        }
        else
        {
            infuseButton.showText("Infuse  " + DungeonRun.basePowerCost());
            
            // Outside the dungeon, Infuse is green when GameState.pointsTotal covers the cost; for
            // example, 500 points against a cost of 400 gives green.
            if(GameState.theme != ZoneType.dungeon && GameState.pointsTotal >= DungeonRun.basePowerCost())
            {
                infuseButton.caption.frame.setColor(Color.GREEN);
            }
            else
            {
                infuseButton.caption.frame.setColor(Color.GRAY);
            }
        }
        
        PooledLabel label = labels.peek();
        float x = panels.peek().centerX;
        float y = panels.peek().centerY;
        
        String name = "";
        // Levels 1 to 4 map to Normal, Hard, Elite and Ultimate; any other level leaves the label
        // empty.
        if(DungeonManager.activeRun.level == 1)
        {
            name = "Normal";
        }
        else if(DungeonManager.activeRun.level == 2)
        {
            name = "Hard";
        }
        else if(DungeonManager.activeRun.level == 3)
        {
            name = "Elite";
        }
        else if(DungeonManager.activeRun.level == 4)
        {
            name = "Ultimate";
        }
        
        label.setText(name, x, 50 + y);
        
        for(int i = 0, n = charms.size; i < n; i++)
        {
            charms.get(i).release();
        }
        
        charms.clear();
        
        // The icons are centred under the name at y - 30 with 25 units between them: three charms
        // sit at x - 25, x and x + 25, and two at x - 12.5 and x + 12.5.
        int c = DungeonManager.schoolBonus(DungeonManager.activeRun.level);
        
        for(int i = 0; i < c; i++)
        {
            TouchSprite ts = TouchSprite.obtainFromRegion(GameTextures.charm);
            ts.fitTo(75);
            ts.setPosition(x + 25 * (i - (c - 1)/2f), y - 30);
            charms.add(ts);
        }
        
        // This recolouring runs last and overrides the earlier Enter colours. Outside the tutorial
        // it gives green with a key, white inside the dungeon without one, and grey otherwise;
        // during the dungeon tutorial it is always white.
        if(GameState.theme != ZoneType.dungeon || GameState.tutorialDone)
        {
            if(PackInventory.countOfType(Item.ItemType.dungeonKey) > 0)
            {
                enterButton.setColor(Color.GREEN);
            }
            else if(GameState.theme == ZoneType.dungeon)
            {
                enterButton.setColor(Color.WHITE);
            }
            else
            {
                enterButton.setColor(Color.GRAY);
            }
        }
        else
        {
            enterButton.setColor(Color.WHITE);
        }
    }
    
    @Override
    public void onBreakdownShown()
    {
        // A release on the inherited status button tries the portal through RaidManager.
        RaidManager.tryEnterPortal();
    }
}
