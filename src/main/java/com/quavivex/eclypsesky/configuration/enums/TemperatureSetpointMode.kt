package com.quavivex.eclypsesky.configuration.enums

import com.quavivex.eclypsesky.enumOf

/**
 * Whether the setpoint written is a temperature or an offset from the controller's own setpoint.
 */
enum class TemperatureSetpointMode(val value: Int) {
    Absolute(0),
    Offset(1);

    companion object {
        fun fromInt(value: Int): TemperatureSetpointMode = enumOf(value) { it.value }
    }
}
