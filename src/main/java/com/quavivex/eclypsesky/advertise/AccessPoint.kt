package com.quavivex.eclypsesky.advertise

/**
 * A room controller found by a scan, as its manufacturer data describes it.
 * @property serviceUuid The base UUID of its services, for UuidProviderHelper
 */
data class AccessPoint(
        val name: String,
        val revision: Int,
        val supportBlind: Boolean,
        val supportFan: Boolean,
        val supportLight: Boolean,
        val supportAction: Boolean,
        val supportTemperature: Boolean,
        val supportScene: Boolean,
        val serviceUuid: String
)
