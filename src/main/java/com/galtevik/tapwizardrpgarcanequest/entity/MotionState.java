/*
 * Plain data holder: two float coordinates, a SpellSlot and a BigNumber velocity created with each
 * instance.
 */
package com.galtevik.tapwizardrpgarcanequest.entity;

import com.galtevik.tapwizardrpgarcanequest.particles.SpellSlot;
import com.galtevik.tapwizardrpgarcanequest.ui2.BigNumber;

public class MotionState {
    public float posX;
    public float posY;
    public SpellSlot behavior;
    public BigNumber velocity = new BigNumber();
}
