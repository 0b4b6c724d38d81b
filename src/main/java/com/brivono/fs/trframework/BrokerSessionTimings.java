/*
 * Collects phase timers, command timers and packet counters for one broker session, and carries
 * them across a Parcel as a single JSON string. toJsonObject and fillFromJson use the same keys,
 * so writeToParcel and the Parcel constructor round-trip every field, with counters missing from
 * the JSON falling back to 0. resetTimers ends all phase metrics and the last entry of
 * brokerCommandTimes. getTotalTime and getBrokerCommandTimeTotal then sum completed durations from
 * those metrics.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import json.JsonUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class BrokerSessionTimings implements Parcelable, JsonModel {
  public static final Parcelable.Creator<BrokerSessionTimings> CREATOR = new TRParcelCreator(16);
  /**
   * The metric objects are final, so fillFromJson refills them in place rather than replacing
   * them.
   */
  public final TimeMetric sessionTime = new TimeMetric();
  public final TimeMetric connectTime = new TimeMetric();
  public final TimeMetric serviceDiscoveryTime = new TimeMetric();
  public final TimeMetric characteristicSetupTime = new TimeMetric();
  public final TimeMetric authenticateTime = new TimeMetric();
  public final TimeMetric openLockTime = new TimeMetric();
  public final TimeMetric disconnectTime = new TimeMetric();
  public final TimeMetric userIntentTime = new TimeMetric();
  /**
   * The list reference is final; fillFromJson clears it and refills it.
   */
  public final ArrayList<TimeMetric> brokerCommandTimes = new ArrayList<TimeMetric>();
  /**
   * Both constructors start every counter at 0, and fillFromJson overwrites each one, defaulting
   * to 0 for a missing key.
   */
  public int connectAttempts;
  public int serviceDiscoveryAttempts;
  public int characteristicSetupAttempts;
  public int txTotalPackets;
  public int txRetryPackets;
  public int rxTotalPackets;
  public int txMissedPacketRequestCount;
  public int rxMissedPacketRequestCount;
  public int rxBadChecksumCount;
  
  public BrokerSessionTimings() {
    this.connectAttempts = 0;
    this.serviceDiscoveryAttempts = 0;
    this.characteristicSetupAttempts = 0;
    this.txTotalPackets = 0;
    this.txRetryPackets = 0;
    this.rxTotalPackets = 0;
    this.txMissedPacketRequestCount = 0;
    this.rxMissedPacketRequestCount = 0;
    this.rxBadChecksumCount = 0;
  }
  
  /**
   * Reads back the single string written by writeToParcel. If parsing yields null, the instance
   * keeps its zero counters and fresh metrics.
   */
  public BrokerSessionTimings(final Parcel parcel) {
    this.connectAttempts = 0;
    this.serviceDiscoveryAttempts = 0;
    this.characteristicSetupAttempts = 0;
    this.txTotalPackets = 0;
    this.txRetryPackets = 0;
    this.rxTotalPackets = 0;
    this.txMissedPacketRequestCount = 0;
    this.rxMissedPacketRequestCount = 0;
    this.rxBadChecksumCount = 0;
    final JSONObject jsonObject = JsonUtils.parseJsonObject(parcel.readString());
    if (jsonObject != null) {
      this.fillFromJson(jsonObject);
    }
  }
  
  /**
   * Ends only the most recent command metric, and does nothing on an empty list.
   */
  public void finishLastCommandTime() {
    if (this.brokerCommandTimes.size() > 0) {
      this.brokerCommandTimes.get(this.brokerCommandTimes.size() - 1).markEnd(true);
    }
  }
  
  /**
   * Overwrites every counter, metric and the command list. Each nested metric receives whatever
   * getJsonObject returns for its key, so what a missing key means is left to
   * TimeMetric.fillFromJson.
   */
  @Override
  public void fillFromJson(final JSONObject jsonObject) {
    this.connectAttempts = JsonUtils.getInt(jsonObject, "connectAttempts", 0);
    this.serviceDiscoveryAttempts = JsonUtils.getInt(jsonObject, "serviceDiscoveryAttempts", 0);
    this.characteristicSetupAttempts = JsonUtils.getInt(jsonObject, "characteristicSetupAttempts", 0);
    this.txTotalPackets = JsonUtils.getInt(jsonObject, "txTotalPackets", 0);
    this.txRetryPackets = JsonUtils.getInt(jsonObject, "txRetryPackets", 0);
    this.rxTotalPackets = JsonUtils.getInt(jsonObject, "rxTotalPackets", 0);
    this.txMissedPacketRequestCount = JsonUtils.getInt(jsonObject, "txMissedPacketRequestCount", 0);
    this.rxMissedPacketRequestCount = JsonUtils.getInt(jsonObject, "rxMissedPacketRequestCount", 0);
    this.rxBadChecksumCount = JsonUtils.getInt(jsonObject, "rxBadChecksumCount", 0);
    this.sessionTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "sessionTime"));
    this.connectTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "connectTime"));
    this.serviceDiscoveryTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "serviceDiscoveryTime"));
    this.characteristicSetupTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "characteristicSetupTime"));
    this.authenticateTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "authenticateTime"));
    this.openLockTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "openLockTime"));
    this.disconnectTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "disconnectTime"));
    this.userIntentTime.fillFromJson(JsonUtils.getJsonObject(jsonObject, "userIntentTime"));
    final JSONArray commandTimes = JsonUtils.getJsonArray(jsonObject, "brokerCommandTimes");
    // Clearing first makes a repeated fill replace the list rather than append to it.
    this.brokerCommandTimes.clear();
    this.brokerCommandTimes.addAll(JsonUtils.fromJsonArray(TimeMetric.class, commandTimes));
  }
  
  /**
   * Writes exactly the keys fillFromJson reads. A key renamed in one method must be renamed in the
   * other, or the Parcel round trip loses that value.
   */
  @Override
  public JSONObject toJsonObject() {
    final JSONObject jsonObject = new JSONObject();
    JsonUtils.put(jsonObject, "sessionTime", this.sessionTime.toJsonObject());
    JsonUtils.put(jsonObject, "connectTime", this.connectTime.toJsonObject());
    JsonUtils.put(jsonObject, "serviceDiscoveryTime", this.serviceDiscoveryTime.toJsonObject());
    JsonUtils.put(jsonObject, "characteristicSetupTime", this.characteristicSetupTime.toJsonObject());
    JsonUtils.put(jsonObject, "authenticateTime", this.authenticateTime.toJsonObject());
    JsonUtils.put(jsonObject, "openLockTime", this.openLockTime.toJsonObject());
    JsonUtils.put(jsonObject, "disconnectTime", this.disconnectTime.toJsonObject());
    JsonUtils.put(jsonObject, "userIntentTime", this.userIntentTime.toJsonObject());
    JsonUtils.put(jsonObject, "connectAttempts", this.connectAttempts);
    JsonUtils.put(jsonObject, "serviceDiscoveryAttempts", this.serviceDiscoveryAttempts);
    JsonUtils.put(jsonObject, "characteristicSetupAttempts", this.characteristicSetupAttempts);
    JsonUtils.put(jsonObject, "txTotalPackets", this.txTotalPackets);
    JsonUtils.put(jsonObject, "txRetryPackets", this.txRetryPackets);
    JsonUtils.put(jsonObject, "rxTotalPackets", this.rxTotalPackets);
    JsonUtils.put(jsonObject, "txMissedPacketRequestCount", this.txMissedPacketRequestCount);
    JsonUtils.put(jsonObject, "rxMissedPacketRequestCount", this.rxMissedPacketRequestCount);
    JsonUtils.put(jsonObject, "rxBadChecksumCount", this.rxBadChecksumCount);
    JsonUtils.putArray(jsonObject, "brokerCommandTimes", this.brokerCommandTimes);
    return jsonObject;
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  /**
   * Sums only connect, service discovery and characteristic setup; authentication, open-lock,
   * disconnect, user-intent and command times are left out. Example: completed durations 300, 120
   * and 80 give 500.
   */
  public long getTotalTime() {
    final long connect = this.connectTime.getCompletedDuration();
    final long withServiceDiscovery = this.serviceDiscoveryTime.getCompletedDuration() + connect;
    return this.characteristicSetupTime.getCompletedDuration() + withServiceDiscovery;
  }
  
  /**
   * Adds each command metric's completed duration; an empty list gives 0.
   */
  public long getBrokerCommandTimeTotal() {
    final Iterator<TimeMetric> iterator = this.brokerCommandTimes.iterator();
    long total = 0L;
    while (iterator.hasNext()) {
      total += iterator.next().getCompletedDuration();
    }
    return total;
  }
  
  /**
   * Ends every phase metric and the last command metric, passing true only for sessionTime. A
   * userIntentTime that never started first takes the session's start time, so it is not ended
   * with a start of 0.
   */
  public void resetTimers() {
    this.sessionTime.markEnd(true);
    this.connectTime.markEnd(false);
    this.serviceDiscoveryTime.markEnd(false);
    this.characteristicSetupTime.markEnd(false);
    this.authenticateTime.markEnd(false);
    this.openLockTime.markEnd(false);
    this.disconnectTime.markEnd(false);
    final TimeMetric userIntentTime = this.userIntentTime;
    if (userIntentTime.startTime == 0L) {
      userIntentTime.startTime = this.sessionTime.startTime;
    }
    userIntentTime.markEnd(false);
    this.finishLastCommandTime();
  }
  
  /**
   * Calls markStart on userIntentTime; resetTimers is what ends it later.
   */
  public void endUserIntent() {
    this.userIntentTime.markStart();
  }
  
  /**
   * Stores the whole state as one JSON string, which the Parcel constructor parses back.
   */
  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    final JSONObject jsonObject = this.toJsonObject();
    parcel.writeString(jsonObject.toString());
  }
}
