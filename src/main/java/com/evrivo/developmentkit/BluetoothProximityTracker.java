package com.evrivo.developmentkit;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import strings.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks one BLE beacon: parses its advertisement bytes, keeps its RSSI samples and decides
 * whether it is close enough to act on.
 */
public final class BluetoothProximityTracker {
    /**
     * Rows are picked by the first index of thresholdFor (0 to 4, row 4 is used for distance);
     * columns by getSlotIndex (0 or 1).
     */
    public static final int[][] DEFAULT_THRESHOLDS = {
        {-45, -56}, {-49, -57}, {-52, -59}, {-56, -64}, {-64, -74}
    };
    public Context context;
    public BluetoothDevice device;
    public ArrayList<Integer> scanResults;
    public byte[] rawBytes;

    public byte formatVersion;
    public byte typeByte;
    public byte majorCode;
    public byte minorCode;
    public boolean isConnectable;
    public boolean hasFlag0;
    public boolean hasFlag1;
    public boolean hasFlag2;
    public boolean hasFlag3;
    public boolean hasFlag4;
    /**
     * Bits 5 and 6 of the flag byte: both must be set before the scan manager ranks the reader by
     * its region distance (slotRegion).
     */
    public boolean hasFlag5;
    public boolean hasFlag6;
    public byte levelBits;
    public short codeWord;
    public byte slotAddress;
    public byte[] keyBuffer;
    public byte slotRegion;
    public byte slotClass;
    public byte slotLevel;
    public byte slotIndex;
    public ArcBlue listener;

    public boolean isScanning = false;
    public byte[] addressBytes = new byte[2];
    public boolean isPaired;
    public boolean isActive;
    public boolean isRetryEnabled = true;

    public Handler handler = new Handler();
    /**
     * Fires three seconds after the last scheduleScan call; each call pushes the deadline back.
     */
    public DeviceEventRunnable scanTask = new DeviceEventRunnable(this, 0);

    /*
     * SETUP METHODS
     */

    public BluetoothProximityTracker(Context ctx, BluetoothDevice dev, List<Integer> scanData, byte[] rawData, boolean scanning, ArcBlue listener, boolean retryEnabled) {
        this.keyBuffer = new byte[16];
        this.addressBytes = new byte[2];

        this.slotAddress = (byte) 0;
        this.slotRegion = (byte) 0;
        this.slotClass = (byte) 0;
        this.slotLevel = (byte) 0;
        this.slotIndex = (byte) 0;

        this.context = ctx;
        this.device = dev;
        this.listener = listener;

        // scheduleScan sets isScanning to true, so the next line is what leaves the flag false
        // when scanning is false.
        if (scanning) this.scheduleScan();
        this.isScanning = scanning;
        this.isRetryEnabled = retryEnabled;

        // Copy the raw advertisement data
        this.rawBytes = new byte[rawData.length];
        for (int i = 0; i < rawData.length; i++) {
            this.rawBytes[i] = rawData[i];
        }

        this.scanResults = new ArrayList<>();
        if (scanData != null && scanData.size() > 0) {
            for (Integer i : scanData) {
                this.scanResults.add(i);
            }
        }

        // Parses the private copy, so later changes to the caller's array do not reach the parsed
        // fields.
        this.parseAdvertisement(this.rawBytes);
    }

    /**
     * Starts with one RSSI sample and always schedules a scan, unlike the other constructor.
     */
    public BluetoothProximityTracker(Context ctx, BluetoothDevice dev, int rssi, byte[] rawData, ArcBlue listener) {
        this.keyBuffer = new byte[16];
        this.addressBytes = new byte[2];

        this.slotAddress = (byte) 0;
        this.slotRegion = (byte) 0;
        this.slotClass = (byte) 0;
        this.slotLevel = (byte) 0;
        this.slotIndex = (byte) 0;

        this.context = ctx;
        this.listener = listener;

        scheduleScan();

        device = dev;
        this.scanResults = new ArrayList<>();
        this.scanResults.add(rssi);

        // Unlike the other constructor, this keeps the caller's array itself rather than a copy.
        this.parseAdvertisement(rawData);
        this.rawBytes = rawData;
    }

