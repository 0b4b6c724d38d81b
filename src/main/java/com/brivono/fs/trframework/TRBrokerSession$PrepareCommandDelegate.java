/*
 * Callback that receives an error code and, when available, the prepared command buffer.
 */
package com.brivono.fs.trframework;

import androidx.annotation.Nullable;

public interface TRBrokerSession$PrepareCommandDelegate
{
    void onComplete(int error, @Nullable CommandBuffer buffer);
}
