/*
 * Holds the settings and callbacks for one device discovery: RSSI thresholds, timeouts, update
 * rate, intent-to-open limits, permission filtering, beacon logging, scan settings and the
 * delegates told of discovery events. Each instance starts from the DEFAULT_ constants and is
 * changed through plain getters and setters; the static default accessors only read those
 * constants. The discovery end time is stored here and combined with a begin time of 0 to give the
 * duration.
 */
package com.brivono.fs.trframework;

import android.bluetooth.le.ScanSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Settings and delegates for a device discovery.
 */
@SuppressWarnings("unused")
public final class TRDiscoveryRequest {

  /**
   * Callbacks over the life of a discovery: start, error (with a flag saying whether the discovery
   * stopped), end, and each change of the nearby device list.
   */
  public interface TRDiscoveryDelegate {
    void discoveryStarted();
    void discoveryError(boolean stopped, @Nullable TRError trError);
    void discoveryEnded();
    void nearbyDevicesChanged(@NonNull ArrayList<TRDevice> devices);
  }

  /**
   * Single-device callback, used both for entering and for leaving the intent-to-open region.
   */
  public interface TRDeviceDelegate {
    void onComplete(@NonNull TRDevice device);
  }

  /**
   * Delegate asked whether a discovered device should connect.
   *
   * @see TRDiscoveryRequest#setDeviceShouldConnectDelegate(TRShouldConnectDelegate)
   */
  @Deprecated
  public interface TRShouldConnectDelegate {
    /**
     * @param discoveryRequest The discovery request issuing this call
     * @param device The TRDevice whose connection state is being evaluated.
     *
     * @return <tt>true</tt> if this TRDevice should connect; <tt>false</tt> otherwise
     */
    @Deprecated
    boolean shouldConnectDevice(@NonNull TRDiscoveryRequest discoveryRequest, @NonNull TRDevice device);
  }

  /**
   * Delegate asked whether a discovered device should authenticate.
   *
   * @see TRDiscoveryRequest#setDeviceShouldAuthenticateDelegate(TRShouldAuthenticateDelegate)
   */
  @Deprecated
  public interface TRShouldAuthenticateDelegate {
    /**
     * @param discoveryRequest The discovery request issuing this call
     * @param device The TRDevice whose authentication is being evaluated.
     *
     * @return <tt>true</tt> if this TRDevice should authenticate; <tt>false</tt> otherwise
     */
    @Deprecated
    boolean shouldAuthenticateDevice(@NonNull TRDiscoveryRequest discoveryRequest, @NonNull TRDevice device);
  }

  /**
   * Defaults copied into each new instance's fields. The static getters return these constants
   * directly.
   */
  public static final float    DEFAULT_UPDATE_FREQUENCY                  = 1.0f;
  public static final float    DEFAULT_INTENT_TO_OPEN_RSSI               = -60.0f;
  public static final float    DEFAULT_INTENT_TO_OPEN_TIME               = 1.0f;
  public static final boolean  DEFAULT_FILTER_BY_PERMISSION              = true;
  public static final float    DEFAULT_OUT_OF_RANGE_TIMEOUT              = 10.0f;
  public static final float    DEFAULT_RSSI_AVG_PARAM                    = 0.75f;
  /**
   * The out-of-range level below sits 10 dBm lower, at -130 dBm.
   */
  public static final int      DEFAULT_RSSI_FILTER_LEVEL                 = -120; // RSSI in dBm
  public static final int      DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL    = -130; // RSSI in dBm
  public static final float    DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT     = 6.0f;
  public static final boolean  DEFAULT_SCAN_FOR_BROKER_UUID              = false;
  public static final TRBeaconLoggingMode DEFAULT_BEACON_LOGGING_MODE = TRBeaconLoggingMode.Off;
  /**
   * Null leaves the choice unmade; includeOwnerPermissions is a three-state Boolean.
   */
  public static final Boolean DEFAULT_INCLUDE_OWNER_PERMISSIONS = null;

