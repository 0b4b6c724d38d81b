package com.quavivex.eclypsesky.livedata

/**
 * Whether one configured action is currently active.
 */
data class ActionLiveData(
        val actionIndex: Int,
        val isActive: Boolean
)
