/*
 * Holds one light group's live intensity, auto mode and optional color.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.livedata.enums.AutoMode

data class LightGroupLiveData(
        val groupIndex: Int,
        val intensity: Int,
        val autoMode: AutoMode,
        val color: Long?
)
