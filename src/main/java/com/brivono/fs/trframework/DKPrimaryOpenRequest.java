package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.datepicker.DkParcelCreator;

import json.JsonUtils;

import org.json.JSONObject;

/*
* The primary open request is for use when performing a primary open on an access control module
*/
public class DKPrimaryOpenRequest extends DKOperationRequest {
    /**
     * Writer index 5 and CREATOR index 19 keep this subclass's parcel layout separate from the
     * base request.
     */
    public static final TrPayloadJsonConverter parcelWriter = new TrPayloadJsonConverter(5);

    public static final Parcelable.Creator<DKPrimaryOpenRequest> CREATOR = new DkParcelCreator(19);

    /**
     * Stays private, unlike the base keys, so only this class reads and writes it in JSON.
     */
    private static final String UPDATE_RTC_KEY = "updateRtc";

    public boolean updateRtcIfNeeded;

    @SuppressWarnings("unused")
    public DKPrimaryOpenRequest() {
    }

    /**
     * Instantiates a primary open request object to operate on an access control module.
     *
     * @param device               device being operated on
     * @param authentication       authentication details to use
     * @param updateRtcIfNeeded    true if an RTC updated should occur if needed, false otherwise
     */
    public DKPrimaryOpenRequest(@NonNull TRDevice device, @NonNull DKOperationAuthentication authentication, boolean updateRtcIfNeeded) {
        super(device, authentication);
        // Primary opens always ask for back reads, overriding the false set by the shared
        // defaults.
        shouldDoBackreads = true;
        this.updateRtcIfNeeded = updateRtcIfNeeded;
    }

    @Override
    public void fillFromJsonObject(@NonNull JSONObject jsonObject) {
        super.fillFromJsonObject(jsonObject);
        updateRtcIfNeeded = JsonUtils.getBoolean(jsonObject, UPDATE_RTC_KEY);
    }

    @Override
    @NonNull
    public JSONObject toJsonObject() {
        JSONObject jsonRoot = super.toJsonObject();
        JsonUtils.put(jsonRoot, UPDATE_RTC_KEY, updateRtcIfNeeded);
        return jsonRoot;
    }

    @Nullable
    @Override
    public TRError validateInputs() {
        // The pin-only rule is checked only after every base check passes, so base errors take
        // priority.
        TRError result = super.validateInputs();
        if (result == null) {
            if (authentication.authenticationType != 0) {
                result = TRError.invalidParam("authenticationCode", "Primary open requires user pin authentication.");
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        parcelWriter.write(this, dest);
    }

    /**
     * Gets whether or not the RTC should be updated if needed.
     * @return true if the RTC should be updated if needed, otherwise false.
     */
    public boolean isUpdateRtcIfNeeded() {
        return updateRtcIfNeeded;
    }
}
