/*
 * Represents a framework failure as an error code plus a message, a recovery suggestion, an
 * optional exception and a String-to-String map of extras, and carries it across a Parcel. Native
 * device exit codes are turned into error codes by errorCodeFromNative, and fromResult and
 * fromErrorCode wrap that mapping, storing the raw exit code in the extras. The main constructor
 * fills in any message or suggestion left null from per-code tables, and the message builder also
 * reads the extras for the underlying code. Factory helpers build parameter, API-call,
 * database-key and location-permission errors, then overwrite fields on the new instance.
 */
package com.brivono.fs.trframework;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import util.JsonUtils;

@SuppressWarnings("unused")
public final class TRError implements Parcelable {

    /* Additional info extras of particular interest. */
    public static final String kTRFrameworkErrorDomain = "TRFrameworkErrorDomain";
    /**
     * Keys for the additionalInfo map; the invalid-param and invalid-API-call pairs are written by
     * invalidParam and invalidApiCall.
     */
    public static final String kTRFrameworkInvalidParamKey = "TRFrameworkInvalidParamKey";
    public static final String kTRFrameworkInvalidParamReasonKey = "TRFrameworkInvalidParamReasonKey";
    public static final String kTRFrameworkInvalidApiCallMethodKey ="TRFrameworkInvalidApiCallMethodKey";
    public static final String kTRFrameworkInvalidApiCallReasonKey ="TRFrameworkInvalidApiCallReasonKey";
    /**
     * Holds the comma-joined permission names that checkLocationRequirements stores and
     * getRequiredPermissionsExtra splits back apart.
     */
    public static final String kTRFrameworkRequiredLocationPermissionsKey ="TRFrameworkRequiredLocationPermissionsKey";
    /**
     * fromResult stores the result's brokerTime under this key as a decimal string.
     */
    public static final String kTRFrameworkKeyboxSessionTimeKey = "TRFrameworkKeyboxSessionTimeKey";
    /**
     * buildErrorMessage looks this key up by its literal value "TRFrameworkUnderlyingError", so
     * that literal and this constant must stay identical.
     */
    public static final String kTRFrameworkUnderlyingErrorCodeKey = "TRFrameworkUnderlyingError";

    /**
     * Parcelable creator built from the shared creator class; the Parcel constructor below reads
     * fields in the same order writeToParcel writes them.
     */
    public static final Creator<TRError> CREATOR = new TRParcelCreator(8);

    @NonNull
    public final TRFrameworkError getErrorCode() {
        return errorCode;
    }
    @Nullable
    public final String getErrorMessage() {
        return errorMessage;
    }
    public final Exception getException() { return exception; }
    @Nullable
    public final String getRecoverySuggestion() {
        return recoverySuggestion;
    }
    /**
     * Returns the live map, not a copy, and may return null; callers that mutate it change this
     * error's extras.
     */
    public final HashMap<String, String> getAdditionalInfo() {
        return additionalInfo;
    }
    public TRFrameworkError errorCode;
    public Exception exception;
    public String errorMessage;
    public String recoverySuggestion;
    /**
     * Raw map whose values must all be Strings: getAdditionalInfoString and writeToParcel cast
     * each value to String, and a non-String value throws ClassCastException there.
     */
    public HashMap additionalInfo;

    /**
     * Convenience constructors all delegate to the five-argument constructor, so a message and a
     * recovery suggestion are always filled in from the error code.
     */
    public TRError(TRFrameworkError errorCode,
                      Exception exception) {
        this(errorCode, exception, null);
    }

    public TRError(TRFrameworkError errorCode,
                      HashMap<String, String> additionalInfo) {
        this(errorCode, null, additionalInfo);
    }

    public TRError(TRFrameworkError errorCode) {
        this(errorCode, null, null);
    }

    public TRError(TRFrameworkError errorCode,
                      Exception exception,
                      HashMap<String, String> additionalInfo) {
        this(errorCode, null, null, exception, additionalInfo);
    }