  /**
   * Per-instance copies of the defaults; a setter changes only this request, never the constants.
   */
  public int rssiFilterLevel = DEFAULT_RSSI_FILTER_LEVEL;
  public int rssiOutOfRangeFilterLevel = DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL;
  public float rssiAverageParam = DEFAULT_RSSI_AVG_PARAM;
  /**
   * setOutOfRangeTimeout takes this value as timeoutSeconds; the default is 10.0.
   */
  public float outOfRangeTimeout = DEFAULT_OUT_OF_RANGE_TIMEOUT;
  /**
   * setDiscoveryUpdateFrequency takes this value as frequencySeconds; the default is 1.0.
   */
  public float discoveryUpdateFrequency = DEFAULT_UPDATE_FREQUENCY;
  public float scanRestartWatchdogTimeout = DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT;

  /** RSSI threshold for a device that is considered in "intent to open" region */
  public float intentToOpenRssi = DEFAULT_INTENT_TO_OPEN_RSSI;

  /** Time threshold for a device that is considered in "intent to open" region */
  public float intentToOpenTime = DEFAULT_INTENT_TO_OPEN_TIME;

  public boolean filterByPermission = DEFAULT_FILTER_BY_PERMISSION;

  /**
   * Stays 0 until an end time is assigned, and getDiscoveryDuration returns 0 while it is 0.
   */
  public long discoveryEndTime;

  public TRBeaconLoggingMode beaconLoggingMode = DEFAULT_BEACON_LOGGING_MODE;

  /**
   * Each delegate may be null. The deprecated connect and authenticate delegates are kept
   * alongside the others.
   */
  public TRDiscoveryDelegate delegate;
  public TRDeviceDelegate deviceEnteredIntentRegionDelegate;
  public TRDeviceDelegate deviceExitedIntentRegionDelegate;
  public TRShouldConnectDelegate deviceShouldConnectDelegate;
  public TRShouldAuthenticateDelegate deviceShouldAuthenticateDelegate;

  /**
   * Null by default, so getScanSettings can return null.
   */
  public ScanSettings scanSettings = null;

  /**
   * Starts null, from DEFAULT_INCLUDE_OWNER_PERMISSIONS.
   */
  public Boolean includeOwnerPermissions = DEFAULT_INCLUDE_OWNER_PERMISSIONS;

  /**
   * Null unless set through the deprecated setPinCodeForAuthentication.
   */
  public String pinCodeForAuthentication = null;

  @NonNull
  public static TRDiscoveryRequest discoveryRequest() {
    // Returns a new request holding every default, the same as calling the constructor.
    return new TRDiscoveryRequest();
  }

  // region Defaults
  // The default setters have no effect; the getters always return the constants.
  public static void setDefaultUpdateFreqency(float defaultUpdateFrequency) {
  }

  /**
   * Returns the constant, not any value passed to setDefaultUpdateFreqency.
   */
  public static float getDefaultUpdateFrequency() {
    return DEFAULT_UPDATE_FREQUENCY;
  }

  public static void setDefaultRssiAverageParam(float defaultRssiAverageParam) {
  }

  public static float getDefaultRssiAverageParam() {
    return DEFAULT_RSSI_AVG_PARAM;
  }

  public static void setDefaultIntentOpenTime(float defaultIntentToOpenTime) {
  }

  public static float getDefaultIntentToOpenTime() {
    return DEFAULT_INTENT_TO_OPEN_TIME;
  }

  public static void setDefaultIntentToOpenRssi(float defaultIntentToOpenRssi) {
  }

  public static float getDefaultIntentToOpenRssi() {
    return DEFAULT_INTENT_TO_OPEN_RSSI;
  }

  public static void setDefaultRssiFilterLevel(int defaultRssiFilterLevel) {
  }

  public static int getDefaultRssiFilterLevel() {
    return DEFAULT_RSSI_FILTER_LEVEL;
  }

  public static void setDefaultRssiOutOfRangeFilterLevel(int defaultRssiOutOfRangeFilterLevel) {
  }

