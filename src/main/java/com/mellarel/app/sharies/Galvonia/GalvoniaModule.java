/*
 * Exposes the device framework to JavaScript as a React Native native module. Each bridge method
 * forwards to a component held by one Core, and results come back as events rather than return
 * values, on the GalvoniaEvents channel of the shared CustomsProcess. core_start and core_stop
 * first clear that process's queue and then run their work on the UI thread.
 */
package com.mellarel.app.sharies.Galvonia;

import android.os.Looper;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Components.Core;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;

import java.util.ArrayList;

import uitasks.OperationParcelWriter;

public class GalvoniaModule extends ReactContextBaseJavaModule {
    public Core _core;
    public CustomsProcess _customs;

    public GalvoniaModule(ReactApplicationContext context) {
        super(context);
        // Gives the constructing thread a Looper if it lacks one; the null check matters because
        // Looper.prepare throws when called a second time on the same thread.
        if (Looper.myLooper() == null) Looper.prepare();
        _customs = new CustomsProcess(context, "GalvoniaEvents",
                AnswerCode.SUCCESS_CONTINUE_ASK.getCode());
        // Core receives the same CustomsProcess, so every component emits on the single
        // "GalvoniaEvents" channel.
        _core = new Core(context, _customs);
    }

    /**
     * addListener and removeListeners are left empty; no listener count is kept in this module.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void authenticate_start(String pin) {
        _core.authenticate().start(pin);
    }

    @ReactMethod
    public void authenticate_stop() {
        _core.authenticate().stop();
    }

    @ReactMethod
    public void checkCallbackQueue(String eventName) {
        _customs.checkCallbackQueue(eventName);
    }

    @ReactMethod
    public void core_isAuthenticated() {
        _core.core_isAuthenticated();
    }

    @ReactMethod
    public void core_isUpdated() {
        _core.core_isUpdated();
    }

    @ReactMethod
    public void core_start() {
        // Clearing happens on the calling thread before the task is handed to the UI thread, so it
        // always precedes the start work.
        _customs.clearQueue();
        // OperationParcelWriter gets this module and 0 here, and 1 in core_stop; when called off
        // the UI thread the task is posted, so this method returns before that work runs.
        UiThreadUtil.runOnUiThread(new OperationParcelWriter(this, 0));

    }

    @ReactMethod
    public void core_stop() {
        _customs.clearQueue();
        UiThreadUtil.runOnUiThread(new OperationParcelWriter(this, 1));
    }

    @Override
    public String getName() {
        // JavaScript looks the module up in NativeModules by this name.
        return "GalvoniaModule";
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    @ReactMethod
    public void scan_check() {
        _core.scan().sendFoundDevices();
    }

    @ReactMethod
    public void scan_reset() {
        _core.scan().resetFoundDevice();
    }

    @ReactMethod
    public void scan_start() {
        // The trigger list is fetched from the Trigger component when scan_start runs and is
        // passed straight to Scan.start.
        ArrayList<MCTrigger> triggers = _core.trigger().getScanTriggers();
        _core.scan().start(triggers);
    }

    @ReactMethod
    public void scan_stop() {
        _core.scan().stop();
    }

    @ReactMethod
    public void trigger_addMCMotionTrigger(String value) {
        // The value arrives as a string and must be a decimal integer, e.g. "15" becomes 15; null
        // or "abc" makes Integer.parseInt throw NumberFormatException, which this method does not
        // catch.
        _core.trigger().addMCMotionTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_addMCPhoneShakeTrigger(String value) {
        _core.trigger().addMCPhoneShakeTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_addMCRSSIThresholdTrigger(String value) {
        _core.trigger().addMCRSSIThresholdTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_addMCStationaryTrigger(String value) {
        _core.trigger().addMCStationaryTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_removeMCMotionTrigger() {
        _core.trigger().removeMCMotionTrigger();
    }

    @ReactMethod
    public void trigger_removeMCPhoneShakeTrigger() {
        _core.trigger().removeMCPhoneShakeTrigger();
    }

    @ReactMethod
    public void trigger_removeMCRSSIThresholdTrigger() {
        _core.trigger().removeMCRSSIThresholdTrigger();
    }

    @ReactMethod
    public void trigger_removeMCStationaryTrigger() {
        _core.trigger().removeMCStationaryTrigger();
    }

    @ReactMethod
    public void trigger_updateMCMotionTrigger(String value) {
        _core.trigger().updateMCMotionTrigger(Integer.parseInt(value));

    }

    @ReactMethod
    public void trigger_updateMCPhoneShakeTrigger(String value) {
        _core.trigger().updateMCPhoneShakeTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_updateMCRSSIThresholdTrigger(String value) {
        _core.trigger().updateMCRSSIThresholdTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void trigger_updateMCStationaryTrigger(String value) {
        _core.trigger().updateMCStationaryTrigger(Integer.parseInt(value));
    }

    @ReactMethod
    public void unlock_start(String serialNumber) {
        // The device is looked up in Scan.foundDevices; a serial not in that list yields null,
        // which is passed on to Unlock unchanged.
        MCDevice targetDevice = _core.scan().getFoundDevice(serialNumber);
        _core.unlock().start(targetDevice);
    }

    @ReactMethod
    public void unlock_stop(String serialNumber) {
        // Stopping uses the same lookup, so the serial must still be in foundDevices to reach
        // Unlock as a device.
        MCDevice targetDevice = _core.scan().getFoundDevice(serialNumber);
        _core.unlock().stop(targetDevice);
    }

    @ReactMethod
    public void update_start() {
        _core.update().start();
    }
}
