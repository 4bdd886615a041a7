/*
 * Keeps libGDX's shared per-class pools for eight game types in static fields. initPools fetches
 * each pool from com.badlogic.gdx.utils.Pools and empties it, and clearPools empties the same
 * eight again. Callers then obtain and free objects through these fields.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.effects.ChainBolt;
import com.galtevik.tapwizardrpgarcanequest.effects.FloatingText;
import com.galtevik.tapwizardrpgarcanequest.effects.PooledFlash;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.inventory.Rune;
import com.galtevik.tapwizardrpgarcanequest.inventory.RuneInstance;

/**
 * Field names do not follow the pooled types, so go by each field's generic type.
 */
public class Pools {
	public static Pool<TouchSprite> sprites;
	public static Pool<Mob> effects;
	public static Pool<FloatingText> particles;
	
	public static Pool<EntityList> towers;
	public static Pool<Rune> enemies;
	public static Pool<RuneInstance> projectiles;
	public static Pool<PooledFlash> effectsPool;
	
	public static Pool<ChainBolt> buttonsPool;
	
	/**
	 * Must run before clearPools or before any field is read. Until then every field is null.
	 */
	public static void initPools() {
		// libGDX's Pools.get returns the single shared pool for a class and creates it on first
		// use, so any other code that asks the library for these classes gets these same pools.
		sprites = com.badlogic.gdx.utils.Pools.get(TouchSprite.class);
		particles = com.badlogic.gdx.utils.Pools.get(FloatingText.class);
		towers = com.badlogic.gdx.utils.Pools.get(EntityList.class);
		enemies = com.badlogic.gdx.utils.Pools.get(Rune.class);
		projectiles = com.badlogic.gdx.utils.Pools.get(RuneInstance.class);
		effectsPool = com.badlogic.gdx.utils.Pools.get(PooledFlash.class);
		effects = com.badlogic.gdx.utils.Pools.get(Mob.class);
		buttonsPool = com.badlogic.gdx.utils.Pools.get(ChainBolt.class);
		
		// The library's pools are static and keep their free objects for the life of the process,
		// so clearing them right after fetching drops anything left over from an earlier start.
		towers.clear();
		particles.clear();
		sprites.clear();
		enemies.clear();
		projectiles.clear();
		effectsPool.clear();
		effects.clear();
		buttonsPool.clear();
	}
	
	/**
	 * Clearing discards only the free objects each pool holds. Objects already obtained stay with
	 * their users and can still be freed back into the pool afterwards.
	 */
	public static void clearPools() {
		projectiles.clear();
		enemies.clear();
		towers.clear();
		effects.clear();
		particles.clear();
		sprites.clear();
		effectsPool.clear();
		buttonsPool.clear();
	}
}
