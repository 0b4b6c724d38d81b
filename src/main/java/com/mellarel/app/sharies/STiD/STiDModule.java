package com.mellarel.app.sharies.STiD;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evrivo.developmentkit.ArcBlue;
import com.evrivo.developmentkit.OnAuthenticationEvent;
import com.evrivo.developmentkit.OnVcardOnlineEvent;
import com.evrivo.developmentkit.OnVcardTransferAction;
import com.evrivo.developmentkit.Thresholds;
import com.evrivo.developmentkit.Vcard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

/**
 * React Native bridge to the ArcBlue access-card SDK. Each method hands one ArcBlue job on and
 * settles its Promise with the job's result; what the SDK reports later through its listeners is
 * emitted on the single "STiDEvents" channel as {code: listener method name, ...arguments}.
 *
 * JS names a card by its confName, the key ArcBlue.getVcard looks cards up by.
 */
public class STiDModule extends ReactContextBaseJavaModule {

    public static final String EVENT_NAME = "STiDEvents";
    private static final String ERROR_CODE = "STID_ERROR";

    public final ReactApplicationContext rContext;
    private final Context appContext;
    private ArcBlue arcBlue;
    private final AuthenticationListener authenticationListener = new AuthenticationListener(this);
    private final OnlineListener onlineListener = new OnlineListener(this);
    private final TransferListener transferListener = new TransferListener(this);

    public STiDModule(ReactApplicationContext reactContext, Context appContext) {
        super(reactContext);
        this.rContext = reactContext;
        this.appContext = appContext != null ? appContext : reactContext.getApplicationContext();
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks the module up by this name.
        return "STiD";
    }

    /**
     * ArcBlue is made on first use, not in the constructor: its constructor schedules jobs and
     * binds Handlers to the calling thread, which must therefore be a Looper thread (React Native's
     * native-modules thread is one). The listeners are attached once, together with it.
     */
    private synchronized ArcBlue arcBlue() {
        if (arcBlue == null) {
            arcBlue = ArcBlue.getInstance(appContext);
            arcBlue.setOnAuthenticationEventListener(authenticationListener);
            arcBlue.setOnVcardDownloadedListener(onlineListener);
            arcBlue.setOnVcardTransferActionListener(transferListener);
        }
        return arcBlue;
    }

    /**
     * ArcBlue keeps its listeners in static lists and ignores a second authentication listener of
     * the same class, so the ones of this module are taken off when React drops it; a module
     * made after a reload can then attach its own.
     */
    @Override
    public void invalidate() {
        synchronized (this) {
            if (arcBlue != null) {
                arcBlue.removeOnAuthenticationEventListener(authenticationListener);
                arcBlue.removeOnVcardDownloadedListener(onlineListener);
                arcBlue.removeOnVcardTransferActionListener(transferListener);
                arcBlue = null;
            }
        }
        super.invalidate();
    }

