package com.galtevik.tapwizardrpgarcanequest.scene;

/**
 * Base scene with no-op hooks: enter draws the back layer, exit the front layer, pause disposes and
 * resume runs each frame. EMPTY is the shared instance put in place when a scene is closed.
 */
public class Scene {
	public static final Scene EMPTY;
	public String name = "";

	static {
		EMPTY = new Scene();
	}

	public void enter() {
	}

	public void exit() {
	}

	public void pause() {
	}

	public void resume() {
	}
}
