/*
 * Describes what a device module supports, and maps a product code and revision to a preset.
 * fromCode builds a preset for four known codes and adjusts a few flags for revision 2; any other
 * code falls back to the constructor's defaults. fromResponse feeds fromCode an advertisement's
 * groupId and channelId. Instances compare by value and are written to a Parcel through the shared
 * SERIALIZER.
 */
package com.brivono.fs.trframework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ModuleCapabilities implements Parcelable {
	public int type;
	public int protocolVersion;
	public String name;
	public int outputSize;
	public boolean secureChannel;
	public boolean bleEnabled;
	public boolean legacyMode;
	public boolean nfcEnabled;
	public boolean pinRequired;
	public boolean softBroker;
	public boolean autoReconnect;
	public boolean wiegandOutput;
	public boolean tamperAlert;
	public boolean ledIndicator;
	public boolean buzzerEnabled;
	public boolean relayControl;
	public int retryCount;

	public long capabilityCode;
	public int accessMode;
	public int inputSize;
	public boolean readerEnabled;
	public int keypadMode;
	public int slotCount;
	public int pollMode;
	public boolean offlineAllowed;
	public boolean debugEnabled;
	public boolean strictMode;
	public boolean extendedAccess;
	public boolean ackRequired;
	public boolean encryptionEnabled;
	public boolean tracingEnabled;
	public boolean loggingEnabled;
	public boolean verboseOutput;

	/**
	 * Shared converter that writeToParcel uses; one instance serves every object.
	 */
	public static final TrPayloadJsonConverter SERIALIZER = new TrPayloadJsonConverter(21);

	public static final Creator<ModuleCapabilities> CREATOR = new TRParcelCreator(18);

	/**
	 * Default preset, also returned for unknown codes. Its type and protocolVersion stay 0, so a
	 * fallback result can be recognised by type 0.
	 */
	public ModuleCapabilities() {
		type = 0;
		name = "DirectKey 2.5 Capabilities";

		outputSize = 256;
		inputSize = 256;
		secureChannel = true;
		bleEnabled = true;
		legacyMode = false;
		nfcEnabled = false;
		pinRequired = false;
		softBroker = false;
		autoReconnect = true;
		wiegandOutput = false;
		tamperAlert = false;
		ledIndicator = false;
		buzzerEnabled = false;
		relayControl = false;

		retryCount = 4;
		capabilityCode = 0x97;
		accessMode = 0;
		readerEnabled = false;
		keypadMode = 0;
		slotCount = 1;
		pollMode = 0;
		offlineAllowed = false;
		debugEnabled = false;
		strictMode = true;
		extendedAccess = false;
		ackRequired = true;
		encryptionEnabled = true;
		tracingEnabled = false;
		loggingEnabled = false;
		verboseOutput = true;
	}

	/**
	 * Each known case sets every field explicitly, so changing a constructor default does not
	 * alter these presets; only the unknown-code fallback picks up such a change.
	 */
	public static ModuleCapabilities fromCode(int productCode, int productRevision) {
		ModuleCapabilities source = null;

		switch (productCode) {
		// Differs from the default in type, revision and name, with secureChannel off, softBroker
		// on, accessMode 1, readerEnabled on and pollMode 2.
		case 0x4360:
			source = new ModuleCapabilities();
			source.type = 0x4360;
			source.protocolVersion = productRevision;
			source.name = "Soft Broker Capabilities";
			source.outputSize = 256;
			source.inputSize = 256;
			source.secureChannel = false;
			source.bleEnabled = true;
			source.legacyMode = false;
			source.nfcEnabled = false;
			source.pinRequired = false;
			source.softBroker = true;
			source.autoReconnect = true;
			source.wiegandOutput = false;
			source.tamperAlert = false;
			source.ledIndicator = false;
			source.buzzerEnabled = false;
			source.relayControl = false;

			source.retryCount = 4;
			source.capabilityCode = 0x97;
			source.accessMode = 1;
			source.readerEnabled = true;
			source.keypadMode = 0;
			source.slotCount = 1;
			source.pollMode = 2;
			source.offlineAllowed = false;
			source.debugEnabled = false;
			source.strictMode = true;
			source.extendedAccess = false;
			source.ackRequired = true;
			source.encryptionEnabled = true;
			source.tracingEnabled = false;
			source.loggingEnabled = false;
			source.verboseOutput = true;

			// Revision 2 additionally turns on legacyMode and extendedAccess; other revisions keep
			// the values above.
			if (productRevision == 2) {
				source.legacyMode = true;
				source.extendedAccess = true;
			}
			break;

		case 0x4345:
			// Only revision 2 of this product has its own capabilities.
			if (productRevision == 2) {
				source = new ModuleCapabilities();
				source.type = 0x4345;
				source.protocolVersion = productRevision;
				source.name = "SFFL Release 2 Capabilities";
				source.outputSize = 256;
				source.inputSize = 256;
				source.secureChannel = false;
				source.bleEnabled = true;
				source.legacyMode = false;
				source.nfcEnabled = false;
				source.pinRequired = false;
				source.softBroker = false;
				source.autoReconnect = true;
				source.wiegandOutput = false;
				source.tamperAlert = false;
				source.ledIndicator = false;
				source.buzzerEnabled = false;
				source.relayControl = false;

				source.retryCount = 4;
				source.capabilityCode = 0x97;
				source.accessMode = 1;
				source.readerEnabled = true;
				source.keypadMode = 0;
				source.slotCount = 1;
				source.pollMode = 2;
				source.offlineAllowed = false;
				source.debugEnabled = false;
				// Unlike the other BLE presets, this one turns strictMode off and tracing and
				// logging on.
				source.strictMode = false;
				source.extendedAccess = false;
				source.ackRequired = true;
				source.encryptionEnabled = true;
				source.tracingEnabled = true;
				source.loggingEnabled = true;
				source.verboseOutput = true;
			}
			// With any other revision, source is still null here. For example, fromCode(0x4345, 1)
			// falls through to the default preset with type 0 and protocolVersion 0, and the
			// revision is discarded.
			break;

		// The only preset with BLE off and with NFC, PIN, Wiegand, tamper, LED, buzzer and relay
		// all on. It also has capabilityCode 0x9B, two slots, pollMode 1 and offline use allowed.
		case 0x4350:
			source = new ModuleCapabilities();
			source.type = 0x4350;
			// The revision is stored but changes nothing else for this code.
			source.protocolVersion = productRevision;
			source.name = "Invoy Capabilities";
			source.outputSize = 512;
			source.inputSize = 256;
			source.secureChannel = false;
			source.bleEnabled = false;
			source.legacyMode = false;
			source.nfcEnabled = true;
			source.pinRequired = true;
			source.softBroker = false;
			source.autoReconnect = false;
			source.wiegandOutput = true;
			source.tamperAlert = true;
			source.ledIndicator = true;
			source.buzzerEnabled = true;
			source.relayControl = true;

			source.retryCount = 4;
			source.capabilityCode = 0x9B;
			source.accessMode = 1;
			source.readerEnabled = false;
			source.keypadMode = 1;
			source.slotCount = 2;
			source.pollMode = 1;
			source.offlineAllowed = true;
			source.debugEnabled = true;
			source.strictMode = false;
			source.extendedAccess = false;
			source.ackRequired = false;
			source.encryptionEnabled = false;
			source.tracingEnabled = false;
			source.loggingEnabled = false;
			source.verboseOutput = false;
			break;

		case 0x4351:
			source = new ModuleCapabilities();
			source.type = 0x4351;
			source.protocolVersion = productRevision;
			// Matches the defaults except for type, revision and name, with outputSize 512,
			// secureChannel off, legacyMode on, accessMode 1, readerEnabled on and pollMode 2.
			source.name = "DirectKey 3.0 Capabilities";
			source.outputSize = 512;
			source.inputSize = 256;
			source.secureChannel = false;
			source.bleEnabled = true;
			source.legacyMode = true;
			source.nfcEnabled = false;
			source.pinRequired = false;
			source.softBroker = false;
			source.autoReconnect = true;
			source.wiegandOutput = false;
			source.tamperAlert = false;
			source.ledIndicator = false;
			source.buzzerEnabled = false;
			source.relayControl = false;

			source.retryCount = 4;
			source.capabilityCode = 0x97;
			source.accessMode = 1;
			source.readerEnabled = true;
			source.keypadMode = 0;
			source.slotCount = 1;
			source.pollMode = 2;
			source.offlineAllowed = false;
			source.debugEnabled = false;
			source.strictMode = true;
			source.extendedAccess = false;
			source.ackRequired = true;
			source.encryptionEnabled = true;
			source.tracingEnabled = false;
			source.loggingEnabled = false;
			source.verboseOutput = true;

			// Revision 2 adds only extendedAccess, because legacyMode is already on for every
			// revision of this code.
			if (productRevision == 2) {
				source.extendedAccess = true;
			}
			break;
		}
		// Unknown codes get a fresh default rather than null, so this method never returns null.
		return null != source ? source : new ModuleCapabilities();
	}

	/**
	 * Treats the advertisement's groupId as the product code and its channelId as the revision.
	 * For example, groupId 0x4350 with any channelId yields the preset with BLE off.
	 */
	public static ModuleCapabilities fromResponse(DeviceAdvertisement data) {
		return ModuleCapabilities.fromCode(data.groupId, data.channelId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (null == o || getClass() != o.getClass())
			return false;
		ModuleCapabilities that = (ModuleCapabilities) o;
		// Compares every field except inputSize and verboseOutput, so two objects that differ only
		// in those fields are equal. hashCode leaves out the same two fields, which keeps the pair
		// consistent.
		return type == that.type && protocolVersion == that.protocolVersion && outputSize == that.outputSize
				&& secureChannel == that.secureChannel && bleEnabled == that.bleEnabled
				&& legacyMode == that.legacyMode && nfcEnabled == that.nfcEnabled
				&& pinRequired == that.pinRequired && softBroker == that.softBroker
				&& autoReconnect == that.autoReconnect && wiegandOutput == that.wiegandOutput
				&& tamperAlert == that.tamperAlert && ledIndicator == that.ledIndicator
				&& buzzerEnabled == that.buzzerEnabled && relayControl == that.relayControl
				&& retryCount == that.retryCount && capabilityCode == that.capabilityCode
				&& accessMode == that.accessMode && readerEnabled == that.readerEnabled
				&& keypadMode == that.keypadMode && slotCount == that.slotCount && pollMode == that.pollMode
				&& offlineAllowed == that.offlineAllowed && debugEnabled == that.debugEnabled
				&& strictMode == that.strictMode && extendedAccess == that.extendedAccess
				&& ackRequired == that.ackRequired && encryptionEnabled == that.encryptionEnabled
				&& tracingEnabled == that.tracingEnabled && loggingEnabled == that.loggingEnabled
				&& java.util.Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		// Any field added to equals must be added here too, or equal objects could hash
		// differently.
		return java.util.Objects.hash(type, protocolVersion, name, outputSize, secureChannel, bleEnabled, legacyMode,
				nfcEnabled, pinRequired, softBroker, autoReconnect, wiegandOutput, tamperAlert, ledIndicator,
				buzzerEnabled, relayControl, retryCount, capabilityCode, accessMode, readerEnabled, keypadMode,
				slotCount, pollMode, offlineAllowed, debugEnabled, strictMode, extendedAccess, ackRequired,
				encryptionEnabled, tracingEnabled, loggingEnabled);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ModuleCapabilities.SERIALIZER.writeParcel(this, dest);
	}
}
