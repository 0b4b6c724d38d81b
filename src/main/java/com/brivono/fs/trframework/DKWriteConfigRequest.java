package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * Request class for writing the broker config of a module.<br>
 * <br>
 *
 */
public class DKWriteConfigRequest extends DKOperationRequest
{
    /** Persistence framework class. */
    public static final TrPayloadJsonConverter writer = new TrPayloadJsonConverter(16);

    /**
     * Factory for creating instances from a parcel.
     */
    public static final Parcelable.Creator<DKWriteConfigRequest> CREATOR = new TRParcelCreator(0);

    /**
     * This is null after the no-argument constructor until it is set or filled from JSON.
     */
    public TRBrokerConfig brokerConfig;

    /**
     * Create a new write broker config request.
     *
     * @param device required device communication parameters for the module
     * @param authentication authentication parameters for the operation
     * @param config required broker config object
     */
    public DKWriteConfigRequest(@NonNull TRDevice device, @NonNull DKOperationAuthentication authentication, @NonNull TRBrokerConfig config)
    {
        super(device, authentication);
        this.brokerConfig = config;
    }

    /**
     * The broker config is replaced only when the key is present, so an absent key keeps the
     * current value.
     */
    @Override
    public void fillFromJsonObject(@NonNull JSONObject obj)
    {
        super.fillFromJsonObject(obj);

        JSONObject brokerConfigJson = JsonUtils.safeGetJsonObject(obj, "brokerConfig");
        if (brokerConfigJson != null)
        {
            this.brokerConfig = new TRBrokerConfig();
            this.brokerConfig.fillFromJson(brokerConfigJson);
        }
    }

    /**
     * This needs brokerConfig to be non-null; with a null config the call throws a
     * NullPointerException.
     */
    @NonNull
    @Override
    public JSONObject toJsonObject()
    {
        JSONObject obj = super.toJsonObject();

        JsonUtils.safePut(obj, "brokerConfig", brokerConfig.toJsonObject());

        return obj;
    }

    /** Rejects authentication whose type is 0. */
    @Nullable
    @Override
    public TRError validateKey(@NonNull DKOperationAuthentication authentication)
    {
        // An authentication type of 0 is refused for writing the config.
        if (authentication.authenticationType == 0)
        {
            return TRError.invalidDktApiCall("writeConfig");
        }

        return null;
    }

    /**
     * No-argument constructor, used for parcel and JSON rebuilding; it leaves brokerConfig null.
     */
    public DKWriteConfigRequest()
    {

    }

    /**
     * Get the broker config to write to the broker.
     *
     * @return The broker config to write to the broker.
     */
    @NonNull
    public TRBrokerConfig getBrokerConfig()
    {
        return brokerConfig;
    }

    public void setBrokerConfig(@NonNull TRBrokerConfig brokerConfig)
    {
        this.brokerConfig = brokerConfig;
    }

    /**
     * Write members to parcel.
     *
     * @param dest the parcel to write to
     * @param flags parcel flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        writer.write(this, dest);
    }
}
