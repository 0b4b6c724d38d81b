/*
 * Looks up a MobileKey from a non-null string.
 */
package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.model.MobileKey;

public interface KeyRetriever {
    MobileKey retrieve(@NonNull String str);
}
