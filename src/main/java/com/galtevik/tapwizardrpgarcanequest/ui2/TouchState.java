/*
 * Lists the five phases a touch can be in.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

public enum TouchState {
	NONE,
	DOWN,
	DRAG,
	UP,
	STOP
}
