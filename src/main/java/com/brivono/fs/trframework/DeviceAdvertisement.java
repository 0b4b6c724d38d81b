package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Base64;

import com.evrivo.developmentkit.CommandBuilder;

import encoding.RequestBuilder;
import modes.ModeConverter;
import text.JsonUtils;
import app.utils.SharedUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Advertisement from a device carrying the A7FE tag. Ids, flags and code parameters are decoded
 * from the scan response and scan string.
 */
public final class DeviceAdvertisement extends PeripheralBase {

    public long counter;
    public long uid;
    public int flags;
    public int accessMode;
    public int type;
    public String rawCode;
    public String signature;
    public ArrayList<BufferedTask> entries;

    public int checkByte, groupId, channelId, sequence;    // Code parameters


    public DeviceAdvertisement() {}

    public DeviceAdvertisement(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        super(bluetoothDevice, rssi, scanRecord);
    }

    @Override
    public final void parseScanResponse(byte[] data) {
        // All decoded fields are reset to -1 or null first, so a packet that fails to parse leaves
        // no stale values behind.
        counter = -1;
        uid = -1;
        flags = -1;
        accessMode = -1;
        type = -1;

        entries = null;
        rawCode = null;
        signature = null;

        // At least two bytes are required before reading the type.
        if(hasA7feTag() && data.length >= 2) {
            type = CommandBuilder.readIntAt(0, data, 0);

            entries = CommandBuilder.parseEntries(data);
            for(BufferedTask task : entries) {
                // Incomplete entries are skipped. If several status responses are present, the
                // last one wins.
                if(!task.complete)
                    continue;
                if(task instanceof TRStatusResponse) {
                    final TRStatusResponse r = (TRStatusResponse) task;
                    counter = r.timestamp;
                    flags = r.flags;
                    accessMode = r.sequence;
                }
            }
        }
    }

    @Override
    public final void decodeCode() {
        super.decodeCode();

        try {
            rawCode = getScanString();
            if (rawCode != null && rawCode.length() > 0) {
                // The scan string is split on dots, for example "12.AbCd.sig" gives counter, uid
                // text and signature.
                String[] codeParts = rawCode.split("\\.");
                if (codeParts.length >= 2) {

                    // The counter from the scan string is used only when the scan response gave
                    // none. A non-numeric value becomes 0.
                    if (counter <= 0) {
                        //decode counter
                        int count = 0;
                        try {
                            count = Integer.parseInt(codeParts[0], 10);
                        } catch (Exception exc) {}
                        counter = count;
                    }

                    //decode uid
                    byte[] uidBytes = RequestBuilder.decodeBytes(codeParts[1]);
                    // Fewer than 4 uid bytes leaves uid at -1, so hasValidIds reports false.
                    if (uidBytes != null && uidBytes.length >= 4)
                        uid = CommandBuilder.readLongAt(1, uidBytes, 0);

                    //decode parameters - cr, grp, ch, seq
                    if (codeParts.length >= 3) {
                        signature = codeParts[2];
                        // The parameters are zeroed before decoding, so a rejected signature
                        // leaves all four at 0.
                        checkByte = groupId = channelId = sequence = 0;

                        byte[] encryptedBytes = Base64.decode(signature, Base64.DEFAULT);
                        // The length check needs at least 6 bytes, but decodeParameters only reads
                        // indices 0 through 4.
                        if (encryptedBytes != null && encryptedBytes.length >= 0x6) {
                            checkByte = CommandBuilder.readByteAt(encryptedBytes, 0);

                            //decode parameters only if cr = 0
                            if (checkByte == 0)
                                decodeParameters(encryptedBytes);
                        }
                    }
                }
            }
        }
        catch (Exception exc) {}
    }

    /**
     * Check if the device advertises a locked state
     */
    public final boolean isLocked() {
        return hasFlag(128);
    }

    /**
     * Check if the device advertises 'allowed' state
     */
    public final boolean isAllowed() {
        // A disabled device reports allowed whatever its access mode.
        if(isDisabled())
            return true;
        return getAccessMode() == 1;
    }

    public final boolean isDisabled() {
        return hasFlag(64);
    }

    /**
     * Check if the device advertises presence-enforced state
     */
    public final boolean isPresenceAllowed() {
        // Disabled counts as presence allowed, but not as restricted or secured.
        if(isDisabled())
            return true;
        switch(AccessModeMap.map[ModeConverter.toBits(getAccessMode())]) {
            case 1:
            case 2:
            case 3:
                return true;
        }
        return false;
    }

