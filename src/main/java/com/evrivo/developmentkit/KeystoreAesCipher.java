/*
 * Encrypts and decrypts byte arrays with AES in CBC mode under a secret key held in a key store.
 * The static initializer first builds the key store type, the key alias and the IV by picking
 * characters out of Util.charTable() at computed positions. The IV is decoded from the last of
 * these, a 32-character string. Each call loads the store, looks up the alias and returns the
 * cipher output as a hex string, or null when the key is absent or a listed exception occurs.
 * Every entry point funnels into encrypt or decrypt, and both lock on the class.
 */
package com.evrivo.developmentkit;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import numeric.NumericHelper;

/**
 * Abstract and with only static members, so it is used through the class name and never
 * instantiated.
 */
public abstract class KeystoreAesCipher {
    /**
     * Passed to KeyStore.getInstance on every call, so it must name a key store type that exists
     * at run time, or each call returns null.
     */
    public static final String keyStoreType;
    public static final String keyAlias;
    /**
     * Not final, so any code can replace it, and later calls then use the new bytes. The same IV
     * serves every encrypt and decrypt, so data must be decrypted with the IV it was encrypted
     * under.
     */
    public static byte[] iv;

    // The constants are assembled from the shared character table
    static {
        // The array has 100 slots but only the first 15 are set. The loop bound of 15 must match
        // the entries filled, since a slot left at 0 would pick table[0].
        int[] indices = new int[100];
        char[] table = Util.charTable();
        indices[0] = NumericHelper.wrapIndex(117, 1, 4);
        indices[1] = NumericHelper.wrapIndex(72, 10, 1);
        indices[2] = NumericHelper.offsetIndex(100, 7, 1);
        indices[3] = NumericHelper.wrapIndex(109, 11, 1);
        indices[4] = Util.baseIndex(42) * 10;
        indices[5] = NumericHelper.offsetIndex(94, 8, 2);
        indices[6] = NumericHelper.offsetIndex(100, 7, 1);
        indices[7] = NumericHelper.offsetIndex(60, 2, 2);
        indices[8] = NumericHelper.offsetIndex(140, 7, 2);
        indices[9] = NumericHelper.offsetIndex(48, 12, 2);
        indices[10] = NumericHelper.offsetIndex(42, 4, 2);
        indices[11] = NumericHelper.offsetIndex(24, 11, 1);
        indices[12] = Util.baseIndex(42) * 10;
        indices[13] = NumericHelper.wrapIndex(109, 11, 1);
        indices[14] = NumericHelper.offsetIndex(140, 7, 2);
        StringBuilder builder = new StringBuilder(100);
        for (int i = 0; i < 15; i++) {
            builder.append(table[indices[i]]);
        }
        // A static final field must be assigned exactly once in the initializer, and this is that
        // assignment.
        keyStoreType = builder.toString();

        // Same scheme as above, for 13 characters.
        int[] aliasIndices = new int[100];
        char[] aliasTable = Util.charTable();
        aliasIndices[0] = Util.baseIndex(15) * 3;
        aliasIndices[1] = NumericHelper.offsetIndex(48, 12, 2);
        aliasIndices[2] = NumericHelper.wrapIndex(117, 1, 4);
        aliasIndices[3] = NumericHelper.offsetIndex(140, 7, 2);
        aliasIndices[4] = Util.baseIndex(102) * 11;
        aliasIndices[5] = NumericHelper.offsetIndex(60, 2, 2);
        aliasIndices[6] = NumericHelper.offsetIndex(140, 7, 2);
        aliasIndices[7] = NumericHelper.offsetIndex(48, 12, 2);
        aliasIndices[8] = NumericHelper.wrapIndex(117, 1, 4);
        aliasIndices[9] = NumericHelper.offsetIndex(94, 9, 1);
        aliasIndices[10] = NumericHelper.offsetIndex(94, 8, 2);
        aliasIndices[11] = NumericHelper.offsetIndex(99, 6, 2);
        aliasIndices[12] = Util.baseIndex(102) * 11;
        StringBuilder aliasBuilder = new StringBuilder(100);
        for (int i = 0; i < 13; i++) {
            aliasBuilder.append(aliasTable[aliasIndices[i]]);
        }
        keyAlias = aliasBuilder.toString();

        // The 32 characters are decoded into the IV. CBC init needs 16 bytes, so any other decoded
        // length makes init throw InvalidAlgorithmParameterException, which the methods catch and
        // turn into null.
        int[] ivIndices = new int[100];
        char[] ivTable = Util.charTable();
        ivIndices[0] = NumericHelper.offsetIndex(35, 14, 3);
        ivIndices[1] = Util.baseIndex(52) + 1;
        ivIndices[2] = NumericHelper.offsetIndex(115, 16, 1);
        ivIndices[3] = NumericHelper.offsetIndex(135, 15, 1);
        ivIndices[4] = NumericHelper.offsetIndex(117, 1, -4);
        ivIndices[5] = NumericHelper.offsetIndex(30, 1, -1);
        ivIndices[6] = NumericHelper.offsetIndex(35, 14, 3);
        ivIndices[7] = NumericHelper.offsetIndex(35, 14, 3);
        ivIndices[8] = NumericHelper.offsetIndex(70, 15, 0);
        ivIndices[9] = NumericHelper.offsetIndex(72, 16, 2);
        ivIndices[10] = NumericHelper.offsetIndex(36, 1, -2);
        ivIndices[11] = NumericHelper.offsetIndex(36, 1, -2);
        ivIndices[12] = NumericHelper.offsetIndex(72, 16, 2);
        ivIndices[13] = NumericHelper.offsetIndex(55, 16, 0);
        ivIndices[14] = NumericHelper.offsetIndex(15, 14, 2);
        ivIndices[15] = NumericHelper.offsetIndex(135, 15, 1);
        ivIndices[16] = Util.baseIndex(52) + 1;
        ivIndices[17] = NumericHelper.wrapIndex(33, 1, 3);
        ivIndices[18] = NumericHelper.offsetIndex(115, 16, 1);
        ivIndices[19] = NumericHelper.offsetIndex(115, 16, 1);
        ivIndices[20] = NumericHelper.offsetIndex(17, 15, 2);
        ivIndices[21] = NumericHelper.offsetIndex(72, 16, 3);
        ivIndices[22] = NumericHelper.wrapIndex(113, 1, 0);
        ivIndices[23] = NumericHelper.offsetIndex(117, 1, -4);
        ivIndices[24] = NumericHelper.offsetIndex(135, 15, 1);
        ivIndices[25] = NumericHelper.offsetIndex(17, 15, 2);
        ivIndices[26] = NumericHelper.wrapIndex(30, 1, 1);
        ivIndices[27] = NumericHelper.wrapIndex(30, 1, 1);
        ivIndices[28] = NumericHelper.offsetIndex(55, 16, 0);
        ivIndices[29] = NumericHelper.offsetIndex(72, 16, 3);
        ivIndices[30] = NumericHelper.offsetIndex(115, 16, 1);
        ivIndices[31] = NumericHelper.offsetIndex(115, 16, 1);
        StringBuilder ivBuilder = new StringBuilder(100);
        for (int i = 0; i < 32; i++) {
            ivBuilder.append(ivTable[ivIndices[i]]);
        }
        iv = Util.hexToBytes(ivBuilder.toString());
    }

