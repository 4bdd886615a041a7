/*
 * Sets up and drives the main game screen: initialize builds the HUD sprites and layout values,
 * then resets or initializes the game's managers in a fixed order, and update runs once per frame,
 * ticking those managers and routing taps. Every field is static and shared, although initialize
 * and update reach them through this, so INSTANCE is the natural receiver for both calls. Taps are
 * handled one way while SceneTransition.state is adventure, where the resource bar, the left edge
 * and the idle-XP icon react, and another way on the menu screens, where a tap can recall or
 * return to the adventure. update reads resourceBar, idleXpIcon and panelWidth, so initialize must
 * have run before the first frame.
 */
package com.galtevik.tapwizardrpgarcanequest.balance;

import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.wizard.Wizard;
import com.galtevik.tapwizardrpgarcanequest.combat.IdleManager;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.SpellEffectType;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.intro.MainMenuState;
import com.galtevik.tapwizardrpgarcanequest.inventory.CharmPouch;
import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.particles.ParticleEffects;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBar;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellBonuses;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.research2.ForgeManager;
import com.galtevik.tapwizardrpgarcanequest.research2.Friends;
import com.galtevik.tapwizardrpgarcanequest.research2.InsightManager;
import com.galtevik.tapwizardrpgarcanequest.research2.Meditation;
import com.galtevik.tapwizardrpgarcanequest.research2.RaidManager;
import com.galtevik.tapwizardrpgarcanequest.research2.ResearchManager;
import com.galtevik.tapwizardrpgarcanequest.extras.DailyRewards;
import com.galtevik.tapwizardrpgarcanequest.save.GameTimer;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.scene.NotificationQueue;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scene.Stubs;
import com.galtevik.tapwizardrpgarcanequest.scene.TutorialManager;
import com.galtevik.tapwizardrpgarcanequest.scene.ViewLayout;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.BattleHud;
import com.galtevik.tapwizardrpgarcanequest.ui.hud.RuneHud;
import com.galtevik.tapwizardrpgarcanequest.navbar.Dungeon;
import com.galtevik.tapwizardrpgarcanequest.navbar.Menus;
import com.galtevik.tapwizardrpgarcanequest.navbar.NavMenu;
import com.galtevik.tapwizardrpgarcanequest.navbar.SceneManager;
import com.galtevik.tapwizardrpgarcanequest.navbar.ScreenHost;
import com.galtevik.tapwizardrpgarcanequest.promo.PromoQueue;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.menus.shop.emblems.BalanceConfig;
import com.galtevik.tapwizardrpgarcanequest.screens.RuneListDialog;
import com.galtevik.tapwizardrpgarcanequest.ui.Drag;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.spawn.EncounterController;
import com.galtevik.tapwizardrpgarcanequest.ui2.BorderedBox;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfWidth;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraX;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.cameraY;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth;
import static com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;

public class GameState {

   /**
    * Black strips built by createBanners; the matching topBanner is declared further down.
    */
   public static TouchSprite bottomBanner;
     public static TouchSprite mapTileA;
   public static TouchSprite mapTileB;
     public static TouchSprite mapBackground;
   /**
    * Created by initialize with empty text at the origin.
    */
   public static PooledLabel infoPanel;

    /**
     * Both are reset by initialize, to an empty string and to false.
     */
    public static String currentMessage;
     public static boolean isInputLocked;

     /**
      * Y just under the resource bar: screen top minus the bar height, minus half the border,
      * nudged up by scale(0.5).
      */
     public static float lowerMarginY;
     public static float panelHeight;
     public static float panelWidth;
     public static BorderedBox panelRect;

     public static float viewHeight;

 /**
  * Ratio of a 1080-wide layout to panelWidth, so 1080 / 540 = 2 with the values set in initialize.
  */
 public static float viewScale;

     public static float borderThickness;

    public static BattleHud tracker;


    /**
     * createBanners does nothing until this is true.
     */
    public static boolean isReady;
    public static float resourceBarHeight;
    public static float resourceBarWidth;
    /**
     * Center of the resource bar, placed so that the 300-wide bar touches the top and right screen
     * edges.
     */
    public static float resourceBarX ;
    public static float resourceBarY ;
    public static TouchSprite resourceBar;


    public static TouchSprite idleXpIcon;
    /**
     * Gates the idle-XP popup in update; initialize sets it to false and nothing in this class
     * sets it to true.
     */
    public static boolean idle;

    public static final GameState INSTANCE = new GameState();


