package com.quavivex.eclypsesky.configuration

/**
 * One action (a scene or routine) that the access point offers.
 */
data class ActionConfiguration(
        val actionIndex: Int,
        val actionName: String,
        val isEnabled: Boolean
)
