/*
 * Exposes QuavivexActivity operations to JavaScript as the module QuavivexModule. Each
 * @ReactMethod turns its string arguments into native types with Integer.parseInt, Long.parseLong,
 * Float.parseFloat or Base64.decode and passes them to the single activity built in the
 * constructor. The activity receives this bridge, and sendEvent pushes maps to JavaScript on the
 * QuavivexEvents channel while a React instance is active. A malformed string makes the parse call
 * throw before the activity is reached.
 */
package com.mellarel.app.sharies.Quavivex;

import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * React Native module that forwards JavaScript calls to QuavivexActivity. String arguments are
 * decoded or parsed here before they reach the activity.
 */
public class QuavivexBridge extends ReactContextBaseJavaModule {
    /**
     * Kept so sendEvent can check for an active React instance and reach the event emitter.
     */
    public ReactApplicationContext rContext;
    /**
     * One instance per bridge, created in the constructor and shared by every forwarded call.
     */
    private QuavivexActivity activity;

    public QuavivexBridge(ReactApplicationContext reactContext){

        super(reactContext);
        // Make sure the current thread has a Looper
        if (Looper.myLooper() == null) {
            // Looper.prepare throws if the thread already has a Looper, hence the check; once
            // prepared, the thread can create Handlers bound to it.
            Looper.prepare();
        }

        this.rContext = reactContext;
        // Creates the activity the calls below are forwarded to
        this.activity = new QuavivexActivity(reactContext, this);
    }

    // Obtains AccessPoint with selected manufacturer data
    @ReactMethod
    public void getAccessPointWithManufacturerData(String selectedManufacturerData, String selectedRssiValue){
        if(activity != null){
            // The RSSI threshold arrives as text, e.g. "-70" parses to -70, and the Base64
            // manufacturer data is decoded to raw bytes first.
            activity.getAccessPointWithManufacturerData(Base64.decode(selectedManufacturerData, Base64.DEFAULT), Integer.parseInt(selectedRssiValue));
        }
    }

    @Override
    public String getName(){
        // JavaScript looks the module up by this name, so changing it breaks every caller.
        return "QuavivexModule";
    }

    // Obtains the Service And Characteristics Uuids
    @ReactMethod
    public void getServiceAndCharacteristicsUuids (String accessPoint){
        // The access point string is passed through unchanged.
        activity.getServiceAndCharacteristicsUuids(accessPoint);
    }

    // Obtains the devices registered Uuids
    @ReactMethod
    public void getDevicesUUID(){
        if(activity != null){
            activity.getDevicesUUID();
        }
    }

    // Sends the event to react-native
    public void sendEvent(WritableMap params) {

        // If there is no active instance we return immediately
        if (!rContext.hasActiveReactInstance()) {
            return;
        }
        // All events share the single channel "QuavivexEvents"; listeners tell them apart only by
        // the contents of params.
        rContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("QuavivexEvents", params);
    }

    @ReactMethod
    public void createSetActionStatePayload(boolean selectedActionState, int actionId){
        // Unlike the setters below, this takes a boolean and an int directly, so React Native
        // converts the JavaScript values and no parsing is done here.
        activity.createSetActionStatePayload(selectedActionState, actionId);
    }

    @ReactMethod
    public void createSetFanSpeedPayload(String selectedFanSpeed, Boolean isGlobal){
        // Integer.parseInt accepts only whole numbers such as "3"; "3.0" or an empty string throws
        // NumberFormatException.
        activity.createSetFanSpeedPayload(Integer.parseInt(selectedFanSpeed), isGlobal);
    }

    @ReactMethod
    public void createSetFanSpeedToAutoPayload(Boolean isGlobal){
        activity.createSetFanSpeedToAutoPayload(isGlobal);
    }

    @ReactMethod
    public void createSetGlobalBlindLevelPayload(String level){
        activity.createSetGlobalBlindLevelPayload(Integer.parseInt(level));
    }

    @ReactMethod
    public void createSetGlobalBlindLevelToAutoPayload(){
        activity.createSetGlobalBlindLevelToAutoPayload();
    }

    @ReactMethod
    public void createSetGlobalBlindRotationPayload(String rotation){
        activity.createSetGlobalBlindRotationPayload(Integer.parseInt(rotation));
    }

    @ReactMethod
    public void createSetGlobalBlindRotationToAutoPayload(){
        activity.createSetGlobalBlindRotationToAutoPayload();
    }

