package com.zendara.mcframework.triggers

/**
 * A source that can tell whether the phone is held still.
 */
interface MCStationaryEventListener {
    fun isStationary(): Boolean
}
