package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 * Neutral information about one blind group
 * @property level The level percentage [0,100%]; in full auto mode, the level the blinds report
 * @property rotation The slat rotation percentage [0,100%]; in full auto mode, the reported rotation
 */
data class BlindGroupLiveData(
        val groupIndex: Int,
        val level: Int,
        val rotation: Int,
        val levelAutoMode: AutoMode,
        val rotationAutoMode: AutoMode
)
