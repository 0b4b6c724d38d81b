/*
 * Decides whether the device is being held still by sampling the linear acceleration sensor,
 * summing the truncated absolute X and Y readings per wall-clock second, and judging a sliding
 * window of three finished seconds each time a new second begins. onSensorChanged is the only
 * writer of the per-second sums, the window list and the stationary flag, which isStationary reads
 * back. The companion's activeListeners list is shared by every instance, so constructing a
 * provider unregisters whichever provider was listening before, and stop removes this one again.
 * When the device lacks the sensor nothing is registered and isStationary keeps returning false.
 */
package com.zendara.mcframework.triggers

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zendara.mcframework.MCFramework

/**
 * Tells whether the phone is held still, based on the linear acceleration sensor
 */

public class MCStationaryProvider(context: Context, val requiredSeconds: Int): SensorEventListener, MCStationaryEventListener {

    /**
     * Only onSensorChanged changes it; once true it stays true until a judged window shows enough
     * movement in every second on both axes.
     */
    private var stationary = false
    /**
     * Epoch second of the last window judged as moving; starting at 0 means the first window that
     * is not fully moving already exceeds requiredSeconds and marks the device stationary.
     */
    private var startMovingTime: Long = 0
    /**
     * Per-second sums keyed by epoch second; the X and Y maps gain and lose the same keys
     * together.
     */
    private val userMovementMapX = HashMap<Long, Int>()
    private val userMovementMapY = HashMap<Long, Int>()
    /**
     * Seconds in arrival order, oldest first, so index 0 is the one dropped when the window
     * slides; a second enters this list before its key reaches the maps.
     */
    private val userMovementList= java.util.ArrayList<Long>()
    private val sensorType: Int = Sensor.TYPE_LINEAR_ACCELERATION
    private var sensorManager : SensorManager
    private lateinit var accelerometer : Sensor


    /**
     * accelerometer is lateinit and assigned only when the default sensor exists, so it must not
     * be read on devices without one.
     */
    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : init called")
        if (sensorManager.getDefaultSensor(sensorType) != null) {
            accelerometer = sensorManager.getDefaultSensor(sensorType)!!
            // only one provider listens to the sensor at a time
            if (activeListeners.size > 0) {
                // The displaced provider stops receiving events, so its stationary flag freezes at
                // its last value.
                sensorManager.unregisterListener(activeListeners[0])
                activeListeners.clear()
            }
            sensorManager.registerListener(this, accelerometer, sensorManagerSamplingPeriod)
            activeListeners.add(this)
            MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : Device recognized Linear_Acceleration sensor")
        } else {
            // no sensor
            MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : Device does not recognize Linear_Acceleration sensor")
        }

    }

    /**
     * Shared by all providers; a change to requiredSecondsOfStationary reaches only providers
     * created afterwards, and a change to sensorManagerSamplingPeriod only later registrations.
     */
    companion object {
        var sensorManagerSamplingPeriod: Int = 2
        private val activeListeners: ArrayList<SensorEventListener> = arrayListOf()
        var requiredSecondsOfStationary: Int = 4
    }

    override fun isStationary(): Boolean {
        MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : isStationary() ==" + stationary)
        return stationary
    }

    /**
     * Called when the trigger is removed, so the sensor no longer runs for nothing.
     */
    internal fun stop() {
        sensorManager.unregisterListener(this)
        activeListeners.remove(this)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor.type == sensorType) {
            val x = event.values[0]
            val y = event.values[1]

            // The square root of a square is the magnitude and toInt truncates toward zero, so
            // -2.7 becomes 2 and any reading under 1 adds nothing.
            var xPower = Math.abs(Math.sqrt((x * x).toDouble()).toInt())
            var yPower = Math.abs(Math.sqrt((y * y).toDouble()).toInt())

            val currentSecond = System.currentTimeMillis() / 1000L
            // A key missing from the X map marks the first sample of a new second, which is the
            // only moment the window is judged.
            if (!userMovementMapX.containsKey(currentSecond)) {
                userMovementList.add(currentSecond)
                MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : checkStationaryDetection userMovementList.size = " + userMovementList.size)

                // For example, after samples in seconds 10, 11 and 12, the first sample at 13
                // makes the list four long, judges the sums of 10 to 12, then drops 10.
                if (userMovementList.size > 3) {
                    val removeUser = userMovementList[0];
                    // every tracked second showed movement on both axes: the phone is moving
                    val allXPowersValid = userMovementMapX.values.all { it >= 3 }
                    val allYPowersValid = userMovementMapY.values.all { it >= 3 }
                    if (allXPowersValid && allYPowersValid) {
                        startMovingTime = System.currentTimeMillis() / 1000L
                        stationary = false
                    } else {
                        // With requiredSeconds 4, a moving window judged at second 100 sets
                        // startMovingTime to 100; a later still window sets stationary only when
                        // judged at 105 or after, since 104 minus 100 is not greater than 4.
                        if ((currentSecond - startMovingTime) > requiredSeconds) {
                            stationary = true
                        }
                    }
                    // Removing the oldest after judging leaves three seconds in the list and two
                    // in the maps, making room for the current second below.
                    userMovementList.removeAt(0)
                    userMovementMapX.remove(removeUser)
                    userMovementMapY.remove(removeUser)
                }
            }
            // After a slide the maps hold two finished seconds, so adding the current one brings
            // them to three; later samples in the same second find the key and just grow its sums.
            if (userMovementMapX.size <= 3) {
                var xCount = userMovementMapX[currentSecond] ?: 0
                xCount += xPower
                userMovementMapX[currentSecond] = xCount
                var yCount = userMovementMapY[currentSecond] ?: 0
                yCount += yPower
                userMovementMapY[currentSecond] = yCount
            }
            MCFramework.sharedFramework()?.logOutput("MCStationaryProvider : evaluate() " + String.format("\n\nSENSOR CHANGED STATIONARY: %s\n\n", stationary.toString()))
        }
    }
}
