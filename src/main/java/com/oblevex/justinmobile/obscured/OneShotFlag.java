/*
 * A flag that starts false and stays set once triggered; nothing in this class resets it.
 */
package com.oblevex.justinmobile.obscured;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotFlag {

    public AtomicBoolean flag = new AtomicBoolean(false);

    public boolean isSet() {
        return this.flag.get();
    }

    public void trigger() {
        if (!isSet()) {
            this.flag.set(true);
        }
    }
}
