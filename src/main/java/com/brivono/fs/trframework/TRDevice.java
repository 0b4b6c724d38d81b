package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import codec.RequestBuilder;
import com.evrivo.developmentkit.CommandBuilder;
import json.JsonUtils;
import mode.ModeConverter;
import support.MathHelper;

/**
 * A device seen during discovery. Holds the latest advertisement data, the optional auth cookie
 * granting access to it, and the status and timing summary of the last broker session.
 */
public final class TRDevice implements Parcelable {
	public Long accessEndDate;

	public Integer averageRssiValue;

	/**
	 * Broker system code is used as an identifier in the broker network (represented by hex string).
	 */
	public long brokerSystemCode;

	public String cardCategoryDescription;

	public String cardCategoryName;

	/**
	 * Set when the device entered the intent region during the last update.
	 */
	public boolean didEnterIntentRegion;

	/**
	 * Set when the device left the intent region during the last update.
	 */
	public boolean didExitIntentRegion;

	public String permissionDescription;

	/**
	 * Latest RSSI value retrieved for the device.
	 */
	public Integer lastRssiValue;

	/**
	 * Time of the last device refresh.
	 */
	public Long lastUpdated;

	/**
	 * Latitude and longitude.
	 */
	public Double latitude;
	public Double longitude;

	public boolean isWithinIntentRegion;

	public String setId;

	public Long firstDiscoveryTime;
	public Long firstUpdateTime;
	public Long intentRegionEntryTime;

	public boolean isKdp = false;
	public boolean isKop = false;
	public boolean hasKdp = false;
	public boolean hasKop = false;

	public String ownerName;

	/**
	 * Advertisement data from the device.
	 */
	public DeviceAdvertisement peripheral;

	/**
	 * The scoped auth cookie associated with this device.  (May be null)
	 */
	public AuthCookie authCookie;

	public String serialNumber;

	public String deviceName;

	public String deviceDescription;

	/**
	 * The device level access category name and description.
	 */
	public String accessCategory;
	public String accessCategoryDescription;

	public Long accessStartDate;

	/**
	 * The access permissions associated with this device.
	 */
	public Long permissionId;
	public String permissionName;

	/**
	 * The status and timing summary for the most recent broker session.
	 */
	public TRDeviceStatus summary;

	public String tetheringId;

	/**
	 * Whether tethering is enabled for this device.
	 */
	public boolean tetheringEnabled = false;

	public int tetheringTimeout = 120;

	/**
	 * Is the device a new discovery;
	 */
	public Boolean isNew;

	public final HashMap metaData = new HashMap();

	/**
	 * A freshly created device counts as a new discovery.
	 */
	public TRDevice() {
		isNew = true;
	}

	/**
	 * Look for and extract a TRDevice instance from a json object
	 */
	public static TRDevice fromJson(JSONObject json) {
		// Returns null when the object has no "device" entry; otherwise all fields come from that
		// nested object.
		TRDevice d = null;
		JSONObject obj = (JSONObject) JsonUtils.getValue(JSONObject.class, json, "device");
		if (obj != null) {
			d = new TRDevice();
			d.populateFromJson(obj);
		}
		return d;
	}

	/**
	 * Populates TR device with properties from passed in JSONObject.
	 *
	 * @param obj the object to use to populate the TR device.
	 */
	public final void populateFromJson(JSONObject obj) {
		this.serialNumber = JsonUtils.getString(obj, "serialNumber", null);
		this.deviceName = JsonUtils.getString(obj, "deviceName", null);
		this.deviceDescription = JsonUtils.getString(obj, "deviceDescription", null);
		// Missing RSSI keys give 0 rather than null, so after parsing these fields are never null.
		this.lastRssiValue = JsonUtils.getInt(obj, "lastRssiValue", 0);
		this.averageRssiValue = JsonUtils.getInt(obj, "averageRssiValue", 0);
		this.accessCategory = JsonUtils.getString(obj, "accessCategory", null);
		this.accessCategoryDescription = JsonUtils.getString(obj, "accessCategoryDescription", null);
		this.accessStartDate = JsonUtils.getLong(obj, "accessStartDate");
		this.accessEndDate = JsonUtils.getLong(obj, "accessEndDate");
		this.ownerName = JsonUtils.getString(obj, "ownerName", null);
		this.lastUpdated = JsonUtils.getLong(obj, "lastUpdated");
		this.permissionId = JsonUtils.getLong(obj, "permissionId");
		this.permissionName = JsonUtils.getString(obj, "permissionName", null);
		this.permissionDescription = JsonUtils.getString(obj, "permissionDescription", null);
		this.cardCategoryName = JsonUtils.getString(obj, "cardCategoryName", null);
		this.cardCategoryDescription = JsonUtils.getString(obj, "cardCategoryDescription", null);
		this.setId = JsonUtils.getString(obj, "setId", null);
		this.latitude = JsonUtils.getDouble(obj, "latitude");
		this.longitude = JsonUtils.getDouble(obj, "longitude");
		this.isNew = JsonUtils.getBoolean(obj, "isNew");
		this.brokerSystemCode = JsonUtils.getLong(obj, "brokerSystemCode");
		this.isWithinIntentRegion = JsonUtils.getBoolean(obj, "isWithinIntentRegion");
		this.didEnterIntentRegion = JsonUtils.getBoolean(obj, "didEnterIntentRegion");
		this.didExitIntentRegion = JsonUtils.getBoolean(obj, "didExitIntentRegion");
		this.hasKdp = JsonUtils.getBoolean(obj, "has_kdp");
		this.hasKop = JsonUtils.getBoolean(obj, "has_kop");
		this.isKdp = JsonUtils.getBoolean(obj, "is_kdp");
		this.isKop = JsonUtils.getBoolean(obj, "is_kop");
		this.tetheringEnabled = JsonUtils.getBoolean(obj, "tethering_enabled");
		// A missing "tethering_timeout" gives 0, not the 120 used by the field default and by
		// update.
		this.tetheringTimeout = JsonUtils.getInt(obj, "tethering_timeout", 0);

		// The cookie is rebuilt only when decoding returns bytes. Otherwise any cookie already on
		// this object is left in place.
		byte[] data = RequestBuilder.decode(JsonUtils.getString(obj, "authCookie", null));
		if (data != null) {
			this.authCookie = new AuthCookie();
			// -1 marks the key as absent, in which case the cookie keeps its own credential type.
			int n = JsonUtils.getInt(obj, "protobuf_cookie_type", -1);
			if (n != -1)
				this.authCookie.credentialType = n;
			// The credential type is set before parsing so parseCredential sees the stored type.
			this.authCookie.parseCredential(data);
		}

		// peripheral and summary are reset first, so a JSON object without these keys clears old
		// values instead of keeping them.
		this.peripheral = null;
		JSONObject obj2 = (JSONObject) JsonUtils.getValue(JSONObject.class, obj, "peripheral");
		if (obj2 != null) {
			this.peripheral = new DeviceAdvertisement();
			this.peripheral.fillFromJson(obj2);
		}

		this.summary = null;
		JSONObject obj3 = (JSONObject) JsonUtils.getValue(JSONObject.class, obj, "summary");
		if (obj3 != null) {
			this.summary = new TRDeviceStatus();
			this.summary.fillFromJson(obj3);
		}

		// Metadata is replaced, not merged. A missing or empty "metaData" leaves the map empty.
		HashMap<String, String> extras = JsonUtils.toMap(JsonUtils.getJsonObject(obj, "metaData"));
		this.metaData.clear();
		if (extras != null)
			this.metaData.putAll(extras);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object is parceled as one JSON string and rebuilt through populateFromJson. A
		// field survives parceling only if both toJsonObject and populateFromJson handle it.
		// tetheringId, firstDiscoveryTime, firstUpdateTime and intentRegionEntryTime are not
		// written, so they come back null.
		JSONObject obj = this.toJsonObject();
		dest.writeString(obj.toString());
	}

