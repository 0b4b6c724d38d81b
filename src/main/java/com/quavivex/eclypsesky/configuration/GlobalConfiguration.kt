package com.quavivex.eclypsesky.configuration

import com.quavivex.eclypsesky.configuration.enums.BlindConfigurationType
import com.quavivex.eclypsesky.configuration.enums.TemperatureSetpointMode
import com.quavivex.eclypsesky.configuration.enums.TemperatureUnit

/**
 * What the space offers as a whole.
 * @property fanStepCount The number of speeds of a stepped fan; 0 for an analog fan, whose speed
 * is a percentage
 * @property blindConfiguration What the global blind control moves; None when there is none
 */
data class GlobalConfiguration(
        val fanAutoSupported: Boolean,
        val fanStepCount: Int,
        val hasAmbientTemperature: Boolean,
        val hasCO2: Boolean,
        val hasEcoVue: Boolean,
        val hasGlobalLightControls: Boolean,
        val hasHumidity: Boolean,
        val temperatureDisplayPrecision: Float,
        val temperatureMinimumSetpoint: Float,
        val temperatureMaximumSetpoint: Float,
        val temperatureSetpointStep: Float,
        val temperatureSetpointMode: TemperatureSetpointMode,
        val temperatureUnit: TemperatureUnit,
        val blindConfiguration: BlindConfigurationType
)
