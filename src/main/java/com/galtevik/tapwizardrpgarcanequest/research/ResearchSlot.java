package com.galtevik.tapwizardrpgarcanequest.research;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel;
import com.galtevik.tapwizardrpgarcanequest.ui.Caption;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.HeaderBar;
import com.galtevik.tapwizardrpgarcanequest.ui.MarkupLabel;
import com.galtevik.tapwizardrpgarcanequest.ui.RuneSpinner;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.NumberFormatter;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

/**
 * Initiate and Fund are gated only by project.active. GameState.gameActive only decides whether
 * the "Not enough Gold!" error is shown.
 */
public class ResearchSlot {

    // ResearchSlot Class.
    // Shows a single research project in the Academy.
    // Draws the panel, icons, level, info text and the action button.
    // Triggers Initiate, Fund or Learn depending on the project state and available Gold.

    public ResearchNode project;                    // Reference to the ResearchNode project.

    // Static elements:
    public ButtonPanel panel;                       // Background panel.
    public HeaderBar portrait;                      // Title bar of the project.

    public TouchSprite icon;                        // Project icon.
    public TouchSprite orbIcon;                     // Orb icon.

    public PooledLabel levelLabel;                  // Label for the research level.
    public float x, y;                              // Position of the button.

    // Button elements:
    public ButtonPanel button;                      // Action button.
    public Caption costBar;                         // Gold cost display.
    public PooledLabel costLabel;                   // Label with text of current action.
    public MarkupLabel infoPanel;                   // Text describing the project.

    // Timer elements.
    public float progress;                          // Seconds until the cost and progress displays swap.
    RuneSpinner progressBar;                        // Progress display while researching.
    public BigNumber timer = new BigNumber();

    // Changeable State.
    boolean researching;                            // Whether the progress display is shown instead of the cost.
    boolean lastAffordable;                         // Affordability when the label colour was last set.

    /**
     * projectIndex selects the project from ResearchManager and is not kept. centerY is the middle
     * of the 214-high panel.
     */
    public ResearchSlot(int projectIndex, float centerY){
        // Cache the project.
        project = ResearchManager.getSlot(projectIndex);

        // Layout the UI with textures, labels and sizes.

        panel = new ButtonPanel(0, centerY, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth, 214f, ButtonPanel.PanelStyle.translucentRound);
        // The title bar sits on the panel's top edge, which is half of 214 = 107 above the center.
        portrait = HeaderBar.create(project.kind.displayName(), centerY + 107f);
        icon = TouchSprite.createFromRegion(project.kind.tr);
        orbIcon = TouchSprite.createFromRegion(GameTextures.UI_Icons_Orb);
        levelLabel = PooledLabel.obtainLarge();

        // Centers the 400-wide button. For example, with a half width of 540 the left edge x is
        // 340.
        x = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 400f / 2f;
        // Panel bottom plus half the 160 button height. For centerY 375: 375 - 107 + 80 = 348.
        y = centerY - 107f + 160f / 2f;
        button = new ButtonPanel(x, y, 400f, 160f, ButtonPanel.PanelStyle.button);
        // The cost bar and the progress display share a position 30 below y. render draws only one
        // of them at a time.
        costBar = new Caption(x, y - 30f, 75f, 1, 60f, GameTextures.UI_Gold, FontLoader.FontSize.S);
        costLabel = PooledLabel.obtainMedium();
        progressBar = new RuneSpinner(x, y - 30f, FontLoader.FontSize.S, 5f, 70f);

        infoPanel = new MarkupLabel();

        layout();
    }

    /**
     * Rereads everything from the project, so it can be called again after its kind or level
     * changes. Always ends in updateState.
     */
    public void layout(){
        // Update the panel layout for this project (title, icon, level, info text).
        float leftX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth - 70f;

        float centerY = portrait.middleBar.getTop();
        portrait.drawTextCentered(project.kind.displayName(), panel.centerY + 107f);
        icon.withRegion(project.kind.tr);
        // The level is shown one-based: a researchLevel of 0 displays "1".
        levelLabel.addText(project.kind.researchLevel + 1 + "", leftX, centerY);
        project.kind.drawTooltip(infoPanel, 650f, -192f, panel.centerY - 20f);

        icon.fitTo(110f);
        orbIcon.fitTo(110f);

        icon.setPosition(-leftX, centerY);
        orbIcon.setPosition(leftX, centerY);

        // Redo the node action.
        updateState();
    }

    /**
     * Sets the researching flag, the cost text and the action label, and always finishes with
     * updateColors.
     */
    public void updateState(){
        // Update the button state:
        // Uninitiated gets the "Initiate" action and the cost.
        // Researching gets the "Fund" action, the cost and the progress display.
        // Complete gets the "Learn!" action.
        if(project.state == ResearchNode.State.uninitiated){
            // Show the Initiate label.
            researching = false;
            // refreshRate runs first so the cost text shows the current progressRate.
            project.refreshRate();
            costBar.setText(NumberFormatter.formatBigNumber(project.progressRate));
            costLabel.addText("Initiate", x, y + 30f);

        } else if(project.state == ResearchNode.State.researching){
            // Show the Fund label.
            researching = true;
            // The first swap comes after 1 s, which is 60 ticks of 1/60 s each.
            progress = 1f;
            progressBar.setProgress((float)project.remainingAmount());
            project.refreshRate();
            costBar.setText(NumberFormatter.formatBigNumber(project.progressRate));
            costLabel.addText("Fund", x, y + 30f);
            portrait.font.setColor(Color.GOLDENROD);

        } else {
            // Show the Learn label.
            researching = false;
            // "Learn!" is placed at y instead of y + 30 because no cost bar is drawn under it.
            costLabel.addText("Learn!", x, y);
            portrait.font.setColor(Color.SALMON);
            costLabel.setColor(Color.SALMON);
            portrait.font.setColor(Color.WHITE);
        }

        // Refresh colours.
        updateColors();
    }

