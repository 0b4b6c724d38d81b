package sensing;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.BleScanManager;
import com.evrivo.developmentkit.TaptapService;
import com.evrivo.developmentkit.TaskRunnable;

import java.util.List;

import events.JsonUtils;

/**
 * TaptapService's accelerometer listener (kind 1): detects two taps on the phone and then opens
 * the nearest reader in TAPTAP mode (5).
 * <p>
 * Gravity is taken out with a low-pass filter; the remaining acceleration, weighted per axis by
 * the calibration gains (gainX/Y/Z), is a tap when it rises above gainW. Two taps count when the
 * second comes between limitNear and limitFar milliseconds after the first. The gains and limits
 * come from the sensitivity row (TaptapService.applySensitivity / loadCalibration).
 */
public final class SensorEventHandler implements SensorEventListener {
    /** The share of the previous gravity estimate kept on each sample. */
    public static final float GRAVITY_FILTER = 0.8f;

    public final TaptapService service;
    public final int kind;

    public SensorEventHandler(TaptapService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        TaptapService taptap = this.service;
        if (TaptapService.gainW == 0f) {
            // The gains are loaded only once the accelerometer is registered.
            taptap.loadCalibration();
        }
        for (int axis = 0; axis < 3; axis++) {
            taptap.gravity[axis] = GRAVITY_FILTER * taptap.gravity[axis] + (1 - GRAVITY_FILTER) * event.values[axis];
            taptap.accelValues[axis] = event.values[axis] - taptap.gravity[axis];
        }
        float x = taptap.accelValues[0];
        float y = taptap.accelValues[1];
        float z = taptap.accelValues[2];
        float strength = (float) Math.sqrt(TaptapService.gainX * x * x + TaptapService.gainY * y * y + TaptapService.gainZ * z * z);

        // A tap is the rising edge: the previous sample was still below the threshold.
        float previous = taptap.history[(taptap.sampleIndex + taptap.history.length - 1) % taptap.history.length];
        taptap.history[taptap.sampleIndex] = strength;
        taptap.sampleIndex = (taptap.sampleIndex + 1) % taptap.history.length;
        if (strength <= TaptapService.gainW || previous > TaptapService.gainW) {
            return;
        }

        long now = System.currentTimeMillis();
        long gap = now - taptap.lastEventTime;
        if (taptap.eventCount == 1 && gap >= TaptapService.limitNear && gap <= TaptapService.limitFar) {
            taptap.eventCount = 0;
            taptap.lastEventTime = 0;
            onDoubleTap(taptap);
        } else {
            taptap.eventCount = 1;
            taptap.lastEventTime = now;
            taptap.startTime = now;
        }
    }

    /**
     * Picks the reader the way the RSSI ranking does, but by the reader's tap-tap range
     * (findConnectableDevice), and dispatches its cards in TAPTAP mode. mode and scanActive stay
     * set until the periodic task clears them, so one double tap opens only once.
     */
    public final void onDoubleTap(TaptapService taptap) {
        ArcBlue arcBlue = taptap.arcBlue;
        if (arcBlue == null || taptap.mode != 0 || taptap.scanActive) {
            return;
        }
        BleScanManager scanManager = arcBlue.scanManager;
        if (scanManager == null || scanManager.checkScanState() != 0) {
            return;
        }
        synchronized (scanManager.lock) {
            List cards = scanManager.findConnectableDevice();
            if (cards == null || cards.isEmpty() || !scanManager.isSelectedReady()) {
                return;
            }
            taptap.mode = 1;
            taptap.scanActive = true;
            TaptapService.connected = true;
            // doScan() does not vibrate for TAPTAP, so the tap is confirmed here.
            taptap.handler.post(new TaskRunnable(taptap, 0));
            taptap.handler.postDelayed(taptap.periodicTask, Math.max(TaptapService.limitFar, 1000));
            scanManager.lastDeviceId = scanManager.selectedDevice.getAddress();
            scanManager.session.markBusy();
            scanManager.scanNeedsRetry = false;
            JsonUtils.dispatchCards(scanManager.context, cards, 5);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