    /**
     * Builds the two banners once, and only after isReady is true; a call before that leaves
     * bannersCreated false so a later call can still build them.
     */
    public static void createBanners() {
        if (isReady && !bannersCreated) {
            bannersCreated = true;

            bottomBanner = TouchSprite.createWhite();
            topBanner    = TouchSprite.createWhite();

            bottomBanner.setColor(com.badlogic.gdx.graphics.Color.BLACK);
            topBanner.setColor(com.badlogic.gdx.graphics.Color.BLACK);

            // If halfHeight is 960, the bottom banner is centered at -1110 and spans -1260 to
            // -960, ending exactly at the screen's bottom edge.
            float bannerHeight = 300f;

            bottomBanner.setSize(
                    worldWidth,
                    bannerHeight
            );

            topBanner.setSize(
                    worldWidth,
                    bannerHeight
            );

            // Banners sit just outside the bottom and top screen edges
            bottomBanner.setCenter(0f, -halfHeight - bannerHeight / 2f);
            topBanner.setCenter(0f, halfHeight + bannerHeight / 2f);
        }
    }

    /**
     * Set before the sprites are built, so a repeated call never creates a second pair.
     */
    public static boolean bannersCreated;
    public static TouchSprite topBanner;


    /**
     * Order matters here: layout values and sprites come first, then managers are reset or
     * initialized, and late steps such as ResearchManager.refreshSlots and Battle.refreshLayout
     * run only after the menus and HUD they touch exist.
     */
    public void initialize() {
 
        createBanners();

        this.idleXpIcon = new TouchSprite().withRegion(GameTextures.cIdleXp);
        // Scales the icon so that it is drawn 108 units wide, whatever the region's width.
        this.idleXpIcon.setScale(108.0F / this.idleXpIcon.getWidth());
        // 72 units in from the left edge and 265 below the top.
        this.idleXpIcon.setCenter(-halfWidth + 72.0F, halfHeight - 265.0F);

        isInputLocked = false;
        currentMessage = "";

        // Session, tutorial and scene-transition state are reset before the wizards are
        // initialized.
        TutorialManager.start();
        TurnLoop.resetSession();
        SceneTransition.reset();

        Wizard.initAll();

        Stubs.noop();

        this.resourceBarHeight = scale(26.0F);
        this.resourceBarWidth = 300.0F;
        // Centering at halfWidth - 150 puts the right edge of a 300-wide bar on the right screen
        // edge.
        this.resourceBarX = halfWidth - 300.0F / 2.0F;
        this.resourceBarY = halfHeight - this.resourceBarHeight / 2.0F;
        this.resourceBar = TouchSprite.createWhite();
        this.resourceBar.setRegion(GameTextures.UI_ResourceBacking);
        this.resourceBar.setCenter(this.resourceBarX, this.resourceBarY);
        // The x factor maps the sprite's width onto 300 units.
        this.resourceBar.setScale(this.resourceBarWidth / this.resourceBar.getWidth(), this.resourceBarHeight);
        this.resourceBar.setOriginCenter();
        this.resourceBar.setAlpha(0.5F);


        NotificationQueue.init();
        SpellEffectType.loadAll();
        Battle.reset();

        this.borderThickness = scale(4.5F);
        // If scale returns its input, lowerMarginY is halfHeight - 26 - 2.25 + 0.5, which is 27.75
        // below the top.
        this.lowerMarginY = halfHeight - this.resourceBarHeight - this.borderThickness / 2.0F + scale(0.5F);
        this.viewHeight = 300.0F;
        this.panelHeight = 672.0F;
        this.panelWidth = 540.0F;
        this.viewScale = 1080.0F / this.panelWidth;

        this.mapTileA = new TouchSprite();
        this.mapTileB = new TouchSprite();
        // The layout is computed from the map background region and then copied into both map
        // tiles.
        ViewLayout.applyLayout(GameTextures.UI_Map_Map_Background);
        ViewLayout.copyTo(this.mapTileA, this.mapTileB);

        this.mapBackground = new TouchSprite().withRegion(GameTextures.UI_Map_Map_Background);
        float bgH = this.mapBackground.getRegionHeight();
        // Factor that fits the region's height to the world height.
        float scale = worldHeight / bgH;
        this.mapBackground.setSize(worldWidth, worldHeight);
        // Crop the texture horizontally around its center so it fills the screen at height-fit scale
        float centerX = (this.mapBackground.getU() + this.mapBackground.getU2()) / 2.0F;
        // The U half-range is halfWidth / 2048 / scale; with halfWidth 540 and scale 1 it is about
        // 0.264, so U spans centerX ± 0.264.
        this.mapBackground.setU(centerX - halfWidth / 2048.0F / scale);
        this.mapBackground.setU2(halfWidth / 2048.0F / scale + centerX);
        this.mapBackground.setOriginCenter();

        // A 540 x 672 box in the bottom-right corner with a 6-unit black border; the same area is
        // the tap target that returns to the adventure in update.
        this.panelRect = new BorderedBox().setBoundsFromCenter(
                halfWidth - this.panelWidth / 2.0F,
                -halfHeight + this.panelHeight / 2.0F,
                this.panelWidth,
                this.panelHeight,
                6.0F,
                com.badlogic.gdx.graphics.Color.BLACK,
                com.badlogic.gdx.graphics.Color.CLEAR
        );

        // Set here after the earlier SceneTransition.reset, so the game always starts in the
        // adventure state.
        SceneTransition.state = SceneTransition.State.adventure;
        this.tracker = new BattleHud();
        

        SpellFactory.init();
        MonsterManager.init();
        SpellBar.initialize();
        PickupManager.init();
        CharmPouch.init();
        SpellBonuses.initialize();
        RewardManager.reset();
        GameTimer.reset();
        // Entity statics and the spell bar are reset after the spell, monster and pickup systems
        // are initialized.
        Entity.resetAllStatics();
        SpellBar.reset();
        PromoQueue.init();

        BalanceConfig.init();

        // Assigned after SpellBonuses.initialize and BalanceConfig.init, so any value those calls
        // left for the research rate is replaced by 1.0.
        SpellBonuses.BonusType.researchRate.bonus = 1.0;

        SceneryManager.init();
        EncounterController.initPools();
        ResearchManager.init();
        Friends.reset();
        RaidManager.reset();
        ForgeManager.reset();
        Meditation.resetDuration();
        InsightManager.init();

        NavMenu.init();
        Menus.init();
        ScreenHost.initialize();
        Dungeon.init();
        SceneManager.resetScene();

        ResearchManager.refreshSlots();
       
        this.infoPanel = PooledLabel.createMedium();
        this.infoPanel.setText("", 0.0F, 0.0F, 0.0F, 0, false);

        TravelController.reset();
        EffectManager.init();
        ParticleEffects.init();
        PackInventory.init();
        // Layout is refreshed both before and after the bonus tick and RuneHud.init, so the second
        // pass sees the rune HUD.
        Battle.refreshLayout();
        SpellBonuses.accrueTick();
        RuneHud.init();
        Battle.refreshLayout();


        this.idle = false;
    }

