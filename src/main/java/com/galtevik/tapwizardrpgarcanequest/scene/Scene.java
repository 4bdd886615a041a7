package com.galtevik.tapwizardrpgarcanequest.scene;

/**
 * Base scene with no-op hooks. EMPTY is the shared instance put in place when a scene is closed.
 */
public class Scene {
	public static final Scene EMPTY;
	public String name = "";

	static {
		EMPTY = new Scene();
	}

	public void drawBack() {
	}

	public void drawFront() {
	}

	public void close() {
	}

	public void update() {
	}
}
