/*
 * Holds one shared, static drag state for the whole UI. beginDrag starts a drag from a spell slot
 * only when no drag target is set: it records the target, makes an icon carrying the slot's frame,
 * and remembers where the slot was.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.inventory.Entity;
import com.galtevik.tapwizardrpgarcanequest.inventory.Item;
import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class DragController {
    public static DragTarget target;
    public static Entity icon;

    public static DragState state;
    public static float dragOffset;
    public static float startX, startY;

    public static void beginDrag(DragTarget dragTarget, SpellSlot slot) {
        if(target == null){
            target = dragTarget;
            // A gold Item with amount ONE is built only to hold a sprite. The next line sets that
            // sprite from the slot's frame.
            icon = new Item(Item.ItemType.gold, BigNumber.ONE);
            icon.sprite.set(slot.frame);
            state = DragState.holding;
            // The slot's position is kept so that later drag code can measure from where the drag
            // began. dragOffset starts at 0.
            startX = slot.slotX;
            startY = slot.slotY;
            dragOffset = 0;
        }
    }


    public interface DragTarget {

    }
    public enum DragState {none, holding, dragging}
}
