/*
 * Builds the raids map screen and keeps its countdown bar in step with the raid state. The
 * constructor hides the raid nav-bar entry, sets texts and portrait, and has the raid manager
 * grant its arcane bonus and check for a critical raid. It then creates the spinner bar and calls
 * updateStatus. updateStatus refreshes the raid state, picks a message for each state and, only
 * while waiting for a raid, flags the bar as running so enter and exit draw it. resume advances a
 * frame timer that re-reads the bar progress about once a second, and refreshRaid lets outside
 * code rerun updateStatus while this screen is current.
 */
package com.galtevik.tapwizardrpgarcanequest.mapzones;

import com.badlogic.gdx.graphics.Color;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.spawn.RunState;
import com.galtevik.tapwizardrpgarcanequest.spawn.ZoneType;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.RuneSpinner;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;

public class RaidArea extends AdventureScreen {

    /**
     * Accumulated in resume at one sixtieth per call and reset to zero once it passes 1.
     */
    float timer;
    /**
     * True only in the two waiting states, when the bar shows a countdown; enter and exit draw the
     * bar only while it is set.
     */
    boolean raidRunning;
    RuneSpinner raidBar;

    public RaidArea() {
        NavTarget.raid.navBarElement.visible = false;
        name = "raid";
        ScreenHost.showMessage("Raids");
        Dungeon.setTexts("Raids", "Go on Raids to gain lots of Power!\n\nThe " +
                "first Raid of each day is a Critical Raid, and rewards a Raw " +
                "Spellstone!");
        setStatusText("GO!");
        setPortrait(GameTextures.UI_Map_Raid);
        RaidManager.grantArcaneBonus();
        RaidManager.checkCriticalRaid();
        timer = 0f;
        raidBar = new RuneSpinner(280f, 500f,
                FontLoader.FontSize.M, 10f, 90f);
        location = ZoneType.raid;
        updateStatus();
    }

    public static void refreshRaid() {
        // The cast happens only after the name check, so any current scene named "raid" must be a
        // RaidArea; for any other scene nothing happens.
        if (SceneManager.currentScene.name.equals("raid")) {
            ((RaidArea) SceneManager.currentScene).updateStatus();
        }
    }

    private void updateBar() {
        raidBar.setProgress(GameState.fadeAmount);
    }

    private void updateStatus() {
        updateHereStatus();
        // raidState is refreshed before the switch reads it; the bar is updated once here and
        // again in the waiting cases after the orb is repositioned.
        RaidManager.updateRaidState();
        updateBar();
        String infoMessage = "";
        switch (RaidManager.raidState) {
            case waitingForRaid:
                infoMessage += "Raid Available in\n\n";
                raidBar.orb.setY(450f);
                raidRunning = true;
                updateBar();
                break;
            case waitingForCriticalRaid:
                infoMessage += "Critical Raid\nAvailable in\n\n";
                raidBar.orb.setY(425f);
                raidRunning = true;
                updateBar();
                break;
            case raidAvailable:
                infoMessage += "Raid Available!";
                raidRunning = false;
                break;
            case criticalRaidAvailable:
                infoMessage += "Critical Raid\nAvailable!";
                raidRunning = false;
                break;
            case inRaid:
                infoMessage += "On Raid!";
                raidRunning = false;
                break;
            case inCriticalRaid:
                infoMessage += "On Critical Raid!";
                raidRunning = false;
                break;
            case reclaiming:
                infoMessage += "Cannot Raid\nWhile Reclaiming";
                raidRunning = false;
                break;
        }
        showBreakdown(infoMessage, sharedIcons);
    }

    @Override
    public void enter() {
        super.enter();
        if (raidRunning) raidBar.renderFront();
    }

    @Override
    public void exit() {
        super.exit();
        if (raidRunning) raidBar.renderBack();
    }

    @Override
    public void pause() {
        super.pause();
        raidBar.reset();
    }

    @Override
    public void resume() {
        super.resume();
        // Adds 1/60 per call, so at sixty calls a second the timer passes 1 after about 60 calls
        // and the bar progress is re-read roughly once a second.
        timer += 0.01666666666666666666666666667f;
        if (timer > 1f) {
            timer = 0f;
            updateBar();
        }
        raidBar.update();
    }

    @Override
    public void onBreakdownShown() {
        RaidManager.requestRaid();
    }

    @Override
    public void onLocationChanged() {
        // Green when the run timer reports time is up, grey otherwise; the status text is not
        // touched here.
        if (RunState.isTimeUp()) {
            statusButton.font.setColor(Color.GREEN);
        } else {
            statusButton.font.setColor(Color.GRAY);
        }
    }
}
