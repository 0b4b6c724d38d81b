package com.evrivo.developmentkit;

import android.content.Context;

import cmac.CmacSigner;

/**
 *
 * Apply a particular security scheme to two communicating parties.
 *
 */
public final class SecureChannel {
    public Context context;
    public byte[] rootKey = new byte[16];
    public byte[] lastMac = new byte[16];
    public byte[] expectedMac = new byte[16];
    public byte[] sendNonce = new byte[16];
    public byte[] recvNonce = new byte[16];
    public int receiveCounter = 0x0000, sendCounter  = 0x0000;
    public byte[] sendMacKey = new byte[16];
    public byte[] recvMacKey = new byte[16];
    public String tag;
    /**
     * The card's own random of message M3; kept beside the terminal's (lastMac) so both can be
     * wiped when the service ends.
     */
    public byte[] cardRandom = new byte[16];
    /** The site code of the terminal's select command (its bytes 1 and 2). */
    public int siteCode;

    public SecureChannel(Context context) {
        this.context = context;
    }

    /**
     * encryptedFrame must hold at least 33 bytes. The 32 bytes after its first byte are decrypted
     * with rootKey and recvNonce. Plaintext bytes 0–15 become lastMac, and bytes 16–31 must equal
     * expectedMac. A null or short expectedMac fails.
     */
    public final boolean verifyResponse(byte[] encryptedFrame) {
        boolean success = true;
        byte[] cipherBuf;

        System.arraycopy(encryptedFrame, 1, (cipherBuf = new byte[32]), 0, 32);

        byte[] decipheredFrame = Crypto.decrypt(rootKey, cipherBuf, this.recvNonce, "/NoPadding");

        System.arraycopy(decipheredFrame, 0, lastMac, 0, 16);

        System.arraycopy(decipheredFrame, 0, (cipherBuf = new byte[33]), 1, 32);

        // Now I will proceed to verify the signature of the received packet.
        if (cipherBuf != expectedMac) {
            if (expectedMac != null && expectedMac.length >= 16) {
                for (int i = 0; i < 16; i++) {
                    // cipherBuf holds the plaintext shifted by one, so i + 17 is plaintext byte 16
                    // + i.
                    if (cipherBuf[i + 17] != expectedMac[i + 0]) {
                        success = false;
                        break;
                    }
                }
            } else success = false;
        }

        return success;
    }

    public final byte[] buildFrame(byte[] rawFrame, String encryptedFrame) {
        byte[] assembledFrame = null;
        // Only frames whose first byte is 109 are handled.
        if (rawFrame[0] != 109) {
            return assembledFrame;
        }

        // Zeroed 48-byte buffer for the key data.
        byte[] buf = new byte[48];

        // Copy the decoded key data into the zeroed buffer.
        byte[] keyData = Util.toBytes(encryptedFrame);
        System.arraycopy(keyData, 0, buf, 0, keyData.length);

        // Then I increment the receive counter.
        receiveCounter++;

        // Now I will start reading some aspects of the packet.
        // Bytes 1 and 2 give the starting position inside the key data.
        int start = ((byte) (rawFrame[1] << 8)) + rawFrame[2];

        // The same is done for the length.
        int xbuf = (rawFrame[3] << 8) + rawFrame[4];

        if (keyData.length < xbuf) {
            // If the requested length is greater than the real length of the key data,
            // then I conclude it is an invalid packet.
            return new byte[]{126};
        }

        // Round the length up to a multiple of 16.
        int remainder = xbuf % 16;
        // Example: 20 bytes pad to 32, and the frame is then 49 bytes: a 0x00 lead byte, 32
        // encrypted bytes and a 16-byte MAC.
        int paddedLength = (remainder != 0 ? xbuf / 16 + 1 : xbuf / 16) * 16;

        // Now we go to allocate the necessary space for assembling the outgoing frame.
        assembledFrame = new byte[paddedLength + 17];

        byte[] out = new byte[paddedLength];

        System.arraycopy(buf, start, out, 0, xbuf);

        // If the original input packet is not multiple of 16, then I must complete it with 0x80 and 0x00's.
        if (remainder != 0) {
            out[xbuf] = ((byte) 0x80);
        }

        byte[] aux = new byte[16];

        for (int j = 0; j < 16; j++) {
            aux[j] = (byte) 0;
        }

        aux[0] = (byte) 0x55;
        aux[1] = (byte) 0xAA;

        // Counters are written big-endian as 16 bits. The receive counter was already incremented
        // above.
        aux[2] = (byte) (sendCounter >> 8);
        aux[3] = (byte) ((byte) sendCounter & ~0x00);

        aux[4] = (byte) (receiveCounter >> 8);
        aux[5] = (byte) ((byte) receiveCounter & ~0x00);

        byte[] cipherKey = Crypto.encryptBlock(sendMacKey, aux); // IV derived from the counters.

        out = Crypto.encrypt(sendMacKey, out, cipherKey, "/NoPadding");

        assembledFrame[0] = (byte) 0x00;
        byte[] rawIn = new byte[out.length + 5];

        rawIn[0] = (byte) assembledFrame[0];
        rawIn[1] = (byte) (receiveCounter >> 8);
        rawIn[2] = (byte) ((byte) receiveCounter & ~0x00);
        rawIn[3] = (byte) (sendCounter >> 8);
        rawIn[4] = (byte) ((byte) sendCounter & ~0x00);

        System.arraycopy(out, 0, rawIn, 5, out.length);

        // The MAC header puts receiveCounter before sendCounter, the reverse of the IV block, and
        // uses recvMacKey while encryption uses sendMacKey.
        byte[] lastAESBlock = CmacSigner.sign(recvMacKey, rawIn);

        System.arraycopy(out, 0, assembledFrame, 1, out.length);

        System.arraycopy(lastAESBlock, 0, assembledFrame, out.length + 1, 16);

        // Then I return the built packet.
        return assembledFrame;
    }

    /**
     * Derive session keys from communication keys.
     */
    public final void deriveSessionKeys() {
        // Call this only after verifyResponse has filled lastMac. The two keys differ only in the
        // order of lastMac and expectedMac.
        byte[] lastAESBlock = new byte[32];

        System.arraycopy(this.lastMac, 0, lastAESBlock, 0, 16);
        System.arraycopy(this.expectedMac, 0, lastAESBlock, 16, 16);

        sendMacKey = CmacSigner.sign(this.rootKey, lastAESBlock);

        System.arraycopy(this.lastMac, 0, lastAESBlock, 16, 16);
        System.arraycopy(this.expectedMac, 0, lastAESBlock, 0, 16);

        recvMacKey = CmacSigner.sign(this.rootKey, lastAESBlock);
    }
}