    /**
     * Runs once per frame; the timers, managers and scene are ticked first, and touch input is
     * handled afterward.
     */
    public void update() {
        DailyRewards.update();
        TutorialManager.updateTutorial();
        Drag.update();
        SceneTransition.update();
        PickupManager.update();
        CharmPouch.claimDungeonRewards();
        GameTimer.tick();
        RaidManager.update();
        SceneManager.updateScene();

        // The chapter logic runs only while its phase is nonzero.
        if (Chapter.phase != 0) Chapter.update();

        TravelController.update();
        BattleHud.updateParticles();
        EffectManager.update();
        PackInventory.update();
        SceneryManager.refresh();

        IdleManager.pauseAll();
        PromoQueue.update();
        NavMenu.update();

        // Adventure-only input; the else branch handles the menu screens.
        if (SceneTransition.state == SceneTransition.State.adventure) {
            PromoQueue.updateAdventure();
            SpellBar.castReadySpell();

            if (touchDown) {
                // A tap on the resource bar cancels fast-forward, zeroes the turn count and starts
                // a recall, in that order.
                if (this.resourceBar.isTouchedEnabled()) {
                    TurnLoop.fastForward = false;
                    TurnLoop.turnCount = 0;
                    Battle.startRecall();
                } else if (cameraX < -halfWidth + 50.0F && cameraY > -400.0F && cameraY < 400.0F) {
                    // Tap along the left screen edge opens the rune list
                    RuneListDialog.open();
                }
            }

            NotificationQueue.update();

            // Only opens while idle is true; initialize sets it false.
            if (this.idleXpIcon.isTouchedEnabled() && this.idle) {
                // Any popup already showing is closed before this one opens.
                Transition.hideImmediately();
                Transition.show(
                   "Idle XP Rate",
                   "You are currently receiving the Idle XP Rate!\n\nYou will receive the Idle XP rate if one of the following is met:\n\n" +
                   "-The game is closed\n-The Wizard has not defeated a squad in 60 seconds\n-The Lantern has Recalled 3 or more times in a row",
                   null,
                   GameTextures.cIdleXp,
                   240.0F
                );
            }
        } else {
            Menus.update();
            // Taps are ignored while a friends action, meditation, a nav trigger or the open pack
            // has control.
            if (touchDown && !Friends.busy && !Meditation.meditating && !NavMenu.navTriggered && !PackInventory.packOpen) {
                // Same recall sequence as the resource-bar tap in the adventure branch.
                if (ScreenHost.view.isTouched() || Dungeon.panel.isTouched()) {
                    TurnLoop.fastForward = false;
                    TurnLoop.turnCount = 0;
                    Battle.startRecall();
                } else {
                    float mx = cameraX;
                    float my = cameraY;
                    // Tap inside the bottom-right map panel returns to the adventure
                    if (mx > halfWidth - this.panelWidth && my < -halfHeight + this.panelHeight) {
                        SceneTransition.enterAdventure();
                    }
                }
            }
        }

        // Checked in every scene state; the flag is cleared first, so one pause leads to exactly
        // one recall.
        if (MainMenuState.paused) {
            MainMenuState.paused = false;
            Battle.startRecall();
        }
    }

    /**
     * Only clears the effect manager; no sprites are drawn here.
     */
    public void render() {
        EffectManager.clear();
    }

}
