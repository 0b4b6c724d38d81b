package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import app.utils.BleResponse;
import codec.RequestBuilder;
import failure.FailureInfo;
import json.JsonUtils;

/**
 * Device status as a JSON model. Parcels carry the JSON text, so only fields written by
 * toJsonObject survive a parcel round trip.
 */
public final class TRDeviceStatus implements JsonModel, Parcelable {
    /**
     * Creator type 17 maps to this class in TRParcelCreator; the two must stay in step.
     */
    public static final Creator<TRDeviceStatus> CREATOR = new TRParcelCreator(17);
    public BrokerSessionTimings metrics;
    public int mtu = 0;
    public int connectionMode = 0;
    public short firmwareVersion = 0;
    public short familyCode = 0;
    public short productCode = 0;
    public byte[] batteryStatus = null;
    public byte[] rawBytes = null;
    public long keyTime = 0;
    public double adjustedTicks = 0;
    public long brokerReferenceTime = 0;
    public long brokerTime = 0;
    public long lastUpdateTime = 0;
    public long lastEventTime = 0;
    public String statusText;
    public int exitCode = 0;
    public int lastCommand = 0;
    public TRError error;
    public BrokerContext session;
    public BleResponse pendingResponse;
    public byte[] eventData;
    public BleResponse pendingRequest;
    public BleResponse responseData;
    public BleResponse lastResponse;
    public final ArrayList pendingOps = new ArrayList();

    // Session view: the session that produced this status, the request it runs and how its
    // connection ended.
    public TRBrokerSession deviceSession;
    public DKOperationRequest request;
    /** Id of the tethered session this status belongs to; 0 when none was cached. */
    public long sessionId = 0;
    /** Why the link dropped, recorded by the disconnect handler; null while connected. */
    public FailureInfo failureReason;
    /** Set once a tethered session has authenticated; null means authentication is still due. */
    public byte[] sessionInfo;
    /** Firmware protocol version the device reported; RMS and iBeacon need 5 or later. */
    public int version = 0;
    /**
     * Connect, discovery and packet counters of the session. Never null, so a summary can be
     * read before any timing was taken.
     */
    public BrokerSessionTimings timings = new BrokerSessionTimings();

    // Advertisement view: the identity and the raw connect answer copied into a broker config.
    public long serialNumber = 0;
    public long systemCode = 0;
    public byte[] connectResponse = null;

    /**
     * A kept session starts a new operation: its timings begin afresh so they describe only that
     * operation.
     */
    public final void invalidate() {
        this.metrics = new BrokerSessionTimings();
    }

    public final void requestLocation() {
        TRLocationProvider tRLocationProvider = FrameworkSettings.locationProvider;
        if (tRLocationProvider != null) {
            tRLocationProvider.getLocation();
        }
    }

    @Override
    public final void fillFromJson(JSONObject jSONObject) {
        this.keyTime = JsonUtils.getLong(jSONObject, "keytime");
        this.adjustedTicks = JsonUtils.getDouble(jSONObject, "adjustedTicks");
        this.brokerReferenceTime = JsonUtils.getLong(jSONObject, "brokerReferenceTime");
        this.brokerTime = JsonUtils.getLong(jSONObject, "brokerTime");
        this.mtu = JsonUtils.getInt(jSONObject, "mtu", 0);
        this.exitCode = JsonUtils.getInt(jSONObject, "exitCode", 0);
        this.lastCommand = JsonUtils.getInt(jSONObject, "lastCommand", 0);
        this.connectionMode = JsonUtils.getInt(jSONObject, "connectionMode", 0);
        // Values outside the short range are truncated by the cast; for example, 70000 becomes
        // 4464.
        this.firmwareVersion = (short) JsonUtils.getInt(jSONObject, "firmwareVersion", 0);
        this.familyCode = (short) JsonUtils.getInt(jSONObject, "familyCode", 0);
        this.productCode = (short) JsonUtils.getInt(jSONObject, "productCode", 0);
        String string = JsonUtils.getString(jSONObject, "rawBatteryStatus", null);
        // A missing battery key leaves any earlier batteryStatus in place.
        if (string != null) {
            this.batteryStatus = RequestBuilder.toBytes(string);
        }
        this.version = JsonUtils.getInt(jSONObject, "version", 0);
        this.serialNumber = JsonUtils.getLong(jSONObject, "serialNumber");
        this.systemCode = JsonUtils.getLong(jSONObject, "systemCode");
        // Timings are replaced whole; a JSON object without them leaves fresh zeroed timings.
        this.timings = new BrokerSessionTimings();
        JSONObject timingsJson = (JSONObject) JsonUtils.getTyped(JSONObject.class, jSONObject, "timings");
        if (timingsJson != null) {
            this.timings.fillFromJson(timingsJson);
        }
        // Metrics are cleared first so a JSON object without "metrics" leaves them null.
        this.metrics = null;
        JSONObject jSONObject2 = (JSONObject) JsonUtils.getTyped(JSONObject.class, jSONObject, "metrics");
        if (jSONObject2 != null) {
            BrokerSessionTimings actionDurations = new BrokerSessionTimings();
            this.metrics = actionDurations;
            actionDurations.fillFromJson(jSONObject2);
        }
    }

    @Override
    public final JSONObject toJsonObject() {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "keytime", this.keyTime);
        JsonUtils.putValue(jSONObject, "adjustedTicks", this.adjustedTicks);
        JsonUtils.putValue(jSONObject, "brokerReferenceTime", this.brokerReferenceTime);
        JsonUtils.putValue(jSONObject, "brokerTime", this.brokerTime);
        // Metrics are left out when null, for example after reading JSON without "metrics".
        if (this.metrics != null) {
            JsonUtils.putValue(jSONObject, "metrics", this.metrics.toJsonObject());
        }
        JsonUtils.putValue(jSONObject, "mtu", this.mtu);
        JsonUtils.putValue(jSONObject, "exitCode", this.exitCode);
        JsonUtils.putValue(jSONObject, "lastCommand", this.lastCommand);
        JsonUtils.putValue(jSONObject, "connectionMode", this.connectionMode);
        JsonUtils.putValue(jSONObject, "firmwareVersion", this.firmwareVersion);
        JsonUtils.putValue(jSONObject, "familyCode", this.familyCode);
        JsonUtils.putValue(jSONObject, "productCode", this.productCode);
        JsonUtils.putValue(jSONObject, "rawBatteryStatus", RequestBuilder.toBase64(this.batteryStatus));
        JsonUtils.putValue(jSONObject, "version", this.version);
        JsonUtils.putValue(jSONObject, "serialNumber", this.serialNumber);
        JsonUtils.putValue(jSONObject, "systemCode", this.systemCode);
        if (this.timings != null) {
            JsonUtils.putValue(jSONObject, "timings", this.timings.toJsonObject());
        }
        return jSONObject;
    }

    public TRDeviceStatus() {
        RequestBuilder.init();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Serializes via JSON, so fields such as error, session and the responses are not written.
        parcel.writeString(toJsonObject().toString());
    }

    public TRDeviceStatus(Parcel parcel) {
        JSONObject parse = JsonUtils.parse(parcel.readString());
        // Unparseable or null text leaves every field at its default.
        if (parse != null) {
            fillFromJson(parse);
        }
    }
}
