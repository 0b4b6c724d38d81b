@file:OptIn(ExperimentalUnsignedTypes::class)

package com.quavivex.eclypsesky.livedata.extensions

/*
 * Readers of the live-data characteristics. Every multi-byte value is little-endian, and values
 * that can be in auto mode are 32-bit floats, where NaN as a command means auto.
 *
 * Global frame: ECO-VUE (u8) at 0, ambient temperature (f32) at 1, temperature setpoint (f32) at
 * 5, HVAC status (u8) at 9, humidity (u8, %) at 10, CO2 (u16, ppm) at 11, fan speed command (f32)
 * at 13 and fan speed feedback (f32) at 17.
 * Blinds frame: global level, level feedback, rotation and rotation feedback (f32 each) from 0,
 * then the same four values for group g from 16 + 16 * g.
 * Lights frame: global intensity and intensity feedback (f32 each) from 0, then for group g from
 * 8 + 12 * g its intensity, intensity feedback (f32 each) and color (u32, 0 when none).
 * Actions frame: one bit per action index, lowest bit first; a set bit means active.
 * A frame too short for a value throws IndexOutOfBoundsException.
 */

private const val BLIND_GROUPS_OFFSET = 16
private const val BLIND_GROUP_SIZE = 16
private const val LIGHT_GROUPS_OFFSET = 8
private const val LIGHT_GROUP_SIZE = 12

private fun UByteArray.u8(offset: Int): Int = this[offset].toInt()

private fun UByteArray.u16(offset: Int): Int = u8(offset) or (u8(offset + 1) shl 8)

private fun UByteArray.i32(offset: Int): Int = u16(offset) or (u16(offset + 2) shl 16)

private fun UByteArray.f32(offset: Int): Float = Float.fromBits(i32(offset))

private fun blindGroup(groupIndex: Int): Int = BLIND_GROUPS_OFFSET + BLIND_GROUP_SIZE * groupIndex

private fun lightGroup(groupIndex: Int): Int = LIGHT_GROUPS_OFFSET + LIGHT_GROUP_SIZE * groupIndex

fun UByteArray.getEcoVue(): Int = u8(0)

fun UByteArray.getAmbientTemperature(): Float = f32(1)

fun UByteArray.getTemperatureSetpoint(): Float = f32(5)

fun UByteArray.getHVACStatus(): Int = u8(9)

fun UByteArray.getHumidity(): Int = u8(10)

fun UByteArray.getCO2(): Int = u16(11)

fun UByteArray.getFanSpeed(): Float = f32(13)

fun UByteArray.getFanSpeedFeedback(): Float = f32(17)

fun UByteArray.getGlobalBlindLevel(): Float = f32(0)

fun UByteArray.getGlobalBlindLevelFeedback(): Float = f32(4)

fun UByteArray.getGlobalBlindRotation(): Float = f32(8)

fun UByteArray.getGlobalBlindRotationFeedback(): Float = f32(12)

fun UByteArray.getBlindGroupLevel(groupIndex: Int): Float = f32(blindGroup(groupIndex))

fun UByteArray.getBlindGroupLevelFeedback(groupIndex: Int): Float = f32(blindGroup(groupIndex) + 4)

fun UByteArray.getBlindGroupRotation(groupIndex: Int): Float = f32(blindGroup(groupIndex) + 8)

fun UByteArray.getBlindGroupRotationFeedback(groupIndex: Int): Float = f32(blindGroup(groupIndex) + 12)

fun UByteArray.getGlobalLightIntensity(): Float = f32(0)

fun UByteArray.getGlobalLightIntensityFeedback(): Float = f32(4)

fun UByteArray.getLightGroupIntensity(groupIndex: Int): Float = f32(lightGroup(groupIndex))

fun UByteArray.getLightGroupIntensityFeedback(groupIndex: Int): Float = f32(lightGroup(groupIndex) + 4)

/**
 * The raw 32-bit color; callers read it as unsigned.
 */
fun UByteArray.getLightGroupColor(groupIndex: Int): Int = i32(lightGroup(groupIndex) + 8)

fun UByteArray.getActionState(actionIndex: Int): Boolean = (u8(actionIndex / 8) shr (actionIndex % 8)) and 1 == 1
