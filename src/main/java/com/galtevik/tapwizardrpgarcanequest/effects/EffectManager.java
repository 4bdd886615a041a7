package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.e;
import com.galtevik.tapwizardrpgarcanequest.wizard.Battle;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;
import com.galtevik.tapwizardrpgarcanequest.inventory.PackInventory;
import com.galtevik.tapwizardrpgarcanequest.inventory.Pickup;
import com.galtevik.tapwizardrpgarcanequest.scene.SceneEffects;
import com.galtevik.tapwizardrpgarcanequest.state.GameState;

/**
 * Owns the static effect lists. init must run before update, draw or clear, since every list is
 * null until then.
 */
public class EffectManager
    {
    public static a_2<TouchSprite> screenSprites;
    public static a_2<TouchSprite> backSprites;
    public static a_2<TouchSprite> frontSprites;
    public static a_2<TouchSprite> uiSprites;
    
    public static a_2<TouchSprite> hudSprites;
    public static a_2<TouchSprite> topSprites;
    
    public static e<Effect> effects;

    public static e<Effect> batchEffects;
    
    public static e<FadingSprite> tints;
    
    public static e<SpinningSpark> overlayEffects;
 
    public static e<Pickup> resources;

    public static e<PooledFlash> particles;
    public static e<PooledFlash> foregroundParticles;
    
    public static e<PooledFlash> spawnedParticles;
    public static e<FloatingText> emitters;
    
    public static boolean flashActive;
    public static float flashTimer;
    public static TouchSprite flashSprite;
    
    public static void init()
        {
        flashSprite = new TouchSprite().setRegion(GameTextures.whitePixel);
        flashSprite.g(0);
        flashActive = false;
        
        topSprites = new e<TouchSprite>(true, 16);
        
        resources = new e<Pickup>(true, 16);
        overlayEffects = new e<SpinningSpark>(true, 16);
        
        screenSprites = new a_2<TouchSprite>(true, 16);
        hudSprites = new a_2<TouchSprite>(true, 16);
        
        backSprites = new a_2<TouchSprite>(true, 16);
        frontSprites = new a_2<TouchSprite>(true, 16);
        uiSprites = new a_2<TouchSprite>(true, 16);
        
        effects = new e<Effect>(true, 16);
        batchEffects = new e<Effect>(true, 16);
        
        particles = new e<PooledFlash>(true, 16);
        spawnedParticles = new e<PooledFlash>(true, 16);
        foregroundParticles = new e<PooledFlash>(true, 16);
        
        tints = new e<FadingSprite>(true, 4);
        
        emitters = new e<FloatingText>(true, 16);
        
        ShaderLoader.loadShaders();
        
        EffectsUtil.init();
        }
    
    public static void update()
        {
        // Values raised during one frame are copied here and then reset. They act on the next
        // frame and must be set again every frame to last.
        Battle.timeScale = Battle.shake;
        Battle.frozen = Battle.spellsLocked;
        Battle.shake = 0;
        Battle.spellsLocked = false;
        
        tints.f();
        for (int i = 0, n = tints.b; i < n; i++) tints.a(i).update();
        tints.g();
        
        resources.f();
        for (int i = 0, n = resources.b; i < n; i++) resources.a(i).update();
        resources.g();
        
        effects.f();
        for (int i = 0, n = effects.b; i < n; i++) effects.a(i).update();
        effects.g();

        batchEffects.f();
        for (int i = 0, n = batchEffects.b; i < n; i++) batchEffects.a(i).update();
        batchEffects.g();
        
        emitters.f();
        for (int i = 0, n = emitters.b; i < n; i++) emitters.a(i).update();
        emitters.g();
        
        // All spawned particles tick first, then a reverse sweep sends any particle with no owner
        // back to Pools.effectsPool.
        for (int i = 0, n = spawnedParticles.b; i < n; i++) 
            {
            PooledFlash p = spawnedParticles.a(i);
            p.tick();
            }
        for (int i = spawnedParticles.b - 1; i >= 0; i--) 
            {
            PooledFlash p = spawnedParticles.a(i);
            if (p.owner == null) 
                {
                spawnedParticles.b(i);
                Pools.effectsPool.a(p);
                }
            }
        
        // Only owned particles update. The dead sweep below runs after the scene effects too, so a
        // particle left without an owner after either step is pooled in this same frame.
        for (int i = particles.b - 1; i >= 0; i--) 
            {
            PooledFlash p = particles.a(i);
            if (p.owner != null)
                {
                p.update();
                }
            }
        
        //Update the scene's own effects
        if (SceneEffects.primary != null) SceneEffects.primary.update();
        if (SceneEffects.secondary != null) SceneEffects.secondary.update();
        if (SceneEffects.tertiary != null) SceneEffects.tertiary.update();
        
        //Remove dead particles
        for (int i = particles.b - 1; i >= 0; i--) 
            {
            PooledFlash p = particles.a(i);
            if (p.owner == null)
                {
                particles.b(i);
                Pools.effectsPool.a(p);
                }
            }
        
        //Update foreground effects
        for (int i = foregroundParticles.b - 1; i >= 0; i--)
            {
            foregroundParticles.a(i).update();
            }
        }
    
    public static void draw()
        {
        spawnedParticles.f();
        for (int i = 0, n = spawnedParticles.b; i < n; i++) spawnedParticles.a(i).draw();
        spawnedParticles.g();
        
        // At maxLevel 10 everything draws unchanged. Below that, each sprite's alpha is scaled by
        // maxLevel/10 for the draw and then restored.
        if (GameState.maxLevel == 10)
            {      
            for (int i = 0, n = particles.b; i < n; i++)
                {
                PooledFlash p = particles.a(i);
                p.draw();
                }
            for (int i = 0, n = effects.b; i < n; i++)
                {
                Effect e = effects.a(i);
                e.draw();
                }
            if (SceneEffects.primary != null) SceneEffects.primary.draw();
            for (int i = 0, n = foregroundParticles.b; i < n; i++)
                {
                PooledFlash p = foregroundParticles.a(i);
                p.draw();
                }
            }
        else
            {
            // Cast before dividing, or integer division would give 0 for any maxLevel below 10.
            // For example, maxLevel 5 gives 0.5, so a sprite at alpha 0.8 draws at 0.4.
            float a = (float)GameState.maxLevel/10f;
            for (int i = 0, n = particles.b; i < n; i++)
                {
                PooledFlash p = particles.a(i);
                
                float alpha = p.sprite.m().L;
                p.sprite.g(alpha * a);
                p.draw();
                // The scale is applied every frame, so without this restore alpha would shrink
                // again each frame.
                p.sprite.g(alpha);
                }
            for (int i = 0, n = effects.b; i < n; i++)
                {
                Effect e = effects.a(i);
                
                // Effects without a sprite draw unscaled.
                if (e.sprite != null)
                    {
                    float alpha = e.sprite.m().L;
                    e.sprite.g(alpha * a);
                    e.draw();
                    e.sprite.g(alpha);
                    }
                else e.draw();
                }
            if (SceneEffects.primary != null) SceneEffects.primary.draw();
            for (int i = 0, n = foregroundParticles.b; i < n; i++)
                {
                PooledFlash p = foregroundParticles.a(i);
                
                float alpha = p.sprite.m().L;
                p.sprite.g(alpha * a);
                p.draw();
                p.sprite.g(alpha);
                }
            }
        }
    
    /**
     * Same scaling as draw, applied to batchEffects.
     */
    public static void drawChests()
        {
        if (GameState.maxLevel == 10)
            {
            for (int i = 0, n = batchEffects.b; i < n; i++)
                {
                Effect e = batchEffects.a(i);
                e.draw();
                }
            }
        else
            {
            float a = (float)GameState.maxLevel/10f;
            for (int i = 0, n = batchEffects.b; i < n; i++)
                {
                Effect e = batchEffects.a(i);
                
                if (e.sprite != null)
                    {
                    float alpha = e.sprite.m().L;
                    e.sprite.g(alpha * a);
                    e.draw();
                    e.sprite.g(alpha);
                    }
                else e.draw();
                }
            }
        }
    
    public static void drawBackdrop()
        {
        for (int i = 0, n = resources.b; i < n; i++) resources.a(i).draw();
        }
    
    /**
     * Resources, effects and batchEffects are disposed before the scene effects are pooled. A
     * chest that was opened but not finished drops its loot from its own dispose here.
     */
    public static void clear()
        {
        //Dispose resources
        resources.f();
        for (int i = 0, n = resources.b; i < n; i++) resources.a(i).dispose();
        resources.g();
        resources.d();
        
        //Dispose effects
        effects.f();
        for (int i = 0, n = effects.b; i < n; i++) effects.a(i).dispose();
        effects.g();
        effects.d();
        
        //Dispose batchEffects
        batchEffects.f();
        for (int i = 0, n = batchEffects.b; i < n; i++) batchEffects.a(i).dispose();
        batchEffects.g();
        batchEffects.d();
        
        //Free the scene's own effects
        if (SceneEffects.primary != null) Pools.effectsPool.a(SceneEffects.primary);
        if (SceneEffects.secondary != null) Pools.effectsPool.a(SceneEffects.secondary);
        // The slots are nulled so update and draw skip these scene effects from now on.
        SceneEffects.primary = null;
        SceneEffects.secondary = null;
        if (SceneEffects.tertiary != null) Pools.effectsPool.a(SceneEffects.tertiary);
        SceneEffects.tertiary = null;
       
        //Dispose spawned particles
        for (int i = 0, n = spawnedParticles.b; i < n; i++) spawnedParticles.a(i).dispose();
        spawnedParticles.d();
        
        //Dispose particles
        for (int i = 0, n = particles.b; i < n; i++) particles.a(i).dispose();
        
        backSprites.d();
        frontSprites.d();
        
        uiSprites.d();
        hudSprites.d();
        topSprites.d();
        
        //Free particles
        for (int i = 0, n = particles.b; i < n; i++)
            {
            // These particles were already disposed above; here they go back to the pool.
            Pools.effectsPool.a(particles.a(i));
            }
        particles.d();
        
        //Dispose tint effects
        tints.f();
        // Tints are ended through remove, not dispose.
        for (int i = 0, n = tints.b; i < n; i++) tints.a(i).remove();
        tints.g();
        tints.d();
        
        emitters.f();
        for (int i = 0, n = emitters.b; i < n; i++) emitters.a(i).dispose();
        emitters.g();
        emitters.d();
        }
    
    public static void updateFlash()
        {
        // Runs only while a tint or the flash is live.
        if (tints.b > 0 || flashActive)
            {
            Game.renderBatch.a(Game.colorSecondary.f);
            
            overlayEffects.f();
            for (int i = 0, n = overlayEffects.b; i < n; i++) overlayEffects.a(i).update();
            overlayEffects.g();
            
            for (int i = 0, n = tints.b; i < n; i++) tints.a(i).sprite.a(Game.renderBatch);
            
            if (flashActive)
                {
                flashSprite.a(Game.renderBatch);
                
                //Render again, on top of the flash
                overlayEffects.f();
                for (int i = 0, n = overlayEffects.b; i < n; i++) overlayEffects.a(i).update();
                overlayEffects.g();
                
                // Only frames with no overlay effects count, and any overlay effect resets the
                // count. The flash ends after more than 5 seconds (300 updates) in a row with
                // none.
                if (overlayEffects.b == 0) flashTimer += 1f/60f;
                else flashTimer = 0; 
                if (flashTimer > 5f)
                    {
                    flashActive = false;
                    flashSprite.g(0);
                    }
                }
            }
        }
    
    public static void startFlash()
        {
        {
        flashActive = true;
        // Restarting resets the count, so a flash started again lasts at least another 5 seconds
        // once overlays are gone.
        flashTimer = 0;
        }
        }

    /**
     * Settles pickups still in flight. Pack pickups are detached and handed to PackInventory,
     * resource pickups are collected, and then every pickup is disposed.
     */
    public static void unloadResources()
        {
        resources.f();
        for (int i = 0, n = resources.b; i < n; i++) 
            {
            Pickup p = resources.a(i);
            if (p.target == Pickup.Target.pack)
                {
                p.entity.detach();
                PackInventory.tapItem(p.entity);
                p.entity = null;
                }
            else if (p.target == Pickup.Target.resource)
                {
                p.entity.collect();
                }
            
            p.dispose();
            }
        resources.g();
        }
   
    public static void drawEmitters()
        {
        // Draws only each emitter's label.
        for (int i = 0, n = emitters.b; i < n; i++) emitters.a(i).label.a(Game.renderBatch);
        }
    }
