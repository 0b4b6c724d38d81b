package com.quavivex.eclypsesky.advertise

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Reads access points from BLE advertising.
 *
 * Manufacturer data: the company identifier (2 bytes, not read), the revision (u8), the features
 * (u8: bit 0 blind, bit 1 fan, bit 2 light, bit 3 action, bit 4 temperature, bit 5 scene), the base
 * service UUID (16 bytes, in the order of its text form), then the name in UTF-8 up to the end.
 * Data too short for the UUID throws BufferUnderflowException.
 */
object AdvertisingHelper {

    /**
     * The service UUID that every access point advertises, for scan filters.
     */
    private const val ADVERTISED_SERVICE_UUID = "74305694-b762-4029-a750-b6d12c52dcdd"

    /**
     * The advertising data type of manufacturer specific data.
     */
    private const val MANUFACTURER_SPECIFIC_DATA = 0xFF

    fun getAdvertisedServiceUuids(): Array<String> = arrayOf(ADVERTISED_SERVICE_UUID)

    fun parseManufacturerData(data: ByteArray): AccessPoint {
        val reader = ByteBuffer.wrap(data)
        reader.position(2)
        val revision = reader.get().toInt() and 0xFF
        val features = reader.get().toInt()
        val serviceUuid = UUID(reader.long, reader.long)
        val name = ByteArray(reader.remaining()).also { reader.get(it) }.toString(Charsets.UTF_8)
        return AccessPoint(
                name = name,
                revision = revision,
                supportBlind = features and 1 != 0,
                supportFan = features and (1 shl 1) != 0,
                supportLight = features and (1 shl 2) != 0,
                supportAction = features and (1 shl 3) != 0,
                supportTemperature = features and (1 shl 4) != 0,
                supportScene = features and (1 shl 5) != 0,
                serviceUuid = serviceUuid.toString()
        )
    }

    /**
     * Takes a whole advertising payload (length, type and data structures, as a scan record holds
     * them) and reads the access point from its manufacturer specific data.
     */
    fun parseAdvertisingPayload(payload: ByteArray): AccessPoint {
        var offset = 0
        while (offset < payload.size) {
            val length = payload[offset].toInt() and 0xFF
            if (length == 0) {
                break
            }
            if (offset + 1 < payload.size && payload[offset + 1].toInt() and 0xFF == MANUFACTURER_SPECIFIC_DATA) {
                return parseManufacturerData(payload.copyOfRange(offset + 2, minOf(offset + 1 + length, payload.size)))
            }
            offset += length + 1
        }
        throw IllegalArgumentException("No manufacturer data in the advertising payload")
    }
}
