package com.elririx.claysdk.internal.keystore;

import java.security.KeyStore;

import javax.crypto.Cipher;

/** Encrypts short texts with a key pair held in the AndroidKeyStore. */
public interface IClayKeystoreWrapper {

    String encrypt(String data, String alias);

    String decrypt(String encryptedData, String alias);

    Cipher getCipher();

    KeyStore getKeystore();
}
