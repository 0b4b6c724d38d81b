/*
 * Foreground service that links Bluetooth device updates to accelerometer sensing. onCreate posts
 * the foreground notification and starts ArcBlue scanning when its setup is complete. It then adds
 * itself to the static listener lists in AppPrefs and JsonUtils, watches Bluetooth state, applies
 * the stored sensitivity and starts the one-time check thread and the optional ReconnectScheduler.
 * Each update from a type-one device restarts a 30-second timeout and, if the preference is
 * enabled, registers the accelerometer once. onDestroy reverses the registrations and stops
 * sensing, and the static instance, running and connected fields expose the service state to other
 * code.
 */
package com.evrivo.developmentkit;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

import events.JsonUtils;
import receivers.BluetoothStateReceiver;
import sensing.SensorEventHandler;

public final class TaptapService extends IntentService implements BleCommListener, BleCommCallback {

    /**
     * Notification id given to startForeground; Android rejects an id of 0 there.
     */
    public static final int SERVICE_ID = 2;
    /**
     * Set to this in onCreate and used as the Context for preferences, notification text and the
     * helpers.
     */
    public TaptapService service;
    public ArcBlue arcBlue;
    /**
     * Created lazily by securityCheckStart, and only when the security-check preference is on, so
     * it can still be null when onDestroy runs.
     */
    public ReconnectScheduler securityChecker;
    /**
     * Created on the first type-one device update and used only to post and cancel timeoutTask.
     */
    public Handler timeoutHandler;
    public boolean scanActive = false;
    public SensorManager sensorManager;
    /**
     * Static so other code can read it without an instance; only onBleCommDisconnected writes it
     * here, setting it to false.
     */
    public static boolean connected = false;
    /**
     * Set in onCreate and cleared in onDestroy; getInstance and shutdown read it.
     */
    public static TaptapService instance = null;
    public float[] accelValues = new float[3];
    public static boolean running = false;
    public float[] history = new float[5];
    public int sampleIndex = 0;
    public float[] gravity = new float[3];
    /**
     * gainX to gainW come from columns 0 to 3 of the current sensitivity row, set by
     * loadCalibration. They are static, so the most recent load wins.
     */
    public static float gainX;
    public static float gainY;
    public static float gainZ;
    public static float gainW;
    /**
     * limitNear and limitFar come from columns 4 and 5 of the sensitivity row, set by
     * applySensitivity.
     */
    public static int limitNear;
    public static int limitFar;
    /**
     * Same default, 4, that onCreate uses when no sensitivity preference has been stored.
     */
    public int sensitivity = 4;
    public Sensor accelerometer;
    public int mode = 0;
    public long lastEventTime = 0;

    public int eventCount;
    public long startTime;
    public Handler handler = new Handler();
    public TaskRunnable periodicTask = new TaskRunnable(this, 2);
    public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver(this, 12);
    /**
     * Posted 30 s after each type-one device update and cancelled by the next one.
     */
    public TaskRunnable timeoutTask = new TaskRunnable(this, 3);

    /**
     * Registered with the accelerometer in onUpdateDeviceFound and unregistered in stopSensing.
     */
    public SensorEventHandler sensorListener = new SensorEventHandler(this, 1);

    public TaptapService() {
        // IntentService uses this name for its worker thread.
        super("TaptapService");
        new WorkerHelper();
        new Handler();
    }

    /**
     * Maps value to a table row with JsonUtils.sensitivityRow and stores column 5 in limitFar and
     * column 4 in limitNear. The float-to-int cast truncates toward zero, so 12.7 becomes 12. The
     * gains are left unchanged; onTaptapSensitivity follows this with loadCalibration.
     */
    public final void applySensitivity(int value) {
        int s = JsonUtils.sensitivityRow(value);
        limitFar = (int) (float) JsonUtils.sensitivityTable[s][5];
        limitNear = (int) (float) JsonUtils.sensitivityTable[JsonUtils.sensitivityRow(value)][4];
        sensitivity = value;
    }

