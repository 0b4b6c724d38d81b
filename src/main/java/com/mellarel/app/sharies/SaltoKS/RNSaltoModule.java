package com.mellarel.app.sharies.SaltoKS;

import androidx.annotation.NonNull;

import app.salto.callbacks.SaltoEvent;
import app.salto.callbacks.SaltoLockCallback;

import com.elririx.claysdk.api.ClaySDK;
import com.elririx.claysdk.api.IClaySDK;
import com.elririx.claysdk.api.error.ClayException;
import com.elririx.claysdk.internal.Config;
import com.elririx.claysdk.internal.keystore.ClayKeystoreWrapper;
import com.elririx.claysdk.internal.shared_preferences.ClaySharedPreferences;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.virgilsecurity.sdk.crypto.VirgilCrypto;

/**
 * React Native bridge to the Clay SDK ({@link IClaySDK}). JS hands in the key server's API public
 * key (Base64) with each call, as the SDK is built with it; the phone's key pair is kept under
 * {@link Config.Keystore#ALIAS}. Lock results arrive through {@link SaltoLockCallback} and are
 * emitted as events named after {@link SaltoEvent}, with the error text as their data.
 */
public class RNSaltoModule extends ReactContextBaseJavaModule {

    public final ReactApplicationContext rContext;

    public RNSaltoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.rContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "SaltoKS";
    }

    public final IClaySDK claySDK(String apiPublicKey) throws ClayException {
        return new com.elririx.claysdk.internal.ClaySDK(rContext.getApplicationContext(), new VirgilCrypto(),
                new ClaySharedPreferences(rContext, new ClayKeystoreWrapper(rContext)),
                apiPublicKey, Config.Keystore.ALIAS);
    }

    /** The phone's public key (Base64), to which the key server encrypts its mobile keys. */
    @ReactMethod
    public void getPublicKey(String apiPublicKey, Promise promise) {
        try {
            promise.resolve(claySDK(apiPublicKey).getPublicKey());
        } catch (ClayException e) {
            promise.reject(String.valueOf(e.getErrorCode()), e.toString());
        }
    }

    /** Opens a door with an encoded key, over "BLE" or "NFC"; the outcome comes as events. */
    @ReactMethod
    public void openDoor(String apiPublicKey, String encodedKey, String openingMethod, Promise promise) {
        try {
            claySDK(apiPublicKey).openDoor(encodedKey, new SaltoLockCallback(this),
                    ClaySDK.OPENING_METHOD.valueOf(openingMethod));
            promise.resolve(null);
        } catch (ClayException e) {
            promise.reject(String.valueOf(e.getErrorCode()), e.toString());
        }
    }

    public void sendEvent(SaltoEvent event) {
        sendEvent(event, null);
    }

    public void sendEvent(SaltoEvent event, String text) {
        rContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event.name(), text);
    }
}
