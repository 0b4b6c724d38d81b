package com.brivono.fs.trframework;

import java.util.ArrayList;

/**
 * Receives a list result together with the error that ended the operation (null on success).
 */
public interface ListCompletionDelegate {
    void onComplete(ArrayList list, TRError error);
}
