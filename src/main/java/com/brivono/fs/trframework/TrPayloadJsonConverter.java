/*
 * Converts framework payload objects to and from org.json objects. One converter instance serves
 * one payload type, chosen by the integer given to the constructor. toJson and fromJson switch on
 * that same value and use the same key name for each field, so a value written under one kind is
 * read back by the same kind. Request kinds delegate to the payload's own JSON methods. Most
 * response kinds start from the base response writer's output and then replace or add the request,
 * tracking, error, audit-log and broker-config parts, calling writers held in static fields of the
 * payload classes. Errors travel as encoded parcel bytes and byte arrays as Base64 text. The
 * capability record stores several integer codes as text labels that the reader maps back to
 * numbers.
 */
package com.brivono.fs.trframework;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import text.Strings;
import app.utils.SharedUtils;

public final class TrPayloadJsonConverter extends converter.JsonConverter {
    
    // Selects which payload type this converter reads and writes.
    public final int kind;
    
    /**
     * No range check is made here. Values 0 to 20 each have their own branch in toJson and
     * fromJson, and any other value, negative ones included, falls to the default branch that
     * handles ModuleCapabilities. In toJsonArray and fromJsonArray only 0 and 15 have their own
     * handling, and every other value goes to the parent class.
     */
    public TrPayloadJsonConverter(int kind) {
        super();
        this.kind = kind;
    }
    
