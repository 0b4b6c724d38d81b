package com.quavivex.eclypsesky.livedata

import com.quavivex.eclypsesky.configuration.ActionConfiguration
import com.quavivex.eclypsesky.configuration.BlindConfiguration
import com.quavivex.eclypsesky.configuration.LightConfiguration
import com.quavivex.eclypsesky.livedata.extensions.getActionState

/**
 * Entry point for the live-data characteristics. Each frame is laid out by the configuration read
 * before it from the matching configuration characteristic, which the caller hands in.
 */
@OptIn(ExperimentalUnsignedTypes::class)
object LiveDataHelper {

    /**
     * One entry per configured action, disabled ones included, as the other parsers do.
     */
    fun parseActionLiveData(data: ByteArray, configurations: List<ActionConfiguration>): List<ActionLiveData> {
        val frame = data.toUByteArray()
        return configurations.map { ActionLiveData(it.actionIndex, frame.getActionState(it.actionIndex)) }
    }

    fun parseBlindLiveData(data: ByteArray, hasGlobalRotation: Boolean, configurations: List<BlindConfiguration>): BlindLiveData =
            BlindLiveDataParser.parse(data.toUByteArray(), hasGlobalRotation, configurations)

    /**
     * isFanAnalog tells how the fan command is coded: a percentage with NaN for auto, or a step
     * number plus 2 with 1 for auto.
     */
    fun parseGlobalLiveData(data: ByteArray, fanAutoSupported: Boolean, isFanAnalog: Boolean): GlobalLiveData =
            GlobalLiveDataParser.parse(data.toUByteArray(), fanAutoSupported, isFanAnalog)

    fun parseLightLiveData(data: ByteArray, configurations: List<LightConfiguration>): LightLiveData =
            LightLiveDataParser.parse(data.toUByteArray(), configurations)
}
