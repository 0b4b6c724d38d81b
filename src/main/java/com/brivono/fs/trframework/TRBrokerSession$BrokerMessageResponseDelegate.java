/*
 * Callback that receives a broker message's error code and an optional result object.
 */
package com.brivono.fs.trframework;

import androidx.annotation.Nullable;

public interface TRBrokerSession$BrokerMessageResponseDelegate
{
    void onComplete(int error, @Nullable Object result);
}