	/**
	 * This constructor does not set isNew to true. If the string does not parse, every field keeps
	 * its Java default and isNew stays null.
	 */
	public TRDevice(Parcel in) {
		JSONObject obj = JsonUtils.parse(in.readString());
		if (obj != null) {
			populateFromJson(obj);
		}
	}

	public static int compareIntegers(Integer a, Integer b, boolean ascending) {
		// Both arguments are unboxed, so neither may be null. Equal values return 0 in either
		// direction.
		return (a < b) ? (ascending ? -1 : 1) : (a > b) ? (ascending ? 1 : -1) : 0;
	}

	public static int compareLongs(Long a, Long b, boolean ascending) {
		return (a < b) ? (ascending ? -1 : 1) : (a > b) ? (ascending ? 1 : -1) : 0;
	}

	/**
	 * Null-safe form of compareIntegers for the device comparators: two nulls tie, and a null
	 * value sorts after any number whichever the direction. The flag has the same sense as in
	 * compareIntegers.
	 */
	public static int compareInt(Integer a, Integer b, boolean ascending) {
		if (a == null || b == null)
			return (a == null) ? ((b == null) ? 0 : 1) : -1;
		return compareIntegers(a, b, ascending);
	}

	/**
	 * Null-safe form of compareLongs, with nulls placed as in compareInt.
	 */
	public static int compareLong(Long a, Long b, boolean ascending) {
		if (a == null || b == null)
			return (a == null) ? ((b == null) ? 0 : 1) : -1;
		return compareLongs(a, b, ascending);
	}

	/**
	 * Stores the status and timing summary of the last broker session.
	 *
	 * @param summary the status and timing summary for the last broker operation to run against this device.
	 *
	 */
	public final void updateSummary(TRDeviceStatus summary) {
		// summary must be non-null; its rawBytes is read below.
		this.summary = summary;
		this.lastUpdated = System.currentTimeMillis();
		// The tethering id is cleared first, so a summary without raw bytes leaves no id from an
		// earlier session.
		this.tetheringId = null;

		if (summary.rawBytes != null)
			this.tetheringId = RequestBuilder.encode(summary.rawBytes);
	}

