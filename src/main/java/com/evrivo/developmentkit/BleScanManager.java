/*
 * Scans for BLE readers, keeps one proximity tracker per advertising address, and picks a reader
 * to open a session with. handleAdvertisement is a static entry that takes the manager; it checks
 * two advertisement entries and passes matching devices to addOrUpdateDevice. That method updates
 * each tracker's RSSI history and, when checkScanState returns 0, runs three tiers of reach tests
 * to choose selectedDevice and dispatch its authenticable cards. doScan takes a card list and a
 * source, applies the visitor-card rules, and then prepares the shared GattSessionManager with a
 * fresh session key before posting the connect task. Scan timeouts and restarts run through
 * main-looper handlers, and the flags scanning, scanNeedsRetry and preferBusy are set and cleared
 * by several of the methods here.
 */
package com.evrivo.developmentkit;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Handler;
import android.os.ParcelUuid;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import events.JsonUtils;

import mode.DeviceComparator;

import pc.BleScanCallback;

public final class BleScanManager {

    /**
     * Static slot for a manager. Nothing in this class assigns it, so whatever stores it decides
     * which instance is shared.
     */
    public static BleScanManager instance;
    /**
     * Exact value that a tag-3 advertisement entry must equal for handleAdvertisement to accept
     * the module.
     */
    public static final byte[] signatureBytes = {1, 83};

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    /**
     * Holds the single ScanFilter built in initBluetooth. It is passed to every startScan call.
     */
    public ArrayList scanFilters;
    /**
     * Tracker chosen by the latest selection pass or lookup. The selection methods reset it to
     * null before searching. On success it holds a clone, so the entry in devices can keep
     * updating without changing the chosen snapshot.
     */
    public BluetoothProximityTracker selectedDevice;

    /** Address of the device the last session was started with. */
    public volatile String lastDeviceId;

    public Handler scanRestartHandler;
    public Handler scanTimeoutHandler;
    public volatile Object lock = new Object();
    /**
     * List of BluetoothProximityTracker, at most one per device address. addOrUpdateDevice appends
     * to it, and sortDevices reorders it in place.
     */
    public ArrayList devices = new ArrayList<>();
    /**
     * True between a successful startLeScan and the next stopLeScan. startLeScan refuses to start
     * a second scan while it is set.
     */
    public volatile boolean scanning = false;
    /**
     * Set when a scan starts or a connection attempt ends without a session. Cleared when
     * stopLeScan runs or when a tier dispatches cards.
     */
    public volatile boolean scanNeedsRetry = false;
    /**
     * Raised while a selection tier is searching, and lowered whenever a tier or doScan ends
     * without handing off.
     */
    public volatile boolean preferBusy = false;
    /**
     * Throttle stamp for showScanError, which skips any toast requested within 2000 ms of the last
     * one it showed.
     */
    public long lastToastTime = 0L;
    /**
     * Separate throttle stamp for showRejection, so rejection toasts and scan-error toasts do not
     * suppress each other.
     */
    public long lastRejectToastTime = 0L;
    /**
     * Passed to ScanSettings.Builder.setScanMode each time startLeScan runs. The value 1 is the
     * platform's SCAN_MODE_BALANCED.
     */
    public int scanMode = 1;
    /**
     * Scan callback bound to this manager. The same object is given to both startScan and
     * stopScan, so a stop reaches the scan it started.
     */
    public BleScanCallback scanCallback = new BleScanCallback(this);

    // Posted by scheduleRestart() after 3501 ms
    public ConnectTask restartScanRunnable = new ConnectTask(this, 1);

    // Posted by resetScanTimeout() after 30 s
    public ConnectTask timeoutRunnable = new ConnectTask(this, 2);

    public Context context;
    public ArcBlue settings;
    public GattSessionManager session;

    /**
     * Wires this manager to the app settings and to the single GattSessionManager, then prepares
     * Bluetooth and arms the 30 s scan timeout.
     */
    public BleScanManager(Context context, ArcBlue arcBlue) {
        this.context = context;
        this.settings = arcBlue;
        VcardDatabase database = arcBlue.getDatabase();
        // Creates the session only if none exists yet. A later BleScanManager therefore reuses the
        // session built with the first one.
        if (GattSessionManager.instance == null) {
            GattSessionManager.instance = new GattSessionManager(context, arcBlue, this, database);
        }
        this.session = GattSessionManager.instance;

        // The adapter and scanner must exist before resetScanTimeout, because it can stop and
        // restart a scan.
        initBluetooth();
        resetScanTimeout();
        // startLeScan would return 13 anyway when manual mode is off. This check just avoids the
        // call.
        if (arcBlue.isManualSet()) {
            startLeScan();
        }
    }

