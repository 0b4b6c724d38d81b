/*
 * Records one exchange of a metered resource: the resource type, source owner, destination owner
 * and amount, plus its own id. JSON is the form for both storage and parceling: fillFromJson reads
 * the keys ID, Metering_ID, FromOwner_ID, ToOwner_ID and Amount, and toJsonObject writes all of
 * them except ID. writeToParcel adds ID before writing the JSON as one string, and the Parcel
 * constructor parses that string back through fillFromJson. writeJsonToParcel and
 * fillJsonFromParcel form a second pair that leaves ID out.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;

import androidx.annotation.NonNull;

import java.util.Locale;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * Documents the exchange of a metered resource between two entities.
 */
public final class TRMetering implements Parcelable, JsonModel {
    /**
     * @see CREATOR
     */
    public TRMetering(Parcel in) {
        // When the string does not parse, parseJson yields null and every field keeps its default
        // of null.
        JSONObject parceledJsonObject = JsonUtils.parseJson(in.readString());
        if (parceledJsonObject != null) {
            this.fillFromJson(parceledJsonObject);
        }
    }
    public Long id;
    public Long meteringId;
    public Long fromOwnerId;
    public Long toOwnerId;
    public Integer amount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Identifies the type of resource being metered.
     */
    public Long getMeteringId() {
        return meteringId;
    }

    public void setMeteringId(Long meteringId) {
        this.meteringId = meteringId;
    }

    /**
     * Defines source entity.
     */
    public Long getFromOwnerId() {
        return fromOwnerId;
    }

    public void setFromOwnerId(Long fromOwnerId) {
        this.fromOwnerId = fromOwnerId;
    }

    /**
     * Defines destination entity.
     */
    public Long getToOwnerId() {
        return toOwnerId;
    }

    public void setToOwnerId(Long toOwnerId) {
        this.toOwnerId = toOwnerId;
    }

    /**
     * Number of resource items exchanged.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        try {
            return String.format(Locale.US, "Id: %d, MeteringId: %s, FromOwnerId: %s, ToOwnerId: %s, Amount: %s",
                    id, meteringId, fromOwnerId, toOwnerId, amount);
        } catch (Exception e) {
            return super.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JSONObject j = this.toJsonObject();
        JsonUtils.put(j, "ID", this.getId());
        dest.writeString(j.toString());
    }

    /**
     * Parcelable.Creator<T> implementation.
     */
    public static final Parcelable.Creator<TRMetering> CREATOR
            = new TRParcelCreator(13);

    public void writeJsonToParcel(Parcel dest, int flags) {
        // Unlike writeToParcel this leaves out ID, so an object read back through
        // fillJsonFromParcel does not get its id from this parcel.
        dest.writeString(this.toJsonObject().toString());
    }

    public void fillJsonFromParcel(Parcel in) {
        // Any failure is swallowed, such as a null or malformed string from the parcel, so the
        // object may be left unchanged or only partly filled.
        try {
            String serialisedContent = in.readString();
            JSONObject jsonObject = new JSONObject(serialisedContent);
            fillFromJson(jsonObject);
        }
        catch (Exception ignored) {}
    }

    public void fillFromJsonReader(@NonNull JsonReader reader) {

    }

    @Override
    public final void fillFromJson(@NonNull JSONObject j) {
        this.setId(JsonUtils.getLong(j, "ID"));
        this.setMeteringId(JsonUtils.getLong(j, "Metering_ID"));
        this.setFromOwnerId(JsonUtils.getLong(j, "FromOwner_ID"));
        this.setToOwnerId(JsonUtils.getLong(j, "ToOwner_ID"));
        // Amount falls back to 0 when the key is missing; for example {"Metering_ID":5} gives
        // meteringId 5 and amount 0.
        this.setAmount(JsonUtils.getInt(j, "Amount", 0));
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() {
        JSONObject j = new JSONObject();

        // ID is not written here; writeToParcel adds it so a parcel round trip keeps id.
        JsonUtils.put(j, "Metering_ID", this.getMeteringId());
        JsonUtils.put(j, "FromOwner_ID", this.getFromOwnerId());
        JsonUtils.put(j, "ToOwner_ID", this.getToOwnerId());
        JsonUtils.put(j, "Amount", this.getAmount());

        return j;
    }
}
