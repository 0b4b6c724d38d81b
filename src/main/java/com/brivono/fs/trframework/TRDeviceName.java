/*
 * Carries a device name record — identity, owner, description, location and beacon settings — as
 * boxed fields that stay null when unset. It parcels itself as one JSON string. writeToParcel puts
 * each field under its ConfigField key, with the UUID bytes as hex and the owner as a nested
 * object. The Parcel constructor parses that string back and builds a TROwner from the nested
 * object. A field survives the round trip only when the reader's key matches the writer's.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import json.JsonUtils;
import util.RequestBuilder;

import org.json.JSONObject;

/**
 * Represents information about a device name.
 */
@SuppressWarnings("unused")
public final class TRDeviceName implements Parcelable {

  // region Members
  public String deviceName;
  public Long deviceNameId;
  public Long assignedDeviceSerial;
  public Long ownerId;
  public String description;
  public Long accessCategoryId;
  public Double gpsLatitude;
  public Double gpsLongitude;
  /**
   * Raw UUID bytes. getIBeaconUuid formats them as a UUID, and the parcel stores them as hex.
   */
  public byte[] iBeaconUuidBytes;
  public Integer iBeaconMajor;
  public Integer iBeaconMinor;
  public Byte iBeaconPower;
  public String eventDataEnabled;
  public Integer beaconPeriodMs;
  public Integer beaconTxPower;
  public Boolean iBeaconEnabled;

  /**
   * Parceled as a nested JSON object under the owner key, separate from ownerId.
   */
  public TROwner owner;
  // endregion

  // region Public
  public @NonNull Long getOwnerId() {
    return ownerId;
  }
  public @NonNull TROwner getOwner() {
    return owner;
  }
  public void setOwner(TROwner o) {
    owner = o;
  }
  public @NonNull String getDeviceName() {
    return deviceName;
  }
  public @NonNull Long getDeviceNameId() {
    return deviceNameId;
  }
  public @Nullable Long getAssignedDeviceSerial() {
    return assignedDeviceSerial;
  }
  public @Nullable String getDescription() {
    return description;
  }
  public @Nullable Long getAccessCategoryId() {
    return accessCategoryId;
  }
  public @Nullable Double getGpsLatitude() {
    return gpsLatitude;
  }
  public @Nullable Double getGpsLongitude() {
    return gpsLongitude;
  }
  public @Nullable Boolean getiBeaconEnabled() {
    return iBeaconEnabled;
  }
  public @Nullable String getEventDataEnabled() {
    return eventDataEnabled;
  }
  public @Nullable String getIBeaconUuid() {
    return RequestBuilder.bytesToUuid(iBeaconUuidBytes);
  }
  public @Nullable Integer getIBeaconMajor() {
    return iBeaconMajor;
  }
  public @Nullable Integer getIBeaconMinor() {
    return iBeaconMinor;
  }
  public @Nullable Byte getIBeaconPower() {
    return iBeaconPower;
  }
  public @Nullable Integer getBeaconPeriodMs() {
    return beaconPeriodMs;
  }
  public @Nullable Integer getBeaconTxPower() {
    return beaconTxPower;
  }

  @Override
  public @NonNull String toString() {
    try {
      // A null Long prints as null with %d. If formatting throws, the catch falls through to
      // Object's default text.
      return String.format(Locale.US, "deviceName: %s, deviceNameId: %d, ownerId: %d", deviceName, deviceNameId, ownerId);
    } catch(Exception ignored) { }

    return super.toString();
  }
  // endregion

  // region Parceling
  public static final Parcelable.Creator<TRDeviceName> CREATOR = new TRParcelCreator(7);
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Every field goes into one JSONObject, and the record is written as a single string, which
    // the Parcel constructor reads back with one readString.
    JSONObject json = new JSONObject();

