/*
 * Keeps the game's visual effects in static lists and drives them each frame. init must run first,
 * because every list is null until it builds them. After that, update advances tints, pickups,
 * effects, emitters and the particle lists. draw, drawChests, drawBackdrop and drawEmitters render
 * them, and updateFlash draws tints and the full-screen flash. clear disposes and empties every
 * list and returns pooled particles and SpellFactory's projectile and targets to
 * Pools.effectsPool.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellFactory;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameState;

public class EffectManager
    {
    public static Array<TouchSprite> screenSprites;
    public static Array<TouchSprite> backSprites;
    public static Array<TouchSprite> frontSprites;
    public static Array<TouchSprite> uiSprites;
    
    public static Array<TouchSprite> hudSprites;
    public static Array<TouchSprite> topSprites;
    
    public static DelayedRemovalArray<Effect> effects;

    public static DelayedRemovalArray<Effect> batchEffects;
    
    public static DelayedRemovalArray<FadingSprite> tints;
    
    public static DelayedRemovalArray<SpinningSpark> overlayEffects;
 
    public static DelayedRemovalArray<Pickup> resources;

    public static DelayedRemovalArray<PooledFlash> particles;
    public static DelayedRemovalArray<PooledFlash> foregroundParticles;
    
    public static DelayedRemovalArray<PooledFlash> spawnedParticles;
    public static DelayedRemovalArray<FloatingText> emitters;
    
    /**
     * flashActive gates drawing flashSprite in updateFlash, and flashTimer counts seconds with no
     * overlay effects; the sprite is a white pixel that starts at alpha 0.
     */
    public static boolean flashActive;
    public static float flashTimer;
    public static TouchSprite flashSprite;
    
    public static void init()
        {
        flashSprite = new TouchSprite().withRegion(GameTextures.whitePixel);
        flashSprite.setAlpha(0);
        flashActive = false;
        
        // Arrays are built ordered with starting capacity 16 (4 for tints), so removals keep the
        // remaining draw order.
        topSprites = new DelayedRemovalArray<TouchSprite>(true, 16);
        
        resources = new DelayedRemovalArray<Pickup>(true, 16);
        overlayEffects = new DelayedRemovalArray<SpinningSpark>(true, 16);
        
        screenSprites = new Array<TouchSprite>(true, 16);
        hudSprites = new Array<TouchSprite>(true, 16);
        
        backSprites = new Array<TouchSprite>(true, 16);
        frontSprites = new Array<TouchSprite>(true, 16);
        uiSprites = new Array<TouchSprite>(true, 16);
        
        effects = new DelayedRemovalArray<Effect>(true, 16);
        batchEffects = new DelayedRemovalArray<Effect>(true, 16);
        
        particles = new DelayedRemovalArray<PooledFlash>(true, 16);
        spawnedParticles = new DelayedRemovalArray<PooledFlash>(true, 16);
        foregroundParticles = new DelayedRemovalArray<PooledFlash>(true, 16);
        
        tints = new DelayedRemovalArray<FadingSprite>(true, 4);
        
        emitters = new DelayedRemovalArray<FloatingText>(true, 16);
        
        ShaderLoader.loadShaders();
        
        EffectsUtil.init();
        }
    
    public static void update()
        {
        // Battle.shake and Battle.spellsLocked are copied into timeScale and frozen and then
        // reset. A value set during one frame therefore applies to the next frame only, unless it
        // is set again.
        Battle.timeScale = Battle.shake;
        Battle.frozen = Battle.spellsLocked;
        Battle.shake = 0;
        Battle.spellsLocked = false;
        
        // begin/end defers removals made inside the loop until end(), so an effect that removes
        // itself during update doesn't shift indices still to be visited. Because n is fixed at
        // the start, members added mid-loop wait for the next frame.
        tints.begin();
        for (int i = 0, n = tints.size; i < n; i++) tints.get(i).update();
        tints.end();
        
        resources.begin();
        for (int i = 0, n = resources.size; i < n; i++) resources.get(i).update();
        resources.end();
        
        effects.begin();
        for (int i = 0, n = effects.size; i < n; i++) effects.get(i).update();
        effects.end();

        batchEffects.begin();
        for (int i = 0, n = batchEffects.size; i < n; i++) batchEffects.get(i).update();
        batchEffects.end();
        
        emitters.begin();
        for (int i = 0, n = emitters.size; i < n; i++) emitters.get(i).update();
        emitters.end();
        
        // Every spawned particle ticks first. A backward pass then frees those whose owner became
        // null; walking backwards lets removeIndex run without skipping the following element.
        for (int i = 0, n = spawnedParticles.size; i < n; i++) 
            {
            PooledFlash p = spawnedParticles.get(i);
            p.tick();
            }
        for (int i = spawnedParticles.size - 1; i >= 0; i--) 
            {
            PooledFlash p = spawnedParticles.get(i);
            if (p.owner == null) 
                {
                spawnedParticles.removeIndex(i);
                Pools.effectsPool.free(p);
                }
            }
        
        // Only particles that still have an owner are updated.
        for (int i = particles.size - 1; i >= 0; i--) 
            {
            PooledFlash p = particles.get(i);
            if (p.owner != null)
                {
                p.update();
                }
            }
        
        //Update the scene's own effects
        if (SpellFactory.currentProjectile != null) SpellFactory.currentProjectile.update();
        if (SpellFactory.orbitTarget != null) SpellFactory.orbitTarget.update();
        if (SpellFactory.primaryTarget != null) SpellFactory.primaryTarget.update();
        
        //Remove dead particles
        for (int i = particles.size - 1; i >= 0; i--) 
            {
            // This sweep runs after the projectile and targets update, so a particle whose owner
            // is cleared by those updates is freed in the same frame.
            PooledFlash p = particles.get(i);
            if (p.owner == null)
                {
                particles.removeIndex(i);
                Pools.effectsPool.free(p);
                }
            }
        
        //Update foreground effects
        for (int i = foregroundParticles.size - 1; i >= 0; i--)
            {
            // Walked backwards and without begin/end.
            foregroundParticles.get(i).update();
            }
        }
    
    /**
     * Draw order is spawned particles, particles, effects, the current projectile, then foreground
     * particles; each later pass is drawn over the earlier ones.
     */
    public static void draw()
        {
        spawnedParticles.begin();
        for (int i = 0, n = spawnedParticles.size; i < n; i++) spawnedParticles.get(i).draw();
        spawnedParticles.end();
        
        // At maxLevel 10 everything draws at its own alpha. Otherwise each sprite's alpha is
        // scaled by maxLevel/10 for its draw and then restored, so the scaling never compounds
        // across frames. Example: maxLevel 7 and alpha 0.8 draw at 0.56, and alpha is back to 0.8
        // afterwards. Spawned particles and the projectile are never scaled.
        if (GameState.maxLevel == 10)
            {      
            for (int i = 0, n = particles.size; i < n; i++)
                {
                PooledFlash p = particles.get(i);
                p.draw();
                }
            for (int i = 0, n = effects.size; i < n; i++)
                {
                Effect e = effects.get(i);
                e.draw();
                }
            if (SpellFactory.currentProjectile != null) SpellFactory.currentProjectile.draw();
            for (int i = 0, n = foregroundParticles.size; i < n; i++)
                {
                PooledFlash p = foregroundParticles.get(i);
                p.draw();
                }
            }
        else
            {
            float a = (float)GameState.maxLevel/10f;
            for (int i = 0, n = particles.size; i < n; i++)
                {
                PooledFlash p = particles.get(i);
                
                float alpha = p.sprite.getColor().a;
                p.sprite.setAlpha(alpha * a);
                p.draw();
                p.sprite.setAlpha(alpha);
                }
            for (int i = 0, n = effects.size; i < n; i++)
                {
                Effect e = effects.get(i);
                
                // Effects without a sprite still draw, but unscaled.
                if (e.sprite != null)
                    {
                    float alpha = e.sprite.getColor().a;
                    e.sprite.setAlpha(alpha * a);
                    e.draw();
                    e.sprite.setAlpha(alpha);
                    }
                else e.draw();
                }
            if (SpellFactory.currentProjectile != null) SpellFactory.currentProjectile.draw();
            for (int i = 0, n = foregroundParticles.size; i < n; i++)
                {
                PooledFlash p = foregroundParticles.get(i);
                
                float alpha = p.sprite.getColor().a;
                p.sprite.setAlpha(alpha * a);
                p.draw();
                p.sprite.setAlpha(alpha);
                }
            }
        }
    
    /**
     * Same alpha rule as draw, applied to batchEffects only.
     */
    public static void drawChests()
        {
        if (GameState.maxLevel == 10)
            {
            for (int i = 0, n = batchEffects.size; i < n; i++)
                {
                Effect e = batchEffects.get(i);
                e.draw();
                }
            }
        else
            {
            float a = (float)GameState.maxLevel/10f;
            for (int i = 0, n = batchEffects.size; i < n; i++)
                {
                Effect e = batchEffects.get(i);
                
                if (e.sprite != null)
                    {
                    float alpha = e.sprite.getColor().a;
                    e.sprite.setAlpha(alpha * a);
                    e.draw();
                    e.sprite.setAlpha(alpha);
                    }
                else e.draw();
                }
            }
        }
    
    /**
     * Draws every pickup in resources at its own alpha, with no maxLevel scaling.
     */
    public static void drawBackdrop()
        {
        for (int i = 0, n = resources.size; i < n; i++) resources.get(i).draw();
        }
    
    /**
     * Resources, effects and batchEffects are disposed inside begin/end so their own removal calls
     * are deferred; each list is then emptied outright.
     */
    public static void clear()
        {
        //Dispose resources
        resources.begin();
        for (int i = 0, n = resources.size; i < n; i++) resources.get(i).dispose();
        resources.end();
        resources.clear();
        
        //Dispose effects
        effects.begin();
        for (int i = 0, n = effects.size; i < n; i++) effects.get(i).dispose();
        effects.end();
        effects.clear();
        
        //Dispose batchEffects
        batchEffects.begin();
        for (int i = 0, n = batchEffects.size; i < n; i++) batchEffects.get(i).dispose();
        batchEffects.end();
        batchEffects.clear();
        
        //Free the scene's own effects
        if (SpellFactory.currentProjectile != null) Pools.effectsPool.free(SpellFactory.currentProjectile);
        // The projectile and targets are freed to the pool and their fields nulled, so update and
        // draw skip them afterwards.
        if (SpellFactory.orbitTarget != null) Pools.effectsPool.free(SpellFactory.orbitTarget);
        SpellFactory.currentProjectile = null;
        SpellFactory.orbitTarget = null;
        if (SpellFactory.primaryTarget != null) Pools.effectsPool.free(SpellFactory.primaryTarget);
        SpellFactory.primaryTarget = null;
       
        //Dispose spawned particles
        for (int i = 0, n = spawnedParticles.size; i < n; i++) spawnedParticles.get(i).dispose();
        spawnedParticles.clear();
        
        //Dispose particles
        for (int i = 0, n = particles.size; i < n; i++) particles.get(i).dispose();
        
        backSprites.clear();
        frontSprites.clear();
        
        uiSprites.clear();
        hudSprites.clear();
        topSprites.clear();
        
        //Free particles
        for (int i = 0, n = particles.size; i < n; i++)
            {
            // The particles were disposed before the sprite lists were cleared; only now are they
            // returned to the pool, and the list is emptied afterwards.
            Pools.effectsPool.free(particles.get(i));
            }
        particles.clear();
        
        //Dispose tint effects
        tints.begin();
        // Tints are ended through remove() rather than dispose().
        for (int i = 0, n = tints.size; i < n; i++) tints.get(i).remove();
        tints.end();
        tints.clear();
        
        emitters.begin();
        for (int i = 0, n = emitters.size; i < n; i++) emitters.get(i).dispose();
        emitters.end();
        emitters.clear();
        }
    
    /**
     * Does nothing unless a tint exists or the flash is on. It switches the render batch to
     * Game.colorSecondary's combined matrix, updates the overlay effects and draws each tint's
     * sprite. When the flash is on, it also draws the flash sprite and updates the overlay effects
     * a second time above it.
     */
    public static void updateFlash()
        {
        if (tints.size > 0 || flashActive)
            {
            Game.renderBatch.setProjectionMatrix(Game.colorSecondary.combined);
            
            overlayEffects.begin();
            for (int i = 0, n = overlayEffects.size; i < n; i++) overlayEffects.get(i).update();
            overlayEffects.end();
            
            for (int i = 0, n = tints.size; i < n; i++) tints.get(i).sprite.draw(Game.renderBatch);
            
            if (flashActive)
                {
                flashSprite.draw(Game.renderBatch);
                
                //Render again, on top of the flash
                overlayEffects.begin();
                for (int i = 0, n = overlayEffects.size; i < n; i++) overlayEffects.get(i).update();
                overlayEffects.end();
                
                // Only updates with no overlay effects advance the timer, and any overlay resets
                // it. The flash therefore ends after about 300 consecutive empty updates, 5 s at
                // 60 per second, and its alpha returns to 0.
                if (overlayEffects.size == 0) flashTimer += 1f/60f;
                else flashTimer = 0; 
                if (flashTimer > 5f)
                    {
                    flashActive = false;
                    flashSprite.setAlpha(0);
                    }
                }
            }
        }
    
    /**
     * Turns the flash on and restarts its timeout without changing flashSprite's alpha.
     */
    public static void startFlash()
        {
        {
        flashActive = true;
        flashTimer = 0;
        }
        }

    /**
     * Settles every pickup at once. A pack pickup's entity gets onStageEnter, is handed to
     * PackInventory.tapItem and the reference is dropped; a resource pickup's entity is collected.
     * Every pickup is then disposed, with removals deferred to end(); the list itself is not
     * cleared here.
     */
    public static void unloadResources()
        {
        resources.begin();
        for (int i = 0, n = resources.size; i < n; i++) 
            {
            Pickup p = resources.get(i);
            if (p.target == Pickup.Target.pack)
                {
                p.entity.onStageEnter();
                PackInventory.tapItem(p.entity);
                p.entity = null;
                }
            else if (p.target == Pickup.Target.resource)
                {
                p.entity.collect();
                }
            
            p.dispose();
            }
        resources.end();
        }
   
    /**
     * Draws only each FloatingText's label.
     */
    public static void drawEmitters()
        {
        for (int i = 0, n = emitters.size; i < n; i++) emitters.get(i).label.draw(Game.renderBatch);
        }
    }