    /**
     * Records project.active so that tick recolours only when affordability changes.
     */
    public void updateColors(){
        // Colour the label by state and affordability.
        lastAffordable = project.active;

        if(project.state == ResearchNode.State.uninitiated){
            if(project.active){
                costLabel.setColor(Color.GREEN);
            } else {
                costLabel.setColor(Color.GRAY);
            }
        } else if(project.state == ResearchNode.State.researching){
            if(project.active){
                costLabel.setColor(Color.GOLD);
            } else {
                costLabel.setColor(Color.GRAY);
            }
        } else {
            costLabel.setColor(Color.SALMON);
        }
    }

    /**
     * Drawing is split with renderOverlay. The cost bar label and the progress front are drawn
     * here; the frame and the progress back are drawn there. A complete project shows neither.
     */
    public void render(){
        // Draw the panels, icons and info text.

        panel.draw();
        button.draw();

        // Render the panel.
        portrait.tint();
        orbIcon.draw(Game.renderBatch);
        icon.draw(Game.renderBatch);

        // Render the info panel.
        infoPanel.renderGlyphs();

        // Render the progress display or the cost.
        if(researching){
            progressBar.renderFront();

        } else if(project.state != ResearchNode.State.complete){
            costBar.label.draw(Game.renderBatch);
        }
    }

    public void renderOverlay(){
        // Draw the texts on top.
        portrait.font.draw(Game.renderBatch);
        levelLabel.draw(Game.renderBatch);
        costLabel.draw(Game.renderBatch);

        infoPanel.render();

        if(researching){
            progressBar.renderBack();

        } else if(project.state != ResearchNode.State.complete){
            costBar.frame.draw(Game.renderBatch);
        }
    }

    public void dispose(){
        // Release all drawables and labels of this slot.

        // Labels.
        progressBar.orb.dispose();

        costLabel.release();
        costBar.dispose();

        // Panel.
        panel.release();
        portrait.reset();

        // Icons.
        icon.release();
        levelLabel.release();
        orbIcon.release();

        // Button.
        button.release();

        infoPanel.dispose();
    }

    /**
     * button.update must run every frame before released is read.
     */
    public void onTap(){
        // Handle a release of the button:
        // > Initiate the project.
        // > Fund the project if the player has enough Gold.
        // > Learn the completed project.

        button.update();

        // Trigger the action if it was released.
        if(button.released){
            // Make sure we are up to date.
            project.refreshRate();

            // project.active is read after refreshRate, so the decision uses freshly refreshed
            // values.
            if(project.state == ResearchNode.State.uninitiated){
                if(project.active){
                    // Start the research.
                    project.startResearch();

                    // Refresh the slots.
                    Academy.refreshAcademy();

                } else if(GameState.gameActive) {
                    // The error is shown only while GameState.gameActive holds; otherwise the
                    // release does nothing.
                    Transition.showErrorAndHide("Not enough Gold!");

                }
            } else if(project.state == ResearchNode.State.researching){
                if(project.active){
                    // Fund the project to complete it.
                    project.instantComplete();

                    // Refresh the slots.
                    Academy.refreshAcademy();

                } else if(GameState.gameActive) {
                    Transition.showErrorAndHide("Not enough Gold!");
                }

            } else if(project.state == ResearchNode.State.complete){
                // Offer the reward unless one is already pending.
                if(!project.rewardPending){
                    // The rewardPending guard stops repeated taps from offering the reward a
                    // second time.
                    project.offerReward();
                }
            }
        }
    }

    /**
     * Advances by a fixed step of 1/60 s per call, whatever the real frame time.
     */
    public void tick(){
        // Advance the animations of this slot by one frame.

        if(project.state == ResearchNode.State.researching){
            // Count down to the next swap.
            progress -= 0.016666668F;

            // Swap between cost and progress display.
            if(progress <= 0f){
                // Update the cost.
                project.refreshRate();
                costBar.setText(NumberFormatter.formatBigNumber(project.progressRate));

                // Update the progress display and reset the countdown.
                progressBar.setProgress((float)project.remainingAmount());

                // Adding 2 instead of assigning 2 keeps the overshoot: -0.01 becomes 1.99. After
                // the first 1 s swap, the displays alternate every 2 s.
                progress += 2f;
                // Flips which display is shown. updateState sets it back to true.
                researching = !researching;

                // Recolour if affordability changed.
                if(lastAffordable != project.active){
                    updateColors();
                }
            }

            // The progress display is animated only while it is shown.
            if(researching){
                progressBar.update();
            }
        } else if(project.state == ResearchNode.State.complete){
            if(project.rewardPending) {
                // The timer advances only while a reward is pending, in fixed 1/60 s steps.
                project.accumulateTimer(0.016666668F);
            }
        }
    }
}
