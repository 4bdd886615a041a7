/*
 * Holds one static method with an empty body.
 */
package com.galtevik.tapwizardrpgarcanequest.extras;

public class NoOpHelper {
    public static void noOp() {
    }
}
