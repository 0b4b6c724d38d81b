/*
 * Drives one BLE GATT session with a reader. A connection leads to service discovery, then to
 * enabling notifications on the first notifying characteristic of the 00005301 service, and then
 * sendNextCommand sends a challenge frame. Each reader answer in onCharacteristicChanged releases
 * the next block of the current card. When a card's last block is answered, its verdict is posted
 * and sendNextCommand loads the next pending Vcard, or it finishes the session and disconnects.
 * Writes are posted to a main-looper handler, and closeGatt tears the session down, clears the
 * busy flags and resets the matching scan entry.
 */
package com.evrivo.developmentkit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.ReaderGattWrite;

import androidx.emoji2.text.CardSdkMainStep;

import app.ble.GattCallbackRouter;
import app.utils.SharedUtils;

import com.onesignal.ScanStopAfterClose;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import events.JsonUtils;
import keys.TimeoutHandler;
import requests.RequestBuilder;

public final class GattSessionManager implements GattCallbackRouter.SessionCallbacks {
  public Context context;
  public ArcBlue device;
  public BleScanManager controller;
  public BlockTransferState protocol;
  public BluetoothProximityTracker sessionState;
  public BluetoothGatt gatt;
  public VcardDatabase listener;
  public volatile boolean enabled = true;
  public volatile boolean ready = true;

  /**
   * Reset to 0 by closeGatt.
   */
  public int attempts = 0;

  /**
   * Static, so the flag is shared by every instance; markBusy sets it and closeGatt clears it.
   */
  public static boolean sessionActive = false;
  public static boolean resetPending = false;
  /**
   * Read by closeGatt before it is cleared there, and by ConnectTask, which skips its scan-mode
   * reset while it is true.
   */
  public volatile boolean stopRequested = false;
  /**
   * Set by markBusy and cleared by closeGatt; while true, ConnectTask leaves the scan mode alone.
   */
  public volatile boolean busy = false;
  public boolean paused = false;
  /**
   * Values set here: 99 idle or closed, 1 connected, 2 notifications being enabled, 3 challenge
   * sent, 4 blocks being sent.
   */
  public int state = 99;

  /**
   * Filled by loadTimeouts on connect; restartTimers uses it as the delay of disconnectTask, and
   * retryDelayMs as the delay of timeoutTask.
   */
  public int timeoutMs;
  public int retryDelayMs;

  /**
   * Bound to the context's main looper in the constructor; every GATT write is posted here.
   */
  public Handler handler;
  /**
   * closeGatt reloads the device database if any of these ids needs it.
   */
  public List pendingIds;

  public static GattSessionManager instance;

  /**
   * Passed to connectGatt by ConnectTask; it forwards the GATT callbacks to this object.
   */
  public final GattCallbackRouter connectCallback = new GattCallbackRouter(this, 1);

  /**
   * The no-argument Handler binds to the looper of the thread that runs the constructor, so that
   * thread must have a Looper.
   */
  public Handler mainHandler = new Handler();
  /**
   * restartTimers reposts these two tasks on mainHandler after every reset.
   */
  public GattTask disconnectTask = new GattTask(this, 0);
  public GattTask timeoutTask = new GattTask(this, 1);
  public Handler secondaryHandler = new Handler();
  public GattTask retryTask = new GattTask(this, 2);

    /** The standard Client Characteristic Configuration descriptor that switches notifications on. */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** State after the challenge frame went out and before the reader answered it. */
    public static final int STATE_CHALLENGE_SENT = 3;
    /** State while the blocks of the current card are being sent. */
    public static final int STATE_SENDING_BLOCKS = 4;

    /**
     * Returns the main-looper handler that was created in the constructor.
     */
    @Override
    public Handler sessionHandler() {
        return this.handler;
    }

