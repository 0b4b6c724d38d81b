package com.quavivex.eclypsesky.livedata.enums

/**
 * How a fan, blind or light follows the controller's automatic control: not at all, only manual
 * commands, or both manual commands and full auto.
 */
enum class AutoMode(val value: Int) {
    NotSupported(0),
    Manual(1),
    Full(2)
}
