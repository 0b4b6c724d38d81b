package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Fires right after the phone was shaken. Built only through createWith.
 */
class MCPhoneShakeTrigger private constructor(internal val shakeProvider: MCPhoneShakeProvider) : MCTrigger() {

    override fun evaluate(device: MCDevice): Boolean {
        val shaken = shakeProvider.isShaken()
        log("MCPhoneShakeTrigger : evaluate() isShaken = $shaken")
        return shaken
    }

    companion object {
        fun createWith(provider: MCPhoneShakeProvider): MCPhoneShakeTrigger {
            return MCPhoneShakeTrigger(provider)
        }
    }
}
