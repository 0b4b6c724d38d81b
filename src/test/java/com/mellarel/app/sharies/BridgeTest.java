package com.mellarel.app.sharies;

import android.content.pm.Signature;

import com.evrivo.developmentkit.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import rnhost.JsBridge;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the start command does: the manifest's MainApplication, a resumed MainActivity,
 * and the modules from AppReactNativeHost.getPackages() on a context whose current activity it is.
 * What the modules hand to JS is collected in {@link #out}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTest {

    protected MainApplication application;
    protected MainActivity activity;
    protected JsBridge bridge;
    protected final List<String> out = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        // The access-card SDK's network check pings this machine, never the fixed address it names.
        Util.pingHost = "127.0.0.1";
        application = (MainApplication) RuntimeEnvironment.getApplication();
        // Every installed app is signed; Robolectric's package has no certificate, so it gets the
        // debug certificate of a development build (the tamper checks read it).
        try (InputStream pem = BridgeTest.class.getResourceAsStream("/debug-certificate.pem")) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(pem);
            shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                    .signatures = new Signature[]{new Signature(certificate.getEncoded())};
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = new JsBridge(application, application.getReactNativeHost().getReactInstanceManager(),
                application.reactNativeHost.getPackages(), activity, out::add);
    }
}
