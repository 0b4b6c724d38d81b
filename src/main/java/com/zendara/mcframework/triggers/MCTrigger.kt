/*
 * Base trigger that filters devices by domain before asking evaluate; shouldOpen is the entry
 * point, and evaluate defaults to false, so a plain MCTrigger never opens.
 */
package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice
import com.zendara.mcframework.MCFramework

open class MCTrigger()
{
    private var domain = MCIntentDomain.allDevices
    private var deviceSerials = ArrayList<String>()
    var metaData = HashMap<String, String>()

    fun setDomain(domain: MCIntentDomain, deviceSerials: ArrayList<String>?) {
        this.domain = domain

        // A null list becomes empty, so any domain other than allDevices then rejects every
        // device; a given list is kept by reference, so the caller's later edits change the
        // filter.
        if (deviceSerials == null) {
            this.deviceSerials = ArrayList()
        } else {
            this.deviceSerials = deviceSerials
        }
    }

    /**
     * Serials matter only outside allDevices.
     */
    fun shouldOpen(device: MCDevice):Boolean {
        if (this.domain != MCIntentDomain.allDevices) {
            for (serial in this.deviceSerials) {
                if (device.serialNumber == serial) {
                    return evaluate(device)
                }
            }
            return false;
        } else {
            return evaluate(device)
        }
    }

    open fun evaluate(device: MCDevice):Boolean {
        return false
    }

    fun log(message:String) {
        MCFramework.sharedFramework()?.logOutput(message)
    }
}
