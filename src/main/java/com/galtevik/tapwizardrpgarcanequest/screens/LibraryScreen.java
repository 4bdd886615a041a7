/*
 * Shows a sideways-scrolling carousel of the research upgrades from ResearchUpgrade2.cachedValues,
 * minus runeStacks, with the centred upgrade's name, description, level and icon in the panels. A
 * tap on the Dungeon panel opens the Tempered Magic Lag settings. The constructor builds the
 * sprites and the list, then calls resume once so the cards are laid out before the first draw.
 * resume handles that tap, then runs the drag, momentum, snap and layout steps each call, and any
 * change of scrollX reselects the centre upgrade. enter draws panels, cards and icons, and exit
 * draws the text and level.
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchSettings;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class LibraryScreen extends Scene
{
    //Looping Screen Elements
    float scrollX;
    float lastScrollX;
    /**
     * Spacing in scrollX between neighbouring upgrades; upgrade k sits at k * pageWidth, so
     * scrollX / pageWidth is the fractional index at the centre.
     */
    float pageWidth = 200f;

    //Data Array
    Array<TouchSprite> cardSprites;
    Array<ResearchUpgrade2> upgrades;
    ResearchUpgrade2 selectedUpgrade;
    int lastIndex;

    public TouchSprite orbIcon, selectedIcon;
    PooledLabel levelLabel;
    PooledLabel descriptionLabel;

    ButtonPanel topPanel;
    ButtonPanel bottomPanel;
    ButtonPanel middlePanel;
    HeaderBar titleLabel;

    //Spring parameters
    boolean settled;
    boolean snapping;
    boolean dragging;
    float velocity;
    /**
     * True once bootstrap GameState records a reset or a quest; when set, unresearched upgrades
     * are shown unmasked.
     */
    boolean unlocked;
    float dragStartX;
    float dragX;
    float settleTimer;

    /**
     * The orb and level text sit at (480, 465), and the selected upgrade's icon is mirrored at x
     * -480.
     */
    static float panelCentreX, panelCentreY;

    public LibraryScreen()
    {
        super();
        BackgroundSwitcher.openHub("knowledge");
        name = "library";
        ScreenHost.showMessage("Library");

        orbIcon = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Orb);
        selectedIcon = TouchSprite.obtainFromRegion(GameTextures.UI_Icons_Orb);
        levelLabel = PooledLabel.obtainMedium();
        panelCentreX = 480;
        panelCentreY = 465;
        orbIcon.fitTo(110);
        orbIcon.setCenter(panelCentreX, panelCentreY);

        // Indices 0-9 are card sprites, one per slot; indices 10-19 are notification sprites that
        // the layout keeps at alpha 0.
        cardSprites = new Array<TouchSprite>(true, 20);

        for(int i = 0; i < 10; i++)
        {
            cardSprites.add(TouchSprite.obtainWhite());
        }

        for(int i = 10; i < 20; i++)
        {
            cardSprites.add(TouchSprite.obtainFromRegion(GameTextures.UI_Notifications));
        }

        Dungeon.setTexts("Library", "Tap here to adjust your Tempered Magic Lag.");
        descriptionLabel = PooledLabel.obtainMedium();

        // Copies references from cachedValues and removes runeStacks by identity, so upgrade k of
        // this list is the one centred at scrollX k * pageWidth.
        upgrades = new Array<ResearchUpgrade2>(true, 16);
        upgrades.addAll(ResearchUpgrade2.cachedValues);
        upgrades.removeValue(ResearchUpgrade2.runeStacks, true);

        topPanel = new ButtonPanel(0, 665, 1200, 280, ButtonPanel.PanelStyle.translucentRound);
        titleLabel = HeaderBar.create("", 465);
        middlePanel = new ButtonPanel(0, 215, 1010, 430, ButtonPanel.PanelStyle.translucentSquare);
        bottomPanel = new ButtonPanel(0, 230, 1050, 500, ButtonPanel.PanelStyle.translucentRound);

        lastIndex = -100;
        unlocked = com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.resetCount > 0 || com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.questCount > 0;
        // Starting just below zero, with lastScrollX far away, makes the resume call below clamp
        // scrollX to 0, see a change and lay out the cards around upgrade 0.
        scrollX = -0.001f;
        lastScrollX = 500;
        settled = false;
        snapping = false;
        dragging = false;
        velocity = 0f;
        selectUpgrade(0);

        GameState.resetTouch();
        resume();
    }

    /**
     * Clamps index into range, so at least one upgrade is needed, and returns early when that
     * upgrade is already selected. The icon takes the upgrade's region at size 110. Without
     * research and without unlocked, every ASCII letter and digit becomes '?' and the icon turns
     * black; otherwise the Net Impact text from currentDescription is appended.
     */
    private void selectUpgrade(int index)
    {
        if(index < 0) index = 0;
        if(index >= upgrades.size) index = upgrades.size -1;

        if(selectedUpgrade == upgrades.get(index)) return;
        selectedUpgrade = upgrades.get(index);
        levelLabel.setText(""+selectedUpgrade.researchLevel, panelCentreX, panelCentreY);

        String name = selectedUpgrade.displayName();
        String description = selectedUpgrade.nextDescription();

        selectedIcon.withRegion(selectedUpgrade.tr);
        selectedIcon.fitTo(110);
        selectedIcon.setOriginCenter();
        selectedIcon.setCenter(-panelCentreX, panelCentreY);

        if(selectedUpgrade.researchLevel == 0 && !unlocked)
        {
            name = name.replaceAll("[a-zA-Z0-9]", "?");
            description = description.replaceAll("[a-zA-Z0-9]", "?");
            selectedIcon.setColor(Color.BLACK);
        }
        else
        {
            selectedIcon.setColor(Color.WHITE);
            description += "\n\nNet Impact:\n"+selectedUpgrade.currentDescription();
        }
        titleLabel.drawText(name);
        descriptionLabel.addWrapped(description, 0, 215, 960, 1, true);
    }


    /**
     * Slot s holds the card at offset s - 5 from the centre, so the loops draw 9 to 6 and then 0
     * to 5, leaving the centre slot 5 on top.
     */
    @Override
    public void enter()
    {
        bottomPanel.draw();
        topPanel.draw();
        titleLabel.tint();
        middlePanel.draw();

        //Draw the outer cards first so the centre ones end up on top
        for(int i = 9; i >= 6; i--)
        {
            cardSprites.get(i).draw(Game.renderBatch);
            cardSprites.get(i+10).draw(Game.renderBatch);
        }
        for(int i = 0; i <= 5; i++)
        {
            cardSprites.get(i).draw(Game.renderBatch);
            cardSprites.get(i+10).draw(Game.renderBatch);
        }
        if(selectedUpgrade.researchLevel >= 0 || unlocked)
        {
            orbIcon.draw(Game.renderBatch);
            selectedIcon.draw(Game.renderBatch);
        }
    }

    @Override
    public void exit()
    {
        titleLabel.font.draw(Game.renderBatch);
        descriptionLabel.draw(Game.renderBatch);
        if(selectedUpgrade.researchLevel >= 0 || unlocked)
            levelLabel.draw(Game.renderBatch);
    }

    /**
     * Releases the pooled sprites and labels; upgrades is only cleared, since it holds the
     * cachedValues objects themselves.
     */
    @Override
    public void pause()
    {
        for(int i = 0; i < cardSprites.size; i++)
        {
            cardSprites.get(i).release();
        }
        cardSprites.clear();

        selectedIcon.release();
        orbIcon.release();
        levelLabel.release();

        upgrades.clear();
        descriptionLabel.release();

        titleLabel.reset();
        topPanel.release();
        middlePanel.release();
        bottomPanel.release();
    }

    @Override
    public void resume()
    {
        if(GameState.touchDown)
        {
            // A press on the Dungeon panel is handled before any dragging and ends this step; a
            // press that NavMenu also claims is left alone.
            if(Dungeon.panel.isTouched())
            {
                if(NavMenu.isAnyElementTouched())
                    return;

                GameState.resetTouch();

                // This gate also passes when dmgCldn has a level, so the settings can open even
                // when unlocked is false.
                if(com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.resetCount == 0 && com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState.questCount == 0 && ResearchUpgrade2.dmgCldn.researchLevel == 0)
                {
                    Transition.showError("Check back later after researching Tempered Magic and Expedient Recitation!");
                    return;
                }
                ResearchSettings.openTemperedMagicLag();
                return;
            }

            if(topPanel.isTouched())
            {
                dragging = true;
                velocity = 0f;
                dragStartX = GameState.touchWorldX;
            }
        }
        else if(dragging)
        {
            dragX = GameState.touchWorldX;
            if(GameState.touchDrag)
            {
                // Velocity is the negated movement since the last step, so dragging left by 30
                // adds 30 to scrollX; dragStartX then moves to the current touch.
                velocity = -(GameState.touchWorldX - dragStartX);
                dragStartX = GameState.touchWorldX;
                scrollX += velocity;
            }
            else if(GameState.touchUp)
            {
                dragging = false;
                // The last step's movement becomes the fling speed, and the settle state is
                // cleared so a new snap follows this release.
                velocity = -(GameState.touchWorldX - dragStartX);
                settleTimer = 0f;
                snapping = false;
                settled = false;
            }
        }

        //Damper factor based on the velocity
        if(!dragging)
        {
            if(velocity != 0f && !snapping)
            {
                // Momentum decays by 5% per call, e.g. 40, 38, 36.1, and stops being applied once
                // snapping begins.
                scrollX += velocity;
                velocity = velocity * 0.95f;
            }

            //Calculate snapping
            if(Math.abs(velocity) < 12f && !settled)
            {
                // With speed under 12, about 30 calls of 1/60 pass before snapping starts; settled
                // stops this from firing again until the next release.
                settleTimer += 0.016666668f;
                if(settleTimer > 0.5f)
                {
                    snapping = true;
                    settled = true;
                }
            }

            if(snapping)
            {
                //Snapping is true, so we need to move towards the nearest card
                float snapOffset = 0f;
                float snapAmount = 10000000000f;
                // Among slots holding a real upgrade, takes the card whose getRight() is closest
                // to zero; within 5 units that value is added at once, otherwise a tenth is added
                // per call, e.g. 80 moves scrollX by 8.
                for(int i = -5; i <= 4; i++)
                {
                    //Figure out the card number
                    int cardNum = (int)Math.ceil((scrollX + i*pageWidth)/pageWidth);
                    if(cardNum >= 0 && cardNum < upgrades.size)
                    {
                        TouchSprite ts = cardSprites.get(i+5);
                        if(Math.abs(ts.getRight()) < snapAmount)
                        {
                            snapAmount = Math.abs(ts.getRight());
                            snapOffset = ts.getRight();
                        }
                    }
                }
                if(snapAmount < 5)
                {
                    //We are close enough
                    scrollX += snapOffset;
                    snapping = false;
                    velocity = 0f;
                }
                else
                {
                    scrollX += snapOffset*0.1f;
                }
            }
        }

        //Bounds checking
        if(scrollX < 0)
            scrollX = 0;
        // Keeps scrollX between the first and last upgrade, e.g. 0 to 2000 for 11 upgrades;
        // velocity is not cleared, so further steps are clamped back.
        if(scrollX > (pageWidth * (upgrades.size - 1)))
            scrollX = (pageWidth * (upgrades.size - 1));

        //Refresh the cards when the scroll position changed
        if(scrollX != lastScrollX)
        {
            //Calculate the index of the middle element
            lastScrollX = scrollX;
            // Rounds the centre to the nearest upgrade: 250 leaves remainder 50, fraction 0.25 and
            // index ceil(1.25) - 1 = 1; 350 gives index 2; an exact half rounds up.
            float remainder = scrollX % pageWidth;
            if((remainder / pageWidth) < 0.5 && remainder != 0)
            {
                selectUpgrade((int)Math.ceil(scrollX / pageWidth) - 1);
            }
            else
            {
                selectUpgrade((int)Math.ceil(scrollX / pageWidth));
            }

            // Moving remainder into (-pageWidth, 0] makes each slot's diff equal to its upgrade
            // index times pageWidth minus scrollX: at 250, upgrade 2 sits at 150 and upgrade 1 at
            // -50.
            if(remainder != 0)
                remainder -= pageWidth;

            for(int i = -5; i <= 4; i++)
            {
                //Figure out the card number
                int cardNum = (int)Math.ceil((scrollX + i*pageWidth)/pageWidth);
                TouchSprite cs = cardSprites.get(i+5);
                TouchSprite shadow = cardSprites.get(i+5+10);
                if(cardNum >= 0 && cardNum < upgrades.size)
                {
                    cs.withRegion(upgrades.get(cardNum).tr);
                    if(upgrades.get(cardNum).researchLevel == 0 && !unlocked)
                    {
                        //Not researched yet, so the card is drawn in black
                        cs.setColor(Color.BLACK);
                    }
                    else
                    {
                        cs.setColor(Color.WHITE);
                    }
                    // Scale and alpha fall with distance over five pages: diff 150 gives perc
                    // 0.15, sc 0.925, alpha 0.9775 and drawX 138.75; at 1000 a card is half size
                    // and invisible.
                    float diff = (i * pageWidth) - remainder;
                    float perc = Math.abs(diff) / (pageWidth*5f);
                    float sc = 1f - 0.5f*perc;
                    float alpha = 1f - perc*perc;

                    float drawX = diff*sc;

                    cs.setAlpha(alpha);
                    cs.setScale(11 * sc);
                    cs.setOriginCenter();
                    cs.setCenter(drawX, 665);

                    shadow.setAlpha(0);
                }
                else
                {
                    cs.setAlpha(0);
                    shadow.setAlpha(0);
                }
            }
        }
    }
}
