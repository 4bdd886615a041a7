/*
 * Builds a two-panel location screen, with a portrait and a status button on the left and an
 * "Information" header over a markup breakdown on the right. The constructor creates the widgets
 * and then calls updateMapIndex. That method maps GameState.theme to Menus.mapIndex and then calls
 * updateHereStatus, which shows "Here!" when this screen's location matches the theme and the
 * action label otherwise. Subclasses set location, name and their own widgets, and override the
 * hook methods. resume polls the status button, and pause releases every widget the base class
 * created.
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class AdventureScreen extends Scene
{
    /**
     * Static and shared by every screen (unordered, starting capacity 0); DungeonScreen passes it
     * to showBreakdown as the icon set for the breakdown text.
     */
    public static Array<TextureRegion> sharedIcons = new Array<>(false, 0);
    
    public TouchSprite portrait;
    public LabelButton statusButton;

    ZoneType location;
    
    public ButtonPanel leftPanel;
    public ButtonPanel rightPanel;
    public HeaderBar infoBox;
    public MarkupLabel breakdown;
    
    public AdventureScreen()
    {
        BackgroundSwitcher.openHub("adventure");
        RuneHud.setModeOne();
        
        // Both panels are 500x500 at y 500, one centred at x -250 and one at x 280. setPortrait
        // places the portrait at (-250, 500), the left panel's centre.
        leftPanel = new ButtonPanel(-250, 500, 500,500,ButtonPanel.PanelStyle.translucentRound);
        setPortrait(GameTextures.cauldron);
        
        rightPanel = new ButtonPanel(280, 500, 500,500,ButtonPanel.PanelStyle.translucentRound);
        infoBox = new HeaderBar("Information", 280, 750, PooledLabel.obtainLarge());
        breakdown = new MarkupLabel();
        setStatusText("Breakdown");
        
        // Java dispatches this virtually, so an override of updateHereStatus runs before the
        // subclass constructor has set its own fields or location; DungeonScreen's override guards
        // for this.
        updateMapIndex();
    }

    /**
     * The cast needs every scene named "wilds", "raid", "dungeon" or "portal" to be an
     * AdventureScreen; any other class under those names throws ClassCastException.
     */
    public static void refreshIfInLocation()
    {
        if(SceneManager.currentScene.name.equals("wilds") ||
           SceneManager.currentScene.name.equals("raid") ||
           SceneManager.currentScene.name.equals("dungeon") ||
           SceneManager.currentScene.name.equals("portal"))
        {
            ((AdventureScreen)SceneManager.currentScene).updateMapIndex();
        }
    }

    @Override
    public void enter()
    {
            // The HUD is drawn last so it sits above the panels, portrait and breakdown.
            leftPanel.draw();
            rightPanel.draw();
            infoBox.tint();
            
            statusButton.update();
            portrait.draw(Game.renderBatch);
            
            breakdown.renderGlyphs();
            
            ScreenHost.hud.draw(Game.renderBatch);
    }
    
    public void setPortrait(TextureRegion t)
    {
        portrait = TouchSprite.createFromRegion(t);
        portrait.fitTo(400);
        portrait.setPosition(-250, 500);
    }
    
    public void setStatusText(String message)
    {
        // Each call builds a new button at (0, 110), sized 460x200, and replaces statusButton, so
        // any earlier colour set on its font is lost.
        statusButton = new LabelButton(0, 110, 460, 200, 2);
        statusButton.setText(message);
    }
    
    public void showBreakdown(String text, Array<TextureRegion> icons)
    {
        breakdown.layoutText(text, icons, 450, true, 280, 490);
        
        // The panel height follows the text: a layout height of 300 gives h 420 and puts the header
        // at y 710.
        float h = breakdown.style.getLayoutHeight() + 120;

        infoBox.drawTextAt("Information", h/2 + 500, 280);
        // The right panel keeps its 500 width and position and takes the text-driven height h, so
        // it always wraps the breakdown text.
        rightPanel.layout(280, 500, 500, h);
    }
    
    @Override
    public void exit()
    {
        infoBox.font.draw(Game.renderBatch);
        statusButton.render();
        breakdown.render();
    }
    
    @Override
    public void pause()
    {
        // Frees every widget the constructor and setters created; subclasses call this first and
        // then free their own.
        breakdown.dispose();
        statusButton.dispose();
        infoBox.reset();
        rightPanel.release();
        leftPanel.release();
        portrait.release();
    }
    
    @Override
    public void resume()
    {
        // The button body must be updated before released is read, or the tap from this frame
        // would be missed.
        statusButton.body.update();
        Menus.update();
        
        if(statusButton.body.released)
        {
            // A release on the status button goes to the subclass hook; the base hook does
            // nothing.
            onBreakdownShown();
        }
        else if(RaidManager.abandonPending && SceneTransition.state == SceneTransition.State.menu)
        {
            RaidManager.enterMode(ZoneType.wilds);
        }
    }

    public void updateHereStatus()
    {
        // For the dungeon screen, location is ZoneType.dungeon, so "Here!" shows only while
        // GameState.theme is dungeon.
        if(location == GameState.theme)
        {
            setStatusText("Here!");
            statusButton.font.setColor(Color.WHITE);
        }
        else
        {
            setStatusText(getActionLabel());
            // This runs only on the not-here branch, after the status text has been replaced with
            // the action label.
            onLocationChanged();
        }
    }
    
    public void onBreakdownShown()
    {
        
    }
    
    public void onLocationChanged()
    {
        
    }
    
    /**
     * wilds maps to 0, raid to 1 and dungeon to 2; every other theme, portal included, falls to 3.
     */
    public void updateMapIndex()
    {
        if(GameState.theme == ZoneType.wilds)
        {
            Menus.mapIndex = 0;
        }
        else if(GameState.theme == ZoneType.raid)
        {
            Menus.mapIndex = 1;
        }
        else if(GameState.theme == ZoneType.dungeon)
        {
            Menus.mapIndex = 2;
        }
        else
        {
            Menus.mapIndex = 3;
        }
        
        updateHereStatus();
    }
    
    public String getActionLabel()
    {
        return "Go!";
    }
}
