/*
 * Decodes an access credential into typed fields such as serial number, system code and access
 * window, and fills descriptive fields from a JSON object. fillFromJson hands the "Data" bytes to
 * parseCredential, which takes one of two paths. When credentialType is set, it parses rawData as
 * the protobuf message for that type, and both authorization types share applyAuthorization.
 * Otherwise it reads a binary record whose byte 2 picks the layout. Parse failures are caught and
 * leave fields as they were, and toString falls back to the default form when a field it formats
 * is null.
 */
package com.brivono.fs.trframework;

import crypto.CmacSigner;
import json.JsonUtils;
import text.RequestBuilder;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class AuthCookie implements JsonModel {
    /**
     * Bytes the credential was decoded from; on the protobuf path an existing value wins over the
     * bytes passed to parseCredential.
     */
    public byte[] rawData;
    /**
     * When non-null, selects the protobuf message parseCredential decodes; null selects the binary
     * layout.
     */
    public Integer credentialType = null;
    public Long serialNumber = null;
    public Long systemCode = null;
    public Long startTime = null;
    public Long endTime = null;
    public Integer rowNumber = null;
    public Integer dataType = null;
    public Integer authorizationType = null;
    /**
     * Set by applyAuthorization, then replaced in fillFromJson by the IsSystemWideAccess value.
     */
    public Boolean systemWideAccess = null;
    public String deviceName = null;
    public String deviceNameDescription = null;
    public String accessCategoryName = null;
    public String accessCategoryDescription = null;
    public String deviceOwnerName = null;
    public Long permissionId = null;
    public String permissionName = null;
    public String permissionDescription = null;
    public String cardCategoryName = null;
    public String cardCategoryDescription = null;
    public String setId = null;
    public Double gpsLatitude = null;
    public Double gpsLongitude = null;
    public Long ownerId = null;
    public final HashMap extras = new HashMap();

    /**
     * Copies an authorization credential into this object; a null argument changes nothing. The
     * one value from getDeviceSystemCodeOrSerialNumber is read as unsigned and goes to systemCode
     * for a Systemwide authorization and to serialNumber otherwise, so only one of the two is
     * touched. Times go through DateTimeUtils.toMillis with no timezone correction, unlike the
     * configuration case in parseCredential.
     */
    public final void applyAuthorization(NextGenCredential$KeyAuthorizationCredential keyAuthorizationCredential) {
        if (keyAuthorizationCredential != null) {
            NextGenCredential$AuthorizationType authType = keyAuthorizationCredential.getAuthType();
            if (authType != null) {
                this.authorizationType = Integer.valueOf(authType.getNumber());
                long longValue = com.evrivo.developmentkit.CredentialFields.unsignedInt(keyAuthorizationCredential.getDeviceSystemCodeOrSerialNumber());
                if (authType == NextGenCredential$AuthorizationType.Systemwide) {
                    this.systemCode = Long.valueOf(longValue);
                    this.systemWideAccess = Boolean.TRUE;
                } else {
                    this.serialNumber = Long.valueOf(longValue);
                    this.systemWideAccess = Boolean.FALSE;
                }
            }
            NextGenCredential$DeviceDateTime expirationStartTime = keyAuthorizationCredential.getExpirationStartTime();
            NextGenCredential$DeviceDateTime expirationEndTime = keyAuthorizationCredential.getExpirationEndTime();
            if (expirationStartTime != null) {
                this.startTime = Long.valueOf(DateTimeUtils.toMillis(expirationStartTime));
            }
            if (expirationEndTime != null) {
                this.endTime = Long.valueOf(DateTimeUtils.toMillis(expirationEndTime));
            }
        }
    }

    /**
     * With credentialType set, decodes rawData, taking credentialData only when rawData is still
     * null, and catches any exception. Without a type, reads a binary record from credentialData
     * and catches only IndexOutOfBoundsException; a null credentialData then does nothing.
     */
    public final void parseCredential(byte[] credentialData) {
        if (hasCredential()) {
            if (this.rawData == null) {
                this.rawData = credentialData;
            }
            Integer num = this.credentialType;
            if (num == null || this.rawData == null) {
                return;
            }
            try {
                switch (num.intValue()) {
                    case 1:
                        // Identity credential: serial number and system code both come from the
                        // message.
                        NextGenCredential$KeyIdentityCredential identityCredential = NextGenCredential$KeyIdentityCredential.parseFrom(this.rawData);
                        if (identityCredential != null) {
                            this.serialNumber = Long.valueOf(com.evrivo.developmentkit.CredentialFields.unsignedInt(identityCredential.getSerialNumber()));
                            this.systemCode = Long.valueOf(com.evrivo.developmentkit.CredentialFields.unsignedInt(identityCredential.getSystemCode()));
                            return;
                        }
                        return;
                    case 2:
                        NextGenCredential$KeyConfigurationCredential configurationCredential = NextGenCredential$KeyConfigurationCredential.parseFrom(this.rawData);
                        if (configurationCredential != null) {
                            // Configuration times are local, so the GMT offset in minutes is
                            // turned into milliseconds and subtracted: an offset of 120 removes
                            // 7,200,000 ms from each time.
                            long timezoneOffsetMillis = configurationCredential.getTimezoneOffsetInMinutesFromGMT() * 60000L;
                            if (configurationCredential.hasExpirationStartTime()) {
                                this.startTime = Long.valueOf(DateTimeUtils.toMillis(configurationCredential.getExpirationStartTime()) - timezoneOffsetMillis);
                            }
                            if (configurationCredential.hasExpirationEndTime()) {
                                this.endTime = Long.valueOf(DateTimeUtils.toMillis(configurationCredential.getExpirationEndTime()) - timezoneOffsetMillis);
                                return;
                            }
                            return;
                        }
                        return;
                    // Type 3 and unknown types leave every field unchanged.
                    case 3:
                    default:
                        return;
                    case 4:
                        // Type 4 is a bare authorization; type 5 wraps the same message with a
                        // signature, and only the inner credential is applied.
                        applyAuthorization(NextGenCredential$KeyAuthorizationCredential.parseFrom(this.rawData));
                        return;
                    case 5:
                        NextGenCredential$KeyAuthorizationCredentialWithSignature signedAuthorization = NextGenCredential$KeyAuthorizationCredentialWithSignature.parseFrom(this.rawData);
                        if (signedAuthorization != null) {
                            applyAuthorization(signedAuthorization.getCredential());
                            return;
                        }
                        return;
                    case 6:
                        // Types 6 and 7 carry only a serial number, the latter inside a signed
                        // wrapper.
                        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential keyUpdateCredential = NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential.parseFrom(this.rawData);
                        if (keyUpdateCredential != null) {
                            this.serialNumber = Long.valueOf(com.evrivo.developmentkit.CredentialFields.unsignedInt(keyUpdateCredential.getSerialNumber()));
                            return;
                        }
                        return;
                    case 7:
                        NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature signedKeyUpdate = NextGenCredential$KeyEnvironmentPublicKeyUpdateCredentialWithSignature.parseFrom(this.rawData);
                        if (signedKeyUpdate != null) {
                            NextGenCredential$KeyEnvironmentPublicKeyUpdateCredential credential = signedKeyUpdate.getCredential();
                            if (credential != null) {
                                this.serialNumber = Long.valueOf(com.evrivo.developmentkit.CredentialFields.unsignedInt(credential.getSerialNumber()));
                                return;
                            }
                            return;
                        }
                        return;
                }
            } catch (Exception e) {
                int level = DebugLog.logLevel;
            }
            return;
        }
        if (credentialData != null) {
            try {
                // Binary layout: bytes 0–1 hold the row number and byte 2 the data type, which
                // also decides where serial number and system code sit.
                int readRowNumber = com.evrivo.developmentkit.CredentialFields.readUInt16(1, credentialData, 0);
                int readDataType = credentialData[2] & 255;
                int serialType = credentialData[2] & 255;
                // The serial number is the 32-bit value at byte 4 for types 0, 6, 48 and 52, and 0
                // for any other type.
                long readSerialNumber = serialType != 0 && serialType != 6 && serialType != 48 && serialType != 52 ? 0L
                        : com.evrivo.developmentkit.CredentialFields.readUInt32(1, credentialData, 4);
                int systemCodeType = credentialData[2] & 255;
                // The system code is read at byte 8 for type 0, at byte 4 for types 5, 49 and 51,
                // and is 0 otherwise; type 5 thus gives serial 0 and a system code from bytes 4–7.
                long readSystemCode = systemCodeType != 0
                        ? systemCodeType != 5 && systemCodeType != 49 && systemCodeType != 51 ? 0L : com.evrivo.developmentkit.CredentialFields.readUInt32(1, credentialData, 4)
                        : com.evrivo.developmentkit.CredentialFields.readUInt32(1, credentialData, 8);
                // Fields are assigned only after every header read succeeds, so a record too short
                // for them leaves this object untouched.
                this.rowNumber = Integer.valueOf(readRowNumber);
                this.dataType = Integer.valueOf(readDataType);
                this.serialNumber = Long.valueOf(readSerialNumber);
                this.systemCode = Long.valueOf(readSystemCode);
                this.rawData = credentialData;
                // Cleared so a record without times does not keep the window of an earlier parse.
                this.startTime = null;
                this.endTime = null;
                long epochMillis = CmacSigner.toEpochMillis(2000, 1, 1, 0, 0, 0);
                // Type 52 is variable: byte 9 is a signed timezone offset in quarter hours, byte
                // 10 holds flags, and optional sections follow from byte 11 in a fixed order.
                if (readDataType == 52) {
                    byte[] extraBytes = new byte[2];
                    byte[] extraWord = new byte[4];
                    GregorianCalendar gregorianCalendar = new GregorianCalendar();
                    gregorianCalendar.set(1, 2000);
                    gregorianCalendar.set(2, 0);
                    gregorianCalendar.set(5, 1);
                    // Running read position; each optional section advances it, so the sections
                    // must be read in this order.
                    int offset = 11;
                    gregorianCalendar.set(11, 0);
                    gregorianCalendar.set(12, 0);
                    gregorianCalendar.set(13, 0);
                    gregorianCalendar.set(14, 0);
                    gregorianCalendar.getTime().getTime();
                    byte header = credentialData[8];
                    byte timezoneQuarters = credentialData[9];
                    int flags = credentialData[10] & 255;
                    // The low three flag bits give a prefix length of 0–7 bytes. Example: flags
                    // 0x0B gives a prefix at 11–13, a start at 14–16 (bit 8) and the end at 17–19,
                    // leaving offset at 20.
                    int prefixLength = flags & 7;
                    if (prefixLength > 0) {
                        System.arraycopy(credentialData, 11, new byte[prefixLength], 0, prefixLength);
                        offset = 11 + prefixLength;
                    }
                    // Times are 3-byte quarter-hour counts; the start exists only with flag bit 8,
                    // the end always.
                    boolean hasStartTime = com.evrivo.developmentkit.CredentialFields.hasAnyBit(flags, 8);
                    int startQuarters;
                    if (hasStartTime) {
                        startQuarters = com.evrivo.developmentkit.CredentialFields.readQuarterHours(credentialData, offset);
                        offset += 3;
                    } else {
                        startQuarters = 0;
                    }
                    int endQuarters = com.evrivo.developmentkit.CredentialFields.readQuarterHours(credentialData, offset);
                    offset += 3;
                    // Flag bits 16 and 32 mark sections of 2 and 5 bytes that lie before the
                    // bit-64 section, so the offset has to pass over them first.
                    if (com.evrivo.developmentkit.CredentialFields.hasAnyBit(flags, 16)) {
                        System.arraycopy(credentialData, offset, extraBytes, 0, 2);
                        offset += 2;
                    }
                    if (com.evrivo.developmentkit.CredentialFields.hasAnyBit(flags, 32)) {
                        System.arraycopy(credentialData, offset, extraWord, 0, 4);
                        offset += 4;
                        byte trailer = credentialData[offset];
                        offset++;
                    }
                    // The bit-64 section starts with a marker character and comes last, so it does
                    // not move any time field.
                    if (com.evrivo.developmentkit.CredentialFields.hasAnyBit(flags, 64)) {
                        char marker = (char) (credentialData[offset] & 255);
                        if (marker == 'A') {
                            RequestBuilder.skip(credentialData, offset, 18);
                        } else if (marker == 'D') {
                            int length = credentialData.length - offset - 4;
                            if (length > 0) {
                                System.arraycopy(credentialData, offset, new byte[length], 0, length);
                            }
                        }
                    }
                    // Times are counted in quarter hours since 2000-01-01
                    long timezoneOffset = timezoneQuarters * 900000L;
                    // Without flag bit 8 startTime stays null from the reset above, leaving the
                    // window open at its start.
                    if (hasStartTime) {
                        this.startTime = Long.valueOf(startQuarters * 900000L + epochMillis - timezoneOffset);
                    }
                    // A quarter hour is 900,000 ms. With timezone byte 4 and endQuarters 96,
                    // endTime is base + 86,400,000 − 3,600,000. The byte is signed, so a negative
                    // zone adds time.
                    this.endTime = Long.valueOf(endQuarters * 900000L + epochMillis - timezoneOffset);
                    return;
                }
                // Type 1 has a fixed layout: a signed timezone byte at 25 and 3-byte start and end
                // counts at 26 and 29, converted the same way; other types keep null times.
                if (readDataType == 1) {
                    long timezoneOffset = credentialData[25] * 900000L;
                    int startQuarters = com.evrivo.developmentkit.CredentialFields.readQuarterHours(credentialData, 26);
                    int endQuarters = com.evrivo.developmentkit.CredentialFields.readQuarterHours(credentialData, 29);
                    this.startTime = Long.valueOf(startQuarters * 900000L + epochMillis - timezoneOffset);
                    this.endTime = Long.valueOf(endQuarters * 900000L + epochMillis - timezoneOffset);
                }
            } catch (IndexOutOfBoundsException e) {
                // A record shorter than its layout needs stops here; fields assigned before the
                // failing read stay set.
                int level = DebugLog.logLevel;
            }
        }
    }

    @Override
    public final void fillFromJson(JSONObject object) {
        // The credential is decoded first so that IsSystemWideAccess, read last, replaces what
        // applyAuthorization set.
        parseCredential(JsonUtils.getByteArray(object, "Data"));
        this.deviceName = JsonUtils.getString(object, "DeviceName", null);
        this.deviceNameDescription = JsonUtils.getString(object, "DeviceNameDescription", null);
        this.accessCategoryName = JsonUtils.getString(object, "AccessCategoryName", null);
        this.accessCategoryDescription = JsonUtils.getString(object, "AccessCategoryDescription", null);
        this.deviceOwnerName = JsonUtils.getString(object, "DeviceOwnerName", null);
        this.permissionId = JsonUtils.getLong(object, "PermissionId");
        this.permissionName = JsonUtils.getString(object, "PermissionName", null);
        this.permissionDescription = JsonUtils.getString(object, "PermissionDescription", null);
        this.cardCategoryName = JsonUtils.getString(object, "CardCategoryName", null);
        this.cardCategoryDescription = JsonUtils.getString(object, "CardCategoryDescription", null);
        this.setId = JsonUtils.getString(object, "SetID", null);
        this.gpsLatitude = JsonUtils.getDouble(object, "GPSLatitude");
        this.gpsLongitude = JsonUtils.getDouble(object, "GPSLongitude");
        this.ownerId = JsonUtils.getLong(object, "OwnerID");
        this.systemWideAccess = JsonUtils.getBoolean(object, "IsSystemWideAccess");
    }

    public final boolean hasCredential() {
        return this.credentialType != null;
    }

    @Override
    public final String toString() {
        try {
            // The first slot is null, which %d prints as "null".
            Object[] args = new Object[6];
            args[0] = null;
            args[1] = this.rowNumber;
            // A null dataType or systemCode throws here and sends the call to the fallback below.
            args[2] = Integer.toHexString(this.dataType.intValue());
            args[3] = this.serialNumber;
            // System code is shown in hex, left-padded by padLeft to width 4 and upper-cased.
            args[4] = RequestBuilder.padLeft(Long.toHexString(this.systemCode.longValue()), 4).toUpperCase();
            args[5] = RequestBuilder.toHex(this.rawData);
            return String.format(Locale.US, "rowId=%d, num=%d, type=%s, serial=%d, sys=%s, data=%s", args);
        } catch (Exception e) {
            return super.toString();
        }
    }
}
