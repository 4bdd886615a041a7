/*
 * Base callback whose default result handler logs the value and whose dismiss handler does
 * nothing.
 */
package com.galtevik.tapwizardrpgarcanequest.ui;

import com.galtevik.tapwizardrpgarcanequest.ui2.Logger;

public abstract class ResultCallback {
    public void onResult(long result) {
        Logger.logText("  result is: " + result);
    }

    public void onDismiss() {
    }
}