	/**
	 * Refreshes this device from new advertisement data and an optional auth cookie, then updates
	 * the averaged RSSI and the intent region state using the discovery request settings.
	 */
	public void update(@Nullable DeviceAdvertisement peripheral, @Nullable AuthCookie authCookie, @Nullable TRDiscoveryRequest request) {
		this.peripheral = peripheral;
		this.authCookie = authCookie;
		// Metadata is cleared on every update, so an update without a cookie leaves it empty and
		// old entries never outlive the cookie they came from.
		this.metaData.clear();

		// -127 is the reading used when there is no advertisement data. lastRssiValue is reset to
		// it so a missing peripheral never keeps an old value.
		int rssi = -127;
		this.lastRssiValue = -127;
		if (peripheral != null)
			this.lastRssiValue = peripheral.rssi;

		if (authCookie != null) {
			this.serialNumber = String.valueOf(authCookie.serialNumber);
			this.deviceName = authCookie.deviceName;
			this.deviceDescription = authCookie.deviceNameDescription;
			this.accessCategory = authCookie.accessCategoryName;
			this.accessCategoryDescription = authCookie.accessCategoryDescription;
			this.ownerName = authCookie.deviceOwnerName;
			this.permissionId = authCookie.permissionId;
			this.permissionName = authCookie.permissionName;
			this.permissionDescription = authCookie.permissionDescription;
			this.accessStartDate = authCookie.startTime;
			this.accessEndDate = authCookie.endTime;
			this.cardCategoryName = authCookie.cardCategoryName;
			this.cardCategoryDescription = authCookie.cardCategoryDescription;
			this.setId = authCookie.setId;
			this.latitude = authCookie.gpsLatitude;
			this.longitude = authCookie.gpsLongitude;
			this.metaData.putAll(authCookie.extras);
			// Tethering settings go back to their defaults whenever a cookie is applied. 120
			// matches the field's initial value.
			this.tetheringEnabled = false;
			this.tetheringTimeout = 120;

			// isKop and isKdp are only ever set to true here and are never cleared by update. Once
			// set they persist on this object until populateFromJson overwrites them.
			int permissionType = -1;
			if (authCookie.dataType != null)
				permissionType = authCookie.dataType;
			if (permissionType == 51)
				this.isKop = true;
			else if (permissionType == 52)
				this.isKdp = true;

			// The sub-permission type is only looked at for credential type 5 with a non-null sub
			// type. Together with the permission type above it can set both isKop and isKdp.
			if (authCookie.credentialType != null && authCookie.credentialType == 5 && authCookie.authorizationType != null) {
				int subType = authCookie.authorizationType;
				if (subType == 53)
					this.isKdp = true;
				else if (subType == 54)
					this.isKop = true;
			}

			// A key owner permission with serial "0" has its serial cleared, so the advertisement
			// serial below fills it in when a peripheral is present.
			if (this.isKop && "0".equalsIgnoreCase(this.serialNumber))
				this.serialNumber = null;
		}

		// The advertisement serial is used only when the cookie gave no serial or an empty one.
		// Without a peripheral the serial may stay null.
		if (peripheral != null && JsonUtils.isEmpty(this.serialNumber))
			this.serialNumber = String.valueOf(peripheral.counter);

		// When the advertisement has no system code, the previous brokerSystemCode is kept rather
		// than reset.
		if (peripheral != null && peripheral.hasSystemCode())
			this.brokerSystemCode = peripheral.uid;

		int lastRssi = this.lastRssiValue;
		float rssiAverageParam;
		float intentToOpenRssi;
		float intentToOpenTime;
		if (request != null) {
			rssiAverageParam = request.getRssiAverageParam();
			intentToOpenRssi = request.getIntentToOpenRssi();
			intentToOpenTime = request.getIntentToOpenTime();
		} else {
			rssiAverageParam = 0.0f;
			intentToOpenRssi = 0.0f;
			intentToOpenTime = 0.0f;
		}

		// A reading of exactly 127 is not used and the blend takes -127 instead. Every other
		// reading, including -127 when there is no advertisement, goes into the average.
		if (lastRssi != 127)
			rssi = lastRssi;

		// On the first update there is no average yet. The current reading seeds it, so the first
		// average equals that reading.
		int previousAverage = (this.averageRssiValue != null) ? this.averageRssiValue : rssi;
		// A weight outside [0, 1], or NaN, falls back to an even blend.
		if (!(rssiAverageParam >= 0.0f) || !(rssiAverageParam <= 1.0f))
			rssiAverageParam = 0.5f;
		// Weighted blend of the previous average and the new reading. For example, with a weight
		// of 0.5, a previous average of -60 and a reading of -70, the result is -65. The int cast
		// truncates toward zero, so -65.5 becomes -65.
		this.averageRssiValue = (int) (rssiAverageParam * previousAverage + (1.0f - rssiAverageParam) * rssi);

		Long now = System.currentTimeMillis();
		this.lastUpdated = now;
		// The first update and discovery times are set together, once, and only by an update that
		// carries a discovery request. Updates with a null request leave them null.
		if (this.firstUpdateTime == null && request != null) {
			this.firstUpdateTime = now;
			this.firstDiscoveryTime = now;
		}

		boolean wasWithinIntentRegion = this.isWithinIntentRegion;
		// The intent region only works when both thresholds are non-zero. A null request gives 0
		// for both, so it always leaves the device outside the region with no entry time.
		if (intentToOpenRssi != 0.0f && intentToOpenTime != 0.0f) {
			// The check uses the averaged RSSI, not the last reading, so a single strong packet
			// does not start the entry timer.
			if (this.averageRssiValue >= intentToOpenRssi) {
				// The entry time is set once and kept across updates while the average stays at or
				// above the threshold. With an intent time of 1000 ms, a device that first passes
				// at time t counts as inside from t + 1001 ms.
				if (this.intentRegionEntryTime == null)
					this.intentRegionEntryTime = System.currentTimeMillis();
				// Inside the region only once the signal has stayed strong for the intent time.
				this.isWithinIntentRegion = System.currentTimeMillis() - this.intentRegionEntryTime > intentToOpenTime;
			} else {
				// A drop below the threshold clears the entry time, so the dwell time restarts
				// from zero on the next strong reading.
				this.intentRegionEntryTime = null;
				this.isWithinIntentRegion = false;
			}
		} else {
			this.intentRegionEntryTime = null;
			this.isWithinIntentRegion = false;
		}

		boolean within = this.isWithinIntentRegion;
		// These edge flags are true only on the update where the state changes. The next update
		// with no change clears them, so callers must read them after each update.
		this.didExitIntentRegion = wasWithinIntentRegion && !within;
		this.didEnterIntentRegion = !wasWithinIntentRegion && within;
	}

	/**
	 * Indicates whether advertisement data is available for this device.
	 *
	 * @return true if advertisement data is available; false otherwise.
	 */
	public final boolean canConnect() {
		return (this.peripheral != null);
	}

	@Nullable
	public String bleFriendlyName() {
		if(peripheral == null) {
			return null;
		}
		return this.peripheral.rawCode;
	}

	/**
	 * Builds a readable summary of the device fields.
	 *
	 * @return String summary of this device.
	 */
	@Override
	public String toString() {
		try {
			// Any formatting failure falls back to the default Object.toString, so this method
			// does not throw.
			return String.format(Locale.US,
					"SerialNumber: %s, Name: %s, Desc: %s, AccessCategory: %s, AccessCategoryDesc: %s, Owner: %s, PermissionId: %d, PermissionName: %s, PermissionDesc: %s, CardCategoryName: %s, CardCategoryDescription: %s, SupportsMode6: %s, SupportsMode7: %s, SupportsMode8: %s",
					this.serialNumber, this.deviceName, this.deviceDescription, this.accessCategory, this.accessCategoryDescription,this.ownerName, this.permissionId, this.permissionName, this.permissionDescription, this.cardCategoryName, this.cardCategoryDescription, supportsMode6(), supportsMode7(), supportsMode8());
		} catch (Exception e) {
			return super.toString();
		}
	}

