/*
 * Fires for devices whose name both begins and ends with prefix, ignoring case; with "xx",
 * "XXgateXX" and even "xx" match, while a null name never does.
 */
package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

class MCTurnstileTrigger (private var prefix: String = "xx") : MCTrigger() {

    override fun evaluate(device: MCDevice) :Boolean {
        val deviceName = device.deviceName
        if (deviceName != null && deviceName.startsWith(prefix, true) && deviceName.endsWith(prefix, true)) {
            MCFramework.sharedFramework()?.logOutput("Turnstile detected")
            return true
        }
        return false
    }
}
