package common;

import com.brivono.fs.trframework.CryptoSession;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import results.DecryptResult;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame crypto of the tethered session, plus the hex checks of firmware import.
 *
 * <p>A secured frame is AES-CTR(randomKey, iv) of the payload followed by an 8-byte tag, the
 * first 8 bytes of AES-CMAC(macKey) over iv and ciphertext. The iv is 16 bytes, zero except for
 * the frame counter in bytes 8-15 (big-endian); both sides start the counter at 0 when the keys
 * are built and step it once per frame, so every frame uses a fresh counter block.
 */
public final class JsonUtils {
    public static final int NONCE_LENGTH = 8;
    public static final int TAG_LENGTH = 8;
    /** Status of a frame too short to hold a tag. */
    public static final int FRAME_TOO_SHORT = 39441;
    /** Status of a frame whose tag does not match. */
    public static final int TAG_MISMATCH = 39442;

    private static final SecureRandom RANDOM = new SecureRandom();

    private JsonUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Hex of either case to bytes; blank, odd-length or non-hex text gives null. */
    public static byte[] parseHex(String hex) {
        if (isBlank(hex)) {
            return null;
        }
        String text = hex.trim();
        if ((text.length() & 1) != 0) {
            return null;
        }
        byte[] out = new byte[text.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(text.charAt(i * 2), 16);
            int lo = Character.digit(text.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** A fresh random nonce for the challenge exchange. */
    public static byte[] randomBytes() {
        byte[] nonce = new byte[NONCE_LENGTH];
        RANDOM.nextBytes(nonce);
        return nonce;
    }

    /** Secures one outgoing frame and steps the counter. */
    public static byte[] encrypt(CryptoSession crypto, byte[] payload) {
        byte[] iv = counterBlock(crypto.counter);
        byte[] cipherText = ctr(crypto.randomKey, iv, payload == null ? new byte[0] : payload);
        byte[] tag = tag(crypto.macKey, iv, cipherText);
        crypto.counter++;
        byte[] frame = Arrays.copyOf(cipherText, cipherText.length + TAG_LENGTH);
        System.arraycopy(tag, 0, frame, cipherText.length, TAG_LENGTH);
        return frame;
    }

    /** Checks and opens one incoming frame; the counter steps only for an accepted frame. */
    public static DecryptResult decrypt(CryptoSession crypto, byte[] frame) {
        if (frame == null || frame.length < TAG_LENGTH) {
            return new DecryptResult(FRAME_TOO_SHORT, null);
        }
        int bodyLength = frame.length - TAG_LENGTH;
        byte[] cipherText = Arrays.copyOf(frame, bodyLength);
        byte[] iv = counterBlock(crypto.counter);
        byte[] expected = tag(crypto.macKey, iv, cipherText);
        byte[] received = Arrays.copyOfRange(frame, bodyLength, frame.length);
        if (!MessageDigest.isEqual(expected, received)) {
            return new DecryptResult(TAG_MISMATCH, null);
        }
        crypto.counter++;
        return new DecryptResult(0, ctr(crypto.randomKey, iv, cipherText));
    }

    private static byte[] counterBlock(long counter) {
        byte[] iv = new byte[16];
        for (int i = 0; i < 8; i++) {
            iv[15 - i] = (byte) (counter >>> (8 * i));
        }
        return iv;
    }

    private static byte[] ctr(byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES-CTR unavailable", e);
        }
    }

    /** First TAG_LENGTH bytes of AES-CMAC over iv and data. */
    private static byte[] tag(byte[] macKey, byte[] iv, byte[] data) {
        CMac mac = new CMac(AESEngine.newInstance());
        mac.init(new KeyParameter(macKey));
        mac.update(iv, 0, iv.length);
        mac.update(data, 0, data.length);
        byte[] full = new byte[mac.getMacSize()];
        mac.doFinal(full, 0);
        return Arrays.copyOf(full, TAG_LENGTH);
    }
}
