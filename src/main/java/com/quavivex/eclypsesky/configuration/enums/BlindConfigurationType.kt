package com.quavivex.eclypsesky.configuration.enums

import com.quavivex.eclypsesky.enumOf

/**
 * What the blinds of a group, or the global blind control, can move.
 */
enum class BlindConfigurationType(val value: Int) {
    None(0),
    Level(1),
    LevelAndRotation(2);

    companion object {
        fun fromInt(value: Int): BlindConfigurationType = enumOf(value) { it.value }
    }
}

/**
 * Only slatted blinds have a rotation to command and report.
 */
fun BlindConfigurationType.hasRotations(): Boolean = this == BlindConfigurationType.LevelAndRotation
