/*
 * Shows text that rises and fades, drawn through a PooledLabel. spawn takes an instance from
 * Pools.particles, fills it and adds it to EffectManager.emitters. Each update subtracts the fade
 * step from alpha and adds the rise step to the offset. When alpha drops below zero, dispose
 * unregisters the instance and frees it back to the pool.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader.FontSize;
import com.galtevik.tapwizardrpgarcanequest.ui2.Game;
import com.galtevik.tapwizardrpgarcanequest.ui2.PooledLabel;
import com.galtevik.tapwizardrpgarcanequest.ui2.Pools;

public class FloatingText extends Effect implements Pool.Poolable {

	/**
	 * The label is obtained once per instance and kept across pool cycles; setup refills it each
	 * time.
	 */
	public PooledLabel label = PooledLabel.obtainMedium();
	public float riseSpeed;
	public float fadeSpeed;
	public float alpha;
	public float offsetY;
	
	public static void spawn(
			String text, 
			Color color, 
			FontSize font, 
			float centerX, 
			float centerY, 
			float risePerSecond, 
			float alphaLossPerSecond){
		
		FloatingText ft = Pools.particles.obtain();
		
		ft.setup(
				text,
				color,
				font, 
				centerX,
				centerY,
				risePerSecond,
				alphaLossPerSecond);
	
		EffectManager.emitters.add(ft);	
	}
	
	private void setup(String text, 
			Color color, 
			FontSize font, 
			float centerX, 
			float centerY, 
			float riseSpeed, 
			float fadeSpeed){
		this.offsetY = 0;
		label.setColor(color);
		label.addWrapped(
				text,
				centerX,
				centerY,
				0,
				Align.center,
				false);	
		this.alpha = 1;
		this.riseSpeed = riseSpeed;
		this.fadeSpeed = fadeSpeed;
	}
	
	@Override
	public void draw() {
		label.draw(Game.renderBatch);
	}

	@Override
	public void dispose() {
		EffectManager.emitters.removeValue(this, true);
		Pools.particles.free(this);		
	}

	@Override
	public void update() {
		// The rise and fade amounts are applied per update exactly as passed to spawn, with no
		// time scaling. A fade step of 0.02 disposes the text after about 51 updates.
		alpha -= fadeSpeed;
		if(alpha < 0){
			dispose();
		} else {
			offsetY += riseSpeed;
			label.setAlphas(alpha);
			label.setPosition(0, offsetY);
		}		
	}

	@Override
	public void reset() {
		
	}

}
