/*
 * Turns raw Bluetooth advertising and characteristic bytes into React Native event maps, and turns
 * control requests into encoded write payloads, using the Eclypse SKY helper singletons. Discovery
 * starts with getAccessPointWithManufacturerData, which also clears every cached configuration.
 * getServiceAndCharacteristicsUuids supplies the characteristic UUIDs the JavaScript side reads
 * from. Each configuration parser stores its result in a field that the matching live-data parser
 * reads later. The create* methods need no cached state: they pass their arguments to
 * WriteDataHelper and send back the resulting bytes. Every outcome leaves through sendEvent as a
 * map holding data and a numeric status.
 */
package com.mellarel.app.sharies.Quavivex;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.quavivex.eclypsesky.advertise.AccessPoint;
import com.quavivex.eclypsesky.advertise.AdvertisingHelper;
import com.quavivex.eclypsesky.configuration.ActionConfiguration;
import com.quavivex.eclypsesky.configuration.BlindConfiguration;
import com.quavivex.eclypsesky.configuration.ConfigurationHelper;
import com.quavivex.eclypsesky.configuration.GlobalConfiguration;
import com.quavivex.eclypsesky.configuration.LightConfiguration;
import com.quavivex.eclypsesky.livedata.ActionLiveData;
import com.quavivex.eclypsesky.livedata.BlindGroupLiveData;
import com.quavivex.eclypsesky.livedata.BlindLiveData;
import com.quavivex.eclypsesky.livedata.GlobalLiveData;
import com.quavivex.eclypsesky.livedata.LightGroupLiveData;
import com.quavivex.eclypsesky.livedata.LightLiveData;
import com.quavivex.eclypsesky.livedata.LiveDataHelper;
import com.quavivex.eclypsesky.livedata.write.WriteDataHelper;
import com.quavivex.eclypsesky.services.IUuidProvider;
import com.quavivex.eclypsesky.services.UuidProviderHelper;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import events.OperationParcelWriter;

/**
 * Bridges the Quavivex Eclypse SKY helper singletons to React Native. It caches the parsed action,
 * blind, light and global configurations because the live-data parsers need them. Each
 * configuration must be parsed from its characteristic before the matching live data is parsed.
 * Every public method reports back through sendEvent and never returns a value. Failures are
 * caught and sent as an error event instead of being thrown to the caller.
 */
public class QuavivexActivity extends Activity {
    /**
     * Cached result of the last successful parseActionConfiguration. It is passed as-is to
     * parseActionLiveData, and is null until then or after getAccessPointWithManufacturerData
     * resets it.
     */
    public List<ActionConfiguration> actionConfigurations;
    /**
     * Cached by parseBlindConfiguration and read by parseBlindLiveData. It is reset to null
     * whenever a new access point's manufacturer data is parsed.
     */
    public List<BlindConfiguration> blindConfigurations;
    /**
     * Cached by parseLightConfiguration and handed to parseLightLiveData. It is null before the
     * first parse and after an access point change.
     */
    public List<LightConfiguration> lightConfigurations;
    public QuavivexBridge bridge;
    /**
     * Each helper field starts as the library's INSTANCE singleton, so every instance of this
     * class calls the same helper objects.
     */
    public AdvertisingHelper advertisingHelper = AdvertisingHelper.INSTANCE;
    public UuidProviderHelper uuidProviderHelper = UuidProviderHelper.INSTANCE;
    public ConfigurationHelper configurationHelper = ConfigurationHelper.INSTANCE;
    public WriteDataHelper writeDataHelper = WriteDataHelper.INSTANCE;
    public LiveDataHelper liveDataHelper = LiveDataHelper.INSTANCE;

    /**
     * Read by parseBlindLiveData and parseGlobalLiveData, which dereference it directly. If it is
     * null, they throw, and the catch turns that into their error event.
     */
    public GlobalConfiguration globalConfiguration;


    /**
     * Only the bridge is kept. Every event from every method is forwarded through it, so it must
     * be non-null before any public method runs.
     */
    public QuavivexActivity(ReactApplicationContext context, QuavivexBridge bridge) {
        super();
        this.bridge = bridge;
    }

