package com.elririx.claysdk.internal.shared_preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.elririx.claysdk.internal.Config;
import com.elririx.claysdk.internal.keystore.IClayKeystoreWrapper;

/**
 * The app's preferences file {@link Config#SHARED_PREFERENCES_LOCATION}: the private key is stored
 * under {@link Config#KEY_PK} and the alias, encrypted with the keystore key of
 * {@link Config.Keystore#ALIAS}.
 */
public class ClaySharedPreferences implements ISharedPreferences {

    public final SharedPreferences preferences;
    public final IClayKeystoreWrapper keystore;

    public ClaySharedPreferences(Context context, IClayKeystoreWrapper keystore) {
        this.preferences = context.getSharedPreferences(Config.SHARED_PREFERENCES_LOCATION, Context.MODE_PRIVATE);
        this.keystore = keystore;
    }

    @Override
    public String getPrivateKey(String alias) {
        String encrypted = preferences.getString(Config.KEY_PK + alias, null);
        return encrypted == null ? null : keystore.decrypt(encrypted, Config.Keystore.ALIAS);
    }

    @Override
    public void savePrivateKey(String privateKeyBase64, String alias) {
        preferences.edit()
                .putString(Config.KEY_PK + alias, keystore.encrypt(privateKeyBase64, Config.Keystore.ALIAS))
                .apply();
    }
}
