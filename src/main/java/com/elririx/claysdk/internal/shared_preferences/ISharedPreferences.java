package com.elririx.claysdk.internal.shared_preferences;

/** Where the Clay SDK keeps the phone's private key (Base64), one per alias. */
public interface ISharedPreferences {

    String getPrivateKey(String alias);

    void savePrivateKey(String privateKeyBase64, String alias);
}