    /**
     * Accepts an advertisement only if it has a tag-255 entry of 12 bytes that starts with the two
     * expected bytes, and also a tag-3 entry equal to signatureBytes. Any tag-255 or tag-3 entry
     * that does not match rejects the whole record, even if a matching entry came earlier. Entries
     * with other tags are ignored. Any exception while parsing drops the record silently.
     */
    public static void handleAdvertisement(BleScanManager scanManager, BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {
            ResponseParser parser = ResponseParser.INSTANCE;
            // The parser turns the raw scan record into TaggedData entries, each with a tag and
            // its data bytes.
            Iterator iterator = ((ArrayList) parser.parse(scanRecord)).iterator();
            byte[] presenceBytes = null;
            boolean presenceValid = false;
            boolean moduleValid = false;

            while (iterator.hasNext()) {
                TaggedData entry = (TaggedData) iterator.next();
                int tag = entry.tag;
                if (tag == 255) {
                    // Manufacturer data: 0xBC 0x51 followed by the 10 presence bytes
                    byte[] data = entry.data;
                    if (data != null && data.length == 12) {
                        int first = data[0];
                        int second = data[1];
                        // Java bytes are signed, so adding 256 makes them comparable with unsigned
                        // values. For example, a stored byte of -68 becomes 188.
                        if (first < 0) {
                            first += 256;
                        }
                        if (second < 0) {
                            second += 256;
                        }
                        if (first == 188 && second == 81) {
                            presenceBytes = Util.copyRange(data, 2, 10);
                            presenceValid = true;
                            continue;
                        }
                    }
                    // Reached for a tag-255 entry with missing data, the wrong length or the wrong
                    // leading pair. The device is not added.
                    return;
                }

                if (tag == 3) {
                    if (Util.equalBytes(entry.data, signatureBytes)) {
                        moduleValid = true;
                        continue;
                    }
                    return;
                }
            }

            // Both checks must have passed. A record without a tag-255 or tag-3 entry falls
            // through here and is ignored.
            if (presenceValid && moduleValid) {
                scanManager.addOrUpdateDevice(device, rssi, presenceBytes);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Arms the scan timeout, and can be called repeatedly to push the deadline back. The pending
     * timeout is removed before the new one is posted, so only one is ever queued. If scanMode was
     * changed, it is set back to 1, and a running scan is restarted so the new settings take
     * effect.
     */
    public final void resetScanTimeout() {
        if (this.scanTimeoutHandler == null) {
            this.scanTimeoutHandler = new Handler(this.context.getMainLooper());
        }

        if (this.scanMode != 1) {
            this.scanMode = 1;
            if (this.scanning) {
                // ScanSettings are read only when startLeScan runs, so a running scan must be
                // stopped and started again to change mode.
                stopLeScan();
                startLeScan();
            }
        }

        try {
            this.scanTimeoutHandler.removeCallbacks(timeoutRunnable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        scanTimeoutHandler.postDelayed(timeoutRunnable, 30000L);
    }

    /**
     * Reorders devices in place with DeviceComparator. A null or empty list is left alone.
     */
    public final void sortDevices() {
        ArrayList bleDevices = this.devices;
        if (bleDevices != null && bleDevices.size() != 0) {
            Collections.sort(this.devices, new DeviceComparator(this, 15));
        }
    }

    /**
     * Wraps doScan. Any result other than 5 (session started) or 85 (waiting on the server time
     * request) clears the session busy flag and preferBusy and sets scanNeedsRetry, so scanning
     * can try again.
     */
    public final int tryConnect(List cards, int source) {
        int scanResult = this.doScan(cards, source, false);
        if (scanResult == 5 || scanResult == 85) {
            return scanResult;
        }

        this.session.busy = false;
        this.preferBusy = false;
        this.scanNeedsRetry = true;
        return scanResult;
    }

    /**
     * Starts a session with selectedDevice for the given cards, and returns a code. -1 means no
     * device. 85 means a server-time request is pending. 81 to 84 mean the visitor cards were
     * rejected. 5 means the session was started. Visitor cards are removed from the caller's list,
     * which is then used as the session's pending items. Pass timeChecked as true to skip the
     * server-time request.
     */
    public final int doScan(List cards, int source, boolean timeChecked) {
        if (this.selectedDevice == null) {
            this.session.busy = false;
            this.preferBusy = false;
            this.scanNeedsRetry = true;
            return -1;
        }

        // Looks for any visitor card with state 0. Only such cards make the server-time request
        // worth sending.
        if (!timeChecked) {
            boolean hasInactiveVisitor = false;
            Iterator iterator = cards.iterator();

            while (iterator.hasNext()) {
                Vcard card = (Vcard) iterator.next();
                if (card != null && card.isVisitor() && card.getState() == 0) {
                    hasInactiveVisitor = true;
                    break;
                }
            }

            // If the network is down, no request is sent, and the code goes straight on to use the
            // stored server time.
            if (hasInactiveVisitor && Util.isNetworkAvailable(this.context)) {
                // Ask the server for its time before deciding on inactive visitor cards
                RequestQueueProvider.getInstance(this.context).getRequestQueue().add(new StringRequest(0, "https://time.example/api/MobileUtil/GetServerCurrentTime", new ServerResponseListener(this, cards, source), new ErrorResponseListener(this, source, cards)));
                // The Volley listeners are given the same cards and source. This call ends here
                // with 85 and changes nothing about the session.
                return 85;
            }
        }

        // The do-while loop ends with hasVisitor true at the first non-null visitor card, or false
        // when the list runs out.
        boolean hasVisitor = true;
        Iterator visitorIterator = cards.iterator();

        Vcard card;
        do {
            if (!visitorIterator.hasNext()) {
                hasVisitor = false;
                break;
            }

            card = (Vcard) visitorIterator.next();
        } while (card == null || !card.isVisitor());

        if (hasVisitor) {
            int result = 81;
            int revokeCode;
            // revokeCode becomes 81 when access is denied, or when the stored server time differs
            // from now by more than 3600000 ms, which is one hour. When no server time is stored,
            // the default epoch string is used. If the pending-job check returns true, the time
            // check is skipped and the code is 0.
            if (!AppPrefs.isAccessDenied(this.context)) {
                if (!Util.isJobPending(this.context, 380)) {
                    String now = Util.currentTimestamp();
                    // substring(0, 23) cuts the stored timestamp to millisecond precision before
                    // "+0000" is added. The default becomes "1970-01-01T00:00:00.000+0000".
                    revokeCode = Util.getTimeDifferenceInMillis(this.context.getSharedPreferences(AppPrefs.PREFS_NAME, 0).getString(AppPrefs.serverTimeKey, "1970-01-01T00:00:00.0000000Z").substring(0, 23) + "+0000", now) > 3600000L ? 81 : 0;
                } else {
                    revokeCode = 0;
                }
            } else {
                revokeCode = 81;
            }

            if (revokeCode != 0) {
                // The loop runs over a copy because it removes from cards. Removing while
                // iterating the list itself would break that iterator.
                Iterator removeIterator = (new ArrayList(cards)).iterator();

                while (removeIterator.hasNext()) {
                    card = (Vcard) removeIterator.next();
                    if (card != null && card.isVisitor()) {
                        cards.remove(card);
                    }
                }

                // If only visitor cards were present, nothing is left to send. The method returns
                // 81 after the revoke toast and the flag reset. Otherwise non-visitor cards
                // continue with result 5.
                if (cards.isEmpty()) {
                    this.showRejection(source, 81);
                    this.session.busy = false;
                    this.scanNeedsRetry = true;
                    this.preferBusy = false;
                } else {
                    result = 5;
                }
            } else {
                // Without a revoke, only inactive visitor cards (state 0) are dropped, and they
                // are counted to choose the message.
                int removedCount = 0;
                Iterator removeIterator = (new ArrayList(cards)).iterator();

                while (removeIterator.hasNext()) {
                    card = (Vcard) removeIterator.next();
                    if (card != null && card.isVisitor() && card.getState() == 0) {
                        cards.remove(card);
                        ++removedCount;
                    }
                }

                // The order matters: no network gives 84 first, then more than one dropped card
                // gives 83, and exactly one gives 82. For example, two inactive visitor cards and
                // nothing else, with the network up, give 83.
                if (cards.isEmpty()) {
                    if (!Util.isNetworkAvailable(this.context)) {
                        result = 84;
                        this.showRejection(source, 84);
                        this.session.busy = false;
                        this.scanNeedsRetry = true;
                        this.preferBusy = false;
                    } else if (removedCount > 1) {
                        result = 83;
                        this.showRejection(source, 83);
                        this.session.busy = false;
                        this.scanNeedsRetry = true;
                        this.preferBusy = false;
                    } else {
                        result = 82;
                        this.showRejection(source, 82);
                        this.session.busy = false;
                        this.scanNeedsRetry = true;
                        this.preferBusy = false;
                    }
                } else {
                    result = 5;
                }
            }

            if (result != 5) {
                return result;
            }
        }

        // Vibrates for every source except 5 and 1, and only when VIBRATE is granted (0 is
        // PERMISSION_GRANTED).
        if (source != 5 && source != 1 && this.context.checkCallingOrSelfPermission("android.permission.VIBRATE") == 0) {
            BluetoothSupport.vibrate(this.context, 80);
        }

        GattSessionManager manager = this.session;
        // Marks a session active and posts the session's retryTask to run in 10 s. state, enabled
        // and ready are reset so the new attempt starts from a known state.
        GattSessionManager.sessionActive = true;
        manager.secondaryHandler.postDelayed(manager.retryTask, 10000L);
        manager.state = 99;
        manager.enabled = false;
        manager.ready = false;

        // Each attempt gets a new transfer state. Its pendingItems is the filtered card list, so
        // visitor cards removed above are never sent.
        this.session.protocol = new BlockTransferState((byte) 1, 5000, 2000);
        this.session.protocol.lastByte = 64;
        this.session.protocol.pendingItems = cards;
        // If the session has no listener, the settings database is used as the listener.
        if (this.session.listener == null) {
            this.session.listener = this.settings.getDatabase();
        }

        this.settings.getDatabase().deriveDatabaseKey(true);
        Context appContext = this.context;

        // The first 16 bytes are random. Their first byte seeds the mask stream used below.
        byte[] randomBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            randomBytes[i] = Util.randomByte();
        }

        byte[] sessionKey = Arrays.copyOf(randomBytes, 16);

        // Mask the device id bytes into the second half of the key with a stream seeded by its first byte
        byte[] deviceIdBytes = BluetoothSupport.getDeviceIdBytes(appContext);
        // Each step sets mask to (mask*137+187)%256, cast to byte, and XORs it with device id byte
        // i into key index 8+i. Java's % keeps the sign, so a seed of 0 gives 187 (byte -69), and
        // the next step gives -9266 % 256 = -50.
        byte mask = sessionKey[0];
        for (int i = 0; i < deviceIdBytes.length; i++) {
            mask = (byte) ((mask * 137 + 187) % 256);
            sessionKey[i + 8] = (byte) (deviceIdBytes[i] ^ mask);
        }

        // Published through a static on BluetoothSupport, so the key is shared process-wide and
        // not kept per session.
        BluetoothSupport.sessionKey = sessionKey;

        // The session and its transfer state both point at the tracker chosen during selection.
        // The connect task is then posted to the main looper.
        this.session.sessionState = this.selectedDevice;
        this.session.protocol.device = this.session.sessionState;
        System.currentTimeMillis();
        (new Handler(this.context.getMainLooper())).post(new ConnectTask(this, 0));
        this.preferBusy = false;
        return 5;
    }

    /**
     * Schedules restartScanRunnable 3501 ms from now. Any pending run is removed first, so
     * repeated calls push the restart back and never stack copies.
     */
    public final void scheduleRestart() {
        if (this.scanRestartHandler == null) {
            this.scanRestartHandler = new Handler(this.context.getMainLooper());
        }
        try {
            this.scanRestartHandler.removeCallbacks(restartScanRunnable);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        scanRestartHandler.postDelayed(restartScanRunnable, 3501);
    }

    /**
     * Shows a toast only for result 50 (no site code) or 79 (phone not secured), and at most once
     * per 2000 ms. Other codes, such as 6, 1 or 10 from the selection tiers, show nothing and do
     * not restart the throttle.
     */
    public final void showScanError(int result) {
        if (System.currentTimeMillis() < this.lastToastTime + 2000L) {
            return;
        }

        if (result != 50) {
            if (result == 79) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_phone_not_secured), Toast.LENGTH_SHORT).show();
                this.lastToastTime = System.currentTimeMillis();
            }
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_contact_NoSiteCode), Toast.LENGTH_SHORT).show();
            this.lastToastTime = System.currentTimeMillis();
        }
    }

