package com.quavivex.eclypsesky.configuration

import com.quavivex.eclypsesky.configuration.enums.BlindConfigurationType

/**
 * One blind group of the access point; groupIndex places its values in the live data.
 */
data class BlindConfiguration(
        val groupIndex: Int,
        val groupName: String,
        val blindConfiguration: BlindConfigurationType,
        val isEnabled: Boolean,
        val isAutoSupported: Boolean
)
