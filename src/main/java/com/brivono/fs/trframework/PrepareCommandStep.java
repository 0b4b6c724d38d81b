/*
 * Continues command preparation for a tethered broker session after an earlier step finishes. With
 * a result of 0, either step id sends a challenge response built from the owner's authentication
 * data. Any other result goes to the delegate with no data. Step 0 also requires the
 * DeviceRegistry instance to exist first.
 */
package com.brivono.fs.trframework;

import java.util.Objects;

public final class PrepareCommandStep implements SafeIntAction {
  /**
   * Step 0 and every other id behave the same, apart from the registry check in step 0.
   */
  public final int stepId;
  public final TetheredBrokerSession owner;
  public final TRBrokerSession$PrepareCommandDelegate delegate;

  public PrepareCommandStep(final TetheredBrokerSession owner, final TRBrokerSession$PrepareCommandDelegate delegate, final int stepId) {
    this.stepId = stepId;
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public final void invoke(final int result) {
    switch (this.stepId) {
      case 0: {
        final TetheredBrokerSession owner = this.owner;
        final TRBrokerSession$PrepareCommandDelegate delegate = this.delegate;
        Objects.requireNonNull(owner);
        if (result == 0) {
          Objects.requireNonNull(DeviceRegistry.getInstance());
          // Explicit authentication answers the challenge the same way, with the credential.
          owner.sendChallengeResponse(delegate, owner.keys.authData);
          return;
        }
        // The failure code reaches the delegate unchanged.
        delegate.onComplete(result, null);
        return;
      }
      default: {
        final TetheredBrokerSession owner2 = this.owner;
        final TRBrokerSession$PrepareCommandDelegate trBrokerSession$PrepareCommandDelegate = this.delegate;
        Objects.requireNonNull(owner2);
        if (result != 0) {
          trBrokerSession$PrepareCommandDelegate.onComplete(result, null);
        }
        else {
          owner2.sendChallengeResponse(trBrokerSession$PrepareCommandDelegate, owner2.keys.authData);
        }
        return;
      }
    }
  }
}
