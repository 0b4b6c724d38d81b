package com.quavivex.eclypsesky.configuration.enums

import com.quavivex.eclypsesky.enumOf

enum class TemperatureUnit(val value: Int) {
    Celsius(0),
    Fahrenheit(1);

    companion object {
        fun fromInt(value: Int): TemperatureUnit = enumOf(value) { it.value }
    }
}
