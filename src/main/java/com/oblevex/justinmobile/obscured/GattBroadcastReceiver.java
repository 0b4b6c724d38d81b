/*
 * Turns GATT broadcast intents into updates on one BleKeySession. Connection events set the
 * session's connected flag, write events clear its writeInProgress flag, and other events drive
 * the static state machine in BleKeySession.stateHolder. Data broadcasts are read according to the
 * machine's current state: an acknowledgement in WRITE_IDD_AND_AT, and a versioned response
 * carrying a tag and TLV audit entries in WRITE_SIGNED_RANDOM.
 */
package com.oblevex.justinmobile.obscured;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;

import java.util.ArrayList;

/**
 * Broadcast receiver for the GATT and data events of a key session.
 */
public final class GattBroadcastReceiver extends BroadcastReceiver {
  public final BleKeySession keySession;

  public GattBroadcastReceiver(@NonNull final BleKeySession keySession) {
    this.keySession = keySession;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // Every action, including the connect broadcast, is reported as error 407 and dropped while
    // the config says not connected.
    if (!keySession.config.isConnected()) {
      keySession.callback.onError(new JustinException(407), false);
      return;
    }
    final String action = intent.getAction();
    if ("com.oblevex.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
      keySession.config.setConnected(true);
    } else if ("com.oblevex.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
      keySession.logger.debug("ACTION_GATT_DISCONNECTED received");
      keySession.config.setConnected(false);
      // The flag is cleared so nothing keeps waiting for a write that cannot finish after
      // disconnect.
      keySession.writeInProgress = false;
      BleKeySession.abortIfStuck(keySession);
    } else if ("com.oblevex.bluetooth.ACTION_GATT_WROTE_DESCRIPTOR".equals(action)) {
      keySession.logger.debug("ACTION_GATT_WROTE_DESCRIPTOR received");
      BleKeySession.stateHolder.apply(ConnectionFsm.ConnectionEvent.writeIddAndAt);
    } else if ("com.oblevex.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {

      String data = intent.getStringExtra("com.oblevex.bluetooth.EXTRA_DATA");
      keySession.logger.debug("ACTION_DATA_AVAILABLE: " + data);

      if (BleKeySession.stateHolder.getState() == ConnectionFsm.ConnectionState.WRITE_IDD_AND_AT) {
        // The reply must be 34 hex characters starting "03"; the remaining 32 characters (16
        // bytes) are kept as lastMessage. Any other reply fires unexpectedResponse.
        if (data.length() == 34 && data.substring(0, 2).compareTo("03") == 0) {
          BleKeySession.stateHolder.lastMessage = data.substring(2);
          BleKeySession.stateHolder.apply(ConnectionFsm.ConnectionEvent.writeIddAndAtAck);
        } else {
          BleKeySession.stateHolder.apply(ConnectionFsm.ConnectionEvent.unexpectedResponse);
        }
      } else if (BleKeySession.stateHolder.getState() == ConnectionFsm.ConnectionState.WRITE_SIGNED_RANDOM) {
        // Read before being cleared, because the audit step below uses its first 26 hex characters
        // (13 bytes).
        final String lastWrittenMessage = BleKeySession.stateHolder.lastMessage;
        byte[] auditEntries = null;
        BleKeySession.stateHolder.lastMessage = null;
        if (data.length() >= 4) {
          String headerVersion = data.substring(0, 2);
          if (headerVersion.compareTo("05") == 0) {
            String tag = data.substring(2, 4);
            // Characters 2-3 carry the tag byte. A reply that is non-hex there, that is shorter
            // than 4 characters or that lacks the "05" header applies no event.
            Byte tagByte = HexUtils.isHex(tag) ? HexUtils.parseByte(tag) : null;
            if (tagByte != null) {
              ArrayList<TlvElement> newEntries = new ArrayList<>();
              try {
                // Audit TLVs are decoded only when at least one byte follows the tag.
                if (data.length() >= 6) {
                  for (TlvElement entry : new AuditSerializer().decode(HexUtils.hexToBytes(data.substring(4)))) {
                    // Each tag-1 entry with a 16-byte value is paired with a new tag-2 entry built
                    // from the first 13 bytes of the last message, and the list gathered so far is
                    // encoded again.
                    if (entry.getTagNumber() == 1L && lastWrittenMessage.length() >= 26 && entry.getValueLength() == 16) {
                      TlvElement newEntry =
                          new TlvElement(2L, HexUtils.hexToBytes(lastWrittenMessage.substring(0, 26)));
                      newEntries.add(entry);
                      newEntries.add(newEntry);
                      auditEntries = new AuditSerializer().encode(newEntries);
                    }
                  }
                }
              } catch (Exception ex) {
                // A decoding failure is only logged; the acknowledgement below still fires.
                keySession.logger
                    .error(new StringBuilder("Error parsing audits: ").append(ex.getLocalizedMessage()).toString());
              }
              // With tag "0A" and no audits the response is {0x0A}; otherwise the tag byte
              // precedes the encoded entries.
              final byte[] byteAr =
                  auditEntries == null ? new byte[] {tagByte} : ByteUtils.prependByte(tagByte, auditEntries);
              BleKeySession.stateHolder.keyHolder = new ApduResponse(byteAr);
              BleKeySession.stateHolder.apply(ConnectionFsm.ConnectionEvent.writeRandomSignedAck);
            }
          }
        }


      }
    } else if ("com.oblevex.bluetooth.ACTION_DATA_WRITE_FINISHED".equals(action)) {
      // Lets the session issue its next write.
      keySession.writeInProgress = false;
      keySession.logger.debug("ACTION_DATA_WRITE_FINISHED");
    }
  }
}
