package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Fires only when every one of its triggers fires, e.g. an RSSI threshold together with a sensor
 * condition. The domain of the inner triggers is not consulted; this trigger's own domain applies.
 */
class MCComplexTrigger(triggers: List<MCTrigger>) : MCTrigger() {

    /**
     * A copy, so later changes to the caller's list do not change this trigger.
     */
    internal val triggers: List<MCTrigger> = ArrayList(triggers)

    /**
     * An empty list never fires, since there is no condition to satisfy.
     */
    override fun evaluate(device: MCDevice): Boolean =
        triggers.isNotEmpty() && triggers.all { it.evaluate(device) }
}
