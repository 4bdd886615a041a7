/*
 * Holds the game's shared resources in static fields: asset manager, async executor, sprite batch,
 * logo screen, atlas and cameras. init creates most of them, and dispose tears them down, also
 * disposing fonts and stopping music. keepLogo decides whether dispose also frees the logo screen.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galtevik.tapwizardrpgarcanequest.ui.FontLoader;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;

public class Game {
	public static com.badlogic.gdx.assets.AssetManager assetManager;

	public static GameLifecycle soundManager;

	public static com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;

	public static com.badlogic.gdx.utils.async.AsyncExecutor actionQueue;
	public static SpriteBatch renderBatch;
	public static LogoScreen logoScreen;

	public static boolean keepLogo;


	public static float elapsedTime;

	public static com.badlogic.gdx.graphics.OrthographicCamera colorPrimary;
	public static com.badlogic.gdx.graphics.OrthographicCamera colorSecondary;
	public static com.badlogic.gdx.graphics.OrthographicCamera colorAccent;
	public static com.badlogic.gdx.graphics.OrthographicCamera colorBackground;

	/**
	 * Must run before dispose. atlas and the cameras are not set here.
	 */
	public static void init() {
		assetManager = new com.badlogic.gdx.assets.AssetManager();
		// The executor uses at most 5 threads.
		actionQueue = new com.badlogic.gdx.utils.async.AsyncExecutor(5);
		logoScreen = new LogoScreen();
		// Reset on every init, so the logo screen is disposed unless this is set again afterward.
		keepLogo = false;
		renderBatch = new SpriteBatch();
	}

	public static void dispose() {
		assetManager.dispose();

		actionQueue.dispose();

		renderBatch.dispose();
		// atlas must have been assigned elsewhere before this point, or this throws
		// NullPointerException.
		atlas.dispose();
		FontLoader.dispose();

		MusicPlayer.stop();

		// LogoScreen.dispose frees textures created by its load, so load must have run before this
		// point when keepLogo is false.
		if (!keepLogo)
			logoScreen.dispose();
	}
}
