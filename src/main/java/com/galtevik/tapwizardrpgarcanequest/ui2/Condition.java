/*
 * Abstract yes-or-no check whose result each subclass decides in test.
 */
package com.galtevik.tapwizardrpgarcanequest.ui2;

public abstract class Condition {

    public abstract boolean test();
}