    /**
     * errorCode must be non-null, because buildErrorMessage and the switch below dereference it. A
     * null errorMessage or recoverySuggestion is replaced by the per-code default, while a
     * non-null one is kept as passed.
     */
    public TRError(TRFrameworkError errorCode,
                      String errorMessage,
                      String recoverySuggestion,
                      Exception exception,
                      HashMap<String, String> additionalInfo) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
        // additionalInfo is assigned before buildErrorMessage runs so that the built message can
        // include the underlying native code stored in the extras.
        this.additionalInfo = additionalInfo;
        this.recoverySuggestion = recoverySuggestion;
        if (this.errorMessage == null) {
            this.errorMessage = buildErrorMessage();
        }

        // Codes without a case here, for example TRFrameworkErrorSyncFailure, get the empty
        // string, so after construction recoverySuggestion is never null unless a caller sets it
        // later.
        if (this.recoverySuggestion == null) {
            switch (this.errorCode) {
                case TRFrameworkErrorApiNotInitialized:
                    this.recoverySuggestion = "Call TRFramework setAuthorizationCode to initialize the framework.";
                    break;
                case TRFrameworkErrorAlreadyAuthorized:
                    this.recoverySuggestion = "Call TRFramework removeAuthorization to reset the framework.";
                    break;
                case TRFrameworkErrorSyncActive:
                    this.recoverySuggestion = "Wait for the current sync to finish.";
                    break;
                case TRFrameworkErrorDeviceActive:
                    this.recoverySuggestion = "Wait for the device action to finish.";
                    break;
                case TRFrameworkErrorDeviceConnectionFailure:
                case TRFrameworkErrorBTLEDisconnected:
                    this.recoverySuggestion = "Try the device operation again.";
                    break;
                case TRFrameworkErrorDeviceCredentialsNotFound:
                    this.recoverySuggestion = "Re-sync credentials.";
                    break;
                case TRFrameworkErrorBTLENotSupported:
                    this.recoverySuggestion = "TRFramework will not work on this device.";
                    break;
                case TRFrameworkErrorBTLEOff:
                    this.recoverySuggestion = "Turn on Bluetooth and try again.";
                    break;
                case TRFrameworkErrorTimeValidationFailed:
                    this.recoverySuggestion = "Re-sync credentials and try again.  Then check broker time and/or credential access window.";
                    break;
                case TRFrameworkErrorInvalidParam:
                    this.recoverySuggestion = "Check parameters.";
                    break;
                case TRFrameworkErrorAuthorizationInvalidated:
                    this.recoverySuggestion = "Call removeAuthorization, generate a new auth code, and then call setAuthorizationCode.";
                    break;
                case TRFrameworkErrorScanningTooFrequently:
                    this.recoverySuggestion = "Scan will continue automatically when OS allows.";
                    break;
                case TRFrameworkErrorSerialNumberDisabled:
                    this.recoverySuggestion = "LSN has been disabled.  Re-enable and retry the sync.";
                    break;
                case TRFrameworkErrorOpenDeviceCardDataNotAccepted:
                    this.recoverySuggestion = "Retry the operation or re-sync credentials.";
                    break;
                case TRFrameworkErrorInitFailureIncorrectPassword:
                    this.recoverySuggestion = "Check user pin code and try again.  If error persists, call [TRFramework resetSharedFramework] and re-authorize.";
                    break;
                case TRFrameworkErrorIncorrectPinCode:
                    this.recoverySuggestion = "Check user pin code and try again.";
                    break;
                case TRFrameworkErrorIncorrectModuleCode:
                    this.recoverySuggestion = "Check module code and try again.";
                    break;
                case TRFrameworkErrorIncorrectAccessCode:
                    this.recoverySuggestion = "Check access code and try again.";
                    break;
                case TRFrameworkErrorPrivacyModeEnabled:
                    this.recoverySuggestion = "Lock either has privacy mode enabled, or an out of shift payload was used.";
                    break;
                case TRFrameworkErrorBrokerLockout:
                    this.recoverySuggestion = "Wait 15 minutes and try again.";
                    break;
                case TRFrameworkErrorServerTimeout:
                    this.recoverySuggestion = "Check sync timeout interval and/or network connection.";
                    break;
                case TRFrameworkErrorRemoteRtcUpdateDownloadFailed:
                    this.recoverySuggestion = "Verify the server supports remote RTC update or check network connection.";
                    break;
                case TRFrameworkErrorBrokerMaintenanceRequired:
                    this.recoverySuggestion = "Check the lock with a DKT to further diagnose the problem.";
                    break;
                case TRFrameworkErrorUndefinedDeviceFailure:
                    this.recoverySuggestion = "Try the operation again. If the problem persists, contact developer support.";
                    break;
                case TRFrameworkErrorHostCommandNotSupported:
                    this.recoverySuggestion = "Check the firmware of the broker and upgrade if needed.";
                    break;
                case TRFrameworkErrorDeviceCommandPending:
                    this.recoverySuggestion = "Wait for the previous command to finish.";
                    break;
                case TRFrameworkErrorBadPin:
                    this.recoverySuggestion = "Pending Pin is invalid.";
                    break;
                case TRFrameworkErrorLocationServicesDisabled:
                    this.recoverySuggestion = "Turn on location services.";
                    break;
                case TRFrameworkErrorAccessHourRestriction:
                    this.recoverySuggestion = "Retry the operation during valid access hours";
                    break;
                default:
                    this.recoverySuggestion = "";
            }
        }
    }

    /**
     * Maps a native exit code to a framework error through the explicit case list. Codes not
     * listed fall back by range: 36990, for example, is unlisted but lies in 36864..37119 and
     * becomes TRFrameworkErrorUndefinedDeviceFailure, while 40000 becomes
     * TRFrameworkErrorUndefined. Several codes can share one error, e.g. both 36977 and 36979 give
     * TRFrameworkErrorIncorrectPinCode. Zero has no case, so it maps to TRFrameworkErrorUndefined;
     * callers below check for zero before calling this.
     */
    public static TRFrameworkError errorCodeFromNative(int exitCode) {
        TRFrameworkError trError;
        switch (exitCode) {
            case 36880:
            case 36881:
            case 36904:
            case 36998:
            case 37119:
            case 39425:
            case 39426:
            case 39427:
            case 39430:
            case 39441:
            case 39442:
            case 39474:
            case 39475:
            case 39477:
                trError = TRFrameworkError.TRFrameworkErrorDeviceCommunicationFailure;
                break;
            case 36901:
            case 36930:
            case 36931:
            case 36934:
            case 39431:
            case 39432:
            case 39433:
            case 39435:
            case 39472:
            case 39473:
                trError = TRFrameworkError.TRFrameworkErrorAuthorizationInvalidated;
                break;
            case 36903:
            case 36939:
            case 36982:
                trError = TRFrameworkError.TRFrameworkErrorTimeValidationFailed;
                break;
            case 36929:
            case 36980:
            case 36981:
                trError = TRFrameworkError.TRFrameworkErrorBrokerLockout;
                break;
            case 36940:
                trError = TRFrameworkError.TRFrameworkErrorOpenDeviceCardDataNotAccepted;
                break;
            case 36977:
            case 36979:
                trError = TRFrameworkError.TRFrameworkErrorIncorrectPinCode;
                break;
            case 36978:
                trError = TRFrameworkError.TRFrameworkErrorIncorrectModuleCode;
                break;
            case 36983:
                trError = TRFrameworkError.TRFrameworkErrorIncorrectAccessCode;
                break;
            case 36986:
                trError = TRFrameworkError.TRFrameworkErrorAccessHourRestriction;
                break;
            case 36987:
                trError = TRFrameworkError.TRFrameworkErrorPrivacyModeEnabled;
                break;
            case 36992:
            case 37084:
            case 37104:
            case 37105:
            case 37106:
            case 37107:
            case 37108:
            case 37109:
            case 37110:
            case 37111:
            case 37112:
                trError = TRFrameworkError.TRFrameworkErrorBrokerMaintenanceRequired;
                break;
            case 39443:
            case 39459:
                trError = TRFrameworkError.TRFrameworkErrorDeviceCredentialsNotFound;
                break;
            case 39447:
                trError = TRFrameworkError.TRFrameworkErrorBTLEDisconnected;
                break;
            case 39457:
            case 39466:
            case 39468:
            case 39469:
            case 39470:
            case 39471:
            case 39476:
                trError = TRFrameworkError.TRFrameworkErrorDeviceConnectionFailure;
                break;
            case 39461:
                trError = TRFrameworkError.TRFrameworkErrorRemoteRtcUpdateDownloadFailed;
                break;
            case 39462:
                trError = TRFrameworkError.TRFrameworkErrorDeviceCommandPending;
                break;
            case 39464:
                trError = TRFrameworkError.TRFrameworkErrorDeviceActive;
                break;
            case 39678:
                trError = TRFrameworkError.TRFrameworkErrorUserCancelled;
                break;
            default:
                // The range test only runs for codes missing from the case list, so listed codes
                // inside the range, such as 36929, keep their specific mapping.
                if ((exitCode >= 36864)
                        && (exitCode <= 37119)) {
                    trError = TRFrameworkError.TRFrameworkErrorUndefinedDeviceFailure;
                }
                else {
                    trError = TRFrameworkError.TRFrameworkErrorUndefined;
                }
                break;
        }
        return trError;
    }

    /**
     * Returns null when result.exitCode is 0, meaning success; result itself must be non-null. For
     * example, exitCode 36977 produces TRFrameworkErrorIncorrectPinCode with extras holding
     * "36977" under the underlying-error key and the broker time under the session-time key, and
     * its message ends with the underlying code in hex.
     */
    public static TRError fromResult(TRDeviceStatus result) {
        TRError error = null;

        if (result.exitCode != 0) {
            // This exit code may come with a framework error of its own
            if ((result.exitCode == 39465) && (result.error != null)) {
                error = result.error;
            }
            else {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put(kTRFrameworkUnderlyingErrorCodeKey, String.valueOf(result.exitCode));
                info.put(kTRFrameworkKeyboxSessionTimeKey, String.valueOf(result.brokerTime));
                error = new TRError(errorCodeFromNative(result.exitCode), info);
            }
        }
        return error;
    }

    /**
     * The message is overwritten after construction, so it replaces the built one, including the
     * TRFrameworkError hex suffix; the recovery suggestion stays at the default for
     * TRFrameworkErrorUndefined.
     */
    public static TRError databaseKeyError() {
        TRError error = new TRError(TRFrameworkError.TRFrameworkErrorUndefined);
        error.errorMessage = "Unable to create database encryption key";
        return error;
    }

    /**
     * Returns null when location services are on and the app holds enough location permission for
     * BLE scanning; otherwise returns the first failing condition, checking services before
     * permissions.
     */
    public static TRError checkLocationRequirements(Context applicationContext) {
        TRError tre = null;
        int locationMode = 0;
        String permissionErrorReason;
        String[] permissions;

        try {
            // If the setting cannot be read, the exception is swallowed and locationMode stays 0,
            // which equals LOCATION_MODE_OFF, so an unreadable setting is reported as location
            // services disabled.
            locationMode = Settings.Secure.getInt(applicationContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        }
        catch (Exception ignored) { }

        if (locationMode == Settings.Secure.LOCATION_MODE_OFF) {
            tre = new TRError(TRFrameworkError.TRFrameworkErrorLocationServicesDisabled);
        }
        else {
            //Check APP permissions for location access
            boolean hasCoarse = hasPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean hasFine = hasPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION);

            // Below Android Q either coarse or fine permission is enough, so hasFine is reused to
            // mean "has enough permission". From Q on only fine counts. The permission named in
            // the error follows the same split: coarse before Q, fine from Q.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                hasFine = (hasCoarse || hasFine);
                permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
                permissionErrorReason = "Calling app must have Manifest.permission.ACCESS_FINE_LOCATION or Manifest.permission.ACCESS_COARSE_LOCATION to scan for BLE on Android SDK M thru P (6.0 to 9.0)";
            } else {
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                permissionErrorReason = "Calling app must have Manifest.permission.ACCESS_FINE_LOCATION to scan for BLE on Android SDK Q or greater (10.0 and above)";
            }

            // The constructor's empty default suggestion for this code is replaced with the
            // SDK-specific reason. additionalInfo is set after construction, so the built message
            // carries no extras.
            if (!hasFine) {
                tre = new TRError(TRFrameworkError.TRFrameworkErrorInsufficientLocationPermissions);
                tre.recoverySuggestion = permissionErrorReason;
                tre.additionalInfo = new HashMap<String, String>();
                List<String> list = new ArrayList<String>();
                Collections.addAll(list, permissions);
                // The permissions are stored joined with "," so that getRequiredPermissionsExtra
                // can split them back into an array; with one permission the stored string is just
                // that name.
                tre.additionalInfo.put(kTRFrameworkRequiredLocationPermissionsKey, JsonUtils.join(list, ","));
            }
        }
        return tre;
    }

    /**
     * Name the session steps use for fromErrorCode; null for exit code 0.
     */
    public static TRError fromCode(int exitCode) {
        return fromErrorCode(exitCode);
    }

    /**
     * Name the framework facade uses for checkLocationRequirements: null when BLE scanning may
     * run, otherwise the missing-permission error.
     */
    @Nullable
    public static TRError checkScanningLocationRequirements(Context context) {
        return checkLocationRequirements(context);
    }

    /**
     * Same mapping as fromResult but takes a bare exit code: 0 gives null, any other value gives
     * an error whose extras hold only the decimal exit code, with no broker time and no special
     * case for 39465.
     */
    public static TRError fromErrorCode(int exitCode) {
        TRError error = null;
        if (exitCode != 0) {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put(kTRFrameworkUnderlyingErrorCodeKey, String.valueOf(exitCode));
            error = new TRError(errorCodeFromNative(exitCode), info);
        }
        return error;
    }

    /**
     * Both name and reason go into the extras and into the message. For name "count" and reason
     * "must be positive" the message reads "Invalid param: count, Reason: must be positive"
     * followed by a line with the error domain and the code in hex, and the suggestion reads
     * "Check param count".
     */
    public static TRError invalidParam(String name, String reason) {
        TRError error = new TRError(TRFrameworkError.TRFrameworkErrorInvalidParam);
        error.additionalInfo = new HashMap<>();
        error.additionalInfo.put(kTRFrameworkInvalidParamKey, name);
        error.additionalInfo.put(kTRFrameworkInvalidParamReasonKey, reason);
        // kTRFrameworkErrorDomain is concatenated into the format string itself; it holds no '%'
        // characters, so String.format leaves it as text.
        error.errorMessage = String.format(java.util.Locale.US, "Invalid param: %s, Reason: %s" + "\n" + kTRFrameworkErrorDomain + ": 0x%X", name, reason, error.errorCode.intVal());
        error.recoverySuggestion = String.format(java.util.Locale.US, "Check param %s", name);
        return error;
    }

    /**
     * The reason is stored in the extras and also becomes the recovery suggestion, while the
     * message names only the method and the error code in hex.
     */
    public static TRError invalidApiCall(String method, String reason) {
        TRError error = new TRError(TRFrameworkError.TRFrameworkErrorInvalidApiCall);
        error.additionalInfo = new HashMap<>();
        error.additionalInfo.put(kTRFrameworkInvalidApiCallMethodKey, method);
        error.additionalInfo.put(kTRFrameworkInvalidApiCallReasonKey, reason);
        error.errorMessage = String.format(java.util.Locale.US, "Invalid API Call to method %s." + "\n" + kTRFrameworkErrorDomain + ": 0x%X", method, error.errorCode.intVal());
        error.recoverySuggestion = reason;
        return error;
    }

    /**
     * Wraps invalidApiCall with a fixed reason, which therefore becomes the recovery suggestion.
     */
    public static TRError invalidDktApiCall(String method) {
        return invalidApiCall(method, "Only DKT keys are allowed to use this Api.");
    }

    /**
     * Builds a text from errorCode, then always appends a line with the code in hex. If the extras
     * hold a decimal underlying code that parses, a further line shows it in hex, so
     * native-derived errors show both codes. An underlying value that does not parse, or that
     * equals Long.MAX_VALUE, is left out.
     */
    public final String buildErrorMessage() {
        String errorMessage;
        switch (errorCode) {
            case TRFrameworkErrorSyncFailure:
                errorMessage = "Sync failure.";
                break;
            case TRFrameworkErrorDiscoveryCancelled:
                errorMessage = "Discovery cancelled.";
                break;
            case TRFrameworkErrorBTLENotSupported:
                errorMessage = "Bluetooth LE Not supported on this device.";
                break;
            case TRFrameworkErrorBTLEOff:
                errorMessage = "Bluetooth is Off.";
                break;
            case TRFrameworkErrorBTLEDisconnected:
                errorMessage = "BTLE Link Disconnected.";
                break;
            case TRFrameworkErrorTimeValidationFailed:
                errorMessage = "Time validation failure.";
                break;
            case TRFrameworkErrorInvalidParam:
                errorMessage = "Invalid Param.";
                break;
            case TRFrameworkErrorAuthorizationInvalidated:
                errorMessage = "Authorization Invalidated.";
                break;
            case TRFrameworkErrorApiNotInitialized:
                errorMessage = "An API method was used prior to initializing TRFramework with an authorization code.";
                break;
            case TRFrameworkErrorSyncActive:
                errorMessage = "A sync is already active.";
                break;
            case TRFrameworkErrorAlreadyAuthorized:
                errorMessage = "Framework already authorized. You must remove authorizations to reset.";
                break;
            case TRFrameworkErrorDeviceActive:
                errorMessage = "A device operation is already active.";
                break;
            case TRFrameworkErrorOpenDeviceCardDataNotAccepted:
                errorMessage = "Card Data not accepted by lock.";
                break;
            case TRFrameworkErrorDeviceCommunicationFailure:
                errorMessage = "Device communication failure.";
                break;
            case TRFrameworkErrorDeviceConnectionFailure:
                errorMessage = "Device connection failure.";
                break;
            case TRFrameworkErrorDeviceCredentialsNotFound:
                errorMessage = "Device credentials not found.";
                break;
            case TRFrameworkErrorScanningTooFrequently:
                errorMessage = "Scanning Too Frequently";
                break;
            case TRFrameworkErrorSerialNumberDisabled:
                errorMessage = "LSN Disabled.";
                break;
            case TRFrameworkErrorInitFailureIncorrectPassword:
                errorMessage = "Incorrect database password.";
                break;
            case TRFrameworkErrorIncorrectPinCode:
                errorMessage = "Incorrect pin code.";
                break;
            case TRFrameworkErrorIncorrectModuleCode:
                errorMessage = "Incorrect module code";
                break;
            case TRFrameworkErrorIncorrectAccessCode:
                errorMessage = "Incorrect access code";
                break;
            case TRFrameworkErrorPrivacyModeEnabled:
                errorMessage = "Open denied by host lock.";
                break;
            case TRFrameworkErrorBrokerLockout:
                errorMessage = "Broker Lockout.";
                break;
            case TRFrameworkErrorServerTimeout:
                errorMessage = "Server call timed out.";
                break;
            case TRFrameworkErrorRemoteRtcUpdateDownloadFailed:
                errorMessage = "Remote RTC Download Failed.";
                break;
            case TRFrameworkErrorUserCancelled:
                errorMessage = "Operation cancelled";
                break;
            case TRFrameworkErrorBrokerMaintenanceRequired:
                errorMessage = "Maintenance required.";
                break;
            case TRFrameworkErrorUndefinedDeviceFailure:
                errorMessage = "Undefined Device Error.";
                break;
            case TRFrameworkErrorHostCommandNotSupported:
                errorMessage = "Host command passthru not supported by broker.";
                break;
            case TRFrameworkErrorUndefined:
                errorMessage = "Undefined Error.";
                break;
            case TRFrameworkErrorDeviceCommandPending:
                errorMessage = "Device Command Pending";
                break;
            case TRFrameworkErrorBadPin:
                errorMessage = "Bad Pin";
                break;
            case TRFrameworkErrorLocationServicesDisabled:
                errorMessage = "Location Services Disabled";
                break;
            case TRFrameworkErrorInsufficientLocationPermissions:
                errorMessage = "Insufficient Location Permissions";
                break;
            case TRFrameworkErrorLicenseNotFound:
                errorMessage = "License exhausted for the owner";
                break;
            case TRFrameworkErrorTransferNotAllowed:
                errorMessage = "Inventory transfers are not allowed";
                break;
            case TRFrameworkErrorAccessHourRestriction:
                errorMessage = "Access hour restriction";
                break;
            default:
                // Codes without a fixed text get a generic label that already holds the code in
                // hex, so their message shows that value twice once the suffix below is appended.
                errorMessage = String.format(java.util.Locale.US, "TRFrameworkError-0x%X", errorCode.intVal());
                break;
        }
        errorMessage += "\nTRFrameworkError: 0x" + Integer.toHexString(errorCode.intVal()).toUpperCase();
        // The literal key equals kTRFrameworkUnderlyingErrorCodeKey; getUnderlyingError parses the
        // same entry as a base-10 long.
        if ((this.additionalInfo != null) && (this.additionalInfo.containsKey("TRFrameworkUnderlyingError"))) {
            String underlyingCode = (String)this.additionalInfo.get("TRFrameworkUnderlyingError");
            if (underlyingCode != null) {
                Long code = this.getUnderlyingError();
                if ((code != null) && (code != Long.MAX_VALUE)) {
                    errorMessage += "\nUnderlyingErrorCode: 0x" + Long.toHexString(code).toUpperCase();
                }
            }
        }
        return errorMessage;
    }

    @Nullable
    public final String getAdditionalInfoString(String key) {
        // Returns null both when the map is null and when the key is absent; a present key whose
        // value is null also yields null.
        String string = null;
        if ((this.additionalInfo != null) && (this.additionalInfo.containsKey(key))) {
            string = (String) this.additionalInfo.get(key);
        }
        return string;
    }

    /**
     * Parses the extra as a base-10 long: "36977" gives 36977, while a missing key, an empty
     * string or text such as "abc" gives null instead of throwing.
     */
    @Nullable
    public final Long getAdditionalInfoLong(String key) {
        String value = getAdditionalInfoString(key);
        if (value != null && !value.equals("")) {
            try {
                return Long.parseLong(value, 10);
            }
            catch (NumberFormatException ignored) { }
        }
        return null;
    }

    /**
     * True only when the runtime check reports PERMISSION_GRANTED for the given permission.
     */
    public static boolean hasPermission(Context applicationContext, String permission) {
        return ContextCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Never returns null: without the permissions extra the result is an empty array, otherwise
     * the stored comma-joined names split back apart, e.g. one stored name gives a one-element
     * array.
     */
    @NonNull
    public String[] getRequiredPermissionsExtra() {
        String[] permissions;
        String values = getAdditionalInfoString(kTRFrameworkRequiredLocationPermissionsKey);
        if (values != null) {
            permissions = values.split(",");
        }
        else {
            permissions = new String[0];
        }
        return permissions;
    }

    /**
     * Null when no underlying code was stored or it is not a base-10 number.
     */
    public Long getUnderlyingError() {
        return getAdditionalInfoLong(kTRFrameworkUnderlyingErrorCodeKey);
    }

    @NonNull
    @Override
    public String toString() {
        // Formats as the hex code, a colon and the message, writing "null" for a missing message.
        // Any exception during formatting, such as a null errorCode, falls back to the default
        // Object string.
        try {
            String message = "null";
            if (this.errorMessage != null) {
                message = this.errorMessage;
            }
            return String.format(java.util.Locale.US, "0x%X: %s", this.errorCode.intVal(), message);
        }
        catch (Exception ignored) {
            return super.toString();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int code, serializable
     * exception, message, suggestion, then a Bundle of string extras. Changing the order on one
     * side without the other corrupts every field after the change.
     */
    public TRError(Parcel source) {
        errorCode = TRFrameworkError.fromInt(source.readInt());
        exception = (Exception)source.readSerializable();
        errorMessage = source.readString();
        recoverySuggestion = source.readString();

        HashMap hashMap = null;

        // writeToParcel always writes a Bundle, even an empty one; an empty Bundle yields a null
        // additionalInfo, so an empty extras map does not round-trip as an empty map.
        Bundle source_bundle = source.readBundle(Bundle.class.getClassLoader());
        if (source_bundle != null) {
            Set set = source_bundle.keySet();
            if (set.size() > 0) {
                hashMap = new HashMap<>();
                for (Object obj : set) {
                    String key = (String) obj;
                    hashMap.put(key, source_bundle.getString(key));
                }
            }
        }
        additionalInfo = hashMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // errorCode must be non-null here because its int value is written first. Each extras
        // value is cast to String while copying into the Bundle.
        dest.writeInt(errorCode.intVal());
        dest.writeSerializable(exception);
        dest.writeString(errorMessage);
        dest.writeString(recoverySuggestion);

        Bundle destBundle = new Bundle();
        if (this.additionalInfo != null) {
            for (Object obj: this.additionalInfo.keySet()) {
                String key = (String)obj;
                destBundle.putString(key, (String)this.additionalInfo.get(key));
            }
        }
        dest.writeBundle(destBundle);
    }

}
