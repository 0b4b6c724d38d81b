/*
 * Builds a JSON-ready snapshot of a beacon's configuration from a TRBrokerConfig and renders it as
 * a JSONObject. fromConfig copies the identifiers, the advertising period and the transmit power.
 * It adds the event-data and iBeacon settings only when the config reports iBeacon support, and it
 * records the JSON keys of the fields it filled in a comma-separated field list. toJsonObject
 * writes every field under its JSON key, including ones fromConfig never sets (owner, device name,
 * replacement reason, version), which hold whatever a caller assigned.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.Locale;

import json.JsonUtils;

import org.json.JSONObject;

public final class BeaconConfigJson implements JsonModel {
    public Integer beaconPeriodMs;
    public Integer beaconTransmitPowerPercentage;
    public Long deviceNameId;
    public String eventDataEnabled;
    public String fieldList;
    public Boolean iBeaconEnabled;
    public String iBeaconMac;
    public Integer iBeaconMajorVer;
    public Integer iBeaconMinorVer;
    public Byte iBeaconPower;
    public String iBeaconUuid;
    public Long ownerId;
    public String replacementReason;
    public Long serialNumber;
    /**
     * Final, so fromConfig clears and refills this same raw list instead of replacing it.
     */
    public final ArrayList timedAccesses = new ArrayList<>();
    public Long upi;
    public String version;

    public static BeaconConfigJson fromConfig(TRBrokerConfig config) {
        // Collects the JSON keys of the fields fromConfig fills; the order of the add calls is the
        // order they appear in fieldList.
        ArrayList list = new ArrayList<>();
        BeaconConfigJson beaconConfigJson = new BeaconConfigJson();
        beaconConfigJson.upi = config.upi;
        beaconConfigJson.serialNumber = config.serialNumber;
        beaconConfigJson.beaconPeriodMs = config.getAdvertisingInterval();
        beaconConfigJson.beaconTransmitPowerPercentage = config.txPower;
        // These two keys are always listed, so a config without iBeacon support yields fieldList
        // "BeaconPeriodMs,BeaconTransmitPowerPercentage".
        list.add("BeaconPeriodMs");
        list.add("BeaconTransmitPowerPercentage");
        if (config.isIBeaconIsSupported()) {
            // Encryption takes precedence over the event flag: a config with both enabled reports
            // "Encrypted", and only with encryption off does the event flag choose between
            // "Enabled" and "Disabled".
            if (config.isRmsEncryptionEnabled()) {
                beaconConfigJson.eventDataEnabled = "Encrypted";
            } else if (config.isRmsEventEnabled()) {
                beaconConfigJson.eventDataEnabled = "Enabled";
            } else {
                beaconConfigJson.eventDataEnabled = "Disabled";
            }
            beaconConfigJson.iBeaconEnabled = config.isIBeaconEnabled();
            // The UUID and MAC byte arrays are stored as hex strings produced by JsonUtils.toHex.
            beaconConfigJson.iBeaconUuid = JsonUtils.toHex(config.iBeaconProximityUuid);
            beaconConfigJson.iBeaconMajorVer = config.iBeaconMajor;
            beaconConfigJson.iBeaconMinorVer = config.iBeaconMinor;
            beaconConfigJson.iBeaconPower = config.iBeaconTxPowerRef;
            beaconConfigJson.iBeaconMac = JsonUtils.toHex(config.iBeaconMacAddress);
            // The listed names are the JSON keys toJsonObject writes (for example "iBeaconUUID"),
            // not the Java field names.
            list.add("EventDataEnabled");
            list.add("iBeaconEnabled");
            list.add("iBeaconUUID");
            list.add("iBeaconPower");
            list.add("iBeaconMajorVer");
            list.add("iBeaconMinorVer");
            list.add("iBeaconMac");
        }
        config.isAccessCodeRequired();
        config.isTimedAccessEnabled();
        // The entries added here carry no data from the config; only their count follows
        // config.timedAccessList.
        beaconConfigJson.timedAccesses.clear();
        for (DKTimedAccess access : config.timedAccessList) {
            TimedAccessEntry timedAccessEntry = new TimedAccessEntry();
            int startTime = access.startTime;
            beaconConfigJson.timedAccesses.size();
            beaconConfigJson.timedAccesses.add(timedAccessEntry);
        }
        // With iBeacon support the list holds nine keys, so the result begins
        // "BeaconPeriodMs,BeaconTransmitPowerPercentage,EventDataEnabled,iBeaconEnabled,...".
        beaconConfigJson.fieldList = JsonUtils.join(list, ",");
        return beaconConfigJson;
    }

    @Override
    public final JSONObject toJsonObject() {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.put(jSONObject, "OwnerID", this.ownerId);
        JsonUtils.put(jSONObject, "SerialNumber", this.serialNumber);
        JsonUtils.put(jSONObject, "DeviceName_ID", this.deviceNameId);
        JsonUtils.put(jSONObject, "BeaconPeriodMs", this.beaconPeriodMs);
        JsonUtils.put(jSONObject, "BeaconTransmitPowerPercentage", this.beaconTransmitPowerPercentage);
        JsonUtils.put(jSONObject, "ReplacementReason", this.replacementReason);
        JsonUtils.put(jSONObject, "Version", this.version);
        JsonUtils.put(jSONObject, "FieldList", this.fieldList);
        JsonUtils.put(jSONObject, "EventDataEnabled", this.eventDataEnabled);
        JsonUtils.put(jSONObject, "iBeaconEnabled", this.iBeaconEnabled);
        JsonUtils.put(jSONObject, "iBeaconUUID", this.iBeaconUuid);
        // Unlike the other fields, major and minor pass through JsonUtils.toJsonValue before they
        // are put.
        JsonUtils.put(jSONObject, "iBeaconMajorVer", JsonUtils.toJsonValue(this.iBeaconMajorVer));
        JsonUtils.put(jSONObject, "iBeaconMinorVer", JsonUtils.toJsonValue(this.iBeaconMinorVer));
        JsonUtils.put(jSONObject, "iBeaconPower", this.iBeaconPower);
        JsonUtils.put(jSONObject, "iBeaconMac", this.iBeaconMac);
        // "MACAddress" is always written with a null value; the beacon MAC goes under
        // "iBeaconMac".
        JsonUtils.put(jSONObject, "MACAddress", null);
        JsonUtils.put(jSONObject, "UPI", this.upi);
        return jSONObject;
    }

    @Override
    public final String toString() {
        try {
            // The id and systemCode slots get null, which Formatter prints as "null", so a serial
            // of 42 gives "id: null, serialNumber: 42, systemCode: null". Any formatting exception
            // falls back to Object.toString.
            String string = String.format(Locale.US, "id: %d, serialNumber: %d, systemCode: %X", new Object[]{null, this.serialNumber, null});
            return string;
        }
        catch (Exception exception) {
            return super.toString();
        }
    }
}
