package com.galtevik.tapwizardrpgarcanequest.research;

import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchNode;
import com.galtevik.tapwizardrpgarcanequest.scene.Scene;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.BackgroundSwitcher;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavTarget;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;

/**
 * The static entry points below act only while the current scene is named "academy", so that name
 * must stay in step with the one set in the constructor.
 */
public class Academy extends Scene {

    // Academy scene.
    // Holds three ResearchSlots, one per research project.

    public Array<ResearchSlot> nodes;

    /**
     * Builds exactly three slots. Every method below indexes slots 0 to 2 directly, so the count
     * must stay three.
     */
    public Academy(){
        // Reset the research nav bar element while in the Academy.
        NavTarget.research.navBarElement.visible = false;
        // canTrigger is cleared along with visibility, so the research element can neither show
        // nor fire while this scene is up.
        NavTarget.research.canTrigger = false;

        // Cache the name.
        name = "academy";

        // Use the research background.
        BackgroundSwitcher.openHub("research");

        // Show the Academy title.
        ScreenHost.showMessage("Academy");

        // Instruct user on how to initiate research projects.
        Dungeon.setTexts("The Academy", "Spend Gold to Initiate Research Projects!\nProjects complete after a short while, or if you Fund them with more Gold.");

        RuneHud.setModeNone();

        // Create the three research slots at fixed heights.
        nodes = new Array<ResearchSlot>(true, 3);
        // Slots are 278 apart around 375, so their centers sit at 653, 375 and 97.
        nodes.add(new ResearchSlot(0, 375f + 278f));
        nodes.add(new ResearchSlot(1, 375f));
        nodes.add(new ResearchSlot(2, 375f - 278f));
    }

    /**
     * The cast depends on the name check. Only an Academy may use the name "academy".
     */
    public static void touchDown(ResearchNode node){
        // Ensure that the active scene is the Academy.
        if(!SceneManager.currentScene.name.equals("academy")){ return; }

        // Lay out the slot of this project again.
        ((Academy)SceneManager.currentScene).pressNode(node);
    }

    public static void touchUp(ResearchNode node){
        // Ensure that the active scene is the Academy.
        if(!SceneManager.currentScene.name.equals("academy")){ return; }

        // Update the state of the slot of this project.
        ((Academy)SceneManager.currentScene).releaseNode(node);
    }

    public static void refreshAcademy(){
        // Ensure that the active scene is the Academy.
        if(!SceneManager.currentScene.name.equals("academy")){ return; }

        // Update the state of all slots (without re-layout).
        ((Academy)SceneManager.currentScene).renderNodes();
    }

    @Override
    public void enter(){
        // Draw the slots.
        nodes.get(0).render();
        nodes.get(1).render();
        nodes.get(2).render();
    }

    @Override
    public void exit(){
        // Draw the slot overlays.
        nodes.get(0).renderOverlay();
        nodes.get(1).renderOverlay();
        nodes.get(2).renderOverlay();
    }

    @Override
    public void pause(){
        // Dispose the slots and empty the list.
        nodes.get(0).dispose();
        nodes.get(1).dispose();
        nodes.get(2).dispose();
        // The slots are disposed while they can still be reached through the list; only then is
        // the list emptied.
        nodes.clear();
    }

    /**
     * Slots are matched by reference. A node held by neither of the first two slots always updates
     * slot 2.
     */
    public void releaseNode(ResearchNode node){
        // Find the slot of this project and update its state.
        // Anything not in the first two slots goes to the third.

        if(nodes.get(0).project == node){
            nodes.get(0).updateState();

        } else if(nodes.get(1).project == node){
            nodes.get(1).updateState();

        } else {
            nodes.get(2).updateState();
        }
    }

    /**
     * Ticks run before taps, so a tap acts on the state and colours set by this frame's tick.
     */
    @Override
    public void resume(){
        // Reset the research nav bar element.
        NavTarget.research.navBarElement.visible = false;
        NavTarget.research.canTrigger = false;

        // Animate the slots and detect touches.
        nodes.get(0).tick();
        nodes.get(1).tick();
        nodes.get(2).tick();
        nodes.get(0).onTap();
        nodes.get(1).onTap();
        nodes.get(2).onTap();
    }

    /**
     * Same lookup as releaseNode: match by reference, with slot 2 as the fallback.
     */
    public void pressNode(ResearchNode node){
        // Find the slot of this project and lay it out.
        // Anything not in the first two slots goes to the third.

        if(nodes.get(0).project == node){
            nodes.get(0).layout();

        } else if(nodes.get(1).project == node){
            nodes.get(1).layout();

        } else {
            nodes.get(2).layout();
        }
    }

    /**
     * Does the same as updateNodes. refreshAcademy reaches the slots through this method.
     */
    public void renderNodes(){
        // Update the state of the nodes.
        nodes.get(0).updateState();
        nodes.get(1).updateState();
        nodes.get(2).updateState();
    }

    public void updateNodes(){
        // Update the state of the nodes.
        nodes.get(0).updateState();
        nodes.get(1).updateState();
        nodes.get(2).updateState();
    }

}
