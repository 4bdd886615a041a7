/*
 * Runs the two-step new-game setup: the player picks one of three wizard appearances, then one of
 * three bonus element spells, and a continue button confirms each pick once it turns green. render
 * refuses to go on if the balance is above 1000 or collected power research is above zero.
 * Otherwise it builds the widgets and shows the first prompt through Transition, whose outro and
 * hide listeners draw them. cleanUp polls taps while a transition is active and moves phase from 0
 * to 1 to 2, at which point it requests MainMenuState. hide frees the widgets and fills the spell
 * bar from the chosen element.
 */
package com.galtevik.tapwizardrpgarcanequest.intro;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.SpellCaster;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchUpgrade2;
import com.galtevik.tapwizardrpgarcanequest.save.SaveGame;
import com.galtevik.tapwizardrpgarcanequest.save.SaveManager;
import com.galtevik.tapwizardrpgarcanequest.scene.FrameUpdater;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.Fade;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory.SpellType;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameScreen;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;
import com.galtevik.tapwizardrpgarcanequest.ui2.PanelWidget;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchInputHandler;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.balance.SeedGenerator;
import com.galtevik.tapwizardrpgarcanequest.balance.TravelController;

public class NewGameState extends GameScreen {

    /**
     * 1 means fire, 2 frost and 3 lightning; it stays -1 until an element is tapped. hide reads it
     * to decide which element spell to grant.
     */
    public static int selectedElement = -1;

    public static PanelWidget messageBox;
    /**
     * Three appearance previews built from Wizard.types entries 0 to 2, placed in the left, centre
     * and right columns.
     */
    public static SpellCaster slots[];
    /**
     * Vertical reference for every messageBox layout; setUp sets it to 144, so appearance picks
     * place the box at 240 and element picks at 184.
     */
    public static float baseY;

    /**
     * Column spacing: slot i sits at x = (i-1)*240, giving -240, 0 and 240; the element sprites
     * reuse these columns.
     */
    public final float slotWidth = 240f;

    public static PooledLabel topPanel;
    public static PooledLabel bottomPanel;
    public static PanelWidget continueButton;
    public static TouchSprite fireSlot;
    public static TouchSprite frostSlot;
    public static TouchSprite lightningSlot;

    /**
     * 0 while the appearance is chosen, 1 while the element is chosen, 2 once the outro has
     * started. showSlots, hidePanels and cleanUp all branch on it.
     */
    public static int phase;

    /**
     * Stores the tapped index in bootstrap GameState.coins and moves the message box to that
     * slot's target point. The button turns green only on the first pick, while coins still holds
     * -1.
     */
    private void selectSlot(int tappedIndex)
    {
        if (GameState.coins == -1)
            continueButton.applyTheme(PanelWidget.ButtonTheme.green);
        GameState.coins = tappedIndex;

        messageBox.updateLayout(
                slots[tappedIndex].targetX,
                slots[tappedIndex].targetY,
                baseY + 96,
                baseY + 96,
                PanelWidget.ButtonTheme.forgeY
        );

    }

    /**
     * Sets the same owned flags as prepareElement (quantity 1, encountered 2) and also adds the
     * spell to the spell bar's base list.
     */
    public static void grantElement(SpellType element)
    {
        element.quantity = 1;
        element.encountered = 2;

        SpellBar.addBaseSpell(element);
    }