	/**
	 * <p>
	 * Converts this device to its JSON representation.
	 * <p>
	 *
	 * @return JSONObject representation of the device.
	 */
	public final JSONObject toJsonObject() {

		JSONObject obj = new JSONObject();
		JsonUtils.put(obj, "serialNumber", this.serialNumber);
		JsonUtils.put(obj, "deviceName", this.deviceName);
		JsonUtils.put(obj, "deviceDescription", this.deviceDescription);
		JsonUtils.put(obj, "lastRssiValue", this.lastRssiValue);
		JsonUtils.put(obj, "averageRssiValue", this.averageRssiValue);
		JsonUtils.put(obj, "accessCategory", this.accessCategory);
		JsonUtils.put(obj, "accessCategoryDescription", this.accessCategoryDescription);
		JsonUtils.put(obj, "accessStartDate", this.accessStartDate);
		JsonUtils.put(obj, "accessEndDate", this.accessEndDate);
		JsonUtils.put(obj, "ownerName", this.ownerName);
		JsonUtils.put(obj, "lastUpdated", this.lastUpdated);
		JsonUtils.put(obj, "permissionId", this.permissionId);
		JsonUtils.put(obj, "permissionName", this.permissionName);
		JsonUtils.put(obj, "permissionDescription", this.permissionDescription);
		JsonUtils.put(obj, "cardCategoryName", this.cardCategoryName);
		JsonUtils.put(obj, "cardCategoryDescription", this.cardCategoryDescription);
		JsonUtils.put(obj, "setId", this.setId);
		JsonUtils.put(obj, "latitude", this.latitude);
		JsonUtils.put(obj, "longitude", this.longitude);
		JsonUtils.put(obj, "isNew", this.isNew);
		JsonUtils.put(obj, "brokerSystemCode", this.brokerSystemCode);
		JsonUtils.put(obj, "isWithinIntentRegion", this.isWithinIntentRegion);
		JsonUtils.put(obj, "didEnterIntentRegion", this.didEnterIntentRegion);
		JsonUtils.put(obj, "didExitIntentRegion", this.didExitIntentRegion);
		JsonUtils.put(obj, "has_kdp", this.hasKdp);
		JsonUtils.put(obj, "has_kop", this.hasKop);
		JsonUtils.put(obj, "is_kdp", this.isKdp);
		JsonUtils.put(obj, "is_kop", this.isKop);
		JsonUtils.put(obj, "tethering_enabled", this.tetheringEnabled);
		JsonUtils.put(obj, "tethering_timeout", this.tetheringTimeout);

		if (this.authCookie != null) {
			// The cookie is stored as its credential type plus its encoded raw bytes, which
			// populateFromJson reads back through the "protobuf_cookie_type" and "authCookie"
			// keys.
			JsonUtils.put(obj, "protobuf_cookie_type", this.authCookie.credentialType);
			JsonUtils.put(obj, "authCookie", RequestBuilder.encode(this.authCookie.rawData));
		}

		if (this.peripheral != null)
			JsonUtils.put(obj, "peripheral", this.peripheral.toJsonObject());

		if (this.summary != null)
			JsonUtils.put(obj, "summary", this.summary.toJsonObject());

		// metaData is final and initialised, so this branch always runs. If the JSONObject cannot
		// be built, null is written for the key.
		if (this.metaData != null) {
			JSONObject z = null;
			try {
				z = new JSONObject(this.metaData);
			}
			catch (Exception ignore) {}
			JsonUtils.put(obj, "metaData", z);
		}

		return obj;
	}

	public static final Parcelable.Creator<TRDevice> CREATOR = new TRParcelCreator(5);

	/**
	 * Gets the access category for this TR device.
	 *
	 * @return String representing the access category for this TR device.
	 */
	@NonNull
	public final String getAccessCategory() {
		return this.accessCategory == null ? "" : this.accessCategory;
	}

	/**
	 * Gets the access category description for this TR device.
	 *
	 * @return String representing the access category description for this TR device.
	 */
	@NonNull
	public final String getAccessCategoryDescription() {
		return this.accessCategoryDescription == null ? "" : this.accessCategoryDescription;
	}

	/**
	 * Gets the access end date for this TR device.
	 *
	 * @return Long representing the access end date for this TR device.
	 */
	@Nullable
	public final Long getAccessEndDate() {
		return this.accessEndDate;
	}

	/**
	 * Gets the access start date for this TR device.
	 *
	 * @return Long representing the access start date for this TR device.
	 */
	@Nullable
	public final Long getAccessStartDate() {
		return this.accessStartDate;
	}

	/**
	 * Gets the average rssi value for this TR device.
	 *
	 * @return Integer representing the average rssi value for this TR device.
	 */
	@Nullable
	public final Integer getAverageRssiValue() {
		return this.averageRssiValue;
	}

	/**
	 * Gets the battery level from the advertisement data.
	 * @return the battery level, or null if there is no advertisement data.
	 */
	@Nullable
	public final Integer getBrokerBatteryLevel() {
		Integer batteryLevel = null;
		if (peripheral != null) {
			batteryLevel = peripheral.accessMode;
		}

		return batteryLevel;
	}

	/**
	 * Gets the broker time from the last session summary.
	 *
	 * @return Long representing the broker time.
	 */
	@Nullable
	public final Long getBrokerTime() {
		return summary != null ? summary.brokerTime : null;
	}

