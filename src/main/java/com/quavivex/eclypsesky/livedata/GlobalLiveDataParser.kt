/*
 * Decodes the global climate readings from the live-data buffer: eco indicator, ambient
 * temperature, setpoint, HVAC status, humidity, CO2 and fan speed. The fan value and its auto mode
 * are worked out only when both fan flags are given; otherwise fan speed is 0 and its mode stays
 * NotSupported.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.enums.EcoVue
import com.quavivex.eclypsesky.livedata.enums.HVACStatus
import com.quavivex.eclypsesky.livedata.extensions.getAmbientTemperature
import com.quavivex.eclypsesky.livedata.extensions.getCO2
import com.quavivex.eclypsesky.livedata.extensions.getEcoVue
import com.quavivex.eclypsesky.livedata.extensions.getFanSpeed
import com.quavivex.eclypsesky.livedata.extensions.getFanSpeedFeedback
import com.quavivex.eclypsesky.livedata.extensions.getHVACStatus
import com.quavivex.eclypsesky.livedata.extensions.getHumidity
import com.quavivex.eclypsesky.livedata.extensions.getTemperatureSetpoint

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal object GlobalLiveDataParser {
    fun parse(
            data: UByteArray,
            fanAutoSupported: Boolean? = null,
            isFanAnalog: Boolean? = null
    ): GlobalLiveData {
        val ecoVue = EcoVue.fromInt(data.getEcoVue())
        val temperature = data.getAmbientTemperature()
        val setpoint = data.getTemperatureSetpoint()
        val hvacStatus = HVACStatus.fromInt(data.getHVACStatus())
        val humidity = data.getHumidity()
        val co2 = data.getCO2()
        var autoMode = AutoMode.NotSupported
        // If either flag is null, the fan read is skipped entirely.
        val fanSpeed = if (fanAutoSupported != null && isFanAnalog != null)
            data.getFanSpeed().let { feedback ->
                autoMode = if (fanAutoSupported) {
                    when {
                        // An analog fan signals full auto with a NaN value and a non-analog fan
                        // with the value 1; in full auto the level is read from the feedback
                        // instead.
                        isFanAnalog && feedback.isNaN()         -> AutoMode.Full
                        !isFanAnalog && feedback == 1F -> AutoMode.Full
                        else                                         -> AutoMode.Manual
                    }
                } else AutoMode.NotSupported
                val level = if (autoMode == AutoMode.Full) data.getFanSpeedFeedback().toInt() else feedback.toInt()

                // For a non-analog fan, positive levels are shifted down by two, so 4 becomes 2,
                // while 0 stays 0.
                if (isFanAnalog) level else if (level > 0) level - 2 else level
            }
        else 0
        return GlobalLiveData(
                ecoVue = ecoVue,
                ambientTemperature = if (temperature.isNaN()) 0F else temperature,
                temperatureSetpoint = if (setpoint.isNaN()) 0F else setpoint,
                hvacStatus = hvacStatus,
                humidity = humidity,
                co2 = co2,
                fanSpeed = fanSpeed,
                fanSpeedAutoMode = autoMode
        )
    }
}
