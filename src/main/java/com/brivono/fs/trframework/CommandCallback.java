package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Completion of a device command such as an open.
 */
public interface CommandCallback {
    void onOpenComplete(TRDevice device, TRError error, ArrayList list);
}
