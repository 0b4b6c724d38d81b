package com.zendara.mcframework.triggers

/**
 * Which devices a trigger may open: any device, or only the serial numbers given to
 * MCTrigger.setDomain.
 */
enum class MCIntentDomain {
    allDevices,
    listedDevices
}
