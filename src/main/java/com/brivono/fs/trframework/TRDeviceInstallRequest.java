/*
 * Describes a device install: the owner and optional device name it installs under, a replacement
 * reason, and progress flags and a state. Requests are built through the static factories, which
 * take the owner either directly or from the device name. The deprecated factories leave the
 * authenticator null. The constructor puts every request in State.NotStarted.
 */
package com.brivono.fs.trframework;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public final class TRDeviceInstallRequest extends DKOperationRequest {

  // region Members
  public final TROwner owner;
  public final TRDeviceName deviceName;

  public String replacementReason;

  /**
   * Config read back after programming, returned by getConfigAfterProgram; null until assigned.
   */
  public TRBrokerConfig configAfterProgram;
  /**
   * Beacon settings of the config read back after programming, sent with the install report.
   */
  public BeaconConfigJson beaconConfig;
  // endregion

  // region Public
  @Deprecated
  public static @NonNull TRDeviceInstallRequest requestWithDeviceName(@NonNull TRDeviceName deviceName, @NonNull TRDevice device) {
    // The owner is taken from the device name, so both fields refer to the same owner.
    return new TRDeviceInstallRequest(deviceName.getOwner(), device, deviceName, null);
  }

  public static @NonNull TRDeviceInstallRequest requestWithDeviceName(@NonNull TRDeviceName deviceName, @NonNull TRDevice device, @NonNull DKOperationAuthentication eventAuthenticator) {
    return new TRDeviceInstallRequest(deviceName.getOwner(), device, deviceName, eventAuthenticator);
  }

  @Deprecated
  public static @NonNull TRDeviceInstallRequest requestWithOwner(@NonNull TROwner owner, @NonNull TRDevice device) {
    // No device name is given, so getDeviceName returns null for this request.
    return new TRDeviceInstallRequest(owner, device, null, null);
  }

  public static @NonNull TRDeviceInstallRequest requestWithOwner(@NonNull TROwner owner, @NonNull TRDevice device, @NonNull DKOperationAuthentication eventAuthenticator) {
    return new TRDeviceInstallRequest(owner, device, null, eventAuthenticator);
  }

  public TRDeviceName getDeviceName() {
    return deviceName;
  }
  public TROwner getOwner() {
    return owner;
  }
  
  @Override
  public TRDevice getDevice() {
    return device;
  }
  
  /**
   * Returns false unconditionally; it does not read remoteProgramDone.
   */
  public boolean didRemoteProgram() {
    return false;
  }
  
  public boolean didAttemptOpenLock() {
    return false;
  }
  
  /**
   * Both permission counters return 0 unconditionally.
   */
  public int numberOfPermissionsDownloaded() {
    return 0;
  }

  public int getPermissionsDownloaded() {
    return 0;
  }
  
  public String getReplacementReason() {
    return replacementReason;
  }

  public void setReplacementReason(String replacementReason) {
    this.replacementReason = replacementReason;
  }
  // endregion

  // region Internal members
  /**
   * Set by TRFramework.cancelInstall while holding this request's lock; the install steps check
   * it between stages.
   */
  public boolean cancelled;
  public boolean remoteProgramDone;
  public boolean inventoryTransferred;
  public State state;
  // endregion

  // region Internal
  public TRDeviceInstallRequest(TROwner owner, TRDevice device, TRDeviceName deviceName, DKOperationAuthentication inEventAuthenticator) {
    super(device, inEventAuthenticator);

    this.owner = owner;
    this.deviceName = deviceName;
    // Every request begins in NotStarted, whichever factory built it.
    this.state = State.NotStarted;
  }
  
  public final @Nullable TRBrokerConfig getConfigAfterProgram() {
    return this.configAfterProgram;
  }
  
  public final boolean didTransferInventory() {
    return this.inventoryTransferred;
  }

  public State getState() {
    return this.state;
  }
  //endregion

  public enum State {
    /**
     * Install stages in declaration order; getState reports the one currently stored.
     */
    NotStarted, ProgramBroker, TransferInventory, AssignRoomOnServer, AssignModuleToProperty,
    ConfirmAssignmentOnServer, OpenLock, FinalizeInstall
  }
}
