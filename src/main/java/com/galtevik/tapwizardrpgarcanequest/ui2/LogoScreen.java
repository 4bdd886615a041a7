/*
 * Plays the animated startup logo. load creates seven linearly filtered textures, a sprite with
 * centered origin for each and a private SpriteBatch. render clears to a fading gray and, once the
 * game is ready, spins the B, C and D pieces and their enlarged "2" copies. It then draws the "2"
 * layer, the base layer and the A piece on top, all fading by the same alpha. dispose frees the
 * textures and batch, so load must run before render or dispose, and Game.colorSecondary must be
 * set before render.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StartupSequence;

public class LogoScreen {
	private Sprite spriteA;
	private Sprite spriteB;
	private Sprite spriteC;
	private Sprite spriteD;
	private Sprite spriteB2;
	private Sprite spriteC2;
	private Sprite spriteD2;
	/**
	 * Each frame rotates by ROTATION_SPEED / 60 degrees, so the spin follows the frame count
	 * rather than elapsed time.
	 */
	private static float ROTATION_SPEED = 70f;
	
	private Texture logoA;
	private Texture logoB;
	private Texture logoC;
	private Texture logoD;
	private Texture logoB2;
	private Texture logoC2;
	private Texture logoD2;
	
	SpriteBatch batch;
	
	public void load() {
		logoA = new Texture(Gdx.files.internal("images/logo/logoA.png"));
		logoA.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionA = new TextureRegion(logoA);
		spriteA = new Sprite(regionA);
		spriteA.setOriginCenter();
		
		logoB = new Texture(Gdx.files.internal("images/logo/logoB.png"));
		logoB.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionB = new TextureRegion(logoB);
		spriteB = new Sprite(regionB);
		spriteB.setOriginCenter();
		
		logoC = new Texture(Gdx.files.internal("images/logo/logoC.png"));
		logoC.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionC = new TextureRegion(logoC);
		spriteC = new Sprite(regionC);
		spriteC.setOriginCenter();
		
		logoD = new Texture(Gdx.files.internal("images/logo/logoD.png"));
		logoD.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionD = new TextureRegion(logoD);
		spriteD = new Sprite(regionD);
		spriteD.setOriginCenter();
		
		logoB2 = new Texture(Gdx.files.internal("images/logo/logoB2.png"));
		logoB2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionB2 = new TextureRegion(logoB2);
		spriteB2 = new Sprite(regionB2);
		spriteB2.setOriginCenter();
		
		logoC2 = new Texture(Gdx.files.internal("images/logo/logoC2.png"));
		logoC2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionC2 = new TextureRegion(logoC2);
		spriteC2 = new Sprite(regionC2);
		spriteC2.setOriginCenter();
		
		logoD2 = new Texture(Gdx.files.internal("images/logo/logoD2.png"));
		logoD2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion regionD2 = new TextureRegion(logoD2);
		spriteD2 = new Sprite(regionD2);
		spriteD2.setOriginCenter();
		
		batch = new SpriteBatch();
	}
	
	public void render() {
		float fade = 0f;
		if (StartupSequence.delayElapsed) {
			// The fade stays 0 until the delay ends. Example: 0.5 s into a 2 s fade gives fade
			// 0.25, brightness 0.7125 and alpha 0.75.
			fade = StartupSequence.elapsedSeconds / StartupSequence.fadeSeconds;
		}
		
		batch.setProjectionMatrix(Game.colorSecondary.combined);
		batch.begin();
		
		// The clear color runs from 0.95 gray at fade 0 down to black at fade 1.
		float brightness = (1f - fade) * 0.95f;
		
		Gdx.gl.glClearColor(brightness, brightness, brightness, 1f - fade);
		// GL_COLOR_BUFFER_BIT
		Gdx.gl.glClear(16384);
		
		// Until gameReady, the pieces are drawn without turning.
		if (StartupSequence.gameReady) {
			spriteB2.rotate(ROTATION_SPEED / 60f);
			// C turns the other way at 16/11 of B's speed and D at 16/7. Per frame that is about
			// 1.167, -1.697 and 2.667 degrees.
			spriteC2.rotate(-ROTATION_SPEED * 16f / 11f / 60f);
			spriteD2.rotate(ROTATION_SPEED * 16f / 7f / 60f);
			spriteB.rotate(ROTATION_SPEED / 60f);
			spriteC.rotate(-ROTATION_SPEED * 16f / 11f / 60f);
			spriteD.rotate(ROTATION_SPEED * 16f / 7f / 60f);
		}
		// Scaling against spriteA's width keeps every piece in proportion to A, and the "2" layer
		// is drawn 1.4 times larger.
		float scaleB2 = GameState.worldWidth * 0.75f / spriteA.getWidth();
		spriteB2.setAlpha(1f - fade);
		spriteB2.setScale(1.4f * scaleB2);
		spriteC2.setAlpha(1f - fade);
		spriteC2.setScale(1.4f * scaleB2);
		spriteD2.setAlpha(1f - fade);
		spriteD2.setScale(1.4f * scaleB2);
		
		// Each "2" piece sits at its base piece's offset shifted by +1 in x and -1 in y before
		// scaling, in GameState.scale units.
		spriteB2.setCenter(GameState.scale(21.8f + -2f + 1f) * scaleB2, GameState.scale(0.3f + -1f) * scaleB2);
		spriteB2.draw(batch);
		
		spriteC2.setCenter(GameState.scale(11.3f + -2f + 1f) * scaleB2, GameState.scale(-18.8f + -1f) * scaleB2);
		spriteC2.draw(batch);
		
		spriteD2.setCenter(GameState.scale(-3.3f + -2f + 1f) * scaleB2, GameState.scale(-1f + -16.8f) * scaleB2);
		spriteD2.draw(batch);
		
		// Uses the same formula as scaleB2, but without the 1.4 factor.
		float scaleB = GameState.worldWidth * 0.75f / spriteA.getWidth();
		spriteB.setAlpha(1f - fade);
		spriteB.setScale(scaleB);
		spriteC.setAlpha(1f - fade);
		spriteC.setScale(scaleB);
		spriteD.setAlpha(1f - fade);
		spriteD.setScale(scaleB);
		spriteB.setCenter(GameState.scale(21.8f + -2f) * scaleB, GameState.scale(0.3f) * scaleB);
		spriteB.draw(batch);
		
		spriteC.setCenter(GameState.scale(11.3f + -2f) * scaleB, GameState.scale(-18.8f) * scaleB);
		spriteC.draw(batch);
		
		spriteD.setCenter(GameState.scale(-2f + -3.3f) * scaleB, scaleB * GameState.scale(-16.8f));
		spriteD.draw(batch);
		
		// The A piece uses 0.9 of worldWidth instead of 0.75 and is drawn last, over both layers.
		float scaleA = GameState.worldWidth * 0.9f / spriteA.getWidth();
		// A is centered at x = -12 times scaleA and y = 0.
		spriteA.setCenter(-12f * scaleA, 0f);
		spriteA.setAlpha(1f - fade);
		spriteA.setScale(scaleA);
		spriteA.draw(batch);
		
		batch.end();
	}
	
	public void dispose() {
		// Calling this twice, or before load, reaches null fields and throws NullPointerException.
		spriteA = null;
		spriteB = null;
		spriteC = null;
		spriteD = null;
		spriteB2 = null;
		spriteC2 = null;
		spriteD2 = null;
		
		logoA.dispose();
		logoB.dispose();
		logoC.dispose();
		logoD.dispose();
		logoB2.dispose();
		logoC2.dispose();
		logoD2.dispose();
		batch.dispose();
		
		logoA = null;
		logoB = null;
		logoC = null;
		logoD = null;
		logoB2 = null;
		logoC2 = null;
		logoD2 = null;
		batch = null;
	}
}
