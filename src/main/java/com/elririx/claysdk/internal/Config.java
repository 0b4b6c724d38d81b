/*
 * Constants shared by the SDK: preference names, the payload signature delimiter, and the Android
 * keystore settings used by ClayKeystoreWrapper.
 */
package com.elririx.claysdk.internal;

import java.nio.charset.StandardCharsets;

import base.RequestBuilder;

public class Config extends RequestBuilder {

    public static final String KEY_PK = "private_key";
    public static final String SHARED_PREFERENCES_LOCATION = "com.elririx.sdk.encrypted_data";

    /**
     * Used by ClaySDK.splitPayload to separate the two parts of a decoded key payload.
     */
    public static byte[] SIGNATURE_DELIMITER = "VIRGIL-DATA-SIGNATURE".getBytes(StandardCharsets.UTF_8);

    /**
     * throw null raises NullPointerException, so neither Config nor Keystore can be instantiated,
     * and their members are used statically.
     */
    public Config() {
        throw null;
    }

    public static String getKeyAlgorithmRSA() {
        return "RSA";
    }

    public static final class Keystore extends RequestBuilder {
        public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
        public static final String ANDROID_KEY_STORE = "AndroidKeyStore";
        public static final String X500_PRINCIPAL_NAME = "CN=Example Locks Inc., O=Android Authority, C=NL";
        public static final String ALIAS = "com.elririx.sdk.privatekey";

        public Keystore() {
            throw null;
        }

        public static boolean isSupported() {
            return true;
        }

        /**
         * Added, in years, to the start date to give the keystore certificate's end date.
         */
        public static final int KEY_LIFETIME = 50;
    }

}
