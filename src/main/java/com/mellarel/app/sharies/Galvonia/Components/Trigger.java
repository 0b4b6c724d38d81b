/*
 * Builds triggers from an RSSI threshold, registers them with the shared MCFramework, and reports
 * each outcome to the JavaScript side through CustomsProcess result codes. An "MCRSSIThreshold"
 * trigger is used on its own, while the motion, phone-shake and stationary kinds each pair a fresh
 * RSSI threshold trigger with a sensor trigger inside an MCComplexTrigger. The public add, remove
 * and update wrappers call the string-keyed addTrigger, removeTrigger and updateTrigger, then send
 * a SUCCESS code with a status map or an ERROR code with no data. One field per kind holds the
 * current trigger, and the shared list mirrors what this instance has registered, so removal can
 * find the same object that was added.
 */
package com.mellarel.app.sharies.Galvonia.Components;

import com.zendara.mcframework.MCDevice;
import com.zendara.mcframework.MCFramework;
import com.zendara.mcframework.triggers.MCComplexTrigger;
import com.zendara.mcframework.triggers.MCMotionProvider;
import com.zendara.mcframework.triggers.MCMotionTrigger;
import com.zendara.mcframework.triggers.MCPhoneShakeProvider;
import com.zendara.mcframework.triggers.MCPhoneShakeTrigger;
import com.zendara.mcframework.triggers.MCRSSIThresholdTrigger;
import com.zendara.mcframework.triggers.MCStationaryTrigger;
import com.zendara.mcframework.triggers.MCTrigger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.mellarel.app.sharies.JavaBridgeCustoms.CustomsProcess;
import com.mellarel.app.sharies.Galvonia.Customs.AnswerCode;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import galvonia.callbacks.UnlockTriggerHandler;
import galvonia.callbacks.TriggerList;

public class Trigger {
    /**
     * Holds every trigger this instance has registered with the framework; addTrigger appends and
     * removeTrigger removes the same object, and getScanTriggers hands out this live list.
     */
    public ArrayList<MCTrigger> triggers;
    /**
     * Set only by addTrigger for "MCRSSIThreshold" and cleared by removeTrigger; null means no
     * plain RSSI trigger is registered.
     */
    public MCRSSIThresholdTrigger rssiThresholdTrigger;
    /**
     * This field and the next two each hold the complex trigger of one kind (motion, phone shake,
     * stationary), or null when that kind is not registered; removeTrigger reads them to know what
     * to unregister.
     */
    public MCComplexTrigger motionTrigger;
    public MCComplexTrigger phoneShakeTrigger;
    public MCComplexTrigger stationaryTrigger;
    public ReactApplicationContext reactContext;
    // CustomsProcess instance
    public static CustomsProcess customsProcess;
    public static Function2<? super MCDevice, ? super MCTrigger, Unit>
            CALLBACK = new UnlockTriggerHandler(0);

