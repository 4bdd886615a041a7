/*
 * A pooled, timed effect holder tied to a Spell. acquire takes an instance from Pools.effectsPool
 * and restores its fields. Each update then advances a timer, calls the spell's onAttach with this
 * object for the first 6 seconds, fades the sprite's alpha over the next quarter second and then
 * disposes. dispose detaches it from its owner through removeBuff and clears its references.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.galtevik.tapwizardrpgarcanequest.inventory.PickupManager;
import com.galtevik.tapwizardrpgarcanequest.entity.EntityList;
import com.galtevik.tapwizardrpgarcanequest.entity.Mob;
import com.galtevik.tapwizardrpgarcanequest.entity.MonsterManager;
import com.galtevik.tapwizardrpgarcanequest.particles.Spell;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.GameTextures;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;
import com.galtevik.tapwizardrpgarcanequest.ui2.TouchSprite;

public class PooledFlash extends Effect implements com.badlogic.gdx.utils.Pool.Poolable {

	// Buff faciliate logic stuff
	public Mob owner;
	public EntityList target;
	public PooledFlash next;
	public boolean finished;
	public Spell levelInfo;
	public SpellSlot map;

	public float p1;
	public float p2;
	public float p3;
	public float p4;
	public float p5;
	public float p6;
	public float p7;
	public float p8;
	public float p9;
	public float p10;
	public float p11;
	public float p12;
	public float timer;
	public int p13;
	public int p14;

	// Per-projectile state the wizard's spell behaviours read (SpellFactory): a phase or countdown,
	// a power (spin per frame or status duration), a status value, a chance to chain on and the
	// time left on a lasting effect (SpellBar.triggerStaticCloud sets it).
	public float phase;
	public float power;
	public float effectValue;
	public float chainChance;
	public float effectTimer;

	public BigNumber pathA = new BigNumber();
	public BigNumber pathB = new BigNumber();

	public TextureRegion[] frames;
	public EffectAnimation source;

	public PooledFlash() {
		// Every instance starts with a white-pixel sprite parked at x 6000, and acquire puts it
		// back there on each reuse.
		this.sprite = new TouchSprite().withRegion(GameTextures.whitePixel);
		sprite.moveTo(6000, 0);
	}

	@Override
	public void draw() {
		sprite.draw(Game.renderBatch);
	}

	public static PooledFlash acquire(Spell levelInfo) {
		// reset() is empty, so acquire itself restores what a previous use may have changed:
		// flags, links, timer, colour, position and rotation. owner starts as
		// MonsterManager.nullMonster rather than null, so dispose still calls removeBuff on it.
		PooledFlash buff = Pools.effectsPool.obtain();
		buff.levelInfo = levelInfo;
		buff.owner = MonsterManager.nullMonster;
		buff.finished = false;
		buff.target = null;
		buff.next = null;
		buff.timer = 0;

		buff.sprite.setColor(1f, 1f, 1f, 1f);
		// map is the caster of the spell passed in.
		buff.map = levelInfo.caster;
		buff.sprite.setPosition(6000, 0);
		buff.sprite.flip(false, false);
		buff.sprite.setRotation(0);
		buff.source = null;
		return buff;
	}

	@Override
	public void dispose() {
		// dispose nulls owner, so a later call, e.g. from another update once the timer is past
		// 6.25, skips removeBuff and only clears fields again.
		if (owner != null) {
			owner.removeBuff(this);
		}
		target = null;
		owner = null;
		next = null;
		map = null;
	}

	public void tick() {
		// tick advances by the plain 1/60 step; update below is the same except that its step is
		// divided by PickupManager.rangeMultiplier.
		timer += 0.016666668f;

		if (timer >= 6f) {
			if (timer > 6.25f) {
				dispose();
			}
			else {
				// frac goes from 0 at timer 6 to 1 at 6.25, so timer 6.125 gives alpha 0.5; 0.25
				// seconds is 15 plain updates.
				float frac = (timer - 6f) / 0.25f;
				sprite.setAlpha(1f - frac);
			}
		}
		else {
			levelInfo.onAttach(this);
		}
	}

	public void randomizeRotation() {
		sprite.setRotation(MathUtils.random(0, 360));
		sprite.flip(MathUtils.randomBoolean(), false);
	}

	@Override
	public void update() {
		// With rangeMultiplier 2 each update adds 1/120, so the 6-second phase takes 720 updates
		// instead of 360.
		timer += 0.016666668f / PickupManager.rangeMultiplier;

		if (timer >= 6f) {
			if (timer > 6.25f) {
				dispose();
			}
			else {
				float frac = (timer - 6f) / 0.25f;
				sprite.setAlpha(1f - frac);
			}
		}
		else {
			// onAttach runs on every update of the active phase, not only once.
			levelInfo.onAttach(this);
		}
	}

	@Override
	public void reset() {

	}

}
