/*
 * init has an empty body, so calling it does nothing.
 */
package com.galtevik.tapwizardrpgarcanequest.effects;

public class EffectsUtil {
	
	public static void init(){
	}
}