    public final void scheduleScan() {
        this.isScanning = true;
        try {
            // Removing first keeps only one pending scanTask, so repeated calls never stack
            // timers.
            handler.removeCallbacks(scanTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.postDelayed(scanTask, 3000L);
    }

    /**
     * Parse the fields of the raw advertisement data
     */
    public final void parseAdvertisement(byte[] rawData) {
        // These three ranges need at least ten bytes (indexes 0 to 9). Type bytes from 0x26 to
        // 0x2F, 0x46 to 0x4F and 0x66 upward match neither branch and leave every parsed field at
        // its default.
        if ((rawData[0] >= 0x10 && rawData[0] <= 0x25) || (rawData[0] >= 0x30 && rawData[0] <= 0x45) || (rawData[0] >= 0x50 && rawData[0] <= 0x65)) {
            this.formatVersion = 1;

            typeByte = (byte) rawData[0];
            majorCode = (byte) rawData[1];
            minorCode = (byte) rawData[2];

            isConnectable = Util.testBit(rawData[3], 0);
            isPaired = Util.testBit(rawData[3], 2);
            levelBits = Util.extractBits((short) rawData[3], 6, 2);

            hasFlag0 = Util.testBit(rawData[4], 0);
            hasFlag1 = Util.testBit(rawData[4], 1);
            hasFlag2 = Util.testBit(rawData[4], 2);
            hasFlag3 = Util.testBit(rawData[4], 3);
            hasFlag4 = Util.testBit(rawData[4], 4);
            hasFlag5 = Util.testBit(rawData[4], 5);
            hasFlag6 = Util.testBit(rawData[4], 6);

            addressBytes[1] = (byte) rawData[6];
            addressBytes[0] = (byte) rawData[5];

            // Joins bytes 7 and 8 big-endian. Example: 0x12, 0x34 gives 0x1234. The low byte is
            // masked to its unsigned value, so only the low eight bits of the OR are taken from it.
            codeWord = (short) ((byte) (rawData[7] < 0 ? rawData[7] + 256 : rawData[7]) << 8);
            codeWord |= (rawData[8] & 0xFF);

            // Each field is read at a bit offset of the 16-bit code word; bits 7 and 10 are not
            // read.
            slotAddress = Util.extractBits(codeWord, 0, 2);
            slotRegion  = Util.extractBits(codeWord, 2, 3);
            slotClass   = Util.extractBits(codeWord, 5, 2);
            slotLevel   = Util.extractBits(codeWord, 8, 2);
            slotIndex   = Util.extractBits(codeWord, 11, 2);

            this.isActive = (rawData[9] >> 1 & 1) == 1;
        } else if (rawData[0] < 0x10) {
            this.formatVersion = 2;

            typeByte = (byte) rawData[0];
            majorCode = (byte) rawData[1];
            minorCode = (byte) rawData[2];

            isConnectable = (byte) (rawData[3] & 0x1) == 1 ? true : false;
            byte pairHelper = (byte) rawData[3];
            byte trailer = (byte) rawData[9];
        }
    }

    /*
     * PUBLIC METHODS
     */

    /**
     * The underlying address of the Bluetooth device object
     * @return
     */
    public final String getAddress() {
        return this.device.getAddress();
    }

    @Override
    public final BluetoothProximityTracker clone() {
        // Passes the sample list and raw bytes, which the called constructor copies into new
        // containers.
        return new BluetoothProximityTracker(this.context, this.device, this.scanResults, this.rawBytes, this.isScanning, this.listener, this.isRetryEnabled);
    }

    /**
     * The hex representation of the site code bytes of the advertisement
     * @return
     */
    public final String getSiteCode() {
        return Util.toHex(addressBytes);
    }

    /**
     * Returns 2, 4 or 3 depending on the range the type byte lies in, or -1 if it lies in none of them.
     * @return
     */
    public final int getFormatVersion() {
        if (this.typeByte >= 0x10 && this.typeByte <= 0x25) {
            return 2;
        } else if (this.typeByte >= 0x30 && this.typeByte <= 0x45) {
            return 4;
        } else if (this.typeByte >= 0x50 && this.typeByte <= 0x65) {
            return 3;
        } else {
            return -1;
        }
    }
    public final boolean isTypeOne() {
        return this.formatVersion == 1;
    }

    /**
     * Threshold column for this beacon's type byte: 1 for the listed types, otherwise 0.
     * @return
     */
    public final int getSlotIndex() {
        // Works on typeByte alone.
        switch (this.typeByte) {
            case 0x20:
            case 0x25:
            case 0x40:
            case 0x45:
            case 0x60:
            case 0x65:
                return 1;
        }
        return 0;
    }

    /**
     * Retrieve the average RSSI value from this beacon
     * @return the average RSSI, or -999 if there are not enough samples
     */
    public final int averageRssi(Context context) {

        // Screen on uses defaultSampleCount, screen off uses fallbackSampleCount, and a null
        // context always uses 6.
        int sampleCount = AppPrefs.defaultSampleCount;
        if (context != null) {
            try {
                PowerManager pm;
                pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = pm != null && pm.isInteractive();

                // Use a different number of samples for the average while the screen is off
                if (!isScreenOn) {
                    sampleCount = AppPrefs.fallbackSampleCount;
                }
            } catch (Exception e) {
            }
        } else {
            sampleCount = 6;
        }

        if (scanResults == null || this.scanResults.size() == 0) {
            return -999;
        }

        final int sr = this.scanResults.get(this.scanResults.size() - 1);

        // Return the most recent sample if it already meets the threshold defined by this beacon's profile
        if (this.majorCode >= 0x08) {
            if (sr >= thresholdFor(this.slotAddress, this.getSlotIndex())) {
                return sr;
            }
        } else if (this.getAdvertiseMode() == 0) {
            if (sr >= thresholdFor(0, this.getSlotIndex())) {
                return sr;
            }
        } else if (sr >= thresholdFor(3, this.getSlotIndex())) {
            return sr;
        }

        // Below the required count of samples, -999 means no average yet.
        if (this.scanResults.size() < sampleCount) {
            return -999;
        }

        // temp holds exactly sampleCount entries, taken from the most recent samples in the list.
        int[] temp = new int[sampleCount];
        int offset = this.scanResults.size() - sampleCount;
        for (int k = 0; k < sampleCount; k++) {
            temp[k] = this.scanResults.get(offset + k);
        }

        long array_sum = 0;
        int average = 0;
        if (sampleCount != 0) {
            for (int i = 0; i < sampleCount; i++) {
                array_sum += temp[i];
            }
            // Integer division truncates toward zero. Example: samples -60, -61, -62, -61 sum to
            // -244, and 4 samples give -61.
            average = (int) (array_sum / sampleCount);
        }
        return average;
    }

    public final int thresholdFor(int p, int slotIndex) {
        // The order is: saved profile first, then the first built-in profile whose key is in the
        // model names, then DEFAULT_THRESHOLDS.
        if (AppPrefs.hasProfile(this.context)) {
            return Util.parseThresholds(AppPrefs.getProfile(this.context))[p][slotIndex];
        }
        for (Map.Entry e : (Set<Map.Entry>) DeviceProfileTable.profilesByModel.entrySet()) {
            if (CommandBuilder.getModelNames().contains((CharSequence) e.getKey())) return ((int[][]) DeviceProfileTable.profilesByModel.get(e.getKey()))[p][slotIndex];
        }

        return DEFAULT_THRESHOLDS[p][slotIndex];
    }

    public final int getAdvertiseMode() {
        // For major code 8 the whole 2-bit slot address (0 to 3) is returned; otherwise only its
        // low bit (0 or 1).
        if (this.majorCode != 8) {
            return Util.testBit(this.slotAddress, 0) ? 1 : 0;
        }
        return this.slotAddress;
    }

    /**
     * Returns the current status of this site code relative to the current device's configuration and proximity
     * @return
     */
    public final boolean isInRange() {
        if (this.formatVersion == 2 && isConnectable) {
            // averageRssi(null) uses 6 samples, and -999 (not enough samples) always fails the -45
            // test.
            return isScanning && Util.isDeviceSecure(this.context) && !Util.isKeyguardLocked(this.context) && averageRssi(null) >= -45;
        } else if (this.formatVersion == 1 && isConnectable) {
            return isScanning && Util.isDeviceSecure(this.context) && !Util.isKeyguardLocked(this.context);
        } else if (this.formatVersion == 2) {
            return isScanning && averageRssi(null) >= -45;
        } else {
            return isScanning;
        }
    }

    /**
     * Estimate the distance to this beacon from its average RSSI
     * @return estimated distance, or 99999 if no average is available
     */
    public final int estimateDistance(Context context) {
        int threshold;

        int rssi = averageRssi(context);
        if (rssi == -999) {
            return 99999;
        }

        int si = this.getSlotIndex();
        boolean hasProfile = AppPrefs.hasProfile(this.context);
        if (!hasProfile) {
            threshold = DEFAULT_THRESHOLDS[4][si];
            for (Map.Entry e : (Set<Map.Entry>) DeviceProfileTable.profilesByModel.entrySet()) {
                if (CommandBuilder.getModelNames().contains((CharSequence) e.getKey())) {
                    threshold = ((int[][]) DeviceProfileTable.profilesByModel.get(e.getKey()))[4][si];
                    break;
                }
            }
        } else {
            threshold = Util.parseThresholds(AppPrefs.getProfile(this.context))[4][si];
        }

        // Log-distance model with exponent 2, giving hundredths of the unit. Example: rssi -70
        // with threshold -50 gives 10^((-70+50)/-20) = 10, so 1000.
        return (int)Math.round(Math.pow(10, ((double) rssi - threshold) / (10 * -2)) * 100);
    }

    /**
     * Returns whether the site code of the given card matches this beacon's site code
     * @param vcard
     * @return
     */
    public final boolean matchesSiteCode(Vcard vcard) {
        // Compares the card's site code with the hex of addressBytes.
        return vcard.getSiteCode().equals(UrlBuilder.newBuilder("").append(this.getSiteCode()).toString());
    }
}
