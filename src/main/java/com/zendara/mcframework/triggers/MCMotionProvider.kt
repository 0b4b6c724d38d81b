package com.zendara.mcframework.triggers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zendara.mcframework.MCFramework

/**
 * Tells whether the phone is being carried, based on the linear acceleration sensor (gravity
 * removed): it counts as moving for motionSeconds after the last reading above the threshold, so
 * the short pauses between steps do not end the motion.
 */
class MCMotionProvider(context: Context?, private val motionSeconds: Int) : SensorEventListener {

    /**
     * The caller passes the current Activity, which is null when none is in the foreground; the
     * provider then has no sensor and never reports motion.
     */
    private val sensorManager: SensorManager? =
        context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    /**
     * Written on the sensor thread and read on the main thread.
     */
    @Volatile
    private var lastMotionTime: Long = 0

    init {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        if (sensor != null) {
            sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            MCFramework.sharedFramework()?.logOutput("MCMotionProvider : listening to Linear_Acceleration sensor")
        } else {
            MCFramework.sharedFramework()?.logOutput("MCMotionProvider : no context or no Linear_Acceleration sensor")
        }
    }

    fun isMoving(): Boolean {
        val last = lastMotionTime
        return last != 0L && System.currentTimeMillis() - last <= motionSeconds * 1000L
    }

    /**
     * Called when the trigger is removed, so the sensor no longer runs for nothing.
     */
    internal fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor.type != Sensor.TYPE_LINEAR_ACCELERATION) {
            return
        }
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        if (Math.sqrt((x * x + y * y + z * z).toDouble()) > motionThreshold) {
            lastMotionTime = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * m/s²; walking gives about 1 to 3, a phone lying on a table well under 0.5.
         */
        private const val motionThreshold = 1.5
    }
}
