package com.galtevik.tapwizardrpgarcanequest.effects;

import com.badlogic.gdx.graphics.glutils.n;
import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

/*
 * Loads in all the shaders.
 */
public class ShaderLoader {

	public static n frozenShader;
	public static n shockedShader;
	public static n burningShader;

	/**
	 * Each shader is built in its own try block, so one failure still lets the other two load. A
	 * failed one leaves its field as it was before the call.
	 */
	public static void loadShaders() {
		try {
			String passThru = com.badlogic.gdx.f.e.b("shaders/standard.vert").n();
			String freeze = com.badlogic.gdx.f.e.b("shaders/frozenShader.frag").n();

			frozenShader = new n(passThru, freeze);
			n.a = false;
			// Any non-empty text from b() is logged, even when d() then reports true.
			if (frozenShader.b().length() != 0) {
				Logger.logText(frozenShader.b());
			}

			// A false d() is only logged. The shader stays assigned and callers get it as is.
			if (!frozenShader.d()) {
				Logger.logText(" burp");
			}

		}
		catch (Exception e) {
			Logger.logText(e.getMessage());
		}



		try {
			String passThru = com.badlogic.gdx.f.e.b("shaders/standard.vert").n();
			String freeze = com.badlogic.gdx.f.e.b("shaders/shockedShader.frag").n();

			shockedShader = new n(passThru, freeze);
			n.a = false;
			if (shockedShader.b().length() != 0) {
				Logger.logText(shockedShader.b());
			}

			if (!shockedShader.d()) {
				Logger.logText(" burp");
			}

		}
		catch (Exception e) {
			Logger.logText(e.getMessage());
		}


		try {
			String passThru = com.badlogic.gdx.f.e.b("shaders/standard.vert").n();
			String freeze = com.badlogic.gdx.f.e.b("shaders/burningShader.frag").n();

			burningShader = new n(passThru, freeze);
			n.a = false;
			if (burningShader.b().length() != 0) {
				Logger.logText(burningShader.b());
			}

			if (!burningShader.d()) {
				Logger.logText(" burp");
			}

		}
		catch (Exception e) {
			Logger.logText(e.getMessage());
		}
	}
}
