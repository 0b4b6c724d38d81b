/*
 * Wraps a TRDevice and exposes a snapshot of its fields, along with a string metadata map, and can
 * flatten itself to and from a Parcel. Each property is copied from device once, when the object
 * is built, so later changes to device do not show up in them. Writing puts the device's own
 * parcel data first, then the map's size, then each key and value string in pairs. The creator
 * reads these back in the same order.
 */
package com.zendara.mcframework

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.brivono.fs.trframework.TRDevice

/**
 * Public facing model of the TRDevice.
 */
class MCDevice(internal var device: TRDevice): Parcelable {

	//private constructor for unpacking a serialized MCDevice
	private constructor(parcel: Parcel) : this(TRDevice.CREATOR.createFromParcel(parcel))

	var serialNumber: String? = device.serialNumber
		private set

	/**
	 * A null reading from the device becomes 0, so this is non-null at construction; unlike most
	 * fields here, its setter is public, as is the one for averageRSSIValue.
	 */
	var lastRSSIValue: Int? = device.lastRssiValue?:0

	var averageRSSIValue: Int? = device.averageRssiValue?:0

	var deviceName: String? = device.deviceName
		private set

	var deviceDescription: String? = device.deviceDescription
		private set

	var accessCategory: String? = device.accessCategory
		private set

	var accessCategoryDescription: String? = device.accessCategoryDescription
		private set

	var lastUpdated: Long? = device.lastUpdated
		private set

	var permissionID: Long? = device.permissionId
		private set

	var batteryCapacity: Int? = device.brokerBatteryLevel
		private set

	var cardCategoryName: String? = device.cardCategoryName
		private set

	var ownerName: String? = device.ownerName
		private set

	/**
	 * Null when the device has no owner; the other owner fields below follow the same rule.
	 */
	var ownerPhone: String? = device.owner?.phone
		private set

	var ownerAddress: String? = device.owner?.address
		private set

	var ownerEmail: String? = device.owner?.email
		private set

	/**
	 * Calls loadLogo on the owner during construction, so every new MCDevice does that work.
	 */
	var ownerLogo: Bitmap? = device.owner?.loadLogo()
		private set

	var permissionName: String? = device.permissionName
		private set

	var permissionDescription: String? = device.permissionDescription
		private set

	var accessStartDate: Long? = device.accessStartDate
		private set

	var accessEndDate: Long? = device.accessEndDate
		private set

	var cardCategoryDescription: String? = device.cardCategoryDescription
		private set

	var setId: String? = device.setId
		private set

	var latitude: Double? = device.latitude
		private set

	var longitude: Double? = device.longitude
		private set

	/**
	 * Not taken from device; callers fill it, and it travels in the parcel after the device data.
	 */
	var metaData: HashMap<String, String> = HashMap()

	override fun writeToParcel(dest: Parcel, flags: Int) {
		device.writeToParcel(dest, flags)
		// The count must come before the pairs so that createFromParcel knows how many to read;
		// for example, {a=1} writes 1, "a", "1".
		dest.writeInt(metaData.size)
		for( (k, v) in metaData){
			dest.writeString(k)
			dest.writeString(v)
		}
	}

	override fun describeContents(): Int = device.describeContents()

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<MCDevice> {
			override fun createFromParcel(source: Parcel?): MCDevice? =
				source?.run {
					// The private constructor reads the TRDevice part first, which leaves the
					// parcel positioned at the metadata count.
					MCDevice(this).apply{
						//Entries with a null or blank key or value are not restored
						metaData = HashMap()
						// readInt runs once to form the range, so a count of 2 always consumes two
						// pairs, even when the check below drops one.
						for (i in 0 until readInt()) {
							val k = readString()
							val v = readString()
							if (!k.isNullOrBlank() && !v.isNullOrBlank()) {
								this.metaData[k] = v
							}
						}
					}
				}

			override fun newArray(size: Int): Array<MCDevice?> = arrayOfNulls(size)
		}
	}
}
