/*
 * Turns the live-data byte buffer into blind state: one global entry plus one entry per configured
 * blind group, each with a level, a rotation and their auto modes. parse reads each set of values
 * through the buffer getters and passes it to createGroupData, which chooses the auto modes and
 * picks commanded or feedback values. Each resulting BlindGroupValues is then copied field by
 * field into BlindGroupLiveData.
 */
package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.BlindConfiguration
import com.quavivex.eclypsesky.configuration.enums.hasRotations
import com.quavivex.eclypsesky.livedata.enums.AutoMode
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupLevel
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupLevelFeedback
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupRotation
import com.quavivex.eclypsesky.livedata.extensions.getBlindGroupRotationFeedback
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindLevel
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindLevelFeedback
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindRotation
import com.quavivex.eclypsesky.livedata.extensions.getGlobalBlindRotationFeedback

import values.BlindGroupValues

import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
internal object BlindLiveDataParser {
    fun parse(data: UByteArray, hasGlobalRotation: Boolean, configurations: List<BlindConfiguration>): BlindLiveData {
        val groups = configurations.filter { it.isEnabled }
        // Global auto mode is offered only when every enabled group supports it, and by default
        // when no group is enabled; disabled groups do not affect this flag.
        val autoSupported = groups.isEmpty() || groups.all { it.isAutoSupported }
        // The global entry uses index -1, but only its level, rotation and auto modes are copied
        // into BlindLiveData.
        val global = createGroupData(-1,
                autoSupported,
                hasGlobalRotation,
                data.getGlobalBlindLevel(),
                data.getGlobalBlindLevelFeedback(),
                data.getGlobalBlindRotation(),
                data.getGlobalBlindRotationFeedback()
        )
        // Every configuration gets an entry, whether enabled or not.
        val groupData = configurations.map {
            createGroupData(
                    it.groupIndex,
                    it.isAutoSupported,
                    it.blindConfiguration.hasRotations(),
                    data.getBlindGroupLevel(it.groupIndex),
                    data.getBlindGroupLevelFeedback(it.groupIndex),
                    data.getBlindGroupRotation(it.groupIndex),
                    data.getBlindGroupRotationFeedback(it.groupIndex)
            )
        }.map { it.run { BlindGroupLiveData(index, level, rotation, levelAutoMode, rotationAutoMode) } }
        return BlindLiveData(global.level, global.rotation, global.levelAutoMode, global.rotationAutoMode, groupData)
    }

    fun createGroupData(groupId: Int, autoSupported: Boolean, hasRotations: Boolean, groupLevel: Float, groupLevelFeedback: Float, groupRotation: Float, groupRotationFeedback: Float): BlindGroupValues {
        val levelAutoMode = if (autoSupported) {
            // A NaN commanded level marks full auto, so the feedback is reported instead; for
            // example, a level of NaN with feedback 42.7 gives Full and a level of 42.
            if (groupLevel.isNaN()) AutoMode.Full else AutoMode.Manual
        } else AutoMode.NotSupported
        // Rotation is NotSupported when the group has no rotations or lacks auto support; its
        // value then comes from groupRotation, and a NaN there converts to 0 through toInt.
        val rotationAutoMode = if (hasRotations && autoSupported) {
            if (groupRotation.isNaN()) AutoMode.Full else AutoMode.Manual
        } else AutoMode.NotSupported
        val level = if (levelAutoMode == AutoMode.Full) groupLevelFeedback.toInt() else groupLevel.toInt()
        val rotation = if (rotationAutoMode == AutoMode.Full) groupRotationFeedback.toInt() else groupRotation.toInt()
        return BlindGroupValues(
                index = groupId,
                level = level,
                rotation = rotation,
                levelAutoMode = levelAutoMode,
                rotationAutoMode = rotationAutoMode
        )
    }

}
