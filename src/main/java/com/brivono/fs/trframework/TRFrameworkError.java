package com.brivono.fs.trframework;

/**
 * Errors reported by the TRFramework.
 */
public enum TRFrameworkError {
    /**
     * The TRFramework has not been initialized, so the requested operation can't be performed.
     */
    TRFrameworkErrorApiNotInitialized(1),

    /**
     * The initialization authorization code is not correctly formatted.
     */
    @Deprecated
    TRFrameworkErrorInvalidAuthCode(2),

    /**
     * Framework is already authorised by another client.
     */
    TRFrameworkErrorAlreadyAuthorized(3),
    /**
     * Framework cannot be initialized during sync.
     */
    TRFrameworkErrorSyncActive(4),
    /** Framework cannot be initialized while discovery is active.
     */
    @Deprecated
    TRFrameworkErrorDiscoveryActive(5),
    /**
     * Framework cannot be initialized while communicating with a device.
     */
    TRFrameworkErrorDeviceActive(6),
    /**
     * Device could not decrypt card data.
     */
    TRFrameworkErrorOpenDeviceCardDataNotAccepted(7),
    /**
     * General Device communication failure.
     */
    TRFrameworkErrorDeviceCommunicationFailure(8),
    /**
     * UpdateBroker sync failed.
     */
    TRFrameworkErrorSyncFailure(9),
    /**
     * Device does not support requested HostCommand.
     */
    TRFrameworkErrorHostCommandNotSupported(10),
    /**
     * Operation was cancelled by middleware user.
     */
    TRFrameworkErrorUserCancelled(11),
    /**
     * Attempt to execute new operation before the pending operation has completed.
     */
    TRFrameworkErrorDeviceCommandPending(12),
    /**
     * Discovery failed after transferring firmware image.
     */
    TRFrameworkErrorPostFlashDiscoveryFailed(14),
    /**
     * Device did not report version after transferring firmware image.
     */
    TRFrameworkErrorPostFlashVersionCheckFailed(15),

    /**
     * Credential sync failed to update a reader or credential.
     */
    @Deprecated
    TRFrameworkErrorCredentialSyncFailure(16),

    /**
     * Failed to establish connection to OSDP device.
     */
    TRFrameworkErrorDeviceConnectionFailure(17),

    /**
     * Device credential has expired.
     *
     * Open device succeeded but when we went to use the credentials it found them expired or not found.
     * We need to do authentication again.
     */
    TRFrameworkErrorDeviceCredentialsNotFound(18),

    /**
     * Device discovery was canceled/aborted.
     */
    TRFrameworkErrorDiscoveryCancelled(19),

    /**
     * The device does not support BTLE.
     */
    TRFrameworkErrorBTLENotSupported(20),

    /**
     * The BTLE connection attempt failed. BTLE is disabled.
     */
    TRFrameworkErrorBTLEOff(21),

    /**
     * The BTLE connection attempt failed. BTLE disconnected.
     */
    TRFrameworkErrorBTLEDisconnected(22),

    /**
     * Time Validation failed.
     */
    TRFrameworkErrorTimeValidationFailed(23),

    /**
     * Invalid param error.
     */
    TRFrameworkErrorInvalidParam(24),

    /**
     * Authorization Invalidated, The Authorization variable no longer has access to the organization/client ID.
     */
    TRFrameworkErrorAuthorizationInvalidated(25),
    /**
     * Scan attempt was throttled due to spamming scan calls.
     */
    TRFrameworkErrorScanningTooFrequently(26),
    /**
     * Bad pin error.
     */
    TRFrameworkErrorBadPin(27),
    /**
     * Location services are not enabled.
     */
    TRFrameworkErrorLocationServicesDisabled(28),
    /**
     * You do not have location permissions set for this app.
     */
    TRFrameworkErrorInsufficientLocationPermissions(29),
    /**
     * This error occurs when an error that is set on PACS credentials
     */
    @Deprecated
    TRFrameworkErrorCredentialsInvalidated(32),
    /**
     * Device Serial Number is disabled
     */
    TRFrameworkErrorSerialNumberDisabled(33),
    /**
     * The reader responded to INIT (poll) but the password was incorrect.
     */
    TRFrameworkErrorInitFailureIncorrectPassword(34),

    /**
     * PIN code was entered incorrectly.
     */
    TRFrameworkErrorIncorrectPinCode(35),

    /**
     * Privacy mode is enabled on the device.
     */
    TRFrameworkErrorPrivacyModeEnabled(36),

    /**
     * Access has been locked out by the data broker.
     */
    TRFrameworkErrorBrokerLockout(37),

    /**
     * The data broker is under maintenance and cannot be accessed at the moment.
     */
    TRFrameworkErrorBrokerMaintenanceRequired(38),

    /**
     * A timeout has occurred.
     */
    TRFrameworkErrorServerTimeout(39),

    /**
     * Remote RTC Update could not be downloaded.
     */
    TRFrameworkErrorRemoteRtcUpdateDownloadFailed(40),

    /**
     * An unspecified or undefined error has occurred on the device.
     */
    TRFrameworkErrorUndefinedDeviceFailure(41),

    /**
     * Calling of an operation that is not allowed at the time of call.
     */
    TRFrameworkErrorInvalidApiCall(48),

    /**
     * User is not allowed to transfer credential.
     */
    TRFrameworkErrorTransferNotAllowed(49),

    /**
     * User has no license for provided partition name.
     */
    TRFrameworkErrorLicenseNotFound(50),

    /**
     * The credential transferred to the device has an invalid Module Code.
     */
    TRFrameworkErrorIncorrectModuleCode(51),

    /**
     * The credential transferred to the device has an invalid access code.
     */
    TRFrameworkErrorIncorrectAccessCode(52),

    /**
     * Credential fails because it is outside an allowed access time period.
     */
    TRFrameworkErrorAccessHourRestriction(53),

    /**
     * An unspecified error has occurred.
     */
    TRFrameworkErrorUndefined(0xFFFF);

    /**
     * Raw numeric code. The codes are not contiguous (13, 30, 31 and 42 to 47 are skipped), so
     * never use ordinal() as the code.
     */
    public int value;

    /**
     * Framework error enum.
     * @param value raw value
     */
    TRFrameworkError( int value ) {
        this.value = value;
    }

    /**
     * Convert raw value to TRFrameworkError enum.
     * @param value raw value
     * @return TRFrameworkError enum value
     */
    public static TRFrameworkError fromInt( int value ) {
        for (TRFrameworkError e : TRFrameworkError.values()) {
            if (e.intVal() == value)
                return e;
        }
        return null;
    }

    /**
     * @return int raw value
     */
    public final int intVal() {
        return this.value;
    }
}
