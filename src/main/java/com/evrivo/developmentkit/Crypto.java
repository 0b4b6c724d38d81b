package com.evrivo.developmentkit;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and AES decryption of the server's responses.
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
}
