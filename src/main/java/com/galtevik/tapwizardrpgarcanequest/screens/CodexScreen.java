/*
 * Shows a sideways-scrolling carousel of every stage j from data.frames to data.delay of each
 * powerup in PowerupDeck, with the centred stage's text below it, and writes discovery totals to
 * the Dungeon texts. The constructor builds the entries and pooled sprites, then calls resume once
 * so the cards are laid out before the first draw. resume is the per-call step: a drag on the top
 * panel moves scrollX, a release leaves decaying momentum followed by a snap to the nearest card,
 * and any change of scrollX reselects the centre entry and repositions ten slots. enter draws
 * panels and cards, and exit draws the text.
 */
package com.galtevik.tapwizardrpgarcanequest.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneData;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.spawn.PowerupDeck;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class CodexScreen extends Scene
{
    //Looping Screen Elements
    float scrollX;
    /**
     * scrollX is the carousel position, with entry k at k * pageWidth, so scrollX / pageWidth is
     * the fractional index at the centre; lastScrollX is the value used by the last layout, so
     * resume only rebuilds the cards when scrollX changes.
     */
    float lastScrollX;

    //Data Array
    Array<TouchSprite> cards;
    Array<Rune> entries;
    Rune selectedEntry;
    int lastIndex;

    PooledLabel infoLabel;
    ButtonPanel topPanel;
    ButtonPanel bottomPanel;
    ButtonPanel middlePanel;
    HeaderBar titleLabel;

    //Spring parameters
    boolean settled;
    /**
     * dragging holds while a touch that began on the top panel is down, snapping holds while the
     * view eases onto a card, and settled blocks another snap until the next release.
     */
    boolean snapping;
    boolean dragging;
    float velocity;
    float dragStartX;
    float dragX;
    float settleTimer;
    float pageWidth = 200f;

    public CodexScreen()
    {
        super();
        
        BackgroundSwitcher.openHub("knowledge");
        name = "codex";
        
        ScreenHost.showMessage("Codex");

        // Indices 0-19 are the ten slots' pairs, with the shadow at the even index and the card at
        // the odd one after it; indices 20-29 are one badge sprite per slot.
        cards = new Array<TouchSprite>(true, 30);

        for(int i = 0; i < 20; i++)
        {
            cards.add(TouchSprite.obtainWhite());
        }

        for(int i = 20; i < 30; i++)
        {
            cards.add(TouchSprite.obtainFromRegion(GameTextures.UI_Notifications));
        }
        entries = new Array<Rune>(true, 128);

        // Counts each stage j from data.frames to data.delay inclusive, reading encountered and
        // activations at j - 1; a stage counts as discovered when encountered is 1 or more, e.g.
        // 12 of 40 prints "12 / 40".
        int selectedCount = 0;
        int deselectedCount = 0;
        int totalActivationsCount = 0;
        for(int i = 0; i < PowerupDeck.allPowerups.size; i++)
        {
            RuneData data = PowerupDeck.allPowerups.get(i);
            for(int j = data.frames; j <= data.delay; j++)
            {
                deselectedCount++;
                int stage = data.type.encountered[j - 1];
                if(stage >= 1)
                    selectedCount++;

                totalActivationsCount += data.type.activations[j-1];
            }
        }
        Dungeon.setTexts("Codex", "Discovered:\n"+selectedCount+" / "+deselectedCount+"\n\nTotal Activations:\n"+ NumberFormatter.formatGrouped(totalActivationsCount));

        for(int i = 0; i < entries.size; i++)
        {
            entries.get(i).destroy();
        }
        entries.clear();

        //New entries first, then known ones, then unknown ones
        for(int cIndex = 0; cIndex < PowerupDeck.allPowerups.size; cIndex++)
        {
            // Value 2 marks a stage not yet centred here, 1 one already seen, and 0 an
            // undiscovered one; selectEntry turns 2 into 1.
            RuneData data = PowerupDeck.allPowerups.get(cIndex);
            for(int i = data.frames; i <= data.delay; i++)
            {
                if(data.type.encountered[i - 1] == 2)
                {
                    addEntry(data, i);
                }
            }
        }
        for(int cIndex = 0; cIndex < PowerupDeck.allPowerups.size; cIndex++)
        {
            RuneData data = PowerupDeck.allPowerups.get(cIndex);
            for(int i = data.frames; i <= data.delay; i++)
            {
                if(data.type.encountered[i - 1] == 1)
                {
                    addEntry(data, i);
                }
            }
        }
        for(int cIndex = 0; cIndex < PowerupDeck.allPowerups.size; cIndex++)
        {
            RuneData data = PowerupDeck.allPowerups.get(cIndex);
            for(int i = data.frames; i <= data.delay; i++)
            {
                if(data.type.encountered[i - 1] == 0)
                {
                    addEntry(data, i);
                }
            }
        }

        infoLabel = PooledLabel.obtainMedium();

        topPanel = new ButtonPanel(0, 665, 1200, 280, ButtonPanel.PanelStyle.translucentRound);
        titleLabel = HeaderBar.create("", 465);
        middlePanel = new ButtonPanel(0, 215, 1010, 430, ButtonPanel.PanelStyle.translucentSquare);
        bottomPanel = new ButtonPanel(0, 230, 1050, 500, ButtonPanel.PanelStyle.translucentRound);

        lastIndex = -100;;
        // Starting just below zero, with lastScrollX far away, makes the resume call below clamp
        // scrollX to 0, see a change and lay out the cards around entry 0.
        scrollX = -0.001f;
        lastScrollX = 500;
        selectEntry(0);

        settled = false;
        snapping = false;
        dragging = false;
        velocity = 0f;

        GameState.resetTouch();
        resume();
    }

    /**
     * Clamps index into range, so it needs at least one entry, and returns early when that entry
     * is already selected. Centring a stage marked 2 turns it into 1. For an undiscovered stage
     * every ASCII letter and digit becomes '?' while spaces and punctuation stay, so "Fire Bolt 2"
     * reads "???? ???? ?"; the activation count is appended after masking and is never hidden.
     */
    private void selectEntry(int index)
    {
        if(index < 0) index = 0;
        if(index >= entries.size) index = entries.size -1;

        if(selectedEntry == entries.get(index)) return;
        selectedEntry = entries.get(index);
        if(selectedEntry.type.encountered[selectedEntry.stage - 1] == 2)
        {
            selectedEntry.type.encountered[selectedEntry.stage - 1] = 1;
        }

        String title = selectedEntry.getName();
        String description = selectedEntry.getDescription();

        if(selectedEntry.type.encountered[selectedEntry.stage - 1] == 0)
        {
            title = title.replaceAll("[a-zA-Z0-9]", "?");
            description = description.replaceAll("[a-zA-Z0-9]", "?");
        }
        titleLabel.drawText(title);
        infoLabel.addWrapped(description+"\nActivations: "+NumberFormatter.formatGrouped(selectedEntry.type.activations[selectedEntry.stage - 1]), 0, 215, 960, 1, true);
    }

    private void addEntry(RuneData data, int stage)
    {
        Rune newEntry = Rune.obtain(data.type, stage, true);
        entries.add(newEntry);
    }

    /**
     * Slot s holds the card at offset s - 5 from the centre, so the loops draw the right side 9 to
     * 6 and then 0 to 5, leaving the centre slot 5 for last; each slot draws its shadow, then its
     * card, then its badge.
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
            cards.get(i*2).draw(Game.renderBatch);
            cards.get(i*2 + 1).draw(Game.renderBatch);
            cards.get(i + 20).draw(Game.renderBatch);
        }
        for(int i = 0; i <= 5; i++)
        {
            cards.get(i*2).draw(Game.renderBatch);
            cards.get(i*2 + 1).draw(Game.renderBatch);
            cards.get(i + 20).draw(Game.renderBatch);
        }
    }

    @Override
    public void exit()
    {
        titleLabel.font.draw(Game.renderBatch);
        infoLabel.draw(Game.renderBatch);
    }


    @Override
    public void pause()
    {
        for(int i = 0; i < cards.size; i++)
        {
            cards.get(i).release();
        }
        cards.clear();
        for(int i = 0; i < entries.size; i++)
        {
            entries.get(i).destroy();
        }
        entries.clear();
        infoLabel.release();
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
                // adds 30 to scrollX and brings later entries to the centre.
                velocity = -(GameState.touchWorldX - dragStartX);
                dragStartX = GameState.touchWorldX;
                scrollX += velocity;
            }
            else if(GameState.touchUp)
            {
                dragging = false;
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
                // Momentum decays by 5% per call, e.g. 40, 38, 36.1, and is no longer applied once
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
                // Among slots that hold a real entry, takes the card sprite whose getRight() is
                // closest to zero; that signed value is the distance still to move.
                for(int i = -5; i <= 4; i++)
                {
                    //Figure out the card number
                    int cardNum = (int)Math.ceil((scrollX + i*pageWidth)/pageWidth);
                    if(cardNum >= 0 && cardNum < entries.size)
                    {
                        TouchSprite ts = cards.get((i+5)*2 + 1);
                        if(Math.abs(ts.getRight()) < snapAmount)
                        {
                            snapAmount = Math.abs(ts.getRight());
                            snapOffset = ts.getRight();
                        }
                    }
                }
                // Within 5 units the rest is added at once and motion stops; otherwise a tenth is
                // applied per call, e.g. 80 moves scrollX by 8, so the approach slows near the
                // card.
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
        // Keeps scrollX between the first and last entry, e.g. 0 to 5800 for 30 entries; velocity
        // is left as it is, so each further step is clamped back.
        if(scrollX > (pageWidth * (entries.size - 1)))
            scrollX = (pageWidth * (entries.size - 1));

        //Refresh the cards when the scroll position changed
        if(scrollX != lastScrollX)
        {
            //Calculate the index of the middle element
            lastScrollX = scrollX;
            // Rounds the centre to the nearest entry: 250 leaves remainder 50, fraction 0.25 and
            // index ceil(1.25) - 1 = 1; 350 gives 0.75 and index 2; an exact half rounds up.
            float remainder = scrollX % pageWidth;
            if((remainder / pageWidth) < 0.5 && remainder != 0)
            {
                selectEntry((int)Math.ceil(scrollX / pageWidth) - 1);
            }
            else
            {
                selectEntry((int)Math.ceil(scrollX / pageWidth));
            }

            // Moving remainder into (-pageWidth, 0] makes each slot's diff equal to its entry
            // index times pageWidth minus scrollX: at 250, remainder -150 puts entry 2 at 150 and
            // entry 1 at -50.
            if(remainder != 0)
                remainder -= pageWidth;

            for(int i = -5; i <= 4; i++)
            {
                //Figure out the card number
                int cardNum = (int)Math.ceil((scrollX + i*pageWidth)/pageWidth);
                TouchSprite cs = cards.get((i+5)*2+1);
                TouchSprite shadow = cards.get((i+5)*2);
                TouchSprite selected = cards.get(i + 5 + 20);
                if(cardNum >= 0 && cardNum < entries.size)
                {
                    // This is read after selectEntry ran above, so the centred entry has already
                    // dropped from 2 to 1 and shows no badge.
                    int encounterStage = entries.get(cardNum).type.encountered[entries.get(cardNum).stage - 1];
                    cs.withRegion(entries.get(cardNum).sprite);
                    shadow.withRegion(entries.get(cardNum).shadow);
                    if(encounterStage == 0)
                    {
                        //Not encountered yet, so the card is drawn in black
                        cs.setColor(Color.BLACK);
                        shadow.setColor(Color.BLACK);
                    }
                    else
                    {
                        cs.setColor(Color.WHITE);
                        shadow.setColor(Color.WHITE);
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

                    shadow.setAlpha(alpha);
                    shadow.setScale(11 * sc);
                    shadow.setOriginCenter();
                    shadow.setCenter(drawX, 665);

                    if(encounterStage != 2)
                    {
                        selected.setAlpha(0);
                    }
                    else
                    {
                        selected.setAlpha(0.8f*alpha);
                        selected.setScale(7 * sc);
                        selected.setOriginCenter();
                        selected.setCenter(drawX + 50*sc, 665 + 110*sc);
                    }
                }
                else
                {
                    cs.setAlpha(0);
                    shadow.setAlpha(0);
                    selected.setAlpha(0);
                }
            }
        }
    }
}
