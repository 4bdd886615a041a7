/*
 * Runs one treasure chest or rune cache on the battlefield. The constructor picks the sprite and
 * the opening animation from the LootSource, places the chest and registers it in
 * EffectManager.effects. After that, update advances it each frame and dispose unregisters it.
 * Opening starts with open(); update then counts openTimer up to 0.34, drops the loot and disposes
 * the chest. The static fields expose the current cache and chest, and cacheActive stops a second
 * cache from being set up while one is live.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.LootSource;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;

public class ChestEffect extends Effect
    {
    /**
     * True from a cache's construction until its dispose. A cache built while this is true returns
     * from its constructor before it gets a sprite or is registered.
     */
    public static boolean cacheActive;
    public static ChestEffect activeCache;
    /**
     * Set by every non-cache constructor and nulled by every non-cache dispose, so it holds the
     * most recently built chest.
     */
    public static ChestEffect activeChest;
    public LootSource chestKind;
    /**
     * Selects which FadingAnimatedSprite open() spawns.
     */
    EffectAnimation chestType;
    
    public float startAngle;
    /**
     * Second coordinate given to sprite.setCenter and moved by rotate(). A cache starts at
     * -Battle.angle + halfHeight + 3000; other chests start at the front lane's elapsed + 360.
     */
    public float angle;
    /**
     * Once true, touch no longer opens the chest, highlight stops drawing it and update runs the
     * open timer instead.
     */
    public boolean opened;
    
    /**
     * Seconds since open(), counted as 1/60 per update.
     */
    public float openTimer;
    public int counter;
    public int frame;
    public float elapsed;
    
    //Passed to the loot drop when the chest opens
    public int rewardAmount = (int)GameState.scaleFactor;
    
    /**
     * Set by open() to -Battle.angle. Loot y is angle - Battle.angle - openOffset, so the drop
     * shifts by how much Battle.angle changed since opening. Example: angle 500, Battle.angle 100
     * at open and 130 at drop gives 500 - 130 + 100 = 470.
     */
    public float openOffset;
    
    public ChestEffect(LootSource value)
        {
        chestKind = value;
        
        if (chestKind == LootSource.cache)
            {
            // A second cache is abandoned here: it gets no sprite, is not added to effects and
            // leaves the static slots untouched.
            if (cacheActive) return;
            
            new HudPanelEffect();
        
            cacheActive = true;
            activeCache = this;
            
            chestType = EffectAnimation.cache;
                        
            angle = -Battle.angle + com.galtevik.tapwizardrpgarcanequest.ui2.GameState.halfHeight + 3000;
            
            sprite = TouchSprite.obtainFromRegion(GameTextures.UI_Rune_Cache_Open_01);
            }
        else if (chestKind == LootSource.miniChest)
            {
            chestType = EffectAnimation.chest;
            sprite = TouchSprite.obtainFromRegion(GameTextures.UI_Chest_Open_01);
            angle = MonsterManager.lanes.peek().elapsed + 360;
            
            activeChest = this;
            }
        else
            {
            chestType = EffectAnimation.fancyChest;
            sprite = TouchSprite.obtainFromRegion(GameTextures.UI_Gilded_Chest_Open_01);
            angle = MonsterManager.lanes.peek().elapsed + 360;
            
            activeChest = this;
            }
        
        // This is an inclusive random int in [-180, 180]. It is passed first to sprite.setCenter and to
        // dropLootAtLevel, paired with angle.
        startAngle = MathUtils.random(-180, 180);
        
        // Registering here is what makes EffectManager.update call update() every frame.
        EffectManager.effects.add(this);
        
        sprite.setScale(7);
        sprite.setCenter(startAngle, angle);
        
        opened = false;
        openTimer = 0;
        counter = 0;
        frame = 0;
        elapsed = 0;
        }

    /**
     * Moves the chest along its second coordinate and keeps the random startAngle as the first.
     */
    public void rotate(float angle)
        {
        this.angle += angle;
        
        sprite.setCenter(startAngle, this.angle);
        }
    
    /**
     * Left empty, so EffectManager.draw's pass over effects draws nothing for chests; the sprite
     * appears only through highlight().
     */
    @Override
    public void draw()
        {
        }
    
    /**
     * Loot drops here only if the chest was opened and the timer has not run out. When the timer
     * does run out, update drops the loot first and then calls this method; the openTimer test
     * stops a second drop.
     */
    @Override
    public void dispose()
        {
        if (opened && openTimer < 0.34f) 
            {
            chestKind.dropLootAtLevel(startAngle, (angle - Battle.angle - openOffset), rewardAmount);
            }
        
        sprite.release();
        sprite = null;
        
        if (chestKind == LootSource.cache) 
            {
            cacheActive = false;
            activeCache = null;
            }
        else
            {
            // Clears the chest slot even if a newer chest has taken it since.
            activeChest = null;
            }
        
        EffectManager.effects.removeValue(this, true);
        }
    
    /**
     * Marks the chest opened, spawns the opening animation for its chestType at the chest's
     * position and records openOffset. The loot comes later, from update.
     */
    public void open()
        {
        opened = true;
        
        if (chestType == EffectAnimation.fancyChest)
            {
            new FadingAnimatedSprite(startAngle, angle, EffectAnimation.fancyChest);
            }
        else if (chestType == EffectAnimation.chest)
            {
            new FadingAnimatedSprite(startAngle, angle, EffectAnimation.chest);
            }
        else if (chestType == EffectAnimation.cache)
            {
            new FadingAnimatedSprite(startAngle, angle, EffectAnimation.cache);
            }
        
        openOffset = -Battle.angle;
        }
    
    public void highlight()
        {
        if (opened == false) sprite.draw(Game.renderBatch);
        }

    @Override
    public void update()
        {
        if (opened)
            {
            openTimer += 1f/60f;
            // At 1/60 per update the timer reads about 0.333 after 20 updates and 0.35 after 21,
            // so the drop happens on the 21st update after open().
            if (openTimer >= 0.34f) 
                {
                chestKind.dropLootAtLevel(startAngle, (angle - Battle.angle - openOffset), rewardAmount);
                dispose();
                }
            }
        else
            {
            // Only unopened caches expire. Once angle falls below Battle.offsetY - worldHeight,
            // the cache is disposed without dropping loot.
            if (chestKind == LootSource.cache && angle < Battle.offsetY - com.galtevik.tapwizardrpgarcanequest.ui2.GameState.worldHeight) 
                {
                dispose();
                
                //The cache scrolled away unopened: explain Rune Caches once
                if (GameState.arenaUnlocked == false)
                    {
                    // The explanation screen is shown only while arenaUnlocked is false. Its
                    // callback sets the flag, so later missed caches skip it.
                    Transition.stop(true, 60, 0.5f);
                    Transition.show(
                            "Rune Caches", 
                            "Rune Caches contain, well, Runes!\n\n" +
                            StoreFacade.getSwipeNoun() + " Rune Caches as they appear " +
                            "in order to open them and " +
                            "automatically collect the Runes inside!",
                            new ResultCallback() {
                        @Override public void onResult(long result) 
                            {
                            GameState.arenaUnlocked = true;
                            Transition.startOutro();
                            }
                        }, 
                        GameTextures.UI_Rune_Cache_Open_01, 
                        360
                        );
                    }
                
                }
            else if (
                    (com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDown || com.galtevik.tapwizardrpgarcanequest.ui2.GameState.touchDrag) 
                    && (chestKind == LootSource.cache && opened == false)
                    )
                {
                // A touch down or drag on a cache's sprite, with zero padding, opens it. Other
                // kinds never open through this branch, only through a call to open().
                if (sprite.isTouchedWithPaddingOffset(0f))
                    {
                    open();
                    }
                }
            }
        }
    }