    /**
     * The names ArcBlue.ensureAesKey creates the key under; declared after the static block so
     * they take its values, and the key is always looked up where it was made.
     */
    public static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = keyStoreType;
    public static final String KEY_ALIAS = keyAlias;

    /** Encrypts a secret again after the key was regenerated (ArcBlue's migration). */
    public static String reencrypt(byte[] data) {
        // Pure delegation: output, key and IV are identical to encrypt.
        return encrypt(data);
    }

    /** Seals a key-file record under the keystore key, as hex (KeyGenerator2, key threads). */
    public static String wrap(byte[] data) {
        // Also delegates to encrypt, so a wrapped record is unwrapped by converting the hex back
        // to bytes and calling decrypt.
        return encrypt(data);
    }

    /**
     * Takes raw ciphertext bytes, but encrypt returns hex, so callers must convert back first. The
     * plaintext is returned hex-encoded. A wrong key or corrupted input usually fails padding with
     * BadPaddingException and yields null.
     */
    public static synchronized String decrypt(byte[] encryptedData) {
        String result = null;
        try {
            KeyStore KeyStore = java.security.KeyStore.getInstance(keyStoreType);
            // Loading with a null parameter suits stores that read no stream or password.
            KeyStore.load(null);
            // if key does not exist, return
            if (!KeyStore.containsAlias(keyAlias)) {
                return null;
            }
            // The key is fetched with a null password. The cast throws ClassCastException if the
            // entry is not a secret key, and that exception is not in the catch list, so it
            // propagates to the caller.
            javax.crypto.SecretKey secretKeyEntry = (javax.crypto.SecretKey) KeyStore.getKey(keyAlias, null);
            // PKCS7Padding is a provider-specific name for block padding, so the result depends on
            // which providers are installed.
            javax.crypto.Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry, new IvParameterSpec(iv));
            // Set only after doFinal succeeds, so any caught exception leaves result null.
            result = Util.toHex(cipher.doFinal(encryptedData));
        } catch (java.security.InvalidAlgorithmParameterException |
                 KeyStoreException |
                 UnrecoverableKeyException |
                 NoSuchPaddingException |
                 NoSuchAlgorithmException |
                 InvalidKeyException |
                 CertificateException |
                 IOException |
                 IllegalArgumentException |
                 BadPaddingException |
                 IllegalBlockSizeException ignored) {
        }
        return result;
    }

    /**
     * With PKCS7 padding, the output is the input length rounded up to the next multiple of 16,
     * plus a full block when already aligned. For example, 16 input bytes give 32 cipher bytes,
     * which become 64 hex characters.
     */
    public static synchronized String encrypt(byte[] data) {
        String result = null;
        try {
            KeyStore KeyStore = java.security.KeyStore.getInstance(keyStoreType);
            KeyStore.load(null);
            // if key does not exist, return
            if (!KeyStore.containsAlias(keyAlias)) {
                return null;
            }
            javax.crypto.SecretKey secretKeyEntry = (javax.crypto.SecretKey) KeyStore.getKey(keyAlias, null);
            javax.crypto.Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeyEntry, new IvParameterSpec(iv));
            // Hex output keeps the result a String, which decrypt does not accept directly.
            result = Util.toHex(cipher.doFinal(data));
        } catch (java.security.InvalidAlgorithmParameterException |
                 IOException |
                 CertificateException |
                 IllegalBlockSizeException |
                 InvalidKeyException |
                 NoSuchAlgorithmException |
                 NoSuchPaddingException |
                 UnrecoverableKeyException |
                 KeyStoreException |
                 BadPaddingException ignored) {
        }
        // Returns null on every caught failure, the same as when the alias is missing, so callers
        // cannot tell these cases apart.
        return result;
    }
}