	/**
	 * Gets the time adjustment applied to the broker clock.
	 *
	 * @return Double representing the time adjustment applied to broker clock.
	 */
	@Nullable
	public final Double getBrokerTimeAdjustment() {
		return summary != null ? summary.adjustedTicks : null;
	}

	/**
	 * Gets the broker system code is used as an identifier in the broker network.
	 *
	 * @return String representing the broker system code is used as an identifier in the broker network.
	 */
	@NonNull
	public final String getBrokerSystemCode() {
		// Formats the code as upper-case hex padded to at least 8 digits. For example, 0x1A2B
		// gives "00001A2B". Longer values print in full, and a negative value prints as 16 hex
		// digits.
		return String.format(Locale.US, "%08X", this.brokerSystemCode);
	}

	/**
	 * Gets the BTLE advertisement for this TR device.
	 *
	 * @return DKModuleAdvertisement object representing the BTLE advertisement for this TR device.
	 */
	@Nullable
	public DKModuleAdvertisement getAdvertisement() {
		if (this.peripheral != null) {
			return new DKModuleAdvertisement(this.peripheral);
		}

		return null;
	}

	/**
	 * Gets the number of retries needed in the most recent connect operation.
	 *
	 * @return Integer representing the number of retries in the most recent connect operation.
	 */
	@Nullable
	public final Integer getConnectRetries() {
		Integer connectAttempts = null;
		if (summary != null) {
			// timings is dereferenced without a check, so a summary must carry timings.
			BrokerSessionTimings timings = summary.timings;
			connectAttempts = timings.connectAttempts;
			// Attempts minus one gives retries: a session that connected on its first attempt
			// reports 0. The clamp keeps a count of 0 attempts from reporting -1.
			connectAttempts -= 1;
			if (connectAttempts < 0)
				connectAttempts = 0;
		}

		return connectAttempts;
	}

	/**
	 * Gets the card category description for this TR device.
	 *
	 * @return String representing the card category description for this TR device.
	 */
	@NonNull
	public final String getCardCategoryDescription() {
		return this.cardCategoryDescription == null ? "" : this.cardCategoryDescription;
	}

	/**
	 * Gets the card category name for this TR device.
	 *
	 * @return String representing the card category name for this TR device.
	 */
	@NonNull
	public final String getCardCategoryName() {
		return this.cardCategoryName == null ? "" : this.cardCategoryName;
	}

	/**
	 * <p>
	 * Gets the device name for this TR device.
	 * <p>
	 *
	 * @return String representing the device name for this TR device.
	 */
	@NonNull
	public final String getDeviceName() {
		return this.deviceName == null ? "" : this.deviceName;
	}

	/**
	 * Gets the device description for this TR device.
	 *
	 * @return the String representation of the device description.
	 */
	@NonNull
	public final String getDeviceDescription() {
		return this.deviceDescription == null ? "" : this.deviceDescription;
	}

	/**
	 * Indicates whether the device has entered the intent region or not.
	 *
	 * @return true if the device entered the intent region.
	 */
	public final boolean getDidEnterIntentRegion() {
		return this.didEnterIntentRegion;
	}

	/**
	 * Indicates whether the device has exited the intent region or not.
	 *
	 * @return true if the device exited the intent region.
	 */
	public final boolean getDidExitIntentRegion() {
		return this.didExitIntentRegion;
	}

	/**
	 * Gets the time this TR device was first discovered.
	 *
	 * @return the time this TR device was first discovered.
	 */
	@Nullable
	public final Long getFirstDiscoveryTime() {
		return this.firstDiscoveryTime;
	}

	/**
	 * Gets the boolean value representing whether this device is within intent region or not.
	 *
	 * @return Boolean value representing whether this device is within intent region or not.
	 */
	public final boolean getIsWithinIntentRegion() {
		return this.isWithinIntentRegion;
	}

	/**
	 * Gets the latest RSSI value for this TR device.
	 *
	 * @return Integer representing the latest RSSI value.
	 */
	@Nullable
	public final Integer getLastRssiValue() {
		return this.lastRssiValue;
	}

	/**
	 * Gets the time of the latest update of this TR device.
	 *
	 * @return The time of the latest update of this TR device.
	 */
	@Nullable
	public final Long getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * Gets the latitude for this TR device.
	 *
	 * @return Double representing the latitude for this TR device.
	 */
	@Nullable
	public final Double getLatitude() {
		return latitude;
	}

	/**
	 * Gets the longitude for this TR device.
	 *
	 * @return Double representing the longitude for this TR device.
	 */
	@Nullable
	public final Double getLongitude() {
		return longitude;
	}

	/**
	 * Gets the encrypted event data from the advertisement.
	 *
	 * @return the encrypted event data, or null if there is no advertisement data.
	 */
	@Nullable
	public byte[] getRmsEncryptedEventData() {
		if (peripheral != null)
			return peripheral.getKeyBytes();
		return null;
	}

	/**
	 * Gets the event counter from the advertisement.
	 *
	 * @return the event counter, or null if there is no advertisement data.
	 */
	@Nullable
	public Integer getRmsEventCounter() {
		if (peripheral != null)
			return peripheral.getNumericValue();
		return null;
	}

	/**
	 * Gets the meta data for this TR device.
	 *
	 * @return the meta data for this TR device.
	 */
	public final HashMap<String, String> getMetaData(){
		return this.metaData;
	}

	/**
	 * Gets a field in the metadata as a String.
	 *
	 * @param key identifier of the metadata field.
	 * @return the value of the metadata field.
	 */
	@Nullable
	public final String getMetaDataField(String key) {
		// An absent key gives "", while a key that maps to null gives null.
		String value = "";
		if (this.metaData.containsKey(key))
			value = (String) this.metaData.get(key);
		return value;
	}

