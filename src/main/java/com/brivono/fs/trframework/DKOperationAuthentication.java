package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

/**
 * Provides the appropriate type of credential that should be sent to an access control module.
 */
public class DKOperationAuthentication implements Parcelable {
    /**
     * Writer index 2 and CREATOR index 16 belong to this type.
     */
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(2);

    public static final Parcelable.Creator<DKOperationAuthentication> CREATOR = new DkParcelCreator(16);

    public final String code;
    /**
     * 0 means a user pin and 2 means a module code; any other value shows as "Unknown" and fails
     * request validation.
     */
    public int authenticationType;
    public final String accessCode;

    public DKOperationAuthentication(String code, String accessCode, int authenticationType) {
        this.code = code;
        this.accessCode = accessCode;
        this.authenticationType = authenticationType;
    }

    /**
     * Create an authentication that will send a pin code as credential to a module.
     * @param pinCode The pin code to send over BLE as credential
     * @param accessCode An optional secondary identifier. Also known as a site code.
     * @return An authentication object to check credentials against access control modules.
     */
    public static DKOperationAuthentication userPin(@NonNull String pinCode, @Nullable String accessCode) {
        return new DKOperationAuthentication(pinCode, accessCode, 0);
    }

    /**
     * Create an authentication that will send a pin code as credential to a module.
     * @param pinCode The user pin code to authenticate against an access control module.
     * @return An authentication object to check credentials against access control modules.
     */
    public static DKOperationAuthentication userPin(@NonNull String pinCode) {
        return userPin(pinCode, null);
    }

    /**
     * Create an authentication that will send a module code to access control modules.
     * @param moduleCode The module code to authenticate against access control modules.
     * @return An authentication object containing a module code.
     */
    public static DKOperationAuthentication moduleCode(@NonNull String moduleCode){
        // Module codes never carry an access code; validation rejects type 2 with an access code.
        return new DKOperationAuthentication(moduleCode, null, 2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    /**
     * Gets the access code that is going to be sent to an access control module. Also known as a site code.
     * @return The optional access code of this credential.
     */
    @Nullable
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Gets the code of this authentication.
     * @return The code of this authentication.
     */
    @NonNull
    public String getCode() {
        return code;
    }

    @Override
    @NonNull
    public String toString() {
        // Includes the raw code and access code in the text.
        return type() + ": " + code + ", AccessCode: " + accessCode;
    }

    @NonNull
    public String type() {
        if (authenticationType == 0) {
            return "Pin Code";
        } else if (authenticationType == 2) {
            return "Module Code";
        } else {
            return "Unknown";
        }
    }
}
