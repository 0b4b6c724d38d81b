/*
 * Looks up a private key by alias in the Android key store, asks the provider for its KeyInfo and
 * maps whether it lives in secure hardware onto a KeyStatus; any failure along the way gives
 * UNKNOWN instead of an exception.
 */
package com.oblevex.justinmobile.obscured;

import android.security.keystore.KeyInfo;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;

/**
 * Reports whether a key of the Android key store is kept inside secure hardware.
 */
public class AesCipher {

    public static KeyStatus getKeyStatus( String alias ) {
        try {
            KeyStore keyStore = KeyStore.getInstance( "AndroidKeyStore" );
            keyStore.load( null );
            // A missing alias makes getEntry return null and a non-private entry fails the cast;
            // either exception lands in the catch and gives UNKNOWN.
            Key key = ((KeyStore.PrivateKeyEntry) keyStore.getEntry( alias, null )).getPrivateKey();
            KeyInfo keyInfo = (KeyInfo) KeyFactory.getInstance( key.getAlgorithm(), "AndroidKeyStore" ).getKeySpec(
                    key, KeyInfo.class );

            return keyInfo.isInsideSecureHardware() ? KeyStatus.FOUND : KeyStatus.MISSING;

        }
        catch ( Exception ex ) {
            return KeyStatus.UNKNOWN;
        }
    }

    public enum KeyStatus {
        UNKNOWN( 0 ),
        FOUND( 1 ),
        MISSING( 2 );
        public final int code;

        KeyStatus( int code ) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static KeyStatus fromCode( int code ) {
            for ( KeyStatus keyStatus : KeyStatus.values() ) {
                if ( keyStatus.getCode() == code ) return keyStatus;
            }
            // Codes other than 0, 1 and 2 have no match and give null, not UNKNOWN.
            return null;

        }
    }
}