  public static int getDefaultRssiOutOfRangeFilterLevel() {
    return DEFAULT_RSSI_OUT_OF_RANGE_FILTER_LEVEL;
  }

  public static void setDefaultOutOfRangeTimeout(float defaultOutOfRangeTimeout) {
  }

  public static float getDefaultOutOfRangeTimeout() {
    return DEFAULT_OUT_OF_RANGE_TIMEOUT;
  }

  public static void setDefaultFilterByPermission(boolean defaultFilterByPermission) {
  }

  public static boolean getDefaultFilterByPermission() {
    return DEFAULT_FILTER_BY_PERMISSION;
  }

  public static void setDefaultIncludeOwnerPermissions(Boolean defaultIncludeOwnerPermissions) {
  }

  public static Boolean getDefaultIncludeOwnerPermissions() {
    return DEFAULT_INCLUDE_OWNER_PERMISSIONS;
  }

  public static void setDefaultBeaconLoggingMode(@NonNull TRBeaconLoggingMode beaconLoggingMode) {
  }

  public static TRBeaconLoggingMode getDefaultBeaconLoggingMode() {
    return TRDiscoveryRequest.DEFAULT_BEACON_LOGGING_MODE;
  }

  public static void setDefaultScanRestartWatchdogTimeout(
      float defaultScanRestartWatchdogTimeout) {
  }

  public static float getDefaultScanRestartWatchdogTimeout() {
    return DEFAULT_SCAN_RESTART_WATCHDOG_TIMEOUT;
  }

  // endregion

  // region Get/set
  public final int getRssiFilterLevel() {
    return this.rssiFilterLevel;
  }

  /**
   * No range check is made: any dBm value is stored as given.
   */
  public final void setRssiFilterLevel(int filterDb) {
    this.rssiFilterLevel = filterDb;
  }

  public final int getRssiOutOfRangeFilterLevel() {
    return rssiOutOfRangeFilterLevel;
  }

  public final void setRssiOutOfRangeFilterLevel(
      int rssiOutOfRangeFilterLevel) {
    this.rssiOutOfRangeFilterLevel = rssiOutOfRangeFilterLevel;
  }

  public final float getRssiAverageParam() {
    return rssiAverageParam;
  }

  public final void setRssiAverageParam(float rssiAverageParam) {
    this.rssiAverageParam = rssiAverageParam;
  }

  public final float getOutOfRangeTimeout() {
    return this.outOfRangeTimeout;
  }

  /**
   * Stored without validation, so zero or negative values are kept as they are.
   */
  public final void setOutOfRangeTimeout(float timeoutSeconds) {
    this.outOfRangeTimeout = timeoutSeconds;
  }

  public final float getDiscoveryUpdateFrequency() {
    return this.discoveryUpdateFrequency;
  }

  public final void setDiscoveryUpdateFrequency(float frequencySeconds) {
    this.discoveryUpdateFrequency = frequencySeconds;
  }

  public final float getScanRestartWatchdogTimeout() {
    return scanRestartWatchdogTimeout;
  }

  public final void setScanRestartWatchdogTimeout(float scanRestartWatchdogTimeout) {
    this.scanRestartWatchdogTimeout = scanRestartWatchdogTimeout;
  }

  public final float getIntentToOpenRssi() {
    return this.intentToOpenRssi;
  }

  /**
   * Stored as a float dBm limit; the default is -60.
   */
  public final void setIntentToOpenRssi(float intentRssiLimitDb) {
    this.intentToOpenRssi = intentRssiLimitDb;
  }

  public final float getIntentToOpenTime() {
    return this.intentToOpenTime;
  }

  /**
   * Stored as seconds; the default is 1.0.
   */
  public final void setIntentToOpenTime(float intentTimeLimitSeconds) {
    this.intentToOpenTime = intentTimeLimitSeconds;
  }

  public final boolean getFilterByPermission() {
    return this.filterByPermission;
  }

  public final void setFilterByPermission(boolean filterByPermission) {
    this.filterByPermission = filterByPermission;
  }

