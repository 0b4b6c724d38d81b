package com.oblevex.justinmobile.sdk.hce;

import android.app.Application;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;

import com.oblevex.justinmobile.obscured.FeatureFlags;
import com.oblevex.justinmobile.obscured.KeyRetriever;
import com.oblevex.justinmobile.obscured.LifecycleRegistrar;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import justin.session.LifecycleCallbacks;

/**
 * Opening over NFC: the phone answers the reader as a card ({@link JustinHceService}). initialize
 * keeps the key retriever and the result callback for the service, and makes the service the
 * preferred one while an activity of the app is in front. Without NFC it fails with 505, with NFC
 * off with 405.
 */
public final class JustinHce {

    public static void initialize(Context context, KeyRetriever keyRetriever, IJustinHceResultCallbacks resultCallback,
            boolean mobileKeyInRWMode) throws JustinException {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        if (adapter == null) {
            throw new JustinException(505);
        }
        if (!adapter.isEnabled()) {
            throw new JustinException(405);
        }
        HceSettings.keyRetriever = keyRetriever;
        HceSettings.resultCallback = resultCallback;
        HceSettings.mobileKeyInRWMode = mobileKeyInRWMode;
        if (!FeatureFlags.isEnabled(FeatureFlags.Feature.HCE)) {
            FeatureFlags.setEnabled(FeatureFlags.Feature.HCE, true);
            LifecycleRegistrar.registerCallbacks((Application) context.getApplicationContext(),
                    new LifecycleCallbacks(CardEmulation.getInstance(adapter), 1));
        }
    }
}