    /**
     * Recursively copies a JSON array into a React Native array, keeping nesting and element
     * order. Nested objects and arrays recurse through toWritableMap and this method. Only
     * Boolean, Integer, Double and String keep their type. Anything else, such as a Long, a Byte
     * or JSONObject.NULL, becomes its toString form, so 5000000000L arrives as "5000000000" and
     * NULL as "null".
     */
    public static WritableArray toWritableArray(JSONArray array) throws JSONException {
        WritableArray result = new WritableNativeArray();

        for (int i = 0; i < array.length(); i++) {
            final Object value = array.get(i);
            if (value instanceof JSONObject) {
                result.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                result.pushInt((Integer) value);
            } else if (value instanceof Double) {
                result.pushDouble((Double) value);
            } else if (value instanceof String) {
                result.pushString((String) value);
            } else {
                // Fallback for element types the bridge arrays have no direct push for. The
                // element is not dropped, so the output always has the same length as the input.
                result.pushString(value.toString());
            }
        }

        return result;
    }

    /**
     * Mirror of toWritableArray for objects. Each key's value is copied with the same type rules,
     * and nested containers recurse through both converters. An empty JSONObject yields an empty
     * map. Any JSONException from get propagates to the caller.
     */
    public static WritableMap toWritableMap(JSONObject jsonObject) throws JSONException {
        WritableMap writableMap = new WritableNativeMap();
        // The raw Iterator needs the cast on the next line. JSONObject keys are always strings, so
        // that cast cannot fail.
        Iterator iterator = jsonObject.keys();
        while(iterator.hasNext()) {
            String key = (String) iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                writableMap.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof  JSONArray) {
                writableMap.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                writableMap.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                writableMap.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                writableMap.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                writableMap.putString(key, (String) value);
            } else {
                // Same stringifying fallback as in toWritableArray: a Long or NULL value is sent
                // as text under its key rather than left out.
                writableMap.putString(key, value.toString());
            }
        }
        return writableMap;
    }

    /**
     * Unlike the other payload builders, this one sends the bytes as an array under "payload", not
     * as a Base64 string. So the JavaScript side must handle two payload shapes depending on the
     * event status.
     */
    public void createSetActionStatePayload(boolean isEnabled, int actionIndex) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] actionState = writeDataHelper.createSetActionStatePayload(isEnabled, actionIndex);
            // The primitive-array constructor wraps each byte as a Byte. Byte matches none of the
            // typed branches in toWritableArray, so each element is pushed as its decimal string.
            // For example, bytes {1, -2} arrive as ["1", "-2"].
            JSONArray sucessval = new JSONArray(actionState);
            data.putArray("payload", toWritableArray(sucessval));
            this.sendEvent(OperationParcelWriter.write_ACTION_payload_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetActionStatePayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_ACTION_payload_ERROR, data);
        }
    }

    /**
     * The speed value and auto flag go straight to the helper. Any range check on the value is
     * left to it, and any exception it throws becomes write_payload_fan_speed_ERROR.
     */
    public void createSetFanSpeedPayload(int value, boolean isModeAuto) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] fanSpeed = writeDataHelper.createSetFanSpeedPayload(value, isModeAuto);
            // Flag 0 is Base64.DEFAULT, so the string is padded and ends with a line break. The
            // decoder on the JavaScript side has to accept that trailing newline.
            data.putString("payload", Base64.encodeToString(fanSpeed, 0));
            this.sendEvent(OperationParcelWriter.write_payload_fan_speed_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_fan_speed_ERROR, data);
        }
    }

    /**
     * Builds the fan-to-auto command from the flag alone and returns it Base64-encoded with the
     * same DEFAULT flag. A failure sends the _to_AUTO_ERROR status, not the manual fan-speed
     * error.
     */
    public void createSetFanSpeedToAutoPayload(boolean isModeAuto) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] fanSpeedToAuto = writeDataHelper.createSetFanSpeedToAutoPayload(isModeAuto);
            data.putString("payload", Base64.encodeToString(fanSpeedToAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_fan_speed_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_fan_speed_to_AUTO_ERROR, data);
        }
    }

    /**
     * The blind level is forwarded unchecked. Only the helper decides whether a value is valid,
     * and a rejection comes back as write_payload_global_blind_level_ERROR.
     */
    public void createSetGlobalBlindLevelPayload(int level) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] globalBlindLevel = writeDataHelper.createSetGlobalBlindLevelPayload(level);
            data.putString("payload", Base64.encodeToString(globalBlindLevel, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_level_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_level_ERROR, data);
        }
    }

    /**
     * Takes no arguments. The helper builds the entire switch-to-auto command for the global blind
     * level.
     */
    public void createSetGlobalBlindLevelToAutoPayload() {
        WritableMap data = Arguments.createMap();
        try {
            byte[] globalBlindLevelAuto = writeDataHelper.createSetGlobalBlindLevelToAutoPayload();
            data.putString("payload", Base64.encodeToString(globalBlindLevelAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_level_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_level_to_AUTO_ERROR, data);
        }
    }

    /**
     * Global rotation uses the same pattern as the global level: helper bytes, Base64 DEFAULT
     * encoding, then a status specific to rotation.
     */
    public void createSetGlobalBlindRotationPayload(int level) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] globalBlindRotation = writeDataHelper.createSetGlobalBlindRotationPayload(level);
            data.putString("payload", Base64.encodeToString(globalBlindRotation, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_rotation_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_rotation_ERROR, data);
        }
    }

    /**
     * Argument-free auto command for global blind rotation. Its success and error codes are
     * separate from the level-to-auto ones, so listeners can tell the two apart.
     */
    public void createSetGlobalBlindRotationToAutoPayload() {
        WritableMap data = Arguments.createMap();
        try {
            byte[] globalBlindRotationAuto = writeDataHelper.createSetGlobalBlindRotationToAutoPayload();
            data.putString("payload", Base64.encodeToString(globalBlindRotationAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_rotation_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_blind_rotation_to_AUTO_ERROR, data);
        }
    }

    /**
     * The debug log runs before the helper call, so the requested intensity is logged even when
     * building the payload then fails.
     */
    public void createSetGlobalLightIntensityPayload(int value) {
        WritableMap data = Arguments.createMap();
        try {
            // The value is logged under the "intensity" tag as a decimal string, which lets logcat
            // show what the JavaScript side sent.
            Log.d("intensity", String.valueOf(value));
            byte[] globalLightIntensity = writeDataHelper.createSetGlobalLightIntensityPayload(value);
            data.putString("payload", Base64.encodeToString(globalLightIntensity, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_light_intensity_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_light_intensity_ERROR, data);
        }
    }

    /**
     * Builds the global light auto command with no inputs. Its status codes are the
     * global_light_to_AUTO pair.
     */
    public void createSetGlobalLightIntensityToAutoPayload() {
        WritableMap data = Arguments.createMap();
        try {
            byte[] globalLightIntensityAuto = writeDataHelper.createSetGlobalLightIntensityToAutoPayload();
            data.putString("payload", Base64.encodeToString(globalLightIntensityAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_light_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_light_to_AUTO_ERROR, data);
        }
    }

    /**
     * The group index comes first, then the level. This matches the helper's parameter order,
     * which differs from createSetGroupLightColorPayload, where the index comes last.
     */
    public void createSetGroupBlindLevelPayload(int groupIndex, int value) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupBlindLevel = writeDataHelper.createSetGroupBlindLevelPayload(groupIndex, value);
            data.putString("payload", Base64.encodeToString(groupBlindLevel, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_level_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_level_ERROR, data);
        }
    }

    /**
     * Only the group index is needed. The helper encodes which group goes back to automatic blind
     * level.
     */
    public void createSetGroupBlindLevelToAutoPayload(int groupIndex) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupBlindLevelAuto = writeDataHelper.createSetGroupBlindLevelToAutoPayload(groupIndex);
            data.putString("payload", Base64.encodeToString(groupBlindLevelAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_level_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_level_to_AUTO_ERROR, data);
        }
    }

    /**
     * The argument order matches the helper: group index, then rotation value. The status codes
     * are the groups_blind_rotation pair.
     */
    public void createSetGroupBlindRotationPayload(int groupIndex, int value) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupBlindRotation = writeDataHelper.createSetGroupBlindRotationPayload(groupIndex, value);
            data.putString("payload", Base64.encodeToString(groupBlindRotation, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_rotation_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_rotation_ERROR, data);
        }
    }

    /**
     * Per-group counterpart of createSetGlobalBlindRotationToAutoPayload. It takes only the index
     * of the group to switch to auto rotation.
     */
    public void createSetGroupBlindRotationToAutoPayload(int groupIndex) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupBlindRotationAuto = writeDataHelper.createSetGroupBlindRotationToAutoPayload(groupIndex);
            data.putString("payload", Base64.encodeToString(groupBlindRotationAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_rotation_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_blind_rotation_to_AUTO_ERROR, data);
        }
    }

    /**
     * The color is a long and comes before the group index, the reverse of the other group
     * builders. It is passed through untouched for the helper to encode.
     */
    public void createSetGroupLightColorPayload(long color, int groupIndex) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupLightColor = writeDataHelper.createSetGroupLightColorPayload(color, groupIndex);
            data.putString("payload", Base64.encodeToString(groupLightColor, 0));
            // The status is the generic write_payload pair, not one specific to group color.
            // Listeners cannot tell this result from others using that pair by status code alone.
            this.sendEvent(OperationParcelWriter.write_payload_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_ERROR, data);
        }
    }

    /**
     * Group light intensity takes the index, then the value, like the group blind builders, and
     * reports through the groups_light_intensity statuses.
     */
    public void createSetGroupLightIntensityPayload(int groupIndex, int value) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupLightIntensity = writeDataHelper.createSetGroupLightIntensityPayload(groupIndex, value);
            data.putString("payload", Base64.encodeToString(groupLightIntensity, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_light_intensity_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_light_intensity_ERROR, data);
        }
    }

    /**
     * The only input is the group index. A successful payload is reported through the
     * groups_light_to_AUTO status.
     */
    public void createSetGroupLightIntensityToAutoPayload(int groupIndex) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] groupLightIntensityAuto = writeDataHelper.createSetGroupLightIntensityToAutoPayload(groupIndex);
            data.putString("payload", Base64.encodeToString(groupLightIntensityAuto, 0));
            this.sendEvent(OperationParcelWriter.write_payload_groups_light_to_AUTO_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_groups_light_to_AUTO_ERROR, data);
        }
    }

    /**
     * The float setpoint is forwarded as-is. Any limits, such as the minimum, maximum and step
     * from parseGlobalConfiguration, are not applied here, so the caller or the helper must
     * enforce them.
     */
    public void createSetTemperatureSetpointPayload(float value) {
        WritableMap data = Arguments.createMap();
        try {
            byte[] temperatureSetpoint = writeDataHelper.createSetTemperatureSetpointPayload(value);
            data.putString("payload", Base64.encodeToString(temperatureSetpoint, 0));
            this.sendEvent(OperationParcelWriter.write_payload_global_tempreature_setpoint_SUCCESS, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - byte[] [createSetGlobalLightIntensityPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.write_payload_global_tempreature_setpoint_ERROR, data);
        }
    }

    /**
     * Entry point for a newly seen access point. It forgets every cached configuration, parses the
     * manufacturer data, and reports the device's capabilities and service UUID. The caller's
     * position is echoed back unchanged under "position" so the result can be matched to the
     * scanned item it came from.
     */
    public void getAccessPointWithManufacturerData(byte[] manufacturerData, int position) {
        WritableMap data = Arguments.createMap();
        try {
            // The resets happen before parsing, so they take effect even when parsing fails. After
            // this call, every live-data parser needs its configuration parsed again.
            this.actionConfigurations = null;
            this.blindConfigurations = null;
            this.lightConfigurations = null;
            this.globalConfiguration = null;
            AccessPoint ap = advertisingHelper.parseManufacturerData(manufacturerData);
            data.putString("name", ap.getName());
            data.putBoolean("support_blind", ap.getSupportBlind());
            data.putBoolean("support_fan", ap.getSupportFan());
            data.putBoolean("support_light", ap.getSupportLight());
            data.putBoolean("support_action", ap.getSupportAction());
            data.putBoolean("support_temperature", ap.getSupportTemperature());
            data.putBoolean("support_revision", ap.getSupportScene());
            data.putDouble("revision", ap.getRevision());
            data.putString("uuid", ap.getServiceUuid());
            // The position is added last, after all access point fields have been read. So it only
            // appears on the success map; the error map holds just the message.
            data.putInt("position", position);
            this.sendEvent(OperationParcelWriter.ACCESS_POINT_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - ACCESS POINT [getAccessPointWithManufacturerData]", e.getMessage());
            this.sendEvent(OperationParcelWriter.ACCESS_POINT_ERROR, data);
        }
    }

    /**
     * Parses a full advertising payload rather than only manufacturer data. It reports just the
     * name, and caches nothing.
     */
    public void getAdvertisingPayload(byte[] byteCallBack) {
        try {
            // Logging dereferences the array, so a null input throws here. The catch then reports
            // it as ACCESS_POINT_ERROR.
            Log.d("SCAN RECORD", byteCallBack.toString());
            AccessPoint accessPoint = advertisingHelper.parseAdvertisingPayload(byteCallBack);
            WritableMap data = Arguments.createMap();
            // This sends the same ACCESS_POINT_FOUND status as getAccessPointWithManufacturerData,
            // but with a single "accessPoint" key. Listeners have to check the keys to tell the
            // two shapes apart.
            data.putString("accessPoint", accessPoint.getName());
            this.sendEvent(OperationParcelWriter.ACCESS_POINT_FOUND, data);
        } catch (Exception e) {
            WritableMap data = Arguments.createMap();
            data.putString("QUAVIVEX error - ACCESS POINT [getAdvertisingPayload]", e.getMessage());
            this.sendEvent(OperationParcelWriter.ACCESS_POINT_ERROR, data);
        }
    }

    /**
     * Lists the service UUIDs the helper advertises and sends them as a string array under
     * "uuids". Strings survive toWritableArray unchanged.
     */
    public void getDevicesUUID() {
        WritableMap data = Arguments.createMap();
        try {
            String[] success = advertisingHelper.getAdvertisedServiceUuids();
            JSONArray sucessval = new JSONArray(success);

            data.putArray("uuids", toWritableArray(sucessval));
            this.sendEvent(OperationParcelWriter.UUID_SUCCESS, data);
        } catch (JSONException e) {
            data.putString("error - JSON [init]", e.getMessage());
            this.sendEvent(OperationParcelWriter.UUID_ERROR, data);
        }
    }

    /**
     * Looks up the UUID set for one device UUID and sends it as a flat map. Keys starting with s_
     * are services and keys starting with c_ are characteristics; the config, live and write
     * groups each have their own keys. The JavaScript side uses these to choose which
     * characteristic bytes to pass to the parse methods.
     */
    public void getServiceAndCharacteristicsUuids(String deviceUuid) {
        WritableMap data = Arguments.createMap();
        try {
            IUuidProvider uuidProvider = uuidProviderHelper.getServiceAndCharacteristicUuids(deviceUuid);
            // "name" holds the provider's toString, so its text depends on the provider class, not
            // on any field shown here.
            data.putString("name", uuidProvider.toString());
            data.putString("c_action_config_uuid", uuidProvider.getConfigServiceActionsCharacteristicUuid());
            data.putString("c_action_live_uuid", uuidProvider.getLiveServiceActionsCharacteristicUuid());
            data.putString("c_blinds_config_uuid", uuidProvider.getConfigServiceBlindsCharacteristicUuid());
            data.putString("c_blinds_live_uuid", uuidProvider.getLiveServiceBlindsCharacteristicUuid());
            data.putString("c_global_config_uuid", uuidProvider.getConfigServiceGlobalCharacteristicUuid());
            data.putString("c_global_live_uuid", uuidProvider.getLiveServiceGlobalCharacteristicUuid());
            data.putString("c_lights_config_uuid", uuidProvider.getConfigServiceLightsCharacteristicUuid());
            data.putString("c_lights_live_uuid", uuidProvider.getLiveServiceLightsCharacteristicUuid());
            data.putString("s_config_uuid", uuidProvider.getConfigServiceUuid());
            data.putString("s_live_uuid", uuidProvider.getLiveServiceUuid());
            data.putString("s_write_uuid", uuidProvider.getWriteServiceUuid());
            data.putString("c_write_uuid", uuidProvider.getWriteServiceCharacteristicUuid());
            this.sendEvent(OperationParcelWriter.IUuidProvider_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - IUuidProvider [getServiceAndCharacteristicsUuids]", e.getMessage());
            this.sendEvent(OperationParcelWriter.IUuidProvider_ERROR, data);
        }
    }

    /**
     * Parses the action configuration characteristic and caches the list for parseActionLiveData.
     * It then sends the name, index and enabled flag of each action, plus the count under "size".
     */
    public void parseActionConfiguration(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            List<ActionConfiguration> ac = this.configurationHelper.parseActionConfiguration(byteCallBack);
            // The cache is replaced before the event map is built. So if a getter below throws,
            // the new list stays cached even though the JavaScript side receives
            // ActionConfiguration_ERROR.
            this.actionConfigurations = ac;
            WritableArray loop = Arguments.createArray();
            // "size" always equals the length of action_config, because the loop visits each
            // element once. An empty list gives size 0 and an empty array.
            data.putInt("size", ac.size());
            for (int i = 0; i < ac.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                ActionConfiguration actionConfiguration = ac.get(i);
                tableItem.putString("actionName", actionConfiguration.getActionName());
                tableItem.putInt("actionIndex", actionConfiguration.getActionIndex());
                tableItem.putBoolean("isEnabled", actionConfiguration.isEnabled());
                loop.pushMap(tableItem);
            }
            data.putArray("action_config", loop);
            this.sendEvent(OperationParcelWriter.ActionConfiguration_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - ActionConfiguration [parseActionConfiguration]", e.getMessage());
            this.sendEvent(OperationParcelWriter.ActionConfiguration_ERROR, data);
        }
    }

    /**
     * Decodes action live data against the cached action configurations, sending each action's
     * index and active flag. The list passed in is whatever parseActionConfiguration last stored,
     * null included. How null or stale input is handled is up to the helper.
     */
    public void parseActionLiveData(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            // Because the configuration list is passed in, parseActionConfiguration must have run
            // for the same access point first. Otherwise the list is null after a reset.
            List<ActionLiveData> liveData = this.liveDataHelper.parseActionLiveData(byteCallBack, this.actionConfigurations);
            WritableArray loop = Arguments.createArray();
            for (int i = 0; i < liveData.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                ActionLiveData actionLiveData = liveData.get(i);
                tableItem.putInt("actionIndex", actionLiveData.getActionIndex());
                tableItem.putBoolean("isActive", actionLiveData.isActive());
                loop.pushMap(tableItem);
            }
            data.putArray("action_live_config", loop);
            this.sendEvent(OperationParcelWriter.ActionLiveData_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - ActionLiveData [parseActionLiveData]", e.getMessage());
            this.sendEvent(OperationParcelWriter.ActionLiveData_ERROR, data);
        }
    }

    /**
     * Parses the blind configuration characteristic, caches it for parseBlindLiveData, and sends
     * one map per blind group, with "size" equal to the group count.
     */
    public void parseBlindConfiguration(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            List<BlindConfiguration> bc = this.configurationHelper.parseBlindConfiguration(byteCallBack);
            this.blindConfigurations = bc;
            WritableArray loop = Arguments.createArray();
            data.putInt("size", bc.size());
            for (int i = 0; i < bc.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                BlindConfiguration blindConfiguration = bc.get(i);
                // The blind configuration enum is sent as its integer value, so the JavaScript
                // side must compare numbers, not names.
                tableItem.putInt("blindConfiguration", blindConfiguration.getBlindConfiguration().getValue());
                tableItem.putInt("groupIndex", blindConfiguration.getGroupIndex());
                tableItem.putString("groupName", blindConfiguration.getGroupName());
                tableItem.putBoolean("isAutoSupported", blindConfiguration.isAutoSupported());
                tableItem.putBoolean("isEnabled", blindConfiguration.isEnabled());
                loop.pushMap(tableItem);
            }
            data.putArray("blind_config", loop);
            this.sendEvent(OperationParcelWriter.BlindConfiguration_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - BlindConfiguration [parseBlindConfiguration]", e.getMessage());
            this.sendEvent(OperationParcelWriter.BlindConfiguration_ERROR, data);
        }
    }

    /**
     * Needs both cached global and blind configurations. The global one decides whether the helper
     * parses the bytes with global blind values. The result carries global level and rotation,
     * with their auto modes, plus one entry per group.
     */
    public void parseBlindLiveData(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            // Any non-zero value of the global blind configuration enum counts as global. For
            // example, 0 gives false and 2 gives true. A null globalConfiguration throws here and
            // becomes BlindLiveData_ERROR.
            boolean isGlobal = this.globalConfiguration.getBlindConfiguration().getValue() != 0;
            BlindLiveData liveData = this.liveDataHelper.parseBlindLiveData(byteCallBack, isGlobal, this.blindConfigurations);
            data.putInt("globalBlindLevel", liveData.getGlobalBlindLevel());
            data.putInt("globalBlindLevelAutoMode", liveData.getGlobalBlindLevelAutoMode().getValue());
            data.putInt("globalBlindRotationAutoMode", liveData.getGlobalBlindRotationAutoMode().getValue());
            data.putInt("globalBlindRotation", liveData.getGlobalBlindRotation());
            List<BlindGroupLiveData> groups = liveData.getGroups();
            WritableArray loop = Arguments.createArray();

            for (int i = 0; i < groups.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                BlindGroupLiveData blindGroup = groups.get(i);
                tableItem.putInt("groupIndex", blindGroup.getGroupIndex());
                tableItem.putInt("level", blindGroup.getLevel());
                tableItem.putInt("levelAutoMode", blindGroup.getLevelAutoMode().getValue());
                tableItem.putInt("rotation", blindGroup.getRotation());
                tableItem.putInt("rotationAutoMode", blindGroup.getRotationAutoMode().getValue());
                loop.pushMap(tableItem);
            }
            data.putArray("blind_group_live_config", loop);
            this.sendEvent(OperationParcelWriter.BlindLiveData_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - BlindLiveData [parseBlindLiveData]", e.getMessage());
            this.sendEvent(OperationParcelWriter.BlindLiveData_ERROR, data);
        }
    }

    /**
     * Parses the global configuration characteristic and caches it, because both
     * parseBlindLiveData and parseGlobalLiveData depend on it. It then sends the fan, sensor and
     * temperature capabilities. Enum fields go out as integer values, and the temperature bounds
     * and step as doubles.
     */
    public void parseGlobalConfiguration(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            // Logs each byte as a signed decimal, one log line per byte. A null array throws on
            // length before any parsing, and that ends in GlobalConfiguration_ERROR.
            for (int i = 0; i < byteCallBack.length; i++) {
                Log.d("byte", byteCallBack[i] + " ");
            }
            Log.d("byte", byteCallBack.toString());
            GlobalConfiguration globalConfig = this.configurationHelper.parseGlobalConfiguration(byteCallBack);
            // The cache is set before the getters run, so a later getter failure still leaves this
            // configuration cached while reporting an error.
            this.globalConfiguration = globalConfig;
            data.putBoolean("fanAutoSupported", globalConfig.getFanAutoSupported());
            data.putInt("fanStepCount", globalConfig.getFanStepCount());
            data.putBoolean("hasAmbiantTemperature", globalConfig.getHasAmbientTemperature());
            data.putBoolean("hasCO2", globalConfig.getHasCO2());
            data.putBoolean("hasEcoValue", globalConfig.getHasEcoVue());
            data.putBoolean("hasGlobaLightControls", globalConfig.getHasGlobalLightControls());
            data.putBoolean("hasHumidity", globalConfig.getHasHumidity());
            data.putDouble("temperatureDisplayPrecision", globalConfig.getTemperatureDisplayPrecision());
            data.putDouble("temperatureMaximumSetpoint", globalConfig.getTemperatureMaximumSetpoint());
            data.putDouble("temperatureMinimumSetpoint", globalConfig.getTemperatureMinimumSetpoint());
            data.putDouble("temperatureSetpointStep", globalConfig.getTemperatureSetpointStep());
            data.putInt("temperatureSetpointMode", globalConfig.getTemperatureSetpointMode().getValue());
            data.putInt("blindConfigurationMode", globalConfig.getBlindConfiguration().getValue());
            data.putInt("temperatureUnit", globalConfig.getTemperatureUnit().getValue());
            this.sendEvent(OperationParcelWriter.GlobalConfiguration_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - GlobalConfiguration [parseGlobalConfiguration]", e.getMessage());
            this.sendEvent(OperationParcelWriter.GlobalConfiguration_ERROR, data);
        }
    }

    /**
     * Decodes global live data. The fan auto and analog flags come from the cached global
     * configuration, so parseGlobalConfiguration must succeed first for the same access point.
     * Temperatures go out as doubles, the other readings as ints, and each status enum as its
     * integer value.
     */
    public void parseGlobalLiveData(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            // Both fan inputs come from globalConfiguration. If it is null, this line throws and
            // the method sends GlobalLiveData_ERROR.
            boolean isFanAutoSupported = this.globalConfiguration.getFanAutoSupported();
            int steps = this.globalConfiguration.getFanStepCount();
            // a fan without a step count is analog
            boolean isFanAnalog = false;
            if (steps == 0) {
                isFanAnalog = true;
            }

            // Example: fanStepCount 3 with auto supported gives (true, false), while fanStepCount
            // 0 gives (true, true).
            GlobalLiveData liveData = this.liveDataHelper.parseGlobalLiveData(byteCallBack, isFanAutoSupported, isFanAnalog);
            data.putDouble("ambientTemperature", liveData.getAmbientTemperature());
            data.putInt("co2", liveData.getCo2());
            data.putInt("ecoVue", liveData.getEcoVue().getValue());
            data.putInt("fanSpeed", liveData.getFanSpeed());
            data.putInt("fanSpeedAutoMode", liveData.getFanSpeedAutoMode().getValue());
            data.putInt("humidity", liveData.getHumidity());
            data.putInt("hvacStatus", liveData.getHvacStatus().getValue());
            data.putDouble("temperatureSetpoint", liveData.getTemperatureSetpoint());
            this.sendEvent(OperationParcelWriter.GlobalLiveData_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - GlobalLiveData [parseGlobalLiveData]", e.getMessage());
            this.sendEvent(OperationParcelWriter.GlobalLiveData_ERROR, data);
        }
    }

    /**
     * Parses the light configuration characteristic, caches it for parseLightLiveData, and sends
     * each group's capability flags. It also sends the color-temperature bounds when they are
     * present.
     */
    public void parseLightConfiguration(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            List<LightConfiguration> lc = this.configurationHelper.parseLightConfiguration(byteCallBack);
            this.lightConfigurations = lc;
            WritableArray loop = Arguments.createArray();
            data.putInt("size", lc.size());
            for (int i = 0; i < lc.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                LightConfiguration lightConfiguration = lc.get(i);
                tableItem.putInt("groupIndex", lightConfiguration.getGroupIndex());
                tableItem.putString("groupName", lightConfiguration.getGroupName());
                tableItem.putBoolean("isAutoSupported", lightConfiguration.isAutoSupported());
                tableItem.putBoolean("isEnabled", lightConfiguration.isEnabled());
                tableItem.putBoolean("isColorTunable", lightConfiguration.isColorTunable());
                tableItem.putBoolean("isDimmable", lightConfiguration.isDimmable());
                tableItem.putBoolean("isRaiseLower", lightConfiguration.isRaiseLower());
                tableItem.putBoolean("isWhiteTunable", lightConfiguration.isWhiteTunable());
                // The CCT bounds are nullable. When one is null, its key is left out of the map
                // rather than set to null, so the JavaScript side should test whether the key
                // exists.
                if (lightConfiguration.getMaxCCT() != null) {
                    tableItem.putInt("maxCCT", lightConfiguration.getMaxCCT());
                }
                if (lightConfiguration.getMinCCT() != null) {
                    tableItem.putInt("minCCT", lightConfiguration.getMinCCT());
                }
                loop.pushMap(tableItem);
            }
            data.putArray("light_config", loop);
            this.sendEvent(OperationParcelWriter.LightConfiguration_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - LightConfiguration [parseLightConfiguration]", e.getMessage());
            this.sendEvent(OperationParcelWriter.LightConfiguration_ERROR, data);
        }
    }

    /**
     * Decodes light live data against the cached light configurations. It sends the global auto
     * mode and intensity, plus per-group auto mode, intensity and an optional color.
     */
    public void parseLightLiveData(byte[] byteCallBack) {
        WritableMap data = Arguments.createMap();
        try {
            // parseLightConfiguration must have run since the last access point change, or this
            // passes null to the helper.
            LightLiveData liveData = this.liveDataHelper.parseLightLiveData(byteCallBack, this.lightConfigurations);
            data.putInt("globalLightAutoMode", liveData.getGlobalLightAutoMode().getValue());
            data.putInt("globalLightIntensity", liveData.getGlobalLightIntensity());
            List<LightGroupLiveData> groups = liveData.getGroups();
            WritableArray loop = Arguments.createArray();

            for (int i = 0; i < groups.size(); i++) {
                WritableMap tableItem = Arguments.createMap();
                LightGroupLiveData groupLiveData = groups.get(i);
                tableItem.putInt("autoMode", groupLiveData.getAutoMode().getValue());

                if (groupLiveData.getColor() != null) {
                    // The color is sent as a double because the bridge map has no long type. A
                    // double holds integers exactly up to 2^53, so a 32-bit color such as
                    // 4294967295 arrives unchanged. "color" is left out when the group has none.
                    tableItem.putDouble("color", groupLiveData.getColor().longValue());
                }

                tableItem.putInt("groupIndex", groupLiveData.getGroupIndex());
                tableItem.putInt("intensity", groupLiveData.getIntensity());
                loop.pushMap(tableItem);
            }
            data.putArray("light_group_live_config", loop);
            this.sendEvent(OperationParcelWriter.LightLiveData_FOUND, data);
        } catch (Exception e) {
            data.putString("QUAVIVEX error - LightLiveData [parseLightLiveData]", e.getMessage());
            this.sendEvent(OperationParcelWriter.LightLiveData_ERROR, data);
        }
    }

    /**
     * Wraps every success or error map as {data, status} and hands it to the bridge. On errors,
     * data holds one descriptive key whose value is the exception message, and that message may be
     * null.
     */
    public void sendEvent(OperationParcelWriter status, WritableMap data) {
        WritableMap obj = Arguments.createMap();
        obj.putMap("data", data);
        // The status is sent as the enum's code field, not its name, so listeners dispatch on that
        // integer.
        obj.putInt("status", status.code);
        bridge.sendEvent(obj);
    }
}
