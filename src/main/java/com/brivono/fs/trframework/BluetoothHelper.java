/*
 * Keeps one GattManager per peripheral address in a static map, expands short UUID strings onto
 * the Bluetooth base UUID, and reads the adapter state from the system Bluetooth service.
 * getOrCreateSession is the only method that adds to the map. closeSession looks the manager up
 * through that same method before releasing it.
 */
package com.brivono.fs.trframework;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import json.JsonUtils;

public abstract class BluetoothHelper {
  /**
   * Keyed by peripheral address. This class only ever puts entries: closeSession releases a
   * manager but leaves it in the map.
   */
  public static HashMap<String, GattManager> sessionCache;
  
  static {
    BluetoothHelper.sessionCache = new HashMap<String, GattManager>();
  }
  
  public static void closeSession(final PeripheralBase scanRecord) {
    final GattManager session = getOrCreateSession(scanRecord);
    if (session != null) {
      session.release(null);
    }
  }
  
  /**
   * An empty address returns null without touching the cache. Otherwise it returns the cached
   * manager, or creates, stores and returns a new one, so repeated calls for one address share a
   * manager; a null value stored under the address is also replaced.
   */
  public static GattManager getOrCreateSession(final PeripheralBase scanRecord) {
    GattManager gattManager = null;
    final String address = scanRecord.getAddress();
    if (JsonUtils.isNotEmpty(address)) {
      if (BluetoothHelper.sessionCache.containsKey(address)) {
        gattManager = BluetoothHelper.sessionCache.get(address);
      }
      if (gattManager == null) {
        gattManager = new GattManager(scanRecord);
        BluetoothHelper.sessionCache.put(address, gattManager);
      }
    }
    return gattManager;
  }
  
  /**
   * Example: "ABCD" decodes to two bytes and becomes 0000ABCD-0000-1000-8000-00805F9B34FB. Input
   * of any other byte length gives null, as does an exception from decoding or from
   * UUID.fromString.
   */
  public static UUID parseShortUuid(final String s) {
    String format = null;
    try {
      if (!JsonUtils.isEmpty(s)) {
        final byte[] bytes = JsonUtils.hexToBytes(s);
        final boolean noBytes = bytes == null || bytes.length == 0;
        // Only 16-bit short UUIDs are expanded onto the Bluetooth base UUID
        if (!noBytes && bytes.length == 2) {
          format = String.format(Locale.US, "0000%s-0000-1000-8000-00805F9B34FB", s);
        }
      }
      if (JsonUtils.isNotEmpty(format)) {
        return UUID.fromString(format);
      }
    }
    catch (Exception ex) {
      final int logLevel = LifecycleLock.logLevel;
      synchronized (LifecycleLock.class) {
      }
    }
    return null;
  }
  
  /**
   * Returns the BluetoothAdapter state constant, or null when the service or adapter is missing or
   * the lookup throws, so callers must handle null apart from every state value.
   */
  public static Integer getBluetoothState(final Context context) {
    try {
      final BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
      if (bluetoothManager != null) {
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter != null) {
          return adapter.getState();
        }
      }
    }
    catch (Exception ex) {}
    return null;
  }
}
