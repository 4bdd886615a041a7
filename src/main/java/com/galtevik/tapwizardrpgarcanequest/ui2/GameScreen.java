/*
 * Defines the screen lifecycle as abstract render, show, hide and nextScreenId, while the default
 * cleanUp only updates the music.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.galtevik.tapwizardrpgarcanequest.bootstrap.MusicPlayer;

public abstract class GameScreen {
	public abstract void render();
	
	public void cleanUp() {
		MusicPlayer.updateMusic();
	}
	public abstract void show();
	public abstract void hide();
	
	public abstract int nextScreenId();
}
