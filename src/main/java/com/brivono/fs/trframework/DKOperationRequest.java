/*
 * Describes one operation to run against a module: the scanned device, the credential, connection
 * tuning and a correlation id. Defaults come from the shared framework config at construction. The
 * request can be written to JSON and rebuilt from it, and validateInputs checks it before use.
 * Subclasses change behaviour through the hooks validateKey and validateCapabilities and by
 * extending the JSON methods, while the order of checks stays in the parent's validateInputs.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import helpers.MathHelper;

import com.google.android.material.datepicker.DkParcelCreator;

import json.JsonUtils;

import text.StringUtil;

import org.json.JSONObject;

/*
 * The operation request object provides details about the current desired operation.
 */
public class DKOperationRequest implements Parcelable {
    /**
     * Shared converter used by writeToParcel. A subclass declares its own field of the same name,
     * which hides this one.
     */
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(3);

    public static final Parcelable.Creator<DKOperationRequest> CREATOR = new DkParcelCreator(17);

    /**
     * These keys name the JSON fields used by toJsonObject and fillFromJsonObject.
     */
    public static final String TR_DEVICE_KEY = "device";
    public static final String AUTHENTICATION_KEY = "authentication";
    public static final String DESIRED_MTU_SIZE_KEY = "desiredMtuSize";
    public static final String DESIRED_CONNECTION_MODE_KEY = "desiredConnectionMode";
    public static final String SHOULD_READ_CONFIG_KEY = "shouldReadConfig";
    public static final String SHOULD_DO_BACK_READS_KEY = "shouldDoBackReads";
    public static final String CORRELATION_ID_KEY = "correlationId";
    public static final String USE_TETHERING = "useTethering";

    public TRDevice device;
    public DKOperationAuthentication authentication;

    public int connectionMode;
    public Integer desiredMtuSize;
    public boolean shouldDoBackreads;
    public boolean shouldReadConfig;

    /**
     * Assigned when the object is created, before any constructor body runs. fillFromJsonObject
     * can replace it with null when the JSON has no id.
     */
    public String correlationId = StringUtil.generate();
    public boolean useTethering;

    @SuppressWarnings("unused")
    public DKOperationRequest() {
        loadConfigDefaults();
    }

    /**
     * Creates a new instance of DKOperationRequest with the given {@link TRDevice}.
     * This initializes an operation request with default configuration values.
     *
     * @param device The {@link TRDevice} of the module to be operated on.
     *
     * @see DKFrameworkConfig
     */
    public DKOperationRequest(TRDevice device) {
        this.device = device;
        loadConfigDefaults();
    }

    /**
     * Creates a new instance of DKOperationRequest with the device and authentication configurations applied.
     * @param device the {@link TRDevice} of the module to be operated on.
     * @param authentication the authentication details used to access the provided TRDevice's access control module.
     */
    public DKOperationRequest(TRDevice device, DKOperationAuthentication authentication) {
        // Delegating runs loadConfigDefaults first, so the defaults never touch the authentication
        // set here.
        this(device);
        this.authentication = authentication;
    }

    /**
     * Final because constructors call it, and an override would run before a subclass's own fields
     * are set. Back reads and config reads start off here, and DKPrimaryOpenRequest switches back
     * reads on only after this has run.
     */
    public final void loadConfigDefaults() {
        shouldDoBackreads = false;
        shouldReadConfig = false;
        // Null when desired_mtu_size is unset or is not a number.
        desiredMtuSize = DKFrameworkConfig.getIntegerConfig("desired_mtu_size");
        Integer integerConnectionMode = DKFrameworkConfig.getIntegerConfig("connection_mode");
        connectionMode = MathHelper.toInt(integerConnectionMode);
    }

    public void fillFromJsonObject(@NonNull JSONObject jsonObject) {
        // The device is built from the whole JSON object, not from the nested device entry.
        device = TRDevice.fromJson(jsonObject);
        JSONObject authJson = JsonUtils.getObject(JSONObject.class, jsonObject, AUTHENTICATION_KEY);
        // Authentication is replaced only when it is present, so a value already set survives JSON
        // that lacks it.
        if (authJson != null) {
            authentication = (DKOperationAuthentication) DKOperationAuthentication.parcelWriter.fromJson(authJson);
        }

        desiredMtuSize = JsonUtils.getInteger(jsonObject, DESIRED_MTU_SIZE_KEY);
        connectionMode = MathHelper.toInt(JsonUtils.getInteger(jsonObject, DESIRED_CONNECTION_MODE_KEY));
        shouldReadConfig = JsonUtils.getBoolean(jsonObject, SHOULD_READ_CONFIG_KEY);
        shouldDoBackreads = JsonUtils.getBoolean(jsonObject, SHOULD_DO_BACK_READS_KEY);
        // A missing id yields null here, which getCorrelationId then reports as an empty string.
        correlationId = JsonUtils.getString(jsonObject, CORRELATION_ID_KEY, null);

        useTethering = JsonUtils.getBoolean(jsonObject, USE_TETHERING);
    }

