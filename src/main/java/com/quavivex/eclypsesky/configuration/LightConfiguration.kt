package com.quavivex.eclypsesky.configuration

/**
 * One light group of the access point; groupIndex places its values in the live data.
 * @property minCCT The lowest color temperature in kelvin, null when the group gives none
 * @property maxCCT The highest color temperature in kelvin, null when the group gives none
 */
data class LightConfiguration(
        val groupIndex: Int,
        val groupName: String,
        val isEnabled: Boolean,
        val isAutoSupported: Boolean,
        val isDimmable: Boolean,
        val isRaiseLower: Boolean,
        val isColorTunable: Boolean,
        val isWhiteTunable: Boolean,
        val minCCT: Int?,
        val maxCCT: Int?
)
