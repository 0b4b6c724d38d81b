/*
 * Parses a device memory read into a broker config profile, then reports the read status. The
 * bytes are used only when status is 0 and the array is exactly the requested region's length;
 * otherwise the profile is left untouched. The callback receives the status on both paths.
 */
package com.brivono.fs.trframework;

import com.evrivo.developmentkit.CommandBuilder;
import util.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public final class AccessConfigHandler implements MemoryReadCallback {

	public final TRMemoryRegion requestedRegion;
	public final boolean infoIncluded;
	public final TRBrokerConfig targetProfile;
	public final SafeIntAction callback;

	public AccessConfigHandler(TRMemoryRegion requestedRegion,
			boolean infoIncluded, TRBrokerConfig targetProfile,
			SafeIntAction callback) {
		this.requestedRegion = requestedRegion;
		this.infoIncluded = infoIncluded;
		this.targetProfile = targetProfile;
		this.callback = callback;
	}

	@Override
	public final void onData(int status, byte[] data) {
		TRMemoryRegion requestedRegion = this.requestedRegion;
		boolean infoIncluded = this.infoIncluded;
		TRBrokerConfig targetProfile = this.targetProfile;
		SafeIntAction callback = this.callback;
		if (0 == status && null != data && data.length == requestedRegion.length) {
			int offset = 0;
			// Without included info, the first 4 bytes hold the module code, which shifts every
			// later field by 4.
			if (!infoIncluded) {
				targetProfile.setModuleCode(RequestBuilder.readInt(data, offset, 4));
				offset = 4;
			}
			targetProfile.operationalFlags = CommandBuilder.readValue(0, data, offset);
			offset += 2;
			byte[] odc = new byte[4];
			System.arraycopy(data, offset, odc, 0, 4);
			StringBuffer sb = new StringBuffer();
			// Each nibble is appended as a decimal int, so a nibble of 10 to 15 adds two
			// characters; the fourth byte gives only its low nibble.
			sb.append((byte) ((odc[0] & 0xf0) >> 4) & 0xf);
			sb.append((byte) ((odc[0] & 0x0f) >> 0) & 0xf);
			sb.append((byte) ((odc[1] & 0xf0) >> 4) & 0xf);
			sb.append((byte) ((odc[1] & 0x0f) >> 0) & 0xf);
			sb.append((byte) ((odc[2] & 0xf0) >> 4) & 0xf);
			sb.append((byte) ((odc[2] & 0x0f) >> 0) & 0xf);
			sb.append((byte) ((odc[3] & 0x0f) >> 0) & 0xf);
			// Length 7 means all seven nibbles were 0 to 9: bytes 0x12 0x34 0x56 0x07 give
			// "1234567".
			if (7 == sb.length())
				targetProfile.setAccessCode(sb.toString());
			else
				targetProfile.setAccessCode(null);
			offset += 4;
			List<DKTimedAccess> timedAccess = new ArrayList<>();
			for (int idx = 0; idx < targetProfile.timeSlotsSupported; idx++) {
				DKTimedAccess access = new DKTimedAccess(idx);
				// Each slot takes 3 bytes: start, end and day mask. A start byte of 4 becomes 60.
				int start = (data[offset + 0] & 0xff);
				int end = (data[offset + 1] & 0xff);
				int mask = (data[offset + 2] & 0xff);
				access.startTime = start * 15;
				access.endTime = end * 15;
				access.sundayEnabled = CommandBuilder.isBitSet(mask, 0x02);
				access.mondayEnabled = CommandBuilder.isBitSet(mask, 0x04);
				access.tuesdayEnabled = CommandBuilder.isBitSet(mask, 0x08);
				access.wednesdayEnabled = CommandBuilder.isBitSet(mask, 0x10);
				access.thursdayEnabled = CommandBuilder.isBitSet(mask, 0x20);
				access.fridayEnabled = CommandBuilder.isBitSet(mask, 0x40);
				access.saturdayEnabled = CommandBuilder.isBitSet(mask, 0x01);
				// A slot counts as disabled only when all three of its bytes are zero.
				if (0 == start && 0 == end && 0 == mask)
					access.enabled = false;
				else
					access.enabled = true;
				offset += 3;
				timedAccess.add(access);
			}
			// The list is replaced only after every slot has been parsed.
			targetProfile.timedAccessList.clear();
			targetProfile.timedAccessList.addAll(timedAccess);
		}
		callback.invoke(status);
	}
}
