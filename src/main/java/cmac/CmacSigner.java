package cmac;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CMAC (RFC 4493) for NFCService's secure channel: the MAC of each outgoing frame and the
 * derivation of the session MAC keys from the root key.
 */
public final class CmacSigner {
    private static final int BLOCK = 16;
    /** The constant R_b of RFC 4493 for 128-bit blocks. */
    private static final byte RB = (byte) 0x87;

    private CmacSigner() {
    }

    /**
     * The 16-byte CMAC of data under the AES key. A key that AES rejects is a programming error of
     * the channel, so it is thrown unchecked, as the callers have no error path.
     */
    public static byte[] sign(byte[] key, byte[] data) {
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));

            byte[] k1 = shiftLeft(aes.doFinal(new byte[BLOCK]));
            byte[] k2 = shiftLeft(k1);

            int blocks = (data.length + BLOCK - 1) / BLOCK;
            boolean complete = blocks > 0 && data.length % BLOCK == 0;
            if (blocks == 0) {
                blocks = 1;
            }

            // Last block: XORed with K1 when complete, else padded with 0x80 00.. and XORed with K2.
            byte[] last = new byte[BLOCK];
            int lastStart = (blocks - 1) * BLOCK;
            if (complete) {
                for (int i = 0; i < BLOCK; i++) {
                    last[i] = (byte) (data[lastStart + i] ^ k1[i]);
                }
            } else {
                int rest = data.length - lastStart;
                System.arraycopy(data, lastStart, last, 0, rest);
                last[rest] = (byte) 0x80;
                for (int i = 0; i < BLOCK; i++) {
                    last[i] ^= k2[i];
                }
            }

            byte[] x = new byte[BLOCK];
            byte[] y = new byte[BLOCK];
            for (int b = 0; b < blocks - 1; b++) {
                for (int i = 0; i < BLOCK; i++) {
                    y[i] = (byte) (x[i] ^ data[b * BLOCK + i]);
                }
                x = aes.doFinal(y);
            }
            for (int i = 0; i < BLOCK; i++) {
                y[i] = (byte) (x[i] ^ last[i]);
            }
            return aes.doFinal(y);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES-CMAC failed", e);
        }
    }

    /** One-bit left shift of a block, XORing R_b in when the top bit falls out (subkey step). */
    private static byte[] shiftLeft(byte[] block) {
        byte[] out = new byte[BLOCK];
        for (int i = 0; i < BLOCK; i++) {
            int next = i + 1 < BLOCK ? (block[i + 1] & 0xff) >>> 7 : 0;
            out[i] = (byte) ((block[i] << 1) | next);
        }
        if ((block[0] & 0x80) != 0) {
            out[BLOCK - 1] ^= RB;
        }
        return out;
    }
}
