package com.evrivo.developmentkit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and AES decryption of the server's responses.
 *
 * <p>The access-card SDK uses it for all of its symmetric crypto: the AES/CBC bodies of the
 * online flows, single AES blocks of the NFC secure channel and the key files, HMAC-SHA256
 * tags, the string encryption of the card fields, and a small random source.
 */
public final class Crypto {
    private Crypto() {
    }

    /** SHA-256 of data. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    /**
     * AES/CBC decryption with the given padding suffix (e.g. "/ISO10126Padding"); a bad key, IV or
     * ciphertext gives null.
     */
    public static byte[] decrypt(byte[] key, byte[] data, byte[] iv, String padding) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC" + padding);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    // region Access-card SDK

    /** Written into the card columns that hold no data yet; both names are used by callers. */
    public static final String PLACEHOLDER = "";
    public static final String defaultValue = PLACEHOLDER;

    /** The name the HMAC key of the cards hash is derived from (VcardDatabase). */
    public static final String KEY_NAME = "vcard_table_hash";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** SHA-256, the hash the servers send back with each body. */
    public static byte[] hash(byte[] data) {
        return digest(data);
    }

    public static byte[] hashBytes(byte[] data) {
        return digest(data);
    }

    /**
     * SHA-256 of a text: of its hex-decoded bytes when hexInput is true, otherwise of its UTF-8
     * bytes.
     */
    public static byte[] digest(String text, boolean hexInput) {
        return digest(hexInput ? fromHex(text) : text.getBytes(StandardCharsets.UTF_8));
    }

    /** AES/CBC encryption with the given padding suffix; a bad key, IV or length gives null. */
    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv, String padding) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC" + padding);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The log upload's name for {@link #encrypt(byte[], byte[], byte[], String)}. */
    public static byte[] encryptCbc(byte[] key, byte[] data, byte[] iv, String padding) {
        return encrypt(key, data, iv, padding);
    }

    /** HMAC-SHA256; any key length works, which the key threads' 18-byte keys need. */
    public static byte[] mac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }

    /** HMAC-SHA256 under a key given as hex. */
    public static byte[] sign(String hexKey, byte[] data) {
        return mac(fromHex(hexKey), data);
    }

    /** One AES block (16 bytes) encrypted under a 16-byte key, without chaining or padding. */
    public static byte[] encryptBlock(byte[] key, byte[] block) {
        return blockCipher(Cipher.ENCRYPT_MODE, key, block);
    }

    /** The inverse of {@link #encryptBlock}. */
    public static byte[] decryptWithKey(byte[] key, byte[] block) {
        return blockCipher(Cipher.DECRYPT_MODE, key, block);
    }

    private static byte[] blockCipher(int mode, byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts a card field under a hex key: AES/CBC/PKCS5Padding with a fresh IV, returned as
     * hex of IV and ciphertext, so equal values still store differently. Null on failure.
     */
    public static String encrypt(String hexKey, String plain) {
        if (plain == null) {
            return null;
        }
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] sealed = encrypt(fromHex(hexKey), plain.getBytes(StandardCharsets.UTF_8), iv, "/PKCS5Padding");
        return sealed == null ? null : toHex(iv) + toHex(sealed);
    }

    /** The inverse of {@link #encrypt(String, String)}; null when the text or key does not fit. */
    public static String decrypt(String hexKey, String sealedHex) {
        byte[] sealed = fromHex(sealedHex);
        if (sealed == null || sealed.length <= 16) {
            return null;
        }
        byte[] iv = Arrays.copyOfRange(sealed, 0, 16);
        byte[] body = Arrays.copyOfRange(sealed, 16, sealed.length);
        byte[] plain = decrypt(fromHex(hexKey), body, iv, "/PKCS5Padding");
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    // Random source and index helpers of the card-data scratch buffer (Vcard.create); each
    // index is reduced into the 16-byte half that is written out.

    public static int nextInt() {
        return RANDOM.nextInt();
    }

    public static byte nextByte() {
        return (byte) RANDOM.nextInt();
    }

    public static int boundedIndex(int value) {
        return Math.floorMod(value, 16);
    }

    public static int wrappedIndex(int value) {
        return Math.floorMod(value, 16);
    }

    public static int scaledIndex(float value, int offset) {
        return Math.floorMod((int) value + offset, 16);
    }

    public static byte byteIndex(int value) {
        return (byte) Math.floorMod(value, 16);
    }

    /** 1..16, as the caller subtracts one before indexing. */
    public static int mixedIndex(int value, int offset) {
        return Math.floorMod(value + offset, 16) + 1;
    }

    // Hex here rather than through Util: this class is shared with the TR framework, and Util
    // would bring the whole SDK (its job services) into that build.

    /** Upper-case hex of data. */
    static String toHex(byte[] data) {
        StringBuilder out = new StringBuilder(data.length * 2);
        for (byte b : data) {
            out.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            out.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return out.toString();
    }

    /** Bytes of hex text; null for null or empty text, an odd last digit is dropped. */
    static byte[] fromHex(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4) + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return out;
    }

    // endregion
}