    // ---- Lifecycle ----

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the service running before setup starts, so the flag is already true while the
        // steps below execute.
        running = true;
        service = this; instance = this;

        // The channel must exist, under the same id that Notification.Builder receives, before a
        // foreground notification can be posted on Android 8 and later.
        final String ID = "2";
        NotificationChannel mChannel = new NotificationChannel(ID, "ForegroundService", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);
        Notification notification = new Notification.Builder(this, ID)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()).toString())
                .setColor(0x1E62AB)
                .setSmallIcon(R.drawable.notification_icon_foreground_service)
                .setContentText(service.getResources().getString(R.string.foreground_notification_body)).build();
        // Called before the remaining setup so the service is in the foreground before the
        // Bluetooth and preference steps run.
        startForeground(SERVICE_ID, notification);

        arcBlue = ArcBlue.getInstance(service);
        if (arcBlue.isSetupComplete()) arcBlue.startScan();
        // Each list is created if it is absent, and this service is added only if it is not
        // already there, so a repeated onCreate does not register it twice.
        if (AppPrefs.deviceListeners == null) {
            AppPrefs.deviceListeners = new ArrayList<>();
        }
        if (!AppPrefs.deviceListeners.contains(this)) {
            AppPrefs.deviceListeners.add(this);
        }
        if (JsonUtils.bleCommListeners == null) {
            JsonUtils.bleCommListeners = new ArrayList<>();
        }
        if (!JsonUtils.bleCommListeners.contains(this)) {
            JsonUtils.bleCommListeners.add(this);
        }

        // The receiver is registered only when Bluetooth is available, which is why the unregister
        // call in onDestroy is wrapped in a try.
        if (BluetoothSupport.isAvailable(service))
            registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        SharedPreferences prefs = service.getSharedPreferences(AppPrefs.prefsName, MODE_PRIVATE);
        applySensitivity(prefs.getInt(AppPrefs.sensitivityKey, 4));

        // When the preference is off, any sensing stops at once. When it is on, nothing happens
        // yet, because sensing starts on the next device update.
        onTaptapEnable(AppPrefs.isTaptapEnabled(service));
        ArcBlue b = arcBlue;
        // The check thread is started only once
        if (!HexUtil.securityThreadStarted && b != null) {
            // The flag is a static field in HexUtil and is set before the thread starts, so the
            // thread runs once per process, not once per service instance.
            HexUtil.securityThreadStarted = true;
            new Thread(new TamperCheckTask(this, 0)).start();
        }
        securityCheckStart();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which happens whenever Bluetooth was unavailable in onCreate.
            unregisterReceiver(bluetoothReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing this service is harmless even when it is not in the list; the size check only
        // skips empty lists.
        if (AppPrefs.deviceListeners != null && AppPrefs.deviceListeners.size() >= 1) {
            AppPrefs.deviceListeners.remove(this);
        }
        if (JsonUtils.bleCommListeners != null) {
            JsonUtils.bleCommListeners.remove(this);
        }

        // Cleared before stopSensing, so getInstance returns null from this point on.
        instance = null;
        running = false;
        stopSensing();
        try {

            // Throws NullPointerException when the security preference was off and securityChecker
            // was never created; the empty catch absorbs it.
            securityChecker.timeoutHandler.removeCallbacks(securityChecker.timeoutTask);
        } catch (Exception e) {

        }
    }

    /**
     * Only disabling has an effect here. Sensing resumes on the next type-one device update,
     * because onUpdateDeviceFound checks the preference again.
     */
    public void onTaptapEnable(boolean newState) {
        if (!newState) {
            stopSensing();
            return;
        }

    }
    /**
     * Updates the limits first and then the gains. If no accelerometer is registered,
     * loadCalibration returns early, and the gains are refreshed when the sensor is next
     * registered.
     */
    public void onTaptapSensitivity(int m) {
        applySensitivity(m);
        loadCalibration();
    }
    /**
     * When no instance exists, stopSelf throws NullPointerException on null and the catch absorbs
     * it, so calling shutdown while the service is stopped does nothing.
     */
    public static void shutdown() {
        try {
            TaptapService service = getInstance();
            service.stopSelf();
        } catch (Exception e) {
            // Ignore service shutdown failures.
        }
    }


    public static TaptapService getInstance() { return instance; }

    @Override
    public void onHandleIntent(Intent intent) { }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { return START_STICKY; }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onNewDeviceFound(BluetoothProximityTracker device) {}

    /**
     * Devices whose isTypeOne() is false are ignored. The sensor is registered when either
     * sensorManager or accelerometer is null and the preference is enabled, which limits
     * registration to once per stopSensing cycle, after which the gains are loaded.
     */
    @Override
    public void onUpdateDeviceFound(BluetoothProximityTracker device) {
        if(!device.isTypeOne()){
            return;
        }
        if (this.timeoutHandler == null) {
            this.timeoutHandler = new Handler();
        }
        try {
            this.timeoutHandler.removeCallbacks(timeoutTask);
        } catch (Exception e) {

        }
        // Cancelling and reposting pushes the timeout back: updates at 0 s and 20 s move the
        // firing time from 30 s to 50 s.
        timeoutHandler.postDelayed(timeoutTask,  30000L);
        if ((sensorManager == null || accelerometer == null) && AppPrefs.isTaptapEnabled(service)) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // getDefaultSensor returns null on devices without an accelerometer; accelerometer
            // then stays null and loadCalibration returns immediately.
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            loadCalibration();
        }
    }

    @Override
    public void onDeviceDisconnect(BluetoothProximityTracker device) {
    }

    @Override
    public void onDeviceConnect(BluetoothProximityTracker device) {
    }

    @Override
    public void onOPcodeRead(BluetoothProximityTracker device, byte opcode) {

    }

    @Override
    public void onBleCommDisconnected(boolean wasActiveDisconnected) {
        // Cleared whatever wasActiveDisconnected says.
        connected = false;
    }

    @Override
    public void onBleCommDataOut(byte command, byte[] data, int length) {

    }

    @Override
    public void onBleCommDataIn(byte command, byte[] data) {


    }

    @Override
    public void onBleCommEnd(int result) {

    }

    @Override
    public void onBleCommOpCode(byte command, byte status) {

    }

    @Override
    public void onStatusUpdate(int statusRegister) {

    }

    @Override
    public void onBleCommConnect() {



    }

    public void onBleCommAutoRestart(BlockTransferState blockTransferState) {

    }

    @Override
    public void onBleCommStart(byte command) {


    }

    /**
     * Does nothing while the preference is off. Otherwise it creates the scheduler on the first
     * call and calls scheduleRefresh on every call.
     */
    public void securityCheckStart(){
        boolean security = AppPrefs.isSecurityCheckEnabled((service));
        if(security){
            if(securityChecker == null){
                 securityChecker = new ReconnectScheduler(arcBlue, service);
            }
            securityChecker.scheduleRefresh();
        }

    }
    /**
     * Unregisters and then flushes the listener, then nulls both fields so the next qualifying
     * device update registers from scratch. With no manager it only clears the fields.
     */
    public final void stopSensing() {

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager.flush(sensorListener);
        }
        sensorManager = null;
        accelerometer = null;

    }
    /**
     * Copies columns 0 to 3 of the current sensitivity row into the four static gains. It does
     * nothing until an accelerometer is set, so it has to run after registration.
     */
    public final void loadCalibration() {
        if (accelerometer == null) return;
        gainX = (float)JsonUtils.sensitivityTable[JsonUtils.sensitivityRow(sensitivity)][0];
        gainY = (float)JsonUtils.sensitivityTable[JsonUtils.sensitivityRow(sensitivity)][1];
        gainZ = (float)JsonUtils.sensitivityTable[JsonUtils.sensitivityRow(sensitivity)][2];
        gainW = (float)JsonUtils.sensitivityTable[JsonUtils.sensitivityRow(sensitivity)][3];

    }


}
