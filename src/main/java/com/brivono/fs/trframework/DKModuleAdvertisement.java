package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.utils.SharedUtils;

import com.google.android.material.datepicker.DkParcelCreator;

import json.JsonUtils;

import text.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * Parsed contents of a module advertisement.
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public class DKModuleAdvertisement implements Parcelable {
    // Writer index 1 ties this type to its parcel layout, and CREATOR index 15 to its reader.
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(1);

    public static final Parcelable.Creator<DKModuleAdvertisement> CREATOR = new DkParcelCreator(15);

    public byte[] encryptedEventData;
    // Null when the advertisement carries no numeric value.
    public Integer eventCounter;

    public String capabilityBits;
    public int capabilityBitsVersion;
    public int productVariant;
    public int capabilityFlags;
    public String friendlyName;
    public boolean doorUnlocked;
    public boolean doorOpen;
    public boolean privacyDeadboltSet;
    public boolean rtcResetRequired;
    public boolean supportsCredentialingMode4;
    public boolean supportsCredentialingMode6;
    public boolean supportsCredentialingMode7;
    public boolean supportsCredentialingMode8;
    public boolean oneWayRmsEnabled;
    public boolean oneWayRmsEncryptionEnabled;
    public boolean iBeaconEnabled;
    public boolean twoWayOrmsEnabled;
    public boolean oplEnabled;

    public long serialNumber;
    public long systemCode;
    public int statusFlags;
    public int batteryCapacity;
    public String manufacturingCode;
    public int productCode;

    public ModuleCapabilities capabilities;

    // With productCode and productVariant still 0, capabilities come from code (0, 0) and are not
    // recomputed when the fields are filled in later.
    @SuppressWarnings("unused")
    public DKModuleAdvertisement() {
        capabilities = ModuleCapabilities.fromCode(productCode, productVariant);
    }

    // Copies the scanned advertisement into the public fields and derives the boolean flags from
    // its bit fields.
    public DKModuleAdvertisement(DeviceAdvertisement advertisementData) {
        serialNumber = advertisementData.counter;
        systemCode = advertisementData.uid;
        statusFlags = advertisementData.flags;
        batteryCapacity = advertisementData.accessMode;
        // The type is written in upper-case hex and left-padded to 4 characters; for example type
        // 0x2a becomes "2A" and then a 4-wide value.
        manufacturingCode = StringUtil.padLeft(Integer.toHexString(advertisementData.type).toUpperCase(), 4);
        friendlyName = advertisementData.rawCode;
        capabilityBits = advertisementData.signature;
        capabilityBitsVersion = advertisementData.checkByte;
        productCode = advertisementData.groupId;
        productVariant = advertisementData.channelId;
        capabilityFlags = advertisementData.sequence;
        // Bits 1, 2 and 4 of the advertisement flags give the unlocked, open and deadbolt states.
        doorUnlocked = advertisementData.hasFlag(1);
        doorOpen = advertisementData.hasFlag(2);
        privacyDeadboltSet = advertisementData.hasFlag(4);
        rtcResetRequired = advertisementData.isLocked();
        supportsCredentialingMode4 = advertisementData.isAllowed();
        supportsCredentialingMode6 = advertisementData.isPresenceAllowed();
        supportsCredentialingMode7 = advertisementData.isRestricted();
        supportsCredentialingMode8 = advertisementData.isSecured();
        // Bits 1, 2, 4, 8 and 16 of the sequence (also kept as capabilityFlags) give the five link
        // and beacon switches.
        oneWayRmsEnabled = SharedUtils.hasFlag(advertisementData.sequence, 1);
        oneWayRmsEncryptionEnabled = SharedUtils.hasFlag(advertisementData.sequence, 2);
        iBeaconEnabled = SharedUtils.hasFlag(advertisementData.sequence, 4);
        twoWayOrmsEnabled = SharedUtils.hasFlag(advertisementData.sequence, 8);
        oplEnabled = SharedUtils.hasFlag(advertisementData.sequence, 16);

        eventCounter = advertisementData.getNumericValue();
        encryptedEventData = advertisementData.getKeyBytes();

        // This must run after productCode and productVariant are assigned, because it reads them.
        capabilities = ModuleCapabilities.fromCode(productCode, productVariant);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Compares every field, including the derived capabilities and the byte contents of
    // encryptedEventData; hashCode must cover the same fields.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o==null || getClass() != o.getClass()) return false;
        DKModuleAdvertisement that = (DKModuleAdvertisement) o;
        return serialNumber == that.serialNumber &&
                systemCode == that.systemCode &&
                statusFlags == that.statusFlags &&
                batteryCapacity == that.batteryCapacity &&
                capabilityBitsVersion == that.capabilityBitsVersion &&
                productCode == that.productCode &&
                productVariant == that.productVariant &&
                capabilityFlags == that.capabilityFlags &&
                doorUnlocked == that.doorUnlocked &&
                doorOpen == that.doorOpen &&
                privacyDeadboltSet == that.privacyDeadboltSet &&
                rtcResetRequired == that.rtcResetRequired &&
                supportsCredentialingMode4 == that.supportsCredentialingMode4 &&
                supportsCredentialingMode6 == that.supportsCredentialingMode6 &&
                supportsCredentialingMode7 == that.supportsCredentialingMode7 &&
                supportsCredentialingMode8 == that.supportsCredentialingMode8 &&
                oneWayRmsEnabled == that.oneWayRmsEnabled &&
                oneWayRmsEncryptionEnabled == that.oneWayRmsEncryptionEnabled &&
                iBeaconEnabled == that.iBeaconEnabled &&
                twoWayOrmsEnabled == that.twoWayOrmsEnabled &&
                oplEnabled == that.oplEnabled &&
                Objects.equals(manufacturingCode, that.manufacturingCode) &&
                Objects.equals(friendlyName, that.friendlyName) &&
                Objects.equals(capabilityBits, that.capabilityBits) &&
                Objects.equals(eventCounter, that.eventCounter) &&
                Objects.equals(capabilities, that.capabilities) &&
                Arrays.equals(encryptedEventData, that.encryptedEventData);
    }

    /**
     * Gets the numerical battery capability of a module
     * @return The numerical battery capability of a module
     */
    public int getBatteryCapacity() {
        return batteryCapacity;
    }

    /**
     * Gets the capability bits string used to identify specific module capabilities
     * @return String containing the capability bits
     */
    @NonNull
    public String getCapabilityBits() {
        // Maps null to "" so callers never receive null.
        return capabilityBits == null ? "" : capabilityBits;
    }

    /**
     * Gets the capability version used to identify specific module capabilities
     * @return integer of the capability version
     */
    public int getCapabilityBitsVersion() {
        return capabilityBitsVersion;
    }

    /**
     * Gets the capability flags for an advertised module
     * @return integer of the capability flags
     */
    public int getCapabilityFlags() {
        return capabilityFlags;
    }

    /**
     * Gets the capabilities object for an advertised module
     * @return HashMap of the capabilities
     */
    @NonNull
    public HashMap<String, String> getCapabilities() {
        // Turns the capabilities into a string map through its serializer; when capabilities is
        // null the result is an empty map.
        return capabilities == null ? new HashMap<>() : JsonUtils.toStringMap(ModuleCapabilities.SERIALIZER.serialize(capabilities));
    }

    /**
     * Gets the encryptedEventData for an advertised module.
     * @return the encrypted event data
     */
    @Nullable
    public byte[] getEncryptedEventData() {
        // Returns the stored array itself, so changes made by a caller affect this object and its
        // hash.
        return encryptedEventData;
    }

    /**
     * Gets the current event counter for an advertised module.
     * @return the event counter
     */
    @Nullable
    public Integer getEventCounter() {
        return eventCounter;
    }

    /**
     * Gets the friendly name or raw code programmed into the broadcasting module
     * @return String of the friendly name
     */
    @NonNull
    public String getFriendlyName() {
        return friendlyName == null ? "" : friendlyName;
    }

    /**
     * Get the manufacturing code of an advertised module
     * @return The manufacturing code
     */
    @NonNull
    public String getManufacturingCode() {
        return manufacturingCode == null ? "" : manufacturingCode;
    }

    /**
     * Get the product code.
     * @return The product code.
     */
    public int getProductCode() {
        return productCode;
    }

    /**
     * Get the serial number.
     * @return The serial number.
     */
    public long getSerialNumber() {
        return serialNumber;
    }

    /**
     * Get the status flags of a module.
     * @return The status flags
     */
    public int getStatusFlags() {
        return statusFlags;
    }

    /**
     * Get the system code of an advertised module.
     * @return The system code
     */
    public long getSystemCode() {
        return systemCode;
    }

    /**
     * Gets the Doors open status of an advertised module.
     * @return The door open status
     */
    public boolean isDoorOpen() {
        return doorOpen;
    }

    /**
     * Gets the Door unlock status of an advertised module.
     * @return The door unlock status
     */
    public boolean isDoorUnlocked() {
        return doorUnlocked;
    }

    /**
     * Checks whether or not an advertised module has iBeacon mode enabled.
     * @return Is iBeacon enabled
     */
    public boolean isIBeaconEnabled() {
        return iBeaconEnabled;
    }

    /**
     * Checks whether or not an advertised module has one-way openLINK enabled.
     * @return true if enabled, false otherwise
     */
    public boolean isOneWayRmsEnabled() {
        return oneWayRmsEnabled;
    }

    /**
     * Checks whether or not an advertised module has one-way openLINK encryption enabled.
     * @return true if enabled, false otherwise
     */
    public boolean isOneWayRmsEncryptionEnabled() {
        return oneWayRmsEncryptionEnabled;
    }

    /**
     * Checks whether or not an advertised module has opLINK broadcasting enabled.
     * @return The broadcast enable status of an opLINK module.
     */
    public boolean isOplEnabled() {
        return oplEnabled;
    }

    /**
     * Checks whether an advertised module has a privacy deadbolt enabled.
     * @return The privacy deadbolt status of an advertised module.
     */
    public boolean isPrivacyDeadboltSet() {
        return privacyDeadboltSet;
    }

    /**
     * Checks whether an advertised module needs it's RTC reset.
     * @return true if the RTC needs resetting, false otherwise.
     */
    public boolean isRtcResetRequired() {
        return rtcResetRequired;
    }

    /**
     * Checks whether an advertised module can check credentials when in mode 4.
     * @return true if credential checking is allowed, false otherwise.
     */
    public boolean isSupportsCredentialingMode4() {
        return supportsCredentialingMode4;
    }

    /**
     * Checks whether an advertised module can check credentials when in mode 6.
     * @return true if credential checking is allowed, false otherwise.
     */
    public boolean isSupportsCredentialingMode6() {
        return supportsCredentialingMode6;
    }

    /**
     * Checks whether an advertised module can check credentials when in mode 7.
     * @return true if credential checking is allowed, false otherwise.
     */
    public boolean isSupportsCredentialingMode7() {
        return supportsCredentialingMode7;
    }

    /**
     * Checks whether an advertised module can check credentials when in mode 8.
     * @return true if credential checking is allowed, false otherwise.
     */
    public boolean isSupportsCredentialingMode8() {
        return supportsCredentialingMode8;
    }

    /**
     * Checks whether or not an advertised module has bidirectional openLINK enabled.
     * @return The two-way openLINK status of an advertised module.
     */
    public boolean isTwoWayOrmsEnabled() {
        return twoWayOrmsEnabled;
    }

    // The byte array is folded in separately because Objects.hash on an array would hash its
    // identity, not its contents.
    @Override
    public int hashCode() {
        int result = Objects.hash(serialNumber, systemCode, statusFlags, batteryCapacity, manufacturingCode, friendlyName, capabilityBits,
                capabilityBitsVersion, productCode, productVariant, capabilityFlags, doorUnlocked, doorOpen, privacyDeadboltSet, rtcResetRequired,
                supportsCredentialingMode4, supportsCredentialingMode6, supportsCredentialingMode7, supportsCredentialingMode8, oneWayRmsEnabled,
                oneWayRmsEncryptionEnabled, iBeaconEnabled, twoWayOrmsEnabled, oplEnabled, eventCounter, capabilities);
        result = 31 * result + Arrays.hashCode(encryptedEventData);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }
}
