package com.quavivex.eclypsesky.services

/**
 * The GATT services of an access point and their characteristics: configuration and live data of
 * actions, blinds, the space (global) and lights, and the characteristic that takes the payloads
 * of WriteDataHelper.
 */
interface IUuidProvider {
    val configServiceUuid: String
    val configServiceActionsCharacteristicUuid: String
    val configServiceBlindsCharacteristicUuid: String
    val configServiceGlobalCharacteristicUuid: String
    val configServiceLightsCharacteristicUuid: String
    val liveServiceUuid: String
    val liveServiceActionsCharacteristicUuid: String
    val liveServiceBlindsCharacteristicUuid: String
    val liveServiceGlobalCharacteristicUuid: String
    val liveServiceLightsCharacteristicUuid: String
    val writeServiceUuid: String
    val writeServiceCharacteristicUuid: String
}