    /**
     * Maps the touched sprite to an element code and spell type, fills the name and description
     * panels, and moves the message box beside the sprite. Callers pass only fireSlot, frostSlot
     * or lightningSlot, because any other sprite leaves element null before it is used.
     */
    private void selectElement(TouchSprite touchedSlot)
    {
        if (selectedElement == -1)
            continueButton.applyTheme(PanelWidget.ButtonTheme.green);

        SpellType element = null;
        if (touchedSlot == fireSlot) {
            selectedElement = 1;
            element = SpellType.fireEle;
        } else if (touchedSlot == frostSlot) {
            selectedElement = 2;
            element = SpellType.frostEle;
        } else if (touchedSlot == lightningSlot) {
            selectedElement = 3;
            element = SpellType.lightningEle;
        }

        // The description wraps at scale(90) minus scale(16), both in ui2 GameState units.
        float middleX = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(90f)-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(16f);

        topPanel.setText(element.name, 0, 72f, 0, 1, false);
        bottomPanel.setText(SpellFactory.createSpell(element).getDescription(), 0, -96f, middleX, 1, true);

        // Anchors the box at the sprite's top-right corner, 40 above baseY, which is lower than
        // the 96 used for appearance slots.
        messageBox.updateLayout(
                touchedSlot.getRight(),
                touchedSlot.getTop(),
                baseY + 40,
                baseY + 40,
                PanelWidget.ButtonTheme.forgeY
        );

    }

    /**
     * Marks a spell as owned without adding it to the spell bar.
     */
    public static void prepareElement(SpellType element)
    {
        element.quantity = 1;
        element.encountered = 2;
    }

    /**
     * Installed as the transition outro listener. It draws the three appearance previews in phase
     * 0 and the three element sprites in every other phase, placing the message box before them
     * and the button body after.
     */
    public static void showSlots()
    {
        messageBox.draw();

        if (phase == 0) {
            for (int i = 0, len = slots.length; i < len; i++)
                slots[i].sprite.draw(Game.renderBatch);
        } else {
            fireSlot.draw(Game.renderBatch);
            frostSlot.draw(Game.renderBatch);
            lightningSlot.draw(Game.renderBatch);
        }

        continueButton.draw();
    }

    /**
     * Installed as the hide listener. The element name and description are drawn only after phase
     * 0 and once an element is picked, while the button label is drawn every time.
     */
    public static void hidePanels()
    {
        if (phase != 0 && selectedElement != -1) {
            topPanel.draw(Game.renderBatch);
            bottomPanel.draw(Game.renderBatch);
        }


        continueButton.drawText();
    }

    /**
     * Rebuilds every widget and clears both choices. render calls it before installing the
     * listeners that draw these widgets.
     */
    public void setUp()
    {

        selectedElement = -1;

        phase = 0;

        slots = new SpellCaster[3];

        baseY = 144;

        for (int i = 0, len = slots.length; i < len; i++) {
            slots[i] = new SpellCaster();
            slots[i].setSpell(Wizard.types[i]);
            // targetX and targetY form the anchor point that selectSlot later uses for the message
            // box.
            slots[i].targetX = (i-1)*slotWidth;
            slots[i].targetY = 115f;
            slots[i].moveTo((i-1)*slotWidth, 125f);
        }

        // Element sprites use each spell type's own texture region at 7x scale, in the same three
        // columns as the previews but higher, at y 220.
        fireSlot = new TouchSprite().withRegion(SpellType.fireEle.tr);
        fireSlot.setScale(7f);
        fireSlot.setPosition(-slotWidth, 220f);

        frostSlot = new TouchSprite().withRegion(SpellType.frostEle.tr);
        frostSlot.setScale(7f);
        frostSlot.setPosition(0, 220f);

        lightningSlot = new TouchSprite().withRegion(SpellType.lightningEle.tr);
        lightningSlot.setScale(7f);
        lightningSlot.setPosition(slotWidth, 220f);


        topPanel = PooledLabel.obtainLarge();
        bottomPanel = PooledLabel.obtainMedium();

        // -1 here means no appearance is chosen yet; selectSlot and cleanUp both test for it.
        GameState.coins = -1;



        // The button starts grey; selectSlot or selectElement turns it green on the first pick.
        continueButton = new PanelWidget(
                0,
                -350f,
                600f,
                144f,
                PanelWidget.ButtonTheme.grey,
                "CONTINUE",
                FontLoader.FontSize.L);


        messageBox = new PanelWidget(0, 0, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(17f), com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(17f), PanelWidget.ButtonTheme.message, "", FontLoader.FontSize.S, true);
    }

