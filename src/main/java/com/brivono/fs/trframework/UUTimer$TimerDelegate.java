/*
 * Called when a UUTimer fires, with the timer and its data, which may be null.
 */
package com.brivono.fs.trframework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UUTimer$TimerDelegate {
    void onTimer(@NonNull UUTimer timer, @Nullable Object data);
}
