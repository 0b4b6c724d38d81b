package com.zendara.mcframework.triggers

import com.zendara.mcframework.MCDevice

/**
 * Fires while the phone is being carried. Built only through createWith.
 */
class MCMotionTrigger private constructor(internal val motionProvider: MCMotionProvider) : MCTrigger() {

    override fun evaluate(device: MCDevice): Boolean {
        val moving = motionProvider.isMoving()
        log("MCMotionTrigger : evaluate() isMoving = $moving")
        return moving
    }

    companion object {
        fun createWith(provider: MCMotionProvider): MCMotionTrigger {
            return MCMotionTrigger(provider)
        }
    }
}