    /**
     * The value is cast to the class picked by kind, so an object of another class throws
     * ClassCastException before any key is written. A null value throws NullPointerException at
     * its first field access or method call.
     */
    @Override
    public final JSONObject toJson(Object value) {
        switch (this.kind) {
            case 0: {
                DKAuditLogRecord record = (DKAuditLogRecord) value;
                JSONObject json = new JSONObject();
                // Every key here has a matching read in the kind 0 branch of fromJson. A key
                // renamed on only one side would silently read back as that reader's fallback
                // value.
                JsonUtils.put(json, "deviceSerial", record.deviceSerial);
                JsonUtils.put(json, "keySerial", record.keySerial);
                JsonUtils.put(json, "deviceTimestamp", record.deviceTimestamp);
                // The keyInfo field is stored under the key keyInfoString, which is the name the
                // kind 0 reader looks up.
                JsonUtils.put(json, "keyInfoString", record.keyInfo);
                JsonUtils.put(json, "keyReadTime", record.keyReadTime);
                JsonUtils.put(json, "operationCode", record.operationCode);
                JsonUtils.put(json, "checksum", record.checksum);
                JsonUtils.put(json, "keySystemCode", record.keySystemCode);
                JsonUtils.put(json, "brokerReferenceTime", record.brokerReferenceTime);
                return json;
            }
            case 1: {
                // Each flag is written under an is-prefixed or supports-prefixed key, and the kind
                // 1 reader reads each key back with JsonUtils.getBoolean.
                DKModuleAdvertisement advertisement = (DKModuleAdvertisement) value;
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "serialNumber", advertisement.serialNumber);
                JsonUtils.put(json, "systemCode", advertisement.systemCode);
                JsonUtils.put(json, "statusFlags", advertisement.statusFlags);
                JsonUtils.put(json, "batteryCapacity", advertisement.batteryCapacity);
                JsonUtils.put(json, "manufacturingCode", advertisement.manufacturingCode);
                JsonUtils.put(json, "friendlyName", advertisement.friendlyName);
                JsonUtils.put(json, "capabilityBits", advertisement.capabilityBits);
                JsonUtils.put(json, "capabilityBitsVersion", advertisement.capabilityBitsVersion);
                JsonUtils.put(json, "productCode", advertisement.productCode);
                // productVariant is stored under capabilitiesReferenceId, which is the key the
                // reader uses before it rebuilds the capabilities object from productCode and this
                // value.
                JsonUtils.put(json, "capabilitiesReferenceId", advertisement.productVariant);
                JsonUtils.put(json, "capabilityFlags", advertisement.capabilityFlags);
                JsonUtils.put(json, "isDoorUnlocked", advertisement.doorUnlocked);
                JsonUtils.put(json, "isDoorOpen", advertisement.doorOpen);
                JsonUtils.put(json, "isPrivacyDeadboltSet", advertisement.privacyDeadboltSet);
                JsonUtils.put(json, "isRtcResetRequired", advertisement.rtcResetRequired);
                JsonUtils.put(json, "supportsCredentialingMode4", advertisement.supportsCredentialingMode4);
                JsonUtils.put(json, "supportsCredentialingMode6", advertisement.supportsCredentialingMode6);
                JsonUtils.put(json, "supportsCredentialingMode7", advertisement.supportsCredentialingMode7);
                JsonUtils.put(json, "supportsCredentialingMode8", advertisement.supportsCredentialingMode8);
                JsonUtils.put(json, "isOneWayRmsEnabled", advertisement.oneWayRmsEnabled);
                JsonUtils.put(json, "isOneWayRmsEncryptionEnabled", advertisement.oneWayRmsEncryptionEnabled);
                JsonUtils.put(json, "isIBeaconEnabled", advertisement.iBeaconEnabled);
                JsonUtils.put(json, "isTwoWayOrmsEnabled", advertisement.twoWayOrmsEnabled);
                JsonUtils.put(json, "isOplEnabled", advertisement.oplEnabled);
                JsonUtils.put(json, "eventCounter", advertisement.eventCounter);
                // A null array is left out instead of being written. Flag 0 is Base64.DEFAULT,
                // which breaks the output into lines of 76 characters and ends it with a newline.
                byte[] eventData = advertisement.encryptedEventData;
                if (eventData != null) {
                    JsonUtils.put(json, "encryptedEventData", Base64.encodeToString(eventData, 0));
                }
                return json;
            }
            case 2: {
                DKOperationAuthentication authentication = (DKOperationAuthentication) value;
                JSONObject json = new JSONObject();
                // Only these three fields are written. The kind 2 reader passes them to the
                // DKOperationAuthentication constructor in the order code, accessCode, type.
                JsonUtils.put(json, "code", authentication.code);
                JsonUtils.put(json, "accessCode", authentication.accessCode);
                // authenticationType is stored as codeType, and the reader falls back to -1 when
                // that key is absent.
                JsonUtils.put(json, "codeType", authentication.authenticationType);
                return json;
            }
            case 3: {
                // Kinds 3, 5, 7, 9, 11, 13 and 16 hand off to the payload's own toJsonObject. The
                // matching fromJson branch calls fillFromJsonObject on a new instance, so those
                // two methods define the key set for each request type.
                return ((DKOperationRequest) value).toJsonObject();
            }
            case 4: {
                DKOperationResponse response = (DKOperationResponse) value;
                JSONObject json = new JSONObject();
                // The request goes through the base request writer whatever its runtime subtype.
                // The subtype response kinds then write their own form over this key.
                JsonUtils.put(json, "request", DKOperationRequest.parcelWriter.toJson(response.request));
                TRError error = response.error;
                if (error != null) {
                    // The error is marshalled to bytes by SharedUtils and turned into text by
                    // JsonUtils.encodeBytes. The reader undoes both steps with decodeBytes and
                    // then unmarshall, using the Parcelable CREATOR of TRError, so the two pairs
                    // have to stay matched.
                    JsonUtils.put(json, "error", JsonUtils.encodeBytes(SharedUtils.marshall(error)));
                }
                DKTracking tracking = response.operationTracking;
                if (tracking != null) {
                    // Tracking and the extra tracking list both go through DKTracking.writer,
                    // which is also what the reader uses. When a value is null its key is left
                    // out, and the reader then passes null for it.
                    JsonUtils.put(json, "operationTracking", DKTracking.writer.toJson(tracking));
                }
                ArrayList trackingList = response.extraTrackings;
                if (trackingList != null) {
                    JsonUtils.put(json, "extraTrackingList", DKTracking.writer.toJsonArray(trackingList));
                }
                return json;
            }
            case 5: {
                return ((DKPrimaryOpenRequest) value).toJsonObject();
            }
            case 6: {
                DKPrimaryOpenResponse response = (DKPrimaryOpenResponse) value;
                // The shared parts come from the base response writer. The request is then written
                // again with the DKPrimaryOpenRequest writer, after the base output. A null
                // request, or a plain DKOperationRequest, fails instanceof and keeps the base
                // form.
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKPrimaryOpenRequest) {
                    JsonUtils.put(json, "request", DKPrimaryOpenRequest.parcelWriter.toJson((DKPrimaryOpenRequest) request));
                }
                return json;
            }
            case 7: {
                return ((DKReadAuditLogRequest) value).toJsonObject();
            }
            case 8: {
                DKReadAuditLogResponse response = (DKReadAuditLogResponse) value;
                // This uses the same layering as kind 6 and adds the audit records and the broker
                // config, which only the read-audit-log response carries.
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKReadAuditLogRequest) {
                    JsonUtils.put(json, "request", DKReadAuditLogRequest.parcelWriter.toJson((DKReadAuditLogRequest) request));
                }
                ArrayList records = response.results;
                if (records != null) {
                    // A null result list is left out, and the kind 8 reader then passes null for
                    // the records rather than an empty list.
                    JsonUtils.put(json, "auditLogRecords", DKAuditLogRecord.parcelWriter.toJsonArray(records));
                }
                TRBrokerConfig brokerConfig = response.brokerConfig;
                if (brokerConfig != null) {
                    // brokerConfig.toJsonObject pairs with the reader, which calls fillFromJson on
                    // a new TRBrokerConfig when this key is present.
                    JsonUtils.put(json, "brokerConfig", brokerConfig.toJsonObject());
                }
                return json;
            }
            case 9: {
                return ((DKReadConfigRequest) value).toJsonObject();
            }
            case 10: {
                DKReadConfigResponse response = (DKReadConfigResponse) value;
                // Kind 10 adds only the specialised request and the broker config to the base
                // output. Its reader reads request, device, error and broker config, and no
                // tracking keys.
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKReadConfigRequest) {
                    JsonUtils.put(json, "request", DKReadConfigRequest.writer.toJson((DKReadConfigRequest) request));
                }
                TRBrokerConfig brokerConfig = response.brokerConfig;
                if (brokerConfig != null) {
                    JsonUtils.put(json, "brokerConfig", brokerConfig.toJsonObject());
                }
                return json;
            }
            case 11: {
                return ((DKRemoteUpdateRtcRequest) value).toJsonObject();
            }
            case 12: {
                DKRemoteUpdateRtcResponse response = (DKRemoteUpdateRtcResponse) value;
                // Only the request is specialised here. The kind 12 reader rebuilds the response
                // from the request, the device and the error.
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKRemoteUpdateRtcRequest) {
                    JsonUtils.put(json, "request", DKRemoteUpdateRtcRequest.writer.toJson((DKRemoteUpdateRtcRequest) request));
                }
                return json;
            }
            case 13: {
                return ((DKSecondaryOpenRequest) value).toJsonObject();
            }
            case 14: {
                DKSecondaryOpenResponse response = (DKSecondaryOpenResponse) value;
                // Kind 14 combines the specialised request with the broker config below on top of
                // the base response output.
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKSecondaryOpenRequest) {
                    JsonUtils.put(json, "request", DKSecondaryOpenRequest.writer.toJson((DKSecondaryOpenRequest) request));
                }
                // The reader below fills brokerConfig from this key, so it is written here the
                // same way as for the read-config response.
                TRBrokerConfig brokerConfig = response.brokerConfig;
                if (brokerConfig != null) {
                    JsonUtils.put(json, "brokerConfig", brokerConfig.toJsonObject());
                }
                return json;
            }
            case 15: {
                DKTracking tracking = (DKTracking) value;
                JSONObject json = new JSONObject();
                // Each key matches the one the kind 15 reader uses. A key renamed on only one side
                // reads back as that reader's fallback value, which is 0 for most numbers and -1
                // for operationCode.
                JsonUtils.put(json, "keySerial", tracking.keySerial);
                JsonUtils.put(json, "operationCode", tracking.operationCode);
                JsonUtils.put(json, "deviceSerial", tracking.deviceSerial);
                JsonUtils.put(json, "keyTimestamp", tracking.keyTimestamp);
                JsonUtils.put(json, "deviceSystemCode", tracking.deviceSystemCode);
                // Latitude, longitude and accuracy are read back with JsonUtils.getDecimal.
                JsonUtils.put(json, "latitude", tracking.latitude);
                JsonUtils.put(json, "longitude", tracking.longitude);
                JsonUtils.put(json, "locationAccuracy", tracking.locationAccuracy);
                JsonUtils.put(json, "locationTimestamp", tracking.locationTimestamp);
                JsonUtils.put(json, "remoteProgrammingId", tracking.remoteProgrammingId);
                JsonUtils.put(json, "keyInfo", tracking.keyInfo);
                JsonUtils.put(json, "activityDate", tracking.activityDate);
                byte[] batteryStatus = tracking.deviceBatteryStatus;
                if (batteryStatus != null) {
                    // Written as Base64 text with flag 2 (Base64.NO_WRAP), the flag the reader
                    // decodes with; a null status is left out and reads back as EMPTY_BYTES.
                    JsonUtils.put(json, "deviceBatteryStatus", Base64.encodeToString(batteryStatus, 2));
                }
                // The enum is written as its numeric value. The reader searches
                // DKDownloadType.values() for the constant that carries this value.
                JsonUtils.put(json, "downloadType", tracking.downloadType.value);
                JsonUtils.put(json, "checksum", tracking.checksum);
                JsonUtils.put(json, "keySystemCode", tracking.keySystemCode);
                JsonUtils.put(json, "brokerReferenceTime", tracking.brokerReferenceTime);
                return json;
            }
            case 16: {
                return ((DKWriteConfigRequest) value).toJsonObject();
            }
            case 17: {
                DKWriteConfigResponse response = (DKWriteConfigResponse) value;
                JSONObject json = DKOperationResponse.parcelWriter.toJson(response);
                DKOperationRequest request = response.request;
                if (request instanceof DKWriteConfigRequest) {
                    JsonUtils.put(json, "request", DKWriteConfigRequest.writer.toJson((DKWriteConfigRequest) request));
                }
                return json;
            }
            case 18: {
                TRComponentVersion version = (TRComponentVersion) value;
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "major", version.major);
                JsonUtils.put(json, "minor", version.minor);
                JsonUtils.put(json, "version", version.version);
                // componentIndex is stored under the key component, which the kind 18 reader reads
                // with 0 as its fallback.
                JsonUtils.put(json, "component", version.componentIndex);
                return json;
            }
            case 19: {
                TRFirmwareImage image = (TRFirmwareImage) value;
                JSONObject json = new JSONObject();
                TRComponentVersion componentVersion = image.componentVersion;
                // When the component version is null it is left out, and the kind 19 reader then
                // does not set componentVersion at all. The nested object goes through
                // TRComponentVersion.converter, which is also what the reader uses.
                if (componentVersion != null) {
                    JsonUtils.put(json, "componentVersion", TRComponentVersion.converter.toJson(componentVersion));
                }
                // The reader uses -1 as the fallback for this key and turns it into null.
                JsonUtils.put(json, "firmwareImageId", image.imageId);
                JsonUtils.put(json, "format", image.format);
                return json;
            }
            case 20: {
                TRFirmwareSet firmwareSet = (TRFirmwareSet) value;
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "name", firmwareSet.name);
                JsonUtils.put(json, "version", firmwareSet.version);
                JsonUtils.put(json, "source", firmwareSet.source);
                JsonUtils.put(json, "product", firmwareSet.product);
                // The tag field is stored under the key guid.
                JsonUtils.put(json, "guid", firmwareSet.tag);
                // The images go through the array writer of TRFirmwareImage.parcelHelper. The
                // reader refills the set's existing list instead of assigning a new one.
                JsonUtils.put(json, "images", TRFirmwareImage.parcelHelper.toJsonArray(firmwareSet.images));
                return json;
            }
            default: {
                ModuleCapabilities moduleCapabilities = (ModuleCapabilities) value;
                JSONObject json = new JSONObject();
                // The type is written as upper-case hex and passed to Strings.padLeft with width
                // 4. The reader parses it back with radix 16. For example, type 26 gives 1a from
                // Integer.toHexString, which becomes 1A before padding.
                JsonUtils.put(json, "ProductCode", Strings.padLeft(Integer.toHexString(moduleCapabilities.type).toUpperCase(), 4));
                // From here on, each field is written under a key whose name differs from the
                // field name. The default branch of fromJson reads the same key into the same
                // field, so a rename has to be made on both sides.
                JsonUtils.put(json, "Configuration", moduleCapabilities.protocolVersion);
                JsonUtils.put(json, "Description", moduleCapabilities.name);
                JsonUtils.put(json, "WWORMaxMessageSize", moduleCapabilities.outputSize);
                JsonUtils.put(json, "FirmwareChunkSize", moduleCapabilities.inputSize);
                JsonUtils.put(json, "Mode4Supported", moduleCapabilities.secureChannel);
                JsonUtils.put(json, "Mode6Supported", moduleCapabilities.bleEnabled);
                JsonUtils.put(json, "Mode7Supported", moduleCapabilities.legacyMode);
                JsonUtils.put(json, "Mode8Supported", moduleCapabilities.nfcEnabled);
                JsonUtils.put(json, "RemoteMcsSupported", moduleCapabilities.pinRequired);
                JsonUtils.put(json, "HostCommissioningSupported", moduleCapabilities.softBroker);
                JsonUtils.put(json, "HostPassthroughSupported", moduleCapabilities.autoReconnect);
                JsonUtils.put(json, "PublicKeyStorageLocationsSupported", moduleCapabilities.wiegandOutput);
                JsonUtils.put(json, "ModuleCodeAuthenticationSupported", moduleCapabilities.tamperAlert);
                JsonUtils.put(json, "AccessCodeSupported", moduleCapabilities.ledIndicator);
                JsonUtils.put(json, "SecondaryOpenSupported", moduleCapabilities.buzzerEnabled);
                JsonUtils.put(json, "TimedAccessSupported", moduleCapabilities.relayControl);
                JsonUtils.put(json, "NumberOfTimedAccessSlots", moduleCapabilities.retryCount);
                JsonUtils.put(json, "FlashFlagLocation", moduleCapabilities.capabilityCode);
                int imageType = moduleCapabilities.accessMode;
                // Code 0 gives S-Record and 1 gives Binary. Any other code gives a label such as
                // Unknown Firmware Image Type - 5 for code 5, and Locale.US keeps those digits
                // ASCII under every default locale. The reader turns only Binary into 1 and every
                // other label into 0, so code 5 reads back as 0.
                JsonUtils.put(json, "FirmwareImageTypeSupported", imageType != 0 ? imageType != 1 ? String.format(Locale.US, "Unknown Firmware Image Type - %d", Integer.valueOf(imageType)) : "Binary" : "S-Record");
                JsonUtils.put(json, "HostVersioningSupported", moduleCapabilities.readerEnabled);
                int logFormat = moduleCapabilities.keypadMode;
                // Code 0 gives Indexed List and 1 gives Linked List. The reader turns only Linked
                // List into 1, so an unknown code such as 3 comes back as 0.
                JsonUtils.put(json, "AccessLogFormat", logFormat != 0 ? logFormat != 1 ? String.format(Locale.US, "Unknown AccesLogFormat - %d", Integer.valueOf(logFormat)) : "Linked List" : "Indexed List");
                JsonUtils.put(json, "TimezoneMemorySize", moduleCapabilities.slotCount);
                int rateUnits = moduleCapabilities.pollMode;
                // Code 0 gives 32 milliseconds, 1 gives 625 microseconds and 2 gives 32
                // milliseconds, 20 minimum. Any other code gives an Unknown Advertising Units
                // label with the number, formatted under Locale.US.
                JsonUtils.put(json, "AdvertisingRateUnits", rateUnits != 0 ? rateUnits != 1 ? rateUnits != 2 ? String.format(Locale.US, "Unknown Advertising Units - %d", Integer.valueOf(rateUnits)) : "32 milliseconds, 20 minimum" : "625 microseconds" : "32 milliseconds");
                JsonUtils.put(json, "BurstAdvertisingRateSupported", moduleCapabilities.offlineAllowed);
                JsonUtils.put(json, "LowPowerAdvertisingRateSupported", moduleCapabilities.debugEnabled);
                JsonUtils.put(json, "IBeaconSupported", moduleCapabilities.strictMode);
                JsonUtils.put(json, "TetheringSupported", moduleCapabilities.extendedAccess);
                JsonUtils.put(json, "OneWayRmsSupported", moduleCapabilities.ackRequired);
                JsonUtils.put(json, "OneWayRmsEncryptionSupported", moduleCapabilities.encryptionEnabled);
                JsonUtils.put(json, "TwoWayOrmsSupported", moduleCapabilities.tracingEnabled);
                JsonUtils.put(json, "OplSupported", moduleCapabilities.loggingEnabled);
                return json;
            }
        }
    }
    
    /**
     * A new object of the kind's class is built from the given JSONObject. Each JsonUtils getter
     * is passed a fallback value, such as 0, -1 or null, for the field it fills.
     */
    @Override
    public final Object fromJson(JSONObject object) {
        int i = this.kind;
        // This is declared before the switch and used only by kind 15. It stays null when no
        // DKDownloadType carries the stored value.
        DKDownloadType matchedType = null;
        switch (i) {
            case 0: {
                JSONObject json = object;
                DKAuditLogRecord record = new DKAuditLogRecord();
                record.deviceSerial = JsonUtils.getLong(json, "deviceSerial", 0L);
                record.keySerial = JsonUtils.getLong(json, "keySerial", 0L);
                record.deviceTimestamp = JsonUtils.getLong(json, "deviceTimestamp", 0L);
                record.keyInfo = JsonUtils.getString(json, "keyInfoString", "");
                record.keyReadTime = JsonUtils.getLong(json, "keyReadTime", 0L);
                // operationCode falls back to -1, unlike the other numeric fields, which fall back
                // to 0.
                record.operationCode = JsonUtils.getInt(json, "operationCode", -1);
                record.checksum = JsonUtils.getInt(json, "checksum", 0);
                record.keySystemCode = JsonUtils.getLong(json, "keySystemCode", 0L);
                record.brokerReferenceTime = JsonUtils.getLong(json, "brokerReferenceTime", 0L);
                return record;
            }
            case 1: {
                JSONObject json = object;
                DKModuleAdvertisement advertisement = new DKModuleAdvertisement();
                // serialNumber and systemCode are read with optLong and eventCounter with
                // readLong, with no fallback argument, unlike the getLong calls with a default
                // used in other branches.
                advertisement.serialNumber = JsonUtils.optLong(json, "serialNumber");
                advertisement.systemCode = JsonUtils.optLong(json, "systemCode");
                advertisement.statusFlags = JsonUtils.getInt(json, "statusFlags", 0);
                advertisement.batteryCapacity = JsonUtils.getInt(json, "batteryCapacity", 0);
                advertisement.manufacturingCode = JsonUtils.getString(json, "manufacturingCode", null);
                advertisement.friendlyName = JsonUtils.getString(json, "friendlyName", null);
                advertisement.capabilityBits = JsonUtils.getString(json, "capabilityBits", null);
                advertisement.capabilityBitsVersion = JsonUtils.getInt(json, "capabilityBitsVersion", 0);
                advertisement.productCode = JsonUtils.getInt(json, "productCode", 0);
                advertisement.productVariant = JsonUtils.getInt(json, "capabilitiesReferenceId", 0);
                advertisement.capabilityFlags = JsonUtils.getInt(json, "capabilityFlags", 0);
                advertisement.doorUnlocked = JsonUtils.getBoolean(json, "isDoorUnlocked");
                advertisement.doorOpen = JsonUtils.getBoolean(json, "isDoorOpen");
                advertisement.privacyDeadboltSet = JsonUtils.getBoolean(json, "isPrivacyDeadboltSet");
                advertisement.rtcResetRequired = JsonUtils.getBoolean(json, "isRtcResetRequired");
                advertisement.supportsCredentialingMode4 = JsonUtils.getBoolean(json, "supportsCredentialingMode4");
                advertisement.supportsCredentialingMode6 = JsonUtils.getBoolean(json, "supportsCredentialingMode6");
                advertisement.supportsCredentialingMode7 = JsonUtils.getBoolean(json, "supportsCredentialingMode7");
                advertisement.supportsCredentialingMode8 = JsonUtils.getBoolean(json, "supportsCredentialingMode8");
                advertisement.oneWayRmsEnabled = JsonUtils.getBoolean(json, "isOneWayRmsEnabled");
                advertisement.oneWayRmsEncryptionEnabled = JsonUtils.getBoolean(json, "isOneWayRmsEncryptionEnabled");
                advertisement.iBeaconEnabled = JsonUtils.getBoolean(json, "isIBeaconEnabled");
                advertisement.twoWayOrmsEnabled = JsonUtils.getBoolean(json, "isTwoWayOrmsEnabled");
                advertisement.oplEnabled = JsonUtils.getBoolean(json, "isOplEnabled");
                advertisement.eventCounter = JsonUtils.readLong(json, "eventCounter");
                advertisement.encryptedEventData = JsonUtils.getBase64(json, "encryptedEventData");
                // This is derived last because it needs productCode and productVariant, which are
                // both read above. Moving the line earlier would pass it whatever those fields
                // held before they were read.
                advertisement.capabilities = ModuleCapabilities.fromCode(advertisement.productCode, advertisement.productVariant);
                return advertisement;
            }
            case 2: {
                JSONObject json = object;
                int codeType = JsonUtils.getInt(json, "codeType", -1);
                // The arguments follow the constructor order code, accessCode, type, and codeType
                // falls back to -1 when absent.
                DKOperationAuthentication authentication = new DKOperationAuthentication(JsonUtils.getString(json, "code", null), JsonUtils.getString(json, "accessCode", null), codeType);
                return authentication;
            }
            case 3: {
                // The request kinds leave all key handling to fillFromJsonObject on a newly built
                // instance.
                DKOperationRequest request = new DKOperationRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 4: {
                // The nested request object is fetched as a JSONObject and passed to the base
                // request reader. The result becomes the response's request.
                DKOperationRequest parsedRequest = (DKOperationRequest) DKOperationRequest.parcelWriter.fromJson((JSONObject) JsonUtils.getObject(JSONObject.class, object, "request"));
                JSONObject json = object;
                // TRDevice.fromJson is given the whole response object, not a nested key.
                TRDevice device = TRDevice.fromJson(json);
                // The error text is decoded to bytes and unmarshalled with the Parcelable CREATOR
                // of TRError, which undoes the writer's marshall and encodeBytes steps.
                TRError error = (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null)));
                JSONObject trackingJson = JsonUtils.getJsonObject(json, "operationTracking");
                // Tracking and extra tracking stay null when their keys are absent, which matches
                // the writer leaving them out when they are null.
                DKTracking parsedTracking = trackingJson != null ? (DKTracking) DKTracking.writer.fromJson(trackingJson) : null;
                JSONArray trackingArray = JsonUtils.getJsonArray(json, "extraTrackingList");
                ArrayList extraTracking = trackingArray != null ? DKTracking.writer.fromJsonArray(trackingArray) : null;
                DKOperationRequest request = parsedRequest;
                DKTracking tracking = parsedTracking;
                DKOperationResponse response = new DKOperationResponse(request, device, error, tracking, extraTracking);
                return response;
            }
            case 5: {
                DKPrimaryOpenRequest request = new DKPrimaryOpenRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 6: {
                // Kind 6 reads the same keys as kind 4 but uses DKPrimaryOpenRequest's reader for
                // the request, so the request comes back as that subtype for the
                // DKPrimaryOpenResponse constructor.
                DKPrimaryOpenRequest parsedRequest = (DKPrimaryOpenRequest) DKPrimaryOpenRequest.parcelWriter.fromJson((JSONObject) JsonUtils.getObject(JSONObject.class, object, "request"));
                JSONObject json = object;
                TRDevice device = TRDevice.fromJson(json);
                TRError error = (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null)));
                JSONObject trackingJson = JsonUtils.getJsonObject(json, "operationTracking");
                DKTracking parsedTracking = trackingJson != null ? (DKTracking) DKTracking.writer.fromJson(trackingJson) : null;
                JSONArray trackingArray = JsonUtils.getJsonArray(json, "extraTrackingList");
                ArrayList extraTracking = trackingArray != null ? DKTracking.writer.fromJsonArray(trackingArray) : null;
                DKPrimaryOpenRequest request = parsedRequest;
                DKTracking tracking = parsedTracking;
                DKPrimaryOpenResponse response = new DKPrimaryOpenResponse(request, device, error, tracking, extraTracking);
                return response;
            }
            case 7: {
                DKReadAuditLogRequest request = new DKReadAuditLogRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 8: {
                JSONObject requestJson = (JSONObject) JsonUtils.getObject(JSONObject.class, object, "request");
                // The request is read with DKReadAuditLogRequest's own reader, so its subtype
                // fields written by the kind 8 writer are restored.
                DKReadAuditLogRequest parsedRequest = (DKReadAuditLogRequest) DKReadAuditLogRequest.parcelWriter.fromJson(requestJson);
                JSONObject json = object;
                TRDevice device = TRDevice.fromJson(json);
                TRError parsedError = (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null)));
                JSONObject trackingJson = JsonUtils.getJsonObject(json, "operationTracking");
                DKTracking parsedTracking = trackingJson != null ? (DKTracking) DKTracking.writer.fromJson(trackingJson) : null;
                JSONArray trackingArray = JsonUtils.getJsonArray(json, "extraTrackingList");
                ArrayList extraTracking = trackingArray != null ? DKTracking.writer.fromJsonArray(trackingArray) : null;
                JSONArray recordsArray = JsonUtils.getJsonArray(json, "auditLogRecords");
                // When the records key is absent, records is null rather than an empty list.
                ArrayList records = recordsArray != null ? DKAuditLogRecord.parcelWriter.fromJsonArray(recordsArray) : null;
                JSONObject brokerConfigJson = JsonUtils.getJsonObject(json, "brokerConfig");
                // A TRBrokerConfig is created only when the key is present, and it is then filled
                // from the nested object. Otherwise the response gets null.
                TRBrokerConfig brokerConfig = brokerConfigJson != null ? new TRBrokerConfig() : null;
                if (brokerConfigJson != null && brokerConfig != null) {
                    brokerConfig.fillFromJson(brokerConfigJson);
                }
                DKReadAuditLogRequest request = parsedRequest;
                TRError error = parsedError;
                DKTracking tracking = parsedTracking;
                // The constructor takes request, device, error, broker config, tracking, extra
                // tracking and records, in that order.
                DKReadAuditLogResponse response = new DKReadAuditLogResponse(request, device, error, brokerConfig, tracking, extraTracking, records);
                return response;
            }
            case 9: {
                DKReadConfigRequest request = new DKReadConfigRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 10: {
                JSONObject requestJson = (JSONObject) JsonUtils.getObject(JSONObject.class, object, "request");
                // Kind 10 reads no tracking keys, and its constructor takes request, device, error
                // and broker config only.
                DKReadConfigRequest request = (DKReadConfigRequest) DKReadConfigRequest.writer.fromJson(requestJson);
                JSONObject json = object;
                TRDevice device = TRDevice.fromJson(json);
                TRError error = (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null)));
                JSONObject brokerConfigJson = JsonUtils.getJsonObject(json, "brokerConfig");
                TRBrokerConfig brokerConfig = brokerConfigJson != null ? new TRBrokerConfig() : null;
                if (brokerConfigJson != null && brokerConfig != null) {
                    brokerConfig.fillFromJson(brokerConfigJson);
                }
                DKReadConfigResponse response = new DKReadConfigResponse(request, device, error, brokerConfig);
                return response;
            }
            case 11: {
                DKRemoteUpdateRtcRequest request = new DKRemoteUpdateRtcRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 12: {
                DKRemoteUpdateRtcRequest request = (DKRemoteUpdateRtcRequest) DKRemoteUpdateRtcRequest.writer.fromJson((JSONObject) JsonUtils.getObject(JSONObject.class, object, "request"));
                JSONObject json = object;
                // Kind 12 reads only the request, the device and the error, which are evaluated in
                // that argument order.
                DKRemoteUpdateRtcResponse response = new DKRemoteUpdateRtcResponse(request, TRDevice.fromJson(json), (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null))));
                return response;
            }
            case 13: {
                DKSecondaryOpenRequest request = new DKSecondaryOpenRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 14: {
                JSONObject requestJson = (JSONObject) JsonUtils.getObject(JSONObject.class, object, "request");
                // The request comes back through DKSecondaryOpenRequest's reader, the same writer
                // the kind 14 branch of toJson uses for this key.
                DKSecondaryOpenRequest request = (DKSecondaryOpenRequest) DKSecondaryOpenRequest.writer.fromJson(requestJson);
                JSONObject json = object;
                TRDevice device = TRDevice.fromJson(json);
                TRError error = (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null)));
                JSONObject trackingJson = JsonUtils.getJsonObject(json, "operationTracking");
                DKTracking tracking = trackingJson != null ? (DKTracking) DKTracking.writer.fromJson(trackingJson) : null;
                JSONArray trackingArray = JsonUtils.getJsonArray(json, "extraTrackingList");
                ArrayList extraTracking = trackingArray != null ? DKTracking.writer.fromJsonArray(trackingArray) : null;
                JSONObject brokerConfigJson = JsonUtils.getJsonObject(json, "brokerConfig");
                TRBrokerConfig brokerConfig = brokerConfigJson != null ? new TRBrokerConfig() : null;
                if (brokerConfigJson != null && brokerConfig != null) {
                    brokerConfig.fillFromJson(brokerConfigJson);
                }
                // Tracking comes from the shared kind 4 output and broker config from the kind
                // 14 writer.
                DKSecondaryOpenResponse response = new DKSecondaryOpenResponse(request, device, error, brokerConfig, tracking, extraTracking);
                return response;
            }
            case 15: {
                JSONObject json = object;
                DKTracking tracking = new DKTracking();
                // keySerial and the other numbers fall back to 0, operationCode falls back to -1,
                // and the three location values come from getDecimal without a fallback argument.
                tracking.keySerial = JsonUtils.getLong(json, "keySerial", 0L);
                tracking.operationCode = JsonUtils.getInt(json, "operationCode", -1);
                tracking.deviceSerial = JsonUtils.getLong(json, "deviceSerial", 0L);
                tracking.keyTimestamp = JsonUtils.getLong(json, "keyTimestamp", 0L);
                tracking.deviceSystemCode = JsonUtils.getLong(json, "deviceSystemCode", 0L);
                tracking.latitude = JsonUtils.getDecimal(json, "latitude");
                tracking.longitude = JsonUtils.getDecimal(json, "longitude");
                tracking.locationAccuracy = JsonUtils.getDecimal(json, "locationAccuracy");
                tracking.locationTimestamp = JsonUtils.getLong(json, "locationTimestamp", 0L);
                tracking.remoteProgrammingId = JsonUtils.getLong(json, "remoteProgrammingId", 0L);
                tracking.keyInfo = JsonUtils.getString(json, "keyInfo", "");
                tracking.activityDate = JsonUtils.getLong(json, "activityDate", 0L);
                byte[] emptyBytes = DKTracking.EMPTY_BYTES;
                // When the key is absent, the value falls back to the value of
                // DKTracking.DEFAULT_DOWNLOAD_TYPE.
                int downloadTypeValue = JsonUtils.getInt(json, "downloadType", DKTracking.DEFAULT_DOWNLOAD_TYPE.value);
                DKDownloadType[] values = DKDownloadType.values();
                int length = values.length;
                int index = 0;
                // A linear search over the enum constants stops at the first one whose value
                // matches. If the stored value is 7 and no constant carries 7, the loop runs to
                // length and downloadType is set to null.
                while (true) {
                    if (index >= length) {
                        break;
                    }
                    DKDownloadType downloadType = values[index];
                    if (downloadType.value == downloadTypeValue) {
                        matchedType = downloadType;
                        break;
                    }
                    index++;
                }
                tracking.downloadType = matchedType;
                byte[] defaultBytes = DKTracking.EMPTY_BYTES;
                byte[] batteryStatus = DKTracking.EMPTY_BYTES;
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException. The catch
                // absorbs it, so batteryStatus keeps its starting value.
                try {
                    String encoded = JsonUtils.getString(json, "deviceBatteryStatus", null);
                    if (encoded != null) {
                        batteryStatus = Base64.decode(encoded, 2);
                    }
                } catch (Exception e) {
                    int level = FrameworkLog.level;
                    synchronized (FrameworkLog.class) {
                    }
                }
                tracking.deviceBatteryStatus = batteryStatus;
                tracking.checksum = JsonUtils.getInt(json, "checksum", 0);
                tracking.keySystemCode = JsonUtils.getLong(json, "keySystemCode", 0L);
                tracking.brokerReferenceTime = JsonUtils.getLong(json, "brokerReferenceTime", 0L);
                return tracking;
            }
            case 16: {
                DKWriteConfigRequest request = new DKWriteConfigRequest();
                request.fillFromJsonObject(object);
                return request;
            }
            case 17: {
                DKWriteConfigRequest request = (DKWriteConfigRequest) DKWriteConfigRequest.writer.fromJson((JSONObject) JsonUtils.getObject(JSONObject.class, object, "request"));
                JSONObject json = object;
                DKWriteConfigResponse response = new DKWriteConfigResponse(request, TRDevice.fromJson(json), (TRError) SharedUtils.unmarshall(TRError.CREATOR, JsonUtils.decodeBytes(JsonUtils.getString(json, "error", null))));
                return response;
            }
            case 18: {
                JSONObject json = object;
                TRComponentVersion version = new TRComponentVersion();
                // major, minor and component fall back to 0, and version falls back to null.
                version.major = JsonUtils.getInt(json, "major", 0);
                version.minor = JsonUtils.getInt(json, "minor", 0);
                version.version = JsonUtils.getString(json, "version", null);
                version.componentIndex = JsonUtils.getInt(json, "component", 0);
                return version;
            }
            case 19: {
                JSONObject json = object;
                TRFirmwareImage image = new TRFirmwareImage();
                JSONObject versionJson = JsonUtils.getJsonObject(json, "componentVersion");
                if (versionJson != null) {
                    // When the key is absent, componentVersion is not assigned, so it keeps
                    // whatever the constructor set.
                    image.componentVersion = (TRComponentVersion) TRComponentVersion.converter.fromJson(versionJson);
                }
                // -1 marks an absent id: it is the fallback passed to getLong, and the check below
                // turns it into null. A stored id of -1 therefore also reads back as null.
                image.imageId = Long.valueOf(JsonUtils.getLong(json, "firmwareImageId", -1L));
                if (image.imageId.longValue() == -1L) {
                    image.imageId = null;
                }
                image.format = JsonUtils.getString(json, "format", null);
                return image;
            }
            case 20: {
                JSONObject json = object;
                TRFirmwareSet firmwareSet = new TRFirmwareSet();
                firmwareSet.name = JsonUtils.getString(json, "name", null);
                firmwareSet.version = JsonUtils.getString(json, "version", null);
                firmwareSet.source = JsonUtils.getString(json, "source", null);
                firmwareSet.product = JsonUtils.getString(json, "product", null);
                firmwareSet.tag = JsonUtils.getString(json, "guid", null);
                // The list is cleared first so that it holds only the parsed images, whatever the
                // constructor put in it. The list object itself is kept, so any other reference to
                // it sees the new contents.
                firmwareSet.images.clear();
                firmwareSet.images.addAll(TRFirmwareImage.parcelHelper.fromJsonArray(JsonUtils.getJsonArray(json, "images")));
                return firmwareSet;
            }
            default: {
                JSONObject json = object;
                ModuleCapabilities moduleCapabilities = new ModuleCapabilities();
                // Integer.parseInt with radix 16 turns text such as 001A into 26. Text that is not
                // valid hex throws NumberFormatException, which is swallowed, so type stays 0.
                String productCodeText = JsonUtils.getString(json, "ProductCode", "");
                int productCode = 0;
                try {
                    productCode = Integer.parseInt(productCodeText, 16);
                } catch (Exception e) {
                }
                moduleCapabilities.type = productCode;
                moduleCapabilities.protocolVersion = JsonUtils.getInt(json, "Configuration", 0);
                moduleCapabilities.name = JsonUtils.getString(json, "Description", null);
                moduleCapabilities.outputSize = JsonUtils.getInt(json, "WWORMaxMessageSize", 0);
                moduleCapabilities.inputSize = JsonUtils.getInt(json, "FirmwareChunkSize", 0);
                moduleCapabilities.secureChannel = JsonUtils.getBoolean(json, "Mode4Supported");
                moduleCapabilities.bleEnabled = JsonUtils.getBoolean(json, "Mode6Supported");
                moduleCapabilities.legacyMode = JsonUtils.getBoolean(json, "Mode7Supported");
                moduleCapabilities.nfcEnabled = JsonUtils.getBoolean(json, "Mode8Supported");
                moduleCapabilities.pinRequired = JsonUtils.getBoolean(json, "RemoteMcsSupported");
                moduleCapabilities.softBroker = JsonUtils.getBoolean(json, "HostCommissioningSupported");
                moduleCapabilities.autoReconnect = JsonUtils.getBoolean(json, "HostPassthroughSupported");
                moduleCapabilities.wiegandOutput = JsonUtils.getBoolean(json, "PublicKeyStorageLocationsSupported");
                moduleCapabilities.tamperAlert = JsonUtils.getBoolean(json, "ModuleCodeAuthenticationSupported");
                moduleCapabilities.ledIndicator = JsonUtils.getBoolean(json, "AccessCodeSupported");
                moduleCapabilities.buzzerEnabled = JsonUtils.getBoolean(json, "SecondaryOpenSupported");
                moduleCapabilities.relayControl = JsonUtils.getBoolean(json, "TimedAccessSupported");
                moduleCapabilities.retryCount = JsonUtils.getInt(json, "NumberOfTimedAccessSlots", 0);
                moduleCapabilities.capabilityCode = JsonUtils.getInt(json, "FlashFlagLocation", 0);
                // Only the exact label Binary gives 1. Any other label, S-Record or an unknown
                // one, gives 0.
                moduleCapabilities.accessMode = JsonUtils.getString(json, "FirmwareImageTypeSupported", null).equals("Binary") ? 1 : 0;
                moduleCapabilities.readerEnabled = JsonUtils.getBoolean(json, "HostVersioningSupported");
                // Only the exact label Linked List gives 1, and every other label gives 0.
                moduleCapabilities.keypadMode = JsonUtils.getString(json, "AccessLogFormat", null).equals("Linked List") ? 1 : 0;
                moduleCapabilities.slotCount = JsonUtils.getInt(json, "TimezoneMemorySize", 0);
                String rateUnits = JsonUtils.getString(json, "AdvertisingRateUnits", null);
                // Only exact matches count. 32 milliseconds, 20 minimum gives 2 and 625
                // microseconds gives 1, while the plain 32 milliseconds label and any unknown
                // label give 0, which matches the writer's code 0.
                moduleCapabilities.pollMode = rateUnits.equals("32 milliseconds, 20 minimum") ? 2 : rateUnits.equals("625 microseconds") ? 1 : 0;
                moduleCapabilities.offlineAllowed = JsonUtils.getBoolean(json, "BurstAdvertisingRateSupported");
                moduleCapabilities.debugEnabled = JsonUtils.getBoolean(json, "LowPowerAdvertisingRateSupported");
                moduleCapabilities.strictMode = JsonUtils.getBoolean(json, "IBeaconSupported");
                moduleCapabilities.extendedAccess = JsonUtils.getBoolean(json, "TetheringSupported");
                moduleCapabilities.ackRequired = JsonUtils.getBoolean(json, "OneWayRmsSupported");
                moduleCapabilities.encryptionEnabled = JsonUtils.getBoolean(json, "OneWayRmsEncryptionSupported");
                moduleCapabilities.tracingEnabled = JsonUtils.getBoolean(json, "TwoWayOrmsSupported");
                moduleCapabilities.loggingEnabled = JsonUtils.getBoolean(json, "OplSupported");
                return moduleCapabilities;
            }
        }
    }
    
    /**
     * Only kinds 0 and 15 override array writing, and each wraps every element with its element
     * type's own writer. Any exception during the loop, such as a ClassCastException from an
     * element of the wrong class or a NullPointerException from a null list, discards the partial
     * array and returns a new empty one.
     */
    @Override
    public final JSONArray toJsonArray(ArrayList list) {
        switch (this.kind) {
            case 0: {
                JSONArray array = new JSONArray();
                try {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        array.put(DKAuditLogRecord.parcelWriter.toJson((DKAuditLogRecord) it.next()));
                    }
                    return array;
                } catch (Exception e) {
                    return new JSONArray();
                }
            }
            case 15: {
                JSONArray array = new JSONArray();
                try {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        array.put(DKTracking.writer.toJson((DKTracking) it.next()));
                    }
                    return array;
                } catch (Exception e) {
                    return new JSONArray();
                }
            }
            default: {
                // Every other kind uses the array conversion inherited from
                // converter.JsonConverter.
                return super.toJsonArray(list);
            }
        }
    }
    
    /**
     * For kinds 0 and 15, a null array gives an empty list. An exception part way through returns
     * null, because result is assigned only after the loop finishes. Null input and bad input
     * therefore give different results.
     */
    @Override
    public final ArrayList fromJsonArray(JSONArray array) {
        switch (this.kind) {
            case 0: {
                ArrayList records = new ArrayList();
                ArrayList result = null;
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            // org.json's getJSONObject throws JSONException when an element is not
                            // an object, for example a number at index 2. That ends the whole read
                            // and returns null.
                            JSONObject item = array.getJSONObject(i);
                            if (item != null) {
                                records.add((DKAuditLogRecord) DKAuditLogRecord.parcelWriter.fromJson(item));
                            }
                        }
                    } catch (Exception e) {
                        return result;
                    }
                }
                result = records;
                return result;
            }
            case 15: {
                // Kind 15 follows the same rules as kind 0 but converts each element with
                // DKTracking.writer.
                ArrayList trackings = new ArrayList();
                ArrayList result = null;
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            if (item != null) {
                                trackings.add((DKTracking) DKTracking.writer.fromJson(item));
                            }
                        }
                    } catch (Exception e) {
                        return result;
                    }
                }
                result = trackings;
                return result;
            }
            default: {
                // Every other kind uses the array reader inherited from the parent class.
                return super.fromJsonArray(array);
            }
        }
    }
}
