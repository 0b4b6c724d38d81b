/*
 * Records a start and an end wall-clock time in milliseconds, where 0 means not set, and derives
 * durations from them. It round-trips through JSON, and through a Parcel as a JSON string.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import json.JsonUtils;

public final class TimeMetric implements JsonModel, Parcelable {

	public long startTime;
	public long endTime;

	public TimeMetric() {
	}

	/**
	 * Any read or parse failure is swallowed, which leaves both times at 0.
	 */
	public TimeMetric(Parcel source) {
		try {
			String json = source.readString();
			fillFromJson(new JSONObject(json));
		} catch (Exception e) {
		}
	}

	public final long getDuration() {
		long duration = 0L;
		// With only a start set, the duration runs to now; with no start it is 0. With both set,
		// for example 1000 and 4000, it is 3000.
		if (0L == this.startTime || 0L == this.endTime) {
			if (0L != this.startTime)
				duration = System.currentTimeMillis() - this.startTime;
		} else
			duration = this.endTime - this.startTime;
		return duration;
	}

	/**
	 * Unlike getDuration, this returns 0 until both times are set.
	 */
	public final long getCompletedDuration() {
		long duration = 0L;
		if (0L != this.startTime && 0L != this.endTime)
			duration = this.endTime - this.startTime;
		return duration;
	}

	public final void markEnd(boolean allowReset) {
		// Without allowReset, an existing end time is kept, so repeated calls keep the first end.
		if (0L == this.endTime || allowReset)
			this.endTime = System.currentTimeMillis();
	}

	public final void markStart() {
		int previous = Long.compare(this.startTime, 0L);
		// The start is always overwritten, even when it is already set.
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Starts the metric now; the session engine calls this name, markStart does the work.
	 */
	public final void start() {
		markStart();
	}

	/**
	 * Ends the metric; with allowReset false an end time already set is kept, as in markEnd.
	 */
	public final void stop(boolean allowReset) {
		markEnd(allowReset);
	}

	@Override
	public final void fillFromJson(JSONObject json) {
		this.startTime = JsonUtils.getLong(json, TimeKey.startTime.name());
		this.endTime = JsonUtils.getLong(json, TimeKey.endTime.name());
	}

	@Override
	public final JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		JsonUtils.putLong(json, TimeKey.startTime, this.startTime);
		JsonUtils.putLong(json, TimeKey.endTime, this.endTime);
		return json;
	}

	public static final Creator<TimeMetric> CREATOR = new TRParcelCreator(19);

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.toJsonObject().toString());
	}
}