    @Override
    public void render()
    {
        // A new game must not start with carried-over progress
        if (GameState.playerBalance.compareTo(new BigNumber(1000.0)) > 0 || ResearchUpgrade2.collectedPower.researchLevel > 0)
        {
            // Saving is disabled and the loaded flag cleared before the offending values are
            // logged and the store is flushed, and the process then exits with status 1.
            SaveGame.enabled = false;
            GameLifecycle.wasGameLoaded = false;
            StoreFacade.store.showMessage("Fatal Error - please email support@studio.example, then try restarting game");
            Logger.logText("here - crap");
            Logger.logObject(Integer.valueOf(ResearchUpgrade2.collectedPower.researchLevel));
            Logger.logObject(GameState.playerBalance);
            StoreFacade.store.flush();

            System.exit(1);
        }

        // setUp already sets phase to 0; both run before the listeners are installed, since the
        // listeners read the fields that setUp creates.
        setUp();

        phase = 0;

        SceneryManager.setScenery(SceneryManager.defaultScenery);

        Transition.stop(false, 0.0F, 0.5f);

        Transition.outroListener = new ResultCallback() {
            @Override
            public void onDismiss() {

                showSlots();
            }
        };

        Transition.hideListener = new ResultCallback() {
            @Override
            public void onDismiss() {
                hidePanels();
            }
        };


        // The result callback does nothing; progress comes only from cleanUp polling the continue
        // button.
        Transition.show("Select Wizard Appearance",
                "All Wizards have the same abilities and can be changed later!\n\n\n\n\n",
                new ResultCallback() {
                    @Override
                    public void onResult(long result) {
                    }
                },
                GameTextures.emptyPixel,
                450f);

        // Parks the message box off-screen at x = -scale(2000) until a slot is tapped.
        messageBox.updateLayout(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(2000f), 0, baseY + 180, baseY + 60, PanelWidget.ButtonTheme.forgeY);


        // idleState is 1 during setup, and hide changes it to 2.
        SaveManager.idleState = 1;
    }

    @Override
    public void cleanUp()
    {
        // Taps are read only while a transition is active; the updates after this block run on
        // every call.
        if (Transition.isActive()) {
            if (phase == 0) {

                // Only the chosen preview advances its animation frame.
                if (GameState.coins >= 0) {
                    slots[GameState.coins].advanceFrame();
                }

                if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                    // The first touched slot wins, and the break stops a second overlapping hit
                    // from overriding it.
                    for (int i = 0, len = slots.length; i < len; i++) {
                        if (slots[i].sprite.isTouchedRaw()) {
                            selectSlot(i);
                            break;
                        }
                    }
                }

                continueButton.updateState();
                // A release counts only after an appearance is picked; while coins is -1 the
                // button does nothing.
                if (GameState.coins != -1 && continueButton.released)
                {
                    phase = 1;

                    // The button goes back to grey until an element is picked, and the message box
                    // is parked off-screen again for the second prompt.
                    continueButton.applyTheme(PanelWidget.ButtonTheme.grey);

                    Transition.show("Select Bonus Spell",
                            "",
                            new ResultCallback() {
                                @Override
                                public void onResult(long result) {

                                }
                            },
                            GameTextures.emptyPixel,
                            750f);

                    messageBox.updateLayout(-com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(2000f), 0, baseY + 180, baseY + 60, PanelWidget.ButtonTheme.forgeY);
                }

            } else {

                // Element taps are read only in phase 1, and the else-if chain lets one tap select
                // at most one element.
                if (phase == 1) {

                    continueButton.updateState();
                    if  (fireSlot.isTouchedIf(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown)) {
                        selectElement(fireSlot);
                    } else if (frostSlot.isTouchedIf(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown)) {
                        selectElement(frostSlot);
                    } else if (lightningSlot.isTouchedIf(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown)) {
                        selectElement(lightningSlot);
                    }

                }

                // Starting the outro and setting phase 2 stops element input, and MainMenuState is
                // requested as the next scene.
                if (selectedElement != -1 && continueButton.released) {
                    Transition.startOutro();
                    phase = 2;

                    SceneTransition.requestScene(MainMenuState.INSTANCE);
                }
            }
        }

