/*
 * Activity lifecycle listener with two roles chosen by mode. Mode 0 ties a BleLockController's
 * service binding and scanner to the activity. Any other mode makes JustinHceService the preferred
 * card emulation service while the activity is resumed. target must be a BleLockController for
 * mode 0 and a CardEmulation otherwise, or the casts throw ClassCastException. Pause and resume
 * are paired: pause stops scanning or clears the preference, and resume restarts scanning or sets
 * it again.
 */
package justin.session;

import android.app.Activity;
import android.content.ComponentName;
import android.nfc.cardemulation.CardEmulation;

import com.oblevex.justinmobile.obscured.ActivityLifecycleAdapter;
import com.oblevex.justinmobile.obscured.BleLockController;
import com.oblevex.justinmobile.obscured.BleScanner;
import com.oblevex.justinmobile.sdk.hce.HceServiceManager;
import com.oblevex.justinmobile.sdk.hce.JustinHceService;

public final class LifecycleCallbacks extends ActivityLifecycleAdapter {
    // 0: BLE controller callbacks, otherwise NFC preferred-service callbacks
    public final int mode;
    public final Object target;

    @Override
    public void onActivityDestroyed(Activity activity) {
        switch (mode) {
            case 0: {
                BleLockController controller = (BleLockController) target;
                // The service reference is cleared right after unbinding, so the controller no
                // longer holds a service it has let go of.
                controller.context.unbindService(controller.serviceConnection);
                ((BleLockController) target).bleService = null;
                return;
            }
            default:
                // Other modes defer to the adapter's default handling on destroy.
                super.onActivityDestroyed(activity);
                return;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        switch (mode) {
            case 0: {
                BleScanner scanner = ((BleLockController) target).scanner;
                // The scanner may not exist yet; if it is null, pausing is skipped.
                if (scanner != null) {
                    scanner.pause();
                }
                return;
            }
            default:
                HceServiceManager.logger.debug("setPreferredService onActivityPaused");
                // Any exception is logged at debug level and swallowed, so the lifecycle callback
                // still returns normally.
                try {
                    ((CardEmulation) target).unsetPreferredService(activity);
                } catch (Exception e) {
                    HceServiceManager.logger.debug("unsetPreferredService failed", e);
                }
                return;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        switch (mode) {
            case 0: {
                BleScanner scanner = ((BleLockController) target).scanner;
                if (scanner != null) {
                    scanner.resume();
                }
                return;
            }
            default:
                HceServiceManager.logger.debug("setPreferredService onActivityResumed");
                // The preferred component is JustinHceService, resolved in the activity's own
                // package; exceptions are logged and swallowed as on pause.
                try {
                    ((CardEmulation) target)
                            .setPreferredService(activity, new ComponentName(activity, JustinHceService.class));
                } catch (Exception e) {
                    HceServiceManager.logger.debug("setPreferredService failed", e);
                }
                return;
        }
    }

    public LifecycleCallbacks(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }
}
