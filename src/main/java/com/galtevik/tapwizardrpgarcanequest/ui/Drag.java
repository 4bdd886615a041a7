/*
 * A single global press-and-drag session, driven once per frame by update from the touch flags in
 * GameState. begin stores the listener and the pressed handle and works on a copy of that handle.
 * A touch drag turns the holding state into dragging unless the handle is blocked, and from then
 * on the copy follows the camera coordinates. A touch up reports the original handle through
 * onHold or onDrag, ends the copy and clears the session so that begin can start another.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.GameState;

public class Drag {
    public static DragHandle activeHandle;
    public static DragHandle handle;
    public static DragState state;
    public static float holdTime;
    public static DragListener listener = null;

    public static void update() {
        if (listener != null) {
            // Counts seconds since begin, assuming 60 updates per second.
            holdTime += 0.016666668F;
            if (GameState.touchUp && listener != null) {
                if (state == DragState.holding) {
                    listener.onHold(handle);
                } else if (state == DragState.dragging) {
                    listener.onDrag(handle);
                }

                state = DragState.none;
                // Clearing the listener here is what lets the next begin call take effect.
                listener = null;
                activeHandle.end();
                activeHandle = null;
            } else if (GameState.touchDrag) {
                if (state == DragState.holding) {
                    // a hold becomes a drag once the touch moves, unless the handle is blocked
                    if (!handle.isBlocked()) {
                        state = DragState.dragging;
                        activeHandle.moveTo(GameState.cameraX, GameState.cameraY);
                        // onRelease receives the copy, not the original handle, at the moment
                        // dragging starts.
                        listener.onRelease(activeHandle);
                    }
                } else if (state == DragState.dragging) {
                    activeHandle.moveTo(GameState.cameraX, GameState.cameraY);
                }
            }

        }
    }

    public static void begin(DragListener dragListener, DragHandle dragHandle) {
        // A call made while a session is running is ignored, so the first caller keeps the drag.
        if (listener == null) {
            listener = dragListener;
            handle = dragHandle;
            activeHandle = dragHandle.copy();
            state = DragState.holding;
            holdTime = 0.0F;
        }
    }

    public static void release() {
        if (state == DragState.dragging) {
            activeHandle.cancel();
        }
    }

    public static enum DragState {
        none,
        holding,
        dragging
    }

    public static interface DragListener {
        public abstract void onHold(DragHandle handle);
        public abstract void onDrag(DragHandle handle);
        public abstract void onRelease(DragHandle handle);
    }

    public static interface DragHandle {
        public abstract void cancel();
        public abstract void moveTo(float x, float y);
        public abstract boolean isBlocked();
        public abstract DragHandle copy();
        public abstract void end();
    }
}
