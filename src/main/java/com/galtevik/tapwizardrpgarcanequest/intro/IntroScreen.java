/*
 * Plays a timed story intro. render() resets the static state and builds the sprites, labels and
 * buttons. cleanUp() runs once per frame, using a fixed 1/60 s step, and advances a numbered phase
 * machine. show() draws according to the current phase, and hide() releases the pooled resources.
 * Phases 0 to 6 fade story lines in and out, phases 7 to 9 spawn flying monsters while 8 and 9
 * also scroll the primary camera and fade the backdrop back in, and phase 10 requests the next
 * scene.
 */
package com.galtevik.tapwizardrpgarcanequest.intro;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.galtevik.tapwizardrpgarcanequest.balance.GameState;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.SceneTransition;
import com.galtevik.tapwizardrpgarcanequest.scenery.SceneryManager;
import com.galtevik.tapwizardrpgarcanequest.ui.TextBox;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectAnimation;
import com.galtevik.tapwizardrpgarcanequest.effects.EffectManager;
import com.galtevik.tapwizardrpgarcanequest.effects.FrameAnimEffect;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.EnemyType;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterBehavior;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameScreen;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.ScreenLayout;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class IntroScreen extends GameScreen
{
    /**
     * Chooses the destination when the intro ends or is skipped: a new NewGameState when true,
     * otherwise the main menu instance with its paused flag set.
     */
    public static boolean newGame = true;
    /**
     * Guards phase 1 so the music track is queued only once; render() clears it.
     */
    public static boolean trackStarted = false;
    
    public static TouchSprite          background;
    public static PooledLabel          storyText;
    public static PooledLabel          skipLabel;
    public static PooledLabel          continueLabel;
    /**
     * Selects the case in cleanUp(). Values run 0 to 10, and 11 is the idle value left after the
     * scene request or a skip.
     */
    public static int                  phase;
    /**
     * Seconds within the current phase. In fading phases it rises while phaseDirection is 1 and
     * falls while it is -1, and text alpha is phaseTime / phaseDuration clamped to 0..1.
     */
    public static float                phaseTime;
    /**
     * Seconds since phase 8 began, carried through phase 9 to ramp the scroll speed.
     */
    public static float                stageTime;
    public static float                phaseDuration;
    public static float                phaseDirection;
    public static float                storyTextY;
    public static float                lowerStoryTextY;
    /**
     * Seconds until the next monster spawn; phase 6 sets it to 0 so the first call to updateSpawns
     * spawns at once.
     */
    public static float                spawnCountdown;
    public static float                elapsedTime;
    public static Array<Mob>             monsters;
    public static TextBox              skipButton;
    public static TextBox              continueButton;
    public static boolean              buttonsVisible;
    /**
     * When true, each story phase ends on its next frame; render() sets it false.
     */
    public static boolean              fastForward;

    /**
     * Used as the red, green and blue of every storyText color, so the text stays full white and
     * only its alpha changes.
     */
    public static float fullAlpha = 1.0f;
    
    PooledFlash         doomstoneActor;
        
    /**
     * Advances every monster, spawns a new one whenever the countdown runs out, and steps the
     * effects; it is called once per frame in phases 7 to 9.
     */
    private void updateSpawns()
    {
        //----------------------------------------
        // Update monsters
        //----------------------------------------
        int N = monsters.size;
        for (int i=0;i<N;i++) {
            monsters.get(i).updateFlight();
        }
        
        //----------------------------------------
        // Updates
        //----------------------------------------
        spawnCountdown -= 0.016666668f;
        elapsedTime += 0.016666668f;
        // The next interval is added to the countdown rather than assigned, so any overshoot
        // carries over. At elapsedTime 2 the interval is 0.8 - 0.65 * 0.5 = 0.475 s, and from 4 s
        // on it stays 0.15 s.
        if (spawnCountdown <= 0) {
            // Spawn interval shrinks from 0.8s to 0.15s over the first 4 seconds
            spawnCountdown += 0.8f - 0.65f * Math.min(1.0f, elapsedTime/4.0f);
                        
            EnemyType whichMonster = null;
            // MathUtils.random(int, int) includes both ends, so each of the seven branches below
            // is equally likely and whichMonster is always set.
            int rand  = MathUtils.random(1,7);
            
            if (rand == 1) {
                whichMonster = EnemyType.armorKnight;
            }
            else if (rand == 2) {
                whichMonster = EnemyType.sandDemon;
            }
            else if (rand == 3) {
                whichMonster = EnemyType.banshee;
            }
            else if (rand == 4) {
                whichMonster = EnemyType.skeletonMage;
            }
            else if (rand == 5) {
                whichMonster = EnemyType.gazer;
            }
            else if (rand == 6) {
                whichMonster = EnemyType.fireDemon;
            }
            else if (rand == 7) {
                whichMonster = EnemyType.boogeymanCaptain;
            }
            
            // The int overload is used, so spawn points fall on whole units: x in -360..360 and y
            // in 24..96.
            float monX = MathUtils.random(-360, 360);
            float monY = MathUtils.random(-36, 36) + 60;
            
            // The teleport effect is owned and stepped by EffectManager, not kept in monsters.
            new FrameAnimEffect(monX, monY, EffectAnimation.teleportIn).randomizeRotation();

            Mob newMob = Mob.obtain();
                newMob.mobType = whichMonster.mobDef;
                whichMonster.mobDef.initialize(newMob, MonsterBehavior.MonsterType.standard);
                newMob.posX = monX;
                newMob.posY = monY;
                newMob.updateFacing();
                
                //--- Set up monster velocity ---
                float velX;
                float velY;
                // Angles between -120 and -60 degrees have a negative sine, so every monster heads
                // downward with at most half its speed sideways.
                float mobAngle = MathUtils.random(-120, -60);
                // A draw of 30 gives 30 * 12 * (1/60) = 6, so speeds range from 5 to 7; at -90
                // degrees that is velX 0 and velY -6.
                float mobSpeed = MathUtils.random(25, 35) * 12 * 0.016666668f;
                
                velX = MathUtils.cosDeg(mobAngle)*mobSpeed;
                velY = MathUtils.sinDeg(mobAngle)*mobSpeed;
                
                newMob.velX = velX;
                newMob.velY = velY;
            
            // Monsters are only appended here; the list grows until hide() clears it.
            monsters.add(newMob);
        }
        // Effects advance only through this call, so they move only in phases 7 to 9.
        EffectManager.update();
    }
    
    /**
     * Resets all intro state and builds the actors for a fresh run; it must run before cleanUp()
     * and show(), which use these objects without null checks.
     */
    @Override
    public void render()
    {
        GameState.createBanners();

        // Both cameras start unshifted; only the primary one is scrolled later, in phases 8 and 9.
        ScreenLayout.applyCamera(Game.colorPrimary, 1.0f, 0, 0);
        ScreenLayout.applyCamera(Game.colorSecondary, 1.0f, 0, 0);

        fastForward = false;
        buttonsVisible = false;
        
        // The doomstone sprite is set up opaque at scale 7 at (0, 300), then hidden by alpha 0
        // until phase 3 fades it in.
        doomstoneActor = new PooledFlash();
            doomstoneActor.sprite = TouchSprite.obtainWhite();
            doomstoneActor.sprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            doomstoneActor.sprite.setFlip(false, false);
            doomstoneActor.sprite.setRotation(0);
            
            EffectAnimation.advance(doomstoneActor, EffectAnimation.doomstoneA);
            doomstoneActor.sprite.setScale(7);
            doomstoneActor.sprite.reset();
            doomstoneActor.sprite.setPosition(0, 300);
            doomstoneActor.sprite.setAlpha(0);
        
        // Ordered array with room for 64 monsters before it grows.
        monsters = new Array<Mob>(true, 64);
        storyTextY = 0;
        // The last three story lines sit 360 units below the first two.
        lowerStoryTextY = -360;
        phase = 0;
        phaseTime = 0;
        
        //----------------------------------------
        // Stage Background
        //----------------------------------------
        SceneryManager.setScenery(SceneryManager.volcanoScenery);
        SceneryManager.currentScenery.update();
            
        //----------------------------------------
        // Backdrop and story text
        //----------------------------------------
        background = new TouchSprite().withRegion(GameTextures.whitePixel);
        // The near-white backdrop covers 1.1 times the world width and height.
        background.setColor(0.95f, 0.95f, 0.95f, 1.0f);
        background.setSize(com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldWidth*1.1f, com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight*1.1f);
        
        storyText = PooledLabel.obtainLarge();
        storyText.setText((CharSequence) "", 0, 0);

        // Battle.angle is the scroll offset handed to applyCamera in phases 8 and 9; it starts at
        // 0.
        Battle.angle = 0;

        {
            float fontSize  = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(14);
            // Buttons sit 180 units above -halfHeight, with Skip at x = -240 and Continue at x =
            // 240.
            float offset    = -com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 180;

            skipButton = new TextBox(1);
            skipButton.layoutWithOffset(-240, offset, 360, fontSize);
                        
            continueButton = new TextBox(1);
            continueButton.layoutWithOffset(240, offset, 360, fontSize);
            
            skipLabel = PooledLabel.obtainMedium();
            skipLabel.setText("Skip", -240, offset);
            
            continueLabel = PooledLabel.obtainMedium();
            continueLabel.setText("Continue", 240, offset);
        }

        trackStarted = false;
    }

    /**
     * Runs one frame of the intro: it updates music and scenery, handles taps, then advances the
     * current phase. Every timer here assumes one call per 1/60 s.
     */
    @Override
    public void cleanUp()
    {
        MusicPlayer.updateMusic();
        SceneryManager.currentScenery.update();
        
        doomstoneActor.source.advance(doomstoneActor);
        
        // Keeps the backdrop at the scroll offset; phase 9 replaces this later in the same frame
        // with the negated offset.
        background.setPosition(0, Battle.angle);
        
        //----------------------------------------
        // Input
        //----------------------------------------
        if (buttonsVisible) {
            if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown) {
                if (continueButton.isTouched()) {
                    buttonsVisible = false;
                }
                else if (skipButton.isTouched()) {
                    // Phase 11 matches no case, so the story stops advancing while the requested
                    // scene loads.
                    phase = 11;

                    // Clears any scroll so the primary view is unshifted for the next scene.
                    Battle.angle = 0;
                    ScreenLayout.applyCamera(Game.colorPrimary, 1.0f, 0, 0);

                    if (newGame) {
                        SceneTransition.requestScene(new NewGameState());
                    }
                    else {
                        MainMenuState.paused = true;
                        SceneTransition.requestScene(MainMenuState.INSTANCE);
                    }
                }
                else {
                    buttonsVisible = false;
                }
            }
        }
        else if (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown && phase < 9 && phase > 0) {
            buttonsVisible = true;
        }
        
        float storyWrapWidth = com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(80);

        //----------------------------------------
        // Story Phases
        //----------------------------------------
        switch(phase) {
        // Queues the first line at alpha 0 and starts phase 1 at phaseTime -1, so the text stays
        // invisible for one second before fading in.
        case 0: //--- Great evil has entered the world ---
            storyText.addWrapped("A great evil has entered our world...", 0, storyTextY, storyWrapWidth, 1, true);
            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, 0);

            phase ++;
            phaseTime = -1;
            phaseDuration = 2;
            phaseDirection = 1;
            break;
        case 1: //--- Monolith from another realm ---
            // With phaseDuration 2 the text fades in from phaseTime 0 to 2, holds until 2.5, then
            // fades out. The phase ends below -1, about 7 s in (3.5 s up, 3.5 s down).
            phaseTime += 0.016666668f * phaseDirection;

            // Start the music
            if (phaseTime > 1.25 && !trackStarted) {
                // At 1.25 s into the rising half the text is about 62% visible; the track is then
                // queued with a long fade-in.
                trackStarted = true;
                
                MusicPlayer.queueTrack("Track 3m");
                MusicPlayer.transitionState = MusicPlayer.FadeState.longIn;
            }

            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            // The float direction is cast to int; any value other than 1 means the falling half,
            // where dropping below -1 moves on.
            if ((int)phaseDirection != 1 || fastForward) {
                if (phaseTime < -1 || fastForward) {
                    phase ++;
                    phaseTime = 0;
                    phaseDirection = 1;
                    
                    storyText.addWrapped("...a monolith from another dimension...", 0, storyTextY, storyWrapWidth, 1, true);
                    storyText.setColor(fullAlpha, fullAlpha, fullAlpha, 0);
                }
            }
            else {
                // Holds 0.5 s at full alpha before reversing.
                if (phaseTime > phaseDuration + 0.5f) {
                    phaseDirection = -1;
                }
            }
            break;
        case 2: //--- Doomstone ---
            // Repeats the phase 1 timing, with phaseDuration still 2 from phase 0.
            phaseTime += 0.016666668f * phaseDirection;

            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            if ((int)phaseDirection != 1 || fastForward) {
                if (phaseTime < -1 || fastForward) {
                    phase ++;
                    phaseTime = 0;
                    phaseDuration = 4.0f;
                    phaseDirection = 1;
                    
                    storyText.addWrapped("...The Doomstone...", 0, lowerStoryTextY, storyWrapWidth, 1, true);
                    storyText.setColor(fullAlpha, fullAlpha, fullAlpha, 0);
                }
            }
            else {
                if (phaseTime > phaseDuration + 0.5f) {
                    phaseDirection = -1;
                }
            }
            break;
        case 3: //--- Fade in doomstone ---
            phaseTime += 0.016666668f * phaseDirection;

            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            // The stone lags the text by 1 s. At phaseTime 3 the text is at 0.75 and the stone at
            // 0.5, and both are full at 5, where the phase ends.
            doomstoneActor.sprite.setAlpha(Math.max(0.0f, Math.min(1.0f, (phaseTime - 1.0f) / phaseDuration)));

            if (phaseTime > phaseDuration + 1.0f || fastForward) {
                // Sets full opacity even when fastForward cut the fade short.
                doomstoneActor.sprite.setAlpha(1.0f);

                phase ++;
                phaseTime = 0;
                phaseDirection = -1;
                
                // Overrides the 0 above: phase 4 fades out from phaseTime 2 with duration 2, that
                // is, from alpha 1.
                phaseTime = 2.0f;
                phaseDuration = 2.0f;
            }
            break;
        case 4: //--- Evil monsters swarm ---
            phaseTime += 0.016666668f * phaseDirection;
            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));

            // Fade-out only: falling from 2 past -1 takes 3 s, the last second at alpha 0, while
            // the doomstone stays fully visible.
            if (phaseTime < -1 || fastForward) {
                phase ++;
                phaseTime = 0;
                phaseDirection = 1;
                
                storyText.addWrapped("...evil monsters now swarm the land...", 0, lowerStoryTextY, storyWrapWidth, 1, true);
                storyText.setColor(fullAlpha, fullAlpha, fullAlpha, 0);
            }
            break;
        case 5: //--- What will you do ---
            phaseTime += 0.016666668f * phaseDirection;
            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            if ((int)phaseDirection != 1 || fastForward) {
                if (phaseTime < -1 || fastForward) {
                    phase ++;
                    phaseTime = 0;
                    phaseDuration = 2.0f;
                    phaseDirection = 1;
                    
                    storyText.addWrapped("...what will you do?", 0, lowerStoryTextY, storyWrapWidth, 1, true);
                    storyText.setColor(fullAlpha, fullAlpha, fullAlpha, 0);
                }
            }
            else {
                if (phaseTime > phaseDuration + 0.5f) {
                    phaseDirection = -1;
                }
            }
            break;
        case 6: //--- Fade out background ---
            phaseTime += 0.016666668f * phaseDirection;
            storyText.setColor(fullAlpha, fullAlpha, fullAlpha, Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            
            // The backdrop fades with the text only during the falling half.
            if ((int)phaseDirection == -1) {
                background.setAlpha(Math.max(0.0f, Math.min(1.0f, phaseTime / phaseDuration)));
            }
            
            if ((int)phaseDirection != 1 || fastForward) {
                if (phaseTime < -1 || fastForward) {
                    background.setAlpha(0);

                    phase ++;
                    phaseTime = 0;
                    // Resetting both spawn timers makes the first monster appear on the first
                    // frame of phase 7 and restarts the interval ramp.
                    spawnCountdown = 0;
                    elapsedTime = 0;
                }
            }
            else {
                // The fade-out is stretched to 3 s by restarting at phaseTime 3 with duration 3.
                // Text and backdrop go from alpha 1 to 0, then one more second passes.
                if (phaseTime > phaseDuration + 0.5f) {
                    phaseDuration = 3.0f;
                    phaseTime = 3.0f;
                    phaseDirection = -1;
                }
            }
            break;
        case 7: //--- Spawn monsters ---
            updateSpawns();

            phaseTime += 0.016666668f;
            // Phase 7 lasts 8 s, about 480 frames.
            if (phaseTime > 8.0f) {
                phase ++;
                phaseTime = 0;
                stageTime = 0;
                // The backdrop becomes transparent black: it is skipped in phase 8 and fades in
                // over the monsters in phase 9.
                background.setColor(0, 0, 0, 0);
            }
            break;
        case 8: //--- Scroll the view ---
            updateSpawns();
            
            stageTime += 0.016666668f;
            // Scroll speed per second is scale(500) times stageTime / 12 clamped to 1. stageTime
            // reaches only about 7 s before phase 10, so speed peaks near 7/12 of scale(500).
            Battle.angle += com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(500) * Math.max(0.0f, Math.min(1.0f, stageTime / 12.0f)) * 0.016666668f;
            ScreenLayout.applyCamera(Game.colorPrimary, 1.0f, 0, Battle.angle);

            phaseTime += 0.016666668f;
            if (phaseTime > 5.0f) {

                phase ++;
                phaseTime = 0;
            }
            break;
        case 9: //--- Fade in background ---
            updateSpawns();
            
            stageTime += 0.016666668f;
            Battle.angle += com.galtevik.tapwizardrpgarcanequest.ui2.GameState.scale(500) * Math.max(0.0f, Math.min(1.0f, stageTime / 12.0f)) * 0.016666668f;
            ScreenLayout.applyCamera(Game.colorPrimary, 1.0f, 0, Battle.angle);
            
            phaseTime += 0.016666668f;
            background.setAlpha(Math.max(0.0f, Math.min(1.0f, phaseTime/2.0f)));
            // Counter-shifts the backdrop by the scroll offset, replacing the position set at the
            // top of cleanUp().
            background.setPosition(0, -Battle.angle);
            
            if (phaseTime > 2.0f) {
                phase ++;
                phaseTime = 0;
                
                // Returns to an unshifted camera and an opaque black backdrop for the hold.
                Battle.angle = 0;
                ScreenLayout.applyCamera(Game.colorPrimary, 1.0f, 0, 0);
                background.setAlpha(1);
                background.setPosition(0, 0);
            }
            break;
        case 10: // Hold on black background
            phaseTime += 0.016666668f;
            if (phaseTime > 0.5f) {
                if (newGame) {
                    SceneTransition.requestScene(new NewGameState());
                }
                else {
                    MainMenuState.paused = true;
                    SceneTransition.requestScene(MainMenuState.INSTANCE);
                }
                
                // Moving to phase 11 leaves this case, so the scene is requested only once.
                phase ++;
            }
            break;
        }
    }
        
    /**
     * Draws with the primary camera, layering by phase, then the banners with the secondary
     * camera.
     */
    @Override
    public void show()
    {
        Game.renderBatch.setProjectionMatrix(Game.colorPrimary.combined);

        SceneryManager.scrollRight();
        // Before phase 8 the backdrop lies under the doomstone and monsters. From phase 9 it is
        // drawn over them, so the black fade covers them, and in phase 8 it is not drawn.
        if (phase < 8) {
            background.draw(Game.renderBatch);
        }
        
        if (phase >= 3) {
            doomstoneActor.sprite.draw(Game.renderBatch);
        }
        
        // Monsters are drawn newest first, so older ones end up on top.
        int N = monsters.size-1;
        for (int i=N;i>=0;i--) {
            monsters.get(i).bodySprite.draw(Game.renderBatch);
        }
        EffectManager.draw();

        if (phase > 8) {
            background.draw(Game.renderBatch);
        }
        
        if (buttonsVisible) {
            skipButton.resetColor();
            continueButton.resetColor();
        }
        storyText.draw(Game.renderBatch);

        if (buttonsVisible) {
            skipLabel.draw(Game.renderBatch);
            continueLabel.draw(Game.renderBatch);
        }

        // This GameState is the balance package class, not the ui2 one used for sizes and touches.
        // The banners made in render() are drawn only once it reports ready.
        if (GameState.isReady) {
            Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
            GameState.topBanner.draw(Game.renderBatch);
            GameState.bottomBanner.draw(Game.renderBatch);
        }
    }

    /**
     * Returns pooled sprites and labels, disposes the buttons and empties the monster list and
     * effects; render() must run again before the screen is reused.
     */
    @Override
    public void hide()
    {
        doomstoneActor.sprite.release();
        
        background = null;
        storyText.release();
        storyText = null;

        monsters.clear();
        monsters = null;
        
        skipButton.dispose();
        skipButton = null;

        continueButton.dispose();
        continueButton = null;
        
        skipLabel.release();
        continueLabel.release();
        continueLabel = null;
        skipLabel = null;

        EffectManager.clear();
    }

    @Override
    public int nextScreenId()
    {
        return 0;
    }

}
