package com.quavivex.eclypsesky.livedata.enums

import com.quavivex.eclypsesky.enumOf

/**
 * What the HVAC equipment of the space is doing.
 */
enum class HVACStatus(val value: Int) {
    Idle(0),
    Heating(1),
    Cooling(2),
    FreeCooling(3);

    companion object {
        fun fromInt(value: Int): HVACStatus = enumOf(value) { it.value }
    }
}
