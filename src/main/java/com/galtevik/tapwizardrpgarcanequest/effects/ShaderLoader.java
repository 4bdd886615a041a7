/*
 * Builds the frozen, shocked and burning shaders into static fields. Each uses the same
 * standard.vert vertex source and its own fragment file. Each shader has its own try block, so a
 * failure in one is logged and the others still load. A read error leaves a field at its earlier
 * value, which is null if nothing set it before.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

/*
 * Loads in all the shaders.
 */
public class ShaderLoader {

	public static ShaderProgram frozenShader;
	public static ShaderProgram shockedShader;
	public static ShaderProgram burningShader;

	public static void loadShaders() {
		try {
			String passThru = com.badlogic.gdx.Gdx.files.internal("shaders/standard.vert").readString();
			String freeze = com.badlogic.gdx.Gdx.files.internal("shaders/frozenShader.frag").readString();

			ShaderProgram previousFrozen = frozenShader;
			frozenShader = new ShaderProgram(passThru, freeze);
			// With pedantic off, setting a uniform or attribute the shader lacks does not throw.
			ShaderProgram.pedantic = false;
			// Any non-empty text from getLog() is logged, even when isCompiled() then reports true.
			if (frozenShader.getLog().length() != 0) {
				Logger.logText(frozenShader.getLog());
			}

			// A false isCompiled() is logged, and the field goes back to what it held before the call.
			if (!frozenShader.isCompiled()) {
				Logger.logText(" burp");
				frozenShader.dispose();
				frozenShader = previousFrozen;
			}

		}
		catch (Exception e) {
			// Reached when a file can't be read or construction throws; either happens before the
			// assignment, so frozenShader keeps its earlier value.
			Logger.logText(e.getMessage());
		}



		// The shocked shader repeats the same steps with its own fragment file and its own saved
		// previous value.
		try {
			String passThru = com.badlogic.gdx.Gdx.files.internal("shaders/standard.vert").readString();
			String freeze = com.badlogic.gdx.Gdx.files.internal("shaders/shockedShader.frag").readString();

			ShaderProgram previousShocked = shockedShader;
			shockedShader = new ShaderProgram(passThru, freeze);
			ShaderProgram.pedantic = false;
			if (shockedShader.getLog().length() != 0) {
				Logger.logText(shockedShader.getLog());
			}

			if (!shockedShader.isCompiled()) {
				Logger.logText(" burp");
				shockedShader.dispose();
				shockedShader = previousShocked;
			}

		}
		catch (Exception e) {
			Logger.logText(e.getMessage());
		}


		// The same again for the burning shader, which runs whatever happened to the two above.
		try {
			String passThru = com.badlogic.gdx.Gdx.files.internal("shaders/standard.vert").readString();
			String freeze = com.badlogic.gdx.Gdx.files.internal("shaders/burningShader.frag").readString();

			ShaderProgram previousBurning = burningShader;
			burningShader = new ShaderProgram(passThru, freeze);
			ShaderProgram.pedantic = false;
			if (burningShader.getLog().length() != 0) {
				Logger.logText(burningShader.getLog());
			}

			if (!burningShader.isCompiled()) {
				Logger.logText(" burp");
				burningShader.dispose();
				burningShader = previousBurning;
			}

		}
		catch (Exception e) {
			Logger.logText(e.getMessage());
		}
	}
}