    @NonNull
    public JSONObject toJsonObject() {
        final JSONObject jsonRoot = new JSONObject();
        // Device must be set, because its JSON is taken unconditionally.
        JsonUtils.put(jsonRoot, TR_DEVICE_KEY, device.toJsonObject());

        DKOperationAuthentication auth = getAuthentication();
        if (auth != null) {
            JsonUtils.put(jsonRoot, AUTHENTICATION_KEY, DKOperationAuthentication.parcelWriter.toJson(auth));
        }

        JsonUtils.put(jsonRoot, DESIRED_MTU_SIZE_KEY, desiredMtuSize);
        // A connection mode of 0 is left out of the JSON, while any other value, such as 2, is
        // written.
        if (connectionMode != 0) {
            JsonUtils.put(jsonRoot, DESIRED_CONNECTION_MODE_KEY, MathHelper.toInteger(connectionMode));
        }

        JsonUtils.put(jsonRoot, SHOULD_DO_BACK_READS_KEY, shouldDoBackreads);
        JsonUtils.put(jsonRoot, SHOULD_READ_CONFIG_KEY, shouldReadConfig);
        JsonUtils.put(jsonRoot, CORRELATION_ID_KEY, correlationId);

        JsonUtils.put(jsonRoot, USE_TETHERING, useTethering);
        return jsonRoot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    @Nullable
    public TRError validateInputs() {
        TRError result = null;
        // Checks run in a fixed order, and the first failure is returned. Null means the request
        // passed every check.
        if (authentication == null) {
            result = TRError.invalidParam(AUTHENTICATION_KEY, "Authentication must not be nil.");
        } else {
            // Subclass hook; the base version accepts every credential.
            result = validateKey(authentication);
            if (result == null) {
                DeviceAdvertisement ba = device != null ? device.peripheral : null;
                if (ba == null) {
                    result = TRError.invalidParam(TR_DEVICE_KEY, "Must obtain device object from scanning.");
                } else {
                    // Capabilities are derived from the scanned peripheral's groupId and
                    // channelId.
                    ModuleCapabilities capabilities = ModuleCapabilities.fromCode(ba.groupId, ba.channelId);
                    result = validateCapabilities(capabilities);
                    if (result == null) {
                        // Permission is checked before any length or format rule on the codes.
                        if (!device.hasPermission()) {
                            result = TRError.invalidParam("authCookie", "No permission for this device.");
                        } else if (JsonUtils.isEmpty(authentication.code)) {
                            result = TRError.invalidParam("authenticationCode", "Authentication code must not be null.");
                        } else if (authentication.code.length() > 12) {
                            result = TRError.invalidParam("authenticationCode", "Authentication code must less than twelve digits.");
                        } else if (JsonUtils.hasText(authentication.accessCode) && authentication.accessCode.length() != 7) {
                            result = TRError.invalidParam("accessCode", "Access code must be exactly 7 digits");
                        } else if (authentication.authenticationType != 0 && authentication.authenticationType != 2) {
                            result = TRError.invalidParam("authenticationCode", "Invalid code type.");
                        } else if (authentication.authenticationType == 2 && JsonUtils.hasText(authentication.accessCode)) {
                            result = TRError.invalidParam("accessCode", "Access code is only supported with user pin authentication.");
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null to accept. A subclass returns an error to reject a credential type, as
     * DKReadAuditLogRequest does for user pins.
     */
    @Nullable
    public TRError validateKey(@NonNull DKOperationAuthentication authentication) {
        return null;
    }

    @Nullable
    public TRError validateCapabilities(@NonNull ModuleCapabilities capabilities) {
        // Reads the authentication field rather than a parameter, so it relies on validateInputs
        // having already found that field non-null.
        TRError result = null;
        // An access code needs the ledIndicator capability, and a module code needs tamperAlert.
        // The access code rule is tested first.
        if (!capabilities.ledIndicator && JsonUtils.hasText(authentication.accessCode)) {
            result = TRError.invalidParam("accessCode", "Module does not support access code.");
        } else if (!capabilities.tamperAlert && authentication.authenticationType == 2) {
            result = TRError.invalidParam("authenticationCode", "Module does not support module code authentication.");
        }

        return result;
    }

    /**
     * Gets the authentication details used to communicate with an access control module.
     * @return the current authentication details used to try to communicate with an access control module.
     */
    @Nullable
    public DKOperationAuthentication getAuthentication() {
        return authentication;
    }

    /**
     * The correlation id is a unique identifier of this request.
     * @return The correlation id
     */
    @NonNull
    public String getCorrelationId() {
        // Never returns null; a missing id becomes an empty string.
        return correlationId == null ? "" : correlationId;
    }

    /**
     * Gets the {@link TRDevice} that is being operated on.
     * @return The {@link TRDevice} being operated on.
     */
    public TRDevice getDevice() {
        return device;
    }

    /**
     * Sets the correlation id of this operation request.
     * @param correlationId the correlation id that this operation should utilize.
     */
    public void setCorrelationId(@NonNull String correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    @NonNull
    public String toString() {
        // Reads device and authentication directly, so both must be set. The output puts the
        // device serial and the credential text on two lines.
        return String.format("Device: %s\nAuthentication: %s",
                device.getSerialNumber(),
                authentication.toString());
    }
}
