package com.quavivex.eclypsesky.configuration

import com.quavivex.eclypsesky.configuration.enums.BlindConfigurationType
import com.quavivex.eclypsesky.configuration.enums.TemperatureSetpointMode
import com.quavivex.eclypsesky.configuration.enums.TemperatureUnit

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Entry point for the configuration characteristics. Multi-byte values are little-endian.
 *
 * Actions, blinds and lights: a count (u8), then per entry its index (u8), flags (u8), for blinds
 * the blind configuration (u8), for lights the minimum and maximum CCT (u16 each, 0 when none), and
 * last its name as a length (u8) and UTF-8 text. Flags: bit 0 enabled, bit 1 auto supported, and
 * for lights bit 2 dimmable, bit 3 raise/lower, bit 4 color tunable, bit 5 white tunable.
 * Global: flags (u8: bit 0 fan auto supported, bit 1 ambient temperature, bit 2 CO2, bit 3
 * ECO-VUE, bit 4 global light controls, bit 5 humidity), fan step count (u8), setpoint mode (u8),
 * temperature unit (u8), global blind configuration (u8), then display precision, minimum
 * setpoint, maximum setpoint and setpoint step (f32 each).
 * Data too short for its content throws BufferUnderflowException.
 */
object ConfigurationHelper {

    private const val ENABLED = 1
    private const val AUTO_SUPPORTED = 1 shl 1
    private const val DIMMABLE = 1 shl 2
    private const val RAISE_LOWER = 1 shl 3
    private const val COLOR_TUNABLE = 1 shl 4
    private const val WHITE_TUNABLE = 1 shl 5

    private fun reader(data: ByteArray): ByteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)

    private fun ByteBuffer.u8(): Int = get().toInt() and 0xFF

    private fun ByteBuffer.u16(): Int = short.toInt() and 0xFFFF

    private fun ByteBuffer.name(): String = ByteArray(u8()).also { get(it) }.toString(Charsets.UTF_8)

    private fun Int.has(flag: Int): Boolean = this and flag != 0

    private fun <T> ByteBuffer.entries(entry: ByteBuffer.() -> T): List<T> = List(u8()) { entry() }

    fun parseActionConfiguration(data: ByteArray): List<ActionConfiguration> = reader(data).entries {
        val index = u8()
        val flags = u8()
        ActionConfiguration(actionIndex = index, actionName = name(), isEnabled = flags.has(ENABLED))
    }

    fun parseBlindConfiguration(data: ByteArray): List<BlindConfiguration> = reader(data).entries {
        val index = u8()
        val flags = u8()
        val type = BlindConfigurationType.fromInt(u8())
        BlindConfiguration(
                groupIndex = index,
                groupName = name(),
                blindConfiguration = type,
                isEnabled = flags.has(ENABLED),
                isAutoSupported = flags.has(AUTO_SUPPORTED)
        )
    }

    fun parseLightConfiguration(data: ByteArray): List<LightConfiguration> = reader(data).entries {
        val index = u8()
        val flags = u8()
        val minCCT = u16()
        val maxCCT = u16()
        LightConfiguration(
                groupIndex = index,
                groupName = name(),
                isEnabled = flags.has(ENABLED),
                isAutoSupported = flags.has(AUTO_SUPPORTED),
                isDimmable = flags.has(DIMMABLE),
                isRaiseLower = flags.has(RAISE_LOWER),
                isColorTunable = flags.has(COLOR_TUNABLE),
                isWhiteTunable = flags.has(WHITE_TUNABLE),
                minCCT = minCCT.takeIf { it != 0 },
                maxCCT = maxCCT.takeIf { it != 0 }
        )
    }

    fun parseGlobalConfiguration(data: ByteArray): GlobalConfiguration {
        val reader = reader(data)
        val flags = reader.u8()
        val fanStepCount = reader.u8()
        val setpointMode = TemperatureSetpointMode.fromInt(reader.u8())
        val unit = TemperatureUnit.fromInt(reader.u8())
        val blinds = BlindConfigurationType.fromInt(reader.u8())
        return GlobalConfiguration(
                fanAutoSupported = flags.has(1),
                fanStepCount = fanStepCount,
                hasAmbientTemperature = flags.has(1 shl 1),
                hasCO2 = flags.has(1 shl 2),
                hasEcoVue = flags.has(1 shl 3),
                hasGlobalLightControls = flags.has(1 shl 4),
                hasHumidity = flags.has(1 shl 5),
                temperatureDisplayPrecision = reader.float,
                temperatureMinimumSetpoint = reader.float,
                temperatureMaximumSetpoint = reader.float,
                temperatureSetpointStep = reader.float,
                temperatureSetpointMode = setpointMode,
                temperatureUnit = unit,
                blindConfiguration = blinds
        )
    }
}