    /**
     * The first characteristic of the 00005301 service that has any of the given property bits;
     * the reader's characteristics are told apart by what they allow, not by their UUID.
     */
    public final BluetoothGattCharacteristic findByProperty(BluetoothGatt gatt, int propertyMask) {
        for (BluetoothGattService service : gatt.getServices()) {
            if (!service.getUuid().toString().contains("00005301")) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & propertyMask) != 0) {
                    return characteristic;
                }
            }
        }
        // null when no matching service or property exists; onServicesDiscovered then disconnects.
        return null;
    }

    /**
     * Hands a BLE communication event to the DeviceListener (BleCommCallback) listeners, which
     * TaptapService joins in onCreate.
     */
    public final void notifyComm(int event, byte opCode, byte[] data) {
        ArrayList listeners = AppPrefs.deviceListeners;
        if (listeners == null) {
            return;
        }
        // Walks a copy, so a listener that joins or leaves during its callback does not disturb
        // the loop.
        for (Object each : new ArrayList(listeners)) {
            BleCommCallback callback = (BleCommCallback) each;
            // Event 0 is connect, 1 is data in, 2 is data out, and any other value is disconnect.
            switch (event) {
                case 0:
                    callback.onBleCommConnect();
                    break;
                case 1:
                    callback.onBleCommDataIn(opCode, data);
                    break;
                case 2:
                    // A null payload is reported with length 0.
                    callback.onBleCommDataOut(opCode, data, data == null ? 0 : data.length);
                    break;
                default:
                    // A disconnect while cards were still waiting counts as a lost link.
                    callback.onBleCommDisconnected(this.protocol == null || this.protocol.pendingItems == null
                            || this.protocol.retryCount < this.protocol.pendingItems.size());
                    break;
            }
        }
    }

    /**
     * Connected: the services are discovered next. Disconnected or failed: the session is torn
     * down and the timers restart, as after a timeout.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        this.gatt = gatt;
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            // Timeouts are loaded first because every later restartTimers call uses them.
            this.loadTimeouts();
            this.state = 1;
            // Posts device event 3 for this tracker on the main looper.
            new Handler(this.context.getMainLooper()).postDelayed(new DeviceEventRunnable(this.sessionState, 3), 1L);
            this.notifyComm(0, (byte) 0, null);
            // If discovery cannot even start, the session is closed at once.
            if (!gatt.discoverServices()) {
                disconnectAndReset(this, gatt, false);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            this.notifyComm(3, (byte) 0, null);
            this.state = 99;
            disconnectAndReset(this, gatt, false);
        }
    }

    /**
     * Switches on the reader's notifications; the first frame goes out once the descriptor write
     * is confirmed.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The mask PROPERTY_NOTIFY | PROPERTY_INDICATE takes the first characteristic that allows
        // either one.
        BluetoothGattCharacteristic notifying = status == BluetoothGatt.GATT_SUCCESS
                ? this.findByProperty(gatt, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)
                : null;
        if (notifying == null) {
            // Only disconnects; the teardown then follows from the disconnected state callback.
            gatt.disconnect();
            return;
        }
        this.state = 2;
        gatt.setCharacteristicNotification(notifying, true);
        BluetoothGattDescriptor descriptor = notifying.getDescriptor(CLIENT_CONFIG_UUID);
        if (descriptor == null) {
            // Nothing to confirm: the reader already notifies.
            this.sendNextCommand(gatt);
            return;
        }
        // Notification is preferred when the characteristic allows both notify and indicate.
        descriptor.setValue((notifying.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, int status) {
        // A failed descriptor write ends the session before any frame is sent.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.disconnect();
            return;
        }
        this.sendNextCommand(gatt);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, byte[] value, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.disconnect();
            return;
        }
        // A successful write is echoed to listeners as data out, using its first byte as the op
        // code; empty writes are not reported.
        if (value != null && value.length > 0) {
            this.notifyComm(2, value[0], value);
        }
    }

    /**
     * A reader frame: it is kept in the protocol's frame list, then each answer lets the next
     * block of the current card go out; the answer to the last block is the reader's verdict on
     * the card, and the next card (or the end of the session) follows through sendNextCommand.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, byte[] value) {
        // Empty frames and frames that arrive before a protocol is set are dropped without being
        // reported.
        if (value == null || value.length == 0 || this.protocol == null) {
            return;
        }
        this.notifyComm(1, value[0], value);
        BlockTransferState transfer = this.protocol;
        for (byte each : value) {
            transfer.frameList.add(each);
        }
        transfer.frameBytes = value;
        // blockIndex grows by one with each answer, so the first answer after it passes blockCount
        // falls through to the card's end.
        if ((this.state == STATE_CHALLENGE_SENT || this.state == STATE_SENDING_BLOCKS)
                && transfer.blockCount > 0 && transfer.blockIndex <= transfer.blockCount) {
            // Header: the command byte and the block position (bit 7 = more blocks follow).
            byte[] frame = Util.concatBytes(new byte[2], transfer.getCurrentBlock());
            frame[0] = transfer.lastByte;
            frame[1] = transfer.computeChecksum();
            transfer.blockIndex++;
            this.state = STATE_SENDING_BLOCKS;
            this.sendBytes(gatt, frame);
            return;
        }
        // Set both for the end of a bare challenge and for the end of a card.
        transfer.completed = true;
        if (!this.isActiveState()) {
            // Only a card transfer has a next step; a bare challenge ends with the reader's answer.
            gatt.disconnect();
            return;
        }
        // The answer to the card's last block is the reader's verdict [op][status]; postVcardNotify
        // reports it for the card just sent (0 = opened).
        transfer.checksumByte = value.length > 1 ? value[1] : transfer.checksumByte;
        SharedUtils.postVcardNotify(transfer, this.context);
        this.sendNextCommand(gatt);
    }


  /**
   * protocol, sessionState, gatt and pendingIds stay null here until they are assigned from
   * outside.
   */
  public GattSessionManager(Context context, ArcBlue device, BleScanManager controller, VcardDatabase listener) {
      this.context = context;
      this.device = device;
      this.controller = controller;
      this.listener = listener;
      this.handler = new Handler(this.context.getMainLooper());
  }

    /**
     * The scan and the timers are restarted before the GATT is closed; the boolean is not read.
     */
    public static void disconnectAndReset(GattSessionManager manager, BluetoothGatt gatt, boolean flag) {
        manager.restartTimers();
        manager.closeGatt(gatt);
    }

  // Looks up a characteristic of the 00005301 service whose UUID contains the given fragment.
  public final BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String uuidFragment) {
      Iterator services = gatt.getServices().iterator();
      while(services.hasNext()) {
          BluetoothGattService service = (BluetoothGattService) services.next();
          boolean contains = service.getUuid().toString().contains("00005301");
          if(contains) {
              Iterator characteristics =  service.getCharacteristics().iterator();
              while(characteristics.hasNext()) {
                  BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)characteristics.next();
                  // Substring match on the UUID string; the first match found in service order is
                  // returned, or null.
                  if(characteristic.getUuid().toString().contains(uuidFragment)) {
                      return characteristic;
                  }
              }
          }
      }
      return null;
  }

    /**
     * Blocks the calling thread; an interrupt is printed and swallowed, and the thread's interrupt
     * status is left cleared.
     */
    public final void delay(int millis) {
        try {
            Thread.sleep(millis);
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void closeGatt(BluetoothGatt gatt) {
        // disconnect and close are tried separately, so a throwing disconnect still lets close
        // run.
        try {
            gatt.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            gatt.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Device event 4 is posted only for a requested stop; this must run before stopRequested
        // is cleared below.
        if (stopRequested) {
            Handler eventHandler = new Handler(context.getMainLooper());
            DeviceEventRunnable eventRunnable = new DeviceEventRunnable(sessionState, 4);
            eventHandler.postDelayed(eventRunnable, 1L);
        }
        Handler resetHandler = new Handler(context.getMainLooper());
        CardSdkMainStep resetRunnable = new CardSdkMainStep(9);
        resetHandler.postDelayed(resetRunnable, 1L);
        Handler stopHandler = new Handler(this.context.getMainLooper());
        // Captures the value of stopRequested at this moment, before it is reset.
        ScanStopAfterClose stopRunnable = new ScanStopAfterClose(this.stopRequested, 4);
        stopHandler.postDelayed(stopRunnable, 1L);

        // One id needing a reload is enough, so the loop breaks at the first one; a null list
        // skips the reload.
        List ids = this.pendingIds;
        boolean reload = false;
        if (ids != null) {
            Iterator idIterator = ids.iterator();
            while (idIterator.hasNext()) {
                if (RequestBuilder.needsReload((Integer) idIterator.next())) {
                    reload = true;
                    break;
                }
            }
        }
        if (reload) {
            this.device.getDatabase().reload();
        }
        if (this.listener != null) {
            this.listener.closeDatabase(null);
        }
        TaptapService taptapService = TaptapService.getInstance();
        if (taptapService != null) {
            taptapService.securityCheckStart();
        }
        this.attempts = 0;
        // Sends message 0 to a TimeoutHandler on the main looper.
        TimeoutHandler timeoutHandler = new TimeoutHandler(this, this.context.getMainLooper(), 5);
        Message message = timeoutHandler.obtainMessage(0, null);
        message.sendToTarget();
        // The flags are cleared only after the posts above have read stopRequested.
        sessionActive = false;
        this.busy = false;
        this.stopRequested = false;

        BleScanManager manager = this.controller;
        BluetoothProximityTracker current = this.sessionState;
        if (current != null) {
            // Only the first entry in controller.devices with the same address is reset, so the
            // device can be retried on a later scan.
            Iterator itr = manager.devices.iterator();
            while (itr.hasNext()) {
                BluetoothProximityTracker known = (BluetoothProximityTracker) itr.next();
                if (known.getAddress().equals(current.getAddress())) {
                    known.scanResults = new ArrayList();
                    known.isRetryEnabled = true;
                    break;
                }
            }
        }
        try {
            // Drops any pending scan restart; a failure is printed and ignored.
            manager.scanRestartHandler.removeCallbacks(manager.restartScanRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Skipped when sessionState is null, like the guarded block above.
        if (current != null) {
            current.scanResults = new ArrayList();
            current.isRetryEnabled = true;
        }
    }

    /**
     * Before loadTimeouts has run, both delays are 0, so both tasks are posted with no delay.
     */
    public final void restartTimers() {
        int i = this.timeoutMs;
        int j = this.retryDelayMs;
        BleScanManager scanManager = this.controller;
        // A scan that is already running is not restarted here; it is only flagged with
        // scanNeedsRetry.
        if (!scanManager.scanning) {
            scanManager.startLeScan();
        } else {
            scanManager.scanNeedsRetry = true;
        }
        // Removing both tasks before reposting them leaves at most one pending copy of each. For
        // example, with no protocol the defaults give timeoutTask after 1000 ms and disconnectTask
        // after 3000 ms.
        this.mainHandler.removeCallbacks(this.disconnectTask);
        this.mainHandler.removeCallbacks(this.timeoutTask);
        this.mainHandler.postDelayed(this.disconnectTask, i);
        this.mainHandler.postDelayed(this.timeoutTask, j);
    }

    /**
     * Pairs with closeGatt, which clears both flags.
     */
    public final void markBusy() {
        sessionActive = true;
        this.busy = true;
    }

    public final void sendNextCommand(BluetoothGatt gatt) {
        boolean sendDone;
        if (this.isActiveState()) {
            Handler cardHandler = new Handler(this.context.getMainLooper());
            // Receives the lastByte of the card just finished, before it is overwritten below.
            CardEventRunnable cardRunnable = new CardEventRunnable(this.sessionState, this.protocol.lastByte);
            cardHandler.postDelayed(cardRunnable, 1L);
            byte commandCode = this.protocol.commandCode;
            // timeoutMillis and pollMillis are read before reset and written back after it, so
            // they carry over from card to card.
            int timeoutMs = this.protocol.timeoutMillis;
            int pollMs = this.protocol.pollMillis;
            this.protocol.reset(commandCode);
            BlockTransferState transferState = this.protocol;
            transferState.timeoutMillis = timeoutMs;
            transferState.pollMillis = pollMs;
            List pendingItems = this.protocol.pendingItems;
            // Null pendingItems counts as no more items.
            boolean moreItems = (pendingItems != null && pendingItems.size() > this.protocol.retryCount);
            if (!moreItems) {
                sendDone = false;
            } else {
                Vcard vcard = (Vcard) this.protocol.pendingItems.get(this.protocol.retryCount);
                // Command 65 is used only when the device is known, the card is CSN or CSNplus,
                // and majorCode is at least 7; every other case uses 64.
                if (this.protocol.device == null || ((!vcard.isCSN()) && (!vcard.isCSNplus())) || this.protocol.device.majorCode < 7) {
                    this.protocol.lastByte = 64;
                } else {
                    this.protocol.lastByte = 65;
                }
                // Default verdict until the reader answers the card's last block.
                this.protocol.checksumByte = 1;
                this.protocol.serverName = vcard.decryptData();
                String data = vcard.getData();
                // A card with null or empty data sends 16 zero bytes.
                byte[] bytes = (data == null || data.length() <= 0) ? new byte[16] : Util.hexToBytes(data);
                this.protocol.appendData(Util.padToBlock16(bytes));
                protocol.retryCount++;
                sendDone = true;
            }
            // No cards are left: the tone plays, the last verdict is posted and saved, and the
            // link is dropped.
            if (!sendDone) {
                this.playErrorTone();
                SharedUtils.postVcardNotify(this.protocol, this.context);
                JsonUtils.saveStatus(this.context, this.protocol.checksumByte);
                gatt.disconnect();
                return;
            }
        }
        // Reached after a card is loaded, or directly when the session is not a card transfer; the
        // frame is [lastByte][0] followed by the challenge bytes.
        byte[] randomBytes = BluetoothSupport.createChallenge();
        byte[] frame = Util.concatBytes(new byte[2], randomBytes);
        BlockTransferState frameState = this.protocol;
        frame[0] = frameState.lastByte;
        frameState.checkPosition = 1;
        frame[1] = 0;
        // State 3 lets the reader's answer start the block sequence in onCharacteristicChanged.
        this.state = 3;
        this.sendBytes(gatt, frame);
    }

    public final void playErrorTone() {
        // Plays for 750 ms and reports the failure only during a card transfer.
        if(this.isActiveState()) {
            ToneGenerator generator = new ToneGenerator(4, 50);
            generator.startTone(93, 750);
            BluetoothSupport.notifyFailure(this.context);
    }
  }

  /**
   * True only when a protocol exists and its lastByte is 64 or 65, the two values sendNextCommand
   * assigns when it loads a card.
   */
  public final boolean isActiveState() {
        boolean activeState =  false;
        if(this.protocol != null) {
            byte commandCode = this.protocol.lastByte;
            if(commandCode == 64 || commandCode == 65) {
                activeState = true;
            }
        }
      return activeState;
  }

  /**
   * With no protocol the defaults are 3000 ms for timeoutMs and 1000 ms for retryDelayMs.
   */
  public final void loadTimeouts() {
     if(this.protocol != null) {
        this.timeoutMs = this.protocol.timeoutMillis;
        this.retryDelayMs = this.protocol.pollMillis;
     } else {
        this.timeoutMs = 3000;
        this.retryDelayMs = 1000;
     }
  }

  /**
   * Posting with zero delay runs the write on a later main-loop turn instead of inside the calling
   * GATT callback.
   */
  public final void sendCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      Handler handler = this.handler;
      Runnable runnable = new ReaderGattWrite(this, gatt, characteristic, 26);
      long delayMillis = 0L;
      handler.postDelayed(runnable, delayMillis);
   }

   /**
    * Same posting pattern as sendCharacteristic, carrying raw bytes instead of a characteristic.
    */
   public final void sendBytes(BluetoothGatt gatt, byte[] bytes) {
        Handler handler = this.handler;
        Runnable runnable = new ReaderGattWrite(this, gatt, bytes, 25);
        long delayMillis = 0L;
        handler.postDelayed(runnable, delayMillis);
    }
}