    /**
     * Check if the device advertises restricted state
     */
    public final boolean isRestricted() {
        if(isDisabled())
            return false;
        switch(AccessModeMap.map[ModeConverter.toBits(getAccessMode())]) {
            case 2:
            case 3:
                return true;
        }
        return false;
    }

    /**
     * Check if the device advertises secured state
     */
    public final boolean isSecured() {
        if(isDisabled())
            return false;
        switch(AccessModeMap.map[ModeConverter.toBits(getAccessMode())]) {
            case 3:
            case 4:
                return true;
        }
        return false;
    }

    public final Integer getNumericValue() {
        if(entries != null) {
            for (BufferedTask task : entries) {
                if (task instanceof PacketField)
                    return ((PacketField)task).value;
            }
        }
        return null;
    }

    public final byte[] getKeyBytes() {
        if (entries != null) {
            for (BufferedTask task : entries) {
                if (task instanceof SerialNumberField)
                    return ((SerialNumberField) task).serialBytes;
            }
        }
        return null;
    }

    public final boolean hasFlag(final int mask) {
        return SharedUtils.hasFlag(flags, mask);
    }

    /**
     * Builds groupId from bytes 0 to 2, and builds channelId and sequence from bytes 2 to 4.
     */
    public final void decodeParameters(byte[] data) {
        // Each value is built from the low nibble of one byte and the next byte
        byte m1 = (byte) ((byte) (data[0] & 0xFF) & 0xF);
        byte g1 = CommandBuilder.readByteAt(data, 1);
        byte m2 = (byte) ((byte) (data[1] & 0xFF) & 0xF);
        byte g2 = CommandBuilder.readByteAt(data, 2);
        int grp = CommandBuilder.combineNibbles(m1, g1);
        int ch = CommandBuilder.combineNibbles(m2, g2);

        byte[] b = new byte[2];
        CommandBuilder.writeByteAt(b, 0, grp);
        CommandBuilder.writeByteAt(b, 1, ch);

        // groupId is read back from the two combined values, grp and ch, packed into a two-byte
        // buffer.
        groupId = CommandBuilder.readIntAt(1, b, 0);

        m1 = (byte) ((byte) (data[2] & 0xFF) & 0xF);
        g1 = CommandBuilder.readByteAt(data, 3);
        m2 = (byte) ((byte) (data[3] & 0xFF) & 0xF);
        g2 = CommandBuilder.readByteAt(data, 4);

        channelId = CommandBuilder.combineNibbles(m1, g1);
        sequence = CommandBuilder.combineNibbles(m2, g2);
    }

    /**
     * Get current access mode decoded from bits 4-5 of the advertised flags.
     */
    public final int getAccessMode() {
        // Takes only bits 4 and 5. For example, flags 0x20 gives 2.
        int accessMode = (flags & 0x30) >> 4;
        accessMode &= 3;
        int mode = 0;
        for(int modeType : ModeConverter.allModes(4)) {
            if(ModeConverter.toBits(modeType) == accessMode) {
                mode = modeType;
                break;
            }
        }
        // Falls back to mode 1 when no mode matches those bits.
        if(mode == 0)
            mode = 1;

        return mode;
    }

    public final boolean hasValidIds() {
        // Both fields start at -1 after parseScanResponse, so this is true only once both are
        // decoded.
        return (counter != -1 && uid != -1);
    }

    public final boolean hasA7feTag() {
        if (tags == null)
            return false;
        // Tags are cast to String, so a tag of any other type throws ClassCastException.
        for (Object tag : tags) {
            if (((String) tag).equalsIgnoreCase("A7FE"))
                return true;
        }
        return false;
    }

    /**
     * The advertisement carries a system code once the scan string gave a uid; -1 marks none.
     */
    public final boolean hasSystemCode() {
        return uid != -1;
    }

    /**
     * Sessions are registered under the lock's Bluetooth address, which stays the same across
     * advertisements; an advertisement restored from JSON without a device has the address it was
     * saved with.
     */
    public final String getDeviceId() {
        String address = getAddress();
        return address != null ? address : savedAddress;
    }

    /**
     * ECC sessions need a module that stores environment public keys
     * (PublicKeyStorageLocationsSupported), which only the ECC protocol uses.
     */
    public final boolean supportsEccSession() {
        return ModuleCapabilities.fromResponse(this).wiegandOutput;
    }

