package com.elririx.claysdk.internal.keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import com.elririx.claysdk.internal.ClaySDKLog;
import com.elririx.claysdk.internal.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class ClayKeystoreWrapper implements IClayKeystoreWrapper {

    public KeyStore keyStore;
    public Cipher cipher;
    public Context context;


    public ClayKeystoreWrapper(Context context) {

        this.context = context;
        // If loading fails the keystore stays null, and every later method that uses it will fail.
        KeyStore keyStore = null;

        try {
            // Create and initiate a Keystore object
            keyStore = KeyStore.getInstance(Config.Keystore.ANDROID_KEY_STORE);
            keyStore.load(null, null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            Log.e("Error", e.getLocalizedMessage());
        }

        this.keyStore = keyStore;

        // Get a cipher initialised with the private key from the device keystore;
        // it stays null if initialisation fails

        Cipher cipher = null;

        try {
            // The alias 'Config.Keystore.ALIAS' must match the one used when the key was stored
            // (otherwise it won't get the right private key)
            Cipher initCipher = Cipher.getInstance(Config.Keystore.TRANSFORMATION);
            // Creates the keystore key on first use; if getOrCreateKey returns null, getKey fails
            // and the cipher stays null.
            initCipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(this.getOrCreateKey(Config.Keystore.ALIAS), null));
            cipher = initCipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            Log.e("ClayKeystoreWrapper", "Error when obtaining a cipher >> " + e.getLocalizedMessage());
        } catch (InvalidKeyException e) {
            Log.e("ClayKeystoreWrapper", "Invalid Key Exception");
        } catch (KeyStoreException e) {
            Log.e("ClayKeystoreWrapper", "KeyStoreException");
        } catch (UnrecoverableEntryException e) {
            Log.e("ClayKeystoreWrapper", "UnrecoverableEntryException");
        } catch (NullPointerException e) {
            Log.e("ClayKeystoreWrapper", "NullPointerException");
        } catch (Exception e) {
            Log.e("ClayKeystoreWrapper", e.getClass().getSimpleName());
        }

        // May be null; decrypt then fails and returns null, while encrypt creates its own cipher.
        this.cipher = cipher;
    }


    /**
     * Get an existing private key from the KeyStore, or create and save one if it doesn't exist yet.
     * @param alias     can be anything you want
     * @return          the alias, or null if the key could not be created.
     */
    public final String getOrCreateKey(String alias) {
        try {
            // Do we already have an alias with the given name?
            if (!keyStore.containsAlias(alias)) {
                // Create a start date of today
                Calendar start = Calendar.getInstance();
                // Create an expiration date "LIFETIME" years from today
                Calendar end = Calendar.getInstance();
                // The certificate stays valid for KEY_LIFETIME years from now, e.g. 50 years.
                end.add(Calendar.YEAR, Config.Keystore.KEY_LIFETIME);
                KeyPairGeneratorSpec.Builder builder =
                        new KeyPairGeneratorSpec.Builder(context)
                                .setAlias(alias)
                                .setSubject(new X500Principal(Config.Keystore.X500_PRINCIPAL_NAME))
                                .setSerialNumber(BigInteger.ONE)
                                .setStartDate(start.getTime())
                                .setEndDate(end.getTime());

                KeyPairGenerator kpg;
                KeyPairGeneratorSpec keyPairGeneratorSpec = builder.build();

                kpg = KeyPairGenerator.getInstance(Config.getKeyAlgorithmRSA(), Config.Keystore.ANDROID_KEY_STORE);
                kpg.initialize(keyPairGeneratorSpec);
                kpg.generateKeyPair();
            }
        } catch (Exception e) {
            ClaySDKLog.logError("ClayKeystoreWrapper", e);
            // Callers treat null as failure and fall back to returning the input unchanged.
            return null;
        }

        return alias;
    }

    /**
     * Decrypt the encrypted data the private key from the KeyStore. If not supported or created yet, does nothing
     * (returns encryptedData as is).
     * @param encryptedData the encrypted data
     * @param alias     the key for the encrypted data in the Shared Preferences
     * @return          the decrypted data
     */
    @Override
    public String decrypt(String encryptedData, String alias) {
        // isSupported always returns true, so this early return is never taken.
        if (!Config.Keystore.isSupported()) {
            return encryptedData;
        }

        try {
            if(getOrCreateKey(alias) == null) {
                Log.e("ClayKeystoreWrapper", "Could not get/create key for alias " + alias);
                // Returning the input unchanged means a caller cannot tell failed decryption from
                // plaintext.
                return encryptedData;
            }

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);

            // Re-initialised every call because encrypt may have left the shared cipher in encrypt
            // mode.
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(encryptedData, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();

            int nextByte;

            // Reads one byte at a time until the stream ends; the decrypted length is not known in
            // advance.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            byte[] bytes = new byte[values.size()];

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            return new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ClaySDKLog.logError("ClayKeystoreWrapper", e);
            // Any decode, key or cipher failure yields null, unlike the key-creation failure
            // above, which returns the input.
            return null;
        }
    }

    /**
     * Encrypt the given data using the generated key. If not supported or created yet, does nothing
     * (returns data as is).
     * @param data  the data to encrypt
     * @param alias the encrypted data key in Shared Preferences
     * @return      the encrypted data, base 64 encoded
     */
    @Override
    public String encrypt(String data, String alias) {
        if (!Config.Keystore.isSupported()) {
            return data;
        }

        try {
            String key = this.getOrCreateKey(alias);

            if (key == null) {
                // The message names Config.Keystore.ALIAS, not the alias argument that actually
                // failed.
                Log.e(this.getClass().getSimpleName(), "Could not get/create key for alias " +
                        Config.Keystore.ALIAS);
                return data;
            }
            if (cipher == null) {
                cipher = Cipher.getInstance(Config.Keystore.TRANSFORMATION);
            }
            // Encrypts with the certificate's public key so only the keystore private key can
            // decrypt.
            cipher.init(Cipher.ENCRYPT_MODE, this.keyStore.getCertificate(key).getPublicKey());

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, cipher);
            cipherOutputStream.write(data.getBytes(StandardCharsets.UTF_8));
            // Closing flushes the final cipher block; reading the output stream before this would
            // lose data.
            cipherOutputStream.close();

            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            ClaySDKLog.logError("ClayKeystoreWrapper", e);

            return null;
        }
    }

    @Override
    public Cipher getCipher() {
        return this.cipher;
    }

    @Override
    public KeyStore getKeystore() {
        return this.keyStore;
    }

}