	/**
	 * Gets the count of received packets with a bad checksum.
	 *
	 * @return the count of received packets with a bad checksum.
	 */
	@Nullable
	public final Integer getRxBadChecksumCount() {
		Integer checksumCount = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			checksumCount = timings.rxBadChecksumCount;
		}
		return checksumCount;
	}

	/**
	 * Gets the count of received missed packet requests.
	 *
	 * @return the count of received missed packet requests.
	 */
	@Nullable
	public final Integer getRxMissedPacketRequestCount() {
		Integer packetRequestCount = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			packetRequestCount = timings.rxMissedPacketRequestCount;
		}

		return packetRequestCount;
	}

	/**
	 * Gets the event counter of total received packets.
	 *
	 * @return the event counter of total received packets.
	 */
	@Nullable
	public final Integer getRxTotalPackets() {
		Integer totalPackets = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			totalPackets = timings.rxTotalPackets;
		}

		return totalPackets;
	}

	/**
	 * Gets the set id of this TR device.
	 *
	 * @return the set id of this TR device.
	 */
	@NonNull
	public final String getSetId() {
		return this.setId == null ? "" : this.setId;
	}

	/**
	 * Gets the serial number for this TR device.
	 *
	 * @return String representing the serial number for this TR device.
	 */
	@NonNull
	public final String getSerialNumber() {
		return this.serialNumber == null ? "" : this.serialNumber;
	}

	/**
	 * Gets the number of the auth cookie associated with this TR device.
	 *
	 * @return the auth cookie number, or 0 if there is none.
	 */
	public int getAuthCookieNumber() {
		int cookieNumber = 0;
		if (authCookie != null) {
			if (authCookie.rowNumber != null) {
				cookieNumber = authCookie.rowNumber;
			}
		}

		return cookieNumber;
	}

	/**
	 * Gets the serial number for this TR device.
	 *
	 * @return Long representing the serial number for this TR device.
	 */
	@NonNull
	public final Long getSerialNumberAsLong() {
		// serialNumber must be a non-null decimal string. Otherwise Long.valueOf throws
		// NumberFormatException.
		return Long.valueOf(this.serialNumber);
	}

	/**
	 * Gets the duration of the last action.
	 *
	 * @return duration of the last action
	 */
	@Nullable
	public final Long getLastActionDuration() {
		Long duration = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			duration = timings.sessionTime.getDuration();
		}

		return duration;
	}

	/**
	 * Gets the duration of a lock/unlock action associated with user intent.
	 *
	 * @return the duration of a lock/unlock action associated with user intent.
	 */
	@Nullable
	public final Long getLastActionUserIntentDuration() {
		Long duration = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			duration = timings.userIntentTime.getDuration();
		}

		return duration;
	}

	/**
	 * Gets the duration of a connect action.
	 *
	 * @return the duration of a connect action.
	 */
	@Nullable
	public final Long getLastActionConnectDuration() {
		Long duration = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			duration = timings.getTotalTime();
		}

		return duration;
	}

	/**
	 * Gets the duration of a broker command.
	 *
	 * @return the duration of a broker command.
	 */
	@Nullable
	public final Long getLastActionCommDuration() {
		Long duration = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			duration = timings.getBrokerCommandTimeTotal();
		}

		return duration;
	}

	/**
	 * Gets the duration of an action i.e. connect plus broker action time.
	 *
	 * @return duration of an action i.e. connect plus broker action time.
	 */
	@Nullable
	public final Long getLastActionActiveDuration() {
		Long duration = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			// Connect time plus broker command time. For example, 300 ms plus 120 ms gives 420.
			duration = timings.getTotalTime() + timings.getBrokerCommandTimeTotal();
		}

		return duration;
	}

	/**
	 * The owner of this device's lock system, from the owners the last sync stored; they are
	 * matched on the system code, in the same form as getBrokerSystemCode.
	 *
	 * @return the owner, or null without a shared framework or a matching owner.
	 */
	@Nullable
	public final TROwner getOwner() {
		TRFramework framework = TRFramework.sharedInstance();
		if (framework == null) {
			return null;
		}
		final String systemCode = getBrokerSystemCode();
		final TROwner[] found = {null};
		// listOwners answers on the calling thread, so the result is there when it returns.
		framework.listOwners((owners, error) -> {
			for (TROwner owner : owners) {
				if (systemCode.equalsIgnoreCase(owner.getSystemCode())) {
					found[0] = owner;
					return;
				}
			}
		});
		return found[0];
	}

	/**
	 * Gets the owner name for this TR device.
	 *
	 * @return String representing the owner name for this TR device.
	 */
	@NonNull
	public final String getOwnerName() {
		return this.ownerName == null ? "" : this.ownerName;
	}

	/**
	 * Gets the permission id for this TR device.
	 *
	 * @return Permission id for this TR device.
	 */
	@NonNull
	public final Long getPermissionId() {
		return CommandBuilder.nonNullValue(this.permissionId);
	}

	/**
	 * Gets the permission name for this TR device.
	 *
	 * @return The permission name for this TR device.
	 */
	@NonNull
	public final String getPermissionName() {
		return this.permissionName == null ? "" : this.permissionName;
	}

	/**
	 * Gets the permission description for this TR device.
	 *
	 * @return the permission description for this TR device.
	 */
	@NonNull
	public final String getPermissionDescription() {
		return this.permissionDescription == null ? "" : this.permissionDescription;
	}

	/**
	 * Gets the duration of elapsed time since this TR device was last updated.
	 *
	 * @return the duration of elapsed time since this device was last updated.
	 */
	@Nullable
	public final Long getTimeSinceLastUpdate() {
		Long time = null;
		if (this.lastUpdated != null) {
			// Elapsed milliseconds measured on the wall clock, so a clock change moves the result.
			time = System.currentTimeMillis() - this.lastUpdated;
		}

		return time;
	}

	/**
	 * Gets the host time from the last session summary.
	 *
	 * @return the host time.
	 */
	@Nullable
	public final Long getHostTime() {
		return summary != null ? summary.brokerReferenceTime : null;
	}

	/**
	 * Gets the key time from the last session summary.
	 *
	 * @return the key time.
	 */
	@Nullable
	public final Long getKeyTime() {
		return summary != null ? summary.keyTime : null;
	}

	/**
	 * Gets the count of transmitted missed packet requests.
	 *
	 * @return the count of transmitted missed packet requests.
	 */
	@Nullable
	public final Integer getTxMissedPacketRequestCount() {
		Integer packetRequestCount = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			packetRequestCount = timings.txMissedPacketRequestCount;
		}

		return packetRequestCount;
	}

	/**
	 * Gets the count of retried transmit packets.
	 *
	 * @return count of the transmission retries.
	 */
	@Nullable
	public final Integer getTxRetryPackets () {
		Integer timeoutCount = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			timeoutCount = timings.txRetryPackets;
		}

		return timeoutCount;
	}

	/**
	 * Indicates whether the device supports mode 6.
	 *
	 * @return true if mode 6 is supported.
	 */
	public boolean supportsMode6() {
		return peripheral == null ? false : peripheral.isPresenceAllowed();
	}

	/**
	 * Indicates whether the device supports mode 7.
	 *
	 * @return true if mode 7 is supported.
	 */
	public boolean supportsMode7() {
		return peripheral == null ? false : peripheral.isRestricted();
	}

	/**
	 * Indicates whether the device supports mode 8.
	 *
	 * @return true if mode 8 is supported.
	 */
	public boolean supportsMode8() {
		return peripheral == null ? false : peripheral.isSecured();
	}

	/**
	 * Gets the total transmitted packet count.
	 *
	 * @return the total transmitted packet count.
	 */
	@Nullable
	public final Integer getTxTotalPackets() {
		Integer totalPackets = null;
		if (summary != null) {
			BrokerSessionTimings timings = summary.timings;
			totalPackets = timings.txTotalPackets;
		}

		return totalPackets;
	}

	/**
	 * Gets the raw battery status bytes from the last session summary.
	 *
	 * @return raw battery status bytes.
	 */
	public final byte[] rawBatteryStatus() {
		return summary == null ? null : summary.batteryStatus;
	}

	/**
	 * Gets the session state which begins the user intent.
	 *
	 * @return the session state which begins the user intent as a string.
	 */
	@NonNull
	public String sessionStateOnIntent() {
		String ret = null;
		if(summary != null && summary.session != null && summary.session.sessionMode != null) {
			int match = 0;
			// This is a linear search for the state whose ordinal matches the session mode. When
			// nothing matches, match stays 0 and the name for state 0 is returned.
			for (int m : MathHelper.allStates())
				if (ModeConverter.ordinal(m) == summary.session.sessionMode) {
					match = m;
					break;
				}
			ret = MathHelper.stateName(match);
		}
		// Never returns null: no summary, session or mode gives "".
		return (ret == null) ? "" : ret;
	}

	/**
	 * Timestamp at the start time of the last session.
	 *
	 * @return the timestamp at the start time of the last session.
	 */
	public final long lastActionStartTime() {
		// 0 when there is no summary. timings and sessionTime are dereferenced without checks.
		return summary == null ? 0 : summary.timings.sessionTime.startTime;
	}

	/**
	 * Timestamp at the end time of the last session.
	 *
	 * @return the timestamp at the end time of the last session.
	 */
	public final long lastActionEndTime() {
		return summary == null ? 0 : summary.timings.sessionTime.endTime;
	}

	/**
	 * <p>
	 * Uses the latest advertisement data to check whether the privacy deadbolt is set.
	 * <p>
	 *
	 * @return true if the privacy deadbolt flag is set; false otherwise.
	 */
	public final boolean isPrivacyDeadboltSet() {
		return (this.peripheral != null && this.peripheral.hasFlag(4));
	}

	/**
	 * <p>
	 * Indicates whether the device supports tethering.
	 * </p>
	 *
	 * @return true if tethering is supported, false otherwise.
	 */
	public final boolean isTetheringSupported() {
		boolean supported = false;
		if (this.peripheral != null)
			supported = ModuleCapabilities.fromCode(this.peripheral.groupId, this.peripheral.channelId).extendedAccess;
		return supported;
	}

	/**
	 * Retrieves device connection mode.
	 *
	 * @return device connection mode indicator, or -1 if there is no summary.
	 */
	public final int connectionMode() {
		return (this.summary == null) ? -1 : this.summary.connectionMode;
	}

	/**
	 * <p>
	 * Gets the last command from the session summary.
	 * <p>
	 *
	 * @return an integer representation of the last command, or 0 if there is no summary.
	 */
	public final int lastCommand() {
		return this.summary == null ? 0 : this.summary.lastCommand;
	}

	/**
	 * Get the connection state of device.
	 *
	 * @return A device connection state.
	 */
	@NonNull
	public final TRDeviceConnectionState getConnectionState() {
		TRBrokerSession session = SessionRegistry.findOperation(peripheral);
		// State used when there is no session for this device.
		int mode = 1;

		TRDevice other = null;
		byte[] otherKey = null;
		// The raw cookie bytes identify which key owns a session, not the object reference.
		byte[] thisKey = (this.authCookie == null) ? null : this.authCookie.rawData;

		if (session != null) {
			mode = session.connectionState;
			other = session.getDevice();
		}

		if (other != null)
			otherKey = (other.authCookie == null ) ? null : other.authCookie.rawData;

		// The session belongs to another key when the cookies differ.
		if (!Arrays.equals(otherKey, thisKey)) {
			if (mode == 6)
				return TRDeviceConnectionState.AuthenticatingOther;
			if (mode == 7)
				return TRDeviceConnectionState.AuthenticatedOther;
		}

		// A cached tether is checked after the other-key states and before the session mode. It
		// overrides every mode except those two.
		if (SessionCache.getCached(this) != null)
			return TRDeviceConnectionState.Tethered;

		// Session modes map through the switch table. Any mapped value not listed here, including
		// that of the no-session default, reports Disconnected.
		switch (StateSwitchMap.cases[ModeConverter.ordinal(mode)]) {
			case 2:
			case 3:
			case 4:
			case 5:
				return TRDeviceConnectionState.Connecting;

			case 6:
				return TRDeviceConnectionState.Connected;

			case 7:
				return TRDeviceConnectionState.Authenticating;

			case 8:
				return TRDeviceConnectionState.Authenticated;

			case 9:
			case 10:
			case 11:
				return TRDeviceConnectionState.Disconnecting;

			default:
				return TRDeviceConnectionState.Disconnected;
		}
	}

	/**
	 * Indicates whether this TR device contains a key device permission.
	 *
	 * @return boolean indicating whether this TR device contains a key device permission.
	 */
	public boolean hasKeyDevicePermission() {
		return this.hasKdp;
	}

	/**
	 * Indicates whether this TR device contains a key owner permission.
	 *
	 * @return boolean indicating whether this TR device contains a key owner permission.
	 */
	public boolean hasKeyOwnerPermission() {
		return this.hasKop;
	}

	/**
	 * Indicates whether this TR device's permission is a key device permission.
	 *
	 * @return boolean indicating whether this TR device's permission is a key device permission.
	 */
	public boolean isKeyDevicePermission() {
		return this.isKdp;
	}

	/**
	 * Indicates whether this TR device's permission is a key owner permission.
	 *
	 * @return boolean indicating whether this TR device's permission is a key owner permission.
	 */
	public boolean isKeyOwnerPermission() {
		return this.isKop;
	}

	/**
	 * Indicates whether this user has permissions to connect with this TR device or not.
	 *
	 * @return true if this user has permissions to connect with this TR device.
	 */
	public final boolean hasPermission() {
		return (this.authCookie != null);
	}

	/**
	 * Indicates whether the door is unlocked.
	 *
	 * @return true if the door is unlocked
	 */
	public final boolean isDoorUnLocked() {
		return (this.peripheral != null && this.peripheral.hasFlag(1));
	}

	/**
	 * Indicates whether the door is open.
	 *
	 * @return true if the door is open
	 */
	public final boolean isDoorOpen() {
		return (this.peripheral != null && this.peripheral.hasFlag(2));
	}

	/**
	 * Indicates whether the device's real-time clock needs to be reset.
	 *
	 * @return true if a clock reset is required
	 */
	public final boolean isRtcResetRequired() { return (this.peripheral != null && this.peripheral.isLocked()); }

	/**
	 * Gets the boolean value representing whether this new discovery or not.
	 *
	 * @return Boolean value representing whether this new discovery or not.
	 */
	@NonNull
	public final Boolean isNew() {
		return this.isNew;
	}

	/**
	 * Indicates whether tethering is enabled for the device.
	 * @return true if tethering is enabled
	 */
	public final boolean isTetheringEnabled() { return this.tetheringEnabled; }

	/**
	 * Gets the tethering id for this TR device.
	 *
	 * @return String representing the tethering id for this TR device.
	 */
	@Nullable
	public String getTetheringId() {
		return this.tetheringId;
	}

	/**
	 * Gets the tethering timeout.
	 * @return int representing the tethering timeout.
	 */
	public final int getTetheringTimeout() { return this.tetheringTimeout; }

	/**
	 * Family code of device from the session summary.
	 * @return Integer value representing family code of device or -1 if there is no summary.
	 */
	public final int familyCode() {
        return (this.summary == null) ? -1 : this.summary.familyCode;
    }

    /**
     * Product code of device from the session summary.
     * @return Integer value representing product code of device or -1 if there is no summary.
     */
	public final int productCode() {
        return (this.summary == null) ? -1 : this.summary.productCode;
    }

    /**
     * Firmware Version of device from the session summary.
     * @return Integer value representing firmware version of device or -1 if there is no summary.
     */
	public final int firmwareVersion() {
        return (this.summary == null) ? -1 : this.summary.firmwareVersion;
    }

	/**
	 * MTU size from the session summary.
	 * @return the MTU size or -1 if there is no summary.
	 */
	public final int getMtuSize() {
		return (this.summary == null) ? -1 : this.summary.mtu;
	}

	public enum TRDeviceConnectionState {
		Disconnected,
		Connecting,
		Connected,
		Authenticating,
		Authenticated,
		AuthenticatingOther,
		AuthenticatedOther,
		Disconnecting,
		Tethered
	}

	/**
	 * Static helper for comparing serial number.
	 *
	 * @param descending sort direction flag.
	 * @return configured comparator for sorting lists of devices.
	 */
	public static Comparator<TRDevice> getSerialNumberComparator(boolean descending) {
		return new DeviceComparator(descending, 3);
	}

	/**
	 * Static helper for comparing RSSI values.
	 *
	 * @param descending sort direction flag.
	 * @return configured comparator for sorting lists of devices.
	 */
	public static Comparator<TRDevice> getRssiComparator(boolean descending) {
		return new DeviceComparator(descending, 0);
	}

	/**
	 * Static helper for comparing battery life.
	 *
	 * @param descending sort direction flag.
	 * @return configured comparator for sorting lists of devices.
	 */
	public static Comparator<TRDevice> getBatteryComparator(boolean descending) {
		return new DeviceComparator(descending, 1);
	}

	/**
	 * Static helper for comparing the time since last update.
	 *
	 * @param descending sort direction flag.
	 * @return configured comparator for sorting lists of devices.
	 */
	public static Comparator<TRDevice> getTimeSinceLastUpdateComparator(boolean descending) {
		return new DeviceComparator(descending, 2);
	}

	/**
	 * Static helper for comparing device names.
	 *
	 * @param descending sort direction flag.
	 * @return configured comparator for sorting lists of devices.
	 */
	public static Comparator<TRDevice> getDeviceNameComparator(boolean descending) {
		return new DeviceComparator(descending, 4);
	}
}
