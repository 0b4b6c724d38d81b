/*
 * Holds one broker's configuration and status snapshot and moves it between a TRDevice, an
 * advertisement packet, JSON and Android Parcels. createWith runs copyFromDevice to work out which
 * optional features exist, then seeds default settings only for those features.
 * copyFromAdvertisement fills identity, battery, firmware and time fields from a status packet.
 * Feature switches are bits in configBits and operationalFlags, reached through the is/set
 * accessors. toJsonObject and fillFromJson form the serialization pair, and writeToParcel and the
 * Parcel constructor carry that JSON as one string. getRmsEventData builds a block from the event
 * counter, serial number and broker date, encrypts it with AES under the derived key, and XORs the
 * result with the last broadcast data.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import arrays.ByteArrays;
import com.evrivo.developmentkit.CommandBuilder;
import json.JsonUtils;
import request.RequestBuilder;
import signing.CmacSigner;

public class TRBrokerConfig implements Parcelable
{
    /**
     * Scales burstModeRate, normalModeRate and lowPowerModeRate into the values the get...Interval
     * methods return; for example, the default normal rate 1600 gives 1600 * 0.625 = 1000.0.
     */
    public static final float TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT = 0.625f;
    /**
     * Ratio between advertisingRate and getAdvertisingInterval, and also the default
     * advertisingRate and burst rate that createWith sets; a rate of 32 gives an interval of 32 *
     * 32 = 1024.
     */
    public static final int TR_BROKER_ADVERTISEMENT_CONSTANT = 32;

    // Index 3 selects this type in the shared creator
    public static final Parcelable.Creator<TRBrokerConfig> CREATOR = new TRParcelCreator(3);

    public long serialNumber;
    public long systemCode;
    public int familyCode;
    public int productCode;
    public int batteryLevel;
    public float batteryVoltage;
    public long upi;
    public byte[] batteryStatus;
    public byte[] connectResponse;
    public byte[] bluetoothMacAddress;
    public int txPower;
    public int advertisingRate;
    public byte[] iBeaconProximityUuid;
    public byte iBeaconTxPowerRef;
    public int iBeaconMajor;
    public int iBeaconMinor;
    public byte[] iBeaconMacAddress;
    /**
     * Null when the device reported no RMS event counter; getRmsEventData returns null in that
     * case.
     */
    public Integer lastEventCounter;
    /**
     * getRmsEventData XORs this with the first 8 bytes of the AES output, so when set it must hold
     * at least 8 bytes.
     */
    public byte[] lastEncryptedEventData;
    /**
     * Read as epoch milliseconds in UTC by getRmsEventData, where 0 counts as no date and turns
     * that computation off.
     */
    public long brokerTime;
    public long phoneTime;
    /**
     * Bit 0x0001 turns on RMS events, bit 0x0002 turns on RMS encryption and bit 0x0004 turns on
     * iBeacon advertising; the is/set methods further down read and write these bits.
     */
    public int configBits;
    public int firmwareVersion;

    /**
     * Null when the device gave no position; getGpsLatitude and getGpsLongitude unbox these
     * fields.
     */
    public Double gpsLatitude;
    public Double gpsLongitude;
    /**
     * AES key for getRmsEventData; within this class only fillFromJson sets it, and copyFromDevice
     * and copyFromAdvertisement leave it alone.
     */
    public byte[] derivedEventDataKey;
    public long testStampDate;

    /**
     * Final so that references handed out by getVersions stay valid; fillFromJson clears and
     * refills it in place.
     */
    public final ArrayList<TRComponentVersion> versions = new ArrayList<>();
    public boolean rmsSupported;
    public boolean ibeaconSupported;
    public boolean timedAccessSupported;
    /**
     * Bit 0x0001 marks the access code as required and bit 0x0002 turns on timed access.
     */
    public int operationalFlags;
    /**
     * Holds one DKTimedAccess per slot; createWith sizes it to timeSlotsSupported, and
     * getTimedAccessList returns this live list.
     */
    public final ArrayList<DKTimedAccess> timedAccessList = new ArrayList<>();
    /**
     * Not part of the JSON form, so after a parcel round trip it is 0 even when timedAccessList
     * holds entries.
     */
    public int timeSlotsSupported;
    /**
     * Kept only in memory: neither toJsonObject nor fillFromJson touches it, so it does not
     * survive parceling.
     */
    public Long rtcTimestamp;
    public boolean moduleCodeSupported;
    public String moduleCode;
    public boolean accessCodeSupported;
    public String accessCode;
    public boolean advancedBeaconSupported;
    public int burstModeDuration;
    /**
     * The three mode rates are raw counts; the get...Interval methods multiply them by
     * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT.
     */
    public int burstModeRate;
    public int burstModeTxPower;
    public int normalModeRate;
    public int normalModeTxPower;
    public int lowPowerModeRate;
    public int lowPowerModeTxPower;

    /**
     * Returns null when the device has no peripheral, because copyFromDevice needs one to decide
     * which features exist. Otherwise the result carries the device's location and RMS data plus
     * fixed defaults for each supported feature; identity, battery and firmware fields stay at 0
     * or null until copyFromAdvertisement or fillFromJson runs.
     */
    @Nullable
    public static TRBrokerConfig createWith(@NonNull TRDevice trDevice)
    {
        // Without peripheral info there is nothing to describe the broker with
        if(trDevice.peripheral == null)
            return null;

        TRBrokerConfig ret = new TRBrokerConfig();

        // Must run before the blocks below, because it sets the *Supported flags they test.
        ret.copyFromDevice(trDevice);

        // A rate of 32 makes getAdvertisingInterval() return 32 * 32 = 1024.
        ret.advertisingRate = TR_BROKER_ADVERTISEMENT_CONSTANT;
        ret.txPower = 100;

        if (ret.ibeaconSupported)
        {
            // Resets the UUID to 16 zero bytes and major and minor to 0, and clears configBits bit
            // 0x0004, so iBeacon starts off.
            ret.iBeaconProximityUuid = new byte[16];
            CommandBuilder.memset(ret.iBeaconProximityUuid, 0, 16, (byte)0);
            ret.iBeaconMajor = 0;
            ret.iBeaconMinor = 0;
            ret.setIBeaconEnabled(false);
        }

        if(ret.rmsSupported)
        {
            // Clears configBits bits 0x0001 and 0x0002; with encryption off, getRmsEventData
            // returns null.
            ret.setRmsEventEnabled(false);
            ret.setRmsEncryptionEnabled(false);
        }

        if(ret.timedAccessSupported)
        {
            // Slots are numbered 0 to timeSlotsSupported - 1, and with 0 slots the list ends up
            // empty. The new list is built first and then swapped in, so the final list holds only
            // these fresh entries.
            ArrayList<DKTimedAccess> newList = new ArrayList<>();

            for(int i = 0; i < ret.timeSlotsSupported; ++i)
                newList.add(new DKTimedAccess(i));

            ret.timedAccessList.clear();
            ret.timedAccessList.addAll(newList);
        }

        if(ret.advancedBeaconSupported)
        {
            // Through the 0.625 factor these become intervals of 20.0 (burst 32), 1000.0 (normal
            // 1600) and 4000.0 (low power 6400).
            ret.setBurstModeDuration(30000);
            ret.setBurstModeRate(TR_BROKER_ADVERTISEMENT_CONSTANT);
            ret.setBurstModeTxPower(100);
            ret.setNormalModeRate(1600);
            ret.setNormalModeTxPower(100);
            ret.setLowPowerModeRate(6400);
            ret.setLowPowerModeTxPower(50);
        }

        return ret;
    }

    /**
     * Feature flags start false, codes null and mode settings 0, so a config not yet filled from a
     * device or JSON reports no optional feature; the other fields keep Java defaults.
     */
    public TRBrokerConfig()
    {
        timedAccessSupported = false;
        operationalFlags = 0;
        timedAccessList.clear();
        timeSlotsSupported = 0;
        moduleCodeSupported = false;
        moduleCode = null;
        accessCodeSupported = false;
        accessCode = null;
        advancedBeaconSupported = false;
        burstModeDuration = 0;
        burstModeRate = 0;
        burstModeTxPower = 0;
        normalModeRate = 0;
        normalModeTxPower = 0;
        lowPowerModeRate = 0;
        lowPowerModeTxPower = 0;
    }

    /**
     * Reads back the single JSON string that writeToParcel writes; if it does not parse to an
     * object, every field stays at its Java default (0, false or null) and the lists stay empty.
     */
    public TRBrokerConfig(Parcel parcel)
    {
        JSONObject jsonObject = JsonUtils.parseObject(parcel.readString());
        if(jsonObject != null)
            fillFromJson(jsonObject);
    }

    /**
     * Copies location and RMS event data from the device and derives the feature flags from the
     * peripheral's group and channel IDs. A null device changes nothing. A device without a
     * peripheral clears rmsSupported and ibeaconSupported but leaves the other feature flags as
     * they were.
     */
    public final void copyFromDevice(TRDevice device)
    {
        if(device == null)
            return;

        gpsLatitude = device.getLatitude();
        gpsLongitude = device.getLongitude();
        lastEventCounter = device.getRmsEventCounter();
        lastEncryptedEventData = device.getRmsEncryptedEventData();

        rmsSupported = false;
        ibeaconSupported = false;

        if(device.peripheral != null)
        {
            // Each capability maps to one feature flag; advanced beacon needs both offlineAllowed
            // and debugEnabled, and slotCount sets how many timed-access slots createWith creates.
            ModuleCapabilities caps = ModuleCapabilities.fromCode(device.peripheral.groupId, device.peripheral.channelId);
            timedAccessSupported = caps.relayControl;
            accessCodeSupported = caps.ledIndicator;
            moduleCodeSupported = caps.tamperAlert;
            advancedBeaconSupported = caps.offlineAllowed && caps.debugEnabled;
            timeSlotsSupported = caps.slotCount;
            rmsSupported = caps.ackRequired;
            ibeaconSupported = caps.strictMode;

            // For type 0 the firmware version decides instead of caps: RMS and iBeacon need
            // firmwareVersion 5 or higher. firmwareVersion is read as currently held, so on a
            // fresh object, as in createWith, it is 0 and both flags come out false unless
            // copyFromAdvertisement or fillFromJson ran first.
            if(caps.type == 0)
            {
                rmsSupported = (firmwareVersion >= 5);
                ibeaconSupported = (firmwareVersion >= 5);
            }
        }
    }

    /**
     * Takes identity, firmware, battery and time fields from a status packet and leaves feature
     * flags, location and RMS data untouched; phoneTime comes from the packet's keyTime.
     */
    public final void copyFromAdvertisement(TRDeviceStatus advStatus)
    {
        serialNumber = advStatus.serialNumber;
        systemCode = advStatus.systemCode;
        familyCode = advStatus.familyCode;
        productCode = advStatus.productCode;
        // Byte 0 of batteryStatus is the level and byte 1 is tenths of a volt, so a non-null array
        // needs at least 2 bytes; byte 1 = 30 gives 3.0. With no status, both values become 0.
        batteryLevel = advStatus.batteryStatus != null ? CommandBuilder.readUInt8(advStatus.batteryStatus, 0) : 0;
        batteryVoltage = advStatus.batteryStatus != null ? ((float)(advStatus.batteryStatus[1] & 0xff) / 10f) : 0f;
        batteryStatus = ByteArrays.copyOf(advStatus.batteryStatus);
        connectResponse = ByteArrays.copyOf(advStatus.connectResponse);
        firmwareVersion = advStatus.firmwareVersion;
        brokerTime = advStatus.brokerTime;
        phoneTime = advStatus.keyTime;
    }

    /**
     * Each field is assigned whatever JsonUtils returns, so a key missing from the JSON does not
     * keep the earlier value; ints fall back to the 0 passed as default. Byte arrays arrive as
     * encoded strings and are decoded with JsonUtils.decodeBytes.
     */
    public void fillFromJson(@NonNull JSONObject jsonObject)
    {
        serialNumber = JsonUtils.getLong(jsonObject, "serialNumber");
        systemCode = JsonUtils.getLong(jsonObject, "systemCode");
        familyCode = JsonUtils.getInt(jsonObject, "familyCode", 0);
        productCode = JsonUtils.getInt(jsonObject, "productCode", 0);
        batteryLevel = JsonUtils.getInt(jsonObject, "batteryLevel", 0);
        Double voltage = JsonUtils.getDouble(jsonObject, "batteryVoltage");
        // The field is a primitive float, so a missing voltage becomes 0.
        batteryVoltage = voltage == null ? 0 : voltage.floatValue();
        firmwareVersion = JsonUtils.getInt(jsonObject, "firmwareVersion", 0);
        upi = JsonUtils.getLong(jsonObject, "upi");
        batteryStatus = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "batteryStatus", null));
        connectResponse = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "connectResponse", null));
        bluetoothMacAddress = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "bluetoothMacAddress", null));
        txPower = JsonUtils.getInt(jsonObject, "txPower", 0);
        advertisingRate = JsonUtils.getInt(jsonObject, "advertisingRate", 0);
        iBeaconProximityUuid = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "iBeaconProximityUuid", null));
        // Narrowed to a byte, which keeps the low 8 bits: -59 stays -59, while 200 becomes -56.
        iBeaconTxPowerRef = (byte)JsonUtils.getInt(jsonObject, "iBeaconTxPowerRef", 0);
        iBeaconMajor = JsonUtils.getInt(jsonObject, "iBeaconMajor", 0);
        iBeaconMinor = JsonUtils.getInt(jsonObject, "iBeaconMinor", 0);
        iBeaconMacAddress = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "iBeaconMacAddress", null));
        rmsSupported = JsonUtils.getBoolean(jsonObject, "rmsSupported");
        ibeaconSupported = JsonUtils.getBoolean(jsonObject, "ibeaconSupported");

        // Cleared in place because the list is final and callers of getVersions may hold it.
        versions.clear();
        JSONArray jVersions = JsonUtils.getJsonArray(jsonObject, "versions");
        versions.addAll(TRComponentVersion.parcelWriter.listFromJson(jVersions));

        brokerTime = JsonUtils.getLong(jsonObject, "brokerTime");
        phoneTime = JsonUtils.getLong(jsonObject, "phoneTime");
        configBits = JsonUtils.getInt(jsonObject, "configBits", 0);
        derivedEventDataKey = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "derivedEventDataKey", null));
        testStampDate = JsonUtils.getLong(jsonObject, "testStampDate");
        gpsLatitude = JsonUtils.getDouble(jsonObject, "gpsLatitude");
        gpsLongitude = JsonUtils.getDouble(jsonObject, "gpsLongitude");
        lastEventCounter = JsonUtils.getInteger(jsonObject, "lastEventCounter");
        lastEncryptedEventData = JsonUtils.decodeBytes(JsonUtils.getString(jsonObject, "lastEncryptedEventData", null));

        timedAccessSupported = JsonUtils.getBoolean(jsonObject, "timedAccessSupported");
        operationalFlags = JsonUtils.getInt(jsonObject, "operationalFlags", 0);
        JSONArray jTimedAccess = JsonUtils.getJsonArray(jsonObject, "timedAccess");
        timedAccessList.clear();

        // Entries are collected in a separate list. If an element fails to load, the loop stops,
        // but the entries parsed before it are still added.
        ArrayList<DKTimedAccess> matches = new ArrayList<>();
        if(jTimedAccess != null)
        {
            try
            {
                for (int i = 0; i < jTimedAccess.length(); i++)
                {
                    JSONObject obj = jTimedAccess.getJSONObject(i);
                    DKTimedAccess timedAccess = new DKTimedAccess();
                    timedAccess.loadFromJson(obj);
                    matches.add(timedAccess);
                }
            }
            catch (Exception ignored)
            {
                // Just don't add the value(s)
            }
        }
        // Runs after the catch, so a partial parse keeps the leading good entries, and a missing
        // array leaves the list empty.
        timedAccessList.addAll(matches);

        moduleCodeSupported = JsonUtils.getBoolean(jsonObject, "moduleCodeSupported");
        moduleCode = JsonUtils.getString(jsonObject, "moduleCode", null);
        accessCodeSupported = JsonUtils.getBoolean(jsonObject, "accessCodeSupported");
        accessCode = JsonUtils.getString(jsonObject, "accessCode", null);
        advancedBeaconSupported = JsonUtils.getBoolean(jsonObject, "advancedBeaconSupported");
        burstModeDuration = JsonUtils.getInt(jsonObject, "burstModeDuration", 0);
        burstModeRate = JsonUtils.getInt(jsonObject, "burstModeRate", 0);
        burstModeTxPower = JsonUtils.getInt(jsonObject, "burstModeTxPower", 0);
        normalModeRate = JsonUtils.getInt(jsonObject, "normalModeRate", 0);
        normalModeTxPower = JsonUtils.getInt(jsonObject, "normalModeTxPower", 0);
        lowPowerModeRate = JsonUtils.getInt(jsonObject, "lowPowerModeRate", 0);
        lowPowerModeTxPower = JsonUtils.getInt(jsonObject, "lowPowerModeTxPower", 0);
    }

    /**
     * Returns a string representation of the firmware’s version.
     * @return A string representation of the version.
     */
    @NonNull
    public String getFirmwareVersionSummary()
    {
        // Produces one display string per component, in list order, joined with single spaces.
        ArrayList<String> sVersions = new ArrayList<>();
        for(TRComponentVersion v : versions)
            sVersions.add(v.toDisplayString());

        return JsonUtils.join(sVersions, " ");
    }

    /**
     * Returns a hex-encoded string representation of the family and product code bytes.
     * @return The product code
     */
    @NonNull
    public String getProduct()
    {
        // Only the low 5 bits of familyCode are used, and productCode is printed unmasked, so
        // values above 0xFF print more than two digits; familyCode 0x23 with productCode 0x0A
        // gives "030A".
        return String.format(Locale.US, "%02X%02X", (familyCode & 0x1f), productCode);
    }

    /**
     * Computes the event data by AES (ECB, NoPadding) encrypting a block made of the event counter,
     * the broker serial number and the broker date with the derived event data key, then XORing the
     * result with the last encrypted event data.
     * @return 8 bytes of event data, or null if RMS encryption is not supported, not enabled or
     * the needed data is missing.
     */
    @Nullable
    public byte[] getRmsEventData()
    {
        byte[] ret = null;

        // Every condition must hold, including configBits bit 0x0002; a brokerTime of 0 counts as
        // no date, and any failure gives null.
        if (isRmsSupported() && isRmsEncryptionEnabled() && (derivedEventDataKey != null) &&
                (lastEventCounter != null) && (lastEncryptedEventData != null) &&
                (brokerTime != 0L))
        {
            // The cipher input is one 16-byte AES block: the counter at offset 0, the serial
            // number from offset 2, the packed date in bytes 6 and 7, and zeros in the rest.
            byte[] input = new byte[16];
            CommandBuilder.memset(input, 0, 16, (byte)0);
            CommandBuilder.putUInt16(1, input, 0, lastEventCounter);
            CommandBuilder.putUInt32(input, 2, serialNumber);

            GregorianCalendar calendar = new GregorianCalendar();
            // The time zone is set before the time, so the year, month and day do not depend on
            // the phone's zone.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(brokerTime);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;   // Months are zero-relative.
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Byte 6: years since 2000 and the high bit of the month
            // Byte 7: low 3 bits of the month and low 5 bits of the day of the month
            CommandBuilder.putUInt8(input, 6, (((year - 2000) << 1) | ((month & 8) >> 3)));
            // Example: a year offset of 24, month 10 and day 7 give byte 6 = (24 << 1) | 1 = 49
            // and byte 7 = (2 << 5) | 7 = 71.
            CommandBuilder.putUInt8(input, 7, (((month & 7) << 5) | (day & 31)));

            RequestBuilder.dumpBytes(derivedEventDataKey);
            RequestBuilder.dumpBytes(input);

            byte[] data = null;
            try
            {
                // The key must be a valid AES length of 16, 24 or 32 bytes, and the 16-byte input
                // meets the block-size rule of NoPadding; exceptions from setup or encryption are
                // swallowed here.
                SecretKeySpec keySpec = new SecretKeySpec(derivedEventDataKey, 0, derivedEventDataKey.length, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                data = cipher.doFinal(input);
            }
            catch (Exception ignored)
            {
            }

            // Xor with the broadcast encrypted event data
            byte[] output = new byte[8];
            // Only the first 8 of the 16 cipher bytes are used.
            for (int i = 0; i < 8; ++i)
                output[i] = (byte)(lastEncryptedEventData[i] ^ data[i]);

            ret = output;
        }

        return ret;
    }

    /**
     * Gets the iBeacon MAC address of the broker.
     *
     * @return The MAC address if available or null
     */
    public @Nullable byte[] getIBeaconMacAddress()
    {
        return iBeaconMacAddress;
    }

    public @Nullable Long getRtcTimestamp()
    {
        return rtcTimestamp;
    }

    public void setRtcTimestamp(@Nullable Long rtcTimestamp)
    {
        this.rtcTimestamp = rtcTimestamp;
    }

    public boolean isTimedAccessSupported()
    {
        return timedAccessSupported;
    }

    /**
     * Reads operationalFlags bit 0x0002, the bit that setTimedAccessEnabled writes.
     */
    public boolean isTimedAccessEnabled()
    {
        return CommandBuilder.isFlagSet(operationalFlags, 0x0002);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in toJsonObject and
     * toString.
     */
    @NonNull
    public ArrayList<DKTimedAccess> getTimedAccessList()
    {
        return timedAccessList;
    }

    /**
     * Replaces only an existing slot; an index outside 0..size-1 is ignored, so this method cannot
     * grow the list.
     */
    public void setTimedAccess(@NonNull DKTimedAccess timedAccess, int index)
    {
        if((index >= 0) && (index < timedAccessList.size()))
            timedAccessList.set(index, timedAccess);
    }

    public int getTimeSlotsSupported()
    {
        return timeSlotsSupported;
    }

    public void setTimedAccessEnabled(boolean bEnabled)
    {
        operationalFlags = CommandBuilder.setFlag(operationalFlags, 0x0002, bEnabled);
    }

    public boolean isModuleCodeSupported()
    {
        return moduleCodeSupported;
    }

    public @Nullable String getModuleCode()
    {
        return moduleCode;
    }

    public void setModuleCode(@Nullable String moduleCode)
    {
        this.moduleCode = moduleCode;
    }

    public boolean isAccessCodeSupported()
    {
        return accessCodeSupported;
    }

    /**
     * Writes operationalFlags bit 0x0001, the bit isAccessCodeRequired reads; the access code
     * string is stored separately.
     */
    public void setAccessCodeRequired(boolean accessCodeRequired)
    {
        operationalFlags = CommandBuilder.setFlag(operationalFlags, 0x0001, accessCodeRequired);
    }

    public @Nullable String getAccessCode()
    {
        return accessCode;
    }

    public void setAccessCode(@Nullable String accessCode)
    {
        this.accessCode = accessCode;
    }

    public boolean isAdvancedBeaconSupported()
    {
        return advancedBeaconSupported;
    }

    public int getBurstModeDuration()
    {
        return burstModeDuration;
    }

    public void setBurstModeDuration(int burstModeDuration)
    {
        this.burstModeDuration = burstModeDuration;
    }

    public int getBurstModeRate()
    {
        return burstModeRate;
    }

    public void setBurstModeRate(int iBurstModeRate)
    {
        this.burstModeRate = iBurstModeRate;
    }

    /**
     * The result is a float, so a rate that is not a multiple of 8 keeps its fraction: rate 33
     * gives 20.625.
     */
    public float getBurstModeInterval()
    {
        return burstModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
    }

    public int getBurstModeTxPower()
    {
        return burstModeTxPower;
    }

    public void setBurstModeTxPower(int nTxPower)
    {
        this.burstModeTxPower = nTxPower;
    }

    public int getNormalModeRate()
    {
        return normalModeRate;
    }

    public void setNormalModeRate(int iNormalModeRate)
    {
        this.normalModeRate = iNormalModeRate;
    }

    public float getNormalModeInterval()
    {
        return normalModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
    }

    public int getNormalModeTxPower()
    {
        return normalModeTxPower;
    }

    public void setNormalModeTxPower(int nNormalModeTxPower)
    {
        this.normalModeTxPower = nNormalModeTxPower;
    }

    public int getLowPowerModeRate()
    {
        return lowPowerModeRate;
    }

    public void setLowPowerModeRate(int iLowPowerModeRate)
    {
        this.lowPowerModeRate = iLowPowerModeRate;
    }

    public float getLowPowerModeInterval()
    {
        return lowPowerModeRate * TR_BROKER_MICROSECOND_ADVERTISEMENT_CONSTANT;
    }

    public int getLowPowerModeTxPower()
    {
        return lowPowerModeTxPower;
    }

    public void setLowPowerModeTxPower(int nLowPowerModeTxPower)
    {
        this.lowPowerModeTxPower = nLowPowerModeTxPower;
    }

    /**
     * Counterpart of fillFromJson, with byte arrays encoded to strings first; rtcTimestamp and
     * timeSlotsSupported are not written.
     */
    public @NonNull JSONObject toJsonObject()
    {
        JSONObject ret = new JSONObject();

        JsonUtils.put(ret, ConfigJsonKeys.serialNumber, serialNumber);
        JsonUtils.put(ret, ConfigJsonKeys.systemCode, systemCode);
        JsonUtils.put(ret, ConfigJsonKeys.familyCode, familyCode);
        JsonUtils.put(ret, ConfigJsonKeys.productCode, productCode);
        JsonUtils.put(ret, ConfigJsonKeys.batteryLevel, batteryLevel);
        JsonUtils.put(ret, ConfigJsonKeys.batteryVoltage, batteryVoltage);
        JsonUtils.put(ret, ConfigJsonKeys.firmwareVersion, firmwareVersion);
        JsonUtils.put(ret, ConfigJsonKeys.upi, upi);
        JsonUtils.put(ret, ConfigJsonKeys.batteryStatus, JsonUtils.encodeBytes(batteryStatus));
        JsonUtils.put(ret, ConfigJsonKeys.connectResponse, JsonUtils.encodeBytes(connectResponse));
        JsonUtils.put(ret, ConfigJsonKeys.bluetoothMacAddress, JsonUtils.encodeBytes(bluetoothMacAddress));
        JsonUtils.put(ret, ConfigJsonKeys.txPower, txPower);
        JsonUtils.put(ret, ConfigJsonKeys.advertisingRate, advertisingRate);
        JsonUtils.put(ret, ConfigJsonKeys.iBeaconProximityUuid, JsonUtils.encodeBytes(iBeaconProximityUuid));
        JsonUtils.put(ret, ConfigJsonKeys.iBeaconTxPowerRef, iBeaconTxPowerRef);
        JsonUtils.put(ret, ConfigJsonKeys.iBeaconMajor, iBeaconMajor);
        JsonUtils.put(ret, ConfigJsonKeys.iBeaconMinor, iBeaconMinor);
        JsonUtils.put(ret, ConfigJsonKeys.iBeaconMacAddress, JsonUtils.encodeBytes(iBeaconMacAddress));
        JsonUtils.put(ret, ConfigJsonKeys.lastEventCounter, lastEventCounter);
        JsonUtils.put(ret, ConfigJsonKeys.lastEncryptedEventData, JsonUtils.encodeBytes(lastEncryptedEventData));
        JsonUtils.putList(ret, ConfigJsonKeys.versions, versions);
        JsonUtils.put(ret, ConfigJsonKeys.brokerTime, brokerTime);
        JsonUtils.put(ret, ConfigJsonKeys.phoneTime, phoneTime);
        JsonUtils.put(ret, ConfigJsonKeys.configBits, configBits);
        // Passed as it is, JsonUtils.put encodes the array to the string that fillFromJson decodes.
        JsonUtils.put(ret, ConfigJsonKeys.derivedEventDataKey, derivedEventDataKey);
        JsonUtils.put(ret, ConfigJsonKeys.testStampDate, testStampDate);
        JsonUtils.put(ret, ConfigJsonKeys.gpsLatitude, gpsLatitude);
        JsonUtils.put(ret, ConfigJsonKeys.gpsLongitude, gpsLongitude);
        JsonUtils.put(ret, ConfigJsonKeys.rmsSupported, rmsSupported);
        JsonUtils.put(ret, ConfigJsonKeys.ibeaconSupported, ibeaconSupported);

        JsonUtils.put(ret, ConfigJsonKeys.timedAccessSupported, timedAccessSupported);
        JsonUtils.put(ret, ConfigJsonKeys.operationalFlags, operationalFlags);
        // Each slot becomes an object holding its index, enabled flag, start and end times and one
        // flag per weekday.
        JSONArray jTimedAccess = new JSONArray();
        for(DKTimedAccess data : timedAccessList)
        {
            JSONObject jTimedAccessData = new JSONObject();
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.slotIndex, data.slotIndex);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.enabled, data.enabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.startTime, data.startTime);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.endTime, data.endTime);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.sundayEnabled, data.sundayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.mondayEnabled, data.mondayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.tuesdayEnabled, data.tuesdayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.wednesdayEnabled, data.wednesdayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.thursdayEnabled, data.thursdayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.fridayEnabled, data.fridayEnabled);
            JsonUtils.put(jTimedAccessData, TimedAccessJsonKeys.saturdayEnabled, data.saturdayEnabled);
            jTimedAccess.put(jTimedAccessData);
        }
        JsonUtils.put(ret, ConfigJsonKeys.timedAccess, jTimedAccess);

        JsonUtils.put(ret, ConfigJsonKeys.moduleCodeSupported, moduleCodeSupported);
        JsonUtils.put(ret, ConfigJsonKeys.moduleCode, moduleCode);
        JsonUtils.put(ret, ConfigJsonKeys.accessCodeSupported, accessCodeSupported);
        JsonUtils.put(ret, ConfigJsonKeys.accessCode, accessCode);
        JsonUtils.put(ret, ConfigJsonKeys.advancedBeaconSupported, advancedBeaconSupported);
        JsonUtils.put(ret, ConfigJsonKeys.burstModeDuration, burstModeDuration);
        JsonUtils.put(ret, ConfigJsonKeys.burstModeRate, burstModeRate);
        JsonUtils.put(ret, ConfigJsonKeys.burstModeTxPower, burstModeTxPower);
        JsonUtils.put(ret, ConfigJsonKeys.normalModeRate, normalModeRate);
        JsonUtils.put(ret, ConfigJsonKeys.normalModeTxPower, normalModeTxPower);
        JsonUtils.put(ret, ConfigJsonKeys.lowPowerModeRate, lowPowerModeRate);
        JsonUtils.put(ret, ConfigJsonKeys.lowPowerModeTxPower, lowPowerModeTxPower);

        return ret;
    }

    /**
     * Builds a multi-line dump that starts with a newline; if any exception occurs while
     * formatting, it falls back to Object's default string.
     */
    @NonNull
    @Override
    public String toString()
    {
        try {
            StringBuilder sBuilder = new StringBuilder();
            DKTimedAccess timedAccess;

            sBuilder.append("\nSerial Number: " + serialNumber);
            // The system code prints as at least 8 uppercase hex digits.
            sBuilder.append("\nSystem Code: " + String.format(Locale.US, "%08X", systemCode));
            sBuilder.append("\nTX Power: " + txPower);
            // Shows 32 * advertisingRate first and the raw rate in parentheses; a rate of 32
            // prints "1024 (32)".
            sBuilder.append("\nBeacon Rate: " + getAdvertisingRatePerSecond() + " (" + advertisingRate + ")");
            sBuilder.append("\nConfig Bits: " + RequestBuilder.formatBits(configBits));
            sBuilder.append("\nUPI: " + upi);
            sBuilder.append("\nRMS Event Enabled: " + isRmsEventEnabled());
            sBuilder.append("\nRMS Encryption Enabled: " + isRmsEncryptionEnabled());
            sBuilder.append("\niBeacon Enabled: " + isIBeaconEnabled());
            sBuilder.append("\niBeacon UUID: " + JsonUtils.encodeBytes(iBeaconProximityUuid));
            // Cast to int so the byte prints as a signed number.
            sBuilder.append("\niBeacon Power Ref: " + (int)iBeaconTxPowerRef);
            sBuilder.append("\niBeacon Major: " + iBeaconMajor);
            sBuilder.append("\niBeacon Minor: " + iBeaconMinor);
            for(TRComponentVersion v : versions)
                sBuilder.append("\nVersion(" + v.getComponentIndex() + "): " + v.getFormattedVersion());
            sBuilder.append("\nTest Stamp: " + CmacSigner.formatTimestamp(testStampDate));

            sBuilder.append("\nModule Code: " + moduleCode);
            sBuilder.append("\nAccess Code Required: " + isAccessCodeRequired());
            sBuilder.append("\nAccess Code: " + accessCode);
            sBuilder.append("\nTimed Access Enabled: " + isTimedAccessEnabled());
            for(int i = 0; i < timedAccessList.size(); ++i)
            {
                timedAccess = timedAccessList.get(i);
                sBuilder.append("\nTA(" + i + ") = " + timedAccess.toString());
            }

            sBuilder.append("\nBurst Duration: " + burstModeDuration);
            // Integer arithmetic truncates here: rate 1600 prints 1000 and rate 33 prints 20,
            // unlike the float get...Interval methods.
            sBuilder.append("\nBurst Rate: " + burstModeRate * 625 / 1000);
            sBuilder.append("\nBurst TX: " + burstModeTxPower);
            sBuilder.append("\nNormal Rate: " + normalModeRate * 625 / 1000);
            sBuilder.append("\nNormal TX: " + normalModeTxPower);
            sBuilder.append("\nLow Power Rate: " + lowPowerModeRate * 625 / 1000);
            sBuilder.append("\nLow Power TX: " + lowPowerModeTxPower);

            return sBuilder.toString();
        }
        catch(Exception ignored){
            return super.toString();
        }
    }

    // Returns whether the device supports RMS events.
    public boolean isRmsSupported()
    {
        return rmsSupported;
    }

    /**
     * Reads configBits bit 0x0001, the same bit setRmsEventEnabled writes.
     */
    public boolean isRmsEventEnabled()
    {
        return CommandBuilder.isFlagSet(configBits, 0x0001);
    }

    public void setRmsEventEnabled(boolean enabled)
    {
        configBits = CommandBuilder.setFlag(configBits, 0x0001, enabled);
    }

    /**
     * Reads bit 0x0002; getRmsEventData produces data only while this bit is set.
     */
    public boolean isRmsEncryptionEnabled()
    {
        return CommandBuilder.isFlagSet(configBits, 0x0002);
    }

    public void setRmsEncryptionEnabled(boolean enabled)
    {
        configBits = CommandBuilder.setFlag(configBits, 0x0002, enabled);
    }

    public boolean isIBeaconIsSupported()
    {
        return ibeaconSupported;
    }

    /**
     * Reads bit 0x0004, which createWith clears for iBeacon-capable brokers.
     */
    public boolean isIBeaconEnabled()
    {
        return CommandBuilder.isFlagSet(configBits, 0x0004);
    }

    public void setIBeaconEnabled(boolean enabled)
    {
        configBits = CommandBuilder.setFlag(configBits, 0x0004, enabled);
    }

    /**
     * Returns the proximity identifier to use when the broker is in advertisement
     * mode as an iBeacon device. Note that if this device does not support iBeacon, or the
     * feature is disabled in the configuration, this value may still be populated.
     *
     * @return Byte array with proximity id
     */
    public @Nullable byte[] getIBeaconProximityUuid()
    {
        return iBeaconProximityUuid;
    }

    public void setIBeaconProximityUuid(byte[] iBeaconProximityUuid)
    {
        this.iBeaconProximityUuid = iBeaconProximityUuid;
    }

    public byte getIBeaconTxPowerRef()
    {
        return iBeaconTxPowerRef;
    }

    public void setIBeaconTxPowerRef(byte txPowerRef)
    {
        iBeaconTxPowerRef = txPowerRef;
    }

    /**
     * Returns the "major" value used for the device as an iBeacon device. Note that if this
     * device does not support iBeacon, or the feature is disabled in the configuration, this
     * value may still be populated.
     *
     * @return The integer value of the major field.
     */
    public int getIBeaconMajor()
    {
        return iBeaconMajor;
    }

    public void setIBeaconMajor(int iBeaconMajor)
    {
        this.iBeaconMajor = iBeaconMajor;
    }

    /**
     * Returns the "minor" value used for the device as an iBeacon device. Note that if this
     * device does not support iBeacon, or the feature is disabled in the configuration, this
     * value may still be populated.
     *
     * @return The integer value of the minor field
     */
    public int getIBeaconMinor()
    {
        return iBeaconMinor;
    }

    public void setIBeaconMinor(int iBeaconMinor)
    {
        this.iBeaconMinor = iBeaconMinor;
    }

    /**
     * Unboxes gpsLatitude, so it throws NullPointerException when no latitude was recorded; check
     * the field first.
     */
    public double getGpsLatitude()
    {
        return gpsLatitude;
    }

    /**
     * Same unboxing rule as getGpsLatitude, applied to gpsLongitude.
     */
    public double getGpsLongitude()
    {
        return gpsLongitude;
    }

    /**
     * Returns the raw bluetooth hardware address of the broker.
     *
     * @return The bluetooth address or null.
     */
    public @Nullable byte[] getBluetoothMacAddress()
    {
        return bluetoothMacAddress;
    }

    /**
     * Returns the serial number of the device.
     *
     * @return A serial number
     */
    public long getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Returns the system code of the device.
     *
     * @return The system code as a 64-bit integer.
     */
    public long getSystemCode()
    {
        return systemCode;
    }

    public int getFamilyCode() {
        return familyCode;
    }

    public int getProductCode() {
        return productCode;
    }

    /**
     * Returns the battery level of the device.
     *
     * @return The battery level
     */
    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    /**
     * Returns the battery voltage reference. This value may be used to warn the user of
     * imminent battery failure if the voltage is too low.
     *
     * @return The battery voltage
     */
    public float getBatteryVoltage()
    {
        return batteryVoltage;
    }

    public int getTxPower()
    {
        return txPower;
    }

    public void setTxPower(int nTxPower)
    {
        this.txPower = nTxPower;
    }

    public long getUpi()
    {
        return upi;
    }

    /**
     * Same as {@link #getAdvertisingInterval()}.
     *
     * @return The advertising interval
     */
    @Deprecated
    public int getAdvertisingRatePerSecond()
    {
        return getAdvertisingInterval();
    }

    /**
     * Same as {@link #setAdvertisingInterval(int)}.
     * @param iAdvertisingRatePerSecond The advertising interval.
     */
    @Deprecated
    public void setAdvertisingRatePerSecond(int iAdvertisingRatePerSecond)
    {
        setAdvertisingInterval(iAdvertisingRatePerSecond);
    }

    /**
     * The interval is advertisingRate times 32; a rate of 3 gives 96.
     */
    public int getAdvertisingInterval()
    {
        return TR_BROKER_ADVERTISEMENT_CONSTANT * advertisingRate;
    }

    /**
     * Divides by 32 and rounds down, so a round trip loses the remainder: 100 gives rate 3 and
     * reads back as 96.
     */
    public void setAdvertisingInterval(int interval)
    {
        advertisingRate = (int)Math.floor(interval / (float)TR_BROKER_ADVERTISEMENT_CONSTANT);
    }

    /**
     * Returns the current advertisement rate of the TR Broker (internal units).
     *
     * @return The number of internal units between advertisements.
     */
    public int getAdvertisingRate()
    {
        return advertisingRate;
    }

    public void setAdvertisingRate(int iAdvertisingRate)
    {
        this.advertisingRate = iAdvertisingRate;
    }

    /**
     * Returns array with the most recent “connect response.”
     * The exact format of the connect response is dependent on the device in question.
     *
     * @return The last connect response as a byte array
     */
    public @Nullable byte[] getConnectResponse()
    {
        return connectResponse;
    }

    /**
     * Returns the firmware version of the device.
     *
     * @return The firmware version
     */
    public int getFirmwareVersion()
    {
        return firmwareVersion;
    }

    /**
     * Returns an array of collected firmware versions.
     *
     * @return An array of firmware versions.
     */
    public @NonNull ArrayList<TRComponentVersion> getVersions()
    {
        return versions;
    }

    /**
     * Returns the broker time (in milliseconds).
     *
     * @return The broker time
     */
    public long getBrokerTime()
    {
        return brokerTime;
    }

    /**
     * Returns the most recent mobile synchronization time.
     *
     * @return The last mobile synchronization time.
     */
    public long getPhoneTime()
    {
        return phoneTime;
    }

    /**
     * Returns the testStamp date in milliseconds.
     *
     * @return testStamp date in milliseconds.
     */
    public long getTestStampDate()
    {
        return testStampDate;
    }

    /**
     * Returns whether access code is enabled.
     *
     * @return True if access code is enabled, false otherwise.
     */
    public boolean isAccessCodeRequired()
    {
        return CommandBuilder.isFlagSet(operationalFlags, 0x0001);
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The whole config goes into the parcel as one JSON string, which the Parcel constructor reads
     * back; fields missing from toJsonObject do not cross.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(toJsonObject().toString());
    }
}
