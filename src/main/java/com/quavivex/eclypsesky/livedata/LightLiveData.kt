package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

/**
 *
 * Neutral information about the lights in the space
 * @property globalLightIntensity The global intensity percentage [0,100%] of the lights on per group
 * @property globalLightAutoMode The type of auto mode support (Not supported, manual only, both manual and auto mode)
 * @property groups Each configured group information on its own
 *
 */
data class LightLiveData(
        val globalLightIntensity: Int,
        val globalLightAutoMode: AutoMode,
        val groups: List<LightGroupLiveData>
)
