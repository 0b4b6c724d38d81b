package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import util.JsonUtils;

/**
 * Progress record for flashing one firmware image. It is parcelled as a JSON string, so
 * toJsonObject and fillFromJson must stay symmetric.
 */
public final class TRFlashImageProgress implements Parcelable {
    /**
     * States of the flash image progress indicator.
     */
    public enum State {
        /**
         * Image is queued and has not started flashing yet.
         */
        Pending,

        /**
         * Image is being transmitted to the device.
         */
        Transmit,

        /**
         * Waiting for the device to reboot after the transfer is complete.
         */
        WaitForReboot,

        /**
         * Verifying that the image was correctly installed on the device.
         */
        Verify,

        /**
         * The image was successfully flashed to the device.
         */
        Complete,
    }

    public TRFirmwareImage image;
    public State state;
    public final TimeMetric transmitMetric = new TimeMetric();
    public final TimeMetric rebootMetric = new TimeMetric();
    public final TimeMetric verifyMetric = new TimeMetric();
    public final TimeMetric totalMetric = new TimeMetric();
    public float transmitProgress;

    public TRFlashImageProgress() {}

    /**
     * A new progress record starts in Pending with zero transmit progress. The no-argument
     * constructor leaves state null, for use before fillFromJson.
     */
    public TRFlashImageProgress(TRFirmwareImage image) {
        this.image = image;
        state = State.Pending;
        transmitProgress = 0.0f;
    }

    public final JSONObject toJsonObject() {
        JSONObject j = new JSONObject();
        if (image != null) {
            JsonUtils.put(j, FlashProgressKeys.image, TRFirmwareImage.parcelHelper.toJson(image));
        }
        if (state != null) {
            // The state is stored by ordinal, so reordering or inserting State constants changes
            // the meaning of data that is already serialized.
            JsonUtils.put(j, FlashProgressKeys.state, state.ordinal());
        }
        JsonUtils.put(j, FlashProgressKeys.transmitTimeMetric, transmitMetric.toJsonObject());
        JsonUtils.put(j, FlashProgressKeys.rebootTimeMetric, rebootMetric.toJsonObject());
        JsonUtils.put(j, FlashProgressKeys.verifyTimeMetric, verifyMetric.toJsonObject());
        JsonUtils.put(j, FlashProgressKeys.totalTimeMetric, totalMetric.toJsonObject());
        JsonUtils.put(j, FlashProgressKeys.transmitProgress, transmitProgress);
        return j;
    }

    public final void fillFromJson(JSONObject j) {
        // Fields are reset first so that absent keys leave null rather than stale values.
        image = null;
        JSONObject reader = JsonUtils.getJsonObject(j, "image");
        if (reader != null) {
            image = (TRFirmwareImage) TRFirmwareImage.parcelHelper.fromJson(reader);
        }
        // A missing state reads as -1, and the loop then leaves state null. An ordinal with no
        // matching constant also yields null.
        int stateInt = JsonUtils.getInt(j, "state", -1);
        state = null;
        State[] states = State.values();
        for (State s : states) {
            if (s.ordinal() == stateInt) {
                state = s;
                break;
            }
        }
        transmitMetric.fillFromJson(JsonUtils.getJsonObject(j, "transmitTimeMetric"));
        rebootMetric.fillFromJson(JsonUtils.getJsonObject(j, "rebootTimeMetric"));
        verifyMetric.fillFromJson(JsonUtils.getJsonObject(j, "verifyTimeMetric"));
        totalMetric.fillFromJson(JsonUtils.getJsonObject(j, "totalTimeMetric"));
        // The value is narrowed to float and is read as a double on the way back.
        transmitProgress = (float)JsonUtils.getDouble(j, "transmitProgress");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJsonObject().toString());
    }

    /**
     * @see CREATOR
     */
    public TRFlashImageProgress(Parcel in) {
        // When the parcel string does not parse, every field keeps its default, and state stays
        // null.
        JSONObject parceledJsonObject = JsonUtils.parseJson(in.readString());
        if (parceledJsonObject != null) {
            this.fillFromJson(parceledJsonObject);
        }
    }

    /**
     * Parcelable.Creator<T> implementation.
     */ 
    public static final Parcelable.Creator<TRFlashImageProgress> CREATOR 
        = new TRParcelCreator(11);
		
    /**
     * Reports the firmware image that the flash operation applies to.
     */
    public TRFirmwareImage getImage() {
        return image;
    }

    /**
     * Returns the current state of the flash progress indicator.
     */
    public State getState() {
        return state;
    }

    /**
     * Reports the current transmission progress.
     */
    public float getTransmitProgress() {
        return transmitProgress;
    }

    /**
     * Reports the duration recorded by the transmit time metric.
     */
    public long getTransmitTime() {
        return transmitMetric.getDuration();
    }

    /**
     * Reports the duration recorded by the reboot time metric.
     */
    public long getRebootTime() {
        return rebootMetric.getDuration();
    }

    /**
     * Reports the duration recorded by the verify time metric.
     */
    public long getVerifyTime() {
        return verifyMetric.getDuration();
    }

    /**
     * Reports the duration recorded by the total time metric.
     */
    public long getTotalTime() {
        return totalMetric.getDuration();
    }
}