    public Trigger(CustomsProcess customsProcess, ReactApplicationContext reactContext) {
        // customsProcess is static, so each new Trigger replaces the target for every instance;
        // callbacks from older instances then go to the most recently supplied CustomsProcess.
        this.customsProcess = customsProcess;
        // The context is read later, not here: addTrigger asks it for the current activity when
        // building motion and stationary triggers, so an activity must be present at that time.
        this.reactContext = reactContext;
        this.triggers = new ArrayList<>();
    }
    /*
     * Accessing and managing triggers
     */
    public void addMCMotionTrigger(int motionRSSIThreshold_value) {
        // Success reports the active flag and the threshold back, e.g. addMCMotionTrigger(-70)
        // sends isMotionActive true and motionRSSIThreshold_value -70; failure sends only the
        // error code.
        Boolean result = addTrigger("MCMotion", motionRSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isMotionActive", true);
            returnError.putInt("motionRSSIThreshold_value", motionRSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCMOTION.getCode(), returnError);
        } else {
            // addTrigger returns false only for an unknown type string, so with the fixed
            // "MCMotion" key this branch is reached only if that key stops matching the switch.
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCMOTION.getCode());
        }
    }

    public void addMCPhoneShakeTrigger(int phoneShakeRSSIThreshold_value) {
        // Same flow as the motion wrapper, with phone-shake keys in the map and the phone-shake
        // result codes.
        Boolean result = addTrigger("MCPhoneShake", phoneShakeRSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isPhoneShakeActive", true);
            returnError.putInt("phoneShakeRSSIThreshold_value", phoneShakeRSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCPHONESHAKE.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCPHONESHAKE.getCode());
        }
    }

    public void addMCRSSIThresholdTrigger(int rssiThreshold_value) {
        // The plain RSSI kind, whose success map uses the key "RSSIThreshold_value", with capitals
        // unlike the other kinds.
        Boolean result = addTrigger("MCRSSIThreshold", rssiThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isRSSIThresholdActive", true);
            returnError.putInt("RSSIThreshold_value", rssiThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCRSSITHRESHOLD.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCRSSITHRESHOLD.getCode());
        }
    }

    public void addMCStationaryTrigger(int stationaryRSSIThreshold) {
        // Same flow for the stationary kind; the success map key adds "_value" even though the
        // parameter name does not.
        Boolean result = addTrigger("MCStationary", stationaryRSSIThreshold);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isStationaryActive", true);
            returnError.putInt("stationaryRSSIThreshold_value", stationaryRSSIThreshold);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_ADD_MCSTATIONARY.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_ADD_MCSTATIONARY.getCode());
        }
    }

    public Boolean addTrigger(String type, int rssiThreshold) {
        // Clearing the previous trigger of this type first keeps at most one trigger per type in
        // the list, the field and the framework. An unknown type matches no case in removeTrigger,
        // so nothing is removed before the default branch returns false.
        removeTrigger(type);
        MCTrigger trigger;
        // The RSSI trigger is built for every type. For "MCRSSIThreshold" it is the trigger
        // itself; for the other types it becomes the first member of the complex trigger. For
        // example, addTrigger("MCStationary", -60) builds an RSSI trigger at -60, a stationary
        // trigger from the current activity, and a complex trigger of both, which is stored in
        // stationaryTrigger, appended and registered.
        MCRSSIThresholdTrigger rssiTrigger = new MCRSSIThresholdTrigger(rssiThreshold);
        trigger = rssiTrigger;
        switch (type) {
            case "MCRSSIThreshold":
                this.rssiThresholdTrigger = rssiTrigger;
                break;
            case "MCMotion":
                // The motion provider is created from the current activity at the moment of this
                // call, so a later change of activity does not reach an existing motion trigger.
                MCMotionTrigger motionTrigger = MCMotionTrigger.Companion.createWith(
                        new MCMotionProvider(
                                reactContext.getCurrentActivity(),
                                5
                        )
                );
                trigger = new MCComplexTrigger(new TriggerList(rssiTrigger, motionTrigger));
                // The cast holds because trigger was assigned an MCComplexTrigger on the line
                // before.
                this.motionTrigger = (MCComplexTrigger) trigger;
                break;
            case "MCPhoneShake":
                MCPhoneShakeTrigger phoneShakeTrigger = MCPhoneShakeTrigger.Companion.createWith(
                    new MCPhoneShakeProvider(reactContext)
                );
                trigger = new MCComplexTrigger(new TriggerList(rssiTrigger, phoneShakeTrigger));
                this.phoneShakeTrigger = (MCComplexTrigger) trigger;
                break;
            case "MCStationary":
                MCStationaryTrigger stationaryTrigger = MCStationaryTrigger.Companion.createWith(
                        reactContext.getCurrentActivity()
                );
                trigger = new MCComplexTrigger(new TriggerList(rssiTrigger, stationaryTrigger));
                this.stationaryTrigger = (MCComplexTrigger) trigger;
                break;
            default:
                // Returning here skips both the list append and framework registration, so an
                // unknown type leaves all state unchanged.
                return false;
        }
        // Any earlier trigger of the same type was removed above, so only this one stays in the
        // list and in the framework, and removeTrigger can always reach it.
        this.triggers.add(trigger);
        MCFramework.Companion.sharedFramework().addTrigger(trigger);

        return true;
    }

    public void removeMCMotionTrigger() {
        // Fails when no motion trigger is currently stored, for example when it was never added or
        // was already removed.
        Boolean result = removeTrigger("MCMotion");
        if(result) {
            WritableMap returnError = Arguments.createMap();
            // Removal success maps carry only the inactive flag, not a threshold.
            returnError.putBoolean("isMotionActive", false);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCMOTION.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCMOTION.getCode());
        }
    }

    public void removeMCPhoneShakeTrigger() {
        Boolean result = removeTrigger("MCPhoneShake");
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isPhoneShakeActive", false);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCPHONESHAKE.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCPHONESHAKE.getCode());
        }
    }

    public void removeMCRSSIThresholdTrigger() {
        Boolean result = removeTrigger("MCRSSIThreshold");
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isRSSIThresholdActive", false);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCRSSITHRESHOLD.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCRSSITHRESHOLD.getCode());
        }
    }

    public void removeMCStationaryTrigger() {
        Boolean result = removeTrigger("MCStationary");
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putBoolean("isStationaryActive", false);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_REMOVE_MCSTATIONARY.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_REMOVE_MCSTATIONARY.getCode());
        }
    }

    public Boolean removeTrigger(String type) {
        MCTrigger trigger = null;
        // The switch has no default branch, so an unknown type leaves trigger null and falls
        // through to return false.
        switch (type) {
            case "MCRSSIThreshold":
                trigger = this.rssiThresholdTrigger;
                // The field is cleared before the null check; when it was already null this
                // changes nothing.
                this.rssiThresholdTrigger = null;
                break;
            case "MCMotion":
                trigger = this.motionTrigger;
                this.motionTrigger = null;
                break;
            case "MCPhoneShake":
                trigger = this.phoneShakeTrigger;
                this.phoneShakeTrigger = null;
                break;
            case "MCStationary":
                trigger = this.stationaryTrigger;
                this.stationaryTrigger = null;
                break;
        }

        if (trigger == null) {
            return false;
        }
        // ArrayList.remove(Object) removes the first element equal to this trigger, which is the
        // one addTrigger appended for this type.
        this.triggers.remove(trigger);
        // Unregistering uses the exact object that was passed to the framework's addTrigger.
        MCFramework.Companion.sharedFramework().removeTrigger(trigger);

        return true;
    }

    public void updateMCMotionTrigger(int motionRSSIThreshold_value) {
        // Update success maps carry only the new threshold, without the active flag.
        Boolean result = updateTrigger("MCMotion", motionRSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putInt("motionRSSIThreshold_value", motionRSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCMOTION.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCMOTION.getCode());
        }
    }

    public void updateMCPhoneShakeTrigger(int phoneShakeRSSIThreshold_value) {
        Boolean result = updateTrigger("MCPhoneShake", phoneShakeRSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putInt("phoneShakeRSSIThreshold_value", phoneShakeRSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCPHONESHAKE.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCPHONESHAKE.getCode());
        }
    }

    public void updateMCRSSIThresholdTrigger(int RSSIThreshold_value) {
        Boolean result = updateTrigger("MCRSSIThreshold", RSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putInt("RSSIThreshold_value", RSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCRSSITHRESHOLD.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCRSSITHRESHOLD.getCode());
        }
    }

    public void updateMCStationaryTrigger(int stationaryRSSIThreshold_value) {
        Boolean result = updateTrigger("MCStationary", stationaryRSSIThreshold_value);
        if(result) {
            WritableMap returnError = Arguments.createMap();
            returnError.putInt("stationaryRSSIThreshold_value", stationaryRSSIThreshold_value);
            this.customsProcess.processCallback(AnswerCode.SUCCESS_TRIGGER_UPDATE_MCSTATIONARY.getCode(), returnError);
        } else {
            this.customsProcess.processCallback(AnswerCode.ERROR_TRIGGER_UPDATE_MCSTATIONARY.getCode());
        }
    }

    public Boolean updateTrigger(String type, int rssiThreshold){
        // The result is true only when a trigger of this type was stored before and the new one
        // was added. addTrigger runs its own removeTrigger again, which finds the field already
        // cleared and does nothing.
        Boolean removeResult = removeTrigger(type);
        Boolean addResult = addTrigger(type, rssiThreshold);
        if(removeResult && addResult) {
            return true;
        }
        return false;
    }

    public ArrayList<MCTrigger> getScanTriggers() {
        // Returns the live list rather than a copy, so callers see later adds and removals and can
        // also change the list directly.
        return triggers;
    }
}
