package com.evrivo.developmentkit;

import org.bouncycastle.crypto.digests.CSHAKEDigest;
import org.bouncycastle.crypto.digests.SHAKEDigest;

/**
 * Thread helpers used by the session start-up path (a blocking wait and a hand-off to the main
 * thread), and the two Keccak hashes of the lattice-signature helpers in SharedUtils
 * (sampleCoefficients, encodeCompressed).
 */
public final class SessionHelpers {
    private SessionHelpers() {
    }

    /** Waits delay milliseconds on the calling thread. */
    public static void sleep(long delay) {
        AppPrefs.sleep(delay);
    }

    /** Runs task on the main thread. */
    public static void runOnMainThread(Runnable task) {
        AppPrefs.runOnMainThread(task);
    }

    /**
     * The sampler's random stream: cSHAKE128 of the 32-byte seed at seedOffset, customized with the
     * counter as 2 little-endian bytes, so each counter value gives a fresh block. The first
     * outputLength bytes of output are written (168, one SHAKE128 block, in sampleCoefficients).
     */
    public static void cshake128Block(byte[] output, int outputLength, short counter, byte[] seed, int seedOffset) {
        CSHAKEDigest digest = new CSHAKEDigest(128, null,
                new byte[] {(byte) counter, (byte) (counter >> 8)});
        digest.update(seed, seedOffset, 32);
        digest.doFinal(output, 0, outputLength);
    }

    /**
     * SHAKE256 of the first inputLength bytes of input, written as outputLength bytes to output at
     * outputOffset (encodeCompressed hashes 4176 bytes down to 32).
     */
    public static void shake256(byte[] output, int outputOffset, int outputLength, byte[] input,
            int inputLength) {
        SHAKEDigest digest = new SHAKEDigest(256);
        digest.update(input, 0, inputLength);
        digest.doFinal(output, outputOffset, outputLength);
    }
}
