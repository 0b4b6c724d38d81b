package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.protobuf.ByteString;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The TR framework's offline jobs, joined as the framework joins them: a stored credential comes
 * as the sync's device JSON and is parsed by TRDevice into its AuthCookie; a scan record becomes a
 * DeviceAdvertisement as the scanner's parser makes it, and TRDevice.update merges both; the
 * models go to JSON and through a Parcel with their own CREATORs.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {

    /** 2000-01-01T00:00Z, the origin of the legacy quarter-hour counts. */
    private static final long Y2000 = 946684800000L;
    private static final long QUARTER = 900000L;

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** A stored credential as the framework loads it: a device's JSON with the cookie in Base64. */
    private static TRDevice credential(byte[] cookie, Integer cookieType) throws Exception {
        JSONObject json = new TRDevice().toJsonObject().put("authCookie", Base64.encodeToString(cookie, Base64.NO_WRAP));
        if (cookieType != null) {
            json.put("protobuf_cookie_type", cookieType);
        }
        TRDevice device = new TRDevice();
        device.populateFromJson(json);
        return device;
    }

    private static NextGenCredential$DeviceDateTime utc(int year, int month, int day, int hour) {
        return NextGenCredential$DeviceDateTime.newBuilder().setYear(year).setMonth(month).setDay(day).setHour(hour).build();
    }

    /** Legacy type 52 row: row 7, serial 12345, zone +1 h, start 4 and end 8 quarter hours. */
    private static final byte[] LEGACY_TIMED = bytes(0, 7, 52, 0, 0, 0, 0x30, 0x39, 0, 4, 0x08, 0, 0, 4, 0, 0, 8);

    @Test
    public void legacyCredentialGivesSerialSystemCodeAndValidity() throws Exception {
        AuthCookie timed = credential(LEGACY_TIMED, null).authCookie;
        assertEquals(Integer.valueOf(7), timed.rowNumber);
        assertEquals(Long.valueOf(12345), timed.serialNumber);
        assertEquals(Long.valueOf(Y2000), timed.startTime);
        assertEquals(Long.valueOf(Y2000 + 4 * QUARTER), timed.endTime);

        // Type 51 keeps a system code at offset 4 and no serial.
        AuthCookie system = credential(bytes(0, 1, 51, 0, 0x12, 0x34, 0x56, 0x78), null).authCookie;
        assertEquals(Long.valueOf(0x12345678L), system.systemCode);
        assertEquals(Long.valueOf(0), system.serialNumber);
    }

    @Test
    public void nextGenCredentialGivesSerialSystemCodeAndValidity() throws Exception {
        NextGenCredential$KeyAuthorizationCredential authorization = NextGenCredential$KeyAuthorizationCredential.newBuilder()
                .setAuthType(NextGenCredential$AuthorizationType.SingleLock)
                .setDeviceSystemCodeOrSerialNumber(12345)
                .setExpirationStartTime(utc(2024, 3, 1, 8))
                .setExpirationEndTime(utc(2024, 3, 2, 8))
                .build();
        byte[] signed = NextGenCredential$KeyAuthorizationCredentialWithSignature.newBuilder()
                .setCredential(authorization).setSignature(ByteString.copyFrom(new byte[64])).build().toByteArray();
        AuthCookie cookie = credential(signed, 5).authCookie;
        assertEquals(Long.valueOf(12345), cookie.serialNumber);
        assertEquals(Boolean.FALSE, cookie.systemWideAccess);
        assertEquals(Long.valueOf(1709280000000L), cookie.startTime);
        assertEquals(Long.valueOf(1709280000000L + 86400000L), cookie.endTime);

        byte[] identity = NextGenCredential$KeyIdentityCredential.newBuilder().setSerialNumber(777).setSystemCode(0x4321).build().toByteArray();
        AuthCookie identified = credential(identity, 1).authCookie;
        assertEquals(Long.valueOf(777), identified.serialNumber);
        assertEquals(Long.valueOf(0x4321), identified.systemCode);

        // A systemwide authorization names the system, not a lock.
        byte[] systemwide = NextGenCredential$KeyAuthorizationCredential.newBuilder(authorization).setAuthType(NextGenCredential$AuthorizationType.Systemwide).build().toByteArray();
        AuthCookie wide = credential(systemwide, 4).authCookie;
        assertEquals(Long.valueOf(12345), wide.systemCode);
        assertNull(wide.serialNumber);
    }

    @Test
    public void credentialOfWrongLengthOrTypeIsRefused() throws Exception {
        AuthCookie shortRow = credential(bytes(0, 7, 52, 0, 0), null).authCookie;
        assertNull(shortRow.serialNumber);
        assertNull(shortRow.endTime);

        // Legacy bytes handed on as a signed NextGen authorization do not parse as one.
        AuthCookie wrongType = credential(LEGACY_TIMED, 5).authCookie;
        assertNull(wrongType.serialNumber);
        assertNull(wrongType.startTime);
    }

    /** A lock's scan record: flags, the A7FE tag, manufacturer data and the coded local name. */
    private static byte[] lockScanRecord(int statusFlags, int battery) {
        byte[] manufacturer = concat(bytes(0x2A, 0x01),
                bytes(7, 1, 0, 0, 0x30, 0x39, statusFlags, battery),
                bytes(3, 2, 0, 9));
        // Byte 0 = 0 (parameters readable), product code 0x4350, revision 0x020, capability flags 0x05.
        String code = Base64.encodeToString(bytes(0, 0x43, 0x50, 0x20, 0x05, 0), Base64.NO_WRAP);
        byte[] name = ("12345.0000ABCD." + code).getBytes(StandardCharsets.US_ASCII);
        return concat(bytes(2, 0x01, 0x06), bytes(3, 0x03, 0xA7, 0xFE),
                bytes(manufacturer.length + 1, 0xFF), manufacturer,
                bytes(name.length + 1, 0x09), name);
    }

    private static DeviceAdvertisement scanned(byte[] scanRecord) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        return new DeviceAdvertisement(device, -60, scanRecord);
    }

    @Test
    public void lockAdvertisementGivesSerialSystemCodeBatteryAndState() {
        DeviceAdvertisement advertisement = scanned(lockScanRecord(0x01 | 0x02, 87));
        assertTrue(advertisement.hasA7feTag());
        TRDevice device = new TRDevice();
        device.update(advertisement, null, null);
        assertEquals("12345", device.getSerialNumber());
        assertEquals(0xABCDL, device.brokerSystemCode);

        DKModuleAdvertisement module = device.getAdvertisement();
        assertEquals(12345, module.getSerialNumber());
        assertEquals(0xABCD, module.getSystemCode());
        assertEquals(87, module.getBatteryCapacity());
        assertEquals(0x4350, module.getProductCode());
        assertEquals(0x05, module.getCapabilityFlags());
        assertTrue(module.oneWayRmsEnabled);
        assertTrue(module.iBeaconEnabled);
        assertFalse(module.twoWayOrmsEnabled);
        assertTrue(module.doorUnlocked);
        assertTrue(module.doorOpen);
        assertFalse(module.privacyDeadboltSet);
        assertEquals(Integer.valueOf(9), module.getEventCounter());
    }

    @Test
    public void malformedAdvertisementLeavesNoValues() {
        // Without the A7FE tag the data is not a lock's: nothing is decoded from it.
        byte[] untagged = lockScanRecord(1, 87);
        untagged[6] = 0x00;
        DeviceAdvertisement foreign = scanned(untagged);
        assertFalse(foreign.hasA7feTag());
        assertEquals(-1, foreign.flags);

        // A manufacturer block cut inside its status entry gives no status.
        byte[] cut = concat(bytes(3, 0x03, 0xA7, 0xFE), bytes(6, 0xFF, 0x2A, 0x01, 7, 1, 0));
        DeviceAdvertisement truncated = scanned(cut);
        assertEquals(-1, truncated.flags);
    }

    private static <T extends Parcelable> T throughParcel(T model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void modelsGoToJsonAndThroughParcelUnchanged() throws Exception {
        TRDevice device = credential(LEGACY_TIMED, null);
        device.update(scanned(lockScanRecord(0x04, 50)), device.authCookie, null);
        // The summary of a session that never started has no metrics yet.
        device.summary = new TRDeviceStatus();
        String deviceJson = device.toJsonObject().toString();
        TRDevice fromJson = new TRDevice();
        fromJson.populateFromJson(new JSONObject(deviceJson));
        assertEquals(deviceJson, fromJson.toJsonObject().toString());
        assertEquals(deviceJson, throughParcel(device, TRDevice.CREATOR).toJsonObject().toString());

        TRBrokerConfig config = new TRBrokerConfig();
        config.serialNumber = 12345;
        config.batteryVoltage = 3.7f;
        config.txPower = -4;
        config.iBeaconMajor = 100;
        config.moduleCode = "1234";
        config.bluetoothMacAddress = bytes(1, 2, 3, 4, 5, 6);
        config.versions.add(new TRComponentVersion(1, bytes(4, 0, 3, 0x55)));
        TRBrokerConfig copy = throughParcel(config, TRBrokerConfig.CREATOR);
        assertEquals(3.7f, copy.batteryVoltage, 0f);
        assertEquals(config.toJsonObject().toString(), copy.toJsonObject().toString());
        assertTrue(Arrays.equals(config.bluetoothMacAddress, copy.bluetoothMacAddress));

        TRComponentVersion version = config.versions.get(0);
        assertEquals(version.getShortName(), throughParcel(version, TRComponentVersion.CREATOR).getShortName());
    }
}
