/*
 * Wraps a raw lock status frame of at least five bytes: two header bytes, a status byte at index 2
 * and a range byte at index 4, from which isNear derives proximity.
 */
package com.oblevex.justinmobile.obscured;

import androidx.annotation.NonNull;

public class LockStatusFrame {

  public final byte[] data;

  public LockStatusFrame(@NonNull byte[] data) {
    if (data == null) throw new IllegalArgumentException("Null argument");
    // Shorter data is rejected here, so the fixed index reads below stay in bounds.
    if (data.length < 5) throw new IllegalArgumentException("Invalid data length");
    this.data = data;
  }

  public boolean isHeaderValid() {
    return data[0] == -0x67 && data[1] == 0x01;
  }

  public byte getStatus() {
    return data[2];
  }

  public RangeInfo getRangeInfo() {
    return new RangeInfo(data[4]);
  }

  /**
   * Whether the range info reports the device as near.
   * @see RangeInfo
   */
  public boolean isNear() {
    return getRangeInfo().getProximity() == RangeInfo.Proximity.NEAR;
  }

}
