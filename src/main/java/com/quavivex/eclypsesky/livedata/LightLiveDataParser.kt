/*
 * Builds light state from the live-data buffer: a global intensity and auto mode plus one entry
 * per configured group. parse passes the global readings and each group's readings to
 * createGroupData, then copies each resulting LightGroupValues into LightGroupLiveData.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.LightConfiguration
import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.extensions.getGlobalLightIntensity
import com.quavivex.eclypsesky.livedata.extensions.getGlobalLightIntensityFeedback
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupColor
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupIntensity
import com.quavivex.eclypsesky.livedata.extensions.getLightGroupIntensityFeedback

import values.LightGroupValues

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal object LightLiveDataParser {
    fun parse(data: UByteArray, configurations: List<LightConfiguration>): LightLiveData {
        val groups = configurations.filter { it.isEnabled }
        // Global auto is offered only if all enabled groups support it, or if no group is enabled.
        val autoSupported = groups.isEmpty() || groups.all { it.isAutoSupported }

        // The global entry has index -1 and a color of 0, which createGroupData turns into null;
        // only its intensity and auto mode are kept.
        val global = createGroupData(
                -1,
                autoSupported,
                data.getGlobalLightIntensity(),
                data.getGlobalLightIntensityFeedback(),
                0
        )
        val groupData = configurations.map {
            createGroupData(it.groupIndex,
                    it.isAutoSupported,
                    data.getLightGroupIntensity(it.groupIndex),
                    data.getLightGroupIntensityFeedback(it.groupIndex),
                    data.getLightGroupColor(it.groupIndex).toLong() and 0xFF_FF_FF_FFL
            )
        }.map { it.run { LightGroupLiveData(index, intensity, autoMode, color) } }
        return LightLiveData(global.intensity, global.autoMode, groupData)
    }

    fun createGroupData(groupId: Int, autoSupported: Boolean, groupIntensity: Float, groupIntensityFeedback: Float, groupColor: Long): LightGroupValues {
        val groupAutoMode = if (autoSupported) {
            // A NaN commanded intensity means full auto, and then the feedback intensity is
            // reported; for example, NaN with feedback 80.9 gives 80.
            if (groupIntensity.isNaN()) AutoMode.Full else AutoMode.Manual
        } else AutoMode.NotSupported
        val intensity = if (groupAutoMode == AutoMode.Full) groupIntensityFeedback.toInt() else groupIntensity.toInt()
        // A color of zero means the group reports no color
        val color = if (groupColor == 0L) null else groupColor
        return LightGroupValues(
                index = groupId,
                intensity = intensity,
                autoMode = groupAutoMode,
                color = color
        )
    }

}