    JsonUtils.putValue(json, ConfigField.accessCategoryId, this.accessCategoryId);
    JsonUtils.putValue(json, ConfigField.ownerId,          this.ownerId);
    JsonUtils.putValue(json, ConfigField.beaconPeriodMs,   this.beaconPeriodMs);
    JsonUtils.putValue(json, ConfigField.beaconTxPower,    this.beaconTxPower);
    JsonUtils.putValue(json, ConfigField.description,      this.description);
    JsonUtils.putValue(json, ConfigField.deviceName,       this.deviceName);
    JsonUtils.putValue(json, ConfigField.deviceNameId,     this.deviceNameId);
    JsonUtils.putValue(json, ConfigField.gpsLatitude,      this.gpsLatitude);
    JsonUtils.putValue(json, ConfigField.gpsLongitude,     this.gpsLongitude);
    JsonUtils.putValue(json, ConfigField.iBeaconEnabled,   this.iBeaconEnabled);
    JsonUtils.putValue(json, ConfigField.eventDataEnabled, this.eventDataEnabled);
    JsonUtils.putValue(json, ConfigField.iBeaconUuid,      JsonUtils.bytesToHex(this.iBeaconUuidBytes));
    JsonUtils.putValue(json, ConfigField.iBeaconMajor,     this.iBeaconMajor);
    JsonUtils.putValue(json, ConfigField.iBeaconMinor,     this.iBeaconMinor);
    JsonUtils.putValue(json, ConfigField.iBeaconPower,     this.iBeaconPower);
    JsonUtils.putValue(json, ConfigField.assignedDeviceSerial, this.assignedDeviceSerial);

    // The owner is written only when set; without the entry, the reader leaves owner null.
    if( this.owner != null )
      JsonUtils.putValue(json, ConfigField.owner, this.owner.toJsonObject());

    dest.writeString(json.toString());
  }

  /**
   * Creates an empty name; the installer's device name lookup fills the fields.
   */
  public TRDeviceName() {
  }

  public TRDeviceName(Parcel in) {
    final String jsonString = in.readString();
    // If the string does not parse, the early return leaves every field at its default null.
    final JSONObject json = JsonUtils.parseObject(jsonString);

    if (json == null) return;

    // The keys read here are literal strings. They must equal the ConfigField keys written in
    // writeToParcel for each field to come back.
    this.accessCategoryId    = JsonUtils.optLong( json, "accessCategoryId"   );
    // Read from the key the writer uses (ConfigField.ownerId); "owner" holds the nested owner
    // object below.
    this.ownerId             = JsonUtils.optLong( json, "ownerId"            );
    // Absent or null integer fields stay null, so a round trip keeps unset values unset.
    this.beaconPeriodMs      = json.isNull("beaconPeriodMs") ? null : JsonUtils.optInt( json,  "beaconPeriodMs", 0  );
    this.beaconTxPower       = json.isNull("beaconTxPower") ? null : JsonUtils.optInt( json,  "beaconTxPower", 0   );
    this.description         = JsonUtils.optString(json, "description", null  );
    this.deviceName          = JsonUtils.optString(json, "deviceName", null   );
    this.deviceNameId        = JsonUtils.optLong( json,  "deviceNameId"      );
    this.gpsLatitude         = JsonUtils.optDouble( json,  "gpsLatitude"     );
    this.gpsLongitude        = JsonUtils.optDouble( json,  "gpsLongitude"    );
    this.iBeaconEnabled      = JsonUtils.optBoolean( json, "iBeaconEnabled"  );
    this.eventDataEnabled    = JsonUtils.optString( json,  "eventDataEnabled",null );
    // Reverses the hex encoding that writeToParcel applied to the UUID bytes.
    this.iBeaconUuidBytes    = JsonUtils.hexToBytes(JsonUtils.optString(json, "iBeaconUuid", null));
    this.iBeaconMajor        = json.isNull("iBeaconMajor") ? null : JsonUtils.optInt(json, "iBeaconMajor", 0      );
    this.iBeaconMinor        = json.isNull("iBeaconMinor") ? null : JsonUtils.optInt(json, "iBeaconMinor", 0      );
    // The int is narrowed to a byte, so a stored value outside -128..127 wraps; for example, 200
    // becomes -56.
    this.iBeaconPower        = json.isNull("iBeaconPower") ? null : (byte)JsonUtils.optInt(json, "iBeaconPower", 0 );
    this.assignedDeviceSerial= JsonUtils.optLong(json, "assignedDeviceSerial");

    // Reset first, so a missing or non-object owner entry leaves owner null.
    this.owner = null;
    JSONObject ownerJson = JsonUtils.optJsonObject(json, "owner");

    if (ownerJson != null) {
      this.owner = new TROwner();
      // Fills the new owner from the nested object written by writeToParcel.
      this.owner.fillFromJson(ownerJson);
    }
  }
  //endregion
}
