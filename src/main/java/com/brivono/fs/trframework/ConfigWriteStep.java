/*
 * Writes a broker configuration as a chain of SafeIntAction steps, each created with a stepId that
 * says what to run when the previous write or read finishes. Every step checks the result first: a
 * non-zero value goes straight to nextCallback and ends the chain, while 0 moves on. Step 0 writes
 * the RTC timestamp, step 1 writes the radio settings command, step 2 writes or skips the iBeacon
 * block, step 3 reads the Upi region, and any other id reads the TestStamp region. The same
 * session, config and final callback travel through every step.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class ConfigWriteStep implements SafeIntAction {
  /**
   * Selects the branch in invoke; values other than 0 to 3 take the default branch.
   */
  public final int stepId;
  public final TRBrokerSession session;
  public final SafeIntAction nextCallback;
  public final TRBrokerConfig config;

  public ConfigWriteStep(final TRBrokerSession session, final SafeIntAction nextCallback, final TRBrokerConfig config, final int stepId) {
    this.stepId = stepId;
    this.session = session;
    this.nextCallback = nextCallback;
    this.config = config;
  }

  @Override
  public final void invoke(final int result) {
    switch (this.stepId) {
      case 0: {
        final TRBrokerSession session = this.session;
        final SafeIntAction tetheredSessionCallback = this.nextCallback;
        final TRBrokerConfig config = this.config;
        Objects.requireNonNull(session);
        if (result != 0) {
          tetheredSessionCallback.invoke(result);
          return;
        }
        // The next step is built with id 1, so the settings command is only sent after the
        // timestamp write reports 0.
        session.writeRtcTimestamp(config.rtcTimestamp, new ConfigWriteStep(session, tetheredSessionCallback, config, 1));
        return;
      }
      case 1: {
        final TRBrokerSession session2 = this.session;
        final SafeIntAction safeIntAction = this.nextCallback;
        final TRBrokerConfig trBrokerConfig = this.config;
        Objects.requireNonNull(session2);
        if (result != 0) {
          safeIntAction.invoke(result);
          return;
        }
        final SafeIntAction safeIntAction2 = new ConfigWriteStep(session2, safeIntAction, trBrokerConfig, 2);
        final long deviceSerial = session2.status.serialNumber;
        final int logLevel = LifecycleLock.logLevel;
        // Layout: tx power, advertising rate, optional config bits, optional iBeacon major and minor
        final int headerLength;
        // Example: rmsSupported alone gives 3 bytes (tx power, rate, config bits);
        // ibeaconSupported gives 3 + 4 = 7; neither flag gives 2.
        if (!trBrokerConfig.rmsSupported && !trBrokerConfig.ibeaconSupported) {
          headerLength = 2;
        } else {
          headerLength = 3;
        }
        final byte[] array = new byte[trBrokerConfig.ibeaconSupported ? headerLength + 4 : headerLength];
        com.evrivo.developmentkit.CredentialFields.putUInt8(array, 0, trBrokerConfig.txPower);
        com.evrivo.developmentkit.CredentialFields.putUInt8(array, 1, trBrokerConfig.advertisingRate);
        // Offset 3 places major and minor right after the config byte. It drops to 2 only when
        // neither flag is set, and then no iBeacon fields are written.
        int offset = 3;
        if (!trBrokerConfig.ibeaconSupported && !trBrokerConfig.rmsSupported) {
          offset = 2;
        } else {
          com.evrivo.developmentkit.CredentialFields.putUInt8(array, 2, trBrokerConfig.configBits);
        }
        if (trBrokerConfig.ibeaconSupported) {
          // Major fills offset and offset+1, and minor fills offset+2 and offset+3; for example,
          // bytes 3 to 6 of a 7-byte array.
          com.evrivo.developmentkit.CredentialFields.putUInt16(0, array, offset, trBrokerConfig.iBeaconMajor);
          com.evrivo.developmentkit.CredentialFields.putUInt16(0, array, offset + 2, trBrokerConfig.iBeaconMinor);
        }
        session2.writeCommand(4294901818L, array, safeIntAction2);
        return;
      }
      case 2: {
        final TRBrokerSession session3 = this.session;
        final SafeIntAction tetheredSessionCallback2 = this.nextCallback;
        final TRBrokerConfig trBrokerConfig2 = this.config;
        Objects.requireNonNull(session3);
        if (result != 0) {
          tetheredSessionCallback2.invoke(result);
          return;
        }
        // Both paths continue to the same ConfigStepper. A broker without iBeacon support goes on
        // just as if the block had been written with result 0.
        final ConfigStepper trMemoryCallback = new ConfigStepper(session3, tetheredSessionCallback2, trBrokerConfig2, 4);
        if (!trBrokerConfig2.ibeaconSupported) {
          trMemoryCallback.invoke(0);
          return;
        }
        // Layout: 16 bytes of proximity UUID, then one tx power reference byte. A UUID that is
        // null or not exactly 16 bytes leaves the first 16 bytes zero.
        final byte[] array2 = new byte[17];
        final byte[] iBeaconProximityUuid = trBrokerConfig2.iBeaconProximityUuid;
        if (iBeaconProximityUuid != null && iBeaconProximityUuid.length == 16) {
          System.arraycopy(iBeaconProximityUuid, 0, array2, 0, iBeaconProximityUuid.length);
        }
        array2[16] = trBrokerConfig2.iBeaconTxPowerRef;
        session3.writeCommand(4294901854L, array2, trMemoryCallback);
        return;
      }
      case 3: {
        final TRBrokerSession session4 = this.session;
        final SafeIntAction safeIntAction3 = this.nextCallback;
        final TRBrokerConfig trBrokerConfig3 = this.config;
        Objects.requireNonNull(session4);
        if (result != 0) {
          safeIntAction3.invoke(result);
          return;
        }
        // Continues with id 4, which the default branch handles once the Upi region read completes
        // through BrokerConfigReader.
        final ConfigWriteStep safeIntAction4 = new ConfigWriteStep(session4, safeIntAction3, trBrokerConfig3, 4);
        final TRMemoryRegion upi = TRMemoryRegion.Upi;
        session4.readMemoryRegion(upi, new BrokerConfigReader(upi, trBrokerConfig3, safeIntAction4, 3));
        return;
      }
      // Handles id 4 and any unlisted id. It reads TestStamp through a CompletionAdapter and
      // continues to a ConfigStepper with id 5.
      default: {
        final TRBrokerSession session5 = this.session;
        final SafeIntAction tetheredSessionCallback3 = this.nextCallback;
        final TRBrokerConfig trBrokerConfig4 = this.config;
        Objects.requireNonNull(session5);
        if (result != 0) {
          tetheredSessionCallback3.invoke(result);
          return;
        }
        final ConfigStepper trMemoryCallback2 = new ConfigStepper(session5, tetheredSessionCallback3, trBrokerConfig4, 5);
        final TRMemoryRegion testStamp = TRMemoryRegion.TestStamp;
        session5.readMemoryRegion(testStamp, new CompletionAdapter(session5, testStamp, trBrokerConfig4, trMemoryCallback2));
        return;
      }
    }
  }
}
