package com.brivono.fs.trframework;

import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Locale;

import component.MathHelper;
import mode.ModeConverter;
import util.RequestBuilder;

/*
 * Contains information about a component's firmware version.
 */

@SuppressWarnings("unused")
public class TRComponentVersion implements Parcelable, JsonModel {

  /**
   * Raw major byte masked to 0..255, so a byte of 0xFF gives 255, not -1.
   */
  public int major;
  public int minor;
  public String version = "";
  public int componentIndex;
  
  /**
   * With a null array or one shorter than 3 bytes, major and minor stay 0 and version stays the
   * empty string.
   */
  public TRComponentVersion(int componentIndex, byte[] firmwareVersion) {
    super();

    this.componentIndex = componentIndex;
    
    // Byte 0 is the major, byte 1 the minor version, the rest is the version text
    if (firmwareVersion != null && firmwareVersion.length >= 3) {
      this.major = firmwareVersion[0] & 0xFF;
      this.minor = firmwareVersion[1] & 0xFF;
      this.version = RequestBuilder.decodeString(firmwareVersion, 2, firmwareVersion.length - 2);
    }
  }

  public TRComponentVersion() {}

  @NonNull
  public String getFriendlyName() {
    // Scans the modes from ModeConverter.getModes(4) for the first one mapping to this component;
    // a mode of 0 doubles as "not found".
    int component = this.componentIndex;
    int mode = 0;

    // Find first mode with this component
    for (int m : ModeConverter.getModes(4)) {
      int c = ModeConverter.toComponentIndex(m);

      if( c == component ) {
        mode = m;
        break;
      }
    }

    // No matching mode gives an empty name rather than null, keeping the @NonNull contract.
    return (mode != 0) ? MathHelper.getFullName(mode) : "";
  }

  @NonNull
  public String getShortName() {
    int component = this.componentIndex;
    int mode = 0;

    // Find first mode with this component
    for (int m : ModeConverter.getModes(4)) {
      int c = ModeConverter.toComponentIndex(m);

      if( c == component ) {
        mode = m;
        break;
      }
    }

    return (mode != 0) ? MathHelper.getShortName(mode) : "";
  }
  
  // region Get/set
  public int getComponentIndex() {
    return componentIndex;
  }

  /**
   * Built only from major and minor; the version text is not included, e.g. bytes {2, 5, ...} give
   * "2.5".
   */
  public @NonNull String getFormattedVersion() {
    return String.format(Locale.US, "%d.%d", major, minor);
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public @NonNull String getVersion() {
    return version;
  }

  /**
   * Calls getShortName, so when no mode matches the output starts with ": ".
   */
  public final String toDisplayString() {
    return String.format(Locale.US, "%s: %s", getShortName(), getFormattedVersion());
  }
  // endregion
  
  // region Parceling
  public static final TrPayloadJsonConverter converter = new TrPayloadJsonConverter(18);

  /**
   * The same converter under the name TRBrokerConfig uses for its list of versions.
   */
  public static final TrPayloadJsonConverter parcelWriter = converter;

  public static final Parcelable.Creator<TRComponentVersion> CREATOR = new TRParcelCreator(4);
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    converter.writeParcel(this, dest);
  }

  /**
   * The converter's form, so that a list of versions stored with JsonUtils.putList reads back
   * through converter.listFromJson.
   */
  @Override
  public JSONObject toJsonObject() {
    return converter.toJson(this);
  }
  // endregion
}
