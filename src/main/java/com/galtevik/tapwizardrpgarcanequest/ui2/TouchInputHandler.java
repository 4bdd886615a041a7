/*
 * Collects libGDX input callbacks into static fields that the rest of the game reads, and turns
 * them into per-frame state in update. Callbacks flip screen Y using screenHeight, record
 * positions, and set raw flags such as touchState, pendingUp, dragPending, cancelPending and
 * pendingChar. update then derives resolvedState and held, shifts each position into its last and
 * prev history, and clears the raw values so each lasts one update. A second pointer switches to a
 * two-finger mode that suppresses primary touch state until a pointer lifts. Every callback
 * returns false, leaving the event unconsumed.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.galtevik.tapwizardrpgarcanequest.intro.TapInput;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;

public class TouchInputHandler implements InputProcessor {
    public static boolean dragEnded = false;
    public static float downX = 0;
    public static float downY = 0;
    public static float dragStartX;
    public static float dragStartY;
    public static float dragX = 0;
    public static float dragY = 0;
    public static HardwareKey keyState = HardwareKey.NONE;
	public static float lastDownX = 0;
	public static float lastDownY = 0;
	public static float lastDragX = 0;
	public static float lastDragY = 0;
    public static TouchState prevTouchState = TouchState.NONE;
	/**
	 * The state other code should read: the touchState seen at the start of update, with DRAG
	 * followed by DOWN turned into UP, and forced to NONE during two-finger mode or while
	 * touchDown is false.
	 */
	public static TouchState resolvedState = TouchState.NONE;  
	
	public static boolean held = false;         
    public static HardwareKey prevKeyState = HardwareKey.NONE;  
	/**
	 * touchDown stores -Game.elapsedTime so the next update's addition brings it to about 0; with
	 * elapsedTime 0.016 on each update it reads 0, 0.016, 0.032 on successive updates.
	 */
	public static float holdTimer = 0;
	public static float prevDownX = 0;
	public static float prevDownY = 0;
	public static float prevDragX = 0;
	public static float prevDragY = 0;
    public static TouchState touchState = TouchState.NONE;
    /**
     * Set when pointer 0 lifts after a DOWN was recorded since the last update; update then
     * reports UP one update later.
     */
    private static boolean pendingUp = false;
    public static boolean touchDown = false;
    
    public static boolean prevTouchDown = false;
    public static boolean touchUp = false;
    public static boolean cancelPending = false;
	private static boolean pendingDragEnd = false;
	private static boolean pendingDragCancel = false;
    /**
     * Must hold the current screen height, because every callback converts libGDX's top-down Y
     * with screenHeight - y; left at 0, Y is simply negated.
     */
    public static int screenHeight = 0;
    public static char pendingChar = '\0';
    public static char prevChar = '\0';

    public static boolean dragPending = false;
    public static int pointerCount = 0;

    public static void update(){	
		if(resolvedState == TouchState.DRAG && touchState == TouchState.DOWN) {
    		resolvedState = TouchState.UP;	//resolve DRAG followed by DOWN to prevent state from getting stuck on DRAG, by treating DOWN as UP   	
    	}else {
    		resolvedState = touchState;
    	}

		// Each position shifts one step, with prev taking last and last taking the current value,
		// so last minus prev is the motion over the previous update.
		prevKeyState = keyState;
		prevDownX = lastDownX;
		prevDownY = lastDownY;
		lastDownX = downX;
		lastDownY = downY;
	
		holdTimer += Game.elapsedTime;
		
		prevDragX = lastDragX;
		prevDragY = lastDragY;
		lastDragX = dragX;
		lastDragY = dragY;
		
		// pendingDragEnd and dragPending are set together by the first pointer-1 down. The first
		// update after it takes this branch, and later updates take the dragPending branch until
		// any pointer lifts.
		if(pendingDragEnd) {
			dragEnded = true;
			touchState = TouchState.NONE;
			pendingDragEnd = false;
			dragStartY = dragStartX;	
			
			// Copying last into prev makes the motion across this update zero, so entering
			// two-finger mode reports no jump.
			prevDownX = lastDownX;
			prevDownY = lastDownY;
			prevDragX = lastDragX;
			prevDragY = lastDragY;
		}else if(dragPending) {
			touchState = TouchState.NONE;
			resolvedState = TouchState.NONE;
		}else if(pendingDragCancel) {
			pendingDragCancel = false;
			dragEnded = false;
		}
	
		// A BACK key or typed ESC is visible for exactly one update as prevTouchDown, then
		// cleared.
		prevTouchDown = cancelPending;
		cancelPending = false;
		
    	// Raw touch and key states are cleared on each update, so callbacks must set them again
    	// before the next one; resolvedState already holds this update's value.
    	touchState = TouchState.NONE;
    	keyState = HardwareKey.NONE;
    	
    	// For a down and an up between two updates, touchUp sets pendingUp, this update resolves
    	// DOWN, touchState becomes UP, and the following update resolves UP.
    	if(pendingUp && resolvedState != TouchState.UP) {	//delay touch up until next frame, ensuring it is recognised by the change from DOWN
			touchState = TouchState.UP;
		}
    	pendingUp = false;
    	    	
    	// held follows the last DOWN or UP and is unchanged by NONE or DRAG.
    	if(resolvedState == TouchState.DOWN) {
    		held = true;
    	}else if(resolvedState == TouchState.UP) {
    		held = false;
    	}
    	
    	if(!touchDown) {
    		resolvedState = TouchState.NONE;
    		held = false;
    	}
		
		// A second key between updates overwrites pendingChar, so only the later character reaches
		// prevChar.
		prevChar = pendingChar;
		pendingChar = '\0';
    }

    /**
     * Forwards the touch position to TapInput.
     */
	private void forwardTouch(int x, int y) {
		TapInput.setTapPosition(x, y);
	}
	
    @Override
    public boolean keyTyped(char c) {
        if (c == '\u001b') { // ESC
            cancelPending = true;
        }
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
		// Once HOME or MENU sets keyState, every later key, including BACK and the digits, is
		// ignored until update clears it.
		if(keyState != HardwareKey.NONE) {
			return false;
		}
		
        if (keycode == Keys.BACK) {
            cancelPending = true;
		}else if(keycode == Keys.HOME) {		
			keyState = HardwareKey.HOME;
        } else if (keycode == Keys.MENU) {
            keyState = HardwareKey.MENU;
        } else {	
			// Only 1 to 4 and R produce a character; any other key is dropped.
			if (keycode == Keys.NUM_1) {
				pendingChar = '1';
			} else if (keycode == Keys.NUM_2) {
				pendingChar = '2';
			} else if (keycode == Keys.NUM_3) {
				pendingChar = '3';
			} else if (keycode == Keys.NUM_4) {
				pendingChar = '4';
			} else if(keycode == Keys.R) {
				pendingChar = 'r';
			}
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

	@Override
	public boolean mouseMoved (int screenX,	int screenY) {
		// Only on the html platform, hover moves downX/downY without changing touchState.
		if(StoreFacade.store.platform == PlatformStore.Platform.html) {
		    downX = screenX;
		    downY = screenHeight - screenY;
		}
		
		return false;
	}
	
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        screenY = screenHeight - screenY;
        // Pointer 0 starts DRAG only when nothing was recorded since the last update, storing the
        // current point in downX/downY.
        if (pointer == 0) {
            if (touchState == TouchState.NONE) {
                downX = screenX;
                downY = screenY;
                touchState = TouchState.DRAG;
                touchUp = false;
            }
        } else if (pointer == 1) {
            dragX = screenX;
            dragY = screenY;
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        screenY = screenHeight - screenY;
		
		// Both pointers are forwarded before any state checks, even when the down is otherwise
		// ignored.
		if(pointer == 0 || pointer == 1){
			forwardTouch(screenX, screenY);
		}
		
        if (pointer == 0) {
            // Only the first pointer-0 down per update is taken; another one before update runs is
            // ignored.
            if (touchState == TouchState.NONE) {
				StoreFacade.store.onRefresh();
                downX = screenX;
                downY = screenY;
                touchState = TouchState.DOWN;
                holdTimer = -Game.elapsedTime;
                touchDown = true;
            }
        } else if (pointer == 1 && !pendingDragCancel) {
            if (!dragPending) {
				pendingDragEnd = true;
                dragPending = true;
            }
            dragX = screenX;
            dragY = screenY;
        }
        return false;
    }
	

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        screenY = screenHeight - screenY;

		// A lift of any pointer ends two-finger mode, not just pointer 1.
		if(dragPending && !pendingDragCancel) {		
			dragEnded = false;
			dragPending = false;
			pendingDragEnd = false;
			pendingDragCancel = true;
		}
			
        if (pointer == 0) {
            // With no DOWN recorded since the last update, UP is reported at once; otherwise it
            // waits through pendingUp so the DOWN is resolved first.
            if (touchState == TouchState.NONE || touchState == TouchState.DRAG) {
                downX = screenX;
                downY = screenY;
                touchState = TouchState.UP;
            } else {
                if (resolvedState != TouchState.UP) {
                    pendingUp = true; //delay touch up until next frame, ensuring it is recognised by the change from DOWN
                }
            }
            touchUp = true;
        }
        return false;
    }

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		// A cancelled touch is handled exactly as a lift.
		return touchUp(screenX, screenY, pointer, button);
	}
}
