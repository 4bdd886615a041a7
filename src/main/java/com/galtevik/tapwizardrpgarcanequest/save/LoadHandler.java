/*
 * Base type for save loaders: its load does nothing, and enterGame zeroes loadStep before calling
 * a subclass's load.
 */
package com.galtevik.tapwizardrpgarcanequest.save;

public class LoadHandler
{
    public static String[] savedFields;
    public static int loadStep;

    static {
        LoadHandler.loadStep = 0;
    }

    public void load(final boolean b, final long n, final long n2, final boolean b2) {
    }
}
