/*
 * Tracks the splitting of a byte payload into 16-byte blocks and the stepping through them.
 * appendData adds bytes to rawList and sets blockCount, getCurrentBlock reads the block chosen by
 * blockIndex, and computeChecksum builds a control byte from page, offset and blockIndex, with bit
 * 7 set while more blocks follow. All fields are public, so callers advance blockIndex themselves,
 * and both constructors start from reset.
 */
package com.evrivo.developmentkit;

import java.util.ArrayList;
import java.util.List;

public final class BlockTransferState {
   public BluetoothProximityTracker device;
   public byte commandCode;
   public int timeoutMillis;
   public int pollMillis;
   public boolean completed = false;
   public int retryCount = 0;
   public ArrayList frameList;  // ArrayList<Byte>
   public ArrayList rawList;  // ArrayList<Byte>
   public int blockCount;  // number of full 16-byte blocks
   public byte blockIndex;  // 1 to blockCount, current block number
   public byte page;
   public byte offset;
   public byte[] frameBytes;
   public byte[] currentBlock;  // 16 bytes
   public int checkPosition;
   public byte lastByte;
   public byte checksumByte;
   public byte[] sessionKey;  // 16 bytes
   public byte[] pendingData;
   public List pendingItems = new ArrayList();
   public boolean secureCard;
   public String serverName;

   /**
    * None of the three arguments are read: the state is reset with command code 1, and then the
    * 3000 and 1000 timeouts that reset set are raised to 5000 and 2000.
    */
   public BlockTransferState(byte code, int first, int second) {
      this.reset((byte)1);
      this.timeoutMillis = 5000;
      this.pollMillis = 2000;
   }

   public BlockTransferState() {
      this.reset((byte)0);
   }

   /**
    * The value is 2 + (page-1)*2 + offset + (blockIndex-1)*2, narrowed to a byte. For example,
    * with page 1, offset 0, blockIndex 2 and blockCount 3 the sum is 4. Since 3-2 is at least 1,
    * checkPosition becomes 5 and the result is 4 passed through Util.setBit with 7. On the last
    * block checkPosition equals the sum itself.
    */
   public final byte computeChecksum() {
      byte value = 2;
      value += this.page - 1 << 1;
      value += this.offset;
      value += this.blockIndex - 1 << 1;
      if (this.blockCount - this.blockIndex < 1) {
         this.checkPosition = value;
      } else {
         // More blocks follow: flag bit 7
         this.checkPosition = value + 1;
         value = Util.setBit(value, 7);
      }

      return (byte)value;
   }

   /**
    * This is true once blockIndex reaches or passes blockCount, and also when blockCount is 0.
    */
   public final boolean isLastBlock() {
      return this.blockCount - this.blockIndex < 1;
   }

   /**
    * blockCount, retryCount, pendingItems, frameBytes, device and serverName keep their previous
    * values here.
    */
   public final void reset(byte commandCode) {
      this.frameList = new ArrayList();
      this.rawList = new ArrayList();
      this.currentBlock = new byte[16];
      this.sessionKey = new byte[16];
      this.offset = 0;
      this.page = 1;
      this.blockIndex = 1;
      this.checkPosition = 0;
      this.completed = false;
      this.lastByte = -1;
      this.pendingData = null;
      this.checksumByte = 0;
      this.secureCard = false;
      this.commandCode = commandCode;
      this.timeoutMillis = 3000;
      this.pollMillis = 1000;
   }

   /**
    * Null or empty input changes nothing. The count rounds down, so a partial tail is not counted
    * as a block: 40 bytes give blockCount 2 and leave 8 bytes out. Every non-empty append restarts
    * at block 1.
    */
   public final void appendData(byte[] data) {
      if (data != null && data.length != 0) {
         byte[] bytes = data;
         int length = data.length;

         for(int index = 0; index < length; ++index) {
            byte value = bytes[index];
            this.rawList.add(value);
         }

         this.blockCount = this.rawList.size() / 16;
         this.blockIndex = 1;
      }
   }

   /**
    * Each boxed Byte in rawList is unboxed into a new array, in insertion order.
    */
   public final byte[] getRawBytes() {
      Object[] items = this.rawList.toArray();
      byte[] bytes = new byte[items.length];

      for(int index = 0; index < items.length; ++index) {
         bytes[index] = (byte)items[index];
      }

      return bytes;
   }

   /**
    * The copy starts at (blockIndex-1)*16, so blockIndex 2 reads bytes 16 to 31. blockIndex must
    * be at least 1, and rawList must hold blockIndex*16 bytes, or get throws
    * IndexOutOfBoundsException.
    */
   public final byte[] getCurrentBlock() {
      byte[] block = new byte[16];
      int source = (this.blockIndex - 1) * 16;

      for(int index = 0; index < 16; ++source) {
         block[index] = (byte)this.rawList.get(source);
         ++index;
      }

      return block;
   }

   public final byte[] getFrameBytes() {
      Object[] items = this.frameList.toArray();
      byte[] bytes = new byte[items.length];

      for(int index = 0; index < items.length; ++index) {
         bytes[index] = (byte)items[index];
      }

      return bytes;
   }
}
