package com.quavivex.eclypsesky.services

import java.util.UUID

/**
 * Gives the UUIDs of an access point's services from the base service UUID of its advertising:
 * each one is the base with the last four hex digits of its first group replaced by its own
 * number, as in xxxx0101-....
 */
object UuidProviderHelper {

    /**
     * Throws IllegalArgumentException when the text is not a UUID.
     */
    fun getServiceAndCharacteristicUuids(serviceUuid: String): IUuidProvider = UuidProvider(UUID.fromString(serviceUuid))

    private data class UuidProvider(val baseUuid: UUID) : IUuidProvider {

        private fun derive(number: Long): String =
                UUID(baseUuid.mostSignificantBits and (0xFFFFL shl 32).inv() or (number shl 32), baseUuid.leastSignificantBits).toString()

        override val configServiceUuid get() = derive(0x0100)
        override val configServiceActionsCharacteristicUuid get() = derive(0x0101)
        override val configServiceBlindsCharacteristicUuid get() = derive(0x0102)
        override val configServiceGlobalCharacteristicUuid get() = derive(0x0103)
        override val configServiceLightsCharacteristicUuid get() = derive(0x0104)
        override val liveServiceUuid get() = derive(0x0200)
        override val liveServiceActionsCharacteristicUuid get() = derive(0x0201)
        override val liveServiceBlindsCharacteristicUuid get() = derive(0x0202)
        override val liveServiceGlobalCharacteristicUuid get() = derive(0x0203)
        override val liveServiceLightsCharacteristicUuid get() = derive(0x0204)
        override val writeServiceUuid get() = derive(0x0300)
        override val writeServiceCharacteristicUuid get() = derive(0x0301)
    }
}
