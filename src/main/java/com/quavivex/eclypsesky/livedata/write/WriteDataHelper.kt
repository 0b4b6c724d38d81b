package com.quavivex.eclypsesky.livedata.write

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Builds the payloads of the write characteristic: an opcode (u8), the group or action index (u8)
 * for commands of one group or action, then the value, little-endian. Values that can be in auto
 * mode are 32-bit floats, coded as the live data reads them back: NaN sets auto, and a stepped fan
 * takes its step plus 2, with 1 for auto. Percentages must lie in [0,100] and indexes in [0,255];
 * a value out of range throws IllegalArgumentException.
 */
object WriteDataHelper {

    private const val FAN_SPEED = 0x01
    private const val TEMPERATURE_SETPOINT = 0x02
    private const val GLOBAL_BLIND_LEVEL = 0x03
    private const val GLOBAL_BLIND_ROTATION = 0x04
    private const val GLOBAL_LIGHT_INTENSITY = 0x05
    private const val GROUP_BLIND_LEVEL = 0x06
    private const val GROUP_BLIND_ROTATION = 0x07
    private const val GROUP_LIGHT_INTENSITY = 0x08
    private const val GROUP_LIGHT_COLOR = 0x09
    private const val ACTION_STATE = 0x0A

    /**
     * The fan command of a stepped fan in auto mode; its steps are coded from 2 up.
     */
    private const val STEPPED_FAN_AUTO = 1F
    private const val STEPPED_FAN_FIRST_STEP = 2

    private fun payload(opcode: Int, size: Int, values: ByteBuffer.() -> Unit): ByteArray =
            ByteBuffer.allocate(1 + size).order(ByteOrder.LITTLE_ENDIAN).put(opcode.toByte()).apply(values).array()

    private fun index(index: Int): Byte {
        require(index in 0..255) { "Index $index is out of [0,255]" }
        return index.toByte()
    }

    private fun percentage(value: Int): Float {
        require(value in 0..100) { "Value $value is out of [0,100]" }
        return value.toFloat()
    }

    private fun global(opcode: Int, value: Float): ByteArray = payload(opcode, 4) { putFloat(value) }

    private fun group(opcode: Int, groupIndex: Int, value: Float): ByteArray {
        val index = index(groupIndex)
        return payload(opcode, 5) { put(index).putFloat(value) }
    }

    fun createSetActionStatePayload(isEnabled: Boolean, actionIndex: Int): ByteArray {
        val index = index(actionIndex)
        return payload(ACTION_STATE, 2) { put(index).put((if (isEnabled) 1 else 0).toByte()) }
    }

    /**
     * An analog fan takes a percentage; a stepped fan takes its step number.
     */
    fun createSetFanSpeedPayload(value: Int, isFanAnalog: Boolean): ByteArray {
        if (isFanAnalog) {
            return global(FAN_SPEED, percentage(value))
        }
        require(value >= 0) { "Fan step $value is negative" }
        return global(FAN_SPEED, (value + STEPPED_FAN_FIRST_STEP).toFloat())
    }

    fun createSetFanSpeedToAutoPayload(isFanAnalog: Boolean): ByteArray =
            global(FAN_SPEED, if (isFanAnalog) Float.NaN else STEPPED_FAN_AUTO)

    fun createSetTemperatureSetpointPayload(value: Float): ByteArray {
        require(value.isFinite()) { "Setpoint $value is not a number" }
        return global(TEMPERATURE_SETPOINT, value)
    }

    fun createSetGlobalBlindLevelPayload(level: Int): ByteArray = global(GLOBAL_BLIND_LEVEL, percentage(level))

    fun createSetGlobalBlindLevelToAutoPayload(): ByteArray = global(GLOBAL_BLIND_LEVEL, Float.NaN)

    fun createSetGlobalBlindRotationPayload(rotation: Int): ByteArray = global(GLOBAL_BLIND_ROTATION, percentage(rotation))

    fun createSetGlobalBlindRotationToAutoPayload(): ByteArray = global(GLOBAL_BLIND_ROTATION, Float.NaN)

    fun createSetGlobalLightIntensityPayload(intensity: Int): ByteArray = global(GLOBAL_LIGHT_INTENSITY, percentage(intensity))

    fun createSetGlobalLightIntensityToAutoPayload(): ByteArray = global(GLOBAL_LIGHT_INTENSITY, Float.NaN)

    fun createSetGroupBlindLevelPayload(groupIndex: Int, level: Int): ByteArray =
            group(GROUP_BLIND_LEVEL, groupIndex, percentage(level))

    fun createSetGroupBlindLevelToAutoPayload(groupIndex: Int): ByteArray = group(GROUP_BLIND_LEVEL, groupIndex, Float.NaN)

    fun createSetGroupBlindRotationPayload(groupIndex: Int, rotation: Int): ByteArray =
            group(GROUP_BLIND_ROTATION, groupIndex, percentage(rotation))

    fun createSetGroupBlindRotationToAutoPayload(groupIndex: Int): ByteArray = group(GROUP_BLIND_ROTATION, groupIndex, Float.NaN)

    fun createSetGroupLightIntensityPayload(groupIndex: Int, intensity: Int): ByteArray =
            group(GROUP_LIGHT_INTENSITY, groupIndex, percentage(intensity))

    fun createSetGroupLightIntensityToAutoPayload(groupIndex: Int): ByteArray = group(GROUP_LIGHT_INTENSITY, groupIndex, Float.NaN)

    /**
     * The color is an unsigned 32-bit value, as the live data reports it.
     */
    fun createSetGroupLightColorPayload(color: Long, groupIndex: Int): ByteArray {
        require(color in 0..0xFFFFFFFFL) { "Color $color is out of 32 bits" }
        val index = index(groupIndex)
        return payload(GROUP_LIGHT_COLOR, 5) { put(index).putInt(color.toInt()) }
    }
}
