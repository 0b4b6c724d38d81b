/*
 * Wraps a stationary provider as a trigger whose evaluate reports whether the device is held
 * still; the constructor is private, so instances come only from the two factories.
 */
package com.zendara.mcframework.triggers

import android.content.Context
import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

class MCStationaryTrigger private constructor(internal val stationaryProvider : MCStationaryProvider) : MCTrigger() {

    override fun evaluate(device: MCDevice): Boolean {
        MCFramework.sharedFramework()?.logOutput("MCStationaryTrigger : evaluate() stationaryProvider.isStationary() = " + stationaryProvider.isStationary())
        return stationaryProvider.isStationary()
    }

    companion object {
        fun createWith(context: Context): MCStationaryTrigger {
            // Read at creation time, so later changes do not reach this provider.
            val seconds = MCStationaryProvider.requiredSecondsOfStationary
            // Constructing a new provider takes the sensor away from any provider created before
            // it.
            val stationaryProvider = MCStationaryProvider(context,seconds)
            return MCStationaryTrigger(stationaryProvider)
        }

        fun createWith(provider:MCStationaryProvider): MCStationaryTrigger {
            return MCStationaryTrigger(provider)
        }
    }
}