    /**
     * Empty on purpose: the JS event emitter calls addListener and removeListeners, and they must
     * exist even with nothing to do.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(Integer count) {
    }

    /**
     * Blocks the calling thread on first activation until key generation is done, then resolves.
     */
    @ReactMethod
    public void activate(Promise promise) {
        try {
            arcBlue().activate();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void isSetupComplete(Promise promise) {
        try {
            promise.resolve(arcBlue().isSetupComplete());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Resolves once the scan is requested; the outcome arrives as an onAuthenticationCompleted
     * event.
     */
    @ReactMethod
    public void authenticate(String confName, int mode, Promise promise) {
        try {
            Vcard card = findCard(confName);
            if (card == null) {
                promise.reject(ERROR_CODE, "No card named " + confName);
                return;
            }
            arcBlue().authenticate(card, mode);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * The list overload of ArcBlue.authenticate; React Native methods cannot be overloaded, hence
     * the separate name.
     */
    @ReactMethod
    public void authenticateCards(ReadableArray confNames, int mode, Promise promise) {
        try {
            List<Vcard> cards = findCards(confNames);
            if (cards == null) {
                promise.reject(ERROR_CODE, "Unknown card in " + confNames);
                return;
            }
            arcBlue().authenticate(cards, mode);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void startScan(Promise promise) {
        try {
            arcBlue().startScan();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void stopScan(Promise promise) {
        try {
            arcBlue().stopScan();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void isScanInProgress(Promise promise) {
        try {
            promise.resolve(arcBlue().isScanInProgress());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void isVerifying(Promise promise) {
        try {
            promise.resolve(arcBlue().isVerifying());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Resolves with ArcBlue's status code (5 means the card was sent to the reader). The button
     * is ArcBlue.BUTTON_1_ADR (0) or BUTTON_2_ADR (1).
     */
    @ReactMethod
    public void connectDeviceForRemote(String confName, int button, Promise promise) {
        try {
            Vcard card = findCard(confName);
            if (card == null) {
                promise.reject(ERROR_CODE, "No card named " + confName);
                return;
            }
            promise.resolve(arcBlue().connectDeviceForRemote(card, (byte) button));
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void turnTaptapOn(Promise promise) {
        try {
            arcBlue().turnTaptapOn();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void turnTaptapOff(Promise promise) {
        try {
            arcBlue().turnTaptapOff();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void isTaptapEnabled(Promise promise) {
        try {
            promise.resolve(arcBlue().isTaptapEnabled());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * ArcBlue clamps the level to 0..9; the promise resolves with the level it stored.
     */
    @ReactMethod
    public void setTaptapSensitivityLevel(int level, Promise promise) {
        try {
            arcBlue().setTaptapSensitivityLevel(level);
            promise.resolve(arcBlue().getTaptapSensitivityLevel());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void getTaptapSensitivityLevel(Promise promise) {
        try {
            promise.resolve(arcBlue().getTaptapSensitivityLevel());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Starts the tap-tap foreground service with the application context, which outlives any
     * Activity.
     */
    @ReactMethod
    public void startForegroundService(Promise promise) {
        try {
            arcBlue().startForegroundService(appContext);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void stopForegroundService(Promise promise) {
        try {
            arcBlue().stopForegroundService();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void turnNfcFeatureOn(Promise promise) {
        try {
            arcBlue().turnNfcFeatureOn();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void turnNfcFeatureOff(Promise promise) {
        try {
            arcBlue().turnNfcFeatureOff();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void isNfcEnabled(Promise promise) {
        try {
            promise.resolve(arcBlue().isNfcEnabled());
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void getVcardList(Promise promise) {
        try {
            promise.resolve(toArray(arcBlue().getVcardList()));
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Resolves with null when there is no card of that name.
     */
    @ReactMethod
    public void getVcard(String confName, Promise promise) {
        try {
            Vcard card = arcBlue().getVcard(confName);
            promise.resolve(card == null ? null : toMap(card));
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void getTransferableCardList(Promise promise) {
        try {
            promise.resolve(toArray(arcBlue().getTransferableCardList()));
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Resolves once the transfer is handed to ArcBlue; its progress arrives as
     * onVcardTransferStart and onVcardTransferEnd events.
     */
    @ReactMethod
    public void initiateCardsTransfer(ReadableArray confNames, Promise promise) {
        try {
            List<Vcard> cards = findCards(confNames);
            if (cards == null) {
                promise.reject(ERROR_CODE, "Unknown card in " + confNames);
                return;
            }
            arcBlue().initiateCardsTransfer(cards);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * The result arrives as onVcardVerificationStart and onVCardVerificationEnded events.
     */
    @ReactMethod
    public void startVerification(String baseUrl, String password, String confirmationPin, Promise promise) {
        try {
            arcBlue().startVerification(baseUrl, password, confirmationPin);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * The result arrives as onVcardDownloadStart and onVcardDownloadEnd events.
     */
    @ReactMethod
    public void downloadVcard(String baseUrl, String password, int cardType, Promise promise) {
        try {
            arcBlue().downloadVcard(baseUrl, password, cardType);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * The UUID arrives as an onUUIDReceived event.
     */
    @ReactMethod
    public void getVCardUUID(String baseUrl, String dob, String cnicLast4, String cnic, String password,
                             Promise promise) {
        try {
            arcBlue().getVCardUUID(baseUrl, dob, cnicLast4, cnic, password);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * The UUID arrives as an onUUIDReceived event.
     */
    @ReactMethod
    public void getVCardUUIDoAuth(String envUrl, String clientId, String clientSecret, String confirmPass,
                                  String dob, String cicOrPassport, Promise promise) {
        try {
            arcBlue().getVCardUUIDoAuth(envUrl, clientId, clientSecret, confirmPass, dob, cicOrPassport);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * ArcBlue runs the revoke 90 s later; revoked cards are reported as an onVcardsRevoked event.
     */
    @ReactMethod
    public void forceRunRevoke(Promise promise) {
        try {
            arcBlue().forceRunRevoke();
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Takes the ten RSSI thresholds under the names of the Thresholds getters (ARCS_10cm,
     * ARC1S_10cm, ... ARC1S_100cm); a missing one throws and rejects.
     */
    @ReactMethod
    public void setThresholds(ReadableMap values, Promise promise) {
        try {
            Thresholds thresholds = new Thresholds(
                    values.getInt("ARCS_10cm"), values.getInt("ARC1S_10cm"),
                    values.getInt("ARCS_20cm"), values.getInt("ARC1S_20cm"),
                    values.getInt("ARCS_30cm"), values.getInt("ARC1S_30cm"),
                    values.getInt("ARCS_50cm"), values.getInt("ARC1S_50cm"),
                    values.getInt("ARCS_100cm"), values.getInt("ARC1S_100cm"));
            promise.resolve(arcBlue().setThresholds(thresholds));
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    @ReactMethod
    public void getThresholds(Promise promise) {
        try {
            Thresholds thresholds = arcBlue().getThresholds();
            WritableMap map = Arguments.createMap();
            map.putInt("ARCS_10cm", thresholds.getARCS_10cm());
            map.putInt("ARC1S_10cm", thresholds.getARC1S_10cm());
            map.putInt("ARCS_20cm", thresholds.getARCS_20cm());
            map.putInt("ARC1S_20cm", thresholds.getARC1S_20cm());
            map.putInt("ARCS_30cm", thresholds.getARCS_30cm());
            map.putInt("ARC1S_30cm", thresholds.getARC1S_30cm());
            map.putInt("ARCS_50cm", thresholds.getARCS_50cm());
            map.putInt("ARC1S_50cm", thresholds.getARC1S_50cm());
            map.putInt("ARCS_100cm", thresholds.getARCS_100cm());
            map.putInt("ARC1S_100cm", thresholds.getARC1S_100cm());
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(ERROR_CODE, e);
        }
    }

    /**
     * Sends one SDK report to JavaScript. Without an active instance there is nobody to tell, so
     * the report is dropped.
     */
    public void sendEvent(WritableMap params) {
        if (!rContext.hasActiveReactInstance()) {
            return;
        }
        rContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_NAME, params);
    }

    private void sendEvent(String code) {
        WritableMap params = Arguments.createMap();
        params.putString("code", code);
        sendEvent(params);
    }

    private Vcard findCard(String confName) {
        return confName == null ? null : arcBlue().getVcard(confName);
    }

    /**
     * Returns null if any name has no card, so a job never runs on part of what JS asked for.
     */
    private List<Vcard> findCards(ReadableArray confNames) {
        List<Vcard> cards = new ArrayList<>();
        for (int i = 0; i < confNames.size(); i++) {
            Vcard card = findCard(confNames.getString(i));
            if (card == null) {
                return null;
            }
            cards.add(card);
        }
        return cards;
    }

    private static WritableArray toArray(List<Vcard> cards) {
        WritableArray array = Arguments.createArray();
        if (cards != null) {
            for (Vcard card : cards) {
                array.pushMap(toMap(card));
            }
        }
        return array;
    }

    /**
     * The card's plain fields and display flags. The card data is included only when the card
     * allows it to be shown; otherwise it is stored encrypted and stays in the SDK.
     */
    private static WritableMap toMap(Vcard card) {
        WritableMap map = Arguments.createMap();
        map.putString("confName", card.getConfName());
        map.putString("id", card.getId());
        map.putString("name", card.getName());
        map.putString("siteCode", card.getSiteCode());
        map.putString("options", card.getOptions());
        map.putString("uuid", card.getUUID());
        map.putString("originatingServer", card.getOriginatingServer());
        map.putInt("index", card.getIndex());
        map.putInt("type", card.getType());
        map.putInt("status", card.getStatus());
        map.putInt("state", card.getState());
        map.putInt("remotesPosition", card.getRemotesPosition());
        map.putBoolean("isTransferable", card.isTransferable());
        map.putBoolean("isVisitor", card.isVisitor());
        map.putBoolean("isCSN", card.isCSN());
        map.putBoolean("isCSNplus", card.isCSNplus());
        map.putBoolean("isScreenUnlockRequiredToAuth", card.isScreenUnlockRequiredToAuth());
        map.putBoolean("isVcardNotDeletable", card.isVcardNotDeletable());
        map.putBoolean("canDisplayConfName", card.canDisplayConfName());
        map.putBoolean("canDisplaySiteCode", card.canDisplaySiteCode());
        map.putBoolean("canDisplayVcardData", card.canDisplayVcardData());
        map.putBoolean("canDisplayButtonLeft1", card.canDisplayButtonLeft1());
        map.putBoolean("canDisplayButtonLeft2", card.canDisplayButtonLeft2());
        map.putBoolean("canDisplayButtonRight1", card.canDisplayButtonRight1());
        map.putBoolean("canDisplayButtonRight2", card.canDisplayButtonRight2());
        if (card.canDisplayVcardData()) {
            map.putString("data", card.getData());
        }
        return map;
    }

    /**
     * Emits ArcBlue's authentication results. A named class, because ArcBlue keys these
     * listeners by canonical class name, which an anonymous class lacks.
     */
    private static final class AuthenticationListener implements OnAuthenticationEvent {
        private final STiDModule module;

        AuthenticationListener(STiDModule module) {
            this.module = module;
        }

        @Override
        public void onAuthenticationCompleted(String vcardName, int resultCode, int extraCode) {
            WritableMap params = Arguments.createMap();
            params.putString("code", "onAuthenticationCompleted");
            params.putString("vcardName", vcardName);
            params.putInt("resultCode", resultCode);
            params.putInt("extraCode", extraCode);
            module.sendEvent(params);
        }
    }

    /**
     * Emits the download, verification, revoke and UUID reports of ArcBlue's online jobs.
     */
    private static final class OnlineListener implements OnVcardOnlineEvent {
        private final STiDModule module;

        OnlineListener(STiDModule module) {
            this.module = module;
        }

        @Override
        public void onVcardDownloadStart() {
            module.sendEvent("onVcardDownloadStart");
        }

        @Override
        public void onVcardDownloadEnd(int responseCode) {
            WritableMap params = Arguments.createMap();
            params.putString("code", "onVcardDownloadEnd");
            params.putInt("responseCode", responseCode);
            module.sendEvent(params);
        }

        /**
         * The context the SDK passes cannot cross the bridge, so only the report is sent.
         */
        @Override
        public void OnServiceStartError(Context context) {
            module.sendEvent("OnServiceStartError");
        }

        @Override
        public void onVCardVerificationEnded(int responseCode) {
            WritableMap params = Arguments.createMap();
            params.putString("code", "onVCardVerificationEnded");
            params.putInt("responseCode", responseCode);
            module.sendEvent(params);
        }

        @Override
        public void onVcardsRevoked() {
            module.sendEvent("onVcardsRevoked");
        }

        @Override
        public void onVcardVerificationStart() {
            module.sendEvent("onVcardVerificationStart");
        }

        @Override
        public void onUUIDReceived(int responseCode, String uuid, String deliveryMode, boolean registerDeviceMode) {
            WritableMap params = Arguments.createMap();
            params.putString("code", "onUUIDReceived");
            params.putInt("responseCode", responseCode);
            params.putString("uuid", uuid);
            params.putString("deliveryMode", deliveryMode);
            params.putBoolean("registerDeviceMode", registerDeviceMode);
            module.sendEvent(params);
        }
    }

    /**
     * Emits the start and the per-server results of a transfer begun by initiateCardsTransfer.
     */
    private static final class TransferListener implements OnVcardTransferAction {
        private final STiDModule module;

        TransferListener(STiDModule module) {
            this.module = module;
        }

        @Override
        public void onVcardTransferStart() {
            module.sendEvent("onVcardTransferStart");
        }

        @Override
        public void onVcardTransferEnd(int statusCode) {
            WritableMap params = Arguments.createMap();
            params.putString("code", "onVcardTransferEnd");
            params.putInt("statusCode", statusCode);
            module.sendEvent(params);
        }
    }
}
