/*
 * Delivers one completion callback as a Runnable. It holds a target delegate, a payload and an
 * error, and run casts the target and payload by kind and calls the matching delegate method.
 * Kinds 0 to 6 go to framework delegates. Any other value, including the 7 set by the
 * command-delegate constructor, goes to TRHostSession.CommandDelegate with a byte array payload. A
 * kind that does not match the real type of target or payload fails with ClassCastException when
 * run.
 */
package com.brivono.fs.trframework;

import java.util.ArrayList;
import java.util.HashMap;

public final class CallbackRunnable2 implements Runnable {
  public final Object target;
  public final Object payload;
  public final TRError error;

  /**
   * Selects the branch in run, so it must agree with the types stored in target and payload.
   */
  public final int kind;
  
  public CallbackRunnable2(final Object target, final Object payload, final TRError error, final int kind) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
    this.error = error;
  }
  
  @Override
  public final void run() {
    switch (this.kind) {
      default: {
        final TRHostSession.CommandDelegate commandDelegate = (TRHostSession.CommandDelegate)this.target;
        final TRError error = this.error;
        final byte[] array = (byte[])this.payload;
        final HashMap sessions = TRHostSession.activeSessions;
        commandDelegate.onComplete(error, array);
        return;
      }
      case 6: {
        ((TRFramework.TRPayloadCompletionDelegate)this.target).onPayloadComplete((TRPayloadRequest)this.payload, this.error);
        return;
      }
      case 5: {
        ((TRFramework.TRMeteringDelegate)this.target).onComplete((ArrayList)this.payload, this.error);
        return;
      }
      case 4: {
        ((TRFramework.TRInstallCompletionDelegate)this.target).onInstallComplete((TRDeviceInstallRequest)this.payload, this.error);
        return;
      }
      case 3: {
        ((TRFramework.TRFlashCompletionDelegate)this.target).onFlashComplete((TRDeviceFlashRequest)this.payload, this.error);
        return;
      }
      case 2: {
        ((TRFramework.DKImportFirmwareDelegate)this.target).onComplete((TRFirmwareSet)this.payload, this.error);
        return;
      }
      // The device action delegate also gets a success flag derived from the error: true exactly
      // when error is null.
      case 1: {
        final TRFramework.TRDeviceActionDelegate deviceActionDelegate = (TRFramework.TRDeviceActionDelegate)this.target;
        final TRDevice device = (TRDevice)this.payload;
        final TRError error2 = this.error;
        deviceActionDelegate.onComplete(device, error2 == null, error2);
        return;
      }
      case 0: {
        ((TRFramework.TRReadBrokerConfigDelegate)this.target).onComplete((TRBrokerConfig)this.payload, this.error);
        return;
      }
    }
  }
  
  /**
   * Fixes kind at 7, which run handles in its default branch.
   */
  public CallbackRunnable2(final TRHostSession.CommandDelegate commandDelegate, final TRError error, final byte[] array) {
    this.kind = 7;
    this.target = commandDelegate;
    this.error = error;
    this.payload = array;
  }
}