    /**
     * Tethered sessions need TetheringSupported.
     */
    public final boolean supportsTetheredSession() {
        return ModuleCapabilities.fromResponse(this).extendedAccess;
    }

    /**
     * The standard session passes broker messages through the phone (HostPassthroughSupported).
     */
    public final boolean supportsStandardSession() {
        return ModuleCapabilities.fromResponse(this).autoReconnect;
    }

    /**
     * The plain session is the host commissioning link (HostCommissioningSupported) of a soft
     * broker.
     */
    public final boolean supportsPlainSession() {
        return ModuleCapabilities.fromResponse(this).softBroker;
    }

    /**
     * Address restored by fillFromJson when no Bluetooth device could be rebuilt from it.
     */
    public String savedAddress;

    /**
     * Saves the decoded advertisement, not the raw packet, so a restored copy answers every query
     * the same without parsing again. The event counter and encrypted event data stand in for the
     * parsed entries.
     */
    public final JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("address", getDeviceId());
            json.put("rssi", rssi);
            if (scanBytes != null)
                json.put("scanRecord", Base64.encodeToString(scanBytes, Base64.NO_WRAP));
            json.put("counter", counter);
            json.put("uid", uid);
            json.put("flags", flags);
            json.put("accessMode", accessMode);
            json.put("type", type);
            if (rawCode != null)
                json.put("rawCode", rawCode);
            if (signature != null)
                json.put("signature", signature);
            json.put("checkByte", checkByte);
            json.put("groupId", groupId);
            json.put("channelId", channelId);
            json.put("sequence", sequence);
            Integer eventCounter = getNumericValue();
            if (eventCounter != null)
                json.put("eventCounter", eventCounter.intValue());
            byte[] eventData = getKeyBytes();
            if (eventData != null)
                json.put("eventData", Base64.encodeToString(eventData, Base64.NO_WRAP));
        } catch (Exception ignored) {
            // JSONObject.put only throws for non-finite numbers, which never occur here.
        }
        return json;
    }

    /**
     * Reverses toJsonObject. Missing ids come back as -1, as after a failed parse.
     */
    public final void fillFromJson(JSONObject json) {
        if (json == null)
            return;
        savedAddress = json.optString("address", null);
        if (savedAddress != null && device == null) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && BluetoothAdapter.checkBluetoothAddress(savedAddress))
                    device = adapter.getRemoteDevice(savedAddress);
            } catch (Exception ignored) {
                // Without an adapter the saved address still identifies the device.
            }
        }
        rssi = json.optInt("rssi", rssi);
        String record = json.optString("scanRecord", null);
        scanBytes = record != null ? Base64.decode(record, Base64.NO_WRAP) : null;
        counter = json.optLong("counter", -1);
        uid = json.optLong("uid", -1);
        flags = json.optInt("flags", -1);
        accessMode = json.optInt("accessMode", -1);
        type = json.optInt("type", -1);
        rawCode = json.optString("rawCode", null);
        signature = json.optString("signature", null);
        checkByte = json.optInt("checkByte", 0);
        groupId = json.optInt("groupId", 0);
        channelId = json.optInt("channelId", 0);
        sequence = json.optInt("sequence", 0);

        // The entries are rebuilt as already-executed fields carrying the saved values.
        entries = new ArrayList<>();
        String eventData = json.optString("eventData", null);
        boolean hasCounter = json.has("eventCounter");
        if (eventData != null) {
            SerialNumberField field = new SerialNumberField();
            byte[] bytes = Base64.decode(eventData, Base64.NO_WRAP);
            System.arraycopy(bytes, 0, field.serialBytes, 0, Math.min(bytes.length, field.serialBytes.length));
            field.value = json.optInt("eventCounter", 0);
            field.complete = true;
            entries.add(field);
        } else if (hasCounter) {
            PacketField field = new PacketField();
            field.value = json.optInt("eventCounter", 0);
            field.complete = true;
            entries.add(field);
        }
    }

    @Override
    public final String toString() {
        // Formatting errors fall back to the default toString.
        try {
            return String.format(Locale.US, "%s, %s, %d, %s, %d, %x",
                    getAddress(), getScanString(), rssi, JsonUtils.toHexString(scanBytes), counter, uid);
        } catch(Exception exc) {
            return super.toString();
        }
    }
}
