package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Fires when a device is close: its averaged RSSI (dBm) is above the threshold. The average is
 * used rather than the last reading, so one strong advertisement does not open a lock.
 */
class MCRSSIThresholdTrigger(private val rssiThreshold: Int) : MCTrigger() {

    override fun evaluate(device: MCDevice): Boolean {
        val rssi = device.averageRSSIValue ?: return false
        return rssi > rssiThreshold
    }
}
