package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * Neutral information about the blinds in the space
 * @property globalBlindLevel The global level percentage [0,100%] of the blinds
 * @property globalBlindRotation The global slat rotation percentage [0,100%] of the blinds
 * @property groups Each configured group information on its own
 */
data class BlindLiveData(
        val globalBlindLevel: Int,
        val globalBlindRotation: Int,
        val globalBlindLevelAutoMode: AutoMode,
        val globalBlindRotationAutoMode: AutoMode,
        val groups: List<BlindGroupLiveData>
)