    /**
     * Finds the tracker with the same address by a linear search. A new device gets a tracker and
     * a type-1 event. A known device gets its readings refreshed and a type-2 event, and then,
     * depending on checkScanState, a selection pass may run. Only updates to known devices can
     * trigger selection.
     */
    public final void addOrUpdateDevice(BluetoothDevice device, int rssi, byte[] presence) {
        int i = 0;
        boolean found;

        while (true) {
            if (i < this.devices.size()) {
                if (((BluetoothProximityTracker) this.devices.get(i)).device.getAddress().equals(device.getAddress())) {
                    found = true;
                    break;
                }

                ++i;
                continue;
            }

            found = false;
            break;
        }

        if (!found) {
            this.devices.add(new BluetoothProximityTracker(this.context, device, rssi, presence, this.settings));
            Context appContext = this.context;
            ArrayList bleDevices = this.devices;

            // The event is posted after 1 ms on the main looper, so listeners run after this scan
            // callback returns.
            BluetoothProximityTracker added = (BluetoothProximityTracker) bleDevices.get(bleDevices.size() - 1);
            (new Handler(appContext.getMainLooper())).postDelayed(new DeviceEventRunnable(added, 1), 1L);
        } else {
            BluetoothProximityTracker known = (BluetoothProximityTracker) this.devices.get(i);

            // RSSI values outside -99 to -3 are treated as noise. The tracker is not updated, but
            // the type-2 event below is still posted.
            if (rssi >= -99 && rssi <= -3) {
                known.scheduleScan();
                known.device = device;
                known.parseAdvertisement(presence);
                if (rssi <= -3 && rssi >= -99) {
                    // Keep the last six RSSI readings
                    if (known.scanResults.size() < 6) {
                        known.scanResults.add(Integer.valueOf(rssi));
                    } else {
                        // Once six readings are held, the oldest is dropped and isRetryEnabled is
                        // cleared. For example, with [-60,-62,-65,-61,-70,-68] and a new reading
                        // of -59, the list becomes [-62,-65,-61,-70,-68,-59].
                        known.isRetryEnabled = false;
                        known.scanResults.remove(0);
                        known.scanResults.add(Integer.valueOf(rssi));
                    }
                }

                known.rawBytes = presence;
            }

            Context appContext = this.context;
            BluetoothProximityTracker updated = (BluetoothProximityTracker) this.devices.get(i);

            (new Handler(appContext.getMainLooper())).postDelayed(new DeviceEventRunnable(updated, 2), 1L);

            // Only code 0 runs selection. checkScanState returns it only when scanning, the
            // session is ready and idle, and TaptapService is not scanning. Each later tier runs
            // only if the tier before it did not hand off with result 5.
            int scanState = this.checkScanState();
            if (scanState == 77) {
                this.sortDevices();
            } else if (scanState == 0) {
                this.sortDevices();
                this.preferBusy = true;
                List thirdTierCards = null;
                this.selectedDevice = null;
                Iterator iterator = this.devices.iterator();
                List authReplyTokens = null;

                // First tier: devices in RSSI range that are not left to NFC
                while (iterator.hasNext()) {
                    BluetoothProximityTracker candidate = (BluetoothProximityTracker) iterator.next();
                    // In every tier, trackers that are not type one are skipped.
                    if (!candidate.isTypeOne()) {
                        continue;
                    }

                    boolean nfcPreferred;
                    // A reader is left to NFC when its slotAddress is below 2, NFC is enabled both
                    // in the app preferences and on the phone, and its firmware is new enough:
                    // format 2 with major at least 9, format 3 with major at least 5, or format 4
                    // with major at least 12.
                    if (candidate.slotAddress < 2 && AppPrefs.isNfcEnabled(candidate.context)) {
                        NfcManager nfcManager = (NfcManager) candidate.context.getSystemService("nfc");
                        NfcAdapter nfcAdapter;
                        if (nfcManager != null) {
                            nfcAdapter = nfcManager.getDefaultAdapter();
                        } else {
                            nfcAdapter = null;
                        }
                        nfcPreferred = nfcAdapter != null && nfcAdapter.isEnabled()
                                && (candidate.getFormatVersion() == 2 && candidate.majorCode >= 9
                                || candidate.getFormatVersion() == 3 && candidate.majorCode >= 5
                                || candidate.getFormatVersion() == 4 && candidate.majorCode >= 12);
                    } else {
                        nfcPreferred = false;
                    }

                    boolean selectable;
                    if (nfcPreferred) {
                        selectable = false;
                    } else if (candidate.majorCode >= 8) {
                        // The RSSI threshold depends on the tracker's data. Firmware with major 8
                        // or more uses its own slotAddress. Older firmware uses 0 when the
                        // advertise mode is 0, and 3 otherwise. The average RSSI must reach that
                        // threshold.
                        selectable = candidate.isInRange() && candidate.hasFlag1 && candidate.averageRssi(this.context) >= candidate.thresholdFor(candidate.slotAddress, candidate.getSlotIndex());
                    } else if (candidate.getAdvertiseMode() == 0) {
                        selectable = candidate.isInRange() && candidate.hasFlag1 && candidate.averageRssi(this.context) >= candidate.thresholdFor(0, candidate.getSlotIndex());
                    } else {
                        selectable = candidate.isInRange() && candidate.hasFlag1 && candidate.averageRssi(this.context) >= candidate.thresholdFor(3, candidate.getSlotIndex());
                    }

                    if (!selectable) {
                        continue;
                    }

                    // selectedDevice holds the last selectable candidate even if it has no cards.
                    // That leads to result 50 below instead of 6, and in that case authReplyTokens
                    // holds that candidate's empty or null list.
                    this.selectedDevice = candidate;
                    authReplyTokens = this.settings.getDatabase().getAuthenticableVcards(candidate, false);
                    if (authReplyTokens != null && authReplyTokens.size() > 0) {
                        this.selectedDevice = candidate.clone();
                        break;
                    }
                }

                // The outcome checks run in order: no candidate gives 6, firmware not ready gives
                // 1, and the same reader as the last session while the session is disabled gives
                // 10. Cards to send record the address, mark the session busy and dispatch with
                // tier code 2. A chosen reader with no cards gives 50.
                int result;
                if (this.selectedDevice == null) {
                    this.preferBusy = false;
                    result = 6;
                } else if (!this.isSelectedReady()) {
                    this.preferBusy = false;
                    result = 1;
                } else if (this.selectedDevice.getAddress().equals(this.lastDeviceId) && !this.session.enabled) {
                    this.preferBusy = false;
                    result = 10;
                } else if (authReplyTokens != null && authReplyTokens.size() != 0) {
                    this.lastDeviceId = this.selectedDevice.getAddress();
                    this.session.markBusy();
                    this.scanNeedsRetry = false;
                    JsonUtils.dispatchCards(this.context, authReplyTokens, 2);
                    result = 5;
                } else {
                    this.preferBusy = false;
                    result = 50;
                }

                if (result == 5 || result == 85) {
                    return;
                }

                // Second tier: devices within the distance of their range level
                this.showScanError(result);
                this.preferBusy = true;
                this.selectedDevice = null;
                List secondTierCards = null;
                for (BluetoothProximityTracker candidate : (ArrayList<BluetoothProximityTracker>) this.devices) {
                    if (!candidate.isTypeOne()) {
                        continue;
                    }

                    boolean inReach;
                    // Requires flags 5 and 6. slotRegion 0 to 4 allows 100 to 500 as the estimated
                    // distance, and any other value allows only 0 or less. For example, slotRegion
                    // 2 with an estimate of 250 is within 300, so the tracker is in reach.
                    if (candidate.isInRange() && candidate.hasFlag5 && candidate.hasFlag6) {
                        int distance = candidate.estimateDistance(this.context);
                        byte rangeLevel = candidate.slotRegion;
                        int maxDistance;
                        if (rangeLevel == 0) {
                            maxDistance = 100;
                        } else if (rangeLevel == 1) {
                            maxDistance = 200;
                        } else if (rangeLevel == 2) {
                            maxDistance = 300;
                        } else if (rangeLevel == 3) {
                            maxDistance = 400;
                        } else if (rangeLevel == 4) {
                            maxDistance = 500;
                        } else {
                            maxDistance = 0;
                        }

                        inReach = distance <= maxDistance;
                    } else {
                        inReach = false;
                    }

                    if (!inReach) {
                        continue;
                    }

                    this.selectedDevice = candidate;
                    secondTierCards = this.settings.getDatabase().getAuthenticableVcards(candidate, true);
                    if (secondTierCards != null && secondTierCards.size() > 0) {
                        this.selectedDevice = candidate.clone();
                        break;
                    }
                }

                if (this.selectedDevice == null) {
                    this.preferBusy = false;
                    result = 6;
                } else if (!this.isSelectedReady()) {
                    this.preferBusy = false;
                    result = 1;
                } else if (this.selectedDevice.getAddress().equals(this.lastDeviceId) && !this.session.enabled) {
                    this.preferBusy = false;
                    result = 10;
                } else if (secondTierCards != null && secondTierCards.size() != 0) {
                    this.lastDeviceId = this.selectedDevice.getAddress();
                    this.session.markBusy();
                    this.scanNeedsRetry = false;
                    // The same outcome chain as the first tier, except that the cards are
                    // dispatched with tier code 3.
                    JsonUtils.dispatchCards(this.context, secondTierCards, 3);
                    result = 5;
                } else {
                    this.preferBusy = false;
                    result = 50;
                }

                if (result == 5 || result == 85) {
                    return;
                }

                // Third tier: devices within the distance of their slot index
                this.showScanError(result);
                this.preferBusy = true;
                this.selectedDevice = null;
                for (BluetoothProximityTracker candidate : (ArrayList<BluetoothProximityTracker>) this.devices) {
                    if (!candidate.isTypeOne()) {
                        continue;
                    }

                    boolean inReach;
                    // Requires flag 4. slotIndex 0, 1 or 2 allows 300, 500 or 1000 as the
                    // estimated distance, and any other value allows only 0 or less.
                    if (candidate.isInRange() && candidate.hasFlag4) {
                        int distance = candidate.estimateDistance(candidate.context);
                        byte slotIndex = candidate.slotIndex;
                        int maxDistance;
                        if (slotIndex == 0) {
                            maxDistance = 300;
                        } else if (slotIndex == 1) {
                            maxDistance = 500;
                        } else if (slotIndex == 2) {
                            maxDistance = 1000;
                        } else {
                            maxDistance = 0;
                        }

                        inReach = distance <= maxDistance;
                    } else {
                        inReach = false;
                    }

                    if (!inReach) {
                        continue;
                    }

                    this.selectedDevice = candidate;
                    List candidateCards = this.settings.getDatabase().getAuthenticableVcards(candidate, true);
                    if (candidateCards != null && candidateCards.size() > 0) {
                        this.selectedDevice = candidate.clone();
                        // Unlike the first two tiers, the card list is kept only for a candidate
                        // that has cards, so a chosen reader with no cards always gives 50 here.
                        thirdTierCards = candidateCards;
                        break;
                    }
                }

                if (this.selectedDevice == null) {
                    this.preferBusy = false;
                    result = 6;
                } else if (!this.isSelectedReady()) {
                    this.preferBusy = false;
                    result = 1;
                } else if (this.selectedDevice.getAddress().equals(this.lastDeviceId) && !this.session.enabled) {
                    this.preferBusy = false;
                    result = 10;
                } else if (thirdTierCards != null && thirdTierCards.size() != 0) {
                    this.lastDeviceId = this.selectedDevice.getAddress();
                    this.session.markBusy();
                    this.scanNeedsRetry = false;
                    JsonUtils.dispatchCards(this.context, thirdTierCards, 4);
                    result = 5;
                } else {
                    this.preferBusy = false;
                    result = 50;
                }

                // Last chance in the pass. A failure is reported, and selection runs again on the
                // next qualifying update.
                if (result != 5 && result != 85) {
                    this.showScanError(result);
                }
            }
        }
    }

