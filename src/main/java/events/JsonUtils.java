package events;

import android.content.Context;
import android.os.Handler;

import com.evrivo.developmentkit.AppPrefs;
import com.evrivo.developmentkit.BleCommListener;
import com.evrivo.developmentkit.BleScanManager;
import com.evrivo.developmentkit.OnAuthenticationEvent;
import com.evrivo.developmentkit.OnVcardTransferAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Event bus of the access-card SDK: the listener lists that ArcBlue and TaptapService fill, the
 * tap-tap sensitivity table, and the dispatchers that hand results to the main looper. The
 * renamer split it into events/json/data.JsonUtils; the devkit callers all point here, and
 * json.JsonUtils stays the TR framework's JSON helper.
 */
public final class JsonUtils {

    /** Authentication listeners; AuthenticationNotifier walks this list. */
    public static ArrayList<OnAuthenticationEvent> authListeners;
    /** Canonical class names of authListeners, so one listener class registers only once. */
    public static ArrayList<String> authListenerNames;
    public static ArrayList<OnVcardTransferAction> transferActionListeners;
    /** Reader events (found, updated, connected, disconnected); DeviceEventRunnable walks it. */
    public static ArrayList<BleCommListener> bleCommListeners;

    /** Preference key under AppPrefs.prefsName that keeps the status of the last GATT run. */
    public static final String STATUS_KEY = "lastSessionStatus";

    /**
     * Tap-tap tuning per sensitivity level 0..9 (row = level). Columns 0-3 are the accelerometer
     * gains of TaptapService (x, y, z and the magnitude), columns 4 and 5 the shortest and longest
     * gap between the two taps in ms. A higher level scales the gains up, so weaker taps count,
     * and widens the gap window.
     */
    public static final double[][] sensitivityTable = {
            {0.50, 0.50, 0.50, 0.50, 120, 400},
            {0.60, 0.60, 0.60, 0.60, 115, 420},
            {0.70, 0.70, 0.70, 0.70, 110, 440},
            {0.80, 0.80, 0.80, 0.80, 105, 460},
            {0.90, 0.90, 0.90, 0.90, 100, 480},
            {1.00, 1.00, 1.00, 1.00, 95, 500},
            {1.10, 1.10, 1.10, 1.10, 90, 520},
            {1.20, 1.20, 1.20, 1.20, 85, 540},
            {1.30, 1.30, 1.30, 1.30, 80, 560},
            {1.40, 1.40, 1.40, 1.40, 75, 580},
    };

    private JsonUtils() {
    }

    /** Row of sensitivityTable for a level; out-of-range levels are clamped to 0..9. */
    public static int sensitivityRow(int level) {
        if (level < 0) {
            return 0;
        }
        return Math.min(level, sensitivityTable.length - 1);
    }

    /**
     * Hands the selected cards to the scan manager, which connects to its selected reader. It runs
     * on the main looper one turn later, after the caller has left the scan manager's lock. The
     * mode is the opening mode (ArcBlue.MODE_*).
     */
    public static void dispatchCards(Context context, final List cards, final int mode) {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanManager scanManager = BleScanManager.instance;
                if (scanManager != null) {
                    scanManager.tryConnect(cards, mode);
                }
            }
        }, 1L);
    }

    /**
     * Tells every transfer listener a status of the card transfer, on the main looper. A null or
     * empty list sends nothing.
     */
    public static void reportError(Context context, final int statusCode) {
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<OnVcardTransferAction> listeners = transferActionListeners;
                if (listeners == null) {
                    return;
                }
                for (OnVcardTransferAction listener : new ArrayList<>(listeners)) {
                    listener.onVcardTransferEnd(statusCode);
                }
            }
        }, 1L);
    }

    /** Keeps the status byte of the last reader session in the SDK preferences. */
    public static void saveStatus(Context context, byte status) {
        context.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).edit()
                .putInt(STATUS_KEY, status & 0xFF).apply();
    }
}
