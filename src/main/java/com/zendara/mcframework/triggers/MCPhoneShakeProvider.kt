package com.zendara.mcframework.triggers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zendara.mcframework.MCFramework

/**
 * Tells whether the phone was shaken a moment ago, based on the accelerometer: a reading well
 * above gravity counts as a shake, and it stays valid for a short window, so a device that comes
 * into range right after the shake can still be opened.
 */
class MCPhoneShakeProvider(context: Context) : SensorEventListener {

    private val sensorManager: SensorManager? =
        context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    /**
     * Written on the sensor thread and read on the main thread.
     */
    @Volatile
    private var lastShakeTime: Long = 0

    init {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor != null) {
            sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            MCFramework.sharedFramework()?.logOutput("MCPhoneShakeProvider : listening to Accelerometer sensor")
        } else {
            MCFramework.sharedFramework()?.logOutput("MCPhoneShakeProvider : no Accelerometer sensor")
        }
    }

    fun isShaken(): Boolean {
        val last = lastShakeTime
        return last != 0L && System.currentTimeMillis() - last <= shakeWindowMs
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
        if (event == null || event.sensor.type != Sensor.TYPE_ACCELEROMETER) {
            return
        }
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // In units of g, so a phone at rest reads about 1 whatever its orientation.
        val gForce = Math.sqrt((x * x + y * y + z * z).toDouble()) / SensorManager.GRAVITY_EARTH
        if (gForce > shakeThresholdG) {
            lastShakeTime = System.currentTimeMillis()
        }
    }

    companion object {
        private const val shakeThresholdG = 2.5
        private const val shakeWindowMs = 3000L
    }
}