    /**
     * Returns a clone of the first type-one tracker that matches the card's site code and is
     * within the distance for its slotLevel, or null if none does. selectedDevice is cleared and
     * never set here. A tracker whose isRetryEnabled is still true is returned even when out of
     * reach; addOrUpdateDevice clears that flag once six RSSI readings are held.
     */
    public final BluetoothProximityTracker findDeviceFor(Vcard card, byte level) {
        this.selectedDevice = null;
        for (BluetoothProximityTracker device : (ArrayList<BluetoothProximityTracker>) this.devices) {
            if (!device.isTypeOne() || !device.matchesSiteCode(card)) {
                continue;
            }

            // -1 accepts any level
            byte wantedLevel = level == -1 ? device.levelBits : level;

            boolean inReach;
            // Requires flag 2 and matching level bits. slotLevel 0 to 3 allows 500, 1000, 2000 or
            // 9999 as the estimated distance, and any other value allows only 0 or less.
            if (device.isInRange() && device.hasFlag2 && device.levelBits == wantedLevel) {
                int distance = device.estimateDistance(device.context);
                byte slotLevel = device.slotLevel;
                int maxDistance;
                if (slotLevel == 0) {
                    maxDistance = 500;
                } else if (slotLevel == 1) {
                    maxDistance = 1000;
                } else if (slotLevel == 2) {
                    maxDistance = 2000;
                } else if (slotLevel == 3) {
                    maxDistance = 9999;
                } else {
                    maxDistance = 0;
                }

                inReach = distance <= maxDistance;
            } else {
                inReach = false;
            }

            if (!inReach) {
                if (!device.isRetryEnabled) {
                    continue;
                }
            }

            return device.clone();
        }

        return null;
    }