  @Nullable
  public ScanSettings getScanSettings() {
    return scanSettings;
  }

  /**
   * Passing null clears any custom settings; nothing is validated.
   */
  public void setScanSettings(ScanSettings scanSettings) {
    this.scanSettings = scanSettings;
  }

  public Boolean getIncludeOwnerPermissions() {
    return includeOwnerPermissions;
  }

  public void setIncludeOwnerPermissions(Boolean includeOwnerPermissions) {
    this.includeOwnerPermissions = includeOwnerPermissions;
  }

  @NonNull
  public TRBeaconLoggingMode beaconLoggingMode() { return beaconLoggingMode; }

  /**
   * Annotated NonNull, but the value is stored without a check.
   */
  public void setBeaconLoggingMode(@NonNull TRBeaconLoggingMode beaconLoggingMode) {
    this.beaconLoggingMode = beaconLoggingMode;
  }

  public final TRDiscoveryDelegate getDelegate() {
    return this.delegate;
  }

  public final void setDelegate(TRDiscoveryDelegate delegate) {
    this.delegate = delegate;
  }

  public final TRDeviceDelegate getDeviceEnteredIntentRegionDelegate() {
    return this.deviceEnteredIntentRegionDelegate;
  }

  public final void setDeviceEnteredIntentRegionDelegate(TRDeviceDelegate delegate) {
    this.deviceEnteredIntentRegionDelegate = delegate;
  }

  public final TRDeviceDelegate getDeviceExitedIntentRegionDelegate() {
    return this.deviceExitedIntentRegionDelegate;
  }

  public final void setDeviceExitedIntentRegionDelegate(TRDeviceDelegate delegate) {
    this.deviceExitedIntentRegionDelegate = delegate;
  }
  /**
   * Obtains a reference to the {@link TRDiscoveryRequest.TRShouldConnectDelegate}.
   *
   * @return The current delegate if set; otherwise, <tt>null</tt>
   */
  @Deprecated
  @Nullable
  public final TRShouldConnectDelegate getDeviceShouldConnectDelegate() {
    return deviceShouldConnectDelegate;
  }

  /**
   * Assigns a new {@link TRDiscoveryRequest.TRShouldConnectDelegate}.
   *
   * @param deviceShouldConnectDelegate The new delegate. Set to <tt>null</tt> to clear the
   *                                    delegate
   */
  @Deprecated
  public final void setDeviceShouldConnectDelegate(@Nullable
                                                             TRShouldConnectDelegate deviceShouldConnectDelegate) {
    this.deviceShouldConnectDelegate = deviceShouldConnectDelegate;
  }

  @Deprecated
  public final TRShouldAuthenticateDelegate getDeviceShouldAuthenticateDelegate() {
    return deviceShouldAuthenticateDelegate;
  }

  @Deprecated
  public final void setDeviceShouldAuthenticateDelegate(@Nullable
                                                                   TRShouldAuthenticateDelegate deviceShouldAuthenticateDelegate) {
    this.deviceShouldAuthenticateDelegate = deviceShouldAuthenticateDelegate;
  }

  @Deprecated
  public final String getPinCodeForAuthentication() {
    return pinCodeForAuthentication;
  }

  @Deprecated
  public final void setPinCodeForAuthentication(@Nullable String pinCodeForAuthentication) {
    this.pinCodeForAuthentication = pinCodeForAuthentication;
  }
  // endregion

  // region Internal methods
  public long getDiscoveryBeginTime() {
    // Returns 0, so getDiscoveryDuration equals the end time itself.
    return 0L;
  }

  public long getDiscoveryDuration() {
    long result = 0L;

    // For example, a discoveryEndTime of 5000 gives 5000 - 0 = 5000. While the end time is 0, the
    // result stays 0.
    if( discoveryEndTime != 0 )
      result = discoveryEndTime - getDiscoveryBeginTime();

    return result;
  }

  public long getDiscoveryEndTime() {
    return discoveryEndTime;
  }

  // endregion
}