    @ReactMethod
    public void createSetGlobalLightIntensityPayload(String rotation){
        activity.createSetGlobalLightIntensityPayload(Integer.parseInt(rotation));
    }

    @ReactMethod
    public void createSetGlobalLightIntensityToAutoPayload(){
        activity.createSetGlobalLightIntensityToAutoPayload();
    }

    @ReactMethod
    public void createSetGroupBlindLevelPayload(String groupId, String level){
        // The group id and level are both parsed as ints and forwarded in the same order.
        activity.createSetGroupBlindLevelPayload(Integer.parseInt(groupId), Integer.parseInt(level));
    }

    @ReactMethod
    public void createSetGroupBlindLevelToAutoPayload(String groupId){
        activity.createSetGroupBlindLevelToAutoPayload(Integer.parseInt(groupId));
    }

    @ReactMethod
    public void createSetGroupBlindRotationPayload(String groupId, String rotation){
        activity.createSetGroupBlindRotationPayload(Integer.parseInt(groupId), Integer.parseInt(rotation));
    }

    @ReactMethod
    public void createSetGroupBlindRotationToAutoPayload(String groupId){
        activity.createSetGroupBlindRotationToAutoPayload(Integer.parseInt(groupId));
    }

    /**
     * The activity takes the color before the group id, the reverse of this method's parameters;
     * e.g. "4294967295" exceeds Integer.MAX_VALUE but fits a long.
     */
    @ReactMethod
    public void createSetGroupLightColorPayload(String groupId, String selectedLightColor){
        // The color is an unsigned 32-bit value, so it is parsed as a long.
        activity.createSetGroupLightColorPayload(Long.parseLong(selectedLightColor), Integer.parseInt(groupId));
    }

    @ReactMethod
    public void createSetGroupLightIntensityPayload(String groupId, String intensity){
        activity.createSetGroupLightIntensityPayload(Integer.parseInt(groupId), Integer.parseInt(intensity));
    }

    @ReactMethod
    public void createSetGroupLightIntensityToAutoPayload(String groupId){
        activity.createSetGroupLightIntensityToAutoPayload(Integer.parseInt(groupId));
    }

    @ReactMethod
    public void createSetTemperatureSetpointPayload(String selectedTemperatureSetpoint){
        // Float.parseFloat allows fractions, so "21.5" becomes 21.5f.
        activity.createSetTemperatureSetpointPayload(Float.parseFloat(selectedTemperatureSetpoint));
    }
    @ReactMethod
    public void getAdvertisingPayload(String selectedManufacturerData){
        // Base64.decode throws IllegalArgumentException on malformed input, so bad text never
        // reaches the activity.
        activity.getAdvertisingPayload(Base64.decode(selectedManufacturerData, Base64.DEFAULT));
    }
    @ReactMethod
    public void parseActionConfiguration(String stateBuffer){
        // Each parse method takes a state buffer Base64 encoded on the JavaScript side and hands
        // the decoded bytes to the matching activity parser.
        activity.parseActionConfiguration(Base64.decode(stateBuffer, Base64.DEFAULT));
    }

    @ReactMethod
    public void parseActionLiveData(String stateBuffer){
        activity.parseActionLiveData(Base64.decode(stateBuffer, Base64.DEFAULT));
    }
    @ReactMethod
    public void parseBlindConfiguration(String stateBuffer){
        activity.parseBlindConfiguration(Base64.decode(stateBuffer, Base64.DEFAULT));
    }

    @ReactMethod
    public void parseBlindLiveData(String stateBuffer){
        activity.parseBlindLiveData(Base64.decode(stateBuffer, Base64.DEFAULT));
    }
    @ReactMethod
    public void parseGlobalConfiguration(String stateBuffer){
        activity.parseGlobalConfiguration(Base64.decode(stateBuffer, Base64.DEFAULT));
    }

    @ReactMethod
    public void parseGlobalLiveData(String stateBuffer){
        activity.parseGlobalLiveData(Base64.decode(stateBuffer, Base64.DEFAULT));
    }
    @ReactMethod
    public void parseLightConfiguration(String stateBuffer){
        activity.parseLightConfiguration(Base64.decode(stateBuffer, Base64.DEFAULT));
    }

    @ReactMethod
    public void parseLightLiveData(String stateBuffer){
        // Same decoding as the other parsers; only the target activity method differs.
        activity.parseLightLiveData(Base64.decode(stateBuffer, Base64.DEFAULT));
    }
}
