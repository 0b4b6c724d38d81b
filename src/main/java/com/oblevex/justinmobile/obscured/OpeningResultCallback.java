/*
 * Reports how an opening ends: a failure with a JustinException and an optional string, or a
 * success with a Result and a required string.
 */
package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.Result;

public interface OpeningResultCallback {
    void onFailure(JustinException justinException, @Nullable String str);

    void onSuccess(Result result, @NonNull String str);
}
