package crypto;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key material helpers for the framework's client key derivation.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The 16 bytes of a GUID, most significant first; null or malformed text gives null. */
    public static byte[] guidToBytes(String guid) {
        if (guid == null) {
            return null;
        }
        try {
            UUID uuid = UUID.fromString(guid);
            return ByteBuffer.allocate(16)
                    .putLong(uuid.getMostSignificantBits())
                    .putLong(uuid.getLeastSignificantBits())
                    .array();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Runs data through an AES cipher (mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE, transform e.g.
     * "AES/CBC/ZeroBytePadding"). Zero-byte padding fills the last block with zeros and adds
     * nothing to input that is already whole blocks, so the ciphertext is as long as the padded
     * input; decryption leaves the zeros in place. Another transform the platform lacks is taken
     * from BouncyCastle. A failure gives null.
     */
    public static byte[] crypt(byte[] key, byte[] iv, byte[] data, int mode, String transform) {
        if (transform.endsWith("/ZeroBytePadding")) {
            int block = 16;
            byte[] input = data;
            if (mode == Cipher.ENCRYPT_MODE && data.length % block != 0) {
                input = Arrays.copyOf(data, (data.length / block + 1) * block);
            }
            String noPadding = transform.substring(0, transform.length() - "ZeroBytePadding".length()) + "NoPadding";
            return crypt(key, iv, input, mode, noPadding);
        }
        try {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(transform);
            } catch (GeneralSecurityException e) {
                cipher = Cipher.getInstance(transform, new BouncyCastleProvider());
            }
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