    /**
     * Shows the toast for a visitor rejection code 81 to 84, throttled to once per 2000 ms by its
     * own timestamp. The first argument is the source from doScan. When it is 5,
     * TaptapService.connected is cleared even if the throttle skipped the toast.
     */
    public final void showRejection(int result, int reason) {
        if (System.currentTimeMillis() < this.lastRejectToastTime + 2000L) {
            return;
        }

        if (reason != 81) {
            if (reason != 82) {
                if (reason != 83) {
                    if (reason == 84) {
                        Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_no_internet_visitor), Toast.LENGTH_SHORT).show();
                        this.lastRejectToastTime = System.currentTimeMillis();
                    }
                } else {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_cards_inactive), Toast.LENGTH_SHORT).show();
                    this.lastRejectToastTime = System.currentTimeMillis();
                }
            } else {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_card_inactive), Toast.LENGTH_SHORT).show();
                this.lastRejectToastTime = System.currentTimeMillis();
            }
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_revoke_defunct), Toast.LENGTH_SHORT).show();
            this.lastRejectToastTime = System.currentTimeMillis();
        }

        if (result == 5) {
            TaptapService.connected = false;
        }
    }

    /**
     * Checks run in order and return the first failure: 8 for no Bluetooth permission, 9 for an
     * adapter that is missing or off, 13 for manual mode off, 14 for a scanner that is still
     * unavailable after initBluetooth, and 19 for a scan already running. It returns 0 after a
     * scan starts.
     */
    public final int startLeScan() {
        if (!BluetoothSupport.hasBluetoothPermission(this.context)) {
            return 8;
        }

        BluetoothAdapter adapter = this.bluetoothAdapter;
        boolean notEnabled = adapter != null ? !adapter.isEnabled() : true;
        if (notEnabled) {
            return 9;
        }

        if (!this.settings.isManualSet()) {
            return 13;
        }

        if (this.leScanner == null || this.bluetoothAdapter == null) {
            this.initBluetooth();
        }

        if (this.leScanner != null && this.bluetoothAdapter != null) {
            if (this.scanning) {
                return 19;
            }

            // Settings are rebuilt from scanMode on every start, which is how a changed mode
            // reaches a new scan.
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(this.scanMode).build();
            this.leScanner.startScan(this.scanFilters, scanSettings, this.scanCallback);
            this.scanning = true;
            this.scanNeedsRetry = true;
            return 0;
        } else {
            return 14;
        }
    }

    /**
     * The flags are cleared first, so the manager reports no scan even when the permission is
     * missing, the adapter is off or stopScan throws.
     */
    public final void stopLeScan() {
        this.scanning = false;
        this.scanNeedsRetry = false;
        if (BluetoothSupport.hasBluetoothPermission(this.context)) {
            BluetoothAdapter adapter = this.bluetoothAdapter;
            boolean state = adapter != null ? adapter.isEnabled() : false;
            if (state) {
                if (this.leScanner == null || this.bluetoothAdapter == null) {
                    this.initBluetooth();
                }

                BluetoothLeScanner scanner = this.leScanner;
                if (scanner != null && this.bluetoothAdapter != null) {
                    try {
                        scanner.stopScan(this.scanCallback);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns 12 unless the adapter is on and scanning, then 7 if no device is known, then 18 if
     * the session is stopping or busy. After that it returns 0 or 15 when the session is ready and
     * ArcBlue.isEnabled, with 15 meaning TaptapService is scanning, and 10 otherwise.
     */
    public final int checkScanState() {
        boolean scanActive = this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled() && this.scanning;
        if (scanActive) {
            if (this.devices.size() == 0) {
                return 7;
            } else if (this.session.stopRequested || this.session.busy) {
                return 18;
            } else if (this.session.ready && ArcBlue.isEnabled) {
                TaptapService service = TaptapService.getInstance();
                return (service != null && service.scanActive) ? 15 : 0;
            } else {
                return 10;
            }
        } else {
            return 12;
        }
    }

    /**
     * Returns the authenticable cards of the first type-one tracker with cards that is in reach,
     * and sets selectedDevice to its clone. It returns null otherwise, with selectedDevice left
     * null. Trackers with isRetryEnabled set are checked for cards even when out of reach.
     */
    public final List findConnectableDevice() {
        this.selectedDevice = null;
        for (BluetoothProximityTracker device : (ArrayList<BluetoothProximityTracker>) this.devices) {
            if (!device.isTypeOne()) {
                continue;
            }

            Context context = this.context;
            boolean inReach = false;
            // Requires flag 3 and AppPrefs.longRangeEnabled. slotClass 0 to 3 allows 300, 500,
            // 1000 or 1500 as the estimated distance, and any other value allows only 0 or less.
            if (device.isInRange() && device.hasFlag3) {
                int distance = device.estimateDistance(context);

                byte slotClass = device.slotClass;
                int slotClassThreshold;
                if (slotClass == 0) {
                    slotClassThreshold = 300;
                } else if (slotClass == 1) {
                    slotClassThreshold = 500;
                } else if (slotClass == 2) {
                    slotClassThreshold = 1000;
                } else if (slotClass == 3) {
                    slotClassThreshold = 1500;
                } else {
                    slotClassThreshold = 0;
                }

                if (distance <= slotClassThreshold && AppPrefs.longRangeEnabled) {
                    inReach = true;
                }
            }

            if (!inReach && !device.isRetryEnabled) {
                continue;
            }

            List cards = this.settings.getDatabase().getAuthenticableVcards(device, true);
            if (cards != null && cards.size() > 0) {
                this.selectedDevice = device.clone();
                return cards;
            }
        }

        return null;
    }

    /**
     * Gets the adapter and scanner only if they are missing, so repeated calls from startLeScan
     * and stopLeScan are cheap. The filter list is rebuilt only when a new scanner is obtained.
     */
    public final void initBluetooth() {
        if (this.bluetoothAdapter == null) {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (this.leScanner == null) {
            this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            new ScanSettings.Builder().setScanMode(this.scanMode).build();
            this.scanFilters = new ArrayList<>();
            // Both criteria are set on one ScanFilter, so a result must match both the fixed
            // device name and the service UUID to be reported.
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setDeviceName("ARCblue");
            builder.setServiceUuid(ParcelUuid.fromString("00005301-0000-1000-8000-00805f9b34fb"));
            this.scanFilters.add(builder.build());
        }
    }

    /**
     * Checks that the selected tracker's firmware is at least the minimum for its format. Formats
     * 2 and 3 need version 5.1 or later, format 4 needs 12.1 or later, and any other format
     * returns false. For example, format 2 at 5.0 is refused, and format 2 at 6.0 is accepted
     * whatever the minor number.
     */
    public final boolean isSelectedReady() {
        int formatVer = this.selectedDevice.getFormatVersion();
        boolean ready = false;
        if (formatVer == 2) {
            if (selectedDevice.majorCode > 5 || selectedDevice.majorCode == 5 && selectedDevice.minorCode >= 1) {
                ready = true;
            }
            return ready;
        } else if (this.selectedDevice.getFormatVersion() == 3) {
            if (selectedDevice.majorCode > 5 || selectedDevice.majorCode == 5 && selectedDevice.minorCode >= 1) {
                ready = true;
            }
            return ready;
        } else if (this.selectedDevice.getFormatVersion() == 4) {
            if (selectedDevice.majorCode > 12 || selectedDevice.majorCode == 12 && selectedDevice.minorCode >= 1) {
                ready = true;
            }
            return ready;
        } else {
            return ready;
        }
    }
}
