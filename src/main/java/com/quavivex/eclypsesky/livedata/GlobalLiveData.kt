package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.enums.EcoVue
import com.quavivex.eclypsesky.livedata.enums.HVACStatus

/**
 * Neutral information about global characteristics
 * @property ecoVue Significance of the ECO-VUE (Optimal,Not optimal, Poor level, ...)
 * @property ambientTemperature The current measured of the global ambient temperature of the space
 * @property temperatureSetpoint The current setpoint of the global ambient temperature of the space
 * @property hvacStatus The current HVAC status (clooling, heating, free-cooling or idle)
 * @property humidity The humidity level of the space
 * @property co2 The CO2 level of the space
 * @property fanSpeed The level of the fan speed
 */
data class GlobalLiveData(
        val ecoVue: EcoVue,
        val ambientTemperature: Float,
        val temperatureSetpoint: Float,
        val hvacStatus: HVACStatus,
        val humidity: Int,
        val co2: Int,
        val fanSpeed: Int,
        val fanSpeedAutoMode: AutoMode
)
