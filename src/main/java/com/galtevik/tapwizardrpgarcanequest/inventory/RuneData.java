/*
 * Plain holder pairing a Rune.RuneType with frame and delay values; it starts inactive with count
 * and index at zero.
 */
package com.galtevik.tapwizardrpgarcanequest.inventory;

public class RuneData {

    public Rune.RuneType type;
    public boolean active;
    public int count;
    public int frames;
    public int delay;
    public int index;

    public RuneData(Rune.RuneType type, int frames, int delay) {
        this.type = type;
        active = false;
        count = 0;
        this.frames = frames;
        this.delay = delay;
    }

}
