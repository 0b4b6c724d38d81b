package com.oblevex.justinmobile.obscured;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES of the lock protocol, on whole 16-byte blocks (no padding). */
public final class CryptoUtils {

    public enum CipherMode {
        CBC
    }

    public static byte[] defaultIv() {
        return new byte[16];
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, CipherMode mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/" + mode.name() + "/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