        Transition.update();



        Transition.restoreFlags();

        // The battle angle drops by 1 on each call while this screen runs; hide resets it to 0.
        Battle.angle -= 1;

        SceneryManager.refresh();

        EffectManager.update();

        if (TouchInputHandler.prevTouchDown)
            StoreFacade.store.flush();
    }

    @Override
    public void show() {

        // Draws banners and the transition while ticking is enabled, map tiles and banners while
        // FrameUpdater is transitioning, or the fade and banners while skipping. Each banner pair
        // also requires balance GameState.isReady.
        SceneryManager.scrollLeft();
        SceneryManager.updateOverlay();

        Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);

        if (Transition.tickEnabled) {
            if (com.galtevik.tapwizardrpgarcanequest.balance.GameState.isReady) {
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.bottomBanner.draw(Game.renderBatch);
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.topBanner.draw(Game.renderBatch);
            }

            Transition.draw();
        } else if (FrameUpdater.isTransitioning()) {
            Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);

            com.galtevik.tapwizardrpgarcanequest.balance.GameState.mapTileA.draw(Game.renderBatch);
            com.galtevik.tapwizardrpgarcanequest.balance.GameState.mapTileB.draw(Game.renderBatch);
            if (com.galtevik.tapwizardrpgarcanequest.balance.GameState.isReady) {
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.bottomBanner.draw(Game.renderBatch);
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.topBanner.draw(Game.renderBatch);
            }
        } else if (Transition.skipping) {
            Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);

            Fade.draw();

            if (com.galtevik.tapwizardrpgarcanequest.balance.GameState.isReady) {
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.bottomBanner.draw(Game.renderBatch);
                com.galtevik.tapwizardrpgarcanequest.balance.GameState.topBanner.draw(Game.renderBatch);
            }
        }
    }

    @Override
    public void hide() {

        Logger.logText("  freeing new game resources");

        SaveManager.idleState = 2;

        SeedGenerator.computeBaseSeed();

        Transition.reset();


        // The widgets are freed, pooled labels go back through release, and the fields are nulled,
        // so setUp must run again before the screen is reused.
        messageBox.dispose();

        slots = null;

        topPanel.release();
        topPanel = null;

        bottomPanel.release();
        bottomPanel = null;

        continueButton.dispose();
        continueButton = null;

        fireSlot = null;



        // bouncingFlame and shockNet are marked owned but never added to the spell bar.
        prepareElement(SpellType.bouncingFlame);

        prepareElement(SpellType.shockNet);

        // The base list is cleared, and currentSpells is pointed at it with a count of 0, so the
        // bar starts empty before the grants.
        SpellBar.baseSpells.clear();

        SpellBar.currentSpells = SpellBar.baseSpells;
        SpellBar.spellCount = 0;

        // Code 1 grants fire and 2 grants frost; any other value, including -1, grants lightning.
        if (NewGameState.selectedElement == 1) {
            grantElement(SpellType.fireEle);
        } else if (NewGameState.selectedElement == 2) {
            grantElement(SpellType.frostEle);
        } else {
            grantElement(SpellType.lightningEle);
        }

        // These four spells are granted in every new game, after the chosen element.
        grantElement(SpellType.icicle);
        grantElement(SpellType.chainLightning);
        grantElement(SpellType.fireBomb);
        grantElement(SpellType.iceLance);

        // School bonuses, and later the spell timers, are recomputed only after all grants are
        // done.
        SpellBonuses.recomputeSchoolBonuses();

        Battle.angle = 0;
        Battle.offsetY = 0;

        // Travel restarts at speed 300 with no elapsed time.
        TravelController.speed = 300;
        TravelController.elapsed = 0;

        SpellBar.refreshSpellTimers();

        Battle.setBackground();
        SceneryManager.setScenery(SceneryManager.defaultScenery);
    }

    @Override
    public int nextScreenId() {
        return 1;
    }
}
