/*
 * Holds one static method, noop, whose body does nothing.
 */
package com.galtevik.tapwizardrpgarcanequest.scene;

public class Stubs {
    public static void noop() {}
}
